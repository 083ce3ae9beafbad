package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.contexts.ArrayContext;

/**
 * Static array implementation using the specified memory restrictions. This array works with buffer
 * cashing mechanism.
 */
public class ShortArray<T extends Short> extends ChunkedArray<T> {
  /**
     * Constructs new short array
     * 
     * @param arraySize
     *            Array size.
     * @param context
     *            Array context.
     * @param loadArrayImpl
     *            Default item value.
     */
  public ShortArray(long arraySize, ArrayContext context, Short loadArrayImpl) {
    super(arraySize, context, short.class, loadArrayImpl);
  }

  /**
     * Get item by index.
     * 
     * @param itemIndex
     *            Item index.
     */
  public final short getShort(long itemIndex) {
    this.checkIndex(itemIndex);

    int bIndex = (int)(itemIndex / this.chunkLength);
    int bItemIndex = (int)(itemIndex % this.chunkLength);

    ArrayBlock chunk = this.storage.getBuffer(bIndex);
    synchronized (chunk.getLock()) {
      this.storage.ensureBuffer(chunk, bIndex);
      short[] buff = (short[])chunk.getData();
      // An unloaded chunk reads as the attached default, which must be a Short.
      return buff != null ? buff[bItemIndex] : ((Short)this.storage.getAttachedObject()).shortValue();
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
  public final void setShort(long itemIndex, short value) {
    this.checkIndex(itemIndex);

    int bIndex = (int)(itemIndex / this.chunkLength);
    int bItemIndex = (int)(itemIndex % this.chunkLength);

    ArrayBlock chunk = this.storage.getBuffer(bIndex);
    synchronized (chunk.getLock()) {
      // The write assumes storeBuffer has given the chunk a short array.
      this.storage.storeBuffer(chunk, bIndex);
      ((short[])chunk.getData())[bItemIndex] = value;
    }
  }
}
