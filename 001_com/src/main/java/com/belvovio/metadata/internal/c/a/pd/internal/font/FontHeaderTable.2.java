/*
 * Parses a fixed-layout font header record from a BinaryReader into public fields, all in the
 * constructor. The low 16 bits of the first value read (headerFlags) pick how many optional fields
 * follow. With 0, the three longs after createdTime and everything after tenthInt are skipped.
 * With 1, those longs and eleventhLong/twelfthLong are read. With 2 or more, the last five fields
 * are read too. getFlags then repacks four bits of lowLevel into a small flag set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryReader;

public class FontHeaderTable {
  public int headerFlags;
  public short majorVersion;
  public int checksum;
  public int magicNumber;
  public int fontRevision;
  public short xMin;
  public short yMin;
  public short xMax;
  public short yMax;
  public short macStyle;
  public short lowestRecPpem;
  public short fontDirectionHint;
  public short indexToLocFormat;
  public short glyphDataFormat;
  public short tableCount;
  public short reserved;
  public byte[] panose;
  public long createdTime;
  public long modifiedTime;
  public long reservedLongA;
  public long reservedLongB;
  public byte[] extraBytes;
  public int lowLevel;
  public int midLevel;
  public int highLevel;
  public short sixthShort;
  public short seventhShort;
  public short eighthShort;
  public int ninthInt;
  public int tenthInt;
  public long eleventhLong;
  public long twelfthLong;
  public short thirteenthShort;
  public short fourteenthShort;
  public int fifteenthInt;
  public int sixteenthInt;
  public int seventeenthInt;

  /**
   * Fields are read strictly in declaration order, so reordering any line here shifts every later
   * field.
   */
  public FontHeaderTable(BinaryReader reader) {
    headerFlags = reader.readUInt32();
    majorVersion = reader.readInt16();
    checksum = reader.readUInt32();
    magicNumber = reader.readUInt32();
    fontRevision = reader.readUInt32();
    xMin = reader.readInt16();
    yMin = reader.readInt16();
    xMax = reader.readInt16();
    yMax = reader.readInt16();
    macStyle = reader.readInt16();
    lowestRecPpem = reader.readInt16();
    fontDirectionHint = reader.readInt16();
    indexToLocFormat = reader.readInt16();
    glyphDataFormat = reader.readInt16();
    tableCount = reader.readInt16();
    reserved = reader.readInt16();
    panose = reader.readBytes(10);
    createdTime = reader.readInt64();
    // Masking to 16 bits makes the value non-negative, so "> 0" here means "non-zero low half".
    if ((headerFlags & 0xFFFF) > 0) {
      modifiedTime = reader.readInt64();
      reservedLongA = reader.readInt64();
      reservedLongB = reader.readInt64();
    }
    extraBytes = reader.readBytes(4);
    lowLevel = reader.readUInt32();
    midLevel = reader.readUInt32();
    highLevel = reader.readUInt32();
    sixthShort = reader.readInt16();
    seventhShort = reader.readInt16();
    eighthShort = reader.readInt16();
    ninthInt = reader.readUInt32();
    tenthInt = reader.readUInt32();
    // A zero low half stops parsing here, so later fields keep their default of 0.
    if ((headerFlags & 0xFFFF) <= 0) {
      return;
    }
    eleventhLong = reader.readInt64();
    twelfthLong = reader.readInt64();
    // Only a low half of 2 or more reaches the final five fields.
    if ((headerFlags & 0xFFFF) <= 1) {
      return;
    }
    thirteenthShort = reader.readInt16();
    fourteenthShort = reader.readInt16();
    fifteenthInt = reader.readUInt32();
    sixteenthInt = reader.readUInt32();
    seventeenthInt = reader.readUInt32();
  }

  public int getFlags() {
    // Maps bits of the low 16 bits of lowLevel to output bits: 1 goes to 2, 2 goes to 4, 16 goes
    // to 8 and 32 goes to 1; for example lowLevel 0x21 gives 2 | 1 = 3.
    return (0 |  (((lowLevel & 0xFFFF) & 1) == 0 ? 0 : 2) | (((lowLevel & 0xFFFF) & 2) == 0 ? 0 : 4) | (((lowLevel & 0xFFFF) & 16) == 0 ? 0 : 8) | (((lowLevel & 0xFFFF) & 32) == 0 ? 0 : 1));
  }
}
