package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

/**
 * A lightweight, immutable value-type that identifies a chunk of data inside some other
 * object.
 */
public abstract class Segment {

  /**
   * A segment that refers to no object.
   */
  public static final Segment EMPTY = ofObject(null);

  private final Object target;

  private final int key;

  private final int offset;

  protected Segment(Object target, int key, int offset) {
    this.target = target;
    this.key = key;
    this.offset = offset;
  }

  public Object getTarget() {
    return target;
  }

  public int getKey() {
    return key;
  }

  /**
   * Gets the offset where the data in the original object starts.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Packs the {@link Segment} into a <tt>long</tt> value.
   *
   * @return the packed value
   */
  public long toPackedLong() {
    // The target itself is not packed; unpack recovers it only while the key still resolves in
    // WeakHandleTable.
    return pack(getKey(), getOffset());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    Segment that = (Segment) obj;
    // Equality uses identity of the target and the offset; key is left out, so two stores of the
    // same object at the same offset compare equal.
    return offset == that.offset
        && (target == null ? that.target == null : target == that.target);
  }

  @Override
  public int hashCode() {
    return 31 * System.identityHashCode(target) + offset;
  }

  /**
   * Packs a 32-bit key and a 32-bit offset into a single 64 bit primitive.
   *
   * @param  key    a 32-bit value
   * @param  offset a 32-bit value
   * @return the packed value
   */
  public static long pack(int key, int offset) {
    // The key goes in the upper 32 bits. A negative offset is sign-extended and overwrites the key
    // bits, e.g. pack(1, -1) gives -1L, so offsets must be non-negative to round-trip.
    return (((long) key) << Integer.SIZE) | offset;
  }

  /**
   * Unpacks a <tt>long</tt> value to a {@link Segment}.
   *
   * @param  packed the packed value
   * @return the segment, or a {@link NullSegment} if the key no longer resolves to an object
   */
  public static Segment unpack(long packed) {
    // The arithmetic shift restores the upper 32 bits as the key; the cast on the next line keeps
    // the low 32 bits as the offset.
    int packedKey = (int) (packed >> Integer.SIZE);
    Object target = WeakHandleTable.resolve(packedKey);
    return SegmentFactory.create(target, packedKey, (int) packed);
  }

  /**
   * Creates a segment at offset 0 for the specified target, storing the target in
   * {@link WeakHandleTable}. The stored association does not keep the target alive.
   *
   * @param  target for storing
   * @return the segment
   */
  public static Segment ofObject(Object target) {
    return ofObjectAt(target, 0);
  }

  public static Segment ofObjectAt(Object target, int offset) {
    // A null target is never stored and gets key 0, which gives a NullSegment.
    return SegmentFactory
        .create(target, target == null ? 0 : WeakHandleTable.store(target), offset);
  }
}
