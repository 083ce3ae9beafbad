/*
 * Keeps brightness-contrast settings as an eight-byte big-endian payload of four 16-bit fields:
 * brightness at offset 0, contrast at 2, mean value at 4 and the legacy flag at 6. Each getter and
 * setter reads or writes its slot directly in the array returned by getData, so the class holds no
 * separate field state. The reported length is that array's size, or zero when no array is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;

public class BrightnessContrastResource extends RawDataBlock {
  public static final int RESOURCE_ID = 1651665268;

  public BrightnessContrastResource() {
    setData(new byte[8]);
  }

  public BrightnessContrastResource(short brightness, short contrast, short meanValue, boolean useLegacy) {
    setData(new byte[8]);
    ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(brightness, getData(), 0);
    ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(contrast, getData(), 2);
    ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(meanValue, getData(), 4);
    ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(TypeConverter.toInt16(useLegacy), getData(), 6);
  }

  public BrightnessContrastResource(byte[] data) {
    // Payloads of any length other than eight are rejected, because the accessors read fixed
    // offsets up to byte 7.
    if (data.length != 8) {
      throw new Exception("Invalid brit Resource value");
    } else {
      setData(data);
    }
  }

  public final short getBrightness() {
    return BigEndianConverter.readInt16(getData(), 0);
  }

  public final void setBrightness(short value) {
    ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(value, getData(), 0);
  }

  public final short getContrast() {
    return BigEndianConverter.readInt16(getData(), 2);
  }

  public final void setContrast(short value) {
    ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(value, getData(), 2);
  }

  public final short getMeanValue() {
    return BigEndianConverter.readInt16(getData(), 4);
  }

  public final void setMeanValue(short value) {
    ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(value, getData(), 4);
  }

  public final boolean getUseLegacy() {
    // The legacy flag takes a whole 16-bit slot, converted from and to a short, rather than a
    // single byte.
    return TypeConverter.toBoolean(BigEndianConverter.readInt16(getData(), 6));
  }

  public final void setUseLegacy(boolean value) {
    ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(TypeConverter.toInt16(value), getData(), 6);
  }

  @Override
  public int getId() {
    return 1651665268;
  }

  @Override
  public int getLength() {
    int length = 0;
    if (getData() != null) {
      length += getData().length;
    }

    return length;
  }

  @Override
  public int getDataSize() {
    return 4;
  }
}
