package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions;

import java.lang.reflect.Array;

/**
 * Represent a contiguous sequence in a static arrays
 */
public abstract class ArraySpan {
  /**
     * Offset.
     */
  public final long offset;
  /**
     * Length.
     */
  public final long length;

  /**
     * Initializes a new span.
     * 
     * @param offset
     *            The offset.
     * @param length
     *            The length.
     */
  protected ArraySpan(long offset, long length) {
    this.offset = offset;
    this.length = length;
  }

  /**
     * Get array.
     */
  public abstract <T> T getArray();

  /**
     * Get source
     */
  public abstract Object getSource();

  /**
     * Get whole flag.
     */
  public final boolean isWhole() {
    // An offset of zero alone is not enough: the span must also cover the full backing array
    // length.
    return this.offset == 0 && this.length == Array.getLength(this.getArray());
  }

  /**
     * Take span.
     * 
     * @param length
     *            The length.
     */
  public abstract ArraySpan take(long length);

  /**
     * Skip span.
     * 
     * @param offset
     *            The offset.
     */
  public abstract ArraySpan skip(long offset);
}
