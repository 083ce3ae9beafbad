/*
 * Integer mode constants for CrcCalculator, also registered with EnumUtils under string names
 * paired with the same numbers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class CrcType extends EnumUtils {
    public final static int CRC16 = 0;
    public final static int CRC32 = 1;
    public final static int CRC_CCITT = 2;
    public final static int CRC_CCITT_REVERSE = 3;

    static {
        EnumUtils.register(new EnumUtils.Definition(CrcType.class, Integer.class) {
            {
                addValue("CRC16", 0L);
                addValue("CRC32", 1L);
                addValue("CRC_CCITT", 2L);
                addValue("CRC_CCITT_Reverse", 3L);
            }
        });
    }

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private CrcType() {
    }
}
