/*
 * Reads a tag that holds three fixed-point numbers into one ScalingAwareElement, after the
 * signature check passes. MemoryStream reads this element as a white point, and QrCodeLocator
 * reads it as one matrix column.
 */
package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;

class BitStream extends TagEntry {
  private ScalingAwareElement element = new ScalingAwareElement();

  @Override
  public void read(compositingMode reader) {
    // The signature is read and checked before anything else, so a wrong tag type throws before
    // size or values are consumed.
    signature = ObjectConverter.objectToInt(reader.readUInt32(), 10);
    checkSignature();
    size = reader.readUInt32();

    // Each value is read as signed 32-bit fixed point over 65536. For example 65536 gives 1.0
    // and 32768 gives 0.5.
    element.scaleX = (int) (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
    element.scaleY = (int) (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
    element.transform = (int) (reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
  }

  @Override
  protected void checkSignature() {
    if (signature != 1482250784 /*'XYZ '*/) {
      throw new ColorTransformException();
    }
  }

  /**
   * Returns the same element instance every time, and each read overwrites its fields.
   */
  public ScalingAwareElement getElement() {
    return element;
  }
}
