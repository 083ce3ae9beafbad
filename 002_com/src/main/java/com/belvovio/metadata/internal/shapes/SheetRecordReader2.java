/*
 * Reads one sheet's binary record stream into a new ChartData that is appended to the worksheet's
 * chart list, dispatching on each record type until the 0x013B end record. Some records are parsed
 * field by field into the sheet, its fields, data points, tables and format tables; others are
 * kept raw in typed lists, and the rest are skipped by their size. Nested readers consume their
 * own sub-records up to a closing type and then skip its single byte, so each must finish before
 * the outer loop resumes. Field records (0x011D) build the column list that later row, column,
 * data and point records index into. Every rich-text run read along the way is collected and
 * linked to the sheet when the end record arrives.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.base.util.ByteConverter;
import com.belvovio.metadata.internal.shapes.base.util.collections.ListUtil;
import java.util.ArrayList;

/**
 * One instance holds parsing state. readWorksheet rebinds the reader, sheet and styles on each
 * call, but collected is created once in the constructor and never cleared, so runs accumulate
 * across calls.
 */
class SheetRecordReader2 {
    /**
     * Supplies the cancellation option checked on entry and the workbook whose sheet names
     * readFilterDatabase searches.
     */
    private DocumentContext context;
    /**
     * The ChartData being filled; a new one is created and registered on each readWorksheet call.
     */
    private ChartData sheet;
    private Worksheet3 sheetRef;
    /**
     * Type of the record read most recently; nested loops overwrite it, so it only describes the
     * current loop's record.
     */
    private int recordType;
    private ByteReader reader;
    /**
     * Payload of the latest record. Every reader reassigns it, so a method must finish parsing its
     * own payload before calling a nested reader that reads further records, as readStyle and
     * readAutoFilter do.
     */
    private byte[] recordData;
    /**
     * Holds the size returned by readRecordSize for records that are skipped, not a record type.
     */
    private int peekedType;
    /**
     * Number format lookup that readStyle and readDataPoint use to turn format indexes into
     * formats.
     */
    private DocumentContext2 styles;
    /**
     * Every FormatRun created by either rich-text reader, in reading order; flushPending passes
     * the whole list to SeriesLinker.link.
     */
    private ArrayList collected;

    SheetRecordReader2(ReaderSource ctx) {
        this.context = ctx.context;
        this.collected = new ArrayList();
    }

    /**
     * Binds the reader, worksheet and its styles, then dispatches records until the end record;
     * each handler must leave the reader at the start of the next record type.
     */
    void readWorksheet(SheetHolder holder, ByteReader byteReader) throws Exception {
        // Returning here leaves the worksheet untouched: no ChartData is added and no record is
        // consumed.
        if (this.context.options.isCancelled()) {
            return;
        }

        this.reader = byteReader;
        this.sheetRef = holder.worksheet;
        this.styles = holder.worksheet.styles;

        // The sheet is added to the chart list before any record is read, so it stays registered
        // even if parsing throws; ready stays false until readSeriesList runs.
        this.sheet = new ChartData(this.sheetRef.getCharts());
        this.sheet.ready = false;
        this.sheetRef.getCharts().add(this.sheet);

        // Each pass reads one record type and lets the chosen handler consume the payload; the
        // only normal exit is the 0x013B end record.
        while (true) {
            this.recordType = this.reader.readRecordType();
            switch (this.recordType) {
                case 37:
                case 38:
                case 0x0C00:
                    // Raw group: the list is created on first use, so null means no record of this
                    // group was seen; the type is kept with the payload for later interpretation.
                    if (this.sheet.recordsA == null) {
                        this.sheet.recordsA = new ArrayList();
                    }

                    this.recordData = this.reader.readRecordData();

                    RecordBase2 record22 = new RecordBase2(this.recordType);
                    record22.data = recordData;
                    ListUtil.add(this.sheet.recordsA, record22);
                    break;

                case 0x0118:
                    this.readRowFormat();
                    break;
                case 0x011D:
                    this.readStyle();
                    break;
                // 0x0120 is skipped exactly like an unknown type.
                case 0x0120:
                    this.peekedType = this.reader.readRecordSize();
                    this.reader.skip(this.peekedType);
                    break;
                case 0x0121:
                    this.readDataSeries();
                    break;
                case 0x0125:
                    this.readDataPoint();
                    break;
                // 0x012B fills the row list and 0x012D the column list; both size their rows from
                // that list, so the references (0x0135, 0x0137) must already have been read.
                case 0x012B:
                    this.readSeriesList(this.sheet.getRowList());
                    break;
                case 0x012D:
                    this.readSeriesList(this.sheet.getColumnList());
                    break;
                case 0x012F:
                    this.readDataValidationEntries();
                    break;
                case 0x0135:
                    this.readRowReferences();
                    break;
                case 0x0137:
                    this.readColumnReferences();
                    break;
                case 0x013A:
                    this.readDimensions();
                    break;
                // End of sheet: its one byte is skipped, then the collected runs are linked before
                // returning.
                case 0x013B:
                    this.reader.skip(1);
                    this.flushPending();
                    return;
                case 0x013C:
                case 0x013D:
                case 0x013E:
                case 0x013F:
                case 0x0148:
                case 0x0149:
                case 0x014A:
                case 0x014B:
                    if (this.sheet.recordsB == null) {
                        this.sheet.recordsB = new ArrayList();
                    }

                    this.recordData = this.reader.readRecordData();

                    RecordBase2 record18 = new RecordBase2(this.recordType);
                    record18.data = recordData;
                    ListUtil.add(this.sheet.recordsB, record18);
                    break;

                case 0x0140:
                case 0x0141:
                    if (this.sheet.recordsC == null) {
                        this.sheet.recordsC = new ArrayList();
                    }

                    this.recordData = this.reader.readRecordData();

                    RecordBase2 record19 = new RecordBase2(this.recordType);
                    record19.data = recordData;
                    ListUtil.add(this.sheet.recordsC, record19);
                    break;

                case 0x0142:
                case 0x0143:
                    if (this.sheet.recordsD == null) {
                        this.sheet.recordsD = new ArrayList();
                    }

                    this.recordData = this.reader.readRecordData();

                    RecordBase2 record20 = new RecordBase2(this.recordType);
                    record20.data = recordData;
                    ListUtil.add(this.sheet.recordsD, record20);
                    break;

                case 0x0201:
                    this.readDataValidation();
                    break;
                case 0x022E:
                    this.readFormattedCellShort(this.sheet.getFormatTable());
                    break;
                case 0x0259:
                    this.readAutoFilter();
                    break;
                case 0x0426:
                    this.readPrintOptions();
                    break;
                case 0x047B:
                    this.readFormattedCell(this.sheet.getFormatTable());
                    break;
                case 0x0818:
                case 0x0819:
                case 0x0856:
                    if (this.sheet.recordsE == null) {
                        this.sheet.recordsE = new ArrayList();
                    }

                    this.recordData = this.reader.readRecordData();

                    RecordBase2 record16 = new RecordBase2(this.recordType);
                    record16.data = recordData;
                    ListUtil.add(this.sheet.recordsE, record16);
                    break;

                case 0x1388:
                case 0x1389:
                    if (this.sheet.recordsF == null) {
                        this.sheet.recordsF = new ArrayList();
                    }

                    this.recordData = this.reader.readRecordData();

                    RecordBase2 record9 = new RecordBase2(this.recordType);
                    record9.data = recordData;
                    ListUtil.add(this.sheet.recordsF, record9);
                    break;

                default:
                    // Skip any other record
                    this.peekedType = this.reader.readRecordSize();
                    this.reader.skip(this.peekedType);
                    break;
            }
        }
    }

