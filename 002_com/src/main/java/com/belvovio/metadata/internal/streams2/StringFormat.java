package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.FloatList;
import com.belvovio.metadata.internal.imaging.pixels.ArrayCopy;
import com.belvovio.metadata.internal.core.api.imaging.system.EnumHelper;

/**
 * Text layout information: alignment, line alignment, tab stops, trimming,
 * hotkey prefix and digit substitution.
 */
public final class StringFormat extends TextFormatBase {

  private final FloatList tabStops = new FloatList();
  private int formatFlags;
  private int digitSubstitutionLanguage;
  private int digitSubstitutionMethod;
  private int alignment;
  private int hotkeyPrefix;
  private int lineAlignment;
  private int trimming;
  private final PointF trimmingOptions = new PointF();
  private float firstTabOffset;

  /**
   * Initializes a new instance of the StringFormat class.
   */
  public StringFormat() {
    this(0);
  }

  /**
   * Initializes a new instance of the StringFormat class with the specified
   * formatting.
   * @param formatFlags A {@link StringFormatFlags} value to apply to this StringFormat.
   */
  public StringFormat(int formatFlags) {
    this.formatFlags = formatFlags;
    this.digitSubstitutionLanguage = 0;
    this.digitSubstitutionMethod = 0;
    // Trimming starts at 1 while every other setting starts at 0, so a fresh format differs from
    // one whose fields are all zero.
    this.trimming = 1;
    this.alignment = 0;
    this.hotkeyPrefix = 0;
    this.lineAlignment = 0;
  }

  /**
   * Gets the {@link StringFormatFlags} value that contains formatting
   * information.
   */
  public int getFormatFlags() {
    return formatFlags;
  }

  /**
   * Gets horizontal alignment of the string.
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets horizontal alignment of the string.
   */
  public void setAlignment(int value) {
    alignment = value;
  }

  /**
   * Gets the vertical line alignment of the string.
   */
  public int getLineAlignment() {
    return lineAlignment;
  }

  /**
   * Sets the vertical line alignment of the string.
   */
  public void setLineAlignment(int value) {
    lineAlignment = value;
  }

  /**
   * Gets the Hotkey prefix interpretation of the string.
   */
  public int getHotkeyPrefix() {
    return hotkeyPrefix;
  }

  /**
   * Sets the Hotkey prefix interpretation of the string.
   */
  public void setHotkeyPrefix(int value) {
    hotkeyPrefix = value;
  }

  /**
   * Gets the character trimming of the string.
   */
  public int getTrimming() {
    return trimming;
  }

  /**
   * Sets the character trimming of the string.
   */
  public void setTrimming(int value) {
    trimming = value;
  }

  /**
   * Gets the method of digit substitution.
   */
  public int getDigitSubstitutionMethod() {
    return digitSubstitutionMethod;
  }

  /**
   * Sets the method of digit substitution.
   */
  public void setDigitSubstitutionMethod(int value) {
    digitSubstitutionMethod = value;
  }

  /**
   * Gets the language that is used when local digits are substituted
   * for western digits.
   */
  public int getDigitSubstitutionLanguage() {
    return digitSubstitutionLanguage;
  }

  /**
   * Sets the language that is used when local digits are substituted for
   * western digits.
   */
  public void setDigitSubstitutionLanguage(int value) {
    digitSubstitutionLanguage = value;
  }

  /**
   * Returns the distance from the origin of a layout rectangle to the first
   * tab stop in a string.
   */
  public float getFirstTabOffset() {
    return firstTabOffset;
  }

  /**
   * Gets an array of tab-stop offsets for this StringFormat object.
   */
  public float[] getTabStops() {
    // Returns the result of toArray on the internal list, so the caller gets the stops as an array
    // rather than the list itself.
    return tabStops.toArray();
  }

  /**
   * Gets the trimming options of the string.
   */
  public PointF getTrimmingOptions() {
    // Returns the internal instance, so changes made by the caller affect this format's equality
    // and hash.
    return trimmingOptions;
  }

  /**
   * Sets tab stops for this StringFormat object.
   * @param firstTabOffset The distance from the layout rectangle along the line
   * to the first tab stop; must not be negative.
   * @param tabStops An array of tab stops.
   */
  public void setTabStops(float firstTabOffset, float[] tabStops) {
    // Zero is accepted; only a negative offset is rejected, despite the message wording.
    if (firstTabOffset < 0) {
      throw new ArgumentException("Must be positive number.", "firstTabOffset");
    }

    // The offset is validated before the array so a bad offset is reported even when the array is
    // also null.
    if (tabStops == null) {
      throw new ArgumentNullException("tabStops");
    }

    // Nothing is assigned until both checks pass, so a rejected call leaves the previous offset
    // and stops intact.
    this.firstTabOffset = firstTabOffset;
    // Clearing first makes this a full replacement of the stops rather than an append.
    this.tabStops.clear();
    this.tabStops.addAll(tabStops);
  }

  @Override
  public String toString() {
    // Only the format flags appear in the text, so two unequal formats can print the same.
    return StringHelper.concatAll(new String[]{"[StringFormat, FormatFlags=", EnumHelper.toString(StringFormatFlags.class, formatFlags), "]"});
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof StringFormat)) {
      return false;
    }
    StringFormat other = (StringFormat) obj;
    // Must compare the same fields that hashCode mixes, or equal formats could hash differently.
    return alignment == other.alignment
        && digitSubstitutionLanguage == other.digitSubstitutionLanguage
        && digitSubstitutionMethod == other.digitSubstitutionMethod
        && formatFlags == other.formatFlags
        && trimming == other.trimming
        && hotkeyPrefix == other.hotkeyPrefix
        && lineAlignment == other.lineAlignment
        && Float.compare(other.firstTabOffset, firstTabOffset) == 0
        && ArrayCopy.areEqual(tabStops, other.tabStops)
        && AnnotationTypeMatcher.areEqual(trimmingOptions, other.trimmingOptions);
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 397 and XORs in the next field; field order matters, so keep it in
    // step with equals.
    return (((((((((alignment * 397 ^ digitSubstitutionLanguage) * 397
        ^ digitSubstitutionMethod) * 397 ^ formatFlags) * 397 ^ trimming)
        * 397 ^ hotkeyPrefix) * 397 ^ lineAlignment) * 397 ^ FloatHelper.getHashCode(firstTabOffset)) * 397
        ^ tabStops.hashCode()) * 397 ^ trimmingOptions.hashCode());
  }
}
