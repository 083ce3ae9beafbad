/*
 * Holds the ordered pages of a multi-page TIFF as TiffImage frames, with one active frame that
 * resolution, premultiply, EXIF and pixel-loading calls are forwarded to. Adding a frame claims it
 * by setting its container to this image, and a frame already held by another container is
 * rejected. This is why construction adds frames before selecting the active one. Saving writes a
 * header, then every frame in list order through a TiffWriter. The byte order comes from the
 * active frame, or else the last frame. Pixel and raw-data requests go through a WeakFrameProxy
 * registered as the data loader.
 */
package com.belvovio.metadata.internal.fileformats.tiff;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.ImageBase;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.MultiFrameImage;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.exif.ExifData;
import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.access.AccessGuard;
import com.belvovio.metadata.internal.streams2.internal.access.FieldCopier;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.arrays.Convert;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.streams2.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.filemanagement.TiffStreamFactory;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class MultiPageTiffImage extends ImageBase implements MultiFrameImage {
    /**
     * Insertion order is the page order that writeFrames uses, and the last element is the one
     * written with the last-frame flag.
     */
    private final ObjectList<TiffImage> frames = new ObjectList<>();
    /**
     * Default byte order, used until a constructor or saveData replaces it with a frame's own byte
     * order.
     */
    private int byteOrder = 0x4949;
    /**
     * May be null; getActiveFrame then falls back to the first frame and stores that choice here.
     */
    private TiffImage activeFrame;
    /**
     * Snapshot array of frames, rebuilt after every add and built lazily by getFrames; the same
     * array is handed to every caller.
     */
    private TiffImage[] frameArray;

    public MultiPageTiffImage(TiffImage frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // Must come before setActiveFrame, which throws unless the frame's container is already
        // this image; addFrame is what sets it.
        addFrame(frame);
        byteOrder = frame.getFrameOptions().getByteOrder();
        setActiveFrame(frame);
        setDataLoader(new WeakFrameProxy(this));
        setUseRawData(false);
    }

    public MultiPageTiffImage(TiffImage[] frames) {
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // With an empty array no frame is selected and byteOrder keeps its default; getActiveFrame
        // throws ImageFormatException3 until a frame is added.
        if (frames.length > 0) {
            addFrames(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getFrameOptions().getByteOrder();
        }

        setDataLoader(new WeakFrameProxy(this));
        setUseRawData(false);
    }

    @Override
    public long getFileFormat() {
        return 0x20;
    }

    @Override
    public boolean getPremultiplyComponents() {
        verifyAccess(AccessGuard.current());

        return getActiveFrame().getFrameOptions().getPremultiplyComponents();
    }

    public final int getByteOrder() {
        verifyNotDisposed();
        verifyAccess(AccessGuard.current());

        return byteOrder;
    }

    @Override
    public double getHorizontalResolution() {
        TiffRational hr = getActiveFrame().getFrameOptions().getXResolution();
        if (hr == null) {
            return super.getHorizontalResolution();
        }

        verifyAccess(AccessGuard.current());

        return hr.getValue();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // The existing vertical value is kept: it is read from the frame's YResolution tag when
        // present, else from the base class, and setResolution then rewrites both tags.
        TiffRational vr = getActiveFrame().getFrameOptions().getYResolution();
        if (vr == null) {
            setResolution(value, super.getVerticalResolution());
        } else {
            setResolution(value, vr.getValue());
        }
        setModified(true);

        verifyAccess(AccessGuard.current());
    }

    @Override
    public double getVerticalResolution() {
        TiffRational hr = getActiveFrame().getFrameOptions().getYResolution();
        if (hr == null) {
            return super.getVerticalResolution();
        }

        verifyAccess(AccessGuard.current());

        return hr.getValue();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Mirror of setHorizontalResolution: the current horizontal value is kept from XResolution
        // or the base class.
        TiffRational hr = getActiveFrame().getFrameOptions().getXResolution();
        if (hr == null) {
            setResolution(super.getHorizontalResolution(), value);
        } else {
            setResolution(hr.getValue(), value);
        }
        setModified(true);

        verifyAccess(AccessGuard.current());
    }

    public final TiffImage getActiveFrame() {
        verifyNotDisposed();

        // Lazy fallback, so with frames A and B and nothing selected, A becomes and stays active.
        if (activeFrame == null) {
            if (frames.isEmpty()) {
                throw new ImageFormatException3("There is no active frame selected.");
            }
            activeFrame = frames.get(0);
        }

        verifyAccess(AccessGuard.current());

        return activeFrame;
    }

    public final void setActiveFrame(TiffImage value) {
        verifyNotDisposed();

        // Null is accepted and clears the selection, so the next getActiveFrame picks the first
        // frame again.
        if (value != null) {
            if (value.getContainer() != this) {
                throw new ImageFormatException3("The active frame cannot be set as it belongs to another image.");
            }
        }

        activeFrame = value;
        verifyAccess(AccessGuard.current());
    }

    public final TiffImage[] getFrames() {
        verifyNotDisposed();

        if (frames == null) {
            return new TiffImage[0];
        }

        verifyAccess(AccessGuard.current());

        if (frameArray == null) {
            frameArray = frames.toArray(new TiffImage[0]);
        }

        return frameArray;
    }

    public final ExifData getActiveExif() {
        verifyAccess(AccessGuard.current());

        // These go through getActiveFrame, so the first frame is used when none was selected.
        return getActiveFrame().getExifData();
    }

    public final void setActiveExif(ExifData value) {
        getActiveFrame().setExifData(value);
        verifyAccess(AccessGuard.current());
    }

    @Override
    public int getPageCount() {
        verifyAccess(AccessGuard.current());
        return frames.size();
    }

    @Override
    public Bitmap[] getPages() {
        verifyAccess(AccessGuard.current());
        // The TiffImage array is returned as Bitmap[] because a TiffImage is a Bitmap.
        return getFrames();
    }

    @Override
    public Bitmap getActivePage() {
        verifyAccess(AccessGuard.current());
        return getActiveFrame();
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
        ImageOptions options = getActiveFrame().getFrameOptions();
        // Only the active frame's options receive the new tags, and other frames keep their own
        // resolutions; each value passes through Convert.toUInt32 before it becomes a
        // TiffRational.
        options.setXResolution(new TiffRational(Convert.toUInt32(Double.valueOf(horizontalResolution))));
        options.setYResolution(new TiffRational(Convert.toUInt32(Double.valueOf(verticalResolution))));

        verifyAccess(AccessGuard.current());
    }

    public final void addFrame(TiffImage frame) {
        verifyNotDisposed();

        verifyAccess(AccessGuard.current());

        Bitmap b = frame.getContainer();
        // A frame with no container, or one already owned by this image, passes the check.
        if (b != null && b != this) {
            throw new ImageFormatException3("Frame belongs to other image");
        } else {
            frame.setContainer(this);
            frames.addItem(frame);
            frameArray = frames.toArray(new TiffImage[0]);
        }
    }

    public final void addFrames(TiffImage[] frames) {
        verifyNotDisposed();

        if (frames == null) {
            throw new ImageFormatException3("Frames parameter is null");
        }
        verifyAccess(AccessGuard.current());
        // Every element is checked before any is claimed, so one null or foreign frame leaves none
        // of the array added or re-parented.
        for (TiffImage item : frames) {
            if (item == null) {
                throw new ImageFormatException3("Frame is null or not TiffFrame type");
            } else if (item.getContainer() != this && item.getContainer() != null) {
                throw new ImageFormatException3("Frame belongs to other image");
            }
        }
        TiffImage[] newFrames = frames;
        for (TiffImage tiffImage : newFrames) {
            tiffImage.setContainer(this);
        }

        // Appended in array order after the existing frames.
        this.frames.addRange(SystemArray.asList(frames));
        frameArray = this.frames.toArray(new TiffImage[0]);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle);
    }

    @Override
    protected void saveData(Stream2 saveStream) {
        verifyNotDisposed();
        updateMetadata();

        OffsetStream offsetStream = new OffsetStream(saveStream);
        try {
            TiffImage[] tiffFrames = getFrames();

            // Reads the field directly instead of getActiveFrame, so with no selection the last
            // frame's byte order wins rather than the first's.
            if (activeFrame != null) {
                byteOrder = activeFrame.getFrameOptions().getByteOrder();
            } else if (tiffFrames.length > 0) {
                byteOrder = tiffFrames[tiffFrames.length - 1].getFrameOptions().getByteOrder();
            }

            // True when this instance is a subclass of MultiPageTiffImage.
            boolean isSubclass = AnnotationTypeMatcher.typeOf(this) != ObjectConverter.getTypeInfo(MultiPageTiffImage.class);
            // The writer writes through an OffsetStream wrapper, which the finally block closes
            // even when writing a frame throws.
            writeFrames(TiffStreamFactory.createWriter(offsetStream, byteOrder, isSubclass));
        } finally {
            offsetStream.close();
        }
    }

    @Override
    protected void releaseManagedResources() {
        frames.clear();
        activeFrame = null;
        super.releaseManagedResources();
    }

    @Override
    protected void updateDimensions(int width, int height) {
    }

    @Override
    public void setOwner(Object target) {
        // The owner is pushed to each frame so they match the container.
        super.setOwner(target);

        Iterator iterator = frames.getIterator();
        while (iterator.hasNext()) {
            ((TiffImage) iterator.next()).setOwner(target);
        }
    }

    @Override
    public boolean copyFields(FieldCopier fieldCopier) {
        // Frame copy results are not checked; only the base copy and the presence of the list
        // decide the return value.
        if (!super.copyFields(fieldCopier)) {
            return false;
        }

        if (frames == null) {
            return false;
        }

        Iterator iterator = frames.getIterator();
        while (iterator.hasNext()) {
            ((TiffImage) iterator.next()).copyFields(fieldCopier);
        }

        return true;
    }

    private void writeFrames(TiffWriter dataStream) {
        verifyNotDisposed();
        // The header must start at position 0 of the offset stream before any frame data follows.
        dataStream.setPosition(0);
        dataStream.writeHeader();

        List collection = frames;
        for (int idx = 0; idx < collection.size(); idx++) {
            TiffImage frame = (TiffImage) collection.get(idx);
            beforeFrameSave(idx, frame);
            // Works on a deep clone, so turning on the multi-page flag does not alter the frame's
            // own options.
            ImageOptions clonedOptions = ObjectConverter.castTo(frame.getFrameOptions().deepClone(), ImageOptions.class);
            clonedOptions.setMultiPage(true);

            // Only the final index gets the last-frame flag; with three frames, only idx 2 is
            // written as last.
            TiffImage.writeFrame(frame, dataStream, idx == collection.size() - 1, clonedOptions, frame.getExifData(), frame.getSaveProperties(), frame.getSaveContext());
            afterFrameSave(idx, frame);
        }
    }

    /**
     * Forwards loading to the image's current active frame while the image is still reachable.
     * After it is collected, raw data reports unavailable, info is null, and loads do nothing.
     */
    private static class WeakFrameProxy implements Image2 {
        private final WeakReference<MultiPageTiffImage> frameRef;

        public WeakFrameProxy(MultiPageTiffImage frame) {
            frameRef = new WeakReference<>(frame);
        }

        @Override
        public final boolean isRawDataAvailable() {
            MultiPageTiffImage frame = frameRef.get();
            if (frame != null) {
                // These calls go through getActiveFrame and fall back to the first frame when none
                // was selected.
                return frame.getActiveFrame().isRawDataAvailable();
            } else {
                return false;
            }
        }

        @Override
        public final DataInfo getRawDataInfo() {
            MultiPageTiffImage frame = frameRef.get();
            if (frame != null) {
                return frame.getActiveFrame().getRawDataInfo();
            } else {
                return null;
            }
        }

        @Override
        public void loadPixels(Rectangle2 sourceRectangle, IntPixelSink resultSink) {
            MultiPageTiffImage frame = frameRef.get();
            if (frame != null) {
                // A disposed image throws here instead of loading from a released frame.
                frame.verifyNotDisposed();
                frame.getActiveFrame().loadPixels(sourceRectangle, resultSink);
            }
        }

        @Override
        public void loadRawData(Rectangle2 sourceRectangle, DataInfo resultData, ByteSink resultSink) {
            MultiPageTiffImage frame = frameRef.get();
            if (frame != null) {
                frame.verifyNotDisposed();
                frame.getActiveFrame().loadRawData(sourceRectangle, resultData, resultSink);
            }
        }
    }
}
