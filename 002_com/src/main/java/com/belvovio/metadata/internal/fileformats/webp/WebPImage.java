/*
 * Holds a WebP image as a list of WebPFrame objects, built either with one blank frame of a given
 * size or by reading a stream. Every constructor first runs the private constructor, which stores
 * the options, and then must add frames before initFirstFrame runs, because that step needs frame
 * 0. Reading copies header values into the shared options. Saving copies the options back into a
 * header, then writes the header, each frame and the footer. Each frame's pixel buffer is handed
 * to the next frame's stream as its previous buffer.
 */
package com.belvovio.metadata.internal.fileformats.webp;

import com.belvovio.metadata.internal.streams2.BatchOptions;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ImageBase;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.MultiFrameImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.common.graphics.imaging.imageoptions.ImageOptions2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.webpreader.WebPFrameEnumerator;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.webpcodec.WebPFrameSetter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.webpcodec.WebPHeaderInfo;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.webpcodec.WebPWriter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.access.FieldCopier;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.WebPFrameStream;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.formats.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.IntBufferProxy;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.common.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.common.graphics.imaging.system.io.Stream2;

import java.util.Iterator;

public final class WebPImage extends ImageBase implements MultiFrameImage {
    /**
     * Frame order here is the write order in saveData; firstFrame caches element 0, and header
     * keeps what was read so that a later save starts from it.
     */
    private final ObjectList<WebPFrame> frames = new ObjectList<WebPFrame>();
    private WebPFrame firstFrame;
    private WebPHeaderInfo header;
    private final ImageOptions2 options;

    /**
     * Initializes a new instance with the specified size and options.
     *
     * @param width         Width of the image.
     * @param height        Height of the image.
     * @param imageOptions  Image options.
     */
    public WebPImage(int width, int height, ImageOptions2 imageOptions) {
        // Passing null load options means the private constructor skips applyLoadOptions.
        this(width, height, imageOptions, null);
    }

    /**
     * Initializes a new instance with the specified size and options.
     *
     * @param width         Width of the image.
     * @param height        Height of the image.
     * @param imageOptions  Image options.
     * @param loadOptions   Loading options.
     */
    public WebPImage(int width, int height, ImageOptions2 imageOptions, LoadOptions2 loadOptions) {
        this(imageOptions, loadOptions);
        // The new frame gets 32 bits per pixel from its size-only constructor and becomes the
        // first frame in the next step.
        addFrame(new WebPFrame(width, height));
        initFirstFrame();
    }

    WebPImage(Stream2 stream, LoadOptions2 loadOptions, ImageOptions imageOptions) {
        this(new ImageOptions2(), loadOptions);
        // A fresh ImageOptions2 is used here; readFrames then overwrites its animation, lossless,
        // quality and alpha fields from the stream header.
        applyImageOptions(imageOptions, true);
        readFrames(stream, loadOptions);
        initFirstFrame();
    }

    private WebPImage(ImageOptions2 imageOptions, LoadOptions2 loadOptions) {
        // Replacing null with a fresh instance lets saveData and readFrames use options without a
        // null check.
        if (imageOptions == null) imageOptions = new ImageOptions2();

        this.options = imageOptions;
        if (loadOptions != null) {
            applyLoadOptions(loadOptions);
        }
    }

    public static WebPImage load(Stream2 stream, LoadOptions2 loadOptions, ImageOptions imageOptions) {
        return new WebPImage(stream, loadOptions, imageOptions);
    }

    /**
     * Gets array of frames (Bitmap[]).
     */
    @Override
    public Bitmap[] getFrameArray() {
        if (this.frames == null)
            return new WebPFrame[0];

        ensureLoaded(AccessGuard.verify());

        return this.frames.toArray(new WebPFrame[0]);
    }

    /**
     * Gets the number of frames in this image.
     */
    @Override
    public int getPageCount() {
        ensureLoaded(AccessGuard.verify());
        // saveData treats a count above 1 as an animated image.
        return this.frames.size();
    }

    /**
     * Gets the first frame.
     *
     * @return First frame.
     */
    @Override
    public Bitmap getFirstFrame() {
        ensureLoaded(AccessGuard.verify());
        return this.firstFrame;
    }

    /**
     * Gets the file format.
     */
    @Override
    public long getFileFormat() {
        return 2048;
    }

    /**
     * Determines whether this image has alpha channel.
     *
     * @return True if has alpha; otherwise, false.
     */
    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    /**
     * Batch options - always null.
     */
    @Override
    public BatchOptions getBatchOptions() {
        return null;
    }

    /**
     * Batch export mode is not supported.
     */
    @Override
    public void setBatchOptions(BatchOptions value) {
        // This always throws, which matches getBatchOptions always returning null.
        throw new NotSupportedException2("WebPImage does not support batch export mode.");
    }

    /**
     * Adds the frame.
     *
     * @param frame The frame.
     */
    public void addFrame(WebPBlock frame) {
        verifyNotDisposed();

        if (frame == null) {
            throw new ArgumentNullException("block");
        }

        ensureLoaded(AccessGuard.verify());

        // A block that does not convert to WebPFrame is ignored without error; only converted
        // frames are added and attached to this image.
        WebPFrame webPFrame = ObjectConverter.castTo(frame, WebPFrame.class);
        if (webPFrame != null) {
            this.frames.addItem(webPFrame);
            webPFrame.attachTo(this);
        }
    }

    @Override
    protected boolean supportsIndex(int index) {
        return true;
    }

