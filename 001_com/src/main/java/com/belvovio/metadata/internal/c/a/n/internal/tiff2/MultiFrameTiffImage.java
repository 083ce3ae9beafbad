/*
 * Holds an ordered list of TIFF frames and presents one of them, the active frame, as the image
 * the base class sees. Size, orientation, resolution, thumbnail and pixel access go to that frame,
 * while color space, applyRotation, resizing, cropping, normalizing and adjusting go to every
 * frame. Frames are tied to this image through their container, which the add and insert paths
 * set, and only a frame whose container is this image can become active. The pixel handler each
 * constructor installs looks up the active frame on every call. Saving opens a TIFF stream with
 * the stored byte order, writes the header, then writes the frames in list order.
 */
package com.belvovio.metadata.internal.c.a.n.internal.tiff2;

import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.LongConverter;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.tiffio.TiffStreamFactory;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.pixels.PixelDataHandler;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exif.ExifMetadataBlock;
import com.belvovio.metadata.internal.imaging.core.lib.internal.dithering.DitheringSettings;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.FrameHeader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageSession;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.numerics.Arithmetic;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.system.exceptions.InvalidOperationException;

import java.util.Iterator;

/**
 * Represents the image that can hold multiple frames.
 */
public final class MultiFrameTiffImage extends ImageSession {

    /**
     * Frames in write order; each one added through this class has this image as its container.
     * The remove methods always leave at least one entry.
     */
    private final List<ImageFrame> frames;
    /**
     * Byte order handed to the TIFF stream on save; the constructors copy it from the first
     * frame's options when a frame is given.
     */
    private int byteOrder;
    /**
     * Frame that single-frame properties and pixel calls go to; null before a frame is chosen and
     * after disposal.
     */
    private ImageFrame activeFrame;

    // <summary>
    // Initializes a new instance of the <see cref="MultiFrameTiffImage"/> class.
    // </summary>
    // <param name="frame"> The initial frame. </param>
    public MultiFrameTiffImage(ImageFrame frame) {
        // 0x4949 ("II"), the little endian TIFF byte order
        byteOrder = 18761;
        this.frames = new List<>();
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        // addFrame must run first: it sets the frame's container to this image, and setActiveFrame
        // below rejects any frame whose container is not this image, including one with no
        // container.
        addFrame(frame);
        // Replaces the little endian default with the frame's own byte order.
        byteOrder = frame.getFrameOptions().getByteOrder();
        setActiveFrame(frame);
        setPixelDataHandler(new ActiveFrameAdapter(this));
    }

    // <summary>
    // Initializes a new instance of the <see cref="MultiFrameTiffImage"/> class.
    // </summary>
    // <param name="frames"> The frames. </param>
    public MultiFrameTiffImage(ImageFrame[] frames) {
        // 0x4949 ("II"), the little endian TIFF byte order
        byteOrder = 18761;
        this.frames = new List<>();
        if (frames == null) {
            throw new ArgumentNullException("frames");
        }
        // An empty array leaves no active frame and the default byte order, so getActiveFrame and
        // the size getters throw until a frame is added and selected.
        if (frames.length > 0) {
            addFrames(frames);
            // The first frame becomes active; addFrames has already made this image its container,
            // which setActiveFrame requires.
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getFrameOptions().getByteOrder();
        }
        setPixelDataHandler(new ActiveFrameAdapter(this));
    }

    // <summary>
    // Gets or sets the byte order of the image which can be either little endian or big endian. Default is little endian.
    // </summary>
    // <value>
    // The byte order.
    // </value>
    public int getByteOrder() {
        verifyNotDisposed();
        return byteOrder;
    }

    /**
     * Only changes the order used by the next save; the frames' own options are left as they are.
     */
    public void setByteOrder(int value) {
        verifyNotDisposed();
        byteOrder = value;
    }

