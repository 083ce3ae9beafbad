/*
 * Maps character codes to glyph indices through the font's cmap tables, trying the Unicode cmap
 * first and then a symbol cmap looked up by glyph name.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

public class FontCharacterMapper implements CharacterMapper
{
    private FontProgram font;
    private char[] charBuffer = null;

    FontCharacterMapper(FontProgram font)
    {
        this.font = font;
    }

    @Override
    public void remap(long source, long target)
    {
        // The arguments go to the Unicode cmap in reversed order, target first.
        font.getTables().getUnicodeCmap().remap(target, source);
    }

    @Override
    public GlyphId getGlyphIndex(long code)
    {
        CmapSubtable subtable = null;

        if (font.getTables().getUnicodeCmap() != null)
        {
            subtable = font.getTables().getUnicodeCmap().getSubtable();
        }

        long glyphIndex = 0;

        // When a Unicode subtable is present, the result is always returned here, even for index
        // 0, so the symbol cmap is not consulted.
        if (subtable != null)
        {
            long index = lookupGlyph(subtable, code);
            return new IndexGlyphId(index);
        }

        if (font.getTables().getSymbolCmap() != null)
        {
            String name = GlyphNames.getInstance().getName(code);

            long index = font.getTables().getSymbolCmap().lookupByName(name);

            // An index of 0 from the name lookup counts as not found and falls through.
            if (index != 0)
            {
                return new IndexGlyphId(index);
            }
        }

        // Null is returned when tables exist but none produced a glyph; the exception is thrown
        // only for a font that has neither cmap.
        if (font.getTables().getUnicodeCmap() == null && font.getTables().getSymbolCmap() == null)
        {
            throw new TextDecodingException("Font doesn't include tables to decode text");
        }

        return null;
    }

    private long lookupGlyph(CmapSubtable subtable, long code)
    {
        long index = subtable.lookup(code);

        // An index at or past the glyph count is out of range and becomes 0.
        if (index < font.getGlyphCount())
        {
            if (index == 0 && code < 256)
            {
                // Retry in the symbol private-use range U+F000..U+F0FF.
            	char tempVector128Bit = (char) (61440+code);
                // For example, code 0x41 that misses is retried as 0xF041.
                index = subtable.lookup((long) tempVector128Bit);
            }
        }
        else
        {
            index = 0;
        }

        return index;
    }
}