    /**
     * Parses the sheet's view record: three 32-bit flag words at offsets 0, 4 and 8, fixed fields
     * up to offset 32, then a chain of optional strings. Each test like ((flags & 0xF00) >> 8) &
     * 0x4 isolates one bit: for flags = 0x500 the nibble is 5, so bits 8 and 10 are set and bit 9
     * is clear. Always returns true.
     */
    private boolean readRowFormat() throws Exception {
        this.recordData = this.reader.readRecordData();
        this.sheet.firstByte = this.recordData[0];
        int flags = ByteConverter.readInt32(recordData, 0);
        int flags3 = ByteConverter.readInt32(recordData, 4);
        int flags2 = ByteConverter.readInt32(recordData, 8);

        this.sheet.setViewBit8(((((flags & 0xF00) >> 8) & 0x1) != 0));
        this.sheet.viewBit9 = ((((flags & 0xF00) >> 8) & 0x2) != 0);
        this.sheet.setViewBit10Cleared(((((flags & 0xF00) >> 8) & 0x4) == 0));
        this.sheet.setViewBit20Cleared(((((flags & 0xF00000) >> 20) & 0x1) == 0));
        this.sheet.setViewBit21(((((flags & 0xF00000) >> 20) & 0x2) != 0));
        this.sheet.viewBit22 = ((((flags & 0xF00000) >> 20) & 0x4) != 0);
        this.sheet.setViewBit23Cleared(((((flags & 0xF00000) >> 20) & 0x8) == 0));
        // Bits 24 to 30 only: flags = 0x12000000 gives highBits 18; bit 31 is excluded by the mask
        // and handled on the next line.
        this.sheet.highBits = ((flags & 0x7F000000) >> 24);
        this.sheet.setViewBit31Cleared(((((flags & 0x80000000L) >> 31) & 0x1) == 0));

        this.sheet.setViewBit34(((((flags3 & 0x0F) >> 0) & 0x4) != 0));
        this.sheet.setViewBit35(((((flags3 & 0x0F) >> 0) & 0x8) != 0));
        this.sheet.setViewBit36(((((flags3 & 0xF0) >> 4) & 0x1) != 0));
        this.sheet.setViewBit37(((((flags3 & 0xF0) >> 4) & 0x2) != 0));
        this.sheet.setViewBit38(((((flags3 & 0xF0) >> 4) & 0x4) != 0));
        this.sheet.setViewBit39(((((flags3 & 0xF0) >> 4) & 0x8) != 0));
        this.sheet.setViewBit40(((((flags3 & 0xF00) >> 8) & 0x1) != 0));
        this.sheet.setViewBit41(((((flags3 & 0xF00) >> 8) & 0x2) != 0));
        this.sheet.setViewBit42(((((flags3 & 0xF00) >> 8) & 0x4) != 0));
        this.sheet.setViewBit43(((((flags3 & 0xF00) >> 8) & 0x8) != 0) ? 1 : 0);
        this.sheet.setViewBit44(((((flags3 & 0xF000) >> 12) & 0x1) != 0));
        this.sheet.setViewBit45(((((flags3 & 0xF000) >> 12) & 0x2) != 0));
        this.sheet.setViewBit46(((((flags3 & 0xF000) >> 12) & 0x4) != 0));
        this.sheet.setViewBit47(((((flags3 & 0xF000) >> 12) & 0x8) != 0));
        this.sheet.setViewBit49(((((flags3 & 0xF0000) >> 16) & 0x2) != 0));
        this.sheet.setViewBit50(((((flags3 & 0xF0000) >> 16) & 0x4) != 0));
        // These locals only decide which optional strings follow: hasName is bit 19 of the second
        // word, hasLegend bit 20, hasField bit 21, unit text bit 22, RefersToAxis bit 23 and
        // hasArrowUp bit 30.
        boolean hasName = ((((flags3 & 0xF0000) >> 16) & 0x8) != 0);
        boolean hasLegend = ((((flags3 & 0xF00000) >> 20) & 0x1) != 0);
        boolean hasField = ((((flags3 & 0xF00000) >> 20) & 0x2) != 0);
        this.sheet.hasUnitText = ((((flags3 & 0xF00000) >> 20) & 0x4) != 0);
        boolean RefersToAxis = ((((flags3 & 0xF00000) >> 20) & 0x8) != 0);
        boolean hasArrowUp = ((((flags3 & 0xF0000000L) >> 28) & 0x4L) != 0);

        this.sheet.viewBit64 = ((((flags2 & 0x0F) >> 0) & 0x01) != 0);
        this.sheet.viewBit65 = ((((flags2 & 0x0F) >> 0) & 0x02) != 0);
        this.sheet.viewBit66 = ((((flags2 & 0x0F) >> 0) & 0x04) != 0);
        this.sheet.viewBit67 = ((((flags2 & 0x0F) >> 0) & 0x08) != 0);

        this.sheet.viewBit68Cleared = ((((flags2 & 0xF0) >> 4) & 0x01) == 0);
        // Inverted tests: hasArrowRight and hasArrowLeft are true when bits 6 and 7 of the third
        // word are clear, unlike the other presence flags.
        boolean hasArrowRight = ((((flags2 & 0xF0) >> 4) & 0x04) == 0);
        boolean hasArrowLeft = ((((flags2 & 0xF0) >> 4) & 0x08) == 0);

        // Bits 10 and 11 of the third word announce the two square-arrow strings.
        boolean hasArrowLeftSquare = ((((flags2 & 0xF00) >> 8) & 0x04) != 0);
        boolean hasArrowUpSquare = ((((flags2 & 0xF00) >> 8) & 0x08) != 0);
        this.sheet.setViewBit73Cleared(((((flags2 & 0xF00) >> 8) & 0x02) == 0));
        this.sheet.setViewBit76(((((flags2 & 0x1000) >> 12) & 0x01) != 0));
        // 0x4000 shifted by 12 is nonzero exactly when bit 14 is set, so this records whether bit
        // 14 is clear.
        this.sheet.setViewBit78Cleared((((flags2 & 0x4000) >> 12) == 0));

        this.sheet.setByte13(this.recordData[13]);
        this.sheet.byte14ValueSet = true;
        this.sheet.byte14CopySet = true;
        // Byte 14 is stored unsigned, as both value and copy, with both set flags raised; 0xF0
        // gives 240 rather than -16.
        this.sheet.byte14Copy = this.recordData[14] & 0xff;
        this.sheet.byte14Value = this.recordData[14] & 0xff;

        // 16-bit style index at offset 20, converted through NumberFormatCodes.
        short iStyleIndex = ByteConverter.readInt16(recordData, 20);
        this.sheet.setNumberFormatCode(NumberFormatCodes.ParseNumberFormatCode(iStyleIndex));

        this.sheet.valueAt28 = ByteConverter.readInt32(recordData, 28);


        int index = 32;
        int[] numArray = new int[] {index};

        // Optional strings follow in a fixed order, each present only when its flag is set
        this.sheet.captions.text = RecordUtil.readCursorInt(this.recordData, numArray);
        index = numArray[0];

        if (hasName) {
            numArray = new int[] {index};
            this.sheet.captions.name = RecordUtil.readCursorInt(this.recordData, numArray);
            index = numArray[0];
        }

        // Legend, field and axis strings are read and discarded; they must still be consumed so
        // that every later string starts at the right offset.
        if (hasLegend) {
            numArray = new int[] {index};
            RecordUtil.readCursorInt(this.recordData, numArray);
            index = numArray[0];
        }

        if (hasArrowRight) {
            numArray = new int[] {index};
            this.sheet.setArrowRightText(RecordUtil.readCursorInt(this.recordData, numArray));
            index = numArray[0];
        }

        if (hasArrowLeft) {
            numArray = new int[] {index};
            this.sheet.setArrowLeftText(RecordUtil.readCursorInt(this.recordData, numArray));
            index = numArray[0];
        }

        if (hasField) {
            numArray = new int[] {index};
            RecordUtil.readCursorInt(this.recordData, numArray);
            index = numArray[0];
        }

        if (this.sheet.hasUnitText) {
            numArray = new int[] {index};
            this.sheet.setUnitText(RecordUtil.readCursorInt(this.recordData, numArray));
            index = numArray[0];
        }

        if (RefersToAxis) {
            numArray = new int[] {index};
            RecordUtil.readCursorInt(this.recordData, numArray);
            index = numArray[0];
        }

        // The order of these blocks is the order in the record; moving one would shift every
        // string read after it.
        if (hasArrowUp) {
            numArray = new int[] {index};
            this.sheet.setArrowUpText(RecordUtil.readCursorInt(this.recordData, numArray));
            index = numArray[0];
        }

        if (hasArrowUpSquare) {
            numArray = new int[] {index};
            this.sheet.setArrowUpSquareText(RecordUtil.readCursorInt(this.recordData, numArray));
            index = numArray[0];
        }

        if (hasArrowLeftSquare) {
            numArray = new int[] {index};
            this.sheet.setArrowLeftSquareText(RecordUtil.readCursorInt(this.recordData, numArray));
            index = numArray[0];
        }

        return true;
    }

