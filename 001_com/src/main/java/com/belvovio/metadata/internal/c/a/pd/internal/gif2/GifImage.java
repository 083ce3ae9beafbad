/*
 * Models an editable GIF as one logical screen descriptor, an optional global palette and an
 * ordered list of GIF blocks, which include frames, control extensions and application extensions.
 * Frames are owned through their container link, and only blocks in the list are saved, written
 * out in list order after the descriptor and the global palette. A single active frame backs pixel
 * loading, transparency, opacity and interlace queries through a weakly held data loader. Colour
 * operations rewrite local palettes and the global palette rather than pixels, except contrast and
 * gamma, which also remap each frame's pixels. Public block-editing methods lock syncRoot and
 * bracket private helpers with beginModification and endModification.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif2;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.core.IDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.IImage;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.MultiPageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PageExportingAction;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.ApplicationExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.GifFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.GraphicControlExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.PlainTextExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif2.GifIoHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif2.LogicalScreenDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interfaces.IRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.ColorBalance;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelRowWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threshold.BradleyThresholdProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmp.XmpPacketParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmpio.XmpReader;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.runtimeerrors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.xmpdata.ColorMapData;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Represents a single GIF image.
 */

public final class GifImage extends MultiPageImage implements IRasterImage, IImage {
    /**
     * Holds the screen width, height, packed flags, background index and aspect byte; saveData
     * writes it first, and the palette-change callback and updateDimensions keep it in step with
     * the image.
     */
    private final LogicalScreenDescriptor screenDescriptor;
    /**
     * Ordered block list in the exact sequence saveData writes it; frames and extensions share it,
     * so a control extension's meaning depends on its position relative to the next frame.
     */
    private final ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock> frames = new ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock>();
    /**
     * Frame that answers pixel, transparency, opacity and interlace requests; may be null after
     * clearBlockList or after the frame is detached.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.gif3.GifFrame activeFrame;
    /**
     * When true, saveData ends the stream with the single trailer byte after all blocks.
     */
    private boolean writeTrailer;
    /**
     * Application-extension identifier that marks an XMP block, both when reading blocks in and
     * when rewriting XMP on save.
     */
    private static final String xmpDataTag = "XMP Data";
    /**
     * Its ASCII bytes form the three-byte authentication code of the XMP application extension.
     */
    private static final String xmpTag = "XMP";
    private static final int loopSubBlockId = 0x0102;
    /**
     * Built lazily by getPages and cleared in this file only by crop after it detaches frames.
     */
    private Image2[] cachedPages;

    /**
     * Delegates with no global-table flag, zero colour resolution, zero background index, zero
     * aspect byte and the trailer enabled.
     */
    public GifImage(com.belvovio.metadata.internal.c.a.pd.internal.gif3.GifFrame firstFrame,
                    Palette palette) {
        this(firstFrame,
                palette,
                false,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                true
        );
    }

    /**
     * Passing a null palette lets the main constructor fall back to the first frame's palette or a
     * default 8-bit one.
     */
    public GifImage(GifFrame firstFrame) {
        this(firstFrame, null);
    }

    /**
     * Builds a one-frame image; the frame must not already have a container, and ownership is
     * claimed before it becomes the active frame.
     */
    public GifImage(com.belvovio.metadata.internal.c.a.pd.internal.gif3.GifFrame firstFrame,
                    Palette palette,
                    boolean useGlobalColorTable,
                    byte colorResolution,
                    byte backgroundColorIndex,
                    byte pixelAspectRatio,
                    boolean writeTrailer) {
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }
        if (firstFrame.getContainer() != null) {
            throw new ArgumentException("The first frame already belongs to some other image. Check the Container property.", "firstFrame");
        }
        // Stays zero when the first frame supplies its own palette, which also switches off the
        // table-size check below.
        int tableSizeHint = 0;
        byte packedField;
        Palette firstFramePalette = firstFrame.getPalette();
        if (palette != null) {
            tableSizeHint = palette.getEntriesCount();
            packedField = LogicalScreenDescriptor.computePackedFields(tableSizeHint, true, useGlobalColorTable, colorResolution);
        } else if (firstFramePalette == null) {
            // Neither a palette argument nor a frame palette exists, so a default 8-bit palette
            // becomes the global table.
            palette = ColorUtils.create8Bit();
            tableSizeHint = palette.getEntriesCount();
            packedField = LogicalScreenDescriptor.computePackedFields(tableSizeHint, true, false, (byte) 0);
        } else {
            // The frame's local palette is used, so the descriptor is built with a zero size hint
            // and no global table flag.
            packedField = LogicalScreenDescriptor.computePackedFields(0, false, false, (byte) 0);
        }

        // The logical screen takes the first frame's width and height.
        LogicalScreenDescriptor logicalScreenDescriptor = new LogicalScreenDescriptor(firstFrame.getWidth(), firstFrame.getHeight(), packedField, backgroundColorIndex, pixelAspectRatio);
        // Compares the entry count with the table size the descriptor derives from the packed
        // field; any mismatch rejects the palette.
        if (logicalScreenDescriptor.getColorTableSize() != tableSizeHint && tableSizeHint > 0) {
            throw new ImageException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        // The frame is added, owned and made active before setPalette runs, so palette-change
        // callbacks already see a complete image.
        screenDescriptor = logicalScreenDescriptor;
        frames.addItem(firstFrame);
        firstFrame.setContainer(this);
        activeFrame = firstFrame;
        this.writeTrailer = writeTrailer;
        setPalette(palette);
        // The loader holds only a weak reference, so it does not keep this image alive.
        setDataLoader(new WeakDataLoader(this));
    }

    /**
     * Applies the loop count after the block list is filled, because setLoopsCount searches that
     * list for an existing Netscape extension.
     */
    private GifImage(LogicalScreenDescriptor logicalScreenDescriptor, com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock[] blocks, Palette palette, boolean writeTrailer, GifFrame activeFrame, int loopsCount) {
        this(logicalScreenDescriptor, blocks, palette, writeTrailer, activeFrame);
        setLoopsCount(loopsCount);
    }

