/*
 * Base for laid-out text pieces that takes every bound, padding and alignment value from one
 * shared LayoutContext. Subclasses supply getExtent, and the padding helpers pass that extent back
 * to the context.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.layout;

import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutContext;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutItem;

public abstract class LayoutItemBase implements LayoutItem {
    protected final LayoutContext layoutContext;

    protected LayoutItemBase(LayoutContext layoutContext) {
        this.layoutContext = layoutContext;
    }

    public float leftBound() {
        return this.layoutContext.getLeftBound();
    }

    public float topBound() {
        return this.layoutContext.getTopBound();
    }

    public float rightBound() {
        return this.layoutContext.getRightBound();
    }

    public float bottomBound() {
        return this.layoutContext.getBottomBound();
    }

    protected float startPadding() {
        return this.layoutContext.leadingPad(this.getExtent());
    }

    protected float endPadding() {
        return this.layoutContext.trailingPad(this.getExtent());
    }

    /**
     * Spanned formats get no gap. Otherwise the gap is how far alignEnd moves the bottom bound: if
     * alignEnd returns 16 for a bottom bound of 13, the gap is 3.
     */
    protected float trailingGap() {
        if (this.layoutContext.getFormat().isSpanned()) {
            return 0.0f;
        }
        return this.layoutContext.alignEnd(this.bottomBound()) - this.bottomBound();
    }
}
