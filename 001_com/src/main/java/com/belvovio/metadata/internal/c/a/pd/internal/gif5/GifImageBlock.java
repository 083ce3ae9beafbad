/*
 * Models one GIF frame: the image descriptor's position, size, packed flags and color depth, an
 * optional local palette, and the pixel source behind the frame. Transparency is not kept in the
 * block. It lives in the graphic control extension that directly precedes the block in the owning
 * GifImage's block list, which is searched for on demand and inserted when it is missing. Saving
 * writes the descriptor, then the local palette if there is one, then the code size byte, then LZW
 * data. That data comes from the nested GifPixelWriter, which pulls pixels tile by tile through
 * TileProcessor and feeds palette indices to an LzwEncoder. The palette used for pixels is the
 * block's own, falling back to the container's, and having neither aborts the work with
 * GifException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif5;

import com.belvovio.metadata.internal.c.a.pd.internal.encoding.LzwEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.GifException;
import com.belvovio.metadata.internal.c.a.pd.internal.gif4.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.gif4.GifDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.gif4.GifImage;
import com.belvovio.metadata.internal.c.a.pd.internal.gif4.GifPaletteWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DisposableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.TileProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.IndexedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImageWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelOffset;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DataStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PaletteMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.MemoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StripDecodeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

/// Represents GIF image block.

public final class GifImageBlock extends IndexedRasterImage implements GifBlock {
    
    
    /**
     * Byte that opens every image descriptor in a GIF stream; writeImageDescriptor writes the same
     * literal.
     */
    public static final int imageSeparator = 0x2C;
    
    
    public static final int lineFeed = 0xA;
    
    
    /**
     * Places the frame at the origin (left 0, top 0) of the logical screen.
     */
    public GifImageBlock(int width, int height) {
        this(0, 0, width, height);
    }
    
    public GifImageBlock(int left, int top, int width, int height) {
        // Creates a block with no owner and no palette. The packed flags start as 0, the block is
        // not sorted and not interlaced, and the depth is 8 bits.
        this(null, left, top, width, height, null, false, false, (byte)8);
    }
    
    public GifImageBlock(int left, int top, int width, int height, ColorPalette2 colorPalette, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, colorPalette, isSorted, isInterlaced, bitsPerPixel);
    }
    
    /**
     * Wraps an existing raster image at the origin with default flags and an 8-bit depth.
     */
    public GifImageBlock(RasterImage2 image) {
        this(image, 0, 0, false, false, (byte)8);
    }
    
    public GifImageBlock(RasterImage2 image, int left, int top) {
        this(image, left, top, false, false, (byte)8);
    }
    
    public GifImageBlock(RasterImage2 image, int left, int top, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        // Checked here, before the wrapper is built, so a null image never reaches
        // initializeFromImage.
        if (image == null) {
            throw new ArgumentNullException3("image");
        }
        // the wrapper becomes the data loader of this block; it is disposed only if initialization fails
        initializeFromImage(new RasterImageWrapper(image), left, top, isSorted, isInterlaced, bitsPerPixel);
    }
    
    /**
     * Main constructor. initialize validates the palette size through buildPackedFlags before any
     * field is set. A non-null owner becomes this block's data loader and learns of the block
     * through registerBlock; with a null owner no data loader is set here.
     */
    public GifImageBlock(GifDataLoader owner, int left, int top, int width, int height, ColorPalette2 colorPalette, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        super(colorPalette);
        initialize(colorPalette, left, top, ValueConverter.toIntClamped(Integer.valueOf(width),8), ValueConverter.toIntClamped(Integer.valueOf(height),8), isSorted, isInterlaced, bitsPerPixel);
        if (owner != null) {
            setDataLoader(owner);
            owner.registerBlock(this);
        }
    }
    
    /// Gets width of the image.
    /// <value>The width.</value>
    
    @Override
    public int getWidth() {
        return width;
    }
    private int width;
    
    /// Gets height of the image.
    /// <value>The height.</value>
    
    @Override
    public int getHeight() {
        return height;
    }
    private int height;
    
    /// Gets the color depth in bits per pixel [2-8]
    @Override
    public int getColorDepth() {
        // Returns the stored bitsPerPixel, which initialize and setBitsPerPixel keep in the range
        // 2 to 8.
        verifyNotDisposed();
        return ValueConverter.toIntClamped(this.bitsPerPixel,6);
    }
    
    /// Gets or sets a value indicating whether image is interlaced (flag 0x40).
    /// <value>
    ///   <c>true</c> if interlaced; otherwise, <c>false</c>.
    /// </value>
    
    public boolean isInterlaced() {
        verifyNotDisposed();
        // Reads bit 0x40 of the packed flags, the same bit buildPackedFlags sets for isInterlaced.
        return (ValueConverter.toIntClamped(Byte.valueOf(this.packedFlags),6) & 0x40) != 0;
    }
    
    public void setInterlaced(boolean value) {
        verifyNotDisposed();
        // Setting ORs in 0x40; clearing ANDs with 0xBF, which removes only that bit and keeps the
        // palette and sorted bits unchanged.
        this.packedFlags = value ? ((byte)(ValueConverter.toIntClamped(this.packedFlags,6) | 0x40)) : ((byte)(ValueConverter.toIntClamped(this.packedFlags,6) & 0xBF));
    }
    
    /// Gets or sets a value indicating whether color palette is sorted (flag 0x20).
    /// <value>
    ///   <c>true</c> if color palette is sorted; otherwise, <c>false</c>.
    /// </value>
    
    public boolean isSorted() {
        verifyNotDisposed();
        // Reads bit 0x20 of the packed flags.
        return (ValueConverter.toIntClamped(Byte.valueOf(this.packedFlags),6) & 0x20) != 0;
    }
    
    public void setSorted(boolean value) {
        verifyNotDisposed();
        // Clearing uses mask 0xDF, which drops only bit 0x20.
        this.packedFlags = value ? ((byte)(ValueConverter.toIntClamped(this.packedFlags,6) | 0x20)) : ((byte)(ValueConverter.toIntClamped(this.packedFlags,6) & 0xDF));
    }
    
    /// Gets the number of bits per pixel used in the image block.
    /// Allowed values are 2 to 8; the default value is 8.
    /// <value>The number of bits per pixel.</value>
    
    public byte getBitsPerPixel() {
        verifyNotDisposed();
        return this.bitsPerPixel;
    }
    
    /**
     * Rejects values above 8 or below 2 with ArgumentOutOfRangeException2. The packed flags are
     * left untouched, so the depth and the palette size bits can differ.
     */
    public void setBitsPerPixel(byte value) {
        verifyNotDisposed();
        if (ValueConverter.toIntClamped(value,6) > 8) {
            throw new ArgumentOutOfRangeException2("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
        }
        if (ValueConverter.toIntClamped(value,6) < 2) {
            throw new ArgumentOutOfRangeException2("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
        }
        this.bitsPerPixel = value;
    }
    private byte bitsPerPixel;
    
    /// Gets left indentation of the active area.
    /// <value>The left.</value>
    
    public int getLeft() {
        verifyNotDisposed();
        return this.left;
    }
    
    public void setLeft(int value) {
        verifyNotDisposed();
        this.left = value;
    }
    private int left;
    
    /// Gets top indentation of the active area.
    /// <value>The top.</value>
    
    public int getTop() {
        verifyNotDisposed();
        return this.top;
    }
    
    public void setTop(int value) {
        verifyNotDisposed();
        this.top = value;
    }
    private int top;
    
    /// Gets or sets the packed flags.
    /// <value>The packed flags.</value>
    
    public byte getPackedFlags() {
        verifyNotDisposed();
        return this.packedFlags;
    }
    
    public void setPackedFlags(byte value) {
        verifyNotDisposed();
        // Validation runs only when the value actually changes; setting the current flags again is
        // a no-op.
        if (ValueConverter.toIntClamped(Byte.valueOf(this.packedFlags),6) != ValueConverter.toIntClamped(Byte.valueOf(value), 6)) {
            // Bit 0x80 must match whether this block has its own palette. A value that sets 0x80
            // while no palette is present throws, and so does a value that clears it while a
            // palette is present.
            if (((ValueConverter.toIntClamped(value,6) & 0x80) > 0) && getPalette() == null) {
                throw new ArgumentOutOfRangeException2("value", "The flags are incorrect since palette is not present but flags indicate it is.");
            }
            if (((ValueConverter.toIntClamped(Byte.valueOf(value), 6) & 0x80) == 0) && !(getPalette() == null)) {
                throw new ArgumentOutOfRangeException2("value", "The flags are incorrect since palette is present but flags indicate it is not.");
            }
            // The low three bits n must give the entries count as 2 << n. For example, n = 0 means
            // 2 entries and n = 7 means 256, so a 16-entry palette requires n = 3.
            if (!(getPalette() == null) && getPalette().getEntriesCount() != (2 << (ValueConverter.toIntClamped(Byte.valueOf(value), 6) & 0x7))) {
                throw new ArgumentOutOfRangeException2("value", "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }
            
            this.packedFlags = value;
        }
    }
    private byte packedFlags;
    
    /// Gets graphic control block related to this image block.
    /// It is the block immediately preceding this one among the blocks of the parent image.
    /// <value>The graphic control block or null if no one is found.</value>
    
    public GifGraphicControlExtension getGraphicControlBlock() {
        // Only a GifImage container is searched; any other container, or none, gives null.
        GifGraphicControlExtension result = null;
        if (ValueConverter.isInstanceOf(getContainer(),GifImage.class)) {
            GifBlock[] blocks = ValueConverter.<GifImage>castTo(getContainer(),GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                // Finds this block by identity. The result is set only when the block directly
                // before it is a graphic control extension. If this block is first, or is preceded
                // by some other block type, the result is null.
                if (blocks[i] == this) {
                    if (i > 0) {
                        GifBlock block = blocks[i - 1];
                        if (ValueConverter.isInstanceOf(block,GifGraphicControlExtension.class)) {
                            result = (GifGraphicControlExtension) block;
                        }
                    }
                    break;
                }
            }
        }
        return result;
    }
    
    /// Gets or sets a value indicating whether rectangle block of pixels has transparent color.
    /// <value>
    ///   <c>true</c> if this instance has transparency; otherwise, <c>false</c>.
    /// </value>
    
    @Override
    public boolean isTransparent() {
        // With no preceding control block the frame counts as opaque.
        GifGraphicControlExtension gce = getGraphicControlBlock();
        if (gce == null) {
            return false;
        }
        return gce.hasTransparentColor();
    }
    
    @Override
    public void setTransparent(boolean value) {
        // An existing control block only has its flag changed.
        if (getGraphicControlBlock() != null) {
            getGraphicControlBlock().setHasTransparentColor(value);
        }
        else if (ValueConverter.isInstanceOf(getContainer(),GifImage.class)) {
            // With no control block but a GifImage container, a new control block carrying the
            // flag is inserted at this block's index in the image's block list.
            GifBlock[] blocks = ValueConverter.<GifImage>castTo(getContainer(),GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage gifImage = ValueConverter.<GifImage>castTo(getContainer(),GifImage.class);
                    GifGraphicControlExtension controlBlock = new GifGraphicControlExtension();
                    controlBlock.setHasTransparentColor(value);
                    gifImage.insertBlock(i, controlBlock);
                }
            }
        }
        else {
            // A detached block has nowhere to store transparency, so the setter throws instead of
            // silently ignoring the value.
            throw new ImageException2("The block does not belong to any image and transparent color could not be set.");
        }
    }
    
    /// Gets the color of the transparent pixel. When this property is set, the color is automatically converted to palette index.
    /// <value>The transparent color.</value>
    
    @Override
    public int getTransparentColor() {
        // The color is resolved through the control block's palette index. The result is 0 when
        // there is no control block or when the index lies past the end of the effective palette.
        GifGraphicControlExtension gce = getGraphicControlBlock();
        if (gce == null) {
            return 0;
        }
        ColorPalette2 pal = getEffectivePalette();
        if (pal == null || (ValueConverter.toIntClamped(gce.getTransparentColorIndex(),6) >= pal.getEntriesCount())) {
            return 0;
        }
        return pal.getArgbColor(ValueConverter.toIntClamped(Byte.valueOf(gce.getTransparentColorIndex()),6));
    }
    
    @Override
    public void setTransparentColor(int value) {
        // getEffectivePalette runs before the container check. A block with no palette of its own
        // and no palette in its container therefore throws GifException even when it is detached.
        GifGraphicControlExtension gce = getGraphicControlBlock();
        ColorPalette2 pal = getEffectivePalette();
        // The ARGB value is not stored directly; pal.getNearestColorIndex turns it into the
        // closest palette index.
        int index = value;
        if (gce == null) {
            if (!ValueConverter.isInstanceOf(getContainer(),GifImage.class)) {
                throw new ImageException2("The block does not belong to any image and transparent color could not be set.");
            }
            GifBlock[] blocks = ValueConverter.<GifImage>castTo(getContainer(),GifImage.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifImage gifImage = ValueConverter.<GifImage>castTo(getContainer(),GifImage.class);
                    // A newly inserted control block gets both the index and the transparent flag
                    // set to true. The method then returns so the index is not written a second
                    // time below.
                    GifGraphicControlExtension controlBlock = new GifGraphicControlExtension();
                    controlBlock.setTransparentColorIndex(ValueConverter.toByte(Integer.valueOf(pal.getNearestColorIndex(index)),9));
                    controlBlock.setHasTransparentColor(true);
                    gifImage.insertBlock(i, controlBlock);
                    return;
                }
            }
        }
        if (pal != null) {
            // An existing control block only has its index updated; its hasTransparentColor flag
            // keeps its current value.
            gce.setTransparentColorIndex(ValueConverter.toByte(Integer.valueOf(pal.getNearestColorIndex(index)),9));
        }
    }
    
    /**
     * The frame's local palette takes precedence over the document palette. When both are null,
     * any pixel access fails with GifException.
     */
    public static ColorPalette2 resolvePalette(ColorPalette2 blockPalette, ColorPalette2 docPalette) {
        ColorPalette2 palette = null;
        if (blockPalette != null) {
            palette = blockPalette;
        }
        else if (docPalette != null) {
            palette = docPalette;
        }
        
        if (palette == null) {
            throw new GifException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return palette;
    }
    
    public static byte buildPackedFlags(ColorPalette2 colorPalette, boolean isSorted, boolean isInterlaced) {
        byte result = 0;
        if (colorPalette != null) {
            // One entry is rejected by a separate check because the halving loop below never runs
            // for 1 and would otherwise accept it.
            if (colorPalette.getEntriesCount() == 1) {
                throw new ArgumentOutOfRangeException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }
            byte pow = 0;
            int entries = colorPalette.getEntriesCount();
            // Counts the halvings needed to reach 2 and fails on any odd value met above 2. For
            // 256 this gives pow = 7 and flags 0x87. For 6, one halving gives 3, which is odd, so
            // the method throws.
            while (entries > 2) {
                if ((entries & 1) == 1) {
                    throw new ArgumentOutOfRangeException2("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }
                entries >>= 1;
                pow++;
            }
            
            // palette size exponent in the low bits, 0x80 marks a local palette
            result = (byte)(ValueConverter.toIntClamped((byte)(ValueConverter.toIntClamped(result,6) | ValueConverter.toIntClamped(pow, 6)), 6) | 0x80);
        }
        // The sorted and interlaced bits are independent of the palette and are applied even when
        // colorPalette is null, in which case bit 0x80 stays clear.
        if (isSorted) {
            result = (byte)(ValueConverter.toIntClamped(result,6) | 0x20);
        }
        if (isInterlaced) {
            result = (byte)(ValueConverter.toIntClamped(result,6) | 0x40);
        }
        
        return result;
    }
    
    /**
     * Emits the 10-byte image descriptor: the separator, then left, top, width and height as
     * 16-bit values each, then the packed flags byte.
     */
    static void writeImageDescriptor(DataStreamWriter writer, ImageRectangle rect, byte packFlags) {
        writer.writeByte((byte)0x2C);
        writer.writeBytes(BitConverter.getBytesUInt16(ValueConverter.toInt(Integer.valueOf(rect.getLeft()),9)));
        writer.writeBytes(BitConverter.getBytesUInt16(ValueConverter.toInt(Integer.valueOf(rect.getTop()),9)));
        writer.writeBytes(BitConverter.getBytesUInt16(ValueConverter.toInt(Integer.valueOf(rect.getWidth()),9)));
        writer.writeBytes(BitConverter.getBytesUInt16(ValueConverter.toInt(Integer.valueOf(rect.getHeight()),9)));
        writer.writeByte(packFlags);
    }
    
    /**
     * Writes the LZW minimum code size byte, taken from bitsPerPixel, and then the compressed
     * pixel data. The palette is required because every pixel is written as an index into it.
     */
    static void writeFrame(RasterImage2 image, DataStreamWriter writer, ColorPalette2 colorPalette, byte bitsPerPixel, boolean isInterlaced) {
        if (colorPalette == null) {
            throw new ArgumentNullException3("palette");
        }
        writer.writeByte(bitsPerPixel);
        writeImageData(image, writer, colorPalette, bitsPerPixel, isInterlaced);
    }
    
    /// Writes the block to stream.
    /// <param name="stream">The stream.</param>
    
    @Override
    protected void save(Stream stream) {
        verifyNotDisposed();
        DataStreamWriter streamWriter = new DataStreamWriter(stream);
        try {
            // Left and top come from the fields, and width and height come from the block's own
            // dimensions.
            writeImageDescriptor(streamWriter, new ImageRectangle(ValueConverter.toIntClamped(Integer.valueOf(left),8), ValueConverter.toIntClamped(Integer.valueOf(top),8), width, height), packedFlags);
    
            // Only the block's own palette is written as a local table; a container palette is not
            // repeated here.
            ColorPalette2 colorPalette = getPalette();
            if (colorPalette != null) {
                GifPaletteWriter.write(streamWriter, colorPalette);
            }
    
            // The effective palette may be the container's. It is used for index mapping even when
            // no local table was written.
            writeFrame(this, streamWriter, getEffectivePalette(), bitsPerPixel, isInterlaced());
        }
        finally {
            // Disposes the writer created above whether or not writing succeeded.
            if (streamWriter != null) streamWriter.dispose();
        }
    }
    
    /// Sets width and height for rectangle block of pixels.
    /// <param name="width">New width value.</param>
    /// <param name="height">New height value.</param>
    
    @Override
    protected void setDimensions(int width, int height) {
        // Updates only the stored size; the packed flags and the palette are not affected.
        this.width = width;
        this.height = height;
    }
    
    /// Rebuilds the packed flags for the new palette, keeping the sorted and interlaced flags.
    /// <param name="oldPalette">The old palette.</param>
    /// <param name="newPalette">The new palette.</param>
    
    @Override
    protected void updatePalette(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        //  drop off previous info
        packedFlags = buildPackedFlags(newPalette, (ValueConverter.toIntClamped(Byte.valueOf(packedFlags),6) & 0x20) > 0, (ValueConverter.toIntClamped(Byte.valueOf(packedFlags),6) & 0x40) > 0);
    
        super.updatePalette(oldPalette, newPalette);
    }
    
    private static void writeImageData(RasterImage2 image, DataStreamWriter writer, ColorPalette2 colorPalette, byte bitsPerPixel, boolean isInterlaced) {
        // The pixel writer receives the image's own width and height, which fix its buffer size
        // and its count of remaining pixels.
        GifPixelWriter pixelWriter = new GifPixelWriter(image, writer, colorPalette, ValueConverter.toIntClamped(bitsPerPixel,6), image.getWidth(), image.getHeight());
        try {
            if (isInterlaced) {
                // Interlaced output passes the image dimensions to the tile processor, while the
                // other branch passes only the bounds. Both branches hand over a copy of the
                // bounds.
                TileProcessor.process(image.getBounds().copy(), image.getWidth(), image.getHeight(), pixelWriter);
            }
            else {
                TileProcessor.process(image.getBounds().copy(), pixelWriter);
            }
        }
        finally {
            // Disposing the pixel writer also disposes its own stream writer.
            if (pixelWriter != null) pixelWriter.dispose();
        }
    }
    
    private ColorPalette2 getEffectivePalette() {
        ColorPalette2 docPalette = null;
        // A detached block has no document palette, so only its local palette can apply.
        if (getContainer() != null) {
            docPalette = getContainer().getPalette();
        }
        return resolvePalette(getPalette(), docPalette);
    }
    
    private void initialize(ColorPalette2 colorPalette, int left, int top, int width, int height, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        // Flags are computed first, so an invalid palette size throws before any field is
        // assigned.
        packedFlags = buildPackedFlags(colorPalette, isSorted, isInterlaced);
        this.left = left;
        this.top = top;
        // unlike the setter, out-of-range depths are clamped to 2..8 here
        if (ValueConverter.toIntClamped(bitsPerPixel,6) > 8) {
            this.bitsPerPixel = 8;
        }
        else if (ValueConverter.toIntClamped(bitsPerPixel,6) < 2) {
            this.bitsPerPixel = 2;
        }
        else {
            this.bitsPerPixel = bitsPerPixel;
        }
        this.width = width;
        this.height = height;
    }
    
    /**
     * The wrapped image supplies the palette and the size; the same palette is then set on this
     * block.
     */
    private void initializeFromImage(RasterImageWrapper wrapper, int left, int top, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        try {
            initialize(wrapper.getImage().getPalette(), left, top, wrapper.getImage().getWidth(), wrapper.getImage().getHeight(), isSorted, isInterlaced, bitsPerPixel);
            setPalette(wrapper.getImage().getPalette());
            setDataLoader(wrapper);
        }
        catch (RuntimeException e) {
            // On any runtime failure the wrapper is disposed before the exception is rethrown,
            // because no block keeps it as a loader yet.
            wrapper.dispose();
            throw e;
        }
    }
    
    /**
     * Streams one frame's pixels into the LZW encoder and takes the encoder's output bytes back to
     * write to the stream. remainingPixels starts at width times height and is decremented by each
     * pixel batch. When it reaches zero, the encoder is flushed and finished.
     */
    private static class GifPixelWriter extends DisposableObject implements PixelDataLoader, StripDecodeHandler, PixelLoader, PixelWriter {
        
        /**
         * Holds palette indices waiting to be encoded; it is null when the source already delivers
         * indices.
         */
        private byte[] buffer;
        
        private final RasterImage2 image;
        private final DataStreamWriter writer;
        private final ColorPalette2 palette;
        private final PaletteMapper colorMapper;
        private final LzwEncoder codeWriter;
        /**
         * Holds the height passed in by the constructor and is handed to codeWriter.finish.
         */
        private final int minCodeSize;
        private int remainingPixels;
        private int bufferLength;
        
        public GifPixelWriter(RasterImage2 image, DataStreamWriter writer, ColorPalette2 palette, int bitsPerPixel, int width, int height) {
            this.buffer = null;
            this.image = image;
            this.palette = palette;
            this.colorMapper = new PaletteMapper(this.palette);
            // Output goes through a separate writer on the same stream, which this object owns and
            // disposes in releaseResources.
            this.writer = new DataStreamWriter(writer.getStream());
            this.writer.begin();
            // The encoder is given this object as its sink, so its compressed output arrives
            // through appendBytes.
            this.codeWriter = new LzwEncoder(this, bitsPerPixel);
            this.codeWriter.start();
            this.minCodeSize = height;
            this.remainingPixels = (width * height);
            
            // a palette-based source delivers raw indices, so no conversion buffer is needed
            if (!usesPaletteSource()) {
                // One byte per pixel for the whole frame, so a 100 by 50 frame allocates 5000
                // bytes.
                this.buffer = MemoryHelper.allocateBytes((long)this.remainingPixels);
            }
        }
        private boolean usesPaletteSource() {
            // True only when the image is a GifImageBlock whose data loader is a GifDataLoader.
            return ValueConverter.isInstanceOf(image,GifImageBlock.class) 
                && ValueConverter.isInstanceOf(ValueConverter.<GifImageBlock>castTo(image,GifImageBlock.class).getDataLoader(),GifDataLoader.class);
        }
        
        @Override
        public void writePixels(ImageRectangle rect, int[] pixels, PixelOffset innerY, PixelOffset length) {
            // Each ARGB pixel is mapped to its nearest palette index and stored in the buffer. For
            // example, with a 100-byte buffer holding 90 bytes and 25 new pixels, 10 pixels fill
            // it and 100 bytes are encoded. The remaining 15 pixels are then stored, and the next
            // space computed is min(85, 0) = 0, which ends the loop.
            int bufferRemainSpace = MathHelper.min(buffer.length - bufferLength, pixels.length);
            int i = 0;
            do {
                for (int k = 0; k < bufferRemainSpace; k++) {
                    int colorIndex = pixels[i++];
                    buffer[bufferLength++] = ValueConverter.toByte(Integer.valueOf(colorMapper.getNearestColorIndex(colorIndex)),9);
                }
                // A full buffer is encoded and reset before more pixels are copied in.
                if (buffer.length - bufferLength == 0) {
                    codeWriter.encode(buffer, bufferLength);
                    bufferLength = 0;
                }
                bufferRemainSpace = MathHelper.min(buffer.length - bufferLength, pixels.length - i);
    
            } while (bufferRemainSpace > 0);
    
            this.remainingPixels -= pixels.length;
            // After the last batch, any partly filled buffer is encoded and the encoder is
            // finished.
            if (this.remainingPixels == 0) {
                codeWriter.encode(this.buffer, this.bufferLength);
                codeWriter.finish(this.minCodeSize);
            }
        }
        
        @Override
        public void writeRawBytes(ImageRectangle rect, byte[] bytes, PixelOffset rowIndex, PixelOffset rowCount) {
            // Raw bytes are already palette indices, so they bypass the buffer and the color
            // mapping, and each byte is counted as one pixel.
            this.codeWriter.encode(bytes, bytes.length);
            this.remainingPixels -= bytes.length;
    
            if (this.remainingPixels == 0) {
                this.codeWriter.finish(this.minCodeSize);
            }
        }
        
        @Override
        public void writeUnsupported(ImageRectangle rect, byte[] pixelBuffer, PixelOffset rowIndex, PixelOffset rowCount, ColorInfo colorInfo) {
            // Pixel data in any other color layout is refused.
            throw new NotSupportedException3();
        }
        
        @Override
        public void appendBytes(byte[] block, int length) {
            // Writes length bytes from the encoder's output block to the stream.
            writer.write(block, 0, length);
        }
        
        @Override
        public void onBegin() {
        }
        
        @Override
        public void onCode(int value) {
        }
        
        @Override
        public void writeRows(ImageRectangle tile) {
            // Called for each tile. Palette-backed blocks read through their GifDataLoader and
            // other images through loadPixels. In both cases this writer is passed as the receiver
            // of the loaded data.
            if (usesPaletteSource()) {
                ((GifDataLoader)((GifImageBlock)image).getDataLoader()).loadPixels(tile.copy(), this);
            }
            else {
                image.loadPixels(tile.copy(), this);
            }
        }
        
        @Override
        protected void releaseResources() {
            // The writer is released before the base class cleanup runs.
            writer.dispose();
            super.releaseResources();
        }
    }
    
}
