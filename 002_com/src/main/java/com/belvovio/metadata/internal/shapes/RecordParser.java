/*
 * Decodes a nested stream of typed binary records into record objects that are added to a file
 * entry's record list. parse loops over top-level record types and hands each one to a reader
 * method. That reader pulls the record body through the shared ByteReader, decodes the 14-byte
 * header with readHeader, then reads its own fields at fixed offsets. Paragraph, shape, run, table
 * and entry readers keep consuming child records from the same stream until their matching end
 * type, so each must be called right after its opening record type has been read. The opcode,
 * buffer and pushedBackOpcode fields are scratch state that every reader overwrites.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.formats.drawing.shapes.io.binary.ByteConverter;

/**
 * Every reader method writes the shared reader, buffer and opcode fields, so one instance can
 * drive only one stream at a time.
 */
class RecordParser {
    /**
     * Set by parse; every reader method pulls record types, lengths and bodies from it strictly in
     * stream order.
     */
    private ByteReader reader;
    /**
     * Holds the last record type read; each nested loop overwrites it, so it is only meaningful
     * inside the loop iteration that read it.
     */
    private int opcode;
    /**
     * Holds the body of the most recently read record; readFontProperties reads this field rather
     * than a parameter, so it must still hold the run record's body when that method is called.
     */
    private byte[] buffer;
    /**
     * Despite its name, it holds the length just returned by readLength and is used only to skip
     * that many bytes.
     */
    private int pushedBackOpcode;
    /**
     * Set by parse; top-level records are appended to its records list, and its document and list
     * are handed to each new record object.
     */
    private FileEntry sink;
    /**
     * Supplies the options passed to font creation and to style-record decoding.
     */
    private BiffVersion context;
    /**
     * Resolves the 24-bit name indexes of run cell records and supplies the source passed to
     * ObjectDecoder.
     */
    private StringPool stringPool;

    /**
     * reader and sink stay null until parse runs, so the package-visible readers must not be
     * called before it.
     */
    RecordParser(BiffVersion context, StringPool stringPool) {
        this.stringPool = stringPool;
        this.context = context;
    }

    //region Static Members
    static RecordHeader readHeader(byte[] buffer, int startOffset) {
        // The header is 14 bytes: a 4-byte id, a 4-byte reference, a 2-byte subtype, a 2-byte flag
        // word and a 2-byte object index. This is why every reader begins its own fields at offset
        // 14.
        RecordHeader result = new RecordHeader();
        int position = startOffset;
        result.headerId = ByteConverter.toInt32(buffer, position);
        position += 4;
        result.reference = ByteConverter.toInt32(buffer, position);
        position += 4;
        result.subtype = ByteConverter.toInt16(buffer, position);
        position += 2;
        // Only the first byte of the flag word is tested, and its second byte is passed over by
        // the 2-byte advance. For example, a byte of 0x05 sets firstFlag and thirdFlag.
        result.firstFlag = ((buffer[position] & 0xFF & 1) != 0);
        result.secondFlag = ((buffer[position] & 0xFF & 2) != 0);
        result.thirdFlag = ((buffer[position] & 0xFF & 4) != 0);
        result.fourthFlag = ((buffer[position] & 0xFF & 8) != 0);
        position += 2;
        result.objectIndex = ByteConverter.toInt16(buffer, position);
        position += 2;
        return result;
    }
    //endregion

    void parse(ByteReader streamReader, FileEntry sinkObject) throws Exception {
        // Stored in fields so the private readers can reach the stream and the destination without
        // parameters.
        reader = streamReader;
        sink = sinkObject;

        // Loop till we hit the end record
        while (true) {
            // Read the record type
            opcode = streamReader.readRecordType();

            // Each case consumes one complete record, including any children and their end marker,
            // so the next iteration always starts on a record type.
            switch (opcode) {
                case 0x193: // end of records
                    // The end record's body is skipped so the stream is left just past it for
                    // whatever reads next.
                    pushedBackOpcode = streamReader.readLength();
                    streamReader.skip(pushedBackOpcode);
                    return;

                case 0x195:
                    sink.records.add(readParagraphRecord());
                    break;

                case 0x197:
                    sink.records.add(readShapeRecord());
                    break;

                case 0x199:
                    // A run whose subtype is not 8 is still fully consumed but returns null, so
                    // nothing is added for it.
                    ObjectRecord run = readRunRecord();

                    if (run != null) {
                        sink.records.add(run);
                    }

                    break;

                case 0x19C:
                    sink.records.add(readPaletteRecord());
                    break;

                case 0x19D:
                    sink.records.add(readTextRecord());
                    break;

                case 0x19E:
                    sink.records.add(readFontFaceRecord());
                    break;

                case 0x19F:
                    sink.records.add(readPenRecord());
                    break;

                case 0x1A0:
                    sink.records.add(readBrushRecord());
                    break;

                case 0x1A2:
                    sink.records.add(readFontRecord());
                    break;

                case 0x1A3:
                    sink.records.add(readTableRecord());
                    break;

                case 0x1A5:
                    sink.records.add(readListRecord());
                    break;

                default: {
                    // skip unknown records
                    pushedBackOpcode = streamReader.readLength();
                    streamReader.skip(pushedBackOpcode);
                    break;
                }
            }
        }
    }

