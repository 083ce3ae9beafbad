/*
 * Parses a record stream into a Workbook: read loops over record types until type 403, fills
 * workbook fields from a type 398 record, and adds one Worksheet per type 411 record. Each handler
 * pulls its bytes through the shared input and recordData fields and decodes them at fixed
 * offsets, advancing an offset by each field's width.
 */
package com.belvovio.metadata.internal.colors;

class RecordReader2 {
    private Workbook document;
    private int recordType;
    private byte[] recordData;
    private RecordStream input;

    RecordReader2(Workbook document) {
        this.document = document;
    }

    void read(RecordStream stream) throws Exception {
        this.input = stream;
        boolean finished = false;
        do {
            this.recordType = stream.readRecordType();
            // Other types match no case, so the loop goes on to the next type without calling a
            // handler.
            switch (this.recordType) {
                case 403:
                    // end marker
                    finished = true;
                    break;
                case 398:
                    this.readHeader();
                    break;
                case 411:
                    this.readWorksheet();
                    break;
            }
        } while (!finished);
    }

    /**
     * Layout: a flag byte, a skipped byte, 16-byte identifiers at offsets 2 and 18, 32-bit values
     * at 34 and 38, an option byte at 42, and a 16-bit category at 44, so at least 46 bytes are
     * read.
     */
    private void readHeader() throws Exception {
        this.recordData = this.input.readRecordData();
        if ((this.recordData[0] & 0xFF & 0x02) != 0) {
            // This is only ever set to true; a clear bit leaves the existing value as it was.
            this.document.headerBit1Set = true;
        }
        int offset = 2;
        this.document.primaryGuid = new byte[16];
        System.arraycopy(this.recordData, offset, this.document.primaryGuid, 0, 16);
        offset += 16;
        this.document.secondaryGuid = new byte[16];
        System.arraycopy(this.recordData, offset, this.document.secondaryGuid, 0, 16);
        offset += 16;
        this.document.primaryValue = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt32(this.recordData, offset);
        offset += 4;
        this.document.secondaryValue = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt32(this.recordData, offset);
        offset += 4;
        this.document.optionBit0Clear = (this.recordData[offset] & 0xFF & 0x01) == 0;
        this.document.optionBit1Set = (this.recordData[offset] & 0xFF & 0x02) != 0;
        offset += 2;
        this.document.category = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt16(this.recordData, offset);
    }

    /**
     * Reads the 16-bit value and five unsigned bytes of the 8-byte block that writeCellFormat lays
     * out. The eighth byte is not read, and readWorksheet advances by 8.
     */
    static CellFormat readCellFormat(byte[] data, int offset) {
        short fontIndex = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt16(data, offset);
        return new CellFormat(
                fontIndex,
                data[offset + 2] & 0xFF,
                data[offset + 3] & 0xFF,
                data[offset + 4] & 0xFF,
                data[offset + 5] & 0xFF,
                data[offset + 6] & 0xFF
        );
    }

    private void readWorksheet() throws Exception {
        Worksheet worksheet = new Worksheet(this.document);
        // The worksheet is registered before parsing, so it stays in the document even if decoding
        // below throws.
        this.document.addWorksheet(worksheet);
        WorksheetInfo worksheetInfo = new WorksheetInfo();
        worksheet.info = worksheetInfo;
        this.recordData = this.input.readRecordData();
        // The identifier spans offsets 14 to 29, followed by the format at 30, category at 38,
        // values at 40 and 44, and the name at 48.
        int offset = 2 + 12;
        worksheetInfo.guid = new byte[16];
        System.arraycopy(this.recordData, offset, worksheetInfo.guid, 0, 16);
        offset += 16;
        worksheetInfo.format = readCellFormat(this.recordData, offset);
        offset += 8;
        worksheetInfo.category = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt16(this.recordData, offset);
        offset += 2;
        worksheetInfo.primaryValue = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt32(this.recordData, offset);
        offset += 4;
        worksheetInfo.secondaryValue = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt32(this.recordData, offset);
        offset += 4;
        worksheetInfo.name = StringCodec.readString(this.recordData, offset);
        // A string takes a 4-byte prefix plus two bytes per character, or only the prefix if null.
        // "Sheet1" takes 16 bytes, which puts the description at 64.
        offset += 4 + (worksheetInfo.name == null ? 0 : worksheetInfo.name.length() * 2);
        worksheetInfo.description = StringCodec.readString(this.recordData, offset);
        offset += 4 + (worksheetInfo.description == null ? 0 : worksheetInfo.description.length() * 2);
        int mergedRegionsCount = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt32(this.recordData, offset);
        offset += 4;
        // A count of zero or less leaves the array null; the values below follow the same rule.
        if (mergedRegionsCount > 0) {
            worksheetInfo.mergedRegions = new int[mergedRegionsCount];
            for (int i = 0; i < mergedRegionsCount; ++i) {
                worksheetInfo.mergedRegions[i] = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toUInt16(this.recordData, offset) & 0xFFFF;
                offset += 2;
            }
        }
        int maxRennet = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt32(this.recordData, offset);
        offset += 4;
        if (maxRennet > 0) {
            worksheetInfo.values = new int[maxRennet];
            for (int i = 0; i < maxRennet; ++i) {
                worksheetInfo.values[i] = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt32(this.recordData, offset);
                offset += 4;
            }
        }
    }
}