    /**
     * Nine 32-bit values at offsets 0 through 32, so the payload must hold at least 36 bytes.
     */
    private void readDimensions() throws Exception {
        this.recordData = this.reader.readRecordData();
        this.sheet.dimensionAt0 = ByteConverter.readInt32(recordData, 0);
        this.sheet.dimensionAt4 = ByteConverter.readInt32(recordData, 4);
        this.sheet.dimensionAt8 = ByteConverter.readInt32(recordData, 8);
        this.sheet.dimensionAt12 = ByteConverter.readInt32(recordData, 12);
        this.sheet.dimensionAt16 = ByteConverter.readInt32(recordData, 16);
        this.sheet.dimensionAt20 = ByteConverter.readInt32(recordData, 20);
        this.sheet.dimensionAt24 = ByteConverter.readInt32(recordData, 24);
        this.sheet.dimensionAt28 = ByteConverter.readInt32(recordData, 28);
        this.sheet.dimensionAt32 = ByteConverter.readInt32(recordData, 32);
    }

    /**
     * Links runs only when at least one was collected; with none, SeriesLinker is not called.
     */
    private void flushPending() {
        if (this.collected.size() > 0) {
            SeriesLinker.link(this.sheet, this.collected);
        }
    }

    /**
     * Reads one field record and its sub-records into a new ColumnInfo appended to the column
     * list; its position in that list is the field index later row, column, data and point records
     * use.
     */
    private void readStyle() throws Exception {
        ColumnInfo info = new ColumnInfo(this.sheet.getColumnInfos());
        info.owner = this.sheet;
        // The index is the count before adding, so the first field gets 0; a series from
        // seriesSource is attached only when an item with that same index exists.
        info.index = this.sheet.getColumnInfos().getCount();
        if (this.sheet.seriesSource != null && this.sheet.seriesSource.items != null && info.index < this.sheet.seriesSource.items.size()) {
            info.series = (DataSeries) this.sheet.seriesSource.items.get(this.sheet.getColumnInfos().getCount());
        }

        // Defaults set before the payload is read; the header and field bits read below replace
        // them.
        info.setFieldBit6(true);
        info.setHeaderBit4(true);
        info.setFieldBit8(true);
        info.setFieldBit5(true);
        this.sheet.getColumnInfos().add(info);
        this.recordData = this.reader.readRecordData();
        // Low nibble of byte 0; its lowest set bit picks the type, e.g. 0x06 gives 0x02, and 0
        // leaves the type as constructed. Bit 3 also sets the include flag.
        int fttData = 0x0f & this.recordData[0];
        info.setIncludeFlag((((this.recordData[0] & 0xFF) & 0x08) != 0));

        if ((fttData & 0x01) != 0) {
            info.type = 0x01;
        } else if ((fttData & 0x02) != 0) {
            info.type = 0x02;
        } else if ((fttData & 0x04) != 0) {
            info.type = 0x04;
        } else if ((fttData & 0x08) != 0) {
            info.type = 0x08;
        }

        // 32-bit index at offset 4, narrowed to short before the style lookup.
        int nNumFmtIndex = ByteConverter.readInt32(recordData, 4);
        info.numberFormat.index = (short) nNumFmtIndex;
        info.numberFormat.format = this.styles.getNumberFormat(info.numberFormat.index);

        short nDigitMask = ByteConverter.readInt16(recordData, 1);
        // When bit 0 of the word at offset 1 is clear, aggregate 0 is switched on, except for a
        // type-0x08 field that has a source format.
        if ((nDigitMask & 0x01) == 0) {
            if (!info.hasSourceFormat() || info.type != 0x08) {
                info.setAggregate(0, true);
            }
        }

        byte headerFlags = this.recordData[3];
        info.setHeaderBit4((headerFlags & 0xFF & 0x10) != 0);
        info.headerBit7 = (headerFlags & 0xFF & 0x80) != 0;

        // Bits 0 to 8 and 11 to 15 of the word at offset 8 map one to one onto field bits; bits 9
        // and 10 are not read.
        nDigitMask = ByteConverter.readInt16(recordData, 8);
        info.setFieldBit0((nDigitMask & (0x01 << 0)) != 0);
        info.setFieldBit1((nDigitMask & (0x01 << 1)) != 0);
        info.setFieldBit2((nDigitMask & (0x01 << 2)) != 0);
        info.setFieldBit3((nDigitMask & (0x01 << 3)) != 0);
        info.setFieldBit4((nDigitMask & (0x01 << 4)) != 0);
        info.setFieldBit5((nDigitMask & (0x01 << 5)) != 0);
        info.setFieldBit6((nDigitMask & (0x01 << 6)) != 0);
        info.setFieldBit7((nDigitMask & (0x01 << 7)) != 0);
        info.setFieldBit8((nDigitMask & (0x01 << 8)) != 0);

        info.setFieldBit11((nDigitMask & (0x01 << 11)) != 0);
        info.setFieldBit12((nDigitMask & (0x01 << 12)) != 0);
        info.setFieldBit13((nDigitMask & (0x01 << 13)) != 0);
        info.setFieldBit14((nDigitMask & (0x01 << 14)) != 0);
        info.setFieldBit15((nDigitMask & (0x01 << 15)) != 0);

        // Bits 2, 3 and 4 of the word at offset 10; bit 2 is stored inverted.
        nDigitMask = ByteConverter.readInt16(recordData, 10);
        info.setFieldBit18Cleared(((nDigitMask & 0x04) == 0));
        info.setFieldBit19((nDigitMask & 0x08) != 0);
        info.fieldBit20 = (nDigitMask & 0x10) != 0;

        // Optional names start at offset 20: the display name if header bit 0x20 is set, the
        // secondary name if 0x40 is set, the second following the first when both are present.
        int index = 20;
        boolean hasName = (headerFlags & 0xFF & 0x20) != 0;
        boolean hasIndex = (headerFlags & 0xFF & 0x40) != 0;
        int[] start = new int[]{20};
        if (hasName) {
            info.setDisplayName(RecordUtil.readCursorInt(recordData, start));
            index = start[0];
        }

        if (hasIndex) {
            start = new int[]{index};
            info.secondaryName = RecordUtil.readCursorInt(recordData, start);
            index = start[0];
        }

        // Sub-records until 0x011E. The field payload is fully parsed above because this loop
        // overwrites recordData.
        while (true) {
            this.recordType = this.reader.readRecordType();
            switch (recordType) {
                case 0x011A:
                    this.readStyleExtension(info);
                    break;

                case 0x011E:
                    this.reader.skip(1);
                    return;

                // The payload read here is replaced by the rich-text reader, which consumes the
                // following records into a new format list. If the first run's low 16 type bits
                // equal 0xfffe, it gets display type 8 and its first value, when present, becomes
                // the field's format index.
                case 0x01CB:
                    this.recordData = this.reader.readRecordData();
                    FormatList formats = new FormatList(this.sheet);
                    info.formatList = formats;
                    this.readRichTextShort(formats);
                    if (info.formatList.runs.getCount() > 0) {
                        FormatRun item = info.formatList.runs.get(0);
                        if ((item.getDataType() & 0xffff) == 0xfffe) {
                            item.setDisplayType(8);
                            if (item.values.size() > 0) {
                                info.setFormatIndex((Integer) item.values.get(0));
                            }
                        }
                    }

                    break;

                // 0x0425 carries the field's hidden bit.
                case 0x0425:
                    this.readHiddenFlag(info);
                    break;

                default:
                    // Skip any other record
                    this.peekedType = this.reader.readRecordSize();
                    this.reader.skip(this.peekedType);
                    break;
            }
        }
    }

