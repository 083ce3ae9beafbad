/*
 * Decodes one GIF frame's LZW-compressed palette indices from a shared stream and turns them into
 * ARGB pixels for a requested region. decodeFrame wraps the caller's PixelLoadOptions in a
 * TransparencyFilter, then decodeAndRender moves the stream to the frame's data and feeds rows,
 * interlaced or in order, to LzwPixelSink. LzwPixelSink decodes each row band, clips it to the
 * requested bounds and passes the indices on. TransparencyFilter then clears the alpha of the
 * transparent palette entry, if a graphic control extension names one, and PaletteIndexMapper
 * looks up each index in the palette. setFrameExtension must be called before decoding for
 * transparency to apply.
 */
package com.belvovio.metadata.internal.c.a.b.internal.gif2;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStreamWriter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelFormat;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RegionProcessor;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelBufferUtils;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArgbColorPalette;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelStoreOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelLoadOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.RegionCallback;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.gifblocks.GifFrame;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.gifblocks.GraphicControlExtension;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.lzw.LzwDecoder;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.runtime.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.convert.ObjectConverter;

public class GifImageFrame implements PixelSource {
    private final BitStreamWriter pixelStream;
    private final ColorPalette palette;
    private final int width;
    private final int height;
    /**
     * Initial LZW code size passed to a new LzwDecoder on every decode.
     */
    private final int lzwMinCodeSize;
    private final boolean interlaced;
    /**
     * Stream position of the compressed pixel data, returned to at the start of each
     * decodeAndRender, so the same frame can be decoded more than once.
     */
    private final long dataOffset;
    /**
     * Optional extension block; while it is null, TransparencyFilter leaves the palette unchanged.
     */
    private GifFrame graphicControl;

    public GifImageFrame(BitStreamWriter loadPixelsDataStream, long dataOffset, boolean interlaced, ColorPalette pixelsPalette, int width, int height, int lzwMinCodeSize) {
        if (loadPixelsDataStream == null)
            throw new ArgumentNullException("loadPixelsDataStream");

        if (pixelsPalette == null)
            throw new ArgumentNullException("pixelsPalette");
        
        this.dataOffset = dataOffset; 
        this.pixelStream = loadPixelsDataStream;
        this.palette = pixelsPalette;
        this.width = width;
        this.height = height;
        this.lzwMinCodeSize = lzwMinCodeSize;
        this.interlaced = interlaced;
    }

    /**
     * The frame only offers palette-mapped pixels through decodeFrame, so the raw-data members
     * below report none or throw.
     */
    public boolean isRawDataAvailable() {
        return false;
    }

    public PixelFormat getPixelFormat()
    {
        throw new NotSupportedException();
    }

    public void loadRawData(ImageData imageData, PixelFormat pixelFormat, PixelStoreOptions options) {
        throw new NotSupportedException();
    }

    public void setFrameExtension(GifFrame frameExtension) {
        this.graphicControl = frameExtension;
    }

    public void decodeFrame(ImageData rawImageData, PixelLoadOptions loadOptions) {
        // The filter keeps its own copy of the requested region, because decodeAndRender widens
        // the ImageData it is given.
        TransparencyFilter filter = new TransparencyFilter(rawImageData.copy(), this, loadOptions);
        decodeAndRender(rawImageData.copy(), filter);
    }

    public void decodeAndRender(ImageData rawImageData, PixelStoreOptions pixelStoreOptions) {
        // The stream is shared, so any earlier read may have moved it; decoding must start exactly
        // at the frame's data.
        this.pixelStream.seek(this.dataOffset, 0);
        LzwDecoder decoder = new LzwDecoder(this.pixelStream, this.lzwMinCodeSize);
        decoder.reset();  
        // The sink receives the region before it is widened on the next lines, so it clips decoded
        // rows to the caller's original area and not to the full frame width.
        LzwPixelSink imageRowsSink = new LzwPixelSink(decoder, pixelStoreOptions, rawImageData.copy());
        // the processed area starts at the top left corner and spans the full frame width
        ImageData.fromLeftTopRightBottom(0, 0, width & 0xFFFF, rawImageData.getBottom()).copyTo(rawImageData);

        // Interlaced frames store rows out of order, so processInterlaced gets the full frame size
        // to map the decoded rows back to their places.
        if (this.interlaced) {
            RegionProcessor.processInterlaced(rawImageData.copy(), width & 0xFFFF, height & 0xFFFF, imageRowsSink);
        } else {
            RegionProcessor.process(rawImageData.copy(), imageRowsSink);
        }
    }

    /**
     * Receives row bands in stream order and decodes exactly one band's worth of indices per call,
     * passing on only the part inside the bounds.
     */
    private static class LzwPixelSink implements RegionCallback {
        private final LzwDecoder decoder;
        private final PixelStoreOptions store;
        private final ColorPalette colorPalette = null;
        private final ArgbColorPalette indexPalette = null;
        private final int[] colors = null;
        private final byte transparentIndex = 0;
        private final int offsetX = 0;
        private final int offsetY = 0;
        private final boolean flipped = false;
        private final ImageData bounds = new ImageData();

        public LzwPixelSink(LzwDecoder decoder, PixelStoreOptions store, ImageData bounds) {
            bounds.copyTo(this.bounds);
            this.decoder = decoder;
            this.store = store;
        }

