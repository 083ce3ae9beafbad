/*
 * Walks and rewrites a formula's token bytes in place using two cursors: index moves over the
 * token array up to limit, and dataOffset moves over the additional data that follows it.
 * parseBytes must run first because it sets data and both cursors. Every read, write and skip
 * method then works at the current cursor and moves it by the token's fixed size. Reference and
 * area tokens hold row and column fields, and the top two bits of each column field decide whether
 * a row or column shift applies. Those two bits are kept whenever a column is rewritten.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ByteWriter;
import com.belvovio.metadata.internal.security.streams.Diagnostics;
import com.belvovio.metadata.internal.core.spreadsheet.shapes.runtime.util.ByteConverter;

/**
 * Reads and adjusts the postfix token array of a binary formula
 * representation.
 */

class BiffTokenReader extends FormulaTokenReader {
    @Override
    public boolean parseBytes(byte[] input, int pos, int rcePos) {
        // Keeps a reference to the caller's array, so every write below changes that array in
        // place.
        data = input;

        // With a negative rcePos, the 4 bytes at pos hold the token-array length and 4 more bytes
        // are skipped after the tokens, so pos 0 with length 20 gives index 4, limit 24 and
        // dataOffset 28. Otherwise the tokens run from pos up to rcePos, and the additional data
        // starts right at rcePos.
        if (rcePos < 0) {
            index = pos + 4;
            limit = index + ByteConverter.toInt32(data, pos);
            dataOffset = limit + 4;
        } else {
            index = pos;
            limit = rcePos;
            dataOffset = limit;
        }

        // The result is always false.
        return false;
    }

    @Override
    public int readRowIndex() {
        // Fixed value; it equals the 6 row and column bytes that pushToken and setRowCol move
        // over.
        return 6;
    }

    @Override
    public int readColIndex() {
        // Fixed value; it equals the 12 area bytes that pushTokenRef and setRange move over.
        return 12;
    }

    @Override
    public int readFlags16() {
        // Reads a 4-byte value at index and moves past it.
        int result = ByteConverter.toInt32(data, index);
        index += 4;
        return result;
    }

    @Override
    public int readFlags8() {
        // Reads 2 bytes and keeps only their low 14 bits, so 0xC005 gives 5.
        int result = (ByteConverter.toUInt16(data, index)) & 0xFFFF & 0x3FFF;
        index = index + 2;
        return result;
    }

    @Override
    public byte readByteA() {
        // Peeks without moving index; index + 5 is the byte whose 0xC0 bits setRowCol keeps as the
        // column flags of a 6-byte reference.
        return data[index + 5];
    }

    @Override
    public byte readByteB() {
        // Peeks without moving; index + 9 holds the flag bits of the first column of a 12-byte
        // area, as setRange and setOffsets use it.
        return data[index + 9];
    }

    @Override
    public byte readByte() {
        // Peeks without moving; index + 11 holds the flag bits of the second column of a 12-byte
        // area.
        return data[index + 11];
    }

    @Override
    public CellReference peekRefToken() {
        // Moves past the 7-byte token first and reads back from the new index, which skips the
        // 1-byte token id: from index 10, the row comes from bytes 11 to 14 and the column from
        // bytes 15 and 16.
        index += 7;
        int rw = ByteConverter.toInt32(data, index - 6);
        short col = ByteConverter.toInt16(data, index - 2);
        return CellReference.singleCell(rw, col);
    }

    @Override
    public CellReference peekAreaToken() {
        // Uses the same 7-byte layout and gives the same result as peekRefToken: one row and one
        // column, read after the token id.
        index += 7;
        int row = ByteConverter.toInt32(data, index - 6);
        short col = ByteConverter.toInt16(data, index - 2);
        return CellReference.singleCell(row, col);
    }

    @Override
    public void pushToken(CellReference token) {
        // Writes at index with no token-id byte, so index must already sit on the row field; the
        // column is cast to 16 bits.
        ByteWriter.writeInt32(data, index, token.getFirstRow());
        ByteWriter.writeInt16(
                data,
                index + 4,
                (short) token.getFirstColumnRaw());
        index += 6;
    }

