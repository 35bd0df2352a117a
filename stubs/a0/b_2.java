package a0;

/** Stand-in for the dialog library's button kind, handed to f_2.j_2 callbacks. */
public enum b_2 {
    POSITIVE,
    NEGATIVE
}
