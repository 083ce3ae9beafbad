package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.imaging.core.engine.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.BaseObject;

/**
 * Directory entry holding a tag signature, offset and size. Equality compares all three fields.
 */
class ByteReader extends BaseObject {
  public int signature;

  public long offset;

  public long size;

  @Override
  public Object Clone() {
    // Clone and clone both return a new instance with the three fields copied.
    return copy();
  }

  @Override
  public void CloneTo(Object target) {
    copyTo((ByteReader) target);
  }

  /**
   * Initializes a new instance of the {@link ByteReader} class.
   */
  public ByteReader() {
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

    l.appendFormat("[TagSignature={0};", new Object[]{this.signature});
    l.appendFormat(" Offset={0};", new Object[]{this.offset});
    l.appendFormat(" Size={0}]", new Object[]{this.size});

    return l.toString();
  }

  /**
   * Copies data to a <see cref="ByteReader"/> clone of this instance.
   *
   * @param target The target clone
   */
  public void copyTo(ByteReader target) {
    target.signature = signature;
    target.offset = offset;
    target.size = size;
  }

  /**
   * Creates a clone from the instance.
   *
   * @return The <see cref="ByteReader"/> clone of the instance.
   */
  public ByteReader copy() {
    ByteReader newObject = new ByteReader();
    copyTo(newObject);
    return newObject;
  }

  @Override
  public Object clone() {
    return this.copy();
  }

  @Override
  public boolean equals(Object obj) {
    if (AnnotationTypeMatcher.referenceEquals(null, obj)) {
      return false;
    }

    if (AnnotationTypeMatcher.referenceEquals(this, obj)) {
      return true;
    }

    // instanceof also accepts subclasses, which are then compared on these three fields only.
    if (!(obj instanceof ByteReader)) {
      return false;
    }

    return equalsFields((ByteReader) obj);
  }

  private boolean equalsFields(ByteReader other) {
    return other.signature == this.signature &&
        other.offset == this.offset &&
        other.size == this.size;
  }
}
