/*
 * Models one GIF image block as a raster frame that holds its position, size, packed descriptor
 * flags and LZW code size. It writes itself as an image descriptor, an optional local color table
 * and LZW-compressed palette indexes. Timing, disposal and transparency come from the graphic
 * control extension that precedes the frame in the containing GifImage's block list, found by
 * scanning backward. Compositing first numbers the container's pages and gives each a base index,
 * then recursively blends frames onto a canvas-sized frame. Writing goes through the static
 * writeFrame path, where the nested FrameEncoder maps ARGB pixels to palette indexes and feeds
 * them to an LZW encoder that emits bytes to the stream.
 */
package com.belvovio.metadata.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.imaging.lib.core.AlphaImage;
import com.belvovio.metadata.internal.imaging.lib.core.AnimationFrame;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.imaging.lib.core.ByteSink;
import com.belvovio.metadata.internal.imaging.lib.core.Color2;
import com.belvovio.metadata.internal.imaging.lib.core.ColorMap;
import com.belvovio.metadata.internal.imaging.lib.core.IntPixelSink;
import com.belvovio.metadata.internal.imaging.lib.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.lib.core.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.imaging.lib.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.lib.core.RowSink;
import com.belvovio.metadata.internal.imaging.lib.core.Size;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.lib.core.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.imaging.lib.core.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.lib.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.fileformats.gif.GifImage;
import com.belvovio.metadata.internal.imaging.lib.core.fileformats.gif.IGifBlock;
import com.belvovio.metadata.internal.imaging.lib.core.imageoptions.GifSaveOptions;
import com.belvovio.metadata.internal.imaging.lib.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.lib.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.lib.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.lib.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.lib.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.lib.core.internal.binary.ImageDescriptorWriter;
import com.belvovio.metadata.internal.imaging.lib.core.internal.buffers.BufferFactory;
import com.belvovio.metadata.internal.imaging.lib.core.internal.buffers.ByteBufferPool;
import com.belvovio.metadata.internal.imaging.lib.core.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.lib.core.internal.gifio.GifStreamHandler;
import com.belvovio.metadata.internal.gifio.GifStreamUtils;
import com.belvovio.metadata.internal.imaging.lib.core.internal.helpers.ByteFormatter;
import com.belvovio.metadata.internal.imaging.lib.core.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.imaging.lib.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.imaging.lib.core.internal.imagedata.IImageData;
import com.belvovio.metadata.internal.c.a.i.internal.aS.LzwEncoder;
import com.belvovio.metadata.internal.imaging.lib.core.internal.lzw.TransparentLzwEncoder;
import com.belvovio.metadata.internal.imaging.lib.core.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.lib.core.internal.memory.MemoryManager;
import com.belvovio.metadata.internal.imaging.lib.core.internal.palettes.PaletteUtils;
import com.belvovio.metadata.internal.imaging.lib.core.internal.raster.AlphaMath;
import com.belvovio.metadata.internal.imaging.lib.core.internal.raster.DecodeCallback;
import com.belvovio.metadata.internal.imaging.lib.core.internal.raster.ImageRenderer;
import com.belvovio.metadata.internal.imaging.lib.core.internal.raster.PaletteColorIndexer;
import com.belvovio.metadata.internal.imaging.lib.core.internal.raster.ScanlineReader;
import com.belvovio.metadata.internal.imaging.lib.core.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.lib.core.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Arrays;

public final class GifFrame extends RasterImage implements IGifBlock, IImageData, AnimationFrame {
    /**
     * The constructor masks width and height to 16 bits; left and top are stored as given and
     * masked to 16 bits wherever they are reported or written.
     */
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Packed descriptor byte: 0x80 marks a local color table, 0x40 interlacing, 0x20 a sorted
     * table, and the low bits hold the table-size power computed by buildFlags.
     */
    private byte flags;
    /**
     * LZW minimum code size written before the frame data, kept in [2, 8] by initialize and
     * setBitsPerPixel and read unsigned through getBitsPerPixel.
     */
    private byte bitsPerPixel;
    /**
     * Cached control extension, set only by buildRenderedFrame and cloneFrame on composited
     * frames, which are not in the container's block list, so the backward block scan could not
     * find one for them.
     */
    private GifGraphicControlExtension graphicControl;
    /**
     * Both indexes are assigned by swapResolutions: frameIndex is the page position and baseIndex
     * the page where compositing restarts from an empty canvas.
     */
    private int baseIndex;
    private int frameIndex;

    /**
     * Creates a detached frame with no palette, no stream handler, no sort or interlace flags and
     * an 8-bit code size.
     */
    public GifFrame(int left, int top, int width, int height) {
        this((GifStreamHandler) null, left, top, width, height, null, false, false, (byte) 8);
    }

    public GifFrame(int left, int top, int width, int height, ColorMap colorPalette, boolean paletteSorted, boolean interlaced, byte bitsPerPixel) {
        this((GifStreamHandler) null, left, top, width, height, colorPalette, paletteSorted,
                interlaced, bitsPerPixel);
    }

