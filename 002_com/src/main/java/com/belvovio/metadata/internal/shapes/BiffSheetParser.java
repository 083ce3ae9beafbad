/*
 * Builds one table-view entry (a ChartData added to the worksheet's table list) from binary
 * records read off a RecordStream. parse reads a fixed header record first; when that header's
 * cache cannot be attached, the remaining records are kept as raw bytes until a terminating type.
 * Otherwise it loops over record types and hands each one to a reader that fills fields, axes,
 * items, formats, strings and extension data on currentSheet. The readers share recordType,
 * recordData and headerBuffer, and each fetch replaces recordData, so a reader must pull every
 * value it needs before fetching again. Readers look ahead by reading a type and, when it is not
 * the one they expect, rewinding two bytes so the caller sees it again.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.NumberParser;
import com.belvovio.metadata.internal.shapes.system.util.ByteConverter;
import com.belvovio.metadata.internal.shapes.system.util.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.system.util.collections.ListUtil;

import java.util.ArrayList;

/**
 * Holds per-table parsing state, so one instance should parse one table at a time: parse
 * overwrites the workbook, stream and context references on every call.
 */
class BiffSheetParser {
    private ReaderContext workbookContext;
    /**
     * Two-byte scratch buffer for record types; its size matches the moveBy(-2) rewinds used to
     * give back an unexpected type.
     */
    private byte[] headerBuffer;
    private RecordStream recordStream;
    /**
     * Type of the record most recently read; fetchNextRecord passes it to the context and
     * readSharedTable writes it into the header it rebuilds.
     */
    private int recordType;
    /**
     * Payload of the most recent record, replaced on every fetch, so offsets used in any reader
     * are relative to the record last fetched.
     */
    private byte[] recordData;
    /**
     * Flags captured by fetchRecord only; readSheetHeader passes them to the context right after
     * its own fetch.
     */
    private int recordFlags;
    private ChartData currentSheet;
    private Workbook workbookData;
    private Worksheet3 bookStream;
    /**
     * Synthetic field with index -2, created by readSheetHeader only when its count exceeds 1;
     * readTableRange uses it for negative field indices and readRowRecord adds one item to it per
     * data field.
     */
    private ColumnInfo sharedFormulaRecord;
    /**
     * Number of row items expected by the first row-block record; rowRecordSize is the per-item
     * field count for those rows.
     */
    private int rowCount;
    private int columnCount;
    /**
     * Despite its name, this is the field count added to 4 to size each row item in readRowBlocks,
     * and a nonzero value sends the first range record to the row axis.
     */
    private int rowRecordSize;
    /**
     * Field count for column items, used in place of rowRecordSize by the second and later
     * row-block records.
     */
    private int sheetCount;
    private int extraCount;
    private int sharedFormulaCount;
    /**
     * Text collected from string-chunk records; null while no multi-chunk string is in progress.
     */
    private StringBuilder pendingText = null;
    /**
     * Chunks still expected for the pending string; it starts at -1 and appendStringChunk applies
     * the text when it reaches exactly 0.
     */
    private int continueRemaining = -1;
    /**
     * Kind of the text being collected; only kinds 1 and 5 are applied to a label axis.
     */
    private int textType;

    BiffSheetParser() {
        this.headerBuffer = new byte[2];
    }

    /**
     * Entry point: reads the header, then either copies everything raw or dispatches record by
     * record until an unknown type appears, which is left unread in the stream.
     */
    void parse(Workbook workbook, Worksheet3 worksheet, ReaderContext context, RecordStream stream) throws Exception {
        this.bookStream = worksheet;
        this.workbookData = workbook;
        this.recordStream = stream;
        this.workbookContext = context;
        // The new entry is registered in the table list before the header is read, so it stays in
        // the list even when the records end up stored raw.
        this.currentSheet = new ChartData(this.bookStream.getTables());
        this.currentSheet.initialized = true;
        this.bookStream.getTables().add(this.currentSheet);
        // readSheetHeader returns false only when caches exist and the selected cache's source
        // type is not 1, 2 or 4.
        if (!this.readSheetHeader()) {
            // The header record is already in recordData; 176 is set so readSharedTable can
            // prepend it as the first raw record with that type.
            this.recordType = 176;
            this.readSharedTable();
        } else {
            // The first range and the first row-block record go to the row side and later ones go
            // to the column side, so these flags must flip only after the first call.
            boolean firstRange = true;
            boolean firstRowBlock = true;

            while (true) {
                // readRecordType consumes two bytes from the stream, which is why the default case
                // rewinds by exactly two.
                this.recordType = stream.readRecordType(this.headerBuffer);
                switch (this.recordType) {
                    case 177:
                        this.readColumnRecord();
                        break;
                    case 180:
                        this.readTableRange(firstRange);
                        firstRange = false;
                        break;
                    case 181:
                        this.readRowBlocks(firstRowBlock);
                        firstRowBlock = false;
                        break;
                    case 182:
                        this.readMergedCells();
                        break;
                    case 197:
                        this.readRowRecord();
                        break;
                    case 241:
                        this.readCondition();
                        break;
                    case 2050:
                        this.readDefinedName();
                        break;
                    case 2051:
                        this.readTextInfo();
                        break;
                    case 2052:
                        this.appendStringChunk();
                        break;
                    case 2058:
                        this.readStringStart();
                        break;
                    case 2064:
                        this.readHeaderRecord();
                        break;
                    case 2148:
                        this.readFontRecord();
                        break;
                    default:
                        // Rewinding hands the unrecognized type back to whoever parses next;
                        // returning leaves the table built so far in place.
                        stream.moveBy(-2);
                        return;
                }
            }
        }
    }

    /**
     * Starts a multi-chunk string: the raw record is kept, and the 16-bit value at offset 10 gives
     * how many chunk records (type 2052) follow. For example, a value of 2 means the text is
     * applied when the second chunk arrives.
     */
    private void readStringStart() throws Exception {
        this.fetchNextRecord();
        ListUtil.add(this.currentSheet.extraRecords, this.recordData);
        int[] offset = new int[]{10};
        this.continueRemaining = ByteConverter.toInt16(this.recordData, offset[0]);
        // A count of zero or below leaves pendingText null, so later chunks are still stored raw
        // but their text is not collected.
        this.pendingText = this.continueRemaining > 0 ? new StringBuilder() : null;
    }

    /**
     * Keeps the raw record and remembers the 16-bit text kind at offset 8 for the chunk that
     * completes the pending string.
     */
    private void readTextInfo() throws Exception {
        this.fetchNextRecord();
        ListUtil.add(this.currentSheet.extraRecords, this.recordData);
        int[] offset = new int[]{8};
        this.textType = ByteConverter.toInt16(this.recordData, offset[0]);
    }

