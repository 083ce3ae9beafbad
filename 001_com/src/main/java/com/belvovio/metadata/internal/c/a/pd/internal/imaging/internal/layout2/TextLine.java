/*
 * Groups text portions into one laid-out line. Portions are added with their horizontal offsets,
 * and the line width grows to the farthest portion end. Positioning methods then place the whole
 * line in the layout context by alignment, direction and orientation. Drawing and shape building
 * visit each portion at the line position plus that portion's own offset. Measuring a character
 * range clips it to each overlapping portion and asks the shared LayoutContext for each piece. The
 * same context supplies size, margins, format and transform for every position computed here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * The text line layout unit which consists of several text portions
 *
 */
public class TextLine extends BaseLayoutItem {
    // List of layout portions
    private List<TextPortion> portions = new ArrayList<TextPortion>();
    // The line width
    private float width = 0;
    // The start text index
    private final int startIndex;
    // The end text index
    private final int endIndex;
    // The text
    private String text;

    /**
     * Creates new instance
     *
     * @param context    text layout
     * @param startIndex start index in text
     * @param endIndex   end index in text
     * @param text       text
     */
    public TextLine(LayoutContext context, int startIndex, int endIndex, String text) {
        super(context);

        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.text = text;
    }

    /**
     * Adds next text portion to layout line
     *
     * @param portion next item
     * @param offset  the offset from the origin
     */
    public void addPortion(TextPortion portion, float offset) {
        // Portions keep insertion order, and measureRange stops at the first portion starting at
        // or after the range end, so portions must be added in ascending text order.
        portions.add(portion);
        // Width is the farthest right edge seen, not a sum: a 40-wide portion at offset 30 makes
        // the width 70 unless an earlier portion already reached further.
        width = Math.max(width, offset + portion.getWidth());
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
        // Sums the context width of each overlapping piece, then adds the offset of the last
        // overlapping portion. Example: with portions [0,5) and [5,10) and the second at offset
        // 30, range 3..7 gives context(3,5) + context(5,7) + 30. A range touching no portion gives
        // 0.
        float measure = 0;
        TextPortion last = null;
        for (TextPortion portion : portions) {
            if (index2 <= portion.getStartIndex())
                break;
            if (index1 >= portion.getEndIndex())
                continue;

            // Clip the requested range to this portion so only its overlap is measured.
            int startIndex = Math.max(portion.getStartIndex(), index1);
            int endIndex = Math.min(portion.getEndIndex(), index2);
            measure += context.measureRange(startIndex, endIndex);
            last = portion;
        }
        if (last != null)
            measure += last.getOffset();
        return measure;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getAscent() {
        // Uses the first portion's ascent, so at least one portion must have been added; otherwise
        // get throws IndexOutOfBoundsException.
        return portions.get(0).getAscent();
    }

    @Override
    public float getX() {
        // An invalid context width is treated as 0 so the alignment arithmetic below still yields
        // a number.
        float width = context.getWidth();
        if (FloatFormatter.isInvalid(width))
            width = 0;
        // In vertical text the X position is built from the ascent and margins across the line.
        // Right-to-left lines are placed back from the far edge of the context width.
        if (context.getFormat().isVertical()) {
            // Vertical text
            if (context.getFormat().isRightToLeft()) {
                return width - getAscent() - getMarginTop();
            }
            if (context.getFormat().isJustified()) {
                return getAscent() + getMarginBottom() + getMarginLeft();
            }
            return getAscent() + getMarginBottom() + getTrailingSpace();
        }

        switch (context.getFormat().getAlignment()) {
            case 1: // center
                // Centers the line: with context width 200 and line width 70 the line starts at
                // 65.
                return (width - getDefaultWidth()) / 2;

            case 2: // right
                // Right-to-left text uses the context's end offset. Left-to-right text is pushed
                // against the right edge minus the start offset.
                if (context.getFormat().isRightToLeft()) {
                    return getEndOffset();
                }
                return width - getDefaultWidth() - getStartOffset();

            default:
                // Default alignment mirrors right alignment for right-to-left text and otherwise
                // starts at the context's start offset.
                if (context.getFormat().isRightToLeft()) {
                    return width - getDefaultWidth() - getStartOffset();
                }
                return getStartOffset();
        }
    }

    @Override
    public float getY() {
        // Horizontal lines sit with their baseline one ascent below the top margin. Vertical lines
        // are instead positioned along the context height by alignment.
        if (context.getFormat().isVertical()) {
            // Vertical Text
            float height = context.getHeight();
            // An invalid height is treated as 0, as with the width in getX.
            if (FloatFormatter.isInvalid(height))
                height = 0;

            switch (context.getFormat().getAlignment()) {
                case 1: // center
                    return (height - getDefaultWidth()) / 2;

                case 2: // right
                    return height - getDefaultWidth();

                default:
                    return getStartOffset();
            }
        }
        return getAscent() + getMarginTop();
    }

    @Override
    public void draw(GraphicsCanvas canvas, float offsetX, float offsetY) {
        if (context.getFormat().isVertical()) {
            // Vertical text swaps axes: the layout Y becomes the drawing X, and the negated layout
            // X becomes the drawing Y.
            float x = offsetY + getY();
            float y = -(offsetX + getX());
            drawPortions(canvas, x, y);
        } else {
            float x = offsetX + getX();
            float y = offsetY + getY();
            drawPortions(canvas, x, y);
        }
    }

    private void drawPortions(GraphicsCanvas canvas, float x, float y)
    {
        // draw portions
        for (TextPortion portion : portions) {
            // Each portion is drawn at the line position shifted by its own offset along the line.
            portion.drawAt(canvas, x + portion.getOffset(), y);
        }
    }

    @Override
    public Shape toShape(float psRatioX, float psRatioY, PortableFont font) {

        GeneralPath shapes = new GeneralPath();
        for (TextPortion portion : portions) {
            // Cloned per portion so the translation and slant never change the context's shared
            // transform or accumulate across portions.
            AffineTransform transform = (AffineTransform) context.getTransform().clone();
            if (context.getFormat().isVertical()) {
                float x = psRatioY + getY() + portion.getOffset();
                float y = -(psRatioX + getX());
                transform.translate(x, y);
            } else {
                float x = psRatioX + getX() + portion.getOffset();
                float y = psRatioY + getY();
                transform.translate(x, y);
            }
            // Italic-style slant
            transform.shear(-0.17, 0);
            // The shear maps x to x - 0.17*y, so a point 10 units above the baseline (y = -10)
            // moves 1.7 units right, slanting the outline. Appending with false keeps each portion
            // a separate subpath.
            shapes.append(portion.toShape(Matrix2.fromAffineTransform(transform)), false);
        }
        return shapes;

    }

    @Override
    public Shape toShape(float psRatioX, float psRatioY) {

        GeneralPath shapes = new GeneralPath();
        for (TextPortion portion : portions) {
            AffineTransform transform = (AffineTransform) context.getTransform().clone();
            if (context.getFormat().isVertical()) {
                float x = psRatioY + getY() + portion.getOffset();
                float y = -(psRatioX + getX());
                transform.translate(x, y);
            } else {
                float x = psRatioX + getX() + portion.getOffset();
                float y = psRatioY + getY();
                transform.translate(x, y);
            }
            // Same placement as the slanted overload but without the shear, so outlines stay
            // upright.
            shapes.append(portion.toShape(Matrix2.fromAffineTransform(transform)), false);
        }
        return shapes;
    }

    /**
     * Gets default width (without considering justification)
     *
     * @return default width
     */
    private float getDefaultWidth() {
        // Returns the farthest extent tracked by addPortion, with no justification stretch added.
        return getWidth();
    }
}
