/*
 * Serializes an AnchoredRangeReference into a 33-byte record. It holds 16 bytes of range, then a
 * 4-byte column and row for the start cell, the end cell's column and row, and one flags byte.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.ByteConverter;

class PointRecord extends RecordBase2
{
  PointRecord(AnchoredRangeReference reference)
  {
    this.recordType = 428;
    this.data = new byte[33];
    int i = 0;
    RecordUtil.writeRange(reference.getRange(), this.data, 0);
    i = 0 + 16;
    
    // Without a first part, the end cell takes the place of the start cell.
    int j = reference.startCol;
    int k = reference.startRow;
    if ((!reference.isFirstPart()) && (reference.hasEndValue()))
    {
      j = reference.endCol;
      k = reference.endRow;
    }
    
    System.arraycopy(ByteConverter.getBytes(j), 0, this.data, i, 4);
    System.arraycopy(ByteConverter.getBytes(k), 0, this.data, i + 4, 4);
    i += 8;
    if (reference.isFirstPart())
    {
      System.arraycopy(ByteConverter.getBytes(reference.endCol), 0, this.data, i, 4);
      System.arraycopy(ByteConverter.getBytes(reference.endRow), 0, this.data, i + 4, 4);
    }
    // The end cell is written only for a first part. Otherwise those 8 bytes stay zero, yet the
    // cursor still skips them, so the flags land at offset 32.
    i += 8;
    
    byte b = 0;
    if (reference.hasStartValue()) {
      b = (byte)(b | 0x1);
    }
    
    if (reference.isFirstPart()) {
      b = (byte)(b | 0x2);
    }
    
    if (reference.isLocked()) {
      b = (byte)(b | 0x4);
    }
    
    if (reference.isHidden()) {
      b = (byte)(b | 0x8);
    }
    
    if (reference.isStartAbsolute()) {
      b = (byte)(b | 0x10);
    }
    // Flags combine bit by bit, so a locked reference with a start value gives 0x5.
    this.data[i] = b;
  }
}
