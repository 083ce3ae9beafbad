/*
 * Represents one GIF frame: it holds the image descriptor values (position, size, packed flags,
 * code size) and writes the descriptor, an optional local color table and the LZW-compressed
 * palette indices of its pixels. Transparency is not stored in the frame; it is read from, or
 * written to, a graphic control extension placed just before the frame in the owning GifImage's
 * block list, and that extension is created when needed. Pixels come either from an ImageSession
 * wrapped in a RasterImageWrapper or from an attached GifPixelSource. On writing, the nested
 * FrameWriter receives pixel regions, turns them into palette indices and feeds an LzwEncoder
 * whose output goes to the stream. Palette and flags are kept in step: replacing the palette
 * rebuilds the flags, and setPackedFlags rejects a byte that disagrees with the palette.
 */
package com.belvovio.metadata.internal.c.a.n.internal.gif;

import com.belvovio.metadata.internal.lib.imaging.net.internal.convert.Arithmetic;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.ArrayAllocator;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.CachedImage;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.DisposableResource;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageSession;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.PaletteIndexer;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.PixelCopier;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.RasterImageWrapper;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.RectangleF2;
import com.belvovio.metadata.internal.lib.imaging.net.internal.core.SubStream;
import com.belvovio.metadata.internal.lib.imaging.net.internal.errors.ImageException;
import com.belvovio.metadata.internal.lib.imaging.net.internal.gifcore.ColorTableWriter;
import com.belvovio.metadata.internal.lib.imaging.net.internal.gifcore.GifBlock2;
import com.belvovio.metadata.internal.lib.imaging.net.internal.gifcore.GifImage;
import com.belvovio.metadata.internal.lib.imaging.net.internal.gifcore.GifPixelSource;
import com.belvovio.metadata.internal.lib.imaging.net.internal.giferrors.MissingPaletteException;
import com.belvovio.metadata.internal.lib.imaging.net.internal.io.ImageOutput;
import com.belvovio.metadata.internal.lib.imaging.net.internal.lzw.LzwEncoder;
import com.belvovio.metadata.internal.lib.imaging.net.internal.raster.ByteSink;
import com.belvovio.metadata.internal.lib.imaging.net.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.lib.imaging.net.internal.raster.PixelSink;
import com.belvovio.metadata.internal.lib.imaging.net.internal.raster.PixelTarget;
import com.belvovio.metadata.internal.lib.imaging.net.internal.raster.RegionAction;
import com.belvovio.metadata.internal.lib.imaging.net.internal.util.BitConverter;
import com.belvovio.metadata.internal.lib.imaging.net.internal.util.MathUtils;
import com.belvovio.metadata.internal.lib.imaging.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.lib.imaging.net.system.exceptions.NotImplementedException;

public final class FrameBlock extends CachedImage implements GifBlock2 {
    /**
     * Value of the first byte writeImageDescriptor emits; in GIF this byte opens an image
     * descriptor.
     */
    public static final int IMAGE_SEPARATOR = 44;
    public static final int DEFAULT_CODE_WIDTH = 10;
    /**
     * Kept in the range 2 to 8. It is reported as the color resolution, written as the code-size
     * byte before the pixel data, and given to the LzwEncoder as its bit width.
     */
    private byte bitsPerPixel;
    private int height;
    private int width;
    private int left;
    private int top;
    /**
     * Packed descriptor byte: 0x80 marks a local palette, 0x40 interlacing, 0x20 sorting, and the
     * low three bits give the palette size as 2 << bits.
     */
    private byte flags;

    /**
     * Frame placed at the origin, with no palette, no data source and 8 bits per pixel.
     */
    public FrameBlock(int width, int height) {
        this(0, 0, width, height);
    }

    public FrameBlock(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public FrameBlock(int left, int top, int width, int height, ColorConverter palette, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, palette, sorted, interlaced, bitsPerPixel);
    }

    public FrameBlock(ImageSession imageSession) {
        this(imageSession, 0, 0, false, false, (byte) 8);
    }

    public FrameBlock(ImageSession imageSession, int left, int top) {
        this(imageSession, left, top, false, false, (byte) 8);
    }

