/*
 * Represents one GIF image frame and writes it as an image descriptor, an optional local color
 * table and LZW-compressed pixel data. The frame's placement, size, pixel depth and packed
 * descriptor flags are kept in fields, and the packed byte is rebuilt from the palette whenever a
 * palette is applied. Transparency lives in a separate graphic control extension, which the frame
 * finds as the block directly before it in its container's block list and inserts there if
 * missing. Writing uses the frame palette or falls back to the container's, then streams pixels
 * region by region through the nested encoder.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.gifblocks;

import com.belvovio.metadata.internal.common.imaging.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.imaging.core.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.common.imaging.core.internal.colors.IEncoderOutput;
import com.belvovio.metadata.internal.common.imaging.core.internal.colors.IIndexedPixelLoader;
import com.belvovio.metadata.internal.common.imaging.core.internal.colors.IRawPixelLoader;
import com.belvovio.metadata.internal.common.imaging.core.internal.colors.IRegionProcessor;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.core.internal.errors.ImageOperationException;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.GifBlockList;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.GifBlockWriter;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.GifImage;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.IGifBlock;
import com.belvovio.metadata.internal.common.imaging.core.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.imaging.core.internal.lzw.LzwEncoder;
import com.belvovio.metadata.internal.common.imaging.core.internal.runtime.InvalidOperationException;
import com.belvovio.metadata.internal.common.imaging.core.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.common.imaging.core.internal.streams.DisposableObject;
import com.belvovio.metadata.internal.c.a.s.internal.streams.IntRect;
import com.belvovio.metadata.internal.common.imaging.core.internal.streams.MemoryHelper;
import com.belvovio.metadata.internal.common.imaging.core.internal.streams.PaletteColorMapper;
import com.belvovio.metadata.internal.common.imaging.core.internal.streams.PixelFormat;
import com.belvovio.metadata.internal.common.imaging.core.internal.streams.RasterFrame;
import com.belvovio.metadata.internal.common.imaging.core.internal.streams.RasterSource;
import com.belvovio.metadata.internal.c.a.s.internal.streams.RegionProcessor;
import com.belvovio.metadata.internal.common.imaging.core.ms.System.ByteConverter;
import com.belvovio.metadata.internal.common.imaging.core.ms.System.MathHelper;

public final class ImageFrame extends RasterFrame implements IGifBlock {
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Descriptor flags byte: bit 7 marks a local color table, bit 6 interlacing, bit 5 a sorted
     * table, and bits 0..2 hold the table size.
     */
    private byte packedFlags;
    /**
     * Written as the LZW minimum code size byte before the pixel data, and kept between 2 and 8.
     */
    private byte pixelDepth;

    public ImageFrame(int width, int height) {
        this(0, 0, width, height);
    }

    public ImageFrame(int width, int height, int left, int top) {
        // Delegates with no palette, not sorted, not interlaced and a pixel depth of 8.
        this(null, width, height, left, top, null, false, false, (byte) 8);
    }

    public ImageFrame(int width, int height, int left, int top, ColorPalette palette, boolean isSorted, boolean isInterlaced, byte pixelDepth) {
        this(null, width, height, left, top, palette, isSorted, isInterlaced, pixelDepth);
    }

    public ImageFrame(GifImage container, int width, int height, int left, int top, ColorPalette palette, boolean isSorted, boolean isInterlaced, byte pixelDepth) {
        super(palette);
        initialize(palette, width, height, TypeConverter.toInt32(Integer.valueOf(left), 8), TypeConverter.toInt32(Integer.valueOf(top), 8), isSorted, isInterlaced, pixelDepth);
        // With a container, the frame is attached and appended to its block list, so
        // getGraphicControl can later find the block before it.
        if (container != null) {
            setContainer(container);
            container.addBlock(this);
        }
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public int getTop() {
        return top;
    }

    public boolean isInterlaced() {
        verifyNotDisposed();
        // Bit 6, value 64, of the descriptor flags is the interlace flag.
        return (TypeConverter.toInt32(Byte.valueOf(packedFlags), 6) & 64) != 0;
    }

    public int getWidth() {
        verifyNotDisposed();
        return width;
    }

    public int getHeight() {
        verifyNotDisposed();
        return height;
    }

    public GraphicControlExtension getGraphicControl() {
        GraphicControlExtension control = null;
        // The result stays null when the container is not a block list, this frame is not in it,
        // the frame is the first block, or the preceding block is of another kind.
        if (TypeConverter.isInstanceOf(getContainer(), GifBlockList.class)) {
            IGifBlock[] blocks = TypeConverter.castTo(getContainer(), GifBlockList.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    // The graphic control extension, if any, directly precedes the frame.
                    if (i > 0) {
                        IGifBlock previousBlock = blocks[i - 1];
                        if (TypeConverter.isInstanceOf(previousBlock, GraphicControlExtension.class)) {
                            control = (GraphicControlExtension) previousBlock;
                        }
                    }
                    break;
                }
            }
        }

        return control;
    }

    @Override
    public boolean hasTransparentColor() {
        GraphicControlExtension control = getGraphicControl();
        if (control == null) {
            return false;
        }

        return control.isTransparencyEnabled();
    }

    @Override
    public void setTransparent(boolean value) {
        // An existing extension is toggled in place. Otherwise a new one is created with the
        // requested flag and inserted at this frame's index, which puts it directly before the
        // frame where getGraphicControl looks.
        if (getGraphicControl() != null) {
            getGraphicControl().setTransparencyEnabled(value);
        } else {
            if (TypeConverter.isInstanceOf(getContainer(), GifBlockList.class)) {
                IGifBlock[] blocks = TypeConverter.castTo(getContainer(), GifBlockList.class).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifBlockList parentBlock = TypeConverter.castTo(getContainer(), GifBlockList.class);
                        GraphicControlExtension control = new GraphicControlExtension();
                        control.setTransparencyEnabled(value);
                        parentBlock.insertBlock(i, control);
                    }
                }
            } else {
                // A frame without a block-list container has nowhere to put the extension.
                throw new InvalidOperationException("The block does not belong to any image and transparent color could not be set.");
            }
        }
    }

    public static ColorPalette selectPalette(ColorPalette framePalette, ColorPalette parentPalette) {
        ColorPalette palette = null;
        // The frame's own palette wins over the container's; this fails only when both are null.
        if (framePalette != null) {
            palette = framePalette;
        } else {
            if (parentPalette != null) {
                palette = parentPalette;
            }
        }

        if (palette == null) {
            throw new ImageOperationException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return palette;
    }

    public static byte buildPackedFlags(ColorPalette palette, boolean isSorted, boolean isInterlaced) {
        byte packedFlags = 0;
        // A null palette leaves the table size bits and bit 7 clear, meaning no local table.
        if (palette != null) {
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            byte colorTableSize = 0;
            int entriesCount = palette.getEntriesCount();
            // The loop halves the count until it reaches 2, counting the steps, and rejects any
            // odd value above 2. So 256 halves 7 times and gives size 7, meaning 2^(7+1) entries;
            // 2 gives 0; and 6 halves to 3 and is rejected.
            while (entriesCount > 2) {
                if ((entriesCount & 1) == 1) {
                    throw new ArgumentException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                entriesCount >>= 1;
                colorTableSize++;
            }

            // The size goes in the low bits, and 128 sets the local color table flag.
            packedFlags = (byte) (TypeConverter.toInt32((byte) (TypeConverter.toInt32(packedFlags, 6) | TypeConverter.toInt32(colorTableSize, 6)), 6) | 128);
        }

        if (isSorted) {
            packedFlags = (byte) (TypeConverter.toInt32(packedFlags, 6) | 32);
        }

        if (isInterlaced) {
            packedFlags = (byte) (TypeConverter.toInt32(packedFlags, 6) | 64);
        }

        return packedFlags;
    }

    static void writeImageDescriptor(BinaryStreamWriter writer, IntRect bounds, byte packedFlags) {
        // Image separator followed by the descriptor fields.
        writer.writeByte((byte) 44);
        // Fields are written as 16-bit values in the order x, y, width, height, followed by the
        // flags byte.
        writer.writeBytes(ByteConverter.getBytes(TypeConverter.toUInt16(bounds.getX(), 9)));
        writer.writeBytes(ByteConverter.getBytes(TypeConverter.toUInt16(bounds.getY(), 9)));
        writer.writeBytes(ByteConverter.getBytes(TypeConverter.toUInt16(bounds.getWidth(), 9)));
        writer.writeBytes(ByteConverter.getBytes(TypeConverter.toUInt16(bounds.getHeight(), 9)));
        writer.writeByte(packedFlags);
    }

    static void writeImageData(RasterSource frame, BinaryStreamWriter stream, ColorPalette palette, byte pixelDepth, boolean isInterlaced) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // The pixel depth goes out first, as the code size byte that the LZW data starts with.
        stream.writeByte(pixelDepth);
        writePixels(frame, stream, palette, pixelDepth, isInterlaced);
    }

    @Override
    protected void writeContent(SeekableStream stream) {
        verifyNotDisposed();
        // The writer wraps the target stream and is disposed in the finally block even if encoding
        // throws.
        BinaryStreamWriter pngStream = new BinaryStreamWriter(stream);
        try {
            writeImageDescriptor(pngStream, new IntRect(TypeConverter.toInt32(Integer.valueOf(width), 8), TypeConverter.toInt32(Integer.valueOf(height), 8), left, top), packedFlags);
            // A local color table is written only when the frame has its own palette, but the
            // pixel data still needs a palette, which may come from the container.
            ColorPalette localPalette = getPalette();
            if (localPalette != null) {
                GifBlockWriter.writeColorTable(pngStream, localPalette);
            }

            writeImageData(this, pngStream, getEffectivePalette(), pixelDepth, isInterlaced());
        } finally {
            if (pngStream != null) {
                pngStream.dispose();
            }
        }
    }

    @Override
    protected void setOffset(int left, int top) {
        this.left = left;
        this.top = top;
    }

    @Override
    protected void applyPalette(ColorPalette oldPalette, ColorPalette newPalette) {
        // The sort (32) and interlace (64) bits are kept from the current flags. The table bits
        // and bit 7 are recomputed from the new palette, which also revalidates its entry count
        // before the base class applies it.
        packedFlags = buildPackedFlags(newPalette, (TypeConverter.toInt32(Byte.valueOf(packedFlags), 6) & 32) > 0, (TypeConverter.toInt32(Byte.valueOf(packedFlags), 6) & 64) > 0);
        super.applyPalette(oldPalette, newPalette);
    }

    private static void writePixels(RasterSource frame, BinaryStreamWriter stream, ColorPalette palette, byte pixelDepth, boolean isInterlaced) {
        PixelEncoder encoder = new PixelEncoder(frame, stream, palette, TypeConverter.toInt32(pixelDepth, 6), frame.getLeft(), frame.getTop());
        try {
            // Interlaced frames go through processInterlaced, which is also given the frame
            // offset, and others through process. Both call back into the encoder's encode method.
            if (isInterlaced) {
                RegionProcessor.processInterlaced(frame.getBounds().toRectangle(), frame.getLeft(), frame.getTop(), encoder);
            } else {
                RegionProcessor.process(frame.getBounds().toRectangle(), encoder);
            }
        } finally {
            // Disposing the encoder also disposes its own bit-stream writer.
            if (encoder != null) {
                encoder.dispose();
            }
        }
    }

    /**
     * Bridges region processing and LZW compression. encode pulls pixels for a region, the loader
     * callbacks feed palette indices or raw bytes to the LZW encoder, and the compressed output
     * comes back through writeBytes to the underlying stream.
     */
    private static class PixelEncoder extends DisposableObject implements IIndexedPixelLoader, IRawPixelLoader, IRegionProcessor, IEncoderOutput {
        private final ColorPalette palette;
        private final RasterSource owner;
        private final BinaryStreamWriter bitStream;
        private final PaletteColorMapper colorMapper;
        private final LzwEncoder lzwEncoder;
        private final int minCodeSize;
        private int bufferIndex;
        /**
         * Counts down by each batch of pixels received; at zero, the pending data is flushed and
         * the LZW stream is finished.
         */
        private int remaining;
        /**
         * Staging area for mapped indices on the indexed path. It stays null on the raw path,
         * which never touches it.
         */
        private byte[] buffer = null;

        public PixelEncoder(RasterSource owner, BinaryStreamWriter blockStream, ColorPalette palette, int pixelDepth, int pixelsCount, int minCodeSize) {
            this.owner = owner;
            this.palette = palette;
            this.colorMapper = new PaletteColorMapper(this.palette);
            // Compressed output goes to a separate writer over the same base stream as the
            // descriptor writer.
            this.bitStream = new BinaryStreamWriter(blockStream.getBaseStream());
            this.bitStream.reset();
            this.lzwEncoder = new LzwEncoder(this, pixelDepth);
            this.lzwEncoder.initialize();
            this.minCodeSize = minCodeSize;
            this.remaining = pixelsCount * minCodeSize;
            // Raw data from a GIF image is passed through without buffering.
            if (!isOutputToCanvas()) {
                // Sized to the initial remaining count; writeIndexedPixels relies on this array
                // being non-null.
                buffer = MemoryHelper.allocateBytes(this.remaining);
            }
        }

        @Override
        public void writeIndexedPixels(IntRect requestedRect, int[] indices, PixelFormat sourceFormat, PixelFormat destFormat) {
            // Indices are mapped to palette positions and copied in chunks that fit the free
            // buffer space, and a full buffer is compressed and reused. Example: with an empty
            // 4-byte buffer and 6 indices, 4 are copied and encoded, then the last 2 are copied
            // and left pending.
            int bytesCount = MathHelper.min(buffer.length - bufferIndex, indices.length);
            int i = 0;
            do {
                for (int j = 0; j < bytesCount; j++) {
                    buffer[bufferIndex++] = (byte) colorMapper.getColorIndex(indices[i++]);
                }

                if (buffer.length - bufferIndex == 0) {
                    lzwEncoder.encode(buffer, bufferIndex);
                    bufferIndex = 0;
                }

                bytesCount = MathHelper.min(buffer.length - bufferIndex, indices.length - i);
            } while (bytesCount > 0);

            remaining -= indices.length;
            // After the last batch, the partial buffer is encoded before finish, so pending
            // indices are not lost.
            if (remaining == 0) {
                lzwEncoder.encode(buffer, bufferIndex);
                lzwEncoder.finish(minCodeSize);
            }
        }

        @Override
        public void writeRawPixels(IntRect requestedRect, byte[] rawPixels, PixelFormat sourceFormat, PixelFormat destFormat) {
            // Raw bytes are compressed as delivered, with no palette mapping or buffering.
            lzwEncoder.encode(rawPixels, rawPixels.length);
            remaining -= rawPixels.length;
            if (remaining == 0) {
                lzwEncoder.finish(minCodeSize);
            }
        }

        @Override
        public void writeBytes(byte[] bytes, int length) {
            // Receives compressed bytes from the LZW encoder and appends them to the output
            // stream.
            this.bitStream.write(bytes, 0, length);
        }

        /**
         * Nothing extra is written when the LZW encoder ends a block.
         */
        @Override
        public void endBlock(int signature) {
        }

        @Override
        public void encode(IntRect bounds) {
            // When the frame's data comes from a GIF image, the region is loaded as raw data into
            // writeRawPixels. Otherwise the owner loads the pixels through this object's indexed
            // loader.
            if (isOutputToCanvas()) {
                ((GifImage) ((ImageFrame) this.owner).getDataSource()).loadRawData(bounds.toRectangle(), (IRawPixelLoader) this);
            } else {
                this.owner.loadPixels(bounds.toRectangle(), this);
            }
        }

        @Override
        protected void disposeResources() {
            this.bitStream.dispose();
            super.disposeResources();
        }

        private boolean isOutputToCanvas() {
            // True only for an ImageFrame whose data source is a GifImage; this choice decides
            // both whether the buffer is allocated and which load path is used.
            return TypeConverter.isInstanceOf(this.owner, ImageFrame.class) && TypeConverter.isInstanceOf(TypeConverter.castTo(this.owner, ImageFrame.class).getDataSource(), GifImage.class);
        }
    }

    /**
     * Uses the container's palette as a fallback when the frame has none, and selectPalette throws
     * if neither exists.
     */
    private ColorPalette getEffectivePalette() {
        ColorPalette parentPalette = null;
        if (getContainer() != null) {
            parentPalette = getContainer().getPalette();
        }

        return selectPalette(getPalette(), parentPalette);
    }

    private void initialize(ColorPalette palette, int width, int height, int left, int top, boolean isSorted, boolean isInterlaced, byte pixelDepth) {
        // Building the flags first validates the palette's entry count before any field is set.
        packedFlags = buildPackedFlags(palette, isSorted, isInterlaced);
        this.width = width;
        this.height = height;
        // The pixel depth is clamped to the range 2..8.
        if (TypeConverter.toInt32(pixelDepth, 6) > 8) {
            this.pixelDepth = 8;
        } else if (TypeConverter.toInt32(pixelDepth, 6) < 2) {
            this.pixelDepth = 2;
        } else {
            this.pixelDepth = pixelDepth;
        }

        this.left = left;
        this.top = top;
    }
}
