/*
 * Segment over a byte array; elementSize returns Byte.SIZE / 8, which is 1 byte.
 */
package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

class ByteSegment extends ArraySegment {

  public ByteSegment(byte[] target, int key, int offset) {
    super(target, key, offset);
  }

  @Override
  public int elementSize() {
    return Byte.SIZE / 8;
  }
}
