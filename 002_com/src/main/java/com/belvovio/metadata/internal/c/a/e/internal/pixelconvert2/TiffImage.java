package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2;

import com.belvovio.metadata.internal.imaging.common.engine.internal.pixelio.FrameSource;
import com.belvovio.metadata.internal.imaging.common.engine.internal.pixelio.IntPixelSink;
import com.belvovio.metadata.internal.imaging.common.engine.internal.pixelio.PixelSink;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.ColorModel2;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.ImageOwner;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.RasterImage;
import com.belvovio.metadata.internal.imaging.common.engine.internal.raster.Rectangle2;
import com.belvovio.metadata.internal.imaging.common.engine.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.imaging.common.engine.internal.tiffio.TiffStreamFactory;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.common.engine.system.collections.generic.List2;
import com.belvovio.metadata.internal.imaging.common.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.engine.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.engine.system.io.Stream;

/// <summary>
/// Tiff image class. Represents TIFF image with one or more frames.
/// </summary>
public final class TiffImage extends RasterImage {
    /**
     * Frames are written in list order, and the last one ends the IFD chain.
     */
    private final List2<TiffFrame> frames = new List2<TiffFrame>();
    // Intel (little-endian) byte order by default
    private int byteOrder = 18761;
    private TiffFrame activeFrame;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffImage"/> class.
    /// </summary>
    /// <param name="frames">Set of TIFF frames to construct image from.</param>
    /// <exception cref="T:System.ArgumentNullException"> Frames parameter is null. </exception>
    /// <exception cref="T:System.ArgumentException"> Frame belongs to other image. </exception>
    public TiffImage(TiffFrame[] frames) {
        if (frames == null)
            throw new ArgumentNullException("frames");

        // An empty array gives an image with no active frame and the default byte order; width and
        // height then throw until a frame is set.
        if (frames.length > 0) {
            addFrames(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }
        // Pixel requests on the image are passed to whichever frame is active at the time of the
        // call.
        setFrameSource(new FrameDelegate(this));
    }

    /// <summary>
    /// Gets image byte order.
    /// </summary>
    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /// <summary>
    /// Gets active frame of the image.
    /// </summary>
    /// <remarks>
    /// When image is created active frame is set automatically to first
    /// frame of the image. You can change active frame using <see cref="TiffImage.setActiveFrame"/>.
    /// </remarks>
    public TiffFrame getActiveFrame() {
        verifyNotDisposed();
        if (activeFrame == null)
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        return activeFrame;
    }

    /// <summary>
    /// Sets active frame of the image.
    /// </summary>
    /// <remarks>
    /// When image is created active frame is set automatically to first
    /// frame of the image.
    /// </remarks>
    public void setActiveFrame(TiffFrame value) {
        verifyNotDisposed();
        // A null value clears the active frame, and later getActiveFrame calls will throw.
        if (value != null && value.getContainer() != this)
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        activeFrame = value;
    }

    /// <summary>
    /// Gets a copy of the image frames.
    /// </summary>
    public TiffFrame[] getFrames() {
        verifyNotDisposed();
        TiffFrame[] result = new TiffFrame[this.frames.size()];
        this.frames.copyToTArray(result, 0);
        return result;
    }

    /// <summary>
    /// Gets the height of the image. Currently active frame is used.
    /// </summary>
    @Override
    public int getHeight() {
        verifyNotDisposed();
        return getActiveFrame().getHeight();
    }

    /// <summary>
    /// Gets the width of the image. Currently active frame is used.
    /// </summary>
    @Override
    public int getWidth() {
        verifyNotDisposed();
        return getActiveFrame().getWidth();
    }

    @Override
    public final boolean isCached() {
        // A copy of the frames is used, and the result is true when there are no frames.
        TiffFrame[] frames = getFrames();
        boolean result = true;
        for (int i = 0; i < frames.length; i++) {
            result = frames[i].isCached();
            if (!result)
                break;
        }
        return result;
    }

    @Override
    public final void cacheData() {
        TiffFrame[] frames = getFrames();
        for (int i = 0; i < frames.length; i++) {
            frames[i].cacheData();
        }
    }

    /// <summary>
    /// Adds new frames.
    /// </summary>
    /// <param name="frames">Collection of frames too add.</param>
    /// <exception cref="T:System.ArgumentNullException">Frames is null.</exception>
    /// <exception cref="T:System.ArgumentException">Some frames belong to other image.</exception>
    public void addFrames(TiffFrame[] frames) {
        verifyNotDisposed();
        if (frames == null)
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");

        // Every frame is checked before any is attached, so a bad entry leaves the image
        // unchanged.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null)
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");

            // A frame already owned by this image passes the check, but it is added to the list
            // again, so it would be written twice.
            if ((frames[i].getContainer() != this) && (frames[i].getContainer() != null))
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }

        for (TiffFrame frame : frames) {
            frame.setContainer((ImageOwner) this);
        }

        this.frames.addRange(SystemArray.toEnumerable(frames));
    }

    @Override
    protected void saveData(Stream stream) {
        verifyNotDisposed();
        writeFrames(TiffStreamFactory.create(stream, byteOrder));
    }

    @Override
    protected void disposeInternal() {
        // Disposing an image that is already disposed throws here instead of doing nothing.
        verifyNotDisposed();
        for (TiffFrame frame : frames) {
            frame.dispose();
        }
        frames.clear();
        activeFrame = null;
        super.disposeInternal();
    }

    @Override
    protected void saveArgb32PixelsInternal(Rectangle2 rectangle, int[] values) {
        verifyNotDisposed();
        getActiveFrame().saveArgb32Pixels(rectangle.copy(), values);
    }

    private void writeFrames(TiffStream stream) {
        verifyNotDisposed();
        // The header goes at the very start of the underlying stream, whatever its position was.
        stream.getBaseStream().seek(0L, 0);

        Ifd.writeHeader(stream);

        for (int i = 0; i < frames.size(); i++) {
            TiffFrame frame = frames.get_Item(i);
            // Each frame writes its IFD with a next-IFD offset, except the last, which writes zero
            // to end the chain.
            TiffFrame.writeFrame(frame, stream, i == frames.size() - 1, frame.getOptions(), frame.getExifData());
        }
    }

    private static class FrameDelegate implements FrameSource {
        private final TiffImage owner;

        public FrameDelegate(TiffImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            // These two methods read the field directly, so with no active frame they throw
            // NullPointerException instead of InvalidOperationException.
            return owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public ColorModel2 getColorModel() {
            return owner.activeFrame.getColorModel();
        }

        @Override
        public void loadPixels(Rectangle2 rectangle, IntPixelSink pixelSink) {
            owner.verifyNotDisposed();
            owner.getActiveFrame().loadPixels(rectangle.copy(), pixelSink);
        }

        @Override
        public void loadRawData(Rectangle2 rectangle, ColorModel2 colorModel, PixelSink pixelSink) {
            owner.verifyNotDisposed();
            owner.activeFrame.loadRawData(rectangle.copy(), colorModel, pixelSink);
        }
    }
}
