/*
 * Three fixed ModeFlag instances wrap 0, 0x100 and 0x200; the private constructor means only these
 * exist, and equals and hashCode follow the wrapped int.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class ModeFlag {
    public static final ModeFlag MODE_NONE = new ModeFlag(0);
    public static final ModeFlag MODE_WIDE = new ModeFlag(0x100);
    public static final ModeFlag MODE_TALL = new ModeFlag(0x200);
    private int value;

    private ModeFlag(int i) {
        value = i;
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
        if (!(obj instanceof ModeFlag))
            return false;
        return value == ((ModeFlag) obj).value;
    }
}
