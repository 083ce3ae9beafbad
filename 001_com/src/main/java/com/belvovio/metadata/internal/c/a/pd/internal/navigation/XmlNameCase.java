package com.belvovio.metadata.internal.c.a.pd.internal.navigation;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Specifies the casing of the first letter of names.
 */
public final class XmlNameCase extends EnumUtils {
    /**
     * Leave the first letter unchanged.
     */
    public static final int NONE = 0;

    /**
     * Make first letter upper case.
     */
    public static final int UPPER_FIRST = 1;

    /**
     * Make first letter lower case.
     */
    public static final int LOWER_FIRST = 2;

    private XmlNameCase() {
    }

    static {
        // Registered names map to the same numbers as the constants; keep the two in step when a
        // case is added.
        EnumUtils.register(new EnumUtils.SimpleEnum(XmlNameCase.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("UpperFirst", 1L);
                addConstant("LowerFirst", 2L);
            }
        });
    }

}