    /**
     * Byte 0 selects the sub-record kind: 0 adds a group item, 1 is ignored, and any other value
     * switches on the aggregate for that code.
     */
    private void readStyleExtension(ColumnInfo col) throws Exception {
        this.recordData = this.reader.readRecordData();
        switch (this.recordData[0]) {
            case 0:
                GroupItem oItem = new GroupItem(col.getItems());
                col.getItems().add(oItem);
                // Flag bits 0 to 3, 5, 6 and 8 of the word at offset 1 go to the item; bit 2 also
                // marks the field as having flagged items.
                short nFlags = ByteConverter.readInt16(this.recordData, 1);
                oItem.setItemBit0(((nFlags & 0x01) != 0));
                boolean withBehindLines = ((nFlags & 0x02) != 0);
                oItem.setItemBit1(withBehindLines);
                if ((((nFlags & 0x04) != 0))) {
                    oItem.setItemBit2(true);
                    col.hasFlaggedItems = true;
                } else {
                    oItem.setItemBit2(false);
                }
                oItem.setItemBit3((((nFlags & 0x08) != 0)));
                oItem.itemBit5 = ((nFlags & 0x20) != 0);
                oItem.itemBit6 = ((nFlags & 0x40) != 0);
                oItem.itemBit8 = ((nFlags & 0x100) != 0);
                // Item index at offset 3, name from offset 7.
                oItem.setIndex(ByteConverter.readInt32(recordData, 3));
                int[] numArray = new int[]{7};
                oItem.name = RecordUtil.readCursorInt(this.recordData, numArray);
                break;

            case 1:
                break;

            default:
                col.setAggregate(Code.toInt32(this.recordData[0]), true);
                break;
        }
    }

