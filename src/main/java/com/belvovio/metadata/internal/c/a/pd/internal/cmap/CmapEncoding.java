/*
 * Lists the encodings a character map can declare, with a lookup by exact constant name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

/**
 * Encoding of the character map.
 */

public enum CmapEncoding
{
    Symbol,
    Unicode_BMP_UCS2,
    ShiftJIS,
    PRC,
    Big5,
    Wansung,
    Johab,
    Reserved1,
    Reserved2,
    Reserved3,
    Unicode_UCS4;

    public static CmapEncoding[] getValues()
    {
        return values().clone();
    }

    /**
     * Enum.valueOf needs an exact, case-sensitive match such as "Big5"; an unknown name throws
     * IllegalArgumentException.
     */
    public static CmapEncoding fromName(String name)
    {
        return Enum.valueOf(CmapEncoding.class, name);
    }
}
