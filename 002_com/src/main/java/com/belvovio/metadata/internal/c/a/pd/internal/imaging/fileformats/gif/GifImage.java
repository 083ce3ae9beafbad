/*
 * Models a GIF image as an ordered list of blocks (frames, control blocks, application and text
 * extensions) plus a screen descriptor that holds the logical screen size, palette flags,
 * background index and pixel aspect ratio. One frame is the active frame: pixel loading and
 * saving, size, transparency and opacity go through it. Whole-image edits such as resize, rotate,
 * crop, filter and color changes loop over every frame block and then write a new size or palette
 * back to the screen descriptor. Grayscale, binarization, brightness, contrast and gamma work on
 * palettes: a frame's own palette if it has one, otherwise the image palette, and contrast and
 * gamma also rewrite pixels to match. Saving writes the descriptor, the image palette, a rebuilt
 * XMP application block, every block in list order and an optional trailer. Most block and
 * transform methods take operationLock and bracket their work with begin and end operation calls,
 * while the *Internal helpers take no lock themselves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPaletteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DataStreamSupporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.GifImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks.GifApplicationExtensionBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks.GifFrameBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks.GifGraphicsControlBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks.GifPlainTextRenderingBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binarization.BradleyBinarizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.IntList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifScreenDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.PaletteWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.coloradjust.PaletteEntriesNormalizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.NearestColorIndexer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.PaletteResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodedStringReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmpparsing.XmpParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.NumberUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.MulticastDelegate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

import java.util.Iterator;

/**
 * Represents GIF image.
 */
public final class GifImage extends RasterImage {
    /**
     * Logical screen header, written first on save; its width and height are rewritten after each
     * geometry change, and its palette follows the image palette through onPaletteChanged.
     */
    private final GifScreenDescriptor screenDescriptor;
    /**
     * Every block of the image in file order; saveData writes them in this order, and Image blocks
     * added through the block methods get this image as their container.
     */
    private final List<IGifBlock> blocks = new List<IGifBlock>();
    /**
     * Frame that backs pixel access, size, transparency and opacity; it becomes null after
     * clearBlocks, after removing that frame, or after setActiveFrame(null), and then getWidth and
     * getHeight fall back to the screen descriptor.
     */
    private GifFrameBlock activeFrame;
    /**
     * When true, saveData appends the single ';' byte that ends a GIF stream.
     */
    private boolean trailer;
    /**
     * Identifier and authentication code that mark an application extension block as carrying XMP;
     * both the block-list constructor and updateXmpBlock match on these two values.
     */
    private static final String XMP_APP_IDENTIFIER = "XMP Data";
    private static final String XMP_APP_AUTH_CODE = "XMP";
    private static final int XMP_PAD_LENGTH = 258;

    /**
     * Pixel loader installed by both constructors; it reads image.activeFrame at each call, so
     * base-class pixel reads are served by whichever frame is active at that moment rather than
     * the frame active when the loader was made.
     */
    private static class ActiveFramePixelLoader implements IRasterImageArgb32PixelLoader {
        private final GifImage image;

        public ActiveFramePixelLoader(GifImage image) {
            this.image = image;
        }

