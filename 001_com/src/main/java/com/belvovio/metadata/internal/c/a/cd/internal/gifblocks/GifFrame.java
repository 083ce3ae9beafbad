package com.belvovio.metadata.internal.c.a.cd.internal.gifblocks;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.GifImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ArrayProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ArrayProviders;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FrameProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteColorMapper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PalettedRasterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PartialPixelLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelEncodingListener;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.SingleColorProcessor;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TiffTagListHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ToleranceColorMatcher;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.frames.ImageFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.gif.GifBlock;
import com.belvovio.metadata.internal.gif.GifImage;
import com.belvovio.metadata.internal.c.a.cd.internal.gif.GifPaletteWriter;
import com.belvovio.metadata.internal.gif.GifPixelsLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.interruption.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.interruption.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.internal.lzw.Atan2Function;
import com.belvovio.metadata.internal.c.a.cd.internal.lzw.CategoryFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.options.GifSaveSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.palettes.PaletteHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.Holder;
import com.belvovio.metadata.internal.core.shared.runtime.internal.streams.EndianBinaryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Pixel storage and palette handling come from PalettedRasterBase. This class adds the GIF
 * descriptor fields and links the frame to its GifImage container.
 */
public final class GifFrame extends PalettedRasterBase implements ImageFrame, FrameProperties, GifBlock {
    public static final int IMAGE_DESCRIPTOR_SEPARATOR = 44;
    public static final int DEFAULT_DELAY_CENTISECONDS = 10;
    private static final String VALUE_PARAM_NAME = "value";
    /**
     * Kept in the range 2 to 8: initialize clamps out-of-range values and setBitsPerPixel rejects
     * them. It is also written as the minimum code size when the frame saves itself.
     */
    private byte bitsPerPixel;
    private int width;
    private int height;
    /**
     * left and top are stored as given; every reader that builds a descriptor or a drawing
     * rectangle masks them to 16 bits.
     */
    private int left;
    private int top;
    /**
     * Packed descriptor flags in the layout produced by createFlags.
     */
    private byte flags;
    /**
     * When set, getGraphicControl returns this block instead of searching the container's block
     * list. Only composed frames get one, from createFullFrame and drawFrameOnto.
     */
    private GraphicControlBlock graphicControlOverride;
    /**
     * Filled by computeFrameIndices: the index of the earliest frame that composeFrame must
     * rebuild from. When it equals frameIndex, composition starts from a blank canvas.
     */
    private int baseFrameIndex;
    /**
     * Position of this frame in the container's frame list, as last computed by
     * computeFrameIndices.
     */
    private int frameIndex;

    public GifFrame(int width, int height) {
        this(0, 0, width, height);
    }

    public GifFrame(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Builds an in-memory frame with no data loader. The palette decides the flags, and
     * bitsPerPixel is clamped to 2..8 rather than rejected.
     */
    public GifFrame(int left, int top, int width, int height, IColorPalette palette, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, palette, sorted, interlaced, bitsPerPixel);
    }

    public GifFrame(ColorTarget image) {
        this(image, 0, 0, false, false, (byte) 8);
    }

