/*
 * Picks the Segment subclass for a target: invalid input yields NullSegment, byte, short, int and
 * long arrays get typed segments, and anything else gets ObjectSegment.
 */
package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

class SegmentFactory {

  public static Segment create(Object target, int key, int offset) {
    // A null target, for example when unpack finds the key's object collected, gives a NullSegment
    // with no validation.
    if (target == null || key < 0 || offset < 0) {
      return new NullSegment(key, offset);
    } else if (target instanceof byte[]) {
      return new ByteSegment((byte[]) target, key, offset);
    } else if (target instanceof short[]) {
      return new ShortSegment((short[]) target , key, offset);
    } else if (target instanceof int[]) {
      return new IntSegment((int[]) target , key, offset);
    } else if (target instanceof long[]) {
      return new LongSegment((long[]) target, key, offset);
    } else {
      return new ObjectSegment<>(target, key, offset);
    }
  }
}