    /**
     * Payload is a 32-bit count followed by that many 32-bit field indexes; count 2 with 0 and -2
     * adds field 0 and then the placeholder. Indexes refer to fields already read by readStyle, so
     * field records must precede this one.
     */
    private void readRowReferences() throws Exception {
        this.recordData = this.reader.readRecordData();
        int count = ByteConverter.readInt32(this.recordData, 0);
        RecordList list = this.sheet.getRowList();
        int offset = 4;
        for (int i = 0; i < count; i++) {
            int fieldIndex = ByteConverter.readInt32(this.recordData, offset);
            if (fieldIndex == -2) {
                // -2 stands for the placeholder field instead of an entry of the field list
                this.sheet.placeholderField = new ColumnInfo(this.sheet, this.sheet.getPointList());
                // Type 1 ties the placeholder to the row list; readSeriesList compares it with the
                // list type. Each -2 replaces any earlier placeholder.
                this.sheet.placeholderField.index = -2;
                this.sheet.placeholderField.type = 1;
                list.add(this.sheet.getPlaceholderField());
            } else {
                // The field's stored index is reset from the reference itself.
                ColumnInfo info = this.sheet.getColumnInfos().get(fieldIndex);
                info.index = fieldIndex;
                list.add(info);
            }
            offset += 4;
        }
    }

    /**
     * Same layout as readRowReferences but fills the column list; a placeholder made here gets
     * type 2.
     */
    private void readColumnReferences() throws Exception {
        this.recordData = this.reader.readRecordData();
        int count = ByteConverter.readInt32(this.recordData, 0);
        RecordList list = this.sheet.getColumnList();
        int offset = 4;
        for (int i = 0; i < count; i++) {
            int fieldIndex = ByteConverter.readInt32(this.recordData, offset);
            if (fieldIndex == -2) {
                // -2 stands for the placeholder field instead of an entry of the field list
                this.sheet.placeholderField = new ColumnInfo(this.sheet, this.sheet.getPointList());
                this.sheet.placeholderField.index = -2;
                this.sheet.placeholderField.type = 2;
                list.add(this.sheet.getPlaceholderField());
            } else {
                ColumnInfo info = this.sheet.getColumnInfos().get(fieldIndex);
                info.index = fieldIndex;
                list.add(info);
            }
            offset += 4;
        }
    }

    /**
     * Adds the referenced field to the data list and gives it fresh settings and data info,
     * replacing any from earlier records.
     */
    private void readDataSeries() throws Exception {
        this.recordData = this.reader.readRecordData();
        int fieldIndex = ByteConverter.readInt32(this.recordData, 0);
        ColumnInfo info = this.sheet.getColumnInfos().get(fieldIndex);
        this.sheet.getDataList().add(info);
        info.settings = new FieldSettings();
        info.dataInfo = new DataFieldInfo(info);
        info.index = fieldIndex;
        int itemNumber = ByteConverter.readInt32(this.recordData, 4);
        // Any other value refers to an item of this field
        if (itemNumber != 1048830) {
            // Stored narrowed to short, while the full value selects the item whose index is
            // copied.
            info.dataInfo.itemNumber = (short) itemNumber;
            info.dataInfo.itemIndex = info.items.getItem(itemNumber).getIndex();
        }
        // Options at offset 8 and a flag byte at 12: bit 0 adds a name from offset 13, bit 1 a
        // caption starting after the name or at 13.
        info.dataInfo.options = ByteConverter.readInt32(this.recordData, 8);
        byte flags = this.recordData[12];
        int index = 13;
        if ((flags & 0xff & 1) == 1) {
            int[] numArray = {13};
            info.dataInfo.name = RecordUtil.readCursorInt(this.recordData, numArray);
            index = numArray[0];
        }
        if ((flags & 0xff & 2) != 0) {
            int[] numArray = {index};
            info.dataInfo.caption = RecordUtil.readCursorInt(this.recordData, numArray);
        }
    }

    /**
     * Appends a new point to the point list, linked to the source field named at offset 0 and
     * given its own settings.
     */
    private void readDataPoint() throws Exception {
        this.recordData = this.reader.readRecordData();
        RecordList list = this.sheet.getPointList();
        ColumnInfo info = new ColumnInfo();
        info.parentList = list;
        info.index = list.getCount();
        list.add(info);
        int fieldIndex = ByteConverter.readInt32(this.recordData, 0);
        info.sourceField = this.sheet.getColumnInfos().get(fieldIndex);
        info.setIncludeFlag(true);
        FieldSettings settings = info.settings = new FieldSettings();
        settings.owner = info;
        // Only values 0 to 10 are taken over
        byte mode = this.recordData[4];
        // The byte is signed, so 0x80 to 0xFF read as negative and are dropped as well, keeping
        // the default mode.
        if (mode >= 0 && mode <= 10) {
            settings.mode = mode;
        }
        settings.displayMode = this.recordData[8] & 0xff;
        settings.fieldIndex = ByteConverter.readInt32(this.recordData, 12);
        // Read unsigned; the value 4294967293 is stored as 0 and any other is cast to int.
        long itemValue = ByteConverter.readUInt32(this.recordData, 16);
        settings.itemIndex = (int) ((itemValue & 0xffffffffL) == 4294967293L ? 0L : itemValue & 0xffffffffL);
        // Format index at offset 20, narrowed to short and resolved through the styles.
        settings.formatIndex = (short) ByteConverter.readInt32(this.recordData, 20);
        settings.format = this.styles.getNumberFormat(settings.formatIndex);
        // A name is present only when byte 24 equals exactly 1.
        if (this.recordData[24] == 1) {
            int[] numArray = {25};
            settings.name = RecordUtil.readCursorInt(this.recordData, numArray);
        }
        // With a placeholder field, each point also becomes one of its items; the item index is
        // the point's own position, count minus one since the point was added above.
        if (this.sheet.getPlaceholderField() != null) {
            GroupItem item = new GroupItem(this.sheet.placeholderField.items);
            this.sheet.placeholderField.items.add(item);
            item.setIndex(this.sheet.getPointList().getCount() - 1);
            item.field = info;
        }
    }

