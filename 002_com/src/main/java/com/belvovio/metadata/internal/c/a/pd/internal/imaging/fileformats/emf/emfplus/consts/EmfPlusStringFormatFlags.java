/*
 * Defines string formatting options as long bit flags, each a distinct single bit, and registers
 * them with the Enum registry as a flagged enumeration.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

@FlagEnumAttribute
public final class EmfPlusStringFormatFlags extends Enum {
    /**
     * Every value is one power of two, so flags combine with bitwise OR and are tested with AND;
     * for example RightToLeft together with NoWrap gives 1 | 4096 = 4097.
     */
    public static final long StringFormatDirectionRightToLeft = 1L;
    public static final long StringFormatDirectionVertical = 2L;
    public static final long StringFormatNoFitBlackBox = 4L;
    public static final long StringFormatDisplayFormatControl = 32L;
    public static final long StringFormatNoFontFallback = 1024L;
    public static final long StringFormatMeasureTrailingSpaces = 2048L;
    public static final long StringFormatNoWrap = 4096L;
    public static final long StringFormatLineLimit = 8192L;
    public static final long StringFormatNoClip = 16384L;
    /**
     * 2147483648 is 2^31, one more than the largest int (2147483647), which is why these fields
     * are long and the registry type is Long.class.
     */
    public static final long StringFormatBypassGdi = 2147483648L;

    private EmfPlusStringFormatFlags() {
    }

    static {
        // FlaggedEnum is used here instead of SimpleEnum, matching the FlagEnumAttribute placed on
        // the class.
        Enum.register(new Enum.FlaggedEnum(EmfPlusStringFormatFlags.class, Long.class) {
            {
                addConstant("StringFormatDirectionRightToLeft", 1L);
                addConstant("StringFormatDirectionVertical", 2L);
                addConstant("StringFormatNoFitBlackBox", 4L);
                addConstant("StringFormatDisplayFormatControl", 32L);
                addConstant("StringFormatNoFontFallback", 1024L);
                addConstant("StringFormatMeasureTrailingSpaces", 2048L);
                addConstant("StringFormatNoWrap", 4096L);
                addConstant("StringFormatLineLimit", 8192L);
                addConstant("StringFormatNoClip", 16384L);
                addConstant("StringFormatBypassGdi", 2147483648L);
            }
        });
    }
}