        @Override
        public boolean isRawDataAvailable() {
            return image.activeFrame.isRawDataAvailable();
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            return image.activeFrame.getRawDataSettings();
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader loadDelegate) {
            // Gives a clear GIF error instead of a null dereference when no frame is active.
            if (image.activeFrame == null) {
                throw new GifImageException(
                        "Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }

            // A clone of the rectangle is passed, as this class does throughout for Rectangle and
            // Color arguments.
            image.activeFrame.loadPartialArgb32Pixels(rectangle.Clone(), loadDelegate);
        }

        @Override
        public void loadRawData(Rectangle rectangle, RawDataSettings rawDataSettings, IPartialRawDataLoader loadDelegate) {
            image.activeFrame.loadRawData(rectangle.Clone(), rawDataSettings, loadDelegate);
        }
    }

    /**
     * Initializes a new instance of the {@link GifImage} class.
     *
     * @param firstFrame The first frame.
     * @param palette    The palette to use.
     */
    public GifImage(GifFrameBlock firstFrame, IColorPalette palette) {
        // Delegates with an unsorted palette, zero color resolution, zero background index and
        // aspect ratio, and with the trailer turned on.
        this(firstFrame, palette, false, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * Initializes a new instance of the {@link GifImage} class.
     *
     * @param firstFrame The first frame.
     */
    public GifImage(GifFrameBlock firstFrame) {
        // A null palette here means the frame's own palette is used if it has one; otherwise a
        // default 8-bit palette is created.
        this(firstFrame, null);
    }

    /**
     * Initializes a new instance of the {@link GifImage} class.
     *
     * @param firstFrame      The first frame.
     * @param palette         The palette to use.
     * @param paletteOrdered  if set to <c>true</c> palette is ordered.
     * @param paletteColorRes Color resolution in bits.
     * @param backgroundIndex The background color index (from palette).
     * @param pixelAspectRatio Pixel aspect ratio.
     * @param trailer         if set to <c>true</c> the image has trailer.
     */
    public GifImage(GifFrameBlock firstFrame, IColorPalette palette, boolean paletteOrdered, byte paletteColorRes,
                    byte backgroundIndex, byte pixelAspectRatio, boolean trailer) {
        // if we have no palette specified, we check if there is an image with a
        // palette
        // if not, we generate a default 8 bit palette with 256 entries
        byte colorDepth;
        int paletteSize;
        if (firstFrame == null) {
            throw new ArgumentNullException("firstFrame");
        }

        // A frame may belong to one image only, so a frame that already has a container is
        // rejected before any state is touched.
        if (firstFrame.getContainer() != null) {
            throw new ArgumentException(
                    "The first frame already belongs to some other image. Check the Container property.",
                    "firstFrame");
        }

        // Three cases pick the image palette: an explicit palette is used with the given sorting
        // and resolution; with no palette anywhere a default 8-bit palette is created; with only a
        // frame palette the flags mark no image palette and paletteSize stays 0.
        IColorPalette framePalette = firstFrame.getPalette();
        if (palette != null) {
            paletteSize = palette.getEntriesCount();
            colorDepth = GifScreenDescriptor.computeFlags(paletteSize, true, paletteOrdered, paletteColorRes);
        } else if (framePalette == null) {
            palette = ColorPaletteHelper.create8Bit();
            paletteSize = palette.getEntriesCount();
            colorDepth = GifScreenDescriptor.computeFlags(paletteSize, true, false, (byte) 0);
        } else {
            colorDepth = GifScreenDescriptor.computeFlags(0, false, false, (byte) 0);
            paletteSize = 0;
        }

        // Creating global screen descriptor
        this.screenDescriptor = new GifScreenDescriptor(
                TypeHelper.clampToBits(firstFrame.getWidth(), 9),
                TypeHelper.clampToBits(firstFrame.getHeight(), 9),
                colorDepth,
                backgroundIndex,
                pixelAspectRatio);

        // Check if palette bits is correct
        if ((screenDescriptor.getPaletteSize() != paletteSize) && (paletteSize > 0)) {
            // Compares the entry count with the size the descriptor reports from its flags; the
            // check is skipped when paletteSize is 0, which is the frame-palette-only case where
            // no image palette is stored.
            throw new GifImageException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        // The frame is added before its container is set, and setActiveFrame later relies on that
        // container to accept the frame.
        blocks.addItem(firstFrame);

        firstFrame.setContainer(this);

        this.activeFrame = firstFrame;
        this.trailer = trailer;
        // Set only after screenDescriptor exists, because onPaletteChanged writes into that
        // descriptor; in the frame-palette-only case this passes null.
        setPalette(palette);
        // Routes all base-class pixel reads to the active frame.
        setPixelLoader(new ActiveFramePixelLoader(this));
    }

    /**
     * Builds an image from already parsed parts and is reached through createFromBlocks; the given
     * active frame is stored as is and not checked against the block list.
     */
    private GifImage(GifScreenDescriptor screenDescriptor, IGifBlock[] blocks, IColorPalette palette, boolean trailer,
                     GifFrameBlock activeFrame) {
        // The image palette goes to the base constructor here, unlike the public constructor,
        // which calls setPalette at its end.
        super(palette);
        this.screenDescriptor = screenDescriptor;
        for (int i = 0; i < blocks.length; i++) {
            IGifBlock block = blocks[i];

            // Every Image block, frames included, is claimed by this image before the block list
            // is filled.
            Image image = TypeHelper.as(block, Image.class);
            if (image != null) {
                image.setContainer(this);
            }

            GifApplicationExtensionBlock block1 = TypeHelper.as(block, GifApplicationExtensionBlock.class);
            if (block1 != null) {
                // Any runtime failure while reading or parsing XMP is caught and dropped, so a
                // damaged XMP block leaves xmpData as it was but does not stop the image from
                // being built.
                try {
                    byte[] applicationAuthenticationCode = block1.getApplicationAuthenticationCode();
                    byte[] gifAppAuthCode = EncodingFactory.getAscii().getBytes(XMP_APP_AUTH_CODE);
                    // An application block counts as XMP only when its identifier is exactly "XMP
                    // Data" and its authentication code has three bytes equal to the ASCII bytes
                    // of "XMP"; the length test guarantees that indexes 0 to 2 exist before they
                    // are read.
                    if (XMP_APP_IDENTIFIER.equals(block1.getApplicationIdentifier()) && applicationAuthenticationCode != null
                            && (applicationAuthenticationCode.length == XMP_APP_AUTH_CODE.length())
                            && (((applicationAuthenticationCode[0] & 0xffff) == (gifAppAuthCode[0] & 0xffff))
                            && ((applicationAuthenticationCode[1] & 0xffff) == (gifAppAuthCode[1] & 0xffff)))
                            && ((applicationAuthenticationCode[2] & 0xffff) == (gifAppAuthCode[2] & 0xffff))) {
                        byte[] applicationData = block1.getApplicationData();
                        // Decodes the data length minus 257 bytes from the start of the data as
                        // UTF-8, so data of 257 bytes or fewer yields no XMP; for 1,257 bytes of
                        // data, 1,000 bytes are decoded.
                        int length = applicationData.length - 257;
                        if (length > 0) {
                            EncodedStringReader encodedStringReader = new EncodedStringReader(EncodingFactory.getUtf8());
                            MemoryStream stream = new MemoryStream(applicationData);
                            try {
                                String xmp = encodedStringReader.readString(stream, length);
                                XmpParser parser = new XmpParser(xmp);
                                // xmpData is the inherited field that getXmpData returns; when
                                // several matching blocks exist, the last one parsed wins.
                                xmpData = parser.parse();
                            } finally {
                                // The memory stream is disposed even when reading or parsing
                                // throws.
                                stream.dispose();
                            }
                        }
                    }
                } catch (RuntimeException e) {
                }
            }
        }

        // Blocks keep the given order, which is the order saveData writes them.
        this.blocks.addRange(blocks);
        this.trailer = trailer;
        this.activeFrame = activeFrame;
        setPixelLoader(new ActiveFramePixelLoader(this));
    }

    /**
     * Gets the image file format.
     *
     * @return The image file format.
     */
    @Override
    public long getFileFormat() {
        // GIF file format
        return 4L;
    }

    /**
     * Gets or sets the image XMP packet.
     *
     * @return The parsed XMP packet or <c>null</c> if there is no XMP data.
     */
    @Override
    public XmpPacketWrapper getXmpData() {
        return xmpData;
    }

    /**
     * A new value reaches the file only at save time, when updateXmpBlock rebuilds the XMP block
     * from it; setting null makes the next save drop every XMP block.
     */
    @Override
    public void setXmpData(XmpPacketWrapper value) {
        xmpData = value;
    }

    /**
     * Gets a value indicating whether the image has trailer.
     *
     * @return <c>true</c> if the image has trailer; otherwise, <c>false</c>.
     */
    public boolean hasTrailer() {
        return trailer;
    }

    /**
     * Controls whether saveData ends the stream with the trailer byte.
     */
    public void setTrailer(boolean value) {
        trailer = value;
    }

    /**
     * Gets a value indicating whether palette is sorted.
     *
     * @return <c>true</c> if palette is sorted; otherwise, <c>false</c>.
     */
    public boolean isPaletteSorted() {
        // The sorting flag and the color resolution are stored in the screen descriptor, not in
        // the palette object.
        return screenDescriptor.isPaletteSorted();
    }

    public void setPaletteSorted(boolean value) {
        screenDescriptor.setPaletteSorted(value);
    }

    /**
     * Gets a value indicating color resolution in bits.
     *
     * @return The color resolution in bits.
     */
    public byte getPaletteColorResolutionBits() {
        return screenDescriptor.getPaletteColorResolutionBits();
    }

    public void setPaletteColorResolutionBits(byte value) {
        screenDescriptor.setPaletteColorResolutionBits(value);
    }

    /**
     * Gets the width of the image.
     *
     * @return The width of the image.
     */
    @Override
    public int getWidth() {
        // The active frame's size wins, so for frames of different sizes the result changes with
        // setActiveFrame; the logical screen size is used only when no frame is active.
        return activeFrame != null ? activeFrame.getWidth() : screenDescriptor.getWidth();
    }

    /**
     * Gets the height of the image.
     *
     * @return The height of the image.
     */
    @Override
    public int getHeight() {
        return activeFrame != null ? activeFrame.getHeight() : screenDescriptor.getHeight();
    }

    /**
     * Gets the number of bits per pixel.
     *
     * @return The number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // Reports 0 when no frame is active.
        int bitsPerPixel = 0;
        if (activeFrame != null) {
            bitsPerPixel = activeFrame.getBitsPerPixel();
        }

        return bitsPerPixel;
    }

    /**
     * Gets the blocks.
     *
     * @return The array of blocks of current GIF image.
     */
    public IGifBlock[] getBlocks() {
        // Pattern used across this class: operationLock serialises callers, and the begin and end
        // pair marks a non-exclusive operation, with the finally making sure the end call runs
        // even when the body throws.
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                return getBlockArray();
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Gets the active frame.
     *
     * @return The active frame.
     */
    public GifFrameBlock getActiveFrame() {
        return activeFrame;
    }

    public void setActiveFrame(GifFrameBlock value) {
        // A null value clears the active frame; a non-null frame must already have this image as
        // container, which the constructors and the add and insert methods set up.
        if ((value != null) && ((value.getContainer() == null) || value.getContainer() != this)) {
            throw new GifImageException("The frame does not belong to the current GIF image.");
        }

        activeFrame = value;
    }

    /**
     * Gets or sets the background color.
     *
     * @return The background color.
     */
    @Override
    public Color getBackgroundColor() {
        Color color = Color.getEmpty();
        // The mask turns the signed byte into 0 to 255, so an index stored as (byte) 200 reads
        // back as 200.
        int backgroundColorIndex = screenDescriptor.getBackgroundColorIndex() & 0xff;
        // An empty color is returned when there is no image palette or the index is past its end,
        // for example index 20 with a 16-entry palette; hasBackgroundColor relies on that empty
        // value.
        if (getPalette() != null && backgroundColorIndex < getPalette().getEntriesCount()) {
            getPalette().getColor(backgroundColorIndex).CloneTo(color);
        }

        return color;
    }

    @Override
    public void setBackgroundColor(Color value) {
        // With no image palette the call does nothing; otherwise the nearest palette index is cast
        // to byte, so index 255 is stored as -1 and read back as 255 by the mask in
        // getBackgroundColor.
        if (getPalette() != null) {
            screenDescriptor.setBackgroundColorIndex((byte) getPalette().getNearestColorIndex(value));
        }
    }

    /**
     * Gets or sets the background color index (from palette).
     *
     * @return The background color index.
     */
    public byte getBackgroundColorIndex() {
        return screenDescriptor.getBackgroundColorIndex();
    }

    public void setBackgroundColorIndex(byte value) {
        screenDescriptor.setBackgroundColorIndex(value);
    }

    /**
     * Gets or sets the pixel aspect ratio.
     *
     * @return The pixel aspect ratio.
     */
    public byte getPixelAspectRatio() {
        return screenDescriptor.getPixelAspectRatio();
    }

    public void setPixelAspectRatio(byte value) {
        screenDescriptor.setPixelAspectRatio(value);
    }

    /**
     * Gets a value indicating whether this image is already fully cached in memory.
     *
     * @return <c>true</c> if this image is fully cached; otherwise, <c>false</c>.
     */
    @Override
    public final boolean isCached() {
        // Only DataStreamSupporter blocks are checked and the others count as cached, so an empty
        // block list is cached; the loop stops at the first block that is not cached.
        IGifBlock[] blocks = getBlockArray();
        boolean cached = true;
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] instanceof DataStreamSupporter) {
                cached = ((DataStreamSupporter) blocks[i]).isCached();
                if (!cached) {
                    break;
                }
            }
        }

        return cached;
    }

    /**
     * Gets a value indicating whether this image has transparent color.
     *
     * @return <c>true</c> if this image is transparent color; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasTransparentColor() {
        // This getter and the two transparency methods below act on the active frame only.
        return activeFrame.hasTransparentColor();
    }

    /**
     * Sets a value indicating whether this image has transparent color.
     *
     * @param value The value to set.
     */
    @Override
    public void setTransparentColor(boolean value) {
        activeFrame.setTransparentColor(value);
    }

    /**
     * Gets the transparent color.
     *
     * @return The transparent color.
     */
    @Override
    public Color getTransparentColor() {
        return activeFrame.getTransparentColor();
    }

    /**
     * Gets a value indicating whether this image has background color.
     *
     * @return <c>true</c> if this image has background color; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasBackgroundColor() {
        return Color.op_Inequality(getBackgroundColor(), Color.getEmpty());
    }

    /**
     * Gets the overall image opacity.
     *
     * @return The overall image opacity.
     */
    @Override
    public float getImageOpacity() {
        // Falls back to the base opacity when no frame is active.
        if (activeFrame != null) {
            return activeFrame.getImageOpacity();
        }

        return super.getImageOpacity();
    }

    /**
     * Gets a value indicating whether this image has alpha channel.
     *
     * @return <c>true</c> if this image has alpha channel; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasAlphaChannel() {
        // True as soon as any frame reports an alpha channel, not only the active one; getBlocks
        // takes operationLock while it copies the list.
        for (IGifBlock block : getBlocks()) {
            GifFrameBlock frame = TypeHelper.as(block, GifFrameBlock.class);
            if (frame != null && frame.hasAlphaChannel()) {
                return true;
            }
        }

        return super.hasAlphaChannel();
    }

    /**
     * Returns the blocks as an array without taking operationLock; getBlocks is the locked form.
     */
    public IGifBlock[] getBlockArray() {
        return blocks.toArray(new IGifBlock[0]);
    }

    /**
     * Dithers the image using specified palette.
     *
     * @param ditheringMethod  The dithering method.
     * @param ditheringSpatial The dithering spatial scale.
     * @param palette          The palette for final image.
     */
    @Override
    public void dither(int ditheringMethod, int ditheringSpatial, IColorPalette palette) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                // Each frame block is dithered with the same target palette and method, and blocks
                // that are not frames are skipped.
                IGifBlock[] blocks = getBlockArray();
                for (int i = 0; i < blocks.length; i++) {
                    GifFrameBlock frame = TypeHelper.as(blocks[i], GifFrameBlock.class);
                    if (frame != null) {
                        frame.dither(ditheringMethod, ditheringSpatial, palette);
                    }
                }
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Caches image and all its subordinate images into memory completely.
     */
    @Override
    public final void cacheData() {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                IGifBlock[] blocks = getBlockArray();
                for (int i = 0; i < blocks.length; i++) {
                    // Caches every block backed by a data stream, the same set of blocks that
                    // isCached checks.
                    if (blocks[i] instanceof DataStreamSupporter) {
                        ((DataStreamSupporter) blocks[i]).cacheData();
                    }
                }
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Rotates, flips or rotates and flips the image and all the frames.
     *
     * @param rotateFlipType A value indicating the kind of rotation and flip to perform.
     */
    public void rotateFlipAll(int rotateFlipType) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                // Every frame is turned the same way, and blocks that are not frames are left
                // untouched.
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        IGifBlock block = blockIterator.next();
                        if (block instanceof GifFrameBlock) {
                            GifFrameBlock frame = TypeHelper.as(block, GifFrameBlock.class);
                            frame.rotateFlip(rotateFlipType);
                        }
                    }
                } finally {
                    // The iterator is disposed if it implements Disposable; the same check follows
                    // every block loop in this class.
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                // The screen size is read from the active frame after all frames have turned, so a
                // quarter turn of a 300 by 200 active frame stores 200 by 300.
                screenDescriptor.setWidth(TypeHelper.clampToBits(activeFrame.getWidth(), 9));
                screenDescriptor.setHeight(TypeHelper.clampToBits(activeFrame.getHeight(), 9));
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Orders the control blocks.
     */
    public void orderBlocks() {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                // Same work as reorderControlBlocks, wrapped in the lock.
                reorderControlBlocks();
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Clears the blocks of the image.
     */
    public void clearBlocks() {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                clearBlocksInternal();
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Inserts the block to the specified position.
     *
     * @param index The zero-based index at which block should be inserted.
     * @param block The block to insert.
     */
    public void insertBlock(int index, IGifBlock block) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                // Ownership checks and the container update happen in insertBlockInternal.
                insertBlockInternal(index, block);
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Adds the block to the end of the image.
     *
     * @param block The block which to add.
     */
    public void addBlock(IGifBlock block) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                addBlockInternal(block);
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Removes the block from the image.
     *
     * @param block The block to remove.
     */
    public void removeBlock(IGifBlock block) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                removeBlockInternal(block);
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Rotates, flips or rotates and flips the active frame (actual selected active
     * frame will affected).
     *
     * @param rotateFlipType A value indicating the kind of rotation and flip to perform.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                // Only the active frame is turned, yet the screen descriptor takes that frame's
                // new size; rotateFlipAll turns every frame.
                activeFrame.rotateFlip(rotateFlipType);
                screenDescriptor.setWidth(TypeHelper.clampToBits(activeFrame.getWidth(), 9));
                screenDescriptor.setHeight(TypeHelper.clampToBits(activeFrame.getHeight(), 9));
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Rotates all frames of the image.
     *
     * @param angle            Angle of rotation in degrees.
     * @param resizeProportions The resize proportions.
     * @param backgroundColor  Color of the background.
     */
    @Override
    public void rotate(float angle, boolean resizeProportions, Color backgroundColor) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        IGifBlock block = blockIterator.next();
                        if (TypeHelper.isInstanceOf(block, GifFrameBlock.class)) {
                            GifFrameBlock frame = TypeHelper.as(block, GifFrameBlock.class);
                            // The background color is cloned for each frame.
                            frame.rotate(angle, resizeProportions, backgroundColor.Clone());
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                // The descriptor size is read back from the active frame after rotation, since
                // rotating may enlarge each frame.
                screenDescriptor.setWidth(TypeHelper.clampToBits(activeFrame.getWidth(), 9));
                screenDescriptor.setHeight(TypeHelper.clampToBits(activeFrame.getHeight(), 9));
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Normalizes the angle of all frames of the image.
     *
     * @param resizeProportions The resize proportions.
     * @param backgroundColor A {@link Color} structure that specifies the background color.
     */
    @Override
    public void normalizeAngle(boolean resizeProportions, Color backgroundColor) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        IGifBlock block = blockIterator.next();
                        if (TypeHelper.isInstanceOf(block, GifFrameBlock.class)) {
                            GifFrameBlock frame = (GifFrameBlock) block;
                            frame.normalizeAngle(resizeProportions, backgroundColor);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                // Here the active frame's size is masked to its low 16 bits instead of going
                // through clampToBits as in the other geometry methods.
                screenDescriptor.setWidth(activeFrame.getWidth() & 0xffff);
                screenDescriptor.setHeight(activeFrame.getHeight() & 0xffff);
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Resizes all frames of current instance to new width * height size.
     *
     * @param newWidth     The new width.
     * @param newHeight    The new height.
     * @param resizeType   Type of the resize.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                // Both sizes are checked before any frame is touched, so a bad size leaves every
                // frame as it was.
                if (newWidth <= 0) {
                    throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
                }

                if (newHeight <= 0) {
                    throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
                }

                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                        if (frame != null) {
                            // Every frame is resized to the same target size, whatever its own
                            // size was.
                            frame.resize(newWidth, newHeight, resizeType);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                // The descriptor takes the requested size rather than reading a frame back.
                screenDescriptor.setWidth(TypeHelper.clampToBits(newWidth, 9));
                screenDescriptor.setHeight(TypeHelper.clampToBits(newHeight, 9));
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Resize all frames of current instance to newWidth * newHeight size.
     *
     * @param newWidth     The new width.
     * @param newHeight    The new height.
     * @param settings Image resize settings.
     */
    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                if (newWidth <= 0) {
                    throw new ArgumentOutOfRangeException("newWidth", "The new width should be positive number and at least 1.");
                }

                if (newHeight <= 0) {
                    throw new ArgumentOutOfRangeException("newHeight", "The new height should be positive number and at least 1.");
                }

                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                        if (frame != null) {
                            frame.getPalette();
                            frame.resize(newWidth, newHeight, settings);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                screenDescriptor.setWidth(TypeHelper.clampToBits(newWidth, 9));
                screenDescriptor.setHeight(TypeHelper.clampToBits(newHeight, 9));
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Resizes all frames of current instance to newWidth * newHeight size.
     *
     * @param newWidth     The new width.
     * @param newHeight    The new height.
     * @param resizeType   Type of the resize.
     */
    public void resizeProportional(int newWidth, int newHeight, int resizeType) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                // Ratios come from the current image size, which is the active frame's size, and
                // each frame is scaled by them with 0.5 added before TypeHelper.roundToInt; an
                // active 200 by 100 frame resized to 100 by 50 gives ratios of 0.5, and a 60 by 40
                // frame then gets roundToInt(30.5) by roundToInt(20.5).
                double widthRatio = (double) newWidth / (double) getWidth();
                double heightRatio = (double) newHeight / (double) getHeight();
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                        if (frame != null) {
                            frame.resize(TypeHelper.roundToInt(widthRatio * (double) frame.getWidth() + 0.5),
                                    TypeHelper.roundToInt(heightRatio * (double) frame.getHeight() + 0.5), resizeType);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                screenDescriptor.setWidth(TypeHelper.clampToBits(newWidth, 9));
                screenDescriptor.setHeight(TypeHelper.clampToBits(newHeight, 9));
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Crops all frames of the image to selected rectangle.
     *
     * @param rectangle Selected rectangle for crop.
     */
    @Override
    public void crop(Rectangle rectangle) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                // Rejects an empty rectangle or a negative position or size before the bounds
                // test.
                if ((rectangle.isEmpty()) || (rectangle.getX() < 0) || (rectangle.getY() < 0) || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0)) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }

                // The rectangle must lie wholly inside getBounds(), otherwise no frame is cropped.
                if (!getBounds().contains(rectangle.Clone())) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                // index counts frames cropped successfully, so the error names the zero-based
                // position of the failing frame among frame blocks; if the third frame fails it
                // reads Frame index: 2, and the first two stay cropped.
                int index = 0;
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                        if (frame != null) {
                            try {
                                frame.crop(rectangle.Clone());
                                index++;
                            } catch(RuntimeException ex) {
                                throw new ImageException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ", NumberUtils.toText(index)}), ex);
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                // The descriptor takes the crop rectangle's size.
                screenDescriptor.setWidth(TypeHelper.clampToBits(rectangle.getWidth(), 9));
                screenDescriptor.setHeight(TypeHelper.clampToBits(rectangle.getHeight(), 9));
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    /**
     * Makes image grayscaled.
     */
    @Override
    public void grayscale() {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                // Grayscale changes palette entries, not pixels: each entry's red, green and blue
                // become its BT.709 gray while alpha is kept; pure red 0xFFFF0000 gives 0.2126 ×
                // 255 ≈ 54.2, so 0x36 in each channel, or 0xFF363636.
                applyPixelTransform(new PixelTransform() {
                    @Override
                    public void apply(int[][] processed, IColorPalette palette) {
                        for (int i = 0; i < processed[0].length; i++) {
                            int color = processed[0][i];
                            // using ITU-R BT.709 to convert RGB to grayscale
                            int gray = TypeHelper.roundToInt(
                                    (0.2126 * ((color >> 16) & 0xFF))
                                            + (0.7152 * ((color >> 8) & 0xFF))
                                            + (0.0722 * (color & 0xFF))) & 0xFF;

                            // The top mask keeps the entry's original alpha byte.
                            processed[0][i] = (color & 0xFF000000) | (gray << 16) | (gray << 8) | gray;
                        }
                    }
                });
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                applyPixelTransform(new PixelTransform() {
                    @Override
                    public void apply(int[][] processed, IColorPalette palette) {
                        // The caller's threshold is applied directly to the palette entries.
                        thresholdPixels(processed[0], threshold);
                    }
                });
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                applyPixelTransform(new PixelTransform() {
                    @Override
                    public void apply(int[][] processed, IColorPalette palette) {
                        // The palette entries are wrapped in a one-row array for
                        // computeOtsuThreshold, and the threshold it returns is then applied to
                        // the same entries.
                        int[][] tmp = new int[1][];
                        tmp[0] = processed[0];
                        byte t = PaletteEntriesNormalizer.computeOtsuThreshold(tmp);
                        thresholdPixels(processed[0], t);
                    }
                });
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    @Override
    public void binarizeBradley(double ratio) {
        synchronized (operationLock) {
            try {
                // Runs as an exclusive operation, unlike the palette-based binarizations, and
                // works on pixels through the binarizer rather than on palette entries.
                beginOperation(true);
                BradleyBinarizer binarizer = new BradleyBinarizer(this, getBounds(), ratio);
                try {
                    binarizer.setLoader(new BradleyBinarizer.COMLoader() {
                        @Override
                        public void loadPixels(Rectangle rectangle, int[] pixels) {
                            // The binarizer's loader reads ARGB pixels of the requested rectangle
                            // from this image and copies at most pixels.length values, so a result
                            // of another length cannot overflow the target buffer.
                            int[] loaded = GifImage.this.loadArgb32Pixels(rectangle.Clone());
                            System.arraycopy(loaded, 0, pixels, 0, Math.min(loaded.length, pixels.length));
                        }
                    });

                    ImageProcessor.applyBinarizer(this, getBounds(), binarizer);
                } finally {
                    // The binarizer is closed even when applying it throws.
                    binarizer.close();
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Each color becomes pure white or pure black by comparing its BT.709 gray with the threshold,
     * keeping alpha; the byte is masked so (byte) 200 means 200, and with threshold 128 a gray of
     * 128 is not greater and turns black while 129 turns white.
     */
    private void thresholdPixels(int[] pixels, byte threshold) {
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // using ITU-R BT.709 to convert RGB to grayscale
            int gray = TypeHelper.roundToInt(
                    (0.2126 * ((color >> 16) & 0xFF))
                            + (0.7152 * ((color >> 8) & 0xFF))
                            + (0.0722 * (color & 0xFF))) & 0xFF;

            int outColor = gray > (threshold & 0xFF) ? 0xFF : 0x00;

            pixels[i] = (color & 0xFF000000) | (outColor << 16) | (outColor << 8) | outColor;
        }
    }

    /**
     * Runs a palette transform for each frame block: a frame with its own palette gets a new
     * palette built from the transformed entries, while a frame without one reads and replaces the
     * image palette instead; a null transform keeps the entries but still installs a new palette
     * object.
     */
    private void applyPixelTransform(PixelTransform transform) {
        checkNotDisposed();
        int index = 0;
        Iterator<IGifBlock> blockIterator = blocks.iterator();
        try {
            while (blockIterator.hasNext()) {
                GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                if (frame != null) {
                    try {
                        int[] tmp;
                        IColorPalette palette;
                        if (frame.getPalette() != null) {
                            tmp = frame.getPalette().getArgb32Entries();
                            palette = frame.getPalette();
                        } else {
                            tmp = getPalette().getArgb32Entries();
                            palette = getPalette();
                        }

                        if (transform != null) {
                            // The entries go into a one-slot array so the transform may put a
                            // different array in its place, which is read back from slot 0.
                            int[][] processed = { tmp };
                            transform.apply(processed, palette);
                            tmp = processed[0];
                        }

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ColorPalette(tmp));
                        } else {
                            setPalette(new ColorPalette(tmp));
                        }

                        index++;
                    } catch(RuntimeException ex) {
                        // index counts frames already done; the message text is the same for every
                        // transform that uses this helper.
                        throw new ImageException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", NumberUtils.toText(index)}), ex);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                ((Disposable) blockIterator).dispose();
            }
        }
    }

    /**
     * Adjusts the brightness of the pixels of the image by the specified value.
     * Determines the amount by which to adjust the brightness of the colors in this image.
     *
     * @param brightness The new brightness value.
     */
    @Override
    public void adjustBrightness(int brightness) {
        synchronized (operationLock) {
            try {
                beginOperation(true);
                checkNotDisposed();
                int index = 0;
                // isGifNormalization makes the shared image palette change only once, on the first
                // frame without its own palette; without it the brightness change would stack once
                // for every such frame.
                boolean isGifNormalization = false;
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                        if (frame != null) {
                            try {
                                int[] tmp;
                                if (frame.getPalette() != null) {
                                    tmp = frame.getPalette().getArgb32Entries();
                                } else {
                                    // Frames without a palette of their own read the image
                                    // palette.
                                    tmp = getPalette().getArgb32Entries();
                                }

                                // Apply brightness adjustment
                                PaletteEntriesNormalizer.adjustBrightness(tmp, brightness);

                                if (frame.getPalette() != null) {
                                    frame.setPalette(new ColorPalette(tmp));
                                } else if (!isGifNormalization) {
                                    // All frames gifs have same palette
                                    setPalette(new ColorPalette(tmp));
                                    isGifNormalization = true;
                                }

                                index++;
                            } catch(RuntimeException ex) {
                                throw new ImageException(StringUtils.concat(new String[]{"Can't change brightness. Frame index: ", NumberUtils.toText(index)}), ex);
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Adjusts the contrast of the pixels of the image by the specified value.
     * Determines the amount by which to adjust the contrast of the colors in this image.
     *
     * @param contrast A new level of contrast.
     */
    @Override
    public void adjustContrast(float contrast) {
        synchronized (operationLock) {
            try {
                // Runs as an exclusive operation, as brightness and gamma do, since pixels are
                // written back.
                beginOperation(true);
                checkNotDisposed();
                int index = 0;
                boolean isGifNormalization = false;
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                        if (frame != null) {
                            try {
                                // Pixels are read before the palette changes so they still hold
                                // the old colors; the rectangle uses the image size, which is the
                                // active frame's size.
                                Rectangle rectangle = new Rectangle(0, 0, getWidth(), getHeight());
                                int[] pixels = frame.loadArgb32Pixels(rectangle.Clone());
                                IColorPalette originalPalette;

                                if (frame.getPalette() != null) {
                                    originalPalette = frame.getPalette();
                                } else {
                                    originalPalette = getPalette();
                                }

                                // The adjusted entries are a separate array, so originalPalette
                                // stays intact for the remapping below.
                                int[] tmp = originalPalette.getArgb32Entries();

                                // Apply contrast adjustment
                                PaletteEntriesNormalizer.adjustContrast(tmp, contrast);

                                IColorPalette newPalette = new ColorPalette(tmp);
                                if (frame.getPalette() != null) {
                                    // Gif image is handled here and each frame has its own palette
                                    frame.setPalette(newPalette);
                                    // Each pixel is mapped to its index in the old palette and
                                    // given the adjusted color at that index, then the frame
                                    // pixels are overwritten.
                                    int[] pixelsCloned = remapToPalette(originalPalette, newPalette, pixels);
                                    frame.saveArgb32Pixels(rectangle.Clone(), pixelsCloned);
                                } else if (!isGifNormalization) {
                                    // All frames have same palette
                                    setPalette(newPalette);
                                    int[] pixelsCloned = remapToPalette(originalPalette, newPalette, pixels);
                                    frame.saveArgb32Pixels(rectangle.Clone(), pixelsCloned);
                                    // Later frames that also use the image palette skip both the
                                    // palette swap and the pixel rewrite.
                                    isGifNormalization = true;
                                }

                                index++;
                            } catch(RuntimeException ex) {
                                throw new ImageException(StringUtils.concat(new String[]{"Can't change contrast. Frame index: ", NumberUtils.toText(index)}), ex);
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Adjusts the gamma of the pixels of the image by the specified values.
     * Determines the amount by which to adjust the gamma of the colors in this image.
     *
     * @param gammaRed The red channel level of gamma correction for image.
     * @param gammaGreen The green channel level of gamma correction for image.
     * @param gammaBlue The blue channel level of gamma correction for image.
     */
    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        synchronized (operationLock) {
            try {
                beginOperation(true);
                checkNotDisposed();
                int index = 0;
                boolean isGifNormalization = false;
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                        if (frame != null) {
                            try {
                                Rectangle rectangle = new Rectangle(0, 0, getWidth(), getHeight());
                                // Same flow as contrast: pixels are read first, the palette
                                // entries are gamma-adjusted per channel, then the pixels are
                                // remapped and written back.
                                int[] pixels = frame.loadArgb32Pixels(rectangle.Clone());

                                IColorPalette originalPalette;
                                if (frame.getPalette() != null) {
                                    originalPalette = frame.getPalette();
                                } else {
                                    originalPalette = getPalette();
                                }

                                int[] tmp = originalPalette.getArgb32Entries();

                                // Apply gamma adjustment
                                PaletteEntriesNormalizer.adjustGamma(tmp, gammaRed, gammaGreen, gammaBlue);

                                IColorPalette newPalette = new ColorPalette(tmp);
                                if (frame.getPalette() != null) {
                                    // Gif image is handled here and each frame has its own palette
                                    frame.setPalette(newPalette);
                                    // The remap relies on both palettes having equal length, which
                                    // holds because the new one is built from the old entries.
                                    int[] pixelsCloned = remapToPalette(originalPalette, newPalette, pixels);
                                    frame.saveArgb32Pixels(rectangle.Clone(), pixelsCloned);
                                } else if (!isGifNormalization) {
                                    // All frames have same palette
                                    setPalette(newPalette);
                                    int[] pixelsCloned = remapToPalette(originalPalette, newPalette, pixels);
                                    frame.saveArgb32Pixels(rectangle.Clone(), pixelsCloned);
                                    isGifNormalization = true;
                                }

                                index++;
                            } catch(RuntimeException ex) {
                                throw new ImageException(StringUtils.concat(new String[]{"Can't change gamma. Frame index: ", NumberUtils.toText(index)}), ex);
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Adjusts the gamma of the pixels of the image by the specified value.
     * Determines the amount by which to adjust the gamma of the colors in this image.
     *
     * @param gamma The new level of gamma correction for image.
     */
    @Override
    public void adjustGamma(float gamma) {
        // Uses the same gamma for all three channels.
        adjustGamma(gamma, gamma, gamma);
    }

    /**
     * Apply specified filter options to all frames
     *
     * @param area Area of image which should be processed
     * @param filterOptions The filter options to apply.
     */
    @Override
    public void filter(Rectangle area, FilterOptionsBase filterOptions) {
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                checkNotDisposed();
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                        if (frame != null) {
                            // Each frame gets the same area and the same filter options.
                            frame.filter(area.Clone(), filterOptions);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                // After filtering, the image palette is rebuilt from the active frame with the
                // same entry count; it is left unchanged when there is no image palette or the
                // resolver returns null.
                if (getPalette() != null) {
                    IColorPalette palette = PaletteResolver.resolve(activeFrame, getPalette().getEntriesCount());
                    if (palette != null) {
                        setPalette(palette);
                    }
                }
            } finally {
                endNonExclusiveOperation();
            }
        }
    }

    @Override
    protected boolean shouldBypassLock(int dataLevel) {
        // Data levels 1 and 2 bypass the lock; every other level uses the base rule.
        if ((dataLevel == 2) || (dataLevel == 1)) {
            return true;
        }

        return super.shouldBypassLock(dataLevel);
    }

    /**
     * Replaces colors in all frames.
     *
     * @param newIndex The new index.
     * @param frameIndex Frame for palette
     * @param oldIndex The old index.
     */
    @Override
    public void replaceColor(int newIndex, byte frameIndex, int oldIndex) {
        // operationLock is held only while getBlocks copies the list, so frames are changed
        // outside the lock.
        checkNotDisposed();
        IGifBlock[] blocks = getBlocks();
        for (IGifBlock block : blocks) {
            GifFrameBlock frame = TypeHelper.as(block, GifFrameBlock.class);
            if (frame != null) {
                frame.replaceColor(newIndex, frameIndex, oldIndex);
            }
        }
    }

    /**
     * Replaces non transparent colors to specified color in all frames.
     *
     * @param newArgb32Color The new argb32 color.
     */
    @Override
    public void replaceNonTransparentColors(int newArgb32Color) {
        checkNotDisposed();
        IGifBlock[] blocks = getBlocks();
        for (IGifBlock block : blocks) {
            GifFrameBlock frame = TypeHelper.as(block, GifFrameBlock.class);
            if (frame != null) {
                frame.replaceNonTransparentColors(newArgb32Color);
            }
        }
    }

    /**
     * Removes the graphics control blocks that follow another graphics control
     * block before the next frame or plain text block.
     */
    public void reorderControlBlocks() {
        // For each graphics control block, later control blocks are collected until the next frame
        // or plain text block, and only then marked for removal; other block kinds in between are
        // passed over, so for [control, control, application, control, frame] the blocks at 1 and
        // 3 go and the first control block stays.
        checkNotDisposed();
        IntList indicesToRemove = new IntList();
        int count = blocks.size();
        for (int i = 0; i < count; i++) {
            if (!TypeHelper.isInstanceOf(blocks.get_Item(i), GifGraphicsControlBlock.class)) {
                continue;
            }

            IntList duplicateIndices = new IntList();
            int j;
            for (j = i + 1; j < count; j++) {
                IGifBlock block = blocks.get_Item(j);
                if (TypeHelper.isInstanceOf(block, GifGraphicsControlBlock.class)) {
                    duplicateIndices.add(j);
                } else if (TypeHelper.isInstanceOf(block, GifFrameBlock.class)
                        || TypeHelper.isInstanceOf(block, GifPlainTextRenderingBlock.class)) {
                    indicesToRemove.addRange(duplicateIndices.toArray());
                    // Jumps the outer loop to the frame or text block; the loop's increment then
                    // resumes just after it.
                    i = j;
                    break;
                }
            }

            // No frame or plain text block follows, so the collected duplicates stay in place and
            // scanning stops.
            if (j == count) {
                break;
            }
        }

        // Removal runs from the highest index down so lower indices stay valid while later items
        // shift.
        for (int k = indicesToRemove.size() - 1; k >= 0; k--) {
            int index = indicesToRemove.get(k);
            Image image = TypeHelper.as(blocks.get_Item(index), Image.class);
            if (image != null) {
                // Removed Image blocks are released by clearing their container.
                image.setContainer(null);
            }

            blocks.removeAt(index);
        }
    }

    /**
     * Empties the list and clears the active frame without taking operationLock; clearBlocks adds
     * the locking.
     */
    public void clearBlocksInternal() {
        checkNotDisposed();
        blocks.clear();
        activeFrame = null;
    }

    public void insertBlockInternal(int index, IGifBlock block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image image = TypeHelper.as(block, Image.class);
        // A block owned by another image is rejected; a block owned by this image or by none is
        // accepted.
        if ((image != null) && (image.getContainer() != null) && (image.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        // The container is set only after the insert, so if the insert throws the block stays
        // unowned.
        blocks.insertItem(index, block);

        if (image != null) {
            image.setContainer(this);
        }
    }

    private void addBlockInternal(IGifBlock block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image image = TypeHelper.as(block, Image.class);
        if ((image != null) && (image.getContainer() != null) && (image.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        // As with insert, ownership is set only after the block is in the list.
        blocks.addItem(block);

        if (image != null) {
            image.setContainer(this);
        }
    }

    private void removeBlockInternal(IGifBlock block) {
        checkNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image image = TypeHelper.as(block, Image.class);
        // Image blocks must be owned by this image; blocks that are not Image are removed without
        // a check.
        if ((image != null) && (image.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        blocks.removeItem(block);

        if (image != null) {
            image.setContainer(null);
        }

        // Removing the active frame leaves no active frame, so another must be selected before
        // pixel access.
        if (activeFrame == block) {
            activeFrame = null;
        }
    }

    /**
     * Rebuilds XMP storage: matching application blocks are collected in one pass and removed in a
     * second, so the list is not changed while it is iterated, and then a new block built from
     * xmpData is appended at the end.
     */
    private void updateXmpBlock() {
        List<IGifBlock> arrayList = new List<IGifBlock>();
        byte[] xmpAuthCode = EncodingFactory.getAscii().getBytes(XMP_APP_AUTH_CODE);
        Iterator<IGifBlock> blockIterator = blocks.iterator();
        try {
            while (blockIterator.hasNext()) {
                GifApplicationExtensionBlock block = TypeHelper.as(blockIterator.next(), GifApplicationExtensionBlock.class);
                if (block != null) {
                    byte[] extBlockAuthCode = block.getApplicationAuthenticationCode();
                    if (XMP_APP_IDENTIFIER.equals(block.getApplicationIdentifier()) && extBlockAuthCode.length == XMP_APP_AUTH_CODE.length()
                            && ((extBlockAuthCode[0] & 0xFF) == (xmpAuthCode[0] & 0xFF))
                            && ((extBlockAuthCode[1] & 0xFF) == (xmpAuthCode[1] & 0xFF))
                            && ((extBlockAuthCode[2] & 0xFF) == (xmpAuthCode[2] & 0xFF))) {
                        arrayList.addItem(block);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                ((Disposable) blockIterator).dispose();
            }
        }

        Iterator<IGifBlock> blockIterator2 = arrayList.iterator();
        try {
            while (blockIterator2.hasNext()) {
                IGifBlock block2 = blockIterator2.next();
                // Goes through removeBlockInternal so the usual checks and container handling
                // apply.
                removeBlockInternal(block2);
            }
        } finally {
            if (TypeHelper.isInstance(blockIterator2, Disposable.class)) {
                ((Disposable) blockIterator2).dispose();
            }
        }

        // When xmpData is null, the old XMP blocks are removed and none is added.
        if (xmpData != null) {
            String xmlString = xmpData.toXmlString();
            byte[] xmp = EncodingFactory.getUtf8().getBytes(xmlString);
            GifApplicationExtensionBlock block = new GifApplicationExtensionBlock();
            block.setApplicationIdentifier(XMP_APP_IDENTIFIER);
            block.setApplicationAuthenticationCode(xmpAuthCode);
            block.setApplicationData(xmp);
            addBlockInternal(block);
        }
    }

    @Override
    protected void saveData(Stream s) {
        // Output order: screen descriptor, image palette if any, then every block in list order,
        // then the trailer if set.
        checkNotDisposed();
        beginExclusiveOperation();
        StreamContainer streamContainer = new StreamContainer(s);
        try {
            try {
                screenDescriptor.save(streamContainer);

                if (getPalette() != null) {
                    PaletteWriter.write(streamContainer, getPalette());
                }

                // Runs before blocks are written so the XMP block matches current xmpData; it
                // changes the block list itself.
                updateXmpBlock();
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        IGifBlock block = blockIterator.next();
                        block.saveToStream(streamContainer.getBaseStream());
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                // The trailer is the single ';' byte that ends a GIF stream.
                if (trailer) {
                    streamContainer.writeByte((byte) ';');
                }

                // The stream length is cut at the current position, so bytes left over from longer
                // earlier content past the new end are dropped.
                streamContainer.setLength(streamContainer.getPosition());
            } finally {
                // The stream container is disposed and then closed in nested finally blocks, so
                // both run even when writing fails.
                StreamDisposer.dispose(streamContainer);
            }
        } finally {
            streamContainer.close();
        }
    }

    @Override
    protected void saveActiveFramePixels(Rectangle area, int[] pixels) {
        // Pixel saves go only to the active frame and need one to exist.
        if (activeFrame == null) {
            throw new GifImageException(
                    "Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        activeFrame.saveArgb32Pixels(area.Clone(), pixels);
    }

    @Override
    protected void validatePaletteSize(IColorPalette existingPalette, IColorPalette replacePalette) {
        // Only 2, 4, 8, 16, 32, 64, 128 or 256 entries are accepted; a null replacement passes
        // this check and goes on to the base validation.
        if ((replacePalette != null) &&
                (replacePalette.getEntriesCount() != 2) &&
                (replacePalette.getEntriesCount() != 4) &&
                (replacePalette.getEntriesCount() != 8) &&
                (replacePalette.getEntriesCount() != 16) &&
                (replacePalette.getEntriesCount() != 32) &&
                (replacePalette.getEntriesCount() != 64) &&
                (replacePalette.getEntriesCount() != 128) &&
                (replacePalette.getEntriesCount() != 256)) {
            throw new GifImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        super.validatePaletteSize(existingPalette, replacePalette);
    }

    @Override
    protected void onPaletteChanged(IColorPalette existingPalette, IColorPalette newPalette) {
        // The descriptor is updated before the base handling runs.
        screenDescriptor.setPalette(newPalette);
        super.onPaletteChanged(existingPalette, newPalette);
    }

    @Override
    protected void disposeManaged() {
        // Each Disposable block is disposed and the list is cleared inside the lock; the active
        // frame is reset after the lock, before the base disposal.
        synchronized (operationLock) {
            try {
                beginNonExclusiveOperation();
                Iterator<IGifBlock> blockIterator = blocks.iterator();
                try {
                    while (blockIterator.hasNext()) {
                        Disposable block = TypeHelper.as(blockIterator.next(), Disposable.class);
                        if (block != null) {
                            block.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

                blocks.clear();
            } finally {
                endNonExclusiveOperation();
            }
        }

        activeFrame = null;
        super.disposeManaged();
    }

    /**
     * Static factory for the private constructor, building an image from a parsed descriptor,
     * blocks and palette.
     */
    public static GifImage createFromBlocks(GifScreenDescriptor screenDescriptor, IGifBlock[] blocks, IColorPalette globalColorPalette,
                                            boolean trailer, GifFrameBlock activeBlock) {
        return new GifImage(screenDescriptor, blocks, globalColorPalette, trailer, activeBlock);
    }

    @Override
    public void onOwnerChanged(Object owner) {
        // The owner change is passed down to every frame block after the base handling.
        super.onOwnerChanged(owner);
        Iterator<IGifBlock> blockIterator = blocks.iterator();
        try {
            while (blockIterator.hasNext()) {
                GifFrameBlock frame = TypeHelper.as(blockIterator.next(), GifFrameBlock.class);
                if (frame != null) {
                    frame.onOwnerChanged(owner);
                }
            }
        } finally {
            if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                ((Disposable) blockIterator).dispose();
            }
        }
    }

    /**
     * Delegate for palette transforms; the int[][] argument is a one-slot holder so an
     * implementation can hand back a new array in slot 0.
     */
    abstract static class PixelTransform extends MulticastDelegate {
        public abstract void apply(int[][] processedArgb32Pixels, IColorPalette palette);

        /**
         * Runs apply through AsyncResults and records the holder as the out value that endApply
         * reads.
         */
        public final IAsyncResult beginApply(final int[][] processedArgb32Pixels, final IColorPalette palette, AsyncCallback callback, Object object) {
            return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncResults.start(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction(this, callback, object) {
                @Override
                public void invoke() {
                    PixelTransform.this.apply(processedArgb32Pixels, palette);
                    PixelTransform.this.completeInvoke(new Object[]{processedArgb32Pixels});
                }
            });
        }

        public final void endApply(int[][] processedArgb32Pixels, IAsyncResult asyncResult) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncResults.end(this, asyncResult);
            // Copies the array in slot 0 of the recorded holder back into the caller's holder.
            processedArgb32Pixels[0] = ((int[][]) peekOutRefParam(0))[0];
        }
    }

    /**
     * Pixels are matched to the nearest entry of the original palette and replaced with the entry
     * at the same index in the new palette; the new palettes here are built from the old entries,
     * so indexes line up and a pixel closest to old entry 5 gets new entry 5.
     */
    private int[] remapToPalette(IColorPalette originalPalette, IColorPalette newPalette, int[] pixels) {
        int[] pixelsKeyRGB = new int[pixels.length];
        int[] pixelsCloned = new int[pixels.length];
        // tempKey starts at -1 and is incremented before use, so the first pixel writes slot 0.
        int tempKey =-1;

        NearestColorIndexer nearestColorIndexer = new NearestColorIndexer(originalPalette);
        for (int pixel : pixels) {
            tempKey++;
            pixelsKeyRGB[tempKey] = nearestColorIndexer.getNearestColorIndex(pixel);
        }


        int[] newPaletteARGB32Entries = newPalette.getArgb32Entries();
        for (int i = 0; i < pixels.length; i++) {
            // Key is original pixel color but value is altered key color
            pixelsCloned[i] = newPaletteARGB32Entries[pixelsKeyRGB[i]];
        }
        return pixelsCloned;
    }
}
