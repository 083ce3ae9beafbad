/*
 * Segment over an int array; elementSize returns Integer.SIZE / 8, which is 4 bytes.
 */
package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

class IntSegment extends ArraySegment {

  public IntSegment(int[] target, int key, int offset) {
    super(target, key, offset);
  }

  @Override
  public int elementSize() {
    return Integer.SIZE / 8;
  }
}
