// Stand-in for the hellocharts point value (obfuscated J3.g_2).
package J3;

public class g_2 {
    public float x;
    public float y;

    public g_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
