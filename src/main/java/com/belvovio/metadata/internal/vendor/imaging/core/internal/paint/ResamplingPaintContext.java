package com.belvovio.metadata.internal.vendor.imaging.core.internal.paint;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * <p>
 * This is an abstract base class for resampling PaintContexts that fill tiles
 * from a wrapped source raster, either by nearest neighbour or bilinear sampling.
 * </p>
 * <p>
 * Each concrete subclass must implement a tile filling routine.
 * </p>
 */
abstract class ResamplingPaintContext implements PaintContext {
    /**
     * Shared 24-bit RGB model with no alpha; only contexts that resolve to this exact instance can
     * reuse cached tile rasters.
     */
    public static ColorModel directModel = new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff);

    /**
     * Shared ARGB model; like directModel, raster caching works by identity with this instance.
     */
    public static ColorModel defaultModel = ColorModel.getRGBdefault();

    ColorModel colorModel;
    int	sourceWidth;				// Width of source in pixels

    int	sourceHeight;				// Height of source in pixels

    /**
     * Only applied when a single-row tile is requested, so that repeated one-row requests can
     * reuse one wider raster.
     */
    int	tileWidth;				// Minimum width of single-row tiles

    WritableRaster tileRaster;			// Current tile

    double translateX;				// Translation of the inverse transform

    double translateY;

    /**
     * Each component is reduced modulo the source size, so stepping by it tiles the source rather
     * than running off its edge.
     */
    double scaleX;					// Inverse transform components, wrapped to the source size

    double shearY;

    double shearX;

    double scaleY;

    /**
     * Each step is kept as an integer part plus a 31-bit fixed-point fraction, so the fill loops
     * add integers instead of doubles.
     */
    int	intScaleX, intShearY;			// Integer forms for indexing

    int	fracScaleX, fracShearY;

    int	intShearX, intScaleY;

    int	fracShearX, fracScaleY;


    /**
     * A constructor that caches the necessary values for operation.
     *
     * @param cm     the color model of the source (if any) and
     *               the resulting destination
     * @param xform  transform whose inverse maps destination to source space
     * @param width  width of the source
     * @param height height of the source
     * @param tileSize   width of the desired tile
     */
    ResamplingPaintContext(ColorModel cm, AffineTransform xform,
                           int width, int height,
                           int tileSize) {
        // Mapping to a shared instance is what lets obtainRaster and recycleRaster find the cache
        // by identity.
        this.colorModel = ResamplingPaintContext.resolveModel(cm);
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.tileWidth = tileSize;

        try {
            // A singular transform becomes a zero scale, so every destination pixel samples the
            // same source position instead of throwing.
            xform = xform.createInverse();
        }
        catch (NoninvertibleTransformException e) {
            // Just clobber it, we cannot sensibly throw an exception.
            xform.setToScale(0.0, 0.0);
        }
        // Wrap transform values between 0 and image size
        scaleX = ResamplingPaintContext.wrapCoordinate(xform.getScaleX(), width);
        // shearY and scaleY step the Y source coordinate, so they wrap by height, while scaleX and
        // shearX wrap by width.
        shearY = ResamplingPaintContext.wrapCoordinate(xform.getShearY(), height);
        shearX = ResamplingPaintContext.wrapCoordinate(xform.getShearX(), width);
        scaleY = ResamplingPaintContext.wrapCoordinate(xform.getScaleY(), height);

        // Translation is left unwrapped here; getRaster wraps the whole start position once per
        // tile.
        translateX = xform.getTranslateX();
        translateY = xform.getTranslateY();

        // These are the integer parts for floor operations
        intScaleX = (int) scaleX;
        intShearY = (int) shearY;
        // These are full fraction values
        fracScaleX = ResamplingPaintContext.toFixed(scaleX);
        fracShearY = ResamplingPaintContext.toFixed(shearY);
        // These are the integer parts for floor operations
        intShearX = (int) shearX;
        intScaleY = (int) scaleY;
        // These are full fractions values
        fracShearX = ResamplingPaintContext.toFixed(shearX);
        fracScaleY = ResamplingPaintContext.toFixed(scaleY);
    }

    /**
     * Release the resources allocated for the operation.
     */
    public void dispose() {
        // Hands the tile back to the static cache; it is only kept if the model is one of the
        // shared instances.
        recycleRaster(colorModel, tileRaster);
    }

    /**
     * Return the color model of the calculated output.
     *
     * @return the {@link java.awt.image.ColorModel} used for the output.
     */
    public ColorModel getColorModel() {
        return colorModel;
    }

    /**
     * Return the requested raster. The tile is allocated by
     * {@link #createRaster} and filled by {@link #fillTile}.
     *
     * @param tx    the X coordinate of the tile
     * @param ty    the Y coordinate of the tile
     * @param w     the width of the desired tile
     * @param h     the height of the desired tile
     * @return the raster
     */
    public Raster getRaster(int tx, int ty, int w, int h) {
        // We first create our tile.
        // We get the raster from our subclass
        if (tileRaster == null || tileRaster.getWidth() < w || tileRaster.getHeight() < h) {
            // single-row tiles are at least tileWidth wide
            tileRaster = createRaster(h == 1 ? Math.max(w, tileWidth) : w, h);
        }

        // We are purely working in sample coordinates, so only the origin of the
        // destination matters.
        double dstX, dstY;
        // Start position split into an integer pixel and a fixed-point fraction, matching the
        // per-step values.
        int srcX, srcY;
        int fracX, fracY;

        // compute initial x,y in source space
        // First wrap to positive origin in the destination
        dstX = ResamplingPaintContext.wrapCoordinate(translateX + tx * scaleX + ty * shearX,
                     sourceWidth);
        // For example, with width 100 and a start of -2.5, the wrap gives 97.5, so srcX = 97 and
        // fracX is half of 2^31 - 1.
        dstY = ResamplingPaintContext.wrapCoordinate(translateY + tx * shearY + ty * scaleY,
                     sourceHeight);
        srcX = (int) dstX;
        srcY = (int) dstY;
        fracX = ResamplingPaintContext.toFixed(dstX);
        fracY = ResamplingPaintContext.toFixed(dstY);

        // Passes the source size as the wrap bounds, so sampling repeats the source image in both
        // directions.
        fillTile(srcX, srcY, fracX, fracY, w, h,
                sourceWidth, sourceHeight,
                intScaleX, fracScaleX,
                intShearY, fracShearY,
                intShearX, fracShearX,
                intScaleY, fracScaleY);
        // Runs after fillTile, so an override sees the finished tile.
        onRasterReady(tileRaster);
        return tileRaster;
    }

    /**
     * Fires a callback method allowing subclasses to perform
     * postprocessing of the generated tile before it's actually
     * handed off.
     *
     * @param tileRaster The tile that will be handed off.
     */
    public void onRasterReady(WritableRaster tileRaster) {
    }

    /**
     * Takes the interpolation hint first; if it is absent, only the rendering-quality hint turns
     * bilinear sampling on.
     */
    public static PaintContext createPaintContext(BufferedImage img,
                                                  AffineTransform dstToSrc,
                                                  RenderingHints hints,
                                                  Rectangle deviceBounds) {
        WritableRaster src = img.getRaster();
        ColorModel srcCM = img.getColorModel();
        // The device width sets the minimum width of single-row tiles.
        int tileSize = deviceBounds.width;
        Object obj = hints.get(RenderingHints.KEY_INTERPOLATION);
        boolean biLinear;
        if (obj == null) {
            obj = hints.get(RenderingHints.KEY_RENDERING);
            biLinear = obj == RenderingHints.VALUE_RENDER_QUALITY;
        }
        else {
            // Any interpolation value other than nearest neighbour, such as bicubic, falls back to
            // bilinear here.
            biLinear = obj != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        }
        return new RasterSampler(src, srcCM, dstToSrc, tileSize, biLinear);
    }


    // Helper methods