    @Override
    public double getHorizontalResolution() {
        // Falls back to the base class value when the active frame stores no X resolution.
        if (getActiveFrame().getFrameOptions().getXResolution() == null) {
            return super.getHorizontalResolution();
        }
        return getActiveFrame().getFrameOptions().getXResolution().toFloat();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Keeps the current vertical value, the frame's Y resolution when present and otherwise
        // the base class value, then stores both through setResolution.
        if (getActiveFrame().getFrameOptions().getYResolution() == null) {
            setResolution(value, super.getVerticalResolution());
        } else {
            setResolution(value, getActiveFrame().getFrameOptions().getYResolution().toFloat());
        }
    }

    @Override
    public DitheringSettings getColorSpace() {
        // Reads the field directly, so unlike getActiveFrame it skips the disposed and no-frame
        // checks.
        return activeFrame.getColorSpace();
    }

    @Override
    public void setColorSpace(DitheringSettings colorSpace) {
        // Applies the same settings to every frame, not just the active one, so getColorSpace
        // gives the same answer after a later frame switch.
        for (int n = 0; n < frames.size(); ++n) {
            frames.get_Item(n).setColorSpace(colorSpace);
        }
    }

    @Override
    public double getVerticalResolution() {
        if (getActiveFrame().getFrameOptions().getYResolution() == null) {
            return super.getVerticalResolution();
        }
        return getActiveFrame().getFrameOptions().getYResolution().toFloat();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Mirror of setHorizontalResolution: the horizontal value is kept and only the vertical
        // one replaced.
        if (getActiveFrame().getFrameOptions().getXResolution() == null) {
            setResolution(super.getHorizontalResolution(), value);
        } else {
            setResolution(getActiveFrame().getFrameOptions().getXResolution().toFloat(), value);
        }
    }

    @Override
    public int getOrientation() {
        verifyNotDisposed();
        return getActiveFrame().getOrientation();
    }

    // <summary>
    // Gets or sets the active frame.
    // </summary>
    // <value>
    // The active frame.
    // </value>
    public ImageFrame getActiveFrame() {
        verifyNotDisposed();
        // Throws rather than returning null, so every getter that delegates here fails when no
        // frame is selected, for example after the empty-array constructor.
        if (activeFrame == null) {
            throw new InvalidOperationException("TiffImageException: There is no active frame selected.");
        }
        return activeFrame;
    }

