/*
 * Serializes the global part of a workbook in one forward pass over a DataOutput, emitting records
 * in a fixed order. The order runs: protection and encryption setup, code page and sheet ids,
 * calculation settings, fonts, formats and styles, table styles, window and print settings, then
 * one bound-sheet record per sheet. After those come external-book caches, names, the calculation
 * chain, the font scheme and the end markers. Some records come from typed record classes; others
 * are written inline as a 16-bit id, a 16-bit byte length and the value. Encryption or password
 * data chosen here is stored on the shared WriterContext, and sheetOffsets receives a stream
 * position per sheet for the caller. Serializable items go to the separate BufferedStream rather
 * than the main output.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.collections.IndexCollector;
import com.belvovio.metadata.internal.shapes.runtime.lang.lookup.AttributeLookup;
import com.belvovio.metadata.internal.shapes.runtime.system.ByteConverter;
import com.belvovio.metadata.internal.shapes.runtime.system.ColorRef;
import com.belvovio.metadata.internal.shapes.runtime.system.StringHelper;
import com.belvovio.metadata.internal.shapes.runtime.system.collections.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class WorkbookWriter
{
    /**
     * Source of the save options, font scheme, items and the workbook data read throughout
     * writeWorkbook.
     */
    private BiffVersion workbook;
    private Workbook data;
    /**
     * Shared with the rest of the save: writeWorkbook stores encryptionInfo or passwordInfo here
     * and reads options and chartBindings from it.
     */
    private WriterContext context;
    /**
     * Read once at construction and used by every per-sheet loop, so sheetOffsets must have at
     * least this many slots.
     */
    private final int sheetCount;
    /**
     * A name's position in this list selects the built-in style id in writeWorkbook; any other
     * name is written as a custom style name.
     */
    private static final AttributeLookup builtinStyleNames = new AttributeLookup("Normal", "Comma", "Currency", "Percent", "Comma [0]", "Currency [0]");
    
    public WorkbookWriter(final BiffVersion workbook, final WriterContext writerContext) {
        this.workbook = workbook;
        this.data = workbook.getWorkbookData();
        this.sheetCount = data.getCount();
        this.context = writerContext;
    }
    
    void writeWorkbook(final DataOutput dataDestination, final BufferedStream bufferedStream, final int[] sheetOffsets) throws Exception {
        // The version record comes first, ahead of any protection or encryption record.
        new FileVersionRecord().writeTo(dataDestination);
        // Written only when write protection exists and is marked read-only.
        if (workbook.getOptions().writeProtection != null && workbook.getOptions().writeProtection.isReadOnly()) {
            dataDestination.write(134);
        }
        if (!StringHelper.isNullOrEmpty(workbook.getOptions().getPassword())) {
            // Encryption type 0 stores the password on the record itself, and type 1 derives a
            // salt, key and verifier. Any other type builds PasswordInfo using the configured key
            // length.
            if (workbook.getOptions().getEncryptionType() == 0) {
                final ObjectRecord objectRecord = new ObjectRecord();
                objectRecord.setPassword(workbook.getOptions().getPassword());
                objectRecord.writeTo(dataDestination);
            }
            else if (workbook.getOptions().getEncryptionType() == 1) {
                final byte[] salt = ColorRef.newValue().toByteArray();
                // The key is 32 bytes, with the encoded password at its start and zeros after it;
                // a 5-byte password leaves 27 zero bytes.
                final byte[] key = new byte[32];
                final byte[] passwordBytes = Encoding.getEncoding().getBytes(workbook.getOptions().getPassword());
                System.arraycopy(passwordBytes, 0, key, 0, passwordBytes.length);
                final CipherEngine cipherEngine = new CipherEngine();
                final byte[] verifier = new byte[16];
                final byte[] verifierHash = new byte[16];
                cipherEngine.init(key, salt);
                cipherEngine.createVerifier(salt, verifier, verifierHash);
                final EncryptionInfo encryptionInfo = new EncryptionInfo(workbook.getOptions().getPassword(), salt, verifier, verifierHash, 1024);
                // Stored on the shared context, which is how this choice leaves the method.
                context.encryptionInfo = encryptionInfo;
                final ObjectRecord objectRecord = new ObjectRecord();
                objectRecord.setEncryptionInfo(encryptionInfo);
                objectRecord.writeTo(dataDestination);
            }
            else {
                final PasswordInfo passwordInfo = PasswordInfo.create(workbook.getOptions().getPassword(), workbook.getOptions().getEncryptionType(), workbook.getOptions().getKeyLength());
                final ObjectRecord objectRecord2 = new ObjectRecord();
                objectRecord2.setPasswordInfo(passwordInfo);
                objectRecord2.writeTo(dataDestination);
                context.passwordInfo = passwordInfo;
            }
        }
        else if (workbook.getWorkbookData().isProtected() && (workbook.getWorkbookData().getWriteReservation().getPasswordHash() & 0xFFFF) != 0x0) {
            context.encryptionInfo = EncryptionInfo.createDefault();
            final ObjectRecord objectRecord3 = new ObjectRecord();
            objectRecord3.setEncryptionInfo(context.encryptionInfo);
            objectRecord3.writeTo(dataDestination);
        }
        if (context.options != null && context.options.getSaveFormat() == 32) {
            dataDestination.write(96);
        }
        if (workbook.getOptions().writeProtection != null && workbook.getOptions().writeProtection.hasUserName()) {
            new AuthorRecord(workbook).writeTo(dataDestination);
        }
        // Leading raw records are copied byte for byte in list order.
        if (data.getRawRecords() != null && data.getRawRecords().getLeadingRecords() != null && data.getRawRecords().getLeadingRecords().size() != 0) {
            for (int i = 0; i < data.getRawRecords().getLeadingRecords().size(); ++i) {
                dataDestination.write((byte[])data.getRawRecords().getLeadingRecords().get(i));
            }
        }
        // Six-byte template whose last two bytes are replaced by the option's code page.
        final byte[] codePageRecord = { 66, 0, 2, 0, -80, 4 };
        System.arraycopy(ByteConverter.toBytes(workbook.getOptions().codePage), 0, codePageRecord, 4, 2);
        dataDestination.write(codePageRecord);
        // Requires a project flag or project object and also a "_VBA_PROJECT_CUR" entry in the
        // storage root. The second marker is added only when the data reports no macros.
        if ((data.hasVbaProject() || data.getVbaProject() != null) && data.getStorage().getRoot().find("_VBA_PROJECT_CUR") != null) {
            dataDestination.write(211);
            if (data.hasNoMacros()) {
                dataDestination.write(445);
            }
        }
        // Inline record: the id, a length of two bytes per sheet, then each tab id, so 3 sheets
        // give a length of 6. It is skipped entirely for 4113 or more sheets.
        if (sheetCount < 4113) {
            dataDestination.writeUInt16(317);
            dataDestination.writeUInt16(2 * sheetCount);
            for (int k = 0; k < sheetCount; ++k) {
                dataDestination.writeUInt16(data.getSheet(k).getTabId());
            }
        }
        if (data.codeName != null) {
            final CodeNameRecord codeNameRecord = new CodeNameRecord();
            codeNameRecord.setCodeName(data.codeName);
            codeNameRecord.writeTo(dataDestination);
        }
        if (data.getViewOptions() != null) {
            final ViewOptionsRecord viewOptionsRecord = new ViewOptionsRecord((Band)data.getViewOptions());
            viewOptionsRecord.writeTo(dataDestination);
        }
        // Three inline records of length 2: the windows lock as 1 or 0, the structure lock as 1 or
        // 0, and the password hash written as a signed 16-bit value.
        if (data.isProtected()) {
            final LocksWriter protection = data.protection;
            dataDestination.writeUInt16(25);
            dataDestination.writeUInt16(2);
            if (protection.windowsLocked) {
                dataDestination.writeUInt16(1);
            }
            else {
                dataDestination.writeUInt16(0);
            }
            dataDestination.writeUInt16(18);
            dataDestination.writeUInt16(2);
            if (protection.structureLocked) {
                dataDestination.writeUInt16(1);
            }
            else {
                dataDestination.writeUInt16(0);
            }
            dataDestination.writeUInt16(19);
            final int passwordHash = protection.getPasswordHash();
            dataDestination.writeUInt16(2);
            dataDestination.writeInt16(passwordHash);
        }
        if (data.getRawRecords() != null) {
            data.getRawRecords().writeGlobalRecords(dataDestination);
        }
        // Also adjusts the first visible tab on data before the window records are written.
        this.writeCalcSettings(dataDestination);
        final StyleRecord styleRecord = new StyleRecord();
        // One StyleRecord is reused, with setFont replacing its content before each write;
        // fontOption falls back to false when there are no options.
        for (int l = 0; l < data.getFonts().getCount(); ++l) {
            styleRecord.setFont(data.getFonts().getFont(l), context.options == null ? false : context.options.fontOption);
            styleRecord.writeTo(dataDestination);
        }
        for (int n = 0; n < data.getFormatRecords().size(); ++n) {
            ((ReferencePair)data.getFormatRecords().get(n)).writeTo(dataDestination);
        }
        final FormatTable formatTable = new FormatTable();
        final HashMap hashMap = new HashMap<>();
        final IndexCollector indexCollector = new IndexCollector();
        final CellXfs styles = data.getStyles();
        final int styleCount = styles.size();
        // writeFormatEntry resets the shared FormatTable each time, adds its key to indexCollector
        // and may store extensions in hashMap under the style index.
        for (int n2 = 0; n2 < styleCount; ++n2) {
            this.writeFormatEntry(styles.getStyle(n2), n2, formatTable, indexCollector, hashMap);
            formatTable.writeTo(dataDestination);
        }
        // Extension records follow only if at least one style had extensions. A header with the
        // style count and collected keys comes first, then one record per such style in index
        // order.
        if (hashMap.size() != 0) {
            final CellStyleHeader cellStyleHeader = new CellStyleHeader();
            cellStyleHeader.initialize(data.getStyles().size(), indexCollector.toArray());
            cellStyleHeader.writeTo(dataDestination);
            for (int n3 = 0; n3 < data.getStyles().size(); ++n3) {
                final CellStyleList list = (CellStyleList)hashMap.get(n3);
                if (list != null) {
                    final CellStyleRecord cellStyleRecord = new CellStyleRecord();
                    cellStyleRecord.initialize(n3, list);
                    cellStyleRecord.writeTo(dataDestination);
                }
            }
        }
        Object o = null;
        this.writeFontRecords(dataDestination);
        for (int n4 = 0; n4 < styleCount; ++n4) {
            final TableStyleElement style = styles.getStyle(n4);
            if (!StringHelper.isNullOrEmpty(style.getName())) {
                final NameRecord nameRecord = new NameRecord();
                // Built-in names map by list position: Normal to 0, and Comma through Currency [0]
                // to 3 through 7, so Percent at position 3 becomes 5. Styles with no name get no
                // record.
                switch (builtinStyleNames.indexOf(style.getName())) {
                    case 0: {
                        nameRecord.setBuiltinStyle(n4, (byte)0);
                        break;
                    }
                    case 1: {
                        nameRecord.setBuiltinStyle(n4, (byte)3);
                        break;
                    }
                    case 2: {
                        nameRecord.setBuiltinStyle(n4, (byte)4);
                        break;
                    }
                    case 3: {
                        nameRecord.setBuiltinStyle(n4, (byte)5);
                        break;
                    }
                    case 4: {
                        nameRecord.setBuiltinStyle(n4, (byte)6);
                        break;
                    }
                    case 5: {
                        nameRecord.setBuiltinStyle(n4, (byte)7);
                        break;
                    }
                    default: {
                        nameRecord.setStyleName(n4, style.getName());
                        break;
                    }
                }
                nameRecord.writeTo(dataDestination);
            }
        }
        this.writeSections(dataDestination);
        final WindowSettingsRecord windowSettingsRecord = new WindowSettingsRecord();
        windowSettingsRecord.setSettings(data.getWindowSettings());
        windowSettingsRecord.writeTo(dataDestination);
        // One record per print-options entry, followed by an inline record holding 1 or 0 for
        // natural-language formulas.
        final PrintOptions printOptions = data.getPrintOptions();
        if (printOptions != null) {
            for (int n5 = 0; n5 < printOptions.getCount(); ++n5) {
                final StateDefaults stateDefaults = new StateDefaults();
                stateDefaults.setStyle(printOptions.get(n5));
                stateDefaults.writeTo(dataDestination);
            }
            dataDestination.writeUInt16(352);
            dataDestination.writeUInt16(2);
            if (data.usesNaturalLanguageFormulas()) {
                dataDestination.writeUInt16(1);
            }
            else {
                dataDestination.writeUInt16(0);
            }
        }
        if (context.chartBindings != null) {
            for (final ChartBinding chartBinding : context.chartBindings) {
                new ChartBindingRecord(chartBinding).writeTo(dataDestination);
            }
        }
        if (data.usesNaturalLanguageFormulas()) {
            dataDestination.writeUInt16(352);
            dataDestination.writeUInt16(2);
            dataDestination.writeUInt16(1);
        }
        for (int n6 = 0; n6 < this.sheetCount; ++n6) {
            // Stores the position 4 bytes past the start of this sheet's record, so
            // sheetOffsets[n6] matches sheet n6.
            sheetOffsets[n6] = (int)(dataDestination.getPosition() + 4L);
            final Worksheet worksheet = data.getSheet(n6);
            final String name = worksheet.getName();
            // The low byte is the visibility; type 0 adds 1536, type 2 adds 512, type 3 adds 256
            // and other types add nothing. Example: visibility 1 with type 2 gives 513.
            short sheetOptions = (short)(worksheet.getVisibility() & 0xFF);
            if (worksheet.getType() == 0) {
                sheetOptions += 1536;
            }
            else if (worksheet.getType() == 2) {
                sheetOptions += 512;
            }
            else if (worksheet.getType() == 3) {
                sheetOptions += 256;
            }
            new BoundSheetRecord(sheetOptions, name).writeTo(dataDestination);
        }
        // Raw per-sheet records are copied verbatim after all the bound-sheet records.
        if (data.getRawRecords() != null && data.getRawRecords().sheetRecords != null) {
            final Iterator iterator = data.getRawRecords().sheetRecords.iterator();
            while (iterator.hasNext()) {
                dataDestination.write((byte[])iterator.next());
            }
        }
        new DocumentInfoRecord(workbook.getOptions().getDefaultCountry(), workbook.getOptions().getSystemCountry()).writeTo(dataDestination);
        int index = -1;
        // For each external book this writes its header record, then one record per external name,
        // then cached values. The values come from the loaded workbook's regions when that
        // workbook is present, otherwise from its cached ranges.
        if (data.getExternalBooks().getCount() != 0) {
            final ExternSheetList books = data.getExternalBooks();
            final RegionSet[][] regions = ArrayFormulaLoader.loadRegions(workbook);
            for (int n9 = 0; n9 < books.getCount(); ++n9) {
                final ExternalBook book = books.getBook(n9);
                final PictureReaderAlt pictureReaderAlt = new PictureReaderAlt();
                pictureReaderAlt.initialize(book, sheetCount);
                pictureReaderAlt.writeTo(dataDestination);
                for (int n10 = 0; n10 < book.getNames().size(); ++n10) {
                    final FormulaRecordWriter formulaRecordWriter = new FormulaRecordWriter();
                    formulaRecordWriter.setName((ExternalName)book.getNames().get(n10));
                    formulaRecordWriter.writeTo(dataDestination);
                }
                // Regions are indexed by book position, then sheet position. Only non-empty
                // regions on sheets of type 1 are written, with the sheet position as the index.
                if (book.workbook != null) {
                    if (regions != null && regions[n9] != null) {
                        final RegionSet[] sheetRegions = regions[n9];
                        for (int n11 = 0; n11 < sheetRegions.length; ++n11) {
                            if (sheetRegions[n11] != null && !sheetRegions[n11].isEmpty()) {
                                final Worksheet sheet = book.workbook.getWorkbookData().getSheet(n11);
                                if (sheet.getType() == 1) {
                                    this.writeSharedFormulas(dataDestination, new CellFormulaRecord(sheetRegions[n11], sheet.getCells(), false), n11);
                                }
                            }
                        }
                    }
                }
                else if (book.getCachedRanges() != null) {
                    final ArrayList list2 = book.getCachedRanges();
                    for (int n12 = 0; n12 < list2.size(); ++n12) {
                        final RangeEntry rangeEntry = (RangeEntry)list2.get(n12);
                        if (rangeEntry != null && rangeEntry.hasValues()) {
                            // Cached ranges are written over the fixed span 0,0 to 65535,255 with
                            // the list position as the index; null or value-less entries are
                            // skipped.
                            this.writeSharedFormulas(dataDestination, new RangeFormulaRecord(rangeEntry, 0, 0, 65535, 255, false), n12);
                        }
                    }
                }
            }
        }
        this.writeRowBreaks(dataDestination, index);
        this.writeComments(dataDestination, index);
        // If parsing the calculation setting or writing the record throws, the record is left out
        // and writing continues.
        try {
            new ExternalNamesRecord(NumberParser.parse(data.getWorkbook().getOptions().calculationSettings.getValue())).writeTo(dataDestination);
        }
        catch (Exception ex) {}
        if (data.extensionData != null && data.extensionData.getItems().getCount() != 0) {
            final RowBreakWriter rowBreakWriter = new RowBreakWriter();
            rowBreakWriter.initialize(data, data.extensionData);
            rowBreakWriter.writeTo(dataDestination);
        }
        if (data.getHorizontalBreaks() != null) {
            final HorizontalBreakRecord horizontalBreakRecord = new HorizontalBreakRecord(data, 0);
            horizontalBreakRecord.setBreaks(data.getHorizontalBreaks());
            horizontalBreakRecord.writeTo(dataDestination);
        }
        final CalcChainRecord calcChainRecord = new CalcChainRecord();
        calcChainRecord.setChain(data.calcChain);
        calcChainRecord.writeTo(dataDestination);
        if (workbook.getOptions().extraData != null && workbook.getOptions().extraData.length != 0) {
            dataDestination.write(workbook.getOptions().extraData.getBytes());
        }
        if (data.getRawRecords() != null) {
            data.getRawRecords().writeClosingRecords(dataDestination);
        }
        // Items are serialized through the BufferedStream, not through dataDestination.
        if (workbook.items != null) {
            final ItemSerializer itemSerializer = new ItemSerializer(workbook, bufferedStream);
            final Iterator iterator4 = workbook.items.iterator();
            while (iterator4.hasNext()) {
                itemSerializer.serialize((ItemBase)iterator4.next());
            }
        }
        // A stored id takes precedence, then custom scheme data, then any id other than -1;
        // otherwise no scheme record is written.
        final FontScheme fontScheme = workbook.getFontScheme();
        if (fontScheme.useStoredId) {
            new SchemeRecord(fontScheme.schemeId).writeTo(dataDestination);
        }
        else if (fontScheme.hasCustomData()) {
            final SchemeRecord schemeRecord = new SchemeRecord();
            schemeRecord.initialize(workbook, fontScheme.schemeId);
            schemeRecord.writeTo(dataDestination);
        }
        else if (fontScheme.schemeId != -1) {
            new SchemeRecord(fontScheme.schemeId).writeTo(dataDestination);
        }
        // The end-of-file and terminator records close the stream and must stay last.
        new EndOfFileRecord(0, data.getWorkbook().getOptions().getCompatibilityFlags()).writeTo(dataDestination);
        new TerminatorRecord().writeTo(dataDestination);
    }
    
    /**
     * Writes one record per style element, but only when the workbook has at least one table style
     * and at least one style element.
     */
    private void writeFontRecords(final DataOutput dataOutput) throws Exception {
        final ListUtil2 tableStyles = workbook.getWorkbookData().getTableStyles();
        if (tableStyles == null || tableStyles.getCount() == 0) {
            return;
        }
        final ItemList elements = workbook.getWorkbookData().getStyleElements();
        if (elements.getCount() == 0) {
            return;
        }
        for (int i = 0; i < elements.getCount(); ++i) {
            final TableStyleElement element = elements.get(i);
            final FontRecordWriter fontRecordWriter = new FontRecordWriter();
            fontRecordWriter.initialize(element, false, workbook);
            fontRecordWriter.writeTo(dataOutput);
        }
    }
    
    /**
     * Writes a list header over all table styles, then each style's section; nothing is written
     * when the list is null or empty.
     */
    private void writeSections(final DataOutput dataOutput) throws Exception {
        final ListUtil2 tableStyles = workbook.getWorkbookData().getTableStyles();
        if (tableStyles == null) {
            return;
        }
        final int count = tableStyles.getCount();
        if (count == 0) {
            return;
        }
        new SectionListHeader(tableStyles).writeTo(dataOutput);
        for (int i = 0; i < count; ++i) {
            this.writeSection(tableStyles.get(i), dataOutput);
        }
    }
    
    /**
     * Section header followed by one record per entry, in stored order.
     */
    private void writeSection(final TableStyle tableStyle, final DataOutput dataOutput) throws Exception {
        new SectionHeader(tableStyle).writeTo(dataOutput);
        for (int count = tableStyle.getEntries().getCount(), i = 0; i < count; ++i) {
            final SectionEntry entry = tableStyle.getEntries().get(i);
            new SectionEntryRecord(entry).writeTo(dataOutput);
        }
    }
    
    /**
     * Moves the first visible tab forward so it is at most 10 before the active sheet; an active
     * sheet of 15 with a first tab of 2 gives a first tab of 5. Window records and a series of
     * inline records follow.
     */
    private void writeCalcSettings(final DataOutput dataOutput) throws Exception {
        final WorkbookOptions options = workbook.getOptions();
        if (data.getActiveSheetIndex() - data.getFirstVisibleTab() > 10) {
            data.setFirstVisibleTab(data.getActiveSheetIndex() - 10);
        }
        for (final WindowInfo windowInfo : (ArrayList<WindowInfo>)options.windows) {
            new WindowRecord(windowInfo).writeTo(dataOutput);
        }
        dataOutput.writeUInt16(64);
        dataOutput.writeUInt16(2);
        dataOutput.writeUInt16(0);
        dataOutput.writeUInt16(141);
        dataOutput.writeUInt16(2);
        // Modes 0 to 2 are written as they are; any other mode is written as 0.
        switch (options.getObjectDisplayMode()) {
            case 0: {
                dataOutput.writeUInt16(0);
                break;
            }
            case 1: {
                dataOutput.writeUInt16(1);
                break;
            }
            case 2: {
                dataOutput.writeUInt16(2);
                break;
            }
            default: {
                dataOutput.writeUInt16(0);
                break;
            }
        }
        dataOutput.writeUInt16(34);
        dataOutput.writeUInt16(2);
        if (options.isDate1904()) {
            dataOutput.writeUInt16(1);
        }
        else {
            dataOutput.writeUInt16(0);
        }
        dataOutput.writeUInt16(14);
        dataOutput.writeUInt16(2);
        // The stored value is inverted: 0 when precision as displayed is on, 1 when it is off.
        if (options.calculationSettings.isPrecisionAsDisplayed()) {
            dataOutput.writeUInt16(0);
        }
        else {
            dataOutput.writeUInt16(1);
        }
        dataOutput.writeUInt16(439);
        dataOutput.writeUInt16(2);
        dataOutput.writeUInt16(0);
        dataOutput.writeUInt16(218);
        dataOutput.writeUInt16(2);
        // The book flags are written raw after id 218 and length 2.
        dataOutput.write(options.getBookFlags());
    }
    
    /**
     * Writes an 8-byte header, then groups consecutive entries on the same row into one
     * SharedFormulaRecord each. Finally it patches bytes 4 and 5 of the header with the record
     * count plus one, so the output must support setPosition. Nothing is written when the source
     * has no entries.
     */
    private void writeSharedFormulas(final DataOutput dataOutput, final SharedFormula sharedFormula, final int index) throws Exception {
        if (!sharedFormula.hasNext()) {
            return;
        }
        final long start = dataOutput.getPosition();
        final byte[] header = new byte[8];
        header[0] = 89;
        header[2] = 4;
        System.arraycopy(ByteConverter.toBytes(index), 0, header, 6, 2);
        dataOutput.write(header);
        final ArrayList list = new ArrayList<>();
        int recordCount = 1;
        // The row is read before next(), so getRow() is treated as the row of the entry about to
        // be taken.
        int row = sharedFormula.getRow();
        // Example: rows 3, 3, 5 give a record for row 3 with two entries and one for row 5 with
        // one entry, and the header receives 3.
        do {
            ListUtil.add(list, sharedFormula.next());
            if (!sharedFormula.hasNext()) {
                final SharedFormulaRecord sharedFormulaRecord = new SharedFormulaRecord();
                sharedFormulaRecord.initialize(row, list);
                sharedFormulaRecord.writeTo(dataOutput);
                ++recordCount;
                final long end = dataOutput.getPosition();
                // Seeks back to patch the count into the header, then returns to the end so later
                // writes append.
                dataOutput.setPosition(start + 4L);
                dataOutput.write((short)recordCount);
                dataOutput.setPosition(end);
                return;
            }
            if (sharedFormula.getRow() == row) {
                continue;
            }
            ++recordCount;
            final SharedFormulaRecord sharedFormulaRecord2 = new SharedFormulaRecord();
            sharedFormulaRecord2.initialize(row, list);
            sharedFormulaRecord2.writeTo(dataOutput);
            list.clear();
            row = sharedFormula.getRow();
        } while (true);
    }
    
    /**
     * One record per defined name, each followed by a comment record when that name has a
     * non-empty comment.
     */
    private void writeComments(final DataOutput dataOutput, final int index) throws Exception {
        final ThreadedCommentsList names = data.getDefinedNames();
        for (int i = 0; i < names.getCount(); ++i) {
            final NamedRangeEntry entry = names.get(i);
            new NamedRangeRecord(entry).writeTo(dataOutput);
            if (!StringHelper.isNullOrEmpty(entry.getComment())) {
                final CommentRecord commentRecord = new CommentRecord();
                commentRecord.setName(entry);
                commentRecord.writeTo(dataOutput);
            }
        }
    }
    
    /**
     * Copies the workbook's sheet index entries into the record before writing it.
     */
    private void writeRowBreaks(final DataOutput dataOutput, final int index) throws Exception {
        final SheetIndexRecord sheetIndexRecord = new SheetIndexRecord();
        data.getSheetIndexes().copyTo(sheetIndexRecord.entries);
        sheetIndexRecord.writeTo(dataOutput);
    }
    
    /**
     * Fills formatTable for one style and collects its extension list, which goes into hashMap
     * under index only when it is non-empty.
     */
    private void writeFormatEntry(final TableStyleElement format, final int index, final FormatTable formatTable, final IndexCollector indexCollector, final HashMap hashMap) {
        formatTable.reset();
        final FontInfo2 font = format.getFont();
        formatTable.setFontIndex(format.getFont().getIndex());
        final CellStyleList extensions = formatTable.build(format, index);
        indexCollector.add(formatTable.getKey());
        // When font property 11 is set, scheme 2 or 1 is stored in extension slot 14; other
        // schemes add nothing.
        if (font.isSet(11)) {
            if (font.getScheme() == 2) {
                extensions.set(14, Byte.valueOf((byte)2));
            }
            else if (font.getScheme() == 1) {
                extensions.set(14, Byte.valueOf((byte)1));
            }
        }
        boolean defaultColor = true;
        // Color kinds 0, 1 and 3 count as default and kind 4 as non-default; for other kinds
        // checkColor reports through the one-element array. A non-default color is stored in slot
        // 13.
        switch (font.getColor().getKind()) {
            case 0:
            case 1:
            case 3: {
                break;
            }
            case 4: {
                defaultColor = false;
                break;
            }
            default: {
                final boolean[] result = { true };
                font.checkColor(false, result);
                defaultColor = result[0];
                break;
            }
        }
        if (!defaultColor) {
            extensions.set(13, font.getColor());
        }
        if (extensions.getCount() != 0) {
            hashMap.put(index, extensions);
        }
    }
}
