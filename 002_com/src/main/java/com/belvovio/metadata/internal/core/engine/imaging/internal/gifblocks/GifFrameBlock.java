package com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks;

import com.belvovio.metadata.internal.components.library.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.components.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.components.library.imaging.internal.core.BlockDataSink;
import com.belvovio.metadata.internal.components.library.imaging.internal.core.ColorPalette;
import com.belvovio.metadata.internal.components.library.imaging.internal.core.ImageTarget;
import com.belvovio.metadata.internal.components.library.imaging.internal.core.PixelDataSink;
import com.belvovio.metadata.internal.components.library.imaging.internal.core.RegionSink;
import com.belvovio.metadata.internal.c.a.i.internal.deflate.LzwBlockEncoder;
import com.belvovio.metadata.internal.components.library.imaging.internal.errors.InvalidOperationException;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.ColorTableWriter;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.components.library.imaging.internal.gif.GifDocument;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.GifImage;
import com.belvovio.metadata.internal.components.library.imaging.internal.imagingerrors.MissingPaletteException;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.components.library.imaging.internal.pixels.ImageBlock;
import com.belvovio.metadata.internal.components.library.imaging.internal.pixels.ImageEncoding;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ImageSource;
import com.belvovio.metadata.internal.components.library.imaging.internal.pixels.PixelBuffers;
import com.belvovio.metadata.internal.components.library.imaging.internal.pixels.PixelEncoder;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelLookupCache;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.Size;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.components.library.imaging.system.io.Stream2;

/**
 * Represents a single image frame of a GIF image.
 */
public final class GifFrameBlock extends ImageBlock implements GifBlock {
    private int width;
    private int height;
    private byte lzwMinCodeSize;
    private byte packedFields;
    private int left;
    private int top;

    /// Initializes a new instance of the <see cref="GifFrameBlock" /> class with empty image content
    ///
    /// @param width  Image width
    /// @param height Image height
    public GifFrameBlock(int width, int height) {
        this(0, 0, width, height);
    }

