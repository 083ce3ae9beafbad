/*
 * Writes PDF content-stream state operators and mirrors each one in a GraphicsState. A setter
 * therefore writes only when its value differs from what is already in effect. resetState must run
 * first because state starts out null. saveState and restoreState pair q/Q with pushing and
 * popping snapshots, so the mirror follows the viewer's own state stack. Every cm is multiplied
 * into the tracked CTM, which transformBox and transformPoint use to map coordinates.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.c.a.s.internal.pdf.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.c.a.s.internal.pdf.PdfFormatter;
import com.belvovio.metadata.internal.c.a.s.internal.numbers.PdfValues;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Paint2;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class PdfContentWriter {

    private final PdfDocument document;

    /**
     * Null until resetState is called. Every setter dereferences it.
     */
    private GraphicsState state;
    private final NodeStack<GraphicsState> stateStack = new NodeStack<>();
    private boolean pendingAlpha;

    public PdfContentWriter(PdfDocument document) {
        this.document = document;
    }

    public final void resetState() {
        state = new GraphicsState();
    }

    /**
     * A copy is pushed because the live state keeps changing, for example through in-place CTM
     * multiplication. Each q must be matched by a later restoreState.
     */
    public final void saveState(final AxisElement writer) {
        writer.writeToken("q");
        stateStack.push(state.copy());
    }

    public final void restoreState(final AxisElement writer) {
        writer.writeToken("Q");
        // Returning to the snapshot taken at the matching q discards any changes made since, just
        // as Q does in the viewer.
        state = stateStack.pop();
    }

    public final void setMatrix(Paint2 matrix, final AxisElement writer) {
        // The split count comes from the offsets alone. A count of 0 or 1 writes the matrix in one
        // cm.
        int tileCount = matrix != null ? PdfFormatter.getSplitCount(matrix.getOffsetX(), matrix.getOffsetY()) : 0;
        if (tileCount > 1) {
            // Large translations are written as several smaller steps
            Paint2 div = new Paint2();
            // Each step moves by offset/tileCount, and writing it tileCount times adds up to the
            // full offset. An offset of 100000 with a count of 4 gives four cm operators of 25000
            // each.
            div.translate(matrix.getOffsetX() / tileCount, matrix.getOffsetY() / tileCount);

            for (int i = 0; i < tileCount; i++) {
                writeMatrix(div, writer);
            }

            // The linear part is written last with a zero offset. Each later cm acts on points
            // before the earlier ones, so points are scaled or rotated first and then translated,
            // as the original matrix does.
            Paint2 rem = new Paint2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0, 0);
            writeMatrix(rem, writer);
        } else {
            writeMatrix(matrix, writer);
        }
    }

    private void writeMatrix(Paint2 matrix, final AxisElement writer) {
        // Writing and multiplying together keeps the tracked CTM equal to what the content stream
        // has built.
        writer.writeMatrix(matrix, "cm");
        state.getCtm().multiply(matrix, 0);
    }

    /**
     * Colour spaces are compared by reference, so a skip happens only for the same instance, such
     * as the shared device spaces.
     */
    public final void setColorSpace(ColorSpace2 colorSpace, boolean stroke, final AxisElement writer) {
        if (stroke) {
            if (colorSpace == state.getStrokeColorSpace()) {
                return;
            }
            state.setStrokeColorSpace(colorSpace);
        } else {
            if (colorSpace == state.getFillColorSpace()) {
                return;
            }
            state.setFillColorSpace(colorSpace);
        }

        writer.writeFormatted("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
    }

    public final void setColor(ColorFactory color, boolean stroke, final AxisElement writer) {
        if (stroke) {
            // RG and rg themselves set DeviceRGB in PDF, so the space is recorded as RGB without
            // writing a separate CS or cs.
            if (state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb() && ColorFactory.areEqual(color, state.getStrokeColor())) {
                return;
            }
            state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
            state.setStrokeColor(color);
        } else {
            if (state.getFillColorSpace() == ColorSpace2.getDeviceRgb() && ColorFactory.areEqual(color, state.getFillColor())) {
                return;
            }
            state.setFillColorSpace(ColorSpace2.getDeviceRgb());
            state.setFillColor(color);
        }

        // An alpha below 255 becomes a fraction, so 128 becomes about 0.502. The ExtGState is
        // fetched by the current fill and stroke alpha pair, so equal pairs reuse one resource.
        if (color.getAlpha() < 0xff) {
            float alpha = color.getAlpha() / 255f;
            if (stroke) {
                state.setFillAlpha(alpha);
            } else {
                state.setStrokeAlpha(alpha);
            }

            writeExtGState(document.getExtGStates().getOrCreate(state.getFillAlpha(), state.getStrokeAlpha()), writer);
            pendingAlpha = true;
        } else if (isTransparent()) {
            if (stroke) {
                state.setFillAlpha(1f);
            } else {
                state.setStrokeAlpha(1f);
            }

            writeExtGState(document.getExtGStates().getOrCreate(state.getFillAlpha(), state.getStrokeAlpha()), writer);
        }

        // The colour operator comes after any gs operator, so the alpha is already in effect when
        // the colour is set.
        writer.writeFormatted("{0} {1}", PdfFormatter.formatRgb(color), stroke ? "RG" : "rg");
    }

    public final void setLeading(float leading, final AxisElement writer) {
        if (leading == state.getLeading()) {
            return;
        }

        state.setLeading(leading);
        writer.writeFormattedValue("{0} TL", PdfFormatter.formatNumber(leading));
    }

    public final void setFont(PdfFont font, float size, final AxisElement writer) {
        // Both the font, compared by reference, and the size must match to skip writing. A change
        // in either one rewrites the whole Tf.
        if (font == state.getFont() && size == state.getFontSize()) {
            return;
        }

        state.setFont(font);
        state.setFontSize(size);
        writer.writeFormatted("/{0} {1} Tf", font.getName(), PdfFormatter.formatNumber(size));
    }

    public final void setTextRenderMode(int renderMode, final AxisElement writer) {
        if (renderMode == state.getTextRenderMode()) {
            return;
        }

        state.setTextRenderMode(renderMode);
        writer.writeFormattedValue("{0} Tr", PdfValues.formatInt(renderMode));
    }

    public final void setCharSpacing(float charSpacing, final AxisElement writer) {
        if (charSpacing == state.getCharSpacing()) {
            return;
        }

        state.setCharSpacing(charSpacing);
        writer.writeFormattedValue("{0} Tc", PdfFormatter.formatNumber(charSpacing));
    }

    public final void setLineWidth(float lineWidth, final AxisElement writer) {
        if (lineWidth == state.getLineWidth()) {
            return;
        }

        state.setLineWidth(lineWidth);
        writer.writeFormattedValue("{0} w", PdfFormatter.formatNumber(lineWidth));
    }

    public final void setLineCap(int lineCap, final AxisElement writer) {
        if (lineCap == state.getLineCap()) {
            return;
        }

        state.setLineCap(lineCap);
        writer.writeFormattedValue("{0} J", PdfValues.formatInt(lineCap));
    }

    public final void setLineJoin(int lineJoin, final AxisElement writer) {
        if (lineJoin == state.getLineJoin()) {
            return;
        }

        state.setLineJoin(lineJoin);
        writer.writeFormattedValue("{0} j", PdfValues.formatInt(lineJoin));
    }

    public final void setMiterLimit(float miterLimit, final AxisElement writer) {
        if (miterLimit == state.getMiterLimit()) {
            return;
        }

        state.setMiterLimit(miterLimit);
        writer.writeFormattedValue("{0} M", PdfFormatter.formatNumber(miterLimit));
    }

    private static void writeExtGState(TransparencyState shading, final AxisElement writer) {
        writer.writeFormattedValue("/{0} gs", shading.getName());
    }

    public final RectF transformBox(RectF box) {
        // Only two opposite corners are mapped, and the result is the rectangle they span as x, y,
        // width and height. For a box from (0,0) to (10,20) under scale(2,-1), the result is
        // (0,-20,20,20).
        PointF[] points = new PointF[]{
                new PointF(box.getLeft(), box.getTop()),
                new PointF(box.getRight(), box.getBottom())
        };
        state.getCtm().transformPoints(points);

        return new RectF(
                MathHelper.min(points[0].getX(), points[1].getX()),
                MathHelper.min(points[0].getY(), points[1].getY()),
                MathHelper.abs(points[0].getX() - points[1].getX()),
                MathHelper.abs(points[0].getY() - points[1].getY()));
    }

    public final PointF transformPoint(PointF basePoint) {
        // The point is copied into a fresh array so that the caller's basePoint is not changed by
        // the transform.
        PointF[] points = (PointF[]) SystemArray.unbox(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), 1));
        basePoint.copyTo(points[0]);
        state.getCtm().transformPoints(points);
        return points[0];
    }

    public final GraphicsState getState() {
        return state;
    }

    public final boolean isTransparent() {
        // True when either the fill alpha or the stroke alpha is below 1. setColor uses this to
        // decide whether an opaque colour needs a reset gs.
        return state.getFillAlpha() < 1 || state.getStrokeAlpha() < 1;
    }
}
