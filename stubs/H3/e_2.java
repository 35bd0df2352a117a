// Stand-in for the hellocharts zoom type enum (obfuscated H3.e_2).
package H3;

public enum e_2 {
    HORIZONTAL
}