    @Override
    public void setRowCol(int rowValue, int colValue) {
        // A negative value leaves the field unchanged.
        if (rowValue > -1) {
            ByteWriter.writeInt32(data, index, rowValue);
        }

        if (colValue > -1) {
            // The top two bits of the stored column, taken from byte index + 5, are ORed back in,
            // so the flags survive and colValue supplies the rest.
            ByteWriter.writeInt16(
                    data,
                    index + 4,
                    (short) (colValue | (((data[index + 5] & 0xFF & 0xC0) << 8))));
        }

        index += 6;
    }

    @Override
    public CellReference makeRef(int shiftRow, int shiftCol) {
        // Offset 0x00 points at the token id, so that reading and writing
        // may skip that field.
        int row = ByteConverter.toInt32(data, index + 1);
        short col = ByteConverter.toInt16(data, index + 5);

        // Bit 0x8000 of the column field gates the row shift. The row is masked to 20 bits, so
        // 1048570 plus 10 gives 4, and 1 minus 3 gives 1048574.
        if ((col & 0x8000) != 0) {
            row += shiftRow;
            row &= 0xFFFFF;
        }

        // Bit 0x4000 gates the column shift. The low 14 bits wrap, so 16380 plus 10 gives 6, and
        // both flag bits are kept.
        if ((col & 0x4000) != 0) {
            int colVal = (col & 0x3FFF) + shiftCol;
            col = (short) ((col & 0xC000) | (colVal & 0x3FFF));
        }

        // Moves past the token id, the 4-byte row and the 2-byte column.
        index += 7;

        return CellReference.singleCell(row, col);
    }

    @Override
    public void setSizes(int shiftRow, int shiftCol) {
        // Undoes a shift on a 6-byte reference that has no token id. Each field changes only when
        // its shift is nonzero and its flag bit in byte index + 5 is set, so row 5 with shiftRow
        // 10 becomes 1048571 after the 20-bit mask.
        if (shiftRow != 0
                && (data[index + 5] & 0xFF & 0x80) != 0) {
            ByteWriter.writeInt32(
                    data,
                    index,
                    (ByteConverter.toInt32(data, index) - shiftRow) & 0xFFFFF);
        }

        if (shiftCol != 0
                && (data[index + 5] & 0xFF & 0x40) != 0) {
            // The column keeps its two flag bits and wraps its low 14 bits, so 3 minus 5 gives
            // 16382.
            ByteWriter.writeInt16(
                    data,
                    index + 4,
                    (short) (((ByteConverter.toInt16(data, index + 4) & 0x3FFF) - shiftCol)
                            & 0x3FFF | (((data[index + 5] & 0xFF & 0xC0) << 8))));
        }

        index += 6;
    }

    @Override
    public CellReference readRefFromBuffer(BinaryBuffer buffer) {
        // Layout: token id, a 2-byte sheet index at +1, the row at +3 and the column with flags at
        // +7, 9 bytes in all.
        int predecessor = ByteConverter.toUInt16(data, index + 1) & 0xFFFF;

        int preRow = ByteConverter.toInt32(data, index + 3);

        short preColFlags = ByteConverter.toInt16(data, index + 7);
        int pre_row = preRow;

        // A shift applies only when the buffer asks for shifting and the matching flag bit is set.
        if (buffer.saveDepth) {
            if ((preColFlags & 0x8000) != 0) {
                pre_row += buffer.rowShift;

                // Wraps by subtracting one range of 1048576 rows, so 1048570 plus 10 gives 4; a
                // negative sum is not wrapped.
                if (pre_row > 1048575) {
                    pre_row -= 1048576;
                }
            }

            if ((preColFlags & 0x4000) != 0) {
                int col = (preColFlags & 0x3FFF) + buffer.colShift;
                if (col > 16383) {
                    col -= 16384;
                }

                preColFlags = (short) ((preColFlags & 0xC000) | col);
            }
        }

        index += 9;

        // For any kind other than 3 the numeric sheet index is kept; kind 3 turns it into a name
        // through the context's sheet lookup.
        if (buffer.kind() != 3) {
            return CellReference.externalIndexCell(predecessor, pre_row, preColFlags);
        }

        String prefix = buffer.getContext().getSheets().lookup(predecessor);
        return CellReference.externalSheetCell(prefix, pre_row, preColFlags);
    }

