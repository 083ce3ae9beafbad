/*
 * Blends pixels taken from a layer onto a destination pixel block, limited to the layer's bounds
 * and weighted by a fixed alpha; FormatRegistry chooses the colour blender from sourceId. A filter
 * built from an ImageDataSource is prepared: its pipeline pushes the requested region into a
 * PixelBufferSink, and the pixels are read back from there. A filter built from an ImageDataSink
 * instead asks that sink to fill a buffer the size of the whole region. process intersects the
 * region with the bounds, fetches the source pixels, picks a blend rule from the opaque flag and
 * blends only the overlapping pixels.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.blending.ColorBlender;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePipeline;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.FormatRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.cd.system.MulticastDelegate;

public class OpacityBlendFilter implements ImageDataSink
{
    private Rectangle bounds = new Rectangle();
    private long sourceId;
    private byte alpha;
    private Point offset = new Point();
    private boolean opaque;
    private boolean prepared;

    private ImageDataSink innerFilter;

    private ImageDataSink filter;
    private ImagePipeline pipeline;


    public OpacityBlendFilter(ImageDataSource filter, Rectangle bounds, long codec, byte alpha)
    {
        this(filter, bounds, codec, alpha, new Point(), true);
    }


    public OpacityBlendFilter(ImageDataSource filter, Rectangle bounds, long codec, byte alpha, Point offset)
    {
        this(filter, bounds, codec, alpha, offset, true);
    }


    public OpacityBlendFilter(ImageDataSource filter, Rectangle bounds, long codec, byte alpha, Point offset, boolean opaque)
    {
        bounds.CloneTo(this.bounds);
        offset.CloneTo(this.offset);
        this.opaque = opaque;
        sourceId = codec;
        this.alpha = alpha;
        // Only this constructor sets prepared, which makes fetchPixels run the pipeline and cast
        // filter to PixelBufferSink; the sink constructors leave it false.
        prepared = true;

        this.filter = new PixelBufferSink();
        pipeline = new ImagePipeline(filter, this.filter);
    }


    public OpacityBlendFilter(ImageDataSink filter, Rectangle bounds, long codec, byte alpha)
    {
        this(filter, bounds, codec, alpha, new Point(), true);
    }


    public OpacityBlendFilter(ImageDataSink filter, Rectangle bounds, long codec, byte alpha, Point offset)
    {
        this(filter, bounds, codec, alpha, offset, true);
    }


    public OpacityBlendFilter(ImageDataSink filter, Rectangle bounds, long codec, byte alpha, Point offset, boolean opaque)
    {
        bounds.CloneTo(this.bounds);
        this.opaque = opaque;
        sourceId = codec;
        this.alpha = alpha;
        offset.CloneTo(this.offset);

        this.filter = filter;
    }

    @Override
    public final void process(Rectangle roi, int pixels[], Point location, Point size)
    {
        Rectangle rectIntersection = Rectangle.intersect(roi, bounds);
        // The source pixels are fetched even when the regions do not overlap
        Pair<int[], Rectangle> filterPixels = fetchPixels(roi);

        PixelBlendDelegate blend;
        // When opaque is set, compositePixel may also change the destination alpha; otherwise
        // blendColor keeps the destination's alpha byte and takes only the blended RGB.
        if (opaque)
        {
            blend = new PixelBlendDelegate()
            {
                @Override
                public int blend(ColorBlender codec2, int pixel, int colorArgb, byte alpha)
                {
                    return compositePixel(codec2, pixel, colorArgb, alpha);
                }
            };
        }
        else
        {
            blend = new PixelBlendDelegate()
            {
                @Override
                public int blend(ColorBlender codec2, int pixel, int colorArgb, byte alpha)
                {
                    return blendColor(codec2, pixel, colorArgb, alpha);
                }
            };
        }

        if (!rectIntersection.isEmpty())
        {
            blendPixels(pixels, roi, filterPixels.getFirst(), filterPixels.getSecond(), sourceId, alpha, blend);
        }
    }


    private Pair<int[], Rectangle> fetchPixels(Rectangle roi)
    {
        Rectangle rectIntersection = Rectangle.intersect(roi, bounds);

        // src is the overlap moved into layer coordinates, plus the offset. With bounds at (50,
        // 20), the overlap at (60, 30) and offset (5, 0), the source rectangle starts at (15, 10);
        // dst stays in canvas coordinates.
        Rectangle src =
                new Rectangle(rectIntersection.getLeft() - bounds.getLeft() + offset.getX(),
                        rectIntersection.getTop() - bounds.getTop() + offset.getY(),
                        rectIntersection.getWidth(),
                        rectIntersection.getHeight());
        Rectangle dst = new Rectangle(rectIntersection.getLeft(), rectIntersection.getTop(), rectIntersection.getWidth(), rectIntersection.getHeight());

        if (prepared)
        {
            CommandDispatcher.dispatch(src, pipeline);
            return new Pair<int[], Rectangle>(((PixelBufferSink) filter).getPixels(), dst);
        }

        // The sink path fills a buffer covering all of roi, with the corner points shifted by the
        // offset, and returns roi itself as the source rectangle.
        int[] pixels = new int[roi.getWidth() * roi.getHeight()];
        filter.process(roi, pixels, new Point(roi.getLeft() + offset.getX(), roi.getTop() + offset.getY()), new Point(roi.getRight() + offset.getX(), roi.getBottom() + offset.getY()));

        return new Pair<int[], Rectangle>(pixels, roi);
    }


    private void blendPixels(int[] dest, Rectangle roi, int[] src, Rectangle roiSrc, long codec, byte alpha, PixelBlendDelegate blend)
    {
        ColorBlender model = FormatRegistry.getModel(codec);

        // Intersecting with bounds again keeps the loops inside the layer on the sink path too,
        // where the source rectangle is the whole roi.
        Rectangle area = Rectangle.intersect(roiSrc, bounds);
        int right = area.getRight();
        for (int x = area.getLeft(); x < right; x++)
        {
            int bottom = area.getBottom();
            for (int y = area.getTop(); y < bottom; y++)
            {
                // Both indices are row-major and local to their own rectangle. With roi at (0, 0)
                // and width 100, and roiSrc at (60, 30) and width 40, pixel (60, 30) is dest[3060]
                // and src[0].
                int pos = x - roi.getLeft() + (y - roi.getTop()) * roi.getWidth();
                int pos1 = x - roiSrc.getLeft() + (y - roiSrc.getTop()) * roiSrc.getWidth();

                dest[pos] = blend.blend(model, dest[pos], src[pos1], alpha);
            }
        }
    }


    /**
     * Wraps a blend rule as a delegate. beginBlend runs blend through AsyncHelper and stores the
     * result with pushResult; endBlend ends that call and reads the stored result back as an int.
     */
    private static abstract class PixelBlendDelegate extends MulticastDelegate
    {
        public abstract int blend(ColorBlender codec2, int pixel, int colorArgb, byte alpha);

        public final IAsyncResult beginBlend(final ColorBlender codec2, final int pixel, final int colorArgb, final byte alpha, AsyncCallback callback,
                                             Object state)
        {
            return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, state)
            {
                @Override
                public void invoke()
                {
                    PixelBlendDelegate.this.pushResult(PixelBlendDelegate.this.blend(codec2, pixel, colorArgb, alpha));
                }
            });
        }

        public final int endBlend(IAsyncResult asyncResult)
        {
            AsyncHelper.endInvoke((MulticastDelegate)this, asyncResult);
            return TypeConverter.<Integer> requireValue(peekResult(), int.class);
        }
    }


    public static int blendColor(ColorBlender codec2, int pixel, int colorArgb, byte alpha)
    {
        // Keeps the destination alpha: pixel 0x80112233 with a composite of 0xFF445566 gives
        // 0x80445566.
        return pixel & 0xff000000 | compositePixel(codec2, pixel, colorArgb, alpha) & 0x00ffffff;
    }


    public static int compositePixel(ColorBlender codec2, int pixel, int colorArgb, byte alpha)
    {
        // The unsigned shift isolates the source alpha byte, so a fully transparent source pixel
        // leaves the destination unchanged without calling the blender.
        if ((colorArgb >>> 24) == 0)
        {
            return pixel;
        }

        return codec2.blend(pixel, colorArgb, alpha);
    }

}