    /**
     * Reads a style GUID at offset 14 and a 4-byte options value at offset 30. Of the header, only
     * the object index and reference are kept.
     */
    private ObjectRecord readFontRecord() throws Exception {
        FontRecord result = new FontRecord(sink.getDocument());
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);
        result.objectIndex = header.objectIndex;
        result.reference = header.reference;
        int position = 14;
        result.styleGuid = RecordUtil.readGuid(buffer, position);
        position += 16;
        result.options = ByteConverter.toInt32(buffer, position);
        return result;
    }

    /**
     * Unlike the other readers, this one has no 14-byte header. The body holds a 2-byte order, a
     * type byte, a flag byte and four skipped bytes, then a GUID at 8, the row at 24, the column
     * at 28, a sheet index at 32 and an optional string from 34.
     */
    ObjectRecord readStyleEntry() throws Exception {
        ReferenceToken result = new ReferenceToken(sink.getDocument());
        buffer = reader.readData();
        int position = 0;

        // Masking with 0xffff keeps the order in the range 0 to 65535.
        result.order = ByteConverter.toUInt16(buffer, position) & 0xffff;
        position += 2;

        result.tokenType = buffer[position];
        position += 1;

        result.rowRelative = (buffer[position] & 0xff & 0x1) != 0;
        result.colRelative = (buffer[position] & 0xff & 0x2) != 0;
        position += 1;

        position += 4;

        result.style = RecordUtil.readGuid(buffer, position);
        position += 16;

        result.row = ByteConverter.toInt32(buffer, position);
        position += 4;

        result.column = ByteConverter.toInt32(buffer, position);
        position += 4;

        result.sheetIndex = ByteConverter.toInt16(buffer, position);
        position += 2;

        // The trailing text is read only when bit 0 of the flag byte is set; otherwise text keeps
        // whatever value the record started with.
        if (result.rowRelative) {
            result.text = RecordUtil.readString(buffer, position);
        }

        return result;
    }

    /**
     * After the header it reads a list id at offset 14, a level at 18 and a GUID at 22. Of the
     * header, only the object index is kept.
     */
    ObjectRecord readListRecord() throws Exception {
        ListRecord result = new ListRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);
        result.objectIndex = header.objectIndex;
        int position = 14;
        result.listId = ByteConverter.toInt32(buffer, position);
        position += 4;
        result.level = ByteConverter.toInt32(buffer, position);
        position += 4;
        result.guid = RecordUtil.readGuid(buffer, position);
        return result;
    }

    /**
     * After the header the layout is: start value at 14, end value at 18, mode byte at 22, flag
     * word at 24, a 16-byte identifier at 26, two offsets at 42 and 46, and a string at 50.
     */
    ObjectRecord readBrushRecord() throws Exception {
        BrushRecord result = new BrushRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);
        result.objectIndex = header.objectIndex;

        int position = 14;
        result.startValue = ByteConverter.toInt32(buffer, position);
        position += 4;
        result.endValue = ByteConverter.toInt32(buffer, position);
        position += 4;

        // Bit 1 is tested before bit 0, so when both are set (byte 0x03) mode ends as 1. If
        // neither bit is set, mode keeps the value the BrushRecord started with.
        if ((buffer[position] & 0xFF & 2) != 0 ) {
            result.mode = 0;
        }
        if ((buffer[position] & 0xFF & 1) != 0 ) {
            result.mode = 1;
        }
        position += 2;
        // The next 2-byte word carries three flags: bits 1 and 7 of its first byte and bit 0 of
        // its second.
        result.primaryFlag = (buffer[position] & 0xFF & 2) != 0;
        result.highBitFlag = (buffer[position] & 0xFF & 0x80) != 0;
        result.trailingFlag = (buffer[position + 1] & 0xFF & 1) != 0;
        position += 2;
        // These 16 bytes are copied raw and not decoded.
        result.identifier = new byte[16];
        System.arraycopy(buffer, position, result.identifier, 0, 16);
        position += 16;
        result.startOffset = ByteConverter.toInt32(buffer, position);
        position += 4;
        result.endOffset = ByteConverter.toInt32(buffer, position);

        // endOffset is turned into an absolute end by adding the start; for example, a start of 10
        // and a stored value of 5 give 15.
        result.endOffset += result.startOffset;
        position += 4;
        result.setEndColor(RecordUtil.readString(buffer, position));
        return result;
    }

    /**
     * Reads fixed start-marker and end-marker fields, then a sequence of length-prefixed strings
     * and two sized blocks. Each of their lengths sets every later offset, so the reads must stay
     * in this order.
     */
    ObjectRecord readPenRecord() throws Exception {
        PenRecord result = new PenRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);

        result.reference = header.reference;
        result.firstFlag = header.firstFlag;
        result.secondFlag = header.secondFlag;
        // alternateKind is true only for header subtype 34.
        result.alternateKind = header.subtype == 34;

        int position = 14;
        result.styleIndex = ByteConverter.toInt16(buffer, position);

        position += 2;
        result.primaryOption = ( (buffer[position] & 0xFF & 1) != 0 );
        result.secondaryOption = ( (buffer[position] & 0xFF & 2) != 0 );

        // Skips the option byte plus two more bytes, which puts the start marker at offset 19 and
        // its size byte at 20.
        position += 1 + 2;

        result.startFlag = ( (buffer[position] & 0xFF & 2) != 0 );
        // The kind is the byte's upper six bits; for 0x0E the start flag is set and the kind is 3.
        result.setStartKind((byte)((buffer[position] & 0xFF) >> 2));
        result.setStartSize(buffer[position + 1]);

        position += 2;
        short mask = ByteConverter.toInt16(buffer, position);
        position += 2;

        result.startMaskFlag = ( (mask & 1) != 0 );

        // Two more bytes after the mask are skipped, which puts the end marker at offset 25.
        position += 2;
        result.endFlag = ( (buffer[position] & 0xFF & 2) != 0 );
        result.setEndKind((byte)((buffer[position] & 0xFF) >> 2));
        result.setEndSize(buffer[position + 1]);

        position += 2;
        mask = ByteConverter.toInt16(buffer, position);
        position += 2;

        result.endMaskFlag = ((mask & 1) != 0 );
        // Eight bytes are skipped so the name string starts at offset 37.
        position += 8;

        result.name = RecordUtil.readString(buffer, position);
        // The advance counts a 4-byte prefix plus two bytes per character, so a 5-character name
        // moves the position on by 14.
        position += 4 + result.name.length() * 2;

        result.firstFill = readSizedBlock(buffer, position);
        // readSizedBlock returns both length fields together with their contents, so its array
        // length is exactly the number of bytes to step over.
        position += result.firstFill.length;

        result.firstColor = RecordUtil.readString(buffer, position);
        position += 4;

        // A null string still advances past its 4-byte prefix; only a non-null string adds its
        // characters.
        if (result.firstColor != null) {
            position += result.firstColor.length() * 2;
        }

        result.firstBackground = RecordUtil.readString(buffer, position);
        position += 4;

        if (result.firstBackground != null) {
            position += result.firstBackground.length() * 2;
        }

        result.firstTexture = RecordUtil.readString(buffer, position);
        position += 4;

        if (result.firstTexture != null) {
            position += result.firstTexture.length() * 2;
        }

        result.firstImagePath = RecordUtil.readString(buffer, position);
        position += 4;

        if (result.firstImagePath != null) {
            position += result.firstImagePath.length() * 2;
        }

        result.firstTextureType = RecordUtil.readString(buffer, position);
        position += 4;
        if (result.firstTextureType != null) {
            position += result.firstTextureType.length() * 2;
        }

        // The second fill section repeats the first one's layout: one sized block followed by five
        // strings.
        result.secondFill = readSizedBlock(buffer, position);
        position += result.secondFill.length;

        result.secondColor = RecordUtil.readString(buffer, position);
        position += 4;

        if (result.secondColor != null) {
            position += result.secondColor.length() * 2;
        }

        result.secondBackground = RecordUtil.readString(buffer, position);
        position += 4;
        if (result.secondBackground != null) position += result.secondBackground.length() * 2;

        result.secondTexture = RecordUtil.readString(buffer, position);
        position += 4;
        if (result.secondTexture != null) position += result.secondTexture.length() * 2;

        result.secondImagePath = RecordUtil.readString(buffer, position);
        position += 4;
        if (result.secondImagePath != null) position += result.secondImagePath.length() * 2;

        result.secondTextureType = RecordUtil.readString(buffer, position);
        position += 4;
        if (result.secondTextureType != null) position += result.secondTextureType.length() * 2;

        return result;
    }

    // Copies two consecutive length-prefixed blocks, including both length fields
    private static byte[] readSizedBlock(byte[] buffer, int startOffset) {
        int position = startOffset;
        int size = ByteConverter.toInt32(buffer, position);
        // This bound leaves room for both 4-byte length fields, so a first block of size s needs
        // at least s + 8 bytes from the start offset.
        if (size < 0 || size > buffer.length - startOffset - 8) {
            throw new IndexOutOfBoundsException("Block size exceeds record length: " + size);
        }
        // The second length sits right after the first prefix and body; for example, a first size
        // of 6 at offset 100 puts the second length at 110.
        position = position + size + 4;
        int secondSize = ByteConverter.toInt32(buffer, position);
        if (secondSize < 0 || secondSize > buffer.length - position - 4) {
            throw new IndexOutOfBoundsException("Block size exceeds record length: " + secondSize);
        }
        // The result spans both prefixes and both bodies; with sizes 6 and 10 it is 24 bytes long.
        byte[] result = new byte[8 + size + secondSize];
        System.arraycopy(buffer, startOffset, result, 0, result.length);
        return result;
    }

    /**
     * Reads two strings back to back right after the header: a name, then alternative text.
     */
    ObjectRecord readTextRecord() throws Exception {
        TextRecord result = new TextRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);

        result.reference = header.reference;
        result.firstFlag = header.firstFlag;
        result.secondFlag = header.secondFlag;
        result.objectIndex = header.objectIndex;

        int position = 14;
        result.name  = RecordUtil.readString(buffer, position);
        position += 4 + result.name.length() * 2;
        result.altText = RecordUtil.readString(buffer, position);
        position += 4 + result.altText.length() * 2;

        return result;
    }

    /**
     * Reads a 16-bit face index at offset 14, masked to 0 to 65535, and the face name string
     * starting at offset 16.
     */
    ObjectRecord readFontFaceRecord() throws Exception {
        FontFaceRecord result = new FontFaceRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);

        result.reference = header.reference;
        result.firstFlag = header.firstFlag;
        result.secondFlag = header.secondFlag;
        result.objectIndex = header.objectIndex;

        int position = 14;
        result.faceIndex = ByteConverter.toUInt16(buffer, position) & 0xFFFF;
        position += 2;
        result.faceName = RecordUtil.readString(buffer, position);
        return result;
    }

    ObjectRecord readPaletteRecord() throws Exception {
        PaletteRecord result = new PaletteRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);
        // Subtype 0x2c selects mode 1; 0x2b and every other subtype give mode 0.
        switch (header.subtype) {
            case 0x2b:
                result.mode = 0;
                break;
            case 0x2c:
                result.mode = 1;
                break;
            default:
                result.mode = 0;
                break;
        }

        int position = 14;
        // The 16 bytes after the header are copied raw into data.
        result.data = new byte[16];
        System.arraycopy(buffer, position, result.data, 0, result.data.length);
        return result;
    }

    /**
     * Reads the paragraph header and fixed fields, then consumes child records up to the
     * end-of-paragraph marker, attaching style entries, runs and tables as children.
     */
    ObjectRecord readParagraphRecord() throws Exception {
        ParagraphRecord result = new ParagraphRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);

        result.reference = header.reference;
        result.firstFlag = header.firstFlag;
        result.secondFlag = header.secondFlag;
        result.objectIndex = header.objectIndex;

        // Subtypes 0 to 3 map to alignment 5, 4, 3 and 2 in turn; any other subtype leaves
        // alignment unchanged.
        switch (header.subtype) {
            case 0:
                result.alignment = 5;
                break;
            case 1:
                result.alignment = 4;
                break;

            case 2:
                result.alignment = 3;
                break;

            case 3:
                result.alignment = 2;
                break;

        }
        int position = 14;
        result.option = (buffer[position] & 0xFF & 0x1) != 0;
        position += 1;
        // The GUID starts at offset 15, right after the single option byte.
        result.guid = RecordUtil.readGuid(buffer, position);

        boolean loop = true;

        while (loop) {
            opcode = reader.readRecordType();

            // The default branch comes before the end case in the source, but Java matches cases
            // by value, so 0x196 still ends the loop.
            switch (opcode) {
                case 0x194: // style entry record
                    result.getChildren().add(readStyleEntry());
                    break;

                default:
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    break;

                case 0x196: // end of paragraph
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    loop = false;
                    break;

                case 0x199: // run record
                    // A run that returns null has still been consumed from the stream; it is just
                    // not attached.
                    ObjectRecord run = readRunRecord();
                    if (run != null) {
                        result.getChildren().add(run);
                    }
                    break;

                case 0x1A3: // table record
                    result.getChildren().add(readTableRecord());
                    break;
            }
        }
        return result;
    }

    /**
     * Uses the same child loop as paragraphs but ends on 0x198. Its fixed fields are two GUIDs at
     * offsets 14 and 30 and a 16-bit renderer type at 46.
     */
    ObjectRecord readShapeRecord() throws Exception {
        ShapeRecord result = new ShapeRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);
        header.copyTo(result);

        int position = 14;
        result.baseGuid = RecordUtil.readGuid(buffer, position);
        position += 16;
        result.styleGuid = RecordUtil.readGuid(buffer, position);
        position += 16;
        result.rendererType = ByteConverter.toUInt16(buffer, position) & 0xFFFF;

        boolean loop = true;

        while (loop) {
            opcode = reader.readRecordType();

            switch (opcode) {
                case 0x194: // style entry record
                    result.getChildren().add(readStyleEntry());
                    break;

                default:
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    break;

                case 0x198: // end of shape
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    loop = false;
                    break;

                case 0x199: // run record
                    ObjectRecord run = readRunRecord();
                    if (run != null) {
                        result.getChildren().add(run);
                    }
                    break;

                case 0x1A3: // table record
                    result.getChildren().add(readTableRecord());
                    break;
            }
        }
        return result;
    }

    /**
     * Reads a run header and, for subtype 8 only, a property block. It then reads child cell and
     * entry records up to the end-of-run marker, keeping at most two of each to fill the run's
     * first and second slots.
     */
    ObjectRecord readRunRecord() throws Exception {
        RunRecord result = new RunRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);
        header.copyTo(result);

        int position = 14; // begin data

        result.startIndex = ByteConverter.toInt32(buffer, position);

        position += 4;
        // endIndex is read as 32 bits but cast to short, so only its low 16 bits survive.
        result.endIndex = (short) ByteConverter.toInt32(buffer, position);

        position += 4;
        boolean indexSet = false;
        int inlinedNumIndent = 0;

        // Only subtype 8 carries the property mask, level, flags and font table. Other subtypes
        // still consume their children but return null at the end.
        if (header.subtype == 8) {
            short chunkMask = ByteConverter.toInt16(buffer, position);

            // Bits 0-2 and bits 3-5 form two 3-bit fields. For a mask of 0x001A the first field is
            // 2 and the second is 3, which mapAlignment turns into 4.
            short alignmentMask = (short) (chunkMask & 7);
            short numIndentMask = (short) (chunkMask >> 3 & 7);

            mapAlignment(alignmentMask);
            // inlinedNumIndent is nonzero exactly when the second field is 1 through 5, and later
            // decides whether the first collected cell becomes firstCell.
            inlinedNumIndent = mapAlignment(numIndentMask);

            result.hasBulletScheme = (chunkMask & 0x40) != 0;
            result.hasBullet = (chunkMask & 0x80) != 0;
            result.hasLeftMargin = (chunkMask & 0x100) != 0;
            // indexSet stays local; together with hasLeftMargin it decides whether the first
            // collected entry becomes firstEntry.
            indexSet = (chunkMask & 0x200) != 0;
            result.hasSpaceBefore = (chunkMask & 0x400) != 0;
            result.hasLineSpacing = (chunkMask & 0x800) != 0;
            result.hasIndent = (chunkMask & 0x1000) != 0;
            boolean addressSet = (chunkMask & 0x2000) != 0;

            position += 2;
            // The level byte sits at offset 24, the flag byte at 25 and the bullet size at 26.
            result.level = buffer[position] & 0xFF;

            position += 1;
            result.autoBullet = (buffer[position] & 0xFF & 0x1) != 0;
            result.autoNumbered = (buffer[position] & 0xFF & 0x2) != 0;

            result.standardSpace = (buffer[position] & 0xFF & 0x4) != 0;
            boolean fDifferentOddEven = (buffer[position] & 0xFF & 0x8) != 0;

            position += 1;

            int bulletSize = ByteConverter.toInt32(buffer, position);
            position += 4;

            // The font table is optional and is read only when at least four bytes remain for its
            // size field.
            if (position + 4 <= buffer.length) {
                int rgBullets = ByteConverter.toInt32(buffer, position);
                position += 4;

                // The font count is the table size divided by 100, so a size of 250 yields two
                // fonts. The check compares the size against the remaining bytes in those same
                // units.
                if (rgBullets / 100 > (buffer.length - position) / 100) {
                    throw new IndexOutOfBoundsException("Font table size exceeds record length: " + rgBullets);
                }

                result.fonts = new FontInfo2[rgBullets / 100];
                for (int i = 0; i < result.fonts.length; i++) {
                    result.fonts[i] = new FontInfo2(context.getOptions(), null, false);
                    // readFontProperties reads from the buffer field and returns the offset after
                    // the entry it read, so the entries are read back to back.
                    position = readFontProperties(result.fonts[i], position);
                }
            }
        }

        // Only the first two cell records and the first two entry records are kept. Later ones are
        // still read, so the stream stays aligned.
        CellCopyData[] block = new CellCopyData[2];
        int blockCount = 0;
        EntryRecord[] entries = new EntryRecord[2];
        int entryCount = 0;
        boolean loop = true;

        while (loop) {
            opcode = reader.readRecordType();
            switch (opcode) {
                case 0x1:
                    // Every cell body begins with a 4-byte value passed to CellCopyData and a
                    // 4-byte word whose low 24 bits index the string pool; the cell value itself
                    // starts at offset 8.
                    buffer = reader.readData();
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                    }
                    // continue restarts the loop directly; only the end-of-run case uses break,
                    // after setting loop to false.
                    continue;

                case 0x2:
                    buffer = reader.readData();
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                        // This type stores a 32-bit integer from offset 8 under value type 6.
                        cell.valueType = 6;
                        cell.value = ByteConverter.toInt32(buffer, 8);
                    }
                    continue;

                case 0x3:
                    buffer = reader.readData();
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                        cell.valueType = 3;
                        // This type stores one unsigned byte, 0 to 255, under value type 3.
                        cell.value = buffer[8] & 0xFF;
                    }
                    continue;

                case 0x4:
                    buffer = reader.readData();
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                        cell.valueType = 2;
                        // A nonzero byte becomes YES and zero becomes NO, under value type 2.
                        cell.value = buffer[8] != 0 ? AlignmentKind.YES : AlignmentKind.NO;
                    }
                    continue;

                case 0x5:
                    buffer = reader.readData();
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                        cell.valueType = 1;
                        // The value at offset 8 is decoded by ByteConverter.readValue and stored
                        // under value type 1.
                        cell.value = ByteConverter.readValue(buffer, 8);
                    }
                    continue;

                case 0x6:
                    buffer = reader.readData();
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                        cell.valueType = 4;
                        // The value is the string starting at offset 8, stored under value type 4.
                        cell.value = RecordUtil.readString(buffer, 8);
                    }
                    continue;

                case 0x8:
                    buffer = reader.readData();
                    // The object id is a terminated string starting at 8. readTerminatedString
                    // advances the offset held in refSection, and two more bytes are skipped
                    // before the embedded data begins.
                    int section = 8;
                    int[] refSection = {8};
                    String objectId = RecordUtil.readTerminatedString(buffer, refSection);
                    section = refSection[0];
                    section += 2;
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                        cell.valueType = 5;
                        BasicBlock embedded;
                        // The embedded length is the body minus 14 bytes minus two bytes per id
                        // character; a 100-byte body with a 5-character id copies 76 bytes
                        // starting at section.
                        byte[] embeddedBuffer = new byte[buffer.length - 14 - objectId.length() * 2];
                        System.arraycopy(buffer, section, embeddedBuffer, 0, embeddedBuffer.length);
                        cell.value = embedded = new BasicBlock(result.startIndex, cell.offset, embeddedBuffer);
                        embedded.kind = 4;
                        embedded.value = objectId;
                    }
                    continue;

                case 0x9:
                    buffer = reader.readData();
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                        cell.valueType = 5;
                        BasicBlock embedded;
                        // Everything from offset 18 onward is embedded, so a 50-byte body yields
                        // 32 bytes, while the value read at offset 8 is kept alongside.
                        byte[] embeddedBuffer = new byte[buffer.length - 18];
                        System.arraycopy(buffer, 18, embeddedBuffer, 0, embeddedBuffer.length);
                        cell.value = embedded = new BasicBlock(result.startIndex, cell.offset, embeddedBuffer);
                        embedded.kind = 1;
                        embedded.value = ByteConverter.readValue(buffer, 8);
                    }
                    continue;

                case 0x3E:
                    buffer = reader.readData();
                    // decode runs before the count check, so the object is decoded even when two
                    // cells are already held.
                    ObjectValue embPic = ObjectDecoder.decode(buffer, 8, stringPool.source);
                    if (blockCount < 2) {
                        CellCopyData cell;
                        block[blockCount++] = cell = new CellCopyData(ByteConverter.toInt32(buffer, 0));
                        cell.name = stringPool.lookup(ByteConverter.toInt32(buffer, 4) & 0xFFFFFF);
                        cell.valueType = 4;
                        cell.value = embPic;
                    }
                    continue;

                case 0x1F9:
                    // readEntryRecord consumes the whole entry through its end marker, so it must
                    // run even when its result will be discarded.
                    EntryRecord currentEntry = readEntryRecord();

                    if (entryCount < 2) {
                        entries[entryCount++] = currentEntry;
                    }

                    continue;

                case 0x19A: // end of run
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    loop = false;
                    break;

                default:
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    continue;
            }
        }

        // Non-8 subtypes stop here, after their children have been consumed, so their callers drop
        // them.
        if (header.subtype != 8) {
            return null; // skip not required subrecords
        }

        int entryCountInner = 0;
        int blockCountInner = 0;

        // When the left-margin flag is set without the index flag, the first entry goes to
        // firstEntry and the second to secondEntry. Otherwise the first entry goes to secondEntry.
        // Records that never arrived leave null slots.
        if (result.hasLeftMargin && (!indexSet)) {
            result.firstEntry = entries[entryCountInner++];
        }

        result.secondEntry = entries[entryCountInner];
        // Cells follow the same rule, driven by whether the mapped indent field is nonzero.
        if (inlinedNumIndent != 0) {
            result.firstCell = block[blockCountInner++];
        }

        result.secondCell = block[blockCountInner];
        return result;
    }

    /**
     * Reads the table flags, column count, column width count and cell styles. It then keeps the
     * last entry record seen before the end-of-table marker, since each one overwrites entry.
     */
    ObjectRecord readTableRecord() throws Exception {

        TableRecord result = new TableRecord(sink.records);
        buffer = reader.readData();
        RecordHeader header = readHeader(buffer, 0);

        result.objectIndex = header.objectIndex;
        int position = 14; // begin data
        // Bit 0 of the flag byte at offset 14 sets leftMostColumn and bit 2 sets topRow.
        result.leftMostColumn = (buffer[position] & 0xFF & 0x1) != 0;
        boolean leftMostColumnSet = (buffer[position] & 0xFF & 0x1) != 0;
        result.topRow = (buffer[position] & 0xFF & 0x4) != 0;
        position += 1;
        result.columnCount = ByteConverter.toInt32(buffer, position);
        position += 4;
        result.columnWidthCount = ByteConverter.toInt32(buffer, position);

        // Integer.MAX_VALUE is treated as meaning no widths and is stored as 0.
        if (result.columnWidthCount == Integer.MAX_VALUE) {
            result.columnWidthCount = 0;
        }

        position += 4;
        result.cellStyles = RecordUtil.readCellStyles(buffer, position);

        boolean loop = true;

        while (loop) {
            opcode = reader.readRecordType();
            switch (opcode) {
                case 0x1F9:
                    result.entry = readEntryRecord();
                    break;

                case 0x1A4: // end of table
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    loop = false;
                    break;

                default:
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    continue;
            }
        }
        return result;
    }

    /**
     * Runs after the 0x1F9 type has been read: it skips that record's own body, then reads
     * children up to 0x1FA. It returns null when no 0x1FB style record appeared, and the last one
     * decoded when several did.
     */
    private EntryRecord readEntryRecord() throws Exception {
        EntryRecord result = null;
        pushedBackOpcode = reader.readLength();
        reader.skip(pushedBackOpcode);
        while (true) {
            opcode = reader.readRecordType();
            switch (opcode) {
                case 0x1FA: // end of entry
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    return result;

                case 0x1FB:
                    result = new EntryRecord();
                    buffer = reader.readData();
                    // Only the inherited level and the line are copied from the decoded style
                    // record.
                    EntryResult entry = StyleSheetReader.readStyleRecord(buffer, 0, context.getOptions());
                    result.inheritedLevel = entry.inheritedLevel;
                    result.line = entry.line;
                    break;

                default:
                    pushedBackOpcode = reader.readLength();
                    reader.skip(pushedBackOpcode);
                    continue;
            }
        }
    }

    /**
     * Reads one font entry from the buffer field at the given offset and returns the offset just
     * past it: 100 bytes on, or 104 when the first charset word is zero.
     */
    private int readFontProperties(FontInfo2 font, int startOffset) throws Exception {
        int position = startOffset;
        font.setName(RecordUtil.readFixedString(buffer, position));
        position += 64;
        int charset = ByteConverter.toInt32(buffer, position);

        // A zero charset word means the real charset follows in the next four bytes, which moves
        // every later field four bytes further on.
        if (charset == 0) {
            position += 4;
            charset = ByteConverter.toInt32(buffer, position);
        }
        font.setCharset(charset);
        position += 4;
        font.setItalic((buffer[position] & 0xFF & 0x2) != 0);
        font.setFixedPitch((buffer[position] & 0xFF & 0x80) != 0);
        position += 4;
        font.setSize(ByteConverter.toInt16(buffer, position));
        position += 2;

        // A value of 1 sets superscript and 2 sets subscript; any other value sets neither.
        switch (buffer[position]) {
            case 1:
                font.setSuperscript(true);
                break;
            case 2:
                font.setSubscript(true);
                break;
        }
        position += 2;

        // Underline styles 1 to 4 are passed through unchanged; any other byte leaves the style
        // unset.
        switch (buffer[position]) {
            case 1:
                font.setUnderlineStyle(1);
                break;
            case 2:
                font.setUnderlineStyle(2);
                break;
            case 3:
                font.setUnderlineStyle(3);
                break;
            case 4:
                font.setUnderlineStyle(4);
                break;
        }
        position++;
        font.setKerning(buffer[position]);
        position++;
        font.setSpacing(buffer[position]);
        position ++;
        // Nine bytes after the spacing byte are skipped to reach the theme-font byte.
        position += 9;

        // Theme byte 1 selects Major and 2 selects Minor; any other value leaves the theme font
        // unset.
        switch (buffer[position]) {
            case 1:
                font.setThemeFont("Major");
                break;
            case 2:
                font.setThemeFont("Minor");
                break;
        }
        position += 4;
        boolean result2 = false;
        boolean[] newAuto = {result2};
        // readColor is given a one-element array through which it can report a flag; the color
        // field takes eight bytes.
        font.setColor(StyleSheetReader.readColor(buffer, position, false, newAuto));
        result2 = newAuto[0];
        position += 8;
        return position;
    }

    /**
     * Maps a 3-bit code to another code: 1 becomes 6, 2 becomes 1, 3 becomes 4, 4 becomes 2, 5
     * stays 5, and 0, 6, 7 or any other value become 0.
     */
    static int mapAlignment(int x) {
        switch (x) {
            case 1:
                return 6;

            case 2:
                return 1;

            case 3:
                return 4;

            case 4:
                return 2;

            case 5:
                return 5;

            case 0:
            default:
                return 0;
        }
    }
}
