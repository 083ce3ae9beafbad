/*
 * Writes graphics-state operators to a ContentStream and mirrors the resulting PDF state in a
 * GraphicsState, so a setter whose value already matches the mirror writes nothing. save and
 * restore pair q/Q with a stack of state copies, and the mirrored CTM lets callers map points and
 * rectangles through the current transformation. reset must run before any other call, because the
 * current state starts out null. Alpha below 1 is expressed through ExtGState resources created
 * from the document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.PdfFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;

public class ContentStreamWriter {

    private final PdfDocument context;
    /**
     * save pushes and restore pops, so the two must be called in balanced pairs.
     */
    private final GenericList2<GraphicsState> stateStack = new GenericList2<>();
    private GraphicsState currentState;
    /**
     * Set once any color with alpha below 255 is written; nothing here clears it, not even reset.
     */
    private boolean transparencyUsed;

    public ContentStreamWriter(PdfDocument context) {
        this.context = context;
    }

    /// <summary>
    /// Resets the graphics state.
    /// </summary>
    public void reset() {
        // Only the current state is replaced; any entries still on the save stack remain.
        currentState = new GraphicsState();
    }

    /// <summary>
    /// Saves the graphics state.
    /// </summary>
    /// <param name="writer">The output writer.</param>
    public void save(ContentStream writer) {
        writer.writeEscaped("q");
        // A deep copy is pushed, so later changes, including in-place CTM multiplication, cannot
        // alter the saved state.
        stateStack.push(currentState.copy());
    }

    /// <summary>
    /// Restores the graphics state.
    /// </summary>
    /// <param name="writer">The output writer.</param>
    public void restore(ContentStream writer) {
        writer.writeEscaped("Q");
        // The mirror becomes the saved copy, so later setters compare against the values Q
        // actually restores.
        currentState = stateStack.pop();
    }

    /// <summary>
    /// Concat and push the matrix to the current transform matrix.
    /// A large translation is written as several smaller steps.
    /// </summary>
    /// <param name="value">The matrix to concat to the current tranform matrix.</param>
    /// <param name="writer">The output writer.</param>
    public void concatMatrix(Matrix2 value, ContentStream writer) {
        int mmm = value != null ? ContentStreamFormat.getTranslationSteps(value.getOffsetX(), value.getOffsetY()) : 0;
        // Example: with 3 steps and offset (300, 600), three cm operators each translate by (100,
        // 200), then one more applies the linear part with zero offset; in PDF's concatenation
        // order the product equals the original matrix.
        if (mmm > 1) {
            Matrix2 m = new Matrix2();
            m.translate(value.getOffsetX() / mmm, value.getOffsetY() / mmm);
            for (int ii = 0; ii < mmm; ii++) {
                writeMatrix(m, writer);
            }
            writeMatrix(new Matrix2(value.getM11(), value.getM12(), value.getM21(), value.getM22(), 0, 0), writer);
        } else {
            writeMatrix(value, writer);
        }
    }

    /**
     * Every cm passes through here, so the tracked CTM is multiplied by exactly what was written
     * and the transform helpers stay in step with the stream.
     */
    private void writeMatrix(Matrix2 value, ContentStream writer) {
        writer.writeColorOperator(value, "cm");
        currentState.getCtm().multiply(value, 0);
    }

    /**
     * Identity comparison works because ColorSpace2 only hands out its fixed shared instances; an
     * unchanged space writes nothing.
     */
    public void setColorSpace(ColorSpace2 value, boolean stroke, ContentStream writer) {
        if (stroke) {
            if (value == currentState.getStrokeColorSpace()) {
                return;
            }
            currentState.setStrokeColorSpace(value);
        } else {
            if (value == currentState.getFillColorSpace()) {
                return;
            }
            currentState.setFillColorSpace(value);
        }

        writer.writeEscapedTriple("/{0} {1}", value.getName(), stroke ? "CS" : "cs");
    }

    /**
     * Always writes an RGB color with RG or rg, which in PDF also switches the color space to
     * DeviceRGB. That is why the mirror records DeviceRGB without a CS or cs operator.
     */
    public void setColor(DrColor value, boolean stroke, ContentStream writer) {
        if (stroke) {
            if (currentState.getStrokeColorSpace() == ColorSpace2.deviceRgb() && DrColor.op_Equality(value, currentState.getStrokeColor())) {
                return;
            }
            currentState.setStrokeColorSpace(ColorSpace2.deviceRgb());
            currentState.setStrokeColor(value);
        } else {
            if (currentState.getFillColorSpace() == ColorSpace2.deviceRgb() && DrColor.op_Equality(value, currentState.getFillColor())) {
                return;
            }
            currentState.setFillColorSpace(ColorSpace2.deviceRgb());
            currentState.setFillColor(value);
        }

        // Alpha is scaled to 0..1, e.g. A 128 gives about 0.502; the new ExtGState carries both
        // current alphas so the other side's value is kept.
        if (value.getA() < 255) {
            ExtGraphicsState gs = context.getExtGStates().create();
            float alphaValue = value.getA() / 255f;
            if (stroke) {
                currentState.setStrokeAlphaValue(alphaValue);
            } else {
                currentState.setFillAlphaValue(alphaValue);
            }

            gs.setFillAlpha(currentState.getFillAlphaValue());
            gs.setStrokeAlpha(currentState.getStrokeAlphaValue());
            applyExtGState(gs, writer);

            transparencyUsed = true;
        } else if (isTransparent()) {
            ExtGraphicsState gs = context.getExtGStates().create();
            if (stroke) {
                currentState.setStrokeAlphaValue(1f);
            } else {
                currentState.setFillAlphaValue(1f);
            }

            gs.setFillAlpha(currentState.getFillAlphaValue());
            gs.setStrokeAlpha(currentState.getStrokeAlphaValue());
            applyExtGState(gs, writer);
        }

        writer.writeEscapedTriple("{0} {1}", ContentStreamFormat.formatColor(value), stroke ? "RG" : "rg");
    }

    /**
     * Like the other simple setters, this skips only an exactly equal float.
     */
    public void setLeading(float value, ContentStream writer) {
        if (value == currentState.getLeading()) {
            return;
        }

        currentState.setLeading(value);
        writer.writeEscapedPair("{0} TL", ContentStreamFormat.formatFloat(value));
    }

    public void setFont(PdfFont font, float fontSize, ContentStream writer) {
        // The font is compared by reference, and nothing is written only when both font and size
        // match.
        if (font == currentState.getFont() && fontSize == currentState.getFontSize()) {
            return;
        }

        currentState.setFont(font);
        currentState.setFontSize(fontSize);
        writer.writeEscapedTriple("/{0} {1} Tf", font.getResourceName(), ContentStreamFormat.formatFloat(fontSize));
    }

    public void setRenderingMode(int value, ContentStream writer) {
        if (value == currentState.getRenderingMode()) {
            return;
        }

        currentState.setRenderingMode(value);
        writer.writeEscapedPair("{0} Tr", ValueFormatter.formatInt32Default(value));
    }

    public void setCharSpacing(float value, ContentStream writer) {
        if (value == currentState.getCharSpacing()) {
            return;
        }

        currentState.setCharSpacing(value);
        writer.writeEscapedPair("{0} Tc", ContentStreamFormat.formatFloat(value));
    }

    public void setLineWidth(float value, ContentStream writer) {
        if (value == currentState.getLineWidth()) {
            return;
        }

        currentState.setLineWidth(value);
        writer.writeEscapedPair("{0} w", ContentStreamFormat.formatFloat(value));
    }

    public void setLineCap(int value, ContentStream writer) {
        if (value == currentState.getLineCap()) {
            return;
        }

        currentState.setLineCap(value);
        writer.writeEscapedPair("{0} J", ValueFormatter.formatInt32Default(value));
    }

    public void setLineJoin(int value, ContentStream writer) {
        if (value == currentState.getLineJoin()) {
            return;
        }

        currentState.setLineJoin(value);
        writer.writeEscapedPair("{0} j", ValueFormatter.formatInt32Default(value));
    }

    public void setMiterLimit(float value, ContentStream writer) {
        if (value == currentState.getMiterLimit()) {
            return;
        }

        currentState.setMiterLimit(value);
        writer.writeEscapedPair("{0} M", ContentStreamFormat.formatFloat(value));
    }

    private static void applyExtGState(ExtGraphicsState state, ContentStream writer) {
        writer.writeEscapedPair("/{0} gs", state.getResourceName());
    }

    /// <summary>
    /// Transforms a rectangle through the current transformation matrix.
    /// </summary>
    /// <param name="value">The rectangle to transform.</param>
    public RectangleF2 transformRectangle(RectangleF2 value) {
        // Only the top-left and bottom-right corners are mapped, and the result spans them.
        // Example: a CTM flipping y maps left 0, top 10, right 20, bottom 30 to (0, -10) and (20,
        // -30), giving x 0, y -30, width 20, height 20.
        PointF2[] pp = (PointF2[]) Array2.unbox(Array2.createInstance(TypeHelper.fromClass(PointF2.class), 2));
        pp[0] = new PointF2(value.getLeft(), value.getTop());
        pp[1] = new PointF2(value.getRight(), value.getBottom());

        currentState.getCtm().transformPoints(pp);

        return new RectangleF2(
                MathHelper.min(pp[0].getX(), pp[1].getX()),
                MathHelper.min(pp[0].getY(), pp[1].getY()),
                MathHelper.abs(pp[0].getX() - pp[1].getX()),
                MathHelper.abs(pp[0].getY() - pp[1].getY()));
    }

    /// <summary>
    /// Transforms a point through the current transformation matrix.
    /// </summary>
    /// <param name="value">The point to transform.</param>
    public PointF2 transformPoint(PointF2 value) {
        PointF2[] pp = (PointF2[]) Array2.unbox(Array2.createInstance(TypeHelper.fromClass(PointF2.class), 1));
        // transformPoints works on this copy, not on the caller's point.
        value.cloneTo(pp[0]);

        currentState.getCtm().transformPoints(pp);
        return pp[0];
    }

    /**
     * Returns the live mirror; changing it alters what later setters compare against without
     * writing any operator.
     */
    public GraphicsState getState() {
        return currentState;
    }

    public boolean isTransparencyUsed() {
        return transparencyUsed;
    }

    /**
     * setColor uses this to return a side to full opacity with a fresh ExtGState.
     */
    public boolean isTransparent() {
        return currentState.getStrokeAlphaValue() < 1.0f || currentState.getFillAlphaValue() < 1.0f;
    }
}
