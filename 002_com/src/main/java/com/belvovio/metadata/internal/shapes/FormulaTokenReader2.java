/*
 * Reads and rewrites the tokens of a binary formula held in a byte array, using a cursor `index`
 * through the token block and a second cursor `dataOffset` through the additional data that
 * follows it. parseBytes must run first, since it sets both cursors and the block limit. The
 * methods that return a CellReference each decode one token and advance index past it. The
 * offset-taking writers overwrite fields in place and advance past the field block they touch, and
 * flag bits stored beside the fields decide whether shifts are added on read or subtracted on
 * write. The skip methods advance index by fixed token sizes, while getLongValue, getRefType and
 * skipArrayValues consume array constants from the additional data.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.shapes.binary.readers.ByteConverter;
import com.belvovio.metadata.internal.security.streams.ByteWriter;
import com.belvovio.metadata.internal.security.streams.Diagnostics;

/**
 * Decoding methods read their fields from index+1 onward, so index is expected at a token's
 * leading byte there; writing methods start at index itself.
 */
class FormulaTokenReader2 extends FormulaTokenReader {

    @Override
    public boolean parseBytes(byte[] data, int pos, int dataSize) {
        this.data = data;
        // a negative size means the token block is prefixed with its 16-bit length
        if (dataSize < 0) {
            // Example: pos 10 with a stored length of 20 gives index 12 and limit 32.
            this.index = pos + 2;
            this.limit = this.index + (ByteConverter.readUnsignedShort(this.data, pos) & 65535);
        } else {
            this.index = pos;
            this.limit = dataSize;
        }
        // Additional data starts where the token block ends, so getLongValue, getRefType and
        // skipArrayValues read from here.
        this.dataOffset = this.limit;
        // Returns true when the computed limit runs past the end of the array.
        return this.limit > data.length;
    }

    @Override
    public int readRowIndex() {
        return 4;
    }

    @Override
    public int readColIndex() {
        return 8;
    }

    @Override
    public int readFlags16() {
        int value = ByteConverter.readUnsignedShort(data, index) & 65535;
        index += 2;
        return value;
    }

    @Override
    public int readFlags8() {
        // Reads one byte but advances index by two, so the byte after it is passed over.
        int value = (data[index] & 255) & 0xff;
        index += 2;
        return value;
    }

    @Override
    public byte readByteA() {
        // Peeks at a byte relative to index without moving it; readByteB and readByte do the same
        // at offsets 5 and 7.
        return data[index + 3];
    }

    @Override
    public byte readByteB() {
       return data[index + 5];
    }

    @Override
    public byte readByte() {
       return data[index + 7];
    }

    @Override
    public CellReference peekRefToken() {
        // Five-byte token: after advancing, index-4 is the 16-bit field at the original index+1
        // and index-2 the byte at the original index+3.
        index += 5;
        return CellReference.singleCell(
                ByteConverter.readUnsignedShort(data, index - 4) & 65535,
                (data[index - 2] & 255) & 0xff);
    }

    @Override
    public CellReference peekAreaToken() {
       index += 5;
       return CellReference.singleCell(
               ByteConverter.readUnsignedShort(data, index - 4) & 65535,
               ByteConverter.readShort(data, index - 2) & 0xc0ff);
    }

    @Override
    public void pushToken(CellReference ref) {
       // Row and raw column are truncated to short and written as two 16-bit fields.
       ByteWriter.writeShort(data, index, (short)ref.getFirstRow());
       ByteWriter.writeShort(data, index + 2, (short)ref.getFirstColumnRaw());
       index += 4;
    }

    @Override
    public void setRowCol(int rowOff, int colOff) {
       // A negative argument leaves its field untouched; the column goes into a single byte, so
       // values above 255 keep only their low 8 bits.
       if(rowOff > -1)
           ByteWriter.writeShort(data, index, (short)rowOff);
       if(colOff > -1)
          data[index + 2] = (byte)colOff;
       index += 4;
    }