    @Override
    public CellReference peekNameToken() {
        // Reads a 13-byte area after the token id: two 4-byte rows at +1 and +5 and two column
        // fields at +9 and +11, passed in the same order makeArea uses for areaReference.
        int top = ByteConverter.toInt32(data, index + 1);
        int left = ByteConverter.toInt32(data, index + 5);
        short rightFlags = ByteConverter.toInt16(data, index + 9);
        short bottomFlags = ByteConverter.toInt16(data, index + 11);
        index += 13;
        return CellReference.areaReference(top, rightFlags, left, bottomFlags);
    }

    @Override
    public void pushTokenRef(CellReference ref) {
        // Writes the 12 area bytes with no token id: first row, last row, first column, last
        // column.
        ByteWriter.writeInt32(data, index, ref.getFirstRow());
        ByteWriter.writeInt32(data, index + 4, ref.getLastRow());
        ByteWriter.writeInt16(
                data,
                index + 8,
                (short) ref.getFirstColumnRaw());
        ByteWriter.writeInt16(
                data,
                index + 10,
                (short) ref.getLastColumnRaw());
        index += 12;
    }

    @Override
    public void setRange(int topValue, int rightValue, int bottomValue, int leftValue) {
        // Each negative argument leaves its field unchanged. Right goes to the column at +8 and
        // left to the column at +10, and each keeps the two flag bits of its high byte.
        if (topValue > -1) {
            ByteWriter.writeInt32(data, index, topValue);
        }

        if (bottomValue > -1) {
            ByteWriter.writeInt32(data, index + 4, bottomValue);
        }

        if (rightValue > -1) {
            ByteWriter.writeInt16(
                    data,
                    index + 8,
                    (short) (rightValue | (((data[index + 9] & 0xFF & 0xC0) << 8))));
        }

        if (leftValue > -1) {
            ByteWriter.writeInt16(
                    data,
                    index + 10,
                    (short) (leftValue | (((data[index + 11] & 0xFF & 0xC0) << 8))));
        }

        index += 12;
    }

    @Override
    public CellReference makeArea(int shiftRow, int shiftCol) {
        // Offset 0x00 points at the token id, so that reading and writing
        // may skip that field.
        int firstRow = ByteConverter.toInt32(data, index + 1);
        int lastRow = ByteConverter.toInt32(data, index + 5);
        short firstColFlags = ByteConverter.toInt16(data, index + 9);
        short lastColFlags = ByteConverter.toInt16(data, index + 11);

        // Each row is shifted only when its column field has bit 0x8000 set, and it wraps by one
        // range: first row 1048570 plus 10 gives 4.
        if ((firstColFlags & 0x8000) != 0) {
            firstRow += shiftRow;

            if (firstRow > 1048575) {
                firstRow -= 1048576;
            }
        }

        // Column shifts wrap by 16384, so flags 0x4000 with column 16380 plus 10 give flags 0x4000
        // with column 6.
        if ((firstColFlags & 0x4000) != 0) {
            int col = (firstColFlags & 0x3FFF) + shiftCol;
            if (col > 16383) {
                col -= 16384;
            }

            firstColFlags = (short) ((firstColFlags & 0xC000) | col);
        }

        if ((lastColFlags & 0x8000) != 0) {
            lastRow += shiftRow;

            if (lastRow > 1048575) {
                lastRow -= 1048576;
            }
        }

        if ((lastColFlags & 0x4000) != 0) {
            int col = (lastColFlags & 0x3FFF) + shiftCol;
            if (col > 16383) {
                col -= 16384;
            }

            lastColFlags = (short) ((lastColFlags & 0xC000) | col);
        }

        // Moves past the token id and the 12 area bytes.
        index += 13;

        return CellReference.areaReference(firstRow, firstColFlags, lastRow, lastColFlags);
    }

