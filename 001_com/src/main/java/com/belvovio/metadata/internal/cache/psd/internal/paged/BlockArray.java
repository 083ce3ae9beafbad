package com.belvovio.metadata.internal.cache.psd.internal.paged;

import com.belvovio.metadata.internal.cache.lib.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.cache.lib.psd.internal.buffers.BufferOptions;
import com.belvovio.metadata.internal.cache.lib.psd.internal.enumeration.EnumeratorBase;
import com.belvovio.metadata.internal.cache.lib.psd.internal.helpers.ByteRounder;
import com.belvovio.metadata.internal.cache.lib.psd.internal.pagecache.CacheFactory;
import com.belvovio.metadata.internal.cache.lib.psd.internal.pagecache.PageCache;
import com.belvovio.metadata.internal.cache.lib.psd.internal.sizing.SizeOf;
import com.belvovio.metadata.internal.cache.lib.psd.internal.spans.ArraySpan;
import com.belvovio.metadata.internal.cache.lib.psd.internal.spans.ReadOnlySpan;
import com.belvovio.metadata.internal.cache.lib.psd.internal.spans.Span;
import com.belvovio.metadata.internal.cache.lib.psd.internal.spans.SpanPair;
import com.belvovio.metadata.internal.cache.lib.psd.internal.spans.SpanSource;
import com.belvovio.metadata.internal.cache.lib.psd.internal.spans.WritableSpan;
import com.belvovio.metadata.internal.cache.lib.psd.internal.util.ArrayBuffer;
import com.belvovio.metadata.internal.cache.lib.psd.internal.util.Disposable;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.cache.lib.psd.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.cache.lib.psd.system.collections.Generic.SegmentArrayList;
import com.belvovio.metadata.internal.cache.lib.psd.system.collections.Generic.SegmentList;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Represents paged array.
 *
 * @param <T> The item type.
 */
public class BlockArray<T> implements Disposable {
    /**
     * Page cache.
     */
    public final PageCache cache;

    /**
     * Size of single block.
     */
    public final int blockSize;

    /**
     * Blocks array.
     */
    private ArrayBlock[] blocks;

    /**
     * Length of array.
     */
    private long length;

    /**
     * Initializes a new instance of the {@link BlockArray} class.
     *
     * @param arraySize The size of array, in items count.
     * @param options   The memory buffer options.
     * @param type      The item type class.
     * @param value     The default item value.
     */
    public BlockArray(long arraySize, BufferOptions options, Class<?> type, Object value) {
        // Only a negative size is rejected. A size of zero is allowed and gives a block size of
        // zero and no blocks.
        if (arraySize < 0) {
            throw new ArgumentException2("arraySize", "array size is less than zero.");
        }

        // A null options argument falls back to the default buffer options.
        if (options == null) {
            options = BufferOptions.createDefault();
        }

        int size = SizeOf.sizeOf(type);
        // If the item were larger than the maximum buffer size, the division below would give zero
        // items per block.
        if (options.getMaxSize() < size) {
            throw new ArgumentException2("MaxBufferSize", "Maximum buffer size is less than item size.");
        }

        this.length = arraySize;
        // For example, a maximum size of 4096 and an item size of 4 give 1024 items per block.
        int itemsPerBlock = options.getMaxSize() / size;
        // A short array is not given a block bigger than itself: a length of 10 makes the block
        // size 10, and a length of 0 makes it 0.
        if (itemsPerBlock > this.length) {
            itemsPerBlock = (int) this.length;
        }
        blockSize = itemsPerBlock;

        int blocksCount = 0;
        // This is a rounded-up division, guarded because a zero block size happens only for an
        // empty array. For example, 2500 items with a block size of 1024 give 2 + sign(452) = 3
        // blocks.
        if (blockSize > 0) {
            blocksCount = (int) ((arraySize / blockSize) + MathHelper.sign(arraySize % blockSize));
        }

        // Every block object is created up front with no buffer, and the cache receives this same
        // array.
        blocks = new ArrayBlock[blocksCount];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new ArrayBlock();
        }