    @Override
    public CellReference makeRef(int rowOff, int colOff) {
       // The 16-bit field at index+1 can receive rowOff, the byte at index+3 can receive colOff,
       // and only the top two bits of the flag byte at index+4 are kept.
       int colOld = ByteConverter.readUnsignedShort(data, index + 1) & 65535;
       int colFlags = (data[index + 4] & 255) & 192;
       // bit 0x80 marks a relative row, bit 0x40 a relative column
       if((colFlags & 128) != 0)
           colOld = colOld + rowOff & 65535;

       int rowOld;
       if((colFlags & 64) != 0)
           rowOld = colFlags << 8 | (data[index + 3] & 255) + colOff & 255;
       else
           rowOld = colFlags << 8 | data[index + 3] & 255;
       index += 5;
       return CellReference.singleCell(colOld, rowOld);
    }

    @Override
    public void setSizes(int rowOff, int colOff) {
       // Each offset is subtracted only when it is non-zero and the matching flag bit in the byte
       // at index+3 is set, wrapping within the field width: 2 minus 5 becomes 65533 in the 16-bit
       // field.
       if(rowOff != 0 && (data[index + 3] & 255 & 128) != 0)
           ByteWriter.writeShort(data, index, (short)((ByteConverter.readUnsignedShort(data, index) & 65535) - rowOff & 65535));
       if(colOff != 0 && (data[index + 3] & 255 & 64) != 0)
          data[index + 2] = (byte)((data[index + 2] & 255) - colOff & 255);
       index += 4;
    }

    @Override
    public CellReference readRefFromBuffer(BufferContext context) {
       // Seven-byte layout: a 16-bit index at index+1, a 16-bit value at index+3, a byte at
       // index+5 and the flag byte at index+6.
       int colFlags = ByteConverter.readUnsignedShort(data, index + 3) & 65535;
       int rowFlags = (data[index + 6] & 255) & 192;
       int colStart;
       // Context shifts apply only in relative mode and only to fields whose flag bit is set;
       // otherwise the stored values pass through, with the flag bits kept in the high byte.
       if(context.relative) {
          if((rowFlags & 128) != 0)
              colFlags = colFlags + context.rowShift & 65535;
          if((rowFlags & 64) != 0)
              colStart = rowFlags << 8 | (data[index + 5] & 255) + context.colShift & 255;
          else
              colStart = rowFlags << 8 | data[index + 5] & 255;
       } else {
          colStart = rowFlags << 8 | data[index + 5] & 255;
       }

       index += 7;
       // Kind 3 resolves the 16-bit value at the original index+1 to a sheet name through the
       // context's workbook; any other kind keeps it as a numeric external index.
       if(context.kind() != 3) {
           return CellReference.externalIndexCell(
                   ByteConverter.readUnsignedShort(data, index - 6) & 65535, colFlags, colStart);
       } else {
           return CellReference.externalSheetCell(context.workbook().sheets().sheetName(
                   ByteConverter.readUnsignedShort(data, index - 6) & 65535), colFlags, colStart);
        }
    }

    @Override
    public CellReference peekNameToken() {
       // Nine-byte token: two unsigned 16-bit fields at index+1 and index+3, then two signed
       // shorts at index+5 and index+7, passed in that order to areaReference.
       int startColumn = ByteConverter.readUnsignedShort(data, index + 1) & 65535;
       int endColumn = ByteConverter.readUnsignedShort(data, index + 3) & 65535;
       short startRow = ByteConverter.readShort(data, index + 5);
       short endRow = ByteConverter.readShort(data, index + 7);
       index += 9;
       return CellReference.areaReference(startColumn, startRow, endColumn, endRow);
    }

    @Override
    public void pushTokenRef(CellReference ref) {
       // Eight bytes written as four shorts, in the order first row, last row, first column, last
       // column.
       ByteWriter.writeShort(data, index, (short)ref.getFirstRow());
       ByteWriter.writeShort(data, index + 2, (short)ref.getLastRow());
       ByteWriter.writeShort(data, index + 4, (short)ref.getFirstColumnRaw());
       ByteWriter.writeShort(data, index + 6, (short)ref.getLastColumnRaw());
       index += 8;
    }

