package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.GcThrottle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.swapping.SwapBufferCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.swapping.SwapBufferCacheFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sizes.TypeSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.contexts.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ArraySpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.LazyArrayView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ObjectSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ReadOrDefaultSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ReadSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.RegionPair;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Static array implementation using the specified memory restrictions. This array works with the
 * buffer cashing mechanism.
 */
public class ChunkedArray<T> implements Disposable {
  private long length;
  public final int chunkLength;
  private ArrayBlock[] chunks;
  public final SwapBufferCache storage;

  void checkIndex(long itemIndex) {
    if (itemIndex < 0 || itemIndex >= this.length) {
      throw new ArgumentOutOfRangeException("itemIndex", "item index is out of range.");
    }
  }

  /**
     * Constructs array
     * 
     * @param arraySize
     *            Array size.
     * @param context
     *            Array context.
     * @param arrayClass
     *            Current array class.
     * @param loadArrayImpl
     *            Object attached to the storage (default item value).
     */
    public ChunkedArray(long arraySize, ArrayContext context, Class<?> arrayClass, Object loadArrayImpl) {
    // check params
    if (arraySize < 0) {
      throw new ArgumentOutOfRangeException("arraySize", "array size is less than zero.");
    }

    if (context == null) {
      context = ArrayContext.getDefault();
    }

    int itemSize = TypeSizes.sizeOf(arrayClass);

    if (context.getMaxBufferSize() < itemSize) {
      throw new ArgumentOutOfRangeException("MaxBufferSize",
          "Maximum buffer size is less than item size.");
    }

    // init array
    this.length = arraySize;
    // Example: a 4096-byte buffer with 8-byte items gives chunks of 512 items.
    int chunkSize = context.getMaxBufferSize() / itemSize; // max number of items in the buffer

    // Small arrays get a single chunk exactly as long as the array; an empty array keeps the full
    // chunkLength.
    if (chunkSize > this.length && this.length > 0) {
      chunkSize = (int)this.length;
    }
    this.chunkLength = chunkSize;

    long arrays = 0;
    // With chunkLength 0 there are no chunks, which also keeps the division below from failing.
    if (this.chunkLength > 0) {
      // Ceiling division, for example 1000 items in 512-item chunks gives 2 chunks.
      arrays = this.length / this.chunkLength + MathUtils.oneIfNonZero(this.length % this.chunkLength);
    }

    this.chunks = new ArrayBlock[(int)arrays];

    for (int i = 0; i < this.chunks.length; i++) {
      this.chunks[i] = new ArrayBlock();
    }

    // The storage shares this chunks array, so resize must hand it the new one.
    this.storage = SwapBufferCacheFactory.create(arrayClass, context, this.chunks, this.chunkLength);
    this.storage.setAttachedObject(loadArrayImpl);
  }

  /**
     * Get lenght.
     */
  public final long getLength() {
    return this.length;
  }

  /**
     * Gets the object attached to the storage.
     */
  public final Object getArray() {
    return this.storage.getAttachedObject();
  }

  /**
     * Dispose method.
     */
  @Override
  public final void dispose() {
    // Storage is disposed before the chunk data is released.
    this.storage.dispose();

    for (ArrayBlock arrayBlock : this.chunks) {
      arrayBlock.setData(null);
    }
  }

  /**
     * Clear array data.
     */
  public final void clear() {
    this.storage.reset();

    for (ArrayBlock arrayBlock : this.chunks) {
      arrayBlock.setData(null);
      arrayBlock.setDirty(false);
    }

    // A collection is only requested when the storage reports no dirty state after the reset.
    if (!this.storage.isDirty()) {
      GcThrottle.requestCollection();
    }
  }

  /**
   * Splits a flat index into chunk and in-chunk positions, for example index 1030 with chunk 512
   * gives chunk 2, item 6.
   */
  final void locate(long arrayIndex, /* out */int[] bufferIndex, /* out */int[] itemIndex) {
    long chIndex = arrayIndex / this.chunkLength;
    bufferIndex[0] = (int)chIndex;

    chIndex = arrayIndex % this.chunkLength;
    itemIndex[0] = (int)chIndex;
  }

  /**
     * Resize array to the new length.
     * 
     * @param newLength
     *            New length of the array.
     */
  public final void resize(long newLength) {
    // The chunk count is recomputed from the new length; shrinking keeps only the leading chunks
    // through copyOf.
    this.length = newLength;

    long arrays = this.length / this.chunkLength + MathUtils.oneIfNonZero(this.length % this.chunkLength);

    if (arrays == this.chunks.length) {
      return;
    }

    int start = this.chunks.length;
    this.chunks = Arrays.copyOf(this.chunks, (int)arrays);

    for (int i = start; i < arrays; i++) {
      this.chunks[i] = new ArrayBlock();
    }

    // The storage must see the replaced array; otherwise it keeps indexing the old one.
    this.storage.setBuffers(this.chunks);
  }

