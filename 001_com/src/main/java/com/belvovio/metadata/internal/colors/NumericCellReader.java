/*
 * Decodes one cell slice for the run loops of CellValueReader. The data type sits at byte 2 of the
 * 4-byte header, followed by a 4-byte flag word and one skipped 4-byte slot. Each flag bit then
 * selects a 4- or 8-byte field, read in a fixed order. The main value sits past 4 bytes for each
 * bit counted by FlagUtil.countSetBits.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.spreadsheet.cells.common.util.ByteConverter;

class NumericCellReader extends CellValueReader {
    NumericCellReader(TableStorage storage) {
        super(storage);
    }
    
    @Override
    Rectangle2 readCell(byte[] rstrMap, int curCellIndex, int nextCellIndex, EvalContext row, int cellIndex) throws Exception {
        // Resetting lastStyleIndex makes readFormat's repeat check apply only within this cell.
        // Example: with flags 0x6, if countSetBits counts 2 bits, the value for flag 0x4 is read
        // at curCellIndex + 16.
        this.lastStyleIndex = -1;
        int index = curCellIndex;
        Rectangle2 cell = row.getCell(cellIndex);
        byte cellDataType = rstrMap[index + 2];
        index += 4;
        int cellFlags = ByteConverter.toInt32(rstrMap, index);
        index += 4;
        int valueIndex = index;
        valueIndex += 4 * FlagUtil.countSetBits(cellFlags);
        boolean multipleValues = (cellFlags & 0x200) != 0x0;
        index += 4;
        if ((cellFlags & 0x2) != 0x0) {
            index = this.readStyle(rstrMap, index, cell, 0);
        }
        if ((cellFlags & 0x80) != 0x0) {
            index = this.readStyle(rstrMap, index, cell, 1);
        }
        if ((cellFlags & 0xC00) != 0x0) {
            index += 8;
        }
        if ((cellFlags & 0x270) != 0x0) {
            index = this.readFormat(rstrMap, index, cell);
        }
        if ((cellFlags & 0x108) != 0x0) {
            index = this.readBinary(rstrMap, index, cell);
        }
        if (multipleValues) {
            valueIndex -= 4;
            index = this.readTypedValue(rstrMap, index, cell, cellDataType, false);
        }
        if ((cellFlags & 0x1000) != 0x0) {
            index = this.readLink(rstrMap, index, cell);
        }
        if ((cellFlags & 0x2000) != 0x0) {
            index = this.readRichText(rstrMap, index, cell);
        }
        if ((cellFlags & 0x4) != 0x0 && !multipleValues) {
            index = this.readTypedValue(rstrMap, valueIndex, cell, cellDataType, false);
        }
        // When a format was read and exactly 4 bytes remain before the slice's last byte index,
        // those bytes are read as one more format index.
        if (this.lastStyleIndex != -1 && index + 3 == nextCellIndex) {
            index = this.readFormat(rstrMap, index, cell);
        }
        return cell;
    }
}
