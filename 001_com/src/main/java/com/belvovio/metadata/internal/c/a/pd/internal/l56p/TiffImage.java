/*
 * Holds a multi-page TIFF as an ordered list of RasterImage2 frames, one of which is the active
 * frame. Resolution, premultiply, frame info and raw pixel loading all read from or write to the
 * active frame's options, and the WeakDataLoader pulls pixels from whichever frame is active at
 * call time. Adding, inserting and replacing frames set each frame's container to this image and
 * reject frames owned by another image; removal detaches the frame again. Saving writes a TIFF
 * header and then each frame in list order, using the stored byte order to pick the writer.
 * Disposal disposes every frame and clears the list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l56p;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDirectoryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l51f.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.MultiPageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.FrameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.l56j.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l56j.DataWriterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.l57h.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l57u.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/// <summary>
/// Represents a TIFF image.
/// </summary>
public final class TiffImage extends MultiPageImage implements IImage {
    /**
     * Parameter name reported by the argument exceptions thrown in removeFrame.
     */
    private static final String frameParamName = "frame";
    /**
     * Shared message for add, insert and replace when a frame already has a different container.
     */
    private static final String otherImageMessage = "Frame belongs to other image";
    /**
     * Frames in page and save order; a frame's index here is the page index passed to onPageSaving
     * and onPageSaved.
     */
    private final ObjectList<RasterImage2> frames = new ObjectList<>();
    // 0x4949 ("II"), little-endian byte order
    private int byteOrder = 18761;
    /**
     * Null when the array constructor gets an empty array, after a caller sets it to null, and
     * after release; getActiveFrame throws rather than return null in those states.
     */
    private RasterImage2 activeFrame;

    /**
     * The frame is added first so its container becomes this image, because setActiveFrame rejects
     * a frame this image does not own. The byte order then comes from the frame's options,
     * replacing the default.
     */
    public TiffImage(RasterImage2 frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        this.addFrame(frame);
        this.byteOrder = frame.getFrameOptions().getByteOrder();
        this.setActiveFrame(frame);
        this.setDataLoader(new WeakDataLoader(this));
        this.setUseRawData(false);
    }

    /**
     * With an empty array no frame is active and the default byte order stays, so every call that
     * goes through getActiveFrame throws until a frame is added and selected. Otherwise the first
     * frame becomes active and supplies the byte order.
     */
    public TiffImage(RasterImage2[] frames) {
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }
        if (frames.length > 0) {
            this.addFrameRange(frames);
            this.setActiveFrame(frames[0]);
            this.byteOrder = this.getActiveFrame().getFrameOptions().getByteOrder();
        }
        // The loader keeps only a weak reference back to this image, so it does not keep the image
        // reachable on its own.
        this.setDataLoader(new WeakDataLoader(this));
        this.setUseRawData(false);
    }

    @Override
    public final long getFileFormat() {
        return 32L;
    }

    @Override
    public final boolean getPremultiplyComponents() {
        return this.getActiveFrame().getFrameOptions().getPremultiplyComponents();
    }

    @Override
    public final void setPremultiplyComponents(boolean value) {
        // Only the active frame's option changes, and that frame is refreshed afterwards; other
        // frames keep their own setting.
        this.getActiveFrame().getFrameOptions().setPremultiplyComponents(value);
        this.getActiveFrame().refresh();
    }

    /// <summary>
    /// Gets or sets byte order
    /// </summary>
    public final int getByteOrder() {
        this.verifyNotDisposed();
        return this.byteOrder;
    }

    /**
     * The new order is not applied to any frame here; it selects the DataWriter the next time
     * saveData runs.
     */
    public final void setByteOrder(int value) {
        this.verifyNotDisposed();
        this.byteOrder = value;
        this.setBusy(true);
    }

    @Override
    public final double getHorizontalResolution() {
        // Falls back to the base-class value when the active frame has no X resolution.
        return this.getActiveFrame().getFrameOptions().getXresolution() == null
                ? super.getHorizontalResolution()
                : this.getActiveFrame().getFrameOptions().getXresolution().getValue();
    }

    @Override
    public final void setHorizontalResolution(double value) {
        // setResolution writes both axes, so the current Y value is passed through: the frame's
        // own Y if present, else the base-class vertical resolution. Example: no Y set, base
        // vertical 96, value 300 gives options X=300, Y=96.
        if (this.getActiveFrame().getFrameOptions().getYresolution() == null) {
            this.setResolution(value, super.getVerticalResolution());
        }
        else {
            this.setResolution(value, this.getActiveFrame().getFrameOptions().getYresolution().getValue());
        }
        this.setBusy(true);
    }

    @Override
    public final double getVerticalResolution() {
        // Falls back to the base-class value when the active frame has no Y resolution.
        return this.getActiveFrame().getFrameOptions().getYresolution() == null
                ? super.getVerticalResolution()
                : this.getActiveFrame().getFrameOptions().getYresolution().getValue();
    }

    @Override
    public final void setVerticalResolution(double value) {
        // Mirror of setHorizontalResolution: keeps the current X value, or the base-class
        // horizontal resolution when the frame has none.
        if (this.getActiveFrame().getFrameOptions().getXresolution() == null) {
            this.setResolution(super.getHorizontalResolution(), value);
        }
        else {
            this.setResolution(this.getActiveFrame().getFrameOptions().getXresolution().getValue(), value);
        }
        this.setBusy(true);
    }

    /// <summary>
    /// Gets or sets the active frame.
    /// </summary>
    /// <remarks>Setting null to active frame is possible.</remarks>
    public final RasterImage2 getActiveFrame() {
        // Throws instead of returning null, so callers that reach frame options through this
        // method fail fast when no frame is selected.
        this.verifyNotDisposed();
        if (this.activeFrame == null) {
            throw new ImageDecodeException("There is no active frame selected.");
        }

        return this.activeFrame;
    }

    public final void setActiveFrame(RasterImage2 value) {
        this.verifyNotDisposed();
        // Null is accepted; a non-null frame must already have been added to this image, which is
        // what sets its container.
        if (value != null && value.getContainer() != this) {
            throw new ImageDecodeException("The active frame cannot be set as it belongs to another image.");
        }

        this.activeFrame = value;
    }

    /// <summary>
    /// Gets frames collection.
    /// </summary>
    public final RasterImage2[] getFrames() {
        this.verifyNotDisposed();
        // A new array is filled on each call, so reordering or nulling its entries does not change
        // the frame list.
        RasterImage2[] framesArray = new RasterImage2[this.frames.size()];
        this.frames.copyToTArray(framesArray, 0);
        return framesArray;
    }

    /// <summary>
    /// Gets active frame information.
    /// </summary>
    public final FrameInfo getFrameInfo() {
        return this.activeFrame.getFrameInfo();
    }

    public final void setFrameInfo(FrameInfo value) {
        this.activeFrame.setFrameInfo(value);
    }

    @Override
    public final int getPageCount() {
        // Builds a fresh frame array on each call just to read its length, and so also checks for
        // disposal.
        return this.getFrames().length;
    }

    @Override
    public final Image2[] getPages() {
        // The pages are the frames themselves, in list order.
        return this.getFrames();
    }

    @Override
    @Deprecated
    public final Image2 getDefaultPage() {
        return this.getActiveFrame();
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public final void addPage(ImageSource page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }
        // Wraps the source in a new frame and appends it; the active frame does not change.
        this.addFrame(new RasterImage2(page));
    }

    public final void flushFrames() {
        // Iterates over a copied array, so the loop does not walk the live list.
        for (RasterImage2 aFrames : this.getFrames()) {
            aFrames.flush();
        }
    }

    @Override
    public final void setResolution(double resolutionX, double resolutionY) {
        // Writes both axes into the active frame's options only; other frames keep their own
        // resolution.
        ImageOptions iO = this.getActiveFrame().getFrameOptions();
        iO.setXresolution(new Rational(TypeConverter.toDouble(resolutionX)));
        iO.setYresolution(new Rational(TypeConverter.toDouble(resolutionY)));
    }

    @Override
    public final void normalizeAngle(boolean resizeProportionally, Color2 backgroundColor) {
        // The lock plus beginUpdate/endUpdate group the per-frame rotations as one update, and the
        // finally block ends the update even if a frame throws. Each frame gets its own clone of
        // the background colour.
        synchronized (this.syncRoot) {
            try {
                this.beginUpdate();
                for (RasterImage2 rasterImage2 : this.getFrames()) {
                    rasterImage2.normalizeAngle(resizeProportionally, backgroundColor.Clone());
                }
            }
            finally {
                this.endUpdate();
            }
        }
    }

    public final void addFrame(RasterImage2 frame) {
        this.verifyNotDisposed();
        // A frame with no container, or one already owned by this image, is accepted; any other
        // owner is rejected before anything changes.
        if (frame.getContainer() != null && frame.getContainer() != this) {
            throw new ImageDecodeException(otherImageMessage);
        }

        frame.setContainer(this);
        this.frames.addItem(frame);
    }

    public final void copyFramesFrom(TiffImage img) {
        // The count is read once, null entries are skipped, and each frame is copied with
        // RasterImage2.copyFrame, so the source image keeps its own frames and their containers.
        int framesCount = img.frames.size();
        for (int i = 0; i < framesCount; i++) {
            RasterImage2 frame = img.frames.get_Item(i);
            if (frame != null) {
                this.addFrame(RasterImage2.copyFrame(frame));
            }
        }
    }

    public final void addFrameRange(RasterImage2[] frames) {
        // Every entry is validated before any container is changed, so a null or foreign frame
        // anywhere in the array leaves all frames unclaimed and none added.
        this.verifyNotDisposed();
        if (frames == null) {
            throw new ImageDecodeException("Frames parameter is null");
        }
        for (RasterImage2 frame : frames) {
            if (frame == null) {
                throw new ImageDecodeException("Frame is null or not TiffFrame type");
            }
            if (frame.getContainer() != this && frame.getContainer() != null) {
                throw new ImageDecodeException(otherImageMessage);
            }
        }
        for (RasterImage2 frame : frames) {
            frame.setContainer(this);
        }
        this.frames.addRange(SystemArray.asList(frames));
    }

    public final void insertFrame(int index, RasterImage2 frame) {
        this.verifyNotDisposed();
        if (frame == null) {
            throw new ImageDecodeException("Frame Is NULL");
        }
        if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new ImageDecodeException(otherImageMessage);
        }
        // The index must name an existing slot; index equal to the size is rejected, so this
        // cannot append. Example: with 3 frames, index 3 throws while index 2 inserts before the
        // last frame.
        if (this.frames.size() > index && index >= 0) {
            this.frames.insertItem(index, frame);
            frame.setContainer(this);
            return;
        }

        throw new ImageDecodeException("Invalid index or Frame is null");
    }

    public final RasterImage2 replaceFrame(int index, RasterImage2 frame) {
        this.verifyNotDisposed();
        if (frame == null) {
            throw new ImageDecodeException("Frame Is NULL");
        }
        if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new ImageDecodeException(otherImageMessage);
        }
        // Same bounds as insertFrame: only existing slots can be replaced.
        if (this.frames.size() > index && index >= 0) {
            // The new frame is claimed and placed in the same slot as the frame it replaces.
            frame.setContainer(this);
            RasterImage2 result = this.frames.get_Item(index);
            this.frames.removeAt(index);
            this.frames.insertItem(index, frame);

            // If the replaced frame was active, the first frame becomes active, which is the new
            // frame when index is 0.
            if (this.getActiveFrame() == result) {
                this.setActiveFrame(this.frames.get_Item(0));
            }

            // The replaced frame is detached and handed back to the caller.
            result.setContainer((Image2) null);
            return result;
        }

        throw new ImageDecodeException("Invalid index");
    }

    public final RasterImage2 removeFrameAt(int index) {
        this.verifyNotDisposed();
        // Refuses to remove the active frame or the only remaining frame; to remove the active
        // one, select another frame first.
        if (index >= 0 && index < this.frames.size()) {
            RasterImage2 frame = this.frames.get_Item(index);
            if (this.getActiveFrame() == frame) {
                throw new ImageDecodeException("Unable to remove current frame");
            } else if (this.frames.size() > 1) {
                this.frames.removeAt(index);
                frame.setContainer((Image2) null);
                return frame;
            }

            throw new ImageDecodeException("Unable to remove last frame");
        }

        throw new ImageDecodeException("Invalid index");
    }

    /**
     * Same rules as removeFrameAt but by reference; a null or foreign frame gives an argument
     * exception instead of ImageDecodeException.
     */
    public final void removeFrame(RasterImage2 frame) {
        this.verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException(frameParamName);
        } else if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException(frameParamName, "The frame does not belong to the current TIFF image.");
        } else if (this.getActiveFrame() == frame) {
            throw new ImageDecodeException("Unable to remove current frame");
        } else if (this.frames.size() > 1) {
            this.frames.removeItem(frame);
            frame.setContainer((Image2) null);
        } else {
            throw new ImageDecodeException("Unable to remove last frame");
        }
    }

    public final void resizeFrames(int newWidth, int newHeight, int resizeType) {
        // Scale factors come from the container size, and every frame is scaled by the same
        // factors with +0.5 before conversion. Example: container 200x100, target 100x50, frame
        // 151x81 gives 151*0.5+0.5=76 and 81*0.5+0.5=41.
        double factorX = (double) newWidth / this.getWidth(), factorY = (double) newHeight / this.getHeight();
        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                RasterImage2 frame = (RasterImage2) iterator.next();
                frame.resize(
                        TypeCast.toInt32((double) frame.getWidth() * factorX + 0.5),
                        TypeCast.toInt32((double) frame.getHeight() * factorY + 0.5),
                        resizeType);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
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
    public void dither(int ditheringMethod, int bitsPerPixel, Palette customPalette) {
        super.dither(ditheringMethod, bitsPerPixel, customPalette);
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
    public void binarizeBradley(double brightness, int window) {
        super.binarizeBradley(brightness, window);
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
    public void adjustBrightness(int brightness) {
        super.adjustBrightness(brightness);
    }

    @Override
    public void adjustContrast(float contrast) {
        super.adjustContrast(contrast);
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptions filterOptions) {
        super.filter(rectangle.Clone(), filterOptions);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings) {
        super.resize(newWidth, newHeight, settings);
    }


    @Override
    protected void saveData(DataStream2 stream) {
        // Metadata is updated before writing so the saved frames carry the current values.
        this.verifyNotDisposed();
        this.updateMetadata();
        DataStream imageStream = null;
        try {
            imageStream = new DataStream(stream);
            // The stored byte order decides the writer created for the whole file.
            writeFrames(DataWriterFactory.createWriter(imageStream, byteOrder));
        } finally {
            // The wrapping stream is closed in finally, even when writing a frame throws.
            if (imageStream != null) {
                imageStream.close();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes every frame, then clears the list and nulls the active frame, so later
        // getActiveFrame calls throw; the base class is released last.
        this.verifyNotDisposed();
        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((RasterImage2) iterator.next()).dispose();
            }
        } finally {
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.frames.clear();
        this.activeFrame = null;
        super.releaseManagedResources();
    }

    /**
     * Empty, so this hook causes no dimension change at the container level.
     */
    @Override
    protected void updateDimensions(int originalWidth, int originalHeight) {
    }

    @Override
    public void setTag(Object o) {
        // The tag is set on the container and on each frame present now; frames added later do not
        // receive it.
        super.setTag(o);
        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                RasterImage2 frame = (RasterImage2) iterator.next();
                frame.setTag(o);
            }
        } finally {
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Rewinds the writer to 0 and writes the header first, since frame data follows it. The
     * last-frame flag is true only for index framesCount-1, e.g. with 3 frames only i=2, so
     * saveFrame can tell the final frame. Each frame is written with its own options, info, XMP
     * data and a clone of its bounds, between the onPageSaving and onPageSaved calls.
     */
    private void writeFrames(DataWriter writer) {
        this.verifyNotDisposed();
        writer.setPosition(0L);
        TiffDirectoryWriter.writeHeader(writer);
        int framesCount = this.frames.size();
        for (int i = 0; i < framesCount; i++) {
            RasterImage2 frame = this.frames.get_Item(i);
            this.onPageSaving(i, frame);
            RasterImage2.saveFrame(frame, writer, i == framesCount - 1, frame.getFrameOptions(), frame.getFrameInfo(), frame.getXmpData(), frame.getBounds().Clone());
            this.onPageSaved(i, frame);
        }
    }

    /**
     * Static nested class with a weak reference, so the loader does not hold the image; each call
     * looks up the active frame at call time, so changing the active frame changes what is loaded.
     */
    private static class WeakDataLoader implements DataLoader {
        private final WeakReference<TiffImage> imageRef;

        public WeakDataLoader(TiffImage image) {
            this.imageRef = new WeakReference<>(image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            // Returns false once the image has been collected.
            TiffImage image = this.imageRef.get();
            if (image != null) {
                return image.activeFrame.isRawDataAvailable();
            }
            return false;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            // Returns null once the image has been collected.
            TiffImage image = this.imageRef.get();
            if (image != null) {
                return image.activeFrame.getRawDataSettings();
            }

            return null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {
            // Checks disposal and goes through getActiveFrame, so it throws when no frame is
            // active; after the image is collected the call does nothing.
            TiffImage image = this.imageRef.get();
            if (image != null) {
                image.verifyNotDisposed();
                image.getActiveFrame().loadPartialArgb32Pixels(rectangle, pixelProcessor);
            }
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, BytePixelProcessor bytePixelProcessor) {
            // After the image is collected the call does nothing; otherwise disposal is checked
            // and the active frame loads the raw data.
            TiffImage image = this.imageRef.get();
            if (image != null) {
                image.verifyNotDisposed();
                image.activeFrame.loadRawData(rectangle, settings, bytePixelProcessor);
            }
        }
    }
}
