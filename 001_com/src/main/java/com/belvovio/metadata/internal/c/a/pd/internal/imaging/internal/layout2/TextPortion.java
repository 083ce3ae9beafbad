/*
 * Represents one run of text without line breaks, holding its own text range, horizontal offset,
 * and the renderer and measurer that draw and measure it. Its width is measured lazily over its
 * index range and cached. A second size, read from the renderer, is cached the same way and used
 * for alignment. Positioning follows the same alignment cases as a whole line but adds the
 * portion's offset. A line that owns portions calls drawAt and toShape(Matrix2) directly with its
 * own position. When whitespace is not preserved, trailing whitespace is trimmed and the end index
 * shrinks to match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.measuring.MeasureSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrun.ShapeRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * The text item layout unit without line breaks
 */
public class TextPortion extends BaseLayoutItem {
    private final ShapeRenderer renderer;
    private final MeasureSource measurer;
    /**
     * Horizontal offset of this portion within its line; getOffset returns it and it is added to
     * aligned positions.
     */
    private final float x;
    /**
     * Holds the offsetY constructor argument, which getAscent returns unchanged.
     */
    private final float y2;
    private final int startIndex;
    private final int endIndex;
    private final String text;

    /**
     * Cached width; -1 means not measured yet.
     */
    private float x2 = -1;
    /**
     * Cached renderer.getWidth() value used by getFontSize; -1 means not fetched yet.
     */
    private float y = -1;

    public TextPortion(LayoutContext context, ShapeRenderer renderer, MeasureSource measurer, float offsetX, float offsetY, int from, int to, String text) {
        super(context);

        this.renderer = renderer;
        this.measurer = measurer;
        this.x = offsetX;
        this.y2 = offsetY;
        // With preserved whitespace, the text and range are kept exactly as given.
        if (context.getFormat().isWhitespacePreserved()) {
            this.text = text;
            this.startIndex = from;
            this.endIndex = to;
        } else {
            // The end index shrinks by the number of removed characters: text "ab  " over 10..14
            // becomes "ab" over 10..12, so measurement excludes the trailing blanks. The text
            // argument must not be null.
            this.text = FontHelper2.trimTrailingWhitespace(text);
            this.startIndex = from;
            this.endIndex = to - (text.length() - this.text.length());
        }
    }

    /**
     * Gets the text
     *
     * @return text
     */
    protected String getText() {
        return text;
    }

    /**
     * Gets the X offset
     *
     * @return offset
     */
    protected float getOffset() {
        return x;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public float measureRange(int index1, int index2) {
        // Passes absolute text indices straight to the measurer; unlike getWidth, nothing is
        // cached.
        return measurer.measureRange(index1, index2);
    }

    @Override
    public float getWidth() {
        // Measured on the first call only; any cached value of 0 or more is reused.
        if (x2 < 0)
            x2 = measurer.measureRange(startIndex, endIndex);
        return x2;
    }

    private float getFontSize() {
        // Fetched from the renderer once, then reused from the cache.
        if (y < 0)
            y = renderer.getWidth();
        return y;
    }

    @Override
    public float getAscent() {
        return y2;
    }

    @Override
    public float getX() {

        // Sizes the run by getFontSize instead of its width, unlike TextLine. Only the horizontal
        // branches add the offset x at the end; the vertical branches return without it.
        float width = context.getWidth();
        if (FloatFormatter.isInvalid(width))
            width = 0;
        if (context.getFormat().isVertical()) {
            // Vertical text
            if (context.getFormat().isRightToLeft()) {
                return width - getAscent() - getMarginTop();
            }
            if (context.getFormat().isJustified()) {
                return getAscent() + getMarginBottom();
            }
            return getAscent() + getMarginBottom() + getTrailingSpace();
        }

        float offset;
        switch (context.getFormat().getAlignment()) {
            case 1: // center
                // Example: context width 200 and getFontSize 50 give 75, and an offset x of 10
                // then yields 85.
                offset = (width - getFontSize()) / 2;
                break;

            case 2: // right
                if (context.getFormat().isRightToLeft()) {
                    offset = getEndOffset();
                    break;
                }
                offset = width - getFontSize() - getStartOffset();
                break;

            default:
                if (context.getFormat().isRightToLeft()) {
                    offset = width - getFontSize() - getStartOffset();
                    break;
                }
                offset = getStartOffset();
                break;
        }

        return offset + x;

    }

    @Override
    public float getY() {
        if (context.getFormat().isVertical()) {
            // Vertical Text
            float height = context.getHeight();
            if (FloatFormatter.isInvalid(height))
                height = 0;

            float offset;
            switch (context.getFormat().getAlignment()) {
                case 1: // center
                    offset = (height - getFontSize()) / 2;
                    break;

                case 2: // right
                    // Vertical right alignment also subtracts the end offset from the remaining
                    // height.
                    offset = height - getFontSize() - getEndOffset();
                    break;

                default:
                    offset = getStartOffset();
                    break;
            }
            // The vertical position includes this portion's offset x.
            return offset + x;
        }
        return getAscent() + getMarginTop();
    }


    @Override
    public void draw(GraphicsCanvas canvas, float offsetX, float offsetY) {
        if (context.getFormat().isVertical()) {
            // Vertical text swaps axes the same way as TextLine.draw.
            float x = offsetY + getY();
            float y = -(offsetX + getX());
            drawAt(canvas, x, y);
        } else {
            float x = offsetX + getX();
            float y = offsetY + getY();
            drawAt(canvas, x, y);
        }
    }

    @Override
    public Shape toShape(float psRatioX, float psRatioY, PortableFont font) {

        // Cloned so translating and shearing never alter the context's shared transform.
        AffineTransform transform = (AffineTransform) context.getTransform().clone();
        if (context.getFormat().isVertical()) {
            float x = psRatioY + getY();
            float y = -(psRatioX + getX());
            transform.translate(x, y);
        } else {
            float x = psRatioX + getX();
            float y = psRatioY + getY();
            transform.translate(x, y);
        }
        // Italic-style slant
        transform.shear(-0.17, 0);
        // The shear slants the outline; placement otherwise matches the unslanted overload.
        return toShape(Matrix2.fromAffineTransform(transform));

    }

    @Override
    public Shape toShape(float psRatioX, float psRatioY) {

        AffineTransform transform = (AffineTransform) context.getTransform().clone();
        if (context.getFormat().isVertical()) {
            float x = psRatioY + getY();
            float y = -(psRatioX + getX());
            transform.translate(x, y);
        } else {
            float x = psRatioX + getX();
            float y = psRatioY + getY();
            transform.translate(x, y);
        }
        return toShape(Matrix2.fromAffineTransform(transform));
    }

    /**
     * TextLine calls this with the line position plus this portion's offset, bypassing this
     * portion's own getX and getY.
     */
    void drawAt(GraphicsCanvas canvas, float offsetX, float offsetY) {
        renderer.draw(canvas, offsetX, offsetY);
    }

    /**
     * Builds the outline under a matrix that already holds the translation and any slant.
     */
    Shape toShape(Matrix2 matrix) {
        return renderer.toShape(matrix);
    }

}
