/*
 * Draws one inside or outside stroke into an ARGB pixel array. Each call first runs a StrokeMask
 * over the source to get a coverage mask and a clip rectangle. buildFill then paints the fill
 * settings (solid color, gradient or pattern, chosen by getFillType) into a raster over that
 * rectangle, and the inside or outside pass copies fill pixels into the destination, scaled by
 * mask and source alpha. applyMask writes back into the source array itself, while
 * renderWithOutput writes into a separate array and gives the mask copies of its bounds and
 * points.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.blending.BlendHelper;
import com.belvovio.metadata.internal.c.a.i.internal.painting.PixelPainter;
import com.belvovio.metadata.internal.c.a.i.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.enums.StrokePosition;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.tiles.ColorFill;
import com.belvovio.metadata.internal.c.a.i.internal.tiles.RasterBuffer;
import com.belvovio.metadata.internal.c.a.i.system.TypeNameHelper;
import com.belvovio.metadata.internal.photoshop.colordata.ChangeNotifier;
import com.belvovio.metadata.internal.c.a.i.internal.colordata.ColorFillSettings;
import com.belvovio.metadata.internal.c.a.i.internal.colordata.GradientFillSettings;
import com.belvovio.metadata.internal.c.a.i.internal.colordata.GradientPainter;
import com.belvovio.metadata.internal.c.a.i.internal.colordata.PatternFillSettings;
import com.belvovio.metadata.internal.c.a.i.internal.colordata.PatternPainter;

public class StrokeRenderer implements IntPixelSink {
    private final ChangeNotifier fill;
    private final short position;
    /**
     * Created once per renderer; each render call reruns it, replacing its mask and bounds.
     */
    private final StrokeMask mask;

    /**
     * StrokeMask is built before the position check, so position 1 is rejected by StrokeMask with
     * the same message, and any other value except 0 and 2 is rejected by the check below.
     */
    public StrokeRenderer(ChangeNotifier fill, short position, double size) {
        this.fill = fill;
        this.position = position;
        this.mask = new StrokeMask(size, position);
        // only inside (0) and outside (2) strokes are supported directly
        if (position != 0 && position != 2) {
            throw new InvalidArgumentException("Use combination of Inside and Outside stroke instead of Center Stroke");
        }
    }

    @Override
    public final void applyMask(Rectangle2 bounds, int[] source, Point2 offset, Point2 canvasSize) {
        // Here the source is both input and output, so the mask has to be computed first, from the
        // unmodified pixels, before the pass overwrites them.
        this.mask.applyMask(bounds, source, offset, canvasSize);
        switch (this.position) {
            case 0:
                this.renderInside(source, source);
                return;
            case 1:
                throw new InvalidArgumentException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                this.renderOutside(source, source);
                return;
            default:
                throw new InvalidArgumentException(StringHelper.concatAll(new String[]{"Unsupported value of StrokePosition type: ", StrokePosition.toString(StrokePosition.class, this.position)}));
        }
    }

    public final void renderWithOutput(Rectangle2 bounds, int[] source, Point2 offset, Point2 canvasSize, int[] output) {
        Rectangle2 copyOfBounds = bounds.copy();
        Point2 offsetCopy = offset.copy();
        Point2 canvasSizeCopy = canvasSize.copy();
        this.mask.applyMask(copyOfBounds, source, offsetCopy, canvasSizeCopy);
        switch (this.position) {
            case 0:
                this.renderInside(source, output);
                return;
            case 1:
                throw new InvalidArgumentException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                this.renderOutside(source, output);
                return;
            default:
                throw new InvalidArgumentException(StringHelper.concatAll(new String[]{"Unsupported value of StrokePosition type: ", TypeNameHelper.toString(StrokePosition.class, this.position)}));
        }
    }

    /**
     * Walks the overlap of the fill area and the mask bounds, clamped at 0 and at the canvas width
     * and height. For each pixel with some source alpha it writes the fill color, reduced when the
     * mask is weaker than the source. The fill buffer has its own origin (x1, y1) and row length,
     * hence the offset index.
     */
    private void renderInside(int[] source, int[] dest) {
        int[][] fillOut = new int[1][];
        Rectangle2 canvas = this.mask.getBounds();
        Rectangle2 fillArea = this.buildFill(canvas, fillOut);
        int[] fill = fillOut[0];
        BlendHelper alphaHelper = new BlendHelper();
        int x1 = fillArea.getX();
        int y1 = fillArea.getY();
        int stride1 = fillArea.getWidth();
        int x2 = x1 + stride1;
        int stride2 = canvas.getWidth();
        int x2c = Math.min(x2, stride2);
        int y2c = Math.min(y1 + fillArea.getHeight(), canvas.getHeight());
        int x0 = Math.max(x1, 0);
        int y0 = Math.max(y1, 0);
        byte[] mask = this.mask.getMask();

        for (int bx = x0; bx < x2c; ++bx) {
            for (int by = y0; by < y2c; ++by) {
                int idx2 = by * stride2 + bx;
                int sourceA = source[idx2] >> 24 & 255;
                if (sourceA != 0) {
                    int color2 = fill[(by - y1) * stride1 + (bx - x1)];
                    byte mask2 = mask[idx2];
                    // For example, with sourceA 255 and mask 128, 255 > 128, so the blend factor
                    // is 128 * 255 / 255 = 128. When the mask is at or above the source alpha, the
                    // fill pixel is copied unchanged.
                    if (sourceA > (mask2 & 255)) {
                        dest[idx2] = alphaHelper.blend(0, color2, ObjectConverter.doubleToUnsignedByte((double)((mask2 & 255) * sourceA) / (double) 255.0F));
                    } else {
                        dest[idx2] = color2;
                    }
                }
            }
        }

    }

    /**
     * Only pixels that the mask reached and whose source is not fully opaque are written; the
     * other pixels keep whatever dest already holds.
     */
    private void renderOutside(int[] source, int[] dest) {
        BlendHelper alphaHelper = new BlendHelper();
        int[][] fillOut = new int[1][];
        Rectangle2 canvas = this.mask.getBounds();
        Rectangle2 fillArea = this.buildFill(canvas, fillOut);
        int[] fill = fillOut[0];
        int x2c = Math.min(fillArea.getWidth() + fillArea.getX(), canvas.getWidth());
        int y2c = Math.min(fillArea.getHeight() + fillArea.getY(), canvas.getHeight());
        int x0 = Math.max(fillArea.getX(), 0);
        int y0 = Math.max(fillArea.getY(), 0);

        for (int bx = x0; bx < x2c; ++bx) {
            for (int by = y0; by < y2c; ++by) {
                int idx2 = by * canvas.getWidth() + bx;
                byte mask2 = this.mask.getMask()[idx2];
                int sourceA = source[idx2] >> 24 & 255;
                if (mask2 != 0 && sourceA != 255) {
                    int fillColor = fill[(by - fillArea.getY()) * fillArea.getWidth() + (bx - fillArea.getX())];
                    int fillAlpha = fillColor >> 24 & 255;
                    // When the mask is weaker than the fill, the fill keeps its low 24 color bits
                    // and takes the mask byte as alpha, so fill alpha 255 with mask 100 gives
                    // alpha 100. Otherwise, where the source is less opaque than the fill, the
                    // color is blended with 255 minus mask * sourceA / 255.
                    if ((mask2 & 255) < fillAlpha) {
                        fillColor = fillColor & 16777215 | (mask2 & 255) << 24;
                    } else if (sourceA < fillAlpha) {
                        fillColor = alphaHelper.blend(0, fillColor, (byte)(255 - (byte)((mask2 & 255) * sourceA / 255)));
                    }

                    dest[idx2] = fillColor;
                }
            }
        }

    }

    /**
     * Returns the rectangle the fill was painted over and passes its pixels back through out[0],
     * laid out with that rectangle's width; the callers offset into it by the rectangle's origin.
     */
    private Rectangle2 buildFill(Rectangle2 canvas, int[][] out) {
        int fillType = this.fill.getFillType();
        // getClipBounds returns a copy, so copyTo below changes only this local rectangle.
        Rectangle2 rectangle2 = this.mask.getClipBounds();
        GradientFillSettings gradient = ObjectConverter.castTo(this.fill, GradientFillSettings.class);
        // For gradients the painted area is the clip box when reversed and the whole mask canvas
        // otherwise; the other fill types use the clip box.
        if (gradient != null) {
            (gradient.isReversed() ? this.mask.getClipBounds() : canvas).copyTo(rectangle2);
        }

        RasterBuffer raster = new RasterBuffer(null, rectangle2.getWidth(), rectangle2.getHeight());

        try {
            PixelPainter painter;
            switch (fillType) {
                case 0:
                    ColorFillSettings colorSettings = (ColorFillSettings) this.fill;
                    Color2 color = colorSettings.getColor();
                    painter = new ColorFill(raster, color.toArgb());
                    break;
                case 1:
                    GradientFillSettings gradientSettings = (GradientFillSettings) this.fill;
                    painter = new GradientPainter(raster, rectangle2, gradientSettings);
                    break;
                case 2:
                    PatternFillSettings patternSettings = (PatternFillSettings) this.fill;
                    // Pattern painting is given the canvas rectangle, while the raster stays the
                    // size of rectangle2.
                    painter = new PatternPainter(raster, canvas, patternSettings);
                    break;
                default:
                    // A fill type outside 0..2 throws before anything is painted.
                    throw new ArgumentException2("FillSettings.FillType");
            }

            // The whole raster is painted before its pixels are read out.
            painter.paint(raster.getBounds());
            out[0] = raster.getPixels(raster.getBounds());
            return rectangle2;
        } finally {
            // Runs on every exit, including the throw for an unknown fill type.
            raster.close();
        }
    }
}