    public void setActiveFrame(ImageFrame value) {
        verifyNotDisposed();
        // Null is accepted and clears the selection; otherwise the frame must already have this
        // image as its container, so a frame not yet added is rejected.
        if ((value != null) && (value.getContainer() != this)) {
            throw new InvalidOperationException("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }
        activeFrame = value;
    }

    // <summary>
    // Gets the frames.
    // </summary>
    // <value>
    // The frames.
    // </value>
    public ImageFrame[] getFrames() {
        verifyNotDisposed();
        // Returns a new array, so callers may change it without touching the internal list.
        ImageFrame[] frames_array = new ImageFrame[frames.size()];
        frames.copyToTArray(frames_array, 0);
        return frames_array;
    }

    // <summary>
    // Gets the height value.
    // </summary>
    // <value>
    // The height.
    // </value>
    @Override
    public int getHeight() {
        verifyNotDisposed();
        return getActiveFrame().getHeight();
    }

    // <summary>
    // Gets the width value.
    // </summary>
    // <value>
    // The width.
    // </value>
    @Override
    public int getWidth() {
        verifyNotDisposed();
        return getActiveFrame().getWidth();
    }

    @Override
    public final boolean isAllFramesValid() {
        // Walks a snapshot; an image with no frames reports true, and the loop stops at the first
        // invalid frame.
        ImageFrame[] frames = getFrames();
        boolean result = true;
        for (int i = 0; i < frames.length; i++)
            if ((result = frames[i].isValid()) == false) {
                break;
            }

        return result;
    }

    public ExifMetadataBlock getThumbnail() {
        // Uses the active frame field directly, without the disposed or no-frame checks of
        // getActiveFrame.
        return activeFrame.getThumbnail();
    }

    public void setThumbnail(ExifMetadataBlock thumb) {
        activeFrame.setThumbnail(thumb);
    }

    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
        // Both axes are converted with LongConverter and stored as rationals with denominator 1,
        // in the active frame's options only.
        getActiveFrame().getFrameOptions().setXResolution(new RationalLong(LongConverter.convert(Double.valueOf(horizontalResolution))));
        getActiveFrame().getFrameOptions().setYResolution(new RationalLong(LongConverter.convert(Double.valueOf(verticalResolution))));
    }

    @Override
    public final void normalizeFrames() {
        ImageFrame[] frames = getFrames();
        for (int i = 0; i < frames.length; i++)
            frames[i].normalize();

    }

    @Override
    public void setRotation(int value) {
        // Rotates only the active frame; applyRotation rotates all of them.
        getActiveFrame().rotate(value);
    }

    // <summary>
    // Rotates every frame in the multi-frame Tiff image at the specified angle.
    // </summary>
    // <param name="angle">The rotation angle value.</param>
    public void applyRotation(int angle) {
        ImageFrame[] frames = getFrames();
        for (ImageFrame item : frames) {
            item.rotate(angle);
        }
    }

    // <summary>
    // Adjusts all frames.
    // </summary>
    @Override
    public void adjustFrames(float gamma, boolean normalize, int bBlackIsZeroForMin) {
        ImageFrame[] frames = getFrames();
        for (ImageFrame item : frames) {
            item.adjust(gamma, normalize, bBlackIsZeroForMin);
        }
    }

    // <summary>
    // Adds the frame.
    // </summary>
    // <param name="frame">The frame.</param>
    // <exception cref="TiffImageException">Frame belongs to other image</exception>
    public void addFrame(ImageFrame frame) {
        verifyNotDisposed();
        if ((frame.getContainer() != null) && (frame.getContainer() != this)) {
            throw new InvalidOperationException("TiffImageException: Frame belongs to other image");
        }
        frame.setContainer((ImageBase) this);
        frames.addItem(frame);
    }

    public void appendImage(MultiFrameTiffImage tiffImageToAppend) {
        // Reads the other image's list directly and adds copies made by ImageFrame.copyOf, so the
        // source keeps its own frames; null entries are skipped and the active frame is not
        // changed.
        for (int index = 0, count = tiffImageToAppend.frames.size(); index < count; index++) {
            ImageFrame frameToAppend = tiffImageToAppend.frames.get_Item(index);
            if (frameToAppend != null) {
                addFrame(ImageFrame.copyOf(frameToAppend));
            }
        }
    }

    // <summary>
    // Adds the frames.
    // </summary>
    // <param name="frames">The frames.</param>
    // <exception cref="TiffImageException">
    // Frames parameter is null
    // or
    // Frame is null or not TiffFrame type
    // or
    // Frame belongs to other image
    // </exception>
    public void addFrames(ImageFrame[] newFrames) {
        verifyNotDisposed();
        if (newFrames == null) {
            throw new ArgumentNullException("TiffImageException: Frames parameter is null");
        }
        // All entries are checked before any container is set, so one null or foreign frame makes
        // the call fail with no frame added.
        for (int i = 0; i < newFrames.length; i++) {
            if (newFrames[i] == null) {
                throw new ArgumentNullException("TiffImageException: Frame is null or not TiffFrame type");
            }
            if ((newFrames[i].getContainer() != this) && (newFrames[i].getContainer() != null)) {
                throw new ArgumentException("TiffImageException: Frame belongs to other image");
            }
        }
        for (ImageFrame item : newFrames) {
            item.setContainer((ImageBase) this);
        }
        frames.addRange(SystemArray.asGenericList(newFrames));
    }

    public void insertFrame(int index, ImageFrame frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException("TiffImageException: Frame Is NULL");
        }
        if ((frame.getContainer() != this) && (frame.getContainer() != null)) {
            throw new ArgumentException("TiffImageException: Frame belongs to other image");
        }
        // The index must point to an existing frame, so this cannot append at the end.
        if ((frames.size() <= index) || (index < 0)) {
            throw new ArgumentException("TiffImageException: Invalid index or Frame is null");
        }
        // The container is set only after every check has passed.
        frame.setContainer((ImageBase) this);
        frames.insertItem(index, frame);
    }

