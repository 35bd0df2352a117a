// Stand-in for the hellocharts viewport (obfuscated J3.j_2): b left, c top, d right, e bottom.
package J3;

public class j_2 {
    public float b;
    public float c;
    public float d;
    public float e;

    public j_2() {
    }

    public j_2(j_2 other) {
        b = other.b;
        c = other.c;
        d = other.d;
        e = other.e;
    }
}