    /**
     * Width and height are masked to 16 bits, so 70000 becomes 4464; when a handler is given it is
     * installed and then told to attach this frame.
     */
    private GifFrame(GifStreamHandler gifStreamHandler, int left, int top, int width, int height, ColorMap colorPalette, boolean paletteSorted, boolean interlaced, byte bitsPerPixel) {
        super(colorPalette);
        initialize(colorPalette, left, top, width & 0xFFFF, height & 0xFFFF, paletteSorted, interlaced,
                bitsPerPixel);
        if (gifStreamHandler != null) {
            setHandler(gifStreamHandler);
            gifStreamHandler.attach(this);
        }
    }

    /**
     * Prefers the frame's local table, falls back to the image's global table, and throws when
     * neither exists, so callers never receive null.
     */
    public static ColorMap pickPalette(ColorMap gifFrameLocalPalette, ColorMap gifImageGlobalPalette) {
        final ColorMap palette;
        if (gifFrameLocalPalette != null) palette = gifFrameLocalPalette;
        else if (gifImageGlobalPalette != null) palette = gifImageGlobalPalette;
        else {
            palette = null;
        }
        if (palette == null)
            throw new ImageFormatException("Cannot process GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        return palette;
    }

    /**
     * Builds the packed descriptor byte from palette presence and the sort and interlace choices;
     * with no palette only the sort and interlace bits can be set.
     */
    public static byte buildFlags(ColorMap colorPalette, boolean paletteSorted, boolean interlaced) {
        int flags = 0;
        if (colorPalette != null) {
            // Color table size from the palette entries count.
            // We need to map: 2 -> 0, 4 -> 1, 8 -> 2, 16 -> 3 etc.
            if (colorPalette.getEntriesCount() == 1)
                throw new ArgumentException2("colorPalette",
                        "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            // The power counts halvings until the count reaches 2, so 2 entries give 0, 16 entries
            // go 16, 8, 4 and give 3, and 256 give 7; an odd count above 2 met on the way, such as
            // 6 halved to 3, is rejected.
            int power = 0;
            for (int numberToCheck = colorPalette.getEntriesCount(); numberToCheck > 2; power++) {
                if ((numberToCheck & 1) == 1)
                    throw new ArgumentException2("colorPalette",
                            "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                numberToCheck >>= 1;
            }

            // A 16-entry palette yields 0x83 here; adding interlacing below gives 0xC3.
            flags = (flags | power | 0x80); //0x80 = color table flag denotes palette presence
        }

        if (paletteSorted) {
            flags |= 0x20; // 0x20 - Sort flag
        }

        if (interlaced) {
            flags |= 0x40; // 0x40 - Interlace flag
        }

        return (byte) flags;
    }

    public static GifFrame create(GifStreamHandler gifStreamHandler, int left, int top, int width, int height, ColorMap colorPalette, boolean paletteSorted, boolean interlaced, byte bitsPerPixel) {
        return new GifFrame(gifStreamHandler, left, top, width, height, colorPalette, paletteSorted, interlaced, bitsPerPixel);
    }

    /**
     * Writes the block separator, then left, top, width and height as shorts through the
     * descriptor writer, then the packed flags byte.
     */
    public static void writeImageDescriptor(OffsetStream dataStream, Rectangle2 rectangle, byte flags) {
        // Image separator
        dataStream.writeByte((byte) 0x2C);
        ImageDescriptorWriter writer = new ImageDescriptorWriter(dataStream);
        writer.writeShort(rectangle.getLeft());
        writer.writeShort(rectangle.getTop());
        writer.writeShort(rectangle.getWidth());
        writer.writeShort(rectangle.getHeight());
        dataStream.writeByte(flags);
    }

    /**
     * Checks palette and options before anything is written; the flags byte written here is also
     * handed to the encoder as its bit width, so callers pass the code size, as writeTo does with
     * bitsPerPixel.
     */
    public static void writeFrame(AlphaImage frame, OffsetStream dataStream, ColorMap palette, byte flags, Rectangle2 region, GifSaveOptions gifOptions) {
        if (palette == null) throw new ArgumentNullException("palette");
        if (gifOptions == null) throw new ArgumentNullException("gifSaveOptions");
        // MaxDiff outside [0, 1000] is rejected; 0 selects the plain LZW encoder and any positive
        // value the tolerance-based transparent encoder.
        if (gifOptions.getMaxDiff() < 0 || gifOptions.getMaxDiff() > 1000) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }
        dataStream.writeByte(flags);
        writeFrameData(frame, dataStream, palette, flags, region, gifOptions);
    }

    @Override
    public void setMemoryManager(MemoryManager imageOptionsBase, boolean resetDataCache) {
        // A frame owned by a container takes its memory manager from the container (see
        // getMemoryManager), so only a detached frame may have its own set.
        if (getContainer() != null) {
            throw new NotSupportedException2("Setting a memory manager for an image-related frame is not allowed.");
        }
        super.setMemoryManager(imageOptionsBase, resetDataCache);
    }

    /**
     * Only the part of the region that overlaps the image is rendered through the encoder, and the
     * encoder is closed on every path, including when rendering throws.
     */
    private static void writeFrameData(final AlphaImage image, final OffsetStream stream, final ColorMap palette,
                                       final byte flags, final Rectangle2 region, final GifSaveOptions gifOptions) {
        final FrameEncoder encoder = new FrameEncoder(image, stream, palette, flags & 0xFF, region,
                gifOptions.getMaxDiff(), gifOptions.getFillColor());
        try {
            // When the image and region do not overlap, no rows are rendered and only the final
            // flush below runs.
            final Rectangle2 intersect = Rectangle2.intersect(image.getBounds(), region);
            if (intersect.getWidth() > 0 && intersect.getHeight() > 0) {
                boolean interlaced = gifOptions.getInterlaced();
                // The cast yields null for images that are not GIF frames, so the stream handler
                // branch applies only to GIF frames that have a handler.
                final GifFrame gifFrame = ObjectConverter.<GifFrame>castTo(image, GifFrame.class);
                final GifStreamHandler gifStreamHandler = gifFrame == null
                        ? null
                        : ObjectConverter.<GifStreamHandler>castTo(gifFrame.getStreamHandler(), GifStreamHandler.class);
                if (gifStreamHandler != null) {
                    // With a handler, rows are reordered here only when the source frame is not
                    // already interlaced but the options ask for interlacing; otherwise the
                    // handler stays suppressed while rendering.
                    interlaced = !gifFrame.getInterlaced() && gifOptions.getInterlaced();
                    gifStreamHandler.setSuppressed(!interlaced);
                }

                if (interlaced) {
                    ImageRenderer.renderInterlaced(intersect, image.getWidth(), image.getHeight(), encoder, image);
                } else {
                    ImageRenderer.render(intersect, encoder, image);
                }

                // The handler is released from suppression once rendering returns normally.
                if (gifStreamHandler != null) gifStreamHandler.setSuppressed(false);
            }
            // A forced finish flushes only when pixels are still outstanding; if the last pixel
            // already arrived, writePixels or encodeInts finished the stream and this call returns
            // at once.
            encoder.finishEncoding(true);
        } finally {
            encoder.close();
        }
    }

    @Override
    public long getFileFormat() {
        return (long) 4;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        // Read unsigned so stored code sizes are always reported in [2, 8].
        verifyNotDisposed();
        return bitsPerPixel & 0xFF;
    }

    @Override
    public int getFrameTime() {
        GifGraphicControlExtension gce = getGraphicControl();
        if (gce == null) {
            // No GCE: default frame time.
            return 10;
        }

        // Converts the extension's delay, counted in hundredths of a second, to milliseconds: a
        // delay of 7 gives 70.
        return (gce.getDelayTime() & 0xFFFF) * 10;
    }

    public void setFrameTime(int value) {
        GifGraphicControlExtension gce = getGraphicControl();
        if (gce != null) {
            // Stores milliseconds back as hundredths with truncation, so 105 becomes 10; a frame
            // without a control extension ignores the value.
            gce.setDelayTime(value / 10 & 0xFFFF);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean getInterlaced() {
        verifyNotDisposed();
        return ((flags & 0xFF) & (byte) 0x40) != 0;
    }

    @Override
    public boolean isInterlaced() {
        return getInterlaced();
    }

    public boolean isPaletteSorted() {
        verifyNotDisposed();
        return ((flags & 0xFF) & (byte) 0x20) != 0;
    }

    public byte getPackedBitsPerPixel() {
        verifyNotDisposed();
        return bitsPerPixel;
    }

    /**
     * Accepts code sizes 2 through 8 read as unsigned bytes; anything else, including negative
     * bytes that read above 127, throws.
     */
    public void setBitsPerPixel(byte value) {
        verifyNotDisposed();
        if ((value & 0xFF) >= 2 && (value & 0xFF) <= 8) {
            bitsPerPixel = value;
        } else {
            throw new ArgumentException2("value",
                    StringHelper.concatAll(new String[]{"GifFrameBitsPerPixel is out of range [1, 4, 8] :",
                            ByteFormatter.format(value)}));
        }
    }

    public int getLeft() {
        verifyNotDisposed();
        return left;
    }

    public void setLeft(int value) {
        verifyNotDisposed();
        left = value;
    }

    public int getTop() {
        verifyNotDisposed();
        return top;
    }

    public void setTop(int value) {
        verifyNotDisposed();
        top = value;
    }

    @Override
    public int getFrameTop() {
        // Position getters mask to 16 bits because setLeft and setTop store values unmasked; -1 is
        // reported as 65535.
        return getTop() & 0xFFFF;
    }

    @Override
    public int getFrameLeft() {
        return getLeft() & 0xFFFF;
    }

    @Override
    public int getDisposalMethod() {
        // Maps the extension's disposal field to the animation frame's disposal code: 0 and 2 map
        // to 1, 3 maps to 2, any other value to 0, and a frame without an extension gets 1.
        GifGraphicControlExtension gce = getGraphicControl();
        if (gce == null) {
            return 1;
        }

        switch (gce.getDisposalMethod()) {
            case 0:
            case 2:
                return 1;

            case 3:
                return 2;

            default:
                return 0;
        }
    }

    @Override
    public boolean isTransparent() {
        // True when the pixels carry alpha or the control extension marks a transparent index.
        return hasAlpha() || hasTransparentColor();
    }

    /**
     * Returns null for a frame outside a GifImage, a frame not found among its blocks, or one with
     * no extension before it.
     */
    public GifGraphicControlExtension getGraphicControl() {
        GifGraphicControlExtension gce = null;
        // Try to find the GCE among the blocks of the containing GIF.
        Bitmap container = getContainer();
        if (container instanceof GifImage) {
            // The cache is consulted only once the frame has a GifImage container, which
            // buildRenderedFrame sets on its results.
            if (this.graphicControl != null) return this.graphicControl;
            IGifBlock[] blocks = ((GifImage) container).getBlocks();
            for (int i = 0; i < blocks.length; ++i) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        // Try to find GCE upward from the frame, stopping at the previous frame.
                        for (int j = i - 1; j >= 0; --j) {
                            IGifBlock block = blocks[j];
                            if (ObjectConverter.isInstanceOf(block, GifGraphicControlExtension.class)) {
                                return (GifGraphicControlExtension) block;
                            }
                            if (block instanceof GifFrame) return gce;
                        }
                    }
                    return gce;
                }
            }
        }
        return gce;
    }

    @Override
    public boolean hasTransparentColor() {
        GifGraphicControlExtension gce = getGraphicControl();
        // Without an extension the frame has no transparent color, whatever its palette holds.
        return gce != null && gce.hasTransparentColor();
    }

    @Override
    public Color2 getTransparentColor() {
        GifGraphicControlExtension gce = getGraphicControl();
        // Without an extension, or when the stored index lies beyond the current palette, the
        // empty color is returned; for example index 20 with a 16-entry palette.
        if (gce == null) return Color2.getEmpty();
        ColorMap palette = getPalette();
        int transparentColorIndex = gce.getTransparentColorIndex() & 0xFF;
        if (transparentColorIndex < palette.getEntriesCount()) {
            return Color2.fromArgb(palette.getArgb32Color(transparentColorIndex));
        }
        return Color2.getEmpty();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        ColorMap palette = getPalette();
        // Delegates to setTransparentArgb, which may insert a new control extension block into the
        // container.
        setTransparentArgb(value.toArgb(), palette);
    }

    @Override
    public MemoryManager getMemoryManager() {
        // Frames inside a container use the container's memory manager.
        return getContainer() != null ? getContainer().getMemoryManager() : super.getMemoryManager();
    }

    @Override
    public Color2 getBackColor() {
        // The back color belongs to the container; a frame stores none of its own.
        return getContainer().getBackColor();
    }

    @Override
    public void setBackColor(Color2 value) {
        getContainer().setBackColor(value);
    }

    @Override
    public AlphaImage cloneFrame() {
        // Composites the frame with the frames it depends on, then gives the copy a fresh
        // extension with transparency off and this frame's frame time.
        GifFrame gif = buildRenderedFrame(true);
        // Reset frame GCE.
        gif.graphicControl = new GifGraphicControlExtension();
        gif.graphicControl.setPackedFields(
                GifGraphicControlExtension.buildPackedFields(false, false, 0));
        gif.graphicControl.setTransparentColor(false);
        gif.setFrameTime(getFrameTime());
        return gif;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void applyOrientation(int orientation, Size canvas) {
        int newLeft, newTop;
        switch (orientation) {
            case 4:
            case 10:
                // Mirrors across the canvas width: a 30-wide frame at left 10 on a 100-wide canvas
                // moves to left 60.
                newLeft = canvas.getWidth() - this.width - (this.getLeft() & 0xFFFF);
                newTop = this.getTop() & 0xFFFF;
                break;
            case 5:
            case 11:
                // Swaps the axes, so a frame at left 10, top 20 moves to left 20, top 10.
                newLeft = this.getTop() & 0xFFFF;
                newTop = this.getLeft() & 0xFFFF;
                break;
            case 3:
            case 13:
                newLeft = this.getTop() & 0xFFFF;
                // Swaps the axes and mirrors the new top across the canvas width.
                newTop = canvas.getWidth() - this.width - (this.getLeft() & 0xFFFF);
                break;
            case 6:
            case 8:
                newLeft = this.getLeft() & 0xFFFF;
                // Mirrors across the canvas height, using the frame height.
                newTop = canvas.getHeight() - this.height - (this.getTop() & 0xFFFF);
                break;
            case 1:
            case 15:
                // Swaps the axes and mirrors the new left across the canvas height.
                newLeft = canvas.getHeight() - this.height - (this.getTop() & 0xFFFF);
                newTop = this.getLeft() & 0xFFFF;
                break;
            case 7:
            case 9:
                newLeft = canvas.getHeight() - this.height - (this.getTop() & 0xFFFF);
                newTop = canvas.getWidth() - this.width - (this.getLeft() & 0xFFFF);
                break;
            case 2:
            case 12:
                // Mirrors across both canvas dimensions.
                newLeft = canvas.getWidth() - this.width - (this.getLeft() & 0xFFFF);
                newTop = canvas.getHeight() - this.height - (this.getTop() & 0xFFFF);
                break;
            default:
                return;
        }
        // Results are masked to 16 bits, so a position computed as -5 is stored as 65531.
        this.setLeft(newLeft & 0xFFFF);
        this.setTop(newTop & 0xFFFF);
    }

    @Override
    public void saveEmpty(Stream2 stream) {
    }

    @Override
    protected void writeTo(Stream2 stream) {
        // Writes the descriptor, the local table when this frame owns one, then the code-size byte
        // and compressed data, all through one offset stream that is closed at the end.
        verifyNotDisposed();
        OffsetStream dataStream = new OffsetStream(stream);
        try {
            writeImageDescriptor(dataStream, new Rectangle2(this.left & 0xFFFF,
                    this.top & 0xFFFF,
                    this.width, this.height), this.flags);
            ColorMap localPalette = this.getOwnPalette();
            // If local colorPalette should be saved, dump it, otherwise ‒ nope.
            if (localPalette != null) {
                GifStreamUtils.writePalette(dataStream, localPalette);
            }
            GifSaveOptions gifOptions = new GifSaveOptions();
            // Fresh options carry this frame's interlace state into writeFrameData, where it
            // decides between interlaced and sequential rendering.
            gifOptions.setInterlaced(getInterlaced());
            gifOptions.setLoopCount(0);
            // The resolved palette, local or global, indexes the pixels, while bitsPerPixel fills
            // the flags argument, which writeFrame writes as the code-size byte.
            GifFrame.writeFrame(this, dataStream, getPalette(),
                    this.bitsPerPixel, this.getBounds(), gifOptions);
        } finally {
            dataStream.close();
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Only the stored dimensions change here; position and flags stay as they are.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void updatePalette(ColorMap oldPalette, ColorMap newPalette) {
        // Before the base class swaps palettes, the transparent color is read through the current
        // palette and its nearest index in the new palette is stored, so the same color stays
        // transparent.
        if (hasTransparentColor()) {
            int argb = getTransparentColor().toArgb();
            ColorMap palette = newPalette != null ? newPalette : getPalette();
            setTransparentArgb(argb, palette);
        }
        super.updatePalette(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorMap previousPalette, ColorMap currentPalette) {
        // Recomputes the presence and table-size bits for the new palette while keeping the sort
        // (0x20) and interlace (0x40) bits; a null palette leaves the presence bit and power at 0.
        flags = buildFlags(currentPalette, (flags & 32) > 0, (flags & 64) > 0);
        if (isBitDepthChanged()) {
            ColorMap palette = currentPalette != null ? currentPalette : getPalette();
            // The code size follows the palette's bit depth only when the base class reports that
            // it changed.
            setBitsPerPixel((byte) PaletteUtils.bitDepthOf(palette));
        }
        super.onPaletteChanged(previousPalette, currentPalette);
    }

    public ColorMap getPalette() {
        ColorMap gif = null;
        // The container's own palette serves as the global table.
        if (getContainer() != null) gif = getContainer().getOwnPalette();
        return pickPalette(getOwnPalette(), gif);
    }

    /**
     * Sets the transparent index to the palette entry nearest the given color, creating the
     * control extension when the frame has none.
     */
    private void setTransparentArgb(int argb, ColorMap palette) {
        GifGraphicControlExtension gce = getGraphicControl();
        if (gce == null) {
            // No GCE in this frame, try to find it in GIF.
            if (!(getContainer() instanceof GifImage)) {
                throw new ConverterInstantiationException(
                        "The block does not belong to any image so transparent color could not be set.");
            }
            // If this frame is not among the container's blocks, the loop ends without setting
            // anything.
            IGifBlock[] blocks = ((GifImage) getContainer()).getBlocks();
            for (int i = 0; i < blocks.length; ++i) {
                if (blocks[i] == this) {
                    // Found a place to insert GCE. Finish search.
                    GifImage gif = (GifImage) getContainer();
                    gce = new GifGraphicControlExtension();
                    gce.setTransparentColorIndex((byte) palette.getNearestColorIndex(argb));
                    gce.setTransparentColor(true);
                    // The new extension goes into the block list at the frame's index, among the
                    // blocks getGraphicControl scans before the frame.
                    gif.insertBlock(i, gce);
                    return;
                }
            }
        } else {
            // Update GCE in this frame.
            gce.setTransparentColorIndex((byte) palette.getNearestColorIndex(argb));
            gce.setTransparentColor(true);
        }
    }

    private void initialize(ColorMap paletteData, int left, int top, int width, int height, boolean paletteSorted, boolean interlaced, byte bitsPerPixel) {
        flags = buildFlags(paletteData, paletteSorted, interlaced);

        this.left = left;
        this.top = top;
        // Out-of-range code sizes are clamped here rather than rejected: 1 becomes 2 and 12
        // becomes 8.
        if ((bitsPerPixel & 0xFF) > 8) this.bitsPerPixel = 8;
        else if ((bitsPerPixel & 0xFF) < 2) this.bitsPerPixel = 2;
        else this.bitsPerPixel = bitsPerPixel;
        this.width = width;
        this.height = height;
    }

    /**
     * Numbers the container's pages in order and records for each the page where compositing
     * restarts; every page is cast to GifFrame, so all pages must be frames.
     */
    private void swapResolutions() {
        Bitmap container = getContainer();
        if (!(container instanceof GifImage)) return;
        Bitmap[] pages = ((GifImage) container).getPages();
        if (pages == null) return;

        // The first page keeps base 0; a later page without an extension, or with a disposal value
        // other than 0, 2 or 3, inherits the previous page's base.
        int baseIndex = 0;
        {
            int index = 0;
            for (Bitmap page : pages) {
                GifFrame current = (GifFrame) page;
                if (index > 0) {
                    // Resolve the base frame index from the disposal method.
                    GifGraphicControlExtension gce = current.getGraphicControl();
                    if (gce != null) {
                        // Disposal 0 or 2 make the page its own base, and 3 sets the base two
                        // pages back, floored at 0: page 1 gets base 0, page 5 gets base 3.
                        switch (gce.getDisposalMethod()) {
                            case 0:
                            case 2:
                                baseIndex = index;
                                break;

                            case 3:
                                baseIndex = Math.max(0, index - 2);
                                break;

                            default:
                                break;
                        }
                    }
                }

                current.baseIndex = baseIndex;
                current.frameIndex = index++;
            }
        }
    }

    /**
     * Build a frame image from all related frames. Works recursively.
     *
     * @return Fully rendered gif frame corresponding to current frame.
     */
    private GifFrame buildRenderedFrame(boolean callerIsRoot) {
        // Only the outermost call renumbers the pages; recursive calls reuse those indexes.
        if (callerIsRoot) {
            // Recompute base frame indexes of all frames.
            swapResolutions();
        }

        GifImage gifImage = (GifImage) getContainer();
        // Without a container or with fewer than two frames, return the current frame.
        if (gifImage == null || gifImage.getPageCount() < 2) return this;

        GifGraphicControlExtension gce = getGraphicControl();
        GifFrame rendered;
        // Disposal 2 starts from a canvas the size of the GIF image, filled with the back color.
        if (gce != null && gce.getDisposalMethod() == 2) {
            rendered = new GifFrame(0, 0, gifImage.getWidth() & 0xFFFF, gifImage.getHeight() & 0xFFFF);
            boolean dispose = true;
            try {
                // One row buffer of canvas width is reused for every row.
                int[] fill = new int[rendered.width];

                Color2 backColor = getBackColor();
                int argb = backColor.toArgb();
                // Skip filling the pixels when the back color value is 0.
                if (argb != 0) {
                    Arrays.fill(fill, argb);
                    for (int i = 0; i < rendered.height; i++) {
                        rendered.writeRowPixels(new Rectangle2(0, i, rendered.width, 1), fill);
                    }
                }
                dispose = false;
            } finally {
                // The canvas is closed only if filling threw, so no half-built frame stays open.
                if (dispose) {
                    rendered.close();
                }
            }
        } else {
            // The frame that is its own base starts from an empty canvas.
            if (baseIndex == frameIndex) {
                // A page that is its own base starts from a blank canvas the size of the GIF
                // image.
                rendered = new GifFrame(0, 0, gifImage.getWidth() & 0xFFFF,
                        gifImage.getHeight() & 0xFFFF);
            } else {
                // Pages of a GIF image are GifFrames.
                GifFrame base = (GifFrame) gifImage.getPages()[frameIndex - 1];
                // Otherwise the previous page is rendered recursively, without renumbering, and
                // this frame is drawn over the result, so recursion depth grows with the distance
                // back to a page that starts fresh.
                rendered = base.buildRenderedFrame(false);
            }
        }

        // Copy cache settings from this frame.
        rendered.setCacheInfo(getCacheInfo());
        // The container is set so getBackColor, getPalette and getGraphicControl work on the
        // composited frame.
        rendered.setContainer(gifImage);
        // Cache most recent GCE in frame for further frame initialization.
        rendered.graphicControl = getGraphicControl();
        // Blends this frame's full bounds onto the canvas at the frame's own left and top.
        rendered.blend(new Point2(this.getLeft() & 0xFFFF, this.getTop() & 0xFFFF),
                this, this.getBounds(), (byte) -1);
        return rendered;
    }

    /**
     * Receives rendered pixels either as ARGB rows or as ready palette indexes, buffers the
     * indexes, and passes them to the LZW encoder, which returns compressed bytes through
     * processBuffer. It counts down the pixels still expected and closes the LZW stream when the
     * count reaches zero.
     */
    private static class FrameEncoder extends TextFormatBase implements IntPixelSink, ByteSink, DecodeCallback, RowSink {
        private final OffsetStream outStream;
        private final ColorMap palette;
        private final PaletteColorIndexer pixelSource;
        private final LzwEncoder lzwEncoder;
        private final Rectangle2 bounds = new Rectangle2();
        private final AlphaImage frame;
        /**
         * Exactly one of byteBuffer and pixelSource is set, chosen by whether the frame's memory
         * manager is limited.
         */
        private final ByteBufferPool<Byte> byteBuffer;
        private final Color2 blendColor = new Color2();
        /**
         * True when the fill color is not empty; partly transparent pixels are then blended onto
         * it instead of being made opaque.
         */
        private final boolean hasBlend;
        private byte[] pixelBuffer;
        private int bufferPos;
        /**
         * Pixels of the target bounds not yet received; starts at width times height.
         */
        private int remaining;
        private final ScanlineReader rowWriter;

        public FrameEncoder(AlphaImage image, OffsetStream stream, ColorMap colorPalette, int bitsPerPixel,
                            Rectangle2 targetBounds, int maxError, Color2 fillColor) {
            frame = image;
            palette = colorPalette;
            fillColor.copyTo(blendColor);
            hasBlend = !fillColor.isEmpty();
            // The encoder writes through its own offset stream over the caller's base stream,
            // rewound with seekBegin before use.
            outStream = new OffsetStream(stream.getBaseStream());
            outStream.seekBegin();
            if (maxError > 0) {
                // The transparent index stays -1 unless the frame is a GIF frame whose extension
                // supplies one.
                int trans = -1;
                final GifFrame gifFrame = ObjectConverter.<GifFrame>castTo(frame, GifFrame.class);
                if (gifFrame != null) {
                    final GifGraphicControlExtension currentGraphicControl = gifFrame.getGraphicControl();
                    if (currentGraphicControl != null) {
                        trans = currentGraphicControl.getTransparentColorIndex() & 0xFF;
                    }
                }
                // A positive tolerance selects the transparent encoder, given the palette and
                // transparent index.
                this.lzwEncoder = new TransparentLzwEncoder(this, bitsPerPixel, maxError, colorPalette, trans);
            } else {
                lzwEncoder = new LzwEncoder(this, bitsPerPixel);
            }

            // Reset LZW encoder.
            lzwEncoder.reset();
            targetBounds.copyTo(this.bounds);
            remaining = targetBounds.getWidth() * targetBounds.getHeight();
            // Under a limited memory manager a buffer is acquired for each call; otherwise one
            // buffer of width times height bytes covers the region, such as 5000 bytes for 100 by
            // 50.
            if (this.frame.getMemoryManager().isLimited()) {
                this.byteBuffer = BufferFactory.createBuffer(byte.class, 1);
                this.pixelSource = null;
            } else {
                this.pixelBuffer = (byte[]) ArrayAllocator.forIndex(0).allocate(byte.class, (long) targetBounds.getWidth() * targetBounds.getHeight());
                this.pixelSource = new PaletteColorIndexer(colorPalette);
                this.byteBuffer = null;
            }
            // The reader reads the frame within bounds and reports back to this encoder.
            rowWriter = new ScanlineReader(frame, bounds, this, palette, true);
        }

        @Override
        public void writePixels(Rectangle2 rectangle, int[] pixelData, Point2 sourceOffset, Point2 targetOffset) {
            // Limited-memory path; see encodeInts.
            if (byteBuffer != null) {
                encodeInts(rectangle, pixelData);
                return;
            }

            // The buffer position carries across calls, so rows accumulate until the buffer fills
            // or the last pixel arrives.
            bufferPos = encodeRow(pixelBuffer, bufferPos, pixelData, pixelSource);
            // When the count reaches zero the stream is finished here, so the later forced call
            // from writeFrameData returns at once.
            remaining -= pixelData.length;
            if (remaining == 0) {
                finishEncoding(false);
            }
        }

        @Override
        public void writeIndexedRows(Rectangle2 rectangle, byte[] pixelRows, Point2 sourceOffset, Point2 targetOffset) {
            // Already indexed rows skip color matching and go straight to the encoder.
            lzwEncoder.encode(pixelRows, pixelRows.length);
            remaining -= pixelRows.length;
            if (remaining == 0) {
                lzwEncoder.finish(bounds.getHeight());
            }
        }

        @Override
        public void rejectRows(Rectangle2 rejectedBounds, byte[] pixelRows, Point2 sourceOffset, Point2 targetOffset, LoadOptions2 options) {
            throw new NotSupportedException();
        }

        @Override
        public void processBuffer(byte[] buffer, int offset) {
            // The second argument is the byte count, written from the start of the buffer.
            this.outStream.write(buffer, 0, offset);
        }

        @Override
        public void finishRow() {
        }

        @Override
        public void finishRows(int rowCount) {
        }

        @Override
        public void beginRow(Rectangle2 rectangle) {
            // Pulls the rectangle's rows from the frame through the scanline reader, which calls
            // this encoder back with the pixels.
            frame.readPixelRows(rectangle, rowWriter);
        }

        public void finishEncoding(boolean force) {
            if (force && remaining <= 0) {
                // A forced call has nothing left to flush once all pixels were written.
                return;
            }
            // Unforced calls come from writePixels and encodeInts once the count reaches zero,
            // forced ones from writeFrameData; after the reader starts, indexes buffered up to
            // bufferPos are flushed and the stream is closed with the region height.
            rowWriter.begin();
            // Flush last data
            lzwEncoder.encode(this.pixelBuffer, this.bufferPos);
            // Finish the LZW stream.
            lzwEncoder.finish(bounds.getHeight());
        }

        /**
         * Converts ARGB pixels to palette indexes appended at position, passes each full buffer to
         * the encoder and restarts at 0, and returns the new position. A 10-byte buffer at
         * position 6 given 8 pixels takes 4, flushes, then takes the other 4 and returns 4.
         */
        private int encodeRow(byte[] pixelData, int position, int[] sourcePixels, ColorMap colorPalette) {
            int srcPos = 0;
            int writeCount = MathHelper.min(pixelData.length - position, sourcePixels.length);
            // A transColor of -1 means no transparent index; pixels that become ARGB 0 then get
            // the nearest palette entry to 0.
            int transColor = -1;
            int argbColor = 0;
            final GifFrame gifFrame = ObjectConverter.<GifFrame>castTo(frame, GifFrame.class);
            if (gifFrame != null && gifFrame.getGraphicControl() != null && gifFrame.hasTransparentColor()) {
                final int transIndex = gifFrame.getGraphicControl().getTransparentColorIndex() & 0xFF;
                final Color2 tColor = gifFrame.getTransparentColor();
                // The stored index is reused when this palette matches the frame's palette in size
                // and holds the transparent color at that index; otherwise the entry closest to
                // that color is used.
                if (colorPalette.getEntriesCount() == gifFrame.getPalette().getEntriesCount()
                        && colorPalette.getEntriesCount() > transIndex
                        && colorPalette.getArgb32Color(transIndex) == tColor.toArgb()) {
                    transColor = (byte) transIndex;
                } else {
                    // Find the nearest color to the color which is specified as transparent in frame.
                    transColor = (byte) colorPalette.getClosestColorIndex(tColor);
                }
                // The byte cast followed by masking keeps the index unsigned: 200 casts to -56 and
                // masks back to 200.
                transColor &= 0xFF;
            } else if (frame.hasAlpha()) {
                // Frames with alpha but no extension-defined transparency use index 0 for
                // transparent pixels.
                transColor = 0;
            }
            // Cancellation is checked on every pixel, so a long frame stops mid-row.
            CancellationToken cancellationToken = CancellationTokenProvider.current();
            if (transColor == -1) {
                do {
                    for (int i = 0; i < writeCount; i++) {
                        if (cancellationToken != null && cancellationToken.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int argb = hasBlend ? blendArgb(sourcePixels[srcPos++], blendColor)
                                : toOpaqueArgb(sourcePixels[srcPos++]);
                        pixelData[position++] = (byte) colorPalette.getNearestColorIndex(argb);
                    }
                    // Write down the current block once the buffer is full.
                    if (pixelData.length - position == 0) {
                        lzwEncoder.encode(pixelData, position);
                        position = 0;
                    }
                    // Remaining number of pixels to be converted.
                    writeCount = MathHelper.min(pixelData.length - position, sourcePixels.length - srcPos);
                } while (writeCount > 0);
            } else {
                do {
                    for (int i = 0; i < writeCount; i++) {
                        if (cancellationToken != null && cancellationToken.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        int argb = 0;
                        if (hasBlend) {
                            argb = blendArgb(sourcePixels[srcPos++], blendColor);
                        } else {
                            argb = toOpaqueArgb(sourcePixels[srcPos++]);
                        }
                        // Fully transparent pixels, which toOpaqueArgb and blendArgb turn into 0,
                        // take the transparent index; all others take the nearest entry.
                        pixelData[position++] = argb == argbColor ? (byte) transColor
                                : (byte) colorPalette.getNearestColorIndex(argb);
                    }
                    if (pixelData.length - position == 0) {
                        lzwEncoder.encode(pixelData, position);
                        position = 0;
                    }
                    // The next chunk is bounded by both free buffer space and pixels left, and the
                    // loop ends when either runs out.
                    writeCount = MathHelper.min(pixelData.length - position, sourcePixels.length - srcPos);
                } while (writeCount > 0);
            }
            return position;
        }

        @Override
        protected void releaseManagedResources() {
            // Disposes the reader and the stream before the base class releases its own resources.
            rowWriter.dispose();
            outStream.dispose();
            super.releaseManagedResources();
        }

        protected static int toOpaqueArgb(int argb) {
            // Drops partial transparency: alpha 0 or an argb of 0 gives 0, and any other alpha
            // becomes 0xFF with the color kept, so 0x80FF0000 becomes 0xFFFF0000.
            return ((argb == 0) || ((argb >> 24) == 0)) ? 0 : (int) (((argb | 0xFF_00_00_00L) & 0xFFFFFFFFL));
        }

        /**
         * Composites over blendBackColor: alpha 0 gives 0 and alpha 255 passes the color through;
         * for other alphas AlphaMath.scale weights the pixel channels by alpha and the back
         * channels by 255 minus alpha, and the sums form an opaque color.
         */
        protected static int blendArgb(int argb, Color2 blendBackColor) {
            int alpha1 = (argb >> 24) & 0xff;
            if ((argb == 0) || (alpha1 == 0))
                return 0;

            if (alpha1 == 255) {
                return (int) (((argb | 0xFF_00_00_00L) & 0xFFFFFFFFL));
            }

            int r1 = (argb >> 16) & 0xff;
            int g1 = (argb >> 8) & 0xff;
            int b1 = argb & 0xff;

            r1 = AlphaMath.scale(r1, alpha1);
            g1 = AlphaMath.scale(g1, alpha1);
            b1 = AlphaMath.scale(b1, alpha1);

            int r2 = blendBackColor.getR() & 0xff;
            int g2 = blendBackColor.getG() & 0xff;
            int b2 = blendBackColor.getB() & 0xff;

            int alpha2 = 255 - alpha1;
            r2 = AlphaMath.scale(r2, alpha2);
            g2 = AlphaMath.scale(g2, alpha2);
            b2 = AlphaMath.scale(b2, alpha2);

            return (int) (((r1 + r2) << 16 | (g1 + g2) << 8 | (b1 + b2) | 0xFF_00_00_00L) & 0xFFFFFFFFL);
        }

        private void encodeInts(Rectangle2 rectangle, int[] pixels) {
            // Limited-memory path: takes a buffer sized to this rectangle and converts into it
            // from position 0.
            this.pixelBuffer = (byte[]) this.byteBuffer.acquire(rectangle.getWidth() * rectangle.getHeight());
            this.bufferPos = 0;
            this.bufferPos = encodeRow(pixelBuffer, bufferPos, pixels, palette);
            this.remaining -= pixels.length;
            if (remaining == 0) {
                finishEncoding(false);
            } else {
                // Flush last data
                lzwEncoder.encode(this.pixelBuffer, this.bufferPos);
            }
        }
    }
}
