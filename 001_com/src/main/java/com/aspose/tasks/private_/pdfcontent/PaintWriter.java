/*
 * Turns stroke styles, paints and images into PDF content operators, and passes every state change
 * through the state writer from the context's getReferences, so a value that is already current
 * writes nothing. Solid paints become RGB color operators, and other paints are drawn through a
 * pattern resource in the Pattern color space. Stroke styles map their cap, join and dash settings
 * to PDF codes, and the dash pattern is scaled by the line width. Images are drawn between q and
 * Q, with a matrix that stretches the unit square over the target bounds.
 */
package com.aspose.tasks.private_.pdfcontent;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.graphics.Color;
import com.aspose.tasks.private_.graphics.Matrix;
import com.aspose.tasks.private_.graphics.Paint;
import com.aspose.tasks.private_.graphics.SolidColor;
import com.aspose.tasks.private_.graphics.StrokeStyle;
import com.aspose.tasks.private_.numeric.Parity;
import com.aspose.tasks.private_.pattern.ImageInfo;
import com.aspose.tasks.private_.pattern.ImageOptions;
import com.aspose.tasks.private_.pdfobjects.ContentWriter;
import com.aspose.tasks.private_.pdfobjects.PdfContext;
import com.aspose.tasks.private_.pdfobjects.PdfFormat;
import com.aspose.tasks.private_.pdfobjects.ResourceDictionary;
import com.aspose.tasks.private_.xobjects.XObject;

public class PaintWriter {
    /**
     * Preset dash patterns in line-width units; getDashArray clones them before scaling, so the
     * shared arrays are never changed.
     */
    private static final float[] DASH_EMPTY = new float[0];
    private static final float[] DASH_3_1 = new float[]{3, 1};
    private static final float[] DASH_1_1 = new float[]{1, 1};
    private static final float[] DASH_3_1_1_1 = new float[]{3, 1, 1, 1};
    private static final float[] DASH_3_1_1_1_1_1 = new float[]{3, 1, 1, 1, 1, 1};
    private final PdfContext graphicsState;
    private final ContentWriter stream;
    private final ResourceDictionary resources;

    public PaintWriter(PdfContext graphicsState, ResourceDictionary resources, ContentWriter stream) {
        this.graphicsState = graphicsState;
        this.resources = resources;
        this.stream = stream;
    }

    public void writeStrokeStyle(StrokeStyle style) {
        this.setPaint(style.getPaint(), true);
        this.graphicsState.getReferences().setLineWidth(style.getWidth(), this.stream);
        int lineCap = getLineCap(style);
        this.graphicsState.getReferences().setLineCap(lineCap, this.stream);
        int lineJoin = getLineJoin(style);
        this.graphicsState.getReferences().setLineJoin(lineJoin, this.stream);
        if (style.getJoinStyle() == 3) {
            this.graphicsState.getReferences().setMiterLimit(style.getMiterLimit(), this.stream);
        }

        if (style.getDashStyle() != 0) {
            int dashCap;
            // The dash cap is used only when the start and end caps map to 0. For example, a dash
            // cap of 2 writes line cap 1 right after line cap 0.
            if (lineCap == 0) {
                dashCap = getFlag(style);
                this.graphicsState.getReferences().setLineCap(dashCap, this.stream);
            } else {
                dashCap = 0;
            }

            // hasCaps tells adjustDashArray whether the cap in effect is non-zero.
            boolean hasCaps = lineCap != 0 || dashCap != 0;
            float[] dashes = getDashArray(style, hasCaps);
            writeDash(dashes, style.getDashOffset(), this.stream);
        }

    }

    private static void writeDash(float[] dashes, float offset, ContentWriter writer) {
        writer.writeArray(dashes);
        // Together with the array, this writes an operator of the form "[a b] offset d".
        writer.writeRaw(" ");
        writer.writeRaw(PdfFormat.formatFloat(offset));
        writer.writeRaw(" d ");
    }

    public void setPaint(Paint paint, boolean stroke) {
        switch (paint.getPaintType()) {
            // Paint type 0 is treated as a solid color; every other type is looked up as a pattern
            // resource.
            case 0:
                SolidColor solid = (SolidColor) paint;
                this.setStrokeColor(solid, stroke);
                break;
            default:
                LayoutOptions pattern = this.resources.getPattern(paint);
                ColorSpace colorSpace = ColorSpace.getPattern();
                this.graphicsState.getReferences().setColorSpace(colorSpace, stroke, this.stream);
                this.stream.writeFormat("/{0} {1}", pattern.getResourceName(), stroke ? "SCN" : "scn");
                break;
        }

    }