    /**
     * Reads a row or column table: a count, then 0x0129 row records until 0x012C or 0x012E. Each
     * row becomes an int array of 4 + list size slots: slot 0 start offset, 1 value type, 2 end
     * set by readCellValues, 3 flags, then one slot per field.
     */
    private void readSeriesList(RecordList list) throws Exception {
        // Marks the sheet ready as soon as any row or column table starts.
        this.sheet.ready = true;
        this.recordData = this.reader.readRecordData();
        int nRowCount = ByteConverter.readInt32(recordData, 0);
        // Capacity is clamped between 0 and the payload length, so a negative or huge count cannot
        // throw or over-allocate; the list still grows as rows arrive.
        ArrayList entries = new ArrayList(Math.max(0, Math.min(nRowCount, this.recordData.length)));

        // A type-1 list stores its rows as rowEntries, any other type as columnEntries.
        if (list.getType() == 1) {
            this.sheet.rowEntries = entries;
        } else {
            this.sheet.columnEntries = entries;
        }

        int colCount = 4 + list.getCount();

        while (true) {
            this.recordType = this.reader.readRecordType();
            switch (recordType) {
                case 0x0129:
                    int[] flags = new int[colCount];

                    // Field slots start at 0x7FFF; they are kept only for value type 1 and zeroed
                    // otherwise.
                    for (int i = 4; i < colCount; i++) {
                        flags[i] = 0x7FFF;
                    }

                    // A placeholder belonging to this list sets 0x1000 in the flag slot.
                    if (this.sheet.getPlaceholderField() != null && this.sheet.getPlaceholderField().type == list.getType()) {
                        flags[3] |= 0x1000;
                    }

                    this.recordData = this.reader.readRecordData();

                    short nRowsCount = ByteConverter.readInt16(recordData, 0);
                    short nValueType = ByteConverter.readInt16(recordData, 2);

                    // Flags from offset 8 are shifted left one bit before merging, e.g. 0x5
                    // becomes 0xA.
                    int nFlags = ByteConverter.readInt32(recordData, 8);
                    flags[3] = flags[3] | (nFlags << 1);

                    flags[1] = nValueType;
                    // Type 13 adds 0xA00 and, with more than one field and a placeholder matching
                    // this list, bit 0; type 14 replaces the slot with 0x2000, dropping everything
                    // set before; type 1 adds 0x200.
                    if (nValueType == 13) {
                        flags[3] |= 0xA00;
                        if ((this.sheet.getColumnInfos().size() > 1))
                            if (this.sheet.getPlaceholderField() != null && this.sheet.getPlaceholderField().type == list.getType()) {
                                flags[3] |= 1;
                            }
                    } else if (nValueType == 14) {
                        flags[3] = 0x2000;
                    } else if (nValueType == 1) {
                        flags[3] |= 0x200;
                    }

                    if (nValueType != 1) {
                        for (int i = 4; i < colCount; i++) {
                            flags[i] = 0;
                        }
                    }

                    flags[0] = nRowsCount;

                    // The first nRowsCount field slots repeat the last stored row, so a row record
                    // carries only the values that change. With 7 slots, nRowsCount 1 and a prior
                    // row ending a, b, c, slot 4 takes a and new values start at slot 5.
                    if (nRowsCount > 0) {
                        int[] prior;
                        int priorIndex = entries.size();
                        if (priorIndex > 0) {
                            RowEntry priorRow = (RowEntry) entries.get(priorIndex - 1);
                            prior = priorRow.values;
                        } else {
                            RowEntry priorRow = (RowEntry) entries.get(priorIndex);
                            prior = priorRow.values;
                        }

                        // Copying stops at whichever array ends first.
                        for (int i = 0; i < nRowsCount && 4 + i < flags.length && 4 + i < prior.length; i++) {
                            flags[4 + i] = prior[4 + i];
                        }
                    }

                    // Slot 0 holds nRowsCount, which readCellValues uses as its start offset.
                    this.readCellValues(flags, nRowsCount);
                    entries.add(new RowEntry(flags, false, null));
                    break;

                case 0x012C:
                case 0x012E:
                    this.reader.skip(1);
                    return;

                default:
                    // Skip any other record
                    this.peekedType = this.reader.readRecordSize();
                    this.reader.skip(this.peekedType);
                    break;
            }
        }
    }

    /**
     * Fills field slots from 0x0184 records until 0x012A or 0x0185. The n-th value over all
     * records goes to slot 4 + entry[0] + n; slots outside the array are dropped.
     */
    private void readCellValues(int[] entry, int nRecordRows) throws Exception {
        int nIndex = 4;
        int cellCount = 0;
        int nStartRow = entry[0];

        while (true) {
            this.recordType = this.reader.readRecordType();
            switch (this.recordType) {
                case 0x012A:
                    this.reader.skip(1);
                    return;

                case 0x0184:
                    this.recordData = this.reader.readRecordData();
                    // Each 4-byte group is one value; bytes beyond a multiple of 4 are ignored.
                    int rows = this.recordData.length / 4;
                    int index = 0;
                    for (int i = 0; i < rows; i++) {
                        int target = nIndex + nStartRow;
                        if (target >= 0 && target < entry.length) {
                            entry[target] = ByteConverter.readInt32(recordData, index);
                        }
                        index += 4;
                        nIndex++;
                        cellCount++;
                    }
                    break;

                case 0x0185:
                    // Slot 2 becomes start plus values read, e.g. 1 + 2 = 3; on 0x012A it is left
                    // as it was.
                    entry[2] = nStartRow + cellCount;
                    this.reader.skip(1);
                    return;

                default:
                    // Skip any other record
                    this.peekedType = this.reader.readRecordSize();
                    this.reader.skip(this.peekedType);
                    break;
            }
        }
    }

