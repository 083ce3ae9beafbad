/*
 * Stores a long array of one item type as a run of fixed-size chunks, whose storage a ChunkManager
 * creates and loads, and copies ranges between such buffers and plain Java arrays. The constructor
 * sizes the chunks from the allocator's maximum buffer size and gives the chunk array to the
 * manager. Each typed subclass maps an index to a chunk and offset and locks that chunk while
 * using it. Range copies turn each side into Segments, one per chunk touched or one for a whole
 * plain array. SegmentPairIterator then cuts both sequences into equal-length pieces, and
 * copySegments copies each piece while holding the locks of both pieces' sources.
 */
package com.belvovio.metadata.internal.blocks;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.UntypedEnumerator;
import com.belvovio.metadata.internal.imaging.raster2.internal.managers.ChunkManager;
import com.belvovio.metadata.internal.imaging.raster2.internal.managers.ChunkManagerFactory;
import com.belvovio.metadata.internal.imaging.raster2.internal.memory.MemoryAllocator;
import com.belvovio.metadata.internal.imaging.raster2.internal.reflection.TypeChecks;
import com.belvovio.metadata.internal.segments.BlockHolder;
import com.belvovio.metadata.internal.segments.ChunkReadSegment;
import com.belvovio.metadata.internal.segments.LazyChunkSegment;
import com.belvovio.metadata.internal.segments.ObjectSegment;
import com.belvovio.metadata.internal.segments.Segment;
import com.belvovio.metadata.internal.segments.SegmentPair;
import com.belvovio.metadata.internal.imaging.raster2.internal.sizing.TypeSizes;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ArrayUtil;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.MathUtils;
import com.belvovio.metadata.internal.imaging.raster2.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The typed subclasses here each call checkIndex, split the index into chunk and offset, and load
 * the chunk through the manager under the chunk's lock before reading or writing it.
 */
public class BaseBuffer<T> implements Disposable {
    /**
     * Shared with the subclasses and with every chunk segment, which fetch chunks through it and
     * call loadForRead or loadForWrite before using a chunk's data.
     */
    public final ChunkManager manager;
    /**
     * Items per chunk, fixed after construction, so setLength changes only how many chunks exist,
     * never which chunk an index maps to.
     */
    public final int chunkSize;
    /**
     * The manager holds this same array, so any replacement array has to be passed to
     * manager.setChunks, as setLength does.
     */
    private Chunk[] chunks;
    /**
     * Logical item count used by checkIndex; it may end partway into the last chunk.
     */
    private long length;

    public BaseBuffer(long arraySize, MemoryAllocator memoryAllocator, Class<?> objectType, Object defaultValue) {
        if (arraySize < 0) {
            throw new ArgumentException2("arraySize", "array size is less than zero.");
        }
        // A null allocator means the default one, and the same allocator is later given to the
        // manager.
        MemoryAllocator maxBufferSize = memoryAllocator == null ? MemoryAllocator.getDefault() : memoryAllocator;
        int itemSize = TypeSizes.getItemSize(objectType);
        if (maxBufferSize.getMaxBufferSize() < itemSize) {
            throw new ArgumentException2("MaxBufferSize", "Maximum buffer size is less than item size.");
        }

        this.length = arraySize;
        // Items per chunk, capped at the array length. For example, a 1024-byte maximum with an
        // item size of 8 gives 128. An array of 300 then needs 2 full chunks plus 1 for the last
        // 44 items, so 3 chunks. A zero-length array keeps the full chunk size and gets no chunks.
        int chunkSize = maxBufferSize.getMaxBufferSize() / itemSize;
        chunkSize = chunkSize > this.length && this.length > 0 ? (int) this.length : chunkSize;
        this.chunkSize = chunkSize;
        int chunksCount = 0;
        // With a chunk size of zero, the count stays 0 and the integer division below, which would
        // throw ArithmeticException, is never reached.
        if (this.chunkSize > 0) {
            // Whole chunks, plus one more when arraySize % chunkSize is nonzero.
            chunksCount = (int) ((arraySize / this.chunkSize) + MathUtils.sign(arraySize % this.chunkSize));
        }

        this.chunks = new Chunk[chunksCount];
        for (int i = 0; i < chunksCount; ++i) {
            this.chunks[i] = new Chunk();
        }

        // The manager is built over this exact chunk array and chunk size, so it sees the same
        // Chunk objects that the segments later fetch by index.
        this.manager = ChunkManagerFactory.create(objectType, maxBufferSize, this.chunks, this.chunkSize);
        this.manager.setDefaultValue(defaultValue);
    }

