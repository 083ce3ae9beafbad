/*
 * Describes a pen's dash pattern and mode as one flag word plus an offset and an optional dash
 * array. The factories build it with no base, from a predefined pen kind, or from an explicit
 * array. Each ORs the given mode and brush style values into the flags, and a null mode or brush
 * style leaves those bits clear.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class DashStyle implements Cloneable {
    int flags;
    int offset;
    int[] dashes;

    private DashStyle(final int flags, final int offset, final ModeFlag modeFlag, final BrushStyle brushStyle, final int[] dashes) {
        this.flags = flags;
        if (modeFlag != null) {
            this.flags |= modeFlag.getValue();
        }
        if (brushStyle != null) {
            this.flags |= brushStyle.getValue();
        }
        this.offset = offset;
        this.dashes = dashes;
    }

    public static DashStyle create(final int offset, final ModeFlag modeFlag, final BrushStyle brushStyle) {
        // The base is 0, so only the mode and brush style bits end up set.
        return new DashStyle(0, offset, modeFlag, brushStyle, null);
    }

    public static DashStyle createFromStyle(final int offset, final PenKind penKind, final ModeFlag modeFlag, final BrushStyle brushStyle) {
        if (penKind == null) {
            throw new IllegalArgumentException("DashStyle can't be null");
        }
        // The pen kind's value is the base, and the mode and brush style bits are ORed onto it.
        return new DashStyle(penKind.getValue(), offset, modeFlag, brushStyle, null);
    }

    public static DashStyle createFromArray(final int offset, final int[] dashArray, final ModeFlag modeFlag, final BrushStyle brushStyle) {
        // Null and empty arrays are rejected up front; a non-empty array is kept by reference with
        // 7 as the flag base.
        if (dashArray == null) {
            throw new IllegalArgumentException("dashArray can't be null");
        }
        if (dashArray.length == 0) {
            throw new IllegalArgumentException("dashArray can't be empty");
        }
        return new DashStyle(7, offset, modeFlag, brushStyle, dashArray);
    }
}