    /**
     * Rebuilds an image from blocks already read, claiming every image block and pulling XMP
     * metadata out of matching application extensions before the blocks are stored.
     */
    private GifImage(LogicalScreenDescriptor logicalScreenDescriptor, com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock[] blocks, Palette palette, boolean writeTrailer, GifFrame activeFrame) {
        super(palette);
        screenDescriptor = logicalScreenDescriptor;
        for (com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock block : blocks) {
            // Every image block is bound to this image as its container before the list is filled.
            Image2 image = ValueConverter.tryCast(block, Image2.class);
            if (image != null) {
                image.setContainer(this);
            }
            // Only application extensions can carry XMP, so other block types skip the parsing
            // below.
            com.belvovio.metadata.internal.c.a.pd.internal.gif3.ApplicationExtension ext = ValueConverter.tryCast(block, ApplicationExtension.class);
            if (ext != null) {
                try {
                    byte[] authCode = ext.getAuthCode();
                    // Masking both sides with 0xFFFF sign-extends the bytes the same way, so the
                    // comparison equals a plain byte comparison.
                    byte[] xmpBytes = ((CodePageEncoding.getAscii().getBytes(xmpTag)));
                    if (xmpDataTag.equals(ext.getIdentifier()) && authCode != null && authCode.length == xmpTag.length()
                            && (0xFFFF & authCode[0]) == (0xFFFF & xmpBytes[0])
                            && (0xFFFF & authCode[1]) == (0xFFFF & xmpBytes[1])
                            && (0xFFFF & authCode[2]) == (0xFFFF & xmpBytes[2])) {
                        // The final 257 bytes of the payload are left out of the XMP text, so a
                        // 300-byte payload yields a length of 43.
                        byte[] data = ext.getData();
                        int pos = data.length - 257;
                        // Payloads of 257 bytes or fewer hold no XMP text and are skipped.
                        if (pos <= 0) {
                            continue;
                        }
                        XmpReader reader = new XmpReader(CodePageEncoding.getUtf8());
                        MemoryStream2 stream = new MemoryStream2(data);
                        try {
                            // Reads the XMP text as UTF-8 from the start of the payload, bounded
                            // by the computed length.
                            String xmpString = reader.readXmp(stream, pos);
                            XmpPacketParser parser = new XmpPacketParser(xmpString);
                            // A later matching block overwrites xmpData from an earlier one; parse
                            // failures are swallowed by the catch below and leave xmpData as it
                            // was.
                            xmpData = parser.parse();
                        } finally {
                            stream.dispose();
                        }
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }

        // All blocks, including the XMP extensions just read, are kept in their original order.
        frames.addRange(blocks);
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        // Installed last so the loader sees the finished block list and active frame.
        setDataLoader(new WeakDataLoader(this));
    }

    /**
     * Gets the file format of this image.
     *
     * @return The file format.
     */
    @Override
    public long getFileFormat() {
        return 4L;
    }

    /**
     * Gets XMP metadata attached to this image.
     *
     * @return Returns XMP metadata specified
     */
    @Override
    public ColorMapData getXmpData() {
        return this.xmpData;
    }

    /**
     * Sets XMP metadata for this image.
     */
    @Override
    public void setXmpData(ColorMapData value) {
        this.xmpData = value;
    }

    /**
     * Determines whether this instance writes GIF trailer.
     */
    public boolean getWriteTrailer() {
        return this.writeTrailer;
    }

    public void setWriteTrailer(boolean value) {
        this.writeTrailer = value;
    }

    /**
     * Gets a value indicating whether this image has a global color table.
     */
    public boolean hasGlobalColorTable() {
        return screenDescriptor.isSorted();
    }

    /**
     * Sets a value indicating whether this image has a global color table.
     */
    public void setGlobalColorTable(boolean value) {
        screenDescriptor.setSorted(value);
    }

    /**
     * Gets the number of loops to play this GIF.
     */
    public final int getLoopsCount() {
        // Returns the loop count of the first Netscape extension in block order.
        for (com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock block : getBlocks()) {
            if (block instanceof ApplicationExtension) {
                ApplicationExtension ext = ValueConverter.tryCast(block, ApplicationExtension.class);
                if (ApplicationExtension.isNetscapeExtension(ext)) {
                    return ext.getLoopCount();
                }
            }
        }
        // Reached when no Netscape extension exists, so the default count stands for an absent
        // block.
        return ApplicationExtension.DEFAULT_LOOP_COUNT;
    }

    /**
     * Sets the number of loops to play this GIF.
     *
     * @throws ImageException Negative value.
     */
    public final void setLoopsCount(int value) {
        // Finds at most one Netscape extension, the first one in block order.
        ApplicationExtension netscapeExtension = null;
        GifBlock[] blocks = getBlocks();
        for (com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock block : blocks) {
            ApplicationExtension ext = ValueConverter.tryCast(block, ApplicationExtension.class);
            if (ext != null && ApplicationExtension.isNetscapeExtension(ext)) {
                netscapeExtension = ext;
                break;
            }
        }
        // Setting the default removes the existing block instead of storing the default value in
        // it.
        if (value == ApplicationExtension.DEFAULT_LOOP_COUNT && netscapeExtension != null) {
            detachBlock(netscapeExtension);
        }

        // The negative check runs after the removal step above.
        if (value < 0) {
            throw new ImageException("Loops count must be positive");
        } else if (value != ApplicationExtension.DEFAULT_LOOP_COUNT) {
            // A non-default count creates a new extension with the Netscape identifier and version
            // bytes and appends it after all existing blocks.
            if (netscapeExtension == null) {
                ApplicationExtension ext1 = new ApplicationExtension();
                ext1.setIdentifier(ApplicationExtension.NETSCAPE_IDENTIFIER);
                ext1.setAuthCode(CodePageEncoding.getAscii().getBytes(ApplicationExtension.NETSCAPE_VERSION));
                ext1.setLoopCount(value);
                appendBlock(ext1);
            } else {
                // Reuses the existing extension so no duplicate is appended.
                netscapeExtension.setLoopCount(value);
            }
        }
    }

    /**
     * Gets the aspect ratio.
     *
     * @return The aspect ratio.
     */
    public byte getAspectRatio() {
        return screenDescriptor.getColorResolution();
    }

    /**
     * Sets the aspect ratio.
     *
     * @param value The aspect ratio.
     */
    public void setAspectRatio(byte value) {
        screenDescriptor.setColorResolution(value);
    }

    /**
     * Gets the number of pages.
     *
     * @return The pages count.
     */
    @Override
    public int getPageCount() {
        // Counts through getPages, so the result comes from the cached array when one exists.
        return (getPages() != null) ? getPages().length : 0;
    }

    /**
     * Gets the image blocks of this GIF that are pages.
     *
     * @return The pages.
     */
    @Override
    public Image2[] getPages() {
        // A cached array is returned as is, without rescanning the blocks.
        if (cachedPages != null) {
            return cachedPages;
        }

        ObjectList<Image2> pages =
                new ObjectList<Image2>();
        // Works on a snapshot of the block list taken under syncRoot.
        GifBlock[] blocks = getAllBlocks();

        for (com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock block : blocks) {
            if (ValueConverter.isInstanceOf(block, Image2.class)) {
                pages.addItem((Image2) block);
            }
        }
        // Only blocks that are Image2 become pages; control and application extensions are left
        // out.
        cachedPages = pages.toArray(new Image2[0]);

        return cachedPages;
    }

    /**
     * Gets active GIF frame.
     *
     * @return The active frame.
     */
    @Override
    @Deprecated
    public Image2 getDefaultPage() {
        // The same reference as getActiveFrame, and rotateFlip reads its size from this.
        return activeFrame;
    }

    /**
     * Gets all GIF blocks.
     *
     * @return The blocks
     */
    public final GifBlock[] getAllBlocks() {
        return getBlocks();
    }

    /**
     * Gets a value indicating whether this {@link com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifImage} is interlaced.
     *
     * @return <c>true</c> if interlaced; otherwise false.
     */
    @Override
    public final boolean isInterlaced() {
        // A missing active frame counts as not interlaced.
        if (activeFrame != null) {
            return activeFrame.isInterlaced();
        } else {
            return false;
        }
    }

    /**
     * Adds a GIF frame to end of the GIF image sub-blocks array.
     *
     * @param frame The source of the frame to add.
     */
    @Override
    public final void addPage(ImageSource frame) {
        // The error names the argument "page", not "frame".
        if (frame == null) {
            throw new ArgumentNullException("page");
        }
        // Each added page gets its own new control extension placed directly before it, so delays
        // and disposal stay paired with that frame.
        com.belvovio.metadata.internal.c.a.pd.internal.gif3.GraphicControlExtension extension = new com.belvovio.metadata.internal.c.a.pd.internal.gif3.GraphicControlExtension();
        addBlock(extension);
        // A new GifFrame is built from the source, so it has no container until addBlock claims
        // it.
        GifFrame newFrame = new GifFrame(frame);
        addBlock(newFrame);
    }

    /**
     * Gets the active frame.
     */
    public final GifFrame getActiveFrame() {
        return activeFrame;
    }

    /**
     * Sets the active frame.
     *
     * @throws ImageException The frame does not belong to this image.
     */
    public final void setActiveFrame(GifFrame value) {
        // Null is accepted and clears the active frame; a non-null frame must have this image as
        // its container.
        if (value != null && (value.getContainer() == null || value.getContainer() != this)) {
            throw new ImageException("The frame does not belong to the current GIF image.");
        }
        activeFrame = value;
    }

    /**
     * Gets or sets the background color.
     */
    @Override
    public Color2 getBackgroundColor() {
        // Starts as the empty colour, which hasBackgroundColor treats as having no background.
        Color2 backgroundColor = Color2.getEmpty();
        // The signed index byte is read unsigned, so byte -1 means index 255, and it must lie
        // inside the palette; with 16 entries, index 20 leaves the empty colour.
        if (getPalette() != null && ((0x00FF & screenDescriptor.getBackgroundColorIndex()) < getPalette().getEntriesCount())) {
            getPalette().getColor(0x00FF & screenDescriptor.getBackgroundColorIndex()).CloneTo(backgroundColor);
        }
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        if (getPalette() != null) {
            // Stores the index of the closest palette entry, so the colour that reads back may
            // differ from the one given; without a palette nothing changes.
            screenDescriptor.setBackgroundColorIndex((byte) getPalette().getNearestColorIndex(value));
        }
    }

    /**
     * Gets the index of the background color in the palette.
     *
     * @return The index of the background color.
     */
    public final byte getBackgroundIndex() {
        return screenDescriptor.getBackgroundColorIndex();
    }

    /**
     * Sets the index of the background color in the palette.
     *
     * @param value The index of the background color.
     */
    public final void setBackgroundIndex(byte value) {
        screenDescriptor.setBackgroundColorIndex(value);
    }

    /**
     * Gets the color resolution.
     *
     * @return The color resolution.
     */
    public final byte getColorResolution() {
        return screenDescriptor.getPixelAspectRatio();
    }

    /**
     * Sets color resolution.
     *
     * @param value The color resolution.
     */
    public final void setColorResolution(byte value) {
        screenDescriptor.setPixelAspectRatio(value);
    }

    /**
     * Gets or sets a value indicating whether this object has transparent color.
     */
    @Override
    public boolean hasTransparentColor() {
        // Transparency is a per-frame setting, so these accessors forward to the active frame.
        return activeFrame.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        activeFrame.setTransparentColor(value);
    }

    /**
     * Gets or sets the color of the transparent.
     */
    @Override
    public Color2 getTransparentColor() {
        return activeFrame.getTransparentColor();
    }

    /**
     * Gets a value indicating whether this {@link com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifImage} has background color.
     *
     * @return <c>true</c> if background color; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasBackgroundColor() {
        // True only when the background index resolved to a palette colour.
        return Color2.op_Inequality(getBackgroundColor(), Color2.getEmpty());
    }

    /**
     * Gets overall image opacity (0f - totally transparent, 1f - fully opaque).
     */
    @Override
    public float getImageOpacity() {
        // Falls back to the base value when no frame is active.
        if (activeFrame != null) {
            return activeFrame.getImageOpacity();
        }
        return super.getImageOpacity();
    }

    /**
     * Gets a delegate that will be called before each page export.
     * Returns null always because {@link com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifImage} does not support batch export mode.
     */
    @Override
    public PageExportingAction getPageExportingAction() {
        return null;
    }

    /**
     * Sets a delegate that will be called before each page export
     * Always throws {@link NotSupportedException} because {@link com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifImage} does not support batch export mode.
     */
    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("GifImage does not support batch export mode.");
    }

    /**
     * Gets a value indicating whether image frames have Alpha channel.
     */
    @Override
    public boolean hasAlpha() {
        // Any single frame with alpha makes the whole image report alpha; otherwise the base class
        // decides.
        int framesCount = getAllBlocks().length;
        for (int i = 0; i < framesCount; i++) {
            // getAllBlocks copies the list again on each pass; the count was taken once before the
            // loop.
            GifFrame frame = ValueConverter.tryCast(getAllBlocks()[i], GifFrame.class);
            if (frame != null && frame.hasAlpha()) {
                return true;
            }
        }
        return super.hasAlpha();
    }

    @Override
    protected boolean doUseRecursion(int changeType) {
        // Change types 1, 2 and 13 always use recursion; others defer to the base rule.
        if (changeType != 2 && changeType != 1 && changeType != 13) {
            return super.doUseRecursion(changeType);
        }
        return true;
    }

    public final GifBlock[] getBlocks() {
        // Returns a new array under the lock, so callers can iterate while blocks are added or
        // removed.
        synchronized (syncRoot) {
            return frames.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock[0]);
        }
    }

    /**
     * Resizes the image and its frames.
     *
     * @param width        The new width.
     * @param height       The new height.
     * @param resizeMethod Interpolation method.
     */
    @Override
    public void resize(int width, int height, int resizeMethod) {
        verifyNotDisposed();
        // Scale factors come from the logical screen size; from 100x50 to 200x100 both are 2.0.
        double scaleX = (double) width / getWidth();
        double scaleY = (double) height / getHeight();
        // Only pages that are GifFrame are resized; other image blocks are skipped.
        for (Image2 frame : getPages()) {
            GifFrame gif = ValueConverter.tryCast(frame, GifFrame.class);
            if (gif != null) {
                gif.resize(ValueConverter.doubleToInt(gif.getWidth() * scaleX), ValueConverter.doubleToInt(gif.getHeight() * scaleY), resizeMethod);
                // Offsets scale with the same factor so frames keep their relative position; a
                // 40-pixel frame at offset 10 becomes 80 pixels at offset 20 with factor 2.
                gif.setLeftOffset(ValueConverter.doubleToUInt16(scaleX * (0xFFFF & gif.getLeftOffset())));
                gif.setTopOffset(ValueConverter.doubleToUInt16(scaleY * (0xFFFF & gif.getTopOffset())));
            }
        }
        // The screen takes the requested size exactly, independent of the rounded frame sizes.
        updateDimensions(width, height);
    }

    /**
     * Rotates, flips, or rotates and flips the image by specified mode.
     *
     * @param rotateFlipMode Represent how to rotate flip image.
     */
    @Override
    public void rotateFlip(int rotateFlipMode) {
        // The lock and recursion scope keep frames and the screen size consistent while each frame
        // is transformed.
        synchronized (syncRoot) {
            // Change type 15 is not in the forced set, so the base rule decides whether history is
            // reset.
            boolean resetHistory = doUseRecursion(15);
            try {
                enterRecursionScope(resetHistory);
                verifyNotDisposed();
                // The screen size is captured before any frame changes, because each frame's new
                // offset is computed against the old screen.
                Size2 size = getSize();

                for (Image2 frame : getPages()) {
                    GifFrame gif = ValueConverter.tryCast(frame, GifFrame.class);
                    if (gif != null) {
                        // Placement uses the old screen size and must run before the frame's own
                        // pixels rotate.
                        gif.applyPlacement(rotateFlipMode, size.Clone());
                        gif.rotateFlip(rotateFlipMode);
                    }
                }
                // The new screen size is taken from the active frame after it was rotated.
                Image2 page = getDefaultPage();
                updateDimensions(page.getWidth(), page.getHeight());
            } finally {
                exitRecursionScope(resetHistory);
            }
        }
    }

    /**
     * Dithers image.
     *
     * @param ditheringMethod Ditering method.
     * @param colorsCount     Count of colors for dithered image.
     * @param palette         Palette for drawing image.
     */
    @Override
    public void dither(int ditheringMethod, int colorsCount, Palette palette) {
        super.dither(ditheringMethod, colorsCount, palette);
    }

    /**
     * Crops image.
     *
     * @param rectangle Required rectangle to crop from image.
     */
    @Override
    public void crop(Rectangle2 rectangle) {
        // Rejects empty or negative rectangles and any rectangle outside the image bounds before
        // touching frames.
        synchronized (syncRoot) {
            boolean resetHistory = doUseRecursion(6);
            try {
                enterRecursionScope(resetHistory);
                verifyNotDisposed();
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0
                        || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }
                if (!getBounds().contains(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                Image2[] pages = getPages();
                // With no pages, neither frames nor the screen size change.
                if (pages.length > 0) {
                    boolean changed = false;
                    // The crop origin, read as an unsigned 16-bit value, is subtracted from every
                    // frame offset below.
                    int cropLeft = 0xFFFF & rectangle.getLeft();
                    int cropTop = 0xFFFF & rectangle.getTop();
                    // Walks frames from last to first so a removed frame's delay can be added to
                    // the nearest earlier frame, which the pages snapshot still lists.
                    for (int i = pages.length - 1; i >= 0; i--) {
                        GifFrame gif = ValueConverter.tryCast(pages[i], GifFrame.class);
                        if (gif != null) {
                            try {
                                // Intersects the crop rectangle with the frame's area on the
                                // screen.
                                Rectangle2 intRect = Rectangle2.intersect(rectangle, new Rectangle2(gif.getLeftOffset() & 0xFFFF, gif.getTopOffset() & 0xFFFF,
                                        gif.getWidth(), gif.getHeight()));
                                // A frame entirely outside the crop is dropped together with its
                                // control extension.
                                if (intRect.isEmpty()) {
                                    GraphicControlExtension ext1 = gif.getGraphicControl();
                                    // A frame without a control extension contributes no delay.
                                    int otherDelay = (ext1 != null) ? ext1.getDelay() : 0;
                                    detachBlock(gif);
                                    if (ext1 != null) {
                                        detachBlock(ext1);
                                    }
                                    GraphicControlExtension ext2 = null;
                                    changed = true;

                                    // Searches backwards for the nearest earlier GifFrame whose
                                    // control extension takes over the delay.
                                    for (int j = i - 1; j >= 0; j--) {
                                        GifFrame next = ValueConverter.tryCast(pages[j], GifFrame.class);
                                        if (next != null) {
                                            ext2 = next.getGraphicControl();
                                            break;
                                        }
                                    }

                                    if (ext2 != null) {
                                        int delay = ext2.getDelay() & 0xFFFF;
                                        // The delays add modulo 65536, so 10 and 20 become 30.
                                        ext2.setDelay((((delay + (otherDelay & 0xFFFF)) & 0xFFFF)));
                                    }
                                } else {
                                    // The intersection is moved into frame-local coordinates
                                    // before cropping the frame's pixels.
                                    intRect.offset(-(gif.getLeftOffset() & 0xFFFF), -(gif.getTopOffset() & 0xFFFF));
                                    gif.crop(intRect);

                                    // A frame starting after the crop origin keeps its distance
                                    // from it; one starting at or before it moves to 0. Cropping
                                    // from x=30, a frame at 50 moves to 20, and a frame at 10 is
                                    // cut to start at local x=20 and moves to 0.
                                    if ((gif.getLeftOffset() & 0xFFFF) > (cropLeft & 0xFFFF)) {
                                        gif.setLeftOffset((gif.getLeftOffset() & 0xFFFF) - (cropLeft & 0xFFFF) & 0xFFFF);
                                    } else {
                                        gif.setLeftOffset(0);
                                    }

                                    if ((gif.getTopOffset() & 0xFFFF) > (cropTop & 0xFFFF)) {
                                        gif.setTopOffset((gif.getTopOffset() & 0xFFFF) - (cropTop & 0xFFFF) & 0xFFFF);
                                    } else {
                                        gif.setTopOffset(0);
                                    }
                                }

                            } catch (RuntimeException e) {
                                // Failures name the index of the frame in the pages array.
                                throw new InvalidArgumentException(StringHelper.concat(new String[]{"Can't crop image. Frame index: ",
                                        IntFormatter.format(i)}), e);
                            }
                        }
                    }
                    // Removing frames invalidates the cached pages array.
                    if (changed) {
                        cachedPages = null;
                    }
                    // The screen takes the crop rectangle's size.
                    updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                }

            } catch (RuntimeException e) {
                // Any runtime failure, including a wrapped per-frame failure, is wrapped again
                // here.
                throw new InvalidArgumentException("Can't crop image.", e);
            } finally {
                exitRecursionScope(resetHistory);
            }
        }
    }

    /**
     * Adjusts image gamma.
     *
     * @param value Percentage gamma to adjust.
     */
    @Override
    public void adjustGamma(float value) {
        super.adjustGamma(value);
    }

    /**
     * Filters image by specified rectangular area and filter options.
     *
     * @param selection Filter rectangular area.
     * @param options   Filtering options.
     */
    @Override
    public void filter(Rectangle2 selection, FilterOptions options) {
        super.filter(selection, options);
    }

    /**
     * Resizes image.
     *
     * @param width        The image width.
     * @param height       The image height.
     * @param resizeMethod Resize options.
     */
    @Override
    public void resize(int width, int height, ResizeSettings resizeMethod) {
        super.resize(width, height, resizeMethod);
    }

    /**
     * Sets the given delay in the GIF frames.
     *
     * @param delay The delay.
     */
    public final void setFrameDelays(int delay) {
        // Each page is cast to GifFrame, and the delay keeps only its low 16 bits, so 70000 is
        // stored as 4464.
        for (Image2 page : getPages()) {
            ((GifFrame)page).setFrameTime(delay & 0xFFFF);
        }
    }

    /**
     * Changes image brightness.
     *
     * @param value The brightness increase in current brightness
     */
    @Override
    public void adjustBrightness(int value) {
        synchronized (syncRoot) {
            // The base adjustment runs first, then the global palette entries are brightened and
            // installed as a new palette.
            super.adjustBrightness(value);

            try {
                enterRecursionScope(true);
                verifyNotDisposed();
                if (getPalette() != null) {
                    int[] paletteArray = getPalette().getArgb32Entries();
                    ColorBalance.adjustBrightness(paletteArray, value);

                    // Replacing the palette goes through the palette-change checks and updates the
                    // descriptor.
                    setPalette(new ArgbPalette(paletteArray));
                }

            } finally {
                exitRecursionScope(true);
            }
        }
    }

    /**
     * Changes image contrast.
     *
     * @param value The contrast's multiplier
     */
    @Override
    public void adjustContrast(float value) {
        synchronized (syncRoot) {
            try {
                enterRecursionScope(true);
                verifyNotDisposed();
                // Only the first frame without a local palette drives the global palette change;
                // later frames that share it are not processed.
                boolean globalPaletteFound = false;
                // Counts frames processed so far, so an error message gives the frame's position
                // among GifFrames.
                int errorFrameIndex = 0;
                Iterator iterator = frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifFrame frame = ValueConverter.tryCast((GifBlock) iterator.next(), GifFrame.class);
                        if (frame != null) {
                            try {
                                PixelRowWriter writer = new PixelRowWriter(frame);
                                try {
                                    // The one-element arrays are final holders so the anonymous
                                    // row callbacks can read the palettes.
                                    final Palette[] lastPalette = {(frame.getPalette() != null) ? frame.getPalette() : getPalette()};
                                    int[] paletteArray = lastPalette[0].getArgb32Entries();

                                    ColorBalance.adjustContrast(paletteArray, value);

                                    final Palette[] newPalette = {new ArgbPalette(paletteArray)};
                                    // The old palette must be captured before the new one is set,
                                    // because the remap matches pixels against the old entries.
                                    if (frame.getPalette() != null) {  //Local palette found
                                        frame.setPalette(newPalette[0]);
                                        writer.processRows(new PixelRowWriter.RowCallback() {
                                            @Override
                                            public void processRow(Rectangle2 rectangle2, int[] data) {
                                                remapPixels(lastPalette[0], newPalette[0], data);
                                            }
                                        });
                                    } else if (!globalPaletteFound) {
                                        // Flags the global palette as handled so it is not
                                        // adjusted twice.
                                        globalPaletteFound = true;
                                        setPalette(newPalette[0]);
                                        writer.processRows(new PixelRowWriter.RowCallback() {
                                            @Override
                                            public void processRow(Rectangle2 rectangle2, int[] data) {
                                                remapPixels(lastPalette[0], newPalette[0], data);
                                            }
                                        });
                                    }
                                } finally {
                                    // The writer is closed even when remapping fails.
                                    writer.close();
                                }

                                // Increased only after a frame succeeds.
                                errorFrameIndex++;
                            } catch (RuntimeException e) {
                                throw new InvalidArgumentException(StringHelper.concat(new String[]{"Can't change contrast. Frame index: ",
                                        IntFormatter.format(errorFrameIndex)}), e);
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable.
                    if (ValueConverter.iteratorIs(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                exitRecursionScope(true);
            }
        }
    }

    /**
     * Adjusts image gamma.
     *
     * @param redGamma   Percentage of red component to adjust.
     * @param greenGamma Percentage of green component to adjust.
     * @param blueGamma  Percentage of blue component to adjust.
     */
    @Override
    public void adjustGamma(float redGamma, float greenGamma,
                            float blueGamma) {
        // Follows the same steps as adjustContrast, with per-channel gamma applied to the palette
        // entries.
        synchronized (syncRoot) {
            try {
                enterRecursionScope(true);
                verifyNotDisposed();
                boolean globalPaletteFound = false;
                int errorFrameIndex = 0;
                Iterator iterator = frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifFrame frame = ValueConverter.tryCast((GifBlock) iterator.next(), GifFrame.class);
                        if (frame != null) {
                            try {
                                PixelRowWriter writer = new PixelRowWriter(frame);

                                try {
                                    final Palette[] lastPalette = {(frame.getPalette() != null) ? frame.getPalette() : getPalette()};
                                    int[] paletteArray = lastPalette[0].getArgb32Entries();

                                    ColorBalance.adjustGamma(paletteArray, redGamma,
                                            greenGamma, blueGamma);

                                    final Palette[] newPalette = {new ArgbPalette(paletteArray)};
                                    if (frame.getPalette() != null) {  //Local palette found
                                        frame.setPalette(newPalette[0]);
                                        writer.processRows(new PixelRowWriter.RowCallback() {
                                            @Override
                                            public void processRow(Rectangle2 rectangle2, int[] data) {
                                                remapPixels(lastPalette[0], newPalette[0], data);
                                            }
                                        });
                                    } else if (!globalPaletteFound) {
                                        globalPaletteFound = true;
                                        setPalette(newPalette[0]);
                                        writer.processRows(new PixelRowWriter.RowCallback() {
                                            @Override
                                            public void processRow(Rectangle2 rectangle2, int[] data) {
                                                remapPixels(lastPalette[0], newPalette[0], data);
                                            }
                                        });
                                    }
                                } finally {
                                    writer.close();
                                }

                                errorFrameIndex++;
                            } catch (RuntimeException e) {
                                throw new InvalidArgumentException(StringHelper.concat(new String[]{"Can't change gamma. Frame index: ",
                                        IntFormatter.format(errorFrameIndex)}), e);
                            }
                        }
                    }
                } finally {
                    if (ValueConverter.iteratorIs(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                exitRecursionScope(true);
            }
        }
    }

    /**
     * Converts to grayscale.
     */
    @Override
    public void grayscale() {
        synchronized (syncRoot) {
            try {
                beginModification();

                // Only palette entries change; pixel indexes stay the same, so every pixel takes
                // its entry's new colour.
                applyPixelTransform(new PixelTransform() {
                    @Override
                    public void transformPixels(int[][] paletteArray, Palette palette) {
                        for (int i = 0; i < paletteArray[0].length; i++) {
                            int argb = paletteArray[0][i];
                            // Luma from the BT.709 weights; pure red 255 gives 255 * 0.2126, about
                            // 54.
                            byte gray = ValueConverter.doubleToByteMasked((double) ((argb >> 16 & 0xff) * 0.2126
                                    + (argb >> 8 & 0xff) * 0.7152
                                    + (argb & 0xff) * 0.0722));

                            // Alpha is kept, and the gray byte is written to red, green and blue.
                            paletteArray[0][i] = (argb & 0xff_00_00_00) | ((0xff & gray) << 16) | ((0xff & gray) << 8) | (0xff & gray);
                        }
                    }
                }, "Can't make image grayscale.");

            } finally {
                endModification();
            }
        }
    }

    /**
     * Binarize image (converts to black and white) with the given fixed threshold.
     */
    @Override
    public void binarizeFixed(final byte threshold) {
        synchronized (syncRoot) {
            try {
                beginModification();

                // The threshold is captured as final for the callback and applies to every palette
                // processed.
                applyPixelTransform(new PixelTransform() {
                    @Override
                    public void transformPixels(int[][] paletteArray, Palette palette) {
                        binarizePixels(paletteArray[0], threshold);
                    }
                }, "Can't make image binarization with predefined threshold.");
            } finally {
                endModification();
            }
        }
    }

    /**
     * Binarize image (converts to black and white) with Otsu threshold procedure.
     */
    @Override
    public void binarizeOtsu() {
        synchronized (syncRoot) {
            try {
                beginModification();

                applyPixelTransform(new GifImage.PixelTransform() {
                    @Override
                    public void transformPixels(int[][] paletteArray, Palette palette) {
                        // Otsu's threshold is computed from the palette entries of the palette
                        // being transformed, not from pixel counts, so each local palette may get
                        // its own threshold.
                        byte threshold = ColorBalance.computeOtsuThreshold(new int[][]{paletteArray[0]});
                        binarizePixels(paletteArray[0], threshold);
                    }
                }, "Can't make image binarization with Otsu threshold.");
            } finally {
                endModification();
            }
        }
    }

    /**
     * Binarize image (converts to black and white) with Bradley absolute threshold procedure.
     */
    @Override
    public void binarizeBradley(double windowSizeCoefficient) {
        synchronized (syncRoot) {
            try {
                enterRecursionScope(true);
                // Bradley thresholding works on the image bounds with the given window
                // coefficient.
                BradleyThresholdProcessor thresholdProcessor = new BradleyThresholdProcessor(this, getBounds(), windowSizeCoefficient);

                try {
                    // The selector returns each row unchanged.
                    thresholdProcessor.apply(new BradleyThresholdProcessor.RowSelector() {
                        public int[] selectRow(int[][] rows, int rowIndex) {
                            return rows[rowIndex];
                        }
                    });
                    ImageProcessor processor = ImageProcessor.getInstance();
                    // Runs the threshold over the whole bounds; the processor is closed in the
                    // finally block even when processing fails.
                    processor.processWithHash(this, processor.hashCode() ^ this.hashCode());
                    processor.processRegion(this, getBounds(), thresholdProcessor);
                } finally {
                    thresholdProcessor.close();
                }
            } finally {
                exitRecursionScope(true);
            }
        }
    }

    /**
     * Cleans up the GIF block list removing extensions that cannot be combined with the GIF frames.
     */
    public final void removeOrphanedBlocks() {
        synchronized (syncRoot) {
            try {
                beginModification();

                // Runs under the lock and between beginModification and endModification like every
                // public block edit.
                removeUnpairedControls();
            } finally {
                endModification();
            }
        }
    }

    /**
     * Clears all the blocks including GIF frames and Extensions.
     */
    public final void clearBlocks() {
        synchronized (syncRoot) {
            try {
                beginModification();

                // Also clears the active frame.
                clearBlockList();
            } finally {
                endModification();
            }
        }
    }

    /**
     * Public, locked form of insertBlockAt; the index follows the block list's own insert rules.
     */
    public final void insertBlock(int index, GifBlock block) {
        synchronized (syncRoot) {
            try {
                beginModification();

                insertBlockAt(index, block);
            } finally {
                endModification();
            }
        }
    }

    /**
     * Public, locked form of appendBlock, which adds at the end of the list.
     */
    public final void addBlock(GifBlock block) {
        synchronized (syncRoot) {
            try {
                beginModification();

                appendBlock(block);
            } finally {
                endModification();
            }
        }
    }

    /**
     * Public, locked form of detachBlock.
     */
    public final void removeBlock(GifBlock block) {
        synchronized (syncRoot) {
            try {
                beginModification();

                detachBlock(block);
            } finally {
                endModification();
            }
        }
    }

    /**
     * Resizes every frame by the screen scale factors and then sets the screen size; unlike
     * resize, frame offsets are left unchanged.
     */
    public final void resizeFrames(int newWidth, int newHeight, int resizeMethod) {
        synchronized (syncRoot) {
            try {
                beginModification();

                verifyNotDisposed();
                // For a 100-pixel-wide screen resized to 150, scaleX is 1.5.
                double scaleX = (double) newWidth / getWidth();
                double scaleY = (double) newHeight / getHeight();
                Iterator iterator = frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        GifFrame gif = ValueConverter.tryCast((GifBlock) iterator.next(), GifFrame.class);
                        if (gif != null) {
                            // Adds 0.5 before conversion; a 33-pixel frame at scale 1.5 gives 49.5
                            // + 0.5 = 50.0.
                            gif.resize(ValueConverter.doubleToInt(0.5 + scaleX * gif.getWidth()),
                                    ValueConverter.doubleToInt(0.5 + scaleY * gif.getHeight()),
                                    resizeMethod);
                        }
                    }
                } finally {
                    if (ValueConverter.iteratorIs(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // Screen sizes keep only their low 16 bits.
                screenDescriptor.setWidth(newWidth & 0xFFFF);
                screenDescriptor.setHeight(newHeight & 0xFFFF);
            } finally {
                endModification();
            }
        }
    }

    /**
     * Scans the list for control extensions followed by further control extensions before the next
     * frame or plain-text block, collects their indices, and removes them afterwards.
     */
    public final void removeUnpairedControls() {

        verifyNotDisposed();
        // Indices are collected first and removed afterwards, so scanning is not disturbed by
        // removal.
        IntSet blocksToRemove = new IntSet();
        for (int i = 0; i < frames.size(); i++) {
            if (!ValueConverter.isInstanceOf(frames.get_Item(i),
                    com.belvovio.metadata.internal.c.a.pd.internal.gif3.GraphicControlExtension.class)) {
                continue;
            }

            // Scans forward from the block after the control extension.
            int j = i + 1;
            // Holds the indices of extra control extensions met before the next frame or plain
            // text.
            IntSet tempBlocksToRemove = new IntSet();
            for (; j < frames.size(); j++) {
                com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifBlock block = frames.get_Item(j);
                if (ValueConverter.isInstanceOf(block, com.belvovio.metadata.internal.c.a.pd.internal.gif3.GraphicControlExtension.class)) {
                    tempBlocksToRemove.push(j);
                } else if (ValueConverter.isInstanceOf(block, com.belvovio.metadata.internal.c.a.pd.internal.gif3.GifFrame.class)
                        || ValueConverter.isInstanceOf(block, PlainTextExtension.class)) {
                    // A frame or plain-text block ends the run, and the outer scan resumes after
                    // it.
                    blocksToRemove.add(tempBlocksToRemove.pop());
                    i = j;
                    break;
                }
            }
            // Reaching the end of the list with no frame or plain text after a control ends the
            // scan.
            if (j == frames.size()) {
                break;
            }
        }

        // Removes from the highest collected position down so earlier indices are not shifted.
        for (int i = blocksToRemove.size() - 1; i >= 0; i--) {
            int index = blocksToRemove.get(i);
            Image2 pic = ValueConverter.tryCast(frames.get_Item(index), Image2.class);
            if (pic != null) {
                // A removed image block loses its container link.
                pic.setContainer((Image2) null);
            }
            frames.removeAt(index);
        }
    }

    /**
     * Empties the list and clears the active frame; the cached pages array is kept.
     */
    public final void clearBlockList() {
        verifyNotDisposed();
        frames.clear();
        activeFrame = null;
    }

    /**
     * Claims ownership of image blocks; blocks owned by another image are rejected, while blocks
     * without an owner or already owned by this image are accepted.
     */
    public final void insertBlockAt(int index, GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image2 pic = ValueConverter.tryCast(block, Image2.class);
        // Checked before insertion so a rejected block leaves the list unchanged.
        if (pic != null && pic.getContainer() != null && pic.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        // The container is set only after the insertion succeeds.
        frames.insertItem(index, block);
        if (pic != null) {
            pic.setContainer(this);
        }
    }

    /**
     * Same checks as insertBlockAt but appends; setLoopsCount and writeXmpBlock call it directly
     * without modification bracketing.
     */
    private void appendBlock(GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image2 pic = ValueConverter.tryCast(block, Image2.class);
        if (pic != null && pic.getContainer() != null && pic.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be added to this GIF image.");
        }

        frames.addItem(block);
        if (pic != null) {
            pic.setContainer(this);
        }
    }

    /**
     * Removes a block, releases ownership of image blocks and clears the active frame if it was
     * the one removed.
     */
    private void detachBlock(GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image2 pic = ValueConverter.tryCast(block, Image2.class);
        // An image block must belong to this image; extensions are not checked, and removing one
        // not in the list leaves the list unchanged.
        if (pic != null && pic.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        frames.removeItem(block);
        if (pic != null) {
            pic.setContainer((Image2) null);
        }
        // Prevents the loader from using a frame that is no longer in this image.
        if (activeFrame == block) {
            activeFrame = null;
        }
    }

    /**
     * Runs on every save: it removes every XMP application extension and appends one fresh block
     * from xmpData at the end of the list.
     */
    private void writeXmpBlock() {
        ObjectList<ApplicationExtension> xmpBlocksToRemove = new ObjectList<ApplicationExtension>();
        byte[] xmpBytes = CodePageEncoding.getAscii().getBytes(xmpTag);
        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                ApplicationExtension ext = ValueConverter.tryCast((GifBlock) iterator.next(), ApplicationExtension.class);
                if (ext != null) {
                    byte[] authCode = ext.getAuthCode();
                    // Matches by identifier and by three authentication bytes equal to the ASCII
                    // bytes of the XMP tag.
                    if (xmpDataTag.equals(ext.getIdentifier()) && authCode.length == xmpTag.length() && authCode[0] == xmpBytes[0] && authCode[1] == xmpBytes[1] && authCode[2] == xmpBytes[2]) {
                        xmpBlocksToRemove.addItem(ext);
                    }
                }
            }
        } finally {
            if (ValueConverter.iteratorIs(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator removeIterator = xmpBlocksToRemove.iterator();
        try {
            while (removeIterator.hasNext()) {
                detachBlock((GifBlock) removeIterator.next());
            }
        } finally {
            if (ValueConverter.iteratorIs(removeIterator, Disposable.class)) {
                ((Disposable) removeIterator).dispose();
            }
        }

        // Without metadata, old XMP blocks are still removed and none are added.
        if (xmpData != null) {
            String xmpString = xmpData.serialize();
            byte[] bytes = (CodePageEncoding.getUtf8().getBytes(xmpString));
            ApplicationExtension ext = new ApplicationExtension();
            ext.setIdentifier(xmpDataTag);
            ext.setAuthCode(xmpBytes);
            ext.setData(bytes);
            appendBlock(ext);
        }
    }

    /**
     * Maps each palette colour to black or white by luma, keeping alpha.
     */
    private static void binarizePixels(int[] paletteArray, byte threshold) {
        for (int i = 0; i < paletteArray.length; i++) {
            int color = paletteArray[i];
            byte gray = ValueConverter.doubleToByteMasked((double) ((color >> 16 & 0xff) * 0.2126
                    + (color >> 8 & 0xff) * 0.7152
                    + (color & 0xff) * 0.0722));

            // Both values are read unsigned; with threshold 128, a luma of 54 becomes 0 (black)
            // and 200 becomes 255 (white).
            int bi = (((0xff & gray) > (0xff & threshold)) ? 0xff : 0);
            paletteArray[i] = (color & 0xff_00_00_00) | ((0xff & bi) << 16) | ((0xff & bi) << 8) | (0xff & bi);
        }
    }

    /**
     * Applies a palette transform to each local palette and once to the global palette; pixel
     * indexes are left as they are.
     */
    private void applyPixelTransform(GifImage.PixelTransform transform, String errorMessage) {
        if (transform == null) {
            return;
        }

        verifyNotDisposed();
        boolean globalPaletteFound = false;
        int errorFrameIndex = 0;

        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                GifFrame frame = ValueConverter.tryCast((GifBlock) iterator.next(), GifFrame.class);
                if (frame != null) {
                    // Frames with a local palette are always processed; frames without one only
                    // until the global palette is done once.
                    if ((frame.getPalette() != null) || !globalPaletteFound) {
                        try {
                            // Reads the local palette if present, otherwise the global one.
                            int[] paletteArray = (frame.getPalette() != null)
                                    ? frame.getPalette().getArgb32Entries() : getPalette().getArgb32Entries();

                            // Wrapping the array lets the transform replace it instead of editing
                            // it in place.
                            int[][] args = new int[][]{paletteArray};
                            transform.transformPixels(args,
                                    frame.getPalette() != null ? frame.getPalette() : getPalette());

                            // Picks up whichever array the transform left in the holder.
                            paletteArray = args[0];

                            // Writing back a new palette runs the power-of-two size check on the
                            // result.
                            if (frame.getPalette() != null) {  //Local palette found
                                frame.setPalette(new ArgbPalette(paletteArray));
                            } else {
                                globalPaletteFound = true;
                                setPalette(new ArgbPalette(paletteArray));
                            }

                        } catch (RuntimeException e) {
                            throw new InvalidArgumentException(StringHelper.concat(new String[]{errorMessage,
                                    " Frame index: ", IntFormatter.format(errorFrameIndex)}), e);
                        }

                        errorFrameIndex++;
                    }
                }
            }
        } finally {
            if (ValueConverter.iteratorIs(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void saveData(DataStream stream) {
        verifyNotDisposed();
        // Metadata is refreshed before writing starts.
        updateMetadata();
        StreamContainer dataStream = new StreamContainer(stream);
        try {
            try {
                // The screen descriptor comes first, then the global palette if one exists.
                screenDescriptor.writeTo(dataStream);
                if (getPalette() != null) {
                    GifIoHelper.writePalette(dataStream, getPalette());
                }
                // Rewrites the XMP block in the list before the list is written, so the fresh XMP
                // block is written after all other blocks.
                writeXmpBlock();
                // Each block writes itself in list order.
                Iterator iterator = frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        ((GifBlock) iterator.next()).writeTo(dataStream.getStream());
                    }
                } finally {
                    if (ValueConverter.iteratorIs(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // The trailer byte 0x3B is optional and controlled by writeTrailer.
                if (writeTrailer) {
                    dataStream.writeByte((byte) 0x3b);    //GIF trailer
                }
                // Truncates the stream at the current position so bytes left from longer earlier
                // content are cut.
                dataStream.setLength(dataStream.getPosition());
            } finally {
                StreamDisposer.disposeStream(dataStream);
            }
        } finally {
            dataStream.close();
        }
    }

    /**
     * After the base rotation, the screen takes the active frame's new size.
     */
    @Override
    public void rotate(float angle, boolean resize, Color2 backgroundColor) {
        super.rotate(angle, resize, backgroundColor);
        updateDimensions(activeFrame.getWidth(), activeFrame.getHeight());
    }

    /**
     * Screen sizes are 16-bit values, so only the low 16 bits are kept; 70000 becomes 4464.
     */
    @Override
    protected void updateDimensions(int width, int height) {
        this.screenDescriptor.setWidth(width & 0xFFFF);
        this.screenDescriptor.setHeight(height & 0xFFFF);
    }

    /**
     * Announces when the palette is about to be changed.
     *
     * @param oldPalette The current palette.
     * @param newPalette The palette to be set.
     * @throws ImageException The new palette size is not a power of 2 between 2 and 256.
     */
    @Override
    protected void onPaletteChanging(Palette oldPalette, Palette newPalette) {
        // Null passes; otherwise the count must be 2, 4, 8, 16, 32, 64, 128 or 256, so a 100-entry
        // palette is rejected before any state changes.
        if ((newPalette != null) &&
                ((newPalette.getEntriesCount() != 2)
                        && (newPalette.getEntriesCount() != 4)
                        && (newPalette.getEntriesCount() != 8)
                        && (newPalette.getEntriesCount() != 16)
                        && (newPalette.getEntriesCount() != 32)
                        && (newPalette.getEntriesCount() != 64)
                        && (newPalette.getEntriesCount() != 128)
                        && (newPalette.getEntriesCount() != 256))) {
            throw new ImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    /**
     * The descriptor is updated from the new palette before the base class handles the change.
     */
    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        screenDescriptor.applyPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Factory for the block-based constructor; the loop count is left as the blocks give it.
     */
    public static GifImage fromBlocks(LogicalScreenDescriptor logicalScreenDescriptor, GifBlock[] blocks, Palette palette,
                               boolean writeTrailer, GifFrame activeFrame) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifImage(logicalScreenDescriptor, blocks, palette, writeTrailer, activeFrame);
    }

    /**
     * Factory that also sets the loop count, adding, updating or removing a Netscape extension.
     */
    public static GifImage fromBlocksWithLoops(LogicalScreenDescriptor logicalScreenDescriptor, GifBlock[] blocks, Palette palette, boolean writeTrailer, GifFrame activeFrame, int loopsCount) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifImage(logicalScreenDescriptor, blocks, palette, writeTrailer, activeFrame, loopsCount);
    }

    /**
     * For each pixel, finds the nearest entry in the old palette and takes the colour at that
     * index in the new one, so a pixel matching old entry 5 becomes new entry 5.
     */
    private static void remapPixels(Palette oldPalette, Palette newPalette, int[] block) {
        for (int i = 0; i < block.length; i++) {
            block[i] = newPalette.getArgb32Entries()[oldPalette.getNearestColorIndex(block[i])];
        }
    }

    /**
     * Forwards pixel requests to whatever frame is active at call time, holding the image weakly.
     */
    private static class WeakDataLoader implements IDataLoader {
        /**
         * A weak reference, so the loader alone does not keep the image reachable.
         */
        private final WeakReference<GifImage> imageRef;

        public WeakDataLoader(GifImage image) {
            imageRef = new WeakReference<GifImage>(image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            // Answers false once the image has been collected.
            GifImage origin = imageRef.get();
            if (origin != null) {
                return origin.activeFrame.isRawDataAvailable();
            }
            return false;
        }

        @Override
        public final RawDataSettings getRawDataSettings() {
            GifImage origin = imageRef.get();
            if (origin != null) {
                return origin.activeFrame.getRawDataSettings();
            }
            return null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle2, PixelProcessor processor) {
            GifImage origin = imageRef.get();
            if (origin != null && origin.activeFrame != null) {
                origin.activeFrame.loadPartialArgb32Pixels(rectangle2, processor);
            } else {
                // Pixel loading fails with an error when the image is gone or no frame is active.
                throw new ImageException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
        }

        @Override
        public final void loadRawData(Rectangle2 selection, RawDataSettings rawDataSettings, BytePixelProcessor action) {
            GifImage origin = imageRef.get();
            // Does nothing when the image has been collected.
            if (origin != null) {
                origin.activeFrame.loadRawData(selection, rawDataSettings, action);
            }
        }

    }

    /**
     * A palette transform that can run synchronously or through the async runner; the int[][]
     * holder carries the palette array in and out.
     */
    abstract static class PixelTransform extends AsyncTask {
        public abstract void transformPixels(int[][] paletteArray, Palette palette);

        /**
         * Runs the transform on the async runner and stores the holder as an output parameter for
         * runTransform to collect.
         */
        public final AsyncResult transformAsync(final int[][] palette, final Palette imagePalette, AsyncCallback2 callback, Object state) {
            return AsyncRunner.runAsync(new AsyncAction<AsyncResult>(this, callback, state) {
                @Override
                public void execute() {
                    PixelTransform.this.transformPixels(palette, imagePalette);
                    // Pushes the holder, not the inner array, so runTransform reads element 0 of
                    // it.
                    PixelTransform.this.pushOutRefParams(new Object[]{palette});
                }
            });
        }

        /**
         * Must be paired with the result returned by transformAsync; waits for completion, then
         * copies the transformed array into the caller's holder.
         */
        public final void runTransform(int[][] paletteArray, AsyncResult asyncResult) {
            AsyncRunner.endAsync(this, asyncResult);
            // Element 0 of the stored holder is the array the transform produced.
            paletteArray[0] = ((int[][]) peekOutRefParam(0))[0];
        }
    }
}
