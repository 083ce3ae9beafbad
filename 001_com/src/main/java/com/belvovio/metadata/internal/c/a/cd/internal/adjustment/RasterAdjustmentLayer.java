/*
 * Base for adjustment layers that change pixels of a destination layer. A subclass implements
 * processRegion to transform a pixel buffer in place, and the layer's clip renderer feeds regions
 * to it. Merging runs in two passes: the destination's pixels go through the adjustment and the
 * layer mask into a cached raster, and that raster is then blended back onto the destination with
 * this layer's blend mode and opacity. writeColor and readColor convert between packed colors and
 * channel bytes for the document's color mode.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LayerCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.SinkAdapter;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ClipShape;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.CompositeSink;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.OpacityBlendFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdRegionDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

// the base class for all layers that work directly with pixels

public abstract class RasterAdjustmentLayer extends PsdLayer {
    /**
     * Created once in the constructor without a clip, so it passes whole regions to processRegion;
     * buildRasterLayer and resizeChannels both use it.
     */
    private final ImageDataSink clipRenderer;

    public RasterAdjustmentLayer(ImageInfo imageInfo, IColorPalette palette, ImageResource[] resources) {
        this(imageInfo, palette);
        setResources(resources);
    }

    /**
     * The public constructor calls this first, so the region decoder resource is added before
     * setResources applies the caller's resources.
     */
    private RasterAdjustmentLayer(ImageInfo imageInfo, IColorPalette palette) {
        setImageInfo(imageInfo);
        setPalette(palette);
        addResource(new PsdRegionDecoder(this, palette, imageInfo));
        clipRenderer = new ClipRegionRenderer(this);
    }

    /**
     * Pushes the original layer's pixels, over a rectangle at 0,0 with that layer's size, through
     * three sinks in order: the adjustment via the clip renderer, then the adjustment layer's
     * mask, then a cached raster of the same size. Because of this order the mask is applied to
     * pixels that are already adjusted. The filled cached raster is returned, and the caller must
     * dispose it.
     */
    private static ImageDataSource buildRasterLayer(RasterAdjustmentLayer adjustmentLayer, PsdLayer originalLayer) {
        Rectangle bounds = new Rectangle(0, 0, originalLayer.getWidth(), originalLayer.getHeight());
        CachedRasterImage cachedRaster = new CachedRasterImage(adjustmentLayer, originalLayer.getWidth(),
                originalLayer.getHeight());
        ImageDataSink[] rasterSinks = new ImageDataSink[]{adjustmentLayer.clipRenderer,
                new ClipShape(adjustmentLayer.getLayerMask(), bounds), new SinkAdapter(cachedRaster),};
        CompositeSink rasterTarget = new CompositeSink(rasterSinks);
        CommandDispatcher.dispatch(bounds, new LayerCommand(originalLayer, rasterTarget));
        return cachedRaster;
    }

    /**
     * Exposes the same clip renderer sink that merging uses.
     */
    public final ImageDataSink resizeChannels() {
        return clipRenderer;
    }

    /**
     * Delegates to processRegion and discards the returned pair, so the result reaches the caller
     * only through the pixels buffer.
     */
    public final void renderRegion(Rectangle region, int[] pixels, Point delta, Point point) {
        processRegion(region, pixels, delta, point);
    }

    /**
     * The second pass blends the cached adjusted raster over the destination bounds using this
     * layer's blend mode and alpha byte, and writes the result into the destination. The finally
     * block disposes the cached raster even when blending throws; rasterLayer stays null if it was
     * never built.
     */
    @Override
    public void mergeLayer(PsdLayer destLayer) {
        ImageDataSource rasterLayer = null;
        try {
            rasterLayer = buildRasterLayer(this, destLayer);
            Rectangle layerBounds = destLayer.getRectangle();
            ImageDataSink[] blendSinks = new ImageDataSink[]{
                    new OpacityBlendFilter(rasterLayer, layerBounds, getBlendMode(), getAlphaByte()),
                    new SinkAdapter(destLayer),};
            CommandDispatcher.dispatch(layerBounds, new LayerCommand(destLayer, new CompositeSink(blendSinks)));
        } finally {
            Disposable disposable = TypeConverter.cast(rasterLayer, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    /**
     * Implementations receive the region, its packed pixels and two corner points, and return the
     * buffer together with the region it covers.
     */
    public abstract Pair<int[], Rectangle> processRegion(Rectangle r, int[] src, Point dp, Point sp);

    /**
     * Writes one packed color into the first channel row, laid out for the document's color mode.
     * Bitmap, indexed and multichannel modes throw, and modes not listed here leave the channels
     * unchanged.
     */
    public final void writeColor(int color, byte[][] channels) {
        switch (getImageInfo().getColorMode()) {
            case 0: // bitmap
            case 2: // indexed
            case 7: // multichannel
                throw new ArgumentException2("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            case 1: // grayscale
            case 8: // duotone
                ColorConverter.unpackRgb(color, channels[0], channels[0], channels[0]);
                break;
            case 3: // RGB
                // RGB takes bits 16-23, 8-15 and 0-7, so 0x00FF8040 writes 0xFF, 0x80 and 0x40 to
                // positions 0, 1 and 2; alpha is ignored.
                channels[0][0] = (byte) ((color >> 16) & 0xFF);
                channels[0][1] = (byte) ((color >> 8) & 0xFF);
                channels[0][2] = (byte) (color & 0xFF);
                break;
            // CMYK is derived from the unpacked RGB and fills four positions, so channels[0] needs
            // at least four entries.
            case 4: // CMYK
                byte[] redRef = {0};
                byte[] greenRef = {0};
                byte[] blueRef = {0};
                ColorConverter.unpackRgb(color, redRef, greenRef, blueRef);
                byte red = redRef[0];
                byte green = greenRef[0];
                byte blue = blueRef[0];

                byte[] cRef = {0};
                byte[] mRef = {0};
                byte[] yellowRef = {0};
                byte[] kRef = {0};
                ColorConverter.rgbToCmykBytes(red, green, blue, cRef, mRef, yellowRef, kRef);
                channels[0][0] = cRef[0];
                channels[0][1] = mRef[0];
                channels[0][2] = yellowRef[0];
                channels[0][3] = kRef[0];
                break;
            // Lab is reached through XYZ: the unsigned RGB values are converted to XYZ, and XYZ is
            // converted to Lab bytes in positions 0 to 2.
            case 9: { // Lab
                byte[] rRef = {0};
                byte[] gRef = {0};
                byte[] bRef = {0};
                ColorConverter.unpackRgb(color, rRef, gRef, bRef);
                byte rTemp = rRef[0];
                byte gTemp = gRef[0];
                byte bTemp = bRef[0];

                double x = 0;
                double y = 0;
                double z = 0;
                double[] xRef = {x};
                double[] yRef = {y};
                double[] zRef = {z};
                ColorConverter.rgbToXyz(rTemp & 0xff, gTemp & 0xff, bTemp & 0xff, xRef, yRef, zRef, 0);
                x = xRef[0];
                y = yRef[0];
                z = zRef[0];
                byte[] lRef = {0};
                byte[] aRef = {0};
                byte[] bRef2 = {0};
                ColorConverter.xyzToLabBytes(x, y, z, lRef, aRef, bRef2);
                channels[0][0] = lRef[0];
                channels[0][1] = aRef[0];
                channels[0][2] = bRef2[0];
                break;
            }

        }
    }

    @Override
    public void setBoundsAndResize(Rectangle value) {
        // intentionally empty
    }

    /**
     * Reverses writeColor by reading channel bytes for the document's color mode into a packed
     * color. Only the RGB and CMYK branches use the given alpha; grayscale, duotone and Lab use
     * packRgb, and unlisted modes return 0.
     */
    public final int readColor(byte[] c, byte alpha) {
        switch (getImageInfo().getColorMode()) {
            case 0: // bitmap
            case 2: // indexed
            case 7: // multichannel
                throw new ArgumentException2("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            case 1: // grayscale
            case 8: // duotone
                // Gray and duotone repeat the single channel into red, green and blue, so c needs
                // only one entry here.
                return ColorConverter.packRgb(c[0], c[0], c[0]);
            case 3: // RGB
                return ColorConverter.packArgb(c[0], c[1], c[2], alpha);
            case 4: // CMYK
                byte[] rconv = {0};
                byte[] gconv = {0};
                byte[] bconv = {0};
                ColorConverter.cmykBytesToRgb(c[0], c[1], c[2], c[3], rconv, gconv, bconv);
                return ColorConverter.packArgb(rconv[0], gconv[0], bconv[0], alpha);
            case 9: { // Lab
                double x = 0;
                double y = 0;
                double z = 0;
                double[] xRef = {x};
                double[] yRef = {y};
                double[] zRef = {z};
                // Lab bytes are passed to the XYZ conversion as unsigned values from 0 to 255, and
                // the XYZ result is then converted back to RGB bytes.
                ColorConverter.labToXyz((double) (c[0] & 0xff), (double) (c[1] & 0xff), (double) (c[2] & 0xff), xRef,
                        yRef, zRef);
                x = xRef[0];
                y = yRef[0];
                z = zRef[0];
                byte[] rRef = {0};
                byte[] gRef = {0};
                byte[] bRef = {0};
                ColorConverter.xyzToRgb(x, y, z, rRef, gRef, bRef);
                return ColorConverter.packRgb(rRef[0], gRef[0], bRef[0]);
            }
            default:
                return 0;
        }
    }
}
