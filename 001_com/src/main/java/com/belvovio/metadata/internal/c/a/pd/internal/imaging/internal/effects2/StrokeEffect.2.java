/*
 * Draws a stroke around image content in an ARGB pixel array. StrokeMaskFilter first processes the
 * pixels to build a mask and bounds; then a fill, chosen by the settings' count (solid colour,
 * gradient or texture), is rendered into a temporary raster and copied into the pixels where the
 * mask allows. Only the inside (0) and outside (2) positions are drawn, and the constructor
 * rejects any other position. The inside path blends the fill over pixels that already have alpha,
 * while the outside path writes fill pixels whose alpha is capped by the mask.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GradientBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GradientBitmapFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GradientColored;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GradientOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.TiledTextureFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.CachedRasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.SolidRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blending.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ValueConverter;

public class StrokeEffect implements PixelProcessor {
    /**
     * Its mask and bounds are read by both draw methods, so its process must run before them, as
     * process here ensures.
     */
    private final StrokeMaskFilter stroke;
    private final GradientBase fillSettings;
    private final short position;

    public StrokeEffect(GradientBase fillSettings, short position, double size) {
        this.fillSettings = fillSettings;
        this.position = position;
        // The filter is built before the position check, so an unsupported position still creates
        // it and then throws.
        stroke = new StrokeMaskFilter(size, position);
        // only inside (0) and outside (2) positions are supported
        if (position != 0 && position != 2)
            throw new ImagingException(
                    "Use combination of Inside and Outside stroke instead of Center Stroke");

    }

    /**
     * Performs a processing operation specified by the particular implementation.
     *
     * @param bounds     The rectangular bounds of the data to process.
     * @param source     The data to process.
     */


    @Override
    public final void process(Rectangle2 bounds, int[] source, Point2 startPoint, Point2 center) {

        // The mask pass works on the same array that is then drawn into; a position outside 0–2
        // would fall through the switch with only the mask pass done.
        stroke.process(bounds, source, startPoint, center);
        switch (position) {
            case 0:
                drawInsideStroke(source);
                break;
            case 1:
                throw new ImagingException(
                        "Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                drawOutsideStroke(source);
                break;
        }
    }

    private void drawInsideStroke(int[] pixels) {
        // One-element holder that lets renderFill return the fill pixels along with its bounds.
        int[][] fillPixelsHolder = new int[1][];
        final Rectangle2 strokeBounds = renderFill(stroke.getBounds(), fillPixelsHolder);
        int[] fillPixels = fillPixelsHolder[0];
        Descriptor blender = new Descriptor();
        int strokeRight = strokeBounds.getX() + strokeBounds.getWidth();
        int strokeBottom = strokeBounds.getY() + strokeBounds.getHeight();

        // Limits the loops to where the fill rectangle overlaps the mask area from 0 to its width
        // and height; a fill at x = -3 with width 20 over a mask 10 wide gives x from 0 to 9.
        int xMax = Math.min(strokeRight, stroke.getBounds().getWidth());
        int yMax = Math.min(strokeBottom, stroke.getBounds().getHeight());
        int xMin = Math.max(strokeBounds.getX(), 0);
        int yMin = Math.max(strokeBounds.getY(), 0);

        byte alpha;
        int fillX, fillY, pixelsWidth;
        int index, strokeAlpha, argb;
        pixelsWidth = stroke.getBounds().getWidth();
        byte[] strokeMask = stroke.getMask();
        for (int x = xMin; x < xMax; x++) {
            int maskStride = x;
            fillX = x - strokeBounds.getX();
            for (int y = yMin; y < yMax; y++) {
                fillY = y - strokeBounds.getY();
                // The mask and pixel index is row-major by the mask width, and the fill index is
                // row-major by the fill width.
                int maskIndex = y * pixelsWidth + maskStride;
                index = fillY * strokeBounds.getWidth() + fillX;
                // This is the alpha of the existing pixel, so fully transparent pixels are skipped
                // and the inside stroke only touches existing content.
                strokeAlpha = (pixels[maskIndex] >> 24) & 255;
                if (strokeAlpha == 0) continue;
                argb = fillPixels[index];

                alpha = strokeMask[maskIndex];
                // When the pixel's alpha exceeds the mask value, the fill is blended with alpha
                // mask * pixelAlpha / 255, e.g. mask 128 and pixel alpha 200 give about 100.4.
                // Otherwise the pixel is replaced by the fill.
                if (strokeAlpha > (alpha & 255)) {
                    alpha = ValueConverter.doubleToByteMasked(((alpha & 255) * strokeAlpha) / 255.0);
                    pixels[maskIndex] = blender.blend(pixels[maskIndex], argb, alpha);
                } else {
                    pixels[maskIndex] = argb;
                }
            }
        }
    }

    private void drawOutsideStroke(int[] pixels) {
        int[][] fillPixelsHolder = new int[1][];
        final Rectangle2 strokeBounds = renderFill(stroke.getBounds(), fillPixelsHolder);
        int[] fillPixels = fillPixelsHolder[0];

        int xMax = Math.min(strokeBounds.getX() + strokeBounds.getWidth(), stroke.getBounds().getWidth());
        int yMax = Math.min(strokeBounds.getY() + strokeBounds.getHeight(), stroke.getBounds().getHeight());
        int xMin = Math.max(strokeBounds.getX(), 0);
        int yMin = Math.max(strokeBounds.getY(), 0);

        byte alpha;
        int fillX, fillY, maskStride;
        int index, strokeAlpha, argb;
        byte[] strokeMask = stroke.getMask();
        for (int x = xMin; x < xMax; x++) {
            maskStride = x;
            fillX = x - strokeBounds.getX();
            for (int y = yMin; y < yMax; y++) {
                int maskIndex = y * stroke.getBounds().getWidth() + maskStride;
                alpha = strokeMask[maskIndex];
                // Cells where the mask value is zero keep their pixel.
                if ((alpha & 255) == 0) continue;
                fillY = y - strokeBounds.getY();
                index = fillY * strokeBounds.getWidth() + fillX;
                argb = fillPixels[index];
                // Caps the fill's alpha at the mask value while keeping its low 24 RGB bits, e.g.
                // mask 0x40 with fill 0xFF112233 gives 0x40112233; a fill whose alpha is already
                // lower is written as is.
                if ((alpha & 255) < ((argb >> 24) & 255)) {
                    strokeAlpha = (alpha & 255) << 24;
                    argb &= 16777215;
                    argb |= strokeAlpha;
                }
                pixels[maskIndex] = argb;
            }
        }
    }

    private Rectangle2 renderFill(Rectangle2 bounds, final int[][] fillPixelsHolder) {
        // Count 0 selects a solid colour, 1 a gradient and 2 a texture; any other value throws
        // ArgumentOutOfRangeException.
        int fillType = fillSettings.getCount();
        // This is the filter's own result rectangle, not a copy, so for gradient settings that are
        // not reversed, CloneTo overwrites it with the given bounds.
        Rectangle2 fillBounds = stroke.getResultBounds();
        GradientSettings gradient = ValueConverter.tryCast(fillSettings, GradientSettings.class);
        if (gradient != null) (gradient.isReversed() ? stroke.getResultBounds() : bounds).CloneTo(fillBounds);
        // The temporary raster matches the fill rectangle and is closed in the finally block, even
        // when the renderer throws.
        final CachedRasterImage2 cachedRasterImage = new CachedRasterImage2(null, fillBounds.getWidth(),
                fillBounds.getHeight());
        try {
            FillRenderer renderer = null;
            switch (fillType) {
                case 0:
                    Color2 color = ((GradientColored) fillSettings).getColor();
                    renderer = new SolidRenderer(cachedRasterImage, color.toArgb());
                    break;
                case 1:
                    renderer = new GradientBitmapFiller(cachedRasterImage, fillBounds,
                            (GradientSettings) fillSettings);
                    break;
                case 2:
                    // The texture fill is laid out over the given bounds, not over fillBounds.
                    renderer = new TiledTextureFill(cachedRasterImage, bounds, (GradientOptions) fillSettings);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("FillSettings.FillType");
            }

            // Renders the whole raster and reads it out as ARGB32 before the finally block closes
            // it.
            renderer.render(cachedRasterImage.getBounds());
            fillPixelsHolder[0] = cachedRasterImage.loadArgb32Pixels(cachedRasterImage.getBounds());
        } finally {
            cachedRasterImage.close();
        }

        return fillBounds;
    }

}
