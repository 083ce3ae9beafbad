/*
 * Decodes one LZW-compressed GIF frame into ARGB pixels for a PixelSink. readFrame wraps the
 * caller's sink in a FrameBuilder and calls decodeFrame, which seeks to the frame's compressed
 * data, starts an LzwDecoder and lets ImageAreaProcessor drive a FrameDataReader over the rows.
 * FrameDataReader decodes palette indices for each region, crops them to the requested bounds and
 * passes them to FrameBuilder. FrameBuilder clears the alpha of the transparent palette entry and
 * uses IndexedRowReader to turn indices into colors for the sink. The optional frameControl, set
 * through setFrameControl before reading, is the only source of transparency information.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageAreaProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.LzwDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.ColorProfileSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.GifGraphicControlExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.GifFormatException;

public class GifFrameReader implements FrameReader {
    private final OffsetStream stream;
    private final Palette palette;
    private final int width;
    private final int height;
    /**
     * LZW minimum code size handed to the decoder; it fixes the initial code width of the
     * compressed stream.
     */
    private final int minCodeSize;
    private final boolean interlaced;
    /**
     * Stream position where this frame's LZW data begins; every decode seeks back here.
     */
    private final long dataOffset;
    /**
     * May stay null, in which case no palette entry is made transparent.
     */
    private ColorProfileSegment frameControl;

    /**
     * The stream and palette are required; the dimensions and code size are stored without checks.
     */
    public GifFrameReader(OffsetStream loadPixelsDataStream, long dataOffset, boolean interlaced, Palette pixelsPalette, int width, int height, int minCodeSize) {
        if (loadPixelsDataStream == null) {
            throw new ArgumentNullException("loadPixelsDataStream");
        }

        if (pixelsPalette == null) {
            throw new ArgumentNullException("pixelsPalette");
        }

        this.dataOffset = dataOffset;
        this.stream = loadPixelsDataStream;
        this.palette = pixelsPalette;
        this.width = width;
        this.height = height;
        this.minCodeSize = minCodeSize;
        this.interlaced = interlaced;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public ImageHeader getBounds() {
        throw new NotImplementedException();
    }

    public Palette getPalette() {
        return palette;
    }

    @Override
    public void decodeRegion(Rectangle2 region, ImageHeader imageHeader, PixelSink2 pixelSink) {
        throw new NotImplementedException();
    }

    public void setFrameControl(ColorProfileSegment frameControl) {
        this.frameControl = frameControl;
    }

    @Override
    public void readFrame(Rectangle2 bounds, PixelSink pixelSink) {
        // FrameBuilder adapts the byte-index sink expected by decodeFrame to the color sink the
        // caller supplied.
        decodeFrame(bounds, new FrameBuilder(bounds, this, pixelSink));
    }

    public void decodeFrame(Rectangle2 frameBounds, PixelSink2 pixelSink) {
        // Seeking on each call lets the same reader decode the frame more than once, since the
        // decoder consumes the stream sequentially.
        stream.seek(dataOffset, 0);
        LzwDecoder lzwDecoder = new LzwDecoder(stream, minCodeSize);
        lzwDecoder.onStart();

        FrameDataReader frameDataReader = new FrameDataReader(lzwDecoder, pixelSink, frameBounds);

        int bottom = frameBounds.getBottom();
        // Decoding always starts at row 0 and covers the full frame width, because LZW data cannot
        // be entered mid-stream; rows above the requested region are decoded and then cropped
        // away. The 0xffff mask keeps only the low 16 bits, matching GIF's unsigned 16-bit
        // dimensions.
        Rectangle2 bounds = Rectangle2.fromLTRB(0, 0, width & 0xffff, bottom);
        if (interlaced) {
            // Interlaced frames use the bounded variant, which is given the full frame width and
            // height in addition to the region.
            ImageAreaProcessor.processPartialBounded(bounds, width & 0xffff, height & 0xffff, frameDataReader);
        } else {
            ImageAreaProcessor.processPartial(bounds, frameDataReader);
        }
    }

    private static class PaletteRemapper implements PixelSink {
        private final PixelSink2 sink;
        private final Palette palette;
        private final CachedPalette indexMapper;
        private final int[] colorMap;
        private final byte transparentValue;
        private final int transparentIndex;
        private boolean useColorMap = true;

        public PaletteRemapper(PixelSink2 sink, Palette palette, int[] colorMap, byte transparentValue, int transparentIndex) {
            this.sink = sink;
            this.palette = palette;
            this.indexMapper = new CachedPalette(palette);
            this.colorMap = colorMap;
            this.transparentValue = transparentValue;
            this.transparentIndex = transparentIndex;
            if (this.colorMap == null) {
                this.useColorMap = false;
            }
        }

        @Override
        public void apply(Rectangle2 region, int[] pixels, Point2 location, Point2 offset) {
            byte[] indices = new byte[pixels.length];
            if (useColorMap) {
                for (int i = 0; i < pixels.length; i++) {
                    if (pixels[i] == transparentIndex) {
                        indices[i] = transparentValue;
                        continue;
                    }

                    indices[i] = (byte) colorMap[indexMapper.indexOfArgb(pixels[i])];
                }
            } else {
                for (int i = 0; i < pixels.length; i++) {
                    indices[i] = (byte) indexMapper.indexOfArgb(pixels[i]);
                }
            }

            sink.accept(region, indices, location, offset);
        }
    }

    private static class FrameDataReader implements IRegionConsumer {
        private final LzwDecoder decoder;
        private final PixelSink2 sink;
        private final Palette palette = null;
        private final ArrayPalette pixelSource = null;
        private final int[] colorTable = null;
        private final byte fillByte = 0;
        private final int transparentIndex = 0;
        private final int opacity = 0;
        private final boolean isTransparent = false;
        private final Rectangle2 bounds;

        public FrameDataReader(LzwDecoder decoder, PixelSink2 sink, Rectangle2 frameBounds) {
            this.bounds = new Rectangle2();
            frameBounds.copyTo(this.bounds);
            this.decoder = decoder;
            this.sink = sink;
        }

        @Override
        public void process(Rectangle2 region) {
            // Each call decodes exactly width times height indices for the region handed out by
            // ImageAreaProcessor; a 100x50 region needs 5000 bytes.
            int width = region.getWidth();
            int height = region.getHeight();
            int length = width * height;
            // A positive allocation limit turns an oversized region into an OutOfMemoryException
            // before any buffer is created; a limit of zero or less disables the check.
            if (BufferAllocator.getMaxAllocation() > 0 && length > BufferAllocator.getMaxAllocation()) {
                throw new OutOfMemoryException();
            }

            int count;
            // Only the overlap of this region with the requested frame bounds is passed on; the
            // rest is decoded only to advance the stream.
            Rectangle2 effectiveRegion = Rectangle2.intersect(region, bounds);
            byte[] image = new byte[length];
            byte[] effectiveImage = null;
            // A separate crop buffer is created only when the overlap is non-empty and smaller
            // than the region; otherwise null is passed to copyRegion.
            if (effectiveRegion.getWidth() > 0 && effectiveRegion.getHeight() > 0 && !effectiveRegion.equals(region)) {
                effectiveImage = new byte[effectiveRegion.getWidth() * effectiveRegion.getHeight()];
            }

            StateRecord state = decoder.decode(image, image.length);
            // The decoder must fill the buffer exactly and remain enabled; for a 10x4 region,
            // returning 38 indices instead of 40 raises GifFormatException.
            if (image.length != (count = state.index) || !state.enabled) {
                throw new GifFormatException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
            }

            if (effectiveRegion.getWidth() > 0 && effectiveRegion.getHeight() > 0) {
                // The overlap is first expressed relative to the region's top-left corner for
                // copyRegion; with region at (0,10) and overlap at (5,12), that gives (5,2).
                Rectangle2 interspectedRectangle = new Rectangle2(effectiveRegion.getLeft() - region.getLeft(), effectiveRegion.getTop() - region.getTop(), effectiveRegion.getWidth(), effectiveRegion.getHeight());
                byte[] pixelRegion = BufferAllocator.copyRegion(image, width, height, effectiveImage, interspectedRectangle, false);
                // Shifting by the region's location restores absolute coordinates, taking (5,2)
                // back to (5,12) before it is handed to the sink.
                interspectedRectangle.offset(region.getLocation());
                // The sink receives the overlap, its cropped indices, its top-left corner and its
                // bottom-right corner.
                this.sink.accept(interspectedRectangle, pixelRegion, interspectedRectangle.getLocation(), new Point2(interspectedRectangle.getRight(), interspectedRectangle.getBottom()));
            }
        }
    }

    private static class FrameBuilder implements PixelSink2 {
        private final PixelSink sink;
        private final GifFrameReader owner;
        private final Rectangle2 bounds;
        private ProgressListener progressListener;

        public FrameBuilder(Rectangle2 bounds, GifFrameReader owner, PixelSink sink) {
            this.bounds = new Rectangle2();
            bounds.copyTo(this.bounds);
            this.owner = owner;
            this.sink = sink;
        }

        @Override
        public void accept(Rectangle2 region, byte[] bytes, Point2 location, Point2 origin) {
            // The palette's color array is used directly as the lookup table for this region.
            int[] colors = owner.palette.getColors();
            if (owner.frameControl != null) {
                GifGraphicControlExtension graphicControl = owner.frameControl.getGraphicControl();
                if (graphicControl != null && graphicControl.getTransparencyFlag()) {
                    // Masking with 0xff reads the byte as 0 to 255; the length check skips indices
                    // beyond a small palette, such as index 200 with 16 colors.
                    int transparentIndex = graphicControl.getTransparentColorIndex() & 0xff;
                    if (transparentIndex >= 0 && transparentIndex < colors.length) {
                        // Keeping only the low 24 bits sets alpha to zero while keeping RGB,
                        // turning 0xFF00FF00 into 0x0000FF00.
                        colors[transparentIndex] = colors[transparentIndex] & 0xffffff;
                    }
                }
            }

            // The region passed in describes the layout of the index bytes, while this builder's
            // own bounds limit what is emitted below.
            IndexedRowReader reader = new IndexedRowReader(bytes, region, colors, sink);
            ImageAreaProcessor.processPartial(bounds, reader);
        }

        @Override
        public void acceptTyped(Rectangle2 region, byte[] bytes, Point2 location, Point2 origin, ProgressListener progressListener) {
            throw new NotImplementedException();
        }
    }

    private static class IndexedRowReader implements IRegionConsumer {
        private final byte[] indices;
        private final PixelSink sink;
        private final int[] colorTable;
        private Rectangle2 bounds;

        public IndexedRowReader(byte[] indices, Rectangle2 frameBounds, int[] colorTable, PixelSink sink) {
            this.bounds = new Rectangle2();
            this.colorTable = colorTable;
            this.indices = indices;
            frameBounds.copyTo(this.bounds);
            this.sink = sink;
        }

        @Override
        public void process(Rectangle2 region) {
            // Only pixels in both the index block and the region being processed are converted; an
            // empty overlap sends nothing to the sink.
            Rectangle2 affectedRegion = Rectangle2.intersect(bounds, region);
            if (!affectedRegion.isEmpty()) {
                int[] colors = new int[affectedRegion.getWidth() * affectedRegion.getHeight()];
                for (int y = affectedRegion.getTop(); y < affectedRegion.getBottom(); y++) {
                    // The source row offset uses the index block's top and width as the stride,
                    // while the destination uses the overlap's width.
                    int offset = (y - bounds.getTop()) * bounds.getWidth();
                    int destOffset = (y - affectedRegion.getTop()) * affectedRegion.getWidth();

                    for (int x = 0; x < affectedRegion.getWidth(); x++) {
                        // The 0xFF mask turns a signed byte such as -1 into palette index 255
                        // before the color lookup.
                        colors[x + destOffset] = this.colorTable[indices[(x + offset)] & 0xFF];
                    }
                }

                this.sink.apply(affectedRegion, colors, affectedRegion.getLocation(), new Point2(affectedRegion.getRight(), affectedRegion.getBottom()));
            }
        }
    }
}
