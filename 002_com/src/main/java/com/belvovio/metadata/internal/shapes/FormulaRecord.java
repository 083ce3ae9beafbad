/*
 * Wraps one inner record inside an outer frame. Each write method builds a particular inner
 * record, fills it from its arguments and passes it to writeRecordBody, which sizes this record's
 * payload and copies the inner type, length and data into it. writeBlankRecord and writeEofRecord
 * instead set a fixed 12-byte payload directly. Only writeConditionalRecord also writes the result
 * to an output; the other methods only fill the payload, which the caller writes afterwards. Each
 * call replaces the previous payload, so one instance holds one wrapped record at a time.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.system.ByteConverter;

class FormulaRecord extends BiffRecord
{
    FormulaRecord() {
        this.setRecordType(2129);
    }
    
    void writeFormulaValue(final FontInfo2 font) throws Exception {
        final StyleRecord styleRecord = new StyleRecord();
        styleRecord.setFont(font, false);
        this.writeRecordBody(styleRecord);
    }
    
    void writeTwoRecord(final PageBreakTwo pageBreakTwo) {
        final PageBreakRecord pageBreakRecord = new PageBreakRecord();
        pageBreakRecord.setPageBreak(pageBreakTwo);
        this.writeRecordBody(pageBreakRecord);
    }
    
    void writeRefRecord(final CodeNameInfo codeNameInfo, final CellArea area) {
        final SheetRefRecord sheetRefRecord = new SheetRefRecord();
        sheetRefRecord.initialize(codeNameInfo, area);
        this.writeRecordBody(sheetRefRecord);
    }
    
    void writeBlankRecord() {
        this.setFixedLength(12);
        // Fixed 12-byte payload that matches writeEofRecord's except at byte 4.
        super.payload = new byte[] { 81, 8, 0, 0, 51, 16, 0, 0, 0, 0, 0, 0 };
    }
    
    void writeIndexRecord(final CellArea area, final int n) throws Exception {
        final CellIndexRecord cellIndexRecord = new CellIndexRecord(false);
        cellIndexRecord.initialize(area, n);
        this.writeRecordBody(cellIndexRecord);
    }
    
    /**
     * When a font is given, its index wins over n. The method returns false, leaving the payload
     * as it was, when neither gives an index other than -1. Example: a null font with n 5 writes
     * NumberRecord(5), while a font whose index is -1 returns false whatever n is.
     */
    boolean writeNumberIndex(final FontInfo2 font, int n) {
        if (font == null && n == -1) {
            return false;
        }
        if (font != null) {
            n = font.getIndex();
        }
        if (n != -1) {
            this.writeRecordBody(new NumberRecord(n));
            return true;
        }
        return false;
    }
    
    void writeBytesRecord(final byte[] array) {
        final BinaryDataRecord binaryDataRecord = new BinaryDataRecord();
        binaryDataRecord.setData(array, false);
        this.writeRecordBody(binaryDataRecord);
    }
    
    void writeStringValue(final String s) {
        this.writeRecordBody(new TextRecord(s));
    }
    
    void writeBoolRecord(final boolean b, final CellValue cellValue) {
        BoolRecord boolRecord;
        if (b) {
            boolRecord = new BoolRecord((byte)3);
        }
        else {
            boolRecord = new BoolRecord((byte)2);
        }
        boolRecord.setValue(cellValue);
        this.writeRecordBody(boolRecord);
    }
    
    void writeCellRecord(final CellOrigin cellOrigin, final CellFormat range) {
        final BorderRecord borderRecord = new BorderRecord(range);
        borderRecord.initialize(cellOrigin, false);
        this.writeRecordBody(borderRecord);
    }
    
    void writeRangeRecord(final CellRange range, final CellFormat range2) {
        final RangeRecord rangeRecord = new RangeRecord(range2);
        rangeRecord.setRange(range);
        this.writeRecordBody(rangeRecord);
    }
    
    void writeConditionalRecord(final CellRange range, final CellFormat format, final DataOutput dataOutput) throws Exception {
        if (range == null) {
            return;
        }
        // Nothing is built or written for a range that is not conditional or whose conditions have
        // format type 1.
        if (!range.isConditional() || range.getConditions().getFormatType() == 1) {
            return;
        }
        final NestedRecord nestedRecord = new NestedRecord();
        nestedRecord.setConditions(range.getConditions());
        this.writeRecordBody(nestedRecord);
        this.writeTo(dataOutput);
    }
    
    void writeEndRecord() {
        final EndRecord endRecord = new EndRecord();
        endRecord.initialize((byte)12, 0, 0);
        this.writeRecordBody(endRecord);
    }
    
    void writeEofRecord() {
        this.setFixedLength(12);
        super.payload = new byte[] { 81, 8, 0, 0, 52, 16, 0, 0, 0, 0, 0, 0 };
    }
    
    /**
     * An inner record shorter than 4 bytes still gets a 12-byte payload, and a longer one gets 8
     * header bytes plus its data, with the array sized by length() after that call. Example: a
     * 10-byte inner record gives 18 bytes with its data at offsets 8 to 17, and a 2-byte one gives
     * 12 bytes with offsets 10 and 11 left zero. Bytes 2 and 3 always stay zero.
     */
    private void writeRecordBody(final BiffRecord biffRecord) {
        if (biffRecord.length() < 4) {
            this.setFixedLength(12);
        }
        else {
            this.setDataLength((short)(8 + biffRecord.length()));
        }
        super.payload = new byte[this.length()];
        super.payload[0] = 81;
        super.payload[1] = 8;
        System.arraycopy(ByteConverter.toBytes(biffRecord.getType()), 0, super.payload, 4, 2);
        System.arraycopy(ByteConverter.toBytes(biffRecord.length()), 0, super.payload, 6, 2);
        System.arraycopy(biffRecord.getData(), 0, super.payload, 8, biffRecord.length());
    }
}