    /**
     * Option bits 1 to 5 of byte 0 and a string at offset 2; the string goes through the same unit
     * text setter as readRowFormat, so whichever record comes later wins.
     */
    private void readDataValidation() throws Exception {
        this.recordData = this.reader.readRecordData();

        int flags = recordData[0];
        this.sheet.setOptionBit1(((0xff & flags) & 0x2) != 0);
        this.sheet.setOptionBit2(((0xff & flags) & 0x4) != 0);
        this.sheet.setOptionBit3(((0xff & flags) & 0x8) != 0);
        this.sheet.setOptionBit4(((0xff & flags) & 0x10) != 0);
        this.sheet.setOptionBit5(((0xff & flags) & 0x20) != 0);
        int[] numArray = {2};
        this.sheet.setUnitText(RecordUtil.readCursorInt(this.recordData, numArray));
    }

    /**
     * Creates a table on the sheet from fixed fields at offsets 0 to 20, a flag byte at 28 and up
     * to three strings from offset 30, then reads filter sub-records until 0x025A.
     */
    private void readAutoFilter() throws Exception {
        this.recordData = this.reader.readRecordData();
        TableDefinition table = new TableDefinition(this.sheetRef);
        this.sheet.tables.add(table);

        table.fieldIndex = ByteConverter.readInt32(recordData, 0);
        table.valueAt4 = ByteConverter.readInt32(recordData, 4);
        table.kind = Code.forValue(ByteConverter.readInt32(recordData, 8));

        table.valueAt12 = ByteConverter.readInt32(recordData, 12);
        table.valueAt16 = ByteConverter.readInt32(recordData, 16);
        table.valueAt20 = ByteConverter.readInt32(recordData, 20);

        int flags = this.recordData[28];
        // Bits 0, 2 and 3 announce header, strict and hidden-header strings, read in that order.
        boolean headerText = ((0xff & flags) & 0x1) != 0;
        boolean isStrict = ((0xff & flags) & 0x4) != 0;
        boolean headerHiden = ((0xff & flags) & 0x8) != 0;

        int index = 30;
        if (headerText) {
            int[] numArray = {index};
            table.headerText = RecordUtil.readCursorInt(this.recordData, numArray);
            index = numArray[0];
        }

        if (isStrict) {
            int[] numArray = {index};
            table.strictText = RecordUtil.readCursorInt(this.recordData, numArray);
            index = numArray[0];
        }

        if (headerHiden) {
            int[] numArray = {index};
            table.hiddenHeaderText = RecordUtil.readCursorInt(this.recordData, numArray);
            index = numArray[0];
        }

        while (true) {
            this.recordType = this.reader.readRecordType();
            switch (this.recordType) {
                case 0x00A1:
                    this.readFilterDatabase(table.shapeData);
                    break;

                case 0x025A:
                    // On the end record, items with filter type 5 copy their custom filter start
                    // to the field at fieldIndex; if several match, the last one wins.
                    for (int i = 0; i < table.shapeData.items.getCount(); i++) {
                        ExtensionList item = table.shapeData.items.get(i);
                        if (item.getFilterType() == 5) {
                            this.sheet.getColumnInfos().get(table.fieldIndex).filterStart = ((CustomFilter) item.getFilter()).getStart();
                        }
                    }
                    this.reader.skip(1);
                    return;

                default:
                    // Skip any other record
                    this.peekedType = this.reader.readRecordSize();
                    this.reader.skip(this.peekedType);
                    break;
            }
        }
    }

    private void readHiddenFlag(ColumnInfo col) throws Exception {
        this.recordData = this.reader.readRecordData();
        // Only bit 0 of byte 4 is used.
        col.setHidden((((this.recordData[4] & 0xFF) & 1) != 0));
    }

    /**
     * Byte 4 bits 4 and 2, then two consecutive strings from offset 9: scaling text, with the page
     * length text right after it.
     */
    private void readPrintOptions() throws Exception {
        this.recordData = this.reader.readRecordData();
        this.sheet.printBit4Cleared = ((this.recordData[4] & 0xFF) & 0x10) == 0;
        this.sheet.setPrintBit2(((this.recordData[4] & 0xFF) & 0x4) != 0);

        int[] snArray = new int[]{9};
        this.sheet.setScalingText(RecordUtil.readCursorInt(recordData, snArray));
        int index = snArray[0];

        snArray = new int[]{index};
        this.sheet.setPageLengthText(RecordUtil.readCursorInt(recordData, snArray));
        index = snArray[0];
    }

    private void readFilterDatabase(ShapeData object) throws Exception {
        // The name lookup is scoped to this sheet's index; when found, its range goes to the shape
        // data before SheetRecordReader3.readFilterRange continues from the reader's current
        // position.
        NameEntry oRange = this.context.getWorkbook().getSheetNames().findName("_FILTERDATABASE", this.sheetRef.getIndex());
        if (oRange != null) {
            object.setRange(oRange.getRange());
        }
        SheetRecordReader3.readFilterRange(object, this.reader);
    }

    /**
     * Appends a sheet entry with the type byte at 0 and a 32-bit value at offset 2, then reads the
     * following short-layout rich-text records into its format list.
     */
    private void readDataValidationEntries() throws Exception {
        this.recordData = this.reader.readRecordData();

        SheetEntry range = new SheetEntry(this.sheet.sheetEntries);
        this.sheet.sheetEntries.add(range);
        range.type = this.recordData[0];
        range.valueAt2 = ByteConverter.readInt32(recordData, 2);
        this.readRichTextShort(range.formats);
    }

    /**
     * Long form of a format-table entry: filter type, number and order at offsets 20, 24 and 28,
     * followed by long-layout rich-text records. readFormattedCellShort reads the same fields at
     * 0, 4 and 8.
     */
    private void readFormattedCell(FormatTable oTable) throws Exception {
        this.recordData = this.reader.readRecordData();

        FormatEntry entry = oTable.getEntry(oTable.addEntry());
        entry.filterType = Code.toFilterType(ByteConverter.readInt32(recordData, 20));
        entry.number = Code.toNumber(ByteConverter.readInt32(recordData, 24));
        entry.order = ByteConverter.readInt32(recordData, 28);

        FormatList formats = new FormatList(this.sheet);
        ListUtil.add(entry.formatLists, formats);
        this.readRichText(formats);
    }

