package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.accessors.TypedArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.contexts.ArrayContext;

/**
 * Static array implementation using the specified memory restrictions. This array works with buffer
 * cashing mechanism.
 */
public final class ObjectArray<T>  extends ChunkedArray<T> {
  private final TypedArrayAccessor<T> accessor;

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
  public ObjectArray(long arraySize, ArrayContext context, Class<T> arrayClass, T loadArrayImpl) {
    super(arraySize, context, arrayClass, loadArrayImpl);
    this.accessor = new TypedArrayAccessor<T>(arrayClass, loadArrayImpl);
  }

  /**
     * Get item by index.
     * 
     * @param itemIndex
     *            Item index.
     */
  public final T get(long itemIndex) {
    // Index checks run before the chunk lookup so out-of-range indexes never reach the storage.
    this.checkIndex(itemIndex);
        int bIndex = (int)(itemIndex / this.chunkLength);
        int bItemIndex = (int)(itemIndex % this.chunkLength);
    ArrayBlock chunk = this.storage.getBuffer(bIndex);
    // The chunk lock keeps loading the chunk and reading it as a single step against other threads
    // on this chunk.
    synchronized (chunk.getLock()) {
      this.storage.ensureBuffer(chunk, bIndex);
      // The accessor receives the chunk data without a null check here, unlike the primitive
      // arrays.
      return this.accessor.get(chunk.getData(), bItemIndex);
    }
  }

  /**
     * Set item by index.
     * 
     * @param itemIndex
     *            Item index.
     * @param value
     *            Item value.
     */
  public final void set(long itemIndex, T value) {
    this.checkIndex(itemIndex);
    int bIndex = (int)(itemIndex / this.chunkLength);
    int bItemIndex = (int)(itemIndex % this.chunkLength);
    ArrayBlock chunk = this.storage.getBuffer(bIndex);
    synchronized (chunk.getLock()) {
      // storeBuffer must run before the write so the chunk has data to set.
      this.storage.storeBuffer(chunk, bIndex);

      this.accessor.set(chunk.getData(), bItemIndex, value);
    }
  }
}
