/*
 * Four fixed PenKind instances wrap 1 to 4; the private constructor limits creation to this class,
 * and equals and hashCode compare the wrapped value rather than object identity.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

class PenKind {
    public static final PenKind KIND_ONE = new PenKind(1);
    public static final PenKind KIND_TWO = new PenKind(2);
    public static final PenKind KIND_THREE = new PenKind(3);
    public static final PenKind KIND_FOUR = new PenKind(4);
    private int value;

    private PenKind(int index) {
        value = index;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PenKind))
            return false;
        return value == ((PenKind) obj).value;
    }
}
