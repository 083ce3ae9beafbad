package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.exif.ExifData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.ImageFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CompositeImage;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.MultipageImage;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.WeakHashReference;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffio.TiffStreamFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.typeutils.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 * Represents whole image contained into a TIFF file.
 */
public final class TiffMultiFrameImage extends CompositeImage implements MultipageImage {
    /**
     * List order is the order frames are written by saveData.
     */
    private final List<TiffFrame> frames = new List<TiffFrame>();
    /**
     * 0x4949 is "II", little-endian. It stays in place only when the image is built from an empty
     * frame array.
     */
    private int byteOrder = 0x4949;
    private TiffFrame activeFrame;

    /**
     * Creates instance of TiffMultiFrameImage with first frame.
     *
     * @param frame First frame.
     */
    public TiffMultiFrameImage(TiffFrame frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // The frame must be added before it is made active, because setActiveFrame rejects a frame
        // whose parent is not this image.
        addFrame(frame);
        // The byte order used on save starts from the first frame's options, not the default.
        this.byteOrder = frame.getOptions().getByteOrder();
        setActiveFrame(frame);
        setRowSource(new ActiveFrameDelegate(this));
        setCacheEnabled(false);
    }

    /**
     * Creates instance of TiffMultiFrameImage with frame array.
     *
     * @param frames Frames list to inject into this image.
     */
    public TiffMultiFrameImage(TiffFrame[] frames) {
        // An empty array is allowed. It leaves no active frame, so getActiveFrame and the members
        // that rely on it throw TiffImageException until a frame is added and selected.
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }

        if (frames.length > 0) {
            // addFrames sets each parent before setActiveFrame checks it.
            addFrames(frames);
            setActiveFrame(frames[0]);
            this.byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        setRowSource(new ActiveFrameDelegate(this));
        setCacheEnabled(false);
    }

    /**
     * Gets the image data offset.
     *
     * @return The image data offset.
     */
    @Override
    public long getDataOffset() {
        // Fixed at 0x20 (32), whatever frames the image holds.
        return 0x20L;
    }

    /**
     * Determines if the active frame is saved using big-endian format.
     *
     * @return True if the active frame is saved using big-endian format.
     */
    @Override
    public boolean isBigEndian() {
        // Throws TiffImageException when no frame is active.
        return getActiveFrame().getOptions().isBigEndian();
    }

    /**
     * Sets whether the active frame is saved using big-endian format.
     *
     * @param value True for big-endian format.
     */
    @Override
    public void setBigEndian(boolean value) {
        getActiveFrame().getOptions().setBigEndian(value);
        // The frame is told to refresh after its options change.
        getActiveFrame().updateFrameOptions();
    }

    /**
     * Gets byte order as "II" for little and "MM" for big Endian formats.
     *
     * @return byte order as int.
     */
    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * Sets byte order as "II" for little and "MM" for big Endian formats.
     *
     * @param value Byte order as int.
     */
    public final void setByteOrder(int value) {
        // The value is not checked. saveData passes it to TiffStreamFactory.createWriter to choose
        // the writer, independently of each frame's own big-endian option.
        verifyNotDisposed();
        byteOrder = value;
        setModified(true);
    }

    /**
     * Gets image horizontal DPI resolution
     *
     * @return image horizontal DPI resolution.
     */
    @Override
    public double getHorizontalResolution3() {
        // Falls back to the base class value when the frame has no XResolution tag.
        if (getActiveFrame().getOptions().getXResolution() == null) {
            return super.getHorizontalResolution3();
        }
        return getActiveFrame().getOptions().getXResolution().getValue();
    }

    /**
     * Sets image horizontal DPI resolution
     *
     * @param value image horizontal DPI resolution.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // The vertical value is kept from the frame's YResolution, or from the base class when
        // that tag is absent, because setResolution always rewrites both tags.
        if (getActiveFrame().getOptions().getYResolution() == null) {
            setResolution(value, super.getVerticalResolution3());
        } else {
            setResolution(value, getActiveFrame().getOptions().getYResolution().getValue());
        }

        setModified(true);
    }

    /**
     * Gets image vertical DPI resolution
     *
     * @return image vertical DPI resolution.
     */
    @Override
    public double getVerticalResolution3() {
        if (getActiveFrame().getOptions().getYResolution() == null) {
            return super.getVerticalResolution3();
        }
        return getActiveFrame().getOptions().getYResolution().getValue();
    }

