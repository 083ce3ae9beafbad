/*
 * Models a GIF image as a logical screen descriptor plus an ordered list of blocks (frames and
 * extensions), with one frame chosen as the active frame. The constructors build the screen
 * descriptor from the first frame's size and a global palette: the caller's palette, a standard
 * 256-entry palette, or none when the frame carries its own. Pixel access from the base class goes
 * to the active frame through the nested FrameAdapter. Geometry and color operations walk every
 * FrameBlock in the list and then set the screen size on the descriptor. Palette changes pass
 * through onPaletteChanging, which limits entry counts to powers of two from 2 to 256, and
 * onPaletteChanged, which copies the palette state into the descriptor; saveData writes
 * descriptor, global color table, blocks in list order and an optional trailer byte.
 */
package com.belvovio.metadata.internal.gif2;

import com.belvovio.metadata.internal.ported.imaging.runtime.internal.adjustments.PixelOps;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.ported.imaging.runtime.internal.coreexceptions.ImageProcessingException;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.FrameHeader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageSession;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PaletteFactory;
import com.belvovio.metadata.internal.ported.imaging.runtime.internal.geometry.PaletteIndexer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.StreamBackedImage;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.c.a.n.internal.gif.FrameBlock;
import com.belvovio.metadata.internal.c.a.n.internal.gif.GraphicControlExtension;
import com.belvovio.metadata.internal.c.a.n.internal.gif.PlainTextExtension;
import com.belvovio.metadata.internal.ported.imaging.runtime.internal.gifexceptions.GifFormatException;
import com.belvovio.metadata.internal.ported.imaging.runtime.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.ported.imaging.runtime.internal.pixels.ColorConverter;
import com.belvovio.metadata.internal.ported.imaging.runtime.internal.pixels.PixelData;
import com.belvovio.metadata.internal.ported.imaging.runtime.internal.pixels.PixelHandler;
import com.belvovio.metadata.internal.ported.imaging.runtime.internal.pixels.PixelStore;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.ported.imaging.runtime.system.collections.Generic.List;
import com.belvovio.metadata.internal.ported.imaging.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.imaging.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.imaging.runtime.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;

public final class GifImage extends ImageSession {
    /**
     * Holds canvas size, global palette flags, background index and pixel aspect ratio; the
     * setters below write through to it, and saveData writes it first.
     */
    private final ImageDescriptor screenDescriptor;
    /**
     * List order is the order in which saveData writes the blocks; each block that is an ImageBase
     * added through this class gets this image as its container.
     */
    private final List<GifBlock2> blocks = new List<>();
    /**
     * Target of pixel loads and saves, transparency calls and rotateFlip; it becomes null after
     * clearBlocks, after removeBlock of this frame and after releaseManagedResources, and the
     * methods that read it then fail.
     */
    private FrameBlock activeFrame;
    private boolean writeTrailer;