    /**
     * Reads header, run and value records into the list until 0x048A. Offsets sit 4 bytes past
     * those of readRichTextShort: lead byte at 4, flags at 8, nibbles at 10 and 11.
     */
    private void readRichText(FormatList format) throws Exception {
        FormatRun item = null;
        while (true) {
            this.recordType = this.reader.readRecordType();
            switch (recordType) {
                case 0x0489:
                    this.recordData = this.reader.readRecordData();

                    format.leadByte = this.recordData[4];

                    int flags = ByteConverter.readInt32(recordData, 8);
                    // The low byte of the flag word is kept whole; bits 8 to 15 are stored one by
                    // one, bit 14 meaning extended.
                    format.setFlagByte(recordData[8] & 0xff);

                    format.setFlagBit8(((flags & 0x100) != 0));
                    format.setFlagBit9(((flags & 0x200) != 0));
                    format.setFlagBit10(((flags & 0x400) != 0));

                    format.setFlagBit11(((flags & 0x800) != 0));
                    format.setFlagBit12(((flags & 0x1000) != 0));
                    format.setFlagBit13(((flags & 0x2000) != 0));

                    format.setExtended(((flags & 0x4000) != 0));
                    format.setFlagBit15(((flags & 0x8000) != 0));
                    format.setLowNibble(recordData[10] & 0xff & 0x0F);
                    // High nibble of byte 10 plus the low nibble of byte 11 shifted up: bytes 0xA3
                    // and 0x05 give 0x0A + 0x50 = 0x5A.
                    format.highNibbles = (byte) ((((recordData[10] & 0xff) & 0xF0) >> 4) + (((recordData[11] & 0xff) & 0xF) << 4));

                    // Extra bytes are read only when extended and exactly 28 bytes long; otherwise
                    // they keep their earlier values.
                    if (format.isExtended() && recordData.length == 28) {
                        format.extraFirst = recordData[12];
                        format.extraSecond = recordData[16];
                        format.extraThird = recordData[20];
                        format.extraFourth = recordData[24];
                    }

                    break;

                case 0x048D:
                    this.recordData = this.reader.readRecordData();
                    item = new FormatRun();

                    // Each run joins both this list and collected, so it is linked at the end of
                    // the sheet.
                    format.runs.add(item);
                    this.collected.add(item);

                    item.setPosition(ByteConverter.readInt32(recordData, 4));
                    item.setDataType(ByteConverter.readInt16(recordData, 12));

                    item.setSelected(((recordData[14] & 0xff & 1) != 0));

                    break;

                case 0x048F:
                    // Values attach to the most recent run of this call; the values list is
                    // created on the first value.
                    if (item != null) {
                        this.recordData = this.reader.readRecordData();
                        if (item.values == null) {
                            item.values = new ArrayList();
                        }

                        ListUtil.add(item.values, Integer.valueOf(ByteConverter.readInt32(recordData, 4)));
                    }

                    break;

                case 0x048A:
                    this.reader.skip(1);
                    return;

                default:
                    // Skip any other record
                    this.peekedType = this.reader.readRecordSize();
                    this.reader.skip(this.peekedType);
                    break;
            }
        }
    }

    /**
     * Short form: filter type, number and order at offsets 0, 4 and 8, followed by short-layout
     * rich-text records.
     */
    private void readFormattedCellShort(FormatTable oTable) throws Exception {
        this.recordData = this.reader.readRecordData();
        FormatEntry entry = oTable.getEntry(oTable.addEntry());
        entry.filterType = Code.toFilterType(ByteConverter.readInt32(recordData, 0));
        entry.number = Code.toNumber(ByteConverter.readInt32(recordData, 4));
        entry.order = ByteConverter.readInt32(recordData, 8);

        FormatList list = new FormatList(this.sheet);
        ListUtil.add(entry.formatLists, list);
        this.readRichTextShort(list);
    }

    /**
     * Short layout: header 0x00F7, run 0x00FB, value 0x017E, end 0x00F8; runs also go to
     * collected.
     */
    private void readRichTextShort(FormatList oData) throws Exception {
        FormatRun item = null;
        while (true) {
            this.recordType = this.reader.readRecordType();
            switch (recordType) {
                case 0x00F7:
                    this.recordData = this.reader.readRecordData();
                    oData.leadByte = recordData[0];
                    int flags = ByteConverter.readInt32(recordData, 4);
                    oData.setFlagByte(recordData[4] & 0xff);
                    oData.setFlagBit8(((flags & 0x100) != 0));
                    oData.setFlagBit9(((flags & 0x200) != 0));
                    oData.setFlagBit10(((flags & 0x400) != 0));
                    oData.setFlagBit11(((flags & 0x800) != 0));
                    oData.setFlagBit12(((flags & 0x1000) != 0));
                    oData.setFlagBit13(((flags & 0x2000) != 0));
                    oData.setExtended(((flags & 0x4000) != 0));
                    oData.setFlagBit15(((flags & 0x8000) != 0));
                    oData.setLowNibble(recordData[6] & 0xff & 0xF);
                    oData.highNibbles = (byte) ((((recordData[6] & 0xff) & 0xF0) >> 4) + (((recordData[7] & 0xff) & 0xF) << 4));
                    // Extra bytes need the extended bit and a payload of exactly 24 bytes.
                    if (oData.isExtended() && (recordData.length == 24)) {
                        oData.extraFirst = recordData[8];
                        oData.extraSecond = recordData[12];
                        oData.extraThird = recordData[16];
                        oData.extraFourth = recordData[20];
                    }

                    break;

                case 0x00FB:
                    this.recordData = this.reader.readRecordData();
                    item = new FormatRun();

                    oData.runs.add(item);
                    this.collected.add(item);

                    item.setPosition(ByteConverter.readInt32(recordData, 0));
                    item.setDataType(ByteConverter.readInt16(recordData, 8));

                    item.setSelected((recordData[10] & 0xff & 1) != 0);

                    break;

                case 0x017E:
                    if (item != null) {
                        this.recordData = this.reader.readRecordData();
                        if (item.values == null) {
                            item.values = new ArrayList();
                        }

                        ListUtil.add(item.values, Integer.valueOf(ByteConverter.readInt32(recordData, 0)));
                    }

                    break;

                case 0x00F8:
                    this.reader.skip(1);
                    return;

                default:
                    // Skip any other record
                    this.peekedType = this.reader.readRecordSize();
                    this.reader.skip(this.peekedType);
                    break;
            }
        }
    }
}
