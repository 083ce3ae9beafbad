/*
 * Models a multi-frame GIF as an ordered list of blocks (frames, extensions and others) plus a
 * logical screen descriptor that holds the screen size, global palette flag and size, background
 * index, color resolution and pixel aspect ratio. One frame is the active frame: per-frame
 * properties, pixel writes and the nested frame adapter's pixel reads all delegate to it. Blocks
 * that implement GifBlockOwner have their container set to this image when added and reset when
 * removed, and the add, insert and remove paths check that ownership first. Whole-image edits walk
 * the blocks, change each frame's local palette or the global palette, and then update the screen
 * size. Palette changes are validated in onPaletteChanging and copied into the descriptor in
 * onPaletteChanged, and saveData writes the descriptor, the palette, the blocks in list order and
 * an optional trailer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif4;

import com.belvovio.metadata.internal.c.a.pd.internal.imagingexceptions.FrameProcessingException;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.GifBlockOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.GifValidatable;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PaletteMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.Palettes;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DataStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.raster2.GifPixelOps;
import com.belvovio.metadata.internal.c.a.pd.internal.gifexceptions.GifStateException;
import com.belvovio.metadata.internal.c.a.pd.internal.gif5.GifExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.gif5.GifGraphicControlExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.gif5.GifImageBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.Iterator;

/**
 * Represents compound GIF image with frames
 */
public final class GifImage extends RasterImage2 {
    /**
     * Order matters: saveData writes the blocks in exactly this order, and removeRedundantBlocks
     * reasons about which blocks sit between control extensions and frames.
     */
    private final GenericList<GifBlock> blocks = new GenericList<GifBlock>();
    /**
     * Single source of the image size reported by getWidth and getHeight; resize, scale,
     * clearRegion and the frame-delay setters overwrite its width and height.
     */
    private final GifScreenDescriptor screenDescriptor;
    /**
     * Can become null through clearBlocks, removeBlock, releaseManagedResources or
     * setActiveFrame(null); writeRegion and the adapter's loadPixels then throw GifStateException.
     */
    private GifImageBlock activeFrame;
    private boolean writeTrailer;

