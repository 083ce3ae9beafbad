/*
 * Serializes an AxisInfo into a binary record. The record holds a rectangle stored as its left,
 * right, top and bottom edges, then 4-byte object id and object type fields, a 16-byte GUID, a
 * 2-byte options value and a packed 4-byte flags word. The text, written by
 * RecordUtil.writeString, comes last.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.ByteConverter;

class AxisRecord2 extends RecordBase2
{
  AxisRecord2(AxisInfo info)
    throws Exception
  {
    // The fixed fields take 46 bytes, so the buffer leaves 4 further bytes plus two bytes per text
    // character for the string written at offset 46.
    this.data = new byte[50 + info.text.length() * 2];
    this.recordType = 397;
    int i = 0;
    System.arraycopy(ByteConverter.getBytes(info.left), 0, this.data, i, 4);
    i += 4;
    // Width and height are stored as far edges, so left 10 with width 30 stores 40.
    System.arraycopy(ByteConverter.getBytes(info.width + info.left), 0, this.data, i, 4);
    i += 4;
    System.arraycopy(ByteConverter.getBytes(info.top), 0, this.data, i, 4);
    i += 4;
    System.arraycopy(ByteConverter.getBytes(info.height + info.top), 0, this.data, i, 4);
    i += 4;
    System.arraycopy(ByteConverter.getBytes(info.objectId), 0, this.data, i, 4);
    i += 4;
    System.arraycopy(ByteConverter.getBytes(info.objectType), 0, this.data, i, 4);
    i += 4;
    System.arraycopy(info.guid.toByteArray(), 0, this.data, i, 16);
    i += 16;
    System.arraycopy(ByteConverter.getBytes(info.options), 0, this.data, i, 2);
    i += 2;
    
    // Pack the option flags into a single int.
    int j = 0;
    if (info.isVisible()) {
      j |= 1;
    }
    if (info.isLocked()) {
      j |= 2;
    }
    if (info.isPrintable()) {
      j |= 4;
    }
    if (info.isDisabled()) {
      j |= 8;
    }
    if (info.isHidden()) {
      j |= 16;
    }
    if (info.isAutoFill()) {
      j |= 32;
    }
    if (info.isAutoLine()) {
      j |= 64;
    }
    // Horizontal alignment 2 sets no bit, 1 sets 128 and any other value sets 256. Vertical
    // alignment below maps 0, 2 and anything else to no bit, 512 and 1024. A visible, locked,
    // word-wrapped control with alignments 2 and 0 packs to 1 + 2 + 2048 = 2051.
    if (info.getHorizontalAlignment() == 2) {
      j |= 0;
    } else if (info.getHorizontalAlignment() == 1) {
      j |= 128;
    } else {
      j |= 256;
    }
    if (info.getVerticalAlignment() == 0) {
      j |= 0;
    } else if (info.getVerticalAlignment() == 2) {
      j |= 512;
    } else {
      j |= 1024;
    }
    if (info.isWordWrap()) {
      j |= 2048;
    }
    if (info.isAutoSize()) {
      j |= 4096;
    }
    if (info.isMultiLine()) {
      j |= 8192;
    }
    if (info.isReadOnly()) {
      j |= 16384;
    }
    if (info.isDefault()) {
      j |= 32768;
    }
    if (info.isSelected()) {
      j |= 65536;
    }
    System.arraycopy(ByteConverter.getBytes(j), 0, this.data, i, 4);
    i += 4;
    
    RecordUtil.writeString(this.data, i, info.text);
  }
}