    /**
     * Appends one decoded chunk to the pending text, and applies the finished text once the
     * expected count has been consumed and the cache source is of type 2.
     */
    private void appendStringChunk() throws Exception {
        this.fetchNextRecord();
        // Every chunk is kept raw in extraRecords whether or not a string is pending.
        ListUtil.add(this.currentSheet.extraRecords, this.recordData);
        String chunk = this.readRichString(this.recordData);
        if (this.pendingText != null) {
            this.pendingText.append(chunk);
            --this.continueRemaining;
        }

        // The type check comes before the cast on the next line, so the cast to EmptyRecord
        // happens only for type-2 sources.
        if (this.continueRemaining == 0 && this.pendingText != null && this.currentSheet.cache.source.getType() == 2) {
            int sheetIndex = ((EmptyRecord)this.currentSheet.cache.source).sheetIndex;
            ChartAxisCollection axes = this.workbookContext.document.getChart().getAxes();
            int count = axes.getCount();

            // The search stops at the first label axis whose sheet index matches the cache source
            // and whose text kind is 1 or 5; only that axis receives the text and the source
            // formula.
            for(int i = 0; i < count; ++i) {
                ChartAxis axis = axes.get(i);
                if (axis.getSheetIndex() == sheetIndex && axis instanceof LabelObject && (this.textType == 1 || this.textType == 5)) {
                    ((LabelObject)axis).setText(StringBuilderUtil.asString(this.pendingText));
                    ((LabelObject)axis).setFormula(((EmptyRecord)this.currentSheet.cache.source).formula);
                    return;
                }
            }
        }

    }

    /**
     * Decodes a chunk's text. The 16-bit character count sits at offset 8, and decoding starts at
     * that same offset and repeats until the decoded lengths add up to the count.
     */
    private String readRichString(byte[] data) {
        int[] offset = new int[]{8};
        int remaining = ByteConverter.toInt16(data, offset[0]);

        StringBuilder builder;
        String part;
        // The one-element offset array lets each decode call continue from the previous one. For
        // example, with a count of 5 and parts "abc" then "de", remaining goes 5, 2, 0 and the
        // loop ends.
        for(builder = new StringBuilder(); remaining > 0; remaining -= part.length()) {
            part = StringDecoder.decode(data, offset);
            builder.append(part);
        }

        return StringBuilderUtil.asString(builder);
    }

    /**
     * Reads one formatting entry from a fixed sequence: this record (type 251), a rule record
     * (240), up to filterCount filter records (242), each with an optional item list (245), and
     * finally a style record (244). Any break in the sequence rewinds the stray type and returns
     * without adding the entry.
     */
    private void readFormattingRecord() throws Exception {
        this.fetchRecord(4);
        SheetEntry entry = new SheetEntry(this.currentSheet.formats);
        // The action is the low four bits of the first byte.
        entry.action = (byte)(this.recordData[0] & 255 & 15);
        int headerValue = ByteConverter.toUInt16(this.recordData, 2) & '\uffff';
        this.recordType = this.recordStream.readRecordType(this.headerBuffer);
        if ((this.recordType & '\uffff') == 240) {
            this.fetchRecord(8);
            FormatList rule = entry.getRule();
            rule.dimension = this.recordData[0];
            rule.fieldIndex = this.recordData[1];
            rule.options = ByteConverter.toUInt16(this.recordData, 2);
            int filterCount = ByteConverter.toUInt16(this.recordData, 6) & '\uffff';
            // The four extra rule bytes are read only when the rule reports extended data and the
            // record is exactly 12 bytes long.
            if (rule.hasExtendedData() && this.recordData.length == 12) {
                rule.firstExtra = this.recordData[8];
                rule.secondExtra = this.recordData[9];
                rule.thirdExtra = this.recordData[10];
                rule.fourthExtra = this.recordData[11];
            }

            for(int i = 0; i < filterCount; ++i) {
                this.recordType = this.recordStream.readRecordType(this.headerBuffer);
                // A missing filter record ends the entry early; filters added so far stay on the
                // rule, but the entry is never added to formats.
                if ((this.recordType & '\uffff') != 242) {
                    this.recordStream.moveBy(-2);
                    return;
                }

                this.fetchRecord(8);
                FormatRun filter = new FormatRun();
                rule.filters.add(filter);
                filter.flags = ByteConverter.toUInt16(this.recordData, 0);
                filter.fieldIndex = ByteConverter.toUInt16(this.recordData, 2);
                filter.setOptions(ByteConverter.toUInt16(this.recordData, 4));
                int itemCount = ByteConverter.toUInt16(this.recordData, 6) & '\uffff';
                if (itemCount > 0) {
                    this.recordType = this.recordStream.readRecordType(this.headerBuffer);
                    if ((this.recordType & '\uffff') != 245) {
                        this.recordStream.moveBy(-2);
                        return;
                    }

                    this.fetchRecord(0);
                    int item = 0;

                    // The loop is bounded by both the declared count and the record length. For
                    // example, itemCount 3 with a 4-byte record yields two items.
                    for(int offset = 0; item < itemCount && offset < this.recordData.length; ++item) {
                        ListUtil.add(filter.items, ByteConverter.toUInt16(this.recordData, offset) & '\uffff');
                        offset += 2;
                    }
                }
            }

            this.recordType = this.recordStream.readRecordType(this.headerBuffer);
            // The entry is added to formats only on this path; when recordData is null the entry
            // is still added but without a style.
            if ((this.recordType & '\uffff') == 244) {
                this.fetchRecord(0);
                int offset = 0;
                TableStyleElement style = new TableStyleElement(this.workbookData);
                if (this.recordData != null) {
                    this.readCellFormat(this.recordData, offset, style);
                    entry.setStyle(style);
                }

                this.currentSheet.formats.add(entry);
            } else {
                this.recordStream.moveBy(-2);
            }

        } else {
            this.recordStream.moveBy(-2);
        }
    }

