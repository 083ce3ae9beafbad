/*
 * Holds a multi-page image as an ordered list of frame blocks and writes them back out. The image
 * can be built from a stream, a file, another image source or blank dimensions. Every constructor
 * chains to the private settings constructor, then fills the frame list by reading frames, copying
 * pages or adding one blank frame, and finally calls initFirstFrame, which needs a first frame and
 * makes it the default page and raw data source. Loading copies header fields into the shared
 * ImageSettings after all frames are read; saving builds a header from those settings and the
 * canvas size, then writes each frame in list order. addBlock, insertBlock and removeBlock keep
 * each frame's container pointing at this image.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.WebpFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.ImageRecordWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.RawDataDelegate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.AnimationFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webpreader.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.CreateOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PageExportingAction;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.MultiPageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.settings.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterOptions;

import java.io.InputStream;
import java.util.Iterator;

public final class WebPImage extends MultiPageImage implements IImage {
    /**
     * List order is the page order seen by getPages and by saveData, and item 0 becomes the
     * default page.
     */
    private final ObjectList<FrameBlock> frames = new ObjectList<FrameBlock>();
    /**
     * Set only by initFirstFrame, to the frame at index 0 at that moment.
     */
    private FrameBlock defaultPage;
    /**
     * Never null once constructed: loadFrames writes header values into it and saveData reads them
     * back to build the output header.
     */
    private final ImageSettings settings;

    public WebPImage(InputStream stream) {
        this(DataStream.fromJava(stream));
    }

    /**
     * Package-private; passes null options, so no load options are applied.
     */
    WebPImage(DataStream stream) {
        this(stream, null);
    }

    public WebPImage(InputStream stream, LoadOptions2 options) {
        this(DataStream.fromJava(stream), options);
    }

    /**
     * The settings constructor runs first so load options are applied before frames are read;
     * initFirstFrame must come after loading because it reads frame 0.
     */
    WebPImage(DataStream stream, LoadOptions2 loadOptions) {
        this(new ImageSettings(), loadOptions);
        this.loadFrames(stream, loadOptions);
        this.initFirstFrame();
    }

    public WebPImage(String filePath) {
        this(filePath, null);
    }

    public WebPImage(String filePath, LoadOptions2 loadOptions) {
        this(new ImageSettings(), loadOptions);
        // The stream is closed in the finally block even when loading throws; initFirstFrame runs
        // only after a successful load.
        FileStream2 stream = new FileStream2(filePath, 3);
        try {
            loadFrames(stream, loadOptions);
        } finally {
            stream.close();
        }
        this.initFirstFrame();
    }

    public WebPImage(ImageSource source) {
        this(source, null);
    }

    public WebPImage(ImageSource source, LoadOptions2 options) {
        this(new ImageSettings(), options);

        // A WebPImage source is split into one frame per page that is a RasterImage3, and pages of
        // other types are skipped; any other source becomes a single frame.
        WebPImage src = TypeCast.tryCast(source, WebPImage.class);
        if (src != null) {
            final Image2[] pages = src.getPages();
            for (Image2 page : pages) {
                RasterImage3 imagePage = TypeCast.tryCast(page, RasterImage3.class);
                if (imagePage != null) {
                    this.addBlock(new FrameBlock(imagePage));
                }
            }
        } else {
            this.addBlock(new FrameBlock(source));
        }
        this.initFirstFrame();
    }

    public WebPImage(int width, int height, ImageSettings settings) {
        this(width, height, settings, null);
    }

    public WebPImage(int width, int height, ImageSettings settings, LoadOptions2 loadOptions) {
        this(settings, loadOptions);

        // One blank frame of the given size; the given settings object is kept as the image's
        // settings unless it is null.
        this.addBlock(new FrameBlock(width, height));
        this.initFirstFrame();
    }

    WebPImage(DataStream stream, LoadOptions2 loadOptions, MemoryScope memoryScope) {
        this(new ImageSettings(), loadOptions);
        // Buffer settings from the memory scope are applied before frames are read, so loading
        // already uses them.
        this.applyBufferSettings(memoryScope, true);

        this.loadFrames(stream, loadOptions);
        this.initFirstFrame();
    }

    private WebPImage(int width, int height, int bgColor, CreateOptions options) {
        this(width, height, new ImageSettings());
    }

    /**
     * Every constructor ends up here: null settings are replaced by defaults, and load options are
     * applied only when given.
     */
    private WebPImage(ImageSettings settings, LoadOptions2 options) {
        if (settings == null)
            settings = new ImageSettings();
        this.settings = settings;
        if (options != null) {
            this.applyLoadOptions(options);
        }
    }

    public static WebPImage openFrom(DataStream stream, LoadOptions2 loadOptions, MemoryScope memoryScope) {
        return new WebPImage(stream, loadOptions, memoryScope);
    }

    public final ImageSettings getSettings() {
        return this.settings;
    }

    @Override
    public Image2[] getPages() {
        // Builds a new array on each call, so changing the array does not change the frame list.
        return this.frames.toArray(new FrameBlock[0]);
    }

    @Override
    public int getPageCount() {
        return this.frames.size();
    }

    @Override
    @Deprecated
    public Image2 getDefaultPage() {
        return this.defaultPage;
    }

    @Override
    public long getFileFormat() {
        return 2048L;
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        // Always null, and the setter always throws, so batch export can never be switched on for
        // this image.
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("WebPImage does not support batch export mode.");
    }

    @Override
    public final void addPage(ImageSource page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }
        this.addBlock(new FrameBlock(page));
    }

    /**
     * The disposed check comes before the argument check. Null throws, and a non-null block that
     * is not a FrameBlock is ignored without error. An added frame's container is set to this
     * image.
     */
    public final void addBlock(ImageBlock block) {
        this.verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        FrameBlock frameBlock = TypeCast.tryCast(block, FrameBlock.class);
        if (frameBlock != null) {
            this.frames.addItem(frameBlock);
            frameBlock.setContainer((Image2) this);
        }
    }

    /**
     * Only the frame list is emptied; the removed frames keep their container and defaultPage is
     * not changed.
     */
    public final void clearBlocks() {
        this.verifyNotDisposed();
        this.frames.clear();
    }

    /**
     * A FrameBlock whose container is another image is rejected, while one with no container or
     * this container is accepted and then gets this image as its container. A block that is not a
     * FrameBlock reaches insertItem as null.
     */
    public final void insertBlock(int index, ImageBlock block) {
        this.verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        FrameBlock frameBlock = TypeCast.tryCast(block, FrameBlock.class);
        if ((frameBlock != null) && (frameBlock.getContainer() != null) && (frameBlock.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        this.frames.insertItem(index, frameBlock);

        if (frameBlock != null) {
            frameBlock.setContainer((Image2) this);
        }
    }

    /**
     * A FrameBlock whose container is not this image, including one with no container, is
     * rejected. After removal its container is cleared, so insertBlock will accept it into another
     * image.
     */
    public final void removeBlock(ImageBlock block) {
        this.verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        FrameBlock frameBlock = TypeCast.tryCast(block, FrameBlock.class);
        if ((frameBlock != null) && (frameBlock.getContainer() != this)) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        this.frames.removeItem(frameBlock);

        if (frameBlock != null) {
            frameBlock.setContainer((Image2) null);
        }
    }

    public static WebPImage create(int width, int height, int bgColor, CreateOptions options) {
        return new WebPImage(width, height, bgColor, options);
    }

    @Override
    protected boolean doUseRecursion(int bufferSize) {
        return true;
    }

    @Override
    protected void saveData(DataStream stream) {
        // The header is filled from the stored settings plus the current canvas size, not from the
        // size recorded at load time.
        final WebpFrameHeader header = new WebpFrameHeader();
        header.setChunkPosition(this.settings.getChunkPosition());
        header.setCanvasWidth(getWidth());
        header.setCanvasHeight(getHeight());
        // True only when there are two or more pages; it also decides below whether loop count and
        // duration are written.
        header.setHasDataEnd(this.getPageCount() > 1);

        header.decodeFlags(this.settings.getFlags());
        header.setDataLength(this.settings.getDataLength());
        header.setQuality(this.settings.getQuality());

        // Derived only from the stored data length, for example 0 gives false and 12 gives true.
        header.setHasAlpha(this.settings.getDataLength() > 0);
        if (header.getHasAlpha() || header.getHasDataEnd()) {
            // Whenever either flag is set, the frame X offset field gets this fixed constant.
            header.setFrameOffsetX(1448097880);
        }
        if (header.getHasDataEnd()) {
            // Loop count is narrowed to int and frame duration to short, so a duration of 40000
            // would be written as -25536.
            header.setFrameWidth((int) this.settings.getLoopCount());
            header.setFrameHeight((short) this.settings.getFrameDuration());
        }

        // writeImage must run before any writeFrame, and finalizeLength only after the last frame
        // is written.
        final ImageRecordWriter writer = new ImageRecordWriter(stream, header, this.getBufferSettings());
        writer.writeImage();

        // One pixel buffer is reused across frames. Each frame receives the previous frame's
        // buffer, and afterwards the buffer is taken back and detached, so disposing the frame
        // does not release it. The outer finally closes it once.
        IntBuffer2 buffer = null;
        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                FrameBlock frame = (FrameBlock) iterator.next();
                // Null entries, which insertBlock stores when given a block that is not a
                // FrameBlock, produce no output.
                if (frame == null) {
                    continue;
                }

                final AnimationFrame animationFrame = new AnimationFrame(this.getBufferSettings());
                try {
                    animationFrame.setBuffer(buffer);
                    animationFrame.loadImage(frame, false);
                    writer.writeFrame(animationFrame);
                    buffer = animationFrame.getBuffer();
                    animationFrame.setBuffer((IntBuffer2) null);
                } finally {
                    animationFrame.dispose();
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable.
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
            if (buffer != null) {
                buffer.close();
            }
        }
        writer.finalizeLength();
    }

    @Override
    protected void releaseManagedResources() {
        // The base class releases its resources first, then the frame list is emptied.
        super.releaseManagedResources();
        this.frames.clear();
    }

    @Override
    protected void updateDimensions(int width, int height) {
    }

    /**
     * Needs a non-null frame at index 0, otherwise it throws NullReferenceException. The default
     * page and the data loader both refer to that same first frame.
     */
    private void initFirstFrame() {
        if (this.frames.get_Item(0) == null) {
            throw new NullReferenceException("The image don't contain frames");
        }
        defaultPage = this.frames.get_Item(0);
        setDataLoader(new RawDataDelegate(defaultPage));
    }

    /**
     * FrameReader fills the shared header while it is iterated, so the header is read only after
     * the loop ends, once every frame has been read.
     */
    private void loadFrames(DataStream stream, LoadOptions2 loadOptions) {
        final WebpFrameHeader header = new WebpFrameHeader();
        Iterator iterator = new FrameReader(stream, this, header, loadOptions).iterator();
        try {
            while (iterator.hasNext()) {
                final AnimationFrame frame = (AnimationFrame) iterator.next();
                // Each frame is added first, which sets its container, then gets the load options,
                // and then caches its data.
                final FrameBlock block = new FrameBlock(frame);
                this.addBlock(block);
                if (loadOptions != null) {
                    block.applyLoadOptions(loadOptions);
                }
                block.cacheData();
            }
        } finally {
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The width is taken as an unsigned 32-bit value, so -1 becomes 4294967295. The height
        // keeps only its low 16 bits, so -1 becomes 65535.
        this.settings.setWidth(header.getFrameWidth() & 0xffffffffL);
        this.settings.setHeight(header.getFrameHeight() & 0xFFFF);
        this.settings.setHasIcc(header.getHasIcc());
        this.settings.setQuality(header.getQuality());
        this.settings.setDataLength(header.getDataLength());
        this.settings.setPayload(header.getPayload());

        // A one-element array lets notifyLoadHook replace loadHookState; the possibly updated
        // value is copied back afterwards.
        final long[] signature = new long[] { this.loadHookState };
        Image2.notifyLoadHook(signature, stream);
        this.loadHookState = signature[0];
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 background) {
        // Passes Clone() of the background to the base class rather than the caller's object; crop
        // and filter below do the same with their rectangle.
        super.rotate(angle, resizeProportionally, background.Clone());
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // This and the remaining overrides forward their arguments unchanged to the base class.
        super.resize(newWidth, newHeight, resizeType);
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        super.resizeWidthProportionally(newWidth, resizeType);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        super.resizeHeightProportionally(newHeight, resizeType);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette palette) {
        super.dither(ditheringMethod, bitsPerPixel, palette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle.Clone());
    }

    @Override
    public void crop(int left, int top, int right, int bottom) {
        super.crop(left, top, right, bottom);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        super.binarizeFixed(threshold);
    }

    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    @Override
    public void binarizeBradley(double brightness, int filterSize) {
        super.binarizeBradley(brightness, filterSize);
    }

    @Override
    public void grayscale() {
        super.grayscale();
    }

    @Override
    public void adjustGamma(float gamma) {
        super.adjustGamma(gamma);
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        super.adjustGamma(gammaRed, gammaGreen, gammaBlue);
    }

    @Override
    public void adjustBrightness(int rawBrightness) {
        super.adjustBrightness(rawBrightness);
    }

    @Override
    public void adjustContrast(float rawContrast) {
        super.adjustContrast(rawContrast);
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptions options) {
        super.filter(rectangle.Clone(), options);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings) {
        super.resize(newWidth, newHeight, settings);
    }
}
