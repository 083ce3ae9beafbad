package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.contexts.ArrayContext;

/**
 * Static array implementation using the specified memory restrictions. This array works with buffer
 * cashing mechanism.
 */
public class ByteArray extends ChunkedArray<Byte> {
  /**
     * Constructs new byte array
     * 
     * @param arraySize
     *            Array size.
     * @param context
     *            Array context.
     * @param loadArray
     *            Default item value.
     */
  public ByteArray(long arraySize, ArrayContext context, Byte loadArray) {
    super(arraySize, context, byte.class, loadArray);
  }

  /**
     * Get item by index.
     * 
     * @param itemIndex
     *            Item index.
     */
  public final byte getByte(long itemIndex) {
    this.checkIndex(itemIndex);

    int bIndex = (int)(itemIndex / this.chunkLength);
    int bItemIndex = (int)(itemIndex % this.chunkLength);

    ArrayBlock chunk = this.storage.getBuffer(bIndex);
    synchronized (chunk.getLock()) {
      this.storage.ensureBuffer(chunk, bIndex);
      byte[] buff = (byte[])chunk.getData();
      // A chunk with no data reads as the attached default value, so that value must be a Byte.
      return buff != null ? buff[bItemIndex] : ((Byte)this.storage.getAttachedObject()).byteValue();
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
  public final void setByte(long itemIndex, byte value) {
    this.checkIndex(itemIndex);

    int bIndex = (int)(itemIndex / this.chunkLength);
    int bItemIndex = (int)(itemIndex % this.chunkLength);

    ArrayBlock chunk = this.storage.getBuffer(bIndex);
    synchronized (chunk.getLock()) {
      // The write assumes storeBuffer has given the chunk a byte array.
      this.storage.storeBuffer(chunk, bIndex);
      ((byte[])chunk.getData())[bItemIndex] = value;
    }
  }
}
