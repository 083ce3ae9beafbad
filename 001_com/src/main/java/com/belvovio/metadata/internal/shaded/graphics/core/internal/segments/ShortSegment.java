package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

class ShortSegment extends ArraySegment {

  public ShortSegment(short[] target, int key, int offset) {
    super(target, key, offset);
  }

  @Override
  public int elementSize() {
    // Two bytes per element: 16 bits divided by 8.
    return Short.SIZE / 8;
  }
}
