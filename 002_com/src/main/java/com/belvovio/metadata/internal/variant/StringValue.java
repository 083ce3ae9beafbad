/*
 * Keeps a field's text as a Java string and converts it to and from Latin-1 bytes with a
 * terminating zero. getCount adds one byte for that zero, and the result decides where the bytes
 * go. Four bytes or fewer go into the entry's slot through writeValue; longer text is written by
 * writeTo and referenced by offset. readValue reverses this and drops the final byte before
 * decoding. writeStringData serves both write paths, so their padding matches.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.core.ported.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.core.ported.shared.ms.System.MathHelper;

public final class StringValue
  extends TiffField
{
  private String stringValue;
  
  public StringValue(int type)
  {
    // Unlike the array classes, the type is passed on unmasked.
    super(type);
  }
  
  public final String getStringValue()
  {
    return this.stringValue;
  }
  
  public final void setStringValue(String value)
  {
    this.stringValue = value;
  }
  
  @Override
  public long getCount()
  {
    // one extra byte for the terminating zero
    long count = 1L;
    // A null string gives a count of 1.
    if (this.stringValue != null) {
      count += CodePageEncoding.forName("Latin1").getByteCountOfString(this.stringValue);
    }
    return count;
  }
  
  @Override
  public int getDataType()
  {
    return 2;
  }
  
  @Override
  public long getDataSize()
  {
    long dataSize = getCount();
    // "abc" counts 4 and stays inline, reporting 0; "hello" counts 6 and reports 6.
    if (dataSize <= 4L) {
      dataSize = 0L;
    }
    return dataSize;
  }
  
  @Override
  public Object getValue()
  {
    return this.stringValue;
  }
  
  @Override
  public void setValue(Object value)
  {
    if ((value != null) && (!TypeConverter.isInstanceOf(value, String.class))) {
      throw new ArgumentException("Only string is supported.");
    }
    this.stringValue = TypeConverter.castTo(value, String.class);
  }
  
  @Override
  public long writeTo(BinaryWriter dataStream)
  {
    if (dataStream == null) {
      throw new ArgumentNullException("dataStream");
    }
    long dataSize = 0L;
    if (getCount() > 4L) {
      dataSize = writeStringData(dataStream);
    }
    return dataSize;
  }
  
  @Override
  protected void readValue(ArrayReader dataReader, long offset, long tagDataSize)
  {
    byte[] bytes = null;
    if (tagDataSize > 4L)
    {
      // Only the low 32 bits of the stored value serve as the offset; a block past the end leaves
      // bytes null and the string unchanged.
      long valueOffset = dataReader.readInt64(offset) & 0xFFFFFFFFL;
      if (valueOffset + tagDataSize <= dataReader.getLength()) {
        bytes = dataReader.readBytes(valueOffset, tagDataSize);
      }
    }
    else
    {
      // Short text always reads the full four-byte slot, and tagDataSize then limits how much is
      // decoded.
      bytes = dataReader.readBytes(offset, 4L);
    }
    if (bytes != null)
    {
      // Drops the terminating zero: a size of 4 decodes three bytes, and a size of 0 gives -1 and
      // leaves the string unchanged.
      int length = (int) tagDataSize - 1;
      if (length >= 0) {
        this.stringValue = CodePageEncoding.forName("Latin1").decodeRangeToString(bytes, 0, length);
      }
    }
  }
  
  @Override
  protected void writeValue(BinaryWriter writer, long offset)
  {
    if (getCount() > 4L) {
      // Here the offset is written without the 32-bit mask that the byte array classes apply.
      writer.writeInt64(offset);
    } else {
      writeStringData(writer);
    }
  }
  
  @Override
  protected TiffField createCopy()
  {
    return new StringValue(getTypeId());
  }
  
  @Override
  protected void copyTo(TiffField field)
  {
    ((StringValue) field).stringValue = this.stringValue;
    
    // Sharing the reference is enough because Java strings are immutable.
    super.copyTo(field);
  }
  
  private long writeStringData(BinaryWriter writer)
  {
    long dataSize;
    
    if (this.stringValue != null)
    {
      byte[] bytes = CodePageEncoding.forName("Latin1").encodeString(this.stringValue);
      writer.writeBuffer(bytes);
      long dataLength = bytes.length;
      // at least the terminating zero, padded up to four bytes
      int paddingSize = MathHelper.max(1, 4 - bytes.length);
      // "ab" gets two zero bytes for a total of 4; "hello" gets one, for 6.
      writer.writeBuffer(new byte[paddingSize]);
      
      dataSize = dataLength + paddingSize;
    }
    else
    {
      // A null string writes four zero bytes and reports 4.
      writer.writeBuffer(new byte[4]);
      dataSize = 4L;
    }
    return dataSize;
  }
}