        public void process(ImageData rect) {
            int width = rect.getWidth();
            int height = rect.getHeight();
            int bufferSize = width * height;

            // A limit of zero or less means no limit; otherwise a band with more pixels than the
            // limit is rejected before any buffer is allocated.
            if (PixelBufferUtils.getMaxLoadableImageSize() > 0 && bufferSize > PixelBufferUtils.getMaxLoadableImageSize()) {
                throw new UnsupportedImageException();
            }

            ImageData resultRect = ImageData.intersect(rect.copy(), this.bounds.copy()).copy();
            byte[] sourceBuffer = new byte[bufferSize];
            byte[] resultBuffer = null;
            // A second buffer is made only when the band is partly clipped; when the band lies
            // wholly inside the bounds, resultBuffer stays null.
            if (resultRect.getWidth() > 0 && resultRect.getHeight() > 0 && !resultRect.equals(ObjectConverter.box(rect))) {
                int succedBufferSize = resultRect.getWidth() * resultRect.getHeight();
                resultBuffer = new byte[succedBufferSize];
            }

            // The whole band is decoded even when none of it falls inside the bounds, so the
            // decoder's place in the LZW stream stays in step with the rows that follow.
            DecodeResult result = this.decoder.decode(sourceBuffer, sourceBuffer.length).copy();
            int count = result.count;

            // A short decode or a decoder failure means the stream holds fewer indices than the
            // frame size claims, and decoding stops here.
            if (sourceBuffer.length != count || !result.success) {
                throw new InvalidOperationException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
            } else {
                if (resultRect.getWidth() > 0 && resultRect.getHeight() > 0) {
                    // The clipped rectangle is made relative to the band; for example, band
                    // (0,0,100x8) and bounds (0,2,100x4) give (0,2,100x4), which is shifted back
                    // by the band's location before being stored.
                    ImageData internalImageData = new ImageData(resultRect.getX() - rect.getX(), resultRect.getY() - rect.getY(), resultRect.getWidth(), resultRect.getHeight());
                    byte[] indices = PixelBufferUtils.copyRegion(sourceBuffer, width, height, resultBuffer, internalImageData.copy(), false);
                    internalImageData.offset(rect.getLocation().copy());
                    this.store.processRawData(internalImageData.copy(), indices, internalImageData.getLocation().copy(), new Point(internalImageData.getRight(), internalImageData.getBottom()));
                }
            }
        }
    }

    /**
     * Adapts decoded index bands to the caller's PixelLoadOptions, applying GIF transparency to
     * the palette first.
     */
    private static class TransparencyFilter implements PixelStoreOptions {
        private final PixelLoadOptions loadOptions;
        private final GifImageFrame owner;
        private final ImageData buffer = new ImageData();

        public TransparencyFilter(ImageData imageData, GifImageFrame owner, PixelLoadOptions loadOptions) {
            imageData.copyTo(this.buffer);
            this.owner = owner;
            this.loadOptions = loadOptions;
        }

        public void processRawData(ImageData imageData, byte[] rowData, Point origin, Point reference) {
            int[] numArray = this.owner.palette.getEntries();
            if (owner.graphicControl != null)
            {
                GraphicControlExtension gce = owner.graphicControl.getGraphicControl();
                if (gce != null && gce.hasTransparentColor())
                {
                    // Masking with 0xFF reads the index as unsigned, so an index byte of 0xC8
                    // means entry 200 and not a negative number.
                    int transparentIndex = gce.getTransparentColorIndex() & 0XFF;
                    if (transparentIndex >= 0 && transparentIndex < numArray.length)
                    {
                        // Only the alpha byte is cleared, so 0xFF336699 becomes 0x00336699 and
                        // keeps its RGB.
                        numArray[transparentIndex] = numArray[transparentIndex] & 0X00FFFFFF;   // make color transparent                    
                    }
                }
            }
            PaletteIndexMapper paletteIndexMapper = new PaletteIndexMapper(rowData, imageData.copy(), numArray, this.loadOptions);
            // The mapper is run over the region saved at construction, so pixels are only produced
            // where it overlaps the indices' bounds.
            RegionProcessor.process(this.buffer.copy(), paletteIndexMapper);
        }
    }

    /**
     * Turns a block of palette indices laid out row by row over its bounds into ARGB pixels for
     * the overlap with each processed area.
     */
    private static class PaletteIndexMapper implements RegionCallback {
        private final byte[] indices;
        private final PixelLoadOptions loadOptions;
        private final int[] colors;
        private ImageData bounds = new ImageData();

        public PaletteIndexMapper(byte[] indices, ImageData bounds, int[] colors, PixelLoadOptions loadOptions) {
            this.colors = colors;
            this.indices = indices;
            bounds.copyTo(this.bounds);
            this.loadOptions = loadOptions;
        }

        public void process(ImageData imageData) {
            ImageData intersectOrEmpty = ImageData.intersect(this.bounds.copy(), imageData.copy()).copy();
            if (!intersectOrEmpty.isEmpty()) {
                int[] destinationPixels = new int[intersectOrEmpty.getWidth() * intersectOrEmpty.getHeight()];
                for (int y = intersectOrEmpty.getY(); y < intersectOrEmpty.getBottom(); ++y) {
                    // Start of row y in the index array, whose rows are bounds width long; with
                    // bounds at y=2 and width 100, row 5 starts at 300.
                    int srcDiff = (y - bounds.getY()) * (bounds.getWidth());
                    int dstIndex = (y - intersectOrEmpty.getY()) * intersectOrEmpty.getWidth();
                    for (int x = 0; x < intersectOrEmpty.getWidth(); ++x) {
                        int colorIndex = this.indices[srcDiff + x] & 0xff;
                        // An index beyond the palette, such as 20 with a 16-entry palette, gives
                        // 0, a fully transparent black pixel.
                        destinationPixels[x + dstIndex] = colorIndex < colors.length ? colors[colorIndex] : 0;
                    }
                }

                this.loadOptions.processPixels(intersectOrEmpty.copy(), destinationPixels, intersectOrEmpty.getLocation().copy(), new Point(intersectOrEmpty.getRight(), intersectOrEmpty.getBottom()));
            }
        }
    }
}