    public GifFrame(ColorTarget image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    /**
     * Takes the size and palette from the given image and reads pixels from it on demand through a
     * TiffTagListHelper. left and top only place the frame and do not crop the source.
     */
    public GifFrame(ColorTarget image, int left, int top, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        loadFrom(new TiffTagListHelper(image), left, top, sorted, interlaced, bitsPerPixel);
    }

    public GifFrame(InputStream inputStream) {
        this(Stream.fromJava(inputStream));
    }

    public GifFrame(Stream stream) {
        this(stream, 0, 0, false, false, (byte) 8);
    }

    public GifFrame(InputStream inputStream, int left, int top) {
        this(Stream.fromJava(inputStream), left, top);
    }

    GifFrame(Stream stream, int left, int top) {
        this(stream, left, top, false, false, (byte) 8);
    }

    public GifFrame(InputStream inputStream, int left, int top, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        this(Stream.fromJava(inputStream), left, top, sorted, interlaced, bitsPerPixel);
    }

    /**
     * Stream-based constructors end here. The stream is wrapped as the data source, and the helper
     * is disposed if reading its size or palette fails.
     */
    GifFrame(Stream stream, int left, int top, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        loadFrom(new TiffTagListHelper(stream), left, top, sorted, interlaced, bitsPerPixel);
    }

    public GifFrame(String path) {
        this(path, 0, 0, false, false, (byte) 8);
    }

    public GifFrame(String path, int left, int top) {
        this(path, left, top, false, false, (byte) 8);
    }

    public GifFrame(String path, int left, int top, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        loadFrom(new TiffTagListHelper(path), left, top, sorted, interlaced, bitsPerPixel);
    }

    /**
     * Every dimension-based constructor ends here. Width and height keep only their low 16 bits,
     * so 70000 becomes 4464, which matches the unsigned 16-bit fields of a GIF descriptor. A
     * non-null loader is set as the data source and then attached to this frame.
     */
    private GifFrame(GifPixelsLoader pixelsLoader, int left, int top, int width, int height, IColorPalette palette, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        super(palette);
        initialize(palette, left, top, width & 65535, height & 65535, sorted, interlaced, bitsPerPixel);
        if (pixelsLoader != null) {
            setDataLoader(pixelsLoader);
            pixelsLoader.attach(this);
        }
    }

    /**
     * A local frame palette takes priority over the image's global palette. If neither exists,
     * pixel work is impossible, so the method throws instead of returning null.
     */
    public static IColorPalette getEffectivePalette(IColorPalette framePalette, IColorPalette imagePalette) {
        IColorPalette effectivePalette = null;
        if (framePalette != null) {
            effectivePalette = framePalette;
        } else if (imagePalette != null) {
            effectivePalette = imagePalette;
        }
        if (effectivePalette == null) {
            throw new GifImageException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return effectivePalette;
    }

    /**
     * Builds the descriptor flags. When a palette is present, bit 128 is set and the low bits hold
     * log2(entries) minus one. For 256 entries the loop halves 256 down to 2 in seven steps,
     * giving 7 | 128. For 2 entries it gives 128. A count of 6 halves once to 3, which is odd and
     * above 2, so it throws.
     */
    public static byte createFlags(IColorPalette palette, boolean sorted, boolean interlaced) {
        byte result = 0;
        if (palette != null) {
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }
            byte sizeBits = 0;
            int entriesCount = palette.getEntriesCount();
            while (true) {
                int remaining = entriesCount;
                if (remaining <= 2) {
                    break;
                }
                if ((remaining & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
                sizeBits = (byte) (sizeBits + 1);
                entriesCount = remaining >> 1;
            }
            // sizeBits never exceeds 7 for counts up to 256, so it fits the low three bits next to
            // the palette flag.
            result = (byte) ((((byte) (sizeBits & 255)) & 255) | 128);
        }
        if (sorted) {
            result = (byte) ((result & 255) | 32);
        }
        if (interlaced) {
            result = (byte) ((result & 255) | 64);
        }
        return result;
    }

    public static GifFrame create(GifPixelsLoader pixelsLoader, int left, int top, int width, int height, IColorPalette palette, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        return new GifFrame(pixelsLoader, left, top, width, height, palette, sorted, interlaced, bitsPerPixel);
    }

    /**
     * Writes the separator byte 44, then the left, top, width and height of the rectangle as four
     * UInt16 values, then the flags byte. The field order must match what GIF readers expect, so
     * it must not be changed.
     */
    public static void writeImageDescriptor(StreamContainer streamContainer, Rectangle rectangle, byte flags) {
        streamContainer.writeByte((byte) 44);
        EndianBinaryStream endianBinaryStream = new EndianBinaryStream(streamContainer);
        endianBinaryStream.writeUInt16(rectangle.getLeft());
        endianBinaryStream.writeUInt16(rectangle.getTop());
        endianBinaryStream.writeUInt16(rectangle.getWidth());
        endianBinaryStream.writeUInt16(rectangle.getHeight());
        streamContainer.writeByte(flags);
    }

    /**
     * The image data block starts with the minimum code size byte, followed by the encoded pixels.
     * maxDiff is checked here because a nonzero value later chooses the tolerance-based encoder in
     * FramePixelWriter.
     */
    public static void writeImageData(ColorTarget image, StreamContainer streamContainer, IColorPalette palette, byte minCodeSize, Rectangle rectangle, GifSaveSettings saveSettings) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }
        if (saveSettings == null) {
            throw new ArgumentNullException("gifSaveOptions");
        }
        if (saveSettings.getMaxDiff() < 0 || saveSettings.getMaxDiff() > 1000) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }
        streamContainer.writeByte(minCodeSize);
        encodeImageData(image, streamContainer, palette, minCodeSize, rectangle, saveSettings);
    }

    /**
     * A frame that belongs to an image always reports the container's memory manager (see
     * getMemoryManager), so a local one may only be set before the frame is attached.
     */
    @Override
    public void setMemoryManager(ArrayPool arrayPool, boolean value) {
        if (getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }
        super.setMemoryManager(arrayPool, value);
    }

    /**
     * Pixels reach the writer only for the part of the rectangle that overlaps the image. If the
     * overlap is empty, complete(true) still runs and encodes the empty buffer, so a valid empty
     * data block is written.
     */
    private static void encodeImageData(ColorTarget image, StreamContainer streamContainer, IColorPalette palette, byte minCodeSize, Rectangle rectangle, GifSaveSettings saveSettings) {
        FramePixelWriter framePixelWriter = new FramePixelWriter(image, streamContainer, palette, minCodeSize & 255, rectangle, saveSettings.getMaxDiff(), saveSettings.getBackgroundColor());
        try {
            Rectangle intersect = Rectangle.intersect(image.getBounds(), rectangle);
            if (intersect.getWidth() > 0 && intersect.getHeight() > 0) {
                boolean chunked = saveSettings.isChunkedLoading();
                GifFrame gifFrame = TypeConverter.cast(image, GifFrame.class);
                GifPixelsLoader gifPixelsLoader = gifFrame == null ? null : TypeConverter.cast(gifFrame.getDataLoader(), GifPixelsLoader.class);
                // For frames backed by a GIF pixel loader, interlaced frames are never loaded in
                // chunks, because their rows are not stored top to bottom. The loader is switched
                // to whole-image loading for the call and switched back afterwards.
                if (gifPixelsLoader != null) {
                    chunked = !gifFrame.isInterlaced() && saveSettings.isChunkedLoading();
                    gifPixelsLoader.setLoadWholeImage(!chunked);
                }
                // Chunked processing passes the full image size so that the dispatcher can split
                // the work. The other overload processes the overlap region directly.
                if (chunked) {
                    CommandDispatcher.process(intersect, image.getWidth(), image.getHeight(), framePixelWriter, image);
                } else {
                    CommandDispatcher.process(intersect, framePixelWriter, image);
                }
                if (gifPixelsLoader != null) {
                    gifPixelsLoader.setLoadWholeImage(false);
                }
            }
            // Passing true means the encoder is only flushed if the pixel callbacks did not
            // already finish it when the remaining count reached zero.
            framePixelWriter.complete(true);
        } finally {
            framePixelWriter.close();
        }
    }

