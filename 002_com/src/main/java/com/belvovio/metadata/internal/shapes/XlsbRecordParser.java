/*
 * Decodes a stream of typed binary workbook records from a ByteReader into the shared book,
 * sheet-data and workbook objects held by a ParseContext. parseRecords reads one type code at a
 * time and hands each known type to a reader method that pulls its own payload; types 143, 135 and
 * 353 open groups whose methods run their own inner loops up to a closing type (144, 136, 354)
 * before control returns to the outer loop. Unknown types are skipped by size. The fields
 * recordType, recordSize and payload hold only the current record and are overwritten by every
 * reader, while namedEntries collects entries across the whole parse.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.cells.shapes.common.util.ByteConverter;
import com.belvovio.metadata.internal.office.cells.shapes.common.util.ColorRef;
import com.belvovio.metadata.internal.office.cells.shapes.common.util.SheetKinds;
import com.belvovio.metadata.internal.office.cells.shapes.common.util.StringHelper;
import com.belvovio.metadata.internal.office.cells.shapes.common.util.collections.ListUtil;
import java.util.HashMap;

class XlsbRecordParser {

    private ParseContext context;
    private ByteReader reader;
    /**
     * Taken from book.getSheetData() once in the constructor; the readers use this field alongside
     * fresh getSheetData() calls on book.
     */
    private DocumentContext2 sheet;
    private DocumentContext book;
    /**
     * Scratch state for the record being decoded; each reader overwrites these, so a value is only
     * good until the next record is read.
     */
    private int recordType;
    private int recordSize;
    private byte[] payload;
    /**
     * Filled by type 355 records inside the sheet-list group, keyed by the decoded name; a
     * repeated name replaces the earlier mapping while both entries stay in the name collection.
     */
    HashMap<String, NameEntry> namedEntries;

    /**
     * context.book must already be set, because book and sheet are taken from it here and never
     * re-read.
     */
    XlsbRecordParser(ParseContext context) {
        this.context = context;
        this.book = context.book;
        this.sheet = this.book.getSheetData();
        this.namedEntries = new HashMap<String, NameEntry>();
    }

    /**
     * The loop ends normally only at a type 132 record; any other exit comes from an exception
     * thrown by the reader or by one of the record methods.
     */
    void parseRecords(ByteReader reader) throws Exception {

        this.reader = reader;

        while (true) {
            recordType = this.reader.readType();

            switch (recordType) {

                default:
                    // A type with no case is skipped by its declared size; a size of zero skips
                    // nothing.
                    recordSize = this.reader.nextSize();

                    if (recordSize != 0)
                        this.reader.skip(recordSize);
                    break;

                // Every case below hands the record to one method that reads its own payload;
                // group types 143, 135 and 353 consume every nested record up to their closing
                // type before the next outer type is read.
                case 153:
                    this.readCalcPrefs();
                    break;

                case 157:
                    this.readSheetView();
                    break;

                case 143:
                    this.readSheetRecords();
                    break;

                case 132:
                    // One byte after the type is consumed instead of a payload, leaving the reader
                    // past this record before the parse returns.
                    this.reader.skip(1);
                    return;

                case 135:
                    this.readRangeList();
                    break;

                case 548:
                    this.readWorkbookView();
                    break;

                case 353:
                    this.readSheetList();
                    break;

                case 549:
                    this.readSheetTitle();
                    break;

                case 39:
                    this.readSheetEntry();
                    break;

                case 386:
                    this.readSheetRef();
                    break;

                case 1133:
                    this.readExternalRefCopy();
                    break;

                case 2085:
                    this.readExternalRef();
                    break;

                case 2071:
                    this.readBookName();
                    break;

                case 676:
                    this.readBinaryBlob();
                    break;

                case 677:
                    this.readRangeFlags();
                    break;

                case 397:
                    this.readPivotCache();
                    break;

                case 534:
                    this.updateFlags();
                    break;

                case 5097:
                    this.readSheetName();
                    break;
            }
        }
    }

    private void readSheetName() throws Exception {
        this.payload = this.reader.readPayload();

        // The string starts at payload offset 4 and is stored as the name in the calc settings,
        // not on a sheet.
        String sheetName = RecordUtil.readString(this.payload, 4);

        this.book.settings.calc.setName(sheetName);
    }

    private void readBookName() throws Exception {
        this.payload = this.reader.readPayload();

        // The whole payload is a string from offset 0 that becomes the document title.
        this.book.setDocumentTitle(RecordUtil.readString(this.payload, 0));
    }

    private void readBinaryBlob() throws Exception {
        int position = 0;
        byte[] data = null;
        this.payload = this.reader.readPayload();

        // The object is appended to the sheet view before any field is decoded, so an exception
        // further down leaves a partly filled object in the list.
        ObjectRecord record = this.book.getSheetView().addObject();
        position += 4;
        // Layout: int32 id at 0, int16 flag at 4, label string at 6, then a length-prefixed header
        // block, a length-prefixed body block and a title string.
        record.getData().id = ByteConverter.readInt32(this.payload, 0);
        position += 2;
        record.setFlag((ByteConverter.readInt16(this.payload, position - 2) != 0));

        record.label = RecordUtil.readString(this.payload, position);

        int size;
        if (record.label != null) {
            size = record.label.length() * 2;
        } else {
            size = 0;
        }

        // The label takes a 4-byte count plus two bytes per character; for label "ab" position
        // goes 6 + 4 + 4 = 14, so the header length is read at 14 and its bytes start at 18. A
        // null label advances only 4.
        position += 4 + size;
        size = ByteConverter.readInt32(this.payload, position);
        position += 4;

        // Checked before allocating, so a negative length or one running past the payload end
        // throws instead of creating an oversized array.
        checkRange(this.payload, position, size);
        data = new byte[size];
        System.arraycopy(this.payload, position, data, 0, size);

        position += size;
        record.getData().header = data;
        size = ByteConverter.readInt32(this.payload, position);
        position += 4;

        checkRange(this.payload, position, size);
        data = new byte[size];
        System.arraycopy(this.payload, position, data, 0, size);

        position += size;
        record.getData().body = data;
        record.getData().title = RecordUtil.readString(this.payload, position);
    }

    private void readRangeFlags() throws Exception {
        this.payload = this.reader.readPayload();
        DocumentContext2 documentData;
        documentData = this.book.getSheetData();
        int position = 8;
        // Three bits of byte 8 select which entries follow; if none is set the record changes
        // nothing.
        boolean hasLeft = ((payload[position] & 255) & 1) != 0;
        boolean hasTop = ((payload[position] & 255) & 2) != 0;
        boolean hasDiagonal = ((payload[position] & 255) & 4) != 0;
        if (hasLeft || hasTop || hasDiagonal) {
            BorderRecord border = documentData.getBorder();
            border.left = hasLeft;
            border.top = hasTop;
            border.diagonal = hasDiagonal;
            // the two flag words sit at the start of the record
            position = 0;
            int firstFlags = ByteConverter.readInt32(this.payload, position);
            position += 4;
            int secondFlags = ByteConverter.readInt32(this.payload, position);
            position += 4;
            // Skips byte 8 and the byte after it, so the first string pair starts at offset 10.
            position += 2;
            // Left and top share one entry built with the first flag word; it is attached only
            // when its data block was non-empty.
            if (hasLeft || hasTop) {
                BorderEntry entry = new BorderEntry();
                position = readStringPair(entry, this.payload, position, firstFlags);
                if (entry.data != null) {
                    border.leftEntry = entry;
                }
            }
            // The diagonal pair is read from wherever the previous pair ended, or from offset 10
            // when neither left nor top is set, and uses the second flag word.
            if (hasDiagonal) {
                BorderEntry entry = new BorderEntry();
                position = readStringPair(entry, this.payload, position, secondFlags);
                if (entry.data != null) {
                    border.rightEntry = entry;
                }
            }
        }
    }

    /**
     * Reads two int32-length-prefixed byte blocks and then a wide string, filling entry and
     * returning the offset just past what was consumed.
     */
    static int readStringPair(BorderEntry entry, byte[] data, int position, int flags) throws Exception {
        int firstLength = ByteConverter.readInt32(data, position);
        position += 4;
        // An empty first block leaves entry untouched, so entry.data stays null, and skips 8 more
        // bytes; from position 10 with length 0 the result is 14 + 8 = 22.
        if (firstLength == 0) {
            return position + 8;
        }
        checkRange(data, position, firstLength);
        byte[] array = new byte[firstLength];
        System.arraycopy(data, position, array, 0, firstLength);

        position += firstLength;
        int secondLength = ByteConverter.readInt32(data, position);
        position += 4;

        checkRange(data, position, secondLength);
        byte[] array2 = new byte[secondLength];
        System.arraycopy(data, position, array2, 0, secondLength);

        position += secondLength;

        // The one-element array is an in/out cursor: readWideString starts at args[0] and leaves
        // it past the string.
        int[] args = new int[1];
        args[0] = position;
        String name = RecordUtil.readWideString(data, args);
        position = args[0];

        entry.name = name;
        entry.flags = (flags);
        entry.data = (array);
        entry.extra = (array2);

        return position;
    }

    private static void checkRange(byte[] data, int position, int length) {
        // Comparing length with data.length - position avoids the int overflow that position +
        // length could hit; position equal to data.length passes only with length 0.
        if (length < 0 || position < 0 || position > data.length || length > data.length - position)
            throw new IndexOutOfBoundsException("Record length exceeds record data.");
    }

    private void updateFlags() throws Exception {
        this.payload = this.reader.readPayload();
        DocumentContext2 documentData;
        documentData = this.book.getSheetData();
        // Layout: uint16 color index at 0, uint16 right index at 2, and the same three flag bits
        // as type 677 in byte 4.
        int colorIndex = ByteConverter.readUInt16(this.payload, 0);
        int rightIndex = ByteConverter.readUInt16(this.payload, 2);
        boolean hasLeft = ((payload[4] & 255) & 1) != 0;
        boolean hasTop = ((payload[4] & 255) & 2) != 0;
        boolean diagonal = ((payload[4] & 255) & 4) != 0;

        if (hasLeft || hasTop || diagonal) {
            BorderRecord border = documentData.getBorder();
            border.left = hasLeft;
            border.top = hasTop;
            // Entries that a type 677 record filled with data take precedence: the color index is
            // applied only when no left entry data exists, so whichever order the two record types
            // arrive in, the data entry wins.
            if (border.leftEntry == null || border.leftEntry.data == null)
                border.setColorIndex(colorIndex);

            border.diagonal = diagonal;
            // Any right entry without data is replaced by a new one carrying only the index from
            // offset 2.
            if (border.rightEntry == null || border.rightEntry.data == null) {
                border.rightEntry = new BorderEntry();
                border.rightEntry.setIndex(rightIndex);
            }
        }
    }


    private void readExternalRef() throws Exception {
        this.payload = this.reader.readPayload();

        // The text starts at offset 4; this overload takes a fixed offset instead of a cursor.
        String text = RecordUtil.readWideString(this.payload, 4);
        NameTable names = this.book.getSheetData().getNames();
        NameItem item = new UserNameItem(names);
        item.guid = "{876F7934-8845-4945-9796-88D515C7AA90}";
        // The id comes from the table's counter, which is then advanced so the next generated id
        // differs.
        item.id = names.nextId++;
        names.add(item);

        DefinedName name = new DefinedName(item);
        name.text = text;
        ListUtil.add(this.context.workbook.names, name);
    }

    private void readExternalRefCopy() throws Exception {
        this.payload = this.reader.readPayload();

        // Type 1133 goes through the same steps as type 2085, so both add an identical kind of
        // defined name.
        String text = RecordUtil.readWideString(this.payload, 4);
        NameTable names = this.book.getSheetData().getNames();
        NameItem item = new UserNameItem(names);
        item.guid = "{876F7934-8845-4945-9796-88D515C7AA90}";
        item.id = names.nextId++;
        names.add(item);
        DefinedName name = new DefinedName(item);
        name.text = text;
        ListUtil.add(this.context.workbook.names, name);
    }

    /**
     * Unlike the records above, the id comes from the file, and nextId is raised to it so later
     * generated ids do not fall below it. Note nextId becomes one past the id.
     */
    private void readSheetRef() throws Exception {
        this.payload = this.reader.readPayload();
        int id;
        id = ByteConverter.readInt32(this.payload, 0);
        int position = 4;
        int[] args = new int[1];
        args[0] = 4;
        String text = RecordUtil.readWideString(this.payload, args);
        position = args[0];

        NameTable names = this.book.getSheetData().getNames();
        NameItem item = new UserNameItem(names);
        names.add(item);
        DefinedName name = new DefinedName(item);
        item.id = id;
        // With nextId 3, id 7 moves it to 8; id 2 leaves it at 3.
        if (id >= names.nextId)
            names.nextId = id + 1;

        name.text = text;
        ListUtil.add(this.context.workbook.names, name);
    }

    private void readSheetTitle() throws Exception {
        this.payload = this.reader.readPayload();
        // The ASCII string at offset 0 names the sheet-data object captured at construction.
        this.sheet.setSheetName(RecordUtil.readAsciiString(this.payload, 0));
    }

    private void readSheetEntry() throws Exception {
        this.payload = this.reader.readPayload();

        SheetNameTable nameTable = new SheetNameTable(this.sheet);

        // Layout: int32 at 0, state byte at 4, int32 at 5 stored plus one as the level, then a
        // wide string from offset 9.
        nameTable.setIndex(ByteConverter.readInt32(this.payload, 0));
        nameTable.setState(this.payload[4]);
        nameTable.setLevel(ByteConverter.readInt32(this.payload, 5) + 1);

        int position = 9;
        int[] array = new int[1];
        array[0] = 9;
        String name = RecordUtil.readWideString(this.payload, array);
        position = array[0];
        // The decoded string becomes the name only for type 0, and fills the description only when
        // none is set yet.
        if (nameTable.getType() == 0)
            nameTable.setName(name);
        if (nameTable.getDescription() == null)
            nameTable.setDescription(name);

        // A payload ending right after the name returns here, so that entry is never added to the
        // sheet name list.
        if (position >= this.payload.length)
            return;

        int dataLength = ByteConverter.readInt32(this.payload, position);
        checkRange(this.payload, position + 4, dataLength);
        int extraLength = ByteConverter.readInt32(this.payload, position + 4 + dataLength);
        checkRange(this.payload, position + 8 + dataLength, extraLength);
        // Both length prefixes are kept in the copy: with dataLength 3 and extraLength 2 the
        // stored array holds 3 + 8 + 2 = 13 bytes starting at the first prefix.
        nameTable.setData(new byte[dataLength + 8 + extraLength]);
        System.arraycopy(this.payload, position, nameTable.getData(), 0, dataLength + 8 + extraLength);
        // Two empty blocks leave only the 8 prefix bytes, which are stored as null.
        if (nameTable.getData().length == 8)
            nameTable.setData(null);
        int[] commentPosition = new int[1];
        commentPosition[0] = position + (dataLength + 8 + extraLength);
        String text = RecordUtil.readWideString(this.payload, commentPosition);
        position = commentPosition[0];
        nameTable.setComment(text);
        // Only hidden, unlocked entries carry four more strings, read in the order caption,
        // subtitle, hint, footnote.
        if (nameTable.isHidden() && !nameTable.isLocked()) {
            int[] textPosition = new int[1];
            textPosition[0] = position;

            text = RecordUtil.readWideString(this.payload, textPosition);
            position = textPosition[0];
            nameTable.setCaption(text);
            text = RecordUtil.readWideString(this.payload, textPosition);
            position = textPosition[0];
            nameTable.setSubtitle(text);
            text = RecordUtil.readWideString(this.payload, textPosition);
            position = textPosition[0];
            nameTable.setHint(text);
            text = RecordUtil.readWideString(this.payload, textPosition);
            position = textPosition[0];
            nameTable.setFootnote(text);
        }
        this.sheet.getSheetNameList().add(nameTable, false);
    }

    private void readSheetList() throws Exception {
        // Opens the sheet-list group; the name collection and the ranges are emptied first, so
        // this group replaces whatever an earlier one built.
        this.reader.skip(1);
        this.book.getSheetData().getNameCollection().clear();
        this.sheet.getRanges().clear();
        NameCollection collection = this.book.getSheetData().getNameCollection();
        NameEntry entry = null;
        boolean flag = false;
        while (true) {
            this.recordType = this.reader.readType();
            switch (recordType) {
                // Type 354 closes the group; the finishing step relies on flag to know whether a
                // type 357 entry was seen.
                case 354: {
                    this.reader.skip(1);
                    finishSheetList(collection, flag);
                    return;
                }

                case 355: {
                    this.payload = this.reader.readPayload();
                    String name = RecordUtil.readString(this.payload, 0);
                    // Each entry-creating case also makes the new entry current, so later type 361
                    // records attach to it.
                    entry = new NameEntry(0);
                    collection.add(entry);
                    this.namedEntries.put(name, entry);
                    break;
                }

                case 357: {
                    this.reader.skip(1);
                    flag = true;
                    entry = new NameEntry(1);
                    collection.add(entry);
                    // The active index is the position of this entry in the collection after it
                    // was added.
                    this.sheet.setActiveSheet(collection.getCount() - 1);
                    break;
                }

                case 358: {
                    this.reader.skip(1);
                    entry = new NameEntry(5);
                    collection.add(entry);
                    break;
                }

                case 362: {
                    this.readRelocations();
                    break;
                }

                case 361: {
                    this.payload = this.reader.readPayload();
                    String sheetName = RecordUtil.readString(this.payload, 0);
                    // A type 361 record seen before any entry-creating record is decoded but then
                    // dropped.
                    ExternalSheet sheet2 = new ExternalSheet(entry);
                    sheet2.setSheetName(sheetName);
                    if (entry == null)
                        break;
                    ListUtil.add(entry.getExternalSheets(), sheet2);
                    break;
                }

                case 667: {
                    this.reader.skip(1);
                    entry = new NameEntry(2);
                    collection.add(entry);
                    break;
                }

                // Types without a case inside the group are skipped by size without leaving the
                // group.
                default: {
                    recordSize = this.reader.nextSize();
                    this.reader.skip(recordSize);
                    break;
                }
            }
        }
    }

    /**
     * Runs once the group is closed, after every type 362 record has added its ranges.
     */
    private void finishSheetList(NameCollection collection, boolean flag) {

        int position = 0;
        // Without a type 357 record, an entry of kind 1 is appended and made active so the list
        // always has one.
        if (!flag) {
            collection.add(new NameEntry(1));
            this.sheet.setActiveSheet(collection.getCount() - 1);
        }
        int sheetIndex = this.sheet.getSheetIndex();

        RangeList value = this.sheet.getRanges();
        int rangesCount = value.getCount();

        // array marks the indexes, below the sheet count, that already have a single-index range
        // for the current sheet index.
        boolean[] array = new boolean[this.sheet.getCount()];
        for (position = 0; position < rangesCount; position++) {
            CellInfo info = value.get(position);
            // Only the low 16 bits of sheetIndex and firstIndex are compared, while the first/last
            // equality test uses the full values.
            if ((info.sheetIndex & 65535) != sheetIndex)
                continue;
            if (info.firstIndex != info.lastIndex)
                continue;
            if ((info.firstIndex & 65535) >= this.sheet.getCount())
                continue;
            // Index 0 is never marked, so a range for it is always added below.
            if ((info.firstIndex & 65535) > 0)
                array[info.firstIndex & 65535] = true;
        }
        // With a sheet count of 3 and an existing range (s, 2, 2), indexes 0 and 1 stay unmarked
        // and ranges (s, 0, 0) and (s, 1, 1) are added.
        for (position = 0; position < array.length; ++position) {
            if (array[position] != false)
                continue;
            this.sheet.getRanges().add(this.sheet.getSheetIndex() & 65535, position & 65535, position & 65535);
        }
    }

    private void readRelocations() throws Exception {
        this.payload = this.reader.readPayload();
        int position = 0;
        // An int32 count is followed by count triples of 12 bytes; with count 2 the triples sit at
        // offsets 4 and 16 and end at 28. A count of zero or below adds nothing.
        int count = ByteConverter.readInt32(this.payload, position);
        int i = 0;
        while (i < count) {
            int sheetRef = ByteConverter.readInt32(this.payload, 4 + i * 12);
            int ref = ByteConverter.readInt32(this.payload, 8 + i * 12);
            int value = ByteConverter.readInt32(this.payload, 12 + i * 12);
            // Each value is cut to its low 16 bits before being added.
            this.sheet.getRanges().add(sheetRef & 65535, ref & 65535, value & 65535);
            ++i;
        }
    }

    void readSheetView() throws Exception {
        int position = 0;
        payload = this.reader.readPayload();
        // The flag word sits at offset 24, after the other fields, so it is read first to decide
        // how they are interpreted.
        short flags = ByteConverter.readInt16(this.payload, 24);
        CalcSettings calc = this.book.settings.calc;
        if ((flags & 1) != 0) {
            calc.setDefault(true);
        } else {
            calc.setDefault(false);
            // The int32 at offset 0 is parsed into a format only when flag bit 1 is clear.
            calc.setFormat(NumberParser.parseValue(ByteConverter.readInt32(this.payload, position)));
        }
        position += 4;
        // Byte 4 maps 0 to mode 2, 1 to 0 and 2 to 1; any other value leaves the mode as it was.
        switch (this.payload[position]) {

            case 0:
                calc.setCalcMode(2);
                break;

            case 1:
                calc.setCalcMode(0);
                break;

            case 2:
                calc.setCalcMode(1);
                break;

            default:
                break;
        }
        position += 4;
        if ((flags & 4) != 0) {
            calc.setIterative(true);
            // The count is read from offset 8 and the 64-bit value from offset 12.
            calc.setIterationCount(ByteConverter.readInt32(this.payload, position));
            calc.setMaxChange((ByteConverter.readInt64(this.payload, position + 4)));
        } else {
            calc.setIterative(false);
        }
        position += 12;
        // These setters are only ever called with true, so a flag that points the other way leaves
        // the earlier setting in place.
        if ((flags & 2) == 0)
            calc.setFullPrecision(true);
        if ((flags & 8) == 0)
            calc.setSaveExternal(true);
        if ((flags & 32) != 0)
            calc.setCalcOnSave(true);
        if ((flags & 64) != 0)
            calc.setRecalc(true);
        if ((flags & 256) != 0)
            calc.setCalcAlways(true);
    }

    void readWorkbookView() throws Exception {
        this.payload = this.reader.readPayload();

        // Appends to the same sheet-view object list as type 676 records.
        ObjectRecord book = this.book.getSheetView().addObject();
        // Layout: flag byte at 0, uint16 index at 2, label string from offset 4.
        book.setFlag(this.payload[0] == 1);
        book.setIndex(ByteConverter.readUInt16(this.payload, 2));
        book.label = RecordUtil.readString(this.payload, 4);
    }

    void readCalcPrefs() throws Exception {

        Options options = this.book.globals.options;
        this.payload = this.reader.readPayload();
        // Bit 1 can only set selected; a clear bit does not reset it, whereas frozen is assigned
        // either way.
        if (((this.payload[0] & 255) & 1) != 0)
            book.getSheetView().setSelected(true);
        this.book.getSheetView().setFrozen(((this.payload[0] & 255) & 8) != 0);
        int value = 0;
        // The low two bits of byte 1 give modes 0 to 2; the value 3 falls to default and leaves
        // the mode at 0.
        switch ((this.payload[1] & 255) & 3) {

            case 0:
                value = 0;
                break;

            case 1:
                value = 1;
                break;

            case 2:
                value = 2;
                break;

            default:
                break;
        }
        this.book.getSheetView().setMode(value);
        this.book.getSheetView().setReadOnly(((this.payload[1] & 255) & 4) != 0);
        options.enabled = ((this.payload[1] & 255) & 8) >> 3 != 0;
        value = ByteConverter.readInt32(this.payload, 4);
        // A zero word keeps the previous options value instead of parsing it.
        if (value != 0)
            options.value = com.belvovio.metadata.internal.office.cells.shapes.security.streams.ValueParser.parseValue(value);
        int[] position = new int[1];
        position[0] = 8;
        String codeName = RecordUtil.readWideString(this.payload, position);

        // An empty code name leaves the stored code name unchanged.
        if (codeName.length() > 0)
            book.getSheetData().setCodeName(codeName);
    }

    void readRangeList() throws Exception {
        int position = 0;
        ShapeBounds b = null;
        // Opens the group; only type 158 records are decoded before the closing type 136.
        this.reader.skip(1);
        while (true) {
            this.recordType = this.reader.readType();
            switch (this.recordType) {
                case 136:
                    this.reader.skip(1);
                    return;

                case 158:
                    // The first bounds record overwrites the view's last shape, and each later one
                    // appends a new ShapeBounds.
                    if (b == null) {
                        b = this.book.getSheetView().lastShape();
                    } else {
                        b = new ShapeBounds();
                        this.book.getSheetView().shapes.add(b);
                    }
                    position = 0;
                    this.payload = this.reader.readPayload();
                    // Seven int32 values sit at offsets 0 to 24, and the flag byte is at 28.
                    b.left = ByteConverter.readInt32(this.payload, position);
                    position += 4;
                    b.top = ByteConverter.readInt32(this.payload, position);
                    position += 4;
                    b.right = ByteConverter.readInt32(this.payload, position);
                    position += 4;
                    b.bottom = ByteConverter.readInt32(this.payload, position);
                    position += 4;
                    b.width = ByteConverter.readInt32(this.payload, position);
                    position += 4;
                    b.height = ByteConverter.readInt32(this.payload, position);
                    position += 4;
                    b.level = ByteConverter.readInt32(this.payload, position);
                    // A negative level is clamped to 0.
                    if (b.level < 0)
                        b.level = 0;
                    position += 4;
                    b.state = ((this.payload[position] & 255) & 1) != 0 ? 1 : 0;
                    b.visible = ((this.payload[position] & 255) & 4) != 0;
                    b.clipped = ((this.payload[position] & 255) & 8) != 0;
                    b.locked = ((this.payload[position] & 255) & 16) != 0;
                    b.lineJoin = ((this.payload[position] & 255) & 32) != 0;
                    break;

                default:
                    this.recordSize = this.reader.nextSize();
                    if (this.recordSize != 0)
                        this.reader.skip(this.recordSize);
                    break;
            }
        }
    }

    void readPivotCache() throws Exception {
        this.payload = this.reader.readPayload();
        int position = 0;
        AxisInfo axis = new AxisInfo();
        // The axis is appended before its fields are decoded, so a short payload leaves a partly
        // filled axis in the list.
        this.sheet.getAxes().add(axis);
        axis.x = ByteConverter.readInt32(this.payload, position);
        position += 4;
        // Width and height are stored as differences: ends of 10 and 50 give x = 10 and w = 40.
        axis.w = ByteConverter.readInt32(this.payload, position) - axis.x;
        position += 4;
        axis.y = ByteConverter.readInt32(this.payload, position);
        position += 4;
        axis.h = ByteConverter.readInt32(this.payload, position) - axis.y;
        position += 4;
        axis.index = ByteConverter.readInt32(this.payload, position);
        position += 4;
        axis.count = ByteConverter.readInt32(this.payload, position);
        position += 4;
        // The 16 colour bytes start at offset 24, the style follows at 40, the flag word at 42 and
        // the title at 46.
        byte[] array = new byte[16];
        System.arraycopy(this.payload, position, array, 0, 16);
        axis.color = new ColorRef(array);
        position += 16;
        axis.style = ByteConverter.readInt16(this.payload, position);
        position += 2;
        int flags = ByteConverter.readInt32(this.payload, position);
        axis.setAutoScale((flags & 1) != 0);
        axis.setReversed((flags & 2) != 0);
        axis.setHorizontal((flags & 4) != 0);
        axis.setVertical((flags & 8) != 0);
        axis.setLabelsHidden((flags & 16) != 0);
        axis.setMajorGridlines((flags & 32) != 0);
        axis.setMinorGridlines((flags & 64) != 0);
        // Bits 128 and 256 give positions 2, 1 and 0; with both set no position is set.
        switch (flags & 384) {
            case 0:
                axis.setTickMarkPosition(2);
                break;
            case 128:
                axis.setTickMarkPosition(1);
                break;
            case 256:
                axis.setTickMarkPosition(0);
                break;
            default:
                break;
        }

        // Bits 512 and 1024 give positions 0, 2 and 1; with both set no position is set.
        switch (flags & 1536) {
            case 0:
                axis.setTickLabelPosition(0);
                break;
            case 512:
                axis.setTickLabelPosition(2);
                break;
            case 1024:
                axis.setTickLabelPosition(1);
                break;
            default:
                break;
        }

        axis.setLogScale((flags & 2048) != 0);
        axis.setDisplayUnits((flags & 4096) != 0);
        axis.setBubble((flags & 8192) != 0);
        axis.setShowValues((flags & 16384) != 0);
        axis.setShowCategories((flags & 32768) != 0);
        axis.setShowSeries((flags & 65536) != 0);
        position += 4;
        axis.title = RecordUtil.readString(this.payload, position);
    }

    void readSheetRecords() throws Exception {

        this.reader.skip(1);
        // The record list is reset and the sheet data cleared before any sheet is read, so this
        // group replaces earlier sheets.
        ListHelper.reset(this.sheet.getRecordList());
        this.book.getSheetData().clear();
        int entryIndex = 0;
        // Starts at 1 and tracks the largest id seen, so ids 1, 3 and 2 leave a sheet count of 3,
        // and an empty group leaves 1.
        int sheetIndex = 1;
        while (true) {
            this.recordType = this.reader.readType();

            switch (this.recordType) {
                case 144:
                    this.sheet.sheetCount = sheetIndex;
                    this.reader.skip(1);
                    return;

                case 156:
                    this.payload = this.reader.readPayload();
                    int position = 4;
                    // This local recordType shadows the field and holds the sheet id, which also
                    // serves as the kind code.
                    int recordType = ByteConverter.readInt32(this.payload, position);
                    position += 4;
                    int[] array = new int[1];
                    array[0] = 8;
                    // Two wide strings follow from offset 8 through the same cursor: the kind name
                    // first, then the sheet name.
                    String kindName = RecordUtil.readWideString(this.payload, array);
                    position = array[0];
                    String name = RecordUtil.readWideString(this.payload, array);
                    position = array[0];
                    Worksheet3 sheet2 = this.book.getSheetData().getOrCreateSheet(name);
                    // A new protection object replaces any existing one, even when
                    // getOrCreateSheet returns a sheet that already exists.
                    sheet2.protection = new SheetProtection();
                    sheet2.setIndex(recordType);
                    if (recordType > sheetIndex)
                        sheetIndex = recordType;
                    // Byte 0 values 1 and 2 choose the two setHidden calls; any other value leaves
                    // the hidden state untouched.
                    if (this.payload[0] == 1) {
                        sheet2.setHidden(false, false);
                    } else if (this.payload[0] == 2)
                        sheet2.setHidden(false, true);
                    SheetEntry entry = new SheetEntry(this.context.workbook, sheet2);
                    entry.sheet = sheet2;
                    // entryIndex counts the records in order and is the key in sheetMap, separate
                    // from the id read from the file.
                    entry.index = entryIndex;
                    entry.kind = SheetKinds.fromCode(recordType);
                    entry.name = kindName;

                    if (StringHelper.isProtected(kindName))
                        sheet2.protection.locked = true;

                    ListUtil.add(this.context.workbook.sheets, entry);
                    this.context.workbook.sheetMap.put(entryIndex, entry);
                    entryIndex++;
                    break;

                default:
                    // Only type 156 is accepted inside this group; any other type aborts the
                    // parse.
                    throw new FormulaException(6, "Invalid workbook setting in the xlsb workbook.");
            }
        }
    }
}
