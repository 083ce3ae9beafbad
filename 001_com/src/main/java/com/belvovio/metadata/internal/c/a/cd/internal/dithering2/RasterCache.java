/*
 * Caches pixels written for a source object and returns them on later reads, keeping int-per-pixel
 * data and bit-packed byte data in separate region buffers. Each call first picks a key rectangle.
 * It then looks for the region with exactly those bounds (and, for bytes, the same pixel format),
 * creating one only on writes. A region clips each write to its bounds, copies the data and
 * records which column spans of each row are now valid. Reads copy only those recorded spans, so
 * unwritten parts of the caller's array keep their values.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dithering2;

import com.belvovio.metadata.internal.c.a.cd.IObjectWithBounds;
import com.belvovio.metadata.internal.c.a.cd.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.cd.RawDataSettings;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.sizes.FrameSize;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.sizes.FrameSizes;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.List;

import java.util.Arrays;
import java.util.Iterator;

public class RasterCache {
    private final IObjectWithBounds source;
    /**
     * Searched linearly in insertion order; a region is added only when no exact match exists, so
     * each key has at most one region.
     */
    private final List<RegionBuffer> regions;
    /**
     * Tried in order when picking the region key: a single frame-size rectangle when the source is
     * a RasterImage2 with a positive frame size, otherwise the bounds of three layout objects.
     */
    private final Rectangle[] fallbackBounds;
    /**
     * While set, a write that overlaps any already written pixel of its region is dropped as a
     * whole.
     */
    private boolean dirty;

    public RasterCache(IObjectWithBounds source) {
        this.source = source;
        this.regions = new List<RegionBuffer>();

        // The frame size is looked up only when the source converts to RasterImage2; otherwise
        // both sizes stay -1.
        RasterImage2 rasterImage2 = TypeConverter.as(source, RasterImage2.class);
        int fallbackWidth = -1;
        int fallbackHeight = -1;
        if (rasterImage2 != null) {
            FrameSize frameSize = FrameSizes.getSize(FrameSizes.getDescriptor(rasterImage2));
            if (frameSize != null) {
                fallbackWidth = frameSize.width;
                fallbackHeight = frameSize.height;
            }
        }

        // Both sizes must be positive; a zero or missing dimension falls back to the three layout
        // bounds.
        if (fallbackWidth > 0 && fallbackHeight > 0) {
            this.fallbackBounds = new Rectangle[]{new Rectangle(0, 0, fallbackWidth, fallbackHeight) };
        } else {
            this.fallbackBounds = new Rectangle[]{new DefaultLayout().getBounds(), new LayoutBase().getBounds(), new BlobFunction().getBounds()};
        }
    }

    public boolean getDirty() {
        return this.dirty;
    }

    public void setDirty(boolean value) {
        this.dirty = value;
    }

    public IObjectWithBounds getSource() {
        return this.source;
    }

    public void readIntPixels(Rectangle area, int[] pixels) {
        // Reads never create a region, so reading before any write leaves pixels unchanged.
        IntRegion intRegion = findIntRegion(findCandidateBounds().Clone(), false);
        if (intRegion != null) {
            intRegion.readIntPixels(area.Clone(), pixels);
        }
    }

    public void readBytePixels(byte[] pixels, Rectangle area, RawDataSettings settings) {
        ByteRegion byteRegion = findByteRegion(findCandidateBounds().Clone(), settings, false);
        if (byteRegion != null) {
            byteRegion.readBytePixels(pixels, area.Clone(), settings);
        }
    }

    public void writeIntPixels(Rectangle area, int[] pixels) {
        IntRegion intRegion = findIntRegion(findCandidateBounds().Clone(), true);
        // With dirty set, writing an area where even one pixel was already written is skipped
        // entirely; with dirty clear, every write goes through and overwrites.
        if (intRegion != null && (!intRegion.hasRegionIn(area.Clone()) || !getDirty())) {
            intRegion.writeIntPixels(area.Clone(), pixels);
        }
    }

    public void writeBytePixels(byte[] pixels, Rectangle area, RawDataSettings settings) {
        ByteRegion byteRegion = findByteRegion(findCandidateBounds().Clone(), settings, true);
        if (byteRegion != null && (!byteRegion.hasRegionIn(area.Clone()) || !getDirty())) {
            // The settings' line size is the row stride of the caller's bytes; the region keeps
            // its own stride.
            byteRegion.writeBytePixels(pixels, settings.getLineSize(), area.Clone());
        }
    }

    /**
     * Picks the key: the first fallback rectangle lying wholly inside the source bounds, otherwise
     * the source bounds. For example, source 0,0,100,100 with fallback 0,0,50,50 gives 0,0,50,50.
     * A fallback of 0,0,200,200 clips to 100×100, no longer equals itself and is skipped.
     */
    private Rectangle findCandidateBounds() {
        Rectangle candidate = source.getBounds().Clone();
        for (Rectangle bound : fallbackBounds) {
            if (Rectangle.op_Equality(Rectangle.intersect(source.getBounds().Clone(), bound.Clone()), bound)) {
                bound.CloneTo(candidate);
                break;
            }
        }
        return candidate;
    }

    /**
     * Matches bounds exactly, so a region that merely contains the requested bounds is not reused.
     * When create is true, a missing region is appended and returned.
     */
    private IntRegion findIntRegion(Rectangle bounds, boolean create) {
        IntRegion intRegion = null;
        Iterator<RegionBuffer> enumerator = regions.iterator();
        try {
            while (enumerator.hasNext()) {
                RegionBuffer region = enumerator.next();

                if (!TypeConverter.is(region, IntRegion.class)) {
                    continue;
                }

                IntRegion r = (IntRegion) region;
                if (Rectangle.op_Equality(r.getBounds(), bounds)) {
                    intRegion = r;
                    break;
                }
            }
        } finally {
            // The iterator is disposed when it supports disposal, even if the loop throws.
            if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) enumerator;
                disposable.dispose();
            }
        }

        if (intRegion == null && create) {
            regions.addItem(intRegion = new IntRegion(bounds.Clone()));
        }

        return intRegion;
    }

    private ByteRegion findByteRegion(Rectangle bounds, RawDataSettings settings, boolean create) {
        ByteRegion byteRegion = null;
        Iterator<RegionBuffer> enumerator = regions.iterator();
        try {
            while (enumerator.hasNext()) {
                RegionBuffer region = enumerator.next();

                if (!TypeConverter.is(region, ByteRegion.class)) {
                    continue;
                }

                ByteRegion r = (ByteRegion) region;
                // Byte regions with equal bounds but different pixel formats stay separate, since
                // their strides and bit layouts differ.
                if (PixelDataFormat.op_Equality(r.getFormat(), settings.getPixelDataFormat()) && Rectangle.op_Equality(r.getBounds(), bounds)) {
                    byteRegion = r;
                    break;
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) enumerator;
                disposable.dispose();
            }
        }

        if (byteRegion == null && create) {
            regions.addItem(byteRegion = new ByteRegion(bounds.Clone(), settings.getPixelDataFormat()));
        }

        return byteRegion;
    }

    /**
     * One rectangle of cached pixels plus a record of which pixels hold written data; subclasses
     * supply the storage and the row copies.
     */
    private static abstract class RegionBuffer {
        private final Rectangle bounds;
        /**
         * Keyed by absolute row (y); a row missing from the map has nothing written.
         */
        private final Dictionary<Integer, RowSpans> rows;
        /**
         * Either empty or equal to bounds. It becomes bounds only when a single write covers the
         * whole region, and from then on the per-row records are ignored.
         */
        private Rectangle written;

        protected RegionBuffer(Rectangle bounds) {
            this.bounds = new Rectangle();
            this.rows = new Dictionary<Integer, RowSpans>();
            this.written = Rectangle.getEmpty().Clone();
            bounds.CloneTo(this.bounds);
        }

        public Rectangle getBounds() {
            return bounds;
        }

        public boolean hasRegionIn(Rectangle area) {
            // True when at least one written pixel lies inside area.
            return getWrittenRegions(area.Clone()).size() > 0;
        }

        public void readIntPixels(Rectangle area, int[] pixels) {
            // Each written rectangle is copied separately, so pixels of the caller's array outside
            // them keep their values.
            Iterator<Rectangle> enumerator = getWrittenRegions(area.Clone()).iterator();
            try {
                while (enumerator.hasNext()) {
                    Rectangle written = enumerator.next();
                    readIntRows(area.Clone(), pixels, written.Clone());
                }
            } finally {
                if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                    Disposable disposable = (Disposable) enumerator;
                    disposable.dispose();
                }
            }
        }

        public void readBytePixels(byte[] pixels, Rectangle area, RawDataSettings settings) {
            Iterator<Rectangle> enumerator = getWrittenRegions(area.Clone()).iterator();
            try {
                while (enumerator.hasNext()) {
                    Rectangle written = enumerator.next();
                    readByteRows(pixels, area.Clone(), settings, written.Clone());
                }
            } finally {
                if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                    Disposable disposable = (Disposable) enumerator;
                    disposable.dispose();
                }
            }
        }

        public void writeIntPixels(Rectangle area, int[] pixels) {
            // Clip to the region first; a write wholly outside it copies and marks nothing.
            Rectangle effective = Rectangle.intersect(bounds.Clone(), area.Clone()).Clone();
            if (effective.getWidth() <= 0 || effective.getHeight() <= 0) {
                return;
            }

            // The copy runs before marking, so a copy that throws leaves the written record
            // unchanged.
            writeIntRows(area.Clone(), pixels, effective.Clone());
            markWritten(effective.Clone());
        }

        public void writeBytePixels(byte[] pixels, int lineSize, Rectangle area) {
            Rectangle effective = Rectangle.intersect(bounds.Clone(), area.Clone()).Clone();
            if (effective.getWidth() <= 0 || effective.getHeight() <= 0) {
                return;
            }

            writeByteRows(pixels, lineSize, area.Clone(), effective.Clone());
            markWritten(effective.Clone());
        }

        protected abstract void readIntRows(Rectangle area, int[] pixels, Rectangle writtenArea);

        protected abstract void readByteRows(byte[] pixels, Rectangle area, RawDataSettings settings, Rectangle writtenArea);

        protected abstract void writeByteRows(byte[] pixels, int lineSize, Rectangle area, Rectangle writtenArea);

        protected abstract void writeIntRows(Rectangle area, int[] pixels, Rectangle writtenArea);

        // Each row keeps sorted left/right span pairs, or is marked as fully written.
        private void markWritten(Rectangle area) {
            // Once the whole region is written, the per-row spans no longer matter, so nothing
            // more is recorded.
            if (Rectangle.op_Inequality(written, bounds)) {
                if (Rectangle.op_Equality(area, bounds)) {
                    bounds.CloneTo(written);
                } else {
                    boolean isFullSpanWrite = false;

                    // A write spanning the full region width marks each of its rows full without
                    // merging spans.
                    if (area.getLeft() == bounds.getLeft() && area.getRight() == bounds.getRight()) {
                        isFullSpanWrite = true;
                    }

                    int writeLeft = area.getLeft();
                    int writeRight = area.getRight();
                    for (int row = area.getTop(); row < area.getBottom(); row++) {
                        RowSpans rowSpan = new RowSpans();
                        // The work is done on a copy of the row's record, which is stored back at
                        // the end.
                        if (rows.containsKey(row)) {
                            rows.get_Item(row).copyTo(rowSpan);
                        }

                        if (isFullSpanWrite) {
                            rowSpan.full = true;
                            rowSpan.spans = null;
                        } else if (!rowSpan.full) {
                            int[] rowSpans;
                            if (rowSpan.spans == null) {
                                rowSpans = new int[]{writeLeft, writeRight};
                            } else {
                                // Insertion points among the sorted span ends. Even indexes are
                                // span starts and odd indexes are span ends, so an odd point means
                                // the write edge falls inside an existing span.
                                int spanLeft = Arrays.binarySearch(rowSpan.spans, writeLeft);
                                int spanRight = Arrays.binarySearch(rowSpan.spans, writeRight);
                                if (spanLeft < 0) {
                                    spanLeft = ~spanLeft;
                                }

                                if (spanRight < 0) {
                                    spanRight = ~spanRight;
                                }

                                int rightIndex = spanRight;
                                if (rightIndex < rowSpan.spans.length && spanRight % 2 == 0) {
                                    if (rowSpan.spans[rightIndex] == writeRight) {
                                        rightIndex++;
                                    } else if (rightIndex > 0) {
                                        rightIndex--;
                                    }
                                }

                                int leftIndex = spanLeft;
                                // A left edge inside a span steps back to that span's start, so
                                // the merged span begins there.
                                if (spanLeft < rowSpan.spans.length && spanLeft % 2 != 0 && spanLeft > 0) {
                                    leftIndex--;
                                }

                                // New right end: the write's right edge, widened to the end of an
                                // existing span it reaches into.
                                int firstIncrement = writeRight;
                                if (rightIndex > 0 && rightIndex < rowSpan.spans.length) {
                                    firstIncrement = MathUtils.max(rowSpan.spans[rightIndex], firstIncrement);
                                }

                                // New left end: the write's left edge, or an earlier span start it
                                // lands inside.
                                int secondMatchIndex = writeLeft;
                                if (leftIndex < rowSpan.spans.length) {
                                    secondMatchIndex = MathUtils.min(rowSpan.spans[leftIndex], secondMatchIndex);
                                }

                                // Span values before the merged span are copied unchanged.
                                int remainingBefore = 0;
                                if (leftIndex > 0) {
                                    remainingBefore = leftIndex;
                                }

                                // Counts the trailing span values kept after the merged span; when
                                // the write lies before the first span (rightIndex 0), all of them
                                // are kept.
                                int remainingAfter = 0;
                                if (rightIndex > 0 && rightIndex < rowSpan.spans.length - 2) {
                                    remainingAfter = (rowSpan.spans.length - rightIndex) - 1;
                                } else if (rightIndex == 0) {
                                    remainingAfter = rowSpan.spans.length;
                                }

                                // Worked cases with spans [10,20]: writing [30,40] gives
                                // [10,20,30,40], and writing [15,30] or [20,30] gives [10,30].
                                // With spans [30,40], writing [10,20] gives [10,20,30,40].
                                rowSpans = new int[(remainingBefore + remainingAfter) + 2];
                                if (remainingBefore > 0) {
                                    SystemArray.copy(rowSpan.spans, 0, rowSpans, 0, remainingBefore);
                                }

                                if (remainingAfter > 0) {
                                    SystemArray.copy(rowSpan.spans, rowSpan.spans.length - remainingAfter, rowSpans, rowSpans.length - remainingAfter, remainingAfter);
                                }

                                rowSpans[remainingBefore] = secondMatchIndex;
                                rowSpans[remainingBefore + 1] = firstIncrement;
                                // A single span covering the region width becomes a full row. For
                                // example, with bounds from x 0 to 100, spans [0,50] plus a write
                                // of [50,100] merge to [0,100] and the row is marked full.
                                if (rowSpans.length == 2 && rowSpans[0] == bounds.getLeft() && rowSpans[1] == bounds.getRight()) {
                                    rowSpans = null;
                                    rowSpan.full = true;
                                }
                            }

                            // A new array is always assigned rather than the old one being edited,
                            // so records that share the old array through copy stay unchanged.
                            rowSpan.spans = rowSpans;
                        }

                        // The map receives a separate RowSpans object, not the working one.
                        rows.set_Item(row, rowSpan.copy());
                    }
                }
            }
        }

        /**
         * Lists the written parts of writtenArea. Once the region is fully written, this is the
         * whole clipped area as one rectangle. Otherwise it is one-row rectangles, one per full
         * row or per span, each clipped to writtenArea.
         */
        private List<Rectangle> getWrittenRegions(Rectangle writtenArea) {
            List areas = new List();
            Rectangle area = Rectangle.intersect(writtenArea.Clone(), bounds.Clone()).Clone();
            if (area.getWidth() > 0 && area.getHeight() > 0) {
                if (Rectangle.op_Equality(written, bounds)) {
                    areas.addItem(area.Clone());
                } else {
                    int left = area.getLeft();
                    int right = area.getRight();
                    int top = area.getTop();
                    int bottom = area.getBottom();
                    int totalWidth = right - left;

                    for (int row = top; row < bottom; row++) {
                        if (!rows.containsKey(row)) {
                            continue;
                        }

                        RowSpans rowSpan = rows.get_Item(row).copy();

                        if (rowSpan.full) {
                            // A full row yields the clipped area's width on that row.
                            Rectangle candidate = Rectangle.intersect(new Rectangle(left, row, totalWidth, 1).Clone(), writtenArea.Clone()).Clone();
                            if (candidate.getWidth() > 0 && candidate.getHeight() > 0) {
                                areas.addItem(candidate.Clone());
                            }

                            continue;
                        }

                        // For example, spans [10,20,30,40] read over x 15 to 35 yield x 15–20 and
                        // 30–35 on that row.
                        for (int spanIndex = 0; spanIndex < rowSpan.spans.length / 2; spanIndex++) {
                            Rectangle candidate = Rectangle.intersect(Rectangle.fromLeftTopRightBottom(rowSpan.spans[spanIndex * 2], row, rowSpan.spans[spanIndex * 2 + 1], row + 1).Clone(), writtenArea.Clone()).Clone();
                            if (candidate.getWidth() > 0 && candidate.getHeight() > 0) {
                                areas.addItem(candidate.Clone());
                            }
                        }
                    }
                }
            }

            return areas;
        }

        /**
         * Copies made by copyTo and copy share the spans array instead of duplicating it.
         */
        private static final class RowSpans extends CloneableValue {
            public boolean full;
            public int[] spans;

            public RowSpans() {
            }

            public void copyTo(RowSpans target) {
                target.full = full;
                target.spans = spans;
            }

            public RowSpans copy() {
                RowSpans r = new RowSpans();
                copyTo(r);
                return r;
            }

            @Override
            public Object clone() {
                try {
                    return super.clone();
                } catch (CloneNotSupportedException ignored) {
                    // Falls back to a field copy if the base class refuses cloning.
                    return copy();
                }
            }

            private boolean sameAs(RowSpans other) {
                // Records match when their full flags match and ObjectEquality.valueEquals holds
                // for their span arrays.
                return other.full == full && ObjectEquality.valueEquals(other.spans, spans);
            }

            @Override
            public boolean equals(Object obj) {
                if (ObjectEquality.referenceEquals(null, obj)) {
                    return false;
                }

                if (ObjectEquality.referenceEquals(this, obj)) {
                    return true;
                }

                if (!(obj instanceof RowSpans)) {
                    return false;
                }

                return sameAs((RowSpans) obj);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            public static boolean areEqual(RowSpans left, RowSpans right) {
                return left.equals(right);
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object target) {
                copyTo((RowSpans) target);
            }
        }
    }

    /**
     * Stores one int per pixel, row-major, with the region's width as the row length.
     */
    private static class IntRegion extends RegionBuffer {
        private final int[] pixels;

        public IntRegion(Rectangle bounds) {
            super(bounds.Clone());
            this.pixels = new int[(bounds.getWidth() * bounds.getHeight())];
        }

        @Override
        protected void readIntRows(Rectangle area, int[] resultArray, Rectangle writtenArea) {
            // Reads copy from this region's array into the caller's array, which is laid out by
            // area; writes reverse the two.
            copyIntRect(pixels, getBounds().Clone(), resultArray, area.Clone(), writtenArea.Clone());
        }

        @Override
        protected void readByteRows(byte[] resultArray, Rectangle area, RawDataSettings settings, Rectangle writtenArea) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeByteRows(byte[] resultArray, int lineSize, Rectangle area, Rectangle writtenArea) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeIntRows(Rectangle area, int[] pixelValues, Rectangle writtenArea) {
            copyIntRect(pixelValues, area.Clone(), pixels, getBounds().Clone(), writtenArea.Clone());
        }

        /**
         * Copies writtenArea between two row-major int arrays, each addressed relative to its own
         * bounds; top holds the target index. For example, copying from bounds 0,0,10,10 to bounds
         * 5,5,4,4 over x 6, y 7, width 2, height 1 gives source index 7×10+6 = 76 and target index
         * (7−5)×4+(6−5) = 9, and two values are copied.
         */
        private static void copyIntRect(int[] fromArray, Rectangle fromBounds, int[] toArray, Rectangle toBounds, Rectangle writtenArea) {
            int fromWidth = fromBounds.getWidth();
            int toWidth = toBounds.getWidth();
            int writtenAreaWidth = writtenArea.getWidth();
            int fromPos = ((writtenArea.getTop() - fromBounds.getTop()) * fromBounds.getWidth()) + (writtenArea.getLeft() - fromBounds.getLeft());
            int top = ((((writtenArea.getTop() - toBounds.getTop()) * toBounds.getWidth()) + (writtenArea.getLeft() - toBounds.getLeft())));

            // A zero-width area copies nothing; each index advances by its own array's width per
            // row.
            if (writtenAreaWidth > 0) {
                int row = writtenArea.getTop();
                while (row < writtenArea.getBottom()) {
                    SystemArray.copy(fromArray, fromPos, toArray, top, writtenAreaWidth);

                    fromPos += fromWidth;
                    top += toWidth;
                    row++;
                }
            }
        }
    }

    /**
     * Stores bit-packed rows of one pixel format, with each row padded to whole bytes.
     */
    private static class ByteRegion extends RegionBuffer {
        private final byte[] pixels;
        private final PixelDataFormat format;
        private final int stride;

        public ByteRegion(Rectangle bounds, PixelDataFormat format) {
            super(bounds.Clone());
            this.format = format;
            // Rounds bits up to whole bytes: 1 bit per pixel at width 10 gives (10+7)/8 = 2, and
            // 24 bits at width 3 gives (72+7)/8 = 9.
            this.stride = ((format.getBitsPerPixel() * bounds.getWidth()) + 7) / 8;
            this.pixels = new byte[this.stride * bounds.getHeight()];
        }

        public PixelDataFormat getFormat() {
            return this.format;
        }

        @Override
        protected void readIntRows(Rectangle area, int[] resultArray, Rectangle writtenArea) {
            throw new NotImplementedException();
        }

        @Override
        protected void readByteRows(byte[] resultArray, Rectangle area, RawDataSettings settings, Rectangle writtenArea) {
            // Reads copy from this region (its stride and bounds) into the caller's buffer (the
            // settings' line size and area); writes swap source and target.
            copyBitRows(resultArray, settings.getLineSize(), area.Clone(), pixels, this.stride, getBounds().Clone(), writtenArea.Clone(), this.format);
        }

        @Override
        protected void writeByteRows(byte[] pixelValues, int lineSize, Rectangle area, Rectangle writtenArea) {
            copyBitRows(pixels, this.stride, getBounds().Clone(), pixelValues, lineSize, area.Clone(), writtenArea.Clone(), this.format);
        }

        @Override
        protected void writeIntRows(Rectangle area, int[] pixels, Rectangle writtenArea) {
            throw new NotImplementedException();
        }

        // Copies bit-packed rows through a 32-bit buffer, keeping the untouched bits of partial edge bytes.
        private static void copyBitRows(byte[] toArray, int toStride, Rectangle toBounds, byte[] fromArray, int fromStride, Rectangle fromBounds, Rectangle writtenArea, PixelDataFormat format) {
            int bitsPerPixel = format.getBitsPerPixel();
            // toLeft is the bit position of the area's left edge counted from x 0, and the bit
            // offset taken from it is applied to both the source and the target byte.
            int toLeft = writtenArea.getLeft() * bitsPerPixel;
            int bitsPerRow = bitsPerPixel * writtenArea.getWidth();
            // Row start indexes: whole rows by stride, plus the bytes before the area's left edge,
            // each measured from its own array's bounds.
            int toRowIndex = ((writtenArea.getTop() - toBounds.getTop()) * toStride) + ((writtenArea.getLeft() - toBounds.getLeft()) * bitsPerPixel) / 8;
            int fromRowIndex = ((writtenArea.getTop() - fromBounds.getTop()) * fromStride) + ((writtenArea.getLeft() - fromBounds.getLeft()) * bitsPerPixel) / 8;

            for (int i = writtenArea.getTop(); i < writtenArea.getBottom(); i++) {
                int fromIndex = fromRowIndex;
                int toIndex = toRowIndex;
                int bitsInBuffer = 0;
                long bufferBits = 0;

                int bitOffset = toLeft % 8;
                int bitsRemaining = bitsPerRow;

                // Partial first byte. For example, bitOffset 3 gives a mask whose low byte is
                // 0xE0, so the top 3 bits keep the target's pixels and the low 5 bits come from
                // the source byte, all placed at bits 24–31 of the buffer.
                if (bitOffset != 0) {
                    int mask = 0xFF00 >> bitOffset;
                    bufferBits = ((((toArray[toIndex] & 0xFF & mask) | ((fromArray[fromIndex++] & 0xFFL) & ~mask)) & 0xFFL) << 24) & 0xFFFFFFFFL;
                    bitsInBuffer = 8;
                    bitsRemaining -= (8 - bitOffset);
                    // When the row ends inside this first byte, only its valid bits stay counted.
                    if (bitsRemaining < 0) {
                        bitsInBuffer += bitsRemaining;
                    }
                }

                while (bitsRemaining > 0) {
                    // Each source byte lands just below the bits already buffered. The result is
                    // masked to 32 bits because a byte of 0x80 or more shifted by 24 makes the int
                    // negative, which sign-extends into the long.
                    bufferBits = (bufferBits | ((fromArray[fromIndex++] & 0xFF) << (24 - bitsInBuffer))) & 0xFFFFFFFFL;
                    bitsRemaining -= 8;
                    bitsInBuffer += 8;
                    if (bitsRemaining < 0) {
                        bitsInBuffer += bitsRemaining;
                    }

                    // Whole bytes are flushed once 32 bits are buffered or all of the row's bits
                    // have been read; any partial byte waits for the final step.
                    if (bitsInBuffer > 24 || bitsRemaining <= 0) {
                        while (bitsInBuffer >= 8) {
                            toArray[toIndex++] = (byte) (bufferBits >> 24);
                            bufferBits <<= 8;
                            bitsInBuffer -= 8;
                        }
                    }
                }

                // The top bitsInBuffer bits come from the buffer and the rest keep the target's
                // bits. Worked row at 1 bit per pixel, left 3, width 10: the first byte keeps 3
                // target bits and takes 5 source bits, leaving 5 bits. The next source byte raises
                // bitsInBuffer to 13, one byte is flushed, and the last byte gets 5 buffered bits,
                // with mask 0x07 keeping 3 target bits.
                if (bitsInBuffer > 0) {
                    int mask = 0xFF >> bitsInBuffer;
                    toArray[toIndex] = (byte) ((((byte) (bufferBits >> 24)) & ~mask) | (((toArray[toIndex] & 0xFF) & mask) & 0xFFL));
                }

                // Each array advances by its own stride.
                toRowIndex += toStride;
                fromRowIndex += fromStride;
            }
        }
    }
}