    private void setStrokeColor(SolidColor solid, boolean stroke) {
        Color color = solid.getColor();
        // With compression on, a translucent color is blended with opaque white instead of relying
        // on an ExtGState opacity.
        if (this.graphicsState.isCompressionEnabled() && solid.getColor().getAlpha() < 255) {
            color = Color.blend(color, new Color(255, 255, 255, 255));
        }

        this.graphicsState.getReferences().setColor(color, stroke, this.stream);
    }

    public void drawImage(byte[] data, ImageInfo info, Bounds bounds, ImageOptions options, boolean flipY) {
        // Saving and restoring the state keeps the image matrix from affecting anything drawn
        // later.
        this.graphicsState.getReferences().saveState(this.stream);
        Matrix matrix;
        if (flipY) {
            // The y-flip maps the unit square upside down. For example, bounds (10, 20, 100, 50)
            // give [100 0 0 -50 10 70], so unit y=0 lands at 70 and y=1 at 20.
            matrix = new Matrix(bounds.getWidth(), 0.0F, 0.0F, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight());
        } else {
            matrix = new Matrix(bounds.getWidth(), 0.0F, 0.0F, bounds.getHeight(), bounds.getX(), bounds.getY());
        }

        this.graphicsState.getReferences().transform(matrix, this.stream);
        XObject xObject = this.resources.getXObject(data, info, options);
        this.stream.writeFormat("/{0} Do", xObject.getResourceName());
        this.graphicsState.getReferences().restoreState(this.stream);
    }

    private static int getLineCap(StrokeStyle style) {
        byte result = 0;
        // Start cap 1 maps to 2 and start cap 2 maps to 1. The end cap is consulted with the same
        // mapping only when the start cap is neither 1 nor 2; otherwise the result is 0.
        switch (style.getStartCap()) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
                break;
            default:
                switch (style.getEndCap()) {
                    case 1:
                        result = 2;
                        break;
                    case 2:
                        result = 1;
                }
        }

        return result;
    }

    private static int getLineJoin(StrokeStyle style) {
        byte result = 0;
        // Join 1 maps to 2 and join 2 maps to 1; every other value, including 3, gives 0.
        switch (style.getJoinStyle()) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
        }

        return result;
    }

    private static int getFlag(StrokeStyle style) {
        byte result = 0;
        // Case 2 falls through to default, so dash cap 2 returns 1 and any other value returns 0.
        switch (style.getDashCap()) {
            case 2:
                result = 1;
            default:
                return result;
        }
    }

    private static float[] getDashArray(StrokeStyle style, boolean hasCaps) {
        float[] dashes;
        switch (style.getDashStyle()) {
            case 0:
                dashes = DASH_EMPTY;
                break;
            case 1:
                dashes = DASH_3_1;
                break;
            case 2:
                dashes = DASH_1_1;
                break;
            case 3:
                dashes = DASH_3_1_1_1;
                break;
            case 4:
                dashes = DASH_3_1_1_1_1_1;
                break;
            case 5:
                dashes = style.getDashPattern();
                break;
            default:
                throw new ArgumentNullException2("Unknown dash style.");
        }

        // The array is cloned so that scaling never changes a preset or the style's own pattern.
        dashes = dashes.clone();
        adjustDashArray(style, dashes, hasCaps);
        return dashes;
    }

    // Scales the pattern by the line width; with caps, alternate entries are lengthened or shortened by one unit.
    private static void adjustDashArray(StrokeStyle style, float[] dashes, boolean hasCaps) {
        // The scale is at least 1. For example, DASH_3_1 with width 2 and caps gives [(3-1)*2,
        // (1+1)*2] = [4, 4]: dashes at even indices shrink and gaps at odd indices grow.
        float scale = MathUtil.max(style.getWidth(), 1.0F);

        for (int i = 0; i < dashes.length; ++i) {
            float value;
            if (Parity.isOdd(i)) {
                value = dashes[i];
                if (hasCaps) {
                    ++value;
                }

                dashes[i] = value * scale;
            } else {
                value = dashes[i];
                if (hasCaps) {
                    --value;
                }

                dashes[i] = value * scale;
            }
        }

    }
}
