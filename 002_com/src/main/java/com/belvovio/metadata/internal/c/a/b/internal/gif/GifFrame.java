/*
 * Models one GIF image frame and writes it out as an image descriptor, an optional local color
 * table, a code-size byte and LZW-compressed pixel data. The frame keeps its canvas position, its
 * size, one packed flags byte and a code size. Every constructor ends in setFrameFields, which
 * packs the palette, sort and interlace settings into that flags byte. onSettingsChanging packs
 * the byte again when the frame palette changes, so the flags keep matching the color table that
 * writeData writes. The graphic control extension is not stored in the frame: it is found as the
 * block just before the frame in the parent GifImage.
 */
package com.belvovio.metadata.internal.c.a.b.internal.gif;

import com.belvovio.metadata.internal.imaging.common.engine.internal.coreexceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifBlock;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifDataWriter;
import com.belvovio.metadata.internal.c.a.b.internal.gif2.GifImage;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifImageSource;
import com.belvovio.metadata.internal.imaging.common.engine.internal.imageexceptions.BlockStateException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.lzw.LzwEncoder;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStreamWriter;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BufferFactory;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.CachedRasterImage;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ModuleMapper;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelEncoder;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelRegion;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelWriterBase;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImage;
import com.belvovio.metadata.internal.imaging.common.engine.internal.objects.ObjectExt;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.ColorPalette;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.PixelLoadOptions;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.PixelSink;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.PixelStoreOptions;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.PixelTarget;
import com.belvovio.metadata.internal.array.ByteConverter;
import com.belvovio.metadata.internal.array.MathUtil;

/**
 * Represents GIF image frame.
 */
public final class GifFrame extends CachedRasterImage implements GifBlock {
    
    /**
     * Packed descriptor flags built by packPaletteFlags: 0x80 means a local palette is present,
     * 0x40 means interlaced, 0x20 means sorted, and the low bits hold the palette size exponent.
     */
    private byte _aPackedFlags;

    /**
     * Horizontal offset on the canvas; writeData passes it through ObjectExt.toInt before building
     * the descriptor.
     */
    private int _aLeft;

    private int _aTop;

    private int _aWidth;

    /**
     * Height and width are set at construction and set again by initCache.
     */
    private int _aHeight;

    /**
     * LZW compression code size
     */
    private byte _ecompressionCodeSize;

    /**
     * Initializes a new instance of the GifFrame class.
     * @param width Image width
     * @param height Image height
     */
    public GifFrame(int width, int height) {
        // Places the frame at the canvas origin (0, 0).
        this(0, 0, width, height);
    }

