/*
 * Maps one contiguous run of character codes to glyph indices. readTable reads the run's first
 * code and count, then one glyph id per code, and getGlyphIndex indexes that array by the code's
 * distance from the first code. buildCharMap walks the run, drops zero results and builds glyphs
 * with their horizontal metrics. readTable must run before either lookup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.PathWriter;

public class RangeCMap extends CmapSubtable {
    private long firstCode;
    private long codeCount;
    private int[] glyphIds;

    public RangeCMap(int platformID, int encodingID, PathWriter font) {
        super(platformID, encodingID, font);
    }

    @Override
    public void readTable(BinaryReader reader) {
        // Two 64-bit header values are skipped. The first code and the count are read as 64-bit
        // values but used only in their low 32 bits.
        reader.readInt64();
        reader.readInt64();
        this.firstCode = reader.readInt64();
        this.codeCount = reader.readInt64();
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        // Rejects a count larger than the bytes left in the stream before the array is allocated,
        // so a bad count fails with an exception here.
        if ((this.codeCount & 4294967295L) > remaining) {
            throw new IllegalArgumentException("Glyph id count exceeds the available table data.");
        }

        this.glyphIds = new int[(int)(this.codeCount & 4294967295L)];

        for(int i = 0; (long)i < (this.codeCount & 4294967295L); ++i) {
            this.glyphIds[i] = reader.readUInt32();
        }

        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char charCode) {
        // Example: firstCode 32 and codeCount 3 map codes 32, 33 and 34 to glyphIds[0..2]; every
        // other code gives 0.
        return charCode >= (this.firstCode & 4294967295L) && (long)charCode < ((this.firstCode & 4294967295L) + (this.codeCount & 4294967295L) & 4294967295L) ? this.glyphIds[(int)((long)charCode - (this.firstCode & 4294967295L))] & '\uffff' : 0;
    }

    @Override
    public GlyphTable buildCharMap(HorizontalMetrics horizontalMetrics) {
        GlyphTable map = new GlyphTable(((CmapTable)this.getFont()).hasWindowsUnicodeSubtable());

        // The upper bound is inclusive, so the scan also visits firstCode + codeCount, for which
        // getGlyphIndex returns 0. Codes above 0xFFFF are never visited because they do not fit in
        // a char.
        for (long codeValue = this.firstCode; codeValue <= ((this.firstCode & 4294967295L) + (this.codeCount & 4294967295L) & 4294967295L) && codeValue <= 0xFFFF; codeValue++) {
            char j = (char) codeValue;
            int glyphIndex = this.getGlyphIndex(j);
            if (glyphIndex != 0) {
                HorizontalMetric rec = horizontalMetrics.getMetric(glyphIndex).copy();
                Glyph glyph = new Glyph(j, glyphIndex, (int)((long)rec.advanceWidth & 65535L), rec.leftSideBearing);
                map.addGlyph(glyph);
                // Character code 0, when mapped, also becomes the default glyph.
                if (glyph.getCharCode() == 0) {
                    map.setDefaultGlyph(glyph);
                }
            }
        }

        return map;
    }
}
