/*
 * Defines int path-point codes. The low three bits, selected by mask 7, hold the point type, while
 * dashMode, marker and closeSubpath are single flag bits above them. Each value is registered with
 * EnumBase by display name at class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
final class StringHelper extends EnumBase {
    public static final int start = 0;
    public static final int line = 1;
    public static final int bezier = 3;
    public static final int mask = 7;
    public static final int dashMode = 16;
    public static final int marker = 32;
    public static final int closeSubpath = 128;
    /**
     * bezier3 repeats bezier's value 3, so both names denote one code. For example, line |
     * closeSubpath is 129, and 129 & mask gives 1, the line type.
     */
    public static final int bezier3 = 3;
    public static final int invalid = -1;

    private StringHelper() {
    }

    static {
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.ConstantInfo {
        Registrar() {
            super(StringHelper.class, Integer.class);
            addConstant("Start", 0L);
            addConstant("Line", 1L);
            addConstant("Bezier", 3L);
            addConstant("Mask", 7L);
            addConstant("DashMode", 16L);
            addConstant("Marker", 32L);
            addConstant("CloseSubpath", 128L);
            addConstant("Bezier3", 3L);
            addConstant("Invalid", -1L);
        }
    }
}
