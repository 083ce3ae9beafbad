/*
 * Builds font information from a binary record and answers classification questions about the
 * font. The constructor decodes fields at fixed offsets from index in the source array, and the
 * classification methods compare values from FontInfoBase getters such as getPitchAndFamily,
 * getFontIndex, getFamilyKind and getWeight against fixed codes and ranges.
 */
package com.belvovio.metadata.internal.digest;

class FontDescriptor extends FontInfoBase
{
    @Override
    public int getHeaderSize()
    {
        // 16 in total, which matches the constructor's reads: two 16-bit values at offsets 0 and
        // 2, then three 32-bit values at offsets 4, 8 and 12, ending at offset 16.
        return 8 + 2 * 4;
    }

    public FontDescriptor(byte[] source, int index, int size) throws Exception
    {
        setFontType(ByteReader.toInt16(source, index + 0));
        setFlags(ByteReader.toInt16(source, index + 2));
        setCharset(ByteReader.toInt32(source, index + 4));
        setHeight(ByteReader.toInt32(source, index + 8));
        setWidth(ByteReader.toInt32(source, index + 12));

        // The size is stored as given and is not checked against the header size.
        setSize(size);
    }

    /// <summary>
    /// Определяет что шрифт использует для отображения символьного набора, отличного от Unicode.
    /// </summary>
    @Override
    public boolean isSymbolFont()
    {
        // Half-open range: values 64 through 79 count as symbol, while 80 does not.
        return 64 <= getPitchAndFamily() && getPitchAndFamily() < 80;
    }

    /// <summary>
    /// Определяет что шрифт является антиквенным.
    /// </summary>
    @Override
    public boolean isRomanFont()
    {
        // If none of the explicit code combinations match, the result falls back to the range 80
        // through 95.
        if ((getFontIndex() == 20)
                || ((getFamilyKind() == 4) && (getFontIndex() == 39))
                || ((getFamilyKind() == 3) && ((getFontIndex() == 29) || (getFontIndex() == 39) || (getFontIndex() == 41) || (getFontIndex() == 30) || (getFontIndex() == 46)))
                || ((getFontIndex() == 108) && (getWeight() > 0))
                || ((getFontIndex() == 13) && (getWeight() > 0) && getPitchAndFamily() != 116)
                || (getPitchAndFamily() == 29) || (getPitchAndFamily() == 30))
            return true;
        else
            return 80 <= getPitchAndFamily() && getPitchAndFamily() < 96;
    }

    /// <summary>
    /// Определяет что шрифт не имеет засечек.
    /// </summary>
    @Override
    public boolean isModernFont()
    {
        // The upper bound is exclusive, so a value of exactly 223 is not counted as modern by the
        // range test.
        return ((getFamilyKind() == 3 || getFamilyKind() == 4) && (getFontIndex() == 21 || getFontIndex() == 26 || getFontIndex() == 49 || getFontIndex() == 72 || getFontIndex() == 70))
                || (192 <= getPitchAndFamily() && getPitchAndFamily() < 223);
    }

    /// <summary>
    /// Определяет что для отображения строки используется моноширинный шрифт.
    /// </summary>
    @Override
    public boolean isFixedPitch()
    {
        // Tests one bit only: a value of 0x22 has bit 0x02 set and counts as fixed pitch, while
        // 0x21 does not.
        return (getPitchAndFamily() & 0x02) > 0;
    }
}
