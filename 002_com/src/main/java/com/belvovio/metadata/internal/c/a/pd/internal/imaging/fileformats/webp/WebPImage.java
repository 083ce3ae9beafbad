/*
 * Represents a WebP image as an ordered list of frame blocks. It can load those blocks from a
 * stream, a file or another raster image, and it writes them back as either a single still image
 * or an animation. Every constructor first runs the private options constructor, then fills
 * blockList by decoding, copying or creating a blank frame, and then calls initialize, which makes
 * the first block the primary block. Width, height, bit depth, alpha and pixel loading all come
 * from that primary block. Most editing operations apply to each WebPFrameBlock in turn under
 * syncRoot, and they wrap failures in ImageException. The options field is filled from the decoded
 * header on load and turned into WebPWriteOptions again by saveData.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImagePixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.WebPOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.UnbufferedPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Argb32Helper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.WebPEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.WebPWriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.WebPDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.FrameBlockLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webpdata.WebPChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;
import java.util.Iterator;

public final class WebPImage extends RasterCachedImage {
    /**
     * First entry of blockList, set by initialize; null until then, which is why the size and
     * alpha getters check it.
     */
    private WebPFrameBlock primaryBlock;
    /**
     * Frames in display order; addBlock, insertBlock and removeBlock keep each Image block's
     * container pointing at this image while it is in the list.
     */
    private final List<IFrame> blockList = new List<IFrame>();
    private WebPOptions options;
    /**
     * Read once per instance; when true, loadBlocks leaves streamPosition unchanged after
     * decoding.
     */
    private final boolean skipSeek = FeatureFlags.isStreamPositionSkipped();

    public WebPImage(InputStream inputStream) {
        this(Stream.fromJava(inputStream));
    }

    WebPImage(Stream stream) {
        this(stream, null);
    }

    public static WebPImage fromStream(Stream webPStream) {
        return new WebPImage(webPStream);
    }

    public WebPImage(InputStream inputStream, LoadOptions loadOptions) {
        this(Stream.fromJava(inputStream), loadOptions);
    }

    /**
     * Order matters: options must exist before loadBlocks copies header values into them, and
     * initialize needs the decoded blocks already in blockList.
     */
    WebPImage(Stream webPStream, LoadOptions loadOptions) {
        this(new WebPOptions(), loadOptions);

        loadBlocks(webPStream);
        initialize();
    }

    public static WebPImage fromStream(Stream webpStream, LoadOptions loadOptions) {
        return new WebPImage(webpStream, loadOptions);
    }

    public WebPImage(String path) {
        this(path, null);
    }

    public WebPImage(String path, LoadOptions loadOptions) {
        this(new WebPOptions(), loadOptions);

        // The stream is disposed in the finally block even if decoding fails; initialize runs
        // afterwards because it reads only blockList, not the file.
        FileStream stream = new FileStream(path, 3);
        try {
            loadBlocks(stream);
        } finally {
            stream.dispose();
        }

        initialize();
    }

    public WebPImage(RasterImage rasterImage) {
        this(rasterImage, null);
    }

    public WebPImage(RasterImage rasterImage, LoadOptions loadOptions) {
        this(new WebPOptions(), loadOptions);

        // A source WebPImage is copied frame by frame, keeping only frames that are
        // RasterCachedImage; any other raster becomes a single frame.
        WebPImage src = TypeHelper.asType(rasterImage, WebPImage.class);
        if (src != null) {
            IFrame[] blocks = src.getBlocks();
            for (IFrame block : blocks) {
                RasterCachedImage srcImage = TypeHelper.asType(block, RasterCachedImage.class);
                if (srcImage != null) {
                    addBlock(new WebPFrameBlock(srcImage));
                }
            }
        } else {
            addBlock(new WebPFrameBlock(rasterImage));
        }

        initialize();
    }

    public WebPImage(int width, int height, WebPOptions options) {
        this(width, height, options, null);
    }

    public WebPImage(int width, int height, WebPOptions options, LoadOptions loadOptions) {
        this(options, loadOptions);

        addBlock(new WebPFrameBlock(width, height));

        initialize();
    }

    /**
     * Delegates to the public width, height and options constructor, giving one blank frame with
     * default WebPOptions.
     */
    private WebPImage(int width, int height, int bitsPerPixel, IRasterImagePixelLoader imagePixelLoader) {
        this(width, height, new WebPOptions());
    }

    /**
     * Shared first step of every constructor; a null options argument is replaced by a fresh
     * WebPOptions so later code can read options without a null check.
     */
    private WebPImage(WebPOptions options, LoadOptions loadOptions) {
        this.options = options != null ? options : new WebPOptions();

        if (loadOptions != null) {
            applyLoadOptions(loadOptions);
        }
    }



    public static WebPImage create(int width, int height, int bitsPerPixel, IRasterImagePixelLoader imagePixelLoader) {
        return new WebPImage(width, height, bitsPerPixel, imagePixelLoader);
    }

    /**
     * Save the passed image with specified Bounds and Options.
     */
    public static void saveImage(RasterImage imageToSave, Stream stream, Rectangle bounds, WebPOptions options) {
        WebPWriteOptions opts = new WebPWriteOptions();
        opts.setLossless(options.getLossless());
        opts.setWidth(bounds.getWidth());
        opts.setHeight(bounds.getHeight());
        opts.setQuality(options.getQuality());
        // The unsigned background colour is narrowed to a signed int for the encoder, so
        // 0xFFFFFFFFL becomes -1 with the same bits.
        opts.setBackgroundColor((int) (options.getAnimBackgroundColor() & 0xffffffffL));
        opts.setLoopCount((short) options.getAnimLoopCount());

        WebPEncoder encoder = null;
        // Same size as bounds but anchored at the origin, because the loaded pixel arrays start at
        // zero regardless of where bounds lies in the source.
        Rectangle imageBounds = new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight());

        WebPImage animImage = TypeHelper.asType(imageToSave, WebPImage.class);
        IFrame[] blocks = animImage != null ? animImage.getBlocks() : null;

        // Only a WebPImage with two or more blocks takes the animated path; a one-frame WebPImage
        // or any other raster goes to the still-image branch.
        if (animImage != null && blocks.length > 1) {
            opts.setAnimated(true);
            // 'VP8X' extended-format tag
            opts.setFormatTag(1448097880);

            WebPChunk[] chunks = new WebPChunk[blocks.length];
            int idx = 0;

            for (IFrame block : blocks) {
                RasterCachedImage blockImage = TypeHelper.asType(block, RasterCachedImage.class);
                if (blockImage != null) {
                    chunks[idx] = new WebPChunk();
                    // Each chunk gets the frame's own size, offset and duration, while its pixels
                    // are read from the same bounds rectangle as the whole image.
                    chunks[idx].setSize(blockImage.getWidth(), blockImage.getHeight(), 0);

                    // Argb32 pixels for the requested bounds, then adjusted in place by
                    // updatePremultiplied over imageBounds before being handed to the chunk.
                    int[] blockPixels = blockImage.loadArgb32Pixels(bounds);

                    Argb32Helper.updatePremultiplied(blockImage, blockPixels, imageBounds);

                    chunks[idx].setPixels(blockPixels);
                    chunks[idx].setLeft(block.getLeft());
                    chunks[idx].setTop(block.getTop());
                    chunks[idx].setDuration(block.getDuration());

                    // idx advances only for frames that are RasterCachedImage, so chunks fill from
                    // the front in frame order.
                    idx++;
                }
            }

            encoder = new WebPEncoder(stream, chunks, opts);
        } else {
            int[] pixels = imageToSave.loadArgb32Pixels(bounds);

            Argb32Helper.updatePremultiplied(imageToSave, pixels, imageBounds);

            encoder = new WebPEncoder(stream, pixels, opts);
        }

        encoder.encode();
    }

    @Override
    protected boolean supportsFeature(int feature) {
        // Feature 5 is reported only when an Argb32 loader is set and it is not an
        // UnbufferedPixelLoader; every other feature is answered by the base class.
        switch (feature) {
            case 5:
                return getArgb32Loader() != null && !TypeHelper.isType(getArgb32Loader(), UnbufferedPixelLoader.class);
            default:
                return super.supportsFeature(feature);
        }
    }

    public WebPOptions getOptions() {
        return options;
    }

    @Override
    public int getBitsPerPixel() {
        return primaryBlock != null ? primaryBlock.getBitsPerPixel() : 0;
    }

    @Override
    public int getHeight() {
        // Image dimensions are those of the primary (first) frame, not a union of all frame
        // offsets and sizes.
        return primaryBlock != null ? primaryBlock.getHeight() : 0;
    }

    @Override
    public int getWidth() {
        return primaryBlock != null ? primaryBlock.getWidth() : 0;
    }

    public IFrame[] getBlocks() {
        // Frame-wide operations below loop over this array rather than over blockList itself.
        return blockList.toArray(new IFrame[0]);
    }

    @Override
    public boolean hasAlpha() {
        return primaryBlock != null && primaryBlock.hasAlpha();
    }

    @Override
    public float getImageOpacity() {
        // With no primary block yet, the base class value is used.
        if (primaryBlock != null) {
            return primaryBlock.getImageOpacity();
        }

        return super.getImageOpacity();
    }

    @Override
    public long getFileFormat() {
        return 2048L;
    }

    @Override
    public void adjustBrightness(int brightness) {
        // Pattern shared by the frame-wide edits: lock syncRoot, open an update with beginUpdate,
        // apply the change to each WebPFrameBlock and skip other frame types. Any RuntimeException
        // is rethrown as ImageException with the cause kept, and endUpdate runs in finally even
        // after a failure.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    WebPFrameBlock block = TypeHelper.asType(frame, WebPFrameBlock.class);
                    if (block != null) {
                        block.adjustBrightness(brightness);
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't change brightness.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    WebPFrameBlock block = TypeHelper.asType(frame, WebPFrameBlock.class);
                    if (block != null) {
                        block.adjustContrast(contrast);
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't change contrast.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    WebPFrameBlock block = TypeHelper.asType(frame, WebPFrameBlock.class);
                    if (block != null) {
                        block.adjustGamma(gammaRed, gammaGreen, gammaBlue);
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't change gamma.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies the single value to all three channels.
        adjustGamma(gamma, gamma, gamma);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    WebPFrameBlock block = TypeHelper.asType(frame, WebPFrameBlock.class);
                    if (block != null) {
                        block.binarizeFixed(threshold);
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't binarize image.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void binarizeBradley(double weight, int threshold) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    // Same locking and update pattern as adjustBrightness, with an explicit type
                    // check before the cast.
                    if (TypeHelper.isType(frame, WebPFrameBlock.class)) {
                        TypeHelper.asType(frame, WebPFrameBlock.class).binarizeBradley(weight, threshold);
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't binarize image.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    WebPFrameBlock block = TypeHelper.asType(frame, WebPFrameBlock.class);
                    if (block != null) {
                        block.binarizeOtsu();
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't binarize image.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void crop(Rectangle rectangle) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                // Rejects an empty rectangle or one with a negative origin or size before any
                // frame is touched.
                if (rectangle.isEmpty()
                        || rectangle.getX() < 0
                        || rectangle.getY() < 0
                        || rectangle.getWidth() < 0
                        || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }
                // getBounds comes from the primary frame, so on a 100 by 80 image a rectangle at x
                // 90 with width 20 fails here; every frame is then cropped with the same
                // rectangle.
                if (!getBounds().contains(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                int frameIndex = 0;
                for (IFrame block : getBlocks()) {
                    WebPFrameBlock frame = TypeHelper.asType(block, WebPFrameBlock.class);
                    if (frame != null) {
                        try {
                            // frameIndex counts frames already cropped, so the message for a
                            // failure names the position of the failing WebPFrameBlock among
                            // WebPFrameBlocks.
                            frame.crop(rectangle);
                            frameIndex++;
                        } catch (RuntimeException ex) {
                            throw new ImageException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ", Int32Formatter.format(frameIndex)}), ex);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't crop image.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    protected void ensureLoader() {
        // The image's Argb32 loader is handed to the primary block, and the primary block itself
        // then becomes this image's pixel loader, so pixel reads go through the first frame.
        primaryBlock.setPixelLoader(getArgb32Loader());
        setPixelLoader((IRasterImageArgb32PixelLoader) primaryBlock);
    }

    @Override
    public void dither(int targetBpp, int dithering, IColorPalette fixedPalette) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                // blockCount and blocks both come from blockList at the same moment, so the index
                // stays within the array.
                int blockCount = blockList.size();
                IFrame[] blocks = getBlocks();

                for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
                    WebPFrameBlock block = TypeHelper.asType(blocks[blockIndex], WebPFrameBlock.class);
                    if (block != null) {
                        block.dither(targetBpp, dithering, fixedPalette);
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't dither image.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void grayscale() {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    WebPFrameBlock block = TypeHelper.asType(frame, WebPFrameBlock.class);
                    if (block != null) {
                        block.grayscale();
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't grayscale image.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resize, Color backgroundColor) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    if (TypeHelper.isType(frame, WebPFrameBlock.class)) {
                        TypeHelper.asType(frame, WebPFrameBlock.class).rotate(angle, resize, backgroundColor);
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't rotate image.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void resize(int width, int height, int method) {
        // Unlike the edits above, both resize overloads take no lock and open no update; they only
        // validate state and resize each WebPFrameBlock.
        validateState();
        for (final IFrame frame : getBlocks()) {
            if (TypeHelper.isType(frame, WebPFrameBlock.class)) {
                TypeHelper.asType(frame, WebPFrameBlock.class).resize(width, height, method);
            }
        }
    }

    @Override
    public void resize(int width, int height, ImageResizeSettings settings) {
        validateState();
        for (final IFrame frame : getBlocks()) {
            if (TypeHelper.isType(frame, WebPFrameBlock.class)) {
                TypeHelper.asType(frame, WebPFrameBlock.class).resize(width, height, settings);
            }
        }
    }

    /**
     * Only blocks that are an Image are appended; other IFrame objects are ignored without error.
     * Appended blocks get this image as their container.
     */
    public void addBlock(IFrame block) {
        validateState();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image imageBlock = TypeHelper.asType(block, Image.class);

        if (imageBlock != null) {
            blockList.addItem(block);
            imageBlock.setContainer(this);
        }
    }

    public void clearBlocks() {
        validateState();
        // Empties the list without clearing containers or primaryBlock, which still refers to the
        // former first block.
        blockList.clear();
    }

    public void insertBlock(int index, IFrame block) {
        validateState();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image imageBlock = TypeHelper.asType(block, Image.class);
        // A block owned by another image is rejected; a block with no container, or already in
        // this image, is accepted. Non-Image blocks are inserted too but get no container.
        if (imageBlock != null && imageBlock.getContainer() != null && imageBlock.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this WEBP image.");
        }

        blockList.insertItem(index, block);

        if (imageBlock != null) {
            imageBlock.setContainer(this);
        }
    }

    public void removeBlock(IFrame block) {
        validateState();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        Image imageBlock = TypeHelper.asType(block, Image.class);
        // An Image block must currently belong to this image; after removal its container is set
        // to null so it can be added elsewhere.
        if (imageBlock != null && imageBlock.getContainer() != this) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current WEBP image.");
        }

        blockList.removeItem(block);

        if (imageBlock != null) {
            imageBlock.setContainer((Image) null);
        }
    }

    /**
     * Applies the rotate-flip type to each WebPFrameBlock without the lock or update pair.
     */
    public void rotateFlipAll(int rotateFlipType) {
        validateState();
        for (final IFrame frame : getBlocks()) {
            if (TypeHelper.isType(frame, WebPFrameBlock.class)) {
                TypeHelper.asType(frame, WebPFrameBlock.class).rotateFlip(rotateFlipType);
            }
        }
    }

    @Override
    public void filter(Rectangle rectangle, FilterOptionsBase options) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                validateState();
                for (IFrame frame : getBlocks()) {
                    if (TypeHelper.isType(frame, WebPFrameBlock.class)) {
                        TypeHelper.asType(frame, WebPFrameBlock.class).filter(rectangle, options);
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't apply filter to image.", ex);
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void replaceColor(int toReplace, byte fuzziness, int replaceWith) {
        validateState();
        // Walks blockList directly instead of a getBlocks copy, and disposes the iterator in
        // finally when it is Disposable.
        Iterator<?> iterator = blockList.iterator();
        try {
            while (iterator.hasNext()) {
                WebPFrameBlock block = TypeHelper.asType((IFrame) iterator.next(), WebPFrameBlock.class);
                if (block != null) {
                    block.replaceColor(toReplace, fuzziness, replaceWith);
                }
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void replaceNonTransparentColors(int color) {
        validateState();
        Iterator<?> iterator = blockList.iterator();
        try {
            while (iterator.hasNext()) {
                WebPFrameBlock block = TypeHelper.asType((IFrame) iterator.next(), WebPFrameBlock.class);
                if (block != null) {
                    block.replaceNonTransparentColors(color);
                }
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }


    @Override
    protected void saveData(Stream stream) {
        // Zero or one frame is written as a still image; more frames are written as an animation
        // using the loop count and background colour kept in options.
        WebPOptions options = this.options;
        IFrame[] frames = getBlocks();

        if (frames.length <= 1) {
            // Still-image path: pixels come through this image's loader for the primary frame's
            // bounds, and no premultiplied update is applied here, unlike saveImage.
            int[] pixels = loadArgb32Pixels(getBounds());
            WebPWriteOptions opts = new WebPWriteOptions();
            opts.setLossless(options.getLossless());
            opts.setWidth(getWidth());
            opts.setHeight(getHeight());
            opts.setQuality(options.getQuality());

            WebPEncoder encoder = new WebPEncoder(stream, pixels, opts);
            encoder.encode();
        } else {
            WebPChunk[] chunks = new WebPChunk[frames.length];
            int index = 0;

            for (IFrame frame : frames) {
                RasterCachedImage cachedFrame = TypeHelper.asType(frame, RasterCachedImage.class);
                if (cachedFrame != null) {
                    chunks[index] = new WebPChunk();
                    chunks[index].setSize(cachedFrame.getWidth(), cachedFrame.getHeight(), 0);
                    // Each animation chunk takes the whole of its own frame, unlike saveImage,
                    // which reads every frame through one shared bounds rectangle.
                    chunks[index].setPixels(cachedFrame.loadArgb32Pixels(cachedFrame.getBounds()));
                    chunks[index].setLeft(frame.getLeft());
                    chunks[index].setTop(frame.getTop());
                    chunks[index].setDuration(frame.getDuration());

                    ++index;
                }
            }

            WebPWriteOptions opts = new WebPWriteOptions();
            opts.setLossless(options.getLossless());
            opts.setAnimated(true);
            // Canvas size is the primary frame's size; frame offsets place the other frames on it.
            opts.setWidth(getWidth());
            opts.setHeight(getHeight());
            opts.setBackgroundColor((int) (options.getAnimBackgroundColor() & 0xffffffffL));
            opts.setLoopCount((short) options.getAnimLoopCount());
            // 'VP8X' extended-format tag
            opts.setFormatTag(1448097880);

            WebPEncoder encoder = new WebPEncoder(stream, chunks, opts);
            encoder.encode();
        }
    }

    @Override
    protected void setCachedSize(int width, int height) {
        // Delegates to the two-argument resize.
        resize(width, height);
    }

    private void initialize() {
        // Requires at least one block; the cast requires the first block to be a WebPFrameBlock,
        // or a ClassCastException is thrown.
        if (blockList.get_Item(0) == null) {
            throw new NullReferenceException("The image don't contain frames");
        }

        primaryBlock = (WebPFrameBlock) blockList.get_Item(0);
        // The FrameBlockLoader wraps the primary block, so loaded pixels and supportsFeature both
        // depend on this call happening after the blocks are in place.
        setArgb32Loader(new FrameBlockLoader(primaryBlock));
    }

    private void loadBlocks(Stream stream) {
        // The decoder receives this image both at construction and in decode, then exposes the
        // decoded frames and header.
        WebPDecoder decoder = new WebPDecoder(stream, this);
        decoder.decode(this);

        WebPChunk[] chunks = decoder.getFrames();
        for (int i = 0; i < chunks.length; i++) {
            // Each block is built from the whole chunk array plus its own index, in decoded order.
            addBlock(new WebPFrameBlock(chunks, i));
        }

        WebPOptions opts = this.options;
        WebPWriteOptions header = decoder.getHeader();
        // Header values are widened to unsigned: the int background colour is masked to 32 bits,
        // and a loop count stored as short -1 becomes 65535.
        opts.setAnimBackgroundColor(header.getBackgroundColor() & 0xffffffffL);
        opts.setAnimLoopCount(header.getLoopCount() & 0xffff);
        opts.setLossless(header.isLossless());
        opts.setQuality(header.getQuality());

        if (!skipSeek) {
            // A one-element array lets updateStreamPosition return the new position, which is then
            // stored back into streamPosition.
            long[] pos ={streamPosition};
            updateStreamPosition(pos, stream);
            streamPosition = pos[0];
        }
    }
}
