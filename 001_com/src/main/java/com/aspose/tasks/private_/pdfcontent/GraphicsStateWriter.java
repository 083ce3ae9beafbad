/*
 * Tracks the current PDF graphics state while content operators are written, and emits an operator
 * only when the requested value differs from the tracked one. reset must run before any other
 * method, because the state is null until then. saveState and restoreState write q and Q and push
 * or pop a copy of the state, so they must be called in pairs. transform writes cm operators and
 * multiplies them into the tracked matrix, which transformRect and transformPoint then use to map
 * coordinates. setColor also writes a new ExtGState resource through the context's namer whenever
 * opacity changes.
 */
package com.aspose.tasks.private_.pdfcontent;

import com.aspose.tasks.private_.collections.StateStack;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.fonts.Font;
import com.aspose.tasks.private_.formatting.PdfIntFormat;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.geometry.PointF2;
import com.aspose.tasks.private_.graphics.Color;
import com.aspose.tasks.private_.graphics.Matrix;
import com.aspose.tasks.private_.pdfobjects.ContentWriter;
import com.aspose.tasks.private_.pdfobjects.PdfContext;
import com.aspose.tasks.private_.pdfobjects.PdfFormat;
import com.aspose.tasks.private_.runtime.Operators;

public class GraphicsStateWriter {
    private final PdfContext resources;
    /**
     * Holds the copies pushed by saveState, so each restoreState must follow a matching saveState.
     */
    private final StateStack<CategoryFunction> stateStack = new StateStack<>();
    private CategoryFunction state;
    private boolean alphaDirty;

    public GraphicsStateWriter(PdfContext resources) {
        this.resources = resources;
    }

    public void reset() {
        // Starting from a fresh state means the next call to each setter always writes its
        // operator.
        this.state = new CategoryFunction();
    }

    public void saveState(ContentWriter writer) {
        writer.writeToken("q");
        // The state is cloned so that later changes to the current state leave the saved copy
        // untouched.
        this.stateStack.push(this.state.cloneState());
    }

    public void restoreState(ContentWriter writer) {
        writer.writeToken("Q");
        // Replacing the tracked state with the saved copy mirrors what Q does in the PDF viewer,
        // so later comparisons stay accurate.
        this.state = this.stateStack.pop();
    }

