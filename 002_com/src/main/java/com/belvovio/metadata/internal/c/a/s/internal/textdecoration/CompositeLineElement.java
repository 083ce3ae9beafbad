/*
 * Lays out one line built from several TextSegments that share a layout context, and places, draws
 * and outlines them as a unit. addSegment records each segment and widens totalWidth to the
 * furthest extent reached. Offsets are computed once for the whole line from the context's format,
 * and each segment is then drawn or outlined shifted by its own start offset. Vertical formats
 * swap the axes, passing the y position first and the negated x position second.
 */
package com.belvovio.metadata.internal.c.a.s.internal.textdecoration;

import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class CompositeLineElement extends LineElement {

    private List<TextSegment> segments = new ArrayList<>();
    private float totalWidth = 0;
    private final int startIndex;
    private final int endIndex;
    private String label;

    public CompositeLineElement(TextLayout2 context, int startIndex, int endIndex, String label) {
        super(context);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.label = label;
    }

    /**
     * Example: a segment 30 wide added at offset 50 raises totalWidth to 80, unless an earlier
     * segment already reaches further.
     */
    public void addSegment(TextSegment segment, float offset) {
        segments.add(segment);
        totalWidth = Math.max(totalWidth, offset + segment.getTextWidth());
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
     * Sums context measurements over the overlap of [start, end) with each segment, then adds the
     * start offset of the last overlapping segment. It relies on segments being in index order,
     * since the loop stops at the first segment that begins at or after end. Example: with
     * segments 0-5 at offset 0 and 5-10 at offset 40, the range 3-7 gives measureRange(3,5) +
     * measureRange(5,7) + 40. A range touching no segment gives 0.
     */
    @Override
    public float measureRange(int start, int end) {
        float result = 0;
        TextSegment baseSegment = null;

        for (TextSegment segment : segments) {
            if (end <= segment.getStartIndex()) break;
            if (start >= segment.getEndIndex()) continue;

            int subStart = Math.max(segment.getStartIndex(), start);
            int subEnd = Math.min(segment.getEndIndex(), end);

            result += context.measureRange(subStart, subEnd);
            baseSegment = segment;
        }

        if (baseSegment != null) {
            result += baseSegment.getStartOffset();
        }

        return result;
    }

    @Override
    public float getTextWidth() {
        return totalWidth;
    }

    /**
     * Taken from the first segment, so calling this before any addSegment throws
     * IndexOutOfBoundsException.
     */
    @Override
    public float getLineOffset() {
        return segments.get(0).getLineOffset();
    }

    /**
     * A NaN context width counts as 0. Vertical lines are placed across by line offset plus ascent
     * or descent, adding the leading in compact formats and gapAfter otherwise. Horizontal lines
     * are placed by alignment. Alignment 1 centres the line: width 200 and text 80 give 60.
     * Alignment 2 right-aligns. Alignment 0, or any unknown value, starts at the left inset. Each
     * case has a right-to-left variant.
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
                return getLineOffset() + getDescent() + leadingSpace();
            }

            return getLineOffset() + getDescent() + gapAfter();
        }

        float align;
        switch (context.getFormat().getAlignment()) {
            default:
            case 0:
                if (context.getFormat().isRightToLeft()) {
                    align = containingWidth - getTotalWidth() - centerOffset();
                    break;
                }

                align = centerOffset();
                break;

            case 1:
                align = (containingWidth - getTotalWidth()) / 2f;
                break;

            case 2:
                if (context.getFormat().isRightToLeft()) {
                    align = rightOffset();
                    break;
                }

                align = containingWidth - getTotalWidth() - centerOffset();
                break;
        }

        return align;
    }

    /**
     * In vertical formats the alignment runs along the context height, with NaN again counting as
     * 0. Otherwise the baseline sits at the line offset plus the ascent.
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
                    align = containingHeight - getTotalWidth() - rightOffset();
                    break;

                case 1:
                    align = (containingHeight - getTotalWidth()) / 2f;
                    break;
            }

            return align;
        }

        return getLineOffset() + getAscent();
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        if (context.getFormat().isVertical()) {
            drawSegments(canvas, y + getOffsetY(), -(x + getOffsetX()));
        } else {
            drawSegments(canvas, x + getOffsetX(), y + getOffsetY());
        }
    }

    private void drawSegments(Canvas canvas, float x, float y) {
        for (TextSegment segment : segments) {
            segment.drawAt(canvas, x + segment.getStartOffset(), y);
        }
    }

    /**
     * Each segment gets its own clone of the context rotation, because translate and shear change
     * the transform in place. The shear moves x by -0.17 per unit of y, slanting the glyphs. Each
     * shape is appended without joining it to the previous one.
     */
    @Override
    public Shape getObliqueOutline(float x, float y, Font2 font) {
        GeneralPath path = new GeneralPath();

        for (TextSegment segment : segments) {
            AffineTransform rotation = (AffineTransform) context.getRotation().clone();

            if (context.getFormat().isVertical()) {
                rotation.translate(y + getOffsetY() + segment.getStartOffset(), -(x + getOffsetX()));
            } else {
                rotation.translate(x + getOffsetX() + segment.getStartOffset(), y + getOffsetY());
            }

            rotation.shear(-0.17, 0);

            path.append(segment.toShape(Matrix.fromAffineTransform(rotation)), false);
        }

        return path;
    }

    @Override
    public Shape getOutline(float x, float y) {
        GeneralPath path = new GeneralPath();

        for (TextSegment segment : segments) {
            AffineTransform rotation = (AffineTransform) context.getRotation().clone();

            if (context.getFormat().isVertical()) {
                rotation.translate(y + getOffsetY() + segment.getStartOffset(), -(x + getOffsetX()));
            } else {
                rotation.translate(x + getOffsetX() + segment.getStartOffset(), y + getOffsetY());
            }

            path.append(segment.toShape(Matrix.fromAffineTransform(rotation)), false);
        }

        return path;
    }

    private float getTotalWidth() {
        return getTextWidth();
    }

}
