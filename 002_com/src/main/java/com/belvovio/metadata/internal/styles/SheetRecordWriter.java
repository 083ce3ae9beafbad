/*
 * Serializes a query definition into a binary stream as two consecutive blocks, a fixed-layout
 * header record followed by a sequence of typed property records, and stores each block's start
 * offset and byte length in the caller's OutputInfo. write saves its four arguments in fields so
 * the private helpers can share them, then calls writeXf and writeProperties in that order.
 * Length-prefixed groups for columns and rows are written with placeholder lengths first, then
 * patched by seeking back once their contents are written.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.StringSource;
import com.belvovio.metadata.internal.styles.internal.StringUtils;

import java.util.ArrayList;

final class SheetRecordWriter {

    /**
     * These four fields are assigned by write on every call and read by all the private helpers,
     * so no helper may run before write has set them.
     */
    private QueryDefinition context;
    private OutputInfo output;
    private NameTable stringTable;
    private BinaryReader stream;

    final void write(QueryDefinition ctx, OutputInfo out, NameTable names, BinaryReader reader)
            throws Exception {
        // An empty definition writes nothing and leaves the output's block offsets and lengths as
        // they were.
        if (ctx.isEmpty()) {
            return;
        }

        context = ctx;
        output = out;
        stringTable = names;
        stream = reader;

        // The header offset is taken before writeXf runs, and writeXf returns the number of bytes
        // it wrote, so offset plus length is where the properties block starts.
        output.blocks.header.offset = (int) stream.getStream().getPosition();
        output.blocks.header.length = writeXf(true);
        writeProperties();
    }

    /**
     * Writes the fixed header record field by field and returns its size as the distance between
     * the stream position on entry and on exit.
     */
    private int writeXf(boolean insertXf) throws Exception {
        final int recordStart = (int) stream.getStream().getPosition();
        final boolean hasPrimary = StringUtils.hasText(context.getPrimaryCommand());
        final boolean hasSecondary = StringUtils.hasText(context.getSecondaryCommand());
        // Bit 0 is always set, bits 1 and 2 mark which commands have text, bits 3 to 6 hold the
        // low four option bits, bit 10 marks a disabled definition and the kind starts at bit 13.
        // Example: primary only, options 5, enabled, kind 1 gives 0x0001 | 0x0002 | 0x28 | 0x2000
        // = 0x202B.
        int flags = 0x0001;

        if (hasPrimary) {
            flags = flags | 0x0002;
        }
        if (hasSecondary) {
            flags = flags | 0x0004;
        }

        flags = flags | (context.getOptions() & 0x0f) << 3;
        if (!context.isEnabled()) {
            flags = flags | 0x0400;
        }

        flags = flags | context.getKind() << 13;

        stream.writeShort((short) flags);
        // A single byte repeats whether the secondary command is present, followed by one zero
        // byte and the four-byte id.
        stream.writeByte((byte) (hasSecondary ? 1 : 0));
        stream.writeByte((byte) 0x00);
        stream.writeInt(context.getId());

        // With no primary command the header keeps type -1 and sizeC 0xfff3 and is still written,
        // so the record size does not depend on which commands exist.
        final RecordHeader sh1 = new RecordHeader();
        sh1.type = -1;
        sh1.sizeC = 0xfff3;
        if (hasPrimary) {
            sh1.type = context.getDataType();
            // sizeC holds the command's index from the name table (table 3), not a byte length.
            sh1.sizeC = stringTable.getIndex(3, context.getPrimaryCommand());
            sh1.firstFlag = context.getCommandFlag();
            // The two size fields are filled only for data type 0; other types leave them at
            // whatever RecordHeader starts with.
            if (sh1.type == 0) {
                sh1.sizeA = context.getPrimarySizeA();
                sh1.sizeB = context.getPrimarySizeB();
            }
        }

        sh1.write(stream);

        final RecordHeader sh2 = new RecordHeader();
        sh2.type = -1;
        sh2.sizeC = 0xfff3;
        if (hasSecondary) {
            sh2.type = context.getDataType();
            sh2.sizeC = stringTable.getIndex(3, context.getSecondaryCommand());
            sh2.firstFlag = context.getCommandFlag();
            if (sh2.type == 0) {
                sh2.sizeA = context.getSecondarySizeA();
                sh2.sizeB = context.getSecondarySizeB();
            }
        }

        sh2.write(stream);

        // Bit 0 is the marked flag, the level minus one is shifted up by one bit, and bit 7 is set
        // when the definition is not shared. Example: marked, level 3, shared gives 0x01 | (2 <<
        // 1) = 0x05.
        int bits = 0;
        if (context.isMarked()) {
            bits = bits | 0x01;
        }
        bits = bits | (context.getLevel() - 1) << 1;
        if (!context.isShared()) {
            bits = bits | 0x80;
        }
        stream.writeShort((short) bits);
        stream.writeShort((short) 0x46a0);

        // The query is cut to 255 characters before its size is measured, so the size prefix and
        // the text written by PropertyHelper describe the same string; an absent query writes only
        // a zero size.
        if (StringUtils.hasText(context.getQuery())) {
            final String queryString = truncate(context.getQuery());
            stream.writeShort((short) TextSize.getLength(queryString));
            PropertyHelper.writeText(queryString, stream);
        } else {
            stream.writeShort((short) 0);
        }

        // Five entries are passed in fixed order (name, empty, description, source name, empty),
        // so readers can rely on each slot's position.
        ArrayList indices = new ArrayList();
        CollectionUtil.addAndGetIndex(indices, context.getName());
        CollectionUtil.addAndGetIndex(indices, "");
        CollectionUtil.addAndGetIndex(indices, context.getDescription());
        CollectionUtil.addAndGetIndex(indices, context.getSourceName());
        CollectionUtil.addAndGetIndex(indices, "");
        StringListWriter.write(stream, indices);
        // The full options value is written here even though its low four bits already went into
        // the flags.
        stream.writeInt(context.getOptions());

        // Cast to int because the stream position is a long; the result becomes the header block
        // length.
        return (int) stream.getStream().getPosition() - recordStart;
    }

    /**
     * Writes the property records and then the column and row groups, recording the block's offset
     * before and its length after.
     */
    private void writeProperties() throws Exception {
        output.blocks.properties.offset = (int) stream.getStream().getPosition();

        final QueryProperties props = context.getProperties();
        // writeString skips blank values, so records 0, 1 and 2 may be missing, while records 16,
        // 17 and 18 are always written.
        writeString(0, props.getTitle());
        writeString(1, props.getDescription());
        writeString(2, props.getSource());
        writeIntRecord(16, props.getFormat());
        writeShortRecord(17, (short) props.getStyle());
        writeIntRecord(18, props.isVisible() ? 1 : 0);

        writeColumns();
        writeRows();

        output.blocks.properties.length = (int) stream.getStream().getPosition() - output.blocks.properties.offset;
    }

    private void writeColumns() throws Exception {
        final ColumnCollection columns = context.getProperties().getColumns();
        if (columns.getCount() == 0) {
            return;
        }

        // Writes the group header and the array header, each with a four-byte length placeholder,
        // and keeps both the placeholder positions and the positions where their bodies begin.
        int posColumnsRec = beginBlock(21);
        int posColumnsBlock = (int) stream.getStream().getPosition();
        int posArrayRec = beginArray(columns.getCount());
        int posArrayBlock = (int) stream.getStream().getPosition();

        for (final ColumnEntry column : columns) {
            writeColumn(column);
        }

        // Both bodies end at the same position, and endBlock returns the stream there after
        // patching, so the two patches give the same end point in either order.
        endBlock(posColumnsRec, posColumnsBlock);
        endBlock(posArrayRec, posArrayBlock);
    }

    private void writeColumn(ColumnEntry column)
            throws Exception {
        // Each column is a run of records closed by an empty record; the include flag, width and
        // data appear only when they differ from their defaults, while the column number is always
        // written.
        if (!column.isIncluded()) {
            writeFlagRecord(1, (byte) 0);
        }

        writeIntRecord(2, column.getColumn());

        if (column.getWidth() != 0) {
            writeIntRecord(3, column.getWidth());
        }

        if (column.getData() != null) {
            writeBytes(4, column.getData());
        }

        writeEmptyRecord();
    }

    private void writeRows() throws Exception {
        final RowCollection rows = context.getProperties().getRows();
        if (rows.getCount() == 0) {
            return;
        }

        // Same placeholder pattern as writeColumns, but the row group and list headers carry
        // 16-bit lengths patched by endRecord.
        int posRowRec = beginRecord(22);
        int posRowRecBlock = (int) stream.getStream().getPosition();
        int posListRec = beginList(rows.getCount());
        int posListBlock = (int) stream.getStream().getPosition();

        final int count = rows.getCount();
        for (final RowEntry row : rows) {
            writeRowEntry(row);
        }

        endRecord(posRowRec, posRowRecBlock);
        endRecord(posListRec, posListBlock);
    }

    private void writeRowEntry(RowEntry row) throws Exception {
        // Only row type 0 writes content records; any other type becomes an entry holding just the
        // closing empty record.
        switch (row.getType()) {
            case 0:
                writeIntRecord(1, 1);
                writeString(2, row.getName());
                writeString(3, row.getValue());
                writeIntRecord(4, row.getColumn());
                break;
        }

        writeEmptyRecord();
    }

    /**
     * Writes record id 21 and marker 0xffff, then returns the position of the four-byte zero that
     * endBlock later overwrites with the body length.
     */
    private int beginBlock(int blockType)
            throws Exception {
        stream.writeShort((short) 21);
        stream.writeShort((short) 0xffff);
        int recordBlockPos = (int) stream.getStream().getPosition();
        stream.writeInt(0);
        return recordBlockPos;
    }

    /**
     * Writes record id 22 and returns the position of the two-byte length placeholder that
     * endRecord later fills in.
     */
    private int beginRecord(int recordType)
            throws Exception {
        stream.writeShort((short) 22);
        int recordBlockPos = (int) stream.getStream().getPosition();
        stream.writeShort((short) 0);
        return recordBlockPos;
    }

    /**
     * The array header holds the element count followed by a four-byte length placeholder, whose
     * position is returned for endBlock.
     */
    private int beginArray(int count)
            throws Exception {
        stream.writeShort((short) 0);
        stream.writeShort((short) 4);
        stream.writeInt(count);
        stream.writeShort((short) 1);
        stream.writeShort((short) 0xffff);
        int recordBlockPos = (int) stream.getStream().getPosition();
        stream.writeInt(0);
        return recordBlockPos;
    }

    private int beginList(int count)
            throws Exception {
        stream.writeShort((short) 0);
        stream.writeShort((short) 4);
        stream.writeInt(count);
        stream.writeShort((short) 1);
        int recordBlockPos = (int) stream.getStream().getPosition();
        stream.writeShort((short) 0);
        return recordBlockPos;
    }

    /**
     * Measures the body from bodyPos to the current end, writes that length at headerPos and seeks
     * back to the end so writing continues after the body. Example: body from 100 to 160 writes 60
     * at headerPos.
     */
    private void endBlock(int headerPos, int bodyPos)
            throws Exception {
        int afterPos = (int) stream.getStream().getPosition();
        int diff = afterPos - bodyPos;
        stream.getStream().seek(headerPos);
        stream.writeInt(diff);
        stream.getStream().seek(afterPos);
    }

    /**
     * Like endBlock but stores the length in two bytes, keeping only its low 16 bits.
     */
    private void endRecord(int headerPos, int bodyPos)
            throws Exception {
        int afterPos = (int) stream.getStream().getPosition();
        short diff = (short) (afterPos - bodyPos);
        stream.getStream().seek(headerPos);
        stream.writeShort(diff);
        stream.getStream().seek(afterPos);
    }

    /**
     * The length prefix is the encoded byte count from StringSource, not the character count, and
     * the text is cut to 255 characters before encoding.
     */
    private void writeString(int stringType, String objDmlString)
            throws Exception {
        if (!StringUtils.hasText(objDmlString)) {
            return;
        }

        stream.writeShort((short) stringType);
        final String dmlString = truncate(objDmlString);
        final byte[] buff = StringSource.getInstance().getBytes(dmlString);
        stream.writeShort((short) buff.length);
        stream.writeBytes(buff);
    }

    /**
     * Every typed record is a two-byte type, a two-byte payload size and the payload; here the
     * size is 4 for an int.
     */
    private void writeIntRecord(int recordType, int val)
            throws Exception {
        stream.writeShort((short) recordType);
        stream.writeShort((short) 4);
        stream.writeInt(val);
    }

    private void writeShortRecord(int recordType, short val)
            throws Exception {
        stream.writeShort((short) 17);
        stream.writeShort((short) 2);
        stream.writeShort(val);
    }

    private void writeFlagRecord(int recordType, byte objValue)
            throws Exception {
        stream.writeShort((short) 1);
        stream.writeShort((short) 1);
        stream.writeByte((byte) 0);
    }

    private void writeBytes(int recordType, final byte[] bytes)
            throws Exception {
        stream.writeShort((short) 4);
        stream.writeShort((short) bytes.length);
        stream.writeBytes(bytes);
    }

    /**
     * Four zero bytes, a type and size of zero, close each column and row entry.
     */
    private void writeEmptyRecord()
            throws Exception {
        stream.writeShort((short) 0);
        stream.writeShort((short) 0);
    }

    /**
     * Cuts by UTF-16 char count: a 300-character string keeps its first 255 chars, and shorter
     * strings are returned as they are.
     */
    private static String truncate(String source) {
        if (source.length() > 255) {
            return source.substring(0, 255);
        }
        return source;
    }

}
