/*
 * Lists fourteen byte codes for the mid-line form, 0 through 13, and registers them under the same
 * names with Byte as the value type. After 0 (any) and 1 (no fit), the codes come in four groups
 * of three: standard 2 to 4, high 5 to 7, constant 8 to 10 and low 11 to 13. Each group is ordered
 * trimmed, pointed, serifed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Like the other byte-valued tables in this package, the class is final with a private constructor
 * and is used only through its static members.
 */
public final class EmfMidLine extends Enum {
    public static final byte PAN_ANY = 0;
    public static final byte PAN_NO_FIT = 1;
    public static final byte PAN_MIDLINE_STANDARD_TRIMMED = 2;
    public static final byte PAN_MIDLINE_STANDARD_POINTED = 3;
    public static final byte PAN_MIDLINE_STANDARD_SERIFED = 4;
    public static final byte PAN_MIDLINE_HIGH_TRIMMED = 5;
    public static final byte PAN_MIDLINE_HIGH_POINTED = 6;
    public static final byte PAN_MIDLINE_HIGH_SERIFED = 7;
    public static final byte PAN_MIDLINE_CONSTANT_TRIMMED = 8;
    public static final byte PAN_MIDLINE_CONSTANT_POINTED = 9;
    public static final byte PAN_MIDLINE_CONSTANT_SERIFED = 10;
    public static final byte PAN_MIDLINE_LOW_TRIMMED = 11;
    public static final byte PAN_MIDLINE_LOW_POINTED = 12;
    public static final byte PAN_MIDLINE_LOW_SERIFED = 13;

    static {
        // A code is 2 + 3 × group + position, counting both from zero, so
        // PAN_MIDLINE_CONSTANT_POINTED is 2 + 3 × 2 + 1 = 9.
        register(new SimpleEnum(EmfMidLine.class, Byte.class) {
            {
                addConstant("PAN_ANY",0L);
                addConstant("PAN_NO_FIT",1L);
                addConstant("PAN_MIDLINE_STANDARD_TRIMMED",2L);
                addConstant("PAN_MIDLINE_STANDARD_POINTED",3L);
                addConstant("PAN_MIDLINE_STANDARD_SERIFED",4L);
                addConstant("PAN_MIDLINE_HIGH_TRIMMED",5L);
                addConstant("PAN_MIDLINE_HIGH_POINTED",6L);
                addConstant("PAN_MIDLINE_HIGH_SERIFED",7L);
                addConstant("PAN_MIDLINE_CONSTANT_TRIMMED",8L);
                addConstant("PAN_MIDLINE_CONSTANT_POINTED",9L);
                addConstant("PAN_MIDLINE_CONSTANT_SERIFED",10L);
                addConstant("PAN_MIDLINE_LOW_TRIMMED",11L);
                addConstant("PAN_MIDLINE_LOW_POINTED",12L);
                addConstant("PAN_MIDLINE_LOW_SERIFED",13L);
            }
        });
    }

    private EmfMidLine() {
    }
}
