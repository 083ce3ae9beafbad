/*
 * Holds one measured run of glyphs. Its text, glyph ids, bounding rectangle and spacing values are
 * fixed at construction, and only the advance and the matrix point can change later. Width and
 * line height are derived on demand from the stored values rather than cached.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class GlyphRun {
    private static final double PT_TO_PX_RATIO = 0.75d;
    private double extraWidth;
    private double advance;
    private double baseline;
    private double emSize;
    private int[] glyphIds;
    private String text;
    private Rectangle2 bounds;
    private Point2 matrix = new Point2();
    private double scale;

    public GlyphRun(String text, int[] glyphs, Rectangle2 glyphsBounds, double extraWidth, double advance, double baseline, double lineHeight, double axisScale) {
        this.text = text;
        this.glyphIds = glyphs;
        // Bounds are cloned here and again in getBounds, so callers never share this run's
        // rectangle. The glyph id array, by contrast, is kept and returned as the same reference.
        this.bounds = glyphsBounds.Clone();
        this.extraWidth = extraWidth;
        this.advance = advance;
        this.emSize = lineHeight;
        this.baseline = baseline;
        this.scale = axisScale;
    }

    public final int[] getGlyphIds() {
        return this.glyphIds;
    }

    public final Rectangle2 getBounds() {
        return this.bounds.Clone();
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Only positive extra width widens the run. Width 40.0 with extraWidth 2.5 gives
     * doubleToInt(42.5), while an extraWidth of -3 leaves the width at 40.0.
     */
    public final int getPixelWidth() {
        return NumberConverter.doubleToInt(getBounds().getWidth() + (this.extraWidth > 0.0d ? this.extraWidth : 0.0d));
    }

    public final double getExtraWidth() {
        return this.extraWidth;
    }

    public final double getAdvance() {
        return this.advance;
    }

    public final void setAdvance(double value) {
        this.advance = value;
    }

    public final double getLineHeight() {
        // The stored em size, which is the constructor's lineHeight argument, is scaled by 0.75
        // and the baseline is added. For example, em size 16 and baseline 4 give 12 + 4 = 16.
        return (this.emSize * PT_TO_PX_RATIO) + this.baseline;
    }

    public final double getEmSize() {
        return this.emSize;
    }

    public final double getBaseline() {
        return this.baseline;
    }

    public final Point2 getMatrix() {
        return this.matrix.Clone();
    }

    public final void setMatrix(Point2 value) {
        this.matrix = value.Clone();
    }

    public final double getScale() {
        return this.scale;
    }
}
