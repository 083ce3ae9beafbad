/*
 * Holds an ordered list of frames owned by this image and one active frame that supplies width,
 * height and pixels. Pixel reads go through FrameCallbacks and row writes through writeRows, and
 * both reach the active frame. writeTo writes the file header and then each frame in list order,
 * putting each directory where the previous frame's write left the output. Only the last frame
 * gets a zero next-directory offset, and the byte order taken from the first frame's options
 * applies to all frames.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.ByteSourceFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BlockWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.LayerImage;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

final public class TiffImage extends BlockWriter {

    private final GenericList<TiffFrame> frameList = new GenericList<TiffFrame>();
    /**
     * The default mark value, kept when the image is built with no frames.
     */
    private int byteOrder = 18761;
    private TiffFrame activeFrame;

    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * Throws instead of returning null, so getHeight, getWidth and writeRows all fail the same way
     * when no frame is active.
     */
    public TiffFrame getActiveFrame() {
        verifyNotDisposed();

        if (activeFrame == null) {
            throw new ArgumentException3("TiffImageException: There is no active frame selected.");
        }

        return activeFrame;
    }

    /**
     * Null clears the active frame; any other frame must already have this image as its parent,
     * which setFrames sets.
     */
    public void setActiveFrame(TiffFrame value) {
        verifyNotDisposed();

        if ((value != null) && (value.getParent() != this)) {
            throw new ArgumentException3("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }

        activeFrame = value;
    }

    /**
     * Initializes a new instance of the <see cref="TiffImage"/> class.
     * The first frame becomes the active frame.
     *
     * @param frames An array of <see cref="TiffFrame"/>
     */
    public TiffImage(TiffFrame[] frames) {
        // An empty array leaves no active frame and keeps the default byte order; the pixel source
        // is installed in either case.
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        if (frames.length > 0) {
            // Frames must get their parent first, because setActiveFrame rejects a frame whose
            // parent is not this image.
            setFrames(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        setPixelSource(new FrameCallbacks(this));
    }

    @Override
    public int getHeight() {
        verifyNotDisposed();
        return getActiveFrame().getHeight();
    }

    @Override
    public int getWidth() {
        verifyNotDisposed();
        return getActiveFrame().getWidth();
    }

    /**
     * Returns an array of frames in the image.
     *
     * @return An array of <see cref="TiffFrame"/>.
     */
    public TiffFrame[] getFrames() {
        // Returns a new array, so changing it does not change the frame list.
        verifyNotDisposed();

        TiffFrame[] frames = new TiffFrame[frameList.size()];
        frameList.copyToTArray(frames, 0);

        return frames;
    }

    @Override
    public final boolean isComplete() {
        // An image with no frames counts as complete, and the loop stops at the first incomplete
        // frame.
        TiffFrame[] frames = getFrames();
        boolean complete = true;
        for (int i = 0; i < frames.length; i++) {
            complete = frames[i].isComplete();
            if (!complete) {
                break;
            }
        }

        return complete;
    }

    @Override
    public final void flushFrames() {
        TiffFrame[] frames = getFrames();

        for (int k = 0; k < frames.length; k++) {
            frames[k].flushFrames();
        }
    }

    /**
     * Appends to the current list instead of replacing it. Every frame is checked before any
     * parent is set, so a rejected array leaves all frames unchanged.
     */
    public void setFrames(TiffFrame[] value) {
        verifyNotDisposed();

        if (value == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }

        //Make sure frames belongs to this Image
        for (int i = 0; i < value.length; i++) {
            if (value[i] == null) {
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }

            // Frames with no parent, or with this image as parent, are accepted.
            if ((value[i].getParent() != this) && (value[i].getParent() != null)) {
                throw new InvalidValueException("TiffImageException: Frame belongs to other image");
            }
        }

        for (TiffFrame frame : value) {
            frame.setParent(this);
        }
        frameList.addRange(SystemArray.asList(value));
    }

    @Override
    protected void writeTo(Stream2 stream) {
        verifyNotDisposed();
        writeFrames(ByteSourceFactory.create(stream, byteOrder));
    }

    @Override
    protected void releaseManagedResources() {
        verifyNotDisposed();
        for (TiffFrame frame : frameList) {
            frame.dispose();
        }

        frameList.clear();
        activeFrame = null;
        super.releaseManagedResources();
    }

    /**
     * Writes pixels into the active frame.
     *
     * @param array  Pixel array to write
     * @param format Pixel array format
     */
    @Override
    protected void writeRows(PixelFormat format, int[] array) {
        verifyNotDisposed();
        getActiveFrame().writePixels(format.copy(), array);
    }

    private void writeFrames(ByteSource output) {
        verifyNotDisposed();
        // Rewinds the underlying stream so the header always lands at the start, overwriting
        // anything written there before.
        output.getStream().seek(0, 0);
        IfdBuilder.writeHeader(output);

        for (int i = 0; i < frameList.size(); ++i) {
            TiffFrame frame = frameList.get_Item(i);
            // Passing the frame as the BlockWriter makes it the pixel source for its own strips.
            TiffFrame.writeFrame(frame, output, i == frameList.size() - 1, frame.getOptions(), frame.getMetadataTags());
        }
    }

    /**
     * Forwards pixel requests to whichever frame is active at call time. isAvailable, getTarget
     * and the sink overload read the field directly, while the context overload goes through
     * getActiveFrame and its exception.
     */
    private static class FrameCallbacks implements PixelSource {
        private final TiffImage owner;

        public FrameCallbacks(TiffImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isAvailable() {
            return owner.activeFrame.isAvailable();
        }

        @Override
        public LayerImage getTarget() {
            return owner.activeFrame.getTarget();
        }

        @Override
        public void loadPixels(PixelFormat format, PixelLoadContext context) {
            owner.verifyNotDisposed();
            owner.getActiveFrame().loadPixels(format.copy(), context);

        }

        @Override
        public void loadPixels(PixelFormat format, LayerImage target, PixelSink sink) {
            owner.verifyNotDisposed();
            owner.activeFrame.loadPixels(format.copy(), target, sink);
        }
    }
}
