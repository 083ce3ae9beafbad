/*
 * Turns pens, brushes, images and tiling patterns into content-stream operators, sending each
 * state change through the ContentWriter held by the context so unchanged values are not
 * rewritten. applyStrokeStyle maps pen codes to numeric cap and join codes, then builds a dash
 * array scaled by the pen width. setPaint picks either a solid colour or a pattern resource.
 * drawImage and drawPattern wrap their work in save and restore, so the placement matrix they add
 * ends after the Do operator and the tracked state returns to its earlier values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

class GraphicsPainter {
    private final DocumentContext context;
    private final CompressedStream writer;
    private final ResourcePrefixes resources;

    /**
     * Base dash patterns in units of pen width; getDashArray clones them before scaling, so these
     * shared arrays stay unchanged.
     */
    private static final float[] emptyDashPattern = new float[0];
    private static final float[] dashPattern31 = {3.0f, 1.0f};
    private static final float[] dashPattern11 = {1.0f, 1.0f};
    private static final float[] dashPattern3111 = {3.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] dashPattern311111 = {3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};

    GraphicsPainter(DocumentContext context, ResourcePrefixes resources, CompressedStream writer) {
        this.context = context;
        this.resources = resources;
        this.writer = writer;
    }

    void applyStrokeStyle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen pen) {
        // Stroke paint is set first; patternMatrix is null here, so a stroke pattern is requested
        // from ResourcePrefixes without one.
        setPaint(pen.getBrush(), true, null);

        context.getContentWriter().setLineWidth(pen.getWidth(), writer);

        int primaryCap = getLineCapStyle(pen);
        context.getContentWriter().setLineCap(primaryCap, writer);

        int lineJoins = getLineJoinStyle(pen);
        context.getContentWriter().setLineJoin(lineJoins, writer);

        // The miter limit is tested on the pen's own join value, not on the mapped code, and is
        // written only for that value.
        if (pen.getLineJoin() == 3) {
            context.getContentWriter().setMiterLimit(pen.getMiterLimit(), writer);
        }

        // A dash pattern is written only for a non-zero dash style.
        if (pen.getDashStyle() != 0) {
            int secondaryCap = 0;
            // With a butt cap (code 0) a secondary cap comes from the pen alignment; the dash
            // array is adjusted for caps when either cap code is non-zero.
            if (primaryCap == 0) {
                secondaryCap = getSecondaryLineCap(pen);
                context.getContentWriter().setLineCap(secondaryCap, writer);
            }

            writeDashPattern(getDashArray(pen, primaryCap != 0 || secondaryCap != 0), pen.getDashOffset(), writer);
        }
    }

    private static void writeDashPattern(float[] array, float offset, CompressedStream writer) {
        writer.writeArray(array);
        writer.writeName(" ");
        writer.writeName(BaseWriter.formatNumber(offset));
        writer.writeName(" d ");
    }

    void setPaint(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush brush, boolean needsStroke, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 patternMatrix) {
        // Brush type 0 is cast to SolidBrush; any other type is drawn as a pattern resource
        // through the pattern colour space with SCN or scn.
        if (brush.getType() == 0) {
            setSolidPaint((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush) brush, needsStroke);
        } else {
            PatternResource pattern = resources.getPattern(brush, patternMatrix);

            // The pattern colour space has to be current before SCN or scn names the pattern, so
            // setColorSpace comes first.
            context.getContentWriter().setColorSpace(ColorModel2.patternSpace(), needsStroke, writer);
            writer.writeFormat("/{0} {1}", pattern.getResourceName(), needsStroke ? "SCN" : "scn");
        }
    }

    private void setSolidPaint(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush brush, boolean needsStroke) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 color = brush.getColor();

        // When the context flattens alpha, a translucent colour is blended with opaque white by
        // Color2.blend, and that result reaches setColor in place of the original.
        if (context.shouldFlattenAlpha() && brush.getColor().getAlpha() < 255) {
            color = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2.blend(color, new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2(255, 255, 255, 255));
        }

        context.getContentWriter().setColor(color, needsStroke, writer);
    }

    void drawImage(byte[] image, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform opacity, RectangleF2 bounds, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ColorRange colorRange, boolean interpolate, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2 compressMasks) {
        ContentWriter contentWriter = context.getContentWriter();

        contentWriter.save(writer);

        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 matrix;

        // Both matrices map the unit square onto bounds; with interpolate set, the height is
        // negated and the origin moved to the far edge, flipping the image vertically. Example:
        // bounds at 10, 20 sized 100 by 50 give [100 0 0 -50 10 70], otherwise [100 0 0 50 10 20].
        if (interpolate) {
            matrix = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2(bounds.getWidth(), 0, 0,
                    -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight());
        } else {
            matrix = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2(bounds.getWidth(), 0, 0,
                    bounds.getHeight(), bounds.getX(), bounds.getY());
        }

        contentWriter.concatMatrix(matrix, writer);

        // The image resource is fetched after the matrix is written and drawn with Do inside the
        // saved state.
        ImageXObject2 imageObject = resources.getImage(image, opacity, colorRange, compressMasks);
        writer.writeFormat("/{0} Do", imageObject.getResourceName());

        // restore writes Q and pops the tracked state, so the image matrix leaves both the stream
        // and ContentWriter's model.
        contentWriter.restore(writer);
    }

    final void drawPattern(int paintOp, SizeI image, SizeF2 bounds, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer<DataStream> op, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer<DataStream> resource) {
        context.getContentWriter().save(writer);

        // Maps the unit square flipped onto a box of the given size at the origin: 200 by 80 gives
        // [200 0 0 -80 0 80].
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 matrix = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2(bounds.getWidth(), 0,
                0, -bounds.getHeight(), 0, bounds.getHeight());

        context.getContentWriter().concatMatrix(matrix, writer);

        ImageXObject imageObject = resources.getTilingPattern(paintOp, image.copy(), op, resource);
        writer.writeFormat("/{0} Do", imageObject.getResourceName());

        context.getContentWriter().restore(writer);
    }

    private static int getLineCapStyle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen pen) {
        // The start cap decides when it is 1 or 2, mapping 1 to 2 and 2 to 1; otherwise the end
        // cap is mapped the same way, and any other value gives 0.
        switch (pen.getStartCap()) {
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

    private static int getLineJoinStyle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen pen) {
        // Pen join 1 becomes 2, 2 becomes 1, and all other values 0.
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static int getSecondaryLineCap(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen pen) {
        // Only alignment 2 gives cap 1; every other alignment gives 0.
        if (pen.getAlignment() == 2) {
            return 1;
        }

        return 0;
    }

    private static float[] getDashArray(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen pen, boolean isDashCap) {
        float[] baseArr;
        switch (pen.getDashStyle()) {
            case 0:
                baseArr = emptyDashPattern;
                break;
            case 1:
                baseArr = dashPattern31;
                break;
            case 2:
                baseArr = dashPattern11;
                break;
            case 3:
                baseArr = dashPattern3111;
                break;
            case 4:
                baseArr = dashPattern311111;
                break;
            case 5:
                // Style 5 takes the pen's own pattern; an unknown style throws
                // InvalidOperationException.
                baseArr = pen.getDashPattern();
                break;
            default:
                throw new InvalidOperationException("Unknown dash style.");
        }

        // Scaling works in place, so the chosen array is cloned first to keep the static patterns
        // and the pen's pattern unchanged.
        float[] arr = baseArr.clone();
        scaleDashArray(pen, arr, isDashCap);

        return arr;
    }

    private static void scaleDashArray(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen pen, float[] array, boolean isDashCap) {
        // Widths below 1 scale by 1. Example: style 1 at width 3 with no cap adjustment turns 3, 1
        // into 9, 3; width 0.5 leaves 3, 1.
        float scale = MathUtils.max(pen.getWidth(), 1.0f);
        for (int i = 0; i < array.length; i++) {
            if (DataDecoder.isEven(i)) {
                float val = array[i];
                // With cap adjustment, entries where DataDecoder.isEven holds gain one unit and
                // the others lose one before scaling, to allow for the length the caps add to each
                // dash.
                if (isDashCap) {
                    val++;
                }

                array[i] = val * scale;
            } else {
                float val = array[i];
                if (isDashCap) {
                    val--;
                }

                array[i] = val * scale;
            }
        }
    }
}