    /**
     * Sets image vertical DPI resolution
     *
     * @param value image vertical DPI resolution
     */
    @Override
    public void setVerticalResolution(double value) {
        // Mirror of setHorizontalResolution: the horizontal value is kept and only the vertical
        // one changes.
        if (getActiveFrame().getOptions().getXResolution() == null) {
            setResolution(super.getHorizontalResolution3(), value);
        } else {
            setResolution(getActiveFrame().getOptions().getXResolution().getValue(), value);
        }

        setModified(true);
    }

    /**
     * Get the active frame, if not selected will throw exception TiffImageException.
     *
     * @return TiffFrame active frame.
     * @throws TiffImageException
     */
    public final TiffFrame getActiveFrame() {
        verifyNotDisposed();
        if (activeFrame == null) {
            throw new TiffImageException("There is no active frame selected.");
        }

        return activeFrame;
    }

    /**
     * Sets the active frame
     *
     * @param value Active frame
     */
    public final void setActiveFrame(TiffFrame value) {
        verifyNotDisposed();
        // Null is accepted and clears the selection. A non-null frame must already belong to this
        // image.
        if (value != null && value.getParent() != this) {
            throw new TiffImageException("The active frame cannot be set as it belongs to another image.");
        }

        activeFrame = value;
    }

    /**
     * Gets the frames as a frame array.
     *
     * @return frame array.
     */
    public final TiffFrame[] getFrames() {
        verifyNotDisposed();
        // Returns a new array, so changing its elements does not change the frame list.
        TiffFrame[] frames = new TiffFrame[this.frames.size()];
        this.frames.copyToTArray(frames, 0);

        return frames;
    }

    /**
     * Gets the Exif data of the active frame.
     *
     * @return Exif data of the active frame.
     */
    public final ExifData getExifData() {
        // Reads the field directly, so there is no disposal check here as there is in
        // getActiveFrame.
        return activeFrame.getExif();
    }

    /**
     * Sets the Exif data of the active frame.
     *
     * @param value Exif data of the active frame.
     */
    public final void setExifData(ExifData value) {
        activeFrame.setExif(value);
    }

    /**
     * Returns the number of pages/frames in this image.
     *
     * @return The number of pages/frames in this image.
     */
    @Override
    public int getPageCount() {
        return getFrames().length;
    }

    /**
     * Returns the all the pages/frames in this image.
     *
     * @return The frames array.
     */
    @Override
    public RasterImage2[] getPages() {
        return getFrames();
    }

    /**
     * Returns the active page/frame in this image.
     *
     * @return The active page/frame.
     */
    @Deprecated
    @Override
    public RasterImage2 getActivePage() {
        return getActiveFrame();
    }

    @Override
    public boolean isTiled() {
        return super.isTiled();
    }

    /**
     * Gets the original image options.
     *
     * @return The original options that can be extracted from image.
     * @throws TiffImageException
     */
    @Override
    public ImageOptionsBase2 getOriginalOptions() {
        // Prefers the active frame, then the first frame, and throws only when the image has no
        // frames at all.
        if (activeFrame != null) {
            return activeFrame.getOptions();
        } else if (getPages() != null && getPages().length > 0) {
            return getFrames()[0].getOptions();
        }
        throw new TiffImageException("There is no original options that can be extracted from image");
    }

    /**
     * Adds new page to image as a new frame created from the page.
     *
     * @param options page to add.
     */
    @Override
    public final void addPage(ColorTarget options) {
        if (options == null) {
            throw new ArgumentNullException("page");
        }

        // The page is wrapped in a new TiffFrame, which then goes through the same ownership rules
        // as addFrame.
        addFrame(new TiffFrame(options));
    }

    /**
     * Resets the resolution of all frames in this image.
     */
    public final void resetFrames() {
        // Runs over a copy of the list, so all frames are covered, not just the active one.
        for (TiffFrame frame : getFrames()) {
            frame.normalizeResolution();
        }
    }

    /**
     * Sets the resolution of current active frame.
     *
     * @param dpiX The horizontal resolution, in dots per inch, of the image.
     * @param dpiY The vertical resolution, in dots per inch, of the image.
     */
    @Override
    public void setResolution(double dpiX, double dpiY) {
        // Only the active frame changes. Each value is converted to an unsigned 32-bit integer
        // before it is stored as a TiffRational.
        getActiveFrame().getOptions().setXResolution(new TiffRational(NumericConverter.toUInt32(Double.valueOf(dpiX))));
        getActiveFrame().getOptions().setYResolution(new TiffRational(NumericConverter.toUInt32(Double.valueOf(dpiY))));
    }

