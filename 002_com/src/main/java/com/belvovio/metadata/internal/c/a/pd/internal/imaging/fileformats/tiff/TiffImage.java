package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.exif.ExifData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.TiffHeaderWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

import java.util.Iterator;

/**
 * Provides methods for TIFF images processing.
 */
public final class TiffImage extends RasterImage {
    private static final String FRAME_NAME = "frame";
    private static final String OTHER_IMAGE_MESSAGE = "Frame belongs to other image";
    private static final String BLACK_WHITE_ERROR_PREFIX = "Can't make image black and white. Frame index: ";

    /**
     * Collection of TIFF frames.
     */
    private final List<TiffFrame> frames = new List<TiffFrame>();
    // 0x4949 ("II"), the little-endian byte order marker
    private int byteOrder = 18761;

    /**
     * The active tiff frame.
     */
    private TiffFrame activeFrame;

    /**
     * Initializes a new instance of the {@link TiffImage} class.
     *
     * @param tiffFrame Single TIFF frame. May not be null.
     */
    public TiffImage(TiffFrame tiffFrame) {
        // The frame is attached through addFrame before setActiveFrame, because setActiveFrame
        // rejects any frame whose container is not this image.
        if (tiffFrame == null) {
            throw new ArgumentNullException("frame");
        }

        this.addFrame(tiffFrame);
        // The image takes its write byte order from the frame's options, replacing the
        // little-endian default.
        this.byteOrder = tiffFrame.getFrameOptions().getByteOrder();
        this.setActiveFrame(tiffFrame);
        this.setArgb32Loader(new TiffImagePixelLoader(this));
    }

    /**
     * Initializes a new instance of the {@link TiffImage} class.
     *
     * @param tiffFrames Multiple TIFF frames. May not be null.
     */
    public TiffImage(TiffFrame[] tiffFrames) {
        if (tiffFrames == null) {
            throw new ArgumentNullException("frames");
        }

        // An empty array leaves no active frame and keeps the default byte order, so every member
        // that goes through getActiveFrame throws until a frame is added and selected.
        if (tiffFrames.length > 0) {
            this.addFrames(tiffFrames);
            // The first frame becomes active, and the byte order is read from that frame only; the
            // other frames' byte orders are not consulted.
            this.setActiveFrame(tiffFrames[0]);
            this.byteOrder = this.getActiveFrame().getFrameOptions().getByteOrder();
        }
        // The loader is installed even for an empty image; it always reads from whichever frame is
        // active at call time.
        this.setArgb32Loader(new TiffImagePixelLoader(this));
    }

    @Override
    public boolean hasAlpha() {
        return this.getActiveFrame().hasAlpha();
    }

    @Override
    public boolean hasTransparentColor() {
        return this.getActiveFrame().hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean transparentColor) {
    }

    @Override
    public long getFileFormat() {
        return 32L;
    }

    @Override
    public boolean getPremultiplyComponents() {
        return this.getActiveFrame().getFrameOptions().getPremultiplyComponents();
    }

    /**
     * The frame is notified after its options change, so it can react to the new premultiply flag.
     */
    @Override
    public void setPremultiplyComponents(boolean value) {
        this.getActiveFrame().getFrameOptions().setPremultiplyComponents(value);
        this.getActiveFrame().onOptionsChanged();
    }

    /**
     * Gets the byte order used when the TIFF image is written.
     *
     * @return The Byte order.
     */
    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * Only the byte order used by saveData changes here; frame data is untouched, but the image is
     * flagged as changed.
     */
    public void setByteOrder(int value) {
        verifyNotDisposed();
        this.byteOrder = value;
        setChanged(true);
    }

    /**
     * Gets the horizontal resolution, in dots per inch, of the {@link RasterImage} image.
     *
     * @return The horizontal resolution, in dots per inch, of the {@link RasterImage} image.
     */
    @Override
    public double getHorizontalResolution() {
        // A frame without an X resolution entry falls back to the base image resolution.
        if (this.getActiveFrame().getFrameOptions().getXresolution() == null)
            return super.getHorizontalResolution();
        return this.getActiveFrame().getFrameOptions().getXresolution().getValue();
    }

