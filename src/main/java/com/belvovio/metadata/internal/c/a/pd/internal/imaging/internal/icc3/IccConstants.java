/*
 * Byte sizes of 1-, 2-, 4- and 8-byte values and offsets derived from them. Each alias equals its
 * main constant, OFFSET_INT is 0 + 4 = 4 and OFFSET_LONG is 8.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

final class IccConstants
{
    public static final int SIZE_BYTE = 0x01;
    public static final int SIZE_BYTE_ALIAS = 0x01;
    public static final int SIZE_SHORT = 0x02;
    public static final int SIZE_SHORT_ALIAS = 0x02;
    public static final int SIZE_INT = 0x04;
    public static final int SIZE_INT_ALIAS = 0x04;
    public static final int SIZE_LONG = 0x08;
    public static final int SIZE_LONG_ALIAS = 0x08;

    final static int OFFSET_NONE = 0;
    final static int OFFSET_INT = OFFSET_NONE + SIZE_INT;
    final static int OFFSET_LONG = OFFSET_NONE + SIZE_LONG;

    private IccConstants()
    {
    }
}
