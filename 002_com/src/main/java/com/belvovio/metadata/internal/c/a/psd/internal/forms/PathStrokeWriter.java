/*
 * Turns pen and brush settings, raster images and form content into PDF content-stream operators,
 * all written to one shared ContentStream. Stroking sets paint, line width, cap, join, miter limit
 * and dash, in that order. Fills and strokes use either a solid colour or a named pattern. Images
 * and forms are drawn by saving the graphics state, concatenating a placement matrix, invoking a
 * named resource with Do and restoring the state. Named resources are obtained from the
 * ResourceManager, and graphics-state operators go through the context's GraphicsStateWriter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.MaskReference;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorMode;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.rendering.AlphaSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.util.Callback;
import com.belvovio.metadata.internal.c.a.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.math.NumberUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Size;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

class PathStrokeWriter {
    private final PdfContext context;
    private final ContentStream writer;
    private final ResourceManager resolver;
    /**
     * Built-in dash patterns, with even indexes as dash lengths and odd indexes as gaps, in
     * pen-width units; getDashArray clones them before scaling, so these shared arrays are not
     * changed.
     */
    private static final float[] emptyDash = new float[0];
    private static final float[] dash31 = new float[]{3, 1};
    private static final float[] dash11 = new float[]{1, 1};
    private static final float[] dash3111 = new float[]{3, 1, 1, 1};
    private static final float[] dash311111 = new float[]{3, 1, 1, 1, 1, 1};

    PathStrokeWriter(PdfContext context, ResourceManager resolver, ContentStream writer) {
        this.context = context;
        this.resolver = resolver;
        this.writer = writer;
    }

    void writeStroke(Pen pen) {
        writePaint(pen.getBrush(), true, null);
        this.context.getGraphicsStateWriter().setLineWidth(pen.getWidth(), this.writer);

        int cap = getLineCap(pen);
        this.context.getGraphicsStateWriter().setLineCap(cap, this.writer);

        int join = getLineJoin(pen);
        this.context.getGraphicsStateWriter().setLineJoin(join, this.writer);

        // Only a pen join of 3 gets an explicit miter limit.
        if (pen.getLineJoin() == 3)
            this.context.getGraphicsStateWriter().setMiterLimit(pen.getMiterLimit(), this.writer);

        // A dash style of 0 means solid, so no dash operator is written.
        if (pen.getDashStyle() != 0) {
            int adjust = 0;
            // With a butt cap (0), the cap is written a second time from the pen alignment:
            // alignment 2 gives cap 1, anything else keeps 0. The dash lengths are then adjusted
            // whenever the final cap is not 0.
            if (cap == 0) {
                adjust = getStrokeAdjust(pen);
                this.context.getGraphicsStateWriter().setLineCap(adjust, this.writer);
            }
            writeDash(getDashArray(pen, cap != 0 || adjust != 0), pen.getDashOffset(), writer);
        }
    }

    /**
     * Emits the PDF "d" operator: the dash array, a space, the phase, then "d".
     */
    private static void writeDash(float[] dash, float phase, ContentStream contentStreamWriter) {
        contentStreamWriter.writeFloats(dash);
        contentStreamWriter.writeString(" ");
        contentStreamWriter.writeString(ContentStreamWriter.formatFloat(phase));
        contentStreamWriter.writeString(" d ");
    }

    /**
     * Brush type 0 is treated as a solid colour and cast to MaskReference. Any other type becomes
     * a pattern resource, selected under the Pattern colour space with SCN for strokes or scn for
     * fills.
     */
    void writePaint(BrushRecord brush, boolean isStroke, Brush2 brushState) {
        if (brush.getBrushType() == 0) {
            writeSolidColor((MaskReference) brush, isStroke);
        } else {
            TileArray pattern = this.resolver.getOrCreatePattern(brush, brushState);
            this.context.getGraphicsStateWriter().setColorSpace(ColorSpace2.getPattern(), isStroke, this.writer);
            this.writer.writeOperatorTriple("/{0} {1}", pattern.getName(), isStroke ? "SCN" : "scn");
        }
    }

    private void writeSolidColor(MaskReference brush, boolean isStroke) {
        Brush color = brush.getColor();
        // Translucent colors are flattened onto white when transparency is not allowed
        if (this.context.isTransparencyDisabled() && brush.getColor().getAlpha() < 0xFF)
            color = Brush.blend(color, new Brush(0xFF, 0xFF, 0xFF, 0xFF));

        this.context.getGraphicsStateWriter().setColor(color, isStroke, this.writer);
    }

    void drawImageXObject(byte[] imageBytes, ImageInfo imageInfo, RectangleF destinationRectangle, ColorMode colorMode, boolean isSoftMask, AlphaSettings imageInvertedAlpha) {
        GraphicsStateWriter renderer = this.context.getGraphicsStateWriter();

        // The save must come first so that restoreState discards the matrix below, keeping later
        // drawing out of the image's coordinate space.
        renderer.saveState(this.writer);

        // Image space is mapped onto the destination rectangle, flipped vertically when requested
        Brush2 matrix;
        // For x=10, y=20, width 100, height 50, the soft-mask matrix is (100, 0, 0, -50, 10, 70):
        // image row 0 lands at y=70 and row 1 at y=20. The plain matrix is (100, 0, 0, 50, 10,
        // 20), which keeps row 0 at y=20.
        if (isSoftMask) {
            matrix = new Brush2(
                    destinationRectangle.getWidth(),
                    0,
                    0,
                    -destinationRectangle.getHeight(),
                    destinationRectangle.getX(),
                    destinationRectangle.getY() + destinationRectangle.getHeight());
        } else {
            matrix = new Brush2(
                    destinationRectangle.getWidth(),
                    0,
                    0,
                    destinationRectangle.getHeight(),
                    destinationRectangle.getX(),
                    destinationRectangle.getY());
        }

        renderer.concatMatrix(matrix, this.writer);

        Bitstream image = this.resolver.getOrCreateImage(imageBytes, imageInfo, colorMode, imageInvertedAlpha);
        this.writer.writeOperatorPair("/{0} Do", image.getName());

        renderer.restoreState(this.writer);
    }

    /**
     * Draws a form resource keyed by documentResourceId, scaled to destinationSize at the origin
     * and flipped vertically. For a height of 50, the matrix puts the form's y=0 at 50 and its y=1
     * at 0. The two callbacks are passed to the resolver for creating and disposing the form's
     * stream.
     */
    final void drawFormXObject(int documentResourceId, Size size, SizeF destinationSize, Callback<Stream2> createStream, Callback<Stream2> disposeStream) {
        this.context.getGraphicsStateWriter().saveState(this.writer);
        Brush2 matrix = new Brush2(
                destinationSize.getWidth(),
                0,
                0,
                -destinationSize.getHeight(),
                0,
                destinationSize.getHeight());
        this.context.getGraphicsStateWriter().concatMatrix(matrix, this.writer);
        ImageXObject imageXObject = this.resolver.getOrCreateImageXObject(documentResourceId, size.getDimensions(), createStream, disposeStream);
        this.writer.writeOperatorPair("/{0} Do", imageXObject.getName());
        this.context.getGraphicsStateWriter().restoreState(this.writer);
    }

    // The end cap is only consulted when the start cap does not decide the line cap
    private static int getLineCap(Pen pen) {
        // Pen cap 1 maps to PDF cap 2 and pen cap 2 to PDF cap 1. For example, start cap 0 with
        // end cap 2 falls through to the end cap and returns 1.
        switch (pen.getStartCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                break;
        }

        switch (pen.getEndCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                break;
        }
        return 0;
    }

    private static int getLineJoin(Pen pen) {
        // Uses the same swap as the caps: join 1 becomes 2, join 2 becomes 1, and any other value
        // becomes 0.
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static int getStrokeAdjust(Pen pen) {
        if (pen.getAlignment() == 2)
            return 1;

        return 0;
    }

    private static float[] getDashArray(Pen pen, boolean adjust) {
        float[] dash;
        switch (pen.getDashStyle()) {
            case 0:
                dash = emptyDash;
                break;
            case 1:
                dash = dash31;
                break;
            case 2:
                dash = dash11;
                break;
            case 3:
                dash = dash3111;
                break;
            case 4:
                dash = dash311111;
                break;
            case 5:
                // Style 5 takes the pen's own pattern, so the clone below also protects the pen's
                // array from being scaled in place.
                dash = pen.getDashPattern();
                break;
            default:
                throw new ArgumentException3("Unknown dash style.");
        }

        dash = dash.clone();
        scaleDashArray(pen, dash, adjust);
        return dash;
    }

    // Dashes grow and gaps shrink by one unit when caps extend the dashes, then all scale by the pen width
    private static void scaleDashArray(Pen pen, float[] dash, boolean adjust) {
        // A pen width below 1 scales by 1, so thin pens keep unit-sized dashes. For dash {3, 1} at
        // width 2, the result is {6, 2} without adjustment and {8, 0} with it.
        float widthScale = MathUtil.max(pen.getWidth(), 1);

        for (int i = 0; i < dash.length; i++) {
            if (NumberUtil.isEven(i)) {
                float number = dash[i];
                if (adjust)
                    number += 1.0f;
                dash[i] = number * widthScale;
            } else {
                float number = dash[i];
                if (adjust)
                    number -= 1.0f;
                dash[i] = number * widthScale;
            }
        }
    }
}
