package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.contexts.ArrayContext;

/**
 * Static array implementation using the specified memory restrictions. This array works with buffer
 * cashing mechanism.
 */
public class DoubleArray extends ChunkedArray<Double> {
  /**
     * Constructs new double array
     * 
     * @param arraySize
     *            Array size.
     * @param context
     *            Array context.
     * @param loadArray
     *            Default item value.
     */
  public DoubleArray(long arraySize, ArrayContext context, Double loadArray) {
    super(arraySize, context, double.class, loadArray);
  }

  /**
     * Get item by index.
     * 
     * @param itemIndex
     *            Item index.
     */
  public final double getDouble(long itemIndex) {
    this.checkIndex(itemIndex);

    int bIndex = (int)(itemIndex / this.chunkLength);
    int bItemIndex = (int)(itemIndex % this.chunkLength);

    ArrayBlock chunk = this.storage.getBuffer(bIndex);
    synchronized (chunk.getLock()) {
      this.storage.ensureBuffer(chunk, bIndex);
      double[] buff = (double[])chunk.getData();
      // An unloaded chunk reads as the attached default, which must be a Double.
      return buff != null ? buff[bItemIndex] : ((Double)this.storage.getAttachedObject()).doubleValue();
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
  public final void setDouble(long itemIndex, double value) {
    this.checkIndex(itemIndex);

    int bIndex = (int)(itemIndex / this.chunkLength);
    int bItemIndex = (int)(itemIndex % this.chunkLength);

    ArrayBlock chunk = this.storage.getBuffer(bIndex);
    synchronized (chunk.getLock()) {
      // The write assumes storeBuffer has given the chunk a double array.
      this.storage.storeBuffer(chunk, bIndex);
      ((double[])chunk.getData())[bItemIndex] = value;
    }
  }
}
