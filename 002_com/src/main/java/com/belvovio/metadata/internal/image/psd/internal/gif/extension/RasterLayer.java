package com.belvovio.metadata.internal.image.psd.internal.gif.extension;

import com.belvovio.metadata.internal.image.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.image.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.image.psd.internal.utils.ByteArrayConverter;
import com.belvovio.metadata.internal.image.psd.internal.utils.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.image.psd.internal.pixels.BufferProcessor;
import com.belvovio.metadata.internal.image.psd.internal.pixels.Palette;
import com.belvovio.metadata.internal.image.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.image.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.image.psd.internal.pixels.RowWriter;
import com.belvovio.metadata.internal.image.psd.internal.core.BufferPool;
import com.belvovio.metadata.internal.image.psd.internal.core.BlockWriter;
import com.belvovio.metadata.internal.image.psd.internal.core.BoundedStream;
import com.belvovio.metadata.internal.image.psd.internal.core.CachedPalette;
import com.belvovio.metadata.internal.image.psd.internal.core.ChannelList;
import com.belvovio.metadata.internal.image.psd.internal.core.DisposableBase;
import com.belvovio.metadata.internal.image.psd.internal.core.ImageBlock;
import com.belvovio.metadata.internal.image.psd.internal.core.LzwCompressor;
import com.belvovio.metadata.internal.image.psd.internal.core.PixelFormat;
import com.belvovio.metadata.internal.image.psd.internal.errors.ImageException;
import com.belvovio.metadata.internal.image.psd.internal.giferrors.GifFormatException;
import com.belvovio.metadata.internal.image.psd.internal.compression.SubBlockStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.GifIO;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.GifImage;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.IndexedImageData;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.PsdBlock;

/**
 * The GIF frame entity (GIF block). Represents single GIF image frame.
 */
public final class RasterLayer extends ImageBlock implements PsdBlock {
    private int width;
    private int height;

    private byte codeSize;
    private byte packedFlags;
    private int left;
    private int top;