    /**
     * Fills the empty space (that is not drawn or background is not applied for it) with specific color.
     *
     * @param forAllFrames {bool} Indicates whether the background settings applied for all frames.
     * @param background   {Color} Background color
     */
    @Override
    public void fillWithBackground(boolean forAllFrames, Color background) {
        // The work is bracketed by beginOperation and endOperation under syncRoot. endOperation
        // runs even if a frame throws part way through.
        synchronized (syncRoot) {
            try {
                beginOperation();
                for (TiffFrame frame : getFrames()) {
                    // Each frame gets its own clone of the color.
                    frame.fillWithBackground(forAllFrames, background.Clone());
                }
            }
            finally {
                endOperation();
            }
        }
    }

    /**
     * Adds new page to image, must be TiffFrame
     *
     * @param frame to insert into current image.
     * @throws TiffImageException
     */
    public final void addFrame(TiffFrame frame) {
        verifyNotDisposed();
        // A frame that already belongs here passes the check and is added again, so the list can
        // hold duplicates.
        if (frame.getParent() != null && frame.getParent() != this) {
            throw new TiffImageException("Frame belongs to other image");
        }

        frame.setParent(this);
        frames.addItem(frame);
    }

    /**
     * Appends copies of the frames of another image to this image.
     *
     * @param image TiffMultiFrameImage to append its frames to current image.
     */
    public final void appendFramesFrom(TiffMultiFrameImage image) {
        // The source keeps its own frames. Copies are added instead, and null entries are skipped.
        for (int i = 0, max = image.frames.size(); i < max; i++) {
            TiffFrame originalFrame = image.frames.get_Item(i);
            if (originalFrame != null) {
                addFrame(TiffFrame.copyFrame(originalFrame));
            }
        }
    }

    /**
     * Adds new pages to image, must all be TiffFrame
     *
     * @param frames array of frames.
     * @throws TiffImageException
     */
    public final void addFrames(TiffFrame[] frames) {
        verifyNotDisposed();
        if (frames == null) {
            throw new TiffImageException("Frames parameter is null");
        }

        // All frames are checked before any parent is set, so a rejected array leaves this image
        // unchanged.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null) {
                throw new TiffImageException("Frame is null or not TiffFrame type");
            }