    /**
     * Initializes a new instance of the GifFrame class.
     * @param left Offset to left accommodating current frame image
     * relative to the canvas edge.
     * @param top Offset to top accommodating current frame image
     * relative to the canvas edge.
     * @param width Image width
     * @param height Image height
     */
    public GifFrame(int left, int top, int width, int height) {
        // No data source and no palette, so the packed flags start at 0 and the code size is 8.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the GifFrame class.
     * @param left Offset to left accommodating current frame image
     * relative to the canvas edge.
     * @param top Offset to top accommodating current frame image
     * relative to the canvas edge.
     * @param width Image width
     * @param height Image height
     * @param palette Color table.
     * @param isSorted Sort flag of the color table.
     * @param isInterlaced Interlace tag indicates that frame is interlaced.
     * @param colorResolution Code size used for LZW compression; clamped to the range 2..8.
     */
    public GifFrame(int left, int top, int width, int height, ColorPalette palette, boolean isSorted, boolean isInterlaced, byte colorResolution) {
        this(null, left, top, width, height, palette, isSorted, isInterlaced, colorResolution);
    }

    /**
     * The data source is attached only after the fields are set, so the source receives a frame
     * whose bounds and flags are already valid.
     */
    public GifFrame(GifImageSource dataSource, int left, int top, int width, int height, ColorPalette palette, boolean isSorted, boolean isInterlaced, byte colorResolution) {
        super(palette);

        // Packing the flags here checks the palette size, so a palette with an invalid entry count
        // makes the constructor throw.
        this.setFrameFields(palette, left, top, ObjectExt.toInt(Integer.valueOf(width), 8), ObjectExt.toInt(Integer.valueOf(height), 8), isSorted, isInterlaced, colorResolution);

        // The frame is registered with the source as well as taking it as its source, which links
        // the two both ways.
        if (dataSource != null) {
            this.setSource(dataSource);
            dataSource.attachFrame(this);
        }
    }

    /**
     * Gets the image width.
     */
    @Override
    public int getWidth() {
        return this._aWidth;
    }

    /**
     * Gets the frame height.
     */
    @Override
    public int getHeight() {
        return this._aHeight;
    }

    /**
     * Gets a value indicating whether frame image is interlaced.
     */
    public boolean isInterlaced() {
        // ensureInitialized runs before reading the flags, because the flags can change when the
        // cached image loads.
        this.ensureInitialized();
        return (ObjectExt.toInt(Byte.valueOf(this._aPackedFlags), 6) & 0x40) != 0;
    }

    /**
     * Gets the frame offset to left, relative to the canvas edge.
     */
    public int getLeft() {
        this.ensureInitialized();
        return this._aLeft;
    }

    /**
     * Gets the frame offset to top, relative to the canvas edge.
     */
    public int getTop() {
        this.ensureInitialized();
        return this._aTop;
    }

    /**
     * Gets the graphic control extension directly preceding this frame, or null.
     */
    public GraphicControlExtension getGraphicControl() {
        // Returns null when the parent is not a GifImage, when this frame is the first block, or
        // when the block before it is of another type.
        GraphicControlExtension graphicControl = null;

        if (ObjectExt.isInstanceOf(this.getParent(), GifImage.class)) {
            GifBlock[] blocks = ((GifImage) this.getParent()).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                // The frame is matched by reference, not by equals, and the search stops at the
                // first match.
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifBlock prevBlock = blocks[i - 1];
                        if (ObjectExt.isInstanceOf(prevBlock, GraphicControlExtension.class)) {
                            graphicControl = (GraphicControlExtension) prevBlock;
                        }
                    }
                    break;
                }
            }
        }

        return graphicControl;
    }

    /**
     * Gets the auto-clear flag of the preceding graphic control extension,
     * or false if there is none.
     */
    @Override
    public boolean isReadOnly() {
        // Reports the auto-clear flag of the preceding graphic control extension.
        GraphicControlExtension graphicControl = this.getGraphicControl();
        if (graphicControl == null) return false;
        return graphicControl.isAutoClear();
    }

    /**
     * Sets the auto-clear flag, inserting a graphic control extension
     * before this frame if there is none.
     */
    @Override
    public void setAutoClear(boolean value) {
        // If a graphic control extension already precedes the frame, it is updated in place and
        // the block list is left unchanged.
        if (this.getGraphicControl() != null) {
            this.getGraphicControl().setAutoClear(value);
        } else if (ObjectExt.isInstanceOf(this.getParent(), GifImage.class)) {
            GifBlock[] blocks = ((GifImage) this.getParent()).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    // Inserting at index i puts the new extension directly before this frame,
                    // which is where getGraphicControl looks for it. The loop keeps walking the
                    // array that was fetched before the insert.
                    GifImage image = (GifImage) this.getParent();
                    GraphicControlExtension graphicControl = new GraphicControlExtension();
                    graphicControl.setAutoClear(value);

                    image.insertBlock(i, graphicControl);
                }
            }
        } else {
            // A frame with no GifImage parent has no block list to insert into.
            throw new BlockStateException("The block does not belong to any image and transparent color could not be set.");
        }
    }

    /**
     * The frame palette takes priority over the image palette. Pixels cannot be written without a
     * palette, so having neither is an error.
     */
    public static ColorPalette selectPalette(ColorPalette framePalette, ColorPalette imagePalette) {
        ColorPalette palette = null;

        if (framePalette != null) {
            palette = framePalette;
        } else if (imagePalette != null) {
            palette = imagePalette;
        }

        if (palette == null) {
            throw new InvalidOperationException("Cannot work with GIF frame pixels since palette "
                    + "is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return palette;
    }

    public static byte packPaletteFlags(ColorPalette palette, boolean isSorted, boolean isInterlaced) {
        byte packedFlags = 0;

        if (palette != null) {
            // One entry is rejected separately because the loop below only checks counts above 2.
            if (palette.getEntryCount() == 1) {
                throw new ArgumentException(
                        "colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            // Counts the halvings down to 2. For 256 entries that is 7 halvings, so bts is 7; for
            // 8 entries it is 8, 4, 2, so bts is 2; for 2 entries bts is 0. Any odd value above 2
            // on the way, such as 6 giving 3, throws.
            int len = palette.getEntryCount();
            byte bts = 0;

            while (len > 2) {
                if ((len & 1) == 1) {
                    throw new ArgumentException(
                            "colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                len >>= 1;
                bts++;
            }

            packedFlags = (byte) (packedFlags | bts);
            // Sets the flag that marks a local color table. It is set only when a palette was
            // given, so a null palette leaves the size bits and this flag at zero.
            packedFlags = (byte) (packedFlags | (byte) 0x80);
        }

        if (isSorted) {
            packedFlags = (byte) (packedFlags | (byte) 0x20);
        }

        if (isInterlaced) {
            packedFlags = (byte) (packedFlags | (byte) 0x40);
        }

        return packedFlags;
    }

    /**
     * Order matters for readers of the format: the separator, then left, top, width and height,
     * then the flags byte, whose 0x80 bit tells the reader whether a color table follows.
     */
    static void writeImageDescriptor(BitStreamWriter writer, ImageData image, byte packedFlags) {
        // Image separator, followed by the frame bounds and the packed flags
        writer.writeByte((byte) 0x2C);
        writer.writeBytes(ByteConverter.toBytes(ObjectExt.toUnsignedInt(Integer.valueOf(image.getLeft()), 9)));
        writer.writeBytes(ByteConverter.toBytes(ObjectExt.toUnsignedInt(Integer.valueOf(image.getTop()), 9)));
        writer.writeBytes(ByteConverter.toBytes(ObjectExt.toUnsignedInt(Integer.valueOf(image.getWidth()), 9)));
        writer.writeBytes(ByteConverter.toBytes(ObjectExt.toUnsignedInt(Integer.valueOf(image.getHeight()), 9)));
        writer.writeByte(packedFlags);
    }

    /**
     * The byte written first is the LZW code size. The decoder needs it before any compressed
     * data, so it has to come before compressFrameData.
     */
    static void writeFrame(RasterImage image, BitStreamWriter writer, ColorPalette palette, byte pixelDepth, boolean isInterlaced) {
        if (palette == null)
            throw new ArgumentNullException("palette");

        writer.writeByte(pixelDepth);

        compressFrameData(image, writer, palette, pixelDepth, isInterlaced);
    }

    @Override
    protected void writeData(ByteArrayStream stream) {
        this.ensureInitialized();

        BitStreamWriter writer = null;
        try {
            writer = new BitStreamWriter(stream);

            // Left and top go through ObjectExt.toInt before the descriptor is built. Width and
            // height are used as stored.
            writeImageDescriptor(writer, new ImageData(ObjectExt.toInt(Integer.valueOf(this._aLeft), 8), ObjectExt.toInt(Integer.valueOf(this._aTop), 8), this._aWidth, this._aHeight), this._aPackedFlags);

            // The local table is written only for the frame's own palette, which matches the 0x80
            // flag set by packPaletteFlags. Pixels are still encoded against the effective
            // palette, which can come from the parent image.
            ColorPalette palette = this.getSettings();
            if (palette != null)
                GifDataWriter.writePalette(writer, palette);

            ColorPalette colorTable = this.getEffectivePalette();
            writeFrame(this, writer, colorTable, this._ecompressionCodeSize, this.isInterlaced());

        } finally {
            // The bit writer is closed even when encoding throws, so the stream is not left
            // holding buffered bits.
            if (writer != null) writer.close();
        }
    }

    @Override
    protected void initCache(int initializedWidth, int initializedHeight) {
        this._aWidth = initializedWidth;
        this._aHeight = initializedHeight;
    }

    @Override
    protected void onSettingsChanging(ColorPalette oldSettings, ColorPalette newSettings) {
        // Repacks the flags for the new palette while keeping the current sort (0x20) and
        // interlace (0x40) bits. This runs before super, so an invalid palette throws before the
        // base class sees the change.
        this._aPackedFlags = packPaletteFlags(
                newSettings,
                (ObjectExt.toInt(Byte.valueOf(this._aPackedFlags), 6) & 0x20) > 0,
                (ObjectExt.toInt(Byte.valueOf(this._aPackedFlags), 6) & 0x40) > 0);

        super.onSettingsChanging(oldSettings, newSettings);
    }

    private ColorPalette getEffectivePalette() {
        ColorPalette imagePalette = null;

        // A frame without a parent can only use its own palette, and selectPalette throws if it
        // has none.
        if (this.getParent() != null)
            imagePalette = this.getParent().getSettings();

        return selectPalette(this.getSettings(), imagePalette);
    }

    private void setFrameFields(ColorPalette palette, int left, int top, int width, int height, boolean isSorted, boolean isInterlaced, byte compressionCodeSize) {
        this._aPackedFlags = packPaletteFlags(palette, isSorted, isInterlaced);
        this._aLeft = left;
        this._aTop = top;

        // Clamps the code size to 2..8: 1 becomes 2, 12 becomes 8, and 5 stays 5.
        if (ObjectExt.toInt(compressionCodeSize, 6) > 8) {
            this._ecompressionCodeSize = (byte) 8;
        } else if (ObjectExt.toInt(compressionCodeSize, 6) < 2) {
            this._ecompressionCodeSize = (byte) 2;
        } else {
            this._ecompressionCodeSize = compressionCodeSize;
        }

        this._aWidth = width;
        this._aHeight = height;
    }

    private static void compressFrameData(RasterImage image, BitStreamWriter writer, ColorPalette palette, byte pixelDepth, boolean isInterlaced) {
        // The last argument is the image height and fills the parameter named bytesPerPixel, so
        // remaining starts at width times height, the frame's pixel count.
        LzwImageWriter imageWriter = new LzwImageWriter(image, writer, palette, ObjectExt.toInt(pixelDepth, 6), image.getWidth(), image.getHeight());
        try {
            // Interlaced frames pass width and height so the encoder can reorder the rows. Other
            // frames send the pixels in plain row order.
            if (isInterlaced) {
                PixelEncoder.encodeInterlaced(image.getWholeRect().getPixels(), image.getWidth(), image.getHeight(), imageWriter);
            } else {
                PixelEncoder.encode(image.getWholeRect().getPixels(), imageWriter);
            }
        } finally {
            // Closing the writer also closes its own bit writer through releaseResources.
            if (imageWriter != null) imageWriter.close();
        }
    }

    /**
     * Receives pixel rows, turns them into palette indexes and passes them to the LZW encoder. The
     * encoder writes its compressed output back through write(buf, count). The remaining counter
     * decides when the encoder is finished.
     */
    private static class LzwImageWriter extends PixelWriterBase implements PixelStoreOptions, PixelLoadOptions, PixelTarget, PixelSink {
        private final BitStreamWriter output;
        private final ColorPalette palette;
        private final ModuleMapper colorMapper;
        private final LzwEncoder lzwEncoder;
        private final int bytesPerPixel;

        private byte[] buffer = null;
        private int bufferPos;
        private int remaining;
        private final RasterImage owner;

        public LzwImageWriter(RasterImage owner, BitStreamWriter baseWriter, ColorPalette palette, int pixelDepth, int width, int bytesPerPixel) {
            this.owner = owner;
            this.palette = palette;
            this.colorMapper = new ModuleMapper(palette);
            // Wraps the same underlying stream in a new bit writer and starts it before the
            // encoder is created and initialized.
            this.output = new BitStreamWriter(baseWriter.getStream());

            this.output.start();
            this.lzwEncoder = new LzwEncoder(this, pixelDepth);
            this.lzwEncoder.init();

            this.bytesPerPixel = bytesPerPixel;
            // Counts down the pixels still expected, for example 10 × 4 = 40 for a 10×4 frame.
            this.remaining = width * bytesPerPixel;

            // The index buffer is allocated only when the owner is not a GifFrame backed by a
            // GifImageSource. It holds all the remaining pixels at once.
            if (!this.isPaletteOwned()) {
                this.buffer = BufferFactory.createBuffer(this.remaining);
            }
        }

        @Override
        public void writeIndexed(ImageData row, int[] srcArgb, PixelRegion region, PixelRegion tileRegion) {
            int len;
            int arrayPos = 0;
            // The first batch is limited by both the free space in the buffer and the size of the
            // input row.
            int maxCount = MathUtil.min(this.buffer.length - this.bufferPos, srcArgb.length);

            do {
                for (int srcArrayPos = 0; srcArrayPos < maxCount; srcArrayPos++) {
                    int pixel = srcArgb[arrayPos++];
                    // Each ARGB pixel becomes one palette index through the module mapper and is
                    // narrowed to a byte.
                    this.buffer[this.bufferPos++] = (byte) this.colorMapper.map(pixel);
                }

                len = this.buffer.length - this.bufferPos;
                // A full buffer is handed to the encoder and reused from position 0. For a 10×4
                // frame the 40-byte buffer fills on the fourth row of 10.
                if (len == 0) {
                    this.lzwEncoder.encode(this.buffer, this.bufferPos);
                    this.bufferPos = 0;
                }

                maxCount = MathUtil.min(this.buffer.length - this.bufferPos, srcArgb.length - arrayPos);
            } while (maxCount > 0);

            this.remaining -= srcArgb.length;
            // After the last row, whatever is left in the buffer is encoded, possibly 0 bytes, and
            // finish then closes the LZW stream.
            if (this.remaining == 0) {
                this.lzwEncoder.encode(this.buffer, this.bufferPos);
                this.lzwEncoder.finish(this.bytesPerPixel);
            }
        }

        @Override
        public void writeBytes(ImageData row, byte[] srcBytes, PixelRegion region, PixelRegion tileRegion) {
            // Raw bytes are treated as ready-made palette indexes and go to the encoder without
            // mapping.
            this.lzwEncoder.encode(srcBytes, srcBytes.length);
            this.remaining -= srcBytes.length;
            if (this.remaining == 0) {
                this.lzwEncoder.finish(this.bytesPerPixel);
            }
        }

        public void write(byte[] buf, int count) {
            // The encoder's output sink: the compressed bytes go into the separate bit writer
            // started in the constructor.
            this.output.write(buf, 0, count);
        }

        public void setLength(int value) {
        }

        @Override
        public void load(ImageData pixels) {
            // For a frame backed by a GIF source, the pixels are loaded through that source with
            // this writer as store options. Otherwise the owner stores the raw pixels through this
            // writer.
            if (this.isPaletteOwned()) {
                ((GifImageSource) ((GifFrame) this.owner).getDataSource()).loadPixels(pixels.getPixels(), (PixelStoreOptions) this);
            } else {
                this.owner.storeRawPixels(pixels.getPixels(), this);
            }
        }

        @Override
        protected void releaseResources() {
            // The inner bit writer is closed before the base class releases its own resources.
            this.output.close();
            super.releaseResources();
        }

        private boolean isPaletteOwned() {
            return ObjectExt.isInstanceOf(this.owner, GifFrame.class)
                    && ObjectExt.isInstanceOf(((GifFrame) this.owner).getDataSource(), GifImageSource.class);
        }
    }
}