  /**
     * Copies data from source to the destination with the specified offsets.
     * 
     * @param srcIndex
     *            Source index.
     * @param srcArray
     *            Source array.
     * @param dstIndex
     *            Destination index.
     * @param dstArray
     *            Destination array.
     * @param length
     *            Number of elements that must be copied.
     */
  public static void copy(ChunkedArray<?> srcArray, long srcIndex, ChunkedArray<?> dstArray, long dstIndex,
      long length) {
    // The source spans fall back to defaults for chunks without data, and the destination spans
    // prepare chunks for writing.
    Enumerable<ArraySpan> enumerable = srcArray.segments(srcIndex, length, true);
    Enumerable<ArraySpan> segments2 = dstArray.segments(dstIndex, length, false);
    copySegments(enumerable, segments2);
  }

  /**
     * Copies data from the current array, starting at the specified item index, to the specified
     * array with the specified offset.
     * 
     * @param itemIndex
     *            Index in the current array to copy data from.
     * @param array
     *            Destination array.
     * @param offset
     *            Offset in the destination array to copy data to.
     * @param count
     *            Number of elements to copy.
     */
  public final void copyFrom(long itemIndex, Object array, long offset, long count) {
    copySegments(this.segments(itemIndex, count, true), singleSegment(array, offset, count));
  }

  /**
     * Copies data from the specified array with the specified offset to the current array,
     * starting at the specified item index.
     * 
     * @param itemIndex
     *            Index in the current array to copy data to.
     * @param array
     *            Source array.
     * @param offset
     *            Offset in the source array to copy data from.
     * @param length
     *            Number of elements to copy.
     */
  public final void copyTo(long itemIndex, Object array, long offset, long length) {
    copySegments(singleSegment(array, offset, length), this.segments(itemIndex, length, false));
  }

  /**
     * Build enumerable for segment.
     * 
     * @param index
     *            Start index.
     * @param length
     *            Total length.
     * @param writable
     *            When set, spans fall back to default values for buffers without data.
     */
  public final Enumerable<ArraySpan> segments(long index, long length, boolean writable) {
    return new RegionIterator(this, index, length, writable);
  }

