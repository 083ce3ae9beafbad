/*
 * Wraps an ordered list of TIFF frames as one raster image in which a single active frame answers
 * size, channel, resolution and pixel queries, while resize, crop, scale and option calls go to
 * every frame. Frames join only through addFrame, addFrames or insertFrame, which set their parent
 * to this image; setActiveFrame accepts only a frame whose parent is this image, so a frame must
 * be added before it can be made active. Saving wraps the target stream in a reader for the stored
 * byte order, rewinds it, writes the TIFF header and then each frame in list order, flagging the
 * last one. A nested adapter serves scanline reads from whichever frame is active at the time of
 * the call.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.TiffTagSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ByteOrderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.util.Iterator;

/**
 * Represents TIFF image.
 */
public final class TiffImage2 extends RasterImage2 {
    /**
     * Holds the frames in save order; list position is the index used by insertFrame and
     * removeFrameAt.
     */
    private final ObjectList<TiffFrame> m_frames = new ObjectList<TiffFrame>();
    /**
     * Stays null until a frame is made active, and is reset to null when managed resources are
     * released.
     */
    private TiffFrame m_activeFrame;
    // 0x4949 ("II"), little-endian byte order mark
    private int m_byteOrder = 18761;

    /**
     * Initializes a new instance of the {@link TiffImage2} class with specified frame
     *
     * @param frame TIFF frame.
     */
    public TiffImage2(TiffFrame frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // Must come before setActiveFrame: adding sets the frame's parent to this image, which is
        // the condition setActiveFrame checks.
        addFrame(frame);

        // The image takes its byte order from the first frame's options rather than keeping the
        // little-endian default.
        m_byteOrder = frame.getOptions().getByteOrder();

        setActiveFrame(frame);
        // Installed last, after the active frame exists, because the adapter reads the active
        // frame on every call.
        setFrameReader(new FrameSourceAdapter(this));
    }

