/*
 * Models a GIF as a logical screen descriptor, an optional global palette and an ordered list of
 * blocks, where frames and extensions sit side by side in file order. The pages are the blocks
 * that are raster images. They are cached in pages and rebuilt by refreshFrames after every
 * insert, add or remove. On construction, raster blocks are claimed as owned, and an application
 * extension tagged as XMP is parsed into xmpData. All pixel access goes through FrameProxy to
 * whichever frame is active at call time. Resize, rotate and crop work frame by frame and then
 * update the screen size, and writeTo re-syncs the XMP block before serializing descriptor,
 * palette, blocks and trailer.
 */
package com.belvovio.metadata.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.imaging.CacheInfo;
import com.belvovio.metadata.internal.imaging.Color;
import com.belvovio.metadata.internal.imaging.ColorPalette;
import com.belvovio.metadata.internal.imaging.MultipageImage;
import com.belvovio.metadata.internal.imaging.MultipageRasterImage;
import com.belvovio.metadata.internal.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.imaging.PixelLoader;
import com.belvovio.metadata.internal.imaging.PixelSource;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.imaging.RawDataLoader;
import com.belvovio.metadata.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.imaging.Size;
import com.belvovio.metadata.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.imaging.coreexceptions.ImageIOException;
import com.belvovio.metadata.internal.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.fileformats.gif.blocks.GifApplicationExtension;
import com.belvovio.metadata.internal.imaging.fileformats.gif.blocks.GifFrameBlock;
import com.belvovio.metadata.internal.imaging.fileformats.gif.blocks.GifGraphicsControlBlock;
import com.belvovio.metadata.internal.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.imaging.internal.access.FieldCopier;
import com.belvovio.metadata.internal.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.internal.decoders.StreamDecoder;
import com.belvovio.metadata.internal.imaging.internal.gifio.LogicalScreenDescriptor;
import com.belvovio.metadata.internal.imaging.internal.gifio.PaletteWriter;
import com.belvovio.metadata.internal.imaging.internal.helpers.IntConverter;
import com.belvovio.metadata.internal.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.imaging.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.imaging.internal.xmp.XmpContainer;
import com.belvovio.metadata.internal.imaging.internal.xmpparsing.XmpReader;
import com.belvovio.metadata.internal.imaging.system.Disposable;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.imaging.xmp.XmpPacketWrapper;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class GifImage extends MultipageRasterImage implements MultipageImage, XmpContainer {
    /**
     * Holds the screen width and height, the background colour index and the sorted flag, and is
     * the first thing writeTo emits.
     */
    private final LogicalScreenDescriptor screenDescriptor;
    /**
     * All blocks in file order; writeTo emits them in exactly this order, so insert and append
     * positions decide where an extension lands relative to the frames.
     */
    private final List<GifBlock> blocks = new List<GifBlock>();
    /**
     * The frame that FrameProxy forwards pixel calls to; removeBlock resets it to null when that
     * frame is removed.
     */
    private GifFrameBlock activeFrame;
    /**
     * When true, writeTo ends the output with the single trailer byte.
     */
    private boolean writeTrailer;
    private ImageOptions imageOptions;
    /**
     * Cached raster blocks in block order, rebuilt lazily by getPages and eagerly by every block
     * mutation.
     */
    private RasterImage[] pages;

    /**
     * Runs the main constructor first so the block list is filled before setLoopCount searches it;
     * a repeatCount of 1 removes any existing loop extension, and any other non-negative value
     * updates it or appends a new one.
     */
    private GifImage(LogicalScreenDescriptor screenDescriptor, GifBlock[] blocks, ColorPalette palette, boolean writeTrailer, GifFrameBlock activeFrame, int repeatCount, ImageOptions imageOptions) {
        this(screenDescriptor, blocks, palette, writeTrailer, activeFrame);
        setLoopCount(repeatCount);
        this.imageOptions = imageOptions;
    }

    /**
     * Wires up every block, then stores the list, trailer flag and active frame, and installs the
     * frame proxy as the pixel source.
     */
    private GifImage(LogicalScreenDescriptor screenDescriptor, GifBlock[] blocks, ColorPalette palette, boolean writeTrailer, GifFrameBlock activeFrame) {
        super(palette);
        this.screenDescriptor = screenDescriptor;
        // Each block is claimed by this image if it is a raster image, and inspected for XMP if it
        // is an application extension.
        for (GifBlock blk : blocks) {
            RasterImage rasterFrame = ObjectConverter.castTo(blk, RasterImage.class);
            if (rasterFrame != null) {
                rasterFrame.setOwner(this);
            }
            GifApplicationExtension appExtension = ObjectConverter.castTo(blk, GifApplicationExtension.class);
            if (appExtension != null) {
                // Any RuntimeException while recognizing or parsing the XMP packet is swallowed,
                // so a malformed packet only leaves xmpData unset by this block and construction
                // goes on.
                try {
                    byte[] appDesc = appExtension.getAuthenticationCode();

                    // check XMP data
                    byte[] arr = Encoding.getASCII().getBytes("XMP");
                    // Matches only an identifier of exactly "XMP Data" together with an
                    // authentication code of exactly three bytes equal to the ASCII bytes of
                    // "XMP"; both sides are masked the same way, so the byte comparison is
                    // unaffected.
                    if ("XMP Data".equals(appExtension.getApplicationIdentifier()) && appDesc != null
                            && appDesc.length == "XMP".length() && (appDesc[0] & 0xFFFF) == (arr[0] & 0xFFFF)
                            && (appDesc[1] & 0xFFFF) == (arr[1] & 0xFFFF) && (appDesc[2] & 0xFFFF) == (arr[2] & 0xFFFF)) {

                        byte[] arr1 = appExtension.getData();
                        // the last 257 bytes of the data are not part of the XMP packet
                        int length = arr1.length - 257;
                        if (length > 0) {
                            // Decodes as UTF-8 from the start of the data, passing the computed
                            // length as the limit.
                            final StreamDecoder streamDecoder = new StreamDecoder(Encoding.getUTF8());
                            final ByteStream memoryStream = new ByteStream(arr1);
                            try {
                                final String xmp = streamDecoder.decode(memoryStream, length);
                                // If several XMP blocks are present, each successful parse
                                // overwrites the previous one, so the last matching block wins.
                                this.xmpData = new XmpReader(xmp).read();
                            } finally {
                                // Disposed in finally, so the stream is released even when
                                // decoding or parsing throws.
                                memoryStream.dispose();
                            }
                        }
                    }
                } catch (RuntimeException x) {
                }
            }
        }
        this.blocks.addRange(blocks);
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        // The proxy looks up activeFrame on every call, so changing the active frame later
        // redirects pixel reads without reinstalling the source.
        this.setPixelSource(new FrameProxy(this));
    }

    @Override
    public long getFileFormat() {
        return 4L;
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        checkAccess(AccessGuard.current());
        return this.xmpData;
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        this.xmpData = value;
        checkAccess(AccessGuard.current());
    }

    public boolean isPaletteSorted() {
        checkAccess(AccessGuard.current());
        return this.screenDescriptor.isSorted();
    }

    /**
     * Reports the repeat count of the first Netscape application extension, or 1 when there is
     * none; this matches setLoopCount, which stores 1 by removing that block.
     */
    public int getLoopCount() {
        GifBlock[] blocks = this.getBlocks();
        for (GifBlock block : blocks) {
            if (block instanceof GifApplicationExtension) {
                GifApplicationExtension applicationExtension = ObjectConverter.castTo(block, GifApplicationExtension.class);
                if (GifApplicationExtension.isNetscapeExtension(applicationExtension)) {
                    return applicationExtension.getRepeatCount();
                }
            }
        }
        checkAccess(AccessGuard.current());
        return 1;
    }

    /**
     * Only the first Netscape extension is considered; a value of 1 removes it and a negative
     * value throws. For any other value, e.g. 3, the existing block's count is updated, or a new
     * "NETSCAPE" block with code "2.0" is appended at the end of the block list.
     */
    public void setLoopCount(final int value) {
        GifApplicationExtension repeatCountBlock = null;
        GifBlock[] blocks = this.getBlocks();
        for (GifBlock block : blocks) {
            GifApplicationExtension blk = ObjectConverter.castTo(block, GifApplicationExtension.class);
            if (blk != null && GifApplicationExtension.isNetscapeExtension(blk)) {
                repeatCountBlock = blk;
                break;
            }
        }
        if (value == 1 && repeatCountBlock != null) {
            this.removeBlock(repeatCountBlock);
        }
        if (value < 0) {
            throw new ImageFormatException("Loops count must be positive");
        }
        if (value != 1) {
            if (repeatCountBlock == null) {
                GifApplicationExtension appExtension = new GifApplicationExtension();
                appExtension.setApplicationIdentifier("NETSCAPE");
                appExtension.setAuthenticationCode(Encoding.getASCII().getBytes("2.0"));
                appExtension.setRepeatCount(value);
                this.addBlock(appExtension);
            } else {
                repeatCountBlock.setRepeatCount(value);
            }
        }
    }

    @Override
    public int getPageCount() {
        checkAccess(AccessGuard.current());
        // getPages is called twice; the second call returns the cache that the first one filled.
        return (this.getPages() != null) ? this.getPages().length : 0;
    }

    @Override
    public RasterImage[] getPages() {
        if (blocks == null) {
            return null;
        }
        // An empty cache is treated like a missing one, so an image without frames rebuilds the
        // list on every call.
        if (this.pages == null || pages.length == 0) {
            this.refreshFrames();
        }
        return this.pages;
    }

    @Override
    public RasterImage getActivePage() {
        checkAccess(AccessGuard.current());
        return this.activeFrame;
    }

    public GifBlock[] getBlocksChecked() {
        checkAccess(AccessGuard.current());
        return this.getBlocks();
    }

    @Override
    public boolean isInterlaced() {
        // Reports false rather than failing when no frame is active.
        return this.activeFrame != null && this.activeFrame.isInterlaced();
    }

    public GifFrameBlock getActiveFrame() {
        checkAccess(AccessGuard.current());
        return this.activeFrame;
    }

    /**
     * A non-null frame must already be owned by this image, e.g. one inserted through insertBlock;
     * null is accepted and clears the active frame, after which FrameProxy.loadPixels throws.
     */
    public void setActiveFrame(GifFrameBlock value) {
        if (value != null && (value.getOwner() == null || value.getOwner() != this)) {
            throw new ImageFormatException("The frame does not belong to the current GIF image.");
        }
        this.activeFrame = value;
        checkAccess(AccessGuard.current());
    }

    /**
     * Resolves the background colour: the descriptor's index is read as unsigned 0 to 255 and
     * looked up in the palette. For example, index 20 with a 16-entry palette, or no palette at
     * all, yields Color.empty.
     */
    @Override
    public Color getColorPalette() {
        Color backgroundColor = Color.empty();
        ColorPalette colorTable = this.getPalette();
        if (colorTable != null && (this.screenDescriptor.getBackgroundIndex() & 255) < colorTable.getEntriesCount()) {
            backgroundColor = colorTable.getEntry(this.screenDescriptor.getBackgroundIndex() & 255);
        }
        checkAccess(AccessGuard.current());
        return backgroundColor;
    }

    /**
     * Stores the palette index of the colour, narrowed to a byte; an index of 200 is kept as a
     * negative byte and read back as 200 by the masking getter. Without a palette, nothing is
     * changed.
     */
    @Override
    public void setColorPalette(Color value) {
        if (this.getPalette() != null) {
            this.screenDescriptor.setBackgroundIndex((byte) this.getPalette().indexOf(value));
        }
        checkAccess(AccessGuard.current());
    }

    @Override
    public boolean hasTransparentColor() {
        checkAccess(AccessGuard.current());
        return this.activeFrame.hasTransparentColor();
    }

    @Override
    public Color getTransparentColor() {
        checkAccess(AccessGuard.current());
        return this.activeFrame.getTransparentColor();
    }

    @Override
    public boolean hasBackgroundColor() {
        checkAccess(AccessGuard.current());
        // True whenever the background lookup produced something other than the empty colour, so
        // an out-of-range index counts as no background.
        return !Color.areEqual(this.getColorPalette(), Color.empty());
    }

    @Override
    public CacheInfo getCacheInfo() {
        return null;
    }

    @Override
    public void setCacheInfo(CacheInfo value) {
        // Always throws, because this type has no cache info to set.
        throw new NotSupportedException("GifImage does not support batch export mode.");
    }

    public void setImageOptions(ImageOptions value) {
        this.imageOptions = value;
    }

    @Override
    public boolean hasChangedPages() {
        // Any frame block reporting changes makes the result true; only if none does is the base
        // class asked.
        int length = getBlocksChecked().length;
        for (int i = 0; i < length; i++) {
            GifFrameBlock rasterFrame = ObjectConverter.castTo(getBlocksChecked()[i], GifFrameBlock.class);
            if (rasterFrame != null && rasterFrame.hasChangedPages()) {
                return true;
            }
        }
        return super.hasChangedPages();
    }

    public GifBlock[] getBlocks() {
        // Taken under syncRoot so the snapshot is not built while another locked operation changes
        // the list; no block list gives an empty array.
        synchronized (syncRoot) {
            return (blocks == null) ? new GifBlock[0] : blocks.toArray(new GifBlock[0]);
        }
    }

    /**
     * Frames are scaled first, and only then is the new size written to the screen descriptor, so
     * the screen size is set only after the frames have been resized.
     */
    @Override
    public void resize(int width, int height, int resizeType) {
        verifyNotDisposed();

        // resize all rasterFrames and their offsets
        this.resizeFrames(width, height, resizeType);

        // update screen width/height
        this.updateDimensions(width, height);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        synchronized (syncRoot) {
            // The result decides whether enterOperation and exitOperation are told to dispose, and
            // the finally block guarantees the matching exit.
            final boolean needDispose = isSupportedOperation(16);
            try {
                this.enterOperation(needDispose);

                this.verifyNotDisposed();

                // The size is captured once before the loop, so every frame is oriented against
                // the same pre-rotation screen size, each through its own copy.
                Size imageSize = getSize();
                for (RasterImage frame : this.getPages()) {
                    GifFrameBlock rasterFrame = ObjectConverter.castTo(frame, GifFrameBlock.class);
                    if (rasterFrame != null) {
                        rasterFrame.applyOrientation(rotateFlipType, imageSize.copy());
                        rasterFrame.rotateFlip(rotateFlipType);
                    }
                }

                // update screen width/height
                RasterImage activePage = this.getActivePage();
                // The new screen size is taken from the active page after it has been rotated.
                this.updateDimensions(activePage.getWidth(), activePage.getHeight());
            } finally {
                this.exitOperation(needDispose);
            }
        }
    }

    @Override
    public void crop2(Rectangle rectangle) {
        synchronized (syncRoot) {
            final boolean needDispose = isSupportedOperation(7);
            try {
                enterOperation(needDispose);
                this.verifyNotDisposed();
                // Rejects an empty rectangle or any negative coordinate or size before anything is
                // changed, and then requires the rectangle to lie fully inside the image bounds.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0
                        || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle is invalid.", "rectangle");
                }
                if (!this.getBounds().containsRectangle(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }
                RasterImage[] frames = this.getPages();
                if (frames != null && frames.length > 0) {
                    // Coordinates are kept as unsigned 16-bit values, the range GIF offsets use.
                    int _logicalScreenLeft = (rectangle.getLeft() & 65535);
                    int _logicalScreenTop = (rectangle.getTop() & 65535);

                    // walk from the end to the beginning, because a frame cropped to nothing is removed
                    // and its delay is added to the previous frame
                    for (int i = frames.length - 1; i >= 0; --i) {
                        // frames is a snapshot taken before the loop, so removing blocks does not
                        // shift the indexes still to be visited.
                        GifFrameBlock rasterFrame = ObjectConverter.castTo(frames[i], GifFrameBlock.class);
                        if (rasterFrame == null) {
                            continue;
                        }
                        try {
                            // Both the crop rectangle and the frame bounds are in screen
                            // coordinates, so their intersection is the part of the frame that
                            // survives.
                            Rectangle intersection = Rectangle.intersect(rectangle, new Rectangle(rasterFrame.getLeft() & 65535, rasterFrame.getTop() & 65535, rasterFrame.getWidth(), rasterFrame.getHeight()));
                            if (intersection.isEmpty()) {
                                GifGraphicsControlBlock _graphicControl = rasterFrame.getGraphicControl();
                                // For example, a removed frame delay of 5 added to a previous
                                // frame delay of 10 gives 15; the sum wraps at 65536.
                                int delay = _graphicControl != null ? (_graphicControl.getDelayTime() & 65535) : 0;

                                // delete frame and control
                                removeBlock(rasterFrame);
                                if (_graphicControl != null) {
                                    removeBlock(_graphicControl);
                                }

                                // add the delay to the previous frame
                                GifFrameBlock prevFrame = null;
                                // Searches back to the nearest earlier frame block; if none
                                // exists, the removed frame's delay is dropped.
                                for (int j = i - 1; j >= 0; --j) {
                                    prevFrame = ObjectConverter.castTo(frames[j], GifFrameBlock.class);
                                    if (prevFrame != null) {
                                        break;
                                    }
                                }
                                if (prevFrame != null) {
                                    GifGraphicsControlBlock prevFrameControl = prevFrame.getGraphicControl();
                                    if (prevFrameControl != null) {
                                        prevFrameControl
                                                .setDelayTime(((prevFrameControl.getDelayTime() & 65535) + delay) & 65535);
                                    }
                                }
                            } else {
                                // offset
                                intersection.offset(-(rasterFrame.getLeft() & 65535), -(rasterFrame.getTop() & 65535));

                                // crop frame
                                rasterFrame.crop2(intersection);

                                // move
                                if ((rasterFrame.getLeft() & 65535) > (_logicalScreenLeft & 65535)) {
                                    // Shifts the frame into the new screen origin: a left of 30
                                    // with a crop left of 20 becomes 10, and a left at or before
                                    // the crop edge is clamped to 0; the top is handled the same
                                    // way.
                                    rasterFrame.setLeft(((rasterFrame.getLeft() & 65535) - (_logicalScreenLeft & 65535)) & 65535);
                                } else {
                                    rasterFrame.setLeft(0);
                                }
                                if ((rasterFrame.getTop() & 65535) > (_logicalScreenTop & 65535)) {
                                    rasterFrame.setTop(((rasterFrame.getTop() & 65535) - (_logicalScreenTop & 65535)) & 65535);
                                } else {
                                    rasterFrame.setTop(0);
                                }
                            }
                        } catch (RuntimeException ex) {
                            // The index names the failing frame in the snapshot; earlier frames in
                            // the walk, that is higher indexes, may already have been cropped or
                            // removed.
                            throw new ImageIOException(Operators.concatAll(new String[]{
                                    "Can't crop image. Frame index: ",
                                    IntConverter.toString(i)}),
                                    ex);
                        }
                    }

                    // update screen width/height
                    this.updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                }
            } catch (RuntimeException x) {
                throw new ImageIOException("Can't crop image.", x);
            } finally {
                this.exitOperation(needDispose);
            }
        }
    }

    /**
     * Accepts a non-raster block, an unowned frame or a frame already owned here, and rejects null
     * or a frame owned by another image; after inserting at the given index it claims the frame
     * and rebuilds the page cache.
     */
    public void insertBlock(int index, GifBlock value) {
        verifyNotDisposed();
        if (value == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage imageFrame = ObjectConverter.castTo(value, RasterImage.class);
        if (imageFrame != null && (imageFrame.getOwner() != null && imageFrame.getOwner() != this)) {
            throw new ArgumentOutOfRangeException(
                    "block",
                    "The block belongs to other image and cannot be inserted into this GIF image."
            );
        }
        blocks.insertItem(index, value);
        if (imageFrame != null) {
            imageFrame.setOwner(this);
        }
        this.refreshFrames();
    }

    /**
     * Same checks as insertBlock, but appends to the end of the list, so extensions added here
     * follow all existing frames.
     */
    private void addBlock(GifBlock value) {
        verifyNotDisposed();
        if (value == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage rasterFrame = ObjectConverter.castTo(value, RasterImage.class);
        if (rasterFrame != null && rasterFrame.getOwner() != null && rasterFrame.getOwner() != this) {
            throw new ArgumentOutOfRangeException(
                    "block",
                    "The block belongs to other image and cannot be added to this GIF image."
            );
        }
        blocks.addItem(value);
        if (rasterFrame != null) {
            rasterFrame.setOwner(this);
        }
        this.refreshFrames();
    }

    /**
     * A raster block must be owned by exactly this image, and an unowned one is rejected too;
     * removal releases ownership and clears activeFrame if it was that block, then rebuilds the
     * page cache.
     */
    private void removeBlock(GifBlock value) {
        verifyNotDisposed();
        if (value == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage rasterFrame = ObjectConverter.castTo(value, RasterImage.class);
        if (rasterFrame != null && rasterFrame.getOwner() != this) {
            throw new ArgumentOutOfRangeException(
                    "block",
                    "The block does not belong to the current GIF image."
            );
        }
        blocks.removeItem(value);
        if (rasterFrame != null) {
            rasterFrame.setOwner((RasterImage) null);
        }
        if (activeFrame == value) {
            activeFrame = null;
        }
        this.refreshFrames();
    }

    /**
     * Replaces every XMP application extension with at most one block built from the current
     * xmpData; matches are gathered first and removed in a second pass, so the block list is not
     * changed while it is being iterated.
     */
    private void syncXmpBlock() {
        List<GifApplicationExtension> list = new List<GifApplicationExtension>();
        byte[] arr = Encoding.getASCII().getBytes("XMP");
        Iterator iterator = blocks.getIterator();
        try {
            while (iterator.hasNext()) {
                GifApplicationExtension xmpBlock = ObjectConverter.castTo((GifBlock) iterator.next(), GifApplicationExtension.class);
                if (xmpBlock != null) {
                    byte[] appDesc = xmpBlock.getAuthenticationCode();
                    if ("XMP Data".equals(xmpBlock.getApplicationIdentifier()) && appDesc.length == "XMP".length()
                            && appDesc[0] == arr[0] && appDesc[1] == arr[1] && appDesc[2] == arr[2]) {

                        list.addItem(xmpBlock);
                    }
                }
            }
        } finally {
            if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator listIterator = list.getIterator();
        try {
            while (listIterator.hasNext()) {
                removeBlock((GifBlock) listIterator.next());
            }
        } finally {
            if (ObjectConverter.isInstanceOf(listIterator, Disposable.class)) {
                ((Disposable) listIterator).dispose();
            }
        }
        // With xmpData null, the old XMP blocks are removed and nothing is added. Otherwise the
        // serialized packet, as UTF-8, is appended as a new block at the end of the list.
        if (this.xmpData != null) {
            String xmp = this.xmpData.toXml();
            byte[] appDesc = Encoding.getUTF8().getBytes(xmp);
            GifApplicationExtension appExtension = new GifApplicationExtension();
            appExtension.setApplicationIdentifier("XMP Data");
            appExtension.setAuthenticationCode(arr);
            appExtension.setData(appDesc);
            this.addBlock(appExtension);
        }
    }

    /**
     * Scale factors are the new size over the current size: going from 200x100 to 100x100 gives
     * 0.5 and 1, so a 40x20 frame at left 30 becomes 20x20 at left 15.
     */
    private void resizeFrames(int width, int height, int resizeType) {
        // scale by x/y
        double scaleX = (double) width / this.getWidth();
        double scaleY = (double) height / this.getHeight();

        // getPages is called on every pass, but after the first call it returns the cache.
        for (int i = 0; i < this.getPages().length; ++i) {
            GifFrameBlock rasterFrame = ObjectConverter.castTo(this.getPages()[i], GifFrameBlock.class);
            if (rasterFrame != null) {
                // resize
                rasterFrame.resize(ObjectConverter
                                .doubleToInt(MathHelper.round(rasterFrame.getWidth() * scaleX)),
                        ObjectConverter
                                .doubleToInt(MathHelper.round(rasterFrame.getHeight() * scaleY)),
                        resizeType
                );

                // reposition
                rasterFrame.setLeft(
                        ObjectConverter
                                .doubleToUnsignedShort(
                                        MathHelper.round((rasterFrame.getLeft() & 65535) * scaleX)
                                )
                );
                rasterFrame.setTop(
                        ObjectConverter
                                .doubleToUnsignedShort(
                                        MathHelper.round((rasterFrame.getTop() & 65535) * scaleY)
                                )
                );
            }
        }
    }

    /**
     * Keeps the raster blocks in the same order as the block list, so page indexes follow file
     * order.
     */
    private void refreshFrames() {
        if (blocks == null) {
            pages = new RasterImage[0];
        } else {
            List<RasterImage> list = new List<RasterImage>(blocks.size());
            Iterator iterator = blocks.getIterator();
            while (iterator.hasNext()) {
                GifBlock block = (GifBlock) iterator.next();
                if (block instanceof RasterImage) {
                    list.add((RasterImage) block);
                }
            }
            pages = (RasterImage[]) list.toArray(new RasterImage[0]);
        }
    }

    @Override
    protected boolean isSupportedOperation(final int operation) {
        // These three operation codes are always reported as supported; every other code is
        // decided by the base class.
        if (operation != 3
                && operation != 2
                && operation != 14) {
            return super.isSupportedOperation(operation);
        }
        return true;
    }

    @Override
    protected void writeTo(Stream stream) {
        verifyNotDisposed();
        // Metadata is updated before anything is written, and syncXmpBlock then rewrites the block
        // list, so these steps must come before the block loop.
        updateMetadata();

        final StreamContainer memoryStream = new StreamContainer(stream);
        try {
            try {
                // The order is fixed: screen descriptor, then the global palette if one exists,
                // then every block, then the optional trailer.
                screenDescriptor.write(memoryStream);
                if (this.getPalette() != null) {
                    PaletteWriter.writePalette(memoryStream, this.getPalette());
                }

                // write extensions, blocks and frames
                syncXmpBlock();
                Iterator iterator = blocks.getIterator();
                try {
                    while (iterator.hasNext()) {
                        ((GifBlock) iterator.next()).writeTo(memoryStream.getBaseStream());
                    }
                } finally {
                    if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // write trailer
                if (writeTrailer) {
                    memoryStream.writeByte((byte) 0x3B);
                }
                // Setting the length to the current position ends the output at the last written
                // byte, cutting off any older content beyond it.
                memoryStream.setLength(memoryStream.getPosition());
            } finally {
                // The stream is released and closed in nested finally blocks, so both happen even
                // if writing fails.
                StreamHelper.releaseStream(memoryStream);
            }
        } finally {
            memoryStream.close();
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Values are kept to 16 bits, so a width of 70000 would be stored as 4464.
        screenDescriptor.setWidth(width & 65535);
        screenDescriptor.setHeight(height & 65535);
    }

    @Override
    protected void setPalette(ColorPalette oldPalette, ColorPalette value) {
        // Only null or a size of 2, 4, 8, 16, 32, 64, 128 or 256 entries is accepted; for example,
        // 3 or 300 entries throws before the base class sees the palette.
        if (value != null && value.getEntriesCount() != 2
                && value.getEntriesCount() != 4 && value.getEntriesCount() != 8
                && value.getEntriesCount() != 16 && value.getEntriesCount() != 32
                && value.getEntriesCount() != 64 && value.getEntriesCount() != 128
                && value.getEntriesCount() != 256) {

            throw new ImageFormatException(
                    "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        super.setPalette(oldPalette, value);
    }

    @Override
    public boolean applyRegion(FieldCopier plainObjectFields) {
        // If the base class declines, the frames are left untouched; otherwise the same copier is
        // applied to every raster block.
        if (!super.applyRegion(plainObjectFields)) {
            return false;
        }

        for (GifBlock block : this.getBlocksChecked()) {
            RasterImage frame = ObjectConverter.castTo(block, RasterImage.class);
            if (frame != null) {
                frame.applyRegion(plainObjectFields);
            }
        }
        return true;
    }

    @Override
    protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette value) {
        // The descriptor is updated before the base notification runs.
        this.screenDescriptor.applyPalette(value);
        super.onPaletteChanged(oldPalette, value);
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
        // After release the block list is empty, so a later getPages rebuilds an empty page array.
        this.blocks.clear();
        this.pages = null;
        this.imageOptions = null;
        this.activeFrame = null;
        this.xmpData = null;
    }

    public static GifImage create(LogicalScreenDescriptor screenDescriptor, GifBlock[] blocks, ColorPalette palette, boolean writeTrailer, GifFrameBlock activeFrame) {
        return new GifImage(screenDescriptor, blocks, palette, writeTrailer, activeFrame);
    }

    public static GifImage create(LogicalScreenDescriptor screenDescriptor, GifBlock[] blocks, ColorPalette palette, boolean writeTrailer, GifFrameBlock activeFrame, int repeatCount, ImageOptions imageOptions) {
        return new GifImage(screenDescriptor, blocks, palette, writeTrailer, activeFrame, repeatCount, imageOptions);
    }

    // forwards pixel access to the active frame of the image
    private static class FrameProxy implements PixelSource {
        /**
         * Holding only a weak reference, the proxy does not keep the image reachable. Once the
         * image is gone, the flag and format queries answer false and null, loadPixels throws, and
         * readPixels does nothing.
         */
        private final WeakReference<GifImage> imageRef;

        public FrameProxy(GifImage owner) {
            this.imageRef = new WeakReference<GifImage>(owner);
        }

        @Override
        public final boolean isRawDataAvailable() {
            GifImage gif = this.imageRef.get();
            if (gif != null) {
                return gif.activeFrame.isRawDataAvailable();
            }
            return false;
        }

        @Override
        public final PixelDataFormat getPixelFormat() {
            GifImage gif = this.imageRef.get();
            if (gif != null) {
                return gif.activeFrame.getPixelFormat();
            }
            return null;
        }

        @Override
        public final void loadPixels(Rectangle rect, PixelLoader outputPixels) {
            GifImage gif = this.imageRef.get();
            // Both a collected image and a missing active frame lead to the same exception.
            if (gif != null && gif.activeFrame != null) {
                gif.activeFrame.loadPixels(rect, outputPixels);
            } else {
                throw new ImageFormatException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
        }

        @Override
        public final void readPixels(final Rectangle rect, final PixelDataFormat dataFormat, final RawDataLoader outputData) {
            final GifImage gif = this.imageRef.get();
            if (gif != null) {
                // Forwards the caller's rectangle and format to the active frame unchanged.
                gif.activeFrame.readPixels(rect, dataFormat, outputData);
            }
        }
    }
}
