/*
 * Represents a multi-frame TIFF image as an ordered list of TiffFrame objects with one active
 * frame. Size, bit depth, resolution, effect reads and pixel access go to the active frame,
 * through an ActiveFrameDelegate surface that looks the frame up on each call. Bit-depth
 * application, transforms, sizing, cropping and clearing loop over every frame. Each frame carries
 * an owner, and adding, inserting and activating refuse frames owned by another image. Saving goes
 * through readFromStream, which wraps the stream in a TiffDataStream with the image's byte order
 * and writes a header followed by each frame in list order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite;

import com.belvovio.metadata.internal.c.a.pd.internal.exif2.ExifProperties2;
import com.belvovio.metadata.internal.c.a.pd.internal.effects.EffectSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.GifBlockOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffstream.TiffDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffstream.TiffStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.pixels.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.pixels.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public final class TiffImage extends RasterImage2
{
    /**
     * Frames in file order; writeTo marks the last one in this list as the final frame.
     */
    private final GenericList<TiffFrame> frames = new GenericList<TiffFrame>();
    /**
     * Default byte order, which the constructors replace with the first frame's byte order.
     * Construction from an empty frame array keeps this default.
     */
    private int byteOrder = 0x4949;

    public int getByteOrder()
    {
        checkDisposed();
        return byteOrder;
    }

    public void setByteOrder(int value)
    {
        checkDisposed();
        byteOrder = value;
    }

    @Override
    public double getHorizontalResolution()
    {
        // When the active frame has no X resolution, the base class value is returned instead.
        if (getActiveFrame().getOptions().getXResolution() == null)
        {
            return super.getHorizontalResolution();
        }

        return getActiveFrame().getOptions().getXResolution().toDouble();
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        // Both axes are rewritten through setResolution. Only the Y value is looked up, taken from
        // the active frame's options when present or from the base class otherwise.
        if (getActiveFrame().getOptions().getYResolution() == null)
        {
            // Y Resolution is not set so the base vertical resolution is kept
            setResolution(value, super.getVerticalResolution());
        }
        else
        {
            setResolution(value, getActiveFrame().getOptions().getYResolution().toDouble());
        }
    }

    @Override
    public EffectSettings getEffectSettings()
    {
        // Reads from the active frame only, while the setter below applies the value to every
        // frame. After a set, all frames therefore share one value.
        return activeFrame.getEffectSettings();
    }

    @Override
    public void setEffectSettings(EffectSettings value)
    {
        for (int i = 0; i < frames.size(); i++)
        {
            frames.get_Item(i).setEffectSettings(value);
        }
    }

    @Override
    public double getVerticalResolution()
    {
        if (getActiveFrame().getOptions().getYResolution() == null)
        {
            return super.getVerticalResolution();
        }

        return getActiveFrame().getOptions().getYResolution().toDouble();
    }

    @Override
    public void setVerticalResolution(double value)
    {
        if (getActiveFrame().getOptions().getXResolution() == null)
        {
            // X Resolution is not set so the base horizontal resolution is kept
            setResolution(super.getHorizontalResolution(), value);
        }
        else
        {
            setResolution(getActiveFrame().getOptions().getXResolution().toDouble(), value);
        }
    }

    @Override
    public int getBitDepth()
    {
        checkDisposed();
        return getActiveFrame().getBitDepth();
    }

    private TiffFrame activeFrame;
    public TiffFrame getActiveFrame()
    {
        checkDisposed();
        // Every member routed through here throws while no frame is active, e.g. after
        // construction from an empty array until a frame is added and selected.
        if (activeFrame == null)
        {
            throw new InvalidOperationException2("TiffImageException: There is no active frame selected.");
        }

        return activeFrame;
    }
    public void setActiveFrame(TiffFrame value)
    {
        checkDisposed();
        // Only null or a frame owned by this image passes, so a frame must go through addFrame,
        // addFrames or insertFrame first. Ownership is checked but list membership is not, so a
        // frame removed earlier, which keeps its owner, can still be activated.
        if ((value != null) && (value.getOwner() != this))
        {
            throw new InvalidOperationException2("TiffImageException: The active frame cannot be set as it belongs to another image.");
        }

        activeFrame = value;
    }

    public TiffFrame[] getFrames()
    {
        checkDisposed();
        // A new array is built on each call, so changing it does not change the frame list.
        TiffFrame[] result = new TiffFrame[frames.size()];
        frames.copyToTArray(result, 0);

        return result;
    }

    @Override
    public int getHeight()
    {
        checkDisposed();
        return getActiveFrame().getHeight();
    }

    @Override
    public int getWidth()
    {
        checkDisposed();
        return getActiveFrame().getWidth();
    }

    @Override
    public final boolean hasValidFrames()
    {
        // The loop stops at the first frame that reports invalid. With no frames the result is
        // true.
        TiffFrame[] frames = getFrames();
        boolean valid = true;
        for (TiffFrame frameItem : frames)
        {
            valid = frameItem.hasValidFrames();
            if (!valid)
            {
                break;
            }
        }

        return valid;
    }

    public TiffImage(TiffFrame frame)
    {
        if (frame == null)
        {
            throw new ArgumentNullException3("frame");
        }

        // addFrame must run before setActiveFrame, because addFrame sets this image as owner and
        // setActiveFrame rejects any frame not owned by this image, unowned ones included.
        addFrame(frame);
        byteOrder = frame.getOptions().getByteOrder();
        setActiveFrame(frame);
        setSurface(new ActiveFrameDelegate(this));
    }

    /**
     * Surface adapter that reads owner.activeFrame on every call, so switching the active frame
     * redirects rendering and region writes without installing a new surface. isModified,
     * getFrameSettings and setRegion read the field directly and skip getActiveFrame's null check.
     */
    private static class ActiveFrameDelegate implements IFrameSource
    {
        private final TiffImage owner;

        public ActiveFrameDelegate(TiffImage owner)
        {
            this.owner = owner;
        }

        @Override
        public boolean isModified()
        {
            return owner.activeFrame.isModified();
        }

        @Override
        public PixelRowSource getFrameSettings()
        {
            return owner.activeFrame.getFrameSettings();
        }

        @Override
        public void renderRegion(ImageRectangle rectangle, PixelLoader callback)
        {
            owner.checkDisposed();
            owner.getActiveFrame().renderRegion(rectangle.getOffset(), callback);
        }

        @Override
        public void setRegion(ImageRectangle rectangle, PixelRowSource settings, PixelWriter callback)
        {
            owner.checkDisposed();
            owner.activeFrame.setRegion(rectangle.getOffset(), settings, callback);
        }
    }

    /**
     Initializes a new instance of the TiffImage class.
     
     @param frames The frames.
    */
    public TiffImage(TiffFrame[] frames)
    {
        if (frames == null)
        {
            throw new ArgumentNullException3("frames");
        }

        // With an empty array no frame is added or activated, and the default byte order stays in
        // place.
        if (frames.length > 0)
        {
            addFrames(frames);
            setActiveFrame(frames[0]);
            this.byteOrder = getActiveFrame().getOptions().getByteOrder();
        }

        setSurface(new ActiveFrameDelegate(this));
    }

    public ExifProperties2 getActiveFrameSettings()
    {
        return activeFrame.getDirectory();
    }

    public void setActiveFrameSettings(ExifProperties2 value)
    {
        activeFrame.setDirectory(value);
    }

    /**
     * Both values are stored in the active frame's options as Rational objects built from the
     * doubles, overwriting any resolution already set.
     */
    @Override
    public void setResolution(double horizontalResolution, double verticalResolution)
    {
        // horizontal Resolution
        getActiveFrame().getOptions().setXResolution(new Rational(ObjectConverter.toObject(Double.valueOf(horizontalResolution))));
        // vertical Resolution
        getActiveFrame().getOptions().setYResolution(new Rational(ObjectConverter.toObject(Double.valueOf(verticalResolution))));
    }

    @Override
    public final void flushFrames()
    {
        TiffFrame[] frames = getFrames();
        for (TiffFrame frameItem : frames)
        {
            frameItem.flushFrames();
        }
    }

    @Override
    public void setBitDepth2(int value)
    {
        // Changes only the active frame; applyBitDepth below applies a depth to every frame.
        getActiveFrame().setBitDepth2(value);
    }

    public void applyBitDepth(int size)
    {
        TiffFrame[] frames = getFrames();
        for (TiffFrame frame : frames)
        {
            frame.setBitDepth2(size);
        }
    }

    @Override
    public void applyTransform(float zoom, boolean smoothSource, int px)
    {
        TiffFrame[] frames = getFrames();
        for (TiffFrame frame : frames)
        {
            frame.applyTransform(zoom, smoothSource, px);
        }
    }

    public void addFrame(TiffFrame frame)
    {
        checkDisposed();
        // Frames with no owner, or owned by this image, are accepted. The owner is set before the
        // frame joins the list.
        if ((frame.getOwner() != null) && !(frame.getOwner() == this))
        {
            throw new InvalidOperationException2("TiffImageException: Frame belongs to other image");
        }

        frame.setOwner((GifBlockOwner) this);
        frames.addItem(frame);
    }

    public void setColorModel(TiffImage images)
    {
        // Appends a TiffFrame.copy of each non-null frame of images and skips null entries. The
        // count is taken once before the loop, so passing this image itself copies only the frames
        // present at the start.
        int frameNumber = images.frames.size();
        for (int idx = 0; idx < frameNumber; ++idx)
        {
            TiffFrame frame = images.frames.get_Item(idx);
            if (frame != null)
            {
                addFrame(TiffFrame.copy(frame));
            }
        }
    }

    public void addFrames(TiffFrame[] frames)
    {
        checkDisposed();
        // Every entry is checked before any owner changes, so a null or foreign frame anywhere in
        // the array leaves the list and all owners as they were.
        if (frames == null)
        {
            throw new ArgumentNullException3("TiffImageException: Frames parameter is null");
        }

        // check if contains frames
        for (int idx = 0; idx < frames.length; idx++)
        {
            if (frames[idx] == null)
            {
                throw new ArgumentNullException3("TiffImageException: Frame is null or not TiffFrame type");
            }

            if ((frames[idx].getOwner() != this) && (frames[idx].getOwner() != null))
            {
                throw new ArgumentException2("TiffImageException: Frame belongs to other image");
            }
        }

        // finally add frames
        for (TiffFrame frame : frames)
        {
            frame.setOwner((GifBlockOwner) this);
        }
        this.frames.addRange(ManagedArray.asGenericList(frames));
    }

    public void insertFrame(int frameIndex, TiffFrame frame)
    {
        checkDisposed();
        if (frame == null)
        {
            throw new ArgumentNullException3("TiffImageException: Frame Is NULL");
        }
        if ((frame.getOwner() != this) && (frame.getOwner() != null))
        {
            throw new ArgumentException2("TiffImageException: Frame belongs to other image");
        }

        // Accepts indices from 0 to size-1 only, so this cannot append at the end. Like
        // addFrame, the inserted frame is given this image as its owner.
        if (!((this.frames.size() <= frameIndex) || (frameIndex < 0)))
        {
            frame.setOwner((GifBlockOwner) this);
            frames.insertItem(frameIndex, frame);
        }
        else
        {
            throw new ArgumentException2("TiffImageException: Invalid index or Frame is null");
        }
    }

    public TiffFrame removeFrameAt(int frameIndex)
    {
        checkDisposed();
        if ((frameIndex < 0) || (frameIndex >= frames.size()))
        {
            throw new ArgumentException2("TiffImageException: Invalid index");
        }

        TiffFrame frame = frames.get_Item(frameIndex);
        // The active frame cannot be removed, and neither can the only remaining frame. For
        // example, with 3 frames and frame 0 active, removeFrameAt(2) returns the third frame and
        // leaves 2. The removed frame keeps this image as its owner, so another image's addFrame
        // or addFrames will reject it.
        if (getActiveFrame() == frame)
        {
            throw new InvalidOperationException2("TiffImageException: Unable to remove current frame");
        }

        if (frames.size() > 1)
        {
            frames.removeAt(frameIndex);
            return frame;
        }
        else
        {
            throw new InvalidOperationException2("TiffImageException: Unable to remove last frame");
        }
    }

    public void removeFrame(TiffFrame frame)
    {
        checkDisposed();
        if (frame == null)
        {
            throw new ArgumentNullException3("frame");
        }

        // Ownership is checked before the active-frame and last-frame rules that removeFrameAt
        // also applies. As there, the removed frame keeps its owner.
        if (frame.getOwner() != this)
        {
            throw new ArgumentOutOfRangeException2("frame", "The frame does not belong to the current TIFF image.");
        }

        if (getActiveFrame() == frame)
        {
            throw new InvalidOperationException2("TiffImageException: Unable to remove current frame");
        }

        if (frames.size() > 1)
        {
            frames.removeItem(frame);
        }
        else
        {
            throw new InvalidOperationException2("TiffImageException: Unable to remove last frame");
        }
    }

    @Override
    public void setFrameParams(int newWidth, int newHeight, int sampling)
    {
        checkDisposed();
        // Gives every frame the same new size whatever its current size; resize below scales
        // frames in proportion instead.
        for (TiffFrame frame : frames)
        {
            frame.setFrameParams(newWidth, newHeight, sampling);
        }
    }

    public void verifyFrames(int videoW, int videoH)
    {
        checkDisposed();
        for (TiffFrame frame : frames)
        {
        }
    }

    public void validateFrames(int videoW, int videoH)
    {
        checkDisposed();
        for (TiffFrame frame : frames)
        {
        }
    }

    public void resize(int newWidth, int newHeight, int sampling)
    {
        // Both scales come from the active frame's size, and each frame is scaled by them with 0.5
        // added before conversion. For example, an active frame of 200x100 resized to 100x50 gives
        // scale 0.5, so a 151x81 frame becomes 76x41.
        double scaleX = ValueConverter.toDouble(newWidth, 9) / getWidth();
        double scaleY = ValueConverter.toDouble(newHeight, 9) / getHeight();
        for (TiffFrame frame : frames)
        {
            frame.setFrameParams(ValueConverter.toIntClamped(Double.valueOf(scaleX * frame.getWidth() + 0.5), 14), ValueConverter.toIntClamped(Double.valueOf(scaleY * frame.getHeight() + 0.5), 14), sampling);
        }
    }

    @Override
    public void clearRegion(ImageRectangle rectangle)
    {
        checkDisposed();
        // Empty rectangles and any negative origin or size are rejected before any frame is
        // touched.
        if ((rectangle.isEmpty()) || (rectangle.getX() < 0) || (rectangle.getY() < 0) || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0))
        {
            throw new ArgumentException2("Rectangle incorrect.", "rectangle");
        }

        for (int i = 0; i < frames.size(); i++)
        {
            // The loop stops at the first failing frame, and frames before it stay cleared. The
            // rethrown exception names the failing index and keeps the cause.
            try
            {
                frames.get_Item(i).clearRegion(rectangle.getOffset());
            }
            catch (RuntimeException ex)
            {
                throw new InvalidOperationException2(StringHelper.concat(new String[] { "ImageException: Can't crop image. Frame index: ", IntFormatter.format(i) }), ex);
            }
        }
    }

    @Override
    public void cropTo(int x, int y, int width, int height)
    {
        checkDisposed();
        for (int frameIndex = 0; frameIndex < frames.size(); frameIndex++)
        {
            // Frames are cropped in order and the loop stops at the first failure, so earlier
            // frames stay cropped. The rethrown exception names the failing index and keeps the
            // cause.
            try
            {
                frames.get_Item(frameIndex).cropTo(x, y, width, height);
            }
            catch (RuntimeException ex)
            {
                throw new InvalidOperationException2(StringHelper.concat(new String[] { "ImageException: Can't crop image. Frame index: ", IntFormatter.format(frameIndex) }), ex);
            }
        }
    }

    @Override
    protected void readFromStream(Stream stream)
    {
        // This method saves the image rather than loading it: the stream is wrapped with the
        // image's current byte order, and writeTo emits the whole TIFF into it.
        checkDisposed();
        // for writing we need stream i/o
        TiffDataStream io = TiffStreamFactory.create(stream, this.byteOrder);
        // write data
        writeTo(io);
    }

    @Override
    protected void disposeResources()
    {
        // Each frame is disposed, then the list and the active frame are cleared before the base
        // class releases its own resources.
        checkDisposed();
        for (TiffFrame frame : frames)
        {
            frame.dispose();
        }

        this.frames.clear();
        activeFrame = null;
        super.disposeResources();
    }

    @Override
    protected void writeRegion(ImageRectangle rectangle, int[] data)
    {
        checkDisposed();
        getActiveFrame().writeRegion(rectangle.getOffset(), data);
    }

    private void writeTo(TiffDataStream dataStream)
    {
        // The stream is first moved to offset 0, so the header is written at the start of the
        // stream whatever the current position is.
        checkDisposed();
        // and write header
        dataStream.getStream().seek(0L, 0);

        // write Tiff header
        TiffIfdWriter.write(dataStream);

        // write all images
        for (int i = 0; i < frames.size(); i++)
        {
            // The flag passed to writeImage is true only for the final frame, e.g. with 3 frames
            // only index 2, and each frame is written with its own options and directory.
            TiffFrame frame = frames.get_Item(i);
            // write image
            TiffFrame.writeImage(frame, dataStream, i == frames.size() - 1, frame.getOptions(), frame.getDirectory());
        }
    }
}
