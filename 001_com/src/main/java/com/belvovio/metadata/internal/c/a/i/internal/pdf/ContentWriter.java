/*
 * Writes PDF content-stream operators for state changes and mirrors each change in a
 * GraphicsState, so a setter can skip an operator that would change nothing. resetState must run
 * before any other call, because graphicsState is null until then. saveState and restoreState pair
 * the q and Q operators with a push and pop of a state copy. writeConcatMatrix multiplies the
 * tracked CTM alongside every cm it writes, which keeps transformBox and transformPoint in step
 * with the stream. Colours with alpha also register an ExtGState from the context cache and select
 * it with gs.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.graphics.Color2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.graphics.Matrix;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.MathUtils;

class ContentWriter {
    /**
     * Holds GraphicsState copies pushed by saveState; restoreState takes them back last-in
     * first-out, matching nested q and Q operators.
     */
    private final com.belvovio.metadata.internal.imaging.raster2.core.internal.generic.ObjectStack savedStates
        = new com.belvovio.metadata.internal.imaging.raster2.core.internal.generic.ObjectStack();
    private final PdfContext context;
    /**
     * State as written to the stream so far; null until resetState, and replaced as a whole by
     * restoreState.
     */
    private GraphicsState graphicsState;

    ContentWriter(PdfContext context) {
        this.context = context;
    }

    void resetState() {
        // A fresh GraphicsState puts every cached value back to its default, so the next setter
        // calls write their operators again.
        graphicsState = new GraphicsState();
    }

    void saveState(ContentStream stream) {
        stream.writeCommand("q");
        // A copy is pushed rather than the live object, because later setters and
        // writeConcatMatrix change graphicsState in place.
        savedStates.push(graphicsState.copy());
    }

    void restoreState(ContentStream stream) {
        stream.writeCommand("Q");
        // Goes back to the copy taken by the matching saveState, so the cached values again agree
        // with the state the viewer restores after Q.
        graphicsState = (GraphicsState)savedStates.pop();
    }

    void concatMatrix(Matrix matrix, ContentStream stream) {
        // A null matrix writes nothing and leaves the tracked CTM as it is.
        if (matrix == null) {
            return;
        }
        // large translations are emitted as several smaller translation steps
        int count = PdfNumbers.getSplitCount(matrix.getOffsetX(), matrix.getOffsetY());
        // Example: with an offset of (30000, 0) and a split count of 3, three cm operators each
        // translate by 10000, then one cm carries the original linear part with a zero offset.
        if (count > 1) {
            Matrix nonInvertible = new Matrix();
            nonInvertible.translate(matrix.getOffsetX() / (float)count, matrix.getOffsetY() / (float)count);

            for (int i = 0; i < count; i++) {
                writeConcatMatrix(nonInvertible, stream);
            }

            // The linear part goes last with its offset zeroed, because the translation steps
            // above already carried the whole offset.
            Matrix translate = new Matrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0.0F, 0.0F);
            writeConcatMatrix(translate, stream);
        }
        else {
            writeConcatMatrix(matrix, stream);
        }
    }

    private void writeConcatMatrix(Matrix matrix, ContentStream stream) {
        // Each written cm is also multiplied into the tracked CTM, so transformBox and
        // transformPoint use the same transform as the stream.
        stream.writeMatrixAndText(matrix, "cm");
        graphicsState.getCtm().multiply(matrix, 0);
    }

    void setColorSpace(ColorSpaceKind colorSpace, boolean isStroke, ContentStream stream) {
        // Each branch records the colour space it writes and returns before writing when the
        // recorded value is already that space, compared by reference.
        if (isStroke) {
            if (colorSpace == graphicsState.getFillColorSpace()) {
                return;
            }

            graphicsState.setFillColorSpace(colorSpace);
        }
        else {
            if (colorSpace == graphicsState.getStrokeColorSpace()) {
                return;
            }

            graphicsState.setStrokeColorSpace(colorSpace);
        }

        // Writes the space name with a leading slash, followed by CS when isStroke is true and cs
        // otherwise.
        stream.writeCommandTriple("/{0} {1}", colorSpace.getName(), isStroke ? "CS" : "cs");
    }

    void setColor(Color2 color, boolean isStroke, ContentStream stream) {
        // Each branch returns early only when its recorded space is DeviceRGB and the recorded
        // colour equals this one, so repeating a colour writes nothing; otherwise it records both
        // before writing.
        if (isStroke) {
            if (graphicsState.getFillColorSpace() == ColorSpaceKind.getDeviceRgb() &&
                com.belvovio.metadata.internal.imaging.raster2.core.internal.graphics.Color2.areEqual(color, graphicsState.getFillColor())) {
                return;
            }

            graphicsState.setFillColorSpace(ColorSpaceKind.getDeviceRgb());
            graphicsState.setFillColor(color);
        }
        else {
            if (graphicsState.getStrokeColorSpace() == ColorSpaceKind.getDeviceRgb() &&
                com.belvovio.metadata.internal.imaging.raster2.core.internal.graphics.Color2.areEqual(color, graphicsState.getStrokeColor())) {
                return;
            }

            graphicsState.setStrokeColorSpace(ColorSpaceKind.getDeviceRgb());
            graphicsState.setStrokeColor(color);
        }

        // Example: alpha 128 stores 128 / 255, about 0.502, for this branch, and a new ExtGState
        // carrying both recorded alphas is applied with gs before the colour operator.
        if (color.getAlpha() < 255) {
            ExtGState extState = context.getCache().createExtGState();
            float alpha = color.getAlpha() / 255.0f;
            if (isStroke) {
                graphicsState.setFillAlpha(alpha);
            }
            else {
                graphicsState.setStrokeAlpha(alpha);
            }
            extState.setStrokeAlpha(graphicsState.getStrokeAlpha());
            extState.setFillAlpha(graphicsState.getFillAlpha());
            applyExtGState(extState, stream);
        }
        else if (isTransparent()) {
            ExtGState extState = context.getCache().createExtGState();
            if (isStroke) {
                graphicsState.setFillAlpha(1.0f);
            }
            else {
                graphicsState.setStrokeAlpha(1.0f);
            }
            extState.setStrokeAlpha(graphicsState.getStrokeAlpha());
            extState.setFillAlpha(graphicsState.getFillAlpha());
            applyExtGState(extState, stream);
        }

        // RG sets the stroking colour and rg the non-stroking one; the operator comes after any gs
        // so the new alpha already applies.
        stream.writeCommandTriple("{0} {1}", PdfNumbers.formatColor(color), isStroke ? "RG" : "rg");
    }

    void setLeading(float leading, ContentStream stream) {
        // Exact float comparison; a fresh state has leading 0, so setLeading(0) writes nothing.
        if (leading == graphicsState.getLeading()) {
            return;
        }

        graphicsState.setLeading(leading);
        stream.writeCommandPair("{0} TL", PdfNumbers.formatNumber(leading));
    }

    void setFont(FontBase font, float fontSize, ContentStream stream) {
        // The font is compared by reference and the size exactly; a change to either one writes a
        // full Tf with the font's resource name.
        if (font == graphicsState.getFont() &&
            fontSize == graphicsState.getFontSize()) {
            return;
        }

        graphicsState.setFont(font);
        graphicsState.setFontSize(fontSize);

        stream.writeCommandTriple(
            "/{0} {1} Tf",
            font.getResourceName(),
            PdfNumbers.formatNumber(fontSize));
    }

    void setRenderMode(int renderMode, ContentStream stream) {
        if (renderMode == graphicsState.getRenderMode()) {
            return;
        }

        graphicsState.setRenderMode(renderMode);
        stream.writeCommandPair("{0} Tr", com.belvovio.metadata.internal.imaging.raster2.core.internal.text.NumberFormatter.formatInt(renderMode));
    }

    void setCharSpacing(float charSpacing, ContentStream stream) {
        if (charSpacing == graphicsState.getCharSpacing()) {
            return;
        }

        graphicsState.setCharSpacing(charSpacing);
        stream.writeCommandPair("{0} Tc", PdfNumbers.formatNumber(charSpacing));
    }

    void setLineWidth(float lineWidth, ContentStream stream) {
        // Defaults are line width 1, cap 0, join 0 and miter limit 10, so asking for those on a
        // fresh state writes no operator.
        if (lineWidth == graphicsState.getLineWidth()) {
            return;
        }

        graphicsState.setLineWidth(lineWidth);
        stream.writeCommandPair("{0} w", PdfNumbers.formatNumber(lineWidth));
    }

    void setLineCap(int lineCap, ContentStream stream) {
        if (lineCap == graphicsState.getLineCap()) {
            return;
        }

        graphicsState.setLineCap(lineCap);
        stream.writeCommandPair("{0} J", com.belvovio.metadata.internal.imaging.raster2.core.internal.text.NumberFormatter.formatInt(lineCap));
    }

    void setLineJoin(int lineJoin, ContentStream stream) {
        if (lineJoin == graphicsState.getLineJoin()) {
            return;
        }

        graphicsState.setLineJoin(lineJoin);
        stream.writeCommandPair("{0} j", com.belvovio.metadata.internal.imaging.raster2.core.internal.text.NumberFormatter.formatInt(lineJoin));
    }

    void setMiterLimit(float limit, ContentStream stream) {
        if (limit == graphicsState.getMiterLimit()) {
            return;
        }

        graphicsState.setMiterLimit(limit);
        stream.writeCommandPair("{0} M", PdfNumbers.formatNumber(limit));
    }

    private static void applyExtGState(ExtGState extState, ContentStream stream) {
        // Selects the ExtGState by its resource name; its alpha values then apply to the drawing
        // that follows.
        stream.writeCommandPair("/{0} gs", extState.getResourceName());
    }

    RectangleD transformBox(RectangleD box) {
        com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.PointF2[] res = new com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.PointF2[] {
            new com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.PointF2(box.getLeft(), box.getTop()),
            new PointF2(box.getRight(), box.getBottom())
        };

        // Only two opposite corners are transformed by the tracked CTM.
        graphicsState.getCtm().transformPoints(res);

        // Min and absolute difference keep the box valid under flips. Example: left 0, top 0,
        // right 10, bottom 20 under a CTM that maps y to 100 - y gives corners (0,100) and
        // (10,80), so x 0, y 80, width 10, height 20.
        float x = MathUtils.min(res[0].getX(), res[1].getX());
        float y = MathUtils.min(res[0].getY(), res[1].getY());
        float width = MathUtils.abs(res[0].getX() - res[1].getX());
        float height = MathUtils.abs(res[0].getY() - res[1].getY());

        return new RectangleD(x, y, width, height);
    }

    com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.PointF2 transformPoint(com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.PointF2 point) {
        // transformPoints gets a one-element array holding point.clonePoint(), and whatever
        // element it leaves there is returned.
        com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.PointF2[] result = new com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.PointF2[] {
            point.clonePoint()
        };

        graphicsState.getCtm().transformPoints(result);

        return result[0];
    }

    GraphicsState getState() {
        // Returns the live state object, not a copy, so a caller's changes alter what the setters
        // compare against.
        return graphicsState;
    }

    boolean isTransparent() {
        // True while either recorded alpha is below 1; setColor uses it to decide whether an
        // opaque colour must reset the alpha with a new ExtGState.
        return graphicsState.getFillAlpha() < 1.0f || graphicsState.getStrokeAlpha() < 1.0f;
    }
    
}
