/*
 * Lists flags for optional pen settings and registers each one with its display name through
 * EnumBase when the class is initialised. Every value except DEFAULT is a distinct power of two,
 * so several can be combined in one int with bitwise OR and tested with AND.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
final class PenParameters extends EnumBase {
    /**
     * DEFAULT is zero, the value with no flag set. For example, MATRIX | END_CAP is 0x1 | 0x4 =
     * 0x5, and 0x5 & START_CAP is 0, so START_CAP is absent.
     */
    public static final int DEFAULT = 0;
    public static final int MATRIX = 0x1;
    public static final int START_CAP = 0x2;
    public static final int END_CAP = 0x4;
    public static final int LINE_JOIN = 0x8;
    public static final int MITER_LIMIT = 0x10;
    public static final int LINE_STYLE = 0x20;
    public static final int DASH_CAP = 0x40;
    public static final int DASH_OFFSET = 0x80;
    public static final int DASH_PATTERN = 0x100;
    public static final int ALIGNMENT = 0x200;
    public static final int COMPOUND_ARRAY = 0x400;
    public static final int CUSTOM_START_CAP = 0x800;
    public static final int CUSTOM_END_CAP = 0x1000;

    static {
        register(new EnumBase.ConstantInfo(PenParameters.class, Integer.class) {
            {
                addConstant("Default", DEFAULT);
                addConstant("Matrix", MATRIX);
                addConstant("StartCap", START_CAP);
                addConstant("EndCap", END_CAP);
                addConstant("LineJoin", LINE_JOIN);
                addConstant("MiterLimit", MITER_LIMIT);
                addConstant("LineStyle", LINE_STYLE);
                addConstant("DashCap", DASH_CAP);
                addConstant("DashOffset", DASH_OFFSET);
                addConstant("DashPattern", DASH_PATTERN);
                addConstant("Alignment", ALIGNMENT);
                addConstant("CompoundArray", COMPOUND_ARRAY);
                addConstant("CustomStartCap", CUSTOM_START_CAP);
                addConstant("CustomEndCap", CUSTOM_END_CAP);
            }
        });
    }

    private PenParameters() {
    }
}
