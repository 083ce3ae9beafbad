/*
 * Supplies ARGB32 pixels for a requested rectangle by combining two images: a source loader whose
 * pixels sit at clipRegion, and an optional cache image used everywhere else. Each
 * loadPartialArgb32Pixels call first makes sure the cache holds its data, then picks a path by
 * blendMode. Mode 0 copies source pixels inside clipRegion. Mode 1 blends them over the cache
 * through BlendPixelTask, except inside maskRegion. Parts of the request outside clipRegion come
 * from the cache via loadUncovered, and source coordinates are local to clipRegion, so toLocalRect
 * and OffsetRasterProcessor shift them there and back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p47;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p48.BlendPixelTask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p48.PixelProcessorAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RectangleOps;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Iterator;

/**
 * Image object blended with another image
 */
public class BlendedRasterImage extends DisposableBase implements DataLoader
{
    /**
     * Pixel provider whose own origin is the top-left of clipRegion; releaseManagedResources
     * disposes it when it is Disposable.
     */
    private final DataLoader source;
    /**
     * Image used outside clipRegion and as the blend base in mode 1; it may be null, which turns
     * off both uses, and it is not disposed here.
     */
    private final ImageSource cache;
    /**
     * Area, in caller coordinates, covered by the source; its top-left becomes (0, 0) in the
     * source's coordinates.
     */
    private final Rectangle2 clipRegion = new Rectangle2();
    /**
     * Area where mode 1 copies the source unblended and where loadUncovered does not read the
     * cache; an empty region turns that handling off.
     */
    private final Rectangle2 maskRegion = new Rectangle2();
    /**
     * Selects the path in loadPartialArgb32Pixels: 0 for a plain copy, 1 for blending with a mask;
     * any other value is rejected only at load time, not in the constructor.
     */
    private final byte blendMode;
    /**
     * Passed unchanged to BlendPixelTask in loadCached, so it has no effect in mode 0.
     */
    private final int alpha;
    /**
     * Handed to BlendPixelTask and PixelProcessorAdapter; this class does not use it otherwise.
     */
    private final MemoryScope context;

