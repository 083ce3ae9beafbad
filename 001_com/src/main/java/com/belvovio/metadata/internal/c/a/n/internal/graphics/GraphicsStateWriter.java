/*
 * Writes PDF content stream operators for graphics state changes and mirrors each change in a
 * GraphicsState. As a result, every setter writes an operator only when the requested value
 * differs from the tracked one. save and restore pair q and Q with a stack of state copies. Matrix
 * concatenation updates the tracked CTM, which transformRect and transformPoint then use to map
 * coordinates. reset must run before any other call, because the state starts null. Opacity has no
 * plain operator, so setColor asks the document for a new ExtGState resource each time an alpha
 * changes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.shared.engine.net.internal.conversion.BitmapHelper;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.shared.engine.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shared.engine.net.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.Color2;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.Matrix2;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfContentStream;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.TokenWriter;
import com.belvovio.metadata.internal.shared.engine.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.shared.engine.net.system.collections.Generic.Stack;

public class GraphicsStateWriter {
    private final PdfDocument document;
    /**
     * Holds the copies pushed by save, so each restore expects a matching earlier save.
     */
    private final Stack<GraphicsState> stateStack = new Stack<>();
    private GraphicsState state;
    /**
     * Set once a translucent color has been written. Nothing here clears it, not even reset.
     */
    private boolean alphaApplied;

    public GraphicsStateWriter(PdfDocument renderContext) {
        document = renderContext;
    }

    public void reset() {
        state = new GraphicsState();
    }

    public void save(PdfContentStream writer) {
        writer.writeOperator("q");
        // A copy is pushed rather than the live state, so the changes that follow do not reach the
        // saved snapshot.
        stateStack.push(state.copy());
    }

    public void restore(PdfContentStream writer) {
        writer.writeOperator("Q");
        // The tracked state goes back to the snapshot, just as the viewer does on Q, so the next
        // setter compares against the restored values.
        state = stateStack.pop();
    }

    public void concatenateMatrix(Matrix2 matrix, PdfContentStream writer) {
        // TokenWriter.segmentCount decides from the offsets how many pieces the translation needs.
        // A null matrix counts as zero and goes straight to writeMatrix.
        int segmentCount = matrix != null ? TokenWriter.segmentCount(matrix.getOffsetX(), matrix.getOffsetY()) : 0;
        if (segmentCount > 1) {
            // A large translation is written as several smaller steps, followed by the remaining linear part
            Matrix2 part = new Matrix2();
            // For example, with offsets (90000, 0) and a segment count of 3, three cm operators
            // each translate by 30000. A last cm then carries the scale, rotation and skew with a
            // zero offset.
            part.translate(matrix.getOffsetX() / segmentCount, matrix.getOffsetY() / segmentCount);
            for (int i = 0; i < segmentCount; ++i) {
                writeMatrix(part, writer);
            }
            part = new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0.0F, 0.0F);
            writeMatrix(part, writer);
        } else {
            writeMatrix(matrix, writer);
        }
    }

    private void writeMatrix(Matrix2 matrix, PdfContentStream writer) {
        writer.writeObjectAndName(matrix, "cm");
        // Every cm goes through here, so the tracked CTM matches what the stream has applied.
        state.getCtm().multiply(matrix, 0);
    }

    public void setColorSpace(ColorSpace2 colorSpace, boolean isStroke, PdfContentStream writer) {
        if (isStroke) {
            // Reference comparison is enough, because ColorSpace2 has only shared instances.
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
        writer.writeTripleLine("/{0} {1}", colorSpace.getName(), isStroke ? "CS" : "cs");
    }

    public void setColor(Color2 color, boolean isStroke, PdfContentStream writer) {
        if (isStroke) {
            // setColor always switches to DeviceRGB, so it skips only when the space is already
            // RGB and the color equals the tracked one.
            if (state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb() && Color2.areEqual(color, state.getStrokeColor())) {
                return;
            }
            state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
            state.setStrokeColor(color);
        } else {
            if (state.getFillColorSpace() == ColorSpace2.getDeviceRgb() && Color2.areEqual(color, state.getFillColor())) {
                return;
            }
            state.setFillColorSpace(ColorSpace2.getDeviceRgb());
            state.setFillColor(color);
        }
        // An alpha below 255 becomes a fraction; for example, 128 gives about 0.502. The new
        // ExtGState carries both current alphas, because gs sets CA and ca together, and the other
        // side must keep its value.
        if (color.getAlpha() < 255) {
            AlphaGraphicsState alphaState = document.getExtGStates().create();
            float alpha = color.getAlpha() / 255.0F;
            if (isStroke) {
                state.setStrokeAlpha(alpha);
            } else {
                state.setFillAlpha(alpha);
            }
            alphaState.setFillAlpha(state.getFillAlpha());
            alphaState.setStrokeAlpha(state.getStrokeAlpha());
            writeAlphaState(alphaState, writer);
            alphaApplied = true;
        } else if (this.isTransparent()) {
            // An opaque color after a transparent one has to reset the alpha
            AlphaGraphicsState alphaState = document.getExtGStates().create();
            // Only the side being set goes back to 1. The other side keeps its alpha and is
            // written again into the new ExtGState.
            float opaque = 1.0F;
            if (isStroke) {
                state.setStrokeAlpha(opaque);
            } else {
                state.setFillAlpha(opaque);
            }
            alphaState.setFillAlpha(state.getFillAlpha());
            alphaState.setStrokeAlpha(state.getStrokeAlpha());
            writeAlphaState(alphaState, writer);
        }

        // Once the skip check has passed, the RGB operator is always written, after any alpha
        // change.
        writer.writeTripleLine("{0} {1}", TokenWriter.formatColor(color), isStroke ? "RG" : "rg");
    }

    public void setFont(PdfFont font, float fontSize, PdfContentStream writer) {
        // A change in either the font or the size writes Tf again with both values.
        if (font != state.getFont() || fontSize != state.getFontSize()) {
            state.setFont(font);
            state.setFontSize(fontSize);
            writer.writeTripleLine("/{0} {1} Tf", font.getResourceName(), TokenWriter.formatFloat(fontSize));
        }
    }

    public void setTextLeading(float leading, PdfContentStream writer) {
        if (leading != state.getTextLeading()) {
            state.setTextLeading(leading);
            writer.writeKeyValueLine("{0} TL", TokenWriter.formatFloat(leading));
        }
    }

    public void setTextRenderingMode(int mode, PdfContentStream writer) {
        if (mode != state.getTextRenderingMode()) {
            state.setTextRenderingMode(mode);
            writer.writeKeyValueLine("{0} Tr", BitmapHelper.toCode(mode));
        }
    }

    public void setCharSpacing(float spacing, PdfContentStream writer) {
        if (spacing != state.getCharSpacing()) {
            state.setCharSpacing(spacing);
            writer.writeKeyValueLine("{0} Tc", TokenWriter.formatFloat(spacing));
        }
    }

    public void setLineWidth(float width, PdfContentStream writer) {
        // These setters compare floats exactly, so any difference, however small, writes a new
        // operator.
        if (width != state.getLineWidth()) {
            state.setLineWidth(width);
            writer.writeKeyValueLine("{0} w", TokenWriter.formatFloat(width));
        }
    }

    public void setLineCap(int lineCap, PdfContentStream writer) {
        if (lineCap != state.getLineCap()) {
            state.setLineCap(lineCap);
            writer.writeKeyValueLine("{0} J", BitmapHelper.toCode(lineCap));
        }
    }

    public void setLineJoin(int lineJoin, PdfContentStream writer) {
        if (lineJoin != state.getLineJoin()) {
            state.setLineJoin(lineJoin);
            writer.writeKeyValueLine("{0} j", BitmapHelper.toCode(lineJoin));
        }
    }

    public void setMiterLimit(float miterLimit, PdfContentStream writer) {
        if (miterLimit != state.getMiterLimit()) {
            state.setMiterLimit(miterLimit);
            writer.writeKeyValueLine("{0} M", TokenWriter.formatFloat(miterLimit));
        }
    }

    public FloatRectangle transformRect(FloatRectangle rect) {
        // Only two opposite corners are mapped, and the result is the box around those two points.
        // For example, a CTM that scales y by -1 maps top 10 and bottom 30 to -10 and -30, giving
        // y -30 and height 20.
        PointF2[] corners = (PointF2[]) ((PointF2[]) SystemArray.unwrap(SystemArray.createArray(Arithmetic.typeOf(PointF2.class), 2)));
        corners[0] = new PointF2(rect.getLeft(), rect.getTop());
        corners[1] = new PointF2(rect.getRight(), rect.getBottom());
        state.getCtm().transformPoints(corners);
        return new FloatRectangle(MathUtils.min(corners[0].getX(), corners[1].getX()), MathUtils.min(corners[0].getY(), corners[1].getY()), MathUtils.abs(corners[0].getX() - corners[1].getX()), MathUtils.abs(corners[0].getY() - corners[1].getY()));
    }

    public PointF2 transformPoint(PointF2 point) {
        // Uses the same single-array form as transformRect, reading the point back after
        // transformPoints works on the array.
        PointF2[] points = (PointF2[]) ((PointF2[]) SystemArray.unwrap(SystemArray.createArray(Arithmetic.typeOf(PointF2.class), 1)));
        point.copyTo(points[0]);
        state.getCtm().transformPoints(points);
        return points[0];
    }

    public GraphicsState getState() {
        return state;
    }

    public boolean isAlphaApplied() {
        return alphaApplied;
    }

    public boolean isTransparent() {
        // setColor uses this to decide whether an opaque color needs an ExtGState that resets the
        // alpha.
        return state.getStrokeAlpha() < 1.0F || state.getFillAlpha() < 1.0F;
    }

    private static void writeAlphaState(AlphaGraphicsState alphaState, PdfContentStream writer) {
        // gs refers to the ExtGState by its resource name in the page resources.
        writer.writeKeyValueLine("/{0} gs", alphaState.getResourceName());
    }
}