    @Override
    public void setHorizontalResolution(double intValue) {
        // The vertical resolution is kept as it is: the frame's Y value when present, otherwise
        // the base value.
        if (this.getActiveFrame().getFrameOptions().getYresolution() == null) {
            this.setResolution(intValue, super.getVerticalResolution());
        } else {
            this.setResolution(intValue, this.getActiveFrame().getFrameOptions().getYresolution().getValue());
        }

        this.setChanged(true);
    }

    /**
     * Gets the vertical resolution, in dots per inch, of the {@link RasterImage} image.
     *
     * @return The vertical resolution, in dots per inch, of the {@link RasterImage} image.
     */
    @Override
    public double getVerticalResolution() {
        if (this.getActiveFrame().getFrameOptions().getYresolution() == null)
            return super.getVerticalResolution();
        return this.getActiveFrame().getFrameOptions().getYresolution().getValue();
    }

    @Override
    public void setVerticalResolution(double intValue) {
        // The horizontal resolution is kept as it is: the frame's X value when present, otherwise
        // the base value.
        if (this.getActiveFrame().getFrameOptions().getXresolution() == null) {
            this.setResolution(super.getHorizontalResolution(), intValue);
        } else {
            this.setResolution(this.getActiveFrame().getFrameOptions().getXresolution().getValue(), intValue);
        }

        this.setChanged(true);
    }

