package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;

/**
 * Base class for layout items
 *
 */
public abstract class BaseLayoutItem implements GlyphRun {
    // Text layout context
    protected final LayoutContext context;

    protected BaseLayoutItem(LayoutContext context) {
        this.context = context;
    }

    @Override
    public float getMarginTop() {
        return context.getMarginTop();
    }

    @Override
    public float getMarginBottom() {
        return context.getMarginBottom();
    }

    @Override
    public float getMarginLeft() {
        return context.getMarginLeft();
    }

    @Override
    public float getMarginRight() {
        return context.getMarginRight();
    }

    /**
     * The start offset for the item width
     *
     * @return offset
     */
    protected float getStartOffset() {
        return context.getStartOffset(getWidth());
    }

    /**
     * The end offset for the item width
     *
     * @return offset
     */
    protected float getEndOffset() {
        return context.getEndOffset(getWidth());
    }

    /**
     * Center offset, computed like the end offset
     *
     * @return offset
     */
    protected float getCenterOffset() {
        // Uses getEndOffset, so center and end offsets always agree.
        return context.getEndOffset(getWidth());
    }

    /**
     * Free space at end taking into account alignment
     *
     * @return width offset
     */
    protected float getTrailingSpace() {
        // Justified lines fill the width, so no trailing space is reserved.
        if (context.getFormat().isJustified()) {
            // Justify alignment
            return 0;
        }
        // The right margin is subtracted so only space beyond the margin counts.
        return context.getTrailingOffset(getWidth()) - getMarginRight();
    }
}