    public BlendedRasterImage(DataLoader source, ImageSource cache, Rectangle2 clipRegion, Rectangle2 maskRegion,
                              byte blendMode, int alpha, MemoryScope ctx) {
        this.source = source;
        this.cache = cache;
        clipRegion.CloneTo(this.clipRegion);
        maskRegion.CloneTo(this.maskRegion);
        this.blendMode = blendMode;
        this.alpha = alpha;
        this.context = ctx;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Only ARGB32 loading is offered: there are no raw settings, and loadRawData throws
        // NotSupportedException.
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle2 rect, RawDataSettings2 settings, BytePixelProcessor loader) {
        throw new NotSupportedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor loader) {
        // The cache must hold its data before any path reads or blends from it; cacheData is
        // skipped when the cache is already cached.
        if (cache != null && !cache.isCached())
            cache.cacheData();

        switch (blendMode) {
            case 0x00:
                blendNormal(rect, loader);
                break;
            case 0x01:
                blendWithMask(rect, loader);
                break;
            default:
                throw new ArgumentException("Invalid BlendOperation:" + blendMode);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Only the source is disposed here; the cache is not.
        if (TypeCast.isInstanceOf(source, Disposable.class)) {
            ((Disposable) source).dispose();
        }
        super.releaseManagedResources();

    }

    private void blendNormal(Rectangle2 rect, PixelProcessor loader) {
        // Fast path: the whole request lies inside the source, so one call fetches it and there is
        // nothing left to fill.
        if (clipRegion.contains(rect)) {
            source.loadPartialArgb32Pixels(toLocalRect(rect), toLocalProcessor(loader));
            return;
        }

        Rectangle2 clipRect = Rectangle2.intersect(rect, clipRegion);
        // A request that misses clipRegion or only touches its edge gives an empty intersection,
        // so the source is not called.
        if (clipRect.getWidth() > 0 && clipRect.getHeight() > 0) {
            source.loadPartialArgb32Pixels(toLocalRect(clipRect), toLocalProcessor(loader));
        }

        // Fills what remains of the request, rect minus clipRegion, from the cache.
        loadUncovered(rect, loader);
    }

    private void blendWithMask(Rectangle2 rect, PixelProcessor loader) {
        // With no mask and the request inside clipRegion, every pixel is source blended over
        // cache, so no splitting is needed.
        if (clipRegion.contains(rect) && maskRegion.isEmpty()) {
            loadCached(rect, loader);
            return;
        }

        Rectangle2 clipRect = Rectangle2.intersect(rect, clipRegion);
        if (clipRect.getWidth() > 0 && clipRect.getHeight() > 0) {
            if (maskRegion.isEmpty()) {
                loadCached(clipRect, loader);
            } else {
                // Inside the mask the source is copied unblended, shifted into its local
                // coordinates.
                Rectangle2 cachedClip = Rectangle2.intersect(clipRect, maskRegion);
                if (cachedClip.getWidth() > 0 && cachedClip.getHeight() > 0) {
                    source.loadPartialArgb32Pixels(toLocalRect(cachedClip), toLocalProcessor(loader));
                }

                // The rest of the clipped area, outside the mask, is blended through loadCached;
                // the finally block disposes the iterator when it is Disposable, even if a load
                // throws.
                Iterator<Rectangle2> iterator = RectangleOps.subtractRectangle(clipRect, maskRegion).iterator();
                try {
                    while (iterator.hasNext()) {
                        loadCached(iterator.next(), loader);
                    }
                } finally {
                    if (TypeCast.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        loadUncovered(rect, loader);
    }

    private void loadUncovered(Rectangle2 rect, PixelProcessor loader) {
        // Without a cache, nothing is delivered for the area outside clipRegion.
        if (cache == null)
            return;

        // Pieces of the request left after removing clipRegion; each is filled below.
        ObjectList<Rectangle2> parts = RectangleOps.subtractRectangle(rect, clipRegion);
        if (maskRegion.isEmpty()) {
            Iterator<Rectangle2> iterator = parts.iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 r = iterator.next();
                    cache.loadPartialArgb32Pixels(r, loader);
                }
            } finally {
                if (TypeCast.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            Iterator<Rectangle2> iterator = parts.iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 r = iterator.next();
                    // A piece overlapping the mask is split: the overlap goes to
                    // DrawingUtils.processRegion through a PixelProcessorAdapter instead of the
                    // cache, and the remainder is read from the cache.
                    Rectangle2 maskClip = Rectangle2.intersect(r, maskRegion);
                    if (maskClip.getWidth() > 0 && maskClip.getHeight() > 0) {
                        DrawingUtils.processRegion(maskClip, new PixelProcessorAdapter(loader, context));
                        Iterator<Rectangle2> maskIterator = RectangleOps.subtractRectangle(r, maskRegion).iterator();
                        try {
                            while (maskIterator.hasNext()) {
                                Rectangle2 sr = maskIterator.next();
                                cache.loadPartialArgb32Pixels(sr, loader);
                            }
                        } finally {
                            if (TypeCast.isAssignable(maskIterator, Disposable.class)) {
                                ((Disposable) maskIterator).dispose();
                            }
                        }
                    } else {
                        // Pieces clear of the mask are read from the cache whole.
                        cache.loadPartialArgb32Pixels(r, loader);
                    }
                }
            } finally {
                if (TypeCast.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    private void loadCached(Rectangle2 rect, PixelProcessor loader) {
        // Without a cache there is nothing to blend with, so the source pixels are copied as in
        // mode 0.
        if (cache == null) {
            source.loadPartialArgb32Pixels(toLocalRect(rect), toLocalProcessor(loader));
        } else {
            // BlendPixelTask receives the cache, the source, the clipRegion origin, alpha and the
            // caller's loader, and processRegion runs it over rect.
            DrawingUtils.processRegion(rect,
                    new BlendPixelTask(cache, source, clipRegion.getLocation(), alpha, loader, context));
        }
    }

    private Rectangle2 toLocalRect(Rectangle2 rect) {
        // Moves a caller rectangle into source coordinates. Example: with clipRegion at (100, 50),
        // a 10x10 request at (120, 60) becomes (20, 10) with the same size.
        return new Rectangle2(
                rect.getX() - clipRegion.getLeft(),
                rect.getY() - clipRegion.getTop(),
                rect.getWidth(), rect.getHeight());
    }

    private PixelProcessor toLocalProcessor(PixelProcessor loader) {
        return new OffsetRasterProcessor(loader, clipRegion.getLeft(), clipRegion.getTop());
    }

    /**
     * Wraps the caller's processor so that areas the source reports in local coordinates reach the
     * caller in caller coordinates; the offset is the clipRegion origin.
     */
    private static class OffsetRasterProcessor implements PixelProcessor {
        private final PixelProcessor inner;
        private final Size2 offset;

        public OffsetRasterProcessor(PixelProcessor inner, int offsetX, int offsetY) {
            this.inner = inner;
            this.offset = new Size2(offsetX, offsetY);
        }

        @Override
        public final void process(Rectangle2 processingArea, int[] data, Point2 point, Point2 point2) {
            // The area location and both points are shifted by the same offset, while the size and
            // pixel array pass through unchanged; in the example above, (20, 10) is reported as
            // (120, 60).
            inner.process(
                    new Rectangle2(Point2.op_Addition(processingArea.getLocation(), offset), processingArea.getSize()),
                    data,
                    Point2.op_Addition(point, offset),
                    Point2.op_Addition(point2, offset));
        }
    }
}
