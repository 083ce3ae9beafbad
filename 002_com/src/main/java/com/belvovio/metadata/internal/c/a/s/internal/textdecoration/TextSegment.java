/*
 * Draws, measures and outlines one run of text through a single glyph renderer, using metrics to
 * measure index ranges. The constructor fixes the index range, optionally trimming trailing
 * whitespace; width and extent are measured lazily and cached. Offsets follow rules similar to
 * CompositeLineElement's, but they align by the renderer's extent and add the segment's start
 * offset. drawAt and toShape let a composite line draw the segment at positions it computes
 * itself.
 */
package com.belvovio.metadata.internal.c.a.s.internal.textdecoration;

import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.metadata.internal.c.a.s.internal.glyphs.compositingMode;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.FontCache;
import com.belvovio.metadata.internal.c.a.s.internal.textmetrics.TextRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class TextSegment extends LineElement {

    private final compositingMode renderer;
    private final TextRenderer metrics;
    private final float startOffset;
    private final float thickness;
    private final int startIndex;
    private final int endIndex;
    private final String text;
    /**
     * -1 marks a value not yet measured; any result of 0 or more is kept for later calls.
     */
    private float cachedWidth = -1;
    private float cachedHeight = -1;

    public TextSegment(TextLayout2 context, compositingMode renderer, TextRenderer metrics, float startOffset, float thickness, int startIndex, int endIndex, String text) {
        super(context);
        this.renderer = renderer;
        this.metrics = metrics;
        this.startOffset = startOffset;
        this.thickness = thickness;

        // Unless the format keeps trailing whitespace, the text is trimmed and endIndex is pulled
        // back by the number of characters removed. For example, "ab  " over 4 to 8 becomes "ab"
        // over 4 to 6, so width measurements skip the spaces.
        if (context.getFormat().keepsTrailingWhitespace()) {
            this.text = text;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        } else {
            this.text = FontCache.trimTrailingWhitespace(text);
            this.startIndex = startIndex;
            this.endIndex = endIndex - (text.length() - this.text.length());
        }
    }

    protected float getStartOffset() {
        return startOffset;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Unlike getTextWidth, this measures any range directly, without caching.
     */
    @Override
    public float measureRange(int start, int end) {
        return metrics.measureRange(start, end);
    }

    @Override
    public float getTextWidth() {
        if (cachedWidth < 0) {
            cachedWidth = metrics.measureRange(startIndex, endIndex);
        }
        return cachedWidth;
    }

    private float getCachedHeight() {
        if (cachedHeight < 0) {
            cachedHeight = renderer.getExtent();
        }
        return cachedHeight;
    }

    /**
     * The thickness given at construction serves as the line offset.
     */
    @Override
    public float getLineOffset() {
        return thickness;
    }

    /**
     * A NaN width counts as 0. Horizontal alignment works from getCachedHeight, the renderer's
     * extent, rather than from the text width. For example, width 200, extent 50 and alignment 1
     * give 75 before startOffset is added. In vertical compact formats no leading is added, unlike
     * CompositeLineElement.
     */
    @Override
    public float getOffsetX() {
        float containingWidth = context.getWidth();

        if (FloatChecks.isNaN(containingWidth)) {
            containingWidth = 0;
        }

        if (context.getFormat().isVertical()) {
            if (context.getFormat().isRightToLeft()) {
                return containingWidth - getLineOffset() - getAscent();
            }

            if (context.getFormat().isCompact()) {
                return getLineOffset() + getDescent();
            }

            return getLineOffset() + getDescent() + gapAfter();
        }

        float align;
        switch (context.getFormat().getAlignment()) {
            default:
            case 0:
                if (context.getFormat().isRightToLeft()) {
                    align = containingWidth - getCachedHeight() - centerOffset();
                    break;
                }

                align = centerOffset();
                break;

            case 1:
                align = (containingWidth - getCachedHeight()) / 2f;
                break;

            case 2:
                if (context.getFormat().isRightToLeft()) {
                    align = rightOffset();
                    break;
                }

                align = containingWidth - getCachedHeight() - centerOffset();
                break;
        }

        return align + startOffset;
    }

    /**
     * Vertical alignment along the height also uses the renderer's extent and adds startOffset.
     * Horizontal lines sit on the baseline at thickness plus ascent.
     */
    @Override
    public float getOffsetY() {
        if (context.getFormat().isVertical()) {
            float containingHeight = context.getHeight();

            if (FloatChecks.isNaN(containingHeight)) {
                containingHeight = 0;
            }

            float align;
            switch (context.getFormat().getAlignment()) {
                default:
                case 0:
                    align = centerOffset();
                    break;

                case 2:
                    align = containingHeight - getCachedHeight() - rightOffset();
                    break;

                case 1:
                    align = (containingHeight - getCachedHeight()) / 2f;
                    break;
            }

            return align + startOffset;
        }

        return getLineOffset() + getAscent();
    }

    /**
     * Vertical formats swap the axes, drawing at the y position first and the negated x position
     * second.
     */
    @Override
    public void draw(Canvas canvas, float x, float y) {
        if (context.getFormat().isVertical()) {
            drawAt(canvas, y + getOffsetY(), -(x + getOffsetX()));
        } else {
            drawAt(canvas, x + getOffsetX(), y + getOffsetY());
        }
    }

    @Override
    public Shape getObliqueOutline(float x, float y, Font2 font) {
        // The context rotation is cloned so that translating and shearing here leave the shared
        // transform untouched.
        AffineTransform rotation = (AffineTransform) context.getRotation().clone();

        if (context.getFormat().isVertical()) {
            rotation.translate(y + getOffsetY(), -(x + getOffsetX()));
        } else {
            rotation.translate(x + getOffsetX(), y + getOffsetY());
        }

        // slant the outline horizontally
        rotation.shear(-0.17, 0);

        return toShape(Matrix.fromAffineTransform(rotation));
    }

    @Override
    public Shape getOutline(float x, float y) {
        AffineTransform rotation = (AffineTransform) context.getRotation().clone();

        if (context.getFormat().isVertical()) {
            rotation.translate(y + getOffsetY(), -(x + getOffsetX()));
        } else {
            rotation.translate(x + getOffsetX(), y + getOffsetY());
        }

        return toShape(Matrix.fromAffineTransform(rotation));
    }

    /**
     * Package-private so CompositeLineElement can place the renderer at its own coordinates,
     * bypassing this segment's offsets.
     */
    void drawAt(Canvas canvas, float x, float y) {
        renderer.draw(canvas, x, y);
    }

    Shape toShape(Matrix transform) {
        return renderer.toShape(transform);
    }

}
