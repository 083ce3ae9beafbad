/*
 * Exposes the metrics of a wrapped OpenTypeFont through FontMetrics by reading and writing its
 * head, hhea, OS/2, name, hmtx and kern tables directly. Most getters return 0 or a related metric
 * when the backing table is absent, and every setter does nothing in that case. The bounding box
 * and font matrix are each built once on first request, under separate locks, from the head table.
 * Glyph widths come from hmtx by glyph index, while the deprecated character-width path maps a
 * char through a platform 3, encoding 1 cmap subtable picked in the constructor.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype2;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontmodel.ComponentTransform;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontmodel.FontMetrics;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontmodel.GlyphContext;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontmodel.GlyphIndex;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontmodel.GlyphKey;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.cmap.CmapSubtable;
import com.belvovio.metadata.internal.font.truetype.OpenTypeFont;

public class FontMetricsAdapter extends FontMetrics {
    /**
     * Expected non-null for every metric call. Only the constructor tolerates a null font.
     */
    private OpenTypeFont text;
    /**
     * Built lazily by getBoundingBox. After that it is never rebuilt, so later head changes are
     * not reflected.
     */
    private BoundingBox boundingBox;
    /**
     * Built lazily by getFontMatrix. Calling setUnitsPerEm afterwards does not change it.
     */
    private ComponentTransform fontMatrix;
    /**
     * There are two lock objects, so building the box and building the matrix never block each
     * other.
     */
    private Object boundingBoxLock = new Object();
    private Object fontMatrixLock = new Object();
    /**
     * Set only by the constructor, and only when a (3,1) subtable exists. While it stays null,
     * getCharWidth returns 0 for every char.
     */
    @Deprecated
    private CmapSubtable cmapSubtable;

    @Deprecated
    final double getCharWidth(char c) {
        // A zero char also yields width 0 without a cmap lookup.
        if ((cmapSubtable != null) && (c != 0)) {
            int glyphIndex = this.cmapSubtable.getGlyphIndex(c);
            // The glyph index is clamped to the last hmtx entry, so with 50 entries glyph 80 reads
            // entry 49. Masking with 0xFFFF treats the advance as unsigned 16-bit.
            long width = text.getHmtx().getMetrics().get(Math.min(glyphIndex, text.getHmtx().getMetrics().getCount() - 1)).getMetric().advanceWidth;
            // Unlike getGlyphWidth, the result is scaled to em units, e.g. an advance of 1024 with
            // 2048 units per em gives 0.5.
            return ((double) (width & 0xFFFF) / text.getHead().getUnitsPerEm());
        } else {
            return 0f;
        }
    }

    public FontMetricsAdapter(OpenTypeFont text) {
        this.text = text;
        if ((text != null) && (text.getCmap() != null)) {
            // platform 3, encoding 1 subtable
            CmapSubtable[] tableArray = text.getCmap().getSubtables(3, 1);
            if ((tableArray != null) && (tableArray.length > 0)) {
                // When the font holds several matching subtables, only the first is used.
                cmapSubtable = tableArray[0];
            }
        }
    }

    @Override
    public double getGlyphWidth(GlyphKey glyphId, GlyphContext context) {
        GlyphIndex indexId;
        // castAs yields null for keys that are not glyph indices, and those go to the base class.
        if ((indexId = TypeConverter.castAs(glyphId, GlyphIndex.class)) != null) {
            double result = 0;
            // A single-entry hmtx means every glyph shares entry 0, whatever its index.
            if ((text.getHmtx() != null) && (text.getHmtx().getMetrics().getCount() == 1)) {
                result = text.getHmtx().getMetrics().get(0).advanceWidth;
            } else if ((text.getHmtx() != null) && (indexId.getIndex() <= (text.getHmtx().getMetrics().getCount() - 1))) {
                result = text.getHmtx().getMetrics().get(indexId.getIndex()).advanceWidth;
            } else if ((text.getHmtx() != null) && (text.getHmtx().getMetrics().getCount() > 0)) {
                // Glyphs past the last long metric share its advance width.
                result = text.getHmtx().getMetrics().get(text.getHmtx().getMetrics().getCount() - 1).advanceWidth;
            } else {
                // With no hmtx at all, the widest advance from hhea is used, or 0 if hhea is also
                // missing.
                if (text.getHhea() != null) {
                    result = text.getHhea().getAdvanceWidthMax();
                }
            }

            return result;
        }
        return super.getGlyphWidth(glyphId, context);
    }

    /**
     * Gets the distance from the baseline to the highest ascender.
     */
    @Override
    public double getAscent() {
        if (text.getHhea() != null) {
            return text.getHhea().getAscent();
        } else {
            return 0;
        }
    }

    @Override
    public void setAscent(double value) {
        if (text.getHhea() != null) {
            text.getHhea().setAscent(TypeConverter.toInt16(value));
        }
    }

    @Override
    public double getLeading() {
        if (text.getOs2() != null) {
            return text.getOs2().getLeading();
        } else {
            return 0;
        }
    }

    @Override
    public void setLeading(double value) {
        if (text.getOs2() != null) {
            text.getOs2().setLeading(TypeConverter.toUInt16(value));
        }
    }

    @Override
    public double getDescent() {
        if (text.getHhea() != null) {
            return text.getHhea().getDescent();
        } else {
            return 0;
        }
    }

    @Override
    public void setUnderlinePosition(double value) {
        if (text.getHhea() != null) {
            text.getHhea().setUnderlinePosition(TypeConverter.toInt16(value));
        }
    }

    @Override
    public double getUnderlinePosition() {
        if (text.getHhea() != null) {
            return text.getHhea().getUnderlinePosition();
        } else {
            return 0;
        }
    }

    @Override
    public void setStrikeoutPosition(double value) {
        if (text.getOs2() != null) {
            text.getOs2().setStrikeoutPosition(TypeConverter.toUInt16(value));
        }
    }

    @Override
    public double getStrikeoutPosition() {
        if (text.getOs2() != null) {
            return text.getOs2().getStrikeoutPosition();
        } else {
            return 0;
        }
    }

    @Override
    public double getCapHeight() {
        if (text.getOs2() != null) {
            return text.getOs2().getCapHeight();
        } else {
            // Without OS/2, the cap height falls back to the underline position, not to a
            // cap-height estimate.
            return getUnderlinePosition();
        }
    }

    @Override
    public void setCapHeight(double value) {
        if (text.getOs2() != null) {
            text.getOs2().setCapHeight(TypeConverter.toInt16(value));
        }
    }

    @Override
    public double getEmHeight() {
        if (text.getOs2() != null) {
            return text.getOs2().getEmHeight();
        } else {
            // Without OS/2, the em height falls back to the ascent.
            return getAscent();
        }
    }

    @Override
    public void setEmHeight(double value) {
        if (text.getOs2() != null) {
            text.getOs2().setEmHeight(TypeConverter.toInt16(value));
        }
    }

    @Override
    public double getXHeight() {
        if (text.getOs2() != null) {
            return text.getOs2().getXHeight();
        } else {
            // Without OS/2, the x-height falls back to the descent.
            return getDescent();
        }
    }

    @Override
    public double getBoundingLeft() {
        if (text.getOs2() != null) {
            return text.getOs2().getBoundingLeft();
        } else {
            return 0;
        }
    }

    @Override
    public double getBoundingBottom() {
        if (text.getOs2() != null) {
            return text.getOs2().getBoundingBottom();
        } else {
            return 0;
        }
    }

    @Override
    public double getDefaultWidth() {
        if (text.getName() != null) {
            return text.getName().getDefaultWidth();
        } else {
            return 0;
        }
    }

    @Override
    public double getMaxHeight() {
        if (text.getName() != null) {
            return text.getName().getMaxHeight();
        } else {
            return 0;
        }
    }

    /**
     * Gets whether the font has a fixed pitch.
     */
    @Override
    public boolean isFixedPitch() {
        return ((text.getOs2() != null) && text.getOs2().isFixedPitch());
    }

    /**
     * Gets the bounding box in font units.
     */
    @Override
    public BoundingBox getBoundingBox() {
        if (boundingBox == null) {
            // The outer check skips locking once the box exists. The inner check stops a second
            // build when two threads both saw null.
            synchronized (boundingBoxLock) {
                if (boundingBox == null) {
                    if (text.getHead() != null) {
                        boundingBox = new BoundingBox(
                                text.getHead().getXMin(),
                                text.getHead().getYMin(),
                                text.getHead().getXMax(),
                                text.getHead().getYMax());
                    } else {
                        // With no head table, an all-zero box is cached and returned from then on.
                        boundingBox = new BoundingBox(0.0, 0.0, 0.0, 0.0);
                    }
                }
            }
        }
        return boundingBox;
    }

    /**
     * Gets the font matrix.
     */
    @Override
    public ComponentTransform getFontMatrix() {
        if (fontMatrix == null) {
            synchronized (fontMatrixLock) {
                if (fontMatrix == null) {
                    Double[] values = new Double[6];
                    // The scale is 1/unitsPerEm, read as unsigned 32-bit, e.g. 2048 gives
                    // 0.00048828125. Without a head table it uses the 1000 fallback and gives
                    // 0.001.
                    values[0] = 1.0 / (getUnitsPerEm() & 0xFFFFFFFFL);
                    values[1] = 0.0;
                    values[2] = 0.0;
                    values[3] = 1.0 / (getUnitsPerEm() & 0xFFFFFFFFL);
                    values[4] = 0.0;
                    values[5] = 0.0;
                    fontMatrix = new ComponentTransform(values);
                }
            }
        }
        return fontMatrix;
    }

    @Override
    public double getKerning(GlyphKey first, GlyphKey second) {
        // Pairs held by the base class take precedence over the font's own kern table.
        if (kerningPairs.size() > 0) {
            return super.getKerning(first, second);
        } else if ((text.getKern() != null) && (text.getKern().getSubtable().pairs.size() > 0)) {
            // Only the one subtable returned by getSubtable is consulted.
            return text.getKern().getSubtable().getKerning(first, second);
        } else {
            return 0;
        }
    }

    /**
     * Gets the number of units per EM square.
     */
    @Override
    public long getUnitsPerEm() {
        if (text.getHead() != null) {
            return text.getHead().getUnitsPerEm();
        } else {
            // Fonts without a head table are treated as 1000 units per em, and getFontMatrix
            // relies on this.
            return 1000L;
        }
    }

    @Override
    public void setUnitsPerEm(long value) {
        if (text.getHead() != null) {
            text.getHead().setUnitsPerEm(value);
        }
    }

    @Override
    public int getGlyphHashCode(GlyphKey glyphId) {
        GlyphIndex index = TypeConverter.castAs(glyphId, GlyphIndex.class);
        if (index != null) {
            // Glyph-index keys hash by their integer index, so equal indices hash alike. Other
            // keys use their own hashCode.
            return IntFormatter.getHashCode(index.getIndex());
        } else {
            return glyphId.hashCode();
        }
    }
}