    // A large offset is split into several equal translations followed by the linear part.
    public void transform(Matrix matrix, ContentWriter writer) {
        int steps = matrix != null ? PdfFormat.getSplitCount(matrix.getOffsetX(), matrix.getOffsetY()) : 0;
        if (steps > 1) {
            Matrix step = new Matrix();
            // For example, with 3 steps and an offset of (90000, 0), three cm operators each
            // translate by 30000.
            step.translate(matrix.getOffsetX() / (float) steps, matrix.getOffsetY() / (float) steps);

            for (int i = 0; i < steps; ++i) {
                this.writeMatrix(step, writer);
            }

            // Writing the linear part after the translations gives the same result as the original
            // matrix, because each later cm acts on coordinates before the earlier ones do.
            this.writeMatrix(new Matrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0.0F, 0.0F), writer);
        } else {
            this.writeMatrix(matrix, writer);
        }

    }

    private void writeMatrix(Matrix matrix, ContentWriter writer) {
        writer.writeMatrix(matrix, "cm");
        // Keeps the tracked matrix in step with the viewer's current transformation matrix, which
        // transformRect and transformPoint rely on.
        this.state.getMatrix().multiply(matrix, 0);
    }

    public void setColorSpace(ColorSpace colorSpace, boolean stroke, ContentWriter writer) {
        if (stroke) {
            // Color spaces are compared by reference; setting the same space again writes nothing.
            if (colorSpace == this.state.getStrokeColorSpace()) {
                return;
            }

            this.state.setStrokeColorSpace(colorSpace);
        } else {
            if (colorSpace == this.state.getFillColorSpace()) {
                return;
            }

            this.state.setFillColorSpace(colorSpace);
        }

        // Writes, for example, "/Name CS" for stroke or "/Name cs" for fill.
        writer.writeFormat("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
    }

    public void setColor(Color color, boolean stroke, ContentWriter writer) {
        if (stroke) {
            // The color is skipped only if the space is already DeviceRGB and the color is equal.
            // RG and rg also select DeviceRGB, so the tracked space is updated to match.
            if (this.state.getStrokeColorSpace() == ColorSpace.getDeviceRgb()
                    && Color.areEqual(color, this.state.getStrokeColor())) {
                return;
            }

            this.state.setStrokeColorSpace(ColorSpace.getDeviceRgb());
            this.state.setStrokeColor(color);
        } else {
            if (this.state.getFillColorSpace() == ColorSpace.getDeviceRgb()
                    && Color.areEqual(color, this.state.getFillColor())) {
                return;
            }

            this.state.setFillColorSpace(ColorSpace.getDeviceRgb());
            this.state.setFillColor(color);
        }

        // A translucent color writes a new gs every time. For example, alpha 128 gives 128/255,
        // about 0.502. Both channels are copied into the resource so that the gs leaves the other
        // channel's opacity as it was.
        if (color.getAlpha() < 255) {
            AlphaGraphicsState extGState = this.resources.getNamer().newExtGState();
            float alpha = (float) color.getAlpha() / 255.0F;
            if (stroke) {
                this.state.setStrokeAlpha(alpha);
            } else {
                this.state.setFillAlpha(alpha);
            }

            extGState.setFillAlpha(this.state.getFillAlpha());
            extGState.setStrokeAlpha(this.state.getStrokeAlpha());
            writeExtGState(extGState, writer);
            this.alphaDirty = true;
        } else if (this.hasTransparency()) {
            AlphaGraphicsState extGState = this.resources.getNamer().newExtGState();
            float alpha = 1.0F;
            if (stroke) {
                this.state.setStrokeAlpha(alpha);
            } else {
                this.state.setFillAlpha(alpha);
            }

            extGState.setFillAlpha(this.state.getFillAlpha());
            extGState.setStrokeAlpha(this.state.getStrokeAlpha());
            writeExtGState(extGState, writer);
        }

        // The color operator is written after any gs, so opacity and color change together.
        writer.writeFormat("{0} {1}", PdfFormat.formatColor(color), stroke ? "RG" : "rg");
    }

    public void setLeading(float leading, ContentWriter writer) {
        if (leading != this.state.getLeading()) {
            this.state.setLeading(leading);
            writer.writeFormat("{0} TL", PdfFormat.formatFloat(leading));
        }
    }

    public void setFont(Font font, float size, ContentWriter writer) {
        // The font is compared by reference and the size by exact float equality; a change in
        // either one writes Tf again.
        if (font != this.state.getFont() || size != this.state.getFontSize()) {
            this.state.setFont(font);
            this.state.setFontSize(size);
            writer.writeFormat("/{0} {1} Tf", font.getResourceName(), PdfFormat.formatFloat(size));
        }
    }

    public void setTextRenderMode(int mode, ContentWriter writer) {
        if (mode != this.state.getTextRenderMode()) {
            this.state.setTextRenderMode(mode);
            writer.writeFormat("{0} Tr", PdfIntFormat.formatInt(mode));
        }
    }

    public void setCharSpacing(float spacing, ContentWriter writer) {
        if (spacing != this.state.getCharSpacing()) {
            this.state.setCharSpacing(spacing);
            writer.writeFormat("{0} Tc", PdfFormat.formatFloat(spacing));
        }
    }

    public void setLineWidth(float width, ContentWriter writer) {
        if (width != this.state.getLineWidth()) {
            this.state.setLineWidth(width);
            writer.writeFormat("{0} w", PdfFormat.formatFloat(width));
        }
    }

    public void setLineCap(int lineCap, ContentWriter writer) {
        if (lineCap != this.state.getLineCap()) {
            this.state.setLineCap(lineCap);
            writer.writeFormat("{0} J", PdfIntFormat.formatInt(lineCap));
        }
    }

    public void setLineJoin(int lineJoin, ContentWriter writer) {
        if (lineJoin != this.state.getLineJoin()) {
            this.state.setLineJoin(lineJoin);
            writer.writeFormat("{0} j", PdfIntFormat.formatInt(lineJoin));
        }
    }

    public void setMiterLimit(float miterLimit, ContentWriter writer) {
        if (miterLimit != this.state.getMiterLimit()) {
            this.state.setMiterLimit(miterLimit);
            writer.writeFormat("{0} M", PdfFormat.formatFloat(miterLimit));
        }
    }

    private static void writeExtGState(AlphaGraphicsState extGState, ContentWriter writer) {
        writer.writeFormat("/{0} gs", extGState.getResourceName());
    }

    /**
     * Maps only the top-left and bottom-right corners through the tracked matrix and builds an
     * axis-aligned box from the smaller coordinates and the absolute differences. For example,
     * with a y-flip, the corners (0,0) and (10,5) become (0,0) and (10,-5), which gives Bounds(0,
     * -5, 10, 5).
     */
    public Bounds transformRect(Bounds bounds) {
        PointF2[] points = (PointF2[]) SystemArray
                .getRawArray(SystemArray.createArray(Operators.typeOf(PointF2.class), 2));
        points[0] = new PointF2(bounds.getLeft(), bounds.getTop());
        points[1] = new PointF2(bounds.getRight(), bounds.getBottom());
        this.state.getMatrix().transformPoints(points);
        return new Bounds(MathUtil.min(points[0].getX(), points[1].getX()),
                MathUtil.min(points[0].getY(), points[1].getY()), MathUtil.abs(points[0].getX() - points[1].getX()),
                MathUtil.abs(points[0].getY() - points[1].getY()));
    }

    public PointF2 transformPoint(PointF2 point) {
        PointF2[] points = (PointF2[]) SystemArray
                .getRawArray(SystemArray.createArray(Operators.typeOf(PointF2.class), 1));
        point.copyTo(points[0]);
        this.state.getMatrix().transformPoints(points);
        return points[0];
    }

    public CategoryFunction getState() {
        return this.state;
    }

    public boolean hasTransparency() {
        // True while either the stroke alpha or the fill alpha is below 1.
        return this.state.getStrokeAlpha() < 1.0F || this.state.getFillAlpha() < 1.0F;
    }
}
