package com.belvovio.metadata.internal.c.a.psd.internal.multiframe;

import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.image.IMultiFrameImage;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.image.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.NumericConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffDirectoryWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tiffio.TiffWriterFactory;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.Stream2;

import java.util.Iterator;

/**
 * Represents a multi-frame TIFF image.
 */
public final class MultiFrameTiffImage extends RasterImage implements IMultiFrameImage {
    /// The list of frames
    private final GenericList<PsdImageFrame> frames = new GenericList<PsdImageFrame>();

    /// The picture current byte order.
    private int byteOrder = 0x4949;

    // current frame
    private PsdImageFrame activeFrame;

    /// Delegate helper
    private static class FrameDelegate implements IRawFrameSource {
        /**
         * Back-reference to the image; every call reads whichever frame is active at call time,
         * not the one active when the delegate was made.
         */
        private final MultiFrameTiffImage owner;

        public FrameDelegate(MultiFrameTiffImage owner) {

            this.owner = owner;
        }

        @Override
        public final boolean isRawDataAvailable() {
            // Reads the field directly, so a null active frame fails here with a
            // NullPointerException rather than the "no active frame" error getActiveFrame gives.
            return owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public final DitheringFilter getFrameData() {
            return owner.activeFrame.getFrameData();
        }

        @Override
        public final void drawFrame(final Rectangle2 rect, final ChangeListener context) {
            // Checks disposal first, because after release the active frame is null and the frame
            // list is empty.
            this.owner.verifyNotDisposed();
            this.owner.getActiveFrame().drawFrame(rect, context);
        }

        @Override
        public final void drawFrameRegion(final Rectangle2 rect, final DitheringFilter rawData, final ClipMode context) {
            this.owner.verifyNotDisposed();
            this.owner.activeFrame.drawFrameRegion(rect, rawData, context);
        }
    }

    /**
     * Initializes a new instance of the {@link MultiFrameTiffImage} class.
     *
     * @param frame The initial frame.
     */
    public MultiFrameTiffImage(PsdImageFrame frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // The frame must be added before setActiveFrame, which rejects any frame whose container
        // is not this image; addFrame is what sets the container.
        addFrame(frame);
        // The byte order is taken from the initial frame's options and later used for the whole
        // file on save.
        byteOrder = frame.getOptions().getByteOrder();
        setActiveFrame(frame);

        // Called after the frame is in the list so the delegate reaches the image and that frame
        // together.
        updateFrameSettings(new FrameDelegate(this));
        setUseRawData(false);
    }

