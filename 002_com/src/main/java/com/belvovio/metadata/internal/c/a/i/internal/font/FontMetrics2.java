/*
 * Supplies font metrics from a TrueTypeFont's parsed tables: advance widths from hmtx or hhea,
 * units per em from head with a default of 1000, a lazily built font matrix of 1/unitsPerEm, and
 * kerning from the kern table when the base metrics hold no pairs.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.Int64Formatter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class FontMetrics2 extends FontMetrics {
    private TableSet tables;
    private Matrix2D fontMatrix;
    private Object syncRoot = new Object();
    private Object matrixLock = new Object();
    @Deprecated
    private CmapSubtable unicodeSubtable;
    private TrueTypeFont font;

    FontMetrics2(TrueTypeFont font) {
        this.font = font;
        this.tables = font.getTables();
        // Keeps the first cmap subtable for platform 3, encoding 1 (the Windows Unicode BMP
        // mapping), if one exists.
        if (this.tables != null && this.tables.getCmapTable() != null) {
            CmapSubtable[] subtables = this.tables.getCmapTable().getSubtables(3, 1);
            if (subtables != null && subtables.length > 0) {
                this.unicodeSubtable = subtables[0];
            }
        }

    }

    /**
     * For index glyph ids, returns an advance width read as unsigned 16-bit. A single hmtx metric
     * applies to every glyph, and an index past the last metric gets the default width (index 5
     * with 3 metrics, for example). Without hmtx the width is hhea's maximum, and with neither
     * table it is 0.
     */
    @Override
    public double toUnicode(GlyphId glyphId) {
        IndexGlyphId indexGlyphId = ObjectConverter.castTo(glyphId, IndexGlyphId.class);
        double width;
        if (indexGlyphId != null) {
            width = 0.0D;
            if (this.tables.getHmtxTable() != null && this.tables.getHmtxTable().getMetrics().getCount() == 1) {
                width = this.tables.getHmtxTable().getMetrics().getItem(0).getAdvanceWidth() & '\uffff';
            } else if (this.tables.getHmtxTable() != null) {
                if (indexGlyphId.getIndex() <= this.tables.getHmtxTable().getMetrics().getCount() - 1) {
                    width = this.tables.getHmtxTable().getMetrics().getItem((int)indexGlyphId.getIndex()).getAdvanceWidth() & '\uffff';
                } else {
                    width = this.tables.getHmtxTable().getDefaultAdvanceWidth() & '\uffff';
                }
            } else if (this.tables.getHheaTable() != null) {
                width = this.tables.getHheaTable().getAdvanceWidthMax() & '\uffff';
            }

            return width;
        } else {
            return super.toUnicode(glyphId);
        }
    }

    @Override
    public Matrix2D getFontMatrix() {
        // Built once under matrixLock, with a second null check inside the lock. A head unitsPerEm
        // of 2048 gives a scale of 1/2048 on both axes.
        if (this.fontMatrix == null) {
            synchronized(this.matrixLock) {
                if (this.fontMatrix == null) {
                    this.fontMatrix = new Matrix2D(new double[]{1.0D / (this.getUnitsPerEm() & 0xffffffffL), 0.0D, 0.0D, 1.0D / (this.getUnitsPerEm() & 0xffffffffL), 0.0D, 0.0D});
                }
            }
        }

        return this.fontMatrix;
    }

    @Override
    public double getKerning(GlyphId first, GlyphId second) {
        // Pairs already held by the base class take precedence over the kern table.
        if (this.kerningPairs.size() > 0) {
            return super.getKerning(first, second);
        } else {
            return this.tables.getKernTable() != null && this.tables.getKernTable().getKerningMetrics().kerningPairs.size() > 0 ? this.tables.getKernTable().getKerningMetrics().getKerning(first, second) : 0.0D;
        }
    }

    @Override
    public long getUnitsPerEm() {
        // Without a head table, 1000 units per em is assumed.
        return this.tables.getHeadTable() == null ? 1000L : this.tables.getHeadTable().getUnitsPerEm();
    }

    @Override
    int getGlyphHash(GlyphId glyphId) {
        IndexGlyphId indexGlyphId = ObjectConverter.castTo(glyphId, IndexGlyphId.class);
        return indexGlyphId != null ? Int64Formatter.hashCodeOf(indexGlyphId.getIndex()) : glyphId.hashCode();
    }
}
