/*
 * Stores a field's raw bytes, keeping up to four inside the entry and placing longer runs in a
 * separate data area reached by a 32-bit offset. getCount and getDataSize size the entry, and
 * writeValue fills its four-byte slot with either the bytes or the offset. writeTo emits the
 * out-of-line block, and readValue undoes that split. Unlike the TiffValue-based classes, it
 * extends TiffField directly and writes the slot itself.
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

public final class IndirectByteArrayValue
  extends TiffField
{
  private byte[] indirectBytes;
  
  public IndirectByteArrayValue(int type)
  {
    // Only the low 16 bits of the type are kept.
    super(type & 0xFFFF);
  }
  
  /**
   * Stores the given array reference as is, with no type check.
   */
  public final void setIndirectBytes(byte[] value)
  {
    this.indirectBytes = value;
  }
  
  @Override
  public long getCount()
  {
    // A null array counts as zero bytes.
    long count = 0L;
    if (this.indirectBytes != null) {
      count = this.indirectBytes.length & 0xFFFFFFFFL;
    }
    return count;
  }
  
  @Override
  public int getDataType()
  {
    return 7;
  }
  
  @Override
  public long getDataSize()
  {
    long dataSize = getCount();
    // Four or fewer bytes live in the slot, so no extra data space is needed; ten bytes report 10.
    if ((dataSize & 0xFFFFFFFFL) <= 4L) {
      dataSize = 0L;
    }
    return dataSize;
  }
  
  @Override
  public Object getValue()
  {
    return this.indirectBytes;
  }
  
  @Override
  public void setValue(Object value)
  {
    if ((value != null) && (!TypeConverter.isInstanceOf(value, byte[].class))) {
      throw new ArgumentException("Only byte array is supported.");
    }
    this.indirectBytes = TypeConverter.castTo(value, byte[].class);
  }
  
  @Override
  public long writeTo(BinaryWriter dataStream)
  {
    if (dataStream == null) {
      throw new ArgumentNullException("dataStream");
    }
    long dataSize = 0L;
    long count = SystemArray.wrap(this.indirectBytes).getLongLength();
    // Matches getDataSize: only arrays longer than four bytes are written here, and the result is
    // their length.
    if ((this.indirectBytes != null) && (count > 4L))
    {
      dataStream.writeBuffer(this.indirectBytes);
      
      dataSize = count;
    }
    return dataSize;
  }
  
  @Override
  protected void readValue(ArrayReader dataReader, long offset, long tagDataSize)
  {
    if (tagDataSize <= 4L)
    {
      // Short values are read straight from the entry at offset.
      this.indirectBytes = dataReader.readBytes(offset, tagDataSize);
    }
    else
    {
      // more than four bytes: the entry holds an offset to the data
      long valueOffset = dataReader.readInt64(offset) & 0xFFFFFFFFL;
      // A block that would run past the reader's end leaves the array unchanged.
      if (valueOffset + tagDataSize <= dataReader.getLength()) {
        this.indirectBytes = dataReader.readBytes(valueOffset, tagDataSize);
      }
    }
  }
  
  @Override
  protected void writeValue(BinaryWriter writer, long offset)
  {
    // This test and writeTo use the same four-byte threshold, or the slot would hold an offset to
    // data that was never written.
    if ((getCount() & 0xFFFFFFFFL) > 4L)
    {
      // Only the low 32 bits of the offset are written.
      writer.writeInt64(offset & 0xFFFFFFFFL);
    }
    else if (this.indirectBytes != null)
    {
      writer.writeBuffer(this.indirectBytes);
      // Three bytes get one zero byte of padding, filling the four-byte slot.
      writer.writeBuffer(new byte[4 - this.indirectBytes.length]);
    }
    else
    {
      // A null array still fills the slot with four zero bytes.
      writer.writeBuffer(new byte[4]);
    }
  }
  
  @Override
  protected TiffField createCopy()
  {
    return new IndirectByteArrayValue(getTypeId());
  }
  
  @Override
  protected void copyTo(TiffField field)
  {
    ((IndirectByteArrayValue) field).indirectBytes = ArrayCopier.copyBytes(this.indirectBytes);
    
    // The bytes are assigned to the target before the base class copies its state.
    super.copyTo(field);
  }
}