    @Override
    public long getFormatCode() {
        return 4L;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getColorDepth() {
        verifyNotDisposed();
        return this.bitsPerPixel & 255;
    }

    /**
     * The graphic control block stores delay in hundredths of a second, so the stored value is
     * multiplied by 10. A stored 5 returns 50. A frame with no control block reports 10.
     */
    @Override
    public int getDelay() {
        GraphicControlBlock graphicControl = getGraphicControl();
        if (graphicControl == null) {
            return 10;
        }
        return ((graphicControl.getDelay() & 65535) * 10);
    }

    /**
     * Reverses getDelay with integer division, so 57 is stored as 5 and reads back as 50. Without
     * a control block the call does nothing; no block is created here.
     */
    public void setDelay(int delay) {
        GraphicControlBlock graphicControl = getGraphicControl();
        if (graphicControl != null) {
            graphicControl.setDelay((delay / 10) & 65535);
        }
    }

    public boolean isInterlaced() {
        verifyNotDisposed();
        return ((this.flags & 255) & 64) != 0;
    }

    public void setInterlaced(boolean interlaced) {
        verifyNotDisposed();
        // Only bit 64 changes; 191 is the mask that clears just that bit.
        this.flags = interlaced ? (byte) ((this.flags & 255) | 64) : (byte) ((this.flags & 255) & 191);
    }

    @Override
    public boolean isInterlacedFrame() {
        return isInterlaced();
    }

    public boolean isSorted() {
        verifyNotDisposed();
        return ((this.flags & 255) & 32) != 0;
    }

    public void setSorted(boolean sorted) {
        verifyNotDisposed();
        // Only bit 32 changes; 223 is the mask that clears just that bit.
        this.flags = sorted ? (byte) ((this.flags & 255) | 32) : (byte) ((this.flags & 255) & 223);
    }

    public byte getBitsPerPixel() {
        verifyNotDisposed();
        return this.bitsPerPixel;
    }

    /**
     * Unlike initialize, which clamps, this setter throws for values outside 2..8.
     * onPaletteChanged calls it, so a palette whose computed depth falls outside that range makes
     * the palette change fail.
     */
    public void setBitsPerPixel(byte value) {
        verifyNotDisposed();
        if ((value & 255) > 8) {
            throw new ArgumentOutOfRangeException(VALUE_PARAM_NAME, "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if ((value & 255) < 2) {
            throw new ArgumentOutOfRangeException(VALUE_PARAM_NAME, "Too small bits per pixel. The minimal allowed is 2 bits.");
        }
        this.bitsPerPixel = value;
    }

    public int getLeft() {
        verifyNotDisposed();
        return this.left;
    }

    public void setLeft(int value) {
        verifyNotDisposed();
        this.left = value;
    }

    public int getTop() {
        verifyNotDisposed();
        return this.top;
    }

    public void setTop(int value) {
        verifyNotDisposed();
        this.top = value;
    }

    @Override
    public int getFrameTop() {
        return getTop() & 65535;
    }

    @Override
    public int getFrameLeft() {
        return getLeft() & 65535;
    }

    /**
     * Maps the GIF disposal code to the frame-level value: codes 0 and 2 give 1, code 3 gives 2,
     * and code 1 or any other code gives 0. A frame without a control block reports 1.
     */
    @Override
    public int getDisposalMethod() {
        GraphicControlBlock graphicControl = getGraphicControl();
        if (graphicControl == null) {
            return 1;
        }
        switch (graphicControl.getDisposalMethod()) {
            case 0:
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    public byte getFlags() {
        verifyNotDisposed();
        return this.flags;
    }

    /**
     * The flags must match the current local palette. Bit 128 must be set exactly when a palette
     * exists, and 2 << (low three bits) must equal its entry count; for example, low bits 3
     * require 16 entries. If the new value equals the current flags, no checks run.
     */
    public void setFlags(byte value) {
        verifyNotDisposed();
        if ((this.flags & 255) != (value & 255)) {
            if ((value & 128) > 0 && getPalette() == null) {
                throw new ArgumentOutOfRangeException(VALUE_PARAM_NAME, "The flags are incorrect since palette is not present but flags indicate it is.");
            }
            if ((value & 128) == 0 && getPalette() != null) {
                throw new ArgumentOutOfRangeException(VALUE_PARAM_NAME, "The flags are incorrect since palette is present but flags indicate it is not.");
            }
            if (getPalette() != null && getPalette().getEntriesCount() != (2 << (value & 7))) {
                throw new ArgumentOutOfRangeException(VALUE_PARAM_NAME, "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }
            this.flags = value;
        }
    }

    /**
     * Returns the graphic control block that precedes this frame in the owning image, or null.
     */
    public GraphicControlBlock getGraphicControl() {
        // The search runs only when the container is a GifImage. Starting just before this frame,
        // it walks backwards and stops at the first control block it meets. Meeting another frame
        // first, or this frame being first in the list, returns null, so a control block only
        // belongs to the frame that directly follows it.
        GraphicControlBlock graphicControl = null;
        RasterImage2 container = getContainer();
        if (container instanceof GifImage) {
            if (this.graphicControlOverride != null) {
                return this.graphicControlOverride;
            }
            GifBlock[] blocks = ((GifImage) container).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        int previous = i - 1;
                        while (true) {
                            int index = previous;
                            if (index < 0) {
                                break;
                            }
                            GifBlock block = blocks[index];
                            if (TypeConverter.isInstanceOf(block, GraphicControlBlock.class)) {
                                graphicControl = (GraphicControlBlock) block;
                                break;
                            }
                            if (block instanceof GifFrame) {
                                break;
                            }
                            previous = index - 1;
                        }
                    }
                    return graphicControl;
                }
            }
        }
        return graphicControl;
    }

    @Override
    public boolean hasTransparentColor() {
        GraphicControlBlock graphicControl = getGraphicControl();
        return graphicControl != null && graphicControl.isTransparent();
    }

    /**
     * When no control block exists, a new one is inserted at this frame's own block index, which
     * places it directly before the frame so that the next getGraphicControl finds it.
     */
    @Override
    public void setHasTransparentColor(boolean value) {
        GraphicControlBlock graphicControl = getGraphicControl();
        if (graphicControl != null) {
            graphicControl.setTransparent(value);
            return;
        }
        if (!(getContainer() instanceof GifImage)) {
            throw new FrameworkException("The block does not belong to any image and transparent color could not be set.");
        }
        GifBlock[] blocks = ((GifImage) getContainer()).getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] == this) {
                GifImage gifImage = TypeConverter.cast(getContainer(), GifImage.class);
                GraphicControlBlock newControl = new GraphicControlBlock();
                newControl.setTransparent(value);
                gifImage.insertBlock(i, newControl);
            }
        }
    }