    public final long getLength() {
        return this.length;
    }

    public final Object getDefaultValue() {
        return this.manager.getDefaultValue();
    }

    /**
     * The manager is disposed first, then every chunk's data reference is set to null; the Chunk
     * objects and the length stay in place.
     */
    @Override public final void dispose() {
        this.manager.dispose();
        for (Chunk buffer : this.chunks) {
            buffer.setData(null);
        }
    }

    /**
     * Splits a flat index into a chunk number and an offset, returned through one-element arrays
     * used as out-parameters, with no range check. With chunkSize 128, index 300 gives chunk 2,
     * offset 44.
     */
    final void locate(long itemIndex, int[] chunkIndex, int[] localItemIndex) {
        chunkIndex[0] = (int) (itemIndex / this.chunkSize);
        localItemIndex[0] = (int) (itemIndex % this.chunkSize);
    }

    /**
     * Only the number of chunks changes: growing appends new chunks after the existing ones, and
     * shrinking drops trailing ones, while kept chunks hold their data. With chunkSize 128,
     * growing from 300 to 500 items goes from 3 to 4 chunks.
     */
    public final void setLength(long value) {
        this.length = value;
        long cnt = (value / this.chunkSize) + MathUtils.sign(value % this.chunkSize);
        if (cnt != this.chunks.length) {
            int start = this.chunks.length;
            // Arrays.copyOf returns a new array, which is why the manager is handed it below; on
            // growth the added slots are null until the loop fills them.
            this.chunks = Arrays.copyOf(this.chunks, (int) cnt);
            for (int i = start; i < cnt; ++i) {
                this.chunks[i] = new Chunk();
            }

            this.manager.setChunks(this.chunks);
        }
    }

    /**
     * Valid indexes run from 0 to length - 1, so a zero-length buffer rejects every index.
     */
    void checkIndex(long itemIndex) {
        if (itemIndex < 0 || itemIndex >= this.length) {
            throw new ArgumentException2("itemIndex", "item index is out of range.");
        }
    }

    /**
     * The source side uses lazy segments, so its chunks are only loaded for reading, while
     * destination chunks are loaded for writing. No bounds are checked here; ShortArray checks
     * them before calling.
     */
    public static void copyBetween(BaseBuffer<?> sourceBuffer, long sourceOffset, BaseBuffer<?> destinationBuffer, long destinationOffset, long length) {
        copySegments(sourceBuffer.segments(sourceOffset, length, true), destinationBuffer.segments(destinationOffset, length, false));
    }

    /**
     * Copies count items from this buffer, starting at offset, into the plain array destination
     * starting at destinationIndex, so the buffer is the source side.
     */
    public final void writeRange(long offset, Object destination, long destinationIndex, long count) {
        copySegments(segments(offset, count, true), wrapSegments(destination, destinationIndex, count));
    }

    /**
     * Copies count items from the plain array source into this buffer at offset; the buffer side
     * uses non-lazy segments, so its chunks are loaded for writing.
     */
    public final void readRange(long offset, Object source, long sourceIndex, long count) {
        copySegments(wrapSegments(source, sourceIndex, count), segments(offset, count, false));
    }

