package com.belvovio.metadata.internal.imaging.internal.webp.blocks;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.imaging.internal.codec.MultiPageImage;
import com.belvovio.metadata.internal.imaging.internal.codec.CreateOptions;
import com.belvovio.metadata.internal.imaging.internal.codec.Image;
import com.belvovio.metadata.internal.imaging.internal.codec.LoadOptions;
import com.belvovio.metadata.internal.imaging.internal.codec.BatchOptions;
import com.belvovio.metadata.internal.imaging.internal.codec.FrameData;
import com.belvovio.metadata.internal.imaging.internal.codec.RasterImageBase;
import com.belvovio.metadata.internal.imaging.internal.codec.RasterImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FilterOptions;
import com.belvovio.metadata.internal.imaging.internal.webp.FrameSurface;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.WebPHeaderInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.WebPWriter;
import com.belvovio.metadata.internal.imaging.internal.imageoptions.WebPOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.imaging.internal.exporting.ExportContext;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.FrameWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.internal.decoding.FrameReader;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.imaging.system.io.Stream;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Represents multipage WebP raster image.
 */

public final class WebPImage extends RasterImageBase implements MultiPageImage {
    private final List<ImageFrame> frames = new List<>();
    private ImageFrame firstFrame;
    private final WebPOptions options;

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param stream The WebP image stream.
     */
    public WebPImage(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param stream The WebP image stream.
     */
    WebPImage(Stream stream) {
        this(stream, null);
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param filePath The WebP image file path.
     */
    public WebPImage(String filePath) {
        this(filePath, null);
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param filePath   The WebP image file path.
     * @param loadOptions Image loading options.
     */
    public WebPImage(String filePath, LoadOptions loadOptions) {
        // The file stream is closed even if reading fails. The first frame is set up only after
        // all frames have been read.
        this(new WebPOptions(), loadOptions);

        FileStream fs = new FileStream(filePath, 3);
        try {
            this.readFrames(fs, loadOptions);
        } finally {
            fs.close();
        }

        this.initFirstFrame();
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param stream      The WebP image stream.
     * @param loadOptions Image loading options.
     */
    public WebPImage(InputStream stream, LoadOptions loadOptions) {
        this(Stream.fromJava(stream), loadOptions);
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param stream      The WebP image stream.
     * @param loadOptions Image loading options.
     */
    WebPImage(Stream stream, LoadOptions loadOptions) {
        this(new WebPOptions(), loadOptions);

        this.readFrames(stream, loadOptions);

        this.initFirstFrame();
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param target The source image.
     */
    public WebPImage(RasterImage target) {
        this(target, null);
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param target      The source image.
     * @param loadOptions Image loading options.
     */
    public WebPImage(RasterImage target, LoadOptions loadOptions) {
        this(new WebPOptions(), loadOptions);

        // Initialize frames collection
        WebPImage img = TypeConverter.cast(target, WebPImage.class);
        if (img != null) {
            for (Image page : img.getPages()) {
                FrameData d = TypeConverter.cast(page, FrameData.class);
                if (d != null)
                // Add a frame built from each page of the source
                {
                    this.addBlock(new ImageFrame(d));
                }
            }
        } else
        // Add frame from the target
        {
            this.addBlock(new ImageFrame(target));
        }

        // Init first frame variable
        this.initFirstFrame();
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param width   The width.
     * @param height  The height.
     * @param options Class with WebP image options.
     */
    public WebPImage(int width, int height, WebPOptions options) {
        this(width, height, options, null);
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param width       The width.
     * @param height      The height.
     * @param options     Class with WebP image options.
     * @param loadOptions Image loading options.
     */
    public WebPImage(int width, int height, WebPOptions options, LoadOptions loadOptions) {
        this(options, loadOptions);

        this.addBlock(new ImageFrame(width, height));

        this.initFirstFrame();
    }

    /**
     * Initializes a new instance of the {@link WebPImage} class.
     *
     * @param stream      The WebP image stream.
     * @param loadOptions Image loading options.
     * @param arrayPool   Pool for arrays reuse.
     */
    WebPImage(Stream stream, LoadOptions loadOptions, ArrayPool arrayPool) {
        this(new WebPOptions(), loadOptions);

        // The pool must be set before reading, so that frame decoding can reuse its arrays.
        this.setPool(arrayPool, true);

        this.readFrames(stream, loadOptions);

        this.initFirstFrame();
    }

    /**
     * The pixel format and create options are ignored. The image always starts with default WebP
     * options and one blank frame of the given size.
     */
    private WebPImage(int width, int height, PixelFormat pixelFormat, CreateOptions createOptions) {
        this(width, height, new WebPOptions());
    }

    /**
     * @param options     Class that contains additional WebP information.
     * @param loadOptions The load options.
     */
    private WebPImage(WebPOptions options, LoadOptions loadOptions) {
        // A null options value is replaced by defaults, so the options field is never null.
        if (options == null) {
            options = new WebPOptions();
        }
        this.options = options;

        if (loadOptions != null) {
            this.setLoadOptions(loadOptions);
        }
    }

    /**
     * Creates image from stream.
     *
     * @param data        The image data.
     * @param loadOptions Image loading options.
     * @param arrayPool   Pool for arrays reuse.
     * @return WebPImage object.
     */
    public static WebPImage fromStream(Stream data, LoadOptions loadOptions, ArrayPool arrayPool) {
        return new WebPImage(data, loadOptions, arrayPool);
    }

    /**
     * Gets the class that contains additional WebP information.
     */
    public WebPOptions getOptions() {
        return options;
    }

    /**
     * Return all existing frames.
     */
    @Override
    public Image[] getPages() {
        // The caller gets a new array, so changes to it do not affect the frame list.
        return this.frames.toArray(new ImageFrame[0]);
    }

    @Override
    public int getPageCount() {
        return this.frames.size();
    }

    /**
     * Returns first frame if exists.
     */
    @Override
    @Deprecated
    public Image getFirstFrame() {
        return this.firstFrame;
    }

    @Override
    public long getDataOffset() {
        return 2048;
    }

    @Override
    public boolean isMultiPage() {
        // The result depends on the base class and not on the frame count.
        return super.isMultiPage();
    }

    @Override
    public BatchOptions getBatchOptions() {
        // Batch export is not supported, so there are never batch options to return.
        return null;
    }

    /**
     * Always throws, because WebPImage does not support batch export mode.
     */
    @Override
    public void setBatchOptions(BatchOptions value) {
        throw new NotSupportedException("WebPImage does not support batch export mode.");
    }

    /**
     * Adds a page.
     */
    @Override
    public void addPage(RasterImage page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        this.addBlock(new ImageFrame(page));
    }

    /**
     * Adds a block entry to the list of all blocks within this instance.
     *
     * @param block The block to add.
     */
    public void addBlock(ImageBlock block) {
        this.verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // Blocks that are not ImageFrame are ignored without an error. An added frame's owner is
        // reset to this image, even if another image owned it before.
        ImageFrame frame = TypeConverter.cast(block, ImageFrame.class);
        if (frame != null) {
            this.frames.addItem(frame);
            frame.setOwner(this);
        }
    }

    /**
     * Clears the all blocks from the current instance.
     */
    public void clearBlocks() {
        // This clears the frame list but leaves the first frame reference and the surface as they
        // are.
        this.verifyNotDisposed();

        this.frames.clear();
    }

    /**
     * Inserts a block entry at specified position into the list of all blocks within this instance.
     *
     * @param index Index to add block.
     * @param block The block to add.
     */
    public void insertBlock(int index, ImageBlock block) {
        this.verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        ImageFrame frame = TypeConverter.cast(block, ImageFrame.class);
        // A frame that already belongs to another image is rejected. A frame with no owner, or one
        // owned by this image, is accepted.
        if (frame != null && frame.getOwner() != null && frame.getOwner() != this) {
            throw new ArgumentOutOfRangeException("block",
                    "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        this.frames.insertItem(index, frame);

        if (frame != null) {
            frame.setOwner(this);
        }
    }

    /**
     * Removes specified block from the block list.
     *
     * @param block The block to remove.
     */
    public void removeBlock(ImageBlock block) {
        this.verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        ImageFrame frame = TypeConverter.cast(block, ImageFrame.class);
        // Only frames owned by this image can be removed. After removal the frame has no owner, so
        // it can be inserted into another image.
        if (frame != null && frame.getOwner() != this) {
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
        }

        this.frames.removeItem(frame);

        if (frame != null) {
            frame.setOwner(null);
        }
    }

    /**
     * Allows to create a new image in-memory with given parameters.
     *
     * @param width         The width of new image.
     * @param height        The height of new image.
     * @param pixelFormat   Pixel layout of image.
     * @param createOptions Image creation options.
     * @return New WebPImage.
     */
    public static WebPImage create(int width, int height, PixelFormat pixelFormat, CreateOptions createOptions) {
        return new WebPImage(width, height, pixelFormat, createOptions);
    }

    /**
     * Resolves whether specified frame supported.
     *
     * @param frameIndex The frame index.
     */
    @Override
    protected boolean isFrameSupported(int frameIndex) {
        return true;
    }

    /**
     * Writes an image to a specified stream.
     *
     * @param stream The stream to write to.
     */
    @Override
    protected void writeTo(Stream stream) {
        // Initialize header
        WebPHeaderInfo header = new WebPHeaderInfo();
        // The header takes its width and height from this image as a whole, and every other header
        // field comes from the options. readFrames fills those options when a file is loaded.
        header.setLossless(this.options.isLossless());
        header.setWidth(this.getWidth());
        header.setHeight(this.getHeight());
        // A file is marked as animated only when it has more than one frame. A single frame is
        // written without animation data, so the background color and loop count are dropped for
        // it.
        header.setAnimated(this.getPageCount() > 1);
        header.setQuality(this.options.getQuality());
        header.setAlphaLength(this.options.getAlphaLength());
        header.setAlphaData(this.options.getAlphaData());

        // Alpha is judged only by the stored alpha length, not by the pixel data.
        header.setHasAlpha(this.options.getAlphaLength() > 0);
        // The extended chunk id is used whenever alpha or animation has to be described. Otherwise
        // the chunk id keeps the value set by the header constructor.
        if (header.hasAlpha() || header.isAnimated()) {
            // 'VP8X'
            header.setChunkId(1448097880);
        }

        if (header.isAnimated()) {
            header.setBackgroundColor((int) this.options.getBackgroundColor());
            header.setLoopCount((short) this.options.getLoopCount());
        }

        // Write header and frames
        WebPWriter writer = new WebPWriter(stream, header, this.getOutputOptions());
        writer.writeHeader();

        // The buffer from the previous frame is passed to the next frame's writer, so each frame
        // can be built on the pixels of the frame before it. Only the last frame's buffer is still
        // open after the loop, and it is closed in the finally block.
        IntArraySource previousBuffer = null;
        Iterator iterator = this.frames.iterator();

        try {
            while (iterator.hasNext()) {
                ImageFrame frame = (ImageFrame) iterator.next();
                if (frame != null) {
                    FrameWriter frameWriter = new FrameWriter(this.getOutputOptions());

                    try {
                        frameWriter.setBuffer(previousBuffer);
                        // Passing false keeps the buffer that was handed in open. That buffer is
                        // taken back out through getBuffer after the frame is written.
                        boolean disposeOldBuffer = false;
                        frameWriter.writeFrame(frame, disposeOldBuffer);

                        writer.writeImage(frameWriter);

                        previousBuffer = frameWriter.getBuffer();
                        // Detaching the buffer before dispose keeps the writer from releasing it,
                        // because the next frame and the final close still need it.
                        frameWriter.setBuffer(null);
                    } finally {
                        frameWriter.dispose();
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable. This runs even if
            // writing a frame throws.
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

            if (previousBuffer != null) {
                previousBuffer.close();
            }

        }

        // Finalize writer
        writer.finish();
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
        // The frames are dropped after the base class has released its own resources.
        this.frames.clear();
    }

    /**
     * Resizes image internally.
     *
     * @param newWidth  New width of image.
     * @param newHeight New height of image.
     */
    @Override
    protected void onResize(int newWidth, int newHeight) {
    }

    private void initFirstFrame() {
        // At least one frame is required. Each public constructor adds or reads frames before it
        // calls this method.
        if (this.frames.get_Item(0) == null) {
            throw new NullReferenceException("The image don't contain frames");
        }

        // Init first frame var
        this.firstFrame = this.frames.get_Item(0);

        // The image surface is bound to the first frame only, so image-level operations work on
        // that frame.
        FrameSurface surface = new FrameSurface(this.firstFrame);
        this.setSurface(surface);
    }

    /**
     * After this method returns, the options mirror the decoded header. Writing the image back
     * then keeps its lossless mode, quality, alpha data, background color and loop count.
     */
    private void readFrames(Stream stream, LoadOptions loadOptions) {
        // Initialize frame reader and read frames
        WebPHeaderInfo storeInfo = new WebPHeaderInfo();
        FrameReader reader = new FrameReader(stream, this, storeInfo, loadOptions);
        Iterator iterator = reader.iterator();

        try {
            while (iterator.hasNext()) {
                FrameWriter frame = (FrameWriter) iterator.next();

                // Frames are added before their load options are set and their data is cached, so
                // each frame already has this image as its owner when it is cached.
                ImageFrame frameImage = new ImageFrame(frame);
                this.addBlock(frameImage);
                if (loadOptions != null) {
                    frameImage.setLoadOptions(loadOptions);
                }

                frameImage.cacheData();
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The masks turn the header's signed values into unsigned ones, so a background color with
        // the top bit set stays positive as a long, and the loop count falls in 0..65535.
        this.options.setBackgroundColor((long) storeInfo.getBackgroundColor() & 4294967295L);
        this.options.setLoopCount(storeInfo.getLoopCount() & '\uffff');
        this.options.setLossless(storeInfo.isLossless());
        this.options.setQuality(storeInfo.getQuality());
        this.options.setAlphaLength(storeInfo.getAlphaLength());
        this.options.setAlphaData(storeInfo.getAlphaData());

        // The position goes through a one-element array so the observer can change it, and the
        // updated value is read back after the call.
        long[] v = new long[]{streamPosition};
        Image.notifyObserver(v, stream);
        streamPosition = v[0];
    }

    @Override
    public void applyColor(float value, boolean enabled, Color color) {
        super.applyColor(value, enabled, color.Clone());
    }

    @Override
    public void resizeInternal(int newWidth, int newHeight, int mode) {
        super.resizeInternal(newWidth, newHeight, mode);
    }

    @Override
    public void adjust(int left, int right) {
        super.adjust(left, right);
    }

    @Override
    public void adjust2(int top, int bottom) {
        super.adjust2(top, bottom);
    }

    @Override
    public void setRawData(int value) {
        super.setRawData(value);
    }

    @Override
    public void quantize(DitheringMethod method, int bitCount, IColorPalette palette) {
        super.quantize(method, bitCount, palette);
    }

    @Override
    public void setClip(Rectangle rectangle) {
        super.setClip(rectangle.Clone());
    }

    @Override
    public void setRegion(int x, int y, int width, int height) {
        super.setRegion(x, y, width, height);
    }

    @Override
    public void setFillValue(byte value) {
        super.setFillValue(value);
    }

    @Override
    public void beginUpdate() {
        super.beginUpdate();
    }

    @Override
    public void setValue(double value, int mode) {
        super.setValue(value, mode);
    }

    @Override
    public void endUpdate() {
        super.endUpdate();
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
    }

    @Override
    public void setColorComponents(float red, float green, float blue) {
        super.setColorComponents(red, green, blue);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
    }

    @Override
    public void setOpacity(float opacity) {
        super.setOpacity(opacity);
    }

    @Override
    public void render(Rectangle rectangle, ExportContext context) {
        super.render(rectangle.Clone(), context);
    }

    @Override
    public void resizeInternal(int newWidth, int newHeight, FilterOptions settings) {
        super.resizeInternal(newWidth, newHeight, settings);
    }
}
