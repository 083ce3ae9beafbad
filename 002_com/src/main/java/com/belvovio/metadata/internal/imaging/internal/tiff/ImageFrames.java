/*
 * Holds an ordered list of TIFF frames and presents a single active frame as the whole image:
 * size, alpha, transparency, palette, XMP and pixel load and save calls all go to that frame. The
 * constructor attaches the given frames, makes the first one active and takes its byte order. With
 * an empty array no frame is active, and the getters that go through getActiveFrame throw
 * ImageException. Saving writes one header, then every frame in list order, through a writer built
 * with the stored byte order. Disposal disposes each frame, then clears the list and the active
 * reference before the base cleanup runs.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.array.CloseableIterator;

import java.util.Iterator;

public final class ImageFrames extends com.belvovio.metadata.internal.imaging.api.core.internal.images.JpegCodecContext
{
    /**
     * Kept in insertion order, which is also the order used when writing; setFrames appends to
     * this list rather than replacing it.
     */
    private final com.belvovio.metadata.internal.imaging.api.core.internal.collections.PointList<TiffFrame> frames = new com.belvovio.metadata.internal.imaging.api.core.internal.collections.PointList<TiffFrame>();
    // 0x4949 ("II"), little-endian byte order
    private int byteOrder = 18761;
    /**
     * Null until a frame is selected, and set back to null on disposal; getActiveFrame throws
     * while it is null.
     */
    private TiffFrame activeFrame;
    
    public ImageFrames(TiffFrame[] frames)
    {
        if (frames == null)
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.system.ArgumentNullException("frames");
        }
        
        // An empty array adds no frames and selects no active frame, so delegating getters such as
        // getWidth throw until a frame is set.
        if (frames.length > 0)
        {
            // setFrames must run first: it links each frame's container to this object, and
            // setActiveFrame rejects a frame whose container is a different image.
            setFrames(frames);
            setActiveFrame(frames[0]);
            byteOrder = getActiveFrame().getOptions().getByteOrder();
        }
        
        // The source keeps a reference to this object, not to a frame, so each load goes to
        // whichever frame is active at call time.
        setImageSource(new FrameImageSource(this));
    }
    
    @Override public boolean hasTransparentColor()
    {
        return getActiveFrame().hasTransparentColor();
    }
    
    @Override public boolean hasAlpha()
    {
        return getActiveFrame().hasAlpha();
    }
    
    @Override public boolean isPaletteUsed()
    {
        return getActiveFrame().getOptions().isPaletteUsed();
    }
    
    public final int getByteOrder()
    {
        verifyNotDisposed();
        return byteOrder;
    }
    
    @Override public com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor getTransparentColor()
    {
        return getActiveFrame().getTransparentColor();
    }
    
    /**
     * Checks disposal first, so a disposed object fails in verifyNotDisposed before the
     * no-active-frame check is reached.
     */
    public final TiffFrame getActiveFrame()
    {
        verifyNotDisposed();
        if (activeFrame == null)
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.exceptions.ImageException("There is no active frame selected.");
        }
        
        return activeFrame;
    }
    
    /**
     * Null is accepted and clears the selection; a frame with no container also fails the check,
     * because its container is not this.
     */
    public final void setActiveFrame(TiffFrame value)
    {
        verifyNotDisposed();
        if (value != null && value.getContainer() != this)
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.exceptions.ImageException("The active frame cannot be set as it belongs to another image.");
        }
        
        activeFrame = value;
    }
    
    /**
     * Copies the list into a new array on each call, so callers can change the returned array
     * without touching the stored frames.
     */
    public final TiffFrame[] getFrames()
    {
        verifyNotDisposed();
        TiffFrame[] frameArray = new TiffFrame[frames.size()];
        frames.copyTo(frameArray, 0);
        return frameArray;
    }
    
    @Override public int getWidth()
    {
        verifyNotDisposed();
        return getActiveFrame().getWidth();
    }
    
    @Override public int getHeight()
    {
        verifyNotDisposed();
        return getActiveFrame().getHeight();
    }
    
    /**
     * Stops at the first uncached frame; an empty frame list returns true.
     */
    @Override public final boolean isCached()
    {
        for (TiffFrame frame : getFrames())
        {
            if (!frame.isCached())
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Reads the field directly, without the disposal check or the no-active-frame exception that
     * getActiveFrame applies.
     */
    @Override public com.belvovio.metadata.internal.xmp.XmpPacket getXmpData()
    {
        return activeFrame.getXmpData();
    }
    
    @Override public void setXmpData(com.belvovio.metadata.internal.xmp.XmpPacket value)
    {
        activeFrame.setXmpData(value);
    }
    
    @Override public final void cacheData()
    {
        // Runs under syncRoot, and endCaching is in the finally block, so it still runs if any
        // frame's cacheData throws.
        synchronized (syncRoot)
        {
            try
            {
                beginCaching();
                for (TiffFrame frame : getFrames())
                {
                    frame.cacheData();
                }
            }
            finally
            {
                endCaching();
            }
        }
    }
    
    /**
     * All frames are validated before any is changed: one null or foreign frame rejects the whole
     * array and leaves the list and containers as they were.
     */
    public final void setFrames(TiffFrame[] value)
    {
        verifyNotDisposed();
        if (value == null)
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.exceptions.ImageException("Frames parameter is null");
        }
        
        for (TiffFrame frame : value)
        {
            if (frame == null)
            {
                throw new com.belvovio.metadata.internal.imaging.api.core.internal.exceptions.ImageException("Frame is null or not TiffFrame type");
            }
            
            // A frame with no container, or one already owned by this image, passes; only a frame
            // owned by another image is refused.
            if (frame.getContainer() != this && frame.getContainer() != null)
            {
                throw new com.belvovio.metadata.internal.imaging.api.core.internal.exceptions.ImageException("Frame belongs to other image");
            }
        }
        
        for (TiffFrame x : value)
        {
            x.setContainer(this);
        }
        frames.addRange(com.belvovio.metadata.internal.array.ArrayBase.fromArray(value));
    }
    
    @Override protected void saveData(com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream target)
    {
        verifyNotDisposed();
        // The writer wraps the target stream and is disposed in the finally block whether or not
        // writing succeeds.
        verifyCanSave();
        com.belvovio.metadata.internal.imaging.api.core.internal.images.ByteStreamWriter writer = new com.belvovio.metadata.internal.imaging.api.core.internal.images.ByteStreamWriter(target);
        try
        {
            writeFrames(com.belvovio.metadata.internal.imaging.api.core.internal.streams.TiffStreamFactory.createWriter(writer, byteOrder));
        }
        finally
        {
            if (writer != null)
            {
                writer.dispose();
            }
        }
    }
    
    @Override protected void releaseManagedResources()
    {
        verifyNotDisposed();
        // Each frame is disposed before the list is cleared; the iterator is disposed afterwards
        // if it supports that.
        Iterator frameEnumerator = frames.getEnumerator();
        try
        {
            while (frameEnumerator.hasNext())
            {
                TiffFrame frame = (TiffFrame) frameEnumerator.next();
                frame.dispose();
            }
        }
        finally
        {
            if (com.belvovio.metadata.internal.conversion.ObjectConverter.isIteratorOf(frameEnumerator, CloseableIterator.class))
            {
                ((CloseableIterator) frameEnumerator).dispose();
            }
        }
        // Clearing activeFrame after the frames are disposed means later getters throw instead of
        // reaching a disposed frame.
        frames.clear();
        activeFrame = null;
        super.releaseManagedResources();
    }
    
    @Override protected void savePixels(com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect region, int[] colors)
    {
        verifyNotDisposed();
        // Only the active frame receives the pixels; other frames are left unchanged.
        getActiveFrame().processRegion(region.toRectangle(), colors);
    }
    
    private void writeFrames(com.belvovio.metadata.internal.streamview.DataWriter writer)
    {
        verifyNotDisposed();
        // Rewinds to position 0 so the header is written at the very start of the output.
        writer.setPosition(0L);
        IfdBuilder.writeHeader(writer);
        // Each frame is encoded with its own options, pixel format, XMP and bounds. The flag is
        // true only for the last index: with three frames, only index 2 gets true.
        for (int frameIndex = 0; frameIndex < frames.size(); frameIndex++)
        {
            TiffFrame frame = frames.getItem(frameIndex);
            TiffFrame.decode(frame, writer, frameIndex == (frames.size() - 1), frame.getOptions(), frame.getPixelFormat(), frame.getXmpData(), frame.getBounds().toRectangle());
        }
    }
    
    /**
     * Adapts the owning image to ImageSource by forwarding each call to the owner's current active
     * frame.
     */
    private static class FrameImageSource implements com.belvovio.metadata.internal.imaging.api.core.internal.loading.ImageSource
    {
        private final ImageFrames owner;
        
        public FrameImageSource(ImageFrames owner)
        {
            this.owner = owner;
        }
        
        @Override public final boolean isRawDataAvailable()
        {
            // Uses the owner's field directly, with no disposal check.
            return owner.activeFrame.isRawDataAvailable();
        }
        
        @Override public final void loadPixels(com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect region, com.belvovio.metadata.internal.imaging.api.core.internal.loading.ImageFilter target)
        {
            owner.verifyNotDisposed();
            owner.getActiveFrame().loadPixels(region.toRectangle(), target);
        }
        
        @Override public final void loadRawData(com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect region, com.belvovio.metadata.internal.imaging.api.core.internal.images.FrameContext context, com.belvovio.metadata.internal.imaging.api.core.internal.loading.RawDataLoader loader)
        {
            owner.verifyNotDisposed();
            owner.activeFrame.loadRawData(region.toRectangle(), context, loader);
        }
    }
}
