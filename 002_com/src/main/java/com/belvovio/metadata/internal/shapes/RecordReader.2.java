/*
 * Reads the binary records that describe one object and fills in its property block and the object
 * built by the workbook's object factory. read() first consumes a base-properties record and an
 * object-data record, then loops over further records, choosing a handler by each record's type
 * code. The loop stops at the first code it does not handle and rewinds over that code. Every
 * handler loads the current record's body into the shared data and recordLength fields, so each
 * record must be fully parsed before the next one is read. The handlers also share the properties
 * and chartAxis objects created by the first two steps.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.util.ByteConverter;
import com.belvovio.metadata.internal.shapes.common.util.StringBuilderUtil;

class RecordReader {
    private int recordType;
    private int recordLength;
    /**
     * Two-byte scratch buffer passed to every readUInt16 call on the stream.
     */
    private byte[] headerBuffer;
    /**
     * Body of the most recently read record; replaced by every readRecordHeader call and null when
     * that record's length is zero.
     */
    private byte[] data;
    private RecordStream stream;
    private byte biffVersion = 0;
    private Object owner = null;
    private BiffVersion workbook = null;
    private Worksheet3 worksheet = null;
    private int objectIndex = 0;
    /**
     * Set from the low three bits of the object-data record, then overwritten by readObjectFlags
     * with the sub-type read at its offset 4.
     */
    private int objectType;
    private ChartAxis chartAxis = null;
    private ObjectProperties properties = null;
    private String displayName = null;

    /**
     * Nothing is read here; read() must be called afterwards to consume the records.
     */
    RecordReader(BiffVersion workbook, Worksheet3 worksheet, RecordStream stream, Object obj, byte biffVersion, int objectIndex) {
        owner = obj;
        this.stream = stream;
        this.biffVersion = biffVersion;
        this.workbook = workbook;
        this.worksheet = worksheet;
        this.objectIndex = objectIndex;
        headerBuffer = new byte[2];
    }

    /**
     * readBaseProperties must run before readObjectData, because the qualified name passed to the
     * object factory uses properties.name.
     */
    void read() throws Exception {
        readBaseProperties();
        readObjectData();
        while (true) {
            // The loop reads only the type code, so each handler below calls readRecordHeader(-1)
            // to read just the length and body.
            recordType = stream.readUInt16(headerBuffer);
            switch (recordType) {
                case 239:
                    skipRecord();
                    continue;
                case 2050:
                    readStyleInfo();
                    continue;
                case 2051:
                    readObjectFlags();
                    continue;
                case 2053:
                case 2056:
                case 2057:
                case 2058:
                default:
                    // Steps back over the two-byte type code just read, so the caller's parser
                    // sees this record first.
                    stream.seek(-2);
                    return;
                case 2054:
                    readAnchor();
                    continue;
                case 2148:
                    readProperty();
                    continue;
                case 2164:
                    // The code is masked to 16 bits, and the whole record is kept as raw bytes
                    // with a four-byte prefix.
                    properties.extensionData = appendData(stream, recordType & '\uffff');
                    continue;
                case 2197:
                    skipRecords();
                    continue;
            }
        }
    }

    private void readBaseProperties() throws Exception {
        // Passing -1 assumes the caller has already consumed this record's type code.
        readRecordHeader(-1);
        properties = new ObjectProperties(owner);
        // The block is either attached to an owning holder or, for any other owner, appended to
        // the worksheet's list.
        if (owner instanceof ObjectHolder) {
            ((ObjectHolder) owner).properties = properties;
        } else {
            worksheet.getObjectPropertiesList().add(properties);
        }

        int n = 0;
        short s = ByteConverter.toInt16(data, n);
        properties.setOptionBit0((s & 1) != 0);
        properties.setOptionBit1((s & 2) != 0);
        properties.setOptionBit2((s & 4) != 0);
        properties.setOptionBit3((s & 8) != 0);
        properties.setOptionBit4((s & 16) != 0);
        properties.setOptionBit5((s & 32) != 0);
        // Bit 6 gives insert mode 1; when it is clear, bit 12 may still set mode 2 below, so bit 6
        // takes precedence.
        properties.setInsertMode((s & 64) != 0 ? 1 : 0);
        properties.setOptionBit7((s & 128) != 0);
        properties.optionBit8 = (s & 256) != 0;
        properties.setOptionBit9((s & 512) != 0);
        properties.setOptionBit10((s & 1024) != 0);
        if (properties.getInsertMode() == 0) {
            properties.setInsertMode((s & 4096) != 0 ? 2 : 0);
        }

        n += 2;
        // Offsets here: options at 0, formatIndex at 2, attributes at 4, and the name string at 10
        // after six bytes are skipped.
        properties.formatIndex = ByteConverter.toInt16(data, n);
        n += 2;
        short s1 = ByteConverter.toInt16(data, n);
        properties.setAttributeBit0((s1 & 1) != 0);
        properties.setAttributeBit1((s1 & 2) != 0);
        properties.setAttributeBit2((s1 & 4) != 0);
        properties.setAttributeBit3((s1 & 8) != 0);
        properties.setAttributeBit4((s1 & 16) != 0);
        properties.setAttributeBit5((s1 & 32) != 0);
        n += 6;
        properties.name = StringDecoder.readString(data, n);
    }

    /**
     * For example, worksheet "Sheet1" and name "Box" give "Sheet1!Box".
     */
    private String buildQualifiedName() {
        String worksheetName = worksheet.getName();
        return worksheetName + "!" + properties.name;
    }

    private void readObjectData() throws Exception {
        readRecordHeader(220);

        int n = 0;
        short s = ByteConverter.toInt16(data, n);
        // The low three bits give the object type handed to the factory; bits 3 to 8 are flags
        // read just below.
        objectType = s & 7;
        int objectId = 0;
        // A one-element array used as an out-parameter, so the factory can report a flag back.
        boolean[] flagHolder = new boolean[1];
        flagHolder[0] = false;
        chartAxis = workbook.getObjectFactory().createObject(objectIndex, objectType, workbook, buildQualifiedName(), flagHolder);
        boolean flag1 = flagHolder[0];
        properties.objectId = chartAxis.getId();
        boolean flag2 = (s & 8) != 0;
        boolean flag3 = (s & 16) != 0;
        boolean flag4 = (s & 32) != 0;
        boolean flag5 = (s & 64) != 0;
        chartAxis.setHeaderBit7((s & 128) != 0);
        if (chartAxis.kind == 4) {
            ((ShapeObject) chartAxis).setHeaderBit8((s & 256) != 0);
        }

        if (flag1) {
            chartAxis.setFlagged(true);
        }

        // Five 16-bit counts follow at offsets 2 to 10; each gives the number of string records
        // making up one of the texts read below.
        n += 2;
        short s1 = ByteConverter.toInt16(data, n);
        n += 2;
        short s2 = ByteConverter.toInt16(data, n);
        n += 2;
        short s3 = ByteConverter.toInt16(data, n);
        n += 2;
        short s4 = ByteConverter.toInt16(data, n);
        n += 2;
        short s5 = ByteConverter.toInt16(data, n);
        n += 2;

        // Each text is made of separate records that follow in the stream, so the order of these
        // blocks (primary, alternate, URL and description, values, extra) sets which records each
        // one consumes.
        if (flag3) {
            ((LabelObject) chartAxis).setPrimaryText(readUnicodeString(s2));
        }

        if (flag2) {
            ((LabelObject) chartAxis).alternateText = readUnicodeString(s5);
        }

        if (flag5) {
            ShapeObject shapeObject = (ShapeObject) chartAxis;
            shapeObject.setUrl(readUnicodeString(s2));
            shapeObject.setDescription(readUnicodeString(s3));
        }

        if (s1 > 0) {
            ChildCollection collection = chartAxis.getValues();
            DataValue dataValue = null;

            // Each value has a one-record name and then its own type-220 record, parsed by
            // readValue.
            for (int index = 0; index < s1; ++index) {
                DataValue val = new DataValue(chartAxis);
                collection.add(val);
                val.name = readUnicodeString(1);
                readValue(val);
            }
        }

        if (flag4) {
            ((LabelObject) chartAxis).extraText = readUnicodeString(s4);
        }
    }

	// Maps an unsigned 16-bit type code; 0xFFF9 and 0xFFFE stand for negative codes.
	private static int toSignedCode(int code) {
		switch (code) {
			case 0: return 0;
			case 1: return 1;
			case 3: return 3;
			case 4: return 4;
			case 5: return 5;
			case 6: return 6;
			case 7: return 7;
			case 8: return 8;
			case 10: return 10;
			case 11: return 11;
			case 12: return 12;
			case 65529: return -5;
			case 65534: return -2;
			default: return code & 65535;
		}
	}

    /**
     * Layout: a type code at 0, a flag byte at 2 whose low two bits pick the value form, then s1
     * at 4 and s2 at 6, with the payload from offset 8.
     */
    private void readValue(DataValue dataValue) throws Exception {
        readRecordHeader(220);

        int n = 0;
        dataValue.setDataType(toSignedCode(ByteConverter.toUInt16(data, n)));
        n += 2;
        // The low two bits pick the form: 0 is a string, 1 is a typed constant chosen by s1, and 2
        // is raw bytes.
        int num = (data[n] & 255) & 3;
        dataValue.optionBit3 = ((data[n] & 255) & 8) != 0;
        n += 2;
        short s1 = ByteConverter.toInt16(data, n);
        n += 2;
        short s2 = ByteConverter.toInt16(data, n);
        n += 2;

        // Form 1 with subtype 4 is a boolean taken from s2, so s2 = 1 gives true.
        if (num == 1 && s1 == 4) {
            dataValue.valueKind = 2;
            dataValue.value = s2 != 0;
        } else {
            switch (num) {
                case 0:
                    dataValue.valueKind = 2;
                    // A zero 16-bit length at offset 8 leaves the value unset.
                    if (ByteConverter.toInt16(data, n) != 0) {
                        dataValue.value = StringDecoder.readString(data, n);
                    }
                    break;
                case 1:
                    switch (s1) {
                        case 1:
                            dataValue.value = ByteConverter.readNumber(data, n);
                            dataValue.valueKind = 2;
                            break;
                        case 2:
                            // The string cursor starts at 8, the same payload offset as n.
                            dataValue.value = StringDecoder.readStringAt(data, new int[]{8});
                            dataValue.valueKind = 2;
                            break;
                        case 2048:
                            dataValue.value = ByteConverter.toInt32(data, n);
                            dataValue.valueKind = 2;
                    }

                    break;
                case 2:
                    dataValue.valueKind = 0;
                    // Copies everything from offset 8 to the end of the record; for example, a
                    // 20-byte record gives 12 bytes.
                    byte[] fmlaData = new byte[(recordLength & '\uffff') - n];
                    System.arraycopy(data, n, fmlaData, 0, fmlaData.length);
                    dataValue.value = fmlaData;
            }
        }

    }

    /**
     * Concatenates count consecutive type-205 records into one string; a count of 0 reads nothing
     * and returns null.
     */
    private String readUnicodeString(int count) throws Exception {
        if (count == 0) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            int[] n = new int[1];

            for (int index = 0; index < count; ++index) {
                readRecordHeader(205);
                // A leading 0xFFFF marks an empty piece, which adds nothing to the result.
                if ((ByteConverter.toInt16(data, 0) & '\uffff') == '\uffff') {
                    sb.append("");
                } else {
                    n[0] = 0;
                    sb.append(StringDecoder.readStringAt(data, n));
                }
            }
            return StringBuilderUtil.asString(sb);
        }
    }

    private void readStyleInfo() throws Exception {
        readRecordHeader(-1);
        int n = 6;
        // Reads a flag bit from offset 6 and a 32-bit tag word at 8, then replaces properties.name
        // with the string at 16.
        properties.tagFlag = ((data[n] & 255) & 1) != 0;
        n += 2;
        int num2 = ByteConverter.toInt32(data, n);
        properties.setTagBit0((num2 & 1) != 0);
        properties.setTagBit1((num2 & 2) != 0);
        properties.setTagBit4((num2 & 16) != 0);
        properties.setTagBit6((num2 & 64) != 0);
        properties.setTagBit7((num2 & 128) != 0);
        n += 8;
        properties.name = StringDecoder.readString(data, n);
    }

    private void readAnchor() throws Exception {
        readRecordHeader(-1);
        int n = 4;
        CellArea cellArea = new CellArea();
        // The cell area is four 16-bit values at offsets 4, 6, 8 and 10, in the order start row,
        // end row, start column, end column.
        cellArea.startRow = ByteConverter.toInt16(data, n);
        cellArea.endRow = ByteConverter.toInt16(data, n + 2);
        cellArea.startColumn = ByteConverter.toInt16(data, n + 4);
        cellArea.endColumn = ByteConverter.toInt16(data, n + 6);
        n += 8;
        properties.getAnchor().setArea(cellArea);
        // The two values at offsets 12 and 14 are read and discarded, only so the offset moves
        // past them.
        ByteConverter.toInt16(data, n);
        ByteConverter.toInt16(data, n + 2);
        n += 4;
        short s2 = ByteConverter.toInt16(data, n);
        short s3 = ByteConverter.toInt16(data, n + 2);
        properties.setRangeOptionBit0((s2 & 1) != 0);
        properties.setRangeOptionBit1((s2 & 2) != 0);
        properties.setRangeOptionBit2((s2 & 4) != 0);
        properties.getAnchor().optionBit4 = (s3 & 16) != 0;
        properties.getAnchor().setOptionBit5((s3 & 32) != 0);
        properties.getAnchor().setOptionBit6((s3 & 64) != 0);
        properties.setRangeSettingBit7((s3 & 128) != 0);
        properties.setRangeSettingBit9((s3 & 512) != 0);
        // Bits 10 to 14 of s3; for example, s3 = 0x0C00 gives 3.
        properties.setRangeSettingValue(s3 >> 10 & 31);
        n += 4;
        properties.getAnchor().typeCode = data[n];
        n += 4;
        // num (offset 24) counts child-entry records that follow in the stream, and num3 (offset
        // 28) counts strings stored inside this record.
        int num = ByteConverter.toInt32(data, n);
        n += 4;
        int num3 = ByteConverter.toInt32(data, n);
        n += 4;
        properties.identifier = ByteConverter.toInt32(data, n);
        n += 4;
        properties.lowWord = ByteConverter.toInt16(data, n);
        n += 2;
        properties.highWord = ByteConverter.toInt16(data, n);
        n += 2;
        // Records from version 3 onward carry an extra 32-bit identifier, so the string entries
        // start 4 bytes later.
        if ((biffVersion & 255) >= 3) {
            properties.extendedIdentifier = ByteConverter.toInt32(data, n);
            n += 4;
        }

        if (num3 != 0) {
            // readStringAt moves the cursor held in array[0] forward, so each string starts where
            // the previous one ended.
            int[] array = new int[1];
            array[0] = n;
            for (int i = 0; i < num3; ++i) {
                ChildRecord childRecord = new ChildRecord();
                properties.getStringEntries().add(childRecord);
                childRecord.name = StringDecoder.readStringAt(data, array);
            }
        }

        // Child entries come after the inline strings because each readChildEntry call replaces
        // data.
        for (int idx = 0; idx < num; ++idx) {
            readChildEntry();
        }
    }

    private void readChildEntry() throws Exception {
        readRecordHeader(2055);
        // Layout: a flag word at 4, fieldIndex at 8, then either a sourceIndex at 12 or the name
        // string directly.
        int n = 4;
        ChildRecord childRecord = new ChildRecord();
        properties.getEntries().add(childRecord);
        int num = ByteConverter.toInt32(data, n);
        childRecord.setFlagBit0((num & 1) != 0);
        childRecord.setFlagBit1((num & 2) != 0);
        childRecord.setFlagBit2((num & 4) != 0);
        // Bits 3 to 10 form the kind code; for example, num = 0x28 gives 5.
        childRecord.setKindCode(num >> 3 & 255);
        childRecord.setFlagBit11((num & 2048) != 0);
        childRecord.setFlagBit13((num & 8192) != 0);
        childRecord.setFlagBit15((num & '\u8000') != 0);
        n += 4;
        childRecord.fieldIndex = ByteConverter.toInt32(data, n);
        n += 4;
        // Version 4 and later always store a sourceIndex; older records are checked by size below.
        if ((biffVersion & 255) >= 4) {
            childRecord.sourceIndex = ByteConverter.toInt32(data, n);
            n += 4;
        } else {
            // Defaults to fieldIndex when the record carries no separate source index.
            childRecord.sourceIndex = childRecord.fieldIndex;
            // In older records the name is assumed to start at offset 16 only if a string header
            // there exactly fills the record; the length at 16 is doubled when the byte at offset
            // n+2 equals 1. For example, a 24-byte record with length 5 there gives 16 + 3 + 5 =
            // 24, so sourceIndex is read from 12.
            int num2 = n + 4;
            if (num2 + 3 <= data.length) {
                int num3 = (int) ByteConverter.toInt16(data, num2);
                if (data[n + 2] == 1) {
                    num3 += num3;
                }

                if (num2 + 3 + num3 == data.length) {
                    childRecord.sourceIndex = ByteConverter.toInt32(data, n);
                    n = num2;
                }
            }
        }

        int[] array = new int[]{n};
        childRecord.name = StringDecoder.readUnicodeStringAt(data, array);
        int len = array[0];
    }

    /**
     * Maps the low six flag bits to the shape's display bits; the cast fails unless the object is
     * a ShapeObject.
     */
    static void applyFlags(ChartAxis axis, short flags) {
        ShapeObject shapeObject = (ShapeObject) axis;
        shapeObject.setDisplayBit0((flags & 1) != 0);
        shapeObject.setDisplayBit1((flags & 2) != 0);
        shapeObject.setDisplayBit2((flags & 4) != 0);
        shapeObject.setDisplayBit3((flags & 8) != 0);
        shapeObject.setDisplayBit4((flags & 16) != 0);
        shapeObject.setDisplayBit5((flags & 32) != 0);
    }

    /**
     * When isDataValue is true, only bit 8 is used. Otherwise the object must be a LabelObject,
     * its mode comes from the low three bits, and values 6 and 7 leave the mode unchanged.
     */
    static void applyFlagsByType(ChartAxis axis, short flags, boolean isDataValue) {
        if (isDataValue) {
            axis.optionBit8 = (flags & 256) != 0;
        } else {
            LabelObject labelObject = (LabelObject) axis;
            switch (flags & 7) {
                case 0:
                    labelObject.setMode(0);
                    break;
                case 1:
                    labelObject.setMode(1);
                    break;
                case 2:
                    labelObject.setMode(2);
                    break;
                case 3:
                    labelObject.setMode(3);
                    break;
                case 4:
                    labelObject.setMode(4);
                    break;
                case 5:
                    labelObject.setMode(5);
            }

            // The format options change only when one of bits 7 to 15 is set; bits 3 to 6 alone
            // are ignored.
            if ((flags & '\uff80') != 0) {
                FormatOptions options = axis.getFormatOptions();
                options.optionBit3 = (flags & 8) != 0;
                options.setOptionBit4Clear((flags & 16) == 0);
                options.optionBit5 = (flags & 32) != 0;
                options.setOptionBit6((flags & 64) != 0);
                options.setOptionBit7((flags & 128) != 0);
                options.setOptionBit8((flags & 256) != 0);
                options.setOptionBit9((flags & 512) != 0);
                options.setOptionBit10((flags & 1024) != 0);
                options.setOptionBit11((flags & 2048) != 0);
            }
        }
    }

    private void readObjectFlags() throws Exception {
        readRecordHeader(-1);
        int n = 4;

        // Fixed layout: sub-type at 4, state bits at 6, type-specific flags at 8, s4 at 10, three
        // bytes at 12 to 14, the text-run count s5 at 18, flagsWord at 22, layout code s6 at 24,
        // and a value count s7 at 26.
        objectType = ByteConverter.toInt16(data, n);
        n += 2;
        short s2 = ByteConverter.toInt16(data, n);
        chartAxis.setStateBit0((s2 & 1) != 0);
        chartAxis.setStateBit1Clear((s2 & 2) == 0);
        n += 2;
        short s3 = ByteConverter.toInt16(data, n);
        n += 2;

        // Types other than 4, 5 and 7 leave s3 unused.
        switch (objectType) {
            case 4:
                applyFlags(chartAxis, s3);
                break;
            case 5:
                applyFlagsByType(chartAxis, s3, false);
                break;
            case 7:
                applyFlagsByType(chartAxis, s3, true);
        }

        short s4 = ByteConverter.toInt16(data, n);
        n += 2;
        chartAxis.leadByte = data[n];
        ++n;
        chartAxis.middleByte = data[n];
        ++n;
        chartAxis.trailByte = data[n];
        n += 4;
        short s5 = ByteConverter.toInt16(data, n);
        n += 2;
        ByteConverter.toInt16(data, n);
        n += 2;
        chartAxis.flagsWord = ByteConverter.toInt16(data, n);
        n += 2;
        short s6 = ByteConverter.toInt16(data, n);
        n += 2;

        if (objectType == 4) {
            ShapeObject shapeObject = (ShapeObject) chartAxis;
            shapeObject.setStateBit2((s2 & 4) != 0);
            shapeObject.setStateBit7((s2 & 128) != 0);
            // Layout code 3 maps to mode 0; any value outside 1 to 3 leaves the mode as it was.
            switch (s6) {
                case 1:
                    shapeObject.setLayoutMode(1);
                    break;
                case 2:
                    shapeObject.setLayoutMode(2);
                    break;
                case 3:
                    shapeObject.setLayoutMode(0);
            }
        }

        short s7 = ByteConverter.toInt16(data, n);
        n += 2;

        int num5;
        // Each value has a two-byte slot starting at offset 28; slots beyond the values already
        // read are still skipped, so the cursor stays aligned.
        for (num5 = 0; num5 < s7; ++num5) {
            if (chartAxis.values != null && num5 < chartAxis.values.getCount()) {
                DataValue dataValue = chartAxis.values.get(num5);
                if (dataValue.getType() == 0) {
                    dataValue.stateBit3 = ((data[n] & 255) & 8) != 0;
                }
            }

            n += 2;
        }

        String text;
        // The follow-up records come in a fixed order: a text record (bit 1 of s4), a format
        // record (bit 0), then s5 text-run records.
        if ((s4 & 2) != 0) {
            // The text record is consumed even when the object is not a shape, so later records
            // stay aligned.
            text = readText();
            if (objectType == 4) {
                ((ShapeObject) chartAxis).text = text;
            }
        }

        if ((s4 & 1) != 0) {
            readRecordHeader(2053);
            // Requires the object to be an ExtendedString; the block starts at offset 0 of the
            // type-2053 record.
            parseFormatBlock((ExtendedString) chartAxis, data, 0);
        }

        if (s5 > 0) {
            for (num5 = 0; num5 < s5; ++num5) {
                readTextRuns();
            }
        }

    }

    private String readText() throws Exception {
        readRecordHeader(2052);
        // The string starts at offset 4 of a type-2052 record.
        return StringDecoder.readString(data, 4);
    }

    /**
     * Parses a format block starting at offset and returns the position just after the trailing
     * file-name string, or -1 when that string does not fit.
     */
    static int parseFormatBlock(ExtendedString extendedString, byte[] formatData, int offset) {
        int n = offset;
        n += 4;
        short s2 = ByteConverter.toInt16(formatData, n);
        extendedString.setOptionBit1((s2 & 2) != 0);
        // Bits 2 and 3 choose the primary mode; the value 3 leaves it unchanged.
        switch (s2 >> 2 & 3) {
            case 0:
                extendedString.setPrimaryMode(0);
                break;
            case 1:
                extendedString.setPrimaryMode(1);
                break;
            case 2:
                extendedString.setPrimaryMode(2);
        }

        extendedString.setOptionBit4((s2 & 16) != 0);
        if ((s2 & 32768) != 0) {
            // The code page is set only when bit 15 is on; its input is s2 shifted right by five
            // and masked with 767.
            extendedString.codePage = ExtendedString.toCodePage(s2 >> 5 & 767);
        }

        n += 4;
        extendedString.startRow = ByteConverter.toInt32(formatData, n);
        n += 4;
        int num3 = ByteConverter.toInt32(formatData, n);
        extendedString.setFlagBit0((num3 & 1) != 0);
        extendedString.setFlagBit1((num3 & 2) != 0);
        extendedString.setFlagBit2((num3 & 4) != 0);
        extendedString.setFlagBit3((num3 & 8) != 0);
        extendedString.setFlagBit4((num3 & 16) != 0);
        extendedString.setFlagBit5((num3 & 32) != 0);
        switch (num3 >> 6 & 3) {
            case 0:
                extendedString.setSecondaryMode(0);
                break;
            case 1:
                extendedString.setSecondaryMode(1);
                break;
            case 2:
                extendedString.setSecondaryMode(2);
        }

        // This check runs after the flag bits above are set, so it sees this block's flags.
        if (extendedString.usesCustomCharacter()) {
            extendedString.setCustomCharacter((char) (num3 >> 8 & 255));
        }

        n += 4;
        // num4 counts 8-byte pairs starting 6 bytes later, after the two single-byte characters.
        int num4 = ByteConverter.toInt32(formatData, n);
        n += 4;
        extendedString.leadChar = (char) (formatData[n] & 255);
        extendedString.trailChar = (char) (formatData[n + 1] & 255);
        n += 2;
        if (num4 > 0) {
            int num5;
            if (extendedString.entries != null && extendedString.entries.getCount() > 0) {
                // When the target already holds entries, the pairs are skipped rather than merged,
                // so the existing map is kept.
                n += num4 * 8;
            } else {
                for (num5 = 0; num5 < num4; ++num5) {
                    int num6 = ByteConverter.toInt32(formatData, n);
                    n += 4;
                    int num7 = ByteConverter.toInt32(formatData, n);
                    n += 4;
                    // Each pair stores the second 32-bit value as the key and the first as its
                    // value.
                    extendedString.getEntries().put(num7, num6);
                }
            }
        }

        // Falls back to a default file name when the stored string would run past the buffer.
        if ((long) (ByteConverter.toInt16(formatData, n) + n) > (long) formatData.length) {
            extendedString.fileName = "Aspose.Cells.csv";
            return -1;
        } else {
            int[] array = new int[]{n};
            extendedString.fileName = StringDecoder.readUnicodeStringAt(formatData, array);
            // The returned cursor lets a caller keep parsing after the file name.
            return array[0];
        }
    }

    private void readTextRuns() throws Exception {
        // Reads one type-2058 record whose 16-bit count at offset 6 gives the number of type-2052
        // text records that follow; their strings are joined in order and stored as one combined
        // text.
        readRecordHeader(2058);
        LabelObject labelObject = (LabelObject) chartAxis;
        int n = 4;
        boolean flag = (data[n] & 255 & 2) != 0;
        n += 2;
        short s2 = ByteConverter.toInt16(data, n);
        StringBuilder sb = new StringBuilder();

        for (int n2 = 0; n2 < s2; ++n2) {
            // readText replaces data, so the count s2 must be read before this loop.
            sb.append(readText());
        }

        labelObject.setCombinedText(StringBuilderUtil.asString(sb));
    }

    private void skipRecords() throws Exception {
        readRecordHeader(-1);
        // A 32-bit count at offset 30 gives how many type-135 records follow; each one is read and
        // dropped.
        int n = ByteConverter.toInt32(data, 30);

        for (int i = 0; i < n; ++i) {
            readRecordHeader(135);
        }

    }

    private void readProperty() throws Exception {
        readRecordHeader(-1);
        // A 0xFF at byte 5 makes the whole record ignored; otherwise byte 4 picks the kind and
        // byte 5 the sub-kind.
        if ((data[5] & 255) != 255) {
            switch (data[4]) {
                case 5:
                    // Strings start at offset 12; kind 5 replaces the name set earlier.
                    properties.name = StringDecoder.readString(data, 12);
                    return;
                case 6:
                    switch (data[5]) {
                        case 4:
                            properties.propertyText4 = StringDecoder.readString(data, 12);
                            break;
                        case 5:
                            String property = StringDecoder.readString(data, 12);
                            break;
                        case 6:
                            properties.propertyText6 = StringDecoder.readString(data, 12);
                            break;
                        case 7:
                            properties.propertyValue7 = ByteConverter.toInt32(data, 6);
                    }
            }
        }

    }

    /**
     * Returns the record with a four-byte prefix: the first two bytes of the encoded number and
     * then of the body length. For example, a 10-byte body gives 14 bytes; an empty body gives
     * four bytes with a zero length. The result also replaces the data field.
     */
    byte[] appendData(RecordStream stream, int number) throws Exception {
        readRecordHeader(-1);

        if (data != null && data.length != 0) {
            byte[] extendedData = new byte[data.length + 4];
            System.arraycopy(ByteConverter.getBytes(number), 0, extendedData, 0, 2);
            System.arraycopy(ByteConverter.getBytes(data.length), 0, extendedData, 2, 2);
            System.arraycopy(data, 0, extendedData, 4, data.length);
            data = extendedData;
        } else {
            data = new byte[4];
            System.arraycopy(ByteConverter.getBytes(number), 0, data, 0, 2);
        }
        return data;
    }

    private void skipRecord() throws Exception {
        // Type-239 records are skipped by moving the stream forward by their length without
        // reading the body.
        recordLength = stream.readUInt16(headerBuffer);
        stream.seek(recordLength & '\uffff');
    }

    /**
     * An expected type of -1 skips reading and checking the type code; any other value must match
     * the next code, or a FormulaException is thrown.
     */
    private int readRecordHeader(int type) throws Exception {
        if (type != -1) {
            recordType = stream.readUInt16(headerBuffer);
            if (type != (recordType & '\uffff')) {
                throw new FormulaException(6, "Invalid data.");
            }
        }
        recordLength = stream.readUInt16(headerBuffer);
        // A zero-length record sets data to null, so any handler that indexes data assumes a
        // non-empty body.
        if ((recordLength & '\uffff') != 0) {
            data = new byte[recordLength];
            stream.readFully(data);
        } else {
            data = null;
        }

        return recordLength;
    }
}
