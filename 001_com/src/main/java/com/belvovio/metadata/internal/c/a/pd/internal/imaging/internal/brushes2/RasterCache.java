/*
 * Caches pixel rectangles of one image in buffers keyed by element type, region bounds and, for
 * packed bytes, pixel format. The storeMapped and *IfNeeded methods copy caller pixels into a
 * buffer, creating it on demand, and record the covered area row by row. storeInts, storeLongs and
 * storeBytes go the other way: they copy only already recorded pixels from an existing buffer into
 * the caller's array, and do nothing when no matching buffer exists. Every call derives the buffer
 * region the same way from the image bounds, so reads find the buffer that earlier writes created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wrappers.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

public class  RasterCache
{
    /**
     * A weak reference, so the cache does not keep the image reachable; getImage returns null once
     * it has been collected.
     */
    private final WeakReference<Image> imageRef;
    /**
     * Buffers of all three kinds, searched linearly; the lookups add one only when no buffer with
     * the same type, region and format is present.
     */
    private final ObjectList<RegionTracker> entries;
    /**
     * Candidate regions, tried in order by getClippedBounds.
     */
    private Rectangle2[] bounds;
    /**
     * When true, writes skip any rectangle that already holds at least one recorded pixel.
     */
    private boolean skipCached;

    public RasterCache(Image image)
    {
        imageRef = new WeakReference<Image>(image);
        entries = new ObjectList<RegionTracker>();
        // A single origin-based region from the parsed data is used when available; otherwise the
        // three fixed candidates below.
        boolean initialized = false;
        final Image2 rawImage = TypeCast.tryCast(image, Image2.class);
        if (rawImage != null)
        {
            initialized = tryInitBounds(rawImage);
        }

        if (!initialized)
        {
            bounds = new Rectangle2[]
                {
                    new BoundsCandidateA().createBounds(),
                    new BoundsCandidateB().createBounds(),
                    new BoundsCandidateC().createBounds()
                };
        }
    }

    public void setSkipCached(boolean value)
    {
        skipCached = value;
    }

    public Image getImage()
    {
        return imageRef.get();
    }

    /**
     * Reads rather than writes: recorded pixels are copied from the buffer into data, which is
     * laid out by imageRect. Pixels outside recorded spans are left untouched, and nothing happens
     * if no int buffer exists for the region.
     */
    public void storeInts(Rectangle2 imageRect, int[] data)
    {
        IntRegionBuffer buf = getIntBuffer(getClippedBounds(), false);
        if (buf != null)
        {
            buf.writeInts(imageRect, data);
        }
    }

    /**
     * Same direction as storeInts: recorded long pixels are copied out into data.
     */
    public void storeLongs(Rectangle2 imageRect, long[] data)
    {
        LongRegionBuffer buf = getLongBuffer(getClippedBounds(), false);
        if (buf != null)
        {
            buf.writeLongs(imageRect, data);
        }
    }

    /**
     * Copies recorded packed pixels into pixels, using the settings' line size as the caller's
     * byte stride; the buffer must also match the settings' pixel format.
     */
    public void storeBytes(byte[] pixels, Rectangle2 imageRect, RawDataSettings2 settings)
    {
        BytePackedRegionBuffer buf = getBytesBuffer(getClippedBounds(), settings, false);
        if (buf != null)
        {
            buf.writeBytes(pixels, imageRect, settings);
        }
    }

    public final void storeMapped(Rectangle2 imageRect, PixelBuffer pixels)
    {
        // Writes into the cache, creating the buffer if needed. With skipCached on, a rectangle
        // overlapping any recorded pixel is skipped entirely, even if it is only partly cached.
        IntRegionBuffer buf = getIntBuffer(getClippedBounds(), true);
        if (!buf.hasPixelsIn(imageRect) || !skipCached)
        {
            buf.writeMapped(imageRect, pixels);
        }
    }

    public final void storeIntsIfNeeded(Rectangle2 imageRect, int[] data)
    {
        IntRegionBuffer buf = getIntBuffer(getClippedBounds(), true);
        if (!buf.hasPixelsIn(imageRect) || !skipCached)
        {
            // The array is wrapped so it goes through the same mapped copy path as storeMapped.
            buf.writeMapped(imageRect, new IntArray(data));
        }
    }

    public void storeLongsIfNeeded(Rectangle2 imageRect, long[] data)
    {
        LongRegionBuffer buf = getLongBuffer(getClippedBounds(), true);
        if (!buf.hasPixelsIn(imageRect) || !skipCached)
        {
            // Copies data into the cache over the part of imageRect inside the region and records
            // that part.
            buf.writeClippedLongs(imageRect, data);
        }
    }

    public void storeBytesIfNeeded(byte[] pixels, Rectangle2 imageRect, RawDataSettings2 settings)
    {
        BytePackedRegionBuffer buf = getBytesBuffer(getClippedBounds(), settings, true);
        if (!buf.hasPixelsIn(imageRect) || !skipCached)
        {
            // The settings' line size is the byte stride of pixels, whose layout is given by
            // imageRect.
            buf.writeBytesStrided(pixels, settings.getLineSize(), imageRect);
        }
    }

    /**
     * Sets one region at the origin sized from the parsed data; returns false when there is no
     * root, no parsed data, or a non-positive width or height.
     */
    private boolean tryInitBounds(Image2 rawImage)
    {
        boolean isBoundsInitialized = false;
        final Object d = LicenseParser.resolveRoot(rawImage);
        if (d != null)
        {
            final LicenseData parsedData = LicenseParser.parseData(d);
            if (parsedData != null)
            {
                final int width = parsedData.getWidth();
                final int height = parsedData.getHeight();
                if (width > 0 && height > 0)
                {
                    bounds = new Rectangle2[]
                        {
                            new Rectangle2(0, 0, width, height)
                        };
                    isBoundsInitialized = true;
                }
            }
        }

        return isBoundsInitialized;
    }

    // Picks the first candidate rectangle that lies fully inside the image, otherwise the image bounds.
    private Rectangle2 getClippedBounds()
    {
        // A candidate counts as inside only if intersecting it with the image bounds leaves it
        // unchanged; e.g. a 100x100 image accepts (10,10,50,50) but rejects (0,0,200,50).
        Rectangle2 underlyingBounds = getImage().getBounds();
        final Rectangle2 clipped = underlyingBounds.Clone();
        for (Rectangle2 bound : bounds)
        {
            if (Rectangle2.op_Equality(Rectangle2.intersect(underlyingBounds, bound), bound))
            {
                // The candidate's values are copied into clipped, so callers never hold the stored
                // candidate itself.
                bound.CloneTo(clipped);
                break;
            }
        }

        return clipped;
    }

    /**
     * Returns the int buffer whose region equals clippedBounds. A new one is created and
     * registered only when create is true; otherwise the result may be null.
     */
    private IntRegionBuffer getIntBuffer(Rectangle2 clippedBounds, boolean create)
    {
        IntRegionBuffer buf = null;
        final Iterator<RegionTracker> iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                RegionTracker entry = iterator.next();
                if (TypeCast.isInstanceOf(entry, IntRegionBuffer.class) && Rectangle2.op_Equality(((IntRegionBuffer)entry).getBounds8(), clippedBounds))
                {
                    buf = (IntRegionBuffer)entry;
                    break;
                }
            }
        }
        finally
        {
            // The iterator is disposed only if it implements Disposable; every iteration in this
            // file ends the same way.
            if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        if (buf == null && create)
        {
            buf = new IntRegionBuffer(clippedBounds);
            entries.addItem(buf);
        }

        return buf;
    }

    /**
     * Same search as getIntBuffer, for long buffers.
     */
    private LongRegionBuffer getLongBuffer(Rectangle2 clippedBounds, boolean create)
    {
        LongRegionBuffer buf = null;
        final Iterator<RegionTracker> iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                RegionTracker entry = iterator.next();
                if (TypeCast.isInstanceOf(entry, LongRegionBuffer.class) && Rectangle2.op_Equality(((LongRegionBuffer)entry).getBounds8(), clippedBounds))
                {
                    buf = (LongRegionBuffer)entry;
                    break;
                }
            }
        }
        finally
        {
            if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        if (buf == null && create)
        {
            buf = new LongRegionBuffer(clippedBounds);
            entries.addItem(buf);
        }

        return buf;
    }

    /**
     * Matches the pixel format as well as the region, so one region can hold one packed buffer per
     * format.
     */
    private BytePackedRegionBuffer getBytesBuffer(Rectangle2 clippedBounds, RawDataSettings2 settings, boolean create)
    {
        BytePackedRegionBuffer buf = null;
        final Iterator<RegionTracker> iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                RegionTracker entry = iterator.next();
                if (TypeCast.isInstanceOf(entry, BytePackedRegionBuffer.class)
                    && PixelFormat2.op_Equality(((BytePackedRegionBuffer)entry).getPixelFormat(), settings.getPixelDataFormat())
                    && Rectangle2.op_Equality(((BytePackedRegionBuffer)entry).getBounds8(), clippedBounds))
                {
                    buf = (BytePackedRegionBuffer)entry;
                    break;
                }
            }
        }
        finally
        {
            if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        if (buf == null && create)
        {
            buf = new BytePackedRegionBuffer(clippedBounds, settings.getPixelDataFormat());
            entries.addItem(buf);
        }

        return buf;
    }

    /**
     * Tracks which pixels of a fixed region have been written. filledRect equals bounds once a
     * single write has covered the whole region. Otherwise rowSpans maps row y either to a
     * full-row flag or to ascending left/right edge pairs.
     */
    private abstract static class RegionTracker
    {
        private final Rectangle2 bounds;

        private final Dictionary2<RowSpan> rowSpans;

        /**
         * Stays empty until a write covers exactly bounds; from then on markSpans does nothing and
         * getSpanRects answers with a single rectangle.
         */
        private final Rectangle2 filledRect;

        protected RegionTracker(Rectangle2 bounds)
        {
            // The region is copied so later changes to the caller's rectangle cannot move the key
            // the buffer lookups compare against.
            this.bounds = new Rectangle2();
            rowSpans = new Dictionary2<RowSpan>();
            filledRect = Rectangle2.getEmpty();
            bounds.CloneTo(this.bounds);
        }

        public Rectangle2 getBounds8()
        {
            return bounds;
        }

        public boolean hasPixelsIn(Rectangle2 imageRect)
        {
            // True if any recorded span overlaps imageRect, not only when all of it is covered.
            return !getSpanRects(imageRect).isEmpty();
        }

        // Records the given rectangle as filled, keeping per-row sorted pairs of span edges.
        protected void markSpans(Rectangle2 clippedRect)
        {
            // Once the whole region is filled, further marks are ignored.
            if (Rectangle2.op_Inequality(filledRect, bounds))
            {
                if (Rectangle2.op_Equality(clippedRect, bounds))
                {
                    // Only filledRect is set here and rowSpans is left as is, because getSpanRects
                    // checks filledRect before looking at any row.
                    bounds.CloneTo(filledRect);
                }
                else
                {
                    // A write spanning the region's full width makes each of its rows full and
                    // discards their edges.
                    final boolean exactHorizonBounds = clippedRect.getLeft() == bounds.getLeft() && clippedRect.getRight() == bounds.getRight();
                    final int imgLeft = clippedRect.getLeft();
                    final int imgRight = clippedRect.getRight();
                    for (int y = clippedRect.getTop(); y < clippedRect.getBottom(); y++)
                    {
                        RowSpan rowSpan = new RowSpan();
                        if (rowSpans.containsKey(y))
                        {
                            // copyTo shares the edges array; arrays are only ever replaced by new
                            // ones, never changed in place.
                            rowSpans.getValue(y).copyTo(rowSpan);
                        }

                        if (exactHorizonBounds)
                        {
                            rowSpan.fullRow = true;
                            rowSpan.spanEdges = null;
                        }
                        else
                        {
                            if (!rowSpan.fullRow)
                            {
                                final int[] spanEdges = rowSpan.spanEdges;
                                int[] newEdges;

                                if (spanEdges == null)
                                {
                                    newEdges = new int[]{ imgLeft, imgRight };
                                }
                                else
                                {
                                    // Binary search gives insertion points into the ascending
                                    // pairs. An even point lies outside every span and an odd one
                                    // inside. The new span absorbs the neighbouring spans it
                                    // touches, the edges before and after are kept, and the merged
                                    // pair goes between them.
                                    int leftLbound = Arrays.binarySearch(spanEdges, imgLeft);
                                    int rightLbound = Arrays.binarySearch(spanEdges, imgRight);
                                    if (leftLbound < 0)
                                    {
                                        leftLbound = ~leftLbound;
                                    }

                                    if (rightLbound < 0)
                                    {
                                        rightLbound = ~rightLbound;
                                    }

                                    int rightEdge = rightLbound;
                                    if (rightLbound < spanEdges.length && rightLbound % 2 == 0)
                                    {
                                        if (spanEdges[rightEdge] == imgRight)
                                        {
                                            rightEdge++;
                                        }
                                        else if (rightEdge > 0)
                                        {
                                            rightEdge--;
                                        }
                                    }

                                    int leftEdge = leftLbound;
                                    if (leftLbound < spanEdges.length && leftLbound % 2 != 0 && leftLbound > 0)
                                    {
                                        leftEdge--;
                                    }

                                    int imgRightEdge = imgRight;
                                    if (rightEdge > 0 && rightEdge < spanEdges.length)
                                    {
                                        imgRightEdge = MathUtils.max(spanEdges[rightEdge], imgRightEdge);
                                    }

                                    int imgLeftEdge = imgLeft;
                                    if (leftEdge < spanEdges.length)
                                    {
                                        // e.g. edges {2,4} with span 3..6: leftLbound 1 is odd, so
                                        // leftEdge drops to 0, no edges are kept on either side,
                                        // and the pair widens to {2,6}.
                                        imgLeftEdge = MathUtils.min(spanEdges[leftEdge], imgLeftEdge);
                                    }

                                    int leadingEdges = 0;
                                    if (leftEdge > 0)
                                    {
                                        leadingEdges = leftEdge;
                                    }

                                    int trailingEdges = 0;
                                    if (rightEdge > 0 && rightEdge < spanEdges.length - 2)
                                    {
                                        trailingEdges = spanEdges.length - rightEdge - 1;
                                    }
                                    else if (rightEdge == 0)
                                    {
                                        trailingEdges = spanEdges.length;
                                    }

                                    // e.g. edges {2,4,8,10} with span 5..7: both searches give 2,
                                    // rightEdge drops to 1, two leading and two trailing edges are
                                    // kept, giving {2,4,5,7,8,10}.
                                    newEdges = new int[leadingEdges + trailingEdges + 2];
                                    if (leadingEdges > 0)
                                    {
                                        System.arraycopy(spanEdges, 0, newEdges, 0, leadingEdges);
                                    }

                                    if (trailingEdges > 0)
                                    {
                                        System.arraycopy(spanEdges, spanEdges.length - trailingEdges, newEdges, newEdges.length - trailingEdges, trailingEdges);
                                    }

                                    newEdges[leadingEdges] = imgLeftEdge;
                                    newEdges[leadingEdges + 1] = imgRightEdge;

                                    // A single pair spanning the full region width becomes a full
                                    // row.
                                    if (newEdges.length == 2 && newEdges[0] == bounds.getLeft() && newEdges[1] == bounds.getRight())
                                    {
                                        newEdges = null;
                                        rowSpan.fullRow = true;
                                    }
                                }

                                rowSpan.spanEdges = newEdges;
                            }
                        }

                        // A fresh copy is stored for each row, so rows never share a RowSpan
                        // object.
                        rowSpans.set(y, rowSpan.copy());
                    }
                }
            }
        }

        /**
         * Returns the recorded parts of clippedRect, which is first clipped to the region. When
         * the region is filled this is one rectangle. Otherwise each full row gives one rectangle
         * and each overlapping edge pair gives one, all one pixel high. Rows without an entry add
         * nothing, so the list is empty when nothing recorded overlaps.
         */
        protected ObjectList<Rectangle2> getSpanRects(final Rectangle2 clippedRect)
        {
            final ObjectList<Rectangle2> result = new ObjectList<Rectangle2>();
            final Rectangle2 clipped = Rectangle2.intersect(clippedRect, bounds);
            if (clipped.getWidth() > 0 && clipped.getHeight() > 0)
            {
                boolean wholeRectCompleted = Rectangle2.op_Equality(filledRect, bounds);
                if (wholeRectCompleted)
                {
                    result.addItem(clipped);
                }
                else
                {
                    final int left = clipped.getLeft();
                    final int right = clipped.getRight();
                    final int top = clipped.getTop();
                    final int bottom = clipped.getBottom();
                    final int width = right - left;
                    for (int y = top; y < bottom; y++)
                    {
                        if (rowSpans.containsKey(y))
                        {
                            final RowSpan rowSpan = rowSpans.getValue(y);
                            if (rowSpan.fullRow)
                            {
                                final Rectangle2 intersectedRect = Rectangle2.intersect(new Rectangle2(left, y, width, 1), clippedRect);
                                if (intersectedRect.getWidth() > 0 && intersectedRect.getHeight() > 0)
                                {
                                    result.addItem(intersectedRect);
                                }
                            }
                            else
                            {
                                final int[] straddles = rowSpan.spanEdges;
                                for (int i = 0; i < straddles.length / 2; i++)
                                {
                                    final Rectangle2 intersectedRect = Rectangle2.intersect(Rectangle2.fromLeftTopRightBottom(straddles[i * 2], y, straddles[i * 2 + 1], y + 1), clippedRect);
                                    if (intersectedRect.getWidth() > 0 && intersectedRect.getHeight() > 0)
                                    {
                                        result.addItem(intersectedRect);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return result;
        }

        private static class RowSpan extends CloneableBase
        {
            /**
             * Set when the whole row width is recorded; spanEdges is then null.
             */
            private boolean fullRow;

            /**
             * Ascending left/right pairs of recorded spans, or null when the row is full or
             * nothing is recorded.
             */
            private int[] spanEdges;

            public RowSpan()
            {
            }

            public void copyTo(RowSpan target)
            {
                target.fullRow = this.fullRow;
                target.spanEdges = this.spanEdges;
            }

            public RowSpan copy()
            {
                RowSpan clone = new RowSpan();
                this.copyTo(clone);
                return clone;
            }

            private boolean sameAs(RowSpan other)
            {
                // Compares edge contents, not array identity, which the hashCode below matches.
                return other.fullRow == fullRow && ObjectUtils.arrayEquals(other.spanEdges, spanEdges);
            }

            @Override
            public boolean equals(Object obj)
            {
                if (this == obj)
                {
                    return true;
                }

                return !(obj instanceof RowSpan) ? false : sameAs((RowSpan)obj);
            }

            public static boolean areEqual(RowSpan objA, RowSpan objB)
            {
                return objA.equals(objB);
            }

            @Override
            public int hashCode()
            {
                // Combines one of two fixed constants, chosen by fullRow, with the content hash of
                // the edges, so values equal under sameAs hash alike.
                return (fullRow ? -33554432 : -16777216) ^ (spanEdges != null ? Arrays.hashCode(spanEdges) : 0);
            }

            @Override
            public Object Clone()
            {
                return this.copy();
            }

            @Override
            public void CloneTo(Object target)
            {
                copyTo((RowSpan)target);
            }
        }
    }

    /**
     * Stores pixels of any bit depth packed into bytes, each row padded to a whole byte.
     */
    private static class BytePackedRegionBuffer extends RegionTracker
    {
        private final byte[] data;

        private final PixelFormat2 pixelFormat;

        private final int rowStride;

        public BytePackedRegionBuffer(Rectangle2 clippedBounds, PixelFormat2 pixelFormat)
        {
            super(clippedBounds);
            this.pixelFormat = pixelFormat;
            // Bytes per row, rounded up; e.g. 1 bpp and width 10 give 17/8 = 2, and 24 bpp and
            // width 3 give 9.
            rowStride = (pixelFormat.getBitsPerPixel() * clippedBounds.getWidth() + 7) / 8;
            data = new byte[clippedBounds.getHeight() * rowStride];
        }

        public PixelFormat2 getPixelFormat()
        {
            return pixelFormat;
        }

        /**
         * Reads from the cache: for each recorded span inside imageRect, bits are copied from data
         * into pixels.
         */
        public void writeBytes(byte[] pixels, Rectangle2 imageRect, RawDataSettings2 settings)
        {
            final Iterator<Rectangle2> iterator = this.getSpanRects(imageRect).iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Rectangle2 spanRect = iterator.next();
                    copyBitRows(pixels, settings.getLineSize(), imageRect, data, rowStride, this.getBounds8(), spanRect, pixelFormat);
                }
            }
            finally
            {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        /**
         * Writes pixels into the cache over the part of imageRect inside the region, then records
         * that part.
         */
        public void writeBytesStrided(byte[] pixels, int lineSize, Rectangle2 imageRect)
        {
            Rectangle2 intersectedRect = Rectangle2.intersect(this.getBounds8(), imageRect);
            if (intersectedRect.getWidth() > 0 && intersectedRect.getHeight() > 0)
            {
                copyBitRows(data, rowStride, this.getBounds8(), pixels, lineSize, imageRect, intersectedRect, pixelFormat);
                markSpans(intersectedRect);
            }
        }

        // Copies a bit-packed rectangle row by row, merging partial bytes at the row edges.
        private static void copyBitRows(byte[] dst, int dstLineSizeBytes, Rectangle2 dstRect, byte[] src, int srcLineSizeBytes, Rectangle2 srcRect, Rectangle2 copyRect, PixelFormat2 pixelFormat)
        {
            // Positions are in bits (x times bpp). Each side's start byte comes from copyRect's
            // offset within that side's rectangle, and rows step by each side's own byte stride.
            final int bpp = pixelFormat.getBitsPerPixel();
            final int srcLeft = copyRect.getLeft() * bpp;
            final int columnCopyCount = copyRect.getWidth() * bpp;
            final int dstStartX = (copyRect.getLeft() - dstRect.getLeft()) * bpp;
            int dstPtr = dstStartX / 8 + dstLineSizeBytes * (copyRect.getTop() - dstRect.getTop());
            final int srcStartX = (copyRect.getLeft() - srcRect.getLeft()) * bpp;
            int srcPtr = srcStartX / 8 + srcLineSizeBytes * (copyRect.getTop() - srcRect.getTop());
            for (int sy = copyRect.getTop(); sy < copyRect.getBottom(); sy++)
            {
                int srcLineStart = srcPtr;
                int dstLineStart = dstPtr;
                long data = 0;
                int dataBits = 0;
                // The bit position of copyRect's left edge within its byte, counted from x = 0
                // rather than from either rectangle.
                int offset = srcLeft % 8;
                int remaining = columnCopyCount;
                if (offset != 0)
                {
                    // Partial leading byte: its first offset bits come from dst and the rest from
                    // src; e.g. offset 3 gives mask 0x1F, keeping three dst bits and five src
                    // bits.
                    int mask = 0xFF >> offset;
                    data = (long) ((dst[dstPtr] & 0xFF & ~mask) | (src[srcPtr] & 0xFF & mask)) << 24;
                    dataBits += 8;
                    srcPtr++;

                    remaining -= 8 - offset;
                    // A row shorter than the rest of that byte cuts dataBits down to just the
                    // valid bits.
                    if (remaining < 0)
                    {
                        dataBits += remaining;
                    }
                }

                while (true)
                {
                    while (remaining > 0)
                    {
                        // Bits queue at the top of data, with bits 31 to 24 forming the next
                        // output byte; each source byte is placed right after the bits already
                        // queued.
                        data = data | ((src[srcPtr] & 0xFF) << 24 - dataBits);
                        srcPtr++;
                        remaining -= 8;
                        dataBits += 8;

                        if (remaining < 0)
                        {
                            dataBits += remaining;
                        }

                        // Whole bytes are flushed once more than 24 bits are queued or the row
                        // ends, which keeps the next shift of 24 - dataBits positive.
                        if (dataBits > 24 || remaining <= 0)
                        {
                            while (dataBits >= 8)
                            {
                                dst[dstPtr++] = (byte)(data >> 24);
                                data = data << 8;
                                dataBits -= 8;
                            }
                        }
                    }

                    if (dataBits > 0)
                    {
                        // Trailing partial byte: the top dataBits come from data and the low bits
                        // keep dst. e.g. 1 bpp, offset 3, width 10: the merged first byte plus one
                        // source byte give 13 bits, one byte is flushed, and the last 5 bits land
                        // here with mask 7.
                        int mask = (1 << 8 - dataBits) - 1;
                        dst[dstPtr] = (byte)(data >> 24 & ~mask | dst[dstPtr] & 0xFF & mask);
                    }

                    // Each row restarts from its saved start plus the stride, however many bytes
                    // the row consumed.
                    srcPtr = srcLineStart + srcLineSizeBytes;
                    dstPtr = dstLineStart + dstLineSizeBytes;

                    break;
                }
            }
        }
    }

    /**
     * Shared copy logic for the int and long buffers, where one array element is one pixel.
     */
    private static abstract class RegionBufferBase extends RegionTracker
    {
        public RegionBufferBase(Rectangle2 bounds)
        {
            super(bounds);
        }

        /**
         * Reads from the cache: copyRows gets dst (the cache array, laid out by the region) as its
         * source and src (laid out by copyRect) as its target, once for each recorded span.
         */
        protected void copyRegion(Rectangle2 copyRect, Object src, Object dst)
        {
            final Iterator<Rectangle2> iterator = this.getSpanRects(copyRect).iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Rectangle2 spanRect = iterator.next();
                    copyRows(dst, this.getBounds8(), src, copyRect, spanRect);
                }
            }
            finally
            {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        /**
         * Writes src, laid out by copyRect, into dst over the part inside the region, then records
         * that part; a request outside the region does nothing.
         */
        protected void copyClippedRegion(Rectangle2 copyRect, Object src, Object dst)
        {
            Rectangle2 intersectedRect = Rectangle2.intersect(this.getBounds8(), copyRect);
            if (intersectedRect.getWidth() > 0 && intersectedRect.getHeight() > 0)
            {
                copyRows(src, copyRect, dst, this.getBounds8(), intersectedRect);
                markSpans(intersectedRect);
            }
        }

        /**
         * Strides are rectangle widths in elements; e.g. with srcRect at (0,0) and width 10, a
         * copyRect starting at (2,3) begins at 3*10+2 = 32. System.arraycopy requires both objects
         * to be arrays of compatible element type.
         */
        private static void copyRows(Object src, Rectangle2 srcRect, Object dst, Rectangle2 dstRect, Rectangle2 copyRect)
        {
            final int srcStride = srcRect.getWidth();
            final int dstStride = dstRect.getWidth();
            final int columnCopyCount = copyRect.getWidth();
            int srcPtr = srcStride * (copyRect.getTop() - srcRect.getTop()) + (copyRect.getLeft() - srcRect.getLeft());
            int dstPtr = dstStride * (copyRect.getTop() - dstRect.getTop()) + (copyRect.getLeft() - dstRect.getLeft());
            if (columnCopyCount > 0)
            {
                for (int y = copyRect.getTop(); y < copyRect.getBottom(); y++)
                {
                    System.arraycopy(src, srcPtr, dst, dstPtr, columnCopyCount);
                    srcPtr += srcStride;
                    dstPtr += dstStride;
                }
            }
        }
    }

    /**
     * Int pixel cache for the region, stored as width times height elements row by row.
     */
    private static class IntRegionBuffer extends RegionBufferBase
    {
        private final int[] data;

        public IntRegionBuffer(Rectangle2 clippedBounds)
        {
            super(clippedBounds);
            data = new int[clippedBounds.getWidth() * clippedBounds.getHeight()];
        }

        public void writeInts(Rectangle2 imageRect, int[] data)
        {
            copyRegion(imageRect, data, this.data);
        }

        public final void writeMapped(Rectangle2 imageRect, PixelBuffer pixelBuffer)
        {
            // A copy of imageRect is passed on, so the caller's rectangle is not shared.
            writeMappedRegion(imageRect.Clone(), pixelBuffer, new IntArray(data));
        }

        private void writeMappedRegion(final Rectangle2 imgRequsetedRect, PixelBuffer sourceBuffer, PixelBuffer targetBuffer)
        {
            // Only the overlap with the region is copied and recorded; a request that misses the
            // region does nothing.
            Rectangle2 intersected = Rectangle2.intersect(this.getBounds8(), imgRequsetedRect);
            if (intersected.getWidth() > 0 && intersected.getHeight() > 0)
            {
                copyMappedRows(sourceBuffer, imgRequsetedRect, targetBuffer, this.getBounds8(), intersected);
                markSpans(intersected);
            }
        }

        private static void copyMappedRows(final PixelBuffer sourceBuffer, final Rectangle2 sourceBufferRect,
                                    final PixelBuffer targetBuffer, final Rectangle2 targetBufferRect, final Rectangle2 copyRect)
        {
            final int srcStride = sourceBufferRect.getWidth();
            final int dstStride = targetBufferRect.getWidth();
            final int columnCopyCount = copyRect.getWidth();
            int srcPtr = srcStride * (copyRect.getTop() - sourceBufferRect.getTop()) + (copyRect.getLeft() - sourceBufferRect.getLeft());
            int dstPtr = dstStride * (copyRect.getTop() - targetBufferRect.getTop()) + (copyRect.getLeft() - targetBufferRect.getLeft());
            if (columnCopyCount > 0)
            {
                for (int y = copyRect.getTop(); y < copyRect.getBottom(); y++)
                {
                    // Rows are copied through PixelBuffer, so any PixelBuffer implementation can
                    // be the source.
                    IntBuffer2.copyBlock(sourceBuffer, srcPtr, targetBuffer, dstPtr, columnCopyCount);
                    srcPtr += srcStride;
                    dstPtr += dstStride;
                }
            }
        }
    }

    /**
     * Long pixel cache: writeLongs reads recorded pixels out into data, while writeClippedLongs
     * writes data in and records it.
     */
    private static class LongRegionBuffer extends RegionBufferBase
    {
        private final long[] data;

        public LongRegionBuffer(Rectangle2 clippedBounds)
        {
            super(clippedBounds);
            data = new long[clippedBounds.getWidth() * clippedBounds.getHeight()];
        }

        public void writeLongs(Rectangle2 imageRect, long[] data)
        {
            super.copyRegion(imageRect, data, this.data);
        }

        public void writeClippedLongs(Rectangle2 imageRect, long[] data)
        {
            super.copyClippedRegion(imageRect, data, this.data);
        }
    }
}
