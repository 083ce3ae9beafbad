/*
 * Represents one GIF frame as a raster image that holds a position, a size, descriptor flags and
 * an LZW minimum code size. Pixels use the frame's own palette, or the owner's when the frame has
 * none. Transparency is read from, or added as, the GraphicControlBlock directly before this block
 * in the owning GifImage's block list. writeContent emits the image descriptor, an optional local
 * palette, the code size byte and the LZW data. The nested FrameDataWriter reads the frame region,
 * maps pixels to palette indices when needed, and feeds an LzwEncoder whose output it writes to
 * the stream.
 */
package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.common.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.port.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.port.ms.System.MemoryStream;
import com.belvovio.metadata.internal.common.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.ByteArrays;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.DataPoint3;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.DisposableObject;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.ModuleMapper;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.ScalingAwareElement;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.compressors.LzwEncoder;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.exceptions.AngleRange;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.RawDataHandler;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.Watch;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.Dimensions;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifImage;
import com.belvovio.metadata.internal.common.port.ms.lang.ValueConverter;

public final class ImageBlock extends Rgb4BitPaletteConverter implements GifBlock {
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * The low three bits hold the palette size exponent and bit 7 is set whenever a palette is
     * given; 64 marks interlacing and 32 sorted colors. Rebuilt by computePackedFlags on
     * construction and on every palette change.
     */
    private byte packedFlags;
    /**
     * Kept between 2 and 8 by initialize, and written as the first byte of the image data.
     */
    private byte lzwCodeSize;

    public ImageBlock(int width, int height) {
        this(0, 0, width, height);
    }