/**
 * Convert fractional part of a floating point number to fixed point
 * scaled by 2^31 - 1
 */
    static int toFixed(double a) {
        // Operands are non-negative after wrapCoordinate, so only the fraction is left. For
        // example, 3.25 gives 0.25 * (2^31 - 1) = 536870911.
        a = a % 1;
        return (int)(a * 2147483647.0);
    }

/**
 * Keep source coordinates in the image range so that fixed point will work
 */
    static double wrapCoordinate(double a, double size) {
        // fixed point doesn't handle negative numbers well, so we shift them
        // over
        double pos = a % size;
        // Adding size to a tiny negative remainder can round up to exactly size, which would index
        // one past the edge; it is reset to 0.
        if (pos < 0) {
            pos += size;
            // The case of -0.0 is an edge case but has to be considered.
            if(pos >= size) {
                pos = 0;
            }
        }
        return pos;
    }

    /* Returns the shared color model equal to the given one, if any.
     */
    private static ColorModel resolveModel(ColorModel cm) {
        // Compared by identity first, then by equals, so an equal but distinct model is still
        // replaced by the shared one.
        if (ResamplingPaintContext.directModel == cm || ResamplingPaintContext.directModel.equals(cm)) {
            return ResamplingPaintContext.directModel;
        }
        else if (ResamplingPaintContext.defaultModel == cm || ResamplingPaintContext.defaultModel.equals(cm)) {
            return ResamplingPaintContext.defaultModel;
        }
        else {
            return cm;
        }
    }

