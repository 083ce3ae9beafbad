/*
 * Keeps a model of the graphics state beside the content stream it writes, so each setter emits
 * its operator only when the requested value differs from the tracked one and otherwise returns
 * without writing. Every setter and transform reads the current GraphicsState, which stays null
 * until resetState runs, so resetState must come first. save and restore pair the q and Q
 * operators with a push of a state copy and a pop, keeping the model in step with the stream.
 * Calls must nest, because restore takes whatever save pushed last. The tracked matrix also lets
 * callers map bounds and points through the transform built so far.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;

class ContentWriter {
    /**
     * Supplies the resource registry from which setColor creates graphics-state resources carrying
     * alpha.
     */
    private final DocumentContext context;
    private GraphicsState state;
    /**
     * Holds the GraphicsState copies pushed by save; restore pops them in reverse order.
     */
    private final ElementStack stateStack = new ElementStack();

    ContentWriter(DocumentContext context) {
        this.context = context;
    }

    void resetState() {
        state = new GraphicsState();
    }

    void save(CompressedStream baseWriter) {
        baseWriter.writeOperator("q");
        // A copy is pushed rather than state itself, because the setters and writeMatrix keep
        // changing the current object after q.
        stateStack.push(state.copy());
    }

    void restore(CompressedStream baseWriter) {
        baseWriter.writeOperator("Q");
        // The popped copy replaces the current state outright, so every value changed since the
        // matching save reverts, as Q does in the stream.
        state = (GraphicsState) stateStack.pop();
    }

    void concatMatrix(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 matrix, CompressedStream baseWriter) {
        if (matrix == null) {
            return;
        }

        // When BaseWriter.splitFactor returns more than one part, the matrix goes out as several
        // cm operators instead of one.
        int total = BaseWriter.splitFactor(matrix.getWidth(), matrix.getHeight());
        if (total > 1) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 matrix2 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2();
            // Example: total 2 on a 1000 by 600 matrix writes two cm operators sized 500 by 300,
            // then one carrying the original A, B, C and D with zero translation.
            matrix2.setSize(matrix.getWidth() / total, matrix.getHeight() / total);

            for (int i = 0; i < total; i++) {
                writeMatrix(matrix2, baseWriter);
            }

            writeMatrix(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2(
                    matrix.getA(),
                    matrix.getB(),
                    matrix.getC(),
                    matrix.getD(),
                    0f,
                    0f), baseWriter);
        } else {
            writeMatrix(matrix, baseWriter);
        }
    }

    private void writeMatrix(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 matrix, CompressedStream writer) {
        writer.writeOperation(matrix, "cm");
        // Each written cm is also multiplied into the tracked matrix, so transformBounds and
        // transformPoint use the same transform the stream builds up.
        state.getMatrix().multiply(matrix, 0);
    }

    void setColorSpace(ColorModel2 colorModel, boolean stroke, CompressedStream writer) {
        if (stroke) {
            // Colour spaces are compared by reference, so an equal but distinct ColorModel2 still
            // writes CS or cs.
            if (colorModel == state.getStrokeColorSpace()) {
                return;
            }
            state.setStrokeColorSpace(colorModel);
        } else {
            if (colorModel == state.getFillColorSpace()) {
                return;
            }
            state.setFillColorSpace(colorModel);
        }

        writer.writeFormat("/{0} {1}", colorModel.getName(), stroke ? "CS" : "cs");
    }

    void setColor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 color, boolean stroke, CompressedStream writer) {
        if (stroke) {
            // A repeat is skipped only when the space is already the empty model that setColor
            // records and the colour matches, so after setColorSpace, for example to the pattern
            // space, the colour is written again.
            if (state.getStrokeColorSpace() == ColorModel2.empty() && com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2.isEqualTo(color, state.getStrokeColor())) {
                return;
            }
            state.setStrokeColorSpace(ColorModel2.empty());
            state.setStrokeColor(color);
        } else {
            if (state.getFillColorSpace() == ColorModel2.empty() && com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2.isEqualTo(color, state.getFillColor())) {
                return;
            }
            state.setFillColorSpace(ColorModel2.empty());
            state.setFillColor(color);
        }

        // A translucent colour needs an ExtGState: the alpha byte becomes a fraction, e.g. 128
        // gives 128/255, about 0.502, stored for the chosen channel only.
        if (color.getAlpha() < 255) {
            GraphicsStateResource res = context.getResources().createGraphicsState();
            float alpha = (float) color.getAlpha() / 255;

            if (stroke) {
                state.setStrokeAlpha(alpha);
            } else {
                state.setFillAlpha(alpha);
            }

            // Both alphas go into the resource so the other channel keeps its current opacity when
            // gs is applied.
            res.setFillAlpha(state.getFillAlpha());
            res.setStrokeAlpha(state.getStrokeAlpha());

            applyExtGState(res, writer);
        } else if (this.hasTransparency()) {
            GraphicsStateResource res = context.getResources().createGraphicsState();

            if (stroke) {
                state.setStrokeAlpha(1f);
            } else {
                state.setFillAlpha(1f);
            }

            res.setFillAlpha(state.getFillAlpha());
            res.setStrokeAlpha(state.getStrokeAlpha());

            applyExtGState(res, writer);
        }

        // Any gs is written before RG or rg, so the colour operator always follows the opacity
        // change.
        writer.writeFormat("{0} {1}", BaseWriter.formatColor(color), stroke ? "RG" : "rg");
    }

    void setTextLeading(float value, CompressedStream writer) {
        // Exact float comparison against a tracked value that starts at 0, so an initial leading
        // of 0 writes nothing.
        if (value == state.getTextLeading()) {
            return;
        }

        state.setTextLeading(value);
        writer.writeFormat("{0} TL", BaseWriter.formatNumber(value));
    }

    void setFont(PdfFont font, float size, CompressedStream writer) {
        // The font is compared by reference and the size exactly; a change in either rewrites both
        // in one Tf.
        if ((font == state.getFont()) && (size == state.getFontSize())) {
            return;
        }

        state.setFont(font);
        state.setFontSize(size);
        writer.writeFormat("/{0} {1} Tf", font.getResourceName(), BaseWriter.formatNumber(size));
    }

    void setTextRenderingMode(int value, CompressedStream writer) {
        if (value == state.getTextRenderingMode()) {
            return;
        }

        state.setTextRenderingMode(value);
        // Integer operands go through CultureFormatter.formatIntegerCurrent, float operands
        // through BaseWriter.formatNumber.
        writer.writeFormat("{0} Tr", CultureFormatter.formatIntegerCurrent(value));
    }

    void setCharacterSpacing(float value, CompressedStream writer) {
        if (value == state.getCharacterSpacing()) {
            return;
        }

        state.setCharacterSpacing(value);
        writer.writeFormat("{0} Tc", BaseWriter.formatNumber(value));
    }

    void setLineWidth(float value, CompressedStream writer) {
        if (value == state.getLineWidth()) {
            return;
        }

        state.setLineWidth(value);
        writer.writeFormat("{0} w", BaseWriter.formatNumber(value));
    }

    void setLineCap(int value, CompressedStream writer) {
        if (value == state.getLineCap()) {
            return;
        }

        state.setLineCap(value);
        writer.writeFormat("{0} J", CultureFormatter.formatIntegerCurrent(value));
    }

    void setLineJoin(int value, CompressedStream writer) {
        if (value == state.getLineJoin()) {
            return;
        }

        state.setLineJoin(value);
        writer.writeFormat("{0} j", CultureFormatter.formatIntegerCurrent(value));
    }

    void setMiterLimit(float value, CompressedStream writer) {
        if (value == state.getMiterLimit()) {
            return;
        }

        state.setMiterLimit(value);
        writer.writeFormat("{0} M", BaseWriter.formatNumber(value));
    }

    private static void applyExtGState(GraphicsStateResource res, CompressedStream writer) {
        writer.writeFormat("/{0} gs", res.getResourceName());
    }

    RectangleF2 transformBounds(RectangleF2 bounds) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint[] array = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint[2];
        // Only the left-top and right-bottom corners are mapped through the current matrix.
        array[0] = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint(bounds.getLeft(), bounds.getTop());
        array[1] = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint(bounds.getRight(), bounds.getBottom());

        state.getMatrix().transform(array);

        // Min and absolute difference keep the size positive when the matrix flips an axis: with y
        // mapped to 800 - y, top 100 and bottom 300 become 700 and 500, giving y 500 and height
        // 200.
        return new RectangleF2(
                MathUtils.min(array[0].getX(), array[1].getX()),
                MathUtils.min(array[0].getY(), array[1].getY()),
                MathUtils.abs(array[0].getX() - array[1].getX()),
                MathUtils.abs(array[0].getY() - array[1].getY()));
    }

    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint transformPoint(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint point) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint[] array = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint[1];
        // The transform runs in place on point.copy(), not on the caller's point.
        array[0] = point.copy();

        state.getMatrix().transform(array);
        return array[0];
    }

    GraphicsState getState() {
        return state;
    }

    boolean hasTransparency() {
        // True while either tracked alpha set by setColor is below 1; setColor uses it to decide
        // whether an opaque colour needs a resetting gs.
        return state.getStrokeAlpha() < 1f || state.getFillAlpha() < 1f;
    }
}
