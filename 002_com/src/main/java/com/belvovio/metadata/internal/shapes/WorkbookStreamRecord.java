/*
 * Serializes either a table descriptor or a defined name into one byte array, then emits it as a
 * record, split into continuation chunks above 8224 bytes. Each write method first gets the exact
 * byte count from its matching compute method and allocates data of that size. It then fills
 * fixed-offset header fields, two strings and a variable tail, whose pieces must add up to that
 * count. Table writing sets the descriptor field and a fresh cache before sizing, because column
 * sizing fills the cache that column writing later reads. writeTo relies on data and recordSize
 * having been set by a write method.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.shapes.common.text.ColumnCaptions;
import com.belvovio.metadata.internal.spreadsheet.core.shapes.util.binary.ByteConverter;
import com.belvovio.metadata.internal.spreadsheet.core.shapes.util.binary.IntegerFormatter;

import java.util.HashMap;

class WorkbookStreamRecord extends BiffRecord {
    /**
     * Byte count of data. writeTo compares it with 8224 to choose a single record or chunks, and
     * writes it as the single record's length.
     */
    private int recordSize = 0;

    /**
     * Maps each Column to the FrameProps built while sizing it. writeColumnData looks up the same
     * Column to copy those bytes, so computeColumnSize must fill this map first.
     */
    HashMap cachedRecords;
    WorkbookStreamRecord(int version)
    {
        setType((short)version);

    }

    /**
     * Set at the start of writeTableRecord. computeColumnSize and writeColumnData read its header,
     * collapsed and kind settings instead of a parameter, so both depend on it being set.
     */
    private ObjectHolder descriptor = null;

    int computeSize(int dataOffset, ObjectHolder descriptor) throws Exception {
        // The 101 fixed bytes are the 99-byte header laid out in writeTableRecord plus the 2-byte
        // column count written between the two strings.
        int size = 101 + stringSize(descriptor.getName()) + stringSize(IntegerFormatter.format(descriptor.getNumber()));
        for (int i = 0; i < descriptor.getColumns().getCount(); i++) {
            size += computeColumnSize(descriptor.getColumns().get(i), i);
        }

        return size;
    }

    int computeTableSize(int dataOffset, DefinedName table) {
        // Uses the same 101-byte frame as computeSize, with one name block in place of the
        // columns. For example, id 7 sizes the strings "Table7" and the formatted 7.
        int size = 101 + stringSize("Table" + table.getId()) + stringSize(IntegerFormatter.format(table.getId())) + computeNameSize(table, 0);
        return size;
    }

    /**
     * A 2-byte length prefix, a 1-byte encoding flag, plus the encoded byte count.
     */
    int stringSize(String str) {
        // For example, a string that encodes to 5 bytes needs 8. This must match how far
        // writeString advances, so the byte count here has to equal the length of
        // StringDecoder.encode for the same string.
        return 3 + StringDecoder.getByteCount(str);
    }

    /**
     * Writes 99 header bytes, the name, the column count, the number string, then one block per
     * column, and the returned offsets chain through the whole array.
     */
    void writeTableRecord(int dataOffset, ObjectHolder descriptor) throws Exception {
        this.descriptor = descriptor;

        // Pre-serialized data is written as is
        if (descriptor.data != null) {
            // The type comes from the first two bytes of the supplied array, and that same array
            // becomes data, so writeTo emits whatever it holds.
            setType(ByteConverter.toInt16(descriptor.data, 0));
            recordSize = descriptor.data.length;

            data = descriptor.data;
            return;
        }

        // Recreated for each table so the cache only holds this descriptor's columns. It must
        // exist before computeSize, which fills it.
        cachedRecords = new HashMap();
        recordSize = computeSize(dataOffset, descriptor);

        data = new byte[recordSize];
        int startPos = 0;

        System.arraycopy(ByteConverter.getBytes(getType()), 0, data, startPos, 2);
        startPos += 2;
        // Offset 2 holds 0 for kind 3 and 1 for every other kind, and offset 3 stays 0.
        data[startPos++] = (byte)((descriptor.kind == 3) ? 0 : 1);
        data[startPos++] = 0;

        // Offsets 4–11 hold start row, end row, start column and end column, 2 bytes each.
        System.arraycopy(ByteConverter.getBytes(descriptor.getStartRow()), 0, data, startPos, 2);
        System.arraycopy(ByteConverter.getBytes(descriptor.getEndRow()), 0, data, startPos + 2, 2);
        System.arraycopy(ByteConverter.getBytes(descriptor.getStartColumn()), 0, data, startPos + 4, 2);
        System.arraycopy(ByteConverter.getBytes(descriptor.getEndColumn()), 0, data, startPos + 6, 2);
        startPos += 8;

        // Offset 12 gets 5 and offset 19 gets 1. The rest of this 15-byte span stays zero, and the
        // range repeats at offset 27.
        data[startPos] = 5;
        data[startPos + 7] = 1;
        startPos += 15;


        System.arraycopy(ByteConverter.getBytes(descriptor.getStartRow()), 0, data, startPos, 2);
        System.arraycopy(ByteConverter.getBytes(descriptor.getEndRow()), 0, data, startPos + 2, 2);
        System.arraycopy(ByteConverter.getBytes(descriptor.getStartColumn()), 0, data, startPos + 4, 2);
        System.arraycopy(ByteConverter.getBytes(descriptor.getEndColumn()), 0, data, startPos + 6, 2);
        startPos += 8;

        // From here each field sits in a 4-byte slot: type at 35, number at 39, header flag at 43,
        // footer flag at 47, zero at 51, 64 at 55, and 102 and 50 at 59–60.
        data[startPos] = (byte) descriptor.getType();
        startPos += 4;

        System.arraycopy(ByteConverter.getBytes(descriptor.getNumber()), 0, data, startPos, 4);
        startPos += 4;

        data[startPos] = (byte)(descriptor.hasHeader() ? 1 : 0);

        startPos += 4;

        data[startPos] = (byte)(descriptor.hasFooter() ? 1 : 0);

        startPos += 4;
        data[startPos] = 0;

        startPos += 4;

        data[startPos] = 64;
        startPos += 4;

        data[startPos] = 102;
        data[startPos + 1] = 50;
        startPos += 4;

        // Bits 0x806 are forced on when filter criteria exist and cleared otherwise, and the other
        // bits pass through. For example, flags 0x1 with criteria become 0x807.
        int flags = descriptor.getFlags();
        if (descriptor.hasFilterCriteria()) {
            flags |= 0x806;
        } else {
            flags &= ~0x806;
        }

        // The flags take offsets 63–66, and skipping the 32 zero bytes ends the header at 99,
        // where the name string starts.
        System.arraycopy(ByteConverter.getBytes(flags), 0, data, startPos, 4);
        startPos += 4;

        // 32 bytes left zero
        startPos += 32;

        startPos = writeString(descriptor.getName(), startPos);
        // The column count comes from the range, so columns 2 to 5 give 4.
        System.arraycopy(ByteConverter.getBytes(descriptor.getEndColumn() - descriptor.getStartColumn() + 1), 0, data, startPos, 2);
        startPos += 2;

        startPos = writeString(IntegerFormatter.format(descriptor.getNumber()), startPos);

        for (int i = 0; i < descriptor.getColumns().getCount(); i++) {
            startPos = writeColumnData(descriptor.getColumns().get(i), i, startPos);
        }
    }

    /**
     * Uses the table header layout with fixed values where a table uses its descriptor: kind byte
     * 1, type 2, the id as the number, zero header and footer bytes, and a constant flags word. It
     * sets neither descriptor nor cachedRecords, and writeNameData needs neither.
     */
    void writeNamedRecord(int dataOffset, DefinedName table) {
        recordSize = computeTableSize(dataOffset, table);

        data = new byte[recordSize];
        int startPos = 0;

        System.arraycopy(ByteConverter.getBytes(getType()), 0, data, startPos, 2);
        startPos += 2;
        data[startPos++] = (byte) 1;
        data[startPos++] = (byte) 0;

        Band band = table.area;

        System.arraycopy(ByteConverter.getBytes(band.startRow), 0, data, startPos, 2);
        System.arraycopy(ByteConverter.getBytes(band.endRow), 0, data, startPos + 2, 2);
        System.arraycopy(ByteConverter.getBytes(band.startColumn), 0, data, startPos + 4, 2);
        System.arraycopy(ByteConverter.getBytes(band.endColumn), 0, data, startPos + 6, 2);
        startPos += 8;

        data[startPos] = 5;
        data[startPos + 7] = 1;
        startPos += 15;

        System.arraycopy(ByteConverter.getBytes(band.startRow), 0, data, startPos, 2);
        System.arraycopy(ByteConverter.getBytes(band.endRow), 0, data, startPos + 2, 2);
        System.arraycopy(ByteConverter.getBytes(band.startColumn), 0, data, startPos + 4, 2);
        System.arraycopy(ByteConverter.getBytes(band.endColumn), 0, data, startPos + 6, 2);
        startPos += 8;

        data[startPos] = (byte)2;
        startPos += 4;

        System.arraycopy(ByteConverter.getBytes(table.getId()), 0, data, startPos, 4);
        startPos += 4;

        startPos += 4;

        startPos += 4;
        data[startPos] = 0;

        startPos += 4;

        data[startPos] = 64;
        startPos += 4;

        // Offsets 59–60 and the flags at 63 take different constants here than in the table
        // header.
        data[startPos] = (byte) 0xDF;
        data[startPos + 1] = 84;
        startPos += 4;

        System.arraycopy(ByteConverter.getBytes(14617088), 0, data, startPos, 4);
        startPos += 4;

        // 32 bytes left zero
        startPos += 32;

        // The name "Table" plus the id matches what computeTableSize measured.
        startPos = writeString("Table" + table.getId(), startPos);
        System.arraycopy(ByteConverter.getBytes(band.endColumn - band.startColumn + 1), 0, data, startPos, 2);
        startPos += 2;

        startPos = writeString(IntegerFormatter.format(table.getId()), startPos);

        writeNameData(table, startPos);
    }

    /**
     * Adds the XF bytes and, when properties exist, 8 bytes (6 skipped plus the 2-byte count) plus
     * the list itself. With both arguments null the result is 0, which is what an absent header
     * style records.
     */
    static int computeFieldSize(XfRecord2 xfField, CountedList props) {
        int result = 0;
        if (xfField != null) {
            result += xfField.getLength();
        }

        if (props != null) result += 8 + PropertyListUtils.getSize(props);
        return result;
    }

    int computeNameSize(DefinedName table, int dataOffset) {
        String lblCaption = table.getProperties().getCaption();
        if (lblCaption == null)
            lblCaption = ColumnCaptions.defaultCaption(table.getId());

        // 36 is the length of the metadata template in writeNameData, and the caption falls back
        // the same way there, so both sides measure the same string.
        int size = 36 + stringSize(lblCaption);
        if (table.getProperties().getExtendedData() != null) {
            // Reserves 12 bytes plus the text's byte count for the block written by
            // writeNameData's extended-data branch.
            size += 12 + StringDecoder.getByteCount(table.getProperties().getExtendedData().getText());
        }

        return size;
    }

    /**
     * Mirrors writeColumnData piece by piece so the allocated array is filled exactly, so a field
     * added to one must be added to the other. It also caches each column's FrameProps, which
     * writeColumnData reuses instead of rebuilding.
     */
    int computeColumnSize(Column column, int dataOffset) throws Exception {
        String caption = column.getCaption();
        if (caption == null)
            caption = ColumnCaptions.defaultCaption(column.id);

        // 36 is the column metadata template. The caption falls back to a default from the column
        // id, as in writeColumnData.
        int size = 4 * 9 + stringSize(caption) + stringSize(column.getName());

        TableStyleElement lblField = column.getLabelStyle();
        if (lblField != null) {
            XfRecord2 lblFieldXF = new XfRecord2(lblField, false);
            size += computeFieldSize(lblFieldXF, column.getStyleProperties(lblField));
        }

        TableStyleElement footerField = column.getFooterStyle();
        if (footerField != null) {
            XfRecord2 footerFieldXF = new XfRecord2(footerField, false);
            size += computeFieldSize(footerFieldXF, column.getStyleProperties(footerField));
        }

        TableStyleElement headerField = column.getHeaderStyle();
        // The header style block and its 4-byte size prefix exist only when the descriptor has no
        // header and is not collapsed. The prefix is counted even without a header style, matching
        // the 0 written then.
        if (!descriptor.hasHeader() && !descriptor.isCollapsed()) {
            size += 4;

            if (headerField != null) {
                XfRecord2 headerFieldXF = new XfRecord2(headerField, false);
                size += computeFieldSize(headerFieldXF, column.getStyleProperties(headerField));
            }
        }

        if (column.hasPropertyData()) {
            size += 6; // header bytes written before the property data

            // When a column reports property data but returns no list, the 6 bytes are still
            // reserved and nothing is cached.
            ExtensionList cfListProp = column.getPropertyData();
            if (cfListProp != null) {
                FrameProps propSize = new FrameProps();
                propSize.load(cfListProp);
                // Caching here means the size counted now and the bytes written later come from
                // one object.
                cachedRecords.put(column, propSize);

                size += propSize.getLength();
            }
        }

        if (column.getExtendedData() != null) {
            size += 12 + StringDecoder.getByteCount(column.getExtendedData().getText());
        }

        if (column.formulaData != null) {
            size += column.formulaData.length;
        }

        // Kind 3 tables append a 4-byte source id to each column.
        if (descriptor.kind == 3)
        {
            size += 4;
        }

        return size;
    }

    /**
     * Returns the offset after the field. The 6 skipped bytes and the 2-byte count add up to the 8
     * that computeFieldSize counts.
     */
    static int writeFieldData(XfRecord2 xfField, CountedList props, byte[] bytes, int start) {
        int startPos = start;
        if (xfField != null) {
            System.arraycopy(xfField.getBytes(), 0, bytes, startPos, xfField.getLength());
            startPos += xfField.getLength();
        }

        if (props != null) {
            startPos += 6; // skipped header bytes before the property count

            System.arraycopy(ByteConverter.getBytes(props.getCount()), 0, bytes, startPos, 2);
            startPos += 2;

            startPos = PropertyListUtils.write(props, bytes, startPos);
        }

        return startPos;
    }

    /**
     * Writes the 36-byte metadata, the caption and an optional extended block, then returns the
     * next offset. Byte 0 takes the low 8 bits of the flags, byte 24 is set to 4, and bytes 8–11
     * take the numbering index of the extended key.
     */
    int writeNameData(DefinedName table, int dataOffset) {
        byte[] nameMetadata = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 1, 0, 0, 0, 0, 0, 0, 0,
                -1, -1, -1, -1};

        nameMetadata[0] = (byte)table.getProperties().getFlags(); // Flags
        nameMetadata[24] = 4;

        if (table.getProperties().getExtendedData() != null) {
            System.arraycopy(ByteConverter.getBytes(NumberingProps.indexOf(table.getProperties().getExtendedData().getKey())), 0, nameMetadata, 8, 4);
        }

        System.arraycopy(nameMetadata, 0, data, dataOffset, nameMetadata.length);
        dataOffset += nameMetadata.length;

        String lblCaption = table.getProperties().getCaption();
        if (lblCaption == null)
            lblCaption = ColumnCaptions.defaultCaption(table.getId());

        dataOffset = writeString(lblCaption, dataOffset);
        if (table.getProperties().getExtendedData() != null) {
            // The extended block is marker 1 and a skipped byte, then a flag (0x06 if enabled,
            // else 0x02) in a 4-byte slot, then the 4-byte id and the text.
            data[dataOffset] = 1;
            dataOffset += 2;

            ExtendedData extField = table.getProperties().getExtendedData();
            data[dataOffset] = (byte) (extField.enabled ? 0x06 : 0x02);
            dataOffset += 4;
            System.arraycopy(ByteConverter.getBytes(extField.getId()), 0, data, dataOffset, 4);
            dataOffset += 4;
            dataOffset += StringDecoder.write(data, dataOffset, extField.getText());
        }

        return dataOffset;
    }

    /**
     * Writes one column block in the order computeColumnSize counts it: metadata, caption, name,
     * label and footer fields, property data, extended data, formula bytes, the kind-3 source id,
     * and the header field last.
     */
    int writeColumnData(Column column, int groupIndex, int dataOffset) {
        byte[] colMetadata = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 1, 0, 0, 0, 0, 0, 0, 0,
                -1, -1, -1, -1};

        // Template offsets: 0 holds the low 8 bits of the column id, 4–7 the data type, 8–11 the
        // numbering index, 12 the aggregate function, 16–19 the label field size, 28–31 the footer
        // field size, and 24–25 the flags.
        colMetadata[0] = (byte) column.id;
        System.arraycopy(ByteConverter.getBytes(column.dataType), 0, colMetadata, 4, 4);

        if (column.getExtendedData() != null) {
            System.arraycopy(ByteConverter.getBytes(NumberingProps.indexOf(column.getExtendedData().getKey())), 0, colMetadata, 8, 4);
        }

        colMetadata[12] = (byte) column.getAggregateFunction();

        XfRecord2 lblFieldXF = null;
        XfRecord2 footerFieldXF = null;
        XfRecord2 headerFieldXF = null;
        CountedList lblFieldProps = null;
        CountedList footerFieldProps = null;
        CountedList headerFieldProps = null;
        TableStyleElement lblField = column.getLabelStyle();
        if (lblField != null) {
            lblFieldXF = new XfRecord2(lblField, false);
            lblFieldProps = column.getStyleProperties(lblField);
            System.arraycopy(ByteConverter.getBytes(computeFieldSize(lblFieldXF, lblFieldProps)), 0, colMetadata, 16, 4);
        }

        TableStyleElement footerField = column.getFooterStyle();
        if (footerField != null) {
            footerFieldXF = new XfRecord2(footerField, false);
            footerFieldProps = column.getStyleProperties(footerField);
            System.arraycopy(ByteConverter.getBytes(computeFieldSize(footerFieldXF, footerFieldProps)), 0, colMetadata, 28, 4);
        }

        // The header style is only prepared here, and it is written at the very end.
        TableStyleElement headerField = column.getHeaderStyle();
        if (headerField != null) {
            headerFieldXF = new XfRecord2(headerField, false);
            headerFieldProps = column.getStyleProperties(headerField);
        }

        // Byte 24 starts at 1 and is cleared without property data. Extended data adds 0x04 and a
        // formula adds 0x80, so property data plus a formula gives 0x81.
        if (!column.hasPropertyData()) {
            colMetadata[24] = 0x00;
        }

        if (column.getExtendedData() != null) {
            colMetadata[24] |= 0x04;
        }

        if (column.formulaData != null) {
            colMetadata[24] |= 0x80;
            // Byte 25 gets 0x01 for an array formula, and 0x02 when the header field block is
            // appended.
            if (column.isArrayFormula()) {
                colMetadata[25] |= 0x01;
            }
        }

        if (!descriptor.hasHeader() && !descriptor.isCollapsed()) {
            colMetadata[25] |= 0x02;
        }

        System.arraycopy(colMetadata, 0, data, dataOffset, colMetadata.length);
        dataOffset += colMetadata.length;

        String caption = column.getCaption();
        if (caption == null)
            caption = ColumnCaptions.defaultCaption(column.id);

        dataOffset = writeString(caption, dataOffset);
        dataOffset = writeString(column.getName(), dataOffset);

        if (lblFieldXF != null) {
            dataOffset = writeFieldData(lblFieldXF, lblFieldProps, data, dataOffset);
        }

        if (footerFieldXF != null) {
            dataOffset = writeFieldData(footerFieldXF, footerFieldProps, data, dataOffset);
        }

        if (column.hasPropertyData())
        {
            // This is null when the column reported property data but supplied no property list,
            // leaving the length bytes zero.
            FrameProps cachedProps = (FrameProps) cachedRecords.get(column);
            if (cachedProps != null) {
                System.arraycopy(ByteConverter.getBytes(cachedProps.getLength()), 0, data, dataOffset, 2); // byte count of the property data
            }

            // Bytes 2–3 after the length stay zero, and the 0xFF 0xFF pair completes the 6 bytes
            // that sizing reserved.
            dataOffset += 4;

            data[dataOffset] = (byte) 0xFF;
            data[dataOffset + 1] = (byte) 0xFF;

            dataOffset += 2;

            if (cachedProps != null) {
                System.arraycopy(cachedProps.getBytes(), 0, data, dataOffset, cachedProps.getLength());
                dataOffset += cachedProps.getLength();
            }
        }

        if (column.getExtendedData() != null) {
            data[dataOffset] = 1;
            dataOffset += 2;

            ExtendedData extField = column.getExtendedData();
            data[dataOffset] = (byte) (extField.enabled ? 0x06 : 0x02);
            dataOffset += 4;
            System.arraycopy(ByteConverter.getBytes(extField.getId()), 0, data, dataOffset, 4);
            dataOffset += 4;
            dataOffset += StringDecoder.write(data, dataOffset, extField.getText());
        }

        if (column.formulaData != null) {
            System.arraycopy(column.formulaData, 0, data, dataOffset, column.formulaData.length);
            dataOffset += column.formulaData.length;
        }

        if (descriptor.kind == 3) {
            System.arraycopy(ByteConverter.getBytes(column.getSourceId()), 0, data, dataOffset, 4);
            dataOffset += 4;
        }

        // If no header style exists, a 0 size is written and nothing follows it.
        if (!descriptor.hasHeader() && !descriptor.isCollapsed()) {
            System.arraycopy(ByteConverter.getBytes(computeFieldSize(headerFieldXF, headerFieldProps)), 0, data, dataOffset, 4);
            dataOffset += 4;

            dataOffset = writeFieldData(headerFieldXF, headerFieldProps, data, dataOffset);
        }

        return dataOffset;
    }

    /**
     * Returns the next offset. The flag is 0 when the encoding used one byte per character. For
     * example, "Qty" encoded to 3 bytes takes 6 bytes in all, the 3 plus byte count that
     * stringSize predicts.
     */
    private int writeString(String str, int startPos) {
        System.arraycopy(ByteConverter.getBytes(str.length()), 0, data, startPos, 2);
        startPos += 2;

        byte[] b = StringDecoder.encode(str);
        //Write compressed or uncompressed data depending on encoding of string
        data[startPos++] = (byte)((b.length == str.length()) ? 0 : 1);
        System.arraycopy(b, 0, data, startPos, b.length);

        return startPos + b.length;
    }

    /**
     * Records of up to 8224 bytes go out whole. Otherwise the first 8224 bytes go under the
     * record's own type, and the rest follows in continuation chunks of at most 8212 data bytes.
     */
    @Override
    void writeTo(ByteSink writer) throws Exception {
        if (recordSize > 8224) {
            byte[] tempBuffer = new byte[4];

            System.arraycopy(ByteConverter.getBytes(getType()), 0, tempBuffer, 0, 2);
            System.arraycopy(ByteConverter.getBytes((short) (8224)), 0, tempBuffer, 2, 2);

            writer.write(tempBuffer);

            writer.write(data, 0, 8224);

            int startPos = 8224;

            // header written before each continuation chunk
            tempBuffer = new byte[16];
            // Each continuation header is 16 bytes, with a constant pair at 0–1 and 4–5 and the
            // length at 2–3. The length counts the 12 header bytes after the first four plus the
            // data, so a full chunk declares 8212 + 12 = 8224.
            tempBuffer[0] = (byte) 0x75;
            tempBuffer[1] = 0x08;

            tempBuffer[4] = (byte) 0x75;
            tempBuffer[5] = 0x08;

            // For example, 20000 bytes send 8224 first, then one full 8212-byte chunk ending at
            // 16436, then a final 3564 bytes that declare 3576. Exactly 8212 remaining bytes fall
            // to the final write, which also declares 8224.
            while (data.length - startPos > 8212) {
                System.arraycopy(ByteConverter.getBytes((short) (8224)), 0, tempBuffer, 2, 2);

                writer.write(tempBuffer);

                writer.write(data, startPos, 8212);

                startPos += 8212;
            }

            int rowEntryCount = data.length - startPos;
            int recordLength = rowEntryCount + 12;

            // The header buffer is reused, so only its length field changes from chunk to chunk.
            System.arraycopy(ByteConverter.getBytes(recordLength), 0, tempBuffer, 2, 2);
            writer.write(tempBuffer);

            writer.write(data, startPos, rowEntryCount);
        } else {
            // The 4-byte header holds the type and the first two bytes of recordSize's converted
            // form, and the data body itself already starts with the type again.
            byte[] tempBuffer = new byte[4];
            System.arraycopy(ByteConverter.getBytes(getType()), 0, tempBuffer, 0, 2);
            System.arraycopy(ByteConverter.getBytes(recordSize), 0, tempBuffer, 2, 2);

            writer.write(tempBuffer);
            writer.write(data);
        }
    }

}
