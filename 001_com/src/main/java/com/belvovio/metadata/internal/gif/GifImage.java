/*
 * Models a GIF image as an ordered list of blocks: frames, graphic control extensions, application
 * extensions and plain-text extensions. The blocks sit around a header and an optional global
 * palette. The constructors and block methods take ownership of frames by setting their parent to
 * this image. Pixel reads go through a weakly held loader that forwards to the active frame.
 * Editing operations walk the frame blocks under syncRoot and a data or write lock, change frame
 * geometry or palettes, and then write the header's 16-bit dimensions. Saving writes the header,
 * the global palette if present, a regenerated XMP extension and every block in list order, then
 * an optional trailer byte.
 */
package com.belvovio.metadata.internal.gif;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.GifImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BatchExportMode;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImageBase;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WmfRecord;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.filters2.LocalThresholdFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.gifblocks.GifApplicationExtension;
import com.belvovio.metadata.internal.c.a.cd.internal.gifblocks.GifFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.gifblocks.GifGraphicControl;
import com.belvovio.metadata.internal.c.a.cd.internal.gifblocks.GifPlainTextExtension;
import com.belvovio.metadata.internal.c.a.cd.internal.imageaccess.ImageAccess;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.PixelLock;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.text.EncodedStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.transform.ImageTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.xmpparser.CategoryFunction;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class GifImage extends RasterImageBase implements ImageAccess, ImageContainer {
    /**
     * Blocks in the order saveData writes them. Frames added through the constructors and the
     * block methods get this image as parent, and toBlockArray copies the list under syncRoot.
     */
    private final List<GifBlock> blocks = new List<>();
    /**
     * Frame that serves pixel loads, transparency and opacity queries. It becomes null when that
     * frame is removed through removeBlockInternal or when clearBlocks runs.
     */
    private GifFrame activeFrame;
    /**
     * When true, saveData ends the stream with the GIF trailer byte after the last block.
     */
    private boolean writeTrailer;
    /**
     * An application extension counts as XMP only if its identifier equals this value and its
     * authentication code holds the ASCII bytes of xmpId.
     */
    private static final String xmpDataId = "XMP Data";
    private static final String xmpId = "XMP";
    private static final int xmpBlockSize = 258;
    /**
     * Lazily built array of RasterImage2 blocks from getPages. It is reset by crop when a frame is
     * dropped and by releaseManagedResources.
     */
    private RasterImage2[] frameCache;
    /**
     * Transform handed out by both getImageOptions and getTransform.
     */
    private ImageTransform transform;

    /**
     * Uses a non-sorted global palette, zero colour resolution, background index and aspect byte,
     * and writes the trailer.
     */
    public GifImage(GifFrame firstFrame, IColorPalette palette) {
        this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * With no palette given, the main constructor falls back to the frame's own palette or the
     * default palette.
     */
    public GifImage(GifFrame firstFrame) {
        this(firstFrame, null);
    }

    /**
     * The first frame must be non-null and must not have a parent yet. It becomes the only block
     * and the active frame. The header size is taken from the frame's width and height.
     */
    public GifImage(GifFrame firstFrame, IColorPalette palette, boolean sorted, byte colorRes, byte backgroundColor, byte pixelAspect, boolean writeTrailer) {
        byte colorResolution;
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }
        if (firstFrame.getParent() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }
        // Three cases are chosen here. A supplied palette becomes the global table with the
        // caller's sorted flag and colour resolution. If none is supplied and the frame has no
        // palette, the default palette is used. If the frame has its own palette, the header is
        // packed with no global table and a length of 0.
        IColorPalette framePalette = firstFrame.getPalette();
        int localColorTableLength = 0;
        if (palette != null) {
            localColorTableLength = palette.getEntriesCount();
            colorResolution = GifHeader.packFlags(localColorTableLength, true, sorted, colorRes);
        } else if (framePalette == null) {
            palette = PaletteProvider.getDefaultPalette();
            localColorTableLength = palette.getEntriesCount();
            colorResolution = GifHeader.packFlags(localColorTableLength, true, false, (byte) 0);
        } else {
            colorResolution = GifHeader.packFlags(localColorTableLength, false, false, (byte) 0);
        }
        GifHeader header = new GifHeader(firstFrame.getWidth(), firstFrame.getHeight(), colorResolution, backgroundColor, pixelAspect);
        // When a palette was supplied or defaulted, the table size the header reports must equal
        // the palette's entry count. A mismatch fails construction before the frame is attached.
        if (header.getColorTableSize() != localColorTableLength && localColorTableLength > 0) {
            throw new GifImageException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        this.header = header;
        this.blocks.addItem(firstFrame);
        // The parent is set only after all checks pass, so a rejected frame stays free to join
        // another image.
        firstFrame.setParent((RasterImage2) this);
        this.activeFrame = firstFrame;
        this.writeTrailer = writeTrailer;
        // In the frame-palette case this passes null, leaving the image without a global palette.
        setPalette(palette);
        // The loader holds this image through a WeakReference, so the loader alone does not keep
        // the image reachable.
        setDataLoader(new WeakFrameAccessor(this));
    }

    /**
     * Runs the block constructor first, so setLoopCount can find or append the looping extension
     * among the loaded blocks.
     */
    private GifImage(GifHeader gifHeader, GifBlock[] blocks, IColorPalette globalPalette, boolean writeTrailer, GifFrame activeFrame, int loopsCount, ImageTransform imageTransform) {
        this(gifHeader, blocks, globalPalette, writeTrailer, activeFrame);
        setLoopCount(loopsCount);
        this.transform = imageTransform;
    }

    /**
     * Used by the factories when an image is rebuilt from parsed blocks. Frames are re-parented
     * here, and the first XMP application extension found fills xmpPacket. A later XMP extension
     * overwrites the packet from an earlier one.
     */
    private GifImage(GifHeader gifHeader, GifBlock[] blocks, IColorPalette global, boolean writeTrailer, GifFrame activeFrame) {
        super(global);
        this.header = gifHeader;
        for (GifBlock block : blocks) {
            RasterImage2 rasterImage1 = TypeConverter.cast(block, RasterImage2.class);
            if (rasterImage1 != null) {
                rasterImage1.setParent(this);
            }
            GifApplicationExtension app = TypeConverter.cast(block, GifApplicationExtension.class);
            if (app != null) {
                try {
                    byte[] data = app.getAuthenticationCode();
                    byte[] xmpBytes = CodePageEncoding.getAsciiInstance().getBytes(xmpId);
                    // The authentication code must be exactly three bytes matching the ASCII bytes
                    // of xmpId. Masking both sides with 65535 leaves the byte comparison
                    // unchanged.
                    if (xmpDataId.equals(app.getApplicationIdentifier()) && data != null && data.length == xmpId.length() && (65535 & data[0]) == (65535 & xmpBytes[0]) && (65535 & data[1]) == (65535 & xmpBytes[1]) && (65535 & data[2]) == (65535 & xmpBytes[2])) {
                        byte[] xmpData = app.getData();
                        // The reader starts at offset 0 and takes xmpData.length - 257 bytes. For
                        // example, 300 bytes of data yield a 43-byte string, and data of 257 bytes
                        // or fewer leaves xmpPacket untouched.
                        int xmpLength = xmpData.length - 257;
                        if (xmpLength > 0) {
                            EncodedStreamReader encodedStreamReader = new EncodedStreamReader(CodePageEncoding.getUtf8Instance());
                            MemoryStream xmpStream = new MemoryStream(xmpData);
                            try {
                                String xmp = encodedStreamReader.readString(xmpStream, xmpLength);
                                this.xmpPacket = (new CategoryFunction(xmp)).parse();
                            } finally {
                                xmpStream.dispose();
                            }
                        }
                    }
                } catch (RuntimeException e) {
                }
            }
        }
        // The blocks are added only after every frame's parent has been set in the loop above.
        this.blocks.addRange(blocks);
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        setDataLoader(new WeakFrameAccessor(this));
    }

    /**
     * Data loader that forwards every request to the image's current active frame. It reads the
     * image through a weak reference, so a switch of active frame changes what later loads return.
     */
    private static class WeakFrameAccessor implements ImageDataSource {
        private final WeakReference<GifImage> frameRef;

        public WeakFrameAccessor(GifImage frame) {
            this.frameRef = new WeakReference<>(frame);
        }

        @Override
        public final boolean isRawDataAvailable() {
            // If the image has been collected, this reports false instead of failing.
            GifImage strong = this.frameRef.get();
            if (strong != null) {
                return strong.activeFrame.isRawDataAvailable();
            }
            return false;
        }

        @Override
        public final ImagePalette getImagePalette() {
            // Returns null once the image has been collected.
            GifImage strong = this.frameRef.get();
            if (strong != null) {
                return strong.activeFrame.getImagePalette();
            }
            return null;
        }

        @Override
        public final void loadPixels(Rectangle rectangle, ImageDataSink sink) {
            GifImage strong = this.frameRef.get();
            // Fails both when the image is gone and when no frame is active, for example after
            // clearBlocks or after the active frame was removed.
            if (strong == null || strong.activeFrame == null) {
                throw new GifImageException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            strong.activeFrame.loadPixels(rectangle, sink);
        }

        @Override
        public final void loadRawData(Rectangle rectangle, ImagePalette palette, ImageDecodeOptions options) {
            // Does nothing once the image has been collected.
            GifImage strong = this.frameRef.get();
            if (strong != null) {
                strong.activeFrame.loadRawData(rectangle, palette, options);
            }
        }
    }

    /**
     * Assigned once by each constructor. Every dimension, palette, sort and aspect change writes
     * through to it.
     */
    private final GifHeader header;

    public boolean isTrailer() {
        return this.writeTrailer;
    }

    public void setTrailer(boolean value) {
        this.writeTrailer = value;
    }

    @Override
    public long getFileFormat() {
        return 4;
    }

    @Override
    public XmpPacketWrapper getXmpPacket() {
        return this.xmpPacket;
    }

    @Override
    public void setXmpPacket(XmpPacketWrapper value) {
        this.xmpPacket = value;
    }

    public boolean isSorted() {
        return this.header.isSorted();
    }

    public void setSorted(boolean value) {
        this.header.setSorted(value);
    }

    public int getLoopCount() {
        // Scans a snapshot, so a block list that changes during the scan does not disturb it. The
        // first looping extension found wins, and with none present the default count is returned.
        for (GifBlock block : toBlockArray()) {
            if (block instanceof GifApplicationExtension) {
                GifApplicationExtension lw = TypeConverter.cast(block, GifApplicationExtension.class);
                if (GifApplicationExtension.isLoopingExtension(lw)) {
                    return lw.getLoopCount();
                }
            }
        }
        return GifApplicationExtension.DEFAULT_LOOP_COUNT;
    }

    public void setLoopCount(int value) {
        // Only the first looping extension is found and changed. Setting the default count removes
        // it. Any other non-negative value updates it in place or appends a new one at the end of
        // the block list.
        GifApplicationExtension loopExtension = null;
        for (GifBlock block : toBlockArray()) {
            GifApplicationExtension lw = TypeConverter.cast(block, GifApplicationExtension.class);
            if (lw != null && GifApplicationExtension.isLoopingExtension(lw)) {
                loopExtension = lw;
                break;
            }
        }
        if (value == GifApplicationExtension.DEFAULT_LOOP_COUNT && loopExtension != null) {
            removeBlockInternal(loopExtension);
        }
        // This check runs after the possible removal above, so the removal has already happened
        // when a default value is rejected.
        if (value < 0) {
            throw new GifImageException("Loops count must be positive");
        } else if (value != GifApplicationExtension.DEFAULT_LOOP_COUNT) {
            if (loopExtension == null) {
                // The new extension gets the looping identifier and the ASCII authentication code,
                // so getLoopCount recognises it later.
                GifApplicationExtension loopExtension2 = new GifApplicationExtension();
                loopExtension2.setApplicationIdentifier(GifApplicationExtension.LOOPING_APPLICATION_ID);
                loopExtension2.setAuthenticationCode(CodePageEncoding.getAsciiInstance().getBytes(GifApplicationExtension.LOOPING_AUTH_CODE));
                loopExtension2.setLoopCount(value);
                addBlockInternal(loopExtension2);
                return;
            }
            loopExtension.setLoopCount(value);
        }
    }

    /**
     * Reads and writes the header's colour-resolution byte. The background colour index is exposed
     * by getColorIndex and setColorIndex.
     */
    public byte getBackgroundIndex() {
        return this.header.getColorResolution();
    }

    public void setBackgroundIndex(byte value) {
        this.header.setColorResolution(value);
    }

    @Override
    public int getPageCount() {
        // Once frameCache is set, both calls return the same cached array.
        return getPages() != null ? getPages().length : 0;
    }

    @Override
    public RasterImage2[] getPages() {
        // The cache holds the frames in block order. It is rebuilt only after crop or
        // releaseManagedResources set it back to null.
        if (this.frameCache != null) {
            return this.frameCache;
        }
        List frames = new List();
        for (GifBlock block : getBlocks()) {
            if (TypeConverter.isInstanceOf(block, RasterImage2.class)) {
                frames.addItem((RasterImage2) block);
            }
        }
        this.frameCache = (RasterImage2[]) frames.toArray(new RasterImage2[0]);
        return this.frameCache;
    }

    @Override
    @Deprecated
    public RasterImage2 getDefaultPage() {
        return this.activeFrame;
    }

    public GifBlock[] getBlocks() {
        // Each call returns a new array, so changes to the array do not affect the image's block
        // list.
        return toBlockArray();
    }

    @Override
    public boolean isCached() {
        return this.activeFrame != null ? this.activeFrame.isCached() : false;
    }

    @Override
    public ImageOptionsBase2 getImageOptions() {
        return this.transform;
    }

    @Override
    public void addPage(ColorTarget page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }
        addBlock(new GifGraphicControl());
        addBlock(new GifFrame(page));
    }

    public GifFrame getActiveFrame() {
        return this.activeFrame;
    }

    public void setActiveFrame(GifFrame ActiveFrame) {
        // Accepts null, which leaves no active frame, or a frame whose parent is this image. A
        // frame owned elsewhere or by no image is rejected.
        if (ActiveFrame == null || ActiveFrame.getParent() != null && ActiveFrame.getParent() == this) {
            this.activeFrame = ActiveFrame;
            return;
        }
        throw new GifImageException("The frame does not belong to the current GIF image.");
    }

    @Override
    public Color getBackgroundColor() {
        int backColor = Color.getEmpty().toArgb();
        // The header byte is read as unsigned 0 to 255; for example, byte -1 becomes index 255.
        // The index must fall inside the global palette, so index 20 with a 16-entry palette
        // yields the empty colour.
        if (getPalette() != null && (this.header.getBackgroundColorIndex() & 255) < getPalette().getEntriesCount()) {
            backColor = getPalette().getColor(this.header.getBackgroundColorIndex() & 255);
        }
        return Color.fromArgb(backColor);
    }

    @Override
    public void setBackgroundColor(Color backColor) {
        // Without a global palette the call is ignored. Otherwise the nearest palette entry's
        // index is stored, so the colour read back may differ from the one passed in.
        if (getPalette() != null) {
            this.header.setBackgroundColorIndex((byte) getPalette().getNearestColorIndex(backColor));
        }
    }

    public byte getColorIndex() {
        return this.header.getBackgroundColorIndex();
    }

    public void setColorIndex(byte value) {
        this.header.setBackgroundColorIndex(value);
    }

    public byte getAspectRatio() {
        return this.header.getPixelAspectRatio();
    }

    public void setAspectRatio(byte value) {
        this.header.setPixelAspectRatio(value);
    }

    @Override
    public boolean hasTransparentColor() {
        return this.activeFrame.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        this.activeFrame.setTransparentColor(value);
    }

    @Override
    public Color getTransparentColor() {
        return this.activeFrame.getTransparentColor();
    }

    @Override
    public boolean hasBackgroundColor() {
        // True whenever getBackgroundColor found a valid palette entry, because any other case
        // returns the empty colour.
        return Color.op_Inequality(getBackgroundColor(), Color.getEmpty());
    }

    @Override
    public float getImageOpacity() {
        // With no active frame, the base class value is returned.
        if (this.activeFrame != null) {
            return this.activeFrame.getImageOpacity();
        }
        return super.getImageOpacity();
    }

    @Override
    public BatchExportMode getBatchExportMode() {
        // Batch export is not offered. The getter reports null and the setter always throws.
        return null;
    }

    @Override
    public void setBatchExportMode(BatchExportMode value) {
        throw new NotSupportedException("GifImage does not support batch export mode.");
    }

    public ImageTransform getTransform() {
        return this.transform;
    }

    public void setTransform(ImageTransform value) {
        this.transform = value;
    }

    @Override
    public boolean hasAlpha() {
        // Returns true as soon as any frame block reports alpha, and falls back to the base class
        // otherwise.
        int length = getBlocks().length;
        for (int i = 0; i < length; i++) {
            GifFrame lv = TypeConverter.cast(getBlocks()[i], GifFrame.class);
            if (lv != null && lv.hasAlpha()) {
                return true;
            }
        }
        return super.hasAlpha();
    }

    public GifBlock[] toBlockArray() {
        GifBlock[] arrayGifBlock;
        // The copy is taken under syncRoot, so callers get a consistent snapshot while the list is
        // changed elsewhere.
        synchronized (this.syncRoot) {
            arrayGifBlock = this.blocks.toArray(new GifBlock[0]);
        }
        return arrayGifBlock;
    }

    @Override
    public void resizeInternal(int width, int height, int method) {
        // scaleFrames reads the old header size to compute its factors, so updateDimensions must
        // run after it.
        verifyNotDisposed();
        scaleFrames(width, height, method);
        updateDimensions(width, height);
    }

    public void shiftFramesPublic(int shiftX, int shiftY, int method) {
        verifyNotDisposed();
        shiftFrames(shiftX, shiftY, method);
        updateDimensions(shiftX, shiftY);
    }

    @Override
    public void setRawData(int bytesWidth) {
        synchronized (this.syncRoot) {
            boolean alreadyLocked = requiresDataLoad(15);
            try {
                beginDataOperation(alreadyLocked);
                verifyNotDisposed();
                Size size = getSize();
                for (RasterImage2 frame : getPages()) {
                    GifFrame gifFrame = TypeConverter.cast(frame, GifFrame.class);
                    if (gifFrame != null) {
                        gifFrame.alignWithin(bytesWidth, size.Clone());
                        gifFrame.setRawData(bytesWidth);
                    }
                }
                RasterImage2 activeFrame = getDefaultPage();
                updateDimensions(activeFrame.getWidth(), activeFrame.getHeight());
            } finally {
                endDataOperation(alreadyLocked);
            }
        }
    }

    @Override
    public void dither(final DitheringMethod ditheringMethod, final int colorsLimit, final IColorPalette palette) {
        super.dither(ditheringMethod, colorsLimit, palette);
    }

    @Override
    public void crop(Rectangle rectangle) {
        synchronized (this.syncRoot) {
            boolean alreadyLocked = requiresDataLoad(6);
            try {
                beginDataOperation(alreadyLocked);
                verifyNotDisposed();
                // Rejects empty or negative rectangles before testing containment, so the
                // containment check only sees well-formed rectangles.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                } else if (!getRectangle().contains(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                } else {
                    boolean needReloadCache = false;
                    // getPages returns a snapshot, so removing blocks below does not shift the
                    // indexes used for the backwards search.
                    RasterImage2[] frames = getPages();
                    if (frames.length > 0) {
                        // The crop origin is treated as unsigned 16-bit, matching the frame
                        // offsets it is subtracted from.
                        int scX = rectangle.getLeft() & 65535;
                        int scY = rectangle.getTop() & 65535;
                        // Walks frames from last to first. A dropped frame passes its delay to the
                        // nearest earlier frame that is still in the snapshot.
                        for (int i = frames.length - 1; i >= 0; i--) {
                            GifFrame frame = TypeConverter.cast(frames[i], GifFrame.class);
                            if (frame != null) {
                                try {
                                    Rectangle intersection = Rectangle.intersect(rectangle, new Rectangle(frame.getLeft() & 65535, frame.getTop() & 65535, frame.getWidth(), frame.getHeight()));
                                    // A frame entirely outside the crop is removed together with
                                    // its graphic control. If it was the active frame,
                                    // removeBlockInternal leaves no active frame.
                                    boolean delete = intersection.isEmpty();
                                    if (delete) {
                                        GifGraphicControl pgc = frame.getGraphicControl();
                                        int delay = pgc != null ? pgc.getDelay() : 0;
                                        removeBlockInternal(frame);
                                        if (pgc != null) {
                                            removeBlockInternal(pgc);
                                        }
                                        needReloadCache = true;
                                        GifFrame prev = null;
                                        int j = i - 1;
                                        while (true) {
                                            if (j >= 0) {
                                                prev = TypeConverter.cast(frames[j], GifFrame.class);
                                                if (prev != null) {
                                                    break;
                                                }
                                                j--;
                                            } else {
                                                break;
                                            }
                                        }
                                        if (prev != null) {
                                            GifGraphicControl pgc2 = prev.getGraphicControl();
                                            if (pgc2 != null) {
                                                // The sum wraps at 16 bits. For example, delays 5
                                                // and 10 give 15, and 65530 and 10 give 4.
                                                pgc2.setDelay((pgc2.getDelay() + delay) & 65535);
                                            }
                                        }
                                    } else {
                                        // Moves the intersection into frame-local coordinates. For
                                        // example, a frame at left 50 with a crop starting at 40
                                        // gives local x 0 and a new left of 10. A frame at left 30
                                        // gives local x 10 and a new left of 0.
                                        intersection.offset(-(frame.getLeft() & 65535), -(frame.getTop() & 65535));
                                        frame.crop(intersection);
                                        if ((frame.getLeft() & 65535) > (scX & 65535)) {
                                            frame.setLeft((frame.getLeft() & 65535) - (scX & 65535) & 65535);
                                        } else {
                                            frame.setLeft(0);
                                        }
                                        if ((frame.getTop() & 65535) > (scY & 65535)) {
                                            frame.setTop((frame.getTop() & 65535) - (scY & 65535) & 65535);
                                        } else {
                                            frame.setTop(0);
                                        }
                                    }
                                } catch (RuntimeException e) {
                                    throw new ImageException(StringHelper.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(i)}), e);
                                }
                            }
                        }
                        if (needReloadCache) {
                            this.frameCache = null;
                        }
                        // The header size changes only when there was at least one frame to crop.
                        updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                    }
                }
            } catch (RuntimeException e2) {
                throw new ImageException("Can't crop image.", e2);
            } finally {
                endDataOperation(alreadyLocked);
            }
        }
    }

    @Override
    public void applyThreshold(float threshold) {
        super.applyThreshold(threshold);
    }

    @Override
    public void filter(Rectangle rectangle, RenderSettings renderSettings) {
        super.filter(rectangle, renderSettings);
    }

    @Override
    public void resizeInternal(int width, int height, final FilterOptions filterOptions) {
        super.resizeInternal(width, height, filterOptions);
    }

    public void setFrameDelay(int value) {
        // Every page must be a GifFrame, because the cast is unchecked. The delay is cut to 16
        // bits, so 70000 becomes 4464.
        for (RasterImage2 frame : getPages()) {
            ((GifFrame) frame).setDelay(value & 65535);
        }
    }

    @Override
    public void applyMatteColor(int matteColor) {
        synchronized (this.syncRoot) {
            // The base class runs first, and then the global palette entries are blended with the
            // matte colour. The result is installed as a new palette.
            super.applyMatteColor(matteColor);
            try {
                beginDataOperation(true);
                verifyNotDisposed();
                if (getPalette() != null) {
                    int[] values = getPalette().getArgb32Entries();
                    Holder.applyMatteColor(values, matteColor);
                    setPalette(new ColorPalette(values));
                }
            } finally {
                endDataOperation(true);
            }
        }
    }

    @Override
    public void adjustContrast(float sigma) {
        synchronized (this.syncRoot) {
            try {
                beginDataOperation(true);
                verifyNotDisposed();
                int frameIndex = 0;
                // One-element arrays let the anonymous callbacks capture values that are assigned
                // inside the loop.
                final boolean[] globalPaletteChanged = {false};
                Iterator it = this.blocks.iterator();
                try {
                    while (it.hasNext()) {
                        GifFrame lv = TypeConverter.cast(it.next(), GifFrame.class);
                        if (lv != null) {
                            try {
                                PixelLock pixelLock = new PixelLock(lv);
                                try {
                                    // A frame with its own palette gets that palette adjusted and
                                    // its pixels remapped from the old entries. The global palette
                                    // is adjusted once, for the first frame that uses it, guarded
                                    // by globalPaletteChanged.
                                    final boolean separatePalette = lv.getPalette() != null;
                                    final IColorPalette[] palette = {separatePalette ? lv.getPalette() : getPalette()};
                                    if (separatePalette) {
                                        // Keeps the pre-adjustment palette, so the callback can
                                        // find each pixel's nearest old entry before replacing it
                                        // with the new one.
                                        final IColorPalette[] oldPalette = {palette[0]};
                                        int[] values = palette[0].getArgb32Entries();
                                        Holder.adjustContrast(values, sigma);
                                        palette[0] = new ColorPalette(values);
                                        lv.setPalette(palette[0]);
                                        final GifFrame gifFrame = lv;
                                        pixelLock.setPixelCallback(new PixelLock.PixelCallback() {
                                            @Override
                                            public void process(Rectangle actualRect, int[] indexes) {
                                                GifImage.remapPixels(oldPalette[0], gifFrame.getPalette(), indexes);
                                            }
                                        });
                                    } else if (!globalPaletteChanged[0]) {
                                        int[] values2 = palette[0].getArgb32Entries();
                                        Holder.adjustContrast(values2, sigma);
                                        final IColorPalette newPalette = new ColorPalette(values2);
                                        setPalette(newPalette);
                                        globalPaletteChanged[0] = true;
                                        pixelLock.setPixelCallback(new PixelLock.PixelCallback() {
                                            @Override
                                            public void process(Rectangle actualRect, int[] indexes) {
                                                // palette[0] still holds the global palette from
                                                // before setPalette, so pixels are matched against
                                                // the old entries.
                                                GifImage.remapPixels(palette[0], newPalette, indexes);
                                            }
                                        });
                                    }
                                } finally {
                                    // The lock is closed even when adjustment fails, and
                                    // frameIndex counts only frames that finished, which names the
                                    // failing frame in the error.
                                    pixelLock.close();
                                }
                                frameIndex++;
                            } catch (RuntimeException e) {
                                throw new ImageException(StringHelper.concat(new String[]{"Can't change contrast. Frame index: ", IntFormatter.format(frameIndex)}), e);
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isOfType(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } finally {
                endDataOperation(true);
            }
        }
    }

    @Override
    public void adjustGamma(float red, float green, float blue) {
        synchronized (this.syncRoot) {
            try {
                beginDataOperation(true);
                verifyNotDisposed();
                int frameIndex = 0;
                final boolean[] shared = {false};
                Iterator it = this.blocks.iterator();
                try {
                    while (it.hasNext()) {
                        GifFrame lv = TypeConverter.cast(it.next(), GifFrame.class);
                        if (lv != null) {
                            try {
                                PixelLock pixelLock = new PixelLock(lv);
                                try {
                                    // Follows the same per-frame scheme as adjustContrast. A
                                    // dedicated palette is adjusted and remapped for each frame,
                                    // and the global palette is adjusted once with shared as the
                                    // guard.
                                    final boolean dedicated = lv.getPalette() != null;
                                    final IColorPalette source = dedicated ? lv.getPalette() : getPalette();
                                    if (dedicated) {
                                        int[] values = source.getArgb32Entries();
                                        Holder.adjustGamma(values, red, green, blue);
                                        ColorPalette colorPalette = new ColorPalette(values);
                                        lv.setPalette(colorPalette);
                                        final ColorPalette colorPalette2 = colorPalette;
                                        pixelLock.setPixelCallback(new PixelLock.PixelCallback() {
                                            @Override
                                            public void process(Rectangle actualRect, int[] indexes) {
                                                GifImage.remapPixels(source, (IColorPalette) colorPalette2, indexes);
                                            }
                                        });
                                    } else if (!shared[0]) {
                                        int[] values2 = source.getArgb32Entries();
                                        Holder.adjustGamma(values2, red, green, blue);
                                        ColorPalette gammaPalette = new ColorPalette(values2);
                                        setPalette(gammaPalette);
                                        shared[0] = true;
                                        pixelLock.setPixelCallback(new PixelLock.PixelCallback() {
                                            @Override
                                            public void process(Rectangle actualRect, int[] indexes) {
                                                GifImage.remapPixels(source, (IColorPalette) gammaPalette, indexes);
                                            }
                                        });
                                    }
                                } finally {
                                    pixelLock.close();
                                }
                                frameIndex++;
                            } catch (RuntimeException e) {
                                throw new ImageException(StringHelper.concat(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(frameIndex)}), e);
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isOfType(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } finally {
                endDataOperation(true);
            }
        }
    }

    /**
     * The pixel processors edit palette entries as ARGB ints. Their first argument is a
     * one-element holder, so a processor may swap in a new array, and applyToFrames reads it back.
     */
    interface PixelProcessor {
        void processPixels(int[][] p0, IColorPalette p1);
    }

    @Override
    public void grayscale() {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                applyToFrames(new PixelProcessor() {
                    @Override
                    public void processPixels(int[][] chunks, IColorPalette colorPalette) {
                        // chunks[0] holds the palette's ARGB entries, not pixel indexes. Each
                        // entry becomes a gray of the same alpha, weighted by the BT.709 luma
                        // coefficients; pure red gives about 54 on each channel.
                        int[] indexes = chunks[0];
                        for (int i = 0; i < indexes.length; i++) {
                            int color = indexes[i];
                            int red = (color >> 16) & 255;
                            int green = (color >> 8) & 255;
                            int blue = color & 255;
                            byte gray = TypeConverter.toByteWrapped((((0.2126d * ((double) red)) + (0.7152d * ((double) green))) + (0.0722d * ((double) blue))));
                            indexes[i] = ((-16777216) & color) | ((gray & 255) << 16) | ((gray & 255) << 8) | (gray & 255);
                        }
                    }
                }, "Can't make image grayscale.");
            } finally {
                endWriteLock();
            }
        }
    }

    @Override
    public void binarizeFixed(final byte threshold) {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                applyToFrames(new PixelProcessor() {
                    @Override
                    public void processPixels(int[][] imagePixels, IColorPalette colorPalette) {
                        // Uses one fixed threshold for every palette that is processed.
                        GifImage.binarize(imagePixels[0], threshold);
                    }
                }, "Can't make image binarization with predefined threshold.");
            } finally {
                endWriteLock();
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                applyToFrames(new PixelProcessor() {
                    @Override
                    public void processPixels(int[][] imagePixels, IColorPalette colorPalette) {
                        // The threshold is computed separately for each processed palette, from
                        // that palette's entries alone.
                        byte threshold = Holder.computeOtsuThreshold(new int[][]{imagePixels[0]});
                        GifImage.binarize(imagePixels[0], threshold);
                    }
                }, "Can't make image binarization with Otsu threshold.");
            } finally {
                endWriteLock();
            }
        }
    }

    @Override
    public void applyLocalThreshold(double windowSize) {
        synchronized (this.syncRoot) {
            try {
                beginDataOperation(true);
                // The filter covers the whole image rectangle. It is closed in finally even if
                // registering or applying fails.
                LocalThresholdFilter localFilter = new LocalThresholdFilter(this, getRectangle(), windowSize);
                try {
                    localFilter.setCallback(new GifImage$8(this));
                    WmfRecord mutex = WmfRecord.getInstance();
                    // Registers this image with the shared instance, keyed by the XOR of the two
                    // hash codes, before applying the filter.
                    mutex.register(this, mutex.hashCode() ^ hashCode());
                    WmfRecord.apply(this, getRectangle(), localFilter);
                } finally {
                    localFilter.close();
                }
            } finally {
                endDataOperation(true);
            }
        }
    }

    /**
     * Each locked wrapper takes syncRoot and the write lock around the matching unlocked method,
     * and releases the lock in finally.
     */
    public void removeOrphanExtensionsLocked() {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                removeOrphanExtensions();
            } finally {
                endWriteLock();
            }
        }
    }

    public void clearBlocksLocked() {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                clearBlocks();
            } finally {
                endWriteLock();
            }
        }
    }

    public void insertBlock(int index, GifBlock block) {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                insertBlockInternal(index, block);
            } finally {
                endWriteLock();
            }
        }
    }

    public void addBlock(GifBlock block) {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                addBlockInternal(block);
            } finally {
                endWriteLock();
            }
        }
    }

    public void removeBlock(GifBlock block) {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                removeBlockInternal(block);
            } finally {
                endWriteLock();
            }
        }
    }

    public void resizeFrames(int width, int height, int method) {
        synchronized (this.syncRoot) {
            try {
                beginWriteLock();
                verifyNotDisposed();
                // The scale factors are relative to the current header size. For example, 200 to
                // 100 gives 0.5, so a 50-wide frame is asked for 25.5 before conversion. Unlike
                // scaleFrames, frame offsets are left as they are.
                double scaleX = ((double) width) / ((double) getWidth());
                double scaleY = ((double) height) / ((double) getHeight());
                Iterator it = this.blocks.iterator();
                try {
                    while (it.hasNext()) {
                        GifFrame lv = TypeConverter.cast(it.next(), GifFrame.class);
                        if (lv != null) {
                            lv.resizeInternal(TypeConverter.toInt32((scaleX * ((double) lv.getWidth())) + 0.5d), TypeConverter.toInt32((scaleY * ((double) lv.getHeight())) + 0.5d), method);
                        }
                    }
                } finally {
                    if (TypeConverter.isOfType(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
                // The header is updated after every frame has been resized, and the sizes are cut
                // to 16 bits.
                this.header.setWidth(width & 65535);
                this.header.setHeight(65535 & height);
            } finally {
                endWriteLock();
            }
        }
    }

    /**
     * Removes graphic control extensions that are followed by another graphic control
     * extension before the next frame or plain text block.
     */
    public void removeOrphanExtensions() {
        // For each graphic control, the later controls up to the next frame or plain-text block
        // are collected and deleted, and the first control is kept. For example, [GC, GC, GC,
        // Frame] keeps only index 0. When no frame follows, nothing is deleted and the scan stops.
        verifyNotDisposed();
        IntList indexesToDelete = new IntList();
        for (int i = 0; i < this.blocks.size(); i++) {
            if (TypeConverter.isInstanceOf(this.blocks.get_Item(i), GifGraphicControl.class)) {
                IntList extIndexes = new IntList();
                int j;
                for (j = i + 1; j < this.blocks.size(); j++) {
                    GifBlock block = this.blocks.get_Item(j);
                    if (TypeConverter.isInstanceOf(block, GifGraphicControl.class)) {
                        extIndexes.append(j);
                    } else if (TypeConverter.isInstanceOf(block, GifFrame.class) || TypeConverter.isInstanceOf(block, GifPlainTextExtension.class)) {
                        indexesToDelete.appendArray(extIndexes.toArray());
                        // The outer loop resumes after the frame that closed the run.
                        i = j;
                        break;
                    }
                }
                if (j == this.blocks.size()) {
                    break;
                }
            }
        }
        // Deletes from the highest index down, so earlier indexes stay valid as items are removed.
        for (int i2 = indexesToDelete.size() - 1; i2 >= 0; i2--) {
            int index = indexesToDelete.read(i2);
            RasterImage2 frame = TypeConverter.cast(this.blocks.get_Item(index), RasterImage2.class);
            if (frame != null) {
                frame.setParent((RasterImage2) null);
            }
            this.blocks.removeAt(index);
        }
    }

    public void clearBlocks() {
        verifyNotDisposed();
        // Frames keep their parent reference and frameCache is not reset. Only the list and the
        // active frame are cleared.
        this.blocks.clear();
        this.activeFrame = null;
    }

    public void insertBlockInternal(int index, GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage2 rasterImage = TypeConverter.cast(block, RasterImage2.class);
        // Non-frame blocks are always accepted. A frame must have no parent or already belong to
        // this image, and it is then given this image as parent.
        if (rasterImage == null || rasterImage.getParent() == null || rasterImage.getParent() == this) {
            this.blocks.insertItem(index, block);
            if (rasterImage != null) {
                rasterImage.setParent(this);
                return;
            }
            return;
        }
        throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
    }

    private void addBlockInternal(GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage2 rasterImage = TypeConverter.cast(block, RasterImage2.class);
        // Uses the same ownership rule as insertBlockInternal but appends at the end of the list.
        if (rasterImage == null || rasterImage.getParent() == null || rasterImage.getParent() == this) {
            this.blocks.addItem(block);
            if (rasterImage != null) {
                rasterImage.setParent(this);
                return;
            }
            return;
        }
        throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
    }

    private void removeBlockInternal(GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        RasterImage2 rasterImage = TypeConverter.cast(block, RasterImage2.class);
        // A frame must belong to this image, while other blocks are removed without any check.
        // Removing the active frame leaves no active frame.
        if (rasterImage == null || rasterImage.getParent() == this) {
            this.blocks.removeItem(block);
            if (rasterImage != null) {
                rasterImage.setParent((RasterImage2) null);
            }
            if (this.activeFrame == block) {
                this.activeFrame = null;
                return;
            }
            return;
        }
        throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
    }

    private void updateXmpBlock() {
        // Matching extensions are collected first and removed in a second pass, so the block list
        // is not changed while it is being iterated.
        List xmpBlocks = new List();
        byte[] xmpBytes = CodePageEncoding.getAsciiInstance().getBytes(xmpId);
        Iterator it = this.blocks.iterator();
        try {
            while (it.hasNext()) {
                GifApplicationExtension lw = TypeConverter.cast(it.next(), GifApplicationExtension.class);
                if (lw != null) {
                    byte[] data = lw.getAuthenticationCode();
                    // Same XMP match as in the constructor, except that the authentication code is
                    // read without a null check.
                    if (xmpDataId.equals(lw.getApplicationIdentifier()) && data.length == xmpId.length() && data[0] == xmpBytes[0] && data[1] == xmpBytes[1] && data[2] == xmpBytes[2]) {
                        xmpBlocks.addItem(lw);
                    }
                }
            }
        } finally {
            if (TypeConverter.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        Iterator it2 = xmpBlocks.iterator();
        try {
            while (it2.hasNext()) {
                removeBlockInternal((GifBlock) it2.next());
            }
        } finally {
            if (TypeConverter.isOfType(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
        // When a packet exists, it is written as UTF-8 into a fresh extension appended after all
        // other blocks. When it is null, the old XMP blocks are simply dropped.
        if (this.xmpPacket != null) {
            String xmp = this.xmpPacket.toXmlString();
            byte[] xmpDataBytes = CodePageEncoding.getUtf8Instance().getBytes(xmp);
            GifApplicationExtension applicationExtension = new GifApplicationExtension();
            applicationExtension.setApplicationIdentifier(xmpDataId);
            applicationExtension.setAuthenticationCode(xmpBytes);
            applicationExtension.setData(xmpDataBytes);
            addBlockInternal(applicationExtension);
        }
    }

    private static void binarize(int[] imagePixels, byte threshold) {
        for (int i = 0; i < imagePixels.length; i++) {
            int color = imagePixels[i];
            int red = (color >> 16) & 255;
            int green = (color >> 8) & 255;
            int blue = color & 255;
            int gray = TypeConverter.toByteWrapped((((0.2126d * ((double) red)) + (0.7152d * ((double) green))) + (0.0722d * ((double) blue)))) & 255;
            // A channel is set to 255 when the luma is strictly above the threshold, which is read
            // as unsigned, and to 0 otherwise; alpha is kept. For example, threshold byte -128
            // means 128, so a luma of 200 becomes white.
            imagePixels[i] = ((-16777216) & color) | (((gray > (threshold & 255) ? -1 : 0) & 255) << 16) | (((gray > (threshold & 255) ? -1 : 0) & 255) << 8) | ((gray > (threshold & 255) ? -1 : 0) & 255);
        }
    }

    private void applyToFrames(PixelProcessor pixelProcessor, String exceptionMessage) {
        if (pixelProcessor != null) {
            verifyNotDisposed();
            int frameIndex = 0;
            boolean globalPaletteChanged = false;
            Iterator it = this.blocks.iterator();
            try {
                while (it.hasNext()) {
                    GifFrame frame = TypeConverter.cast(it.next(), GifFrame.class);
                    // Frames with their own palette are always processed. Frames on the global
                    // palette are processed only until the global palette has been replaced once.
                    if (frame != null && (frame.getPalette() != null || !globalPaletteChanged)) {
                        try {
                            int[] imagePixels = frame.getPalette() != null ? frame.getPalette().getArgb32Entries() : getPalette().getArgb32Entries();
                            IColorPalette colorPalette = frame.getPalette() != null ? frame.getPalette() : getPalette();
                            int[][] pixelHolder = {imagePixels};
                            pixelProcessor.processPixels(pixelHolder, colorPalette);
                            // Reads back the holder, because the processor may have replaced the
                            // array.
                            int[] processedPixels = pixelHolder[0];
                            if (frame.getPalette() != null) {
                                frame.setPalette(new ColorPalette(processedPixels));
                            } else {
                                setPalette(new ColorPalette(processedPixels));
                                globalPaletteChanged = true;
                            }
                        } catch (RuntimeException e) {
                            throw new ImageException(StringHelper.concat(new String[]{exceptionMessage, " Frame index: ", IntFormatter.format(frameIndex)}), e);
                        }
                        // Counts only processed frames, so the error message names the index among
                        // those.
                        frameIndex++;
                    }
                }
            } finally {
                if (TypeConverter.isOfType(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    private void shiftFrames(int shiftX, int shiftY, int method) {
        List<GifFrame> frames = new List<>();
        // Only GifFrame pages are collected, and they keep their block order.
        for (RasterImage2 rasterImage : getPages()) {
            GifFrame frame = TypeConverter.cast(rasterImage, GifFrame.class);
            if (frame != null) {
                frames.addItem(frame);
            }
        }
        // Each frame is rebuilt with the shift and moved to origin 0,0 before any comparison takes
        // place.
        for (int i = frames.size() - 1; i >= 0; i--) {
            GifFrame frame2 = frames.get_Item(i);
            frame2.rebuildWith(shiftX, shiftY, method);
            frame2.setLeft(0);
            frame2.setTop(0);
        }
        // Runs from last to second, so each frame is compared with an earlier frame that has not
        // been cropped yet. The first frame keeps its full size and is never cropped.
        for (int i2 = frames.size() - 1; i2 > 0; i2--) {
            GifFrame frame3 = frames.get_Item(i2);
            ColorTarget pre = frames.get_Item(i2 - 1).getImage();
            int[] allPixels = frame3.loadArgb32Pixels(frame3.getRectangle());
            int[] prePixels = pre.loadArgb32Pixels(pre.getRectangle());
            // Passes the current frame's height and width, so both pixel arrays are indexed with
            // that width.
            Rectangle changedBounds = computeChangedBounds(frame3.getHeight(), frame3.getWidth(), allPixels, prePixels);
            frame3.setLeft(changedBounds.getLeft() & 65535);
            frame3.setTop(changedBounds.getTop() & 65535);
            frame3.crop(changedBounds);
        }
    }

    private void scaleFrames(int width, int height, int method) {
        // The factors come from the header size, so resizeInternal must call this before
        // updateDimensions. For example, 200 to 300 gives 1.5, turning a 50-wide frame at left 10
        // into a 75-wide frame at left 15.
        double scaleX = ((double) width) / ((double) getWidth());
        double scaleY = ((double) height) / ((double) getHeight());
        for (int i = 0; i < getPages().length; i++) {
            GifFrame frame = TypeConverter.cast(getPages()[i], GifFrame.class);
            if (frame != null) {
                frame.resizeInternal(TypeConverter.toInt32(MathUtils.round(((double) frame.getWidth()) * scaleX)), TypeConverter.toInt32(MathUtils.round(((double) frame.getHeight()) * scaleY)), method);
                frame.setLeft(TypeConverter.toUInt16(MathUtils.round(((double) (frame.getLeft() & 65535)) * scaleX)));
                frame.setTop(TypeConverter.toUInt16(MathUtils.round(((double) (frame.getTop() & 65535)) * scaleY)));
            }
        }
    }

    // Bounding box of the pixels that differ between two equally sized frames.
    private static Rectangle computeChangedBounds(int preHeight, int preWidth, int[] imagePixels, int[] prePixels) {
        // maxX and maxY track the leftmost and topmost differing column and row, while minX and
        // minY track the rightmost and bottommost. If nothing differs, maxX stays at preWidth and
        // the full frame is returned.
        int maxY = preHeight;
        int maxX = preWidth;
        int minY = 0;
        int minX = 0;
        for (int i = 0; i < preHeight; i++) {
            // Scans from the left only up to the best column found so far, since a later hit
            // cannot move it further left.
            for (int j = 0; j < maxX; j++) {
                int index = (i * preWidth) + j;
                if (imagePixels[index] != prePixels[index]) {
                    maxX = MathUtils.min(maxX, j);
                    break;
                }
            }
            for (int j2 = preWidth - 1; j2 >= minX; j2--) {
                int index2 = (i * preWidth) + j2;
                if (imagePixels[index2] != prePixels[index2]) {
                    minX = MathUtils.max(minX, j2);
                    break;
                }
            }
        }
        for (int i2 = 0; i2 < preWidth; i2++) {
            for (int j3 = 0; j3 < maxY; j3++) {
                int index3 = (j3 * preWidth) + i2;
                if (imagePixels[index3] != prePixels[index3]) {
                    maxY = MathUtils.min(maxY, j3);
                    break;
                }
            }
            for (int j4 = preHeight - 1; j4 >= minY; j4--) {
                int index4 = (j4 * preWidth) + i2;
                if (imagePixels[index4] != prePixels[index4]) {
                    minY = MathUtils.max(minY, j4);
                    break;
                }
            }
        }
        if (maxX == preWidth) {
            return new Rectangle(0, 0, preWidth, preHeight);
        }
        // For example, on a 4x3 frame where only x 2, y 1 differs, the result is a 1x1 rectangle
        // at 2,1.
        return new Rectangle(maxX, maxY, minX < preWidth ? (minX - maxX) + 1 : minX - maxX, minY < preHeight ? (minY - maxY) + 1 : minY - maxY);
    }

    @Override
    protected boolean requiresDataLoad(int mode) {
        // Modes 1, 2 and 13 always require loading. Any other mode defers to the base class.
        switch (mode) {
            case 1:
            case 2:
            case 13:
                return true;
            default:
                return super.requiresDataLoad(mode);
        }
    }

    @Override
    protected void saveData(Stream stream) {
        verifyNotDisposed();
        // Data is loaded before anything is written, so every block's content is available when it
        // is saved.
        ensureDataLoaded();
        StreamContainer sc = new StreamContainer(stream.toInputStream());
        try {
            try {
                this.header.write(sc);
                if (getPalette() != null) {
                    PaletteWriter.write(sc, getPalette());
                }
                // The XMP extension is regenerated before the blocks are written, which changes
                // the block list during the save.
                updateXmpBlock();
                Iterator it = this.blocks.iterator();
                try {
                    while (it.hasNext()) {
                        ((GifBlock) it.next()).save(sc.getStream());
                    }
                } finally {
                    if (TypeConverter.isOfType(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
                if (this.writeTrailer) {
                    // 59 is the GIF trailer byte 0x3B.
                    sc.writeByte((byte) 59);
                }
                // Sets the stream length to the position reached after writing.
                sc.setLength(sc.getPosition());
            } finally {
                StreamDisposer.release(sc);
            }
        } finally {
            sc.close();
        }
    }

    @Override
    public void rotate(float angle, boolean crop, Color background) {
        super.rotate(angle, crop, background);
        // The header takes its size from the active frame once the base class has rotated the
        // image.
        updateDimensions(this.activeFrame.getWidth(), this.activeFrame.getHeight());
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Each dimension is cut to 16 bits, so 70000 becomes 4464.
        this.header.setWidth(65535 & width);
        this.header.setHeight(65535 & height);
    }

    @Override
    protected void onPaletteChanging(IColorPalette oldPalette, IColorPalette newPalette) {
        // A null palette passes. Any other palette must have 2, 4, 8, 16, 32, 64, 128 or 256
        // entries, so counts such as 3 or 512 are rejected.
        if (newPalette != null && newPalette.getEntriesCount() != 2 && newPalette.getEntriesCount() != 4 && newPalette.getEntriesCount() != 8 && newPalette.getEntriesCount() != 16 && newPalette.getEntriesCount() != 32 && newPalette.getEntriesCount() != 64 && newPalette.getEntriesCount() != 128 && newPalette.getEntriesCount() != 256) {
            throw new GifImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
        // The header receives the new palette before the base class is notified.
        this.header.setPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
        // The list is cleared without resetting the frames' parent references.
        this.blocks.clear();
        this.frameCache = null;
        this.transform = null;
        this.activeFrame = null;
        this.xmpPacket = null;
    }

    /**
     * Builds an image from parsed blocks without touching the loop count or the transform.
     */
    public static GifImage fromBlocks(GifHeader header2, GifBlock[] blocks2, IColorPalette globalPalette, boolean writeTrailer2, GifFrame activeFrame2) {
        return new GifImage(header2, blocks2, globalPalette, writeTrailer2, activeFrame2);
    }

    /**
     * Also applies the loop count, which can add or remove a looping extension, and keeps the
     * given transform.
     */
    public static GifImage fromBlocksAt(GifHeader header2, GifBlock[] blocks2, IColorPalette globalPalette, boolean writeTrailer2, GifFrame activeFrame2, int loopCount, ImageTransform transform2) {
        return new GifImage(header2, blocks2, globalPalette, writeTrailer2, activeFrame2, loopCount, transform2);
    }

    private static void remapPixels(IColorPalette src, IColorPalette target, int[] pixels) {
        int[] colors = target.getArgb32Entries();
        for (int i = 0; i < pixels.length; i++) {
            // Each value is matched to its nearest entry in src and replaced by target's colour at
            // that same index. With src [black, white] and target [dark gray, light gray], a
            // near-white pixel becomes light gray.
            pixels[i] = colors[src.getNearestColorIndex(pixels[i])];
        }
    }
}