    /**
     * The result is single-use: the iterator is its own enumerator, so getEnumerator returns the
     * same cursor each time.
     */
    public final com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Iterable<Segment> segments(long start, long length, boolean lazy) {
        return new SegmentIterator(this, start, length, lazy);
    }

    private static void copySegments(
        com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Iterable<Segment> segments,
        com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Iterable<Segment> targetSegments) {

        // hasNext cuts the next pair and next only returns it, so exactly one hasNext call must
        // come before each next.
        Iterator pairIterator = new SegmentPairIterator(segments, targetSegments).getEnumerator();
        try {
            while (pairIterator.hasNext()) {
                SegmentPair pair = (SegmentPair) pairIterator.next();
                // The first piece's source is locked before the second's. For a chunk piece, the
                // source is the chunk the manager returns for its index; for a plain array, it is
                // the array itself.
                synchronized (pair.first.getSource()) {
                    synchronized (pair.second.getSource()) {
                        // Offsets and count are narrowed to int; on a chunked side, a pair never
                        // reaches past the end of one chunk.
                        ArrayUtil.copy((Object) pair.first.getArray(), (int) pair.first.offset, (Object) pair.second.getArray(), (int) pair.second.offset, (int) pair.count);
                    }
                }
            }
        } finally {
            // Runs even when a copy throws; disposing the pair iterator disposes both segment
            // enumerators.
            if (TypeChecks.isInstance(pairIterator, Disposable.class)) {
                ((Disposable) pairIterator).dispose();
            }
        }
    }

    /**
     * Shows a plain array as one segment of count items from offset, so it can be paired with a
     * buffer's per-chunk segments.
     */
    private static com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Iterable<Segment> wrapSegments(Object source, long offset, long count) {
        com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList<Segment> segments = new com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList<>();
        segments.add(new ObjectSegment(source, offset, count));
        return segments;
    }

    /**
     * Walks two segment sequences in step, yielding pieces of equal length from both.
     */
    private static class SegmentPairIterator implements com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Iterable<SegmentPair>, com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerator {
        private final com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerator<Segment> firstIterator;
        private final com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerator<Segment> secondIterator;
        /**
         * Null only before the first hasNext call, which is how hasNext knows to fetch the first
         * segment from each side.
         */
        private SegmentPair pair;
        /**
         * Unused remainder of the current segment on each side; after each pair these hold the
         * tails, which may have length 0.
         */
        private Segment s1;
        private Segment s2;
        private boolean done = false;

        public SegmentPairIterator (com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Iterable<Segment> firstIterator,
                com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Iterable<Segment> secondIterator) {

            this.firstIterator = firstIterator.getEnumerator();
            this.secondIterator = secondIterator.getEnumerator();
        }

        /**
         * Throws once the walk has ended; before that, it returns the last pair made by hasNext.
         */
        public final SegmentPair currentPair() {
            if (this.done) {
                throw new NoSuchElementException();
            }

            return this.pair;
        }

        @Override
        public com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerator<SegmentPair> getEnumerator() {
            return this;
        }

        @Override
        public final boolean hasNext() {
            if (this.pair == null) {
                // If either side has no segments at all, no pair is produced.
                if (!this.firstIterator.hasNext() || !this.secondIterator.hasNext()) {
                    this.done = true;
                    return false;
                }

                this.s1 = this.firstIterator.next();
                this.s2 = this.secondIterator.next();
            }

            if (this.s1 != null && this.s2 != null) {
                // A used-up segment is replaced by the next one from the same side, and running
                // out on either side ends the walk, even if the other side still has items.
                if (this.s1.length <= 0) {
                    if (!this.firstIterator.hasNext()) {
                        this.s1 = null;
                        this.done = true;
                        return false;
                    }

                    this.s1 = this.firstIterator.next();
                }

                if (this.s2.length <= 0) {
                    if (!this.secondIterator.hasNext()) {
                        this.s2 = null;
                        this.done = true;
                        return false;
                    }

                    this.s2 = this.secondIterator.next();
                }

                // With first-side segments of 128 and 72 items and one second-side segment of 200,
                // the first pair has count 128, leaving tails of 0 and 72. The next call fetches
                // the 72-item segment and pairs it with the second side's last 72. The third call
                // finds the first side exhausted and returns false.
                long count = MathUtils.min(this.s1.length, this.s2.length);
                this.pair = new SegmentPair(this.s1.head(count), this.s2.head(count), count);
                this.s1 = this.s1.tail(count);
                this.s2 = this.s2.tail(count);
                return true;
            } else {
                this.done = true;
                return false;
            }
        }