    /**
     * Constructor for Image
     *
     * @param firstFrame The first frame.
     * @param palette    The color palette.
     */
    public GifImage(GifImageBlock firstFrame, ColorPalette2 palette) {
        // Defaults: no global-palette flag, zero aspect ratio, color resolution and background
        // index, and a trailer on save.
        this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * Constructor for Image
     *
     * @param firstFrame The first frame.
     */
    public GifImage(GifImageBlock firstFrame) {
        // Passing a null palette lets the main constructor choose between the frame's local
        // palette and the default palette.
        this(firstFrame, null);
    }

    /**
     * Constructor for Image
     *
     * @param firstFrame       The first frame.
     * @param palette          The global color palette. If not specified, frames use local color tables if exist.
     * @param hasGlobalPalette If set to <c>true</c> global palette.
     * @param pixelAspectRatio The pixel aspect ratio.
     * @param colorResolution  The color resolution.
     * @param backgroundIndex  The background color index.
     * @param writeTrailer     If set to true, trailer block will be appended to the end of image blocks.
     */
    public GifImage(GifImageBlock firstFrame, ColorPalette2 palette, boolean hasGlobalPalette, byte pixelAspectRatio, byte colorResolution, byte backgroundIndex, boolean writeTrailer) {
        super();
        // The first frame is mandatory because the screen size is taken from it.
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }
        // A frame can have only one container, so a frame already held by another image is
        // rejected rather than shared.
        if (firstFrame.getContainer() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }
        ColorPalette2 framePalette = firstFrame.getPalette();
        byte globalDescriptor;
        int paletteSize = 0;
        // An explicit palette wins: the flags encode its entry count, true as the second argument,
        // the caller's hasGlobalPalette choice and aspect ratio.
        if (palette != null) {
            paletteSize = palette.getEntriesCount();
            globalDescriptor = GifScreenDescriptor.createFlags(paletteSize, true, hasGlobalPalette, pixelAspectRatio);
        } else if (framePalette == null) {
            palette = Palettes.getDefaultPalette();
            paletteSize = palette.getEntriesCount();
            globalDescriptor = GifScreenDescriptor.createFlags(paletteSize, true, false, (byte) 0);
        } else {
            globalDescriptor = GifScreenDescriptor.createFlags(0, false, false, (byte) 0);
        }
        // The logical screen starts with exactly the first frame's width and height.
        this.screenDescriptor = new GifScreenDescriptor(ValueConverter.toShort(firstFrame.getWidth(), 9), ValueConverter.toShort(firstFrame.getHeight(), 9), globalDescriptor, colorResolution, backgroundIndex);
        // A nonzero requested count that the descriptor reports back differently is treated as a
        // count it could not represent, as the message says; in the local-palette case the count
        // is 0 and this check is skipped.
        if (this.screenDescriptor.getPaletteSize() != paletteSize) {
            if (paletteSize > 0) {
                throw new GifStateException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }
        // The frame is registered, claimed and made active before the palette is applied.
        this.blocks.addItem(firstFrame);
        firstFrame.setContainer((GifBlockOwner) this);
        this.activeFrame = firstFrame;
        this.writeTrailer = writeTrailer;

        // onPaletteChanged in this class writes into screenDescriptor, so the descriptor is
        // assigned before any palette change can reach it.
        setPalette(palette);
        // The adapter reads owner.activeFrame on every call, so later setActiveFrame calls
        // redirect pixel loading without replacing the adapter.
        setFrameSource(new GifFrameAdapter(this));
    }

    /**
     * Builds an image from a ready descriptor and block array; the palette goes to the base
     * constructor, not setPalette, and activeFrame is stored as given.
     */
    public GifImage(GifScreenDescriptor screenDescriptor, GifBlock[] blocks, ColorPalette2 palette, boolean writeTrailer, GifImageBlock activeFrame) {
        super(palette);
        this.screenDescriptor = screenDescriptor;
        // Each block that can own a container is claimed by this image; unlike addBlock, any
        // previous container is not checked.
        for (int i = 0; i < blocks.length; i++) {
            GifBlockOwner block = ValueConverter.tryCast(blocks[i], GifBlockOwner.class);
            if (block != null) {
                block.setContainer(this);
            }
        }
        this.blocks.addRange(ManagedArray.toList(blocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;

        setFrameSource(new GifFrameAdapter(this));
    }

    /**
     * Indicates whether trailer block should be appended to the end of image blocks.
     */
    public boolean getWriteTrailer() {
        return this.writeTrailer;
    }

    /**
     * Sets the state indicating whether trailer block should be appended to the end of image blocks.
     */
    public void setWriteTrailer(boolean value) {
        // Read only by saveData, which appends the trailer byte when this is true.
        this.writeTrailer = value;
    }

    /**
     * Indicates whether the image has the global palette. false for the image with local palette.
     */
    public boolean getHasGlobalPalette() {
        // Reads the flag kept in the screen descriptor; onPaletteChanged updates a separate global
        // palette flag on each palette change.
        return this.screenDescriptor.getHasGlobalPalette();
    }

    /**
     * Sets the value indicating whether the image has the global palette.
     */
    public void setHasGlobalPalette(boolean value) {
        this.screenDescriptor.setHasGlobalPalette(value);
    }

    /**
     * Gets the pixel aspect ratio.
     */
    public byte getPixelAspectRatio() {
        return this.screenDescriptor.getPixelAspectRatio();
    }

    /**
     * Sets the value of pixel aspect ratio.
     *
     * @param value The pixel aspect ratio value.
     */
    public void setPixelAspectRatio(byte value) {
        this.screenDescriptor.setPixelAspectRatio(value);
    }

    /**
     * <p>Gets the width of the image.</p>
     *
     * @return The image width
     */
    @Override
    public int getWidth() {
        // Reports the screen descriptor width, not any frame's width, so it reflects the last
        // resize, scale, crop or frame-delay call.
        return ValueConverter.toInt(screenDescriptor.getWidth(), 8);
    }

    /**
     * <p>Gets the height of the image.</p>
     *
     * @return The image height
     */
    @Override
    public int getHeight() {
        return ValueConverter.toInt(screenDescriptor.getHeight(), 8);
    }

    /**
     * Gets the bit depth of the active frame.
     */
    @Override
    public int getBitsPerPixel() {
        // Returns 0 when no frame is active instead of failing.
        int bitDepth = 0;
        if (activeFrame != null) {
            bitDepth = activeFrame.getBitsPerPixel();
        }
        return bitDepth;
    }

    /**
     * Gets the list of the frames plus the blocks placed before and in between them.
     */
    public GifBlock[] getBlocks() {
        // isValid, normalize and callers that need the block sequence use this array form of the
        // list.
        return this.blocks.toArray(new GifBlock[0]);
    }

    /**
     * Active frame property. Determines the frame that should be by default decoded
     */
    public GifImageBlock getActiveFrame() {
        return this.activeFrame;
    }

    /**
     * Set the active frame that should be by default decoded
     */
    public void setActiveFrame(GifImageBlock value) {
        // Null is accepted and clears the active frame; any other frame must already report this
        // image as its container, so frames from other images or detached frames are refused.
        if ((value != null) && ((value.getContainer() == null) || (value.getContainer() != this))) {
            throw new GifStateException("The frame does not belong to the current GIF image.");
        }

        this.activeFrame = value;
    }

    /**
     * Represents the color comprising a background color index.
     */
    @Override
    public int getBackgroundColor() {
        // Returns 0 when there is no palette or the background index lies past its end, e.g. index
        // 20 with a 16-entry palette.
        int backgroundARGB = 0;
        if (this.getPalette() != null && ValueConverter.toInt(screenDescriptor.getBackgroundIndex(), 6) < getPalette().getEntriesCount())
            backgroundARGB = getPalette().getArgbColor(ValueConverter.toInt(screenDescriptor.getBackgroundIndex(), 6));

        return backgroundARGB;
    }

    /**
     * Sets the background color index
     */
    @Override
    public void setBackgroundColor(int index) {
        if (this.getPalette() != null) {
            // Stores the palette index whose color is nearest to the given ARGB value; without a
            // palette the call does nothing.
            screenDescriptor.setBackgroundIndex(ValueConverter.toByte(this.getPalette().getNearestColorIndex(index), 9));
        }
    }

    /**
     * The background color index (used for all pixels of the background which were not covered by data blocks).
     */
    public byte getBackgroundIndex() {
        return screenDescriptor.getBackgroundIndex();
    }

    /**
     * Sets the background color index
     */
    public void setBackgroundIndex(byte value) {
        screenDescriptor.setBackgroundIndex(value);
    }

    /**
     * The color resolution.
     */
    public byte getColorResolution() {
        return screenDescriptor.getColorResolution();
    }

    /**
     * Sets the color resolution.
     */
    public void setColorResolution(byte value) {
        screenDescriptor.setColorResolution(value);
    }

    /**
     * Determines whether image blocks are valid.<br/>
     *
     * @return true if image blocks are considered valid
     */
    @Override
    public final boolean isValid() {
        // Blocks that do not implement GifValidatable are ignored, so an image with none of them,
        // or with no blocks, is valid.
        boolean isValid = true;
        GifBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (ValueConverter.isInstance(blocks[i], GifValidatable.class)) {
                // if this block does not valid return false
                isValid = ValueConverter.tryCast(blocks[i], GifValidatable.class).isValid();
                // Stops at the first invalid block without checking the rest.
                if (!isValid) {
                    return isValid;
                }
            }
        }

        return isValid;
    }

    /**
     * Indicates whether the active frame is trasparent.
     */
    @Override
    public boolean isTransparent() {
        // Delegates to the active frame; transparency is a per-frame property.
        return activeFrame.isTransparent();
    }

    /**
     * Sets whether the active frame is trasparent.
     */
    @Override
    public void setTransparent(boolean value) {
        activeFrame.setTransparent(value);
    }

    /**
     * Returns the transparent color of the active frame.
     */
    @Override
    public int getTransparentColor() {
        return activeFrame.getTransparentColor();
    }

    /**
     * True only when the resolved background ARGB is nonzero, so an entry of fully transparent
     * black, or an out-of-range index, both count as no background color.
     */
    @Override
    public boolean hasBackgroundColor() {
        return (getBackgroundColor() != 0);
    }

    /**
     * Normalizes blocks which might refer to incorrect items.
     */
    @Override
    public final void normalize() {
        // Only blocks that implement GifValidatable are normalized; others are left as they are.
        GifBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (ValueConverter.isInstance(blocks[i], GifValidatable.class)) {
                // normalize this block
                ValueConverter.tryCast(blocks[i], GifValidatable.class).normalize();
            }
        }
    }

    /**
     * Applies the given value to each frame of the image and updates the image size from the active frame.
     *
     * @param delay The value applied to each frame.
     */
    public void setAllFrameDelays(int delay) {
        // Every GifImageBlock gets the same delay; other blocks are skipped.
        verifyNotDisposed();
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifBlock block = iterator.next();
                if (ValueConverter.isInstance(block, GifImageBlock.class)) {
                    ValueConverter.tryCast(block, GifImageBlock.class).setFrameDelay(delay);
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable; the same finally pattern
            // guards every block loop in this class.
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The screen is resized to the active frame, so with frames of different sizes it takes
        // that frame's size.
        screenDescriptor.setWidth(ValueConverter.toShort(this.activeFrame.getWidth(), 9));
        screenDescriptor.setHeight(ValueConverter.toShort(this.activeFrame.getHeight(), 9));
    }

    /**
     * Removes blocks which do not effect the image and groups of the graphic blocks which do not effect the image.
     */
    public void removeRedundantBlocks() {
        verifyNotDisposed();

        // index0 is moved forward inside the loop, so it is declared outside the for header.
        int index0 = 0;
        GenericList<Integer> removedIndexes = new GenericList<Integer>();
        for (index0 = 0; index0 < this.blocks.size(); index0++) {
            // A scan starts only at a graphic control extension; the first one of a run is kept.
            if (ValueConverter.isInstance(this.blocks.get_Item(index0), GifGraphicControlExtension.class)) {
                GenericList<Integer> removeRange = new GenericList<Integer>();
                int index1;
                for (index1 = index0 + 1; index1 < this.blocks.size(); index1++) {
                    GifBlock block = this.blocks.get_Item(index1);
                    // Later control extensions found before the next frame or extension are queued
                    // for removal.
                    if (ValueConverter.isInstance(block, GifGraphicControlExtension.class)) // there is more than one
                    // control extension - it
                    // does not effect any frame
                    {
                        removeRange.addItem(index1);
                    } else if (ValueConverter.isInstance(block, GifImageBlock.class) || ValueConverter.isInstance(block, GifExtension.class)) {
                        removedIndexes.addRange(removeRange);
                        index0 = index1;
                        break;
                    }
                }

                // The scan ran off the end without meeting a frame or extension, so its queue is
                // dropped and the outer loop stops.
                if (index1 == this.blocks.size()) {
                    break;
                }
            }
        }

        // Removing from the highest index down keeps the lower recorded indexes pointing at the
        // same blocks.
        for (int i = removedIndexes.size() - 1; i >= 0; i--) {
            int blockIndex = removedIndexes.get_Item(i);
            GifBlockOwner block = ValueConverter.tryCast(this.blocks.get_Item(blockIndex), GifBlockOwner.class);
            if (block != null) {
                // A removed block is detached so it can be added to another image.
                block.setContainer((GifBlockOwner) null);
            }

            this.blocks.removeAt(blockIndex);
        }
    }

    /**
     * Clears blocks list.
     */
    public void clearBlocks() {
        // The active frame no longer exists in the list, so it is cleared together with the
        // blocks.
        verifyNotDisposed();
        this.blocks.clear();
        this.activeFrame = null;
    }

    /**
     * Inserts blocks into given index.
     *
     * @param index The index positionof insertion.
     * @param block GifBlock to insert.
     */
    public void insertBlock(int index, GifBlock block) {
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        GifBlockOwner gifBlock = ValueConverter.tryCast(block, GifBlockOwner.class);
        // Blocks owned by another image are refused; blocks already owned by this image pass, so
        // the same block can be inserted twice.
        if (gifBlock != null && gifBlock.getContainer() != null && gifBlock.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        this.blocks.insertItem(index, block);
        if (gifBlock != null) {
            // Ownership is set after insertion, so if insertItem throws the block's container
            // stays unchanged.
            gifBlock.setContainer(this);
        }
    }

    /**
     * Adds a block to the image.
     *
     * @param block GifBlock to add
     */
    public void addBlock(GifBlock block) {
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }
        GifBlockOwner gifBlock = ValueConverter.tryCast(block, GifBlockOwner.class);
        // Same ownership rule as insertBlock; the block goes to the end of the list, and saveData
        // writes any trailer after it.
        if (gifBlock != null && gifBlock.getContainer() != null && gifBlock.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        this.blocks.addItem(block);
        if (gifBlock != null) {
            gifBlock.setContainer(this);
        }
    }

    /**
     * Removes a block from image blocks list.
     *
     * @param block GifBlock to remove.
     */
    public void removeBlock(GifBlock block) {
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }
        GifBlockOwner gifBlock = ValueConverter.tryCast(block, GifBlockOwner.class);
        // An owner block must report this image as its container; a detached block with a null
        // container is refused too.
        if (gifBlock != null && gifBlock.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        this.blocks.removeItem(block);
        if (gifBlock != null) {
            gifBlock.setContainer((GifBlockOwner) null);
        }
        // Removing the active frame leaves no active frame, so pixel writes and loads fail until
        // another is selected.
        if (this.activeFrame == block) {
            this.activeFrame = null;
        }
    }

    @Override
    public void setFrameDelay(int delay) {
        verifyNotDisposed();

        // Only the active frame's delay changes, unlike setAllFrameDelays, and the screen is then
        // resized to that frame.
        this.activeFrame.setFrameDelay(delay);
        screenDescriptor.setWidth(ValueConverter.toShort(this.activeFrame.getWidth(), 9));
        screenDescriptor.setHeight(ValueConverter.toShort(this.activeFrame.getHeight(), 9));
    }

    /**
     * Resizes all frames of this instance.
     *
     * @param newWidth          The new width.
     * @param newHeight         The new height.
     * @param interpolationType The new value.
     */
    @Override
    public void resize(int newWidth, int newHeight, int interpolationType) {
        verifyNotDisposed();

        // Both sizes must be at least 1 before any frame is touched.
        if (newWidth <= 0) {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        }
        if (newHeight <= 0) {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        }

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    // Every frame is resized to the full new screen size, whatever its former
                    // size.
                    frame.resize(newWidth, newHeight, interpolationType);
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The screen size is updated only after all frames succeed; if one frame throws, earlier
        // frames stay resized and the screen keeps its old size.
        screenDescriptor.setWidth(ValueConverter.toShort(newWidth, 9));
        screenDescriptor.setHeight(ValueConverter.toShort(newHeight, 9));
    }

    /**
     * Resizes all frames of this instance proportionally to the new image size.
     *
     * @param newWidth          The new width.
     * @param newHeight         The new height.
     * @param interpolationType The new value.
     */
    public void scale(int newWidth, int newHeight, int interpolationType) {
        verifyNotDisposed();

        // Factors are taken from the current screen size, e.g. 200x100 to 100x50 gives 0.5 and
        // 0.5.
        double scaleX = ValueConverter.toDouble(newWidth, 9) / this.getWidth();
        double scaleY = ValueConverter.toDouble(newHeight, 9) / this.getHeight();

        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    // Each frame keeps its share of the screen: a 61-pixel-wide frame gets 61 ×
                    // 0.5 + 0.5 = 31.0, so 31, with 0.5 added before the int conversion.
                    frame.resize(ValueConverter.toInt(scaleX * frame.getWidth() + 0.5, 14), ValueConverter.toInt(scaleY * frame.getHeight() + 0.5, 14), interpolationType);
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        screenDescriptor.setWidth(ValueConverter.toShort(newWidth, 9));
        screenDescriptor.setHeight(ValueConverter.toShort(newHeight, 9));
    }

    /**
     * Crops all frames to the rectangle.
     */
    @Override
    public void clearRegion(ImageRectangle rectangle) {
        verifyNotDisposed();

        // Empty rectangles and negative coordinates or sizes are refused before the bounds test.
        if (rectangle.isEmpty() || (rectangle.getX() < 0) || (rectangle.getY() < 0) || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0)) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
        // The rectangle must lie inside the image bounds supplied by the base class.
        if (!getBounds().contains(rectangle.copy())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        int index = 0;
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        // Each frame gets its own copy, so changes a frame makes to the rectangle
                        // cannot affect the next frame.
                        frame.clearRegion(rectangle.copy());
                    } catch (RuntimeException e) {
                        // index counts frames only, not other blocks; frames before the failing
                        // one are already cropped when this is thrown.
                        throw new FrameProcessingException(StringHelper.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(index)}), e);
                    }

                    index++;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The screen takes the crop size, e.g. a 50x40 rectangle gives a 50x40 screen.
        screenDescriptor.setWidth(ValueConverter.toShort(rectangle.getWidth(), 9));
        screenDescriptor.setHeight(ValueConverter.toShort(rectangle.getHeight(), 9));
    }

