/*
 * Reads cell values stored as runs in one byte array, located through an index of 16-bit slots.
 * readValueRuns finds each non-empty slot and works out where its record starts and ends. It hands
 * that record to readCell, using the slot number as the row. readTypedValue decodes the single
 * value by type, and any value left in currentValue is then applied to the cell.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.office.spreadsheet.colors.common.util.ByteConverter;
import com.belvovio.metadata.internal.office.spreadsheet.colors.formats.numeric.DecimalConverter;

class RunCellValueReader extends CellValueReader {
    RunCellValueReader(ReaderContext context) {
        super(context);
    }

    @Override
    void readValueRuns(int sheetIndex, int count, byte[] data, byte[] index) throws Exception {
        if (data == null || count <= 0) {
            return;
        }
        int runIndex = -1;
        int pos = 0;
        int offset = 0;
        // index entries of 0xFFFF are empty slots
        for (; pos < index.length; pos += 2) {
            runIndex++;
            if ((index[pos] & 0xFF) == 0xFF && (index[pos + 1] & 0xFF) == 0xFF) {
                continue;
            }
            // A slot value counts 4-byte units, so slot value 3 points at byte 12 of data.
            offset = (ByteConverter.readUInt16(index, pos) & 0xFFFF) << 2;
            break;
        }
        // runIndex stays -1 only for an empty index. If every slot is empty, pos reaches
        // index.length and the loop below does not run.
        if (runIndex == -1) {
            return;
        }
        EvalContext eval = context.getWorkbook().createContext(sheetIndex);
        // runCounter moves ahead to the next non-empty slot, while runIndex still names the slot
        // of the cell being read.
        int runCounter = runIndex;
        int done = 0;
        while (done < count && pos < index.length) {
            done++;
            // The last of count cells runs to the end of data; each earlier one ends where the
            // next non-empty slot points. For example, slots FFFF, 3, 5 with count 2 read row 1
            // from byte 12 to 20 and row 2 from 20 to the end.
            int end = data.length;
            if (done < count) {
                pos += 2;
                for (; pos < index.length; pos += 2) {
                    runCounter++;
                    if ((index[pos] & 0xFF) == 0xFF && (index[pos + 1] & 0xFF) == 0xFF) {
                        continue;
                    }
                    end = (ByteConverter.readUInt16(index, pos) & 0xFFFF) << 2;
                    break;
                }
            }
            // Clearing currentValue first means a value from the previous cell is never applied to
            // this one.
            currentValue = null;
            Rectangle2 entry = readCell(data, offset, end - 1, eval, runIndex);
            if (entry != null && currentValue != null) {
                entry.applyValue(currentValue);
            }
            runIndex = runCounter;
            offset = end;
        }
    }

    /**
     * Unlike the decimal reader, one typed value covers bits 0x01 to 0x1F, and the 8 bytes for
     * 0x180 are skipped between the two styles. The fields run on without any end-of-array check.
     */
    @Override
    Rectangle2 readCell(byte[] data, int offset, int length, EvalContext ctx, int row) throws Exception {
        lastStyleIndex = -1;
        int pos = offset;
        Rectangle2 cell = ctx.getCell(row);
        byte type = data[pos + 1];
        pos += 8;
        int flags = ByteConverter.readInt(data, pos);
        pos += 4;
        int valuesEnd = pos + (4 * BitUtil.countBits(flags & 0xFFFF));
        if ((flags & 0x1F) != 0) {
            pos = readTypedValue(data, pos, cell, type, false);
        }
        if ((flags & 0x20) != 0) {
            pos = readStyle(data, pos, cell, 0);
        }
        if ((flags & 0x180) != 0) {
            pos += 8;
        }
        if ((flags & 0x40) != 0) {
            pos = readStyle(data, pos, cell, 1);
        }
        if ((flags & 0x200) != 0) {
            pos = readBinary(data, pos, cell);
        }
        if ((flags & 0xB000) != 0) {
            // Bits 0x1000, 0x2000 and 0x8000 lead to one format read. Before it, 4 bytes are
            // skipped when 0x1000 and 0x2000 are both set, and 4 more for 0x8000.
            if ((flags & 0x3000) == 0x3000) {
                pos += 4;
            }
            if ((flags & 0x8000) != 0) {
                pos += 4;
            }
            pos = readFormat(data, pos, cell);
        }
        if ((flags & 0x80000) != 0) {
            readLink(data, pos, cell);
        }
        return cell;
    }

    /**
     * The type byte picks the value's width and kind: a 16-byte decimal, an 8-byte date or
     * boolean, or a 4-byte string key, object reference or unread field. The returned position
     * follows the value.
     */
    @Override
    int readTypedValue(byte[] data, int pos, Rectangle2 cell, byte type, boolean flag) throws Exception {
        switch (type) {
            case 2:
                cell.setValue(1, Double.valueOf(DecimalConverter.readDecimal(data, pos)));
                pos += 16;
                break;
            case 5: {
                CellFormat format = CellTable.cellAt(ByteConverter.readDouble(data, pos));
                double value = EmfRecord.scale(format, cell.getSheet().getBook().getSettings().getDateMode());
                // A negative scaled value is stored as formatted text (kind 4) instead of a
                // number.
                if (value < 0) {
                    cell.setValue(4, formatValue(format));
                } else {
                    cell.setValue(1, Double.valueOf(value));
                }
                pos += 8;
                break;
            }
            case 3: {
                int flags = ByteConverter.readInt(data, pos);
                // A key missing from the shared strings leaves the cell unchanged but still
                // advances 4 bytes.
                if (storage.strings.containsKey(flags)) {
                    SharedString sharedString = (SharedString) storage.strings.get(flags);
                    if (cell.isPlainText()) {
                        cell.setValue(4, sharedString.text);
                    } else {
                        cell.setSharedValue(4, sharedString, false);
                    }
                }
                pos += 4;
                break;
            }
            case 6: {
                double value = ByteConverter.readDouble(data, pos);
                cell.setValue(2, Boolean.valueOf(value != 0));
                pos += 8;
                break;
            }
            case 9:
                readObjectRef(data, pos, cell);
                pos += 4;
                break;
            default:
                pos += 4;
                break;
        }
        return pos;
    }
}