    /**
     * The stored index is resolved through the active palette. An index at or beyond the palette
     * size gives an empty color instead of failing.
     */
    @Override
    public Color getTransparentColor() {
        GraphicControlBlock graphicControl = getGraphicControl();
        if (graphicControl == null) {
            return Color.getEmpty();
        }
        IColorPalette activePalette = getActivePalette();
        int index = graphicControl.getTransparentColorIndex() & 255;
        if (index < activePalette.getEntriesCount()) {
            return Color.fromArgb(activePalette.getArgb32Color(index));
        }
        return Color.getEmpty();
    }

    /**
     * Uses the active palette, local or global, to find the nearest entry index. Like
     * setHasTransparentColor, it creates a control block if none exists.
     */
    @Override
    public void setTransparentColor(Color color) {
        IColorPalette activePalette = getActivePalette();
        setTransparentColor(color.toArgb(), activePalette);
    }

    /**
     * An attached frame always uses its container's memory manager, so all frames of one image
     * share it.
     */
    @Override
    public ArrayPool getMemoryManager() {
        return getContainer() != null ? getContainer().getMemoryManager() : super.getMemoryManager();
    }

    /**
     * Background color belongs to the container, so both accessors require the frame to be
     * attached.
     */
    @Override
    public Color getBackgroundColor() {
        return getContainer().getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color color) {
        getContainer().setBackgroundColor(color);
    }

    @Override
    public ImageOptionsBase2 getOptions() {
        if (getContainer() != null) {
            return ((GifImage) getContainer()).getOptions();
        }
        return null;
    }

    /**
     * The palette entries are adjusted through Holder and put back as a new ColorPalette, which
     * goes through setPalette and so through the palette-change hooks.
     */
    @Override
    public void adjustPalette(int value) {
        if (getPalette() != null) {
            int[] argb32Entries = getPalette().getArgb32Entries();
            Holder.adjust(argb32Entries, value);
            setPalette(new ColorPalette(argb32Entries));
        }
    }

    /**
     * The last argument tells the matcher whether the whole image lacks a transparent color, so
     * the container must be a GifImage here.
     */
    @Override
    public void replaceColor(int oldColorArgb, byte tolerance, int newColorArgb) {
        RasterImage2 container = getContainer();
        ToleranceColorMatcher toleranceColorMatcher = new ToleranceColorMatcher(oldColorArgb, tolerance, newColorArgb, this, !TypeConverter.cast(container, GifImage.class).hasTransparentColor());
        CommandDispatcher.process(getBounds(), toleranceColorMatcher, container);
    }

    @Override
    public void replaceColors(int newColorArgb) {
        SingleColorProcessor processor = new SingleColorProcessor(newColorArgb, this, !TypeConverter.cast(getContainer(), GifImage.class).hasTransparentColor());
        CommandDispatcher.process(getBounds(), processor);
    }

    /**
     * Composition may return this frame itself when there is no container or fewer than two
     * frames. Otherwise it is a new canvas the size of the image. The override control block has
     * no disposal, no transparency and this frame's delay, so the composed frame describes itself
     * independently of the block list.
     */
    @Override
    public ColorTarget createFullFrame() {
        GifFrame frame = composeFrame(true);
        frame.graphicControlOverride = new GraphicControlBlock();
        frame.graphicControlOverride.setFlags(GraphicControlBlock.buildFlags(false, false, 0));
        frame.graphicControlOverride.setTransparent(false);
        frame.setDelay(getDelay());
        return frame;
    }

    /**
     * The composed canvas replaces this frame's pixels and size before the resize. The cache is
     * cleared in all cases, and the temporary canvas is closed unless composition returned this
     * frame.
     */
    public void resizeWithComposition(int newWidth, int newHeight, int resizeType) {
        ColorTarget fullFrame = createFullFrame();
        try {
            copyPixelsFrom(fullFrame);
            setSize(fullFrame.getWidth(), fullFrame.getHeight());
            resetCache();
        } finally {
            clearCache(true);
            if (fullFrame != this) {
                ((GifFrame) fullFrame).close();
            }
        }
        resize(newWidth, newHeight, resizeType);
    }

