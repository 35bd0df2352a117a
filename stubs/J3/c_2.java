// Stand-in for the hellocharts axis value (obfuscated J3.c_2).
package J3;

public class c_2 {
    public float value;
    public String label;

    public c_2(float value) {
        this.value = value;
    }

    public c_2 c(String label) {
        this.label = label;
        return this;
    }
}
