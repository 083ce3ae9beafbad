/*
 * Maps one contiguous run of codes, starting at firstCode, to glyph indices stored one per code in
 * glyphIdArray, and builds a glyph table from the mapped codes. readTable creates the array, so it
 * must run before any lookup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.PathWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;

public class CmapFormat6 extends CmapSubtable {

    private int firstCode;
    private int entryCount;
    private int[] glyphIdArray;

    public CmapFormat6(PathWriter font) {
        super(3, 1, font);
    }

    public CmapFormat6(int platformId, int encodingId, PathWriter font) {
        super(platformId, encodingId, font);

    }

    /**
     * Skips two leading header values; only the low 16 bits of the entry count size the array.
     */
    @Override
    public void readTable(BinaryReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        this.firstCode = reader.readUInt32();
        this.entryCount = reader.readUInt32();
        this.glyphIdArray = new int[this.entryCount & '\uffff'];

        for (int i = 0; i < (this.entryCount & '\uffff'); ++i) {
            this.glyphIdArray[i] = reader.readUInt32();
        }

        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char charCode) {
        // Codes in [firstCode, firstCode+entryCount) index the array directly; with firstCode 32
        // and 3 entries, codes 32 to 34 map and 35 gives 0.
        return charCode >= (this.firstCode & '\uffff') && charCode < (this.firstCode & '\uffff') + (this.entryCount & '\uffff') ? this.glyphIdArray[charCode - (this.firstCode & '\uffff')] & '\uffff' : 0;
    }

    @Override
    public GlyphTable buildCharMap(HorizontalMetrics hMetrics) {
        GlyphTable gt = new GlyphTable(((CmapTable) this.getFont()).hasWindowsUnicodeSubtable());

        // Codes that resolve to glyph 0 are skipped, including the upper bound, which
        // getGlyphIndex treats as outside the range.
        for (int codeValue = (char) this.firstCode; codeValue <= (this.firstCode & '\uffff') + (this.entryCount & '\uffff'); codeValue++) {
            char i_ = (char) codeValue;
            int glyphIndex = this.getGlyphIndex(i_);
            if (glyphIndex != 0) {
                HorizontalMetric hMetric = hMetrics.getMetric(glyphIndex).copy();
                Glyph glyph = new Glyph(i_, glyphIndex, hMetric.advanceWidth & '\uffff', hMetric.leftSideBearing);
                gt.addGlyph(glyph);
                if (glyph.getGlyphIndex() == 0) {
                    gt.setDefaultGlyph(glyph);
                }
            }
        }

        return gt;
    }
}
