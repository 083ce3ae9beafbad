package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.BaseObject;
import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;

/**
 * Represents a color in a CIEXYZ device-independent color space.
 */
class ScalingAwareElement extends BaseObject {
  /**
   * X value of color.
   */
  
  public float scaleX;

  /**
   * Y value of color.
   */
  
  public float scaleY;

  /**
   * Z value of color.
   */
  
  public float transform;

  /**
   * Determines whether the specified objects are equal.
   *
   * @param t1 The first value.
   * @param t2 The second value.
   *
   * @return True if the specified objects are equal; otherwise false.
   */
  public static boolean isEqual(ScalingAwareElement t1, ScalingAwareElement t2) {
    // Floats are compared exactly: NaN never matches, while 0.0f and -0.0f do. Both arguments must
    // be non-null.
    return t1.scaleX == t2.scaleX &&
        t1.scaleY == t2.scaleY &&
        t1.transform == t2.transform;
  }

  /**
   * Determines whether the specified objects are not equal.
   *
   * @param t1 The first value.
   * @param t2 The second value.
   *
   * @return True if the specified objects are not equal; otherwise false.
   */
  public static boolean isNotEqual(ScalingAwareElement t1, ScalingAwareElement t2) {
    return !isEqual(t1, t2);
  }


  /**
   * Initializes a new instance of the {@link ScalingAwareElement} class.
   */
  public ScalingAwareElement() {
    super();
  }

  /**
   * Determines whether the specified <see cref="System.Object"></see> is equal
   * to this instance.
   *
   * @param obj The <see cref="System.Object"></see> to compare with this
   * instance.
   *
   * @return
   *     <c>true</c> if the specified <see cref="System.Object"></see> is equal
   * to this instance; otherwise, <c>false</c>.
   */
  @Override
  public boolean equals(Object obj) {
    // Objects of any other type, and null, return false without a cast.
    return ObjectConverter.isInstanceOf(obj, ScalingAwareElement.class) ? isEqual(ObjectConverter.requireNotNull(obj, ScalingAwareElement.class), this) : false;
  }

  /**
   * Returns a hash code for this instance.
   *
   * @return
   *     A hash code for this instance, suitable for use in hashing algorithms
   * and data structures like a hash table.
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }

  /**
   * Returns a string that represents the current object.
   *
   * @return A string that represents the current object.
   */
  @Override
  public String toString() {
    final NumberStringBuilder l = new NumberStringBuilder();

    // Each value is shown with four decimals.
    l.appendFormat("[X={0:F4};", new Object[]{this.scaleX});
    l.appendFormat(" Y={0:F4};", new Object[]{this.scaleY});
    l.appendFormat(" Z={0:F4}]", new Object[]{this.transform});

    return l.toString();
  }

  /**
   * Copies data to a <see cref="ScalingAwareElement"/> clone of this instance.
   *
   * @param target The target clone
   */
  public void copyTo(ScalingAwareElement target) {
    // Copies all three values; target must be non-null.
    target.scaleX = this.scaleX;
    target.scaleY = this.scaleY;
    target.transform = this.transform;
  }

  /**
   * Creates a clone from the instance.
   *
   * @return The <see cref="ScalingAwareElement"/> clone of the instance.
   */
  public ScalingAwareElement copy() {
    ScalingAwareElement newObject = new ScalingAwareElement();
    this.copyTo(newObject);
    return newObject;
  }

  @Override
  public Object clone() {
    return this.copy();
  }

  @Override
  public Object Clone() {
    return copy();
  }

  @Override
  public void CloneTo(Object target) {
    // A target of another type throws ClassCastException.
    copyTo((ScalingAwareElement) target);
  }
}
