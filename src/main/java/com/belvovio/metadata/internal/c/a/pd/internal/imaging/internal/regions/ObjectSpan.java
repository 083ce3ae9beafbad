package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions;

/**
 * Represent a span view over a plain array
 */
public final class ObjectSpan extends ArraySpan {
  private final Object array;

  /**
     * Initializes a new span.
     * 
     * @param array
     *            Array.
     * @param offset
     *            Offset.
     * @param length
     *            Length.
     */
  public ObjectSpan(Object array, long offset, long length) {
    super(offset, length);
    this.array = array;
  }

  /**
     * Get array.
     */
  @Override
  public final <T> T getArray() {
    // Unchecked cast; the caller picks the element array type and must match the wrapped array.
    return (T)this.array;
  }

  /**
     * Get source
     */
  @Override
  public final Object getSource() {
    // The plain array is also the monitor that copySegments locks on.
    return this.array;
  }

  /**
     * Take span.
     * 
     * @param length
     *            Length.
     */
  @Override
  public final ArraySpan take(long length) {
    return new ObjectSpan(this.array, this.offset, length);
  }

  /**
     * Skip span.
     * 
     * @param offset
     *            Offset.
     */
  @Override
  public final ArraySpan skip(long offset) {
    // Example: offset 2, length 10, skip(3) gives offset 5, length 7 on the same array.
    return new ObjectSpan(this.array, this.offset + offset, this.length - offset);
  }
}