    /**
     * Transforms the image pixels into grayscale representation and maps it to the palettes.
     */
    @Override
    public void clearBuffer() {
        verifyNotDisposed();

        int index = 0;
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        int[] pixels;
                        // The palette, not the pixel indexes, is converted: a local palette if the
                        // frame has one, otherwise the global palette.
                        if (frame.getPalette() != null) {
                            pixels = frame.getPalette().getEntries();
                        } else {
                            pixels = this.getPalette().getEntries();
                        }

                        for (int i = 0; i < pixels.length; i++) {
                            int indexColor = pixels[i];
                            // Gray uses the Rec. 709 luma weights; pure red 0xFFFF0000 gives
                            // 0.2126 × 255 ≈ 54.2, so gray 54 and the entry becomes 0xFF363636.
                            byte gray = ValueConverter.toByte(0.2126 * (indexColor >> 16 & 0xFF) + 0.7152 * ((indexColor >> 8) & 0xFF) + 0.0722 * (indexColor & 0xFF), 14);
                            // The alpha byte is kept and the three color channels are replaced by
                            // the gray value.
                            indexColor = indexColor & 0xFF000000;
                            indexColor = indexColor | ValueConverter.toInt(gray, 6) << 16;
                            indexColor = indexColor | ValueConverter.toInt(gray, 6) << 8;
                            indexColor = indexColor | ValueConverter.toInt(gray, 6);
                            pixels[i] = indexColor;
                        }

                        // A new palette object is built from the array and set on the same owner
                        // the entries came from; each frame without a local palette converts the
                        // global palette again.
                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorMapData(pixels));
                        } else {
                            this.setPalette(new ColorMapData(pixels));
                        }
                    } catch (RuntimeException e) {
                        throw new FrameProcessingException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(index)}), e);
                    }

                    index++;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Transforms the image pixels into grayscale representation bounded by a treshold value
     * and maps it to the palettes.
     *
     * @param threshold A byte indicating value of the threshold.
     */
    @Override
    public void setByte(byte threshold) {
        verifyNotDisposed();

        int index = 0;
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        int[] pixels;
                        if (frame.getPalette() != null) {
                            pixels = frame.getPalette().getEntries();
                        } else {
                            pixels = this.getPalette().getEntries();
                        }

                        for (int i = 0; i < pixels.length; i++) {
                            int indexColor = pixels[i];
                            byte gray = ValueConverter.toByte(0.2126 * (indexColor >> 16 & 0xFF) + 0.7152 * ((indexColor >> 8) & 0xFF) + 0.0722 * (indexColor & 0xFF), 14);
                            // Entries whose gray value is above the threshold get (byte) -1 in all
                            // three channels, all others 0; gray equal to the threshold, e.g. 127
                            // with threshold 127, gives 0.
                            byte negativeOrZero = ValueConverter.toInt(gray, 6) > ValueConverter.toInt(threshold, 6) ? (byte) -1 : 0;
                            // Alpha is kept by masking, as in clearBuffer.
                            indexColor = indexColor & 0xFF000000;
                            indexColor = indexColor | ValueConverter.toInt(negativeOrZero, 6) << 16;
                            indexColor = indexColor | ValueConverter.toInt(negativeOrZero, 6) << 8;
                            indexColor = indexColor | ValueConverter.toInt(negativeOrZero, 6);
                            pixels[i] = indexColor;
                        }

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorMapData(pixels));
                        } else {
                            this.setPalette(new ColorMapData(pixels));
                        }
                    } catch (RuntimeException e) {
                        throw new FrameProcessingException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(index)}), e);
                    }

                    index++;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Binarizes the palettes with a threshold computed from each palette, keeping the alpha channel.
     */
    @Override
    public void binarizeWithAutoThreshold() {
        verifyNotDisposed();

        int index = 0;
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        int[] pixels;
                        if (frame.getPalette() != null) {
                            pixels = frame.getPalette().getEntries();
                        } else {
                            pixels = this.getPalette().getEntries();
                        }
                        // The threshold is computed per palette, so frames with different local
                        // palettes can get different thresholds.
                        byte threshold = GifPixelOps.computeThreshold(pixels);
                        for (int i = 0; i < pixels.length; i++) {
                            int indexColor = pixels[i];
                            // Alpha is taken out first and shifted back in below, so it survives
                            // the rebuilt entry.
                            int alpha = indexColor >> 24 & 0xFF;
                            // Same luma formula as clearBuffer, compared against this palette's
                            // threshold.
                            byte negativeOrZero = ValueConverter.toInt(ValueConverter.toByte(0.2126 * (indexColor >> 16 & 0xFF) + 0.7152 * ((indexColor >> 8) & 0xFF) + 0.0722 * (indexColor & 0xFF), 14), 6) > ValueConverter.toInt(threshold, 6) ? (byte) -1 : 0;
                            indexColor = alpha << 24;
                            indexColor = indexColor | ValueConverter.toInt(negativeOrZero, 6) << 16;
                            indexColor = indexColor | ValueConverter.toInt(negativeOrZero, 6) << 8;
                            indexColor = indexColor | ValueConverter.toInt(negativeOrZero, 6);
                            pixels[i] = indexColor;
                        }

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorMapData(pixels));
                        } else {
                            this.setPalette(new ColorMapData(pixels));
                        }
                    } catch (RuntimeException e) {
                        throw new FrameProcessingException(StringHelper.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(index)}), e);
                    }

                    index++;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Changes the image brightness by a value.
     *
     * @param brightnessValue An integer value indicating the brightness value.
     */
    @Override
    public void adjustBrightness(int brightnessValue) {
        verifyNotDisposed();

        int index = 0;
        // Set once the global palette has been adjusted, so frames sharing it do not brighten it
        // again.
        boolean hasGlobalPaletee = false;
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        int[] pixels;
                        if (frame.getPalette() != null) // local palette must be changed
                        {
                            pixels = frame.getPalette().getEntries();
                        } else {
                            pixels = this.getPalette().getEntries();
                        }

                        // The adjustment works in place on the entries array, which is then
                        // wrapped into a new palette.
                        GifPixelOps.adjustBrightness(pixels, brightnessValue);
                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorMapData(pixels));
                        } else if (!hasGlobalPaletee) {
                            this.setPalette(new ColorMapData(pixels));
                            hasGlobalPaletee = true;
                        }
                    } catch (RuntimeException e) {
                        throw new FrameProcessingException(StringHelper.concat(new String[]{"Can't change brightness. Frame index: ", IntFormatter.format(index)}), e);
                    }

                    index++;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Changes the image contrast by a value.
     *
     * @param contrastValue A float value indicating the contrast value.
     */
    @Override
    public void setScale(float contrastValue) {
        verifyNotDisposed();

        int index = 0;
        boolean hasGlobalPaletee = false;
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        // Pixels are read as colors over the whole screen rectangle before the
                        // palette changes, so they still hold the old palette's colors.
                        ImageRectangle targetRectangle = new ImageRectangle(0, 0, getWidth(), getHeight());
                        int[] pixels = frame.getPixels(targetRectangle.copy());
                        ColorPalette2 palette;
                        if (frame.getPalette() != null) {
                            palette = frame.getPalette();
                        } else {
                            palette = this.getPalette();
                        }

                        int[] paletteMap = palette.getEntries();
                        // The contrast change is applied to the palette entries in place.
                        GifPixelOps.adjustContrast(paletteMap, contrastValue);
                        ColorMapData newPalette = new ColorMapData(paletteMap);
                        if (frame.getPalette() != null) {
                            frame.setPalette(newPalette);
                            // Each old color is turned back into its palette index and given that
                            // index's new color, so the frame's pixels show the adjusted palette.
                            int[] map = this.remapPixels(palette, newPalette, pixels);
                            frame.setRegionPixels(targetRectangle.copy(), map);
                        } else if (!hasGlobalPaletee) {
                            hasGlobalPaletee = true;
                            this.setPalette(newPalette);
                            int[] map = this.remapPixels(palette, newPalette, pixels);
                            // The remapped pixels are written back into the frame being
                            // processed.
                            frame.setRegionPixels(targetRectangle.copy(), map);
                        }
                    } catch (RuntimeException e) {
                        throw new FrameProcessingException(StringHelper.concat(new String[]{"Can't change contrast. Frame index: ", IntFormatter.format(index)}), e);
                    }

                    index++;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Changes image gamma in the red, green and blue channels independently.
     */
    @Override
    public void setColorKeyRgb(float redGamma, float greenGamma, float blueGamma) {
        verifyNotDisposed();

        int index = 0;
        boolean hasGlobalPaletee = false;
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                GifImageBlock frame = ValueConverter.tryCast(iterator.next(), GifImageBlock.class);
                if (frame != null) {
                    try {
                        // Same flow as setScale: read colors over the full screen, change the
                        // palette, remap, write back.
                        ImageRectangle targetRectangle = new ImageRectangle(0, 0, getWidth(), getHeight());
                        int[] pixels = frame.getPixels(targetRectangle.copy());
                        ColorPalette2 palette;
                        if (frame.getPalette() != null) {
                            palette = frame.getPalette();
                        } else {
                            palette = this.getPalette();
                        }

                        int[] paletteMap = palette.getEntries();
                        // Red, green and blue each get their own gamma value.
                        GifPixelOps.adjustGamma(paletteMap, redGamma, greenGamma, blueGamma);
                        ColorMapData newPalette = new ColorMapData(paletteMap);
                        if (frame.getPalette() != null) {
                            frame.setPalette(newPalette);
                            int[] buffer = this.remapPixels(palette, newPalette, pixels);
                            frame.setRegionPixels(targetRectangle.copy(), buffer);
                        }

                        else if (!hasGlobalPaletee) {
                            hasGlobalPaletee = true;
                            this.setPalette(newPalette);
                            int[] buffer = this.remapPixels(palette, newPalette, pixels);
                            frame.setRegionPixels(targetRectangle.copy(), buffer);
                        }
                    } catch (RuntimeException e) {
                        throw new FrameProcessingException(StringHelper.concat(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(index)}), e);
                    }

                    index++;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Changes image gamma equally in the red, green and blue channels.
     */
    @Override
    public void setGamma(float alphaGamma) {
        // One value is passed for all three channels, so the gamma change is equal in red, green
        // and blue.
        setColorKeyRgb(alphaGamma, alphaGamma, alphaGamma);
    }

    /**
     * Writes the screen descriptor, the global palette, the blocks and the optional trailer to the stream.
     */
    @Override
    protected void saveData(Stream stream) {
        verifyNotDisposed();

        DataStreamReader data = new DataStreamReader(stream);
        try {
            // The descriptor must come first and the global color table right after it, as the GIF
            // format requires.
            screenDescriptor.write(data);
            if (getPalette() != null) {
                // Written whenever a palette is set, whatever the global-palette flag reads.
                GifPaletteWriter.writePalette(data, getPalette());
            }
            Iterator<GifBlock> iterator = this.blocks.iterator();
            try {
                while (iterator.hasNext()) {
                    // Blocks write to the same underlying stream, so their output follows the
                    // palette in list order.
                    iterator.next().save(data.getStream());
                }
            } finally {
                if (ValueConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // 0x3B is the GIF trailer that ends the data stream.
            if (writeTrailer) {
                // GIF trailer byte
                data.writeByte((byte) 0x3b);
            }
            // Setting the length to the current position drops any bytes left past it from longer
            // earlier content in the stream.
            data.setLength(data.getPosition());
        } finally {
            if (data != null) {
                // The writer is disposed even when a block's save throws.
                data.dispose();
            }
        }
    }

    @Override
    protected void writeRegion(ImageRectangle rectangle, int[] values) {
        // Writes go only to the active frame, so one must be selected first.
        if (this.activeFrame == null) {
            throw new GifStateException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        this.activeFrame.setRegionPixels(rectangle.copy(), values);
    }

    @Override
    protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // A null palette is allowed and removes the global palette; any other palette must have 2,
        // 4, 8, 16, 32, 64, 128 or 256 entries, so e.g. 100 entries is refused.
        if ((newPalette != null)
                && !(newPalette.getEntriesCount() == 2 || newPalette.getEntriesCount() == 4 || newPalette.getEntriesCount() == 8 || newPalette.getEntriesCount() == 16 || newPalette.getEntriesCount() == 32 || newPalette.getEntriesCount() == 64 || newPalette.getEntriesCount() == 128 || newPalette.getEntriesCount() == 256)) {
            throw new GifStateException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        // The base class is called only after validation, so a rejected palette never reaches it.
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // The global palette flag follows the presence of a palette; with a null palette the
        // stored size is left as it was.
        this.screenDescriptor.setGlobalPaletteFlag(newPalette != null);
        if (newPalette != null) {
            this.screenDescriptor.setPaletteSize(newPalette.getEntriesCount());
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void releaseManagedResources() {
        // clear blocks collection
        Iterator<GifBlock> iterator = this.blocks.iterator();
        try {
            while (iterator.hasNext()) {
                Disposable disposable = ValueConverter.tryCast(iterator.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.blocks.clear();
        // With no blocks left the active frame is cleared, then the base class releases its own
        // resources.
        this.activeFrame = null;

        super.releaseManagedResources();
    }

    /**
     * Maps each pixel to its index in the old palette and returns the colors at those indexes in the new palette.
     */
    private int[] remapPixels(ColorPalette2 oldPalette, ColorPalette2 newPalette, int[] buffer) {
        // im holds the old palette index of each pixel as a byte, matching the 256-entry maximum
        // enforced in onPaletteChanging.
        byte[] im = new byte[buffer.length];
        int[] map = new int[buffer.length];

        int index = -1;
        // The mapper finds the nearest entry of the old palette for each color; an exact match
        // gives that entry's index.
        PaletteMapper colorCache = new PaletteMapper(oldPalette);
        for (int clr : buffer) {
            index++;
            im[index] = ValueConverter.toByte(colorCache.getNearestIndex(clr), 9);
        }
        // Second pass: the index is kept and only the color changes, e.g. a pixel matching old
        // entry 5 gets new entry 5.
        for (int i = 0; i < buffer.length; ++i) {
            map[i] = newPalette.getEntries()[ValueConverter.toInt(im[i], 6)];
        }

        return map;
    }

    /**
     * Gets the screen descriptor
     */
    public GifScreenDescriptor getScreenDescriptor() {
        // Returns the field itself, so changes made through it alter the size and flags this image
        // reports.
        return this.screenDescriptor;
    }

    /**
     * Serves pixel requests from whatever frame is active when each call arrives, not the frame
     * active at construction.
     */
    private static class GifFrameAdapter implements IFrameSource {

        private final GifImage owner;

        public GifFrameAdapter(GifImage owner) {
            super();

            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            // Delegates with no active-frame check.
            return this.owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public PixelRowSource getPixelRowSource() {
            return this.owner.activeFrame.getPixelRowSource();
        }

        @Override
        public void loadPixels(ImageRectangle rectangle, PixelLoader loader) {
            // The only method here that checks for a missing active frame and throws a clear
            // error.
            if (owner.activeFrame == null) {
                throw new GifStateException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }

            // The frame gets a copy of the rectangle, so the caller's instance is not changed.
            owner.activeFrame.loadPixels(rectangle.copy(), loader);
        }

        @Override
        public void loadRawData(ImageRectangle rectangle, PixelRowSource rowSource, PixelWriter pixelWriter) {
            // Raw data also comes from the active frame, with a copied rectangle.
            this.owner.activeFrame.loadRawData(rectangle.copy(), rowSource, pixelWriter);
        }
    }
}
