/*
 * Holds unsigned 32-bit values in a long array and passes them through the TiffValue hooks, with
 * sizes counted at four bytes per element. One value sits in the entry's slot via writeElements.
 * Two or more are read through a 32-bit offset and emitted by writeTo, which returns count times
 * four. setValue takes only a long array or null, and createCopy with copyTo yields a copy with
 * the same type id.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.core.ported.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.core.ported.shared.internal.tiling.ArrayCopier;
import com.belvovio.metadata.internal.core.ported.shared.ms.System.SystemArray;

public final class UIntArrayValue2
  extends TiffValue
{
  private long[] uintValues;
  
  public UIntArrayValue2(int type)
  {
    // Only the low 16 bits of the type are kept.
    super(type & 0xFFFF);
  }
  
  /**
   * The getter and setter share the array reference.
   */
  public final long[] getUintValues()
  {
    return this.uintValues;
  }
  
  public final void setUintValues(long[] value)
  {
    this.uintValues = value;
  }
  
  @Override
  public SystemArray getData()
  {
    return SystemArray.wrap(this.uintValues);
  }
  
  @Override
  public long getElementSize()
  {
    return 4L;
  }
  
  @Override
  public int getDataType()
  {
    return 4;
  }
  
  @Override
  public Object getValue()
  {
    return this.uintValues;
  }
  
  @Override
  public void setValue(Object value)
  {
    if ((value != null) && (!TypeConverter.isInstanceOf(value, long[].class))) {
      throw new ArgumentException("Only uint array is supported.");
    }
    this.uintValues = TypeConverter.castTo(value, long[].class);
  }
  
  @Override
  public long writeTo(BinaryWriter dataStream)
  {
    if (dataStream == null) {
      throw new ArgumentNullException("dataStream");
    }
    long dataSize = 0L;
    long count = SystemArray.wrap(this.uintValues).getLongLength();
    // One value stays inline and returns 0; three values return 12.
    if ((this.uintValues != null) && (count > 1L))
    {
      dataStream.writeInt64s(this.uintValues);
      
      dataSize = count * 4L;
    }
    return dataSize;
  }
  
  @Override
  protected void readValue(ArrayReader dataReader, long offset, long tagDataSize)
  {
    if (tagDataSize == 1L)
    {
      // A single value is read from the entry itself.
      this.uintValues = dataReader.readInt64s(offset, 1L);
    }
    else
    {
      // more than one value: the entry holds an offset to the data
      long valueOffset = dataReader.readInt64(offset) & 0xFFFFFFFFL;
      // The bounds check assumes four bytes per element; an out-of-range block leaves the array
      // unchanged.
      if (valueOffset + tagDataSize * 4L <= dataReader.getLength()) {
        this.uintValues = dataReader.readInt64s(valueOffset, tagDataSize);
      }
    }
  }
  
  @Override
  protected TiffField createCopy()
  {
    return new UIntArrayValue2(getTypeId());
  }
  
  @Override
  protected void copyTo(TiffField value)
  {
    ((UIntArrayValue2) value).uintValues = ArrayCopier.copyLongs(this.uintValues);
    
    // The target's array is set before the base class copies its state.
    super.copyTo(value);
  }
  
  @Override
  protected void writeElements(BinaryWriter writer)
  {
    writer.writeInt64s(this.uintValues);
    // One value leaves a padding length of 0, and an empty array gets four zero bytes.
    writer.writeBuffer(new byte[4 - this.uintValues.length * 4]);
  }
}