    @Override
    public void setOffsets(int shiftRow, int shiftCol) {
        // Area counterpart of setSizes, with no token id. The row at +0 is gated by byte +9 and
        // the row at +4 by byte +11; each is reduced by the shift and masked to 20 bits.
        if (shiftRow != 0) {
            if ((data[index + 9] & 0xFF & 0x80) != 0) {
                ByteWriter.writeInt32(
                        data,
                        index,
                        (ByteConverter.toInt32(data, index) - shiftRow) & 0xFFFFF);
            }

            if ((data[index + 11] & 0xFF & 0x80) != 0) {
                ByteWriter.writeInt32(
                        data,
                        index + 4,
                        (ByteConverter.toInt32(data, index + 4) - shiftRow) & 0xFFFFF);
            }
        }

        // Each column keeps its flag bits and wraps its low 14 bits after the subtraction.
        if (shiftCol != 0) {
            if ((data[index + 9] & 0xFF & 0x40) != 0) {
                ByteWriter.writeInt16(
                        data,
                        index + 8,
                        (short) ((((ByteConverter.toInt16(data, index + 8) & 0x3FFF) - shiftCol) & 0x3FFF) | (((data[index + 9] & 0xFF & 0xC0) << 8))));
            }

            if ((data[index + 11] & 0xFF & 0x40) != 0) {
                ByteWriter.writeInt16(
                        data,
                        index + 10,
                        (short) ((((ByteConverter.toInt16(data, index + 10) & 0x3FFF) - shiftCol) & 0x3FFF) | (((data[index + 11] & 0xFF & 0xC0) << 8))));
            }
        }

        index += 12;
    }

    @Override
    public void setBox(
            int shiftTopRow,
            int shiftLeftCol,
            int shiftBottomRow,
            int shiftRightCol) {
        // Works like setOffsets, but each of the four fields has its own shift, so a zero shift
        // leaves only that field untouched.
        if (shiftTopRow != 0 && (data[index + 9] & 0xFF & 0x80) != 0) {
            ByteWriter.writeInt32(
                    data,
                    index,
                    (ByteConverter.toInt32(data, index) - shiftTopRow) & 0xFFFFF);
        }

        if (shiftBottomRow != 0 && (data[index + 11] & 0xFF & 0x80) != 0) {
            ByteWriter.writeInt32(
                    data,
                    index + 4,
                    (ByteConverter.toInt32(data, index + 4) - shiftBottomRow) & 0xFFFFF);
        }

        if (shiftLeftCol != 0 && (data[index + 9] & 0xFF & 0x40) != 0) {
            ByteWriter.writeInt16(
                    data,
                    index + 8,
                    (short) ((((ByteConverter.toInt16(data, index + 8) & 0x3FFF) - shiftLeftCol) & 0x3FFF) | (((data[index + 9] & 0xFF & 0xC0) << 8))));
        }

        if (shiftRightCol != 0 && (data[index + 11] & 0xFF & 0x40) != 0) {
            ByteWriter.writeInt16(
                    data,
                    index + 10,
                    (short) ((((ByteConverter.toInt16(data, index + 10) & 0x3FFF) - shiftRightCol) & 0x3FFF) | (((data[index + 11] & 0xFF & 0xC0) << 8))));
        }

        index += 12;
    }

