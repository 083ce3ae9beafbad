/*
 * Maps a character code to a glyph by trying each cmap subtable the font lists, in order, and
 * taking the first non-zero glyph index; glyph 0 results when none match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontencoding;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;

/**
 * Maps character codes to glyphs through the cmap subtables of the font.
 */
class CmapEncoding extends EncodingStrategy {
    public CmapEncoding(FontEncodingBase font) {
        super(font);
    }

    public boolean usesCmap() {
        return true;
    }

    @Override
    public GlyphId toGlyph(int charCode) {
        long index = 0;
        CmapTable.CmapSubtableHeader[] codePoints = fontProgram.getTables().getCmapTable().getCodePoints();
        // An empty header list gives glyph 0, and the char cast keeps only the low 16 bits of the
        // code.
        if (codePoints.length != 0)
            index = lookupCmap(codePoints, (char) charCode);
        return new GlyphId2(index);
    }

    private long lookupCmap(CmapTable.CmapSubtableHeader[] codePoints, char code) {
        long index = 0;
        for (CmapTable.CmapSubtableHeader pair : codePoints) {
            // Only the first subtable for each platform and encoding pair is consulted.
            index = fontProgram.getTables().getCmapTable().
                    getSubtables(pair.getPlatformId(), pair.getEncodingId())
                    [0].getGlyphIndex(code);
            if (index != 0)
                return index;
        }
        return index;
    }
}
