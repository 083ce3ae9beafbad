/*
 * Holds a CMYK color as four 8-bit components packed into one long, together with a flag that
 * separates a constructed color from the empty default. fromCmyk checks that each component is in
 * 0..255 and packs cyan into bits 24–31 down to key in bits 0–7, and the getters shift them back
 * out. Equality and hashing use both the packed value and the flag. Every copy path (duplicate,
 * clone, Clone, CloneTo) ends in copyTo.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.BooleanExtensions;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

@ApiMarker
public class CmykColor extends CloneableValue {

  /**
   * Shared instance returned by getEmpty; it is uninitialized, with a packed value of 0.
   */
  private static final CmykColor Empty = new CmykColor();

  private static final int CyanShift = 24;

  private static final int MagentaShift = 16;

  private static final int YellowShift = 8;

  private static final int KeyShift = 0;

  /**
   * False only for instances from the no-argument constructor or copies of them, which separates
   * an empty color from one whose components are all 0.
   */
  private boolean initialized;

  private long packedValue;

  public CmykColor() {
  }

  /**
   * Stores value as given, without range checks; bits above the low 32 are kept by getValue but
   * read by no getter.
   */
  public CmykColor(long value) {
    this.packedValue = value;
    this.initialized = true;
  }

  public static CmykColor getEmpty() {
    return Empty;
  }

  /**
   * Returned as a signed byte, so components from 128 to 255 come back negative; cyan 200 reads as
   * -56, and & 0xFF restores 200.
   */
  public byte getCyan() {
    return (byte) (packedValue >> CyanShift & 0xFF);
  }

  public byte getMagenta() {
    return (byte) (packedValue >> MagentaShift & 0xFF);
  }

  public byte getYellow() {
    return (byte) (packedValue >> YellowShift & 0xFF);
  }

  public byte getKey() {
    return (byte) (packedValue >> KeyShift & 0xFF);
  }

  public boolean isEmpty() {
    return !this.initialized;
  }

  public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int key) {
    validateComponent(cyan, "cyan");
    validateComponent(magenta, "magenta");
    validateComponent(yellow, "yellow");
    // The key component is reported under the parameter name "black".
    validateComponent(key, "black");

    return new CmykColor(packCmyk(cyan, magenta, yellow, key));
  }

  @Override
  public int hashCode() {
    // Uses the same two fields that sameValue compares, so equal colors hash alike.
    return NumberFormatter.getHashCode(packedValue) ^ BooleanExtensions.getHashCode(initialized);
  }

  private static void validateComponent(int component, String paramName) {
    if (component < 0 || component > 255) {
      throw new ArgumentOutOfRangeException(paramName);
    }
  }

  /**
   * For cyan of 128 or more, the int shift sets the sign bit, and the long cast would sign-extend
   * it; the 0xffffffffL mask clears those upper bits. Example: cyan 200 gives int 0xC8000000, then
   * long 0xFFFFFFFFC8000000, then 0xC8000000 after masking.
   */
  private static long packCmyk(int cyan, int magenta, int yellow, int key) {
    return (long) (cyan << CyanShift | magenta << MagentaShift |
        yellow << YellowShift | key << KeyShift) & 0xffffffffL;
  }

  public long getValue() {
    return packedValue;
  }

  public void copyTo(CmykColor cmykColor) {
    cmykColor.initialized = initialized;
    cmykColor.packedValue = packedValue;
  }

  public CmykColor duplicate() {
    CmykColor cmyk = new CmykColor();
    copyTo(cmyk);
    return cmyk;
  }

  @Override
  public Object clone() {
    return duplicate();
  }

  private boolean sameValue(CmykColor cmyk) {
    return cmyk.initialized == initialized && cmyk.packedValue == packedValue;
  }

  @Override
  public boolean equals(Object obj) {
    // With assertions enabled, a null argument raises AssertionError here; otherwise the next
    // check returns false.
    assert obj != null;

    if (ObjectEquality.referenceEquals(null, obj)) {
      return false;
    }

    if (ObjectEquality.referenceEquals(this, obj)) {
      return true;
    }

    if (obj instanceof CmykColor) {
      return sameValue((CmykColor) obj);
    }

    return false;
  }

  /**
   * left must be non-null, because its equals method is called directly.
   */
  public static boolean areEqual(CmykColor left, CmykColor right) {
    return left.equals(right);
  }

  @Override
  public Object Clone() {
    return duplicate();
  }

  @Override
  public void CloneTo(Object target) {
    // target must be a CmykColor, or the cast throws ClassCastException.
    copyTo((CmykColor) target);
  }
}