    /**
     * Initializes new instance of the {@link RasterLayer} class.
     *
     * @param width  Width of the frame.
     * @param height Height of the frame.
     */
    public RasterLayer(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Initializes new instance of the {@link RasterLayer} class.
     *
     * @param left   The left margin of the frame.
     * @param top    The top margin of the frame.
     * @param width  Width of the frame.
     * @param height Height of the frame.
     */
    public RasterLayer(int left, int top, int width, int height) {
        this(left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Initializes new instance of the {@link RasterLayer} class.
     *
     * @param left         The left margin of the frame.
     * @param top          The top margin of the frame.
     * @param width        Width of the frame.
     * @param height       Height of the frame.
     * @param palette      The palette of the frame.
     * @param sorted       if set to <c>true</c> then the palette of the frame is marked as sorted.
     * @param interlaced   if set to <c>true</c> then the frame is written interlaced.
     * @param min_code_pix Number of bits per pixel that are needed before compressing the image. Clamped to the range 2..8.
     */
    public RasterLayer(int left, int top, int width, int height, Palette palette,
                       boolean sorted, boolean interlaced, byte min_code_pix) {
        this(null, left, top, width, height, palette, sorted, interlaced, min_code_pix);
    }

    /**
     * Initializes new instance of the {@link RasterLayer} class.
     *
     * @param idata        The raw frame data to construct from.
     * @param left         The left margin of the frame.
     * @param top          The top margin of the frame.
     * @param width        Width of the frame.
     * @param height       Height of the frame.
     * @param palette      The palette of the frame.
     * @param sorted       if set to <c>true</c> then the palette of the frame is marked as sorted.
     * @param interlaced   if set to <c>true</c> then the frame is written interlaced.
     * @param min_code_pix Number of bits per pixel that are needed before compressing the image. Clamped to the range 2..8.
     */
    public RasterLayer(IndexedImageData idata, int left, int top, int width, int height, Palette palette,
                       boolean sorted, boolean interlaced, byte min_code_pix) {
        super(palette);

        // GIF descriptor fields are 16 bits, so only the low 16 bits of the size are kept. For
        // example, 70000 becomes 4464.
        setup(palette, left, top, width & 0xffff, height & 0xffff, sorted, interlaced, min_code_pix);
        // link the raw frame data to this frame
        if (idata != null) {
            setDataLoader(idata);
            idata.setTransparency(this);
        }
    }

    /**
     * Gets the width of the image.
     *
     * @return Returns the width of the image.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height of the image.
     *
     * @return Returns the height of the image.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets a value indicating whether the image is stored as the
     * line sequences.
     *
     * @return <c>true</c> if the photo is interlaced; otherwise, <c>false</c>.
     */
    public boolean isInterlaced() {
        verifyNotDisposed();

        // Bit 0x40 of the packed byte is the interlace flag.
        return (packedFlags & 64) != 0;
    }

    /**
     * Gets the left margin of the frame.
     *
     * @return The left margin of the frame.
     */
    public int getLeft() {
        verifyNotDisposed();

        return this.left;
    }

    /**
     * Gets the top margin of the frame.
     *
     * @return The top margin of the frame.
     */
    public int getTop() {
        verifyNotDisposed();

        return this.top;
    }

    /**
     * Searches paired graphic control extension block.
     *
     * @return {@link TransparencyChunk} block or null if not found.
     */
    public TransparencyChunk findGraphicControl() {
        // Control blocks exist only inside a GifImage's block list, so any other container yields
        // null.
        if (TypeUtils.isOfType(getContainer(), GifImage.class)) {
            final PsdBlock[] blocks = ((GifImage) getContainer()).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                // NOTE: need to compare by reference here
                if (blocks[i] == this) {
                    // Only the block immediately before this frame counts as its graphic control
                    // block. An earlier one further back is ignored.
                    if (i > 0) {
                        final PsdBlock block = blocks[i - 1];
                        if (TypeUtils.isOfType(block, TransparencyChunk.class)) {
                            return TypeUtils.as(block, TransparencyChunk.class);
                        }
                    }
                    // Stop after finding this frame, whether or not a control block preceded it.
                    break;
                }
            }
        }

        return null;
    }

    @Override
    public boolean isTransparent() {
        final TransparencyChunk grc = findGraphicControl();
        if (grc == null) {
            return false;
        }

        return grc.hasTransparentColor();
    }

    /**
     * Sets whether frame has transparent color.
     * This method is equivalent to creation of graphic control extension block in case it is not exists.
     *
     * @param value The value that indicates whether the frame has transparent color.
     */
    @Override
    public void setTransparent(boolean value) {
        final TransparencyChunk grc = findGraphicControl();
        if (grc != null) {
            // just change flag in existing control block
            grc.setHasTransparentColor(value);
        } else {
            // Without a GifImage container there is no block list to insert a control block into.
            if (!TypeUtils.isOfType(getContainer(), GifImage.class)) {
                throw new ImageException("The block does not belong to any image and transparent color could not be set.");
            }
            // create new empty control block and setup necessary flag
            final PsdBlock[] blocks = ((GifImage) getContainer()).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                // NOTE: need to compare by reference here
                if (blocks[i] == this) {
                    final GifImage image = TypeUtils.as(getContainer(), GifImage.class);
                    final TransparencyChunk tc = new TransparencyChunk();
                    tc.setHasTransparentColor(value);
                    // Inserting at the frame's own index puts the control block directly before
                    // the frame, which is exactly where findGraphicControl looks.
                    image.insertBlock(i, tc);
                }
            }
        }
    }

    /**
     * Gets the color used as transparent.
     *
     * @return The color that has index of transparent color in palette. Returns 0 if a frame does not
     * have associated graphic control extension block or the transparent color index is outside the palette.
     */
    @Override
    public int getTransparentColor() {
        final TransparencyChunk ctrl = findGraphicControl();
        if (ctrl == null) {
            return 0;
        }

        final Palette palette = getEffectivePalette();
        // The index is read unsigned (0..255). An index at or past the palette size yields 0
        // instead of a color.
        if (palette == null || (ctrl.getTransparentColorIndex() & 0xff) >= palette.getEntriesCount()) {
            return 0;
        }

        return palette.getArgb32Color(ctrl.getTransparentColorIndex() & 0xff);
    }

    /**
     * Resolves Palette from palettes.
     *
     * @param framePalette The palette on the frame.
     * @param imagePalette The global palette of the image.
     * @return Returns Palette.
     */
    public static Palette resolvePalette(Palette framePalette, Palette imagePalette) {
        Palette palette = null;
        // The frame's own palette takes precedence over the image's global palette. With neither
        // present, pixels cannot be mapped, so this throws.
        if (framePalette != null) {
            palette = framePalette;
        } else if (imagePalette != null) {
            palette = imagePalette;
        }
        if (palette == null) {
            throw new GifFormatException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return palette;
    }

    public static byte packFlags(Palette palette, boolean sorted, boolean interlaced) {
        int f = 0;
        if (palette != null) {
            // A single entry is rejected here because the halving loop below would not run for it.
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte paletteBits = 0;
            int entries = palette.getEntriesCount();
            // Each halving that leaves more than two entries adds one size bit, and an odd count
            // on the way is rejected. For example, 256 entries give 7, which the GIF size field
            // reads as 2^(7+1); 2 entries give 0; 6 entries reach 3 and throw.
            while (entries > 2) {
                if ((entries & 1) == 1) {
                    throw new ArgumentException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                entries >>= 1;
                paletteBits++;
            }

            f |= TypeUtils.toInt(paletteBits, 6);
            // Bit 0x80 marks that a local color table follows the descriptor. writeContent writes
            // the frame palette whenever one is set, so this bit must agree with it.
            f |= 0x80;
        }
        if (sorted) {
            // Bit 0x20 is the sort flag and bit 0x40 is the interlace flag; both are independent
            // of the palette bits.
            f |= 32;
        }
        if (interlaced) {
            f |= 64;
        }

        return (byte) f;
    }

    static void writeDescriptor(BoundedStream outputWriter, PixelFormat point, byte packedFlags) {
        outputWriter.writeByte((byte) 44);     // separator is always 0x2C
        // Left, top, width and height follow the separator as 16-bit fields in this order, then
        // the packed flags byte.
        outputWriter.write(ByteArrayConverter.uint16ToBytes(TypeUtils.toUnsignedShort(point.getLeft(), 9)));
        outputWriter.write(ByteArrayConverter.uint16ToBytes(TypeUtils.toUnsignedShort(point.getTop(), 9)));
        outputWriter.write(ByteArrayConverter.uint16ToBytes(TypeUtils.toUnsignedShort(point.getWidth(), 9)));
        outputWriter.write(ByteArrayConverter.uint16ToBytes(TypeUtils.toUnsignedShort(point.getHeight(), 9)));
        outputWriter.writeByte(packedFlags);
    }

    static void writeFrame(BlockWriter frame, BoundedStream outputWriter,
                           Palette targetPalette, byte minBits, boolean isInterlaced) {
        // The palette is checked before the code-size byte is written.
        if (targetPalette == null) {
            throw new ArgumentNullException("palette");
        }
        // The minimum code size byte must precede the compressed sub-blocks.
        outputWriter.writeByte(minBits);

        compressImageData(frame, outputWriter, targetPalette, minBits, isInterlaced);
    }

    @Override
    protected void writeContent(Stream2 stream) {
        verifyNotDisposed();

        final BoundedStream writer = new BoundedStream(stream);
        try {
            // frame writeContent is performed in two steps:
            // 1) write frame descriptor
            // 2) write frame data
            writeDescriptor(
                    writer,
                    new PixelFormat(TypeUtils.toInt(this.left, 8), TypeUtils.toInt(this.top, 8), this.width, this.height),
                    this.packedFlags);

            // write the frame palette only if the frame has its own one
            final Palette framePalette = this.getPalette();
            if (framePalette != null) {
                // The local palette must come right after the descriptor and before the LZW
                // code-size byte.
                GifIO.writePalette(writer, framePalette);
            }

            // write pixels collection
            writeFrame(this, writer, this.getEffectivePalette(), this.codeSize, this.isInterlaced());
        } finally {
            // The writer is disposed even when encoding throws.
            writer.dispose();
        }
    }

    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void changePalette(Palette oldPalette, Palette newPalette) {
        // Repack the flags from the new palette while keeping the sort (0x20) and interlace (0x40)
        // bits. A null palette clears the table bit and the size bits. An invalid palette throws
        // before the base class records the change.
        this.packedFlags = packFlags(
                newPalette,
                (TypeUtils.toInt(this.packedFlags, 6) & 32) > 0,
                (TypeUtils.toInt(this.packedFlags, 6) & 64) > 0);

        super.changePalette(oldPalette, newPalette);
    }

    private static void compressImageData(BlockWriter fromFrame, BoundedStream outputWriter,
                                          Palette colorPalette, byte minBits, boolean isInterlaced) {
        // The width and height passed here land in the rowBytesWidth and bytesPerPixel parameters,
        // so the encoder's remaining count starts at width*height, the frame's total pixel count.
        // For example, a 10x4 frame starts at 40, and the height 4 is what finish later receives.
        final PixelEncoder encoder = new PixelEncoder(
                fromFrame,
                outputWriter,
                colorPalette,
                minBits,
                fromFrame.getWidth(),
                fromFrame.getHeight());
        try {
            // process as it is in GIF (either interlaced or simple mode)
            if (isInterlaced) {
                // Interlaced output needs the full width and height so that rows can be emitted in
                // GIF's interlaced pass order.
                LzwCompressor.processInterlaced(fromFrame.getBounds().toRectangle(), fromFrame.getWidth(), fromFrame.getHeight(), encoder);
            } else {
                LzwCompressor.process(fromFrame.getBounds().toRectangle(), encoder);
            }
        } finally {
            encoder.dispose();
        }
    }

    /**
     * Resolves actual Palette for the frame.
     *
     * @return Returns Palette.
     */
    private Palette getEffectivePalette() {
        Palette imagePalette = null;
        if (this.getContainer() != null) {
            imagePalette = this.getContainer().getPalette();
        }
        return resolvePalette(this.getPalette(), imagePalette);
    }

    /**
     * Sets up initial property values. No parameter validation is performed.
     */
    private void setup(Palette palette, int left, int top, int width, int height,
                       boolean sorted, boolean interlaced, byte min_code_pix) {
        this.packedFlags = packFlags(palette, sorted, interlaced);
        this.left = left;
        this.top = top;
        // The LZW minimum code size is clamped to 2..8. For example, 1 becomes 2 and 12 becomes 8.
        if (TypeUtils.toInt(min_code_pix, 6) > 8) {
            this.codeSize = 8;
        } else if (TypeUtils.toInt(min_code_pix, 6) < 2) {
            this.codeSize = 2;
        } else {
            this.codeSize = min_code_pix;
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Encodes frame pixels by transforming each pixel to its index in the given palette.
     */
    private static class PixelEncoder extends DisposableBase implements BufferProcessor,
            PixelLoadContext, RowWriter, PixelSink {
        private final CachedPalette paletteMapper;
        private final Palette palette;
        private final int bytesPerPixel;
        private final BoundedStream outputWriter;
        private final BlockWriter image;
        private final SubBlockStream subBlocks;
        private byte[] buffer = null;
        private int bufferPos;
        private int remaining;

        public PixelEncoder(BlockWriter image, BoundedStream outputWriter, Palette palette,
                            int codeSize, int rowBytesWidth, int bytesPerPixel) {
            this.image = image;
            this.palette = palette;
            this.paletteMapper = new CachedPalette(this.palette);
            this.outputWriter = new BoundedStream(outputWriter.getBaseStream());
            this.outputWriter.rewind();
            // The sub-block stream is started before any pixel can be written to it.
            this.subBlocks = new SubBlockStream(this, codeSize);
            this.subBlocks.start();
            this.bytesPerPixel = bytesPerPixel;
            this.remaining = rowBytesWidth * bytesPerPixel;
            // The index buffer is allocated only when the frame is not backed by IndexedImageData.
            // On that path it stays null, so writeIndices must not be reached there. Its size
            // equals the whole pixel count from construction.
            if (!this.isInsideImage()) {
                buffer = BufferPool.allocate(remaining);
            }
        }

        /**
         * Writes the pixels as palette indices into the result.
         *
         * @param point           The source point.
         * @param indices         The pixel colors to map to palette indices.
         * @param sourceChannels  The source processor channels.
         * @param exportChannels  The export processor channels.
         */
        @Override
        public void writeIndices(PixelFormat point, int[] indices, ChannelList sourceChannels, ChannelList exportChannels) {
            // Fill the free part of the buffer and flush it to the sub-block stream once full,
            // repeating until every index is consumed. For example, with a 40-byte buffer at
            // position 30 and 15 indices, 10 fill and flush the buffer, then 5 land at positions
            // 0..4.
            int count = MathUtil.min(this.buffer.length - this.bufferPos, indices.length);
            int i = 0;
            do {
                for (int j = 0; j < count; j++) {
                    int v = indices[i++];
                    // The palette holds at most 256 entries, so the nearest index always fits in
                    // one byte.
                    this.buffer[this.bufferPos++] = (byte) this.paletteMapper.getNearestColorIndex(v);
                }

                if (this.buffer.length - this.bufferPos == 0) {
                    this.subBlocks.write(this.buffer, this.bufferPos);
                    this.bufferPos = 0;
                }

                count = MathUtil.min(this.buffer.length - this.bufferPos, indices.length - i);
            } while (count > 0);
            // The remaining count is kept in pixels, one per index.
            this.remaining -= indices.length;

            // Once the pixel count reaches exactly zero, the trailing partial buffer is flushed
            // and the sub-block stream is closed. Closing happens only when the count lands
            // exactly on zero.
            if (this.remaining == 0) {
                this.subBlocks.write(this.buffer, this.bufferPos);
                this.subBlocks.finish(this.bytesPerPixel);
            }
        }

        /**
         * Writes bytes into the result.
         *
         * @param point          The source point.
         * @param bytes          The bytes to write.
         * @param sourceChannels The source processor channels.
         * @param exportChannels The export processor channels.
         */
        @Override
        public void writeBytes(PixelFormat point, byte[] bytes, ChannelList sourceChannels, ChannelList exportChannels) {
            // These bytes are already palette indices, so they go to the sub-blocks without color
            // mapping.
            this.subBlocks.write(bytes, bytes.length);
            this.remaining -= bytes.length;

            if (this.remaining == 0) {
                this.subBlocks.finish(this.bytesPerPixel);
            }
        }

        /**
         * Write a bytes into the result.
         *
         * @param bytes     The bytes.
         * @param byteCount The byte count.
         */
        @Override
        public void writeRaw(byte[] bytes, int byteCount) {
            // Raw output goes straight to this encoder's own writer over the base stream,
            // bypassing sub-block framing.
            this.outputWriter.write(bytes, 0, byteCount);
        }

        /**
         * Finishes encoding.
         */
        @Override
        public void finish() {
        }

        /**
         * The data block is loaded.
         *
         * @param loadedCount The loaded bytes count.
         */
        @Override
        public void onDataBlock(int loadedCount) {
            // do nothing here
        }

        /**
         * Writes the frame data.
         *
         * @param r The rectangle of data to write.
         */
        @Override
        public void writeFrameData(PixelFormat r) {
            // indexed image data decodes the region directly
            if (this.isInsideImage()) {
                ((IndexedImageData) image.getDataLoader()).decodeRegion(r.toRectangle(), (PixelSink) this);
            } else {
                // Other frames load pixels as colors, which arrive through writeIndices and are
                // mapped to palette indices.
                image.loadPixels(r.toRectangle(), this);
            }
        }

        /**
         * Disposes the resources.
         */
        @Override
        protected void releaseResources() {
            // Dispose the writer created in the constructor; the caller's writer is left open.
            this.outputWriter.dispose();

            super.releaseResources();
        }

        private boolean isInsideImage() {
            // Both conditions are needed: only a RasterLayer exposes a data loader, and only an
            // IndexedImageData loader can decode a region directly.
            return TypeUtils.isOfType(this.image, RasterLayer.class)
                    && TypeUtils.isOfType((TypeUtils.as(this.image, RasterLayer.class)).getDataLoader(), IndexedImageData.class);
        }
    }
}
