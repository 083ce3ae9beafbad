package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.errors.ImageLoadException;
import com.belvovio.metadata.internal.c.a.s.internal.factory.ImageFactory;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.LazyValue;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ColorSpace2;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageLoader;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ResourceBase;

public abstract class RasterImage
        extends ImageElement
{
    private boolean cacheable = false;
    private RasterImage parent;
    private ColorSpace2 colorSpace;
    private Object tag;

    // Installs the reallocation handler when this holder is created during class initialization
    static final LazyValue<RasterImage.ReallocationHandler> handlerHolder = new LazyValue<RasterImage.ReallocationHandler>() {
        {
            // This runs while the class's static initializer builds handlerHolder, so the handler
            // is installed before any outside static call. The holder itself, not the enclosing
            // class, is passed to MemoryReallocator.
            reallocationHandler = new MemoryReallocator(this);
        }
    };

    /**
     * This field has no initializer, so the value set by handlerHolder's initializer above
     * survives class initialization. Adding "= null" here would run after that initializer and
     * erase the handler, because static initializers run in textual order.
     */
    static RasterImage.ReallocationHandler reallocationHandler;

    public final boolean isCached()
    {
        return cached;
    }

    private boolean cached;

    /**
     * Gets a value indicating whether the image has a color palette attached to it.
     *
     * @return {@term true} if this instance has palette; otherwise, {@term false}.
     */
    public boolean hasPalette()
    {
        return false;
    }

    /**
     * Gets a default color with which the image bitmap could be filled on initialization.
     *
     * @return Default color.
     */
    public ColorValue getDefaultColor()
    {
        return ColorValue.getEmpty();
    }

    /**
     * Gets the width of the image in pixels.
     *
     * @return The image width in pixels.
     */
    public abstract int getWidth();

    /**
     * Gets the height of the image in pixels.
     *
     * @return The image height in pixels.
     */
    public abstract int getHeight();

    /**
     * Sets a value indicating whether this image can be cached.
     * <b>False</b> by default.
     */
    protected void setCacheable(boolean value)
    {
        cacheable = value;
    }

    /**
     * Converts the rectangle to the valid range.
     *
     * @param rectangle The rectangle to normalize.
     * @param wid       Width of the rectangle-providing image.
     * @param hei       Height of the rectangle-providing image.
     * @return The resulting valid area of the referenced bitmap.
     * @throws ArgumentException Rectangle does not intersect with the image. Cannot proceed.
     */
    public static Rectangle2 intersectArea(final Rectangle2 rectangle, final int wid, final int hei)
    {
        Rectangle2 retRect = Rectangle2.intersect(rectangle.normalized(), new Rectangle2(new IntPoint(), new ImageSize(MathHelper.normalizeSize(wid), MathHelper.normalizeSize(hei))));
        retRect = retRect.normalized();
        // A zero-area result, such as a rectangle that only touches the image edge, throws instead
        // of being returned. For example, (-10,-10) with size 50x50 on a 100x100 image gives (0,0)
        // with size 40x40, while (100,0) with size 10x10 throws.
        if (retRect.getWidth() <= 0 || retRect.getHeight() <= 0)
        {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
        return retRect;
    }

    /**
     * Loads the image into memory by the stream.
     *
     * @param stream Stream with image data.
     * @param params Additional parameter for decoding.
     * @return Loaded image.
     */
    public static RasterImage loadImage(final SeekableStream stream, final DecodeParams params)
    {
        return ImageFactory.create(stream, params);
    }

    /**
     * Loads the image into memory by the stream.
     *
     * @param stream Stream with image data.
     * @return Loaded image.
     */
    public static RasterImage loadFromStream(final SeekableStream stream)
    {
        return RasterImage.loadImage(stream, null);
    }

    /**
     * Stores an arbitrary value. The object does not use this field internally.
     * Use the value to link additional user data or further processing flags to the bitmap object.
     *
     * @param value Associated value.
     */
    public void setTag(final Object value)
    {
        this.tag = value;
    }

    /**
     * Gets the colorspace in which is the image is encoded.
     *
     * @return Image colorspace.
     */
    public final ColorSpace2 getColorSpace()
    {
        return this.colorSpace;
    }

    /**
     * Sets the color space in which the image is currently stored.
     *
     * @param value Current color space.
     */
    public final void setColorSpace(final ColorSpace2 value)
    {
        // This compares references, so the hooks fire only for a different object.
        // onColorSpaceChanging still sees the old value in the field, and if it throws, the field
        // is left unchanged.
        if (colorSpace != value)
        {
            final ColorSpace2 old = colorSpace;
            this.onColorSpaceChanging(old, value);
            this.colorSpace = value;
            this.onColorSpaceChanged(old, value);
        }
    }

    /**
     * Gets the rectangle area.
     *
     * @return Image rectangle.
     */
    public final Rectangle2 getRectangle()
    {
        this.checkNotDisposed();
        return new Rectangle2(IntPoint.ZERO.copy(), this.getSize().copy());
    }

    /**
     * Gets the size of image.
     *
     * @return Image size.
     */
    public final ImageSize getSize()
    {
        this.checkNotDisposed();
        return new ImageSize(this.getWidth(), this.getHeight());
    }

    /**
     * Gets the parent for the current image.
     *
     * @return The parent of the current image.
     */
    public final RasterImage getParent()
    {
        return parent;
    }

    /**
     * Sets the parent for the current image.
     *
     * @param value The parent of the current image.
     */
    public final void setParent(final RasterImage value)
    {
        this.parent = value;
    }

    /**
     * Checks that the frame processing is supported by the current loader implementation.
     *
     * @param frame Frame index.
     * @return True - if supported; otherwise, false.
     */
    protected boolean isFrameSupported(final int frame)
    {
        return false;
    }

    /**
     * Determines whether the current bitmap or any of its ancestors is cached.
     *
     * @return True - if has an cached parent.
     */
    final boolean hasCachedAncestor()
    {
        // This walks up the parent chain recursively, so a parent cycle would recurse until the
        // stack overflows.
        return this.isCached() || (parent != null && parent.hasCachedAncestor());
    }

    /**
     * Clips the rectangle within the image boundaries.
     *
     * @param rect Rectangle to validate.
     * @return Normalized rectangle.
     */
    protected final Rectangle2 clipToSize(final Rectangle2 rect)
    {
        return RasterImage.intersectArea(rect.normalized(), this.getWidth(), this.getHeight());
    }

    protected void onColorSpaceChanged(final ColorSpace2 oldValue, final ColorSpace2 newValue)
    {
    }

    protected void onColorSpaceChanging(final ColorSpace2 oldValue, final ColorSpace2 newValue)
    {
    }

    protected RasterImage()
    {
    }

    @Override
    protected void clearReferences()
    {
        this.parent = null;
        this.colorSpace = null;

        super.clearReferences();
    }

    protected static void notifyReallocation(final long[] length, final SeekableStream stream)
    {
        // With no handler installed, the notice is dropped and the caller's length stays as it is.
        if (reallocationHandler != null)
        {
            reallocationHandler.onReallocate(length, stream);
        }
    }

    /**
     * Creates image using provided stream writer, detecting internal image type automatically.
     */
    public static RasterImage openImage(final TiffStreamWriter streamWriter, final DecodeParams decodeParams)
    {
        try
        {
            RasterImage image = null;
            // One lock covers format detection, loading and the reallocation notice. Other users
            // of the writer that synchronize on this root cannot move the stream between those
            // steps.
            synchronized (streamWriter.getSyncRoot())
            {
                final ImageLoader loader = FormatDetector.findLoader(streamWriter.getStream(), decodeParams, false);
                if (loader == null)
                {
                    throw new ImageLoadException("Cannot open an image. The image file format may be not supported at the moment.");
                }

                image = loader.load(streamWriter, decodeParams);
                image.setSource(streamWriter);

                // Temporary decodes skip the reallocation notice. A null decodeParams counts as
                // non-temporary.
                if (decodeParams == null || !decodeParams.isTemporary())
                {
                    // The length travels in a one-element array so the handler can replace it.
                    // Whatever the handler leaves in slot 0 becomes the image length.
                    final long[] length = new long[] { image.length };
                    RasterImage.notifyReallocation(length, streamWriter.getStream());
                    image.length = length[0];
                }

                image.setCacheable(false);
            }
            return image;
        }
        catch (RuntimeException e)
        {
            ((LoaderRegistry) LoaderRegistry.getInstance()).release(streamWriter);
            // Any runtime failure, including a null loader result failing at setSource, releases
            // the writer from the registry before the cause is wrapped. The partly built image is
            // never returned.
            throw new ImageLoadException("Image loading failed.", e);
        }
    }

    abstract static class ReallocationHandler
            extends ResourceBase
    {
        public abstract void onReallocate(final long[] length, final SeekableStream stream);
    }
}
