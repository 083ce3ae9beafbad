/*
 * Models a GIF image as one logical screen descriptor, an ordered list of GIF blocks, and at most
 * one active frame. An adapter installed as the frame reader sends every pixel read to whichever
 * frame is active at the time of the call, and writePixels sends writes there too. Adding,
 * inserting, removing and compacting blocks keep each image block's parent link in step with the
 * list. Whole-image edits such as resize, crop and colour adjustments walk every frame block and
 * then update the descriptor's size. Palette edits change either a frame's local palette or the
 * image's colour model, and saveTo writes the descriptor, the global palette, each block in list
 * order and then an optional trailer byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.ColorAdjuster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImagePalettes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StreamImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.giferrors.GifFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.ColorProfileSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifblocks.GifGraphicControlExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifblocks.GifPlainTextExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.SystemArray;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Disposable;

import java.util.Iterator;

/// <summary>
/// Represents GIF image.
/// </summary>
public final class JpegImage extends RasterImage2
{
    /**
     * Ordered block list. saveTo writes the blocks in this order, and compactBlocks relies on
     * positions in it when it pairs graphic control blocks with the frame that follows them.
     */
    private final ObjectList<GifBlock> blocks = new ObjectList<>();
    /**
     * Holds the canvas width and height, the packed colour-table flags and the background index.
     * Many getters and setters below simply delegate to it, and onColorModelChanged keeps its
     * colour-table fields in step with the colour model.
     */
    private final LogicalScreenDescriptor logicalScreen;
    /**
     * Can become null through clearBlocks, removeBlock or releaseManagedResources. isTransparent,
     * setTransparent, getTransparentIndex, setFrameDelay and setActiveFrameDelay dereference it
     * directly, so a frame must be active before they are called.
     */
    private ColorProfileSegment activeFrame;
    /**
     * Read only by saveTo, where it decides whether the 0x3B byte ends the stream.
     */
    private boolean addTrailer;

    /**
     * Uses these defaults: the global-palette-used flag off, colour resolution, background index
     * and pixel aspect ratio all zero, and the trailer written on save.
     */
    public JpegImage(ColorProfileSegment firstFrame, Palette palette)
    {
        this(firstFrame, palette, false, (byte)0, (byte)0, (byte)0, true);
    }

    /**
     * Passes a null palette, so the main constructor decides between the frame's own palette and
     * the default extended palette.
     */
    public JpegImage(ColorProfileSegment firstFrame)
    {
        this(firstFrame, null);
    }

    public JpegImage(ColorProfileSegment firstFrame, Palette palette, boolean globalPaletteUsed, byte colorResolution, byte backgroundIndex, byte pixelAspectRatio, boolean addTrailer)
    {
        if (firstFrame == null)
            throw new ArgumentNullException("firstFrame");

        // A frame may belong to only one image, so a frame that already has a parent is rejected
        // before any state here is changed.
        if (firstFrame.getParent() != null)
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");

        // gct is the packed flags byte for the descriptor. expectedColorCount stays 0 when there
        // is no global table, and 0 turns off the size check further down.
        byte gct = 0;
        int expectedColorCount = 0;
        Palette framePalette = firstFrame.getPalette();

        // There are three cases. A palette from the caller becomes the global table. When neither
        // the caller nor the frame has a palette, the default extended palette is used. When only
        // the frame has a palette, no global table is written.
        if (palette != null)
        {
            expectedColorCount = palette.getColorCount();
            gct = LogicalScreenDescriptor.encodePackedFlags(expectedColorCount, true, globalPaletteUsed, colorResolution);
        }
        else if (framePalette == null)
        {
            palette = ImagePalettes.extendedPalette();
            expectedColorCount = palette.getColorCount();
            gct = LogicalScreenDescriptor.encodePackedFlags(expectedColorCount, true, false, (byte)0);
        }
        else
        {
            // The frame's local palette supplies its colours, so the flags are encoded with zero
            // size and the global-table bit off.
            gct = LogicalScreenDescriptor.encodePackedFlags(0, false, false, (byte)0);
        }

        // The canvas takes the first frame's size. ValueConverter.changeType does the conversion
        // with the same argument that setActiveFrameDelay uses.
        LogicalScreenDescriptor lsd = new LogicalScreenDescriptor(
            ValueConverter.changeType(Integer.valueOf(firstFrame.getWidth()), 9), ValueConverter.changeType(Integer.valueOf(firstFrame.getHeight()), 9),
            gct, backgroundIndex, pixelAspectRatio);

        // Reads the table size back from the packed flags and compares it with the palette's entry
        // count. A count that the flags cannot represent therefore fails here, before the image
        // takes ownership of the frame.
        if (lsd.getColorTableSize() != expectedColorCount && expectedColorCount > 0)
        {
            throw new GifFormatException(
                "The palette specified should contain entries count equal to power of 2. " +
                "Minimal palette size is 2, maximal is 256.");
        }

        // Assigned before setColorModel is called, because the overridden onColorModelChanging and
        // onColorModelChanged hooks read and write logicalScreen.
        this.logicalScreen = lsd;
        // The frame is stored, given this image as its parent and made active before any pixels
        // are read, so the adapter always has a frame at this point.
        blocks.addItem(firstFrame);
        firstFrame.setParent((RasterImage3)this);
        activeFrame = firstFrame;

        this.addTrailer = addTrailer;

        // palette is still null in the case where the frame has its own palette. The
        // onColorModelChanged override then clears the descriptor's global-table flag.
        setColorModel(palette);
        setFrameReader(new ActiveFrameAdapter(this));
    }

    /**
     * Reads owner.activeFrame on every call rather than storing a frame, so setActiveFrame changes
     * the source of pixels without installing a new reader. hasPixels, getHeader and the
     * three-argument readPixels assume that a frame is active.
     */
    private static class ActiveFrameAdapter implements FrameReader
    {
        private final JpegImage owner;

        public ActiveFrameAdapter(JpegImage owner)
        {
            this.owner = owner;
        }

        @Override
        public boolean hasPixels()
        {
            return owner.activeFrame.hasPixels();
        }

        @Override
        public ImageHeader getHeader()
        {
            return owner.activeFrame.getHeader();
        }

        @Override
        public void readPixels(Rectangle2 rectangle, PixelSink sink)
        {
            // Only this overload checks for a missing frame. It reports a format error instead of
            // letting the call fail with a null dereference.
            if (owner.activeFrame == null)
                throw new GifFormatException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");

            // Hands the frame rectangle.copy() rather than the caller's instance.
            owner.activeFrame.readPixels(rectangle.copy(), sink);
        }

        @Override
        public void readPixels(Rectangle2 rectangle, ImageHeader imageHeader, PixelSink2 sink)
        {
            owner.activeFrame.readPixels(rectangle.copy(), imageHeader, sink);
        }
    }

    /**
     * Builds the image from parts supplied by the caller. It sets this image as the parent of
     * every image block, without the earlier-owner check used by the other constructor and by
     * addBlock. activeFrame is stored as given, and it may be null or a frame that is not in the
     * array.
     */
    public JpegImage(LogicalScreenDescriptor logicalScreen, GifBlock[] blocks, Palette palette, boolean addTrailer, ColorProfileSegment activeFrame)
    {
        super(palette);
        this.logicalScreen = logicalScreen;
        for (int i = 0; i < blocks.length; i++)
        {
            // Only blocks that are RasterImage3 instances carry a parent link. Extension blocks
            // are stored without one.
            RasterImage3 imageBlock = ValueConverter.tryCast(blocks[i], RasterImage3.class);
            if (imageBlock != null)
            {
                imageBlock.setParent(this);
            }
        }

        // Every block is appended, including non-image blocks, in the order of the array.
        this.blocks.addRange(SystemArray.wrap(blocks));
        this.addTrailer = addTrailer;
        this.activeFrame = activeFrame;
        setFrameReader(new ActiveFrameAdapter(this));
    }

    /// <summary>
    /// Gets a value indicating whether GIF trailer (0x3B byte) will added to the end of saved GIF stream.
    /// </summary>
    public boolean getAddTrailer()
    {
        return addTrailer;
    }

    /// <summary>
    /// Sets a value indicating whether GIF trailer (0x3B byte) will added to the end of saved GIF stream.
    /// </summary>
    public void setAddTrailer(boolean value)
    {
        addTrailer = value;
    }

    /// <summary>
    /// Gets a value indicating whether global palette used.
    /// </summary>
    public boolean isGlobalPaletteUsed()
    {
        // Reads the descriptor's sorted flag.
        return logicalScreen.isSorted();
    }

    /// <summary>
    /// Sets a value indicating whether global palette used.
    /// </summary>
    public void setGlobalPaletteUsed(boolean value)
    {
        // Writes the descriptor's sorted flag.
        logicalScreen.setSorted(value);
    }

    /// <summary>
    /// Gets the pixel aspect ratio.
    /// </summary>
    public byte getPixelAspectRatio()
    {
        // Returns the descriptor's colour resolution field.
        return logicalScreen.getColorResolution();
    }

    /// <summary>
    /// Sets the pixel aspect ratio.
    /// </summary>
    public void setPixelAspectRatio(byte value)
    {
        // Stores the value into the descriptor's colour resolution field.
        logicalScreen.setColorResolution(value);
    }

    /// <inheritdoc/>
    @Override
    public int getWidth()
    {
        // Masks to the low 16 bits, so a 16-bit size with its top bit set reads as unsigned. For
        // example, 0x8000 gives 32768, not a negative value.
        return logicalScreen.getWidth() & 0xffff;
    }

    /// <inheritdoc/>
    @Override
    public int getHeight()
    {
        return logicalScreen.getHeight() & 0xffff;
    }

    /// <inheritdoc/>
    @Override
    public int getChannelCount()
    {
        // Reports the active frame's bits per pixel as the channel count, and 0 when no frame is
        // active.
        return activeFrame != null ? activeFrame.getBitsPerPixel() : 0;
    }

    /// <summary>
    /// Gets the GIF blocks.
    /// </summary>
    public GifBlock[] getBlocks()
    {
        // canSaveInPlace, updateSize and writeToStream loop over this array instead of the live
        // list.
        return blocks.toArray(new GifBlock[0]);
    }

    /// <summary>
    /// Gets the active GIF frame. Null means that no active frame exists.
    /// </summary>
    public ColorProfileSegment getActiveFrame()
    {
        return activeFrame;
    }

    /// <summary>
    /// Sets the active GIF frame. Null means that no active frame exists.
    /// </summary>
    public void setActiveFrame(ColorProfileSegment value)
    {
        // null is accepted and clears the selection. Any other frame must already have this image
        // as its parent, which means it was added through a constructor, addBlock or insertBlock.
        if (value != null && (value.getParent() == null || value.getParent() != this))
            throw new GifFormatException("The frame does not belong to the current GIF image.");

        activeFrame = value;
    }

    /// <inheritdoc/>
    @Override
    public int getBackgroundArgb()
    {
        // The stored index is read as unsigned, so byte -1 means 255. An index at or beyond the
        // palette's colour count, or a missing colour model, yields 0. For example, index 20 with
        // a 16-entry palette gives 0.
        return getColorModel() != null && (logicalScreen.getBackgroundColorIndex() & 0xff) < getColorModel().getColorCount()
            ? getColorModel().getRawValue(logicalScreen.getBackgroundColorIndex() & 0xff)
            : 0;
    }

    /// <inheritdoc/>
    @Override
    public void setBackgroundArgb(int value)
    {
        if (getColorModel() != null)
        {
            // The palette's answer is narrowed to a byte. An index of 255 is stored as -1 and
            // reads back as 255 through the masks in getBackgroundArgb.
            logicalScreen.setBackgroundColorIndex((byte)getColorModel().indexOfArgb(value));
        }
    }

    /// <summary>
    /// Gets the background color index in the palette. Actual only for palettes containing 256 entries.
    /// </summary>
    public byte getBackgroundIndex()
    {
        return logicalScreen.getBackgroundColorIndex();
    }

    /// <summary>
    /// Sets the background color index in the palette. Actual only for palettes containing 256 entries.
    /// </summary>
    public void setBackgroundIndex(byte value)
    {
        logicalScreen.setBackgroundColorIndex(value);
    }

    /// <summary>
    /// Gets the color resolution that is the number of bits per primary color available to the original image, minus 1. 
    /// This value represents the size of the entire palette from which the colors in the graphic were selected, not the 
    /// number of colors actually used in the graphic
    /// </summary>
    public byte getColorResolution()
    {
        return logicalScreen.getPixelAspectRatio();
    }

    /// <summary>
    /// Sets the color resolution that is the number of bits per primary color available to the original image, minus 1. 
    /// This value represents the size of the entire palette from which the colors in the graphic were selected, not the 
    /// number of colors actually used in the graphic
    /// </summary>
    public void setColorResolution(byte value)
    {
        logicalScreen.setPixelAspectRatio(value);
    }

    @Override
    public final boolean canSaveInPlace()
    {
        // Starts as true, so an image with no StreamImage blocks reports true. The loop stops at
        // the first block that cannot save in place.
        boolean canSaveInPlace = true;
        GifBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++)
        {
            if (ValueConverter.isInstanceOf(blocks[i], StreamImage.class))
            {
                canSaveInPlace = ValueConverter.tryCast(blocks[i], StreamImage.class).canSaveInPlace();
                if (!canSaveInPlace) break;
            }
        }
        return canSaveInPlace;
    }

    /// <summary>
    /// Gets a value indicating whether active frame is transparent.
    /// </summary>
    @Override
    public boolean isTransparent()
    {
        return activeFrame.isTransparent();
    }

    /// <summary>
    /// Sets a value indicating whether active frame is transparent.
    /// </summary>
    @Override
    public void setTransparent(boolean value)
    {
        activeFrame.setTransparent(value);
    }

    /// <inheritdoc/>
    @Override
    public int getTransparentIndex()
    {
        return activeFrame.getTransparentIndex();
    }

    /**
     * Judges alpha only from the background colour: any nonzero background ARGB, including one
     * with full alpha, gives true.
     */
    @Override
    public boolean hasAlpha()
    {
        return getBackgroundArgb() != 0;
    }

    /**
     * Passes the same width, height and palette to every frame block unchanged, and leaves the
     * descriptor's size as it was.
     */
    @Override
    public void updateSize(int width, int height, Palette palette)
    {
        GifBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++)
        {
            ColorProfileSegment block = ValueConverter.tryCast(blocks[i], ColorProfileSegment.class);
            if (block != null)
            {
                block.updateSize(width, height, palette);
            }
        }
    }

    /**
     * Forwards the write to each StreamImage block in list order. Other blocks are skipped.
     */
    @Override
    public final void writeToStream()
    {
        GifBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++)
        {
            if (ValueConverter.isInstanceOf(blocks[i], StreamImage.class))
            {
                ValueConverter.tryCast(blocks[i], StreamImage.class).writeToStream();
            }
        }
    }

    public void setFrameDelay(int delay)
    {
        // Every frame block gets the same delay, and then the canvas size is copied from the
        // active frame.
        checkDisposed();
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                GifBlock blk = (GifBlock)iterator.next();
                if (ValueConverter.isInstanceOf(blk, ColorProfileSegment.class))
                {
                    ValueConverter.tryCast(blk, ColorProfileSegment.class).setDelay(delay);
                }
            }
        }
        finally
        {
            // the iterator may hold resources of its own
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        // Uses activeFrame without a null check, so a frame must be active.
        logicalScreen.setWidth(activeFrame.getWidth() & 0xffff);
        logicalScreen.setHeight(activeFrame.getHeight() & 0xffff);
    }

    /// <summary>
    /// Removes duplicate graphic control blocks. In multi-frame image only the first graphic 
    /// control blocks within a same frame are included.
    /// </summary>
    public void compactBlocks()
    {
        // For each graphic control block at index i, it scans forward. Later graphic control
        // blocks are collected until a frame or a plain-text block ends the run. Only those later
        // ones are marked for removal, and i jumps to the closing block. For example, [G0, G1, G2,
        // F3, G4, F5] marks {1, 2}, resumes at F3, finds nothing more to remove in G4 to F5, and
        // the result is [G0, F3, G4, F5].
        checkDisposed();
        IntSet redundantBlocks = new IntSet();
        int count = blocks.size();
        for (int i = 0; i < count; i++)
        {
            if (ValueConverter.isInstanceOf(blocks.get_Item(i), GifGraphicControlExtension.class))
            {
                // A new set for each run, so indices collected for one frame never carry over to
                // the next.
                IntSet graphicControlBlocks = new IntSet();
                int j = i + 1;
                for (; j < count; j++)
                {
                    final GifBlock curBlock = blocks.get_Item(j);
                    if (ValueConverter.isInstanceOf(curBlock, GifGraphicControlExtension.class))
                    {
                        graphicControlBlocks.add(j);
                    }
                    else if (ValueConverter.isInstanceOf(curBlock, ColorProfileSegment.class) || ValueConverter.isInstanceOf(curBlock, GifPlainTextExtension.class))
                    {
                        // Copies the collected indices into the removal set. When the block right
                        // after i closes the run, the set is empty and nothing is added.
                        redundantBlocks.addRange(graphicControlBlocks.getStart(), 0, graphicControlBlocks.size());
                        // The outer loop's i++ then moves past the closing block, so the next
                        // search starts after it.
                        i = j;
                        break;
                    }
                }

                // The scan reached the end without a closing block. The graphic control blocks
                // after the last frame are kept and the search stops.
                if (j == count)
                {
                    break;
                }
            }
        }

        // Walks backwards, so with indices added in ascending order, each removal leaves the lower
        // indices that are still pending unchanged.
        for (int i = redundantBlocks.size() - 1; i >= 0; i--)
        {
            int index = redundantBlocks.getAt(i);
            final RasterImage3 imageBlock = ValueConverter.tryCast(blocks.get_Item(index), RasterImage3.class);
            if (imageBlock != null)
            {
                // Detaches any image block before removing it, so it could later be added to
                // another image.
                imageBlock.setParent((RasterImage3)null);
            }
            blocks.removeAt(index);
        }
    }

    /// <summary>
    /// Removes all GIF blocks from the image.
    /// </summary>
    public void clearBlocks()
    {
        checkDisposed();
        // The removed blocks keep their parent links as they were. Only the list and the active
        // frame are reset.
        blocks.clear();
        activeFrame = null;
    }

    /// <summary>
    /// Inserts the block into the image at position specified.
    /// </summary>
    public void insertBlock(int index, GifBlock block)
    {
        checkDisposed();

        if (block == null)
            throw new ArgumentNullException("block");

        final RasterImage3 imageBlock = ValueConverter.tryCast(block, RasterImage3.class);
        // Accepts a block that has no parent or that already belongs to this image. A block that
        // is already in the list passes this check and is inserted a second time.
        if (imageBlock != null && imageBlock.getParent() != null && imageBlock.getParent() != this)
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");

        // The insert comes before the parent is set, so an insert that throws leaves the block's
        // parent unchanged.
        blocks.insertItem(index, block);
        if (imageBlock != null)
        {
            imageBlock.setParent(this);
        }
    }

    /// <summary>
    /// Adds new block at the end of the image.
    /// </summary>
    public void addBlock(GifBlock block)
    {
        checkDisposed();

        if (block == null)
            throw new ArgumentNullException("block");

        final RasterImage3 imageBlock = ValueConverter.tryCast(block, RasterImage3.class);
        if (imageBlock != null && imageBlock.getParent() != null && imageBlock.getParent() != this)
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");

        // Appended at the end, so saveTo writes this block after every existing block.
        blocks.addItem(block);

        if (imageBlock != null)
        {
            imageBlock.setParent(this);
        }
    }

    /// <summary>
    /// Removes a block from the image.
    /// </summary>
    public void removeBlock(GifBlock block)
    {
        checkDisposed();

        if (block == null)
            throw new ArgumentNullException("block");

        final RasterImage3 imageBlock = ValueConverter.tryCast(block, RasterImage3.class);
        // Only image blocks are checked for ownership. Extension blocks are removed without a
        // check.
        if (imageBlock != null && imageBlock.getParent() != this)
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");

        blocks.removeItem(block);
        if (imageBlock != null)
        {
            imageBlock.setParent((RasterImage3)null);
        }

        // Compared by reference. Removing the active frame leaves no active frame, so the next
        // read or write through the adapter or writePixels fails until setActiveFrame is called.
        if (activeFrame == block)
            activeFrame = null;
    }

    /// <inheritdoc/>
    @Override
    public void setActiveFrameDelay(int delay)
    {
        checkDisposed();
        // Only the active frame's delay changes. The canvas then takes that frame's size,
        // converted the same way as in the constructor.
        activeFrame.setDelay(delay);
        logicalScreen.setWidth(ValueConverter.changeType(Integer.valueOf(activeFrame.getWidth()), 9));
        logicalScreen.setHeight(ValueConverter.changeType(Integer.valueOf(activeFrame.getHeight()), 9));
    }

    /// <inheritdoc/>
    @Override
    public void resize(int width, int height, int resizeType)
    {
        checkDisposed();
        // Both sizes are checked before any frame is changed, so a bad argument leaves every frame
        // as it was.
        if (width <= 0)
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");

        if (height <= 0)
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");

        // Every frame is resized to the full new canvas size whatever its own size was, and the
        // descriptor follows once the loop ends.
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    frame.resize(width, height, resizeType);
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        logicalScreen.setWidth(width & 0xffff);
        logicalScreen.setHeight(height & 0xffff);
    }

    /// <summary>
    /// Scales all the frames to the specific size.
    /// </summary>
    public void scaleFrames(int newWidth, int newHeight, int resizeType)
    {
        checkDisposed();
        // The scales are taken against the current canvas size, before the descriptor is updated
        // at the end. A canvas of zero width or height would divide by zero.
        double wScale = (double)newWidth / getWidth();
        double hScale = (double)newHeight / getHeight();

        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    // Each frame is scaled by the same ratios and rounded by adding 0.5. For
                    // example, a 200x100 canvas scaled to 100x50 turns a 33x21 frame into 17x11,
                    // since 16.5+0.5=17 and 10.5+0.5=11.
                    frame.resize(
                        ValueConverter.toInt(wScale * frame.getWidth() + 0.5),
                        ValueConverter.toInt(hScale * frame.getHeight() + 0.5),
                        resizeType);
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        logicalScreen.setWidth(newWidth & 0xffff);
        logicalScreen.setHeight(newHeight & 0xffff);
    }

    /// <inheritdoc/>
    @Override
    public void cropTo(Rectangle2 rectangle)
    {
        checkDisposed();
        // Rejects an empty rectangle and any negative position or size before checking bounds.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
            throw new ArgumentException("Rectangle incorrect.", "rectangle");

        // The rectangle must lie inside the canvas bounds, so every frame receives a crop taken
        // from the same area.
        if (!getBounds().containsRectangle(rectangle.copy()))
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");

        // Counts only frames that were cropped successfully, so the number in the error message is
        // the zero-based index of the frame that failed.
        int frameNumber = 0;
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    try
                    {
                        // Each frame receives its own copy of the rectangle.
                        frame.cropTo(rectangle.copy());
                        frameNumber++;
                    }
                    catch (RuntimeException e)
                    {
                        throw new FormatException2(StringHelper.concatAll(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(frameNumber)}), e);
                    }
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        // The canvas takes the crop size once every frame has been cropped.
        logicalScreen.setWidth(rectangle.getWidth() & 0xffff);
        logicalScreen.setHeight(rectangle.getHeight() & 0xffff);
    }

    /// <inheritdoc/>
    @Override
    public void toGrayscale()
    {
        checkDisposed();

        // A frame with its own palette is turned grey there. Otherwise the image's colour model is
        // used, and in that case it is turned grey again for each such frame.
        int frameNumber = 0;
        int[] palValues;
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    try
                    {
                        if (frame.getPalette() != null)
                        {
                            palValues = frame.getPalette().getRawValues();
                        }
                        else
                        {
                            palValues = getColorModel().getRawValues();
                        }

                        for (int i = 0; i < palValues.length; i++)
                        {
                            int curColor = palValues[i];
                            // Weighted sum of the red, green and blue channels. For example, pure
                            // red 0xFFFF0000 gives 0.2126*255=54.2, so y=54, and mid grey
                            // 0xFF808080 stays 128.
                            int y = ValueConverter.toInt((0.2126 * ((curColor >> 16) & 0xff)) + (0.7152 * ((curColor >> 8) & 0xff)) + (0.0722 * (curColor & 0xff))) & 0xff;
                            // & binds tighter than |, so the original alpha byte is kept and
                            // combined with y in all three colour channels. Pure red becomes
                            // 0xFF363636.
                            palValues[i] = curColor & 0xff000000 | (y << 16) | (y << 8) | y;
                        }

                        if (frame.getPalette() != null)
                        {
                            // The palette is replaced with a new ArrayPalette built from the
                            // edited values, so only the palette entries change and pixel indices
                            // stay the same.
                            frame.setPalette(new ArrayPalette(palValues));
                        }
                        else
                        {
                            setColorModel(new ArrayPalette(palValues));
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new FormatException2(StringHelper.concatAll(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(frameNumber)}), e);
                    }
                    frameNumber++;
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /// <inheritdoc/>
    @Override
    public void threshold(byte value)
    {
        checkDisposed();

        int frameNumber = 0;
        int[] palValues;
        // The threshold is read as unsigned, so byte -128 means 128. With a threshold of 100, pure
        // red's luminance of 54 maps to 0, giving 0xFF000000.
        int thresholdValue = value & 0xff;
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    try
                    {
                        if (frame.getPalette() != null)
                        {
                            palValues = frame.getPalette().getRawValues();
                        }
                        else
                        {
                            palValues = getColorModel().getRawValues();
                        }

                        for (int i = 0; i < palValues.length; i++)
                        {
                            int curColor = palValues[i];
                            int y = ValueConverter.toInt((0.2126 * ((curColor >> 16) & 0xff)) + (0.7152 * ((curColor >> 8) & 0xff)) + (0.0722 * (curColor & 0xff))) & 0xff;
                            // Strictly greater than: a luminance equal to the threshold becomes
                            // black.
                            y = (y > thresholdValue) ? 255 : 0;
                            palValues[i] = curColor & 0xff000000 | (y << 16) | (y << 8) | y;
                        }

                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(new ArrayPalette(palValues));
                        }
                        else
                        {
                            setColorModel(new ArrayPalette(palValues));
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new FormatException2(StringHelper.concatAll(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(frameNumber)}), e);
                    }
                    frameNumber++;
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /// <inheritdoc/>
    @Override
    public void thresholdOtsu()
    {
        checkDisposed();

        int frameNumber = 0;
        int[] palValues;
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    try
                    {
                        if (frame.getPalette() != null)
                        {
                            palValues = frame.getPalette().getRawValues();
                        }
                        else
                        {
                            palValues = getColorModel().getRawValues();
                        }

                        // The Otsu threshold is computed from this frame's own palette entries, so
                        // frames with different palettes can get different cut points.
                        int value = ColorAdjuster.computeOtsuThreshold(palValues) & 0xff;
                        for (int i = 0; i < palValues.length; i++)
                        {
                            int curColor = palValues[i];
                            // Alpha is taken out on its own and shifted back in, with the same
                            // effect as the mask used in threshold.
                            int a = (curColor >> 24) & 0xff;
                            int y = ValueConverter.toInt((0.2126 * ((curColor >> 16) & 0xff)) + (0.7152 * ((curColor >> 8) & 0xff)) + (0.0722 * (curColor & 0xff))) & 0xff;
                            y = (y > value) ? 255 : 0;
                            palValues[i] = (a << 24) | (y << 16) | (y << 8) | y;
                        }

                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(new ArrayPalette(palValues));
                        }
                        else
                        {
                            setColorModel(new ArrayPalette(palValues));
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new FormatException2(StringHelper.concatAll(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(frameNumber)}), e);
                    }
                    frameNumber++;
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /// <inheritdoc/>
    @Override
    public void adjustBrightness(int value)
    {
        checkDisposed();

        int frameNumber = 0;
        // Makes sure the shared colour model is brightened only once. Later frames without their
        // own palette still read it, but their result is thrown away.
        boolean globalPaletteProcessed = false;
        int[] palValues;
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    try
                    {
                        if (frame.getPalette() != null)
                        {
                            palValues = frame.getPalette().getRawValues();
                        }
                        else
                        {
                            palValues = getColorModel().getRawValues();
                        }

                        // Called on the raw-value array, whose contents are then wrapped in a new
                        // palette.
                        ColorAdjuster.adjustBrightness(palValues, value);

                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(new ArrayPalette(palValues));
                        }
                        else if (!globalPaletteProcessed)
                        {
                            setColorModel(new ArrayPalette(palValues));
                            globalPaletteProcessed = true;
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new FormatException2(StringHelper.concatAll(new String[]{"Can't change brightness. Frame index: ", IntFormatter.format(frameNumber)}), e);
                    }
                    frameNumber++;
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /// <inheritdoc/>
    @Override
    public void adjustContrast(float value)
    {
        checkDisposed();

        int frameNumber = 0;
        boolean globalPaletteProcessed = false;
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    try
                    {
                        // The frame's pixels across the whole canvas are read before its palette
                        // is replaced, so they can be matched against the old colours.
                        Rectangle2 dataRect = new Rectangle2(0, 0, getWidth(), getHeight());
                        int[] pixelData = frame.getPixels(dataRect.copy());
                        // The old palette is captured first because setPalette or setColorModel
                        // below replaces it, and remapPixels needs the old entries to find each
                        // pixel's index.
                        Palette oldPalette = frame.getPalette() != null ? frame.getPalette() : getColorModel();
                        int[] palValues = oldPalette.getRawValues();

                        ColorAdjuster.adjustContrast(palValues, value);

                        ArrayPalette newPalette = new ArrayPalette(palValues);
                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(newPalette);

                            // Each pixel keeps its palette index but takes the adjusted colour at
                            // that index. The new pixels are written back to the same rectangle.
                            int[] newPixelData = remapPixels(oldPalette, newPalette, pixelData);
                            frame.writePixels(dataRect.copy(), newPixelData);
                        }
                        else if (!globalPaletteProcessed)
                        {
                            setColorModel(newPalette);
                            int[] newPixelData = remapPixels(oldPalette, newPalette, pixelData);
                            // Frames that share the colour model write through the image itself
                            // instead of the frame. This happens only for the first such frame
                            // because of the flag.
                            savePixels(dataRect.copy(), newPixelData);
                            globalPaletteProcessed = true;
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new FormatException2(StringHelper.concatAll(new String[]{"Can't change contrast. Frame index: ", IntFormatter.format(frameNumber)}), e);
                    }
                    frameNumber++;
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /// <inheritdoc/>
    @Override
    public void applyGamma(float red, float green, float blue)
    {
        checkDisposed();

        int frameNumber = 0;
        boolean globalPaletteProcessed = false;
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ColorProfileSegment frame = ValueConverter.tryCast((GifBlock)iterator.next(), ColorProfileSegment.class);
                if (frame != null)
                {
                    try
                    {
                        // Follows the same read, adjust, remap and write sequence as
                        // adjustContrast, with gamma applied to the palette entries instead.
                        Rectangle2 dataRect = new Rectangle2(0, 0, getWidth(), getHeight());
                        int[] pixelData = frame.getPixels(dataRect.copy());
                        Palette oldPalette = frame.getPalette() != null ? frame.getPalette() : getColorModel();
                        int[] palValues = oldPalette.getRawValues();

                        ColorAdjuster.applyGamma(palValues, red, green, blue);

                        ArrayPalette newPalette = new ArrayPalette(palValues);
                        if (frame.getPalette() != null)
                        {
                            frame.setPalette(newPalette);

                            int[] newPixelData = remapPixels(oldPalette, newPalette, pixelData);
                            frame.writePixels(dataRect.copy(), newPixelData);
                        }
                        else if (!globalPaletteProcessed)
                        {
                            setColorModel(newPalette);
                            int[] newPixelData = remapPixels(oldPalette, newPalette, pixelData);
                            savePixels(dataRect.copy(), newPixelData);
                            globalPaletteProcessed = true;
                        }
                    }
                    catch (RuntimeException e)
                    {
                        throw new FormatException2(StringHelper.concatAll(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(frameNumber)}), e);
                    }
                    frameNumber++;
                }
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /// <inheritdoc/>
    @Override
    public void applyGamma(float value)
    {
        // Applies the same gamma to the red, green and blue channels.
        applyGamma(value, value, value);
    }

    /**
     * Output order: the descriptor, then the global palette if there is one, then each block in
     * list order, then the optional trailer.
     */
    @Override
    protected void saveTo(DataStream stream)
    {
        checkDisposed();

        // The descriptor, the palette and the trailer go through offsetStream, while the blocks
        // are written to its base stream.
        final OffsetStream offsetStream = new OffsetStream(stream);
        try
        {
            logicalScreen.write(offsetStream);

            // Written only when a colour model exists, which matches the global-table flag set in
            // onColorModelChanged.
            if (getColorModel() != null)
            {
                GifBlocks.writePalette(offsetStream, getColorModel());
            }

            Iterator iterator = blocks.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ((GifBlock)iterator.next()).writeBlock(offsetStream.getBaseStream());
                }
            }
            finally
            {
                if (ValueConverter.iteratorImplements(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }

            if (addTrailer)
            {
                offsetStream.writeByte((byte)0x3B);
            }

            // Sets the length to the current position, so nothing past the last written byte
            // remains in the stream.
            offsetStream.setLength(offsetStream.getPosition());
        }
        finally
        {
            // Disposed in finally, so the wrapper is released even when writing a block throws.
            offsetStream.dispose();
        }
    }

    @Override
    protected void writePixels(Rectangle2 rectangle, int[] pixels)
    {
        // Pixel writes need a target frame, and the image has no pixel buffer of its own here.
        if (activeFrame == null)
            throw new GifFormatException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");

        activeFrame.writePixels(rectangle.copy(), pixels);
    }

    @Override
    protected void onColorModelChanging(Palette oldPalette, Palette newPalette)
    {
        if (newPalette != null)
        {
            int colorCount = newPalette.getColorCount();
            // Only counts 2, 4, 8, 16, 32, 64, 128 and 256 are accepted. For example, a 3-entry
            // palette throws before the change is made. A null palette passes and removes the
            // global table.
            if (!(colorCount == 2 || colorCount == 4 || colorCount == 8 || colorCount == 16 || colorCount == 32 ||
                colorCount == 64 || colorCount == 128 || colorCount == 256))
            {
                throw new GifFormatException(
                    "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. " +
                    "Minimal palette size is 2, maximal is 256.");
            }
        }

        super.onColorModelChanging(oldPalette, newPalette);
    }

    @Override
    protected void onColorModelChanged(Palette oldPalette, Palette newPalette)
    {
        // After the change, the descriptor's global-table flag and table size follow the new
        // colour model, so saveTo writes flags that match the palette.
        logicalScreen.setGlobalColorTable(newPalette != null);
        if (newPalette != null)
        {
            logicalScreen.setColorTableSize(newPalette.getColorCount());
        }

        super.onColorModelChanged(oldPalette, newPalette);
    }

    @Override
    protected void releaseManagedResources()
    {
        // Each disposable block is disposed, then the list is emptied and the active frame
        // cleared, and the base class releases its own resources last.
        Iterator iterator = blocks.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Disposable d = ValueConverter.tryCast((GifBlock)iterator.next(), Disposable.class);
                if (d != null)
                    d.dispose();
            }
        }
        finally
        {
            if (ValueConverter.iteratorImplements(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        blocks.clear();
        activeFrame = null;
        super.releaseManagedResources();
    }

    /**
     * Works in two passes. The first finds each pixel's index in the old palette through a
     * CachedPalette. The second reads the colour at that index in the new palette. For example, a
     * pixel equal to old entry 5 becomes new entry 5. Indices are stored as bytes and masked back,
     * so they stay in the range 0 to 255.
     */
    private int[] remapPixels(Palette oldPalette, Palette newPalette, int[] pixelData)
    {
        byte[] newIndexedPixelData = new byte[pixelData.length];
        int[] newRawPixelData = new int[pixelData.length];
        // Starts at -1 because of the pre-increment, so the first index is written at position 0.
        int index = -1;
        CachedPalette indexedPalette = new CachedPalette(oldPalette);
        for (int p : pixelData)
        {
            newIndexedPixelData[++index] = (byte)indexedPalette.indexOfArgb(p);
        }

        int[] rawValues = newPalette.getRawValues();
        for (int i = 0; i < pixelData.length; i++)
        {
            // The new palette needs at least as many entries as the largest index found in the old
            // one, otherwise the lookup goes out of bounds.
            newRawPixelData[i] = rawValues[newIndexedPixelData[i] & 0xff];
        }
        return newRawPixelData;
    }

    /**
     * Returns the live descriptor, so any change to it alters the getters here and the bytes that
     * saveTo writes.
     */
    public LogicalScreenDescriptor getLogicalScreen()
    {
        return logicalScreen;
    }
}