    public ImageBlock(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public ImageBlock(int left, int top, int width, int height, ColorPalette colorPalette, boolean areColorsSorted, boolean isInterlaced, byte lzwCodeSize) {
        this(null, left, top, width, height, colorPalette, areColorsSorted, isInterlaced, lzwCodeSize);
    }

    /**
     * The block is registered with dimensions only after its fields are initialized, so the parent
     * receives a fully set-up block. When dimensions is null, setParent is never called.
     */
    public ImageBlock(Dimensions dimensions, int left, int top, int width, int height, ColorPalette colorPalette, boolean areColorsSorted, boolean isInterlaced, byte lzwCodeSize) {
        super(colorPalette);
        initialize(colorPalette, left, top, ValueConverter.toInt32(Integer.valueOf(width), 8), ValueConverter.toInt32(Integer.valueOf(height), 8), areColorsSorted, isInterlaced, lzwCodeSize);
        if (dimensions != null) {
            setParent(dimensions);
            dimensions.registerBlock(this);
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public boolean getInterlaced() {
        verifyNotDisposed();
        // Bit 6 (value 64) is the interlace flag, set from the constructor's isInterlaced argument
        // and carried across palette updates.
        return (ValueConverter.toInt32(Byte.valueOf(this.packedFlags), 6) & 64) != 0;
    }

    public int getLeft() {
        verifyNotDisposed();
        return this.left;
    }

    public int getTop() {
        verifyNotDisposed();
        return this.top;
    }

    /**
     * Finds this block by reference in the owner's block list and returns the preceding block if
     * it is a GraphicControlBlock. Returns null when the owner is not a GifImage, when this block
     * is first or not in the list, or when the preceding block is of another type.
     */
    public GraphicControlBlock getGraphicControl() {
        GraphicControlBlock ctrl = null;
        if (ValueConverter.isInstance2(getOwner(), GifImage.class)) {
            GifBlock[] blocks = ValueConverter.cast(getOwner(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifBlock prev = blocks[i - 1];
                        if (ValueConverter.isInstance2(prev, GraphicControlBlock.class)) {
                            return (GraphicControlBlock) prev;
                        }
                    }
                    return ctrl;
                }
            }
        }
        return ctrl;
    }

    @Override
    public boolean hasTransparentColor() {
        GraphicControlBlock ctrl = getGraphicControl();
        if (ctrl == null) {
            return false;
        }
        return ctrl.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        if (getGraphicControl() != null) {
            getGraphicControl().setTransparentColor(value);
            return;
        }
        // With no control block, a new GraphicControlBlock is inserted at this block's index, so
        // it lands directly before this block where getGraphicControl looks for it.
        if (ValueConverter.isInstance2(getOwner(), GifImage.class)) {
            GifBlock[] blocks = ValueConverter.cast(getOwner(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage image = ValueConverter.cast(getOwner(), GifImage.class);
                    GraphicControlBlock ctrl = new GraphicControlBlock();
                    ctrl.setTransparentColor(value);
                    image.insertBlock(i, ctrl);
                }
            }
            return;
        }
        // Thrown only when there is neither a preceding control block nor a GifImage owner to
        // insert one into.
        throw new AngleRange("The block does not belong to any image and transparent color could not be set.");
    }

    @Override
    public int getTransparentArgb() {
        GraphicControlBlock ctrl = getGraphicControl();
        if (ctrl == null) {
            return 0;
        }
        ColorPalette palette = getEffectivePalette();
        // Returns 0 when the transparent index lies outside the palette, for example index 200
        // with a 16-entry palette. getEffectivePalette throws instead if neither the frame nor the
        // owner has a palette.
        if (palette == null || ValueConverter.toInt32(ctrl.getTransparentIndex(), 6) >= palette.getEntriesCount()) {
            return 0;
        }
        return palette.getArgb32Color(ValueConverter.toInt32(ctrl.getTransparentIndex(), 6));
    }

    @Override
    protected void writeContent(Stream2 stream) {
        verifyNotDisposed();
        IccProfileSource imageData = new IccProfileSource(stream);
        try {
            writeImageDescriptor(imageData, new FrameContext(ValueConverter.toInt32(Integer.valueOf(this.left), 8), ValueConverter.toInt32(Integer.valueOf(this.top), 8), width, height), this.packedFlags);
            // Only the frame's own palette is written here as a local table. The effective palette
            // passed below may be the owner's, which is then used for color mapping without being
            // repeated in the frame.
            ColorPalette palette = getPalette();
            if (palette != null) {
                BlockIo.writePalette(imageData, palette);
            }
            writeImageData(this, imageData, getEffectivePalette(), this.lzwCodeSize, getInterlaced());
        } finally {
            if (imageData != null) {
                // The wrapper is disposed even when writing throws.
                imageData.dispose();
            }
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    @Override
    protected void updatePalette(ColorPalette oldPalette, ColorPalette newPalette) {
        // The new flags are computed before the base class applies the palette, so a palette of
        // invalid size throws and leaves both the flags and the base state unchanged. The sorted
        // (32) and interlaced (64) bits are carried over.
        this.packedFlags = computePackedFlags(newPalette, (ValueConverter.toInt32(Byte.valueOf(this.packedFlags), 6) & 32) > 0, (ValueConverter.toInt32(Byte.valueOf(this.packedFlags), 6) & 64) > 0);
        super.updatePalette(oldPalette, newPalette);
    }

    /**
     * Prefers the frame palette over the fallback and never returns null: if both are null it
     * throws ImageFormatException.
     */
    public static ColorPalette resolvePalette(ColorPalette colorPalette, ColorPalette fallback) {
        ColorPalette palette = null;
        if (colorPalette != null) {
            palette = colorPalette;
        } else if (fallback != null) {
            palette = fallback;
        }
        if (palette != null) {
            return palette;
        } else {
            throw new ImageFormatException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
    }

    public static byte computePackedFlags(ColorPalette colorPalette, boolean areColorsSorted, boolean isInterlaced) {
        byte num = 0;
        if (colorPalette != null) {
            byte exponent = 0;
            // The entries count must be a power of two of at least 2. The loop halves it down to
            // 2, counts the halvings into the exponent and rejects any odd value above 2. For
            // example, 256 halves seven times to give exponent 7 and flags 128 | 7 = 135; 2 gives
            // exponent 0 and flags 128; 6 halves to 3, which is odd, and throws.
            int value = colorPalette.getEntriesCount();
            if (value != 1) {
                while (value > 2) {
                    if ((value & 1) == 1) {
                        throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                    }
                    value >>= 1;
                    exponent = (byte) (exponent + 1);
                }
                num = (byte) (ValueConverter.toInt32(num, 6) | ValueConverter.toInt32(exponent, 6));
                // global color table flag
                num = (byte) (ValueConverter.toInt32(num, 6) | 128);
            } else {
                // A single-entry palette must be rejected here because the loop would otherwise
                // pass it with exponent 0.
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }
        }
        if (areColorsSorted) {
            num = (byte) (ValueConverter.toInt32(num, 6) | 32);
        }
        if (isInterlaced) {
            num = (byte) (ValueConverter.toInt32(num, 6) | 64);
        }
        return num;
    }

    /**
     * Writes the 44 separator byte, then left, top, width and height, each converted to a 16-bit
     * unsigned value, and finally the packed flags.
     */
    static void writeImageDescriptor(IccProfileSource imageData, FrameContext frame, byte packedFlags) {
        // image separator
        imageData.writeByte((byte) 44);
        imageData.write(MemoryStream.toBytes(ValueConverter.toUInt16(Integer.valueOf(frame.getLeft()), 9)));
        imageData.write(MemoryStream.toBytes(ValueConverter.toUInt16(Integer.valueOf(frame.getTop()), 9)));
        imageData.write(MemoryStream.toBytes(ValueConverter.toUInt16(Integer.valueOf(frame.getWidth()), 9)));
        imageData.write(MemoryStream.toBytes(ValueConverter.toUInt16(Integer.valueOf(frame.getHeight()), 9)));
        imageData.writeByte(packedFlags);
    }

    /**
     * A null palette throws before any byte is written. Otherwise the code size byte directly
     * precedes the LZW data.
     */
    static void writeImageData(RasterImage image, IccProfileSource imageData, ColorPalette colorPalette, byte lzwCodeSize, boolean isInterlaced) {
        if (colorPalette != null) {
            imageData.writeByte(lzwCodeSize);
            writeLzwData(image, imageData, colorPalette, lzwCodeSize, isInterlaced);
            return;
        }
        throw new ArgumentNullException("palette");
    }

    /**
     * Interlaced frames go through scanRegion with the frame width and height, and other frames
     * through scanAll. Both receive the raw data buffer and this writer, which is disposed even if
     * scanning throws.
     */
    private static void writeLzwData(RasterImage image, IccProfileSource imageData, ColorPalette colorPalette, byte lzwCodeSize, boolean isInterlaced) {
        FrameDataWriter writer = new FrameDataWriter(image, imageData, colorPalette, ValueConverter.toInt32(lzwCodeSize, 6), image.getWidth(), image.getHeight());
        try {
            if (isInterlaced) {
                ScalingAwareElement.scanRegion(image.getRawData().getBuffer(), image.getWidth(), image.getHeight(), writer);
            } else {
                ScalingAwareElement.scanAll(image.getRawData().getBuffer(), writer);
            }
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * Uses the owner's palette as the fallback only when an owner is set. Throws through
     * resolvePalette when no palette is found at all.
     */
    private ColorPalette getEffectivePalette() {
        ColorPalette fallbackPalette = null;
        if (getOwner() != null) {
            fallbackPalette = getOwner().getPalette();
        }
        return resolvePalette(getPalette(), fallbackPalette);
    }

    private void initialize(ColorPalette colorPalette, int left, int top, int width, int height, boolean areColorsSorted, boolean isInterlaced, byte lzwCodeSize) {
        this.packedFlags = computePackedFlags(colorPalette, areColorsSorted, isInterlaced);
        this.left = left;
        this.top = top;
        // Code sizes are clamped to 2..8, so 1 becomes 2 and 12 becomes 8. The packed flags are
        // computed first, so an invalid palette throws before any field is set.
        if (ValueConverter.toInt32(lzwCodeSize, 6) > 8) {
            this.lzwCodeSize = 8;
        } else if (ValueConverter.toInt32(lzwCodeSize, 6) < 2) {
            this.lzwCodeSize = 2;
        } else {
            this.lzwCodeSize = lzwCodeSize;
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Turns the frame's data into the LZW stream. Pixels arrive either as ARGB ints mapped to
     * palette indices or as raw bytes encoded as they are. Encoded output comes back through
     * processBuffer into this writer's own stream wrapper.
     */
    private static class FrameDataWriter extends DisposableObject implements RowSink, RawPixelRegion, Watch, RawDataHandler {
        private byte[] pixelBuffer = null;
        private final IccProfileSource output;
        private final ColorPalette palette;
        private final DataPoint3 colorMapper;
        private final LzwEncoder lzwEncoder;
        private final int frameHeight;
        private final RasterImage owner;
        /**
         * Counts the pixels still expected for the frame, starting at width times height. Encoding
         * is finished when the count reaches exactly 0.
         */
        private int remainingBytes;
        /**
         * Next free slot in pixelBuffer, reset to 0 each time the buffer is encoded.
         */
        private int bufferPosition;

        public FrameDataWriter(RasterImage image, IccProfileSource imageData,
                               ColorPalette palette, int minimumCodeLength,
                               int width, int height) {
            this.owner = image;
            this.palette = palette;
            this.colorMapper = new DataPoint3(palette);
            // A separate wrapper over the same underlying stream; seekBegin is called on it before
            // encoding starts.
            this.output = new IccProfileSource(imageData.getStream());
            this.output.seekBegin();
            this.lzwEncoder = new LzwEncoder(this, minimumCodeLength);
            // The encoder is started here, so the first write callback can encode straight away.
            this.lzwEncoder.startEncoding();
            this.frameHeight = height;
            this.remainingBytes = width * height;

            // pixels are buffered only when they are converted through the palette
            if (!isOwnerGifImage()) {
                this.pixelBuffer = ByteArrays.allocateBytes(remainingBytes);
            }
        }

        @Override
        public void writePixels(FrameContext frame, int[] pixels,
                                ModuleMapper rowProgress, ModuleMapper blockProgress) {
            int copyCount = MathHelper.min(pixelBuffer.length - bufferPosition, pixels.length);
            int index = 0;

            do {
                for (int i = 0; i < copyCount; i++) {
                    int pixel = pixels[index++];
                    pixelBuffer[bufferPosition++] = ValueConverter.toByte(colorMapper.getNearestColorIndex(pixel), 9);
                }
                if (pixelBuffer.length - bufferPosition == 0) {
                    // Encode buffer
                    lzwEncoder.encode(pixelBuffer, bufferPosition);
                    bufferPosition = 0;
                }

                copyCount = MathHelper.min(pixelBuffer.length - bufferPosition, pixels.length - index);
            } while (copyCount > 0);
            remainingBytes -= pixels.length;

            // Once every pixel has arrived, any partly filled buffer is flushed and the encoder is
            // finished with the frame height.
            if (remainingBytes == 0) {
                lzwEncoder.encode(pixelBuffer, bufferPosition);
                lzwEncoder.finishEncoding(frameHeight);
            }
        }

        @Override
        public void finishRow() {
        }

        @Override
        public void finishRows(int count) {
        }

        @Override
        public void writeRawBytes(FrameContext frame, byte[] data,
                                  ModuleMapper rowProgress, ModuleMapper blockProgress) {
            lzwEncoder.encode(data, data.length);
            remainingBytes -= data.length;
            if (remainingBytes == 0) {
                lzwEncoder.finishEncoding(frameHeight);
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int size) {
            output.write(buffer, 0, size);
        }

        @Override
        public void writeRows(FrameContext frame) {
            if (isOwnerGifImage()) {
                ((Dimensions) ((ImageBlock) owner).getParent()).readRegion(frame.getRegion(), this);
            } else {
                owner.readRegion(frame.getRegion(), this);
            }
        }

        @Override
        protected void releaseManagedResources() {
            output.dispose();

            super.releaseManagedResources();
        }

        /**
         * True only when the owner is an ImageBlock whose parent is a Dimensions. This decides
         * both where the region is read from and whether pixelBuffer is allocated.
         */
        private boolean isOwnerGifImage() {
            return ((ValueConverter.isInstance2(owner, ImageBlock.class)) && (ValueConverter.isInstance2(ValueConverter.cast(owner, ImageBlock.class).getParent(), Dimensions.class)));
        }
    }
}
