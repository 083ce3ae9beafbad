package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifFrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageAreaProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TiffReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lzw.LzwEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageerrors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formaterrors.GifFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

/**
 * Represents Image Descriptor block of Gif image file.
 */
public final class ColorProfileSegment extends CachedRasterImage implements GifBlock {
    public static final int ImageSeparator = (byte) 0x2c;
    public static final int LineFeed = (byte) 0x0a;
    private byte bitsPerPixel;
    private int height;
    private int left;
    private int top;
    private byte packedFlags;
    private int width;

    /**
     * Initializes a new instance of the {@link ColorProfileSegment}
     * class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public ColorProfileSegment(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Initializes a new instance of the {@link ColorProfileSegment}
     * class.
     *
     * @param left   The left.
     * @param top    The top.
     * @param width  The width.
     * @param height The height.
     */
    public ColorProfileSegment(int left, int top, int width, int height) {
        // Defaults: no palette, not sorted, not interlaced, 8 bits per pixel.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link ColorProfileSegment}
     * class.
     *
     * @param left   The left.
     * @param top    The top.
     * @param width  The width.
     * @param height The height.
     */
    public ColorProfileSegment(int left, int top, int width, int height, Palette palette, boolean sorted,
                               boolean interlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, palette, sorted, interlaced, bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@link ColorProfileSegment}
     * class.
     *
     * @param image The image.
     */
    public ColorProfileSegment(RasterImage2 image) {
        this(image, 0, 0);
    }

    /**
     * Initializes a new instance of the {@link ColorProfileSegment}
     * class.
     *
     * @param image The image.
     * @param left  The left.
     * @param top   The top.
     */
    public ColorProfileSegment(RasterImage2 image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link ColorProfileSegment}
     * class.
     *
     * @param image  The image.
     * @param left   The left.
     * @param top    The top.
     * @param sorted if set to <c>true</c> [sorted].
     */
    public ColorProfileSegment(RasterImage2 image, int left, int top, boolean sorted, boolean interlaced,
                               byte bitsPerPixel) {
        // Checked before a TiffReader is created over the image.
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        setupFromTiff(new TiffReader(image), left, top, sorted, interlaced, bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@link ColorProfileSegment}
     * class.
     *
     * @param frameReader Gif frame reader.
     * @param palette     Color palette.
     */
    public ColorProfileSegment(GifFrameReader frameReader,
                               int left, int top, int width, int height, Palette palette, boolean sorted,
                               boolean interlaced, byte bitsPerPixel) {
        super(palette);

        // Width and height are cut to 16 bits because the descriptor stores them as 16-bit values;
        // for example 65537 becomes 1.
        setup(palette, left, top, width & 0xffff, height & 0xffff, sorted,
                interlaced, bitsPerPixel);
        if (frameReader != null) {
            // The source is set before the frame is registered with the reader.
            setSource(frameReader);
            frameReader.setFrameControl(this);
        }
    }

    /**
     * Gets the width.
     *
     * @return The field width.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height.
     *
     * @return The field height.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The field bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        checkNotDisposed();
        // Masked so the stored byte is returned as an unsigned value.
        return bitsPerPixel & 0xff;
    }

    /**
     * Gets a value indicating whether this instance is interlaced.
     *
     * @return <c>true</c> if this instance is interlaced; otherwise, <c>false</c>.
     */
    public boolean isInterlaced() {
        checkNotDisposed();
        return (packedFlags & 0x40) != 0;
    }

    /**
     * Sets a value indicating whether this instance is interlaced.
     *
     * @param value <c>true</c> if this instance is interlaced; otherwise, <c>false</c>.
     */
    public void setInterlaced(boolean value) {
        checkNotDisposed();

        // & binds tighter than |, so this is (flags & 0xff) | 0x40; clearing with 0xbf keeps every
        // other bit.
        packedFlags = value ? (byte) (packedFlags & 0xff | 0x40) : (byte) (packedFlags & 0xbf);
    }

    /**
     * Gets a value indicating whether this instance is sorted.
     *
     * @return <c>true</c> if this instance is sorted; otherwise, <c>false</c>.
     */
    public boolean isSorted() {
        checkNotDisposed();
        return (packedFlags & 0x20) != 0;
    }

    /**
     * Sets a value indicating whether this instance is sorted.
     *
     * @param value <c>true</c> if this instance is sorted; otherwise, <c>false</c>.
     */
    public void setSorted(boolean value) {
        checkNotDisposed();

        packedFlags = value
                ? (byte) (packedFlags & 0xff | 0x20)
                : (byte) (packedFlags
                & 0xdf);
    }

    public byte getBitsPerPixelByte() {
        checkNotDisposed();

        return bitsPerPixel;
    }

    public void setBitsPerPixel(byte value) {
        checkNotDisposed();

        // Accepts only 2 to 8, compared as an unsigned byte, so a negative byte such as (byte)
        // 0x90 counts as 144 and is rejected.
        if ((value & 0xff) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        } else if ((value & 0xff) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }

        bitsPerPixel = value;
    }

    /**
     * Gets the left.
     *
     * @return The field left.
     */
    public int getLeft() {
        checkNotDisposed();
        return left;
    }

    /**
     * Sets the left.
     *
     * @param value The field left.
     */
    public void setLeft(int value) {
        checkNotDisposed();
        left = value;
    }

    /**
     * Gets the top.
     *
     * @return The field top.
     */
    public int getTop() {
        checkNotDisposed();
        return top;
    }

    /**
     * Sets the top.
     *
     * @param value The field top.
     */
    public void setTop(int value) {
        checkNotDisposed();
        top = value;
    }

    /**
     * Gets the packed flags.
     *
     * @return The field packed flags.
     */
    public byte getPackedFlags() {
        checkNotDisposed();
        return packedFlags;
    }

    /**
     * Sets the packed flags.
     * This value is required to indicate palette parameters.
     *
     * @param value The value.
     */
    public void setPackedFlags(byte value) {
        checkNotDisposed();
        // Writing an identical value returns early, so it is never checked against the current
        // palette.
        if (packedFlags == value) {
            return;
        }

        if ((value & 0x80) > 0 && getPalette() == null) {
            throw new ArgumentOutOfRangeException(
                    "value", "The flags are incorrect since palette is not present but flags indicate it is.");
        } else if ((value & 0x80) == 0 && getPalette() != null) {
            throw new ArgumentOutOfRangeException(
                    "value", "The flags are incorrect since palette is present but flags indicate it is not.");
        } else if (getPalette() != null && getPalette().getColorCount() != 2 << (value & 0x7)) {
            throw new ArgumentOutOfRangeException(
                    "value",
                    "The flags are incorrect since palette entries count do not correspond to flags entries count.");
        }

        packedFlags = value;
    }

    /**
     * The graphic control extension of a frame is the block immediately before it in the parent
     * image's block list. Null is returned when there is no such parent, when this frame is first,
     * or when the preceding block is of another kind.
     */
    public GifGraphicControlExtension getPreviousFrame() {
        GifGraphicControlExtension frameExtension = null;
        if (ValueConverter.isInstanceOf(getParentImage(), JpegImage.class)) {
            JpegImage gifImage = ValueConverter.tryCast(getParentImage(), JpegImage.class);
            GifBlock[] parentBlocks = gifImage.getBlocks();
            for (int i = 0; i < parentBlocks.length; i++) {
                if (parentBlocks[i] == this) {
                    if (i > 0 && ValueConverter.isInstanceOf(parentBlocks[i - 1],
                            GifGraphicControlExtension.class)) {
                        frameExtension
                                = (GifGraphicControlExtension) parentBlocks[i - 1];
                    }
                    break;
                }
            }
        }

        return frameExtension;
    }

    /**
     * Gets a value indicating whether there is transparent color of a gif frame.
     *
     * @return <c>true</c> if there is transparent color; otherwise, <c>false</c>.
     */
    @Override
    public boolean isTransparent() {
        GifGraphicControlExtension previous = getPreviousFrame();
        if (previous == null) {
            return false;
        }

        return previous.getTransparencyFlag();
    }

    @Override
    public void setTransparent(boolean value) {
        if (getPreviousFrame() != null) {
            getPreviousFrame().setTransparencyFlag(value);
        } else if (ValueConverter.isInstanceOf(getParentImage(), JpegImage.class)) {
            JpegImage gifImage = ValueConverter.tryCast(getParentImage(), JpegImage.class);
            GifBlock[] parentBlocks = gifImage.getBlocks();
            for (int i = 0; i < parentBlocks.length; i++) {
                if (parentBlocks[i] == this) {
                    JpegImage gif = ValueConverter.tryCast(getParentImage(), JpegImage.class);
                    GifGraphicControlExtension frameExtension = new GifGraphicControlExtension();
                    frameExtension.setTransparencyFlag(value);
                    // The new extension is inserted at this frame's index, so it lands directly
                    // before the frame where getPreviousFrame looks for it.
                    gif.insertBlock(i, frameExtension);
                }
            }
        } else {
            // Without a parent image there is no block list to insert an extension into.
            throw new ImageException2("The block does not belong to any image and transparent color could not be set.");
        }
    }

    @Override
    public int getTransparentIndex() {
        GifGraphicControlExtension previous = getPreviousFrame();
        if (previous == null) {
            return 0;
        }

        Palette palette = getEffectivePalette();
        if (palette != null && (previous.getTransparentColorIndex() & 0xff) < palette.getColorCount()) {
            return palette.getColor(previous.getTransparentColorIndex() & 0xff);
        } else {
            return 0;
        }
    }

    @Override
    public void setTransparentIndex(int value) {
        GifGraphicControlExtension previous = getPreviousFrame();
        // getEffectivePalette throws GifFormatException when neither a local nor a global palette
        // exists, and this happens before any extension block is inserted.
        Palette palette = getEffectivePalette();

        int sValue = value;

        if (previous == null) {
            if (ValueConverter.isInstanceOf(getParentImage(), JpegImage.class)) {
                JpegImage gifImage = ValueConverter.tryCast(getParentImage(), JpegImage.class);
                GifBlock[] parentBlocks = gifImage.getBlocks();
                for (int i = 0; i < parentBlocks.length; i++) {
                    if (parentBlocks[i] == this) {
                        JpegImage gif = ValueConverter.tryCast(getParentImage(), JpegImage.class);
                        GifGraphicControlExtension frameExtension = new GifGraphicControlExtension();
                        // The value is an ARGB color; it is turned into the palette index stored
                        // in the extension.
                        frameExtension.setTransparentColorIndex((byte) palette.indexOfArgb(sValue));
                        frameExtension.setTransparencyFlag(true);
                        gif.insertBlock(i, frameExtension);
                        return;
                    }
                }

            } else {
                throw new ImageException2("The block does not belong to any image and transparent color could not be set.");
            }
        }

        if (palette != null) {
            previous.setTransparentColorIndex((byte) palette.indexOfArgb(sValue));
        }
    }

    /**
     * Selects the palette.
     * This function selects one palette from two passed possible:
     * explicit palette for .Gif frame can be set via {@code colorProfileSegment.Palette}
     * property and useful when user wishes to save frame as
     * single object. If such explicit palette is not null, it is selected by default.
     * However there is possibility to use containing GifImage global palette which can be
     * used in case if explicit palette is not set and passed as {@code globalPalette}.
     *
     * @param colorPaletteSegment The frame palette.
     * @param globalPalette       The global palette.
     * @return Selected palette.
     * @throws GifFormatException Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame.
     */
    public static Palette selectPalette(Palette colorPaletteSegment, Palette globalPalette) {
        // A frame's own palette always wins over the parent's global palette; having neither is an
        // error, never a null result.
        Palette palette = null;

        if (colorPaletteSegment != null) {
            palette = colorPaletteSegment;
        } else if (globalPalette != null) {
            palette = globalPalette;
        }

        if (palette == null) {
            throw new GifFormatException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return palette;
    }

    /**
     * Packs the flags.
     *
     * @param palette    The local color palette.
     * @param sortFlag   if set to <c>true</c> [sort flag].
     * @param interlaced if set to <c>true</c> [interlaced].
     * @return Packed flags.
     */
    static byte packFlags(Palette palette, boolean sortFlag, boolean interlaced) {
        byte packedFlags = 0;

        if (palette != null) {
            byte bitsPerPixel = 0;
            int colorCount = palette.getColorCount();
            // Derives the palette size exponent stored in the low three flag bits as log2(count) -
            // 1, halving the count until it reaches 2. For 256 entries the loop runs seven times,
            // giving 7 and flags 0x87; for 2 entries it runs zero times, giving 0. An odd count
            // above 2, such as 6 halving to 3, is rejected inside the loop.
            while (colorCount > 2) {
                // The palette entries count must be a power of 2
                if ((colorCount & 0x1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                colorCount >>= 1;
                ++bitsPerPixel;
            }

            if (colorCount == 1) {
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            packedFlags = (byte) (ValueConverter.toInt(packedFlags, 6) | ValueConverter.toInt(bitsPerPixel, 6));
            // Bit 0x80 marks a local palette; it is set only when a palette is given, so a null
            // palette yields flags without a palette or size bits.
            packedFlags = (byte) (ValueConverter.toInt(packedFlags, 6) | 0x80);
        }

        if (sortFlag) {
            packedFlags = (byte) (ValueConverter.toInt(packedFlags, 6) | 0x20);
        }

        if (interlaced) {
            packedFlags = (byte) (ValueConverter.toInt(packedFlags, 6) | 0x40);
        }

        return packedFlags;
    }

    /**
     * Writes the image descriptor: the 0x2c separator, left, top, width and height as 16-bit
     * values, then the packed flags, 10 bytes in all.
     */
    static void writeDescriptor(OffsetStream stream, Rectangle2 imageBounds, byte packedFlags) {
        stream.writeByte((byte) ImageSeparator);
        stream.write(ByteConverter.toBytes(ValueConverter.toUInt16(imageBounds.getLeft(), 9)));
        stream.write(ByteConverter.toBytes(ValueConverter.toUInt16(imageBounds.getTop(), 9)));
        stream.write(ByteConverter.toBytes(ValueConverter.toUInt16(imageBounds.getWidth(), 9)));
        stream.write(ByteConverter.toBytes(ValueConverter.toUInt16(imageBounds.getHeight(), 9)));
        stream.writeByte(packedFlags);
    }

    static void writeBlockData(RasterImage2 image, OffsetStream stream, Palette palette, byte bitsPerPixel,
                               boolean interlaced) {
        // Rejected before the code size byte is written, although the descriptor may already be in
        // the stream.
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // Writing minimal code size
        stream.writeByte(bitsPerPixel);

        // Writing image data
        writeCompressedData(image, stream, palette, bitsPerPixel, interlaced);
    }

    /**
     * Writes the image into stream.
     *
     * @param stream Stream to write image into.
     */
    @Override
    protected void writeTo(DataStream stream) {
        checkNotDisposed();
        OffsetStream wrappingStream = new OffsetStream(stream);

        try {
            // Order follows the GIF layout: descriptor, then the local palette only when this
            // frame has one (matching flag 0x80), then the LZW data coded against the effective
            // palette, which may be the global one.
            writeDescriptor(wrappingStream,
                    new Rectangle2(ValueConverter.toInt(left, 8), ValueConverter.toInt(top, 8), width, height),
                    packedFlags);

            Palette streamPalette = getPalette();
            if (streamPalette != null) {
                GifBlocks.writePalette(wrappingStream, streamPalette);
            }

            writeBlockData(this, wrappingStream, getEffectivePalette(), bitsPerPixel, isInterlaced());
        } finally {
            // Disposed even when writing fails.
            wrappingStream.dispose();
        }
    }

    @Override
    protected void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onColorModelChanging(Palette oldPalette, Palette palette) {
        // Rebuilds the flags from the new palette while keeping the current sort (0x20) and
        // interlace (0x40) bits. packFlags throws for a palette whose size is not a power of two,
        // so an invalid palette is rejected before the base class is notified.
        packedFlags = packFlags(palette,
                (ValueConverter.toInt(packedFlags, 6) & 0x20) > 0,
                (ValueConverter.toInt(packedFlags, 6) & 0x40) > 0);

        super.onColorModelChanging(oldPalette, palette);
    }

    private static void writeCompressedData(RasterImage2 image,
                                            OffsetStream stream,
                                            Palette colorPalette,
                                            byte mcs,
                                            boolean interlaced) {
        // The writer receives the image width and height in that order, and its pixel budget is
        // their product.
        FrameDataWriter blockWriter
                = new FrameDataWriter(image, stream, colorPalette, ValueConverter.toInt(mcs, 6),
                image.getWidth(), image.getHeight());

        try {
            // Interlaced frames are processed with the explicit image bounds; other frames through
            // processPartial.
            if (interlaced) {
                ImageAreaProcessor.processPartialBounded(
                        image.getCachedRaster().getCacheMode(), image.getWidth(), image.getHeight(), blockWriter);

            } else {
                ImageAreaProcessor.processPartial(
                        image.getCachedRaster().getCacheMode(), blockWriter);
            }
        } finally {
            // Disposal releases the writer's output stream even if encoding fails.
            blockWriter.dispose();
        }
    }

    private Palette getEffectivePalette() {
        Palette globalPalette = null;
        if (getParentImage() != null) {
            globalPalette = getParentImage().getPalette();
        }

        return selectPalette(getPalette(), globalPalette);
    }

    private void setup(Palette palette, int left, int top, int width, int height, boolean sorted, boolean interlaced,
                       byte bitsPerPixel) {
        // Flags are computed first, so an invalid palette throws before any field is assigned.
        packedFlags = packFlags(palette, sorted, interlaced);
        this.left = left;
        this.top = top;
        // Out-of-range values are clamped here rather than rejected as in setBitsPerPixel: 1
        // becomes 2 and 12 becomes 8.
        if (ValueConverter.toInt(bitsPerPixel, 6) > 8) {
            this.bitsPerPixel = 8;
        } else if (ValueConverter.toInt(bitsPerPixel, 6) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    private void setupFromTiff(TiffReader tiffReader, int left, int top, boolean sorted, boolean interlaced,
                               byte bitsPerPixel) {
        try {
            setup(tiffReader.getImage().getPalette(),
                    left, top, tiffReader.getImage().getWidth(), tiffReader.getImage().getHeight(), sorted, interlaced,
                    bitsPerPixel);
            setPalette(tiffReader.getImage().getPalette());
            setSource(tiffReader);
        } catch (RuntimeException e) {
            // The reader created for this frame is disposed on failure so it is not left open, and
            // the exception is rethrown unchanged.
            tiffReader.dispose();

            throw e;
        }
    }

    /**
     * Receives pixels from the image, maps them to palette indices when needed, and feeds them to
     * the LZW encoder, whose output goes to the stream.
     */
    private static class FrameDataWriter extends DisposableBase
            implements BufferProcessor, PixelSink, IRegionConsumer, PixelSink2 {
        private final OffsetStream output;
        private final Palette palette;
        private final CachedPalette lzwEncoder;
        private final LzwEncoder blockWriter;
        private final int rowLength;
        private byte[] buffer = null;
        private final RasterImage2 image;
        private int bufferPos;
        private int remainingPixels;

        public FrameDataWriter(RasterImage2 sourceImage, OffsetStream sourceStream, Palette colorPalette, int pmcs,
                               int height, int rowLen) {
            image = sourceImage;
            palette = colorPalette;
            // This CachedPalette maps ARGB values to palette indices; blockWriter is the LZW
            // encoder.
            lzwEncoder = new CachedPalette(colorPalette);

            output = new OffsetStream(sourceStream.getBaseStream());
            output.rewind();

            blockWriter = new LzwEncoder(this, pmcs);
            blockWriter.initialize();

            rowLength = rowLen;
            // Counts down as pixels arrive; reaching exactly zero triggers the final encode and
            // finish.
            remainingPixels = height * rowLen;

            //If the image is based on stream we are able to write directly into output stream
            if (!isPaletteSource()) {
                // Only images not read from a gif frame reader get a buffer, sized to the whole
                // frame, for example 5000 bytes for 100 by 50 pixels. The byte[] path never
                // touches it.
                buffer = BufferAllocator.allocateBytes((long) remainingPixels);
            }
        }

        @Override
        public void writePixels(Rectangle2 r, int[] pixels, Point2 from, Point2 to) {
            // Each pass converts as many ARGB pixels as still fit into the buffer; a full buffer
            // is encoded and reused.
            int bytesToWrite = MathUtils.min(buffer.length - bufferPos, pixels.length);
            int pixelOffset = 0;

            do {
                for (int i = 0; i < bytesToWrite; i++) {
                    int argb = pixels[pixelOffset++];
                    buffer[bufferPos++] = (byte) lzwEncoder.indexOfArgb(argb);
                }

                if ((buffer.length - bufferPos) == 0) {
                    this.blockWriter.encode(buffer, bufferPos);
                    bufferPos = 0;
                }

                bytesToWrite = MathUtils.min(buffer.length - bufferPos, pixels.length - pixelOffset);
            }
            while (bytesToWrite > 0);

            remainingPixels -= pixels.length;
            // After the last pixel, whatever remains in the buffer is encoded and the code stream
            // is finished.
            if (remainingPixels == 0) {
                this.blockWriter.encode(buffer, bufferPos);
                this.blockWriter.finish(rowLength);
            }
        }

        @Override
        public void writePixels(Rectangle2 r, byte[] pixels, Point2 from, Point2 to) {
            // These bytes are already palette indices, so they go to the encoder without
            // conversion.
            blockWriter.encode(pixels, pixels.length);
            remainingPixels -= pixels.length;
            if (remainingPixels == 0) {
                blockWriter.finish(rowLength);
            }
        }

        @Override
        public void writePixels(Rectangle2 r, byte[] pixels, Point2 from, Point2 to, ProgressListener listener) {
            throw new NotImplementedException();
        }

        @Override
        public void writeBytes(byte[] bytes, int length) {
            // Called with the encoder's output bytes.
            output.writeRange(bytes, 0, length);
        }

        @Override
        public void flush() {
        }

        @Override
        public void endBlock(int length) {
        }

        @Override
        public void decode(Rectangle2 region) {
            // Frames read by a gif frame reader are decoded straight into this writer; other images are read
            // through their own pixel reading.
            if (isPaletteSource()) {
                ((GifFrameReader) image.getSource()).decodeFrame(region.copy(), (PixelSink2) this);
            } else {
                image.readPixels(region.copy(), this);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // The output stream was created by this writer, so it is released here before the base
            // cleanup.
            this.output.dispose();
            super.releaseManagedResources();
        }

        private boolean isPaletteSource() {
            // True only when the image is a ColorProfileSegment whose source is a GifFrameReader;
            // such frames arrive as index bytes rather than ARGB.
            return ValueConverter.isInstanceOf(image, ColorProfileSegment.class)
                    && ValueConverter.isInstanceOf(ValueConverter.tryCast(image, ColorProfileSegment.class).getSource(),
                    GifFrameReader.class);
        }
    }
}