    /// Initializes a new instance of the <see cref="GifFrameBlock" /> class with specific position and size
    ///
    /// @param left   Left coordinate of image
    /// @param top    Top coordinate of image
    /// @param width  Image width
    /// @param height Image height
    public GifFrameBlock(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /// Initializes a new instance of the <see cref="GifFrameBlock" /> class with specific position, size, palette,
    /// sort and interlace modes, and LZW minimal code size in bits (must be in range 2..8).
    ///
    /// @param left            Left coordinate of image
    /// @param top             Top coordinate of image
    /// @param width           Image width
    /// @param height          Image height
    /// @param palette         Local color palette; may be null
    /// @param hasSortedColors Indicates whether local color palette entries are sorted
    /// @param interlaced      Indicates whether the image is interlaced
    /// @param lzwMinCodeSize  LZW minimal code size that must be in range 2..8
    public GifFrameBlock(int left, int top, int width, int height, ColorPalette palette, boolean hasSortedColors, boolean interlaced, byte lzwMinCodeSize) {
        this(null, left, top, width, height, palette, hasSortedColors, interlaced, lzwMinCodeSize);
    }

    /// Initializes a new instance of the <see cref="GifFrameBlock" /> class with specific position, size, palette,
    /// sort and interlace modes and LZW minimal code size in bits (must be in range 2..8).
    ///
    /// @param header          Parent GIF image
    /// @param left            Left coordinate of image
    /// @param top             Top coordinate of image
    /// @param width           Image width
    /// @param height          Image height
    /// @param palette         Local color palette; may be null
    /// @param hasSortedColors Indicates whether local color palette entries are sorted
    /// @param interlaced      Indicates whether the image is interlaced
    /// @param lzwMinCodeSize  LZW minimal code size that must be in range 2..8
    public GifFrameBlock(GifDocument header, int left, int top, int width, int height, ColorPalette
            palette, boolean hasSortedColors, boolean interlaced, byte lzwMinCodeSize) {
        super(palette);

        // Width and height are masked to 16 bits because the image descriptor stores them as
        // unsigned 16-bit values; 70000 becomes 4464.
        initialize(palette, left, top, width & 0xFFFF, height & 0xFFFF, hasSortedColors, interlaced, lzwMinCodeSize);

        // With a header the frame attaches itself to it and is appended as a block; otherwise it
        // has no container until added elsewhere.
        if (header != null) {
            setContainer(header);
            header.addBlock(this);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }


    /// Gets a value indicating whether the image is interlaced
    public boolean isInterlaced() {
        verifyNotDisposed();
        return (packedFields & 0x40) != 0;
    }

    /// Gets a left coordinate of the image
    public int getLeft() {
        verifyNotDisposed();
        return left;
    }

    /// Gets a top coordinate of the image
    public int getTop() {
        verifyNotDisposed();
        return top;
    }

    /// Gets a graphic control defined for this instance.
    public GraphicControl getGraphicControl() {
        // The graphic control that applies is the block immediately before this frame in the
        // owning image; any other block in that slot, or this frame being first, yields null.
        if (ObjectConverter.isInstanceOf(this.getContainer(), GifImage.class)) {
            GifBlock[] blocks = ObjectConverter.castTo(this.getContainer(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifBlock block = blocks[i - 1];
                        if (ObjectConverter.isInstanceOf(block,
                                GraphicControl.class)) {
                            return (GraphicControl) block;
                        }
                    }
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isTransparent() {
        GraphicControl extension = getGraphicControl();
        if (extension == null) {
            return false;
        }
        return extension.hasTransparentColor();
    }

    @Override
    public void setTransparent(boolean isTransparent) {
        // When no control exists yet, a new one is inserted at this frame's index so that it ends
        // up directly before the frame.
        if (getGraphicControl() != null)
            getGraphicControl().setHasTransparentColor(isTransparent);
        else if (ObjectConverter.isInstanceOf(getContainer(), GifImage.class)) {
            GifBlock[] blocks = ObjectConverter.castTo(getContainer(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage image = ObjectConverter.castTo(getContainer(), GifImage.class);
                    GraphicControl graphicControl = new GraphicControl();
                    graphicControl.setHasTransparentColor(isTransparent);
                    image.insertBlock(i, graphicControl);
                }
            }
        } else throw new InvalidOperationException("The block does not belong to any image and transparent color could not be set.");
    }

    @Override
    public int getTransparentColor() {
        GraphicControl extension = getGraphicControl();
        if (extension == null) {
            return 0;
        }
        ColorPalette palette = getEffectivePalette();
        // The transparent index is read as unsigned and must fall inside the effective palette;
        // otherwise 0 is returned, as it is when no graphic control exists.
        if (palette != null && ((extension.getTransparentColorIndex()) & 0xFF) < palette.getEntriesCount()) {
            return palette.getArgb((extension.getTransparentColorIndex()) & 0xFF);
        }
        return 0;
    }

    public static ColorPalette selectPalette(ColorPalette localPalette, ColorPalette globalPalette)
    {
        ColorPalette palette = null;
        // A local palette takes precedence over the global one; with neither present the method
        // throws instead of returning null.
        if (localPalette != null) {
            palette = localPalette;
        }
        else if (globalPalette != null) {
            palette = globalPalette;
        }

        if (palette == null) {
            throw new MissingPaletteException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return palette;
    }

    /// <p>
    /// Build "Packed Fields" section:
    /// <pre>
    ///  7 6 5 4 3 2 1 0              (MSB first)
    ///  +-+-+-+-+-+-+-+-+
    ///  |M|I|S| R |  P  |
    ///  +-+-+-+-+-+-+-+-+
    ///
    /// M - Local Color Table Flag
    /// I - Interlace Flag
    /// S - Sort Flag
    /// R - Reserved
    /// P - Size of Local Color Table
    /// </pre></p>
    public static byte buildPackedFields(ColorPalette colorPalette, boolean hasSortedColors, boolean interlaced) {
        byte fields = 0;
        if (colorPalette != null) {
            // bits 0-2 are size of Local Color Table
            if (colorPalette.getEntriesCount() == 1) {
                throw new ArgumentException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }
            byte size = 0;
            int palettesize = colorPalette.getEntriesCount();
            // Halves the entry count down to 2, counting steps; an odd count above 2 is rejected.
            // Example: 256 entries give size 7, 2 entries give size 0, and 24 halves to 12, 6,
            // then 3, which is odd and throws.
            while (palettesize > 2) {
                if ((palettesize & 1) == 1) {
                    throw new ArgumentException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
                palettesize = palettesize >> 1;
                size++;
            }
            // bit 7 - Local Color Table Flag
            fields = (byte) (ObjectConverter.objectToInt(Byte.valueOf((byte) (ObjectConverter.objectToInt(Byte.valueOf(fields), 6) | ObjectConverter.objectToInt(Byte.valueOf(size), 6))), 6) | 0x80);
        }
        // bit 5 - Sort Flag
        if (hasSortedColors) {
            fields = (byte) (ObjectConverter.objectToInt(Byte.valueOf(fields), 6) | 0x20);
        }
        // bit 6 - Interlace Flag
        if (interlaced) {
            fields = (byte) (ObjectConverter.objectToInt(Byte.valueOf(fields), 6) | 0x40);
        }
        // bits 3,4 are reserved
        return fields;
    }

    static void writeImageDescriptor(BoundedStream stream, ArrayEntry bounds, byte packedFields) {
        stream.writeByte((byte) 0x2c); // ',' Image Separator Byte
        stream.write(ByteConverter.getBytesUInt16(ObjectConverter.objectToUnsignedShort(bounds.getLeft(), 9))); // Image Left Position
        stream.write(ByteConverter.getBytesUInt16(ObjectConverter.objectToUnsignedShort(bounds.getTop(), 9))); // Image Top Position
        stream.write(ByteConverter.getBytesUInt16(ObjectConverter.objectToUnsignedShort(bounds.getWidth(), 9))); // Image Width
        stream.write(ByteConverter.getBytesUInt16(ObjectConverter.objectToUnsignedShort(bounds.getHeight(), 9))); // Image Height
        stream.writeByte(packedFields); // Packed fields
    }

    /// Writes frame data
    static void writeImageData(ImageSource source, BoundedStream stream, ColorPalette
            effectivePalette, byte lzwMinCodeSize, boolean interlace) {
        // Frame data cannot be encoded without a palette to map colors to indices.
        if (effectivePalette == null) {
            throw new ArgumentNullException("palette");
        }
        // The minimum code size byte must come first in the image data, ahead of the LZW blocks
        // written by encodeImageData.
        stream.writeByte(lzwMinCodeSize); // LZW Minimum Code Size
        encodeImageData(source, stream, effectivePalette, lzwMinCodeSize, interlace);
    }

    @Override
    protected void writeTo(Stream2 stream) {
        verifyNotDisposed();

        BoundedStream boundedStream = new BoundedStream(stream);
        try {
            // Descriptor, then optional local color table, then image data: the local table is
            // written only when this frame has its own palette, matching the table flag set in
            // packedFields.
            writeImageDescriptor(boundedStream, new ArrayEntry(ObjectConverter.objectToInt(Integer.valueOf(left), 8), ObjectConverter.objectToInt(Integer.valueOf(top), 8), width, height), packedFields);

            ColorPalette localPalette = getPalette();
            if (localPalette != null) {
                ColorTableWriter.write(boundedStream, localPalette);
            }

            // Encoding uses the effective palette, which may be the container's global palette
            // when no local one exists.
            writeImageData(this, boundedStream, getEffectivePalette(), lzwMinCodeSize, isInterlaced());

        } finally {
            boundedStream.dispose();
        }
    }

    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette newPalette) {
        // Rebuilds the packed fields from the new palette while keeping the existing sort flag
        // (0x20) and interlace flag (0x40).
        packedFields = buildPackedFields(newPalette, (ObjectConverter.objectToInt(Byte.valueOf(packedFields), 6) & 0x20) > 0, (ObjectConverter.objectToInt(Byte.valueOf(packedFields), 6) & 0x40) > 0);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    private static void encodeImageData(ImageSource frame, BoundedStream sourceStream, ColorPalette
            colorPalette, byte lzwMinCodeSize, boolean interlaced) {
        FrameEncoder encoder = new FrameEncoder(frame, sourceStream, colorPalette, ObjectConverter.objectToInt(Byte.valueOf(lzwMinCodeSize), 6), frame.getWidth(), frame.getHeight());
        try {
            if (interlaced) {
                // Interlaced frames are processed in interlaced row order; others in a single pass
                // over the frame area.
                ImageEncoding.processInterlaced(frame.getBounds().getArea(), frame.getWidth(), frame.getHeight(), encoder);
            } else {
                ImageEncoding.process(frame.getBounds().getArea(), encoder);
            }
        } finally {
            // The encoder is disposed even if encoding throws, which also disposes its block
            // stream.
            encoder.dispose();
        }
    }

    /// Obtains the palette
    private ColorPalette getEffectivePalette() {
        ColorPalette document = null;
        if (getContainer() != null) {
            document = getContainer().getPalette();
        }

        return GifFrameBlock.selectPalette(getPalette(), document);
    }

    private void initialize(ColorPalette colorPalette, int x, int y, int width, int height, boolean
            hasSortedColors, boolean interlace, byte lzwMinimumCodeSize) {
        this.packedFields = buildPackedFields(colorPalette, hasSortedColors, interlace);

        this.left = x;
        this.top = y;

        // Values outside 2..8 are clamped to the nearer bound rather than rejected.
        if (ObjectConverter.objectToInt(Byte.valueOf(lzwMinimumCodeSize), 6) > 8) {
            this.lzwMinCodeSize = 8;
        } else if (ObjectConverter.objectToInt(Byte.valueOf(lzwMinimumCodeSize), 6) < 2) {
            this.lzwMinCodeSize = 2;
        } else {
            this.lzwMinCodeSize = lzwMinimumCodeSize;
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Writes the image as a series of blocks.
     */
    private static class FrameEncoder extends PixelEncoder implements PixelDataSink, BlockDataSink, RegionSink,
            ImageTarget {
        private final ImageSource frame;
        private final BoundedStream dataStream;
        private final LzwBlockEncoder lzwEncoder;
        private final ColorPalette palette;
        private final int frameHeight;
        private final PixelLookupCache paletteMapper;

        private byte[] buffer = null;
        private int bufferPos;
        private int remaining;

        /// <summary>
        /// Initializes a new instance of the <see cref="FrameEncoder"/> class
        /// </summary>
        /// <param name="frame">The frame image to be processed.</param>
        /// <param name="output">The output stream</param>
        /// <param name="palette">The active palette</param>
        /// <param name="lzwMinimumCodeSize">Code Size</param>
        /// <param name="frameWidth">The pixels per scanline</param>
        /// <param name="frameHeight">Total scanlines</param>
        public FrameEncoder(ImageSource frame, BoundedStream output, ColorPalette palette, int lzwMinimumCodeSize, int frameWidth, int frameHeight) {
            this.frame = frame;
            this.palette = palette;
            this.paletteMapper = new PixelLookupCache(palette);
            // Wraps the base stream of the given output in a second bounded stream that is put
            // into block mode before the LZW encoder starts, so every block the encoder emits
            // passes through writeBlock into this stream.
            this.dataStream = new BoundedStream(output.getBaseStream());
            dataStream.startBlocks();
            this.lzwEncoder = new LzwBlockEncoder(this, lzwMinimumCodeSize);
            lzwEncoder.initialize();
            this.frameHeight = frameHeight;

            this.remaining = frameWidth * frameHeight;

            // cached frames deliver their pixels as bytes, so no index buffer is needed
            if (!isCacheable()) {
                // The index buffer holds one byte per pixel of the whole frame, so writeIndices
                // only flushes once the frame is complete or the buffer fills; for cacheable
                // frames buffer stays null and writeIndices would fail on it.
                buffer = PixelBuffers.allocateBytes(remaining);
            }
        }

        /**
         * Writes the raster int data.
         *
         * @param rasterBounds the current raster bounds
         * @param rasterData   the raster data
         * @param rasterSize   the size of the raster
         * @param imageSize    the full size of the image
         */
        @Override
        public void writeIndices(ArrayEntry rasterBounds, int[] rasterData, Size rasterSize, Size imageSize) {
            int i = 0;
            int start;
            int length = MathHelper.min(buffer.length - bufferPos,
                    rasterData.length);
            start = 0;
            // Copies as much of the raster as fits in the buffer's free space, then repeats with
            // the rest; the loop stops once either the raster is used up or the buffer has no room
            // left after a flush. Example: buffer of 100 with bufferPos 90 and a 25-pixel raster
            // copies 10, flushes, then copies 15.
            do {
                for (i = 0; i < length; i++) {
                    int color = rasterData[start++];
                    buffer[bufferPos++] = (byte) paletteMapper.getIndex(color);
                }

                if (buffer.length - bufferPos == 0) {
                    // Flushes the index buffer each time it fills, so the LZW encoder gets
                    // full-frame-sized chunks and bufferPos returns to 0; a raster bigger than the
                    // remaining buffer space is split across loop passes.
                    lzwEncoder.encode(buffer, bufferPos);
                    bufferPos = 0;
                }

                length = MathHelper.min(buffer.length - bufferPos,
                        rasterData.length - start);
            } while (!(length <= 0));

            // remaining counts pixels still expected for the frame, starting at width times
            // height; if rasters deliver more than that in total it goes negative and the final
            // flush is never reached.
            this.remaining -= rasterData.length;
            // Only when the whole frame has arrived is the partial buffer flushed and the final
            // code written; the code passed is frameHeight, not a palette-derived value.
            if (this.remaining == 0) {
                lzwEncoder.encode(buffer, bufferPos);
                lzwEncoder.writeCode(this.frameHeight);
            }
        }

        /**
         * Writes the raster byte data.
         *
         * @param rasterBounds the current raster bounds
         * @param rasterData   the raster data
         * @param rasterSize   the size of the raster
         * @param imageSize    the full size of the image
         */
        @Override
        public void writeBytes(ArrayEntry rasterBounds, byte[] rasterData, Size rasterSize, Size imageSize) {
            lzwEncoder.encode(rasterData, rasterData.length);

            this.remaining -= rasterData.length;
            // Byte rasters go straight to the encoder without buffering, so the final code is
            // written as soon as the running pixel count reaches zero.
            if (this.remaining == 0) {
                lzwEncoder.writeCode(this.frameHeight);
            }
        }

        /**
         * Writes a block of data.
         *
         * @param data   the data
         * @param length the length to write
         */
        @Override
        public void writeBlock(byte[] data, int length) {
            this.dataStream.writeInto(data, 0, length);
        }

        /**
         * Called after all pixels are written
         */
        @Override
        public void finish() {
        }

        /**
         * Called when code size has changed
         *
         * @param size the new size
         */
        @Override
        public void onCodeSizeChanged(int size) {
        }

        @Override
        public void encodeBlock(ArrayEntry areaLimit) {
            // Frames held by a GifDocument load pixels through the document cache as bytes, which
            // arrive in writeBytes; other sources are loaded through loadPixels.
            if (isCacheable()) {

                ((GifDocument) this.frame.getOwner()).loadCachedPixels(areaLimit.getArea(), (ImageTarget) this);
            } else {
                this.frame.loadPixels(areaLimit.getArea(), this);
            }
        }

        @Override
        protected void disposeResources() {
            // Disposing the block stream before the base class lets any pending block data be
            // handled while the encoder is still intact.
            this.dataStream.dispose();

            super.disposeResources();
        }

        /**
         * True only when the frame is a GifFrameBlock whose owner is a GifDocument; encodeBlock
         * relies on this before casting the owner.
         */
        private boolean isCacheable() {
            return ObjectConverter.isInstanceOf(this.frame,
                    GifFrameBlock.class)
                    && ObjectConverter.isInstanceOf(ObjectConverter.castTo(this.frame, GifFrameBlock.class).getOwner(),
                    GifDocument.class);
        }

    }
}
