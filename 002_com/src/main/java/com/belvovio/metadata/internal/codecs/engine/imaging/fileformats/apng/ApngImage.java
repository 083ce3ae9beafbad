/*
 * Models an animated PNG as a list of ApngFrame pages plus an animation control holding frame and
 * loop counts. It also keeps a shared PNG header and a base image that serves as the active page
 * and as the raw pixel source. A new image starts from options with one full-size frame. A loaded
 * one is assembled by create from already parsed parts, and each frame is re-parented to the
 * image. The base image is either the first frame, tracked by updateBaseImage, or a separate
 * default image that this class disposes, passes memory managers and context to, and writes before
 * the frames in saveTo.
 */
package com.belvovio.metadata.internal.codecs.engine.imaging.fileformats.apng;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.codecs.engine.imaging.ByteSink;
import com.belvovio.metadata.internal.codecs.engine.imaging.DataInfo;
import com.belvovio.metadata.internal.codecs.engine.imaging.FormatSettings;
import com.belvovio.metadata.internal.streams2.ImageBase;
import com.belvovio.metadata.internal.codecs.engine.imaging.IntPixelSink;
import com.belvovio.metadata.internal.codecs.engine.imaging.Item;
import com.belvovio.metadata.internal.codecs.engine.imaging.LoadSettings;
import com.belvovio.metadata.internal.codecs.engine.imaging.Rectangle2;
import com.belvovio.metadata.internal.codecs.engine.imaging.Size2;
import com.belvovio.metadata.internal.codecs.engine.imaging.StreamReader;
import com.belvovio.metadata.internal.codecs.engine.imaging.Vector3;
import com.belvovio.metadata.internal.codecs.engine.imaging.imageoptions.ApngOptions;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.access.FieldCopier;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.animation.AnimationControl;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.animation.FrameControl;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.iterators.ItemIterator;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.png.PngData;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.text.DateTime;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.apng.ApngWriter;
import com.belvovio.metadata.internal.codecs.engine.imaging.system.Disposable;
import com.belvovio.metadata.internal.codecs.engine.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.codecs.engine.imaging.xmp.XmpMetadata;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class ApngImage extends ImageBase implements Vector3 {
    private static final ApngFrame[] EMPTY_FRAMES = new ApngFrame[0];
    private final AnimationControl animationControl;
    private final ObjectList<ApngFrame> frames;
    private PngData header;
    private FormatSettings baseImage;
    private long defaultFrameDelay;

    /**
     * Width and height are masked to unsigned 32-bit before being stored. A negative loop count
     * leaves the animation control's default. animationControl and defaultFrameDelay must be set
     * before addFrame, which increments the frame count and copies the delay into the first frame.
     */
    public ApngImage(ApngOptions options, int width, int height) {
        super();
        this.frames = new ObjectList();
        this.setHeader(new PngData(options));
        this.header.setWidth((long) width & 4294967295L);
        this.header.setHeight((long) height & 4294967295L);
        this.animationControl = new AnimationControl();
        if (options.getLoopCount() >= 0) {
            this.animationControl.setLoopCount(options.getLoopCount());
        }

        this.setItem(new ApngImage.WeakImageRef(this));
        this.defaultFrameDelay = options.getDefaultFrameDelay();
        this.addFrame();
    }

    /**
     * Each frame is re-parented to this image before the list is copied, and the iterator is
     * disposed in finally when it is disposable. The page count comes from the supplied animation
     * control, and frames added later get the 10 ms default delay.
     */
    private ApngImage(PngData header, AnimationControl animationControl, ObjectList<ApngFrame> frames, FormatSettings baseImage) {
        super();
        this.frames = new ObjectList();
        this.setHeader(header);
        this.animationControl = animationControl;
        Iterator enumerator = frames.getEnumerator();

        try {
            while (enumerator.hasNext()) {
                ApngFrame frame = (ApngFrame) enumerator.next();
                frame.setParent(this);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }

        }

        this.frames.addAll(frames);
        this.baseImage = baseImage;
        this.setItem(new ApngImage.WeakImageRef(this));
        this.defaultFrameDelay = 10L;
    }

    @Override
    public long getFileFormat() {
        return 8388608L;
    }

    @Override
    public XmpMetadata getXmpData() {
        this.beginAccess(AccessGuard.current());
        return this.header.getXmp();
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        this.header.setXmp(value);
        this.beginAccess(AccessGuard.current());
    }

    @Override
    public int getPageCount() {
        // The page count is the animation control's frame count, which addFrame increments
        // alongside the list.
        this.beginAccess(AccessGuard.current());
        return this.animationControl.getFrameCount();
    }

    @Override
    public Bitmap[] getPages() {
        if (this.frames == null) {
            return EMPTY_FRAMES;
        } else {
            this.beginAccess(AccessGuard.current());
            return this.frames.toArray(EMPTY_FRAMES);
        }
    }

    @Override
    public Bitmap getActivePage() {
        this.beginAccess(AccessGuard.current());

        // The active page is the base image: the first frame when no separate default image
        // exists, otherwise that image.
        return this.baseImage;
    }

    public int getPlayCount() {
        this.beginAccess(AccessGuard.current());

        return this.animationControl.getPlayCount();
    }

    @Override
    public StreamReader getCacheInfo() {
        return null;
    }

    @Override
    public void setCacheInfo(StreamReader value) {
        throw new NotSupportedException2("ApngImage does not support batch export mode.");
    }

    public void setHeader(PngData value) {
        this.header = value;
        // Only the palette is copied to the image. Width and height stay in the header, and
        // addFrame reads them from there.
        this.setPalette(this.header.getPalette());
    }

    @Override
    public LoadSettings createLoadOptions(Object[] loadArgs) {
        return new ApngOptions();
    }

    /**
     * Each new frame gets a copy of the image header at the full image size and the default delay.
     * The frame count rises by one and the base image is refreshed, so the first frame added
     * becomes the active page when no default image is set.
     */
    public ApngFrame addFrame() {
        ApngFrame frame = this.createFrame((int) this.header.getWidth(), (int) this.header.getHeight());
        this.frames.addItem(frame);
        this.animationControl.setFrameCount(this.animationControl.getFrameCount() + 1);

        this.updateBaseImage();
        this.beginAccess(AccessGuard.current());
        return frame;
    }

    public static ApngImage create(PngData header, AnimationControl animationControl, ObjectList<ApngFrame> frames,
                                   FormatSettings baseImage) {
        return new ApngImage(header, animationControl, frames, baseImage);
    }

    @Override
    public void setMemoryManager(ImageOptions value, boolean contentOwnership) {
        super.setMemoryManager(value, contentOwnership);
        // A separate default image receives the new manager without content ownership. A frame
        // base image is skipped, because frames take their manager from their owner.
        if (!ObjectConverter.isInstanceOf(this.baseImage, ApngFrame.class) && this.baseImage != null) {
            this.baseImage.setMemoryManager(value, false);
        }

    }

    @Override
    public void setContext(Object value) {
        super.setContext(value);
        if (this.baseImage != null && !ObjectConverter.isInstanceOf(this.baseImage, ApngImage.class)) {
            this.baseImage.setContext(value);
        }

    }

    @Override
    public boolean loadData(FieldCopier context) {
        if (!super.loadData(context)) {
            return false;
        } else {
            // As in setContext, a base image that is another ApngImage is not loaded. The base
            // image's result is ignored, so the return value reflects only the superclass load.
            if (this.baseImage != null && !(this.baseImage instanceof ApngImage)) {
                this.baseImage.loadData(context);
            }

            return true;
        }
    }

    @Override
    protected void saveTo(Stream2 stream) {
        // Metadata is refreshed first so the written description is current. Only colour type,
        // XMP, physical size, interlace and, for type 3, the palette are carried into the writer
        // options.
        this.updateMetadata();
        ApngOptions options = new ApngOptions();
        options.setColorType(this.header.getColorType());
        options.setXmp(this.header.getXmp());
        if (this.header.hasPhysicalSize()) {
            options.setPhysicalSize(new Size2(this.header.getPhysicalWidth(), this.header.getPhysicalHeight()));
        }

        // Interlace method 1 is saved as progressive; any other value is not.
        options.setProgressive((this.header.getInterlaceMethod() & 255) == 1);
        if (options.getColorType() == 3) {
            options.setPalette(this.header.getPalette());
        }

        ApngWriter writer = new ApngWriter(stream);
        writer.initialize(options, this, this.getBounds());
        // The header records the animation control's page count and the play count.
        writer.writeHeader(this.getPageCount(), this.getPlayCount());
        // When the base image is not a frame, it is written as the default image ahead of the
        // animation frames.
        if (!(this.baseImage instanceof ApngFrame)) {
            writer.writeDefaultImage(this.baseImage);
        }

        // One control record is reused for every frame: full image size, zero offsets, disposal 1
        // and blend 0. Each frame's own offsets, disposal and blend are therefore not written;
        // only its delay is copied per frame.
        FrameControl pageControl = new FrameControl();
        pageControl.setWidth(this.getWidth());
        pageControl.setHeight(this.getHeight());
        pageControl.setOffsetX(0);
        pageControl.setOffsetY(0);
        pageControl.setDisposalMethod((byte) 1);
        pageControl.setBlendOp((byte) 0);

        for (Bitmap t : this.getPages()) {
            ApngFrame frame = (ApngFrame) t;
            FrameControl frameControl = frame.getFrameControl();
            pageControl.setDelayNumerator(frameControl.getDelayNumerator());
            pageControl.setDelayDenominator(frameControl.getDelayDenominator());
            writer.writeFrame(frame, pageControl);
            // The image's attributes are copied onto each page after that page is written.
            FieldCopier.copy(this.attributes, t.attributes);
        }

        writer.finish();
    }

    @Override
    protected void updateMetadata() {
        // When XMP updating is enabled, an empty description is replaced with the current time
        // formatted with pattern G. A runtime failure is logged, and the superclass update still
        // runs.
        if (this.getUpdateXmpData()) {
            try {
                String description = !StringHelper.isNullOrEmpty(this.header.getDescription()) ? this.header.getDescription() : DateTime.getNow().format("G");
                this.header.setDescription(description);
            } catch (RuntimeException e) {
                Log.error(StringHelper.concatAll(new String[]{"Exception on ApngImage.UpdateMetadata: ", e.toString()}));
            }
        }


        super.updateMetadata();
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Resizing changes only the image header. Existing frames keep their own headers, and
        // frames added later use the new size.
        this.header.setHeight((long) height & 4294967295L);
        this.header.setWidth((long) width & 4294967295L);
    }

    @Override
    protected Iterable<Bitmap> getFrames() {
        return new Iterable<Bitmap>() {
            @Override
            public Iterator<Bitmap> iterator() {
                // Each call creates a new iterator over the live frame list, using its size at
                // that moment.
                return new ItemIterator<>(ApngImage.this.frames, ApngImage.this.frames.size(), -1);
            }
        };
    }

    @Override
    protected void releaseManagedResources() {
        // The base image is disposed while holding syncRoot and exclusive access, which is
        // released in finally, before the superclass releases its own resources.
        synchronized (this.syncRoot) {
            try {
                this.beginExclusive();
                this.disposeBaseImage();
            } finally {
                this.endExclusive();
            }
        }

        super.releaseManagedResources();
    }

    private void disposeBaseImage() {
        // A frame base image is left alone because it is an entry of the frame list; only a
        // separate default image is disposed and cleared.
        if (!ObjectConverter.isInstanceOf(this.baseImage, ApngFrame.class)) {
            Disposable disposable = this.baseImage;
            if (disposable != null) {
                disposable.dispose();
            }

            this.baseImage = null;
        }

    }

    private void updateBaseImage() {
        // The base image is reassigned only while it is null or a frame, so a separate default
        // image stays in place. It becomes frame 0 when there are pages and null otherwise, which
        // relies on addFrame having already raised the frame count.
        if (ObjectConverter.isInstanceOf(this.baseImage, ApngFrame.class) || this.baseImage == null) {
            this.baseImage = this.getPageCount() > 0 ? (ApngFrame) this.frames.get_Item(0) : null;
        }

    }

    private ApngFrame createFrame(int width, int height) {
        // The header is copied so that setting the frame's size leaves the image header unchanged.
        // Sizes are masked to unsigned 32-bit.
        PngData frameHeader = (PngData) this.header.copy();
        frameHeader.setWidth((long) width & 4294967295L);
        frameHeader.setHeight((long) height & 4294967295L);
        ApngFrame frame = ApngFrame.createFromHeader(frameHeader);
        // defaultFrameDelay is in milliseconds and is narrowed to int for setFrameTime.
        frame.setFrameTime((int) this.defaultFrameDelay);
        frame.setParent(this);
        return frame;
    }

    // Forwards raw data access to the base image without keeping the image alive.
    private static final class WeakImageRef implements Item {
        private final WeakReference<ApngImage> imageRef;

        public WeakImageRef(ApngImage apngImage) {
            this.imageRef = new WeakReference(apngImage);
        }

        @Override
        public boolean isRawDataAvailable() {
            // Once the image has been collected, raw data is reported unavailable, getDataInfo
            // returns null and the read calls do nothing.
            ApngImage image = (ApngImage) this.imageRef.get();
            return image != null && image.baseImage.isRawDataAvailable();
        }

        @Override
        public DataInfo getDataInfo() {
            ApngImage image = (ApngImage) this.imageRef.get();
            return image != null ? image.baseImage.getDataInfo() : null;
        }

        @Override
        public void readPixels(Rectangle2 rect, IntPixelSink sink) {
            ApngImage image = (ApngImage) this.imageRef.get();
            if (image != null) {
                image.baseImage.readPixels(rect, sink);
            }

        }

        @Override
        public void readBytes(Rectangle2 rect, DataInfo di, ByteSink sink) {
            ApngImage image = (ApngImage) this.imageRef.get();
            if (image != null) {
                image.baseImage.readBytes(rect, di, sink);
            }

        }
    }
}
