/*
 * Serialises a workbook's global settings and the records of each of its sheets into a sequence of
 * binary records sent to a ByteSink. write drives the whole pass: three fixed-size workbook
 * records come first, then each sheet's header and id list, then one record per sheet child,
 * chosen by the child's type code. Records open with a four-byte prefix: two id bytes, then a body
 * length that excludes the prefix. Variable-length records (series, ranges, run objects) are built
 * in one shared scratch buffer, and their length is patched in once the body is complete. Nested
 * children such as fonts, tables and run objects follow their parent as separate records.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.util.ByteConverter;
import com.belvovio.metadata.internal.shapes.common.util.StringHelper;
import com.belvovio.metadata.internal.security.streams.ByteWriter;
import java.util.ArrayList;

class BiffWriter {
    /**
     * Kept so writeFont can resolve font colours against the workbook globals at write time.
     */
    private BiffVersion workbook;
    /**
     * Taken once in the constructor and read by nearly every writer; it supplies the
     * workbook-level values and the sheet list that write walks.
     */
    private ProtectionInfo globals;
    /**
     * Set at the start of write; every private writer sends its bytes here, so none of them can
     * run before write has assigned it.
     */
    private ByteSink output;
    /**
     * One instance serves every type-4 value; writeValue resets its buffer and offset before each
     * use, so no state carries over between values.
     */
    private ContinueWriter continueWriter = new ContinueWriter();
    /**
     * Shared scratch space for the series, range, run-object and data-point bytes. writeValue can
     * swap in a different array, so code must re-read this field after that call rather than keep
     * an older reference.
     */
    private byte[] buffer;

    BiffWriter(BiffVersion workbook) {
        this.workbook = workbook;
        this.globals = workbook.getWorkbookGlobals().globals;
    }

    /**
     * Emits the window, title and properties records in that fixed order, then one block per sheet
     * in index order, and finally closes the sink.
     */
    void write(ByteSink output) throws Exception {
        this.output = output;
        // A fresh scratch array for each call, so nothing from an earlier write can reach this
        // output through the buffer.
        this.buffer = new byte[8228];
        this.writeWindow1();
        this.writeTitle();
        this.writeProperties();
        for (int index = 0; index < this.globals.getCount(); ++index) {
            this.writeSheet(this.globals.getSheet(index));
        }
        output.write(new byte[]{});
        output.close();
    }

    private void writeWindow1() throws Exception {
        // Fixed 54-byte record; byte 2 holds 50, the body length, which is 54 minus the four-byte
        // prefix. The fields below add up to exactly 54: 4 + 4 + 2 + 16 + 16 + 4 + 4 + 2 + 2.
        byte[] record = new byte[54];
        int pos = 0;
        record[pos] = -106;
        record[pos + 1] = 1;
        record[pos + 2] = 50;
        pos += 4;
        // The version takes two bytes, but pos moves by four, so two zero bytes follow it.
        System.arraycopy(ByteConverter.toBytes(this.globals.version), 0, record, pos, 2);
        pos += 4;
        // Bit 0 hidden, bit 1 structure protected, bit 2 windows protected, bit 3 minimised, bit 4
        // scroll bars hidden. For example, hidden plus minimised gives 1 | 8 = 9.
        short flags = 0;
        if (this.globals.hidden) {
            flags |= 1;
        }
        if (this.globals.structureProtected) {
            flags |= 2;
        }
        if (this.globals.windowsProtected) {
            flags |= 4;
        }
        if (this.globals.minimized) {
            flags |= 8;
        }
        if (this.globals.scrollBarsHidden) {
            flags |= 16;
        }
        System.arraycopy(ByteConverter.toBytes(flags), 0, record, pos, 2);
        pos += 2;
        System.arraycopy(this.globals.guid, 0, record, pos, 16);
        pos += 16;
        // When no secondary GUID is set, the primary GUID fills both 16-byte slots.
        System.arraycopy(this.globals.secondaryGuid == null ? this.globals.guid : this.globals.secondaryGuid, 0, record, pos, 16);
        pos += 16;
        System.arraycopy(ByteConverter.toBytes(this.globals.saveCount), 0, record, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(this.globals.editCount), 0, record, pos, 4);
        pos += 4;
        // Bit 0 here is the inverse of the windows-protected bit in the first flag word; bit 1
        // marks a disabled auto filter.
        short flags1 = 0;
        if (!this.globals.windowsProtected) {
            flags1 |= 1;
        }
        if (this.globals.autoFilterDisabled) {
            flags1 |= 2;
        }
        System.arraycopy(ByteConverter.toBytes(flags1), 0, record, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter.toBytes(this.globals.activeTab), 0, record, pos, 2);
        pos += 2;
        // pos has reached 54 by this point, so the whole array goes out.
        this.output.write(record, 0, pos);
    }

    private void writeTitle() throws Exception {
        // Fixed 166-byte record; byte 2 holds 162 as a signed byte, which is 166 minus the prefix.
        byte[] record = new byte[166];
        int pos = 0;
        record[pos] = -107;
        record[pos + 1] = 1;
        record[pos + 2] = -94;
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(this.globals.firstVisibleTab), 0, record, pos, 2);
        pos += 4;
        String author = this.globals.author;
        // The author is capped at 52 characters before encoding, so a 60-character name keeps only
        // its first 52.
        if (author != null && author.length() > 52) {
            author = author.substring(0, 52);
        }
        if (author != null) {
            // The name goes at offset 8. A null author leaves that area as zeros, and writeName's
            // return value is not used.
            StringDecoder.writeName(record, pos, StringDecoder.encode(author), author);
        }
        // The full 166 bytes are always written, whatever length the name has, so the record size
        // stays fixed.
        this.output.write(record, 0, 166);
    }

    private void writeProperties() throws Exception {
        // Same 166-byte layout and length byte as the title record.
        byte[] record = new byte[166];
        int pos = 0;
        record[pos] = -108;
        record[pos + 1] = 1;
        record[pos + 2] = -94;
        pos += 4;
        // The backup flag takes one byte at offset 4; the next three bytes stay zero, because pos
        // moves by four.
        if (this.globals.backup) {
            record[pos] = 1;
        }
        pos += 4;
        // Both branches advance pos by exactly 8 (8 for the stored value, 2 + 6 for the current
        // date), so the title always starts at offset 16.
        if (this.globals.timestamp != 0L) {
            System.arraycopy(ByteConverter.toBytes(this.globals.timestamp), 0, record, pos, 8);
            pos += 8;
        } else {
            // no stored timestamp: write the current date and time instead
            CalendarDate date = CalendarDate.now();
            // Year as a short, then month, day, hour, minute and second as single bytes, and one
            // zero byte to fill the 8-byte slot.
            ByteWriter.writeShort(record, pos, (short)date.getYear());
            pos += 2;
            record[pos++] = (byte)date.getMonth();
            record[pos++] = (byte)date.getDay();
            record[pos++] = (byte)date.getHour();
            record[pos++] = (byte)date.getMinute();
            record[pos++] = (byte)date.getSecond();
            record[pos++] = 0;
        }
        String title = this.globals.title;
        // The title is capped at 54 characters, two more than the author allowance.
        if (title != null && title.length() > 54) {
            title = title.substring(0, 54);
        }
        if (title != null) {
            StringDecoder.writeName(record, pos, StringDecoder.encode(title), title);
        }
        this.output.write(record, 0, 166);
    }

    private void writeSheet(FileEntry file) throws Exception {
        // The header and the id list come before any of the sheet's body records.
        this.writeSheetHeader(file);
        this.writeColumnBreaks(file);
        for (int index = 0; index < file.records.getCount(); ++index) {
            ObjectRecord record = file.records.getRecord(index);
            // Dispatch on the child's type code. Codes with no case here, such as 4, 9 and
            // anything above 12, write nothing at this level; type-9 tokens reach the output only
            // as data points inside series and range records.
            switch (record.getType()) {
                case 0: {
                    this.writeGuid((PaletteRecord)record);
                    break;
                }
                case 1: {
                    this.writeFormula((PenRecord)record);
                    break;
                }
                case 2: {
                    this.writeObject((RunRecord)record);
                    break;
                }
                case 3: {
                    this.writeRowBlock((ListRecord)record);
                    break;
                }
                case 5: {
                    this.writeExternalName((BrushRecord)record);
                    break;
                }
                case 6: {
                    this.writeStyle((TableRecord)record);
                    break;
                }
                case 7: {
                    this.writeString((FontFaceRecord)record);
                    break;
                }
                case 8: {
                    this.writeSeries((ShapeRecord)record);
                    break;
                }
                case 10: {
                    this.writeNoteHeader((FontRecord)record);
                    break;
                }
                case 11: {
                    this.writeRange((ParagraphRecord)record);
                    break;
                }
                case 12: {
                    this.writeHyperlink((TextRecord)record);
                }
            }
        }
    }

    /**
     * Writes a shape as one record in the shared buffer: id bytes, a patched length, the
     * RecordHeader bytes, the bounds and anchor areas, the shape type, then a count and the data
     * points built from its type-9 children. Its run-object and table children follow as separate
     * records.
     */
    private void writeSeries(ShapeRecord shape) throws Exception {
        // Empty writes come before and after the series, around both the record and its child
        // records.
        this.output.write(new byte[]{});
        RecordHeader header = new RecordHeader(shape);
        int pos = 0;
        this.buffer[pos] = 64;
        this.buffer[pos + 1] = 1;
        pos += 4;
        // writeHeader fills the bytes from the given offset and returns the next free one, so
        // every later field position depends on its length.
        pos = header.writeHeader(this.buffer, pos);
        BiffWriter.writeRgb(shape.bounds, this.buffer, pos);
        pos += 8;
        BiffWriter.writeRgb(shape.anchor, this.buffer, pos);
        pos += 8;
        System.arraycopy(ByteConverter.toBytes(shape.shapeType), 0, this.buffer, pos, 2);
        pos += 2;
        // Only type-9 children become data points here; a shape with three children of which one
        // is type 9 writes a count of 1.
        ArrayList<ReferenceToken> refs = new ArrayList<>();
        if (shape.children != null) {
            for (ObjectRecord obj : (Iterable<ObjectRecord>) shape.children) {
                if (obj.getType() != 9) continue;
                refs.add((ReferenceToken)obj);
            }
        }
        // The count is written as four bytes, ahead of the variable-length data points.
        System.arraycopy(ByteConverter.toBytes(refs.size()), 0, this.buffer, pos, 4);
        pos += 4;
        for (ReferenceToken ref : refs) {
            pos = this.writeDataPoint(ref, pos);
        }
        // patch the record length once the body is known
        System.arraycopy(ByteConverter.toBytes(pos - 4), 0, this.buffer, 2, 2);
        this.output.write(this.buffer, 0, pos);
        // A second pass over the children emits type-2 children as run-object records and type-6
        // children as style records after the series record itself; other types are not written
        // here.
        if (shape.children != null) {
            for (ObjectRecord obj : (Iterable<ObjectRecord>) shape.children) {
                switch (obj.getType()) {
                    case 2: {
                        this.writeObject((RunRecord)obj);
                        break;
                    }
                    case 6: {
                        this.writeStyle((TableRecord)obj);
                    }
                }
            }
        }
        this.output.write(new byte[]{});
    }

    /**
     * Builds a range record in the shared buffer with the same shape as a series: header, an
     * enabled byte, one area, then the type-9 items as data points. Its run-object and table items
     * follow as separate records.
     */
    private void writeRange(ParagraphRecord paragraph) throws Exception {
        // Unlike writeSeries, the empty writes around this record happen only when the item list
        // exists and is non-empty.
        if (paragraph.items != null && paragraph.items.getCount() != 0) {
            this.output.write(new byte[]{});
        }
        // This constructor call passes a second argument, which the other RecordHeader uses in
        // this class do not.
        RecordHeader header = new RecordHeader(paragraph, true);
        int pos = 0;
        this.buffer[pos] = 55;
        this.buffer[pos + 1] = 1;
        pos += 4;
        pos = header.writeHeader(this.buffer, pos);
        // The enabled flag is one byte, followed by a zero pad byte.
        this.buffer[pos] = (byte)(paragraph.enabled ? 1 : 0);
        this.buffer[pos + 1] = 0;
        pos += 2;
        BiffWriter.writeRgb(paragraph.area, this.buffer, pos);
        pos += 8;
        ArrayList<ReferenceToken> refs = null;
        if (paragraph.items != null) {
            refs = new ArrayList<>();
            for (ObjectRecord item : (Iterable<ObjectRecord>) paragraph.items) {
                if (item.getType() != 9) continue;
                refs.add((ReferenceToken)item);
            }
        }
        // A null item list writes a count of 0 and no data points, so the record still has a
        // complete fixed part.
        System.arraycopy(ByteConverter.toBytes(refs == null ? 0 : refs.size()), 0, this.buffer, pos, 4);
        pos += 4;
        if (refs != null) {
            for (ReferenceToken ref : refs) {
                pos = this.writeDataPoint(ref, pos);
            }
        }
        System.arraycopy(ByteConverter.toBytes(pos - 4), 0, this.buffer, 2, 2);
        this.output.write(this.buffer, 0, pos);
        // Same second pass as in writeSeries: type-2 and type-6 items become their own records
        // after this one.
        if (paragraph.items != null) {
            for (ObjectRecord item : (Iterable<ObjectRecord>) paragraph.items) {
                switch (item.getType()) {
                    case 2: {
                        this.writeObject((RunRecord)item);
                        break;
                    }
                    case 6: {
                        this.writeStyle((TableRecord)item);
                    }
                }
            }
        }
        if (paragraph.items != null && paragraph.items.getCount() != 0) {
            this.output.write(new byte[]{});
        }
    }

    /**
     * Appends one reference token to the shared buffer at pos and returns the new end, so callers
     * can chain several tokens. The layout is four zero bytes, the order as two bytes, the token
     * type, a flag byte, an 8-byte area slot, then either a row and column or a mode byte and a
     * text string.
     */
    private int writeDataPoint(ReferenceToken token, int pos) {
        this.buffer[pos] = 0;
        this.buffer[pos + 1] = 0;
        this.buffer[pos + 2] = 0;
        this.buffer[pos + 3] = 0;
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(token.order), 0, this.buffer, pos, 2);
        pos += 2;
        this.buffer[pos] = token.tokenType;
        ++pos;
        // Bit 0 is row-relative and bit 1 is column-relative.
        int flags = 0;
        if (token.rowRelative) {
            flags |= 1;
        }
        if (token.colRelative) {
            flags |= 2;
        }
        this.buffer[pos] = (byte)flags;
        ++pos;
        // Token type 24 reserves five extra bytes before the area slot.
        if (token.tokenType == 24) {
            pos += 5;
        }
        // Only the low five bits of the type choose the layout. For example, type 58 gives 58 & 31
        // = 26, so it writes the start row and column like type 4. Types 5 and 27 write the full
        // four-value area.
        switch (token.tokenType & 255 & 31) {
            case 4: 
            case 26: {
                System.arraycopy(ByteConverter.toBytes(token.style.startRow), 0, this.buffer, pos, 2);
                System.arraycopy(ByteConverter.toBytes(token.style.startColumn), 0, this.buffer, pos + 2, 2);
                break;
            }
            case 5: 
            case 27: {
                BiffWriter.writeRgb(token.style, this.buffer, pos);
            }
        }
        // The area slot always advances by 8, even when only four bytes were written into it or
        // none at all.
        pos += 8;
        // Row-relative tokens end with the sheet index, row and column, two bytes each; the others
        // end with the sheet index, a mode byte and a text field.
        if (token.rowRelative) {
            System.arraycopy(ByteConverter.toBytes(token.sheetIndex), 0, this.buffer, pos, 2);
            pos += 2;
            System.arraycopy(ByteConverter.toBytes(token.row), 0, this.buffer, pos, 2);
            pos += 2;
            System.arraycopy(ByteConverter.toBytes(token.column), 0, this.buffer, pos, 2);
            pos += 2;
        } else {
            System.arraycopy(ByteConverter.toBytes(token.sheetIndex), 0, this.buffer, pos, 2);
            pos += 2;
            this.buffer[pos] = token.mode;
            ++pos;
            // A non-zero mode adds three zero bytes before the text.
            if (token.mode != 0) {
                this.buffer[pos] = 0;
                this.buffer[pos + 1] = 0;
                this.buffer[pos + 2] = 0;
                pos += 3;
            }
            // writeStringField returns the offset after the string, which becomes this token's
            // end.
            pos = StringDecoder.writeStringField(this.buffer, pos, token.text);
        }
        return pos;
    }

    /**
     * Writes a run object into the shared buffer, patches its length, then emits each of its fonts
     * as a separate font record. The body holds the header, an option word, an index byte, style
     * flags, width, height, the first value's size, the font count, optional inline font blocks
     * and the values.
     */
    private void writeObject(RunRecord run) throws Exception {
        RecordHeader header = new RecordHeader(run);
        int pos = 0;
        this.buffer[pos] = 59;
        this.buffer[pos + 1] = 1;
        pos += 4;
        // default header size when none was set
        if (header.size == 0) {
            header.size = 76;
        }
        pos = header.writeHeader(this.buffer, pos);
        // The low three bits take the index that ColorIndex.getIndex gives for the second value's
        // type, and the first value's index is shifted left by three. Bits 6 to 13 are flags.
        int options = 0;
        int flags = 0;
        if (run.secondValue != null) {
            options |= ColorIndex.getIndex(run.secondValue.type);
        }
        if (run.firstValue != null) {
            options |= ColorIndex.getIndex(run.firstValue.type) << 3;
        }
        if (run.opaque) {
            options |= 64;
        }
        if (run.visible) {
            options |= 128;
        }
        // Bit 9 is set only with wrap and no first font, and bit 13 only with shrink and no second
        // font; each refines the flag just above it.
        if (run.wrapText) {
            options |= 256;
            if (run.firstFont == null) {
                options |= 512;
            }
        }
        if (run.locked) {
            options |= 1024;
        }
        if (run.hidden) {
            options |= 2048;
        }
        if (run.shrink) {
            options |= 4096;
            if (run.secondFont == null) {
                options |= 8192;
            }
        }
        System.arraycopy(ByteConverter.toBytes(options), 0, this.buffer, pos, 2);
        pos += 2;
        // Only indexes from 1 to 59 are kept; 0, negative values or 60 are written as 0.
        int index = run.index;
        if (index > 0 && index <= 59) {
            this.buffer[pos] = (byte)index;
        } else {
            this.buffer[pos] = 0;
        }
        ++pos;
        // Bit 0 italic, bit 1 underline, bit 2 strike.
        if (run.italic) {
            flags |= 1;
        }
        if (run.underline) {
            flags |= 2;
        }
        if (run.strike) {
            flags |= 4;
        }
        this.buffer[pos] = (byte)flags;
        ++pos;
        System.arraycopy(ByteConverter.toBytes(run.width), 0, this.buffer, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter.toBytes(run.height), 0, this.buffer, pos, 2);
        pos += 2;
        // This stores the size computed by valueSize for the first value only, not the number of
        // bytes writeValue later emits.
        System.arraycopy(ByteConverter.toBytes(this.valueSize(run.firstValue, false)), 0, this.buffer, pos, 4);
        pos += 4;
        // This is the count of the separate font records written after this record, not of the
        // inline blocks just below.
        System.arraycopy(ByteConverter.toBytes(run.fonts == null ? 0 : run.fonts.length), 0, this.buffer, pos, 2);
        pos += 2;
        // The XfRecord2 bytes for each font present are copied inline, first font before second.
        if (run.firstFont != null) {
            XfRecord2 font = new XfRecord2(run.firstFont);
            System.arraycopy(font.getBytes(), 0, this.buffer, pos, font.getBytes().length);
            pos += font.getBytes().length;
        }
        if (run.secondFont != null) {
            XfRecord2 font = new XfRecord2(run.secondFont);
            System.arraycopy(font.getBytes(), 0, this.buffer, pos, font.getBytes().length);
            pos += font.getBytes().length;
        }
        // The values come last: the first value, then the second with the flag set to true.
        if (run.firstValue != null) {
            pos = this.writeValue(run.firstValue, pos, false);
        }
        if (run.secondValue != null) {
            pos = this.writeValue(run.secondValue, pos, true);
        }
        System.arraycopy(ByteConverter.toBytes(pos - 4), 0, this.buffer, 2, 2);
        this.output.write(this.buffer, 0, pos);
        // The fonts go out only after this record is written, so they follow it in the output.
        if (run.fonts != null) {
            for (int i = 0; i < run.fonts.length; ++i) {
                this.writeFont(run.fonts[i]);
            }
        }
    }

    /**
     * Appends a cell value at pos according to its type and returns the new end. Type 4 can
     * replace this.buffer, which is why writeObject reads the field again after this call.
     */
    private int writeValue(CellCopyData value, int pos, boolean flag) throws Exception {
        // Type 5 copies the block's raw bytes and adds one zero byte, so a 10-byte block takes 11
        // bytes.
        if (value.type == 5) {
            byte[] data = ((BasicBlock)value.value).data;
            System.arraycopy(data, 0, this.buffer, pos, data.length);
            pos += data.length;
            this.buffer[pos] = 0;
            ++pos;
            return pos;
        }
        switch (value.type) {
            case 1: {
                ByteWriter.writeDouble(this.buffer, pos, (Double)value.value);
                pos += 8;
                break;
            }
            case 2: {
                // Writes 1 and then the Boolean as 0 for true and 1 for false.
                this.buffer[pos] = 1;
                this.buffer[pos + 1] = (byte)((Boolean)value.value != false ? 0 : 1);
                break;
            }
            case 3: {
                // A zero byte, then the stored byte value.
                this.buffer[pos] = 0;
                this.buffer[pos + 1] = (Byte)value.value;
                pos += 2;
                break;
            }
            case 4: {
                // the continue writer may grow the buffer and spill into CONTINUE records
                this.continueWriter.setBuffer(this.buffer);
                this.continueWriter.offset = pos;
                this.continueWriter.writeObjectValue((ObjectValue)value.value, false, this.output);
                // Reading back both the array and the offset keeps later writes in step with
                // whatever the continue writer grew or spilled.
                this.buffer = this.continueWriter.getBuffer();
                pos = this.continueWriter.offset;
                break;
            }
            case 6: {
                // Type 6 is a four-byte integer.
                ByteWriter.writeInt(this.buffer, pos, (Integer)value.value);
                pos += 4;
            }
        }
        return pos;
    }

    /**
     * Returns the size stored for a value in the run-object record. Null and unknown types give 0.
     */
    private int valueSize(CellCopyData value, boolean flag) {
        if (value == null) {
            return 0;
        }
        if (value.type == 5) {
            int length = ((BasicBlock)value.value).data.length;
            // Blocks are given at least 24: a 10-byte block reports 24, a 30-byte block reports
            // 30.
            return length < 24 ? 24 : length;
        }
        switch (value.type) {
            case 0: {
                return 0;
            }
            case 4: {
                // Two bytes per character plus three extra units, so the text "abc" gives (3 + 3)
                // * 2 = 12.
                return (3 + ((ObjectValue)value.value).text.length()) * 2;
            }
            case 1: {
                return 8;
            }
            case 2: 
            case 3: {
                return 2;
            }
            case 6: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Fixed 94-byte font record with a body length of 90. The fields add up to 94: 4 + 2 + 2 + 62
     * + 4 + 4 + 2 + 2 + 4 + 2 + 6. getName must not return null, since its length is read at once.
     */
    private void writeFont(FontInfo2 font) throws Exception {
        byte[] record = new byte[94];
        int pos = 0;
        record[pos] = 84;
        record[pos + 1] = 1;
        record[pos + 2] = 90;
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(font.getFontIndex()), 0, record, pos, 2);
        pos += 2;
        String name = font.getName();
        // Capped at 31 characters so the name fits the fixed 62-byte slot at two bytes per
        // character.
        if (name.length() > 31) {
            name = name.substring(0, 31);
        }
        record[pos] = (byte)name.length();
        record[pos + 1] = 1;
        pos += 2;
        // Exactly two bytes per character are copied from the encoder output, and pos then skips
        // the whole slot, so a shorter name leaves zeros after it.
        System.arraycopy(EncodingProvider.getInstance().encode(name), 0, record, pos, name.length() * 2);
        pos += 62;
        System.arraycopy(ByteConverter.toBytes(font.getHeight()), 0, record, pos, 4);
        pos += 4;
        int flags = 0;
        if (font.isItalic()) {
            flags |= 2;
        }
        if (font.isCondensed()) {
            flags |= 128;
        }
        System.arraycopy(ByteConverter.toBytes(flags), 0, record, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter.toBytes(font.getWeight()), 0, record, pos, 2);
        pos += 2;
        // The charset takes one byte followed by a pad byte.
        record[pos] = font.getCharset();
        pos += 2;
        // Underline styles 0 to 2 are stored as they are, 3 and 4 become 33 and 34, and any other
        // value becomes 0.
        switch (font.getUnderline()) {
            case 0: {
                record[pos] = 0;
                break;
            }
            case 1: {
                record[pos] = 1;
                break;
            }
            case 2: {
                record[pos] = 2;
                break;
            }
            case 3: {
                record[pos] = 33;
                break;
            }
            case 4: {
                record[pos] = 34;
                break;
            }
            default: {
                record[pos] = 0;
            }
        }
        ++pos;
        record[pos] = font.escapement;
        ++pos;
        record[pos] = font.family;
        // A second increment skips one reserved byte after the family.
        ++pos;
        ++pos;
        int options2 = 0;
        boolean[] found = new boolean[1];
        // The colour is resolved against the workbook globals, and only the low byte of the
        // returned index is stored, followed by a pad byte.
        int colorIndex = font.getColorValue().resolveIndex(this.workbook.getWorkbookGlobals(), 64, true, found);
        boolean flag = found[0];
        record[pos] = (byte)colorIndex;
        pos += 2;
        // Six trailing bytes stay zero and complete the 94-byte size.
        pos += 6;
        this.output.write(record, 0, pos);
    }

    /**
     * Writes a table's style record, with its areas and its flags, then the table's XF data as a
     * separate write straight after it. areas must not be null, because writeStyleList reads its
     * size without a check.
     */
    private void writeStyle(TableRecord table) throws Exception {
        int length = 22;
        if (table.areas != null && table.areas.size() > 0) {
            // Each area adds 8 bytes, so two areas and no XF give 22 + 16 = 38 and a length field
            // of 34.
            length += 8 * table.areas.size();
        }
        XfRecord2 xf = null;
        if (table.xf != null && table.xf.source != null) {
            xf = new XfRecord2(table.xf);
            // The XF data size is counted in the length field even though those bytes are written
            // after the record rather than inside it.
            length += xf.getDataSize();
        }
        byte[] record = new byte[length];
        int pos = 0;
        record[pos] = 74;
        record[pos + 1] = 1;
        System.arraycopy(ByteConverter.toBytes(length - 4), 0, record, pos + 2, 2);
        pos += 4;
        RecordHeader header = new RecordHeader(table);
        // The header's size and counter are set on this RecordHeader instance before it writes its
        // bytes.
        header.size = length + 2;
        ++header.counter;
        pos = header.writeHeader(record, pos);
        // Bit 0 locked, bit 1 locked with no XF data, bit 2 hidden.
        int flags = 0;
        if (table.locked) {
            flags |= 1;
            if (xf == null) {
                flags |= 2;
            }
        }
        if (table.hidden) {
            flags |= 4;
        }
        record[pos] = (byte)flags;
        pos += 2;
        pos = this.writeStyleList(table.areas, record, pos);
        this.output.write(record, 0, pos);
        if (xf != null) {
            this.output.write(xf.getBytes(), 0, xf.getDataSize());
        }
    }

    /**
     * Writes a two-byte area count, then each area as 8 bytes, and returns the offset after the
     * last one.
     */
    private int writeStyleList(ArrayList areas, byte[] record, int pos) {
        System.arraycopy(ByteConverter.toBytes(areas.size()), 0, record, pos, 2);
        pos += 2;
        for (int index = 0; index < areas.size(); ++index) {
            BiffWriter.writeRgb((CellArea)areas.get(index), record, pos);
            pos += 8;
        }
        return pos;
    }

    /**
     * Sizes the record from the encoded text: 53 fixed bytes, the encoded name and 2 trailing zero
     * bytes.
     */
    private void writeExternalName(BrushRecord brush) throws Exception {
        byte[] encoded = StringDecoder.encode(brush.getText());
        byte[] record = new byte[53 + encoded.length + 2];
        int pos = 0;
        record[pos] = 28;
        record[pos + 1] = 0;
        // Only one byte of length is stored here; byte 3 of the prefix stays zero.
        record[pos + 2] = (byte)(record.length - 4);
        pos += 4;
        pos = new RecordHeader(brush).writeHeader(record, pos);
        // Type 0 is written as 2, and every other type as 1.
        record[pos] = (byte)(brush.type == 0 ? 2 : 1);
        pos += 2;
        System.arraycopy(ByteConverter.toBytes(brush.left), 0, record, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter.toBytes(brush.top), 0, record, pos, 2);
        pos += 2;
        // Bit 1 dirty, bit 7 reversed, bit 8 rotated.
        int flags = 0;
        if (brush.dirty) {
            flags |= 2;
        }
        if (brush.reversed) {
            flags |= 128;
        }
        if (brush.rotated) {
            flags |= 256;
        }
        System.arraycopy(ByteConverter.toBytes(flags), 0, record, pos, 2);
        pos += 2;
        System.arraycopy(brush.guid, 0, record, pos, 16);
        pos += 16;
        System.arraycopy(ByteConverter.toBytes(brush.start), 0, record, pos, 4);
        pos += 4;
        // This stores the span from start to end rather than the end itself, so start 10 and end
        // 25 store 15.
        System.arraycopy(ByteConverter.toBytes(brush.end - brush.start), 0, record, pos, 4);
        pos += 4;
        // Here writeName's return value is added to pos as the number of bytes it wrote; the two
        // bytes after the name are left zero.
        pos += StringDecoder.writeName(record, pos, encoded, brush.getText());
        pos += 2;
        this.output.write(record, 0, pos);
    }

    /**
     * Fixed 34-byte record: the header, then the first 16 bytes of the palette colours, so colors
     * must hold at least 16 bytes.
     */
    private void writeGuid(PaletteRecord palette) throws Exception {
        byte[] record = new byte[34];
        RecordHeader header = new RecordHeader(palette);
        int pos = 0;
        record[pos] = -84;
        record[pos + 1] = 1;
        record[pos + 2] = 30;
        pos += 4;
        pos = header.writeHeader(record, pos);
        System.arraycopy(palette.colors, 0, record, pos, 16);
        pos += 16;
        this.output.write(record, 0, pos);
    }

    private void writeString(FontFaceRecord fontFace) throws Exception {
        // Fixed 280-byte record with a body length of 276, always written in full, whatever length
        // the name has.
        int length = 280;
        byte[] record = new byte[length];
        int pos = 0;
        record[pos] = 77;
        record[pos + 1] = 1;
        System.arraycopy(ByteConverter.toBytes(length - 4), 0, record, pos + 2, 2);
        pos += 4;
        pos = new RecordHeader(fontFace).writeHeader(record, pos);
        System.arraycopy(ByteConverter.toBytes(fontFace.charset), 0, record, pos, 2);
        // The charset takes two bytes and pos moves by four, leaving two zero bytes before the
        // name field.
        pos += 4;
        pos = StringDecoder.writeStringField(record, pos, fontFace.name);
        this.output.write(record, 0, length);
    }

    private void writeHyperlink(TextRecord text) throws Exception {
        // Fixed 532-byte record holding the header and two text slots.
        int length = 532;
        byte[] record = new byte[length];
        int pos = 0;
        record[pos] = 62;
        record[pos + 1] = 1;
        System.arraycopy(ByteConverter.toBytes(length - 4), 0, record, pos + 2, 2);
        pos += 4;
        pos = new RecordHeader(text).writeHeader(record, pos);
        // each text field occupies a fixed 257-byte slot
        StringDecoder.writeStringField(record, pos, text.firstText);
        // writeStringField's return value is ignored here, so the second text always starts 257
        // bytes after the first, whatever the length of the first.
        pos += 257;
        StringDecoder.writeStringField(record, pos, text.secondText);
        pos += 257;
        this.output.write(record, 0, pos);
    }

    /**
     * Writes an area as start row, end row, start column and end column, two bytes each, for 8
     * bytes in all.
     */
    private static void writeRgb(CellArea area, byte[] record, int pos) {
        System.arraycopy(ByteConverter.toBytes(area.startRow), 0, record, pos, 2);
        System.arraycopy(ByteConverter.toBytes(area.endRow), 0, record, pos + 2, 2);
        System.arraycopy(ByteConverter.toBytes(area.startColumn), 0, record, pos + 4, 2);
        System.arraycopy(ByteConverter.toBytes(area.endColumn), 0, record, pos + 6, 2);
    }

    /**
     * Computes the exact array size before writing. For example, with no extra data, no prefix or
     * suffix, a 10-byte encoded name and label1 "ab", the size is 35 + 3 + 10 + (3 + 4) = 55, and
     * the length field holds 51. Each label is sized at two bytes per character.
     */
    private void writeFormula(PenRecord pen) throws Exception {
        int length = 35;
        if (pen.extra != 0) {
            length += 3;
        }
        byte[] nameBytes = StringDecoder.encode(pen.name);
        int n = length + (3 + (nameBytes == null ? 0 : nameBytes.length));
        if (pen.prefix != null) {
            // The first two prefix bytes go in a fixed slot, and only the rest is appended after
            // the name, hence the minus two; the suffix works the same way.
            n += pen.prefix.length - 2;
        }
        int n2 = n + this.optionalStringSize(pen.label1) + this.optionalStringSize(pen.label2) + this.optionalStringSize(pen.label3) + this.optionalStringSize(pen.label4);
        if (pen.suffix != null) {
            n2 += pen.suffix.length - 2;
        }
        int total = n2 + this.optionalStringSize(pen.label5) + this.optionalStringSize(pen.label6) + this.optionalStringSize(pen.label7) + this.optionalStringSize(pen.label8);
        byte[] record = new byte[total];
        int pos = 0;
        record[pos] = 83;
        record[pos + 1] = 1;
        System.arraycopy(ByteConverter.toBytes(total - 4), 0, record, pos + 2, 2);
        pos += 4;
        pos = new RecordHeader(pen).writeHeader(record, pos);
        System.arraycopy(ByteConverter.toBytes(pen.id), 0, record, pos, 2);
        pos += 2;
        // The hasExtra flag takes one byte and a zero pad byte, separate from the extra byte
        // written later.
        if (pen.hasExtra) {
            record[pos] = 1;
        }
        pos += 2;
        if (pen.prefix != null) {
            System.arraycopy(pen.prefix, 0, record, pos, 2);
        } else {
            record[pos] = 0;
            record[pos + 1] = 0;
        }
        pos += 2;
        int options1 = 0;
        if (pen.locked) {
            options1 |= 2;
        }
        // Bit 1 is locked, alignX is shifted into bits 2 and up of the low byte, and alignY fills
        // the second byte; bit 0 is set below when any of labels 1 to 4 is present.
        options1 = options1 | (byte)((pen.getAlignX() & 255) << 2) | (pen.getAlignY() & 255) << 8;
        int options2 = 0;
        if (pen.wrapped) {
            options2 |= 1;
        }
        // Option word two: bit 0 wrapped, then bits 1 to 4 mark labels 1 to 4. These bits must
        // match the labels appended below, in the same order.
        if (!StringHelper.isNullOrEmpty(pen.label1)) {
            options2 |= 2;
            options1 |= 1;
        }
        if (!StringHelper.isNullOrEmpty(pen.label2)) {
            options2 |= 4;
            options1 |= 1;
        }
        if (!StringHelper.isNullOrEmpty(pen.label3)) {
            options2 |= 8;
            options1 |= 1;
        }
        if (!StringHelper.isNullOrEmpty(pen.label4)) {
            options2 |= 16;
            options1 |= 1;
        }
        System.arraycopy(ByteConverter.toBytes(options1), 0, record, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter.toBytes(options2), 0, record, pos, 2);
        pos += 2;
        if (pen.suffix != null) {
            System.arraycopy(pen.suffix, 0, record, pos, 2);
        } else {
            record[pos] = 0;
            record[pos + 1] = 0;
        }
        pos += 2;
        // The same two-word layout is reused for the second group, with locked2, offsetX, offsetY,
        // wrapped2 and labels 5 to 8.
        options1 = 0;
        if (pen.locked2) {
            options1 |= 2;
        }
        options1 = options1 | (byte)((pen.getOffsetX() & 255) << 2) | (pen.getOffsetY() & 255) << 8;
        options2 = 0;
        if (pen.wrapped2) {
            options2 |= 1;
        }
        if (!StringHelper.isNullOrEmpty(pen.label5)) {
            options2 |= 2;
            options1 |= 1;
        }
        if (!StringHelper.isNullOrEmpty(pen.label6)) {
            options2 |= 4;
            options1 |= 1;
        }
        if (!StringHelper.isNullOrEmpty(pen.label7)) {
            options2 |= 8;
            options1 |= 1;
        }
        if (!StringHelper.isNullOrEmpty(pen.label8)) {
            options2 |= 16;
            options1 |= 1;
        }
        System.arraycopy(ByteConverter.toBytes(options1), 0, record, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter.toBytes(options2), 0, record, pos, 2);
        pos += 2;
        record[pos] = pen.extra;
        ++pos;
        // A non-zero extra byte reserves three more bytes, matching the +3 added to the size at
        // the start.
        if (pen.extra != 0) {
            pos += 3;
        }
        // The variable tail follows a fixed order: name, prefix tail, labels 1 to 4, suffix tail,
        // then labels 5 to 8.
        pos += StringDecoder.writeName(record, pos, nameBytes, pen.name);
        if (pen.prefix != null) {
            System.arraycopy(pen.prefix, 2, record, pos, pen.prefix.length - 2);
            pos += pen.prefix.length - 2;
        }
        if (!StringHelper.isNullOrEmpty(pen.label1)) {
            pos = BiffWriter.writeOptionalString(record, pos, pen.label1);
        }
        if (!StringHelper.isNullOrEmpty(pen.label2)) {
            pos = BiffWriter.writeOptionalString(record, pos, pen.label2);
        }
        if (!StringHelper.isNullOrEmpty(pen.label3)) {
            pos = BiffWriter.writeOptionalString(record, pos, pen.label3);
        }
        if (!StringHelper.isNullOrEmpty(pen.label4)) {
            pos = BiffWriter.writeOptionalString(record, pos, pen.label4);
        }
        if (pen.suffix != null) {
            System.arraycopy(pen.suffix, 2, record, pos, pen.suffix.length - 2);
            pos += pen.suffix.length - 2;
        }
        if (!StringHelper.isNullOrEmpty(pen.label5)) {
            pos = BiffWriter.writeOptionalString(record, pos, pen.label5);
        }
        if (!StringHelper.isNullOrEmpty(pen.label6)) {
            pos = BiffWriter.writeOptionalString(record, pos, pen.label6);
        }
        if (!StringHelper.isNullOrEmpty(pen.label7)) {
            pos = BiffWriter.writeOptionalString(record, pos, pen.label7);
        }
        if (!StringHelper.isNullOrEmpty(pen.label8)) {
            pos = BiffWriter.writeOptionalString(record, pos, pen.label8);
        }
        this.output.write(record, 0, pos);
    }

    /**
     * Writes a two-byte character count, a form byte and the encoded bytes. "abc" encoded in 3
     * bytes gets form byte 0 and takes 6 bytes; encoded in 6 bytes it gets form byte 1 and takes
     * 9.
     */
    private static int writeOptionalString(byte[] record, int pos, String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            // A null or empty string only advances pos by three; callers here check for empty
            // first, so this path is not reached from them.
            return pos + 3;
        }
        System.arraycopy(ByteConverter.toBytes(text.length()), 0, record, pos, 2);
        pos += 2;
        byte[] encoded = EncodingProvider.getInstance().encode(text);
        // one byte per character means the compressed form
        boolean flag = encoded.length == text.length();
        record[pos++] = flag ? (byte)0 : 1;
        System.arraycopy(encoded, 0, record, pos, encoded.length);
        pos += encoded.length;
        return pos;
    }

    /**
     * Reserves the three-byte prefix plus two bytes per character, so "abc" gives 9, even when the
     * encoder produces fewer bytes.
     */
    private int optionalStringSize(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return 0;
        }
        return 3 + text.length() * 2;
    }

    private void writeRowBlock(ListRecord list) throws Exception {
        // Fixed 32-byte record with a body length of 28: the header, an area, the header flag and
        // count, and two pad bytes.
        byte[] record = new byte[32];
        RecordHeader header = new RecordHeader(list);
        int pos = 0;
        record[pos] = 8;
        record[pos + 1] = 8;
        record[pos + 2] = 28;
        pos += 4;
        pos = header.writeHeader(record, pos);
        BiffWriter.writeRgb(list.area, record, pos);
        pos += 8;
        System.arraycopy(ByteConverter.toBytes(list.headerFlag), 0, record, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter.toBytes(list.headerCount), 0, record, pos, 2);
        // The count takes two bytes, and pos moves by four, leaving two zero bytes at the end.
        pos += 4;
        this.output.write(record, 0, pos);
    }

    /**
     * The record size depends on the version: 26 bytes plus a 16-byte region slot for version 12,
     * otherwise plus 8. Version 12 therefore gives length 42 and a 46-byte array.
     */
    private void writeNoteHeader(FontRecord fontRecord) throws Exception {
        int length = 26;
        if (this.globals.version == 12) {
            length += 16;
        } else {
            length += 8;
        }
        byte[] record = new byte[length + 4];
        int pos = 0;
        record[pos] = 8;
        record[pos + 1] = 8;
        record[pos + 2] = (byte)length;
        pos += 4;
        // A second three-byte group sits at offset 4, after the length prefix.
        record[pos] = 8;
        record[pos + 1] = 8;
        record[pos + 2] = 1;
        pos += 4;
        // Both branches make the same writeRegion call, but only version 12 advances pos by 16;
        // otherwise the next field starts 8 bytes on.
        if (this.globals.version == 12) {
            RecordUtil.writeRegion(fontRecord.guid, record, pos);
            pos += 16;
        } else {
            RecordUtil.writeRegion(fontRecord.guid, record, pos);
            pos += 8;
        }
        pos = new RecordHeader(fontRecord).writeHeader(record, pos);
        System.arraycopy(ByteConverter.toBytes(fontRecord.index), 0, record, pos, 4);
        pos += 4;
        this.output.write(record, 0, pos);
    }

    /**
     * Writes a date as 8 bytes: year as two bytes, then month, day, hour, minute, second and
     * weekday.
     */
    private static void writeFontColor(CalendarDate date, byte[] record, int pos) {
        System.arraycopy(ByteConverter.toBytes(date.getYear()), 0, record, pos, 2);
        record[pos + 2] = (byte)date.getMonth();
        record[pos + 3] = (byte)date.getDay();
        record[pos + 4] = (byte)date.getHour();
        record[pos + 5] = (byte)date.getMinute();
        record[pos + 6] = (byte)date.getSecond();
        int weekday = date.getWeekday();
        // A weekday of 0 is stored as 7, so the stored range is 1 to 7.
        if (weekday == 0) {
            weekday = 7;
        }
        record[pos + 7] = (byte)weekday;
    }

    private void writeSheetHeader(FileEntry file) throws Exception {
        // Fixed 162-byte record with a body length of 158: header, GUID, code page, name slot,
        // date and language.
        byte[] record = new byte[162];
        int pos = 0;
        record[pos] = 56;
        record[pos + 1] = 1;
        record[pos + 2] = -98;
        pos += 4;
        pos = new RecordHeader(file).writeHeader(record, pos);
        EntryData entry = file.entry;
        System.arraycopy(entry.guid, 0, record, pos, 16);
        pos += 16;
        System.arraycopy(ByteConverter.toBytes(entry.codePage), 0, record, pos, 2);
        pos += 2;
        String name = entry.name;
        // The name is capped at 54 characters; unlike the title record, the writeName call is made
        // even when the name is null.
        if (name != null && name.length() > 54) {
            name = name.substring(0, 54);
        }
        StringDecoder.writeName(record, pos, StringDecoder.encode(name), name);
        // The name slot is a fixed 116 bytes, so the date always starts at the same offset.
        pos += 116;
        BiffWriter.writeFontColor(entry.date, record, pos);
        pos += 8;
        System.arraycopy(ByteConverter.toBytes(entry.language), 0, record, pos, 2);
        pos += 2;
        this.output.write(record, 0, pos);
    }

    private void writeColumnBreaks(FileEntry file) throws Exception {
        // Each id adds two bytes, so three ids give a 10-byte record with length field 6, and null
        // ids give a bare 4-byte record with length 0.
        int length = 4;
        if (file.entry.ids != null) {
            length += file.entry.ids.length * 2;
        }
        byte[] record = new byte[length];
        int pos = 0;
        record[pos] = 61;
        record[pos + 1] = 1;
        System.arraycopy(ByteConverter.toBytes(length - 4), 0, record, pos + 2, 2);
        pos += 4;
        if (file.entry.ids != null) {
            for (int index = 0; index < file.entry.ids.length; ++index) {
                System.arraycopy(ByteConverter.toBytes(file.entry.ids[index]), 0, record, pos, 2);
                pos += 2;
            }
        }
        this.output.write(record, 0, pos);
    }
}