    /**
     * Gets the background color of the {@link RasterImage} image.
     *
     * @return A {@link Color} object that represents the background color of the {@link RasterImage} image.
     */
    @Override
    public Color getBackgroundColor() {
        return this.getActiveFrame().getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color value) {
        // The frame receives a Clone of the color rather than the caller's instance.
        this.getActiveFrame().setBackgroundColor(value.Clone());
    }

    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        return this.getActiveFrame().getBitsPerPixel();
    }

    /**
     * Gets the active tiff frame.
     *
     * @return The active tiff frame.
     */
    public TiffFrame getActiveFrame() {
        verifyNotDisposed();
        // Every member that delegates through this method fails when no frame is active, including
        // after disposal clears the active frame.
        if (this.activeFrame == null)
            throw new TiffImageException("There is no active frame selected.");
        return this.activeFrame;
    }

    /**
     * Sets the active tiff frame. The active tiff frame may be null.
     *
     * @param value The active tiff frame.
     */
    public void setActiveFrame(TiffFrame value) {
        verifyNotDisposed();
        // A null value is accepted and clears the selection; a non-null frame must already belong
        // to this image.
        if (value != null && value.getContainer() != this) {
            throw new TiffImageException("The active frame cannot be set as it belongs to another image.");
        }

        this.activeFrame = value;
    }

    /**
     * Gets all frames.
     *
     * @return The frames.
     */
    public TiffFrame[] getFrames() {
        verifyNotDisposed();
        // The caller gets a fresh array, so changing it does not change the frame collection; use
        // the add, insert, replace and remove methods for that.
        TiffFrame[] tmpFramesArray = new TiffFrame[this.frames.size()];
        this.frames.copyToTArray(tmpFramesArray, 0);
        return tmpFramesArray;
    }

    @Override
    public int getHeight() {
        verifyNotDisposed();
        return this.getActiveFrame().getHeight();
    }

    @Override
    public int getWidth() {
        verifyNotDisposed();
        return this.getActiveFrame().getWidth();
    }

    /**
     * Gets a value indicating whether all the frames of this TIFF image are cached.
     *
     * @return A value indicating whether all the frames of this TIFF image are cached.
     */
    @Override
    public final boolean isCached() {
        // An image with no frames reports true. The loop stops at the first frame that is not
        // cached.
        boolean result = true;
        TiffFrame[] arr = this.getFrames();
        for (int i = 0; i < arr.length; i++) {
            result = arr[i].isCached();
            if (result == false)
                break;
        }

        return result;
    }

    /**
     * Gets the Exif data, applying to an active frame.
     *
     * @return Exif data.
     */
    public ExifData getExifData() {
        return this.activeFrame.getExifData();
    }

    /**
     * Sets the Exif data, applying to an active frame.
     *
     * @param value Exif data.
     */
    public void setExifData(ExifData value) {
        this.activeFrame.setExifData(value);
    }

    /**
     * Returns the image opacity of the active frame, or the base opacity if no frame is active.
     *
     * @return image opacity
     */
    @Override
    public float getImageOpacity() {
        if (this.activeFrame != null) {
            return this.activeFrame.getImageOpacity();
        }
        return super.getImageOpacity();
    }

    /**
     * Gets the Xmp data, applying to an active frame.
     *
     * @return The {@link XmpPacketWrapper} value.
     */
    @Override
    public XmpPacketWrapper getXmpData() {
        return this.activeFrame.getXmpData();
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        this.activeFrame.setXmpData(value);
    }

    @Override
    public boolean hasModifiedFrames() {
        // True as soon as any frame reports modified frames; otherwise the base image's own state
        // decides.
        for (TiffFrame frame : this.getFrames()) {
            if (frame.hasModifiedFrames())
                return true;
        }

        return super.hasModifiedFrames();
    }

    /**
     * Aligns the resolutions of all frames.
     */
    public void alignResolutions() {
        for (TiffFrame frame : this.getFrames()) {
            frame.alignResolutions();
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, IColorPalette customPalette) {
        // The loop runs over the live frame list, so it dithers every frame, not only the active
        // one.
        synchronized (syncRoot) {
            try {
                beginOperation();
                Iterator iterator = this.frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        ((TiffFrame) iterator.next()).dither(ditheringMethod, bitsPerPixel, customPalette);
                    }
                } finally {
                    // release the iterator if it holds resources
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                endOperation();
            }
        }

    }

    /**
     * Sets the resolution for the current instance of the {@link RasterImage} image.
     *
     * @param horizontalResolution A value specifying the horizontal resolution, in dots per inch, of the image.
     * @param verticalResolution   A value specifying the vertical resolution, in dots per inch, of the image.
     */
    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
        // Only the active frame's options receive the new resolution; other frames keep theirs.
        // Both values are converted with toUInt32 before being stored as TiffRational.
        TiffOptions frameOptions = this.getActiveFrame().getFrameOptions();
        frameOptions.setXresolution(new TiffRational(BooleanConverter.toUInt32(Double.valueOf(horizontalResolution))));
        frameOptions.setYresolution(new TiffRational(BooleanConverter.toUInt32(Double.valueOf(verticalResolution))));
    }

    /**
     * Caches the data of all frames of the image.
     */
    @Override
    public final void cacheData() {
        synchronized (syncRoot) {
            try {
                beginOperation();
                TiffFrame[] arr = this.getFrames();
                for (int i = 0; i < arr.length; i++) {
                    arr[i].cacheData();
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Rotates/flips the active frame of the {@link RasterImage} image.
     *
     * @param rotateFlipType The rotate/flip type desired.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        synchronized (syncRoot) {
            try {
                beginOperation();

                // Only the active frame is rotated or flipped; rotateFlipAll applies the same
                // operation to every frame.
                getActiveFrame().rotateFlip(rotateFlipType);
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Rotates/flips all frames of the {@link RasterImage} image.
     *
     * @param rotateFlipType The rotate/flip type desired.
     */
    public void rotateFlipAll(int rotateFlipType) {
        synchronized (syncRoot) {
            try {
                beginOperation();

                TiffFrame[] frames = getFrames();

                for (TiffFrame item : frames) {
                    item.rotateFlip(rotateFlipType);
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Rotates all frames of the {@link TiffImage} image.
     * It is better to use instead
     * {@link TiffImage#normalizeAngle(boolean, com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color)}
     *
     * @param angle  Rotation angle.
     * @param resize if {@code true} image size may be changed to fit entire image.
     *               If {@code false} image size is not changed,
     *               parts of rotated image that do not fit into original size will be cropped.
     * @param color  Color to paint parts of image that where empty before rotation, but now fall into resulting image area.
     */
    @Override
    public void rotate(float angle, boolean resize, Color color) {
        synchronized (syncRoot) {
            try {
                beginOperation();


                // Each frame gets its own Clone of the fill color.
                for (TiffFrame frame : getFrames()) {
                    frame.rotate(angle, resize, color.Clone());
                }
            } finally {
                endOperation();
            }
        }

    }

    /**
     * Normalizes the angle of all frames of the {@link TiffImage} image.
     *
     * @param resize if {@code true} image size may be changed to fit entire image.
     *               If {@code false} image size is not changed,
     *               parts of rotated image that do not fit into original size will be cropped.
     * @param color  Color to paint parts of image that where empty before rotation, but now fall into resulting image area.
     */
    @Override
    public void normalizeAngle(boolean resize, Color color) {
        synchronized (syncRoot) {
            try {
                beginOperation();


                for (TiffFrame frame : getFrames()) {
                    frame.normalizeAngle(resize, color);
                }
            } finally {
                endOperation();
            }
        }

    }

    /**
     * Adds frame to image frames collection
     *
     * @param tiffFrame The frame for add to collection.
     */
    public void addFrame(TiffFrame tiffFrame) {
        verifyNotDisposed();
        // A frame with no container or one already in this image passes. A frame already in this
        // image is appended a second time.
        if (tiffFrame.getContainer() != null && tiffFrame.getContainer() != this) {
            throw new TiffImageException(OTHER_IMAGE_MESSAGE);
        }

        tiffFrame.setParentImage((Image) this);
        this.frames.addItem(tiffFrame);
    }

    /**
     * Adds copies of all frames from the image to the current image.
     *
     * @param tiffImage The image with frames for add to collection.
     */
    public void add(TiffImage tiffImage) {
        // Copies made with copyFrame are added, so the source image keeps its own frames. Null
        // entries are skipped.
        int length = tiffImage.frames.size();
        TiffFrame frame;

        for (int i = 0; i < length; i++) {
            frame = tiffImage.frames.get_Item(i);
            if (frame != null) {
                this.addFrame(TiffFrame.copyFrame(frame));
            }
        }
    }

    /**
     * Adds array of frames to image frames collection
     *
     * @param tiffFrames The array of frames for add to collection.
     */
    public void addFrames(TiffFrame[] tiffFrames) {
        verifyNotDisposed();
        if (tiffFrames == null) {
            throw new TiffImageException("Frames parameter is null");
        }

        // Every entry is validated before any frame is attached or added, so one null or foreign
        // frame leaves the collection unchanged.
        for (int i = 0; i < tiffFrames.length; i++) {
            TiffFrame frame = tiffFrames[i];
            if (frame == null) {
                throw new TiffImageException("Frame is null or not TiffFrame type");
            } else if (frame.getContainer() != this && frame.getContainer() != null) {
                throw new TiffImageException(OTHER_IMAGE_MESSAGE);
            }
        }

        for (TiffFrame item : tiffFrames) {
            item.setParentImage((Image) this);
        }
        // All frames are appended in array order after the existing ones.
        this.frames.addRange(tiffFrames);
    }

    /**
     * Inserts frame into image frames collection
     *
     * @param index The index.
     * @param frame The frame.
     */
    public void insertFrame(int index, TiffFrame frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new TiffImageException("Frame Is NULL");
        } else if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new TiffImageException(OTHER_IMAGE_MESSAGE);
        }

        // The index must address an existing frame. Index equal to the frame count is rejected, so
        // appending at the end needs addFrame.
        if (this.frames.size() > index && index >= 0) {
            this.frames.insertItem(index, frame);
        } else {
            throw new TiffImageException("Invalid index or Frame is null");
        }

        frame.setParentImage((Image) this);
    }

    /**
     * Replaces frame in image frames collection and return old frame
     *
     * @param index The index.
     * @param frame The frame.
     * @return The old frame.
     */
    public final TiffFrame replaceFrame(int index, TiffFrame frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new TiffImageException("Frame Is NULL");
        } else if (frame.getContainer() != this && frame.getContainer() != null) {
            throw new TiffImageException(OTHER_IMAGE_MESSAGE);
        }

        if (this.frames.size() > index && index >= 0) {
            // The new frame is attached before it enters the list.
            frame.setParentImage((Image) this);
            TiffFrame result = this.frames.get_Item(index);
            this.frames.removeAt(index);
            this.frames.insertItem(index, frame);
            // getActiveFrame throws when no frame is active. If the replaced frame was active,
            // frame 0 becomes active, which is the new frame when index is 0.
            if (this.getActiveFrame() == result) {
                this.setActiveFrame(this.frames.get_Item(0));
            }

            // The returned frame is detached from this image, so it can be added to another image.
            result.setParentImage((Image) null);
            return result;
        } else {
            throw new TiffImageException("Invalid index");
        }
    }

    /**
     * Removes frame in image frames collection
     *
     * @param index of Frame
     * @return The Frame removed.
     */
    public TiffFrame removeFrame(int index) {
        verifyNotDisposed();
        // Order of checks: index range, then the active frame, then the frame count. A single
        // remaining frame is also the active one in a normally built image, so it usually reports
        // "Unable to remove current frame".
        if (index < 0 || index >= this.frames.size()) {
            throw new TiffImageException("Invalid index");
        } else {
            TiffFrame result = this.frames.get_Item(index);
            if (this.getActiveFrame() == result) {
                throw new TiffImageException("Unable to remove current frame");
            }

            if (this.frames.size() > 1) {
                this.frames.removeAt(index);
            } else {
                throw new TiffImageException("Unable to remove last frame");
            }

            // The removed frame is detached so it can be added elsewhere.
            result.setParentImage((Image) null);
            return result;
        }
    }

    /**
     * Removes frame in image frames collection
     *
     * @param tiffFrame - Frame
     */
    public void removeFrame(TiffFrame tiffFrame) {
        verifyNotDisposed();
        if (tiffFrame == null) {
            throw new ArgumentNullException("frame");
        }

        // Unlike addFrame, a frame with no container is rejected here, because only frames of this
        // image can be removed.
        if (tiffFrame.getContainer() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }

        // The active frame cannot be removed; select another frame with setActiveFrame first.
        if (this.getActiveFrame() == tiffFrame) {
            throw new TiffImageException("Unable to remove current frame");
        }

        if (this.frames.size() > 1) {
            this.frames.removeItem(tiffFrame);
        } else {
            throw new TiffImageException("Unable to remove last frame");
        }

        tiffFrame.setParentImage((Image) null);
    }

    /**
     * Scales all frames of this {@link TiffImage} image to a specified pair of new sizes using specified resize type.
     *
     * @param newWidth      The width of the resized image.
     * @param newHeight     The height of the resized image.
     * @param resizeliteral The resize type.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeliteral) {
        // Every frame is resized to the same absolute size, whatever its own size was;
        // resizeProportional keeps the size relations between frames.
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();

                Iterator iterator = this.frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        ((TiffFrame) iterator.next()).resize(newWidth, newHeight, resizeliteral);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Scales all frames of this {@link TiffImage} image to a specified pair of new sizes using specified settings.
     *
     * @param newWidth       The width of the resized image.
     * @param newHeight      The height of the resized image.
     * @param resizeSettings The resizing settings.
     */
    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings resizeSettings) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();

                Iterator iterator = this.frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        ((TiffFrame) iterator.next()).resize(newWidth, newHeight, resizeSettings);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                endOperation();
            }
        }

    }

    /**
     * Resizes the image width proportionally.
     *
     * @param newWidth  The new width.
     * @param newHeight The new height.
     */
    @Override
    public void resizeWidthProportionally(int newWidth, int newHeight) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();

                Iterator iterator = this.frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        ((TiffFrame) iterator.next()).resizeWidthProportionally(newWidth, newHeight);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Resizes the image height proportionally.
     *
     * @param newWidth  The new width.
     * @param newHeight The new height.
     */
    @Override
    public void resizeHeightProportionally(int newWidth, int newHeight) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();

                Iterator iterator = this.frames.iterator();
                try {
                    while (iterator.hasNext()) {
                        ((TiffFrame) iterator.next()).resizeHeightProportionally(newWidth, newHeight);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Proportionally resizes all frames of this image to the new size.
     *
     * @param newWidth      The new width of the image.
     * @param newHeight     The new height of the image.
     * @param resizeliteral The resize type.
     */
    public void resizeProportional(int newWidth, int newHeight, int resizeliteral) {
        // The ratios come from the active frame's size and are applied to every frame. For
        // example, active frame 200x100 resized to 100x50 gives ratios 0.5 and 0.5, so a 300x120
        // frame becomes 150x60.
        double widthRatio = (double) newWidth / this.getWidth();
        double heightRatio = (double) newHeight / this.getHeight();
        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                TiffFrame item = (TiffFrame) iterator.next();
                // The 0.5 offset comes before the int conversion; for a 101-pixel side at ratio
                // 0.5 the value passed is 101 * 0.5 + 0.5 = 51.0.
                item.resize(TypeHelper.castToInt(item.getWidth() * widthRatio + 0.5), TypeHelper.castToInt(item.getHeight() * heightRatio + 0.5), resizeliteral);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Crops the specified rectangle.
     *
     * @param rectangle The rectangular region.
     */
    @Override
    public void crop(Rectangle rectangle) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                // The rectangle is validated before any frame is touched, so an empty rectangle or
                // negative coordinates or sizes leave every frame unchanged.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        // Frames are cropped in order with no rollback: if frame i fails, frames
                        // before i stay cropped and the wrapping exception names index i.
                        this.frames.get_Item(i).crop(rectangle);
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ", Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Converts {@link TiffImage} colors to grayscale
     */
    @Override
    public void grayscale() {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        // Frames are processed in order with no rollback; a failure leaves earlier
                        // frames converted and reports the failing index.
                        this.frames.get_Item(i).grayscale();
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Converts {@link TiffImage} colors to black and white using specified constant threshold
     *
     * @param threshold The binarization threshold.
     */
    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        // Frames are processed in order; earlier frames stay binarized when a
                        // later one fails, and the index of the failing frame is reported.
                        this.frames.get_Item(i).binarizeFixed(threshold);
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{BLACK_WHITE_ERROR_PREFIX, Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Converts {@link TiffImage} colors to black and white using the Otsu method
     */
    @Override
    public void binarizeOtsu() {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        this.frames.get_Item(i).binarizeOtsu();
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{BLACK_WHITE_ERROR_PREFIX, Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Converts {@link TiffImage} colors to black and white using the Bradley method
     *
     * @param brightness    Brightness level to calculate threshold between object and background.
     * @param windowSizeInt Size of the window around pixel to calculate average intensity.
     */
    @Override
    public void binarizeBradley(double brightness, int windowSizeInt) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        this.frames.get_Item(i).binarizeBradley(brightness, windowSizeInt);
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{BLACK_WHITE_ERROR_PREFIX, Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Crops all frames.
     *
     * @param left   The first crop value.
     * @param top    The second crop value.
     * @param right  The third crop value.
     * @param bottom The fourth crop value.
     */
    @Override
    public void crop(int left, int top, int right, int bottom) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        // The same four crop values go to every frame; earlier frames stay cropped
                        // if a later one fails.
                        this.frames.get_Item(i).crop(left, top, right, bottom);
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ", Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Adjusts brightness of all frames.
     *
     * @param brightness Brightness value.
     */
    @Override
    public void adjustBrightness(int brightness) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        // Earlier frames keep the new brightness if a later frame fails; the
                        // failing index is reported.
                        this.frames.get_Item(i).adjustBrightness(brightness);
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{"Can't change brightness. Frame index: ", Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Adjusts contrast of all frames.
     *
     * @param contrast contrast value.
     */
    @Override
    public void adjustContrast(float contrast) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        this.frames.get_Item(i).adjustContrast(contrast);
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{"Can't change contrast. Frame index: ", Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Adjusts gamma of all frames.
     *
     * @param red   Red channel gamma.
     * @param green Green channel gamma.
     * @param blue  Blue channel gamma.
     */
    @Override
    public void adjustGamma(float red, float green, float blue) {
        synchronized (syncRoot) {
            try {
                beginOperation();
                verifyNotDisposed();
                for (int i = 0, len = this.frames.size(); i < len; i++) {
                    try {
                        // Earlier frames keep the new gamma if a later frame fails; the failing
                        // index is reported.
                        this.frames.get_Item(i).adjustGamma(red, green, blue);
                    } catch (RuntimeException e) {
                        throw new ImageException(StringUtils.concat(new String[]{"Can't change gamma. Frame index: ", Int32Formatter.format(i)}), e);
                    }
                }
            } finally {
                endOperation();
            }
        }

    }

    /**
     * Adjusts gamma of all frames.
     *
     * @param gamma Common gamma for all channels.
     */
    @Override
    public void adjustGamma(float gamma) {
        // The single value is applied to all three channels.
        this.adjustGamma(gamma, gamma, gamma);
    }

    /**
     * Applies the filter to all frames.
     *
     * @param rectangle     The rectangle for filtering.
     * @param filterOptions The filter options.
     */
    @Override
    public void filter(Rectangle rectangle, FilterOptionsBase filterOptions) {
        synchronized (syncRoot) {
            try {
                beginOperation();


                for (TiffFrame item : this.getFrames()) {
                    // The same rectangle and options are applied to every frame, in frame
                    // coordinates.
                    item.filter(rectangle, filterOptions);
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Replaces color with other color for all frames.
     *
     * @param newColor       new color to replace.
     * @param toleranceFloat tolerance for color difference.
     * @param colorToReplace old color to search and replace.
     */
    @Override
    public void replaceColor(int newColor, byte toleranceFloat, int colorToReplace) {
        // All frames are processed in collection order using a snapshot from getFrames.
        for (TiffFrame item : this.getFrames()) {
            item.replaceColor(newColor, toleranceFloat, colorToReplace);
        }
    }

    /**
     * Replaces all non-transparent colors to specified color in all frames.
     *
     * @param newColor new color to replace.
     */
    @Override
    public void replaceNonTransparentColors(int newColor) {
        for (TiffFrame item : this.getFrames()) {
            item.replaceNonTransparentColors(newColor);
        }
    }

    /**
     * Saves the image data to the stream.
     *
     * @param stream The stream to save image.
     */
    @Override
    protected void saveData(Stream stream) {
        this.verifyNotDisposed();
        // Metadata is refreshed before anything is written, so the saved frames carry the current
        // metadata.
        this.updateMetadata();
        StreamContainer sc = new StreamContainer(stream);
        try {
            // The image's byte order selects the writer, so every frame is written in one byte
            // order regardless of its own options.
            this.writeFrames(TiffStreamFactory.getTiffWriter(sc, this.byteOrder));
        } finally {
            // The container is closed even when writing fails.
            sc.close();
        }
    }

    /**
     * Disposes all frames. Used internally.
     */
    @Override
    protected void disposeFrames() {
        // This runs while the image is still usable; it throws if the image is already marked
        // disposed.
        this.verifyNotDisposed();

        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((TiffFrame) iterator.next()).dispose();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // After the frames are disposed, the list is cleared and the active frame is dropped
        // before the base class runs, so later delegating calls fail in getActiveFrame.
        this.frames.clear();
        this.activeFrame = null;
        super.disposeFrames();

    }

    /**
     * Saves the 32bit pixels to the active frame.
     *
     * @param bounds The rectangular bounds.
     * @param pixels The raw pixels.
     */
    @Override
    protected void writePixelsRaw(Rectangle bounds, int[] pixels) {
        this.verifyNotDisposed();
        // Raw pixels are written to the active frame only.
        this.getActiveFrame().saveArgb32Pixels(bounds, pixels);
    }

    @Override
    public void setContainer(Object container) {
        // Every frame is given the same container as the image.
        super.setContainer(container);
        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                ((TiffFrame) iterator.next()).setContainer(container);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes image frames to an output stream using specified  TIFF writer.
     *
     * @param writer The TIFF writer to write frames.
     */
    private void writeFrames(TiffStreamWriter writer) {
        verifyNotDisposed();
        // Writing always starts at position 0 of the stream, header first, then the frames.
        writer.setPosition(0);

        // write TIFF header
        TiffHeaderWriter.writeHeader(writer);

        // write frames with header
        int length = this.frames.size();
        // Frames are written in collection order; an empty collection produces a header only.
        for (int i = 0; i < length; i++) {
            TiffFrame frame = this.frames.get_Item(i);
            // The flag marks the final frame so writeFrame knows no frame follows. Each frame is
            // written with its own options, Exif, XMP and bounds.
            TiffFrame.writeFrame(
                    frame,
                    writer,
                    i == length - 1,
                    frame.getFrameOptions(),
                    frame.getExifData(),
                    frame.getXmpData(),
                    frame.getBounds());
        }
    }

    /**
     * This loader holds the image, not a frame, so each call reaches whichever frame is active at
     * that moment.
     */
    private static class TiffImagePixelLoader implements IRasterImageArgb32PixelLoader {
        private final TiffImage image;

        public TiffImagePixelLoader(TiffImage image) {
            this.image = image;
        }

        @Override
        public boolean isRawDataAvailable() {
            return this.image.activeFrame.isRawDataAvailable();
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            return this.image.activeFrame.getRawDataSettings();
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader recipient) {
            this.image.verifyNotDisposed();
            // This call checks disposal and goes through getActiveFrame, so it fails when no frame
            // is active.
            this.image.getActiveFrame().loadPartialArgb32Pixels(rectangle, recipient);
        }

        @Override
        public void loadRawData(Rectangle rectangle, RawDataSettings rawDataSettings, IPartialRawDataLoader recipient) {
            this.image.verifyNotDisposed();
            this.image.activeFrame.loadRawData(rectangle, rawDataSettings, recipient);
        }
    }
}
