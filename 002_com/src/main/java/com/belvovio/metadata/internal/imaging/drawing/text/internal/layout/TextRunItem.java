/*
 * A single text run that places and draws itself through a TextRunRenderer. The constructor may
 * normalize the text and shift the end index to match. getExtent measures the index range through
 * GlyphMeasurer. computeStart and computeEnd place the run from the renderer's advance, the
 * context's paddings and bounds, and the run's baseline value. LayoutItemGroup uses
 * getBaselineOffset, getAdvanceWidth and drawRun to draw runs as part of a block.
 */
package com.belvovio.metadata.internal.imaging.drawing.text.internal.layout;

import com.belvovio.metadata.internal.c.a.e.internal.convert.FloatChecks;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.measuring.GlyphMeasurer;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.model.LayoutContext;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.normalize.TextNormalizer;
import com.belvovio.metadata.internal.imaging.drawing.text.internal.rendering.TextRunRenderer;

public class TextRunItem extends LayoutItemBase {
    private final TextRunRenderer renderer;
    private final GlyphMeasurer measurer;
    private final float baseline;
    private final float advance;
    private final int startIndex;
    private final String text;
    /**
     * Both caches use -1 to mean not yet computed. A measured 0 is kept, but a negative result
     * would be measured again on every call.
     */
    private float cachedAdvance;
    private float cachedLayoutWidth;
    private final int endIndex;

    public TextRunItem(LayoutContext layoutContext, TextRunRenderer renderer, GlyphMeasurer measurer,
                       float baseline, float advance, int startIndex, int endIndex, String text) {
        super(layoutContext);
        this.cachedAdvance = -1.0f;
        this.cachedLayoutWidth = -1.0f;
        this.renderer = renderer;
        this.measurer = measurer;
        this.baseline = baseline;
        this.advance = advance;
        if (layoutContext.getFormat().isPreformatted()) {
            this.text = text;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        } else {
            this.text = TextNormalizer.normalize(text);
            this.startIndex = startIndex;
            // The end index moves by the length change that normalization causes, so a
            // 10-character text normalized to 8 characters ends 2 positions earlier. The start
            // index stays as given.
            this.endIndex = endIndex - (text.length() - this.text.length());
        }
    }

    protected float getBaselineOffset() {
        return this.baseline;
    }

    @Override
    public float getExtent() {
        if (this.cachedAdvance < 0.0f) {
            // The extent comes from the measurer over startIndex to the possibly adjusted
            // endIndex; the stored text is not passed in.
            this.cachedAdvance = this.measurer.measure(this.startIndex, this.endIndex);
        }
        return this.cachedAdvance;
    }

    private float getLayoutWidth() {
        if (this.cachedLayoutWidth < 0.0f) {
            // The renderer's advance drives alignment in computeStart and in vertical computeEnd,
            // while getExtent drives the context paddings.
            this.cachedLayoutWidth = this.renderer.getAdvance();
        }
        return this.cachedLayoutWidth;
    }

    public float getAdvanceWidth() {
        return this.advance;
    }

    public float computeStart() {
        float effectiveWidth = this.layoutContext.getWidth();
        if (FloatChecks.isInvalid(effectiveWidth)) {
            effectiveWidth = 0.0f;
        }
        if (this.layoutContext.getFormat().isVertical()) {
            if (this.layoutContext.getFormat().isReversed()) {
                return effectiveWidth - this.getAdvanceWidth() - this.leftBound();
            }
            if (this.layoutContext.getFormat().isSpanned()) {
                // As in the group, the spanned case adds no right bound.
                return this.getAdvanceWidth() + this.topBound();
            }
            return this.getAdvanceWidth() + this.topBound() + this.trailingGap();
        }
        // alignment 1 centers the run, 2 aligns it to the far edge
        switch (layoutContext.getFormat().getAlignment()) {
            case 1: {
                // Every horizontal case adds the baseline value. Centering a run of layout width
                // 40 in a width of 100 with baseline 2 gives (100 - 40) / 2 + 2 = 32.
                return (effectiveWidth - this.getLayoutWidth()) / 2.0f + this.baseline;
            }
            case 2: {
                if (this.layoutContext.getFormat().isReversed()) {
                    return this.endPadding() + this.baseline;
                }
                return effectiveWidth - this.getLayoutWidth() - this.startPadding() + this.baseline;
            }
            default: {
                if (this.layoutContext.getFormat().isReversed()) {
                    return effectiveWidth - this.getLayoutWidth() - this.startPadding() + this.baseline;
                }
                return this.startPadding() + this.baseline;
            }
        }
    }

    public float computeEnd() {
        if (this.layoutContext.getFormat().isVertical()) {
            float effectiveHeight = this.layoutContext.getHeight();
            if (FloatChecks.isInvalid(effectiveHeight)) {
                effectiveHeight = 0.0f;
            }
            switch (layoutContext.getFormat().getAlignment()) {
                case 1: {
                    return (effectiveHeight - this.getLayoutWidth()) / 2.0f + this.baseline;
                }
                case 2: {
                    // Unlike the group's computeTop, far-edge vertical alignment here also
                    // subtracts the end padding.
                    return effectiveHeight - this.getLayoutWidth() - this.endPadding() + this.baseline;
                }
                default: {
                    return this.startPadding() + this.baseline;
                }
            }
        } else {
            // A horizontal run uses its advance width plus the left bound as its second
            // coordinate.
            return this.getAdvanceWidth() + this.leftBound();
        }
    }

    @Override
    public void draw(Graphics graphics, float left, float top) {
        if (this.layoutContext.getFormat().isVertical()) {
            // Vertical mode swaps the axes as LayoutItemGroup.draw does, negating the start-based
            // coordinate.
            this.drawRun(graphics, top + this.computeEnd(), -(left + this.computeStart()));
        } else {
            this.drawRun(graphics, left + this.computeStart(), top + this.computeEnd());
        }
    }

    void drawRun(Graphics graphics, float start, float top) {
        this.renderer.draw(graphics, start, top);
    }
}
