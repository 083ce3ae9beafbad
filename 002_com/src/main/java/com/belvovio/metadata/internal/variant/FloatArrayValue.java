/*
 * Holds a field's values as a float array and moves them through the reader and writer at four
 * bytes per element. A single value sits in the entry's own four-byte slot and is written by
 * writeElements. Two or more sit elsewhere: readValue follows a 32-bit offset to them, and writeTo
 * emits the block and returns its byte count. setValue takes only a float array or null, and
 * createCopy with copyTo builds a copy with the same type id.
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

public final class FloatArrayValue
  extends TiffValue
{
  private float[] floatValues;
  
  public FloatArrayValue(int type)
  {
    // Only the low 16 bits of the type reach the base class, so 0x10110 becomes 0x0110.
    super(type & 0xFFFF);
  }
  
  @Override
  public long getElementSize()
  {
    return 4L;
  }
  
  @Override
  public SystemArray getData()
  {
    return SystemArray.wrap(this.floatValues);
  }
  
  @Override
  public int getDataType()
  {
    return 11;
  }
  
  @Override
  public Object getValue()
  {
    return this.floatValues;
  }
  
  @Override
  public void setValue(Object value)
  {
    // Null passes this check and clears the array.
    if ((value != null) && (!TypeConverter.isInstanceOf(value, float[].class))) {
      throw new ArgumentException("Only float array is supported.");
    }
    this.floatValues = TypeConverter.castTo(value, float[].class);
  }
  
  @Override
  public long writeTo(BinaryWriter dataStream)
  {
    if (dataStream == null) {
      throw new ArgumentNullException("dataStream");
    }
    long dataSize = 0L;
    long count = SystemArray.wrap(this.floatValues).getLongLength();
    // Zero or one value fits inline, so the result stays 0; three values write 12 bytes and return
    // 12.
    if ((this.floatValues != null) && (count > 1L))
    {
      dataStream.writeSingles(this.floatValues);
      
      dataSize = count * 4L;
    }
    return dataSize;
  }
  
  @Override
  protected void readValue(ArrayReader dataReader, long offset, long tagDataSize)
  {
    if (tagDataSize == 1L)
    {
      this.floatValues = dataReader.readSingles(offset, 1L);
    }
    else
    {
      // more than one value: the entry holds an offset to the data
      long valueOffset = dataReader.readInt64(offset) & 0xFFFFFFFFL;
      // If the block would run past the end of the reader, the array keeps its previous value.
      if (valueOffset + tagDataSize * 4L <= dataReader.getLength()) {
        this.floatValues = dataReader.readSingles(valueOffset, tagDataSize);
      }
    }
  }
  
  @Override
  protected TiffField createCopy()
  {
    return new FloatArrayValue(getTypeId());
  }
  
  @Override
  protected void copyTo(TiffField value)
  {
    ((FloatArrayValue) value).floatValues = ArrayCopier.copyFloats(this.floatValues);
    
    // The subclass array is set on the target before the base class copies its own state.
    super.copyTo(value);
  }
  
  @Override
  protected void writeElements(BinaryWriter writer)
  {
    writer.writeSingles(this.floatValues);
    // Pads the slot to four bytes: one float needs no padding, and an empty array gets four zero
    // bytes.
    writer.writeBuffer(new byte[4 - this.floatValues.length * 4]);
  }
}