    /**
     * Uses the defaults of an unsorted palette, color resolution, background index and aspect
     * ratio of 0, with the trailer written.
     */
    public GifImage(FrameBlock firstFrame, ColorConverter palette) {
        this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * With no palette given, the full constructor picks the frame's own palette if it has one, or
     * else a standard 256-entry global palette.
     */
    public GifImage(FrameBlock firstFrame) {
        this(firstFrame, null);
    }

    public GifImage(FrameBlock firstFrame, ColorConverter palette, boolean isPaletteSorted, byte colorResolution,
            byte backgroundColorIndex, byte pixelAspectRatio, boolean writeTrailer) {
        // A frame can belong to only one image, so a frame that already has a container is
        // rejected rather than taken over.
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }
        if (firstFrame.getContainer() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }

        ColorConverter framePalette = firstFrame.getPalette();
        int paletteEntriesCount = 0;
        byte flags;
        // The caller's palette becomes the global color table, and its entry count, sorted flag
        // and color resolution are packed into the descriptor flags.
        if (palette != null) {
            int entriesCount = palette.getEntriesCount();
            paletteEntriesCount = entriesCount;
            flags = ImageDescriptor.packFlags(entriesCount, true, isPaletteSorted, colorResolution);
        } else if (framePalette == null) {
            // neither the caller nor the frame supplies a palette, so a default global palette is used
            ColorConverter defaultPalette = PaletteFactory.standardPalette256();
            int entriesCount = defaultPalette.getEntriesCount();
            flags = ImageDescriptor.packFlags(entriesCount, true, false, (byte) 0);
            paletteEntriesCount = entriesCount;
            palette = defaultPalette;
        } else {
            // The frame carries its own palette, so the flags mark no global color table and the
            // entry count stays 0.
            flags = ImageDescriptor.packFlags(0, false, false, (byte) 0);
        }
        // The logical screen starts at the first frame's size, converted to the descriptor's
        // unsigned 16-bit fields.
        ImageDescriptor descriptor = new ImageDescriptor(Arithmetic.toUInt16(Integer.valueOf(firstFrame.getWidth()), 9), Arithmetic.toUInt16(Integer.valueOf(firstFrame.getHeight()), 9), flags, backgroundColorIndex, pixelAspectRatio);
        // If the descriptor reports a different entry count than the supplied palette holds, the
        // palette is rejected; with no global palette the count is 0 and the check is skipped.
        if (descriptor.getPaletteEntriesCount() != paletteEntriesCount && paletteEntriesCount > 0) {
            throw new GifFormatException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        this.screenDescriptor = descriptor;
        // The first frame is added, owned by this image and made active, so pixel access works at
        // once after construction.
        this.blocks.addItem(firstFrame);
        firstFrame.setContainer((ImageBase) this);
        this.activeFrame = firstFrame;
        this.writeTrailer = writeTrailer;
        // Runs after screenDescriptor is assigned, because the palette-change overrides below read
        // and write screenDescriptor.
        setPalette(palette);
        // From here on, base-class pixel reads are routed to whichever frame is active at the time
        // of the call.
        setDataLoader(new FrameAdapter(this));
    }

    /**
     * Builds an image from parts already read: the descriptor, palette and active frame are taken
     * as given, and each ImageBase block has its container set to this image without the checks
     * that addBlock makes.
     */
    public GifImage(ImageDescriptor descriptor, GifBlock2[] blocks, ColorConverter palette, boolean writeTrailer, FrameBlock activeFrame) {
        // The palette goes to the base constructor rather than through setPalette, so the
        // power-of-two check in onPaletteChanging is not part of this path.
        super(palette);
        this.screenDescriptor = descriptor;
        for (int i = 0; i < blocks.length; i++) {

            // asType yields null for blocks that are not images, such as extensions, so only
            // images get a container.
            ImageBase containedImage = Arithmetic.asType(blocks[i], ImageBase.class);
            if (containedImage != null) {
                containedImage.setContainer(this);
            }
        }
        // Blocks are kept in the order of the array, which is the order they will be written.
        this.blocks.addRange(SystemArray.asGenericList(blocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        setDataLoader(new FrameAdapter(this));
    }

    public boolean getWriteTrailer() {
        return this.writeTrailer;
    }

    public void setWriteTrailer(boolean writeTrailer) {
        this.writeTrailer = writeTrailer;
    }

    public boolean isPaletteSorted() {
        return this.screenDescriptor.isPaletteSorted();
    }

    public void setPaletteSorted(boolean sorted) {
        this.screenDescriptor.setPaletteSorted(sorted);
    }

    public byte getColorResolution() {
        return this.screenDescriptor.getColorResolution();
    }

    public void setColorResolution(byte colorResolution) {
        this.screenDescriptor.setColorResolution(colorResolution);
    }

    @Override
    public int getWidth() {
        // The descriptor stores width as an unsigned 16-bit value; it is widened to int here.
        return Arithmetic.toInt32(this.screenDescriptor.getWidth(), 8);
    }

    @Override
    public int getHeight() {
        return Arithmetic.toInt32(this.screenDescriptor.getHeight(), 8);
    }

    @Override
    public int getBitsPerPixel() {
        // Reports 0 when there is no active frame, since bit depth is a per-frame property.
        int bitsPerPixel = 0;
        if (this.activeFrame != null) {
            bitsPerPixel = this.activeFrame.getBitsPerPixel();
        }
        return bitsPerPixel;
    }

    public GifBlock2[] getBlocks() {
        // isCached and cacheData loop over this array rather than over the live list.
        return this.blocks.toArray(new GifBlock2[0]);
    }

    public FrameBlock getActiveFrame() {
        return this.activeFrame;
    }

    public void setActiveFrame(FrameBlock frame) {
        // Passing null clears the active frame; a non-null frame must already have this image as
        // its container, which addBlock, insertBlock and the constructors arrange.
        if (frame != null && (frame.getContainer() == null || frame.getContainer() != this)) {
            throw new GifFormatException("The frame does not belong to the current GIF image.");
        }
        this.activeFrame = frame;
    }

    @Override
    public int getBackgroundColor() {
        int color = 0;
        // The background index is checked against the global palette's size; with no global
        // palette, or with an index past its end (for example 20 in a 16-entry palette), the
        // result is 0.
        if (getPalette() != null && Arithmetic.toInt32(this.screenDescriptor.getBackgroundColorIndex(), 6) < getPalette().getEntriesCount()) {
            color = getPalette().getArgb32Color(Arithmetic.toInt32(Byte.valueOf(this.screenDescriptor.getBackgroundColorIndex()), 6));
        }
        return color;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (getPalette() != null) {
            // A color is stored as the index of the nearest global palette entry; without a global
            // palette the call changes nothing.
            this.screenDescriptor.setBackgroundColorIndex(Arithmetic.toByte(Integer.valueOf(getPalette().getNearestColorIndex(color)), 9));
        }
    }

    public byte getBackgroundColorIndex() {
        return this.screenDescriptor.getBackgroundColorIndex();
    }

    public void setBackgroundColorIndex(byte index) {
        this.screenDescriptor.setBackgroundColorIndex(index);
    }

    public byte getPixelAspectRatio() {
        return this.screenDescriptor.getPixelAspectRatio();
    }

    public void setPixelAspectRatio(byte ratio) {
        this.screenDescriptor.setPixelAspectRatio(ratio);
    }

    @Override
    public final boolean isCached() {
        // The image counts as cached only while every stream-backed block is cached; the loop
        // stops at the first one that is not, and a list with no such blocks yields true.
        GifBlock2[] allBlocks = getBlocks();
        boolean cached = true;

        for (int i = 0; i < allBlocks.length; i++) {

            if (Arithmetic.isInstanceOf(allBlocks[i], StreamBackedImage.class)) {
                cached = Arithmetic.asType(allBlocks[i], StreamBackedImage.class).isCached();
                if (!cached) {

                    return cached;
                }
            }
        }
        return cached;
    }

    @Override
    public boolean hasTransparentColor() {
        // Transparency is a per-frame setting here, so this and the next two methods read or write
        // the active frame.
        return this.activeFrame.hasTransparentColor();
    }

    @Override
    public void setHasTransparentColor(boolean flag) {
        this.activeFrame.setHasTransparentColor(flag);
    }

    @Override
    public int getTransparentColor() {
        return this.activeFrame.getTransparentColor();
    }

    @Override
    public boolean hasBackgroundColor() {
        // A background color of 0, which is also what getBackgroundColor returns with no palette
        // or an index out of range, counts as no background.
        return getBackgroundColor() != 0;
    }

    @Override
    public final void cacheData() {
        // Loads the data of every stream-backed block, so that later reads no longer depend on the
        // source stream.
        GifBlock2[] allBlocks = getBlocks();

        for (int i = 0; i < allBlocks.length; i++) {

            if (Arithmetic.isInstanceOf(allBlocks[i], StreamBackedImage.class)) {
                Arithmetic.asType(allBlocks[i], StreamBackedImage.class).cacheData();
            }
        }
    }

    /**
     * Rotates or flips every frame, then sets the screen size from the active frame, which must
     * not be null.
     */
    public void rotateFlipAll(int rotateFlipType) {
        verifyNotDisposed();
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    GifBlock2 block = iterator.next();


                    if (Arithmetic.isInstanceOf(block, FrameBlock.class)) {
                        Arithmetic.asType(block, FrameBlock.class).rotateFlip(rotateFlipType);
                    }
                }
            } finally {
                // The iterator is disposed in finally when it supports Disposable, so it is
                // released even if a frame throws.
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The screen follows the active frame's new size; for example, if the operation turns a
        // 100x50 active frame into a 50x100 one, the screen becomes 50x100.
        this.screenDescriptor.setWidth(Arithmetic.toUInt16(Integer.valueOf(this.activeFrame.getWidth()), 9));
        this.screenDescriptor.setHeight(Arithmetic.toUInt16(Integer.valueOf(this.activeFrame.getHeight()), 9));
    }

    // Keeps the first graphic control extension before each frame or plain text block and removes the ones after it.
    public void removeRedundantControlExtensions() {
        // Blocks are only removed after the scan, since removing inside the loops would shift the
        // indexes being walked.
        verifyNotDisposed();
        List<Integer> indexesToRemove = new List<>();

        // At each control extension at index i, later control extensions are collected until a
        // frame or plain text block at j ends the run; other extension types in between are passed
        // over and do not end it. For blocks [GCE, GCE, Comment, GCE, Frame] indexes 1 and 3 are
        // queued and the scan continues after the frame.
        for (int i = 0; i < this.blocks.size(); i++) {

            if (Arithmetic.isInstanceOf(this.blocks.get_Item(i), GraphicControlExtension.class)) {
                List<Integer> followingExtensions = new List<>();

                int j;
                for (j = i + 1; j < this.blocks.size(); j++) {
                    GifBlock2 block = this.blocks.get_Item(j);

                    if (Arithmetic.isInstanceOf(block, GraphicControlExtension.class)) {
                        followingExtensions.addItem(j);
                    } else if (Arithmetic.isInstanceOf(block, FrameBlock.class) || Arithmetic.isInstanceOf(block, PlainTextExtension.class)) {
                        indexesToRemove.addRange(followingExtensions);
                        // i is set to the ending block, and the outer loop's i++ then moves past
                        // it.
                        i = j;

                        break;
                    }
                }
                // When no frame or plain text block follows, the collected extensions are not
                // queued, and nothing after this point needs scanning.
                if (j == this.blocks.size()) {

                    break;
                }
            }
        }
        // Indexes were collected in ascending order, so removing from the end keeps the earlier
        // ones valid; removing index 1 first would turn the old index 3 into 2.
        for (int i = indexesToRemove.size() - 1; i >= 0; i--) {

            int index = (Integer) indexesToRemove.get_Item(i);
            ImageBase containedImage = Arithmetic.asType(this.blocks.get_Item(index), ImageBase.class);

            if (containedImage != null) {
                // The removed block no longer belongs to this image, so it may be added to another
                // one.
                containedImage.setContainer((ImageBase) null);
            }
            this.blocks.removeAt(index);
        }
    }

    public void clearBlocks() {
        // After clearing there is no active frame, so pixel loads and saves throw until a frame is
        // added and made active.
        verifyNotDisposed();
        this.blocks.clear();
        this.activeFrame = null;
    }

    /**
     * A block owned by another image is rejected; one with no container or owned by this image is
     * accepted, so a block already in this list can be inserted a second time.
     */
    public void insertBlock(int index, GifBlock2 block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        ImageBase containedImage = Arithmetic.asType(block, ImageBase.class);

        if (containedImage != null && containedImage.getContainer() != null && containedImage.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }
        // The container is set only after the insert returns, so an insert that throws leaves the
        // block's container as it was.
        this.blocks.insertItem(index, block);
        if (containedImage != null) {
            containedImage.setContainer(this);
        }
    }

    /**
     * Follows the same ownership rule as insertBlock, but appends the block at the end of the
     * list.
     */
    public void addBlock(GifBlock2 block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        ImageBase containedImage = Arithmetic.asType(block, ImageBase.class);

        if (containedImage != null && containedImage.getContainer() != null && containedImage.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }
        this.blocks.addItem(block);
        if (containedImage != null) {
            containedImage.setContainer(this);
        }
    }

    /**
     * Image blocks must belong to this image; non-image blocks are removed without an ownership
     * check.
     */
    public void removeBlock(GifBlock2 block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        ImageBase containedImage = Arithmetic.asType(block, ImageBase.class);

        if (containedImage != null && containedImage.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }
        this.blocks.removeItem(block);
        if (containedImage != null) {
            containedImage.setContainer((ImageBase) null);
        }
        // If the removed block was the active frame, the active frame becomes null so that no
        // removed frame keeps receiving pixel calls.
        if (this.activeFrame == block) {
            this.activeFrame = null;
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        verifyNotDisposed();
        // Only the active frame is rotated or flipped here, unlike rotateFlipAll; the other frames
        // keep their orientation while the screen takes the active frame's size.
        this.activeFrame.rotateFlip(rotateFlipType);
        this.screenDescriptor.setWidth(Arithmetic.toUInt16(Integer.valueOf(this.activeFrame.getWidth()), 9));
        this.screenDescriptor.setHeight(Arithmetic.toUInt16(Integer.valueOf(this.activeFrame.getHeight()), 9));
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        verifyNotDisposed();
        if (newWidth <= 0) {
            throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
        }
        if (newHeight <= 0) {
            throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
        }
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                    if (frame != null) {
                        frame.resize(newWidth, newHeight, resizeType);
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        this.screenDescriptor.setWidth(Arithmetic.toUInt16(Integer.valueOf(newWidth), 9));
        this.screenDescriptor.setHeight(Arithmetic.toUInt16(Integer.valueOf(newHeight), 9));
    }

    public void resizeProportional(int newWidth, int newHeight, int resizeType) {
        verifyNotDisposed();
        // Each frame is scaled by the ratio between the requested and current screen size; a
        // 200x100 screen resized to 100x100 gives ratios 0.5 and 1.0.
        double widthRatio = Arithmetic.toDouble(newWidth, 9) / getWidth();
        double heightRatio = Arithmetic.toDouble(newHeight, 9) / getHeight();
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                    if (frame != null) {
                        // 0.5 is added before conversion, so an 81-pixel-wide frame at ratio 0.5
                        // gives 0.5*81+0.5 = 41.0, which becomes 41.
                        frame.resize(Arithmetic.toInt32(Double.valueOf(widthRatio * frame.getWidth() + 0.5), 14), Arithmetic.toInt32(Double.valueOf(heightRatio * frame.getHeight() + 0.5), 14), resizeType);
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The screen takes the requested size, not the scaled sizes of the frames.
        this.screenDescriptor.setWidth(Arithmetic.toUInt16(Integer.valueOf(newWidth), 9));
        this.screenDescriptor.setHeight(Arithmetic.toUInt16(Integer.valueOf(newHeight), 9));
    }

    @Override
    public void crop(ByteSink rect) {
        verifyNotDisposed();
        // Empty rectangles and those with a negative origin or size are rejected before any frame
        // is touched.
        if (rect.isEmpty() || rect.getX() < 0 || rect.getY() < 0 || rect.getWidth() < 0 || rect.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
        // The rectangle must lie inside the image bounds; all frames are then cropped with the
        // same rectangle.
        if (getBounds().contains(rect.copy())) {
            int i = 0;
            {
                Iterator<GifBlock2> iterator = this.blocks.iterator();

                try {
                    while (iterator.hasNext()) {
                        FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                        if (frame != null) {
                            try {
                                frame.crop(rect.copy());
                                // i rises only after a crop succeeds, so in the error message it
                                // is the zero-based position of the failing frame among the
                                // frames, not its index in the block list.
                                i++;
                            } catch (RuntimeException ex) {
                                throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ", Equality.toString(i)}), ex);
                            }
                        }
                    }
                } finally {
                    if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // The screen takes the rectangle's size, so the result is a screen of rect's width and
            // height.
            this.screenDescriptor.setWidth(Arithmetic.toUInt16(Integer.valueOf(rect.getWidth()), 9));
            this.screenDescriptor.setHeight(Arithmetic.toUInt16(Integer.valueOf(rect.getHeight()), 9));
        } else {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }
    }

    @Override
    public void grayscale() {
        verifyNotDisposed();
        // Grayscale works on palettes, not pixels: each palette entry becomes its luminance, so
        // the frames' stored indexes stay valid.
        int i = 0;
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                    if (frame != null) {
                        try {
                            // A frame's own palette is used when it has one; otherwise the global
                            // palette is used, and with neither the call fails and is rethrown
                            // below with the frame index.
                            int[] entries = frame.getPalette() != null ? frame.getPalette().getArgb32Entries() : getPalette().getArgb32Entries();
                            for (int j = 0; j < entries.length; j++) {
                                int color = entries[j];

                                // Luminance uses the Rec. 709 weights 0.2126, 0.7152 and 0.0722;
                                // pure red 0xFFFF0000 gives about 54.
                                byte luminance = Arithmetic.toByte(Double.valueOf(0.2126 * (color >> 16 & 0xFF) + 0.7152 * (color >> 8 & 0xFF) + 0.0722 * (color & 0xFF)), 14);

                                // The mask keeps the alpha byte and the luminance is placed in
                                // red, green and blue, so mid gray 0xFF808080 maps to itself.
                                entries[j] = color & (-16777216) | Arithmetic.toInt32(luminance, 6) << 16 | Arithmetic.toInt32(luminance, 6) << 8 | Arithmetic.toInt32(luminance, 6);
                            }
                            // The new palette is written back to wherever the entries came from,
                            // the frame or the global table.
                            if (frame.getPalette() != null) {
                                frame.setPalette(new ColorPalette2(entries));
                            } else {
                                setPalette(new ColorPalette2(entries));
                            }
                        } catch (RuntimeException ex) {
                            throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", Equality.toString(i)}), ex);
                        }
                        i++;
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void binarizeFixed(byte threshold) {
        verifyNotDisposed();
        int i = 0;
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                    if (frame != null) {
                        try {
                            int[] entries = frame.getPalette() != null ? frame.getPalette().getArgb32Entries() : getPalette().getArgb32Entries();
                            for (int j = 0; j < entries.length; j++) {
                                int color = entries[j];
                                byte level = Arithmetic.toByte(Double.valueOf(0.2126 * (color >> 16 & 0xFF) + 0.7152 * (color >> 8 & 0xFF) + 0.0722 * (color & 0xFF)), 14);
                                // The comparison is strict: with threshold 128, a luminance of 128
                                // becomes 0 and 129 becomes 255.
                                level = Arithmetic.toInt32(level, 6) > Arithmetic.toInt32(threshold, 6) ? (byte) 255 : 0;
                                entries[j] = color & (-16777216) | Arithmetic.toInt32(level, 6) << 16 | Arithmetic.toInt32(level, 6) << 8 | Arithmetic.toInt32(level, 6);
                            }
                            if (frame.getPalette() != null) {
                                frame.setPalette(new ColorPalette2(entries));
                            } else {
                                setPalette(new ColorPalette2(entries));
                            }
                        } catch (RuntimeException ex) {
                            // i is the zero-based position of the failing frame among the frames.
                            throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", Equality.toString(i)}), ex);
                        }
                        i++;
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void binarizeAuto() {
        verifyNotDisposed();
        int i = 0;
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                    if (frame != null) {
                        try {
                            int[] entries = frame.getPalette() != null ? frame.getPalette().getArgb32Entries() : getPalette().getArgb32Entries();
                            // The threshold is computed from this palette's own entries, so each
                            // palette can get a different threshold.
                            byte threshold = PixelOps.computeThreshold(entries);
                            for (int j = 0; j < entries.length; j++) {
                                int color = entries[j];
                                // Alpha is taken out and put back unchanged, which matches the
                                // masking in binarizeFixed.
                                int alpha = color >> 24 & 0xFF;
                                byte level = Arithmetic.toByte(Double.valueOf(0.2126 * (color >> 16 & 0xFF) + 0.7152 * (color >> 8 & 0xFF) + 0.0722 * (color & 0xFF)), 14);
                                level = Arithmetic.toInt32(level, 6) > Arithmetic.toInt32(threshold, 6) ? (byte) 255 : 0;
                                entries[j] = alpha << 24 | Arithmetic.toInt32(level, 6) << 16 | Arithmetic.toInt32(level, 6) << 8 | Arithmetic.toInt32(level, 6);
                            }
                            if (frame.getPalette() != null) {
                                frame.setPalette(new ColorPalette2(entries));
                            } else {
                                setPalette(new ColorPalette2(entries));
                            }
                        } catch (RuntimeException ex) {
                            throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", Equality.toString(i)}), ex);
                        }
                        i++;
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void adjustBrightness(int brightness) {
        verifyNotDisposed();
        int j = 0;
        boolean globalPaletteUpdated = false;
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                    if (frame != null) {
                        try {
                            int[] entries = frame.getPalette() != null ? frame.getPalette().getArgb32Entries() : getPalette().getArgb32Entries();
                            PixelOps.adjustBrightness(entries, brightness);
                            if (frame.getPalette() != null) {
                                frame.setPalette(new ColorPalette2(entries));
                            } else if (!globalPaletteUpdated) {
                                setPalette(new ColorPalette2(entries));
                                globalPaletteUpdated = true;
                            }
                        } catch (RuntimeException ex) {
                            throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change brightness. Frame index: ", Equality.toString(j)}), ex);
                        }
                        j++;
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        verifyNotDisposed();
        int i = 0;
        boolean globalPaletteUpdated = false;
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                    if (frame != null) {
                        try {
                            // The pixel area is the whole screen, from the screen width and height
                            // rather than the frame's own size.
                            ByteSink bounds = new ByteSink(0, 0, getWidth(), getHeight());
                            int[] pixels = frame.loadArgbPixels(bounds.copy());
                            ColorConverter oldPalette = frame.getPalette() != null ? frame.getPalette() : getPalette();
                            int[] entries = oldPalette.getArgb32Entries();
                            PixelOps.adjustContrast(entries, contrast);
                            ColorPalette2 newPalette = new ColorPalette2(entries);
                            if (frame.getPalette() != null) {
                                frame.setPalette(newPalette);
                                int[] remappedPixels = remapColors(oldPalette, newPalette, pixels);
                                frame.saveArgbPixels(bounds.copy(), remappedPixels);
                            } else if (!globalPaletteUpdated) {
                                setPalette(newPalette);
                                int[] remappedPixels = remapColors(oldPalette, newPalette, pixels);
                                // The remapped pixels are written back to the frame whose pixels
                                // were read.
                                frame.saveArgbPixels(bounds.copy(), remappedPixels);
                                globalPaletteUpdated = true;
                            }
                        } catch (RuntimeException ex) {
                            throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change contrast. Frame index: ", Equality.toString(i)}), ex);
                        }
                        i++;
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        verifyNotDisposed();
        int i = 0;
        boolean globalPaletteUpdated = false;
        {
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    FrameBlock frame = Arithmetic.asType(iterator.next(), FrameBlock.class);
                    if (frame != null) {
                        try {
                            ByteSink bounds = new ByteSink(0, 0, getWidth(), getHeight());
                            int[] pixels = frame.loadArgbPixels(bounds.copy());
                            ColorConverter oldPalette = frame.getPalette() != null ? frame.getPalette() : getPalette();
                            int[] entries = oldPalette.getArgb32Entries();
                            PixelOps.adjustGamma(entries, gammaRed, gammaGreen, gammaBlue);
                            ColorPalette2 newPalette = new ColorPalette2(entries);
                            if (frame.getPalette() != null) {
                                frame.setPalette(newPalette);
                                int[] remappedPixels = remapColors(oldPalette, newPalette, pixels);
                                frame.saveArgbPixels(bounds.copy(), remappedPixels);
                            } else if (!globalPaletteUpdated) {
                                setPalette(newPalette);
                                int[] remappedPixels = remapColors(oldPalette, newPalette, pixels);
                                frame.saveArgbPixels(bounds.copy(), remappedPixels);
                                globalPaletteUpdated = true;
                            }
                        } catch (RuntimeException ex) {
                            throw new ImageProcessingException(StringUtils.concat(new String[]{"Can't change gamma. Frame index: ", Equality.toString(i)}), ex);
                        }
                        i++;
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies the same gamma to all three channels.
        adjustGamma(gamma, gamma, gamma);
    }

    @Override
    protected void saveData(ImageOutput stream) {
        verifyNotDisposed();
        SubStream writer = new SubStream(stream);
        try {
            this.screenDescriptor.write(writer);
            if (getPalette() != null) {
                ColorTableWriter.write(writer, getPalette());
            }
            {
                Iterator<GifBlock2> iterator = this.blocks.iterator();

                try {
                    while (iterator.hasNext()) {
                        GifBlock2 block = iterator.next();
                        // Blocks write to the writer's base stream, while the descriptor, color
                        // table and trailer go through the writer itself.
                        block.writeTo(writer.getBaseStream());
                    }
                } finally {
                    if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            if (this.writeTrailer) {
                writer.writeByte((byte) 59);
            }
            // The length is cut to the current position, so bytes left from longer earlier content
            // past this point are dropped.
            writer.setLength(writer.getPosition());
        } finally {
            if (writer != null) {
                // The writer is disposed even when a block fails to write.
                writer.dispose();
            }
        }

    }

    @Override
    protected void savePixelsInternal(ByteSink rect, int[] pixels) {
        // Saving needs a target frame; after clearBlocks or removal of the active frame one must
        // be chosen with setActiveFrame first.
        if (this.activeFrame == null) {
            throw new GifFormatException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        this.activeFrame.saveArgbPixels(rect.copy(), pixels);
    }

    @Override
    protected void onPaletteChanging(ColorConverter oldPalette, ColorConverter newPalette) {
        // Only 2, 4, 8, 16, 32, 64, 128 or 256 entries are allowed: a 128-entry palette passes and
        // a 100-entry one throws; null passes and removes the global palette.
        if (newPalette != null && (newPalette.getEntriesCount() != 2 && newPalette.getEntriesCount() != 4 && newPalette.getEntriesCount() != 8 && newPalette.getEntriesCount() != 16 && newPalette.getEntriesCount() != 32 && newPalette.getEntriesCount() != 64 && newPalette.getEntriesCount() != 128 && newPalette.getEntriesCount() != 256)) {
            throw new GifFormatException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(ColorConverter oldPalette, ColorConverter newPalette) {
        // The descriptor's global palette flag follows the palette; the entry count is updated
        // only when a palette exists.
        this.screenDescriptor.setHasGlobalPalette(newPalette != null);
        if (newPalette != null) {
            this.screenDescriptor.setPaletteEntriesCount(newPalette.getEntriesCount());
        }
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void releaseManagedResources() {
        {
            // Every block that supports Disposable is disposed before the list is emptied, then
            // the base class releases its own resources.
            Iterator<GifBlock2> iterator = this.blocks.iterator();

            try {
                while (iterator.hasNext()) {
                    GifBlock2 block = iterator.next();
                    Disposable disposable = Arithmetic.asType(block, Disposable.class);

                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            } finally {
                if (Arithmetic.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        this.blocks.clear();
        // With the blocks gone, the active frame is cleared so that it cannot be used after
        // release.
        this.activeFrame = null;
        super.releaseManagedResources();
    }

    // Looks up each pixel's index in the old palette and takes the color at that index from the new palette.
    private int[] remapColors(ColorConverter oldPalette, ColorConverter newPalette, int[] pixels) {
        // Indexes are held as bytes, which covers palettes of up to 256 entries, the largest that
        // onPaletteChanging accepts.
        byte[] indexes = new byte[pixels.length];
        int[] result = new int[pixels.length];
        int i = -1;
        PaletteIndexer indexer = new PaletteIndexer(oldPalette);
        for (int pixel : pixels) {
            // Every pixel is first mapped to its index in the old palette, e.g. a pixel equal to
            // old entry 3 gets index 3.
            indexes[++i] = Arithmetic.toByte(Integer.valueOf(indexer.getColorIndex(pixel)), 9);
        }

        for (int j = 0; j < pixels.length; j++) {

            // The color at the same index in the new palette replaces the pixel; the callers build
            // the new palette from the old palette's entries, so both have the same count.
            result[j] = newPalette.getArgb32Entries()[Arithmetic.toInt32(indexes[j], 6)];
        }

        return result;
    }

    public ImageDescriptor getScreenDescriptor() {
        // Returns the descriptor itself, so changes made through it affect this image and what
        // saveData writes.
        return this.screenDescriptor;
    }

    /**
     * Set as the data loader so that base-class pixel and raw-data requests go to the owner's
     * active frame, read at the time of each call, so changing the active frame redirects later
     * reads.
     */
    private static class FrameAdapter implements PixelHandler {
        private final GifImage owner;

        public FrameAdapter(GifImage owner) {
            this.owner = owner;
        }


        @Override
        public boolean isRawDataAvailable() {
            return this.owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public FrameHeader getRawDataSettings() {
            return this.owner.activeFrame.getRawDataSettings();
        }

        @Override
        public void loadPixels(ByteSink rect, PixelData pixels) {
            if (this.owner.activeFrame == null) {
                throw new GifFormatException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            // Pixels are loaded from the active frame only; other frames are reached by making
            // them active first.
            this.owner.activeFrame.loadPixels(rect.copy(), pixels);
        }

        @Override
        public void loadRawData(ByteSink rect, FrameHeader settings, PixelStore store) {
            this.owner.activeFrame.loadRawData(rect.copy(), settings, store);
        }


    }
}