    /**
     * When attached, the image's global palette is reported even if the frame has a local one.
     */
    @Override
    public IColorPalette getUsedPalette() {
        return getContainer() != null ? getContainer().getPalette() : getPalette();
    }

    @Override
    public boolean trySetImagePalette(IColorPalette palette) {
        boolean hasContainer = getContainer() != null;
        if (hasContainer) {
            getContainer().setPalette(palette);
        }
        // Returns whether a container took the palette; an unattached frame ignores the call.
        return hasContainer;
    }

    /**
     * Moves the frame's offset to match its position after the image is rotated or flipped. size
     * is the image size and width/height are this frame's current size. For type 2 or 12 with a
     * 100x80 image and a 20x10 frame at (5,3), left becomes 100-20-5=75 and top becomes
     * 80-10-3=67. Types not listed leave the offset unchanged. Results are masked to 16 bits, so
     * -1 is stored as 65535.
     */
    public void adjustOffsetForRotateFlip(int rotateFlipType, Size size) {
        int newLeft;
        int newTop;
        switch (rotateFlipType) {
            case 1:
            case 15:
                newLeft = (size.getHeight() - this.height) - (getTop() & 65535);
                newTop = getLeft() & 65535;
                break;
            case 2:
            case 12:
                newLeft = (size.getWidth() - this.width) - (getLeft() & 65535);
                newTop = (size.getHeight() - this.height) - (getTop() & 65535);
                break;
            case 3:
            case 13:
                newLeft = getTop() & 65535;
                newTop = (size.getWidth() - this.width) - (getLeft() & 65535);
                break;
            case 4:
            case 10:
                newLeft = (size.getWidth() - this.width) - (getLeft() & 65535);
                newTop = getTop() & 65535;
                break;
            case 5:
            case 11:
                newLeft = getTop() & 65535;
                newTop = getLeft() & 65535;
                break;
            case 6:
            case 8:
                newLeft = getLeft() & 65535;
                newTop = (size.getHeight() - this.height) - (getTop() & 65535);
                break;
            case 7:
            case 9:
                newLeft = (size.getHeight() - this.height) - (getTop() & 65535);
                newTop = (size.getWidth() - this.width) - (getLeft() & 65535);
                break;
            default:
                return;
        }
        setLeft(newLeft & 65535);
        setTop(newTop & 65535);
    }

    @Override
    public void writeAdditionalData(Stream stream) {
    }

    /**
     * Writes the descriptor, then the local palette only if the frame has one, then the pixels.
     * maxDiff 0 selects the exact encoder, and bitsPerPixel is used as the minimum code size.
     */
    @Override
    protected void saveFrame(Stream stream) {
        verifyNotDisposed();
        StreamContainer streamContainer = new StreamContainer(stream.toInputStream());
        try {
            writeImageDescriptor(streamContainer, new Rectangle(this.left & 65535, this.top & 65535, this.width, this.height), this.flags);
            IColorPalette palette = getPalette();
            if (palette != null) {
                GifPaletteWriter.write(streamContainer, palette);
            }
            GifSaveSettings saveSettings = new GifSaveSettings();
            saveSettings.setInterlaced(isInterlaced());
            saveSettings.setMaxDiff(0);
            writeImageData(this, streamContainer, getActivePalette(), this.bitsPerPixel, getBounds(), saveSettings);
        } finally {
            streamContainer.close();
        }
    }

    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Runs before the palette switches, while getTransparentColor still reads the old palette. The
     * same ARGB is then mapped to the nearest index in the new palette, so the visible transparent
     * color keeps its value.
     */
    @Override
    protected void onPaletteChanging(IColorPalette oldPalette, IColorPalette newPalette) {
        if (hasTransparentColor()) {
            int argb = getTransparentColor().toArgb();
            IColorPalette targetPalette = newPalette;
            if (targetPalette == null) {
                targetPalette = getActivePalette();
            }
            setTransparentColor(argb, targetPalette);
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
        // The flags are rebuilt from the new palette and only the sorted (32) and interlaced (64)
        // bits are kept. Setting a palette whose size is not a power of two therefore throws here.
        this.flags = createFlags(newPalette, (this.flags & 32) > 0, (this.flags & 64) > 0);
        if (shouldUpdateBitsPerPixel()) {
            IColorPalette targetPalette = newPalette;
            if (targetPalette == null) {
                targetPalette = getActivePalette();
            }
            setBitsPerPixel((byte) PaletteHelper.getBitsPerPixel(targetPalette));
        }
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Throws GifImageException when neither the frame nor its container has a palette.
     */
    public IColorPalette getActivePalette() {
        return getEffectivePalette(getPalette(), getContainer() != null ? getContainer().getPalette() : null);
    }

    /**
     * Stores the nearest palette index for the color and turns transparency on. If no control
     * block precedes the frame, one is inserted at the frame's block index. A frame that is not
     * found in the block list is left unchanged.
     */
    private void setTransparentColor(int argb, IColorPalette palette) {
        GraphicControlBlock graphicControl = getGraphicControl();
        if (graphicControl == null) {
            if (!(getContainer() instanceof GifImage)) {
                throw new FrameworkException("The block does not belong to any image and transparent color could not be set.");
            }
            GifBlock[] blocks = ((GifImage) getContainer()).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage gifImage = (GifImage) getContainer();
                    GraphicControlBlock newControl = new GraphicControlBlock();
                    newControl.setTransparentColorIndex((byte) palette.getNearestColorIndex(argb));
                    newControl.setTransparent(true);
                    gifImage.insertBlock(i, newControl);
                    return;
                }
            }
            return;
        }
        graphicControl.setTransparentColorIndex((byte) palette.getNearestColorIndex(argb));
        graphicControl.setTransparent(true);
    }

