/*
 * Groups TiffFrames into one multi-frame image source whose size and pixels come from a selected
 * active frame. Frames are adopted by setting their owner to this image, and only an owned frame
 * can become active. Pixel reads go through FrameAccess, which forwards them to the active frame,
 * and row writes go to the active frame as well. Writing seeks the base stream to 0, writes the
 * file header in the image's byte order and then each frame in list order, with the final frame
 * ending the directory chain.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.pixels.ImageTarget;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.pixels.PixelDataSource;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.ArrayEntry;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.ImageOwner;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.ImageSource;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.sources.PixelFormat;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.util.SystemArray;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.writers.ByteWriter;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.writers.ByteWriters;
import com.belvovio.metadata.internal.bundled.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.bundled.graphics.imaging.system.io.Stream;

import java.util.Iterator;

public final class TiffImage extends ImageSource {
    private final ObjectList<TiffFrame> frames = new ObjectList<>();
    /**
     * Taken from the first frame's options at construction and kept little-endian when there are
     * no frames. TiffFrame.writeTo reads it through getByteOrder.
     */
    private int byteOrder;
    private TiffFrame activeFrame;

    public TiffImage(TiffFrame[] frames) {
        // "II" (little-endian)
        byteOrder = 18761;

        if (frames == null)
            throw new ArgumentNullException("frames");

        if (frames.length > 0) {
            addFrames(frames);
            // The first frame becomes active. With an empty array none is, and getWidth, getHeight
            // and getActiveFrame then throw InvalidOperationException.
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        setDataSource(new FrameAccess(this));
    }

    public int getByteOrder() {
        checkDisposed();
        return byteOrder;
    }

    public TiffFrame getActiveFrame() {
        checkDisposed();

        if (activeFrame == null)
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");

        return activeFrame;
    }

    public void setActiveFrame(TiffFrame value) {
        checkDisposed();

        // Null clears the selection. A non-null frame must already be owned by this image, so a
        // frame has to be added before it can become active.
        if (value != null && value.getOwner() != this)
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");

        activeFrame = value;
    }

    public TiffFrame[] getFrames() {
        checkDisposed();

        // Each call returns a new array, so changing it does not affect the image's list.
        TiffFrame[] frames = new TiffFrame[this.frames.size()];
        this.frames.copyToTArray(frames, 0);
        return frames;
    }

    @Override
    public int getHeight() {
        checkDisposed();
        return getActiveFrame().getHeight();
    }

    @Override
    public int getWidth() {
        checkDisposed();
        return getActiveFrame().getWidth();
    }

    @Override
    public final boolean isComplete() {
        // An image with no frames counts as complete; otherwise the loop stops at the first
        // incomplete frame.
        boolean isComplete = true;
        TiffFrame[] frames = this.getFrames();
        for (int i = 0; i < frames.length; i++) {
            isComplete = frames[i].isComplete();
            if (!isComplete)
                break;
        }
        return isComplete;
    }

    @Override
    public final void flush() {
        TiffFrame[] frames = this.getFrames();
        for (int i = 0; i < frames.length; i++)
            frames[i].flush();
    }

    public void addFrames(TiffFrame[] frames) {
        checkDisposed();

        if (frames == null)
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");

        // Every frame is checked before any is adopted, so a null or foreign frame leaves the
        // image unchanged. A frame already owned by this image passes the check and is appended
        // again.
        for (int i = 0; i < frames.length; i++) {

            if (frames[i] == null)
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");

            if (frames[i].getOwner() != this && frames[i].getOwner() != null)
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }

        for (TiffFrame oof : frames)
            oof.setOwner((ImageOwner) this);
        this.frames.addCollection(SystemArray.asList(frames));
    }

    @Override
    protected void writeTo(Stream stream) {
        checkDisposed();

        ByteWriter writer = ByteWriters.create(stream, byteOrder);
        writeFrames(writer);
    }

    @Override
    protected void releaseResources() {
        checkDisposed();

        // Each frame is disposed before the list is cleared and the active frame is dropped.
        Iterator iterator = frames.iterator();
        while (iterator.hasNext()) {
            ((TiffFrame) iterator.next()).dispose();
        }

        this.frames.clear();
        activeFrame = null;
        super.releaseResources();
    }

    @Override
    protected void writeRows(ArrayEntry buffer, int[] endianFixers) {
        checkDisposed();

        getActiveFrame().saveRows(buffer.getStream(), endianFixers);
    }

    private void writeFrames(ByteWriter writer) {
        checkDisposed();

        // The base stream, not the writer, is moved to 0 so the header starts the file. Each frame
        // then starts at the writer's position, which is where the previous frame's last directory
        // value ended.
        writer.getBaseStream().seek(0L, 0);
        Ifd.writeHeader(writer);

        for (int i = 0; i < frames.size(); i++) {
            TiffFrame frame = frames.get_Item(i);
            // Only the last frame in the list gets a zero next-directory offset; the others point
            // at the offset their Ifd returns.
            TiffFrame.writeFrame(frame, writer, i == frames.size() - 1, frame.getOptions(), frame.getExtraTags());
        }
    }

    private static class FrameAccess implements PixelDataSource {
        private final TiffImage image;

        public FrameAccess(TiffImage image) {
            this.image = image;
        }

        /**
         * isDone, getPixelFormat and the three-argument readPixels read the activeFrame field
         * directly, skipping getActiveFrame's no-active-frame check. Only the two-argument
         * readPixels goes through that check.
         */
        @Override
        public boolean isDone() {
            return image.activeFrame.isDone();
        }

        @Override
        public PixelFormat getPixelFormat() {
            return image.activeFrame.getPixelFormat();
        }

        @Override
        public void readPixels(ArrayEntry buffer, PixelSink destination) {
            image.checkDisposed();
            image.getActiveFrame().readPixels(buffer.getStream(), destination);
        }

        @Override
        public void readPixels(ArrayEntry buffer, PixelFormat formatHint, ImageTarget imageTarget) {
            image.checkDisposed();
            image.activeFrame.readPixels(buffer.getStream(), formatHint, imageTarget);
        }
    }
}