    /**
     * Initializes a new instance of the {@link TiffImage2} class with specified frames
     *
     * @param frames TIFF frames collection.
     */
    public TiffImage2(TiffFrame[] frames) {
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        // With an empty array the image has no frames and no active frame, keeps the default byte
        // order, and any call that goes through getActiveFrame throws InvalidOperationException.
        if (frames.length > 0) {
            addFrames(frames);
            setActiveFrame(frames[0]);

            m_byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        setFrameReader(new FrameSourceAdapter(this));
    }

    /**
     * Gets the byte order.
     *
     * @return The byte order.
     */
    public int getByteOrder() {
        checkNotDisposed();
        return m_byteOrder;
    }

    /**
     * Sets the byte order.
     *
     * @param byteOrder The byte order.
     */
    public void setByteOrder(int byteOrder) {
        checkNotDisposed();
        m_byteOrder = byteOrder;
    }

    @Override
    public double getXResolution() {
        // A stored TIFF resolution is a Rational that toFloat turns into numerator over
        // denominator as unsigned 32-bit values, for example 300/1 gives 300.0; without one the
        // base class value is used.
        if (getActiveFrame().getOptions().getXResolution() == null) {
            return super.getXResolution();
        }

        return (getActiveFrame().getOptions().getXResolution().toFloat());
    }

    @Override
    public void setXResolution(double value) {
        // setResolution replaces both values, so the current Y value is read first, from the frame
        // options or from the base class when absent, and passed back unchanged.
        if (getActiveFrame().getOptions().getYResolution() == null) {
            setResolution(value, super.getYResolution());
        } else {
            setResolution(value, getActiveFrame().getOptions().getYResolution().toFloat());
        }
    }

    @Override
    public double getYResolution() {
        if (getActiveFrame().getOptions().getYResolution() == null) {
            return super.getYResolution();
        }

        return (getActiveFrame().getOptions().getYResolution().toFloat());
    }

    @Override
    public void setYResolution(double value) {
        // Mirror of setXResolution: the current X value is kept and passed back with the new Y
        // value.
        if (getActiveFrame().getOptions().getXResolution() == null) {
            setResolution(super.getXResolution(), value);
        } else {
            setResolution(getActiveFrame().getOptions().getXResolution().toFloat(), value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getChannelCount() {
        checkNotDisposed();
        return getActiveFrame().getChannelCount();
    }

    /**
     * Gets the active frame.
     *
     * @return The active frame.
     */
    public TiffFrame getActiveFrame() {
        checkNotDisposed();
        if (m_activeFrame == null) {
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }

        return m_activeFrame;
    }

    /**
     * Sets the active frame.
     *
     */
    public void setActiveFrame(TiffFrame value) {
        checkNotDisposed();
        // Null is accepted and clears the selection, after which getActiveFrame throws until a
        // frame is selected again.
        if (value == null || value.getParent() == this) {
            m_activeFrame = value;
        } else {
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }
    }

    /**
     * Gets the frames.
     *
     * @return The frames.
     */
    public TiffFrame[] getFrames() {
        checkNotDisposed();
        // Callers get a new array, so changing it does not change the frame list; the loops in
        // this class that call getFrames walk this snapshot.
        TiffFrame[] frames = new TiffFrame[m_frames.size()];
        m_frames.copyToTArray(frames, 0);
        return frames;
    }

    /**
     * Gets the image height.
     *
     * @return The image height in pixels.
     */
    @Override
    public int getHeight() {
        checkNotDisposed();
        return getActiveFrame().getHeight();
    }

    /**
     * Gets the image width.
     *
     * @return The image width in pixels.
     */
    @Override
    public int getWidth() {
        checkNotDisposed();
        return getActiveFrame().getWidth();
    }

    @Override
    public final boolean canSaveInPlace() {
        TiffFrame[] frames = getFrames();
        // Starts as true, so an image with no frames reports that it can be saved in place; the
        // loop stops at the first frame that cannot.
        boolean result = true;

        for (int i = 0; i < frames.length; i++) {
            result = frames[i].canSaveInPlace();
            if (!result) {
                break;
            }
        }

        return result;
    }

    public TiffTagSet getFrameSettings() {
        return m_activeFrame.getIfd();
    }

    public void setFrameSettings(TiffTagSet value) {
        m_activeFrame.setIfd(value);
    }

    @Override
    public void applyToFrames(int pixelsFormat, int desiredAlphaThreshold, Palette desiredPalette) {
        Iterator<TiffFrame> iterator___ = m_frames.iterator();
        try {
            while (iterator___.hasNext()) {
                TiffFrame frame = iterator___.next();
                frame.applyToFrames(pixelsFormat, desiredAlphaThreshold, desiredPalette);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // runs even if a frame throws.
            if (ValueConverter.isEnumeratorOf(iterator___, Disposable.class)) {
                ((Disposable) iterator___).dispose();
            }
        }
    }

    /**
     * Sets image resolution.
     *
     * @param newXResolution New X resolution.
     * @param newYResolution New Y resolution.
     */
    @Override
    public void setResolution(double newXResolution, double newYResolution) {
        // Each value is converted to an unsigned 32-bit whole number and stored as a Rational over
        // 1, so only the active frame's options change and the resolution is kept as a whole
        // number.
        getActiveFrame().getOptions().setXResolution(new Rational(TypeConverter.toUInt32(newXResolution)));
        getActiveFrame().getOptions().setYResolution(new Rational(TypeConverter.toUInt32(newYResolution)));
    }

    @Override
    public final void writeToStream() {
        TiffFrame[] frames = getFrames();
        for (int i = 0; i < frames.length; i++) {
            frames[i].writeToStream();
        }
    }

    @Override
    public void setFrameProperty(int value) {
        getActiveFrame().setFrameProperty(value);
    }

    public void setAllFramesProperty(int value) {
        TiffFrame[] frames = getFrames();
        for (TiffFrame frame : frames) {
            frame.setFrameProperty(value);
        }
    }

    @Override
    public void applyFrameOptions(float value, boolean flag, int option) {
        TiffFrame[] frames = getFrames();
        for (TiffFrame frame : frames) {
            frame.applyFrameOptions(value, flag, option);
        }
    }

    /**
     * Adds the frame to frame collection.
     *
     * @param frame Frame
     */
    public void addFrame(TiffFrame frame) {
        checkNotDisposed();

        // A frame with no parent or already owned by this image is accepted; a frame owned by
        // another image is rejected without changing the list.
        if (frame.getParent() == null || frame.getParent() == this) {
            frame.setParent((RasterImage3) this);
            m_frames.addItem(frame);
        } else {
            throw new InvalidOperationException("TiffImageException: Frame belongs to other image");
        }
    }

    /**
     * Appends all frames of specified image to current image
     *
     * @param image image
     */
    public void appendFrames(TiffImage2 image) {
        for (int i = 0, count = image.m_frames.size(); i < count; i++) {
            // Frames are copied rather than moved, so the source image keeps its own frames;
            // addFrame still throws if a copy reports another image as parent.
            TiffFrame frame = image.m_frames.get_Item(i);
            if (frame != null) {
                addFrame(TiffFrame.copy(frame));
            }
        }
    }

    /**
     * Adds the frames to frame collection.
     *
     * @param frames Frames.
     */
    public void addFrames(TiffFrame[] frames) {
        checkNotDisposed();

        if (frames == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        } else {
            // All frames are checked before any parent is changed, so a null or foreign frame
            // anywhere in the array leaves every frame and the list as they were.
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] == null) {
                    throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
                } else {
                    if (!(frames[i].getParent() == this || frames[i].getParent() == null)) {
                        throw new ArgumentException("TiffImageException: Frame belongs to other image");
                    }
                }
            }

            for (TiffFrame block : frames) {
                block.setParent((RasterImage3) this);
            }
            m_frames.addRange(SystemArray.asList(frames));
        }
    }

    /**
     * Inserts the frame to frame collection by specified index.
     *
     * @param index index
     * @param frame frame
     */
    public void insertFrame(int index, TiffFrame frame) {
        checkNotDisposed();

        if (frame == null) {
            throw new ArgumentNullException("TiffImageException: Frame Is NULL");
        } else {
            if (!(frame.getParent() == this || frame.getParent() == null)) {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }

            // The index must name an existing position, so with three frames only 0, 1 and 2 are
            // accepted; appending at the end needs addFrame instead.
            if (m_frames.size() > index && index >= 0) {
                frame.setParent((RasterImage3) this);
                m_frames.insertItem(index, frame);
            } else {
                throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
            }
        }
    }

    /**
     * Removes the frame from frame collection by specified index.
     *
     * @param index index
     */
    public TiffFrame removeFrameAt(int index) {
        checkNotDisposed();

        // Checks run in order: index range, then whether it is the active frame, then whether it
        // is the only frame; the first that fails throws before anything is removed.
        if (index < 0 || index >= m_frames.size()) {
            throw new ArgumentException("TiffImageException: Invalid index");
        } else {
            TiffFrame removeFrame = m_frames.get_Item(index);
            if (getActiveFrame() == removeFrame) {
                throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
            }

            if (m_frames.size() > 1) {
                m_frames.removeAt(index);
            } else {
                throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
            }

            return removeFrame;
        }
    }

    /**
     * Removes the frame from frame collection.
     *
     * @param frame frame
     */
    public void removeFrame(TiffFrame frame) {
        checkNotDisposed();

        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        // A frame owned by another image, or by none, is reported as out of range rather than as
        // an invalid operation.
        if (frame.getParent() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }

        if (getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        }

        // At least one frame must remain, matching the rule that an active frame can never be
        // removed.
        if (m_frames.size() > 1) {
            m_frames.removeItem(frame);
        } else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }
    }

    /**
     * Resizes all frames.
     *
     * @param newWidth     The new width.
     * @param newHeight    The new height.
     * @param resizeType   Type of the resize.
     */
    @Override
    public void resizeFrames(int newWidth, int newHeight, int resizeType) {
        checkNotDisposed();
        Iterator<TiffFrame> iterator___ = m_frames.iterator();
        while (iterator___.hasNext()) {
            TiffFrame frame = iterator___.next();
            // Every frame is set to the same absolute size, whatever its own size was before.
            frame.resize(newWidth, newHeight, resizeType);
        }
    }

    // Only checks the state; the frames are left unchanged.
    public void validateFrames(int newWidth, int newHeight) {
        checkNotDisposed();

        for (TiffFrame frame : m_frames) {
        }
    }

    // Only checks the state; the frames are left unchanged.
    public void releaseFrames(int newWidth, int newHeight) {
        checkNotDisposed();

        for (TiffFrame frame : m_frames) {
        }
    }

    /**
     * Scales all frames.
     *
     * @param scaleX       The scale X.
     * @param scaleY       The scale Y.
     * @param resizeType   Type of the resize.
     */
    public void scaleFrames(int scaleX, int scaleY, int resizeType) {
        // scaleX and scaleY are target width and height for the active frame; their ratios to its
        // current size are applied to every frame, so with an active width of 200 and scaleX 100 a
        // frame of width 101 gives 50.5 plus 0.5, that is 51.0.
        double localScaleX = (double) scaleX / getWidth();
        double localScaleY = (double) scaleY / getHeight();

        Iterator<TiffFrame> iterator___ = m_frames.iterator();
        while (iterator___.hasNext()) {
            TiffFrame frame = iterator___.next();
            int localNewWidth = ValueConverter.toInt(localScaleX * frame.getWidth() + 0.5, 14);
            int localNewHeight = ValueConverter.toInt(localScaleY * frame.getHeight() + 0.5, 14);
            frame.resize(localNewWidth, localNewHeight, resizeType);
        }
    }

    /**
     * Crops all frames.
     *
     * @param rectangle    The rectangle.
     */
    @Override
    public void cropFrames(Rectangle2 rectangle) {
        checkNotDisposed();

        // An empty rectangle or one with a negative coordinate or size is refused before any frame
        // is touched.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        int count = m_frames.size();
        for (int i = 0; i < count; i++) {
            try {
                // Each frame gets its own copy of the rectangle, so no frame sees changes another
                // makes to it.
                m_frames.get_Item(i).cropTo(rectangle.copy());
            } catch (RuntimeException e) {
                // The failing frame's index goes into the message; frames before it stay cropped.
                throw new InvalidOperationException(StringHelper.concatAll(new String[]{"ImageException: Can't crop image. Frame index: ", IntFormatter.format(i)}), e);
            }
        }
    }

    @Override
    public void cropFrameRegion(int x, int y, int width, int height) {
        // Unlike cropFrames, the region is not checked here, so any validation is left to each
        // frame's crop.
        checkNotDisposed();

        for (int i = 0; i < m_frames.size(); i++) {
            try {
                m_frames.get_Item(i).crop(x, y, width, height);
            } catch (RuntimeException e) {
                throw new InvalidOperationException(StringHelper.concatAll(new String[]{"ImageException: Can't crop image. Frame index: ", IntFormatter.format(i)}), e);
            }
        }
    }

    /**
     * Saves this image to specified stream.
     *
     * @param stream The stream to save TIFF image.
     */
    @Override
    protected void saveTo(DataStream stream) {
        checkNotDisposed();
        // The byte order current at save time is used, so setByteOrder must be called before
        // saving to change the written order.
        ByteStreamReader reader = ByteOrderReader.create(stream, m_byteOrder);
        writeFrames(reader);
    }

    /**
     * Releases all managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        checkNotDisposed();
        // Every frame is disposed and the list cleared before the base class releases its own
        // resources; the active frame is nulled so it cannot refer to a disposed frame.
        Iterator<TiffFrame> iterator___ = m_frames.iterator();
        while (iterator___.hasNext()) {
            TiffFrame frame = iterator___.next();
            frame.dispose();
        }

        m_frames.clear();
        m_activeFrame = null;

        super.releaseManagedResources();
    }

    /**
     * Fills the pixels.
     *
     * @param area         Specifies target rectangular area
     *                     of the current {@link RasterImage2}.
     * @param pixels       Pixel data.
     */
    @Override
    protected void fillPixels(Rectangle2 area, int[] pixels) {
        checkNotDisposed();
        // The active frame receives a copy of the area, so its changes do not reach the caller's
        // rectangle.
        getActiveFrame().fillPixels(area.copy(), pixels);
    }

    private void writeFrames(ByteStreamReader reader) {
        checkNotDisposed();
        TiffImage2 image = this;
        int streamPosition = 0;

        // Rewind to the start of the stream.
        reader.getStream().seek(streamPosition, 0);

        // Write image header
        TiffIfd.writeHeader(reader);

        // Write TIFF image frames data; the last frame is flagged.
        for (int i = 0; i < image.m_frames.size(); i++) {
            TiffFrame frame = image.m_frames.get_Item(i);
            // Only the final index gets the last-frame flag; with three frames it is true for
            // index 2 alone, and each frame is written with its own options and tag set.
            TiffFrame.writeFrame(frame, reader, i == image.m_frames.size() - 1, frame.getOptions(), frame.getIfd());
        }
    }

    /**
     * Frame reader that delegates to the owner's active frame.
     */
    private static class FrameSourceAdapter implements FrameReader {
        /**
         * The owner is kept so that each call reaches whatever frame is active at that moment, not
         * the one active when the adapter was made.
         */
        private final TiffImage2 m_owner;

        public FrameSourceAdapter(TiffImage2 owner) {
            m_owner = owner;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isEnabled() {
            // Reads the active frame field directly, without the disposal and null checks that
            // getActiveFrame performs.
            return m_owner.m_activeFrame.isEnabled();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ImageHeader getPixelSource() {
            return m_owner.m_activeFrame.getPixelSource();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void writeScanline(Rectangle2 area, PixelSink sink) {
            m_owner.checkNotDisposed();
            // Goes through getActiveFrame, so a missing active frame throws
            // InvalidOperationException here, and the frame gets a copy of the area.
            m_owner.getActiveFrame().writeScanline(area.copy(), sink);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void writeScanlines(Rectangle2 area, ImageHeader source, PixelSink2 sink) {
            m_owner.checkNotDisposed();
            // Checks disposal first but then reads the active frame field directly; the area is
            // copied as in writeScanline.
            m_owner.m_activeFrame.writeScanlines(area.copy(), source, sink);
        }
    }
}