    /**
     * Saves the image to the specified stream.
     *
     * @param stream Stream to save image.
     */
    @Override
    protected void saveData(Stream2 stream) {
        // Reusing the header read at load time keeps any fields this method does not set; images
        // built from a size start with a new header.
        WebPHeaderInfo header = (this.header != null) ? this.header : new WebPHeaderInfo();

        ImageOptions2 options = this.options;

        header.setLossless(options.getLossless());
        header.setWidth(getWidth());
        header.setHeight(getHeight());
        header.setAnimated((getPageCount() > 1));
        header.setQuality(options.getQuality());
        header.setAlphaQuality(options.getAlphaQuality());
        header.setAlphaFilter(options.getAlphaFilter());
        // Alpha is derived only from alpha quality: for example, 0 gives no alpha and 100 gives
        // alpha, whatever the frames contain.
        header.setAlpha(options.getAlphaQuality() > 0);

        // For example, three frames with alpha quality 0 still select this chunk id, because the
        // image counts as animated.
        if (header.isAlpha() || header.isAnimated()) {
            header.setChunkId(0x56503858); // "VP8X"
        }

        if (header.isAnimated()) {
            // Background colour and loop count are set only for animated output; the short cast
            // keeps the low 16 bits, so a stored 65535 is written with the same bits as -1.
            header.setBackgroundColor((int) options.getAnimBackgroundColor());
            header.setLoopCount((short) options.getAnimLoopCount());
        }

        WebPWriter writer = new WebPWriter(stream, header, this.getPixelFormat());
        writer.writeHeader();

        // The first frame is written with no previous buffer; each later frame receives the buffer
        // of the frame written before it.
        IntBufferProxy prevBuffer = null;

        Iterator<WebPFrame> $enum = frames.getEnumerator();
        try {

            while ($enum.hasNext()) {
                WebPFrame frame = $enum.next();
                // Null entries are skipped and do not change prevBuffer.
                if (frame == null)
                    continue;

                WebPFrameStream frameStream = new WebPFrameStream(getPixelFormat());
                try {
                    frameStream.setPreviousBuffer(prevBuffer);
                    frameStream.setFrame(frame, false);
                    writer.writeFrame(frameStream);

                    prevBuffer = frameStream.getCurrentBuffer();
                    // detach the buffer so that disposing the stream keeps it for the next frame
                    frameStream.setCurrentBuffer(null);
                } finally {
                    // The stream is disposed after every frame, even if writing fails, but its
                    // current buffer has already been detached.
                    frameStream.dispose();
                }

                FieldCopier.copy(pixelBuffer, frame.pixelBuffer);
            }
        } finally {
            if (ObjectConverter.isIteratorOf($enum, Disposable.class)) ((Disposable) $enum).dispose();

            // The last frame's buffer is never passed on to a following stream, so it is closed
            // here.
            if (prevBuffer != null)
                prevBuffer.close();
        }

        // The footer is written only after every frame, so an exception in the loop leaves the
        // output without one.
        writer.writeFooter();
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
        // After this, getPageCount returns 0 and firstFrame still points to the old frame.
        frames.clear();
    }

    /**
     * Called when boundaries were changed.
     *
     * @param w The width.
     * @param h The height.
     */
    @Override
    protected void updateDimensions(int w, int h) {
        // do nothing
    }

    private void initFirstFrame() {
        // Only a null first element is checked here; the frame found becomes both firstFrame and
        // the source of the frame setter.
        if (this.frames.get_Item(0) == null) {
            throw new InvalidDataException("The image don't contain frames");
        }

        this.firstFrame = this.frames.get_Item(0);
        applyFrameSetter(new WebPFrameSetter(this.firstFrame));
    }

    private void readFrames(Stream2 stream, LoadOptions2 loadOptions) {
        WebPHeaderInfo header = new WebPHeaderInfo();
        // The enumerator fills this header while reading frames, so its values are stored and
        // copied into options only after the loop.
        WebPFrameEnumerator frameEnumerator = new WebPFrameEnumerator(stream, this, header, loadOptions);
        Iterator frameEnum = frameEnumerator.enumerate();
        try {
            while (frameEnum.hasNext()) {
                WebPFrameStream frameStream = (WebPFrameStream) frameEnum.next();
                WebPFrame frame = new WebPFrame(frameStream);
                // Load options are applied after the frame is added, and cacheData then runs for
                // each frame while the stream is still open.
                addFrame(frame);

                if (loadOptions != null)
                    frame.applyLoadOptions(loadOptions);

                frame.cacheData();
            }
        } finally {
            if (ObjectConverter.isIteratorOf(frameEnum, Disposable.class)) ((Disposable) frameEnum).dispose();
        }

        this.header = header;

        ImageOptions2 options = this.options;
        // The masks read signed values as unsigned: a background of -1 becomes 4294967295 and a
        // loop count of -1 becomes 65535.
        options.setAnimBackgroundColor(header.getBackgroundColor() & 0x0FFFFFFFFL);
        options.setAnimLoopCount(header.getLoopCount() & 0xFFFF);
        options.setLossless(header.isLossless());
        options.setQuality(header.getQuality());
        options.setAlphaQuality(header.getAlphaQuality());
        options.setAlphaFilter(header.getAlphaFilter());

        Bitmap.cacheSourceData(sourceData, stream);
    }

    @Override
    public void resize(int width, int height, int flag) {
        super.resize(width, height, flag);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void setClip(Rectangle2 r) {
        // r must not be null, because copy is called on it before the base method runs.
        super.setClip(r.copy());
    }
}