    @Override
    public void setRange(int startColOff, int startRowOff, int endColOff, int endRowOff) {
       // As in setRowCol, a negative argument skips its field; the last two arguments go into
       // single bytes at index+4 and index+6.
       if(startColOff > -1)
           ByteWriter.writeShort(data, index, (short)startColOff);
       if(endColOff > -1)
           ByteWriter.writeShort(data, index + 2, (short)endColOff);
       if(startRowOff > -1)
           data[index + 4] = (byte)startRowOff;
       if(endRowOff > -1)
           data[index + 6] = (byte)endRowOff;
       index += 8;
    }

    @Override
    public CellReference makeArea(int rowOff, int colOff) {
       // Same per-field rule as makeRef, applied to two endpoints: 16-bit fields at index+1 and
       // index+3, low bytes at index+5 and index+7, flag bytes at index+6 and index+8.
       int startRowFlags = ByteConverter.readUnsignedShort(data, index + 1) & 65535;
       int startColFlags = (data[index + 6] & 255) & 192;
       int startRow;
       if((startColFlags & 128) != 0)
           startRowFlags = startRowFlags + rowOff & 65535;
       if((startColFlags & 64) != 0)
           startRow = startColFlags << 8 | (data[index + 5] & 255) + colOff & 255;
       else
           startRow = startColFlags << 8 | data[index + 5] & 255;
       int endRowFlags = ByteConverter.readUnsignedShort(data, index + 3) & 65535;
       int endColFlags = (data[index + 8] & 255) & 192;
       int endRow;
       if((endColFlags & 128) != 0)
           endRowFlags = endRowFlags + rowOff & 65535;
       if((endColFlags & 64) != 0)
           endRow = endColFlags << 8 | (data[index + 7] & 255) + colOff & 255;
       else
           endRow = endColFlags << 8 | data[index + 7] & 255;

       index += 9;
       return CellReference.areaReference(startRowFlags, startRow, endRowFlags, endRow);
    }

    @Override
    public void setOffsets(int rowOff, int colOff) {
       // Both endpoints of an eight-byte area are adjusted; the flag bytes at index+5 and index+7
       // choose which 16-bit fields (bit 0x80) and which single bytes (bit 0x40) take the
       // subtraction.
       if (rowOff != 0) {
          if ((data[index + 5] & 255 & 128) != 0)
             ByteWriter.writeShort(data, index, (short)((ByteConverter.readUnsignedShort(data, index) & 65535) - rowOff & 65535));
          if ((data[index + 7] & 255 & 128) != 0)
             ByteWriter.writeShort(data, index + 2, (short)((ByteConverter.readUnsignedShort(data, index + 2) & 65535) - rowOff & 65535));
       }

       if(colOff != 0) {
          if((data[index + 5] & 255 & 64) != 0)
              data[index + 4] = (byte)((data[index + 4] & 255) - colOff & 255);
          if((data[index + 7] & 255 & 64) != 0)
              data[index + 6] = (byte)((data[index + 6] & 255) - colOff & 255);
       }
       index += 8;
    }

    @Override
    public void setBox(int startColOff, int startRowOff, int endColOff, int endRowOff) {
       // Unlike setOffsets, each endpoint has its own offset; the same flag bits and wrapping
       // apply.
       if(startColOff != 0 && (data[index + 5] & 255 & 128) != 0)
           ByteWriter.writeShort(data, index, (short)((ByteConverter.readUnsignedShort(data, index) & 65535) - startColOff & 65535));
       if(endColOff != 0 && (data[index + 7] & 255 & 128) != 0)
           ByteWriter.writeShort(data, index + 2, (short)((ByteConverter.readUnsignedShort(data, index + 2) & 65535) - endColOff & 65535));
       if(startRowOff != 0 && (data[index + 5] & 255 & 64) != 0)
           data[index + 4] = (byte)((data[index + 4] & 255) - startRowOff & 255);
       if(endRowOff != 0 && (data[index + 7] & 255 & 64) != 0)
           data[index + 6] = (byte)((data[index + 6] & 255) - endRowOff & 255);
       index += 8;
    }