    @Override
    public CellReference readAreaFromBuffer(BinaryBuffer buffer) {
        // Layout: token id, a 2-byte sheet index at +1, then a 12-byte area at +3, 15 bytes in
        // all.
        int predecessor = ByteConverter.toUInt16(data, index + 1) & 0xFFFF;

        int newIndex = index + 3;
        int preTop = ByteConverter.toInt32(data, newIndex);
        int preBottom = ByteConverter.toInt32(data, newIndex + 4);
        short preRight = ByteConverter.toInt16(data, newIndex + 8);
        short preLeft = ByteConverter.toInt16(data, newIndex + 10);

        int pre_top = preTop;
        int pre_bottom = preBottom;
        short pre_right = preRight;
        short pre_left = preLeft;

        // The top row's shift is gated by the first column's flags and the bottom row's shift by
        // the second column's flags; each wraps by one range, as in makeArea.
        if (buffer.saveDepth) {
            if ((pre_right & 0x8000) != 0) {
                pre_top += buffer.rowShift;
                if (pre_top > 1048575) {
                    pre_top -= 1048576;
                }
            }

            if ((pre_right & 0x4000) != 0) {
                int col = (pre_right & 0x3FFF) + buffer.colShift;
                if (col > 16383) {
                    col -= 16384;
                }

                pre_right = (short) ((pre_right & 0xC000) | col);
            }

            if ((pre_left & 0x8000) != 0) {
                pre_bottom += buffer.rowShift;
                if (pre_bottom > 1048575) {
                    pre_bottom -= 1048576;
                }
            }

            if ((pre_left & 0x4000) != 0) {
                int col = (pre_left & 0x3FFF) + buffer.colShift;
                if (col > 16383) {
                    col -= 16384;
                }

                pre_left = (short) ((pre_left & 0xC000) | col);
            }
        }

        index += 15;

        // Kind 3 turns the index into a sheet name; every other kind keeps the number.
        if (buffer.kind() != 3) {
            return CellReference.externalIndexArea(
                    predecessor,
                    pre_top,
                    pre_right,
                    pre_bottom,
                    pre_left);
        }

        String prefix = buffer.getContext().getSheets().lookup(predecessor);
        return CellReference.externalSheetArea(
                prefix,
                pre_top,
                pre_right,
                pre_bottom,
                pre_left);
    }

    @Override
    public int getRefCount() {
        // Reads the byte after the token id as unsigned, so 0xFF gives 255.
        return (int) (data[index + 1]) & 0xFF & 0xFF;
    }

    @Override
    public long getLongValue() {
        // Returns 0 when fewer than 8 bytes remain, which looks the same as a stored zero.
        if (dataOffset + 8 > data.length) {
            return 0;
        }

        dataOffset += 8;
        // The first 4-byte value is the high half and the second is the unsigned low half, so 1
        // and -1 give 0x1FFFFFFFF.
        return ((long) ByteConverter.toInt32(data, dataOffset - 8) << 32)
                | (ByteConverter.toInt32(data, dataOffset - 4) & 0xFFFFFFFFL);
    }

    @Override
    public void resetState() {
        // Moves forward by 15 bytes, the same size readAreaFromBuffer consumes.
        index += 15;
    }

    public void skipAdditionalData() {
        // Skip every row by column value of the inline array in the
        // additional data.
        if (dataOffset < 0 || dataOffset + 8 > data.length) {
            return;
        }

        // Two 4-byte counts give rows and columns; a zero or negative count skips the loops
        // entirely.
        int rCount = ByteConverter.toInt32(data, dataOffset);
        dataOffset += 4;
        int cCount = ByteConverter.toInt32(data, dataOffset);
        dataOffset += 4;

        for (int i = 0; i < rCount; i++) {
            for (int j = 0; j < cCount; j++) {
                // Only the type byte is bounds-checked, so an entry running past the end leaves
                // dataOffset beyond data.length, and the next pass returns.
                if (dataOffset < 0 || dataOffset >= data.length) {
                    return;
                }

                // Each entry starts with a type byte. Type 0 takes 9 bytes, type 1 is followed by
                // a length-prefixed string that setBoolValue skips, type 2 takes 2 bytes and type
                // 4 takes 5 bytes. Any other type ends the walk after a trace, leaving dataOffset
                // on that byte.
                switch (data[dataOffset]) {
                    case 0:
                        dataOffset += 9;
                        break;

                    case 1:
                        dataOffset += 1;
                        setBoolValue(true);
                        break;

                    case 2:
                        dataOffset += 2;
                        break;

                    case 4:
                        dataOffset += 5;
                        break;

                    default:
                        Diagnostics.trace("Unrecognized token in additional data: "
                                + (data[dataOffset] & 0xFF));
                        return;
                }
            }
        }
    }

