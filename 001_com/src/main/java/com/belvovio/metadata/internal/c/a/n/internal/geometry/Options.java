/*
 * Holds a flag, a count and a label as public fields, with copying, equality and hashing over all
 * three. Every clone path ends in copyTo, which assigns the fields one by one, so the copy shares
 * the same label string.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.types.CloneableObject;

public class Options extends CloneableObject {

  public Options() {
  }
  
  public boolean flag;

  public int count;
  
  public String label;

  public void copyTo(Options dst) {
    dst.flag = this.flag;
    dst.count = this.count;
    dst.label = this.label;
  }

  public Options copy() {
    Options dst = new Options();
    copyTo(dst);
    return dst;
  }

  @Override
  public Object clone() {
    return copy();
  }

  private boolean matches(Options other) {
    return other.flag == flag
        && other.count == count
        && ObjectUtils.areEqual(other.label, label);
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
    if (!(obj instanceof Options)) {
      return false;
    }
    return matches((Options)obj);
  }

  
  public static boolean areEqual(Options a, Options b) {
    return a.equals(b);
  }
  
  @Override
  public int hashCode() {
    int hash = 0;

    // A true flag adds 1 and false adds 0. Each field is folded in by multiplying by 31, and a
    // null label adds 0.
    hash = hash * 31 + (this.flag ? 1 : 0);
    hash = hash * 31 + this.count;
    hash = hash * 31 + (this.label != null ? this.label.hashCode() : 0);

    return hash;
  }

  @Override
  public Object Clone() {
    return copy();
  }

  @Override
  public void CloneTo(Object target) {
    // The cast throws ClassCastException for any target that is not an Options.
    copyTo((Options)target);
  }

  
}
