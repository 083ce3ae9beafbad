package com.belvovio.metadata.internal.c.a.pd.internal.bitstream;

import com.belvovio.metadata.internal.c.a.pd.internal.codes.CodeKind;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.CodePayload;

/**
 * Entry of a code table
 */
public class CodeEntry {
  private final CodePayload payload = new CodePayload();

  private CodeEntry(byte first, byte last, int value, CodePayload codePayload) {
    firstByte = first;
    secondByte = last;
    count = value;
    // The payload is copied into this entry's own instance, so later changes to the caller's
    // payload do not reach it.
    codePayload.copyTo(payload);
  }

  /**
   * Gets an empty code entry
   *
   * @return Empty code-entry
   */
  public static CodeEntry createEmpty() {
    CodePayload p = new CodePayload();
    p.empty = true;
    p.text = null;
    // An empty entry has no text and carries 12 as its first byte, zero second byte and zero
    // count.
    return new CodeEntry((byte) 12, (byte) 0, 0, p.copy());
  }

  /**
   * First byte of code
   *
   * @return byte
   */
  private byte firstByte;

  /**
   * Second byte of code
   *
   * @return byte
   */
  private byte secondByte;

  /**
   * Count
   *
   * @return integer
   */
  private int count;

  public CodePayload getPayload() {
    return payload;
  }

  public byte getFirstByte() {
    return firstByte;
  }

  public void setFirstByte(byte value) {
    firstByte = value;
  }

  public byte getSecondByte() {
    return secondByte;
  }

  public void setSecondByte(byte value) {
    secondByte = value;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int value) {
    count = value;
  }

  /**
   * Constructs code entry with text
   *
   * @param value Text of the entry
   */
  public static CodeEntry ofText(String value) {
    CodePayload codePayload = new CodePayload();
    codePayload.text = value;
    codePayload.empty = false;
    // Text entries keep zero for both bytes and the count; only the payload distinguishes them.
    return new CodeEntry((byte) 0, (byte) 0, 0, codePayload.copy());
  }

  /**
   * Constructs code entry from table
   *
   * @param table Code table
   * @param index Index of entry to be constructed
   * @return code entry
   */
  public static CodeEntry fromTable(int[] table, int index) {
    // Each entry takes three consecutive ints (first byte, second byte, count), so entry 2 starts
    // at table[6]. The table length must be at least 3 * (index + 1).
    index *= 3;
    byte first = (byte) table[index++];
    byte second = (byte) table[index++];
    int cnt = table[index];
    CodePayload codePayload = new CodePayload();
    codePayload.empty = true;
    return new CodeEntry(first, second, cnt, codePayload.copy());
  }

  /**
   * string representation
   *
   * @return code as string
   */
  @Override
  public String toString() {
    // The text is the CodeKind name of the first byte followed by the count; the second byte and
    // the payload are not included.
    return StringHelper.concat(new Object[]{EnumHelper.nameOf(CodeKind.class, firstByte),
        Integer.valueOf(count)});
  }
}