    /**
     * Parses one cell-format block at offset and returns the offset just past it. A 32-bit mask
     * and 16-bit flags come first; high mask bits announce which optional blocks follow, in this
     * order: number format, font (118 bytes), alignment (8), border (8), pattern (4) and
     * protection (2). Low mask bits work the other way round: a set bit means the matching
     * attribute is left untouched.
     */
    private int readCellFormat(byte[] data, int offset, TableStyleElement style) throws Exception {
        long mask = ByteConverter.toUInt32(data, offset);
        offset += 4;
        int flags = ByteConverter.toUInt16(data, offset);
        // The user-format flag is the low bit of the first flags byte and chooses between a
        // built-in id and inline format text.
        boolean userFormat = (data[offset] & 255 & 1) != 0;
        offset += 2;
        // An all-zero mask means no blocks follow, so only the 6-byte prefix is consumed.
        if ((mask & 4294967295L) == 0L) {
            return offset;
        } else {
            if ((mask & 4294967295L & 33554432L) != 0L) {
                if (!userFormat) {
                    // The built-in id is the second byte of the block; the first matching number
                    // format supplies the format code if it is non-empty, and the id is stored
                    // either way.
                    int formatId = data[offset + 1] & 255;
                    int index = 0;

                    while (index < this.workbookData.getNumberFormats().size()) {
                        ReferencePair format = (ReferencePair)this.workbookData.getNumberFormats().get(index);
                        if (format.getId() != formatId) {
                            ++index;
                            continue;
                        }

                        if (format.getFormatCode() != null && !"".equals(format.getFormatCode())) {
                            style.setFormat(format.getFormatCode());
                        }
                        break;
                    }

                    style.setNumberFormatId(formatId);
                    // This check runs after the lookup, so for number 14 "0.00%" replaces whatever
                    // code the lookup set.
                    if (style.getNumber() == 14) {
                        style.setFormat("0.00%");
                    }

                    offset += 2;
                } else {
                    // Inline format: a 16-bit size, then a 16-bit character count, then a flagged
                    // string whose reader advances position past it.
                    short formatSize = ByteConverter.toInt16(this.recordData, offset);
                    offset += 2;
                    if (formatSize > 0) {
                        int formatLength = ByteConverter.toInt16(this.recordData, offset);
                        offset += 2;
                        if (formatLength > 0) {
                            int[] position = new int[]{offset};
                            style.setFormat(this.readUnicodeString(position, formatLength));
                            offset = position[0];
                        }
                    }
                }
            }

            int value;
            if ((mask & 4294967295L & 67108864L) != 0L) {
                // The font name's character count is the block's first byte, and the name starts
                // one byte later.
                value = data[offset] & 255;
                if (value > 0) {
                    int[] position = new int[]{offset + 1};
                    style.getFont().setName(this.readUnicodeString(position, value));
                    int nameEnd = position[0];
                }

                // These values act as inverse flags: a zero 32-bit word at 92, 96 or 100, or a
                // clear bit 1 or bit 7 in byte 88, means that attribute is given in this block.
                boolean escapementSpecified = ByteConverter.toInt32(data, offset + 92) == 0;
                boolean underlineSpecified = ByteConverter.toInt32(data, offset + 96) == 0;
                boolean weightSpecified = ByteConverter.toInt32(data, offset + 100) == 0;
                boolean italicSpecified = (data[offset + 88] & 255 & 2) == 0;
                boolean strikeoutSpecified = (data[offset + 88] & 255 & 128) == 0;
                // Height -1 leaves the size unchanged; otherwise it is divided by 20, so 240
                // becomes 12.
                int height = ByteConverter.toInt32(data, offset + 64);
                if (height != -1) {
                    style.getFont().setSize((short)(height / 20));
                }

                if (italicSpecified) {
                    style.getFont().setItalic((data[offset + 68] & 255 & 2) != 0);
                }

                if (weightSpecified) {
                    style.getFont().setWeight(ByteConverter.toUInt16(data, offset + 72) & '\uffff');
                }

                if (strikeoutSpecified) {
                    style.getFont().setStrikeout((data[offset + 68] & 255 & 128) != 0);
                }

                if (escapementSpecified) {
                    // Only escapement values 1 and 2 change the font; other values leave both
                    // superscript and subscript untouched.
                    switch(ByteConverter.toInt16(data, offset + 74)) {
                        case 1:
                            style.getFont().setSuperscript(true);
                            break;
                        case 2:
                            style.getFont().setSubscript(true);
                    }
                }

                if (underlineSpecified) {
                    // Raw underline codes 0, 1, 2, 33 and 34 map to styles 0 to 4; any other code
                    // leaves the underline unchanged.
                    switch(data[offset + 76]) {
                        case 0:
                            style.getFont().setUnderline(0);
                            break;
                        case 1:
                            style.getFont().setUnderline(1);
                            break;
                        case 2:
                            style.getFont().setUnderline(2);
                            break;
                        case 33:
                            style.getFont().setUnderline(3);
                            break;
                        case 34:
                            style.getFont().setUnderline(4);
                    }
                }

                value = ByteConverter.toInt32(data, offset + 80);
                if (value != -1) {
                    style.getFont().setColor(this.workbookData.getPalette().getColor(value));
                }

                // The font block is a fixed 118 bytes, so the offset moves by that amount whatever
                // the name length.
                offset += 118;
            }

            if ((mask & 4294967295L & 134217728L) != 0L) {
                if ((mask & 4294967295L & 1L) == 0L) {
                    // Alignment byte 0 packs horizontal alignment in bits 0-2, wrap in bit 3 and
                    // vertical alignment in bits 4-6.
                    style.setHorizontalAlignment(AlignmentMapper.toAlignment(data[offset] & 255 & 7, false));
                }

                if ((mask & 4294967295L & 2L) == 0L) {
                    style.setVerticalAlignment(AlignmentMapper.toAlignment((data[offset] & 255 & 112) >> 4, true));
                }

                if ((mask & 4294967295L & 4L) == 0L) {
                    style.setWrapText((data[offset] & 255 & 8) != 0);
                }

                if ((mask & 4294967295L & 8L) == 0L) {
                    style.setRotation(data[offset + 1]);
                }

                if ((mask & 4294967295L & 32L) == 0L) {
                    // Indent comes from byte 4 unless that byte is 255, in which case the low
                    // nibble of byte 2 is used. For example, byte 4 = 255 and byte 2 = 0x23 give
                    // indent 3.
                    int indent = data[offset + 2] & 255 & 15;
                    value = data[offset + 4] & 255;
                    if (value != 255) {
                        style.setIndent(value);
                    } else {
                        style.setIndent(indent);
                    }
                }

                if ((mask & 4294967295L & 64L) == 0L) {
                    style.setShrinkToFit((data[offset + 2] & 255 & 16) != 0);
                }

                if ((mask & 4294967295L & 2147483648L) == 0L) {
                    // Reading order is the top two bits of byte 2; the value 3 sets nothing.
                    switch ((data[offset + 2] & 255 & 192) >> 6) {
                        case 0:
                            style.setReadingOrder(0);
                            break;
                        case 1:
                            style.setReadingOrder(1);
                            break;
                        case 2:
                            style.setReadingOrder(2);
                    }
                }

                offset += 8;
            }

            if ((mask & 4294967295L & 268435456L) != 0L) {
                // Bit 2 of the flags word read at the start marks that diagonal borders are
                // present.
                if ((flags & '\uffff' & 4) != 0) {
                    style.getBorders().hasDiagonals = true;
                }

                // value packs four 4-bit line styles for borders 1, 2, 4 and 8 from low to high.
                // For example, 0x2101 gives styles 1, 0, 1 and 2.
                value = ByteConverter.toUInt16(data, offset);
                // colors holds two 7-bit palette indexes (bits 0-6 and 7-13) plus the
                // diagonal-down and diagonal-up flags in bits 14 and 15.
                long colors = ByteConverter.toUInt16(data, offset + 2) & '\uffff';
                if ((mask & 4294967295L & 1024L) == 0L) {
                    style.getBorders().getBorder(1).setLineStyle(value & '\uffff' & 15);
                    style.getBorders().getBorder(1).setColor(this.workbookData.getPalette().getColor((int)(colors & 4294967295L & 127L)));
                }

                if ((mask & 4294967295L & 2048L) == 0L) {
                    style.getBorders().getBorder(2).setLineStyle((value & '\uffff' & 240) >> 4);
                    style.getBorders().getBorder(2).setColor(this.workbookData.getPalette().getColor((int)((colors & 4294967295L & 16256L) >> 7)));
                }

                boolean diagonalDown = (colors & 4294967295L & 16384L) != 0L;
                boolean diagonalUp = (colors & 4294967295L & 32768L) != 0L;
                // The second 32-bit word holds the colors for borders 4 and 8 in bits 0-13, the
                // shared diagonal color in bits 14-20 and the shared diagonal style in bits 21-24,
                // so both diagonals always get the same style and color.
                long diagonalColors = ByteConverter.toUInt32(data, offset + 4);
                if ((mask & 4294967295L & 4096L) == 0L) {
                    style.getBorders().getBorder(4).setLineStyle((value & '\uffff' & 3840) >> 8);
                    style.getBorders().getBorder(4).setColor(this.workbookData.getPalette().getColor((int)(diagonalColors & 4294967295L & 127L)));
                }

                if ((mask & 4294967295L & 8192L) == 0L) {
                    style.getBorders().getBorder(8).setLineStyle((value & '\uffff' & '\uf000') >> 12);
                    style.getBorders().getBorder(8).setColor(this.workbookData.getPalette().getColor((int)((diagonalColors & 4294967295L & 16256L) >> 7)));
                }

                // A diagonal is set only when its mask bit is clear and its direction flag from
                // colors is set.
                if ((mask & 4294967295L & 16384L) == 0L && diagonalDown) {
                    style.getBorders().getBorder(16).setLineStyle((int)((diagonalColors & 4294967295L & 31457280L) >> 21));
                    style.getBorders().getBorder(16).setColor(this.workbookData.getPalette().getColor((int)((diagonalColors & 4294967295L & 130048L) >> 14)));
                }

                if ((mask & 4294967295L & 32768L) == 0L && diagonalUp) {
                    style.getBorders().getBorder(32).setLineStyle((int)((diagonalColors & 4294967295L & 31457280L) >> 21));
                    style.getBorders().getBorder(32).setColor(this.workbookData.getPalette().getColor((int)((diagonalColors & 4294967295L & 130048L) >> 14)));
                }

                offset += 8;
            }

            if ((mask & 4294967295L & 536870912L) != 0L) {
                if ((mask & 4294967295L & 65536L) == 0L) {
                    // The pattern is the top six bits of the second byte; the foreground color is
                    // the low 7 bits of the third byte, and the background color is bits 7-13 of
                    // the 16-bit word at offset + 2.
                    style.setPattern((data[offset + 1] & 255) >> 2);
                }

                if ((mask & 4294967295L & 131072L) == 0L) {
                    value = data[offset + 2] & 255 & 127;
                    style.setForegroundColor(this.workbookData.getPalette().getColor(value));
                }

                if ((mask & 4294967295L & 262144L) == 0L) {
                    value = (ByteConverter.toUInt16(data, offset + 2) & '\uffff' & 16256) >> 7;
                    style.setBackgroundColor(this.workbookData.getPalette().getColor(value));
                }

                offset += 4;
            }

            if ((mask & 4294967295L & 1073741824L) != 0L) {
                if ((mask & 4294967295L & 256L) == 0L) {
                    // Protection byte: bit 0 is locked and bit 1 is hidden, each applied only when
                    // its low mask bit is clear.
                    style.setLocked((data[offset] & 255 & 1) != 0);
                }

                if ((mask & 4294967295L & 512L) == 0L) {
                    style.setHidden((data[offset] & 255 & 2) != 0);
                }

                offset += 2;
            }

            // An extension block is read only when more than 8 bytes remain: 6 bytes are skipped,
            // a 16-bit count follows, and the context parses that many entries and applies them
            // with the color and font schemes.
            if (offset + 8 < data.length) {
                offset += 6;
                value = ByteConverter.toUInt16(data, offset);
                offset += 2;
                FormatExtensions extensions = new FormatExtensions();
                offset = this.workbookContext.readExtensions(extensions, data, offset, value & '\uffff');
                extensions.applyTo(style, this.workbookContext.getColorScheme(), this.workbookContext.getFontScheme());
            }

            return offset;
        }
    }

