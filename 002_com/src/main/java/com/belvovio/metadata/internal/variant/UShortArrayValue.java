/*
 * Holds unsigned 16-bit values in an int array, two bytes per element, through the TiffValue
 * hooks. Up to two values fit the entry's four-byte slot and are padded there by writeElements.
 * Three or more are read through a 32-bit offset and written by writeTo, which returns count times
 * two. setValue takes only an int array or null, and createCopy with copyTo gives a copy with the
 * same type id.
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

public final class UShortArrayValue
  extends TiffValue
{
  private int[] ushortValues;
  
  public UShortArrayValue(int type)
  {
    // Only the low 16 bits of the type are kept.
    super(type & 0xFFFF);
  }
  
  /**
   * The getter and setter share the array reference, with no copy.
   */
  public final int[] getUshortValues()
  {
    return this.ushortValues;
  }
  
  public final void setUshortValues(int[] value)
  {
    this.ushortValues = value;
  }
  
  @Override
  public long getElementSize()
  {
    return 2L;
  }
  
  @Override
  public SystemArray getData()
  {
    return SystemArray.wrap(this.ushortValues);
  }
  
  @Override
  public int getDataType()
  {
    return 3;
  }
  
  @Override
  public Object getValue()
  {
    return this.ushortValues;
  }
  
  @Override
  public void setValue(Object value)
  {
    if ((value != null) && (!TypeConverter.isInstanceOf(value, int[].class))) {
      throw new ArgumentException("Only ushort array is supported.");
    }
    this.ushortValues = TypeConverter.castTo(value, int[].class);
  }
  
  @Override
  public long writeTo(BinaryWriter dataStream)
  {
    if (dataStream == null) {
      throw new ArgumentNullException("dataStream");
    }
    long dataSize = 0L;
    long count = SystemArray.wrap(this.ushortValues).getLongLength();
    // Two values fill four bytes inline and return 0; five values are written and return 10.
    if ((this.ushortValues != null) && (count > 2L))
    {
      dataStream.writeUInt16s(this.ushortValues);
      
      dataSize = count * 2L;
    }
    return dataSize;
  }
  
  @Override
  protected void readValue(ArrayReader dataReader, long offset, long tagDataSize)
  {
    if (tagDataSize <= 2L)
    {
      // Up to two values are read from the entry itself; a tagDataSize of 0 asks for none.
      this.ushortValues = dataReader.readUInt16s(offset, tagDataSize);
    }
    else
    {
      // more than two values: the entry holds an offset to the data
      long valueOffset = dataReader.readInt64(offset) & 0xFFFFFFFFL;
      // A block that would run past the reader's end leaves the array unchanged.
      if (valueOffset + tagDataSize * 2L <= dataReader.getLength()) {
        this.ushortValues = dataReader.readUInt16s(valueOffset, tagDataSize);
      }
    }
  }
  
  @Override
  protected TiffField createCopy()
  {
    return new UShortArrayValue(getTypeId());
  }
  
  @Override
  protected void copyTo(TiffField ushortValue)
  {
    ((UShortArrayValue) ushortValue).ushortValues = ArrayCopier.copyInts(this.ushortValues);
    
    // The target's array is set before the base class copies its state.
    super.copyTo(ushortValue);
  }
  
  @Override
  protected void writeElements(BinaryWriter writer)
  {
    writer.writeUInt16s(this.ushortValues);
    // One value gets two zero bytes of padding, and two values get none.
    writer.writeBuffer(new byte[(int) (4L - 2L * SystemArray.wrap(this.ushortValues).getLongLength())]);
  }
}