    // <summary>
    // Removes the frame.
    // </summary>
    // <param name="index">The index.</param>
    // <exception cref="TiffImageException">
    // Unable to remove current frame
    // or
    // Unable to remove last frame
    // or
    // Invalid index
    // </exception>
    public ImageFrame removeFrameAt(int index) {
        verifyNotDisposed();
        if ((index < 0) || (index >= frames.size())) {
            throw new ArgumentException("TiffImageException: Invalid index");
        }
        ImageFrame frame = frames.get_Item(index);
        // The active-frame check runs before the count check, so the last-frame error only appears
        // when the single remaining frame is not the active one.
        if (getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        }
        // At least one frame must remain; the removed frame is returned with its container left
        // unchanged.
        if (frames.size() > 1) {
            frames.removeAt(index);
            return frame;
        } else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }
    }

    public void removeFrame(ImageFrame frame) {
        verifyNotDisposed();
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }
        // Ownership is checked through the container, so a frame from another image is rejected
        // before the list is searched.
        if (frame.getContainer() != this) {
            throw new ArgumentOutOfRangeException("frame", "The frame does not belong to the current TIFF image.");
        }
        if (getActiveFrame() == frame) {
            throw new InvalidOperationException("TiffImageException: Unable to remove current frame");
        }
        if (frames.size() > 1) {
            frames.removeItem(frame);
            return;
        } else {
            throw new InvalidOperationException("TiffImageException: Unable to remove last frame");
        }
    }

    @Override
    public void setFrameProperties(int width, int height, int depth) {
        verifyNotDisposed();
        Iterator<ImageFrame> it = frames.iterator();
        while (it.hasNext()) {
            ImageFrame frame = it.next();
            // Applies the same width, height and depth to every frame, whatever their current
            // sizes.
            frame.resize(width, height, depth);
        }
    }

    public void checkFrameSize(int width, int height) {
        verifyNotDisposed();
        for (ImageFrame frame : frames) {
        }
    }

    public void checkFrameTiles(int w, int h) {
        verifyNotDisposed();
        for (ImageFrame frame : frames) {
        }
    }

    // <summary>
    // Resize each frame in an image
    // </summary>
    // <param name="width">
    // The width of the image<br/>
    // </param>
    // <param name="height">
    // The height of the image<br/>
    // </param>
    // <param name="mode">
    // The resize mode.<br/>
    // </param>
    public void resizeFrames(int width, int height, int mode) {
        // Scale factors come from the active frame's size and are then applied to each frame.
        // Example: active width 200 and target 100 give scaleX 0.5; a frame 301 wide gets 0.5 *
        // 301 + 0.5 = 151.0, so 151.
        double scaleX = (double) Arithmetic.toDouble(width, 9) / (double) getWidth();
        double scaleY = (double) Arithmetic.toDouble(height, 9) / (double) getHeight();
        for (ImageFrame frame : frames) {
            int newWidth = Arithmetic.toInt(Double.valueOf(scaleX * frame.getWidth() + 0.5), 14);
            int newHeight = Arithmetic.toInt(Double.valueOf(scaleY * frame.getHeight() + 0.5), 14);
            frame.resize(newWidth, newHeight, mode);
        }
    }

    // <summary>
    // Crop each frame in an image
    // </summary>
    // <param name="rectangle">
    // The cropping rectangle<br/>
    // </param>
    @Override
    public void cropFrames(ByteSink rectangle) {
        verifyNotDisposed();
        // The rectangle is checked once before any frame changes; each frame then receives the
        // same rectangle, not one scaled to its own size.
        if (rectangle.isEmpty() || (rectangle.getLeft() < 0) || (rectangle.getTop() < 0) ||
                (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0)) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
        for (int index = 0; index < frames.size(); index++) {
            try {
                // A failure stops the loop and is rethrown with the frame index; frames before it
                // stay cropped.
                frames.get_Item(index).crop(rectangle.toRectangle());
            } catch (RuntimeException ex) {
                throw new InvalidOperationException(StringUtils.concat(new String[]{"ImageException: Can't crop image. Frame index: ", Equality.toString(index)}), ex);
            }
        }
    }

    // <summary>
    // Crop each frame in an image
    // </summary>
    @Override
    public void cropFrames(int left, int width, int top, int bottom) {
        verifyNotDisposed();
        for (int index = 0; index < frames.size(); index++) {
            try {
                // Same per-frame loop and error wrapping as the rectangle overload, but the four
                // values are passed on unchecked.
                frames.get_Item(index).crop(left, width, top, bottom);
            } catch (RuntimeException ex) {
                throw new InvalidOperationException(StringUtils.concat(new String[]{"ImageException: Can't crop image. Frame index: ", Equality.toString(index)}), ex);
            }
        }
    }

    // <summary>
    // Writes the object to the specified stream.
    // </summary>
    // <param name="output">The output stream.</param>
    @Override
    protected void writeTo(ImageOutput output) {
        verifyNotDisposed();
        // This image's byte order, not any frame's options, sets the order for the whole file.
        TiffStream stream = TiffStreamFactory.create(output, byteOrder);
        writeFrames(stream);
    }

    // <summary>
    // Disposes this instance.
    // </summary>
    @Override
    protected void dispose6() {
        verifyNotDisposed();
        // Disposes every frame, then empties the list and clears the active frame before the base
        // class finishes its own disposal.
        Iterator<ImageFrame> it = frames.iterator();
        while (it.hasNext()) {
            ImageFrame frame = it.next();
            frame.dispose();
        }
        frames.clear();
        activeFrame = null;
        super.dispose6();
    }

    // <summary>
    // Sets the pixel data of the active frame.
    // </summary>
    // <param name="rectangle">
    // The specific rectangle to populate.
    // </param>
    // <param name="values">
    // The pixel data to populate.
    // </param>
    @Override
    protected void setPixels(ByteSink rectangle, int[] values) {
        verifyNotDisposed();
        // Pixels go to the active frame only; getActiveFrame throws when none is selected.
        ImageFrame frame = getActiveFrame();
        frame.savePixels(rectangle.toRectangle(), values);
    }

    private void writeFrames(TiffStream stream) {
        verifyNotDisposed();
        // Rewinds to the start so the header lands at offset 0 wherever the stream was left.
        stream.getStream().seek(0L, 0);

        TiffHeaderWriter.writeHeader(stream);
        ImageFrame frame;
        for (int n = 0; n < frames.size(); ++n) {
            frame = frames.get_Item(n);
            // Each frame is written with its own options and thumbnail; the flag is true only for
            // the final frame in the list.
            ImageFrame.writeFrame(frame, stream, n == (frames.size() - 1), frame.getFrameOptions(), frame.getThumbnail());
        }
    }


    /**
     * Pixel handler bound to the image, not to one frame: each call looks up the image's active
     * frame at that moment, so it follows later setActiveFrame calls.
     */
    private static class ActiveFrameAdapter implements PixelDataHandler {
        private final MultiFrameTiffImage image;


        public ActiveFrameAdapter(MultiFrameTiffImage image) {
            this.image = image;
        }

        @Override
        public boolean hasPixelData() {

            // Reads the field directly, skipping the disposed and no-frame checks that
            // writePixelData makes through getActiveFrame.
            return image.activeFrame.hasPixelData();
        }


        @Override
        public FrameHeader getColorTable() {

            return image.activeFrame.getColorTable();
        }


        @Override
        public void writePixelData(ByteSink rectangle, PixelSource src) {
            image.verifyNotDisposed();
            image.getActiveFrame().writePixels(rectangle.toRectangle(), src);
        }

        @Override
        public void readPixelData(ByteSink rectangle, FrameHeader frameHeader, PixelBuffer dest) {
            image.verifyNotDisposed();
            // Checks disposal but, unlike writePixelData, reads the active frame field without the
            // no-frame check.
            image.activeFrame.readPixels(rectangle.toRectangle(), frameHeader, dest);
        }
    }
}
