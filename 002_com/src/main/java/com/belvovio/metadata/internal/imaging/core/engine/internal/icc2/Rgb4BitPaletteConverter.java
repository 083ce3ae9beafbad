package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.imaging.core.engine.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.BaseObject;

/**
 * Holds six date and time integers. No range is checked, so any int value is kept as given.
 */
class Rgb4BitPaletteConverter extends BaseObject {
  public int year;

  public int month;

  public int day;

  public int hours;

  public int minutes;

  public int seconds;


  /**
   * Initializes a new instance of the {@link Rgb4BitPaletteConverter} class.
   */
  public Rgb4BitPaletteConverter() {
    super();
  }

  /**
   * Returns a string that represents the current object.
   *
   * @return A string that represents the current object.
   */
  @Override
  public String toString() {
    final NumberStringBuilder l = new NumberStringBuilder();

    l.appendFormat("[Year={0};", new Object[]{this.year});
    l.appendFormat(" Month={0};", new Object[]{this.month});
    l.appendFormat(" Day={0};", new Object[]{this.day});
    l.appendFormat(" Hours={0};", new Object[]{this.hours});
    l.appendFormat(" Minutes={0}", new Object[]{this.minutes});
    l.appendFormat(" Seconds={0}]", new Object[]{this.seconds});

    return l.toString();
  }

  /**
   * Copies data to a <see cref="Rgb4BitPaletteConverter"/> clone of this instance.
   *
   * @param target The target clone
   */
  public void copyTo(Rgb4BitPaletteConverter target) {
    target.year = year;
    target.month = month;
    target.day = day;
    target.hours = hours;
    target.minutes = minutes;
    target.seconds = seconds;
  }

  /**
   * Creates a clone from the instance.
   *
   * @return The <see cref="Rgb4BitPaletteConverter"/> clone of the instance.
   */
  public Rgb4BitPaletteConverter copy() {
    Rgb4BitPaletteConverter newObject = new Rgb4BitPaletteConverter();
    copyTo(newObject);
    return newObject;
  }

  @Override
  public Object clone() {
    return copy();
  }

  /**
   * Instances are equal only when all six fields match.
   */
  private boolean equalsFields(Rgb4BitPaletteConverter other) {
    return other.year == this.year &&
        other.month == this.month &&
        other.day == this.day &&
        other.hours == this.hours &&
        other.minutes == this.minutes &&
        other.seconds == this.seconds;
  }

  @Override
  public boolean equals(Object obj) {
    if (AnnotationTypeMatcher.referenceEquals(null, obj)) {
      return false;
    }

    if (AnnotationTypeMatcher.referenceEquals(this, obj)) {
      return true;
    }

    // instanceof also accepts subclasses, which are then compared on these six fields only.
    if (!(obj instanceof Rgb4BitPaletteConverter)) {
      return false;
    }

    return equalsFields((Rgb4BitPaletteConverter) obj);
  }

  @Override
  public Object Clone() {
    return copy();
  }

  @Override
  public void CloneTo(Object target) {
    // A target of another type throws ClassCastException.
    copyTo((Rgb4BitPaletteConverter) target);
  }
}