    /**
     * Size and palette are taken from the session's image; the session is wrapped and becomes the
     * data source, so pixels are read from it when the frame is written.
     */
    public FrameBlock(ImageSession imageSession, int left, int top, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        if (imageSession == null) {
            throw new ArgumentNullException("image");
        }
        initializeFrom(new RasterImageWrapper(imageSession), left, top, sorted, interlaced, bitsPerPixel);
    }

    public FrameBlock(GifPixelSource gifPixelSource, int left, int top, int width, int height, ColorConverter palette, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        super(palette);
        // bitsPerPixel is clamped by initialize rather than rejected as in setBitsPerPixel.
        initialize(palette, left, top, Arithmetic.toInt(Integer.valueOf(width), 8), Arithmetic.toInt(Integer.valueOf(height), 8), sorted, interlaced, bitsPerPixel);
        // The source is linked both ways: it becomes this frame's data source and is told which
        // frame it feeds.
        if (gifPixelSource != null) {
            setDataSource(gifPixelSource);
            gifPixelSource.attach(this);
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

    @Override
    public int getColorResolution() {
        throwIfDisposed();
        return Arithmetic.toInt(this.bitsPerPixel, 6);
    }

    public boolean isInterlaced() {
        throwIfDisposed();
        // Tests bit 0x40 of the packed flags.
        return (Arithmetic.toInt(Byte.valueOf(this.flags), 6) & 64) != 0;
    }

    public void setInterlaced(boolean interlaced) {
        throwIfDisposed();
        // 191 is 0xBF, so clearing keeps every bit except 0x40.
        this.flags = interlaced ? (byte) (Arithmetic.toInt(this.flags, 6) | 64) : (byte) (Arithmetic.toInt(this.flags, 6) & 191);
    }

    public boolean isSorted() {
        throwIfDisposed();
        return (Arithmetic.toInt(Byte.valueOf(this.flags), 6) & 32) != 0;
    }

    public void setSorted(boolean sorted) {
        throwIfDisposed();
        // 223 is 0xDF, so clearing keeps every bit except 0x20.
        this.flags = sorted ? (byte) (Arithmetic.toInt(this.flags, 6) | 32) : (byte) (Arithmetic.toInt(this.flags, 6) & 223);
    }

    public byte getBitsPerPixel() {
        throwIfDisposed();
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(byte value) {
        throwIfDisposed();
        // Unlike the constructors, which clamp, out-of-range values here throw and leave the field
        // unchanged.
        if (Arithmetic.toInt(value, 6) > 8) {
            throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if (Arithmetic.toInt(value, 6) < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }
        this.bitsPerPixel = value;
    }

    public int getLeft() {
        throwIfDisposed();
        return this.left;
    }

    public void setLeft(int value) {
        throwIfDisposed();
        this.left = value;
    }

    public int getTop() {
        throwIfDisposed();
        return this.top;
    }

    public void setTop(int value) {
        throwIfDisposed();
        this.top = value;
    }

    public byte getPackedFlags() {
        throwIfDisposed();
        return this.flags;
    }

    public void setPackedFlags(byte value) {
        throwIfDisposed();
        // Only a changed byte is validated; setting the current value again is a no-op even if it
        // disagrees with the palette.
        if (Arithmetic.toInt(Byte.valueOf(this.flags), 6) != Arithmetic.toInt(Byte.valueOf(value), 6)) {
            if ((Arithmetic.toInt(value, 6) & 128) > 0 && getPalette() == null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is not present but flags indicate it is.");
            }
            if ((Arithmetic.toInt(Byte.valueOf(value), 6) & 128) == 0 && getPalette() != null) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is present but flags indicate it is not.");
            }
            // Example: a 16-entry palette needs low bits 3, since 2 << 3 = 16; low bits 4 would
            // demand 32 entries and throw.
            if (getPalette() != null && getPalette().getEntriesCount() != (2 << (Arithmetic.toInt(Byte.valueOf(value), 6) & 7))) {
                throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }
            this.flags = value;
        }
    }

    // The graphic control extension of a frame is the block right before it in the image.
    public GraphicControlExtension getGraphicControl() {
        GraphicControlExtension graphicControlExtension = null;
        // Frames outside a GifImage have no extension. The block list is searched by identity, and
        // only the block at index i - 1 is checked, so an extension separated from the frame by
        // another block is not found.
        if (Arithmetic.isInstance(getContainer(), GifImage.class)) {
            GifBlock2[] blocks = Arithmetic.asType(getContainer(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifBlock2 previousBlock = blocks[i - 1];
                        if (Arithmetic.isInstance(previousBlock, GraphicControlExtension.class)) {
                            return (GraphicControlExtension) previousBlock;
                        }
                    }
                    return graphicControlExtension;
                }
            }
        }
        return graphicControlExtension;
    }

    @Override
    public boolean isTransparent() {
        GraphicControlExtension graphicControl = getGraphicControl();
        if (graphicControl == null) {
            return false;
        }
        // Without an extension the frame counts as not transparent.
        return graphicControl.isTransparentFlag();
    }

    @Override
    public void setTransparent(boolean transparent) {
        // An existing extension only has its flag changed.
        if (getGraphicControl() != null) {
            getGraphicControl().setTransparentFlag(transparent);
            return;
        }
        if (Arithmetic.isInstance(getContainer(), GifImage.class)) {
            GifBlock2[] blocks = Arithmetic.asType(getContainer(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage gifImage = Arithmetic.asType(getContainer(), GifImage.class);
                    GraphicControlExtension graphicControlExtension = new GraphicControlExtension();
                    graphicControlExtension.setTransparentFlag(transparent);
                    // Inserting at the frame's own index puts the new extension directly before
                    // it, where getGraphicControl looks.
                    gifImage.insertBlock(i, graphicControlExtension);
                }
            }
            return;
        }
        // Detached frames cannot hold transparency, since it lives in a sibling block.
        throw new ImageException("The block does not belong to any image and transparent color could not be set.");
    }

    @Override
    public int getTransparentColor() {
        GraphicControlExtension graphicControl = getGraphicControl();
        if (graphicControl == null) {
            // 0 is returned both when there is no extension and when its index lies outside the
            // effective palette.
            return 0;
        }
        ColorConverter effectivePalette = getEffectivePalette();
        // Example: with a 4-entry palette, an index of 5 falls through to 0 while an index of 3
        // yields that entry's ARGB value.
        if (effectivePalette != null && Arithmetic.toInt(graphicControl.getTransparentIndex(), 6) < effectivePalette.getEntriesCount()) {
            return effectivePalette.getArgbColor(Arithmetic.toInt(Byte.valueOf(graphicControl.getTransparentIndex()), 6));
        }
        return 0;
    }

    @Override
    public void setTransparentColor(int color) {
        GraphicControlExtension graphicControl = getGraphicControl();
        // Resolved up front, so this throws MissingPaletteException when neither the frame nor its
        // container has a palette.
        ColorConverter effectivePalette = getEffectivePalette();
        if (graphicControl == null) {
            if (!Arithmetic.isInstance(getContainer(), GifImage.class)) {
                throw new ImageException("The block does not belong to any image and transparent color could not be set.");
            }
            GifBlock2[] blocks = Arithmetic.asType(getContainer(), GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage gifImage = Arithmetic.asType(getContainer(), GifImage.class);
                    GraphicControlExtension graphicControlExtension = new GraphicControlExtension();
                    // The color is stored as the index of its nearest palette entry, so the color
                    // read back later may differ from the one passed in.
                    graphicControlExtension.setTransparentIndex(Arithmetic.toByte(Integer.valueOf(effectivePalette.getNearestColorIndex(color)), 9));
                    graphicControlExtension.setTransparentFlag(true);
                    gifImage.insertBlock(i, graphicControlExtension);
                    return;
                }
            }
        }
        // With an extension already present only its index changes; its transparent flag is left
        // as it was.
        if (effectivePalette != null) {
            graphicControl.setTransparentIndex(Arithmetic.toByte(Integer.valueOf(effectivePalette.getNearestColorIndex(color)), 9));
        }
    }

    /**
     * The frame's own palette wins over the image palette; having neither is an error because
     * pixels cannot be mapped to indices.
     */
    public static ColorConverter resolvePalette(ColorConverter framePalette, ColorConverter imagePalette) {
        ColorConverter palette = null;
        if (framePalette != null) {
            palette = framePalette;
        } else if (imagePalette != null) {
            palette = imagePalette;
        }
        if (palette == null) {
            throw new MissingPaletteException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return palette;
    }

    // The low three bits hold the palette size exponent, 0x80 marks a local palette.
    public static byte buildFlags(ColorConverter palette, boolean sorted, boolean interlaced) {
        // Trace for 256 entries: the loop halves 256 down to 2 in seven steps, so sizeBits is 7
        // and the result is 0x87 before the sorted and interlace bits. 2 entries give sizeBits 0.
        byte packedFlags = 0;
        if (palette != null) {
            // A single entry is rejected explicitly because the loop below would not run and would
            // encode it as 2 entries.
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }
            byte sizeBits = 0;
            for (int count = palette.getEntriesCount(); count > 2; count >>= 1) {
                // Any odd count above 2 met while halving, for example 6 -> 3, is not a power of
                // two and throws.
                if ((count & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
                sizeBits++;
            }
            packedFlags = (byte) (Arithmetic.toInt((byte) (Arithmetic.toInt(packedFlags, 6) | Arithmetic.toInt(sizeBits, 6)), 6) | 128);
        }
        if (sorted) {
            packedFlags = (byte) (Arithmetic.toInt(packedFlags, 6) | 32);
        }
        if (interlaced) {
            packedFlags = (byte) (Arithmetic.toInt(packedFlags, 6) | 64);
        }
        return packedFlags;
    }

    static void writeImageDescriptor(SubStream stream, Rectangle bounds, byte flags) {
        // Separator byte first, then left, top, width and height, each narrowed to a short, then
        // the packed flags.
        stream.writeByte((byte) 44);
        stream.write(BitConverter.getBytes(Arithmetic.toShort(Integer.valueOf(bounds.getX()), 9)));
        stream.write(BitConverter.getBytes(Arithmetic.toShort(Integer.valueOf(bounds.getY()), 9)));
        stream.write(BitConverter.getBytes(Arithmetic.toShort(Integer.valueOf(bounds.getWidth()), 9)));
        stream.write(BitConverter.getBytes(Arithmetic.toShort(Integer.valueOf(bounds.getHeight()), 9)));
        stream.writeByte(flags);
    }

    static void writeImage(ImageSession imageSession, SubStream stream, ColorConverter palette, byte bitsPerPixel, boolean interlaced) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }
        // The code-size byte precedes the compressed data and is the same width the LZW encoder is
        // given in writeFrameData.
        stream.writeByte(bitsPerPixel);
        writeFrameData(imageSession, stream, palette, bitsPerPixel, interlaced);
    }

    @Override
    protected void writeTo(ImageOutput imageOutput) {
        throwIfDisposed();
        // A sub-stream over the output; it is disposed in finally even if encoding throws.
        SubStream stream = new SubStream(imageOutput);
        try {
            // The descriptor carries this frame's flags, so the 0x80 bit agrees with whether the
            // color table below is written.
            writeImageDescriptor(stream, new Rectangle(Arithmetic.toInt(Integer.valueOf(this.left), 8), Arithmetic.toInt(Integer.valueOf(this.top), 8), this.width, this.height), this.flags);
            ColorConverter palette = getPalette();
            // Only a frame-owned palette is written as a local color table; a frame using the
            // image palette writes none.
            if (palette != null) {
                ColorTableWriter.write(stream, palette);
            }
            // Pixels are indexed against the effective palette, which may be the container's when
            // the frame has none.
            writeImage(this, stream, getEffectivePalette(), this.bitsPerPixel, isInterlaced());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    @Override
    protected void onCacheResized(int width, int height) {
        // Keeps the descriptor size in step with the cached pixel data.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPaletteChanged(ColorConverter oldPalette, ColorConverter newPalette) {
        // The palette bits are derived from the new palette; sorted and interlace bits are carried
        // over, and any other bits set through setPackedFlags are dropped.
        this.flags = buildFlags(newPalette, (Arithmetic.toInt(Byte.valueOf(this.flags), 6) & 32) > 0, (Arithmetic.toInt(Byte.valueOf(this.flags), 6) & 64) > 0);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    private static void writeFrameData(ImageSession imageSession, SubStream stream, ColorConverter palette, byte bitsPerPixel, boolean interlaced) {
        // The writer is sized from the session, not from this frame's fields, and the LZW bit
        // width is the code-size byte written just before.
        FrameWriter frameWriter = new FrameWriter(imageSession, stream, palette, Arithmetic.toInt(bitsPerPixel, 6), imageSession.getWidth(), imageSession.getHeight());
        try {
            // The interlaced call also passes the frame size to PixelCopier; both calls deliver
            // regions to the same FrameWriter.
            if (interlaced) {
                PixelCopier.process(imageSession.getBounds().copy(), imageSession.getWidth(), imageSession.getHeight(), frameWriter);
            } else {
                PixelCopier.process(imageSession.getBounds().copy(), frameWriter);
            }
        } finally {
            if (frameWriter != null) {
                // Disposing the writer disposes its output sub-stream.
                frameWriter.dispose();
            }
        }
    }

    /**
     * Receives pixel regions and turns them into LZW data. ARGB pixels go through writePixels and
     * are mapped to palette indices; index bytes go through writeBytes straight to the encoder.
     * The encoder calls back into write, which appends to the output.
     */
    private static class FrameWriter extends DisposableResource implements PixelTarget, PixelSink, RegionAction, ByteSink {
        /**
         * Holds one index byte per pixel of the whole frame; it stays null for bitmap-backed
         * sources, so writePixels is usable only for other sources.
         */
        private byte[] buffer = null;
        private final LzwEncoder encoder;
        private final ColorConverter palette;
        private final int height;
        private final SubStream output;
        private final ImageSession sourceImage;
        private final PaletteIndexer paletteIndexer;
        private int bufferPosition;
        /**
         * Counts down to zero; reaching zero finishes the encoder.
         */
        private int remainingPixels;

        public FrameWriter(ImageSession imageSession, SubStream stream, ColorConverter palette, int bitsPerPixel, int width, int height) {
            this.sourceImage = imageSession;
            this.palette = palette;
            this.paletteIndexer = new PaletteIndexer(palette);
            // The encoder's output goes to a new sub-stream over the same base stream, rewound
            // before anything is written.
            this.output = new SubStream(stream.getBaseStream());
            this.output.rewind();
            this.encoder = new LzwEncoder(this, bitsPerPixel);
            // The encoder is started here, so every later encode call continues one data stream.
            this.encoder.begin();
            this.height = height;
            this.remainingPixels = width * height;
            // A bitmap-backed source skips the buffer, since nothing is indexed here for it.
            if (!isBitmapBacked()) {
                this.buffer = ArrayAllocator.allocateBytes((long) this.remainingPixels);
            }
        }

        @Override
        public void writePixels(Rectangle rectangle, int[] pixels, RectangleF2 start, RectangleF2 end) {
            // Trace for a 100x10 frame (buffer of 1000): a first call with 300 pixels copies 300,
            // leaves the buffer part full and exits with count 0; remainingPixels becomes 700.
            int count = MathUtils.min(this.buffer.length - this.bufferPosition, pixels.length);
            int pixelIndex = 0;
            do {
                for (int i = 0; i < count; i++) {
                    int currentIndex = pixelIndex;
                    pixelIndex++;
                    int pixel = pixels[currentIndex];
                    byte[] bytes = this.buffer;
                    int position = this.bufferPosition;
                    this.bufferPosition = position + 1;
                    // Each ARGB pixel becomes the index the PaletteIndexer finds for it in the
                    // palette.
                    bytes[position] = Arithmetic.toByte(Integer.valueOf(this.paletteIndexer.indexOf(pixel)), 9);
                }
                // A full buffer is encoded and reused from position 0, so indices are handed to
                // the encoder in buffer-sized runs.
                if (this.buffer.length - this.bufferPosition == 0) {
                    this.encoder.encode(this.buffer, this.bufferPosition);
                    this.bufferPosition = 0;
                }
                count = MathUtils.min(this.buffer.length - this.bufferPosition, pixels.length - pixelIndex);
            } while (count > 0);
            this.remainingPixels -= pixels.length;
            // Once every pixel has arrived, the tail of the buffer is encoded (possibly an empty
            // run when it was just emptied) and the encoder is flushed with the frame height.
            if (this.remainingPixels == 0) {
                this.encoder.encode(this.buffer, this.bufferPosition);
                this.encoder.flush(this.height);
            }
        }

        @Override
        public void write(byte[] bytes, int count) {
            this.output.write(bytes, 0, count);
        }

        @Override
        public void writeBytes(Rectangle rectangle, byte[] bytes, RectangleF2 start, RectangleF2 end) {
            // Bytes are taken as palette indices already and are encoded without going through the
            // buffer.
            this.encoder.encode(bytes, bytes.length);
            this.remainingPixels -= bytes.length;
            if (this.remainingPixels == 0) {
                this.encoder.flush(this.height);
            }
        }

        @Override
        public void writeBytes(Rectangle rectangle, byte[] bytes, RectangleF2 start, RectangleF2 end, ImageOptions imageOptions) {
            throw new NotImplementedException();
        }

        @Override
        public void processRegion(Rectangle rectangle) {
            // For bitmap-backed frames the region is loaded from the frame's GifPixelSource
            // instead of through the session; either way this writer receives the pixels.
            if (isBitmapBacked()) {
                ((GifPixelSource) ((FrameBlock) this.sourceImage).getDataSource()).loadPixels(rectangle.copy(), this);
            } else {
                this.sourceImage.loadPixels(rectangle.copy(), this);
            }
        }

        @Override
        public void endRegion(int value) {
        }

        @Override
        public void finish() {
        }

        @Override
        protected void disposeManaged() {
            this.output.dispose();
            super.disposeManaged();
        }

        // True when the source is a frame whose data comes from a GIF pixel source.
        private boolean isBitmapBacked() {
            return Arithmetic.isInstance(this.sourceImage, FrameBlock.class) && Arithmetic.isInstance(Arithmetic.asType(this.sourceImage, FrameBlock.class).getDataSource(), GifPixelSource.class);
        }
    }

    /**
     * Throws MissingPaletteException through resolvePalette when neither this frame nor its
     * container has a palette.
     */
    private ColorConverter getEffectivePalette() {
        ColorConverter containerPalette = null;
        if (getContainer() != null) {
            containerPalette = getContainer().getPalette();
        }
        return resolvePalette(getPalette(), containerPalette);
    }

    private void initialize(ColorConverter palette, int left, int top, int width, int height, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        this.flags = buildFlags(palette, sorted, interlaced);
        this.left = left;
        this.top = top;
        // Example: 1 becomes 2 and 12 becomes 8; values from 2 to 8 are kept.
        if (Arithmetic.toInt(bitsPerPixel, 6) > 8) {
            this.bitsPerPixel = 8;
        } else if (Arithmetic.toInt(bitsPerPixel, 6) < 2) {
            this.bitsPerPixel = 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }
        this.width = width;
        this.height = height;
    }

    private void initializeFrom(RasterImageWrapper rasterImageWrapper, int left, int top, boolean sorted, boolean interlaced, byte bitsPerPixel) {
        try {
            // Both the flags and the palette come from the wrapped image, so the 0x80 bit matches
            // the palette that is set next.
            initialize(rasterImageWrapper.getImage().getPalette(), left, top, rasterImageWrapper.getImage().getWidth(), rasterImageWrapper.getImage().getHeight(), sorted, interlaced, bitsPerPixel);
            setPalette(rasterImageWrapper.getImage().getPalette());
            setDataSource(rasterImageWrapper);
        } catch (RuntimeException e) {
            rasterImageWrapper.dispose();
            throw e;
        }
    }
}