    private void initialize(IColorPalette palette, int left, int top, int width, int height, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        this.flags = createFlags(palette, sorted, interlaced);
        this.left = left;
        this.top = top;
        // Bit depth is clamped to 2..8 here instead of rejected, so constructors accept any byte;
        // for example, 0 becomes 2.
        if ((bitsPerPixel & 255) > 8) {
            this.bitsPerPixel = (byte) 8;
        } else if ((bitsPerPixel & 255) < 2) {
            this.bitsPerPixel = (byte) 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Stores for every frame of the owning image its index and the index of the frame it is drawn over.
     */
    private void computeFrameIndices() {
        GifImage gifImage = (GifImage) getContainer();
        if (gifImage == null) {
            return;
        }
        int baseIndex = 0;
        int index = 0;
        RasterImage2[] frames = gifImage.getFrames();
        for (int i = 0; i < frames.length; i++) {
            GifFrame gifFrame = (GifFrame) frames[i];
            // The first frame always keeps base 0. For later frames, disposal 0 or 2 starts a new
            // base at the frame itself, disposal 3 moves the base back by two frames (at least to
            // 0), and other codes keep the previous base. Codes 1,1,0 on frames 1 to 3 give bases
            // 0,0,0,3.
            if (index > 0) {
                GraphicControlBlock graphicControl = gifFrame.getGraphicControl();
                if (graphicControl != null) {
                    switch (graphicControl.getDisposalMethod()) {
                        case 0:
                        case 2:
                            baseIndex = index;
                            break;
                        case 3:
                            baseIndex = MathUtils.max(0, index - 2);
                            break;
                        default:
                            break;
                    }
                }
            }
            gifFrame.baseFrameIndex = baseIndex;
            gifFrame.frameIndex = index;
            index++;
        }
    }

    /**
     * Only the top-level call recomputes indices; recursive calls reuse them.
     */
    private GifFrame composeFrame(boolean recomputeIndices) {
        GifFrame gifFrame;
        if (recomputeIndices) {
            computeFrameIndices();
        }
        GifImage gifImage = (GifImage) getContainer();
        if (gifImage == null || gifImage.getFrameCount() < 2) {
            return this;
        }
        GraphicControlBlock graphicControl = getGraphicControl();
        // Without disposal code 2, a frame whose base is itself starts on a blank canvas the size
        // of the image. Otherwise the previous frame is composed recursively, so the recursion
        // depth is frameIndex minus baseFrameIndex.
        if (graphicControl == null || graphicControl.getDisposalMethod() != 2) {
            if (this.baseFrameIndex == this.frameIndex) {
                gifFrame = new GifFrame(0, 0, gifImage.getWidth() & 65535, gifImage.getHeight() & 65535);
            } else {
                gifFrame = ((GifFrame) gifImage.getFrames()[this.frameIndex - 1]).composeFrame(false);
            }
        } else {
            // Disposal code 2 starts from a canvas filled row by row with the background color. If
            // filling fails, the canvas is closed before the exception leaves the method.
            gifFrame = new GifFrame(0, 0, gifImage.getWidth() & 65535, gifImage.getHeight() & 65535);
            boolean failed = true;
            try {
                int[] row = new int[gifFrame.width];
                Arrays.fill(row, getBackgroundColor().toArgb());
                for (int i = 0; i < gifFrame.height; i++) {
                    gifFrame.writeArgbPixels(new Rectangle(0, i, gifFrame.width, 1), row);
                }
                failed = false;
            } finally {
                if (failed) {
                    gifFrame.close();
                }
            }
        }
        // Render settings are copied before drawing so that the canvas renders this frame's pixels
        // the same way.
        gifFrame.setRenderSettings(getRenderSettings());
        drawFrameOnto(gifFrame, this);
        return gifFrame;
    }

    /**
     * Copies the source frame's pixels into its own offset rectangle on the target. Before the
     * copy, the target is attached to this frame's container and given this frame's control block
     * as its override.
     */
    private void drawFrameOnto(ColorTarget target, ColorTarget source) {
        GifFrame gifFrame = (GifFrame) source;
        Rectangle rectangle = new Rectangle(gifFrame.getLeft() & 65535, gifFrame.getTop() & 65535, gifFrame.width, gifFrame.height);
        RegionCopier regionCopier = new RegionCopier(source, rectangle, target);
        target.setContainer(getContainer());
        ((GifFrame) target).graphicControlOverride = getGraphicControl();
        target.loadPixels(rectangle, regionCopier);
    }

    /**
     * On success the helper becomes the frame's data loader and stays open. If reading the image,
     * palette or size throws, the helper is disposed so it does not leak.
     */
    private void loadFrom(TiffTagListHelper loader, int left, int top, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        boolean failed = true;
        try {
            ColorTarget image = loader.getImage();
            initialize(image.getPalette(), left, top, image.getWidth(), image.getHeight(), sorted, interlaced, bitsPerPixel);
            setPalette(image.getPalette());
            setDataLoader(loader);
            failed = false;
        } finally {
            if (failed) {
                loader.dispose();
            }
        }
    }

    /**
     * Receives pixels from CommandDispatcher, converts ARGB pixels to palette indices where
     * needed, and passes indices to the encoder. Indexed pixels go straight to the encoder. The
     * encoder's output comes back through writeEncoded into the output stream. remainingPixels
     * counts down to the moment the encoder must be finished.
     */
    private static class FramePixelWriter extends DisposableObject implements ImageDataSink, RegionSource, ImageDecodeOptions, PixelEncodingListener {
        private final StreamContainer outputStream;
        private final IColorPalette palette;
        private final PaletteColorMapper colorMapper;
        private final CategoryFunction encoder;
        private final Rectangle region = new Rectangle();
        private final ColorTarget sourceImage;
        private final ArrayProvider<Byte> pixelBuffer;
        /**
         * Holds a copy of the save background color; partly transparent pixels are blended against
         * it.
         */
        private final Color transparentColor = new Color();
        /**
         * True when a background color was given. Pixels are then blended against it instead of
         * just being made opaque.
         */
        private final boolean hasTransparency;
        /**
         * Holds palette indices that have not yet been encoded. In unlimited mode it is sized for
         * the whole rectangle; in memory-limited mode it is replaced with a buffer for each chunk.
         */
        private byte[] byteBuffer;
        private int bufferLength;
        /**
         * Starts at width times height of the rectangle. When it reaches zero, the encoder is
         * finished and complete(true) does nothing.
         */
        private int remainingPixels;
        private final PartialPixelLoader rowWriter;

        public FramePixelWriter(ColorTarget colorTarget, StreamContainer streamContainer, IColorPalette palette, int minCodeSize, Rectangle rectangle, int maxDiff, Color background) {
            this.sourceImage = colorTarget;
            this.palette = palette;
            background.CloneTo(this.transparentColor);
            this.hasTransparency = !background.isEmpty();
            this.outputStream = new StreamContainer(streamContainer.getBaseStream().toInputStream());
            this.outputStream.seekBegin();
            // A positive maxDiff selects the tolerance-based encoder, which receives the source
            // frame's transparent index, or -1 when there is none. Zero selects the exact encoder.
            if (maxDiff > 0) {
                int transparentIndex = -1;
                GifFrame gifFrame = TypeConverter.cast(this.sourceImage, GifFrame.class);
                if (gifFrame != null) {
                    GraphicControlBlock graphicControl = gifFrame.getGraphicControl();
                    if (graphicControl != null) {
                        transparentIndex = graphicControl.getTransparentColorIndex() & 255;
                    }
                }
                this.encoder = new Atan2Function(this, minCodeSize, maxDiff, palette, transparentIndex);
            } else {
                this.encoder = new CategoryFunction(this, minCodeSize);
            }
            this.encoder.start();
            rectangle.CloneTo(this.region);
            this.remainingPixels = rectangle.getWidth() * rectangle.getHeight();
            // Under a memory limit, each chunk gets its own buffer and is encoded right away.
            // Otherwise one buffer covers the whole rectangle and is encoded when complete runs.
            if (this.sourceImage.getMemoryManager().isMemoryLimited()) {
                this.pixelBuffer = ArrayProviders.create(byte.class, 1);
                this.colorMapper = null;
            } else {
                this.byteBuffer = (byte[]) ArrayFactory.getInstance(0).createArray(byte.class, (long) rectangle.getWidth() * rectangle.getHeight());
                this.colorMapper = new PaletteColorMapper(palette);
                this.pixelBuffer = null;
            }
            this.rowWriter = new PartialPixelLoader(this.sourceImage, this.region, this, palette, true);
        }

        @Override
        public void processArgbPixels(Rectangle rectangle, int[] pixels, Point start, Point end) {
            if (this.pixelBuffer != null) {
                writeBuffered(rectangle, pixels);
                return;
            }
            // The buffer holds the whole rectangle in this mode, so indices build up here and are
            // encoded only in complete, which runs once the last pixel arrives.
            this.bufferLength = encodePixels(this.byteBuffer, this.bufferLength, pixels, this.colorMapper);
            this.remainingPixels -= pixels.length;
            if (this.remainingPixels == 0) {
                complete(false);
            }
        }

        @Override
        public void processIndexedPixels(Rectangle rectangle, byte[] pixels, Point start, Point end) {
            // Indexed pixels need no palette mapping, so they are encoded immediately. The encoder
            // is finished here when the last pixel arrives.
            this.encoder.encode(pixels, pixels.length);
            this.remainingPixels -= pixels.length;
            if (this.remainingPixels == 0) {
                this.encoder.finish(this.region.getHeight());
            }
        }

        @Override
        public void processIndexedPixels(Rectangle rectangle, byte[] pixels, Point start, Point end, ColorMap colorMap) {
            // Color-mapped indexed input is not supported by this writer.
            throw new NotImplementedException();
        }

        @Override
        public void writeEncoded(byte[] data, int length) {
            this.outputStream.write(data, 0, length);
        }

        @Override
        public void beginOutput() {
        }

        @Override
        public void beginBlock(int value) {
        }

        @Override
        public void loadRegion(Rectangle rectangle) {
            this.sourceImage.loadPixels(rectangle, this.rowWriter);
        }

        /**
         * Flushes pending indices and finishes the encoder. With onlyIfPending true it does
         * nothing once remainingPixels is zero, which avoids finishing twice after a process
         * method has already done so.
         */
        public void complete(boolean onlyIfPending) {
            if (!onlyIfPending || this.remainingPixels > 0) {
                this.rowWriter.finish();
                this.encoder.encode(this.byteBuffer, this.bufferLength);
                this.encoder.finish(this.region.getHeight());
            }
        }

        /**
         * Converts ARGB pixels to palette indices, flushing the buffer to the encoder whenever it fills up.
         */
        private int encodePixels(byte[] buffer, int offset, int[] pixels, IColorPalette targetPalette) {
            // When the buffer has less space than there are pixels, the loop fills it, encodes it,
            // resets the offset and continues. With a 100-byte buffer at offset 90 and 25 pixels,
            // it maps 10, flushes, maps 15 and returns 15.
            int count = MathUtils.min(buffer.length - offset, pixels.length);
            int pixelIndex = 0;
            int transparentIndex = -1;
            GifFrame gifFrame = TypeConverter.cast(this.sourceImage, GifFrame.class);
            int transparentArgb = 0;
            // The frame's own transparent index is reused only when the target palette has the
            // same size and holds the same color at that index; otherwise the nearest index for
            // that color is used. A source with transparent pixels but no transparent color uses
            // index 0.
            if (gifFrame != null && gifFrame.getGraphicControl() != null && gifFrame.hasTransparentColor()) {
                int frameTransparentIndex = gifFrame.getGraphicControl().getTransparentColorIndex() & 255;
                Color frameTransparentColor = gifFrame.getTransparentColor();
                transparentIndex = (targetPalette.getEntriesCount() == gifFrame.getActivePalette().getEntriesCount()
                        && targetPalette.getEntriesCount() > frameTransparentIndex
                        && targetPalette.getArgb32Color(frameTransparentIndex) == frameTransparentColor.toArgb()
                        ? (byte) frameTransparentIndex
                        : (byte) targetPalette.getNearestColorIndex(frameTransparentColor)) & 255;
            } else if (this.sourceImage.hasTransparentPixels()) {
                transparentIndex = 0;
            }
            CancellationToken cancellationToken = CancellationTokens.current();
            do {
                // The two loops differ only in transparency handling. Fully transparent pixels
                // become ARGB 0 after blending or the opaque conversion, and that value maps to
                // transparentIndex.
                if (transparentIndex == -1) {
                    for (int i = 0; i < count; i++) {
                        // Cancellation is checked before each pixel, so a long conversion stops
                        // within one pixel of a request.
                        if (cancellationToken != null && cancellationToken.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int argb;
                        if (this.hasTransparency) {
                            argb = blendWithBackground(pixels[pixelIndex++], this.transparentColor);
                        } else {
                            argb = toOpaqueArgb(pixels[pixelIndex++]);
                        }
                        buffer[offset++] = (byte) targetPalette.getNearestColorIndex(argb);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        if (cancellationToken != null && cancellationToken.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int argb;
                        if (this.hasTransparency) {
                            argb = blendWithBackground(pixels[pixelIndex++], this.transparentColor);
                        } else {
                            argb = toOpaqueArgb(pixels[pixelIndex++]);
                        }
                        buffer[offset++] = argb == transparentArgb ? (byte) transparentIndex : (byte) targetPalette.getNearestColorIndex(argb);
                    }
                }
                // A full buffer is encoded and reused from position 0. A partly filled buffer is
                // kept for the next call or for complete.
                if (buffer.length - offset == 0) {
                    this.encoder.encode(buffer, offset);
                    offset = 0;
                }
                count = MathUtils.min(buffer.length - offset, pixels.length - pixelIndex);
            } while (count > 0);
            return offset;
        }

        /**
         * Releases the row loader and the writer's own stream container. The stream passed to the
         * constructor is left for its owner to close.
         */
        @Override
        protected void releaseManagedResources() {
            this.rowWriter.dispose();
            this.outputStream.dispose();
            super.releaseManagedResources();
        }

        /**
         * Zero or zero-alpha pixels become 0. Any other pixel gets full alpha with its color
         * unchanged, so 0x80FF0000 becomes 0xFFFF0000.
         */
        protected static int toOpaqueArgb(int argb) {
            return (argb == 0 || (argb >> 24) == 0) ? 0 : (argb | (-16777216)) & -1;
        }

        /**
         * Zero or zero-alpha pixels become 0 and fully opaque pixels are returned unchanged.
         * Otherwise each channel is scaled by alpha with ColorMath.multiply and added to the
         * background channel scaled by 255 minus alpha. The result is always fully opaque.
         */
        protected static int blendWithBackground(int argb, Color color) {
            int alpha = (argb >> 24) & 255;
            if (argb != 0 && alpha != 0) {
                if (alpha == 255) {
                    return (int) ((argb | 0xff000000L) & 0xffffffffL);
                }
                int red = ColorMath.multiply((argb >> 16) & 255, alpha);
                int green = ColorMath.multiply((argb >> 8) & 255, alpha);
                int blue = ColorMath.multiply(argb & 255, alpha);
                return (int) ((red + ColorMath.multiply(color.getR() & 255, 255 - alpha) << 16
                        | green + ColorMath.multiply(color.getG() & 255, 255 - alpha) << 8
                        | blue + ColorMath.multiply(color.getB() & 255, 255 - alpha)
                        | 0xff000000L) & 0xffffffffL);
            }
            return 0;
        }

        /**
         * Each chunk is mapped into its own buffer from the provider. The last chunk is encoded
         * and finished in complete(false); earlier chunks are encoded immediately so no indices
         * are carried over between chunks.
         */
        private void writeBuffered(Rectangle rectangle, int[] pixels) {
            this.byteBuffer = (byte[]) this.pixelBuffer.get(rectangle.getWidth() * rectangle.getHeight());
            this.bufferLength = 0;
            // The raw palette is used here because colorMapper is null in memory-limited mode.
            this.bufferLength = encodePixels(this.byteBuffer, this.bufferLength, pixels, this.palette);
            this.remainingPixels -= pixels.length;
            if (this.remainingPixels == 0) {
                complete(false);
            } else {
                this.encoder.encode(this.byteBuffer, this.bufferLength);
            }
        }
    }
}
