package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.ported.engine.drawing.internal.geometry.RectangleF2;

/// Metrics of a glyph.
public class GlyphMetrics {
    /**
     * Every getter except getAdvance reads through this object. No setter exists, so after the
     * no-argument constructor it stays null and those getters throw NullPointerException.
     */
    private GlyphInfo metrics;
    private float advance;

    public float getWidth() {
        return this.metrics.getWidth();
    }

    public GlyphMetrics() {
    }

    /**
     * The GlyphInfo is stored as given, so later changes to it show through here.
     */
    public GlyphMetrics(GlyphInfo metrics, float advance) {
        this.metrics = metrics;
        this.advance = advance;
    }

    public GlyphMetrics(float width, float advance, RectangleF2 coords, byte bits) {
        // coords must not be null, since copy() is called on it here.
        this.metrics = new GlyphInfo(width, coords.copy(), bits);
        this.advance = advance;
    }

    /**
     * The advance of this glyph.
     */
    public float getAdvance() {
        return advance;
    }

    /**
     * The encoding rectangle of the glyph.
     */
    public RectangleF2 getEncoding() {
        return this.metrics.getEncoding();
    }

    /**
     * A value indicating the descent of the glyph
     */
    public float getDescent() {
        return this.metrics.getDescent();
    }

    /**
     * A value indicating whether the glyph is visible.
     */
    public boolean isVisible() {
        return this.metrics.isVisible();
    }

    /**
     * A value indicating whether the glyph is only a space.
     */
    public boolean isSpace() {
        return this.metrics.isSpace();
    }

    /**
     * A value indicating whether the glyph is mirrored.
     */
    public boolean isMirrored() {
        return this.metrics.isMirrored();
    }

    /**
     * A value indicating the total height of the glyph
     */
    public float getHeight() {
        return this.metrics.getHeight();
    }

    /**
     * The glyph Id
     */
    public int getGlyphId() {
        return this.metrics.getGlyphId();
    }

    /**
     * A value indicating whether the glyph represents a ligature
     */
    public boolean isLigature() {
        return this.metrics.isLigature();
    }

    /**
     * A value indicating whether the glyph only combines with the previous char
     */
    public boolean isCombining() {
        return this.metrics.isCombining();
    }

}
