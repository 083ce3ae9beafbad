/*
 * Turns pen, brush, image and shading requests into PDF content-stream operators written to one
 * ContentStream. Graphics-state operators go through the document's ContentStreamWriter, and named
 * pattern, image and form resources come from the page's PageResources. A stroke is set up in this
 * order: color through applyColor, then width, cap, join, an optional miter limit and the dash,
 * with cap and join taken from small mapping tables over the pen's properties. All three draw
 * methods wrap a cm and a Do in save/restore, so the matrix and the writer's tracked state stay
 * local to that one painting operation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PageResources;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.images.RasterImageObject;
import com.belvovio.metadata.internal.c.a.pd.internal.images.RawImageObject;

public class ContentPainter {

    private final PdfDocument context;
    /**
     * Target stream for every operator; ContentStreamWriter keeps no stream of its own, so this
     * one is passed to it on each call.
     */
    private final ContentStream writer;
    private final PageResources resources;

    /**
     * Dash patterns as on/off lengths in units of line width; buildDashArray clones them before
     * scaling, so these shared arrays are never altered.
     */
    private static final float[] emptyDash = new float[0];
    private static final float[] dash31 = new float[]{3, 1};
    private static final float[] dash11 = new float[]{1, 1};
    private static final float[] dash3111 = new float[]{3, 1, 1, 1};
    private static final float[] dash311111 = new float[]{3, 1, 1, 1, 1, 1};

    public ContentPainter(PdfDocument context, PageResources resources, ContentStream writer) {
        this.context = context;
        this.resources = resources;
        this.writer = writer;
    }

    /**
     * ContentStreamWriter skips width, cap, join and limit values equal to its tracked state, so
     * repeating the same pen writes only what changed, while the d operator is written every time
     * the pen is dashed.
     */
    public void applyStrokeStyle(Pen pen) {
        applyColor(pen.getBrush(), true, null);

        context.getContentStreamWriter().setLineWidth(pen.getWidth(), writer);

        // The cap comes from the pen's alignment, falling back to its end cap; values 1 and 2 are
        // swapped and anything else gives 0, the PDF butt cap.
        int start = mapArrowStart(pen);
        context.getContentStreamWriter().setLineCap(start, writer);

        int end = mapArrowEnd(pen);
        context.getContentStreamWriter().setLineJoin(end, writer);

        // A pen join of 3 maps to PDF join 0 (miter) above, the only join the miter limit affects.
        if (pen.getLineJoin() == 3) {
            context.getContentStreamWriter().setMiterLimit(pen.getMiterLimit(), writer);
        }

        // Only for dashed pens: a butt cap may be replaced by one from the start cap, and only
        // start cap 2 changes it (to 1).
        if (pen.getDashStyle() != 0) {
            int styleFlag = 0;
            if (start == 0) {
                styleFlag = mapStyleFlag(pen);
                context.getContentStreamWriter().setLineCap(styleFlag, writer);
            }

            // isCentered is true whenever a non-zero cap ends up written, which tells the dash
            // scaling to allow for the cap extending each dash.
            writeDash(buildDashArray(pen, start != 0 || styleFlag != 0), pen.getDashScale(), writer);
        }
    }

    /**
     * Writes the dash array followed by the value passed as scale; PDF's d operator reads that
     * second operand as the dash phase.
     */
    private static void writeDash(float[] array, float scale, ContentStream writer) {
        writer.writeFloats(array);
        writer.writeText(" ");
        writer.writeText(ContentStreamFormat.formatFloat(scale));
        writer.writeText(" d ");
    }

    /**
     * Brush type 0 is treated as a solid Brush. Any other type becomes a pattern resource,
     * selected by switching the stroke or fill color space to Pattern and naming the resource with
     * SCN or scn; softMaskMatrix is used only on this path.
     */
    public void applyColor(Brush2 brush, boolean stroke, Matrix2 softMaskMatrix) {
        switch (brush.getBrushType()) {
            case 0:
                applySolidColor((Brush) brush, stroke);
                break;

            default:
                BrushPattern pattern = resources.getOrCreatePattern(brush, softMaskMatrix);
                context.getContentStreamWriter().setColorSpace(ColorSpace2.pattern(), stroke, writer);
                writer.writeEscapedTriple("/{0} {1}", pattern.getResourceName(), stroke ? "SCN" : "scn");
                break;
        }
    }

    /**
     * With document transparency disabled, a partly transparent color is blended over opaque white
     * here, before setColor decides whether an ExtGState is needed.
     */
    private void applySolidColor(Brush brush, boolean stroke) {
        DrColor color = brush.getColor();
        if (context.isTransparencyDisabled() && brush.getColor().getA() < 255) {
            color = DrColor.alphaBlend(color, new DrColor(255, 255, 255, 255));
        }

        context.getContentStreamWriter().setColor(color, stroke, writer);
    }

    /**
     * Maps the unit square onto rect. Example: x 10, y 20, width 100, height 50 gives [100 0 0 50
     * 10 20]; as a mask it gives [100 0 0 -50 10 70], which flips the image vertically inside the
     * same box.
     */
    public void drawImage(byte[] imageData, CropRatios cropRatios, RectangleF2 rect, ColorRange colorRange,
                          boolean isImageMask, ImageNode styleTemplate) {
        context.getContentStreamWriter().save(writer);

        Matrix2 matrix;
        if (isImageMask) {
            matrix = new Matrix2(rect.getWidth(), 0, 0, -rect.getHeight(), rect.getX(), rect.getY() + rect.getHeight());
        } else {
            matrix = new Matrix2(rect.getWidth(), 0, 0, rect.getHeight(), rect.getX(), rect.getY());
        }

        context.getContentStreamWriter().concatMatrix(matrix, writer);

        RasterImageObject image = resources.getOrCreateImageXObject(imageData, cropRatios, colorRange, styleTemplate);
        writer.writeEscapedPair("/{0} Do", image.getResourceName());

        // Restore undoes the cm in both the PDF state and the writer's tracked copy, so later
        // drawing is unaffected.
        context.getContentStreamWriter().restore(writer);
    }

    /**
     * Same steps as drawImage, but the image bytes arrive as chunks for the chunked XObject
     * lookup.
     */
    public void drawImageArray(byte[][] imageData, CropRatios cropRatios, RectangleF2 rect, ColorRange colorRange,
                               boolean isImageMask, ImageNode styleTemplate) {
        context.getContentStreamWriter().save(writer);

        Matrix2 matrix;
        if (isImageMask) {
            matrix = new Matrix2(rect.getWidth(), 0, 0, -rect.getHeight(), rect.getX(), rect.getY() + rect.getHeight());
        } else {
            matrix = new Matrix2(rect.getWidth(), 0, 0, rect.getHeight(), rect.getX(), rect.getY());
        }

        context.getContentStreamWriter().concatMatrix(matrix, writer);

        RasterImageObject image = resources.getOrCreateImageXObjectChunks(imageData, cropRatios, colorRange, styleTemplate);
        writer.writeEscapedPair("/{0} Do", image.getResourceName());

        context.getContentStreamWriter().restore(writer);
    }

    /**
     * Scales the unit square to shadingSize with a vertical flip anchored at the origin, e.g. 200
     * by 80 gives [200 0 0 -80 0 80], then paints a form XObject built from the shading value, the
     * page height and the two callbacks.
     */
    public void drawShading(int shading, Size2 pageSize, SizeF2 shadingSize, Action<Stream> writeDict, Action<Stream> writeContent) {
        context.getContentStreamWriter().save(writer);

        Matrix2 matrix = new Matrix2(shadingSize.getWidth(), 0, 0, -shadingSize.getHeight(), 0, shadingSize.getHeight());
        context.getContentStreamWriter().concatMatrix(matrix, writer);

        RawImageObject image = resources.getOrCreateFormXObject(shading, pageSize.getHeight(), writeDict, writeContent);
        writer.writeEscapedPair("/{0} Do", image.getResourceName());

        context.getContentStreamWriter().restore(writer);
    }

    private static int mapArrowStart(Pen pen) {
        switch (pen.getAlignment()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                switch (pen.getEndCap()) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
        }
    }

    private static int mapArrowEnd(Pen pen) {
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static int mapStyleFlag(Pen pen) {
        switch (pen.getStartCap()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Styles 1 to 4 pick a preset, 0 gives an empty array and 5 uses the pen's own array; any
     * other style throws. The clone keeps both the presets and the pen's array from being scaled
     * in place.
     */
    private static float[] buildDashArray(Pen pen, boolean isCentered) {
        float[] array;
        switch (pen.getDashStyle()) {
            case 1:
                array = dash31;
                break;
            case 2:
                array = dash11;
                break;
            case 3:
                array = dash3111;
                break;
            case 4:
                array = dash311111;
                break;
            case 0:
                array = emptyDash;
                break;
            case 5:
                array = pen.getDashArray();
                break;
            default:
                throw new InvalidOperationException2("Unknown dash style.");
        }

        array = array.clone();
        scaleDashArray(pen, array, isCentered);

        return array;
    }

    /**
     * Even indices are dashes and odd ones gaps; every entry is multiplied by the line width,
     * floored at 1. When centered, each dash loses one unit and each gap gains one before scaling,
     * offsetting the half-width caps added at both ends. Example: dash31 at width 2 gives [6, 2],
     * or [4, 4] centered; dash11 centered gives a zero-length dash.
     */
    private static void scaleDashArray(Pen pen, float[] array, boolean isCentered) {
        float scale = MathHelper.max(pen.getWidth(), 1);
        for (int ii = 0; ii < array.length; ++ii) {
            if (AlignmentHelper.isOdd(ii)) {
                float gap = array[ii];
                if (isCentered) {
                    gap += 1;
                }

                array[ii] = gap * scale;
            } else {
                float dash = array[ii];
                if (isCentered) {
                    dash -= 1;
                }

                array[ii] = dash * scale;
            }
        }
    }
}