  /**
   * Walks two span sequences together, copying the overlap of each span pair so chunk boundaries
   * on either side may differ.
   */
  private static void copySegments(Enumerable<ArraySpan> en1, Enumerable<ArraySpan> en2) {
    final Iterator<RegionPair> iterator = (new RegionPairIterator(en1, en2)).iterator();
    try {
      while (iterator.hasNext()) {
        RegionPair pair = iterator.next();

        // Both sources are locked in first-then-second order for each copy.
        synchronized (pair.first.getSource()) {
          synchronized (pair.second.getSource()) {
            // Offsets and lengths are cast to int because every span lies within a single array.
            SystemArray.copyRange(pair.first.getArray(), (int)pair.first.offset,
                pair.second.<Object>getArray(), (int)pair.second.offset, (int)pair.length);
          }
        }
      }
    } finally {
      // The iterator is disposed even when a copy throws.
      if (TypeCast.<Disposable>isEnumeratorOf(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }

    }
  }

  private static Enumerable<ArraySpan> singleSegment(Object array, long offset, long length) {
    ObjectList<ArraySpan> segments = new ObjectList<ArraySpan>();
    segments.add(new ObjectSpan(array, offset, length));
    return segments;
  }

  private static class RegionIterator implements ResettableIterator, Enumerable<ArraySpan> {
    // start buffer index
    private int startChunk = 0;
    // item index in the start buffer
    private int startOffset = 0;
    // segment length
    private final long totalLength;
    // selects ReadOrDefaultSpan spans when set, ReadSpan spans otherwise
    private final boolean writable;
    // Static array view
    private final LazyArrayView view;
    // current span
    private ArraySpan span;
    // length left
    private long remaining;
    // buffer index to read
    private int chunkIndex;
    // item index in the current buffer.
    private int chunkOffset;

    /**
         * 
         * @param array
         *            Array.
         * @param start
         *            Start index.
         * @param length
         *            Total length.
         * @param writable
         *            Span mode flag.
         */
    public RegionIterator(ChunkedArray<?> array, long start, long length, boolean writable) {
      // locate returns its results through one-element arrays.
      int[] bBufIndex = new int[]{this.startChunk};
      int[] bItemIndex = new int[]{this.startOffset};
      array.locate(start, bBufIndex, bItemIndex);
      this.startChunk = bBufIndex[0];
      this.startOffset = bItemIndex[0];
      this.totalLength = length;
      this.writable = writable;
      this.view = new LazyArrayView(array);
      // reset sets the walk position from the computed start, so the iterator can be restarted.
      this.reset();
    }

    /**
         * Gets the current span view.
         */
    public final ArraySpan getSpan() {
      if (this.span == null) {
        throw new NoSuchElementException();
      }

      return this.span;
    }

    @Override
    public final ResettableIterator<ArraySpan> iterator() {
      return this;
    }

    @Override
    public final boolean hasNext() {
      // The span is cleared here so that getSpan throws after the last element.
      if (this.remaining <= 0) {
        this.span = null;
        return false;
      }

      // A span never crosses a chunk: it ends at the chunk end or when the requested total runs
      // out.
      int rd = (int)MathUtils.min(this.remaining, this.view.source.chunkLength - this.chunkOffset);

      if (this.writable) {
        this.span = new ReadOrDefaultSpan(this.view, this.chunkIndex, this.chunkOffset, rd);
      } else {
        this.span = new ReadSpan(this.view, this.chunkIndex, this.chunkOffset, rd);
      }

      // Only the first span starts mid-chunk; every later one starts at offset zero.
      this.chunkIndex++;
      this.chunkOffset = 0;

      this.remaining -= rd;
      return true;
    }

    @Override
    public final void reset() {
      this.remaining = this.totalLength;
      this.chunkIndex = this.startChunk;
      this.chunkOffset = this.startOffset;
      this.span = null;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
      // next does not advance; hasNext builds the span, so hasNext must be called before each
      // next.
      return this.getSpan();
    }
  }

  private static class RegionPairIterator implements ResettableIterator<RegionPair>,
      Enumerable<RegionPair> {
    private final ResettableIterator<ArraySpan> firstSegments;
    private final ResettableIterator<ArraySpan> secondSegments;
    private RegionPair pair;
    private ArraySpan firstSpan;
    private ArraySpan secondSpan;
    private boolean exhausted = false;

    /**
         * Constructs new iterator
         */
    public RegionPairIterator(Enumerable<ArraySpan> first, Enumerable<ArraySpan> second) {
      this.firstSegments = first.iterator();
      this.secondSegments = second.iterator();
    }

    /**
         * Get current pair.
         */
    public final RegionPair current() {
      if (this.exhausted) {
        throw new NoSuchElementException();
      }

      return this.pair;
    }

    @Override
    public ResettableIterator<RegionPair> iterator() {
      return this;
    }

    @Override
    public final boolean hasNext() {
      // A new pair of spans is fetched only on the first call after construction or reset.
      if (this.pair == null) {
        if (!this.firstSegments.hasNext() || !this.secondSegments.hasNext()) {
          this.exhausted = true;
          return false;
        }

        this.firstSpan = this.firstSegments.next();
        this.secondSpan = this.secondSegments.next();
      }

      if (this.firstSpan == null || this.secondSpan == null) {
        this.exhausted = true;
        return false;
      }

      // A span used up by earlier skips is replaced with the following span from its own sequence.
      if (this.firstSpan.length <= 0) {
        if (!this.firstSegments.hasNext()) {
          this.firstSpan = null;
          this.exhausted = true;
          return false;
        }

        this.firstSpan = this.firstSegments.next();
      }

      if (this.secondSpan.length <= 0) {
        if (!this.secondSegments.hasNext()) {
          this.secondSpan = null;
          this.exhausted = true;
          return false;
        }

        this.secondSpan = this.secondSegments.next();
      }

      // Each pair covers the shorter remainder, for example spans of 512 and 300 give a pair of
      // 300, then 212 is left on the first.
      long ln = MathUtils.min(this.firstSpan.length, this.secondSpan.length);
      this.pair = new RegionPair(this.firstSpan.take(ln), this.secondSpan.take(ln), ln);
      this.firstSpan = this.firstSpan.skip(ln);
      this.secondSpan = this.secondSpan.skip(ln);
      return true;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public RegionPair next() {
      // Like RegionIterator, the pair is produced by hasNext; next only returns it.
      return this.current();
    }

    @Override
    public final void reset() {
      this.firstSegments.reset();
      this.secondSegments.reset();
      // The cached spans and exhausted flag stay set, so a restart depends on the cleared pair.
      this.pair = null;
    }

    @Override
    public final void dispose() {
      this.firstSegments.dispose();
      this.secondSegments.dispose();
    }
  }
}
