/*
 * Declares a set of int bit flags and registers each one, under a display name and with Integer as
 * the underlying type, with the EnumBase registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

@EnumMarker
@ApiAttribute
public final class DateTimeStyles extends EnumBase {
    public static final int none = 0;
    public static final int allowLeadingWhite = 1;
    public static final int allowTrailingWhite = 2;
    public static final int allowInnerWhite = 4;
    /**
     * The value 7 is 1 | 2 | 4, so this single flag sets the leading, trailing and inner
     * whitespace bits together.
     */
    public static final int allowWhiteSpaces = 7;
    public static final int noCurrentDateDefault = 8;
    public static final int adjustToUniversal = 16;
    public static final int assumeLocal = 32;
    public static final int assumeUniversal = 64;
    public static final int roundtripKind = 128;

    static {
        // The anonymous ConstantInfo subclass adds its constants in an instance initializer, so
        // each name and long value here must be kept equal to the int field it mirrors.
        EnumBase.register(new EnumBase.ConstantInfo(DateTimeStyles.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("AllowLeadingWhite", 1L);
                addConstant("AllowTrailingWhite", 2L);
                addConstant("AllowInnerWhite", 4L);
                addConstant("AllowWhiteSpaces", 7L);
                addConstant("NoCurrentDateDefault", 8L);
                addConstant("AdjustToUniversal", 16L);
                addConstant("AssumeLocal", 32L);
                addConstant("AssumeUniversal", 64L);
                addConstant("RoundtripKind", 128L);
            }
        });
    }
}
