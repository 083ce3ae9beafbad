/*
 * Pairs a GlyphMetrics2 with an advance value and answers every other query by delegating to those
 * metrics. The no-argument constructor leaves the metrics null, so the delegating getters need an
 * entry built by one of the other constructors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;

public class GlyphEntry {
    private GlyphMetrics2 metrics;
    private float advance;

    public float getExtent() {
        return this.metrics.getExtent();
    }

    public GlyphEntry() {
    }

    public GlyphEntry(GlyphMetrics2 metrics, float advance) {
        this.metrics = metrics;
        this.advance = advance;
    }

    /**
     * Builds new GlyphMetrics2 from the free space, the margins and the type byte, and stores the
     * advance beside them.
     */
    public GlyphEntry(float freeSpace, float advance, RectangleF2 margins, byte type) {
        this.metrics = new GlyphMetrics2(freeSpace, margins.copy(), type);
        this.advance = advance;
    }


    public float getAdvance() {
        return this.advance;
    }


    public RectangleF2 getMargins() {
        return this.metrics.copyMargins();
    }


    public float getAnchor() {
        return this.metrics.getAnchor();
    }


    public boolean isLeftType() {
        return this.metrics.isTypeLeft();
    }


    public boolean isNoneType() {
        return this.metrics.isTypeNone();
    }


    public boolean isFlagSet() {
        return this.metrics.isFlagSet();
    }


    public float getFreeSpace() {
        return this.metrics.getFreeSpace();
    }


    public int getFlags() {
        return this.metrics.getFlags();
    }


    public boolean isTopType() {
        return this.metrics.isTypeTop();
    }


    public boolean isRightType() {
        return this.metrics.isTypeRight();
    }
}
