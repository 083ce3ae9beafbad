/*
 * Base for TIFF images whose strip or tile bytes must pass through a per-format decoder before
 * pixels can be produced. A subclass builds that decoder in initialize from a StripReader and
 * exposes it through decodeBlock, and initialize has to run first because the shown subclasses
 * create their decoder only there. The two decode entry points choose a renderer from the tiling
 * flag and the planar configuration, hand it this image and the caller's bounds, run
 * DrawingUtils.render over the image's data stream, and dispose the renderer in a finally block.
 * The predictor, bit order, sample count, bit depth and tile count are plain settings kept on the
 * image with getters and setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip.ContiguousTiffRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip.PlanarTiffRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip.SeparateTiffRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip.StripRegionDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip.StripTiffRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip.TiledTiffRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public abstract class TiffCodecImage extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage {
    private int predictor;
    private boolean lsbFirst;
    private int samplesPerPixel;
    private int bitDepth;
    private int tileCount;

    protected TiffCodecImage(ImageOptions imageOptions, int width, int height, LoadOptions2 loadOptions) {
        super(imageOptions, width, height, loadOptions);
    }

    public final int getPredictor() {
        return this.predictor;
    }

    public final void setPredictor(int value) {
        this.predictor = value;
    }

    public final boolean isLsbFirst() {
        return this.lsbFirst;
    }

    public final void setLsbFirst(boolean value) {
        this.lsbFirst = value;
    }

    public final int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public final void setSamplesPerPixel(int value) {
        this.samplesPerPixel = value;
    }

    public final int getBitDepth() {
        return this.bitDepth;
    }

    public final void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public final int getTileCount() {
        return this.tileCount;
    }

    public final void setTileCount(int value) {
        this.tileCount = value;
    }

    @Override
    public void decodeRaw(ImageSource arrangedAccessor, Rectangle2 bounds, PixelProcessor action) {
        // 0. create the renderer
        int planarConfiguration = this.getOptions2().getPlanarConfiguration();
        // The memory scope comes from the image's color info and is handed to whichever renderer
        // is built, so all three pixel renderers work in the scope of this image.
        MemoryScope scope = this.getColorInfoTyped().getMemoryScope();
        // Tiling wins over planar configuration: a tiled image always gets TiledTiffRaster;
        // otherwise configuration 1 selects the contiguous raster and any other value, not only 2,
        // selects the separate-planes raster.
        final ImageConverter renderer = this.isTiled()
                ? new TiledTiffRaster(this, arrangedAccessor, action, bounds, scope)
                : planarConfiguration == 1
                ? new ContiguousTiffRaster(this, arrangedAccessor, action, bounds, scope)
                : new SeparateTiffRaster(this, arrangedAccessor, action, bounds, scope);

        // 2. Render with specified pixel bounds
        try {
            // The caller's bounds object itself goes to render, not a clone, and the finally block
            // disposes the renderer even when rendering throws.
            DrawingUtils.render(bounds, renderer, this.getDataStream());
        } finally {
            renderer.dispose();
        }
    }

    @Override
    public void decodeRawWithOptions(ImageSource arrangedAccessor, Rectangle2 bounds, RawDataSettings2 rawdata, BytePixelProcessor action) {
        // 0. create the renderer
        final ImageConverter renderer;
        // The raw-data path uses a different renderer family: tiled images get PlanarTiffRaster,
        // which takes no bounds, while strip images use configuration 1 to choose StripTiffRaster
        // and any other value to choose StripRegionDecoder.
        if (this.isTiled()) {
            renderer = new PlanarTiffRaster(this, arrangedAccessor, rawdata, action);
        } else {
            renderer = this.getOptions2().getPlanarConfiguration() == 1
                    ? new StripTiffRaster(this, arrangedAccessor, rawdata, action, bounds)
                    : new StripRegionDecoder(this, arrangedAccessor, rawdata, action, bounds);
        }

        // 2. Render with specified pixel bounds
        try {
            DrawingUtils.render(bounds, renderer, this.getDataStream());
        } finally {
            renderer.dispose();
        }
    }

    /**
     * Must be called before decodeBlock or decodeBytes; the shown subclasses create the decoder
     * that decodeBlock uses here, and until then that field is null.
     */
    public abstract void initialize(StripReader reader);

    // the stream can be compressed, depending on subclass
    public abstract DecodeResult decodeBlock(ByteStreamCollection stream, int bytesToRead);

    /**
     * Wraps the plain array in a ByteArray and forwards it with the same byte count to the
     * subclass's decodeBlock, so the same initialize-first rule applies.
     */
    public final DecodeResult decodeBytes(byte[] bytes, int bytesToRead) {
        // redirect call to decompressor
        return decodeBlock(new ByteArray(bytes), bytesToRead);
    }


}