        @Override
        public final void dispose() {
            this.firstIterator.dispose();
            this.secondIterator.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public UntypedEnumerator getUntypedEnumerator() {
            return this.getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return this.getEnumerator();
        }

        @Override
        public Object next() {
            // Returns the pair made by the last hasNext without advancing.
            return this.currentPair();
        }
    }

    /**
     * Splits an item range of one buffer into one segment per chunk touched; all segments from one
     * iterator share the same BlockHolder.
     */
    private static class SegmentIterator implements com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Iterable<Segment>, com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerator {
        private int startChunk = 0;
        private int startOffset = 0;
        private final long count;
        private final boolean lazy;
        /**
         * Shared by every segment this iterator yields, so lazy segments over chunks without data
         * all reuse one scratch array.
         */
        private final BlockHolder chunkBlock;
        private Segment current;
        /**
         * Items not yet handed out; chunkIndex and offset mark where the next segment starts.
         */
        private long remaining;
        private int chunkIndex;
        private int offset;

        public SegmentIterator(BaseBuffer<?> buffer, long offset, long count, boolean lazy) {
            int[] k = new int[] { startChunk };
            int[] m = new int[] { startOffset };
            // With chunkSize 128 and offset 300, the range starts in chunk 2 at item 44.
            buffer.locate(offset, k, m);
            this.startChunk = k[0];
            this.startOffset = m[0];
            this.count = count;
            this.lazy = lazy;
            this.chunkBlock = new BlockHolder(buffer);
            this.reset();
        }

        public final Segment current() {
            if (this.current == null) {
                throw new NoSuchElementException();
            }

            return this.current;
        }

        @Override
        public final com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerator<Segment> getEnumerator() {
            return this;
        }

        @Override
        public final boolean hasNext() {
            if (this.remaining <= 0) {
                this.current = null;
                return false;
            }

           int chunkOffset = this.chunkBlock.block.chunkSize;
           // A segment ends at the chunk's end or at the range's end, whichever comes first.
           // Continuing the example with count 100, the first segment takes 84 items (128 - 44),
           // and the second takes 16 from chunk 3 at offset 0.
           long takeCount = (int) MathUtils.min(this.remaining, (long) chunkOffset - this.offset);
           // lazy gives read-only loading for copy sources; otherwise the segment loads its chunk
           // for writing.
           this.current = this.lazy
                   ? new LazyChunkSegment(this.chunkBlock, this.chunkIndex, this.offset, takeCount)
                   : new ChunkReadSegment(this.chunkBlock, this.chunkIndex, this.offset, takeCount);
           ++this.chunkIndex;
           // Only the first segment can start partway into a chunk.
           this.offset = 0;
           this.remaining -= takeCount;
           return true;
        }

        /**
         * Rewinds the cursor to the start of the range; the constructor calls it to set the cursor
         * fields.
         */
        public final void reset() {
            this.remaining = this.count;
            this.chunkIndex = this.startChunk;
            this.offset = this.startOffset;
            this.current = null;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public UntypedEnumerator getUntypedEnumerator() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }

        @Override
        public Object next() {
            // Returns the segment made by the last hasNext, and throws NoSuchElementException if
            // hasNext was not called or returned false.
            return this.current();
        }
    }
}