            if (frames[i].getParent() != this && frames[i].getParent() != null) {
                throw new TiffImageException("Frame belongs to other image");
            }
        }

        for (TiffFrame frame : frames) {
            frame.setParent(this);
        }

        // The whole array is appended in its original order after the existing frames.
        this.frames.addRange(SystemArray.asGenericList(frames));
    }

    /**
     * Inserts new page into image, must be TiffFrame
     *
     * @param index Index to insert frame.
     * @param frame Frame to insert into current image.
     * @throws TiffImageException
     */
    public final void insertFrame(int index, TiffFrame frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new TiffImageException("Frame Is NULL");
        }

        if (frame.getParent() != this && frame.getParent() != null) {
            throw new TiffImageException("Frame belongs to other image");
        }

        // The index must point at an existing frame. Inserting at size(), that is appending, is
        // rejected, so use addFrame for that.
        if (frames.size() > index && index >= 0) {
            frames.insertItem(index, frame);
            frame.setParent(this);
        } else {
            throw new TiffImageException("Invalid index or Frame is null");
        }
    }

    /**
     * Replace new frame instead of old in image
     *
     * @param index Index of replaced frame.
     * @param frame Frame to add into current image.
     * @return Replaced frame.
     * @throws TiffImageException
     */
    public final TiffFrame replaceFrame(int index, TiffFrame frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new TiffImageException("Frame Is NULL");
        }

        if (frame.getParent() != this && frame.getParent() != null) {
            throw new TiffImageException("Frame belongs to other image");
        }

        // The new frame takes the old one's place, and the old frame is detached and returned to
        // the caller.
        if (frames.size() > index && index >= 0) {
            frame.setParent(this);
            TiffFrame oldFrame = frames.get_Item(index);

            frames.removeAt(index);
            frames.insertItem(index, frame);
            // If the replaced frame was active, the first frame becomes active. That is the new
            // frame when index is 0. getActiveFrame throws here if nothing is selected.
            if (getActiveFrame() == oldFrame) {
                setActiveFrame(frames.get_Item(0));
            }

            oldFrame.setParent(null);
            return oldFrame;
        }

        throw new TiffImageException("Invalid index");
    }

    /**
     * Removes frame from image
     *
     * @param index of frame to remove.
     * @return Removed frame.
     * @throws TiffImageException
     */
    public final TiffFrame removeFrameAt(int index) {
        // The active frame and the only remaining frame can never be removed.
        verifyNotDisposed();
        if (index >= 0 && index < frames.size()) {
            TiffFrame oldFrame = frames.get_Item(index);
            if (getActiveFrame() == oldFrame) {
                throw new TiffImageException("Unable to remove current frame");
            }

            if (frames.size() > 1) {
                frames.removeAt(index);
                oldFrame.setParent(null);
                return oldFrame;
            } else {
                throw new TiffImageException("Unable to remove last frame");
            }
        } else {
            throw new TiffImageException("Invalid index");
        }
    }

    /**
     * Removes specific frame from the current image
     *
     * @param frame to remove
     * @throws ArgumentNullException
     * @throws ArgumentOutOfRangeException
     * @throws TiffImageException
     */
    public final void removeFrame(TiffFrame frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        // Frames from another image, or detached ones, are rejected before the active-frame check.
        if (frame.getParent() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }

        if (getActiveFrame() == frame) {
            throw new TiffImageException("Unable to remove current frame");
        }

        // Removing the only frame is refused, so the image keeps at least one frame.
        if (frames.size() > 1) {
            frames.removeItem(frame);
            frame.setParent(null);
        } else {
            throw new TiffImageException("Unable to remove last frame");
        }
    }

    /**
     * Resizes all frames in the current TIFF image proportionally to the new image size
     *
     * @param multiFrameWidth  New width
     * @param multiFrameHeight New height
     * @param filteringMethod  Resize type
     */
    public final void resizeFrames(int multiFrameWidth, int multiFrameHeight, int filteringMethod) {
        // Every frame is scaled by the ratio of the new size to the current image size. With an
        // image 200 wide resized to 100, a frame 151 wide becomes 0.5 * 151 + 0.5 = 76.0, that is
        // 76.
        double widthScale = multiFrameWidth / (double) getWidth();
        double heightScale = multiFrameHeight / (double) getHeight();
        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                TiffFrame frame = (TiffFrame) iterator.next();
                frame.resize(TypeConverter.toInt32(widthScale * frame.getWidth() + 0.5),
                        TypeConverter.toInt32(heightScale * frame.getHeight() + 0.5), filteringMethod);
            }
        } finally {
            // The iterator is released only when it is Disposable. The same pattern appears in
            // releaseManagedResources and setData.
            if (TypeConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * These overrides forward to the base class, which works through the active-frame row source.
     */
    @Override
    public void translate(int x, int y) {
        super.translate(x, y);
    }

    @Override
    public void cropFrom(int x, int y) {
        super.cropFrom(x, y);
    }

    @Override
    public void applyFilteringMethod(int filteringMethod) {
        super.applyFilteringMethod(filteringMethod);
    }

    /**
     * Applies dithering to the image.
     *
     * @param method  Dithering method.
     * @param colors  Number of colors in result.
     * @param palette Custom palette.
     */
    @Override
    public void applyDithering(DitheringMethod method, int colors, IColorPalette palette) {
        super.applyDithering(method, colors, palette);
    }

    @Override
    public void fillWithColor(float opacity, boolean fillInside, Color color) {
        // Value arguments such as Color and Rectangle are cloned before they are handed on.
        super.fillWithColor(opacity, fillInside, color.Clone());
    }

    @Override
    public void fillRegion(Rectangle rect) {
        super.fillRegion(rect.Clone());
    }

    @Override
    public void cropBorders(int left, int top, int right, int bottom) {
        super.cropBorders(left, top, right, bottom);
    }

    @Override
    public void applyByteFilter(byte byteValue) {
        super.applyByteFilter(byteValue);
    }

    @Override
    public void flushBuffers() {
        super.flushBuffers();
    }

    @Override
    public void setDpiWithFlags(double value, int flag) {
        super.setDpiWithFlags(value, flag);
    }

    @Override
    public void normalize() {
        super.normalize();
    }

    @Override
    public void applySharpen(float value) {
        super.applySharpen(value);
    }

    @Override
    public void applyColorMatrix(float x, float y, float z) {
        super.applyColorMatrix(x, y, z);
    }

    @Override
    public void setCompressionLevel(int value) {
        super.setCompressionLevel(value);
    }

    @Override
    public void applyBlur(float depth) {
        super.applyBlur(depth);
    }

    /**
     * Applies the filter to a specific area of the image.
     *
     * @param rect   Area bounds.
     * @param filter Filter to apply.
     */
    @Override
    public void applyEffect(Rectangle rect, ImageFilter filter) {
        super.applyEffect(rect.Clone(), filter);
    }

    @Override
    public void resize(int width, int height, int resizeType) {
        super.resize(width, height, resizeType);
    }

    @Override
    public void applyFilter(int left, int top, FilterOptions options) {
        super.applyFilter(left, top, options);
    }

    /**
     * Saves all frames of the image to the stream.
     *
     * @param stream Stream to save the image
     */
    @Override
    protected void saveData(Stream stream) {
        // prepareForSave runs before any byte is written. The container is disposed even if
        // writing fails.
        verifyNotDisposed();
        prepareForSave();
        StreamContainer sc = new StreamContainer(stream.toInputStream());
        try {
            // The writer follows the image's byte order, which may differ from the active frame's
            // big-endian option.
            writeFrames(TiffStreamFactory.createWriter(sc, byteOrder));
        }
        finally {
            if (sc != null) {
                sc.dispose();
            }
        }
    }

    /**
     * Releases the resources of image.
     */
    @Override
    protected void releaseManagedResources() {
        // Frames are disposed before the list is cleared and the active frame dropped. The base
        // class is released last.
        verifyNotDisposed();
        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((TiffFrame) iterator.next()).dispose();
            }
        } finally {
            if (TypeConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.frames.clear();
        activeFrame = null;
        super.releaseManagedResources();
    }

    /**
     * Does nothing on purpose, so size changes are left to the frames.
     */
    @Override
    protected void updateSize(int newWidth, int newHeight) {
    }

    /**
     * Sets the value on this image and on each of its frames.
     *
     * @param value Value to set
     */
    @Override
    public void setData(Object value) {
        // The same value is set on the image and then on every frame.
        super.setData(value);
        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((TiffFrame) iterator.next()).setData(value);
            }
        } finally {
            if (TypeConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeFrames(TiffStreamWriter writer) {
        verifyNotDisposed();
        // The header goes at offset 0 before any IFD.
        writer.setPosition(0L);
        TiffIfd.writeHeader(writer);

        for (int i = 0; i < frames.size(); i++) {
            TiffFrame frame = frames.get_Item(i);
            onFrameSaving(i, frame);
            // The last frame is flagged so its IFD ends the chain. The callbacks surround each
            // write with the frame's index.
            TiffFrame.writeFrame(frame, writer, i == (frames.size() - 1), frame.getOptions(), frame.getExif(),
                    frame.getXmpData(), frame.getBounds().Clone());
            onFrameSaved(i, frame);
        }
    }

    /**
     * Forwards row data requests to the active frame of the owner image.
     */
    private static class ActiveFrameDelegate implements ImageDataSource {
        /**
         * Held weakly, so the row source does not keep its owner image alive.
         */
        private final WeakHashReference<TiffMultiFrameImage> ownerRef;

        public ActiveFrameDelegate(TiffMultiFrameImage o) {
            ownerRef = new WeakHashReference<TiffMultiFrameImage>(o);
        }

        @Override
        public final boolean isFullDataRequired() {
            // These two members read the active frame without the disposal check that loadData and
            // decodeData make.
            return ownerRef.getReferent().activeFrame.isFullDataRequired();
        }

        @Override
        public final PixelBuffer getPixelBuffer() {
            return ownerRef.getReferent().activeFrame.getPixelBuffer();
        }

        @Override
        public final void loadData(Rectangle rect, ImageDataSink sink) {
            TiffMultiFrameImage o = ownerRef.getReferent();
            o.verifyNotDisposed();
            o.activeFrame.loadData(rect.Clone(), sink);
        }

        @Override
        public final void decodeData(Rectangle rect, PixelBuffer decodePixels, ImageDecodeOptions decodeOptions) {
            TiffMultiFrameImage o = ownerRef.getReferent();
            o.verifyNotDisposed();
            o.activeFrame.decodeData(rect.Clone(), decodePixels, decodeOptions);
        }
    }
}