    @Override
    public CellReference readAreaFromBuffer(BufferContext context) {
       // Eleven-byte layout: a 16-bit index at index+1, 16-bit values at index+3 and index+5, low
       // bytes at index+7 and index+9, and flag bytes at index+8 and index+10.
       int startColFlags = ByteConverter.readUnsignedShort(data, index + 3) & 65535;
       int endColFlags = ByteConverter.readUnsignedShort(data, index + 5) & 65535;
       int startRow;
       int endRow;
       if(context.relative) {
          int startRowFlags = (data[index + 8] & 255) & 192;
          int endRowFlags = (data[index + 10] & 255) & 192;
          if((startRowFlags & 128) != 0)
              startColFlags = startColFlags + context.rowShift & 65535;
          if((startRowFlags & 64) != 0)
              startRow = startRowFlags << 8 | (data[index + 7] & 255) + context.colShift & 255;
          else
              startRow = startRowFlags << 8 | data[index + 7] & 255;
          if((endRowFlags & 128) != 0)
              endColFlags = endColFlags + context.rowShift & 65535;
          if((endRowFlags & 64) != 0)
              endRow = endRowFlags << 8 | (data[index + 9] & 255) + context.colShift & 255;
          else
              endRow = endRowFlags << 8 | data[index + 9] & 255;
       } else {
          // Without relative mode, the flag bits are still masked to 0xC0 and kept above the low
          // byte.
          startRow = (data[index + 8] & 255 & 192) << 8 | data[index + 7] & 255;
          endRow = (data[index + 10] & 255 & 192) << 8 | data[index + 9] & 255;
       }

       index += 11;
       if(context.kind() != 3) {
           return CellReference.externalIndexArea(
                   ByteConverter.readUnsignedShort(data, index - 10) & 65535, startColFlags, startRow, endColFlags, endRow);
       } else {
           return CellReference.externalSheetArea(context.workbook().sheets().sheetName(
                   ByteConverter.readUnsignedShort(data, index - 10) & 65535), startColFlags, startRow, endColFlags, endRow);
       }
    }

    @Override
    public int getRefCount() {
       // Takes the low seven bits of the byte after index; the top bit is dropped.
       return (data[index + 1] & 255) & 127;
    }

    @Override
    public long getLongValue() {
       // Returns 0 once no additional data remains.
       if (dataOffset >= data.length)
          return 0;

       // The header is a one-byte column count followed by a 16-bit row count, both stored minus
       // one: bytes 2 and 3 give 3 columns and 4 rows, packed as (4L << 32) | 3.
       dataOffset += 3;
       int rowCount = (ByteConverter.readUnsignedShort(data, dataOffset - 2) & 65535) + 1;
       int colCount = (data[dataOffset - 3] & 255) + 1;
       // row count in the high 32 bits, column count in the low 32 bits
       return colCount | (long)rowCount << 32;
    }

    @Override
    public Value getRefType() {
       double value;
       // The type byte at dataOffset selects the entry; fixed-size entries take 9 bytes, the type
       // byte plus an 8-byte payload read from dataOffset-8.
       switch (data[dataOffset]) {
          case 0x00:
             dataOffset += 9;
             return NumberValue.ZERO_VALUE;
          case 0x01:
             dataOffset += 9;
             value = ByteConverter.readDouble(data, dataOffset - 8);
             // A NaN double becomes the NaN error value rather than a number.
             if (Double.isNaN(value)) {
                return ErrorValues.NAN_VALUE;
             }

             return new NumberValue(value);
          case 0x02:
             // Only the type byte is consumed before readString is called.
             dataOffset++;
             return new StringValue(readString());
          case 0x04:
             dataOffset += 9;
             return data[dataOffset - 8] != 0 ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
          case 0x10:
             dataOffset += 9;
             return ErrorValues.forCode(data[dataOffset - 8]);
          default:
             // An unknown type byte logs a warning and yields a blank without moving dataOffset.
             Diagnostics.warn("Unrecognized token in additional data: " + (data[dataOffset] & 255));
             return Blank.BLANK_VALUE;
       }
    }

