/*
 * Keeps per-surface pixel caches keyed by a clip rectangle, storing int, long or bit-packed pixel
 * rows and remembering which row spans have been filled. The update methods and writeRegion copy
 * caller pixels into a cache, creating it on demand. Each of these calls records the copied area
 * in RegionBase's row table. The write*Pixels methods copy back out only the areas that table
 * marks as filled, and do nothing if no matching cache exists yet. Every call resolves its target
 * cache through getClipBounds and then the find*Cache lookups, so all caches of one surface share
 * the same bounds selection.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rasterCache;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBase;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WeakHashReference;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.frames.FrameInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.frames.FrameInfoProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.interop.InteropAccessor;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.IntArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Bitmap cache.
 */
public class BitmapCache
{
    /**
     * Dereferenced on every getClipBounds call, so the cache bounds always follow the image's
     * current bounds.
     */
    private final WeakHashReference<ImageBase> surface;
    /**
     * Holds at most one cache per combination of cache class and bounds (plus color type for
     * packed caches), because the find methods reuse an existing match before adding a new one.
     */
    private List<RegionBase> regions;
    /**
     * Candidate cache bounds, tried in order by getClipBounds.
     */
    private Rectangle[] clipRects;
    /**
     * When true, the update paths skip a write whenever the target area already reports any
     * content.
     */
    private boolean dirty;

    /**
     * Sets up the clip candidates: a single frame rectangle when the image exposes a usable frame,
     * otherwise the fallback list below.
     */
    public BitmapCache(ImageBase image)
    {
        this.surface = new WeakHashReference<ImageBase>(image);
        this.regions = new List<RegionBase>();
        RasterImage2 src = TypeConverter.cast(image, RasterImage2.class);
        boolean isFrom = false;

        if (src != null)
        {
            isFrom = initFromImage(src);
        }

        if (isFrom == false)
        {
            // Fallback candidates used when initFromImage fails or the image is not a
            // RasterImage2; getClipBounds later keeps only one that fits inside the surface.
            clipRects = new Rectangle[] { new StandardLayout().toRectangle(), new LayoutBase().toRectangle(), new BlobFunction().toRectangle() };
        }
    }

    /**
     * When set, areas that already hold data are not overwritten.
     */
    public boolean getDirty()
    {
        return this.dirty;
    }

    public void setDirty(boolean value)
    {
        this.dirty = value;
    }

    public ImageBase getSurface()
    {
        return surface.getReferent();
    }

    /**
     * Copies cached pixels out into data, laid out with entireImage as its bounds, and only for
     * rows and spans that were previously filled; data stays untouched if no int cache exists for
     * the current clip bounds.
     */
    public void writeIntPixels(Rectangle entireImage, int[] data)
    {
        IntCache cache = findIntCache(getClipBounds(), false);
        if (cache != null)
        {
            cache.writeIntPixels(entireImage, data);
        }
    }

    public void writeLongPixels(Rectangle entireImage, long[] data)
    {
        LongCache cache = findLongCache(getClipBounds(), false);
        if (cache != null)
        {
            cache.writeLongPixels(entireImage, data);
        }
    }

    public void writePackedPixels(byte[] data, Rectangle entireImage, ImagePalette palette)
    {
        PackedCache cache = findPackedCache(getClipBounds(), palette, false);
        if (cache != null)
        {
            cache.writePackedPixels(data, entireImage, palette);
        }
    }

    /**
     * Creates the int cache if needed, so this path always has a target; the data buffer is read
     * with selection as its bounds.
     */
    public final void writeRegion(Rectangle selection, PixelBuffer data)
    {
        IntCache cache = findIntCache(getClipBounds(), true);
        // With dirty set, one already-filled pixel anywhere in the selection makes the whole write
        // be skipped, not just the overlapping part.
        if ((cache.hasContentIn(selection) == false) || (this.dirty == false))
        {
            cache.writeRegion(selection, data);
        }
    }

    public final void updateIntPixels(Rectangle selection, int[] buffer)
    {
        IntCache cache = findIntCache(getClipBounds(), true);
        if ((cache.hasContentIn(selection) == false) || (this.dirty == false))
        {
            cache.writeRegion(selection, new IntArrayBuffer(buffer));
        }
    }