        cache = CacheFactory.create(type, options, blocks, blockSize);
        cache.setDefaultValue(value);
    }

    /**
     * Gets the length of this array.
     *
     * @return The length of this array.
     */
    public final long getLength() {
        return this.length;
    }

    /**
     * Gets the default value for array items.
     *
     * @return The default value for array items.
     */
    public final Object getDefaultValue() {
        return cache.getDefaultValue();
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
     */
    @Override
    public final void dispose() {
        // The cache is disposed first, then every block's buffer reference is dropped.
        cache.dispose();
        ArrayBlock[] array = blocks;
        for (ArrayBlock block : array) {
            block.setBuffer(null);
        }
    }

    /**
     * Calculate block index and offset by item index.
     *
     * @param itemIndex   Item index.
     * @param blockIndex  Block index.
     * @param blockOffset Offset within the block.
     */
    final void splitIndex(long itemIndex, int[] blockIndex, int[] blockOffset) {
        // For example, item 2500 with a block size of 1024 gives block 2, offset 452. The index is
        // not checked here, so callers run checkIndex first.
        blockIndex[0] = (int)(itemIndex / blockSize);
        blockOffset[0] = (int)(itemIndex % blockSize);
    }

    /**
     * Checks an index.
     *
     * @param itemIndex Item index.
     */
    void checkIndex(long itemIndex) {
        // Valid indexes are 0 through length - 1, so an empty array rejects every index.
        if (itemIndex < 0 || itemIndex >= this.length) {
            throw new ArgumentException2("itemIndex", "item index is out of range.");
        }
    }

    /**
     * Copies data from one array to another.
     *
     * @param destinationArray The destination array to copy items to.
     * @param destinationIndex A 64-bit integer that represents the index in the {@code destinationArray} at which storing begins.
     * @param sourceArray      The source array to copy items from.
     * @param sourceIndex      A 64-bit integer that represents the index in the {@code sourceArray} at which copying begins.
     * @param count            A 64-bit integer that represents the number of items to copy.
     */
    public static void copy(BlockArray<?> destinationArray, long destinationIndex, BlockArray<?> sourceArray, long sourceIndex, long count) {
        // Destination segments are writable and source segments read-only. Both are split at block
        // boundaries and copied pairwise, so copying stops when the shorter list runs out.
        SegmentList<Span> destSegments = destinationArray.getSegments(destinationIndex, count, true);
        SegmentList<Span> sourceSegments = sourceArray.getSegments(sourceIndex, count, false);
        copyPairs(destSegments, sourceSegments);
    }

    /**
     * Copies data from {@code source} to array.
     *
     * @param startIndex  Item index to fill data from.
     * @param source      The source array to read data from.
     * @param sourceIndex A 64-bit integer that represents the index in the {@code source} at which reading begins.
     * @param count       A 64-bit integer that represents the number of items to read.
     */
    public final void copyFrom(long startIndex, Object source, long sourceIndex, long count) {
        SegmentList<Span> destSegments = this.getSegments(startIndex, count, true);
        // The plain array forms one segment, and the pairing splits it at this array's block
        // boundaries.
        SegmentList<Span> sourceSegments = BlockArray.singleSegment(source, sourceIndex, count);
        copyPairs(destSegments, sourceSegments);
    }

    /**
     * Copies data from array to {@code destination}.
     *
     * @param startIndex       Item index to read data from.
     * @param destination      The destination array to copy items to.
     * @param destinationIndex A 64-bit integer that represents the index in the {@code destination} at which storing begins.
     * @param count            A 64-bit integer that represents the number of items to copy.
     */
    public final void copyTo(long startIndex, Object destination, long destinationIndex, long count) {
        SegmentList<Span> destSegments = BlockArray.singleSegment(destination, destinationIndex, count);
        SegmentList<Span> sourceSegments = this.getSegments(startIndex, count, false);
        copyPairs(destSegments, sourceSegments);
    }

    /**
     * Gets segments of data within the specified range.
     *
     * @param startIndex Array index to start read, or write.
     * @param length     Length of the range.
     * @param writable   Flag, indicating whether items are writable.
     * @return Array segments.
     */
    public final SegmentList<Span> getSegments(long startIndex, long length, boolean writable) {
        // Spans are computed lazily as the returned object is enumerated. The list and its
        // enumerator are the same object.
        return new SegmentEnumerator(this, startIndex, length, writable);
    }

    /**
     * Copies pairs of data segments.
     *
     * @param destSegments    List of destination data segments.
     * @param sourceSegments  List of source data segments.
     */
    private static void copyPairs(SegmentList<Span> destSegments, SegmentList<Span> sourceSegments) {
        // Each pair covers a run that crosses no segment boundary on either side, so it can be
        // copied in one call.
        Iterator<SpanPair> enumerator = new SegmentPairEnumerator(destSegments, sourceSegments).getEnumerator();
        try {
            while (enumerator.hasNext()) {
                SpanPair segment = enumerator.next();
                // Both spans' locks are held for the copy, destination first and then source.
                synchronized (segment.first.getLock()) {
                    synchronized (segment.second.getLock()) {
                        // The destination span is passed first and the source second. Offsets and
                        // length are cast to int.
                        ArrayBuffer.copy(
                                segment.first.getBuffer(), (int) segment.first.offset,
                                segment.second.getBuffer(), (int) segment.second.offset, (int) segment.length
                        );
                    }
                }
            }
        } finally {
            // The enumerator is disposed even if a copy throws.
            if (ByteRounder.isAssignableTo(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }


    /**
     * Represents the {@link SegmentList} interface over single segment of array.
     *
     * @param array  Array, represented by single segment.
     * @param index  Index within {@code array} to start read, or write.
     * @param length Length of data to read or write.
     * @return An instance of {@link SegmentList}.
     */
    private static SegmentList<Span> singleSegment(Object array, long index, long length) {
        SegmentArrayList<Span> list = new SegmentArrayList<>();
        list.add(new ArraySpan(array, index, length));
        return list;
    }

    /**
     * Represents an enumerator to iterate over segments of data of 2 arrays.
     */
    private static class SegmentPairEnumerator implements SegmentList<SpanPair>, Enumerator {
        /**
         * Pairs are built from the two segment lists by cutting whichever current segment is
         * longer.
         */
        private final Enumerator<Span> firstEnumerator;
        private final Enumerator<Span> secondEnumerator;
        private SpanPair current;
        private Span currentFirst;
        private Span currentSecond;
        private boolean finished = false;

        /**
         * Initializes a new instance of the {@link SegmentPairEnumerator} class.
         *
         * @param firstList  The first data segments list.
         * @param secondList The second data segments list.
         */
        public SegmentPairEnumerator(SegmentList<Span> firstList, SegmentList<Span> secondList) {
            this.firstEnumerator = firstList.getEnumerator();
            this.secondEnumerator = secondList.getEnumerator();
        }

        /**
         * Gets the current element in the collection.
         *
         * @return The current element in the collection.
         */
        public final SpanPair getCurrent() {
            // Throws only after the end is reached. Before the first hasNext call it returns null.
            if (finished) {
                throw new NoSuchElementException();
            }
            return current;
        }

        @Override
        public Enumerator<SpanPair> getEnumerator() {
            return this;
        }

        /**
         * Advances the enumerator to the next element of the collection.
         *
         * @return {@code true} if the enumerator was successfully advanced to the next element; {@code false} if the enumerator has passed the end of the collection.
         */
        @Override
        public final boolean hasNext() {
            // hasNext does all of the advancing and next only returns the current pair, so each
            // hasNext call consumes one pair. The first call pulls one segment from each list and
            // stops at once if either list is empty.
            if (current == null) {
                if (!firstEnumerator.hasNext() || !secondEnumerator.hasNext()) {
                    finished = true;
                    return false;
                }
                currentFirst = firstEnumerator.next();
                currentSecond = secondEnumerator.next();
            }

            if (currentFirst == null || currentSecond == null) {
                finished = true;
                return false;
            }

            // A side whose segment is used up moves on to its next segment. The enumeration ends
            // when either side has none left.
            if (currentFirst.length <= 0) {
                if (!firstEnumerator.hasNext()) {
                    currentFirst = null;
                    finished = true;
                    return false;
                }
                currentFirst = firstEnumerator.next();
            }

            if (currentSecond.length <= 0) {
                if (!secondEnumerator.hasNext()) {
                    currentSecond = null;
                    finished = true;
                    return false;
                }
                currentSecond = secondEnumerator.next();
            }

            // For example, destination spans of 1024 and 476 against one source span of 1500 give
            // a pair of 1024, then a pair of 476.
            long length = MathHelper.min(currentFirst.length, currentSecond.length);
            current = new SpanPair(currentFirst.head(length), currentSecond.head(length), length);

            // advance
            currentFirst = currentFirst.tail(length);
            currentSecond = currentSecond.tail(length);

            return true;
        }

        /**
         * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
         */
        @Override
        public final void dispose() {
            firstEnumerator.dispose();
            secondEnumerator.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public EnumeratorBase getEnumeratorBase() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }


    /**
     * Represents an enumerator to iterate over segments of data
     * within specified range of array.
     */
    private static class SegmentEnumerator implements SegmentList<Span>, Enumerator {
        /**
         * The start block and offset are computed once so reset can return to them.
         */
        private int firstBlock = 0;
        private int firstOffset = 0;
        private final long totalLength;
        private final boolean writable;
        private final SpanSource source;
        private Span current;
        private long remaining;
        private int blockIndex;
        private int offset;


        /**
         * Initializes a new instance of the {@link SegmentEnumerator} class.
         *
         * @param array      Source array.
         * @param startIndex Index within array to start read, or write.
         * @param length     Length of data to read or write.
         * @param writable   Value, indicating whether returning segments will be used to write
         *                   changes to the {@code array} or not.
         */
        public SegmentEnumerator(BlockArray<?> array, long startIndex, long length, boolean writable) {
            // splitIndex returns its results through one-element arrays.
            int[] firstBlockArray = new int[] {firstBlock};
            int[] firstOffsetArray = new int[] {firstOffset};
            if (length > 0) {
                array.splitIndex(startIndex, firstBlockArray, firstOffsetArray);
            }
            firstBlock = firstBlockArray[0];
            firstOffset = firstOffsetArray[0];

            totalLength = length;
            this.writable = writable;
            source = new SpanSource(array);
            // Sets the starting position and full remaining length before the first hasNext call.
            reset();
        }

        /**
         * Gets the current element in the collection.
         *
         * @return The current element in the collection.
         */
        public final Span getCurrent() {
            // Throws before the first hasNext call and after the end is reached.
            if (current == null) {
                throw new NoSuchElementException();
            }
            return current;
        }

        @Override
        public final Enumerator<Span> getEnumerator() {
            return this;
        }

        /**
         * Advances the enumerator to the next element of the collection.
         *
         * @return {@code true} if the enumerator was successfully advanced to the next element; {@code false} if the enumerator has passed the end of the collection.
         */
        @Override
        public final boolean hasNext() {
            // A zero or negative length yields no segments.
            if (remaining <= 0) {
                current = null;
                return false;
            }

            // The first span runs from the start offset to the end of its block, and later spans
            // start at offset 0. For example, a block size of 1024, start 1000 and length 100 give
            // spans (block 0, offset 1000, 24) and (block 1, offset 0, 76).
            int length = (int)MathHelper.min(remaining, (long) source.array.blockSize - offset);
            // The flag only picks the span type, writable for destinations and read-only for
            // sources.
            if (writable) {
                current = new WritableSpan(source, blockIndex, offset, length);
            } else {
                current = new ReadOnlySpan(source, blockIndex, offset, length);
            }

            ++blockIndex;
            offset = 0;
            remaining -= length;
            return true;
        }

        /**
         * Sets the enumerator to its initial position, which is before the first element in the collection.
         */
        public final void reset() {
            remaining = totalLength;
            blockIndex = firstBlock;
            offset = firstOffset;
            current = null;
        }

        /**
         * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
         */
        @Override
        public final void dispose() {
            // this enumerator has no resources to free
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public EnumeratorBase getEnumeratorBase() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }
}
