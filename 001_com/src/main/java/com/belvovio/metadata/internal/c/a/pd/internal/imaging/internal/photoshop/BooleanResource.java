/*
 * Holds one boolean flag as an abstract resource block of four bytes. It is built either from a
 * value or from a four-byte payload whose first byte gives the flag. writeData emits the block
 * header through write, then the flag byte and three zero bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

public abstract class BooleanResource extends ResourceBlock {
  private boolean flag;

  protected BooleanResource(boolean value) {
    flag = value;
  }

  protected BooleanResource(byte[] data) {
    // Any payload not exactly four bytes long is rejected. Of an accepted payload only the first
    // byte is read, and bytes 1 to 3 are ignored.
    if (data.length != 4) {
      throw new ImagingException(StringHelper.concatObjects(new Object[]{"Invalid ", ObjectUtils.getType(this), " length. Expected 4"}));
    } else {
      flag = TypeConverter.toBoolean(data[0]);
    }
  }

  @Override
  public int getSignature() {
    return 943868237;
  }

  @Override
  public int getLength() {
    return 4;
  }

  @Override
  public int getDataSize() {
    return 6;
  }

  protected final boolean getFlag() {
    return flag;
  }

  protected final void setFlag(boolean value) {
    flag = value;
  }

  @Override
  public void writeData(DataStream stream, int size) {
    write(stream);
    // Three zero bytes pad the single flag byte out to the four bytes that getLength reports.
    stream.write(new byte[]{TypeConverter.toByte(flag), 0, 0, 0});
  }
}