/**
 * Cached rasters, one for each shared color model
 */
    private static WeakReference<Raster> cachedDirectRaster;
    private static WeakReference<Raster> cachedDefaultRaster;

    /**
     * Synchronized because the cache fields are static and shared by every context.
     */
    static synchronized WritableRaster obtainRaster(ColorModel cm, Raster src, int w, int h) {
        WritableRaster ras = null;
        // Reuse a cached raster of a shared model if it is large enough;
        // small requests are rounded up to 32x32
        if (ResamplingPaintContext.directModel == cm) {
            if (ResamplingPaintContext.cachedDirectRaster != null) {
                ras = (WritableRaster) ResamplingPaintContext.cachedDirectRaster.get();
                if (ras != null) {
                    if (ras.getWidth() >= w && ras.getHeight() >= h) {
                        // The cache entry is cleared on hand-out, so two contexts never get the
                        // same raster at once.
                        ResamplingPaintContext.cachedDirectRaster = null;
                        return ras;
                    }
                }
            }
            // Small requests are rounded up to 32x32, so that one cached raster can serve later
            // small tiles.
            if (w <= 32 && h <= 32) {
                w = h = 32;
            }
        }
        else if (ResamplingPaintContext.defaultModel == cm) {
            if (ResamplingPaintContext.cachedDefaultRaster != null) {
                ras = (WritableRaster) ResamplingPaintContext.cachedDefaultRaster.get();
                if (ras != null) {
                    if (ras.getWidth() >= w && ras.getHeight() >= h) {
                        ResamplingPaintContext.cachedDefaultRaster = null;
                        return ras;
                    }
                }
            }
            if (w <= 32 && h <= 32) {
                w = h = 32;
            }
        }

        // Neither cached buffer was appropriate. Create a new one
        // to return which is compatible with the target
        if (src != null) {
            // Prefers the source raster's layout, so data elements read from it can be written
            // straight into the tile.
            return src.createCompatibleWritableRaster(w, h);
        }
        else {
            return cm.createCompatibleWritableRaster(w, h);
        }
    }

    /* Caches the raster for reuse by obtainRaster.
     */
    static synchronized void recycleRaster(ColorModel cm, Raster ras) {
        if (ras == null) {
            return;
        }

        // Only one raster is kept per shared model; a newer recycle replaces the older one. Held
        // weakly, so the collector may reclaim it.
        if (ResamplingPaintContext.directModel == cm) {
            ResamplingPaintContext.cachedDirectRaster = new WeakReference<Raster>(ras);
        }
        else if (ResamplingPaintContext.defaultModel == cm) {
            ResamplingPaintContext.cachedDefaultRaster = new WeakReference<Raster>(ras);
        }
    }

    /**
     * Allocates a tile raster of at least the given size.
     */
    public abstract WritableRaster createRaster(int w, int h);

    /**
     * Fills the current tile with data from the source.
     */
    public abstract void fillTile(int xLoc, int yLoc, int xLocF, int yLocF,
                                  int width, int height,
                                  int bound0, int bound1,
                                  int intStep0X, int fracStep0X,
                                  int intStep0Y, int fracStep0Y,
                                  int intStep1X, int fracStep1X,
                                  int intStep1Y, int fracStep1Y);

    // Basic implementation of subclass using Rasters as data sources
    static class RasterSampler extends ResamplingPaintContext	{
        WritableRaster source;			// Source data raster
        boolean interpolate;			// True: bilinear; False: Nearest neighbor

/**
 * The ctor does nothing more than record values.
 */
        public RasterSampler(WritableRaster src,
                             ColorModel cm,
                             AffineTransform xform,
                             int w,
                             boolean interp) {
            // The source dimensions become the wrap bounds, and the tile width is the minimum
            // width for single-row tiles.
            super(cm, xform, src.getWidth(), src.getHeight(), w);
            source = src;
            interpolate = interp;
        }

        @Override
        public WritableRaster createRaster(int w, int h) {
            return ResamplingPaintContext.obtainRaster(colorModel, source, w, h);
        }

/**
 * Tile filling routine. This method fills the pixels of the tile with data
 * from the source.
 */
        @Override
        public void fillTile(int xLoc, int yLoc, int xLocF, int yLocF,
                             int width, int height,
                             int bound0, int bound1,
                             int intStep0X, int fracStep0X,
                             int intStep0Y, int fracStep0Y,
                             int intStep1X, int fracStep1X,
                             int intStep1Y, int fracStep1Y) {
            // The same buffer is reused for every getDataElements call to avoid allocating per
            // pixel.
            Object obj = null;		// Object for retrieving source samples

            // Current location in dest tile raster
            int dx = 0, dy = 0;

            // These are the source space origin for each row
            int rowLocX = xLoc;
            int rowLocY = yLoc;
            int rowLocXF = xLocF;
            int rowLocYF = yLocF;

            WritableRaster src = source;
            WritableRaster dst = tileRaster;
            // Local copies of changed values
            int ix, iy, ixf, iyf;

            int[] pixel = null;

            if (interpolate) {
                pixel = new int[4];
            }

            // Outer loop is by row
            while (dy < height) {
                // These are the source coordinates accumulated over the
                // intermediate
                ix = rowLocX;
                iy = rowLocY;
                ixf = rowLocXF;
                iyf = rowLocYF;

                dx = 0;

                // Inner loop is within row
                while (dx < width) {
                    // Without interpolation, this pixel is copied unchanged, giving nearest
                    // neighbour. The integer part alone picks it, so this truncates rather than
                    // rounds.
                    obj = src.getDataElements(ix, iy, obj);
                    if (interpolate) {
                        // Right and lower neighbours wrap to column or row 0 at the edge, which
                        // matches the tiling used for the step wrap.
                        int w = ix + 1;
                        if (w >= bound0) {
                            w = 0;
                        }
                        int h = iy + 1;
                        if (h >= bound1) {
                            h = 0;
                        }

                        pixel[0] = colorModel.getRGB(obj);
                        obj = src.getDataElements(w, iy, obj);
                        pixel[1] = colorModel.getRGB(obj);
                        obj = src.getDataElements(ix, h, obj);
                        pixel[2] = colorModel.getRGB(obj);
                        obj = src.getDataElements(w, h, obj);
                        pixel[3] = colorModel.getRGB(obj);

                        int val = ResamplingPaintContext.blendBilinear(pixel, ixf, iyf);
                        // Converts the blended ARGB back into the model's element layout, reusing
                        // the buffer.
                        obj = colorModel.getDataElements(val, obj);
                    }
                    dst.setDataElements(dx, dy, obj);
                    // Step the inner loop
                    ixf += fracStep0X;
                    // The fractions use 31 bits, so a sum of 2^31 or more flips the sign bit.
                    // Clearing that bit and adding one to the integer part is the carry.
                    if (ixf < 0) {		// fraction low order word overflowed
                        ixf &= 0x7fffffff;
                        ix++;
                    }
                    ix += intStep0X;
                    // A single subtraction is enough because both the step and the current
                    // position are below the bound. That holds because the steps were wrapped in
                    // the constructor.
                    if (ix >= bound0) {
                        ix -= bound0;
                    }

                    iyf += fracStep0Y;
                    if (iyf < 0) {
                        iyf &= 0x7fffffff;
                        iy++;
                    }
                    iy += intStep0Y;
                    if (iy >= bound1) {
                        iy -= bound1;
                    }

                    dx++;
                }
                // Step the outer loop
                rowLocXF += fracStep1X;
                if (rowLocXF < 0) {		// fraction low order word overflowed
                    rowLocXF &= 0x7fffffff;
                    rowLocX++;
                }
                rowLocX += intStep1X;
                if (rowLocX >= bound0) {
                    rowLocX -= bound0;
                }
                rowLocYF += fracStep1Y;
                if (rowLocYF < 0) {
                    rowLocYF &= 0x7fffffff;
                    rowLocY++;
                }
                rowLocY += intStep1Y;
                if (rowLocY >= bound1) {
                    rowLocY -= bound1;
                }

                dy++;
            }
        }
    }

    /**
     * Internal fast bilinear resampling routine. Takes an array of int[4]
     * ARGB values and two pixel location fractions.
     * Returns correctly interpolated pixel in 32 bit ARGB format
     */
    public static int blendBilinear(int[] pixel, int ixf, int iyf) {
        int alpha = 0, red = 0, green = 0, blue = 0;
        // Weighted colours of the corners whose alpha is zero
        int redZero = 0, greenZero = 0, blueZero = 0;

        // This algorithm basically decomposes the image as shown in the following drawing.
        // The first shift keeps the top 12 bits of the fixed point fraction.
/*

                   0                     1
                   *----x---------------*
                   |    |               |
                   |<-d0->               |
                   |                     |
                   y                     |
                   |                     |
                   |                     |
                   |                     |
                 1 *---------------------*

*/

        // Pull out the fracational deltas
        // NOTE: we only use 12 bits of the fraction to make sure that the
        // computations below do not overflow 32 bits.
        int d0 = ixf >>> 19;
        int d1 = iyf >>> 19;

        // Use the deltas to calculate the weighted contributions of the corners
        for (int i = 0; i < 4; i++) {
            int pixval = pixel[i];
            // Mask the interesting component and shift to an 8 bit range
            // We can combine the shifts to extract and scale at the same time.
            // For alpha values, we just add up the weighted values
            // Colours of corners with zero alpha are summed separately
            int alphaVal = (pixval >>> 24);
            // Alternates d0 between 1-d0 and d0 on each corner; d1 flips only on even i. That
            // gives weight order (1-x)(1-y), x(1-y), (1-x)y, xy for corners 0..3.
            d0 = 0x1000 - d0;	// 1-d0 (by complementing the high order bits)
            if ((i & 0x01) == 0) {
                d1 = 0x1000 - d1;	// 1-d1 (by complementing the high order bits)
            }
            int ad0d1 = d0 * d1;	// Area
            alpha += ad0d1 * (alphaVal);

            // Colours of fully transparent corners are kept apart, so their often meaningless RGB
            // does not darken visible neighbours.
            if (alphaVal != 0) {
                red   += ad0d1 * (pixval >>> 16 & 0xFF);
                green += ad0d1 * (pixval >>>  8 & 0xFF);
                blue  += ad0d1 * (pixval & 0xFF);
            }
            else {
                redZero   += ad0d1 * (pixval >>> 16 & 0xFF);
                greenZero += ad0d1 * (pixval >>>  8 & 0xFF);
                blueZero  += ad0d1 * (pixval & 0xFF);
            }

        }
        // Add the zero-alpha colours only to channels that already have a
        // contribution, then round and divide by the total area (2^24)
        alpha +=        0x00800000;
        // Zero-alpha colours are added only to a channel that already has a visible contribution.
        // Adding 0x800000 rounds the later shift by 24 to nearest.
        red +=  (red != 0 ? redZero : 0) + 0x00800000;
        green += (green != 0 ? greenZero : 0) + 0x00800000;
        blue += (blue != 0 ? blueZero : 0) + 0x00800000;

        // The corner weights sum to 4096^2 = 2^24, so the shift divides by the total area.
        alpha >>>= 24;
        red   >>>= 24;
        green >>>= 24;
        blue  >>>= 24;

        return ((alpha << 24)) | ((red << 16)) | ((green << 8))  | (blue);
    }
}
