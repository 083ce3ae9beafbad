/*
 * Segment over a long array; elementSize returns Long.SIZE / 8, which is 8 bytes.
 */
package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

class LongSegment extends ArraySegment {

  public LongSegment(long[] target, int key, int offset) {
    super(target, key, offset);
  }

  @Override
  public int elementSize() {
    return Long.SIZE / 8;
  }
}