    /**
     * Initializes a new instance of the {@link MultiFrameTiffImage} class.
     *
     * @param newFrames The array of initial frames.
     */
    public MultiFrameTiffImage(PsdImageFrame[] newFrames) {
        if (newFrames == null) {
            throw new ArgumentNullException("frames");
        }

        // An empty array is accepted: the image then has no active frame, keeps the default byte
        // order, and calls that need the active frame throw until one is added and selected.
        if (newFrames.length > 0) {
            // Adding first sets each frame's container, which setActiveFrame requires.
            addFrames(newFrames);
            setActiveFrame(newFrames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        updateFrameSettings(new FrameDelegate(this));
        setUseRawData(false);
    }

    /**
     * Gets picture format type
     *
     * @return long
     */
    @Override
    public long getFileFormat() {
        return 32;
    }

    /**
     * Gets the premultiply components flag of the active frame's options.
     *
     * @return boolean
     */
    @Override
    public boolean getPremultiplyComponents() {
        return this.getActiveFrame().getOptions().getPremultiplyComponents();
    }

    /**
     * Gets the picture byte order.
     *
     * @return int
     */
    public int getByteOrder3() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * Gets the horizontal resolution, in dots per inch (dpi), of this image.
     *
     * @return double
     */
    @Override
    public double getHorizontalResolution() {
        // A frame without its own resolution falls back to the base image value.
        if (getActiveFrame().getOptions().getXResolution() == null) {
            return super.getHorizontalResolution();
        } else {
            return getActiveFrame().getOptions().getXResolution().getValue();
        }
    }

    /**
     * Sets the horizontal resolution, in dots per inch (dpi), of this image.
     *
     * @param value The horizontal resolution.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Setting one axis rewrites both in the frame options, so the other axis keeps its current
        // value, taken from the frame or, when absent, from the base image.
        if (getActiveFrame().getOptions().getYResolution() == null) {
            setResolution(value, super.getVerticalResolution());
        } else {
            setResolution(value, getActiveFrame().getOptions().getYResolution().getValue());
        }
        // Marks the image modified so the new resolution is written on the next save.
        setModified(true);
    }

    /**
     * Gets the vertical resolution, in dots per inch (dpi), of this image.
     *
     * @return double
     */
    @Override
    public double getVerticalResolution() {
        if (getActiveFrame().getOptions().getYResolution() == null) {
            return super.getVerticalResolution();
        } else {
            return getActiveFrame().getOptions().getYResolution().getValue();
        }
    }

    /**
     * Sets the vertical resolution, in dots per inch (dpi), of this image.
     *
     * @param value The vertical resolution.
     */
    @Override
    public void setVerticalResolution(double value) {
        if (getActiveFrame().getOptions().getXResolution() == null) {
            setResolution(super.getHorizontalResolution(), value);
        } else {
            setResolution(getActiveFrame().getOptions().getXResolution().getValue(), value);
        }
        setModified(true);
    }

    /**
     * Gets active TIFF frame.
     *
     * @return {@link PsdImageFrame}
     */
    public PsdImageFrame getActiveFrame() {
        verifyNotDisposed();
        if (activeFrame == null) {
            throw new ImageFormatException2("There is no active frame selected.");
        }
        return activeFrame;
    }

    /**
     * Sets active TIFF frame.
     *
     * @param frame The frame to make active; it must belong to this image.
     */
    public void setActiveFrame(PsdImageFrame frame) {
        verifyNotDisposed();
        // Null is allowed and clears the selection; a frame is accepted only when its container is
        // this image, which in practice means it was added first.
        if ((frame != null) && (frame.getContainer() != this)) {
            throw new ImageFormatException2("The active frame cannot be set as it belongs to another image.");
        }

        activeFrame = frame;
    }

    /**
     * Gets the array of frames.
     *
     * @return PsdImageFrame[]
     */
    public PsdImageFrame[] getFrames() {
        verifyNotDisposed();

        // Returns a new array, so callers changing it do not change the frame list.
        PsdImageFrame[] result = new PsdImageFrame[frames.size()];
        this.frames.copyToTArray(result, 0);

        return result;
    }

    /**
     * Gets the number of frames.
     *
     * @return int
     */
    @Override
    public int getFrameCount() {
        // Builds a full copy just to count, so this also throws once the image is disposed.
        return getFrames().length;
    }

    /**
     * Gets array of frames.
     *
     * @return Array of PsdImageFrame objects
     */
    @Override
    public BrushSource[] getAllFrames() {
        return getFrames();
    }

    /**
     * Gets the active frame.
     */
    @Override
    @Deprecated
    public BrushSource getCurrentFrame() {
        return getActiveFrame();
    }

    /**
     * Gets a value indicating whether alpha channel exists in the image.
     *
     * @return Return boolean
     */
    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    /**
     * Sets resolution of the image.
     *
     * @param dpiX Resolution in horizontal direction.
     * @param dpiY Resolution in vertical direction.
     */
    @Override
    public void setResolution(double dpiX, double dpiY) {
        TiffOptions options = getActiveFrame().getOptions();
        // Both resolutions are always written as a pair into the active frame's options only;
        // other frames keep their own values.
        options.setXResolution(new TiffRational(NumericConverter.convert(dpiX)));
        options.setYResolution(new TiffRational(NumericConverter.convert(dpiY)));
    }

    /**
     * Adds new frame.
     *
     * @param frame The frame to add.
     */
    public final void addFrame(PsdImageFrame frame) {
        verifyNotDisposed();
        // A frame with no container or already owned by this image is accepted; adding the same
        // frame twice puts it in the list twice.
        if ((frame.getContainer() != null) && (frame.getContainer() != this)) {
            throw new ImageFormatException2("Frame belongs to other image");
        }

        frame.setContainer(this);
        frames.addItem(frame);
    }

    public final void addFrames(PsdImageFrame[] newFrames) {
        verifyNotDisposed();
        if (newFrames == null) {
            throw new ImageFormatException2("Frames parameter is null");
        }

        // Every frame is checked before any is changed, so a bad entry leaves the list and all
        // containers untouched.
        for (PsdImageFrame frame : newFrames) {
            if (frame == null) {
                throw new ImageFormatException2("Frame is null or not TiffFrame type");
            }
            if ((frame.getContainer() != this) && (frame.getContainer() != null)) {
                throw new ImageFormatException2("Frame belongs to other image");
            }
        }

        for (PsdImageFrame frame : newFrames) {
            frame.setContainer(this);
        }

        // Appended after the current frames; an empty array adds nothing.
        this.frames.addRange(SystemArray.asList(newFrames));
    }

    /**
     * Resize the image.
     *
     * @param newWidth  New image width in pixels.
     * @param newHeight New image height in pixels.
     * @param flag      {@link ResizeType}
     */
    @Override
    public void resize(int newWidth, int newHeight, int flag) {
        super.resize(newWidth, newHeight, flag);
    }

    /**
     * Rotate and flip image.
     *
     * @param flag {@link RotateFlipType}
     */
    @Override
    public void rotateFlip(int flag) {
        super.rotateFlip(flag);
    }

    /**
     * Passes a copy of the rectangle to the base implementation.
     *
     * @param rectangle The rectangle to apply.
     */
    @Override
    public void applyImageOptions(Rectangle2 rectangle) {
        // A deep copy is passed, so the base class cannot change the caller's rectangle.
        super.applyImageOptions(rectangle.deepClone());
    }

    /**
     * Adjust image brightness.
     *
     * @param brightness New image brightness.
     */
    @Override
    public void adjustBrightness(int brightness) {
        super.adjustBrightness(brightness);
    }

    /**
     * Adjust image contrast.
     *
     * @param contrast New image contrast.
     */
    @Override
    public void adjustContrast(float contrast) {
        super.adjustContrast(contrast);
    }

    /**
     * Save current TIFF image.
     *
     * @param stream Output stream for data writing.
     */
    @Override
    protected void saveToStream(Stream2 stream) {
        this.verifyNotDisposed();
        // Metadata is brought up to date before any bytes are written.
        updateMetadata();

        RandomAccessStream ms = new RandomAccessStream(stream);
        try {
            // All frames share the byte order fixed at construction, whatever the frames' own
            // options hold now.
            writeFrames(TiffWriterFactory.createWriter(ms, byteOrder));
        } finally {
            // The wrapper stream is closed even when writing fails.
            ms.close();
        }
    }

    /**
     * Releases all managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Disposal is checked first, so a second release throws rather than disposing the frames
        // twice.
        this.verifyNotDisposed();

        Iterator<PsdImageFrame> iterator = this.frames.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PsdImageFrame frame = iterator.next();
                frame.dispose();
            }
        } finally {
            // The iterator is disposed only when it supports it; plain Java iterators are left
            // alone.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The list and active frame are cleared after disposing, so no disposed frame stays
        // reachable.
        this.frames.clear();
        this.activeFrame = null;

        super.releaseManagedResources();
    }

    /**
     * Does nothing for a multi-frame image.
     *
     * @param width  The new width in pixels.
     * @param height The new height in pixels.
     */
    @Override
    protected void updateDimensions(int width, int height) {
        // intentionally empty
    }

    /**
     * Applies the setting to this image and to all frames.
     *
     * @param frameSource The value passed on to the image and every frame.
     */
    @Override
    public void updateFrameSettings(Object frameSource) {
        // The image is updated first, then each frame gets the same source object.
        super.updateFrameSettings(frameSource);
        Iterator<PsdImageFrame> iterator = this.frames.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PsdImageFrame frame = iterator.next();
                frame.updateFrameSettings(frameSource);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Save the frames to the new stream.
     *
     * @param outputWriter New stream writer
     */
    private void writeFrames(DataWriter outputWriter) {
        verifyNotDisposed();
        // The header always starts at offset 0, so the output begins at the writer's start.
        outputWriter.setPosition(0);
        TiffDirectoryWriter.writeHeader(outputWriter);

        int count = frames.size();
        for (int index = 0; index < count; index++) {
            PsdImageFrame frame = frames.get_Item(index);
            prepareFrame(index, frame);
            // The last-frame flag lets the writer end the directory chain; the bounds are
            // deep-copied so writing cannot change the frame's own bounds.
            PsdImageFrame.writeFrame(frame, outputWriter, index == count - 1, frame.getOptions(), frame.getExif(), frame.getXmpData(), frame.getBounds().deepClone());
            finishFrame(index, frame);
        }
    }
}
