/*
 * Pairs an array with a rectangle and an element range. The typed getters are unchecked casts that
 * throw ClassCastException if the array is of another type.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.legacy.Rectangle;

import java.lang.reflect.Array;

public class ArrayRegion<T> {
  public final Rectangle bounds;
  public final Object data;
  public final long offset;
  public final long length;

  public ArrayRegion(Object data, Rectangle bounds) {
    // Covers the whole array, from offset 0 for all of its elements.
    this(data, 0, Array.getLength(data), bounds);
  }

  public ArrayRegion(Object data, long offset, long length, Rectangle bounds) {
    this.bounds = new Rectangle();
    this.data = data;
    this.offset = offset;
    this.length = length;
    bounds.CloneTo(this.bounds);
  }

  public <TArray> TArray getData() {
    return (TArray)data;
  }

  public byte[] getBytes() {
    return (byte[]) data;
  }

  public int[] getInts() {
    return (int[]) data;
  }

  public float[] getFloats() {
    return (float[]) data;
  }
}
