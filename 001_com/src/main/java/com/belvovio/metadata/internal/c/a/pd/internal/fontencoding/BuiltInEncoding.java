/*
 * Resolves a character code to a TrueType glyph by its glyph name. The owning font's encoding
 * gives the name, and a second encoding turns that name into a code. That code is looked up in the
 * Macintosh Roman (platform 1, encoding 0) cmap subtable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontencoding;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CmapSubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.Encoding;

public class BuiltInEncoding extends EncodingStrategy {
    private Encoding encoding;

    public BuiltInEncoding(FontEncodingBase containingFont) {
        super(containingFont);
        encoding = CMapFactory.create(5);
    }

    @Override
    public GlyphId toGlyph(int charCode) {
        long index = 0;
        boolean adobe = true;
        String glyphName = owner.getFont().getGlyphName(charCode);
        int code = encoding.getCode(glyphName);
        if (code != 0) {
            CmapSubtable[] subtables = fontProgram.getTables().getCmapTable().getSubtables(1, 0);
            if (subtables.length > 0) {
                index = subtables[0].getGlyphIndex((char) code);
                adobe = false;
            }
        }

        // Reached when the name has no code or the font lacks a (1,0) subtable; the post table
        // then finds the glyph by name, and without one the glyph stays 0.
        if (adobe && fontProgram.getTables().getPostTable() != null)
            index = fontProgram.getTables().getPostTable().getGlyphIndexByName(glyphName);
        return new GlyphId2(index);
    }
}
