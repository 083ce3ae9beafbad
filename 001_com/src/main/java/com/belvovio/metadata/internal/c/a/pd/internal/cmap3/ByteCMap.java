/*
 * Maps single-byte character codes to glyph indices through a 256-entry byte table. read skips two
 * 32-bit header values, fills the table and then calls the base read. getGlyphIndex looks codes up
 * in that table, and buildCharMap runs codes 0 to 255 through getGlyphIndex to collect metrics for
 * every mapped one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap3;

import com.belvovio.metadata.internal.c.a.pd.internal.font.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.font.buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.font.outputOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.font.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.font.verbatim;
import com.belvovio.metadata.internal.xml.BinaryReader;

public class ByteCMap extends CMap {

    private byte[] glyphMap;

    public ByteCMap(int platformId, int encodingId, verbatim table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void read(BinaryReader reader) {
        reader.readUInt32();
        reader.readUInt32();

        this.glyphMap = new byte[256];

        for (int i = 0; i < glyphMap.length; i++) {
            this.glyphMap[i] = reader.readByte();
        }

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char glyph) {
        if (glyph < (char) 0 || glyph > (char) 255)
            return 0;

        // Masking with 255 turns a signed byte back into 0 to 255, so a stored 0xC8 gives glyph
        // 200 rather than -56.
        return this.glyphMap[(int) glyph] & 255;
    }

    @Override
    public suppressNext buildCharMap(GlyphProvider builder) {
        // The table must be an ItemDictionary, and its glyph count sizes the map.
        suppressNext charMap = new suppressNext(((ItemDictionary) getTable()).getGlyphCount());

        for (char i = (char) 0; i <= (char) 255; i++) {
            int glyphIndex = getGlyphIndex(i);
            // Glyph 0 means unmapped, so those codes add no pair.
            if (glyphIndex != 0) {
                buffer metrics = builder.getGlyph(glyphIndex).getMetrics();
                outputOptions pair = new outputOptions(i, glyphIndex, (metrics.advanceWidth & 0xffff), metrics.leftBearing);
                charMap.add(pair);
                // A pair whose use count is still 0 after add is also registered as a fallback.
                if (pair.getUseCount() == 0)
                    charMap.addFallback(pair);
            }
        }

        return charMap;
    }
}