    @Override
    public CalcValue getRefType() {
        // Decodes one entry in the layout that skipAdditionalData walks, but throws on an unknown
        // type instead of stopping.
        switch (data[dataOffset]) {
            case 0:
                dataOffset += 9;
                // The 8 bytes after the type byte hold the double.
                NumberValue ret2 = new NumberValue(ByteConverter.toDouble(data, dataOffset - 8));
                return ret2;

            case 4:
                dataOffset += 5;
                // The error code is the byte after the type; the other 3 bytes are skipped.
                return ErrorValues.fromCode(data[dataOffset - 4]);

            case 2:
                dataOffset += 2;
                boolean boolVal = data[dataOffset - 1] != 0;
                return boolVal ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;

            case 1:
                dataOffset += 1;
                // The string follows the type byte and is read through dataOffset.
                return new StringValue(formatValue(true));

            default:
                throw new FormulaException(5, "Unrecognized token in additional data: "
                        + (data[dataOffset] & 0xFF));
        }
    }

    @Override
    public String formatValue(boolean refDataOffset) {
        // The flag chooses which cursor supplies the string and moves past it.
        int offset = refDataOffset ? dataOffset : index;

        // The 16-bit prefix counts 2-byte characters, so a prefix of 3 gives 6 bytes of text and
        // moves the cursor by 8.
        int charCount = (((ByteConverter.toUInt16(data, offset)) & 0xFFFF) << 1);
        String text = EncodingProvider.getUnicode().getString(data, offset + 2, charCount);

        if (refDataOffset) {
            dataOffset += charCount + 2;
        } else {
            index += charCount + 2;
        }

        return text;
    }

    @Override
    public void setBoolValue(boolean refUseDataOffset) {
        if (refUseDataOffset) {
            // Skips a string exactly as formatValue would, without decoding it.
            dataOffset += (((ByteConverter.toUInt16(data, dataOffset)) & 0xFFFF) << 1) + 2;
        } else {
            index += (((ByteConverter.toUInt16(data, index)) & 0xFFFF) << 1) + 2;
        }
    }

    @Override
    public boolean skipRefA() {
        // Moves over a 7-byte token: id, 4-byte row and 2-byte column.
        index += 7;
        return true;
    }

    @Override
    public boolean skipRefB() {
        index += 7;
        return true;
    }

    @Override
    public boolean skipArrayToken() {
        // Consumes the token's inline array from the additional data before the 15 token bytes, so
        // both cursors stay in step.
        skipAdditionalData();
        index += 15;
        return true;
    }

    @Override
    public boolean skipNameRef() {
        index += 7;
        return true;
    }

    @Override
    public boolean skipArea2dToken() {
        // Area tokens span 13 bytes: the token id plus 12 area bytes.
        index += 13;
        return true;
    }

    @Override
    public boolean skipArea2d() {
        index += 7;
        return true;
    }

    @Override
    public boolean skipArea3dToken() {
        index += 13;
        return true;
    }

    @Override
    public boolean skipRefD() {
        index += 7;
        return true;
    }

    @Override
    public boolean skipArea3d() {
        index += 13;
        return true;
    }

    @Override
    public boolean skipRefAndFix() {
        // When arrayFlag is set, skipRefPair also runs after the 9-byte token, as in the other
        // three fix methods.
        index += 9;
        if (arrayFlag) {
            skipRefPair();
        }

        return true;
    }

    @Override
    public boolean skipAreaAndFix() {
        index += 15;
        if (arrayFlag) {
            skipRefPair();
        }
        return true;
    }

    @Override
    public boolean skipRefAndFix2() {
        index += 9;
        if (arrayFlag) {

            skipRefPair();
        }
        return true;
    }

    @Override
    public boolean skipAreaAndFix2() {
        index += 15;
        if (arrayFlag) {
            skipRefPair();
        }
        return true;
    }
}
