/*
 * Supplies font-wide and per-glyph metrics for a FontProgram, reading matrices from the main font
 * or from the sub-font that a glyph's encoding selects. The scale is computed once and cached, and
 * glyph widths fall back to building the glyph when the base class reports zero.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.layout.LayoutHelper;
import com.belvovio.metadata.internal.imaging.raster.core.internal.math.ColorMath;

public class MetricsProvider extends MetricsBase {

    private FontProgram owner;
    private long cachedScale;
    private Object scaleLock = new Object();

    MetricsProvider(FontProgram owner) {
        this.owner = owner;
    }

    @Override
    public Matrix2 getScaleMetrics() {
        // Uses the raw matrix from the main font's owner table when one is set, otherwise the
        // default matrix.
        if (owner.getMainFont().getOwnerTable().getMetrics() != null)
            return owner.getMainFont().getOwnerTable().getMetrics();
        return FontDefaults.DEFAULT_MATRIX;
    }

    public Matrix2 getGlyphMetrics(GlyphId glyphId) {
        // Index ids are used directly; any other id is cast to GlyphKey and resolved by name, so
        // other id types fail with ClassCastException, and an unknown name yields -1.
        int characterIndex = (glyphId instanceof GlyphIndexId) ? (int) ((GlyphIndexId) glyphId).getIndex() : owner.findGlyphIndex(((GlyphKey) glyphId).getName());

        Rectangle2 currentFont = owner.getMainFont();
        if ((owner.getSubFonts() == null) || (owner.getSubFonts().length == 0)) {
            currentFont = owner.getMainFont();
        } else {
            byte fontIndex = owner.getMainFont().getEncoding().getFontIndex(characterIndex);
            if ((fontIndex & 0xFF) < owner.getSubFonts().length) {
                currentFont = owner.getSubFonts()[fontIndex & 0xFF];
            }
        }

        // A sub-font with its own matrix is multiplied by the main font's matrix when the main
        // font also has one; otherwise the sub-font's matrix is used alone.
        if (currentFont != owner.getMainFont() && currentFont.getOwnerTable().getMetricsRef() != null) {
            if (owner.getMainFont().getOwnerTable().getMetricsRef() != null)
                return currentFont.getOwnerTable().getMetrics().multiply(owner.getMainFont().getOwnerTable().getMetrics());
            return currentFont.getOwnerTable().getMetrics();
        }

        return owner.getMainFont().getOwnerTable().getMetrics();
    }

    @Override
    public long getScale() {
        // Zero marks "not computed yet"; for example a scaleX of 0.001 gives 1 / 0.001 = 1000. A
        // result that truncates to 0, for a scaleX above 1, is computed again on every call.
        if (cachedScale == 0) {
            synchronized (scaleLock) {
                if (cachedScale == 0) {
                    cachedScale = (long) (1 / getScaleMetrics().getScaleX());
                }
            }
        }
        return cachedScale;
    }

    @Override
    public double getGlyphWidth(GlyphId glyphId) {
        double width = super.getGlyphWidth(glyphId);
        // A reported width of 0 triggers a full glyph build through getGlyph to read the width.
        if (width == 0) {
            Glyph glyph = owner.getGlyph(glyphId);
            if (glyph != null) {
                return glyph.getWidth();
            }
        }
        return width;
    }

    @Override
    int getGlyphHash(GlyphId glyphId) {
        GlyphIndexId indexId;
        if ((indexId = ColorMath.tryCast(glyphId, GlyphIndexId.class)) != null) {
            // Index ids hash by their numeric index, so equal indices hash alike even across
            // different id instances.
            return LayoutHelper.getHashCode(indexId.getIndex());
        }
        return glyphId.hashCode();
    }
}