    /**
     * Handles a type-2148 record. After the first 4 bytes, byte 4 and byte 5 select the kind, and
     * the payload from byte 4 on is always kept in additions. Kind (0,30) sets the table tag,
     * (0,2) sets auto layout, (23,0) names a field whose flags may come in the next 2148 record,
     * (29,56) selects the active field, and (29,60) sets that field's layout value.
     */
    private void readFontRecord() throws Exception {
        this.fetchRecord(4);
        // Records shorter than 6 bytes are consumed but neither stored nor interpreted.
        if (this.recordData.length < 6) {
            return;
        }

        byte[] payload = new byte[this.recordData.length - 4];
        System.arraycopy(this.recordData, 4, payload, 0, payload.length);
        this.currentSheet.additions.add(payload);
        if (this.recordData[4] == 0) {
            if (this.recordData[5] == 30) {
                // The tag's character count is at offset 14 and its UTF-16 text starts at offset
                // 16, with no flag byte in between.
                int offset = 14;
                short length = ByteConverter.toInt16(this.recordData, offset);
                if (length > 0) {
                    offset += 2;
                    int[] position = new int[]{16};
                    this.currentSheet.setTableTag(this.readUtf16String(position, length));
                    offset = position[0];
                }
            } else if (this.recordData[5] == 2) {
                // Bit 2 of byte 7 set means auto layout off; clear means on.
                if ((this.recordData[7] & 255 & 4) != 0) {
                    this.currentSheet.setAutoLayout(false);
                } else {
                    this.currentSheet.setAutoLayout(true);
                }
            }
        } else if (this.recordData[4] == 23) {
            ColumnInfo field = null;
            if (this.recordData[5] == 0) {
                int offset = 12;
                short length = ByteConverter.toInt16(this.recordData, offset);
                if (length > 0) {
                    this.workbookContext.positionHolder[0] = offset + 2;
                    String name = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, length);
                    // A name that matches no field leaves field null, so the following flags
                    // record is still stored but not applied.
                    field = this.currentSheet.getFields().findByName(name);
                }

                // Peeks at the next record: another 2148 record is consumed here as the field's
                // flag record, and any other type is given back to parse.
                this.recordType = this.recordStream.readRecordType(this.headerBuffer);
                switch (this.recordType) {
                    case 2148:
                        this.fetchRecord(4);
                        if (this.recordData.length < 7) {
                            break;
                        }

                        payload = new byte[this.recordData.length - 4];
                        System.arraycopy(this.recordData, 4, payload, 0, payload.length);
                        this.currentSheet.additions.add(payload);
                        if (this.recordData[5] == 25 && field != null) {
                            // In byte 6 of a kind-25 record, a set bit 5 turns outline off and a
                            // set bit 3 turns on a blank row after items.
                            if ((this.recordData[6] & 255 & 32) != 0) {
                                field.setOutline(false);
                            } else {
                                field.setOutline(true);
                            }

                            if ((this.recordData[6] & 255 & 8) != 0) {
                                field.setInsertBlankRow(true);
                            } else {
                                field.setInsertBlankRow(false);
                            }
                        }
                        break;
                    default:
                        this.recordStream.moveBy(-2);
                }
            }
        } else if (this.recordData[4] == 29) {
            if (this.recordData[5] == 56) {
                // The 32-bit field index at offset 6 picks the active field, which a later (29,60)
                // record updates.
                int fieldIndex = ByteConverter.toInt32(this.recordData, 6);
                this.currentSheet.activeField = this.currentSheet.getFields().get(fieldIndex);
            } else if (this.recordData[5] == 60) {
                int offset = 20;
                offset += 6;
                // The double at offset 26 is cast to int, dropping any fraction (for example, 2.9
                // becomes 2), and is stored only when an active field was selected earlier.
                double value = ByteConverter.toDouble(this.recordData, offset);
                if (this.currentSheet.activeField != null) {
                    this.currentSheet.activeField.layoutValue = (int)value;
                }
            }
        }

    }

    /**
     * Keeps the 14 bytes from offset 2 as an opaque header, reads a length-prefixed name from
     * offset 16, then reads the 16-bit version at the position where the name ends.
     */
    private void readDefinedName() throws Exception {
        this.fetchRecord(16);
        TagInfo tag = new TagInfo();
        this.currentSheet.tagInfo = tag;
        tag.header = new byte[14];
        System.arraycopy(this.recordData, 2, tag.header, 0, 14);
        // positionHolder is a position shared through the context; the string reader advances it,
        // and that is how the version offset is found.
        this.workbookContext.positionHolder[0] = 16;
        tag.name = this.workbookContext.readPrefixedString(this.recordData, this.workbookContext.positionHolder);
        tag.version = ByteConverter.toUInt16(this.recordData, this.workbookContext.positionHolder[0]);
    }

    /**
     * Fills the view extension: 32-bit flags at 8, a style id at 12 mapped through StyleMapper,
     * and an optional name whose length is at 14 and whose text starts at 16.
     */
    private void readHeaderRecord() throws Exception {
        this.fetchRecord(16);
        ViewExtension extension = this.currentSheet.viewExtension;
        extension.flags = ByteConverter.toInt32(this.recordData, 8);
        extension.setStyle(StyleMapper.fromId(ByteConverter.toUInt16(this.recordData, 12)));
        short length = ByteConverter.toInt16(this.recordData, 14);
        if (length > 0) {
            this.workbookContext.positionHolder[0] = 16;
            extension.styleName = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, length);
        }

    }

    /**
     * Reads row items (first call) or column items (later calls). Each item is 4 + fieldCount
     * 16-bit values; for example, fieldCount 2 makes 6 values, or 12 bytes. An item that does not
     * fit in the record is completed from the start of the next record, which must have type 60.
     */
    private void readRowBlocks(boolean rows) throws Exception {
        this.fetchRecord(0);
        int startIndex = 0;
        Object current = null;
        int count;
        ArrayList items;
        int fieldCount;
        if (rows) {
            count = this.rowCount;
            this.currentSheet.rowItems = items = new ArrayList(count);
            fieldCount = this.rowRecordSize;
        } else {
            count = this.columnCount;
            this.currentSheet.columnItems = items = new ArrayList(count);
            fieldCount = this.sheetCount;
        }

        int offset = 0;
        int itemSize = 4 + fieldCount;
        Object previous = null;

        for(int i = 0; i < count; ++i) {
            int index;
            // When the rest of the record is shorter than one item, the available values are saved
            // and the remainder is read from the continuation.
            if (offset + itemSize * 2 > this.recordData.length) {
                int[] splitValues = new int[itemSize];
                index = 0;

                while(index < itemSize && offset + 1 < this.recordData.length) {
                    splitValues[index++] = ByteConverter.toInt16(this.recordData, offset);
                    offset += 2;
                }

                // the item continues in a following CONTINUE record
                this.recordType = this.recordStream.readRecordType(this.headerBuffer);
                // Without a continuation the partial item is dropped and the stray type is
                // rewound, ending this block.
                if ((this.recordType & '\uffff') != 60) {
                    this.recordStream.moveBy(-2);
                    return;
                }

                this.fetchRecord(0);
                offset = 0;

                while(index < itemSize) {
                    if (offset + 1 >= this.recordData.length) {
                        // A continuation that ends before the item is complete stops the read
                        // without adding the partial item.
                        return;
                    }

                    splitValues[index] = ByteConverter.toInt16(this.recordData, offset);
                    offset += 2;
                    ++index;
                }

                items.add(new LineItem(splitValues, false, null));
                // When the continuation is used up exactly and the next record is another
                // row-block record, reading stops so parse can dispatch that record as the next
                // block.
                if (offset == this.recordData.length) {
                    int nextType = this.recordStream.readRecordType(this.headerBuffer) & '\uffff';
                    this.recordStream.moveBy(-2);
                    if (nextType == 181) {
                        return;
                    }
                }

                continue;
            }

            if (offset + itemSize * 2 > this.recordData.length) {
                return;
            }

            int[] values = new int[itemSize];

            for(index = 0; index < values.length; offset += 2) {
                values[index] = ByteConverter.toInt16(this.recordData, offset);
                ++index;
            }

            items.add(new LineItem(values, false, null));
        }

    }

    /**
     * Stores the table as raw records. The first entry rebuilds the header record with its 2-byte
     * type and 2-byte length in front of the payload; later entries hold payloads only, as
     * returned by the context.
     */
    private void readSharedTable() throws Exception {
        byte[] record = new byte[this.recordData.length + 4];
        System.arraycopy(ByteConverter.getBytes(this.recordType), 0, record, 0, 2);
        System.arraycopy(ByteConverter.getBytes((short)this.recordData.length), 0, record, 2, 2);
        System.arraycopy(this.recordData, 0, record, 4, this.recordData.length);
        ArrayList records = new ArrayList();
        ListUtil.add(records, record);
        this.currentSheet.rawRecords = records;

        while(true) {
            this.recordType = this.recordStream.readRecordType(this.headerBuffer);
            // Types 10, 176 and 574 end the raw run and are rewound for the caller; every other
            // type is kept.
            switch (this.recordType) {
                case 10:
                case 176:
                case 574:
                    this.recordStream.moveBy(-2);
                    return;
                default:
                    this.fetchNextRecord();
                    ListUtil.add(records, this.recordData);
            }
        }
    }

    /**
     * Reads the 44-byte-or-longer header. It links the table to its cache, reads the table extent
     * and the item and field counts, and reads the table and data-field names; it returns false
     * when the cache has to be discarded.
     */
    private boolean readSheetHeader() throws Exception {
        this.fetchRecord(44);
        boolean skipTable = false;
        // The cache index at offset 14 is used only when the workbook has caches; with none, no
        // cache is set and readColumnRecord later flags a cache mismatch.
        int cacheIndex = ByteConverter.toUInt16(this.recordData, 14) & '\uffff';
        if (this.workbookData.getCaches().getCount() > 0) {
            DataCache cache = this.workbookData.getCaches().getCache(cacheIndex);
            switch (cache.getSourceType()) {
                case 1:
                case 4:
                    (new CacheLoader()).attach(cache, this.bookStream, this.workbookContext);
                    this.currentSheet.cache = cache;
                    break;
                // Source type 2 also needs an extraRecords list, because the string-chunk readers
                // append to it.
                case 2:
                    (new CacheLoader()).attach(cache, this.bookStream, this.workbookContext);
                    this.currentSheet.cache = cache;
                    if (this.currentSheet.extraRecords == null) {
                        this.currentSheet.extraRecords = new ArrayList();
                    }
                    break;
                default:
                    (new CacheLoader()).discard(cache, this.bookStream, this.workbookContext);
                    this.clearCachedValue(cache);
                    skipTable = true;
            }
        }

        // recordFlags still holds the flags from this method's own fetch, so this call must come
        // before any other record is read.
        this.workbookContext.applyFlags(this.recordFlags);
        // Defaults are set here and any later records may overwrite them.
        this.currentSheet.rowGrandTotals = true;
        this.currentSheet.columnGrandTotals = true;
        this.currentSheet.refreshOnLoad = false;
        this.currentSheet.modified = false;
        this.currentSheet.firstRow = ByteConverter.toUInt16(this.recordData, 0) & '\uffff';
        this.currentSheet.lastRow = ByteConverter.toUInt16(this.recordData, 2) & '\uffff';
        this.currentSheet.firstColumn = this.recordData[4] & 255;
        this.currentSheet.lastColumn = this.recordData[6] & 255;
        this.currentSheet.firstHeaderRow = ByteConverter.toUInt16(this.recordData, 8) & '\uffff';
        this.currentSheet.firstDataRow = ByteConverter.toUInt16(this.recordData, 10) & '\uffff';
        this.currentSheet.firstDataColumn = this.recordData[12] & 255;
        // The six 16-bit counts at offsets 24-34 drive later readers: per-item field counts for
        // rows and columns, the count that decides whether the synthetic field exists, and the
        // numbers of row and column items.
        this.rowRecordSize = ByteConverter.toUInt16(this.recordData, 24) & '\uffff';
        this.sheetCount = ByteConverter.toUInt16(this.recordData, 26) & '\uffff';
        this.extraCount = ByteConverter.toUInt16(this.recordData, 28) & '\uffff';
        this.sharedFormulaCount = ByteConverter.toUInt16(this.recordData, 30) & '\uffff';
        this.rowCount = ByteConverter.toUInt16(this.recordData, 32) & '\uffff';
        this.columnCount = ByteConverter.toUInt16(this.recordData, 34) & '\uffff';
        this.currentSheet.viewInfo.options = ByteConverter.toUInt16(this.recordData, 36);
        this.currentSheet.viewInfo.autoFormat = ByteConverter.toInt16(this.recordData, 38);
        int tableNameLength = ByteConverter.toUInt16(this.recordData, 40);
        int dataNameLength = ByteConverter.toUInt16(this.recordData, 42);
        this.workbookContext.positionHolder[0] = 44;
        // The table name and data-field name are stored one after the other from offset 44, so the
        // second read starts where the first ended.
        this.currentSheet.viewInfo.tableName = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, tableNameLength & '\uffff');
        this.currentSheet.viewInfo.dataFieldName = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, dataNameLength & '\uffff');
        // The synthetic field is its own source field and becomes the table's data field; negative
        // indices in range records and each data-field record refer to it.
        if (this.sharedFormulaCount > 1) {
            this.sharedFormulaRecord = new ColumnInfo();
            this.sharedFormulaRecord.index = -2;
            this.sharedFormulaRecord.table = this.currentSheet;
            this.sharedFormulaRecord.parent = this.currentSheet.getFields();
            this.sharedFormulaRecord.sourceField = this.sharedFormulaRecord;
            this.currentSheet.dataField = this.sharedFormulaRecord;
        }

        if (skipTable) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes this cache's id from the named object "_SX_DB_CUR", or from "_SX_DB" when the first
     * is absent; nothing happens when neither exists or the key is missing.
     */
    private void clearCachedValue(DataCache cache) throws Exception {
        WorkbookModel model = this.workbookContext.workbookModel;
        NamedObject database = model.getNamedObjects().findByName("_SX_DB_CUR");
        if (database == null) {
            database = model.getNamedObjects().findByName("_SX_DB");
        }

        if (database != null) {
            // The key is the cache id formatted by NumberParser.format, and it must match the item
            // keys of the database object.
            String key = NumberParser.format(cache.cacheId);
            if (database.findItem(key) != null) {
                database.removeItem(key);
            }

        }
    }

    /**
     * Reads a flagged string of length characters at position and moves position past the flag
     * byte and the characters. For example, length 3 advances 4 bytes when compressed and 7 bytes
     * otherwise.
     */
    private String readUnicodeString(int[] position, int length) throws Exception {
        Object previous = null;
        String text;
        // a leading zero byte marks compressed single-byte characters
        if (this.recordData[position[0]] == 0) {
            text = EncodingProvider.getSingleByte().getString(this.recordData, position[0] + 1, length);
            position[0] += length + 1;
        } else {
            text = EncodingProvider.getUnicode().getString(this.recordData, position[0] + 1, length * 2);
            position[0] += length * 2 + 1;
        }

        return text;
    }

    /**
     * Reads length UTF-16 characters with no flag byte, advancing two bytes per character, so
     * length 4 moves position by 8.
     */
    private String readUtf16String(int[] position, int length) throws Exception {
        Object previous = null;
        String text = EncodingProvider.getUnicode().getString(this.recordData, position[0], length * 2);
        position[0] += length * 2;
        return text;
    }

    /**
     * Reads the 24-byte header of the view extras, then up to six optional strings stored back to
     * back from offset 24. A length of -1 means a string is absent and takes no bytes, so the read
     * order must match the stored order.
     */
    private void readCondition() throws Exception {
        this.fetchRecord(24);
        ExtendedViewInfo info = this.currentSheet.extendedInfo;
        info.formatCount = ByteConverter.toInt16(this.recordData, 0);
        short errorLength = ByteConverter.toInt16(this.recordData, 2);
        short nullLength = ByteConverter.toInt16(this.recordData, 4);
        short tagLength = ByteConverter.toInt16(this.recordData, 6);
        info.selectionCount = ByteConverter.toInt16(this.recordData, 8);
        info.pageColumns = ByteConverter.toUInt16(this.recordData, 14);
        info.pageRows = ByteConverter.toUInt16(this.recordData, 16);
        short grandTotalLength = ByteConverter.toInt16(this.recordData, 18);
        short styleLength = ByteConverter.toInt16(this.recordData, 20);
        short vacatedStyleLength = ByteConverter.toInt16(this.recordData, 22);
        this.workbookContext.positionHolder[0] = 24;
        if (errorLength != -1) {
            info.errorString = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, errorLength);
        }

        if (nullLength != -1) {
            info.nullString = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, nullLength);
        }

        if (tagLength != -1) {
            info.tagName = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, tagLength);
        }

        if (grandTotalLength != -1) {
            info.grandTotalName = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, grandTotalLength);
        }

        if (styleLength != -1) {
            info.styleName = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, styleLength);
        }

        if (vacatedStyleLength != -1) {
            info.vacatedStyleName = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, vacatedStyleLength);
        }

        // Follow-up records are collected only when the format or selection count is nonzero.
        // Types 10, 176, 574 and 2050 end the run and are rewound, type 251 is parsed as a
        // formatting entry, and all other types are stored raw.
        if (info.formatCount + info.selectionCount != 0) {
            ArrayList records = new ArrayList();
            info.records = records;

            while(true) {
                this.recordType = this.recordStream.readRecordType(this.headerBuffer);
                switch (this.recordType) {
                    case 10:
                    case 176:
                    case 574:
                    case 2050:
                        this.recordStream.moveBy(-2);
                        return;
                    case 251:
                        this.readFormattingRecord();
                        break;
                    default:
                        this.fetchNextRecord();
                        ListUtil.add(records, this.recordData);
                }
            }
        }
    }

    /**
     * Adds fields to an axis from a list of 16-bit field indices. The first range goes to the row
     * axis, or to the column axis when rowRecordSize is 0; later ranges go to the column axis.
     */
    private void readTableRange(boolean first) throws Exception {
        this.fetchRecord(0);
        Object current = null;
        RecordList fields;
        if (first) {
            if (this.rowRecordSize != 0) {
                fields = this.currentSheet.getRowAxis();
            } else {
                fields = this.currentSheet.getColumnAxis();
            }
        } else {
            fields = this.currentSheet.getColumnAxis();
        }

        for(int offset = 0; offset < this.recordData.length; offset += 2) {
            short fieldIndex = ByteConverter.toInt16(this.recordData, offset);
            // A negative index stands for the synthetic field from the header, which also takes
            // the axis type. For example, indices 0, -2, 1 add field 0, the synthetic field and
            // field 1.
            if (fieldIndex < 0) {
                fields.add(this.sharedFormulaRecord);
                this.sharedFormulaRecord.axis = fields.axisType;
            } else {
                fields.add(this.currentSheet.getFields().get(fieldIndex));
            }
        }

    }

    /**
     * Each 6-byte entry holds a field index, an item index and an object id; the field joins the
     * page axis with its selected item, and the id is registered with the worksheet.
     */
    private void readMergedCells() throws Exception {
        this.fetchRecord(0);
        for(int offset = 0; offset < this.recordData.length; offset += 6) {
            ColumnInfo field = this.currentSheet.getFields().get(ByteConverter.toUInt16(this.recordData, offset) & '\uffff');
            this.currentSheet.getPageAxis().add(field);
            field.pageInfo = new PathInfo(field);
            field.pageInfo.itemIndex = ByteConverter.toInt16(this.recordData, offset + 2);
            int objectId = ByteConverter.toUInt16(this.recordData, offset + 4) & '\uffff';
            this.bookStream.getObjectIds().register(objectId);
        }

    }

    /**
     * Appends one data field to the data axis. Its index is the axis count before the add, and its
     * source is the field whose index is at offset 0.
     */
    private void readRowRecord() throws Exception {
        this.fetchRecord(0);
        RecordList dataAxis = this.currentSheet.getDataAxis();
        ColumnInfo field = new ColumnInfo();
        field.parent = dataAxis;
        field.index = dataAxis.getCount();
        dataAxis.add(field);
        int sourceIndex = ByteConverter.toUInt16(this.recordData, 0) & '\uffff';
        field.sourceField = this.currentSheet.getFields().get(sourceIndex);
        NameInfo info = field.dataInfo = new NameInfo();
        info.owner = field;
        // Only function codes 0 to 10 are copied; any other byte leaves the function at its
        // default.
        switch(this.recordData[2]) {
            case 0:
                info.function = 0;
                break;
            case 1:
                info.function = 1;
                break;
            case 2:
                info.function = 2;
                break;
            case 3:
                info.function = 3;
                break;
            case 4:
                info.function = 4;
                break;
            case 5:
                info.function = 5;
                break;
            case 6:
                info.function = 6;
                break;
            case 7:
                info.function = 7;
                break;
            case 8:
                info.function = 8;
                break;
            case 9:
                info.function = 9;
                break;
            case 10:
                info.function = 10;
        }

        info.displayFormat = this.recordData[4] & 255;
        info.baseField = ByteConverter.toInt16(this.recordData, 6);
        info.baseItem = ByteConverter.toInt16(this.recordData, 8);
        info.formatIndex = ByteConverter.toInt16(this.recordData, 10);
        info.formatString = this.workbookData.getFormatString(info.formatIndex);
        int nameLength = ByteConverter.toUInt16(this.recordData, 12);
        // A name length of 0xFFFF means the field has no custom name.
        if (nameLength != '\uffff') {
            this.workbookContext.positionHolder[0] = 14;
            info.name = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, nameLength & '\uffff');
        }

        // When the synthetic field exists, it gets one item per data field, in the same order as
        // the data axis.
        if (this.sharedFormulaRecord != null) {
            GroupItem item = new GroupItem(this.sharedFormulaRecord.itemList);
            this.sharedFormulaRecord.itemList.add(item);
            item.setIndex(field.index);
            item.field = field;
        }

    }

    /**
     * Adds the next field, then reads its item records and optional extension. The field is
     * created and added before its record is fetched, and it takes the current field count as its
     * index; the cache field at that same index is attached when available.
     */
    private void readColumnRecord() throws Exception {
        ColumnInfo field = new ColumnInfo(this.currentSheet.getFields());
        field.isViewField = true;
        field.table = this.currentSheet;
        field.index = this.currentSheet.getFields().getCount();
        if (this.currentSheet.cache != null && this.currentSheet.cache.fields != null && field.index < this.currentSheet.cache.fields.size()) {
            field.cacheField = (CacheField)this.currentSheet.cache.fields.get(this.currentSheet.getFields().getCount());
        } else {
            this.workbookContext.cacheMismatch = true;
        }

        this.currentSheet.getFields().add(field);
        this.fetchRecord(4);
        int subtotalCount = ByteConverter.toUInt16(this.recordData, 2) & '\uffff';
        // Byte 0 bit 3 marks a data field, and the axis is the lowest set bit among 1, 2, 4 and 8.
        // For example, 0x0A gives axis 2 and marks a data field.
        field.setDataField((this.recordData[0] & 255 & 8) != 0);
        int axisFlags = this.recordData[0] & 255 & 15;
        if ((axisFlags & 1) != 0) {
            field.axis = 1;
        } else if ((axisFlags & 2) != 0) {
            field.axis = 2;
        } else if ((axisFlags & 4) != 0) {
            field.axis = 4;
        } else if ((axisFlags & 8) != 0) {
            field.axis = 8;
        }

        field.header.subtotals = ByteConverter.toUInt16(this.recordData, 4);
        int itemCount = ByteConverter.toUInt16(this.recordData, 6) & '\uffff';
        int nameLength = ByteConverter.toUInt16(this.recordData, 8);
        // A name length of 0xFFFF means no custom name; otherwise the name is read from offset 10.
        if ((nameLength & '\uffff') != '\uffff') {
            this.workbookContext.positionHolder[0] = 10;
            field.header.name = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, nameLength & '\uffff');
        }

        int visibleCount = 0;

        // Up to itemCount item records (type 178) follow; any other type ends the list early and
        // is rewound.
        for(int i = 0; i < itemCount; ++i) {
            this.recordType = this.recordStream.readRecordType(this.headerBuffer);
            if ((this.recordType & '\uffff') != 178) {
                this.recordStream.moveBy(-2);
                break;
            }

            this.fetchRecord(4);
            // Only records whose first byte is 0 create items; their missing and detail-hidden
            // states are also copied to the cache item at the same index when a cache field
            // exists.
            if (this.recordData[0] == 0) {
                GroupItem item = new GroupItem(field.getItems());
                field.getItems().add(item);
                item.type = ByteConverter.toUInt16(this.recordData, 2);
                item.setIndex(ByteConverter.toUInt16(this.recordData, 4));
                if (!item.isHidden()) {
                    ++visibleCount;
                }

                if (item.isMissing() && field.cacheField != null) {
                    field.cacheField.items.getItem(item.getIndex()).missing = true;
                }

                if (item.isDetailHidden() && field.cacheField != null) {
                    field.cacheField.items.getItem(item.getIndex()).detailHidden = true;
                }

                int itemNameLength = ByteConverter.toUInt16(this.recordData, 6);
                if ((itemNameLength & '\uffff') != '\uffff') {
                    this.workbookContext.positionHolder[0] = 8;
                    item.name = this.workbookContext.readString(this.recordData, this.workbookContext.positionHolder, itemNameLength & '\uffff');
                }
            } else if (this.recordData[0] == 1) {
                ;
            }
        }

        // Multiple selection is set when more than one item but not all items are visible. For
        // example, 3 of 5 visible sets it, while 1 of 5 or 5 of 5 does not.
        if (visibleCount > 1 && visibleCount < itemCount) {
            field.setMultipleItemSelection(true);
        }

        this.recordType = this.recordStream.readRecordType(this.headerBuffer);
        // An optional type-256 record carries the field's display extension; any other type is
        // rewound.
        if ((this.recordType & '\uffff') == 256) {
            this.fetchRecord(12);
            FieldExtension extension = field.extension;
            extension.options = ByteConverter.toUInt16(this.recordData, 0);
            extension.moreOptions = this.recordData[2];
            extension.autoShowCount = this.recordData[3];
            extension.autoSortIndex = ByteConverter.toInt16(this.recordData, 4);
            extension.autoShowIndex = ByteConverter.toInt16(this.recordData, 6);
            extension.formatIndex = ByteConverter.toInt16(this.recordData, 8);
            extension.formatString = this.workbookData.getFormatString(extension.formatIndex);
            if (this.recordData.length > 10) {
                int subtotalNameLength = ByteConverter.toInt16(this.recordData, 10);
                byte[] nameBytes;
                if (subtotalNameLength >= 0) {
                    // When the name fits from offset 21, each byte goes to an even position of a
                    // two-byte-per-character buffer before decoding. For example, the field name
                    // "Region" with a stored "?Total" becomes "RegionTotal".
                    if (subtotalNameLength + 21 <= this.recordData.length) {
                        nameBytes = new byte[2 * subtotalNameLength];

                        for(int i = 0; i < subtotalNameLength; ++i) {
                            nameBytes[2 * i] = this.recordData[21 + i];
                        }

                        extension.subtotalName = EncodingProvider.getUnicode().getString(nameBytes, 0, nameBytes.length);
                        // a leading '?' stands for the field name
                        if (extension.subtotalName.length() > 0 && extension.subtotalName.charAt(0) == '?') {
                            extension.subtotalName = field.header.name + extension.subtotalName.substring(1);
                        }
                    } else if (20 + subtotalNameLength * 2 <= this.recordData.length) {
                        extension.subtotalName = EncodingProvider.getUnicode().getString(this.recordData, 20, subtotalNameLength * 2);
                    }
                }
            }
        } else {
            this.recordStream.moveBy(-2);
        }

    }

    /**
     * Reads the next record through the context and keeps its data and flags; every reader that
     * parses a payload goes through here.
     */
    private void fetchRecord(int length) throws Exception {
        this.workbookContext.readRecord(this.recordStream, 0);
        this.recordData = this.workbookContext.getData();
        this.recordFlags = this.workbookContext.getFlags();
    }

    /**
     * Reads the record for the type already in recordType; unlike fetchRecord it does not update
     * recordFlags.
     */
    private void fetchNextRecord() throws Exception {
        this.workbookContext.readRecordOfType(this.recordStream, this.recordType & '\uffff');
        this.recordData = this.workbookContext.getData();
    }
}
