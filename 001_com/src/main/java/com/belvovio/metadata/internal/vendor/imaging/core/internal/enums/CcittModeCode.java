/*
 * Defines the CCITT mode codes as byte constants 0 to 12 and registers each under a short display
 * name with the Enum registry when the class loads.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.enums;

import com.belvovio.metadata.internal.vendor.imaging.core.system.Enum;

/**
 * Internal CCITT mode code enum
 */
public final class CcittModeCode extends Enum {
    public static final byte NULL = 0;
    public static final byte PASS = 1;
    public static final byte HORIZ = 2;
    public static final byte V0 = 3;
    public static final byte VR = 4;
    public static final byte VL = 5;
    public static final byte EXT = 6;
    public static final byte TERM_WHITE = 7;
    public static final byte TERM_BLACK = 8;
    public static final byte MAKEUP_WHITE = 9;
    public static final byte MAKEUP_BLACK = 10;
    public static final byte MAKEUP = 11;
    public static final byte EOL = 12;

    /**
     * The private constructor keeps the class from being instantiated elsewhere, so the codes are
     * used as plain byte values.
     */
    private CcittModeCode() {
    }

    static {
        // Display names differ from field names, such as "TermW" for TERM_WHITE, so name lookups
        // must use these strings; the long casts widen each byte for addConstant.
        Enum.register(new SimpleEnum(CcittModeCode.class, Byte.class) {
            {
            	addConstant("Null", (long) NULL);
            	addConstant("Pass", (long) PASS);
            	addConstant("Horiz", (long) HORIZ);
            	addConstant("V0", (long) V0);
            	addConstant("VR", (long) VR);
            	addConstant("VL", (long) VL);
            	addConstant("Ext", (long) EXT);
            	addConstant("TermW", (long) TERM_WHITE);
            	addConstant("TermB", (long) TERM_BLACK);
            	addConstant("MakeUpW", (long) MAKEUP_WHITE);
            	addConstant("MakeUpB", (long) MAKEUP_BLACK);
            	addConstant("MakeUp", (long) MAKEUP);
            	addConstant("EOL", (long) EOL);
            }
        });
    }
}
