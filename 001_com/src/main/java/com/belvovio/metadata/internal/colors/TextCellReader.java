/*
 * Decodes one cell slice, creating the cell in the row through getOrCreateCell. The layout matches
 * NumericCellReader, except that the data type is byte 1 of the header and only the low 16 flag
 * bits are counted when locating the main value. It also finishes durations itself: a type 7 value
 * leaves seconds in numericValue, which are then formatted with the last format entry and stored
 * as the cell's text.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.spreadsheet.cells.common.util.ByteConverter;
import com.belvovio.metadata.internal.core.spreadsheet.cells.common.util.StringUtil;

class TextCellReader extends CellValueReader {
    TextCellReader(TableStorage storage) {
        super(storage);
    }
    
    @Override
    Rectangle2 readCell(byte[] rstrMap, int curCellIndex, int nextCellIndex, EvalContext row, int cellIndex) throws Exception {
        // lastStyleIndex must be reset for each cell because the duration step below looks up the
        // format by it.
        this.lastStyleIndex = -1;
        int index = curCellIndex;
        Rectangle2 cell = row.getOrCreateCell(cellIndex);
        byte cellDataType = rstrMap[index + 1];
        index += 4;
        int cellFlags = ByteConverter.toInt32(rstrMap, index);
        index += 4;
        int valueIndex = index;
        valueIndex += 4 * FlagUtil.countSetBits(cellFlags & 0xFFFF);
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
            // Runs only for data type 7 once numericValue has left its initial -1. Writing the
            // text resets it to 0.
            if (cellDataType == 7 && this.numericValue != -1.0) {
                String pending = this.formatDuration(this.storage.getFormatEntry(this.lastStyleIndex));
                if (pending != null) {
                    cell.putValue(4, pending);
                    this.numericValue = 0.0;
                }
                // The style copy is fetched here so the run loop applies it to the cell.
                if (!StringUtil.isNullOrEmpty(pending) && this.currentValue == null) {
                    this.currentValue = cell.getStyle(false);
                }
            }
        }
        if (this.lastStyleIndex != -1 && index + 3 == nextCellIndex) {
            index = this.readFormat(rstrMap, index, cell);
        }
        return cell;
    }
}
