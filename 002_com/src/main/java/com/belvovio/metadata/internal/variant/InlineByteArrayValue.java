/*
 * Holds a field's value as a byte array, one byte per element, read and written through the
 * TiffValue hooks. Up to four bytes sit in the entry's own slot and are written by writeElements
 * with zero padding. Longer arrays are read through a 32-bit offset and emitted by writeTo, which
 * returns their length. setValue takes only a byte array or null, and createCopy with copyTo
 * yields a copy with the same type id.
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

public final class InlineByteArrayValue
  extends TiffValue
{
  private byte[] inlineBytes;
  
  public InlineByteArrayValue(int type)
  {
    // Only the low 16 bits of the type are kept.
    super(type & 0xFFFF);
  }
  
  /**
   * Stores the reference as given, with no type check.
   */
  public final void setInlineBytes(byte[] value)
  {
    this.inlineBytes = value;
  }
  
  @Override
  public SystemArray getData()
  {
    return SystemArray.wrap(this.inlineBytes);
  }
  
  @Override
  public long getElementSize()
  {
    return 1L;
  }
  
  @Override
  public int getDataType()
  {
    return 1;
  }
  
  @Override
  public Object getValue()
  {
    return this.inlineBytes;
  }
  
  @Override
  public void setValue(Object value)
  {
    if ((value != null) && (!TypeConverter.isInstanceOf(value, byte[].class))) {
      throw new ArgumentException("Only byte array is supported.");
    }
    this.inlineBytes = TypeConverter.castTo(value, byte[].class);
  }
  
  @Override
  public long writeTo(BinaryWriter dataStream)
  {
    if (dataStream == null) {
      throw new ArgumentNullException("dataStream");
    }
    long dataSize = 0L;
    long count = SystemArray.wrap(this.inlineBytes).getLongLength();
    // Four bytes or fewer stay inline and return 0; a six-byte array is written and returns 6.
    if ((this.inlineBytes != null) && (count > 4L))
    {
      dataStream.writeBuffer(this.inlineBytes);
      
      dataSize = count;
    }
    return dataSize;
  }
  
  @Override
  protected void readValue(ArrayReader dataReader, long offset, long tagDataSize)
  {
    if (tagDataSize <= 4L)
    {
      // Four bytes or fewer are read from the entry itself.
      this.inlineBytes = dataReader.readBytes(offset, tagDataSize);
    }
    else
    {
      // more than four bytes: the entry holds an offset to the data
      long valueOffset = dataReader.readInt64(offset) & 0xFFFFFFFFL;
      // An out-of-range block leaves the array unchanged.
      if (valueOffset + tagDataSize <= dataReader.getLength()) {
        this.inlineBytes = dataReader.readBytes(valueOffset, tagDataSize);
      }
    }
  }
  
  @Override
  protected TiffField createCopy()
  {
    return new InlineByteArrayValue(getTypeId());
  }
  
  @Override
  protected void copyTo(TiffField value)
  {
    ((InlineByteArrayValue) value).inlineBytes = ArrayCopier.copyBytes(this.inlineBytes);
    
    // The target's bytes are set before the base class copies its state.
    super.copyTo(value);
  }
  
  @Override
  protected void writeElements(BinaryWriter writer)
  {
    writer.writeBuffer(this.inlineBytes);
    // Two bytes get two zero bytes, so the slot comes to four.
    writer.writeBuffer(new byte[4 - this.inlineBytes.length]);
  }
}
