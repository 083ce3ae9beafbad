/*
 * Holds a byte array with an offset, a length and a text tag as public fields, and provides
 * copying, equality and hashing over those four values. copy, clone, Clone and CloneTo all go
 * through copyTo. It assigns the array reference rather than its bytes, so a copy and its source
 * share one data array.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.types.CloneableObject;

import java.util.Arrays;

/**
 * Represents a continuous sequence of bytes.
 */
public class ByteSegment extends CloneableObject {
  
  public byte[] data;
  public int offset;
  public int length;
  public String tag;

  public void copyTo(ByteSegment dst) {
    dst.data = this.data;
    dst.offset = this.offset;
    dst.length = this.length;
    dst.tag = this.tag;
  }

  public ByteSegment copy() {
    ByteSegment dst = new ByteSegment();
    copyTo(dst);
    return dst;
  }

  @Override
  public Object clone() {
    return copy();
  }

  private boolean matches(ByteSegment other) {
    return ObjectUtils.areEqual(other.data, data)
        && other.offset == offset
        && other.length == length
        && ObjectUtils.areEqual(other.tag, tag);
  }

  @Override
  public boolean equals(Object obj) {
    // With Java assertions enabled, a null argument fails here. Without them, the next check
    // returns false.
    assert obj != null;
    if (ObjectUtils.referenceEquals(null, obj)) {
      return false;
    }
    if (ObjectUtils.referenceEquals(this, obj)) {
      return true;
    }
    if (!(obj instanceof ByteSegment)) {
      return false;
    }
    return matches((ByteSegment)obj);
  }

  
  /**
   * Calls equals on a, so a must not be null.
   */
  public static boolean areEqual(ByteSegment a, ByteSegment b) {
    return a.equals(b);
  }
  
  @Override
  public int hashCode() {
    int hash = 0;

    // Hashes the array contents with Arrays.hashCode, then folds in each field by multiplying by
    // 31. A null data or tag adds 0.
    hash = hash * 31 + (this.data != null ? Arrays.hashCode(this.data) : 0);
    hash = hash * 31 + this.offset;
    hash = hash * 31 + this.length;
    hash = hash * 31 + (this.tag != null ? this.tag.hashCode() : 0);

    return hash;
  }

  @Override
  public Object Clone() {
    return copy();
  }

  @Override
  public void CloneTo(Object target) {
    // The cast throws ClassCastException for any target that is not a ByteSegment.
    copyTo((ByteSegment)target);
  }
}
