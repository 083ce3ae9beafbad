package com.belvovio.metadata.internal.c.a.pd.internal.bitstream;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Result of decode method
 */
public class DecodeResult extends ValueType {
  /**
   * Status code
   */
  public int status;

  /**
   * Text enclosed with status code
   */
  public String text;

  /**
   * Decoded value
   */
  public int value;

  /**
   * Copies the fields to the specified result
   * @param value value
   */
  public void copyTo(DecodeResult value) {
    value.status = status;
    value.text = text;
    value.value = this.value;
  }

  /**
   * Gets a copy of the instance
   *
   * @return copy target
   */
  public DecodeResult copy() {
    DecodeResult result = new DecodeResult();
    copyTo(result);
    return result;
  }

  /**
   * Clones obj
   *
   * @return result
   */
  @Override
  public Object clone() {
    return copy();
  }

  /**
   * Whether the object fields matches other
   * @param other obj to compare
   * @return boolean
   */
  private boolean matchesFields(DecodeResult other) {
    return other.status == status
        && ObjectUtils.areEqual(other.text, text)
        && other.value == value;
  }

  /**
   * Whether this obj and specified obj are equal
   * @param obj Object
   * @return boolean
   */
  @Override
  public boolean equals(Object obj) {
    // With assertions enabled, a null argument fails here instead of returning false.
    assert obj != null;
    if (ObjectUtils.referenceEquals(null, obj)) return false;
    if (ObjectUtils.referenceEquals(this, obj)) return true;
    if (!(obj instanceof DecodeResult)) return false;
    return matchesFields((DecodeResult) obj);
  }

  /**
   * Whether objects one and other are equal
   * @param one obj
   * @param other obj
   * @return boolean
   */
  public static boolean areEqual(DecodeResult one, DecodeResult other) {
    // Throws if one is null.
    return one.equals(other);
  }

  /**
   * Gets a hash code
   *
   * @return hash code
   */
  @Override
  public int hashCode() {
    // Combines status, text (0 when null) and value, so results that are equal under equals give
    // the same hash.
    return 31 * (31 * status + (text != null ? text.hashCode() : 0)) + value;
  }

  @Override
  public Object Clone() {
    return copy();
  }

  @Override
  public void CloneTo(Object target) {
    // The target must be a DecodeResult; any other type fails the cast.
    copyTo((DecodeResult) target);
  }
}
