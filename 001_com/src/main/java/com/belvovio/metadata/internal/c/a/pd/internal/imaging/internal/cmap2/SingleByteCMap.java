/*
 * Maps the 256 one-byte character codes directly to glyph indices through a byte array. readTable
 * skips two header words, reads 256 bytes, then lets the base class read. getGlyphIndex treats
 * each stored byte as unsigned and returns 0 for codes above 255. buildCharMap turns every
 * non-zero entry into a glyph with its horizontal metrics.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.PathWriter;

public class SingleByteCMap extends CmapSubtable {
    private byte[] table;

    public SingleByteCMap(int platformID, int encodingID, PathWriter font) {
        super(platformID, encodingID, font);
    }

    @Override
    public void readTable(BinaryReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        this.table = new byte[256];

        for(int i = 0; i < this.table.length; ++i) {
            this.table[i] = reader.readByte();
        }

        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char charCode) {
        // The mask reads each byte as unsigned, so a stored 0xC8 yields glyph 200 rather than a
        // negative value.
        return charCode >= 0 && charCode <= 255 ? this.table[charCode] & 255 : 0;
    }

    @Override
    public GlyphTable buildCharMap(HorizontalMetrics horizontalMetrics) {
        GlyphTable charMap = new GlyphTable(((CmapTable)this.getFont()).hasWindowsUnicodeSubtable());

        // Only codes 0 to 255 are visited, which is the whole range the table can map. Code 0, if
        // mapped, also becomes the default glyph.
        for(char j = 0; j <= 255; ++j) {
            int glyphIndex = this.getGlyphIndex(j);
            if (glyphIndex != 0) {
                HorizontalMetric rec = horizontalMetrics.getMetric(glyphIndex).copy();
                Glyph glyph = new Glyph(j, glyphIndex, (int)((long)rec.advanceWidth & 65535L), rec.leftSideBearing);
                charMap.addGlyph(glyph);
                if (glyph.getCharCode() == 0) {
                    charMap.setDefaultGlyph(glyph);
                }
            }
        }

        return charMap;
    }
}