    @Override
    public void resetState() {
       index += 8;
    }

    public void skipArrayValues() {
       // Reads the same header as getLongValue, then walks rowCount times colCount entries; a
       // column byte of 0 and a row field of 1 mean 1 column and 2 rows, so 2 entries.
       int colCount = (data[dataOffset] & 255) + 1;
       ++dataOffset;
       int rowCount = (ByteConverter.readUnsignedShort(data, dataOffset) & 65535) + 1;
       dataOffset += 2;

       for(int row = 0; row < rowCount; ++row) {
          for(int col = 0; col < colCount; ++col) {
             // string entries have variable length, all others take 9 bytes
             if(data[dataOffset] == 2) {
                ++dataOffset;
                this.setBoolValue(true);
             }
             else {
                dataOffset += 9;
             }
          }
       }

    }

    @Override
    public String formatValue(boolean parseAsString) {
       if (parseAsString) {
          return readString();
       }

       String result;
       try {

          // Layout: a character count byte, an encoding flag byte, then the characters.
          int length = data[index] & 255;
          ++index;
          // a zero flag byte means single-byte characters, otherwise two bytes per character
          if(data[index] == 0)
              result = StringDecoder.decode(data, index + 1, length);
          else {
             length <<= 1;
             result = EncodingProvider.current().decode(data, index + 1, length);
          }

          // Moves past the flag byte and the payload, after the count byte was passed above; 3
          // two-byte characters move index by 1+6+1 in total.
          index += length + 1;
       } catch (Exception ex) {
           // Any failure while decoding, including reading past the array, becomes a
           // FormulaException with code 5.
           throw new FormulaException(5, "Invalid formula[string value]");
       }

       return result;
    }

    @Override
    public void setBoolValue(boolean modifyString) {
       if (modifyString)
          skipString();
       else {
          // Skips a string laid out as in formatValue without decoding it.
          int length = data[index] & 255;

          ++index;
          if(data[index] != 0)
              length <<= 1;

          index += length + 1;
       }
    }

    @Override
    public boolean skipRefA() {
       // Reference tokens are skipped as five bytes and area tokens as nine, matching the sizes
       // the decoding methods consume.
       index += 5;
       return true;
    }

    @Override
    public boolean skipRefB() {
       index += 5;
       return true;
    }

    @Override
    public boolean skipArrayToken() {
       // The array's constants in the additional data are skipped first, then the eight bytes of
       // the token itself.
       skipArrayValues();
       index += 8;
       return true;
    }

    @Override
    public boolean skipRefC() {
       index += 5;
       return true;
    }

    @Override
    public boolean skipAreaA() {
       index += 9;
       return true;
    }

    @Override
    public boolean skipRefD() {
       index += 5;
       return true;
    }

    @Override
    public boolean skipAreaB() {
       index += 9;
       return true;
    }

    @Override
    public boolean skipRefE() {
       index += 5;
       return true;
    }

    @Override
    public boolean skipAreaC() {
       index += 9;
       return true;
    }

    @Override
    public boolean skipNameA() {
       index += 7;
       // When arrayFlag is set, skipRefPair runs after the fixed 7 bytes; the area variants do the
       // same after 11 bytes.
       if(super.arrayFlag) {
           skipRefPair();
       }

       return true;
    }

    @Override
    public boolean skipAreaNameA() {
       index += 11;
       if(super.arrayFlag) {
           skipRefPair();
       }

       return true;
    }

    @Override
    public boolean skipNameB() {
       index += 7;
       if(super.arrayFlag) {
           skipRefPair();
       }

       return true;
    }

    @Override
    public boolean skipAreaNameB() {
       index += 11;
       if(super.arrayFlag) {
           skipRefPair();
       }

       return true;
    }
}