    public void updateLongPixels(Rectangle selection, long[] buffer)
    {
        LongCache cache = findLongCache(getClipBounds(), true);
        if ((cache.hasContentIn(selection) == false) || (this.dirty == false))
        {
            cache.updateLongPixels(selection, buffer);
        }
    }

    /**
     * The palette's stride is used as the row stride of buffer, so buffer must be laid out with
     * that many bytes per row for the selection.
     */
    public void updatePackedPixels(byte[] buffer, Rectangle selection, ImagePalette palette)
    {
        PackedCache cache = findPackedCache(getClipBounds(), palette, true);
        if ((cache.hasContentIn(selection) == false) || (this.dirty == false))
        {
            cache.writePackedRows(buffer, palette.getStride(), selection);
        }
    }

    /**
     * Returns true only when the interop object yields frame info with positive width and height;
     * the clip list is then replaced by that one frame rectangle at the origin.
     */
    private boolean initFromImage(RasterImage2 image)
    {
        boolean success = false;

        Object interop = InteropAccessor.getInteropObject(image);
        if (interop != null)
        {
            FrameInfo frame = FrameInfoProvider.getFrameInfo(interop);
            if (frame != null)
            {
                int width = frame.width;
                int height = frame.height;
                if (width > 0 && height > 0)
                {
                    this.clipRects = new Rectangle[] { new Rectangle(0, 0, width, height) };
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Returns a copy of the surface bounds unless some clip rectangle lies entirely inside them,
     * in which case the first such rectangle wins. Example: with surface 0,0,100,50, a candidate
     * 0,0,200,50 intersects to 0,0,100,50, which differs from the candidate, so it is skipped.
     */
    private Rectangle getClipBounds()
    {
        Rectangle bounds = getSurface().getBounds().Clone();

        // use the first clip rectangle that lies fully inside the surface bounds
        for (Rectangle r : this.clipRects)
        {
            if (Rectangle.op_Equality(Rectangle.intersect(getSurface().getBounds().Clone(), r.Clone()), (r)))
            {
                r.CloneTo(bounds);
                break;
            }
        }

        return bounds;
    }

    /**
     * Linear search for an IntCache whose bounds equal bounds exactly; a cache with different
     * bounds is never reused or resized.
     */
    private IntCache findIntCache(Rectangle bounds, boolean autocreate)
    {
        IntCache cache = null;

        Iterator iterator = this.regions.iterator();
        try
        {
            while (iterator.hasNext())
            {
                RegionBase region = (RegionBase)iterator.next();
                if (TypeConverter.isInstanceOf(region, IntCache.class))
                {
                    IntCache ic = (IntCache)region;
                    if (Rectangle.op_Equality(ic.getBounds(), bounds))
                    {
                        cache = ic;
                        break;
                    }
                }
            }
        }
        finally
        {
            // Disposes the iterator in the finally block so it is released even if the scan
            // throws.
            if (TypeConverter.implementsType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // Only the update paths pass autocreate; the write*Pixels paths get null back and return
        // without copying.
        if ((cache == null) && autocreate)
        {
            IntCache r = new IntCache(bounds);
            this.regions.addItem(r);
            cache = r;
        }
        return cache;
    }

    private LongCache findLongCache(Rectangle bounds, boolean autocreate)
    {
        LongCache cache = null;

        Iterator iterator = this.regions.iterator();
        try
        {
            while (iterator.hasNext())
            {
                RegionBase region = (RegionBase)iterator.next();
                if (TypeConverter.isInstanceOf(region, LongCache.class))
                {
                    LongCache ic = (LongCache)region;
                    if (Rectangle.op_Equality(ic.getBounds(), bounds))
                    {
                        cache = ic;
                        break;
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.implementsType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        if ((cache == null) && autocreate)
        {
            LongCache r = new LongCache(bounds);
            this.regions.addItem(r);
            cache = r;
        }
        return cache;
    }

    /**
     * A packed cache matches only when both its color type and its bounds equal the request, so
     * the same bounds with another bit depth get a separate cache.
     */
    private PackedCache findPackedCache(Rectangle bounds, ImagePalette palette, boolean autocreate)
    {
        PackedCache cache = null;

        Iterator iterator = this.regions.iterator();
        try
        {
            while (iterator.hasNext())
            {
                RegionBase region = (RegionBase)iterator.next();
                if (TypeConverter.isInstanceOf(region, PackedCache.class))
                {
                    PackedCache pc = (PackedCache)region;
                    if (ColorType.areEqual(pc.getFormat(), palette.getColorType()))
                    {
                        if (Rectangle.op_Equality(pc.getBounds(), bounds))
                        {
                            cache = pc;
                            break;
                        }
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.implementsType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        if ((cache == null) && autocreate)
        {
            PackedCache r = new PackedCache(bounds, palette.getColorType());
            this.regions.addItem(r);
            cache = r;
        }
        return cache;
    }

    /**
     * Stores one int per pixel in row-major order relative to its bounds, with a row stride equal
     * to the bounds width.
     */
    private static class IntCache extends CopyableRegion
    {
        private int[] buffer;

        public IntCache(Rectangle bounds)
        {
            super(bounds);
            this.buffer = new int[(bounds.getWidth() * bounds.getHeight())];
        }

        /**
         * Copies from this cache's buffer into data; the argument order in copyRectangles makes
         * the cache the source.
         */
        public void writeIntPixels(Rectangle refRect, int[] data)
        {
            copyRectangles(refRect, data, this.buffer);
        }

        public final void writeRegion(Rectangle region, PixelBuffer data)
        {
            copyRegion(region.Clone(), data, new IntArrayBuffer(this.buffer));
        }

        /**
         * Clips rect to the cache bounds. It copies from input, which is laid out with rect as its
         * bounds, and then marks the clipped area as filled. An empty intersection copies and
         * records nothing.
         */
        private void copyRegion(Rectangle rect, PixelBuffer input, PixelBuffer output)
        {
            Rectangle bounds = Rectangle.intersect(getBounds(), rect);
            if (bounds.getWidth() > 0 && bounds.getHeight() > 0)
            {
                copyRows(input, rect, output, getBounds(), bounds);
                updateRows(bounds);
            }
        }

        /**
         * Offsets are element indices: row distance times bounds width plus column distance.
         * Example: srcBounds 10,5 width 20 and rect starting at 12,6 give srcOffset 1*20+2 = 22.
         * Each row then advances by the stride of its own buffer.
         */
        private static void copyRows(PixelBuffer src, Rectangle srcBounds, PixelBuffer dst, Rectangle dstBounds, Rectangle rect)
        {
            int srcStride = srcBounds.getWidth();
            int dstStride = dstBounds.getWidth();
            int bytesPerRow = rect.getWidth();
            int srcOffset = (((rect.getTop() - srcBounds.getTop()) * srcBounds.getWidth()) + (rect.getLeft() - srcBounds.getLeft()));
            int dstOffset = (((rect.getTop() - dstBounds.getTop()) * dstBounds.getWidth()) + (rect.getLeft() - dstBounds.getLeft()));

            if (bytesPerRow > 0)
            {
                for (int y = rect.getTop(), limit = rect.getBottom(); y < limit; ++y)
                {
                    IntArraySource.copy(src, srcOffset, dst, dstOffset, bytesPerRow);
                    srcOffset += srcStride;
                    dstOffset += dstStride;
                }
            }
        }
    }

    /**
     * Shares the copy logic between the int and long caches; input and output are primitive arrays
     * handed to System.arraycopy, so both must have the same element type.
     */
    private abstract static class CopyableRegion extends RegionBase
    {
        public CopyableRegion(Rectangle bounds)
        {
            super(bounds);
        }

        /**
         * For each filled part of rect, copies from output (this cache's buffer, laid out with the
         * cache bounds) into input (laid out with rect). Cache contents flow out to the caller
         * here.
         */
        protected void copyRectangles(Rectangle rect, Object input, Object output)
        {
            Iterator iterator = getVisibleRectangles(rect).iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Rectangle r = (Rectangle)iterator.next();
                    copyRows(output, getBounds(), input, rect, r);
                }
            }
            finally
            {
                if (TypeConverter.implementsType(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        protected void copyRegion(Rectangle rect, Object input, Object output)
        {
            Rectangle bounds = Rectangle.intersect(getBounds(), rect);
            if (bounds.getWidth() > 0 && bounds.getHeight() > 0)
            {
                copyRows(input, rect, output, getBounds(), bounds);
                updateRows(bounds);
            }
        }

        /**
         * rect must lie inside both srcBounds and dstBounds, or the computed offsets can run
         * outside the arrays.
         */
        private static void copyRows(Object src, Rectangle srcBounds, Object dst, Rectangle dstBounds, Rectangle rect)
        {
            int srcStride = srcBounds.getWidth();
            int dstStride = dstBounds.getWidth();
            int bytesPerRow = rect.getWidth();
            int srcOffset = (rect.getTop() - srcBounds.getTop()) * srcBounds.getWidth() + (rect.getLeft() - srcBounds.getLeft());
            int dstOffset = (rect.getTop() - dstBounds.getTop()) * dstBounds.getWidth() + (rect.getLeft() - dstBounds.getLeft());

            if (bytesPerRow > 0)
            {
                for (int y = rect.getTop(), limit = rect.getBottom(); y < limit; y++)
                {
                    System.arraycopy(src, srcOffset, dst, dstOffset, bytesPerRow);
                    srcOffset += srcStride;
                    dstOffset += dstStride;
                }
            }
        }
    }

    /**
     * Same layout as IntCache but with one long per pixel.
     */
    private static class LongCache extends CopyableRegion
    {
        private long[] buffer;

        public LongCache(Rectangle bounds)
        {
            super(bounds);
            this.buffer = new long[(bounds.getWidth() * bounds.getHeight())];
        }

        public void writeLongPixels(Rectangle refRect, long[] data)
        {
            copyRectangles(refRect, data, this.buffer);
        }

        public void updateLongPixels(Rectangle selection, long[] buffer)
        {
            copyRegion(selection, buffer, this.buffer);
        }
    }

    /**
     * Stores pixels packed at the color type's bits per pixel. Each row is padded to whole bytes,
     * and the row table tracks filled areas in pixel units.
     */
    private static class PackedCache extends RegionBase
    {
        private byte[] buffer;
        private ColorType format;
        private int stride;

        public PackedCache(Rectangle bounds, ColorType format)
        {
            super(bounds);
            this.format = format;
            // Rounds the row size up to whole bytes: width 10 at 1 bpp gives (10+7)/8 = 2 bytes,
            // and width 5 at 4 bpp gives (20+7)/8 = 3 bytes.
            this.stride = ((bounds.getWidth() * format.getBitsPerPixel() + 7) / 8);
            this.buffer = new byte[bounds.getHeight() * this.stride];
        }

        public ColorType getFormat()
        {
            return this.format;
        }

        /**
         * Copies filled parts of refRect from this cache into data, which uses the palette stride
         * and refRect as its bounds.
         */
        public void writePackedPixels(byte[] data, Rectangle refRect, ImagePalette palette)
        {
            Iterator iterator = getVisibleRectangles(refRect).iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Rectangle r = (Rectangle)iterator.next();
                    copyPackedRows(data, palette.getStride(), refRect, this.buffer, this.stride, getBounds(), r, this.format);
                }
            }
            finally
            {
                if (TypeConverter.implementsType(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        /**
         * The source parameter is the row stride of data in bytes; data is laid out with selection
         * as its bounds, and the copied area is recorded as filled.
         */
        public void writePackedRows(byte[] data, int source, Rectangle selection)
        {
            Rectangle bounds = Rectangle.intersect(getBounds(), selection);
            if (((bounds.getWidth() > 0) && (bounds.getHeight() > 0)))
            {
                copyPackedRows(this.buffer, this.stride, getBounds(), data, source, selection, bounds, this.format);
                updateRows(bounds);
            }
        }

        /**
         * Copies a bit-packed rectangle row by row. Bits are gathered into bitBuf with the most
         * significant byte at bits 24 to 31 and flushed as whole bytes. The destination bits
         * before the rectangle's first pixel and after its last pixel are kept from dst.
         */
        private static void copyPackedRows(byte[] dst, int dstStride, Rectangle dstBounds, byte[] src, int srcStride, Rectangle srcBounds, Rectangle rect, ColorType format)
        {
            int bpp = format.getBitsPerPixel();
            // The head bit shift comes from rect's absolute left edge, and the head byte combines
            // dst and src bits at that same shift, so both buffers are treated as sharing the same
            // bit alignment within a byte.
            int srcBitOffset = rect.getLeft() * bpp;
            int srcBitLen = rect.getWidth() * bpp;
            int dstOffset = ((rect.getLeft() - dstBounds.getLeft()) * bpp) / 8;
            int dstIndex = dstOffset + ((rect.getTop() - dstBounds.getTop()) * dstStride);
            int srcOffset = ((rect.getLeft() - srcBounds.getLeft()) * bpp) / 8;
            int srcIndex = srcOffset + ((rect.getTop() - srcBounds.getTop()) * srcStride);

            for (int y = rect.getTop(), yy = rect.getBottom(); y < yy; y++)
            {
                int srcPos = srcIndex;
                int dstPos = dstIndex;
                int bitLen = srcBitLen;
                long bitBuf = 0;
                int bufLen = 0;
                int shift = srcBitOffset % 8;

                // Partial head byte: the top shift bits come from the existing dst byte and the
                // remaining 8-shift bits from src. Example at 1 bpp with left 3: dst keeps 3 bits
                // and src supplies 5.
                if (shift != 0)
                {
                    bitBuf = (long) (((dst[dstPos] & 0xff) & (byte)(0xff << (8 - shift))) |
                             ((src[srcPos++] & 0xff) & (byte)(0xff >> shift))) << 24;
                    bufLen = 8;
                    bitLen -= (8 - shift);
                    if (bitLen < 0)
                    {
                        bufLen += bitLen; // adjust for odd bits
                    }
                }

                while (bitLen > 0)
                {
                    // Appends the next source byte right below the bufLen bits already buffered.
                    bitBuf |= (long)((src[srcPos++] & 0xff) << (32 - 8 - bufLen));
                    bitLen -= 8;
                    bufLen += 8;

                    // On the last, partial byte, bitLen has overshot; shrinking bufLen by the
                    // overshoot keeps only the bits that belong to the rectangle.
                    if (bitLen < 0)
                    {
                        bufLen += bitLen; // adjust for odd bits
                    }

                    // Flushes whole bytes once more than 24 bits are buffered or the row is done.
                    // Any fewer than 8 remaining bits stay at the top of bitBuf.
                    if ((bufLen > 24) || (bitLen <= 0))
                    {
                        while (bufLen >= 8)
                        {
                            dst[dstPos++] = (byte)(bitBuf >> (32 - 8));
                            bufLen -= 8;
                            bitBuf <<= 8;
                        }
                    }
                }

                // Trailing bits: the high bufLen bits come from the buffer and the low bits from
                // dst. Example with left 3 and width 10 at 1 bpp: the head byte holds 8 bits, one
                // full byte is flushed, and 5 bits remain, so the mask is 7.
                if (bufLen > 0)
                {
                    byte mask = (byte)((1 << (8 - bufLen)) - 1); // lo mask

                    bitBuf = (bitBuf >> (32 - 8)) & ~mask | // hi part && new body
                            ((dst[dstPos] & 0xff) & mask); // lo part

                    dst[dstPos] = (byte)bitBuf;
                }

                dstIndex += dstStride;
                srcIndex += srcStride;
            }
        }
    }

    /**
     * Tracks which pixels of a fixed rectangle have been filled. Either the whole region is marked
     * filled through dirtyBounds, or each row stores a full flag or a sorted list of start and end
     * pairs of filled columns.
     */
    private abstract static class RegionBase
    {
        private Rectangle bounds;
        private IntDictionary<RowInfo> rows;
        /**
         * Starts empty and becomes equal to bounds after one update covers the whole region; from
         * then on rows are no longer tracked.
         */
        private Rectangle dirtyBounds;

        protected RegionBase(Rectangle bounds)
        {
            // Copies the rectangle, so later changes to the caller's instance do not move the
            // cache.
            this.bounds = new Rectangle();
            bounds.CloneTo(this.bounds);

            this.rows = new IntDictionary<RowInfo>();
            this.dirtyBounds = Rectangle.getEmpty();
        }

        public Rectangle getBounds()
        {
            return this.bounds;
        }

        /**
         * True when any filled row span intersects refRect.
         */
        public boolean hasContentIn(Rectangle refRect)
        {
            return getVisibleRectangles(refRect).size() > 0;
        }

        protected void updateRows(Rectangle rect)
        {
            // Once the whole region is marked filled there is nothing left to record.
            if (Rectangle.op_Inequality(this.dirtyBounds, this.bounds))
            {
                if (Rectangle.op_Equality(rect, this.bounds))
                {
                    this.bounds.CloneTo(this.dirtyBounds);
                }
                else
                {
                    // A rect spanning the full width marks every touched row full and drops its
                    // span list.
                    boolean full = rect.getLeft() == this.bounds.getLeft() && rect.getRight() == this.bounds.getRight();
                    int start = rect.getLeft();
                    int end = rect.getRight();

                    for (int y = rect.getTop(); y < rect.getBottom(); y++)
                    {
                        // Works on a copy of the stored row and writes a fresh copy back at the
                        // end.
                        RowInfo row = new RowInfo();
                        if (this.rows.containsKey(y))
                        {
                            this.rows.get(y).copyTo(row);
                        }

                        if (full)
                        {
                            row.full = true;
                            row.spans = null;
                        }
                        else if (!row.full)
                        {
                            // merge two sequences

                            int[] seq = row.spans;
                            int[] newSeq;
                            if (seq == null)
                            {
                                // First span in this row: the list is just the new pair, and
                                // unlike the merge branch it is never turned into a full row here.
                                newSeq = new int[] { start, end };
                            }
                            else
                            {
                                // Binary search finds where the new start and end fall among the
                                // stored boundaries; a negative result is turned into its
                                // insertion point.
                                int s = Arrays.binarySearch(seq, start);
                                int e = Arrays.binarySearch(seq, end);

                                if (s < 0)
                                {
                                    s = ~s;
                                }
                                if (e < 0)
                                {
                                    e = ~e;
                                }

                                // An even index for end means it sits at or before a span start;
                                // these steps pick which stored span end, if any, the new span
                                // extends to.
                                if (e < seq.length && (e % 2) == 0)
                                {
                                    if (seq[e] == end) ++e;
                                    else if (e > 0) --e;
                                }

                                // An odd index means start falls inside a stored span, so s steps
                                // back to that span's start to merge with it.
                                if (s < seq.length && (s % 2) != 0 && s > 0)
                                {
                                    --s;
                                }

                                int newEnd = end;
                                if (e > 0 && e < seq.length)
                                    newEnd = MathUtils.max(seq[e], newEnd);

                                int newStart = start;
                                if (s < seq.length)
                                    newStart = MathUtils.min(seq[s], newStart);

                                // head counts leading boundaries kept before the merged span and
                                // tail counts trailing ones kept after it. Example: {10,20} plus
                                // 15..30 gives s=0, e=2, head and tail 0, and the result {10,30}.
                                // Adding 40..50 instead gives head 2 and the result {10,20,40,50}.
                                int head = 0;
                                if (s > 0)
                                    head = s;

                                int tail = 0;
                                if (e > 0 && e < seq.length - 2)
                                    tail = seq.length - e - 1;
                                else if (e == 0)
                                    tail = seq.length;

                                // create a'la append

                                newSeq = new int[head + tail + 2];

                                if (head > 0)
                                    System.arraycopy(seq, 0, newSeq, 0, head);

                                if (tail > 0)
                                    System.arraycopy(seq, seq.length - tail, newSeq, newSeq.length - tail, tail);

                                newSeq[head] = newStart;
                                newSeq[head + 1] = newEnd;

                                // check if newly added sequence goes from left to right

                                if (newSeq.length == 2 && newSeq[0] == this.bounds.getLeft() && newSeq[1] == this.bounds.getRight())
                                {
                                    // A single merged span running from the bounds' left to right
                                    // edge turns the row into a full row.
                                    newSeq = null;
                                    row.full = true;
                                }
                            }

                            row.spans = newSeq;
                        }

                        // Stores a copy; spans always points at a newly built array, so earlier
                        // stored arrays are never changed in place.
                        this.rows.set(y, row.copy());
                    }
                }
            }
        }

        // Returns all parts that are visible

        protected List<Rectangle> getVisibleRectangles(Rectangle rect)
        {
            // Returns one rectangle for the whole clipped area when everything is filled.
            // Otherwise it returns one single-row rectangle per filled span, clipped to rect. Rows
            // with no entry contribute nothing, so an untouched region yields an empty list.
            List<Rectangle> parts = new List<Rectangle>();

            Rectangle intscRect = Rectangle.intersect(rect, this.bounds);
            if (intscRect.getWidth() > 0 && intscRect.getHeight() > 0)
            {
                if (Rectangle.op_Equality(this.dirtyBounds, this.bounds))
                {
                    parts.addItem(intscRect);
                }
                else
                {
                    int left = intscRect.getLeft();
                    int right = intscRect.getRight();
                    int top = intscRect.getTop();
                    int bottom = intscRect.getBottom();

                    int len = (right - left);

                    for (int y = top; y < bottom; y++)
                    {
                        if (this.rows.containsKey(y))
                        {
                            RowInfo row = this.rows.get(y);
                            if (row.full)
                            {
                                // The full-row rectangle already lies inside both rect and the
                                // bounds, so this intersection leaves it unchanged.
                                Rectangle res = Rectangle.intersect(new Rectangle(left, y, len, 1), (rect));
                                if ((res.getWidth() > 0 && (res.getHeight() > 0)))
                                {
                                    parts.addItem(res);
                                }
                            }
                            else
                            {
                                int[] seq = row.spans;
                                for (int i = 0; i < (seq.length / 2); i++)
                                {
                                    Rectangle res = Rectangle.intersect(Rectangle.fromLeftTopRightBottom(seq[(i * 2)], y, seq[(i * 2) + 1], y + 1), (rect));
                                    if ((res.getWidth() > 0 && (res.getHeight() > 0)))
                                    {
                                        parts.addItem(res);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return parts;
        }

        /**
         * Per-row fill state: full means the whole bounds width is filled, and spans otherwise
         * holds start and end column pairs in ascending order.
         */
        private static class RowInfo extends CloneableValue
        {
            public boolean full;
            public int[] spans;

            public RowInfo()
            {
            }

            /**
             * Copies the span array reference, not its contents, so both objects share one array.
             */
            public void copyTo(RowInfo dst)
            {
                dst.full = this.full;
                dst.spans = this.spans;
            }

            public RowInfo copy()
            {
                RowInfo row = new RowInfo();
                this.copyTo(row);
                return row;
            }

            // Returns true if all of the data in this RowInfo object is equal to the other RowInfo object.

            private boolean equalsSpans(RowInfo other)
            {
                // Compares the full flag and compares the span arrays through ObjectEquality.
                return ((other.full == full) && ObjectEquality.areEqual(other.spans, this.spans));
            }

            @Override
            public boolean equals(Object obj)
            {
                if (this == obj)
                {
                    return true;
                }
                if (!(obj instanceof RowInfo))
                {
                    return false;
                }

                return equalsSpans((RowInfo)obj);
            }

            @Override
            public int hashCode()
            {
                return super.hashCode();
            }

            // Returns true if all of the data in the two RowInfo objects are equal.

            public static boolean areEqual(RowInfo spanInfo1, RowInfo spanInfo2)
            {
                return spanInfo1.equals(spanInfo2);
            }

            @Override
            public Object Clone()
            {
                return this.copy();
            }

            @Override
            public void CloneTo(Object dstObj)
            {
                this.copyTo((RowInfo)dstObj);
            }
        }
    }
}
