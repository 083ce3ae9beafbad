/*
 * One node of the LZW decoder's string table, holding the string's first and last byte, the
 * backward distance to its prefix node and its length minus one. Values are copied field by field,
 * so the decoder works on copies while the table keeps its own instances.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.common.ported.dotnet.internal.lang.CloneableObject;

public class LzwStringEntry extends CloneableObject {
  public byte firstByte;
  public byte suffixByte;
  public int prefixOffset;
  public int length;

  public void copyTo(LzwStringEntry target) {
    target.firstByte = firstByte;
    target.suffixByte = suffixByte;
    target.prefixOffset = prefixOffset;
    target.length = length;
  }

  public LzwStringEntry copy() {
    LzwStringEntry everyThing = new LzwStringEntry();
    copyTo(everyThing);
    return everyThing;
  }

  @Override
  public Object clone() {
    return copy();
  }

  /**
   * Equality and hashCode both use all four fields, so equal entries hash alike.
   */
  private boolean matches(LzwStringEntry other) {
    return other.firstByte == firstByte && other.suffixByte == suffixByte && other.prefixOffset == prefixOffset && other.length == length;
  }

  @Override
  public boolean equals(Object obj) {
    assert obj != null;
    if (ObjectUtils.referenceEquals(null, obj)) {
      return false;
    } else {
      return ObjectUtils.referenceEquals(this, obj) ? true : ((obj instanceof LzwStringEntry) ? this.matches((LzwStringEntry)obj) : false);
    }
  }

  /**
   * Calls left.equals, so left must not be null.
   */
  public static boolean areEqual(LzwStringEntry left, LzwStringEntry right) {
    return left.equals(right);
  }

  @Override
  public int hashCode() {
    int result = 31 * firstByte + suffixByte;
    result = 31 * result + prefixOffset;
    result = 31 * result + length;
    return result;
  }

  @Override
  public Object Clone() { return copy(); }

  @Override
  public void CloneTo(Object target) { copyTo((LzwStringEntry)target); }
}
