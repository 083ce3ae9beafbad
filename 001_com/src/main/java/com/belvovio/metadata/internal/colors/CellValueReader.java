/*
 * Base reader that decodes packed cell records from two byte maps and writes values, styles,
 * formats, formulas, links and comments into worksheet cells. readCellRuns and readValueRuns walk
 * the 16-bit offset table in rwiMap to cut rstrMap into one slice per cell and pass each slice to
 * readCell, which subclasses override. The subclasses' readCell calls the helpers here; each
 * helper consumes a fixed-size field at an offset and returns the next offset. Per-cell state
 * lives in fields: currentValue holds the style being built, lastStyleIndex the last format index,
 * and numericValue a pending duration in seconds for formatDuration.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.spreadsheet.cells.common.util.ByteConverter;
import com.belvovio.metadata.internal.core.spreadsheet.cells.common.util.IntFormatter;
import com.belvovio.metadata.internal.core.spreadsheet.cells.common.util.StringUtil;
import com.belvovio.metadata.internal.core.spreadsheet.cells.common.util.TransformValues;

class CellValueReader {
    TableStorage storage;
    Worksheet2 context;
    /**
     * Last format index read by readFormat, or -1 when none has been read. The subclasses reset it
     * at the start of each cell, and TextCellReader uses it to fetch the duration format.
     */
    int lastStyleIndex;
    /**
     * Style copy built lazily for the current cell by readStyle or readFormat. The run loops clear
     * it before each cell and apply it to the cell afterwards only if it was created.
     */
    CellStyle currentValue;
    /**
     * Duration in seconds, set by type 7 in readTypedValue and read by formatDuration. It starts
     * at -1 and is set to 0 once a duration has been written as text.
     */
    double numericValue;
    boolean hasPending;
    
    CellValueReader(TableStorage storage) {
        this.numericValue = -1.0;
        this.storage = storage;
        this.context = storage.owner.getWorksheet();
        this.lastStyleIndex = -1;
        this.hasPending = false;
    }
    
    /**
     * Reads four bytes at offset as an int. When isLittleEndian is false, a copy of the bytes is
     * reversed first so the same converter handles the other byte order. The caller's offset is
     * not advanced.
     */
    int readInt32(byte[] buf, int offset, boolean isLittleEndian) {
        int val = 0;
        if (isLittleEndian) {
            val = ByteConverter.toInt32(buf, offset);
        }
        else {
            byte[] tempBuf = new byte[4];
            System.arraycopy(buf, offset, tempBuf, 0, 4);
            CellHelper.reverseBytes(tempBuf);
            val = ByteConverter.toInt32(tempBuf, 0);
        }
        offset += 4;
        return val;
    }
    
    /**
     * Throws CellException unless rstrMap is at least 12 bytes long and starts with byte 5;
     * colIndex is the number of cells to read. Example: suppose the first non-empty rwiMap entry
     * is at slot 1 with offset 0 and the next is at slot 3 with offset 16. The first cell is then
     * slot 1 with bytes 0 to 15, and the second is slot 3 running to the end of rstrMap.
     */
    void readCellRuns(int rowIndex, int colIndex, byte[] rstrMap, byte[] rwiMap) throws Exception {
        if (rstrMap.length < 12 || rstrMap[0] != 5) {
            throw new CellException(6, "Cell storage version {version} is unsupported.");
        }
        int startCellTableIndex = 12;
        int valueTableIndex = 8;
        this.readInt32(rstrMap, valueTableIndex, true);
        int index = -1;
        int i = 0;
        int curCellIndex = 0;
        // entries of 0xFFFF in the offset table mark empty cells
        for (; i + 1 < rwiMap.length; i += 2) {
            ++index;
            if ((rwiMap[i] & 0xFF) != 0xFF || (rwiMap[i + 1] & 0xFF) != 0xFF) {
                curCellIndex = ByteConverter.toInt16(rwiMap, i) & 0xFFFF;
                break;
            }
        }
        // Only an rwiMap shorter than two bytes leaves index at -1. Otherwise the slot number of
        // the first non-empty entry becomes the cell position passed to readCell.
        if (index == -1) {
            return;
        }
        EvalContext row = this.context.getRows().getRow(rowIndex);
        int cellCount = colIndex;
        int cellIndex = index;
        int m = 0;
        // Each pass reads one cell. A cell ends where the next non-empty entry's offset begins,
        // and the last requested cell runs to the end of rstrMap.
        while (m < cellCount && i < rwiMap.length) {
            ++m;
            int endCellValueIndex = rstrMap.length;
            if (m < cellCount) {
                for (i += 2; i + 1 < rwiMap.length; i += 2) {
                    ++cellIndex;
                    if ((rwiMap[i] & 0xFF) != 0xFF || (rwiMap[i + 1] & 0xFF) != 0xFF) {
                        endCellValueIndex = (ByteConverter.toInt16(rwiMap, i) & 0xFFFF);
                        break;
                    }
                }
            }
            // Stops the run when a slice falls outside rstrMap or is shorter than 8 bytes, which
            // is the header plus flags that readCell reads unconditionally.
            if (!isCellRangeValid(rstrMap, curCellIndex, endCellValueIndex)) {
                break;
            }
            this.currentValue = null;
            // readCell receives the slice's last byte index rather than its end, so subclasses
            // compare index + 3 against it to detect a trailing 4-byte field.
            Rectangle2 cell = this.readCell(rstrMap, curCellIndex, endCellValueIndex - 1, row, index);
            if (cell != null && this.currentValue != null) {
                cell.setStyle(this.currentValue);
            }
            // The next cell starts at the slot and offset just found.
            index = cellIndex;
            curCellIndex = endCellValueIndex;
        }
    }
    
    private static boolean isCellRangeValid(byte[] rstrMap, int start, int end) {
        return start >= 0 && end <= rstrMap.length && start + 8 <= end;
    }
    
    /**
     * Same walk as readCellRuns, but returns quietly when rstrMap is null or colIndex is not
     * positive. It does not check the size or version byte of rstrMap.
     */
    void readValueRuns(int rowIndex, int colIndex, byte[] rstrMap, byte[] rwiMap) throws Exception {
        if (rstrMap == null || colIndex <= 0) {
            return;
        }
        int index = -1;
        int i = 0;
        int curCellIndex = 0;
        for (; i + 1 < rwiMap.length; i += 2) {
            ++index;
            if ((rwiMap[i] & 0xFF) != 0xFF || (rwiMap[i + 1] & 0xFF) != 0xFF) {
                curCellIndex = ByteConverter.toInt16(rwiMap, i) & 0xFFFF;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        EvalContext row = this.context.getRows().getRow(rowIndex);
        int cellCount = colIndex;
        int cellIndex = index;
        int m = 0;
        while (m < cellCount && i < rwiMap.length) {
            ++m;
            int endCellValueIndex = rstrMap.length;
            if (m < cellCount) {
                for (i += 2; i + 1 < rwiMap.length; i += 2) {
                    ++cellIndex;
                    if ((rwiMap[i] & 0xFF) != 0xFF || (rwiMap[i + 1] & 0xFF) != 0xFF) {
                        endCellValueIndex = (ByteConverter.toInt16(rwiMap, i) & 0xFFFF);
                        break;
                    }
                }
            }
            if (!isCellRangeValid(rstrMap, curCellIndex, endCellValueIndex)) {
                break;
            }
            this.currentValue = null;
            Rectangle2 cell = this.readCell(rstrMap, curCellIndex, endCellValueIndex - 1, row, index);
            if (cell != null && this.currentValue != null) {
                cell.setStyle(this.currentValue);
            }
            index = cellIndex;
            curCellIndex = endCellValueIndex;
        }
    }
    
    /**
     * Returns null here, so the run loops do nothing with the cell. Subclasses override it to
     * decode one slice that starts at offset and ends at the inclusive byte index count.
     */
    Rectangle2 readCell(byte[] buf, int offset, int count, EvalContext row, int idx) throws Exception {
        return null;
    }
    
    /**
     * Reads a 4-byte style index, resolves it through the storage style table and merges it into
     * currentValue under mask. If this is the cell's first style or format field, the cell's style
     * is fetched first. Returns offset + 4.
     */
    int readStyle(byte[] buf, int offset, Rectangle2 cell, int mask) throws Exception {
        int styleIndex = ByteConverter.toInt32(buf, offset);
        CellStyle style = this.storage.resolveStyle(styleIndex, this.storage.styleTable);
        if (this.currentValue == null) {
            this.currentValue = cell.getStyle(false);
        }
        CellHelper.applyStyle(style, this.currentValue, mask);
        offset += 4;
        return offset;
    }
    
    /**
     * True when mask lies between val1 and val2, compared as unsigned values. formatDuration
     * passes the largest unit first, and larger units have smaller flags, so a unit is printed
     * when its flag falls in that range. With day 2 and second 16, minute 8 passes and fraction 32
     * does not.
     */
    private boolean isBitSet(long val1, long val2, int mask) {
        return (val1 & 0xFFFFFFFFL) <= (mask & 0xFFFFFFFFL) && (val2 & 0xFFFFFFFFL) >= (mask & 0xFFFFFFFFL);
    }
    
    private boolean isDefaultPrecision(double value, long val1, long val2, int mask) {
        return (val1 == mask && val2 == mask) || value >= 10.0;
    }
    
    // unit flags: 1 week, 2 day, 4 hour, 8 minute, 16 second, 32 fraction of a second
    private void computeUnits(double value, FormatEntry formatItem, long[] num1, long[] num2) {
        // Used when the format asks for automatic units. The largest unit is the biggest one the
        // value reaches, and the smallest is the finest one needed to show the value exactly. d
        // starts at one week in seconds and is divided down inside the conditions, so it only
        // becomes one day or one hour when those tests are evaluated. Example: 90061 seconds gives
        // largest 2 (day) and smallest 16 (second), because 90061 is not a multiple of 60.
        double d = 3600.0;
        d *= 24.0;
        d *= 7.0;
        num2[0] = formatItem.largestUnit;
        num1[0] = formatItem.smallestUnit;
        // Zero is shown in days: both bounds become 2, and the remainder tests below leave the
        // smallest at 2 because 0 is a multiple of every unit.
        if (value == 0.0) {
            num2[0] = 2L;
            num1[0] = 2L;
        }
        else if (value >= d) {
            num2[0] = 1L;
        }
        else if (value >= (d /= 7.0)) {
            num2[0] = 2L;
        }
        else if (value >= (d /= 24.0)) {
            num2[0] = 4L;
        }
        else if (value >= 60.0) {
            num2[0] = 8L;
        }
        else if (value >= 1.0) {
            num2[0] = 16L;
        }
        else {
            num2[0] = 32L;
        }
        // A whole number of weeks matches none of these tests, so the smallest unit keeps the
        // format's value.
        if (Math.floor(value) != value) {
            num1[0] = 32L;
        }
        else if (value % 60.0 != 0.0) {
            num1[0] = 16L;
        }
        else if (value % 3600.0 != 0.0) {
            num1[0] = 8L;
        }
        else if (value % (3600.0 * 24.0) != 0.0) {
            num1[0] = 4L;
        }
        else if (value % (3600.0 * 24.0 * 7.0) != 0.0) {
            num1[0] = 2L;
        }
        // Keeps the smallest unit no coarser than the largest. For example, 604800 seconds with a
        // format smallest of 0 ends with both bounds at 1.
        if ((num1[0] & 0xFFFFFFFFL) < (num2[0] & 0xFFFFFFFFL)) {
            num1[0] = num2[0];
        }
    }
    
    /**
     * Builds the duration text from numericValue, running through the units from week down to
     * second. Each unit inside the range gets the whole count of that unit from the remaining
     * seconds; the count is subtracted only when a finer unit follows. The count is appended with
     * its label from formatUnit, preceded by a colon when the unit just above it was also printed.
     * Weeks appear only when the largest unit is exactly 1, fractions of a second are never
     * printed, and null is returned when no unit is in range. Example with days to seconds and
     * 90061 s: 1 day leaves 3661, 1 hour leaves 61, 1 minute leaves 1, then 1 second.
     */
    String formatDuration(FormatEntry formatItem) {
        double hourSeconds = 3600.0;
        double daySeconds = hourSeconds * 24.0;
        double weekSeconds = daySeconds * 7.0;
        long scale = formatItem.style;
        long largestUnit = formatItem.largestUnit;
        long smallestUnit = formatItem.smallestUnit;
        long[] num1Arr;
        long[] num2Arr;
        if (formatItem.automaticUnits) {
            num1Arr = new long[] { smallestUnit };
            num2Arr = new long[] { largestUnit };
            this.computeUnits(this.numericValue, formatItem, num1Arr, num2Arr);
            smallestUnit = num1Arr[0];
            largestUnit = num2Arr[0];
        }
        double rem = this.numericValue;
        int units = (int)this.numericValue;
        String result = null;
        int hasWeeks = 0;
        int hasDays = 0;
        int hasHours = 0;
        int hasMinutes = 0;
        int hasSeconds = 0;
        int hasFraction = 0;
        if (largestUnit == 1L) {
            units = (int)(rem / weekSeconds);
            if (smallestUnit != 1L) {
                rem -= weekSeconds * units;
            }
            result = (result != null ? result : "") + IntFormatter.format(units) + this.formatUnit("week", units, scale, null);
            hasWeeks = 1;
        }
        if (this.isBitSet(largestUnit, smallestUnit, 2)) {
            units = (int)(rem / daySeconds);
            if ((smallestUnit & 0xFFFFFFFFL) > 2L) {
                rem -= daySeconds * units;
            }
            result = (result != null ? result : "") + (hasWeeks != 0 ? ":" : "") + IntFormatter.format(units) + this.formatUnit("day", units, scale, null);
            hasDays = 1;
        }
        if (this.isBitSet(largestUnit, smallestUnit, 4)) {
            units = (int)(rem / hourSeconds);
            if ((smallestUnit & 0xFFFFFFFFL) > 4L) {
                rem -= hourSeconds * units;
            }
            result = (result != null ? result : "") + (hasDays != 0 ? ":" : "") + IntFormatter.format(units) + this.formatUnit("hour", units, scale, null);
            hasHours = 1;
        }
        if (this.isBitSet(largestUnit, smallestUnit, 8)) {
            units = (int)(rem / 60.0);
            if ((smallestUnit & 0xFFFFFFFFL) > 8L) {
                rem -= 60 * units;
            }
            if (scale == 0L) {
                this.isDefaultPrecision(units, smallestUnit, largestUnit, 8);
                result = (result != null ? result : "") + (hasHours != 0 ? ":" : "") + IntFormatter.format(units) + this.formatUnit("minute", units, scale, null);
            }
            else {
                result = (result != null ? result : "") + (hasHours != 0 ? ":" : "") + IntFormatter.format(units) + this.formatUnit("minute", units, scale, null);
            }
            hasMinutes = 1;
        }
        if (this.isBitSet(largestUnit, smallestUnit, 16)) {
            units = (int)rem;
            if ((smallestUnit & 0xFFFFFFFFL) > 16L) {
                rem -= units;
            }
            if (scale == 0L) {
                this.isDefaultPrecision(units, smallestUnit, largestUnit, 16);
                result = (result != null ? result : "") + (hasMinutes != 0 ? ":" : "") + IntFormatter.format(units) + this.formatUnit("second", units, scale, null);
            }
            else {
                result = (result != null ? result : "") + (hasMinutes != 0 ? ":" : "") + IntFormatter.format(units) + this.formatUnit("second", units, scale, null);
            }
            hasSeconds = 1;
        }
        return result;
    }
    
    /**
     * For scale 0 or 1, returns a one-letter abbreviation: the first character of unit, unless a
     * prefix is given. For any other scale, returns a space, the unit and an s unless value is 1,
     * such as " hours" for 2.
     */
    private String formatUnit(String unit, int value, long scale, String prefix) {
        String plurals = (value == 1) ? "" : "s";
        if (prefix == null) {
            prefix = unit.substring(0, 1);
        }
        if (scale == 0L) {
            return prefix + "";
        }
        if (scale == 1L) {
            return prefix;
        }
        return " " + unit + plurals;
    }
    
    /**
     * Reads a 4-byte format index and returns offset + 4 in every case. An index equal to the last
     * one read is skipped, so a cell that repeats it applies it only once. Format kind 268 on a
     * ValueRecordReader is treated as a duration, and the text from formatDuration becomes the
     * cell's text value. Any other non-empty format string is set as the custom format of the
     * cell's style.
     */
    int readFormat(byte[] buf, int offset, Rectangle2 cell) {
        int formatIndex = ByteConverter.toInt32(buf, offset);
        if (this.lastStyleIndex == formatIndex) {
            return offset + 4;
        }
        this.lastStyleIndex = formatIndex;
        FormatEntry formatItem = this.storage.getFormatEntry(formatIndex);
        if (formatItem == null) {
            return offset + 4;
        }
        String format = formatItem.formatString;
        if (formatItem.kind == 268 && this instanceof ValueRecordReader) {
            format = this.formatDuration(formatItem);
            if (format != null) {
                cell.putValue(4, format);
                // Setting this to 0 marks the pending duration as written.
                this.numericValue = 0.0;
            }
            if (!StringUtil.isNullOrEmpty(format) && this.currentValue == null) {
                this.currentValue = cell.getStyle(false);
            }
        }
        else if (!StringUtil.isNullOrEmpty(format)) {
            if (this.currentValue == null) {
                this.currentValue = cell.getStyle(false);
            }
            this.currentValue.setCustomFormat(format, true);
        }
        return offset + 4;
    }
    
    /**
     * Looks up stored formula bytes by a 4-byte index for this cell's row and column, then
     * attaches them as a non-array formula that keeps the cell's current value.
     */
    int readBinary(byte[] buf, int offset, Rectangle2 cell) {
        int fragIndex = ByteConverter.toInt32(buf, offset);
        byte[] frags = this.storage.getFormulaBytes(fragIndex, cell.getRowIndex(), cell.getColumn());
        if (frags != null) {
            cell.setFormulaData(frags, cell.getValue(), false);
        }
        return offset + 4;
    }
    
    /**
     * Looks up a formula entry by a 4-byte index and parses its text with the document's shared
     * parser, positioned at this cell's row and column. The sheet and reset calls come first
     * because the parser is shared across cells. Any exception is swallowed, leaving the cell
     * without the formula, and offset + 4 is still returned.
     */
    int readRichText(byte[] buf, int offset, Rectangle2 cell) {
        int textIndex = ByteConverter.toInt32(buf, offset);
        try {
            FormulaEntry record = this.storage.getFormulaEntry(textIndex);
            if (record != null && !StringUtil.isNullOrEmpty(record.formula)) {
                String value = record.formula;
                FormulaParser helper = this.storage.documentReader.getFormulaParser();
                helper.setSheet(this.context.sheet);
                helper.reset();
                helper.row = cell.getRowIndex();
                helper.column = (short)cell.getColumn();
                byte[] frags = helper.parse(value);
                if (frags != null) {
                    cell.setFormulaData(frags, cell.getValue(), helper.arrayFormula);
                }
            }
        }
        catch (Exception ex) {}
        return offset + 4;
    }
    
    /**
     * Applies the comments of the sheet record at a 4-byte index to the cell; a missing record is
     * skipped.
     */
    int readObjectRef(byte[] buf, int offset, Rectangle2 cell) throws Exception {
        int commentIndex = ByteConverter.toInt32(buf, offset);
        SheetRecord record = this.storage.sheetRecords.getRecord(commentIndex);
        if (record != null) {
            record.applyComments(cell);
        }
        return offset + 4;
    }
    
    /**
     * Attaches the link at a 4-byte index to this cell's row and column; a missing link is
     * skipped.
     */
    int readLink(byte[] buf, int offset, Rectangle2 cell) throws Exception {
        int linkIndex = ByteConverter.toInt32(buf, offset);
        LinkEntry link = this.storage.getLink(linkIndex);
        if (link != null) {
            link.attach(cell.getRowIndex(), cell.getColumn());
        }
        return offset + 4;
    }
    
    /**
     * Decodes the value at offset according to type and returns the offset past it: 8 bytes for
     * types 2, 5, 6 and 7, and 4 bytes otherwise. Values are stored as kind 1 for numbers, 2 for
     * booleans and 4 for text.
     */
    int readTypedValue(byte[] buf, int offset, Rectangle2 cell, byte type, boolean noShared) throws Exception {
        switch (type) {
            case 2: {
                cell.putValue(1, ByteConverter.toDouble(buf, offset));
                offset += 8;
                break;
            }
            case 3: {
                int strIndex = ByteConverter.toInt32(buf, offset);
                // An index not found in the shared table leaves the cell unchanged. Formula cells,
                // and callers that pass noShared, get a plain text copy instead of a shared
                // reference.
                if (this.storage.sharedStrings.containsKey(strIndex)) {
                    SharedString str = (SharedString) this.storage.sharedStrings.get(strIndex);
                    if (!cell.hasFormula() && !noShared) {
                        cell.putSharedValue(4, str, false);
                    }
                    else {
                        cell.putValue(4, str.text);
                    }
                }
                offset += 4;
                break;
            }
            case 5: {
                CellFormat format = CellHelper.toDateTime(ByteConverter.toDouble(buf, offset));
                double value = EmfRecord.toSerialValue(format, cell.getSheet().getParentWorkbook().getSettings().getDateSystem());
                // A negative serial value is stored as text from formatValue instead of as a
                // number.
                if (value < 0.0) {
                    String str2 = this.formatValue(format);
                    cell.putValue(4, str2);
                }
                else {
                    cell.putValue(1, value);
                }
                offset += 8;
                break;
            }
            case 6: {
                cell.putValue(2, ByteConverter.toDouble(buf, offset) != 0.0);
                offset += 8;
                break;
            }
            case 7: {
                // Type 7 writes nothing to the cell. The rounded-up seconds wait in numericValue
                // for formatDuration, so 59.2 becomes 60.
                this.numericValue = Math.ceil(ByteConverter.toDouble(buf, offset));
                offset += 8;
                break;
            }
            case 9: {
                // readObjectRef's returned offset is not used here, so the 4 bytes are added in
                // this method.
                this.readObjectRef(buf, offset, cell);
                offset += 4;
                break;
            }
            default: {
                offset += 4;
                break;
            }
        }
        return offset;
    }
    
    /**
     * Falls back to the default text form when the cell has no style yet or when its display
     * format is not of type 3.
     */
    String formatValue(CellFormat format) {
        if (this.currentValue == null) {
            return TransformValues.toText(format);
        }
        CultureSettings culture = this.storage.documentReader.workbook.getSettings().getCultureSettings();
        DisplayFormat value = culture.getDisplayFormat(this.currentValue);
        if (value.getType() == 3) {
            return value.format(culture.getFormatInfo(), 16, format).toDisplayString();
        }
        return TransformValues.toText(format);
    }
}
