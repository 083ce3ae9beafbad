/*
 * Reads the content.xml part of an ODF spreadsheet package into an import context, in one of two
 * modes set by the skipData flag. readContent buffers the part in memory when it is small enough
 * and detects its encoding. It then, in data mode, runs a pre-pass over automatic styles, and
 * reopens the part for the main pass, which sends font-face declarations and the body to the read
 * methods below. With skipData false, the body pass reads tables through a StyleSheetReader2, plus
 * named expressions and content validations. With skipData true, it pairs tables with the page
 * contexts already in the import context, and reads database ranges and data pilot tables. All
 * instance methods share the reader field, and element and attribute names are matched by position
 * in the static elementIndex table.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.formats.cells.base.collections.lookup.AttributeLookup;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.office.formats.cells.base.system.io.MemoryStream;
import com.belvovio.metadata.internal.office.formats.cells.base.system.StringHelper;
import com.belvovio.metadata.internal.office.formats.cells.base.system.StringBuilderUtil;
import com.belvovio.metadata.internal.office.formats.cells.packaging.PackageSource;
import com.belvovio.metadata.internal.office.formats.cells.packaging.PackageEntry;
import com.belvovio.metadata.internal.security.streams.StreamHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class SpreadsheetXmlReader {
    /**
     * Supplies the settings whose warning handler receives the FormulaException reports raised in
     * readContent.
     */
    private DocumentContext owner;
    /**
     * Target of everything read: the document, styles, font families, page contexts, validations,
     * named expressions and the two formula parsers.
     */
    private ImportContext workbook;
    /**
     * Current XML reader, shared by every instance read method; readContent, readFontFaceDecls and
     * readSpreadsheet replace it, and the private methods read from whatever it holds at the time.
     */
    private OdfXmlReader reader;
    /**
     * Mode flag: true reads table styles into page contexts plus database ranges and data pilot
     * tables; false reads tables, named expressions, validations, automatic styles and font faces.
     */
    private boolean skipData;
    /**
     * Created on the first table of a non-skipData pass and reused for later tables; set back to
     * null at the end of a pass so the next pass builds a fresh one.
     */
    private StyleSheetReader2 styleSheetReader;
    /**
     * Created on the first table read with skipData set and kept for the life of this object;
     * addRangeIfNotEmpty uses its style applier.
     */
    private ContentStyleReader contentStyleReader;
    /**
     * Position in workbook.pageContexts of the next table to pair with; reset to 0 at the start of
     * the body and again at the spreadsheet element.
     */
    private int rangeIndex = 0;

    /**
     * Stores the collaborators only; the reader field stays null until readContent or a
     * package-level read method sets it, and readDocumentBody needs it set first.
     */
    SpreadsheetXmlReader(DocumentContext context, ImportContext importContext, boolean noData) {
        owner = context;
        workbook = importContext;
        skipData = noData;
    }

    /**
     * Pre-pass that scans only automatic-styles with ExpressionReader.scan and skips every other
     * child. readContent calls it only with skipData false, on a reader it has just created.
     */
    void readDocumentBody() throws Exception {
        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }
        // Two descents are needed so that the loop walks the children of the top-level element
        // rather than that element itself.
        reader.moveInside();
        if (!XmlReaderHelper.hasNextElement(reader))
            return;
        reader.moveInside();
        while (XmlReaderHelper.hasNextElement(reader)) {
            // Names are lowercased before lookup, so the all-lowercase table entries match here
            // regardless of the case in the document.
            switch (elementIndex.indexOf(reader.getName().toLowerCase())) {
                case 0:
                    if (skipData) {
                        reader.skipElement();
                    } else {
                        new ExpressionReader(workbook, false, workbook.styles).scan(reader);
                    }
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        // Drops any cached stylesheet reader so the main pass starts with a new one.
        styleSheetReader = null;
    }

    /**
     * Returns a stream positioned at the start of content.xml. The in-memory copy is rewound and
     * reused, while for a direct package stream the contentStream argument is ignored and a fresh
     * stream is opened from the source.
     */
    private SeekableStream openContentStream(PackageSource source, PackageEntry entry, SeekableStream contentStream, boolean isMemStream) throws Exception {
        if (isMemStream) {
            contentStream.seekTo(0L, 0);
            return contentStream;
        } else {
            return source.openStream(entry);
        }
    }

    /**
     * Entry point; the package must contain a content.xml entry. The part is read up to three
     * times: once for encoding detection, once for the optional style pre-pass and once for the
     * main pass, each time from a rewound buffer or a freshly opened stream.
     */
    void readContent(PackageSource source) throws Exception {
        PackageEntry entry = source.getEntry("content.xml");
        SeekableStream contentStream = source.openStream(entry);
        SeekableStream stream1 = contentStream;
        boolean isMemStream = false;
        // Parts under 15,000,000 bytes are copied into a MemoryStream so later passes can rewind
        // it; larger parts are read straight from the package each time.
        if (entry.getSize() < 15000000) {
            isMemStream = true;
            stream1 = new MemoryStream();
            try {
                // A FormulaException during the copy is reported as a warning instead of aborting
                // the read, and the close call after the copy is then skipped.
                StreamHelper.copyStream(contentStream, stream1);
            	contentStream.close();
            } catch (FormulaException ex) {
            	owner.getSettings().getWarningHandler().report(ErrorInfoFactory.create(ex));
            }

            // Rewinds the buffer so encoding detection starts at the first byte.
            stream1.seekTo(0L, 0);
        }

        // The encoding is detected once and reused for both readers; detection reads from stream1,
        // which is why the content is rewound or reopened right after.
        EncodingProvider encoding = ChunkHeaders.detectEncoding(stream1);
        contentStream = openContentStream(source, entry, stream1, isMemStream);
        // The pre-pass runs only in data mode, and any exception it throws is swallowed, so it
        // cannot stop the main pass below.
        if (!skipData) {
            try {
                reader = ChunkHeaders.createReader(contentStream, encoding);
                readDocumentBody();
            } catch (Exception ex) {
                // errors in the preliminary style pass are ignored
            }
        }

        // Rewinds or reopens again, because the pre-pass, when it ran, left the stream wherever it
        // stopped.
        contentStream = openContentStream(source, entry, contentStream, isMemStream);
        reader = ChunkHeaders.createReader(contentStream, encoding);
        // The main pass repeats readDocumentBody's descent but handles three child kinds; only
        // FormulaException is caught and reported, and any other exception reaches the caller.
        try {
            if (reader.isEmptyElement()) {
                reader.skipElement();
                return;
            }

            reader.moveInside();
            if (!XmlReaderHelper.hasNextElement(reader))
                return;

            reader.moveInside();
            while (XmlReaderHelper.hasNextElement(reader)) {
                switch (elementIndex.indexOf(reader.getName().toLowerCase())) {
                    case 0:
                        if (skipData) {
                            reader.skipElement();
                        } else {
                            // Unlike the pre-pass, this calls read rather than scan on
                            // automatic-styles.
                            new ExpressionReader(workbook, false, workbook.styles).read(reader);
                        }
                        break;
                    case 1:
                        if (skipData) {
                            reader.skipElement();
                        } else {
                            readFontFaceDecls(reader);
                        }
                        break;
                    case 2:
                        // The body is read in both modes; readSpreadsheet and its callees decide
                        // per child what each mode handles.
                        readSpreadsheet(reader);
                        break;
                    default:
                        reader.skipElement();
                        break;
                }
            }

            // Clearing the stylesheet reader and calling finish happen only when the loop ends
            // normally; an early return or a caught exception skips both.
            styleSheetReader = null;
            reader.finish();
        } catch (FormulaException ex) {
        	owner.getSettings().getWarningHandler().report(ErrorInfoFactory.create(ex));
        }
    }

    /**
     * Adopts rdr as the shared reader so readFontFace can use the field, then hands each font-face
     * child to it. The lookup here is case-sensitive, unlike the body loop.
     */
    void readFontFaceDecls(OdfXmlReader rdr) throws Exception {
        reader = rdr;
        if (rdr.isEmptyElement()) {
            rdr.skipElement();
            return;
        }

        rdr.moveInside();
        while (XmlReaderHelper.hasNextElement(rdr)) {
            switch (elementIndex.indexOf(rdr.getName())) {
                case 3:
                    readFontFace();
                    break;
                default:
                    rdr.skipElement();
                    break;
            }
        }
    }

    /**
     * Records one font-face as name to family in workbook.fontFamilies; a font-face without a name
     * attribute is skipped entirely.
     */
    private void readFontFace() throws Exception {
        String name = null;
        String fontFamily = null;
        if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
                switch (elementIndex.indexOf(reader.getName())) {
                    case 4:
                        name = reader.getValue();
                        break;
                    case 5:
                        fontFamily = reader.getValue();
                        break;
                }
            }
            reader.endAttributes();
        }

        if (name != null) {
            if (fontFamily != null && fontFamily.length() >= 2) {
                // Both ends must carry the same quote character: 'Liberation Sans' becomes
                // Liberation Sans, the two characters '' become an empty string, and a family with
                // mixed outer quotes is kept as is.
                if ((fontFamily.charAt(0) == '\'' && fontFamily.charAt(fontFamily.length() - 1) == '\'')
                        || (fontFamily.charAt(0) == '"' && fontFamily.charAt(fontFamily.length() - 1) == '"')) {
                    fontFamily = fontFamily.substring(1, 1 + (fontFamily.length() - 2));
                }
            }

            // The first declaration of a name wins; a later one replaces it only while the stored
            // family reads as null, such as when the first had no font-family attribute.
            if (workbook.fontFamilies.get(name) == null)
                workbook.fontFamilies.put(name, fontFamily);
        }

        // The element is skipped after its attributes, so any children of font-face are ignored.
        reader.skipElement();
    }

    /**
     * Reads the body element: spreadsheet children go to readSpreadsheetContent and any table
     * directly under body goes to readTable. Afterwards a workbook with no worksheets gets a
     * default one, and in skipData mode each page context that gathered entries has its styles
     * applied.
     */
    void readSpreadsheet(OdfXmlReader rdr) throws Exception {
        // Resetting here pairs the first table of this body with the first page context.
        rangeIndex = 0;
        reader = rdr;
        if (rdr.isEmptyElement()) {
            rdr.skipElement();
            return;
        }

        rdr.moveInside();
        while (XmlReaderHelper.hasNextElement(rdr)) {
            switch (elementIndex.indexOf(rdr.getName().toLowerCase())) {
                case 6:
                    readSpreadsheetContent();
                    break;
                case 7:
                    readTable();
                    break;
                default:
                    rdr.skipElement();
                    break;
            }
        }

        if (workbook.document.getWorksheets().getCount() == 0) {
            workbook.document.getWorksheets().addDefault();
        } else {
            // Styles are applied only after all tables have been read, in page-context order,
            // using the contentStyleReader that readTable created; contexts with no entries are
            // left alone.
            if (skipData) {
                Iterator rangeIter = workbook.pageContexts.iterator();
                while (rangeIter.hasNext()) {
                    PageContext context = (PageContext)rangeIter.next();
                    addRangeIfNotEmpty(context);
                }
            }
        }
    }

    /**
     * Reads the spreadsheet element: protection attributes first, then tables and the
     * mode-dependent collections, and finally, in data mode, commits the formula parsers and turns
     * collected named expressions into workbook names.
     */
    private void readSpreadsheetContent() throws Exception {
        rangeIndex = 0;

        if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
                switch (elementIndex.indexOf(reader.getName())) {
                    case 8:
                        // structure-protected can only set the lock; a false value leaves the flag
                        // as it was.
                        if (reader.getBoolean(false)) {
                            workbook.document.getWorksheets().getProtection().structureLocked = true;
                        }
                        break;
                    case 9:
                        // The protection key is read as a number and stored in the password hash
                        // field.
                        workbook.document.getWorksheets().getProtection().getPassword().hash = reader.readNumber();
                        break;
                }
            }
            reader.endAttributes();
        }

        // An empty spreadsheet element keeps the protection attributes but skips the progress
        // update and the final parser and name steps.
        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }

        // Records progress value 15 under the workbook's progress key before the sheet content is
        // read.
        workbook.progress.put(workbook.progressKey, 15);
        reader.moveInside();
        while (XmlReaderHelper.hasNextElement(reader)) {
            switch (elementIndex.indexOf(reader.getName().toLowerCase())) {
                case 7:
                    readTable();
                    break;
                case 10:
                    // Named expressions are only collected here, with scope 0, into
                    // workbook.namedExpressions; they become names after the loop.
                    if (!skipData) {
                        readNamedExpressions(reader, workbook.namedExpressions, 0);
                    } else {
                        reader.skipElement();
                    }
                    break;
                case 11:
                    // The two modes split the collections: named expressions and validations are
                    // read in data mode, database ranges and data pilot tables in skipData mode.
                    if (skipData) {
                        readDatabaseRanges();
                    } else {
                        reader.skipElement();
                    }
                    break;
                case 12:
                    if (skipData) {
                        reader.skipElement();
                    } else {
                        readContentValidations();
                    }
                    break;
                case 13:
                    if (skipData) {
                        readDataPilotTables();
                    } else {
                        reader.skipElement();
                    }
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        // Both parsers are prepared and committed before the names are defined; defineNamedRange
        // itself creates and prepares a parser only when the one it needs is still null.
        if (!skipData) {
            if (workbook.odfParser != null) {
                workbook.odfParser.prepare();
                workbook.odfParser.commit();
            }
            if (workbook.excelParser != null) {
                workbook.excelParser.prepare();
                workbook.excelParser.commit();
            }

            // Definitions are processed in document order, and since defineNamedRange keeps an
            // existing name in its scope, a duplicate later in the list is dropped.
            Iterator namedIter = workbook.namedExpressions.iterator();
            while (namedIter.hasNext()) {
                NamedRangeDefinition def = (NamedRangeDefinition)namedIter.next();
                defineNamedRange(def);
            }
        }
    }

    /**
     * Hands the whole data-pilot-tables element to a new DataPilotTableReader bound to the import
     * context.
     */
    private void readDataPilotTables() throws Exception {
        DataPilotTableReader dataPilotTableReader = new DataPilotTableReader(workbook);
        dataPilotTableReader.read(reader);
    }

    /**
     * Reads one table element. In skipData mode it pairs the table with the next page context by
     * position; otherwise the shared StyleSheetReader2 reads it.
     */
    private void readTable() throws Exception {
        if (skipData) {
            if (contentStyleReader == null) {
                contentStyleReader = new ContentStyleReader(workbook);
            }

            // A table with no name or an empty name is never excluded; an excluded table is
            // skipped without consuming a page context.
            String tableName = reader.getAttribute("name", null);
            if (!StringHelper.isNullOrEmpty(tableName) && workbook.excludedTables.get(tableName) != null) {
                reader.skipElement();
                return;
            }

            // Page contexts must be in the same order as the non-excluded tables, and there must
            // be at least as many of them. For example, with tables A, B and C where B is
            // excluded, A takes context 0 and C takes context 1.
            PageContext range = (PageContext)workbook.pageContexts.get(rangeIndex++);
            contentStyleReader.read(reader, range);
        } else {
            if (styleSheetReader == null) {
                styleSheetReader = new StyleSheetReader2(workbook);
            }

            styleSheetReader.read(reader);
        }
    }

    /**
     * Hands each database-range child to readDatabaseRange, matching that name case-insensitively;
     * other children are skipped.
     */
    private void readDatabaseRanges() throws Exception {
        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }

        reader.moveInside();
        while (XmlReaderHelper.hasNextElement(reader)) {
            String currentName = reader.getName().toLowerCase();
            if ("database-range".equals(currentName)) {
                readDatabaseRange();
            } else {
                reader.skipElement();
            }
        }
    }

    /**
     * Turns one database-range element into a worksheet database range, an autofilter or a plain
     * named range. For a created database range with a database-source-table child, it also adds a
     * data connection, a query table and a workbook name.
     */
    private void readDatabaseRange() throws Exception {
        DatabaseRange databaseRange = null;
        String name = null;
        String formula = null;
        // includeHeader and displayFilterButtons are never updated from the attributes. The
        // display-filter-buttons value is only consumed, and only contains-header sets hasHeader,
        // which is true when the attribute is absent (OdsExporter writes it only as false).
        boolean includeHeader = true;
        boolean displayFilterButtons = false;
        boolean hasHeader = true;

        if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
                switch (elementIndex.indexOf(reader.getName())) {
                    case 4:
                        name = reader.getValue();
                        break;
                    case 14:
                        // The address is taken as raw text and resolved by ValueConverter below;
                        // only the first resulting range is used.
                        formula = reader.getRawText();
                        break;
                    case 15:
                        hasHeader = reader.getBoolean(true);
                        break;
                    // Index 16 is display-filter-buttons in the lookup table; its value is only
                    // consumed.
                    case 16:
                        reader.getBoolean(true);
                        break;
                }
            }
            reader.endAttributes();
        }

        RangeView namedRange = null;
        RangeView[] ranges = ValueConverter.convert(formula, workbook, null, null);
        // An address that does not convert leaves nothing to attach, so the element is skipped
        // without defining any name.
        if (ranges == null) {
            reader.skipElement();
            return;
        }

        namedRange = ranges[0];

        // A missing name, or one containing FilterDatabase, sets the worksheet's autofilter
        // instead of creating a database range.
        if (name != null && name.indexOf("FilterDatabase") == -1) {
            if (hasHeader) {
                // column names from the first row must be present and unique
                CellArea insertRange = namedRange.getArea();
                // Header names come from the first row of the range, and the check stops at the
                // first missing cell, empty text or name already seen. For example, headers Name,
                // Price, name fail at the third column because the comparison is lowercased.
                CacheEntry row = namedRange.sheet.getCells().getRow(insertRange.startRow);
                HashMap nameCheck = new HashMap();
                boolean cancel = false;
                for (int col = insertRange.startColumn; col <= insertRange.endColumn; col++) {
                    Cell cell = row.getCell(col);
                    if (cell == null) {
                        cancel = true;
                        break;
                    }

                    String value = cell.getStringValue();
                    if (StringHelper.isNullOrEmpty(value)) {
                        cancel = true;
                        break;
                    }

                    value = value.toLowerCase();
                    if (nameCheck.get(value) != null) {
                        cancel = true;
                        break;
                    }

                    nameCheck.put(value, value);
                }

                if (!cancel) {
                    DatabaseRangeCollection dataCache = namedRange.getWorksheet().getDatabaseRanges();
                    // Each end is first plus count minus one: a range starting at row 3 with 5
                    // rows ends at row 7.
                    int dIndex = dataCache.add(namedRange.getFirstRow(), namedRange.getFirstColumn(),
                            namedRange.getFirstRow() + namedRange.getRowCount() - 1,
                            namedRange.getFirstColumn() + namedRange.getColumnCount() - 1, true);
                    dataCache.get(dIndex).setName(name);
                    databaseRange = dataCache.get(dIndex);
                }
            }
        } else {
            // The autofilter covers the whole converted range, with the same end derivation as the
            // database range above.
            namedRange.getWorksheet().getAutoFilter().setRange(namedRange.getFirstRow(), namedRange.getFirstColumn(),
                    namedRange.getFirstRow() + namedRange.getRowCount() - 1,
                    namedRange.getFirstColumn() + namedRange.getColumnCount() - 1, false);
        }

        // Children are read only when a database range was created; otherwise control goes on to
        // the named-range fallback below and the element is skipped.
        if (!reader.isEmptyElement() && databaseRange != null) {
            reader.moveInside();
            boolean hasSource = false;
            while (XmlReaderHelper.hasNextElement(reader)) {
                switch (elementIndex.indexOf(reader.getName())) {
                    case 17:
                        hasSource = true;
                        // Both attributes are read before skipElement moves past the source
                        // element.
                        String databaseName = reader.getAttribute("database-name", null);
                        String sourceName = reader.getAttribute("database-table-name", null);
                        reader.skipElement();

                        boolean[] created = {false};
                        // The connection comes from the document's data connection collection,
                        // which reports through the created array whether it made a new one.
                        LabelObject obj = (LabelObject)workbook.document.getDataConnections().add(0, 5, workbook.document, null, created);
                        boolean isNew = created[0];
                        obj.setDatabaseName(databaseName);
                        obj.setTableName(sourceName);
                        obj.setCommandType(1 | 2);
                        obj.type = 1 | 2;
                        obj.setSaveData(true);
                        obj.setReconnect(true);
                        ObjectProperties props = new ObjectProperties(databaseRange);
                        namedRange.getWorksheet().getQueryTables().add(props);
                        props.connectionId = obj.id;
                        props.name = obj.getName();
                        props.version = 0;
                        props.setRowNumbers(false);
                        props.setFillFormulas(false);
                        props.setRefreshOnLoad(false);
                        props.setPreserveFormatting(false);
                        props.setAdjustColumnWidth(false);
                        props.setDisableRefresh(false);
                        // Columns get ids 1 to n and nextId is n + 1: a range with 3 columns
                        // yields fields 1, 2 and 3 and nextId 4.
                        props.nextId = databaseRange.getColumns().getCount() + 1;
                        databaseRange.sourceType = 1 | 2;
                        databaseRange.queryTable = props;
                        // Each column's id, unique name and field entry share the same 1-based
                        // number, and the field takes the column's name.
                        for (int i = 0; i < databaseRange.getColumns().getCount(); i++) {
                            DatabaseRangeColumn column = databaseRange.getColumns().get(i);
                            column.setId(i + 1);
                            column.setUniqueName("" + (i + 1));
                            ChildRecord index = new ChildRecord();
                            index.id = i + 1;
                            index.name = column.getName();
                            index.fieldId = i + 1;
                            props.getFieldList().add(index);
                        }

                        // A workbook name is added for the connection id and pointed at the
                        // range's sheet and area.
                        int dbIndex = namedRange.getWorksheet().worksheets.getNames().add(0, obj.id);
                        namedRange.getWorksheet().worksheets.getNames().get(dbIndex).setRange(namedRange.getWorksheet().getIndex(), namedRange.getArea());
                        break;
                    default:
                        reader.skipElement();
                        break;
                }
            }

            if (!hasSource && databaseRange == null) {
                NamedRangeDefinition newRange = new NamedRangeDefinition(0, name, formula, null);
                defineNamedRange(newRange);
            }
            // Returns without the trailing skipElement, as the loop above has already walked the
            // element's children.
            return;
        }

        // A database-range that did not become a database range is kept as a scope-0 named range
        // built from its name and address. This covers a failed header check, contains-header
        // false and the autofilter case; defineNamedRange drops it when the name is null.
        if (databaseRange == null) {
            NamedRangeDefinition newRange = new NamedRangeDefinition(0, name, formula, null);
            defineNamedRange(newRange);
        }

        reader.skipElement();
    }

    /**
     * Applies the collected styles of one page context through contentStyleReader's applier, but
     * only when the context holds at least one entry.
     */
    private void addRangeIfNotEmpty(PageContext range) throws Exception {
        if (range.entries.size() > 0) {
            contentStyleReader.styleApplier.apply(range);
        }
    }

    /**
     * Reads each content-validation child; this name comparison is case-sensitive, unlike the one
     * in readDatabaseRanges.
     */
    private void readContentValidations() throws Exception {
        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }

        reader.moveInside();
        while (XmlReaderHelper.hasNextElement(reader)) {
            String currentName = reader.getName();
            if ("content-validation".equals(currentName)) {
                readContentValidation();
            } else {
                reader.skipElement();
            }
        }
    }

    /**
     * Builds a ContentValidation from its attributes and its help or error message children, then
     * registers it under its name; a validation without a name attribute is read but discarded.
     */
    private void readContentValidation() throws Exception {
        ContentValidation validation = new ContentValidation();
        if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
                switch (elementIndex.indexOf(reader.getName())) {
                    case 4:
                        validation.name = reader.getValue();
                        break;
                    case 18:
                        validation.condition = reader.getValue();
                        break;
                    case 19:
                        validation.allowEmptyCell = reader.getBoolean(false);
                        break;
                    case 20:
                        // base-cell-address is kept as raw text, like the other address attributes
                        // in this class.
                        validation.baseCellAddress = reader.getRawText();
                        break;
                    case 21:
                        validation.displayList = reader.getValue();
                        break;
                }
            }
            reader.endAttributes();
        }

        if (reader.isEmptyElement()) {
            reader.skipElement();
        } else {
            reader.moveInside();
            while (XmlReaderHelper.hasNextElement(reader)) {
                switch (elementIndex.indexOf(reader.getName())) {
                    case 22:
                        readValidationMessages(validation, true);
                        break;
                    case 23:
                        readValidationMessages(validation, false);
                        break;
                    default:
                        reader.skipElement();
                        break;
                }
            }
        }

        if (validation.name != null) {
            String id = validation.name;

            // reuse an equal validation that is already registered
            Iterator existingIter = workbook.validations.values().iterator();
            // When sameAs matches, the name maps to the existing instance, so several names can
            // share one object; the map key is always the new validation's own name.
            while (existingIter.hasNext()) {
                ContentValidation existing = (ContentValidation)existingIter.next();
                if (validation.sameAs(existing)) {
                    validation = existing;
                    break;
                }
            }

            workbook.validations.put(id, validation);
        }
    }

    /**
     * Fills either the help or the error fields of v, chosen by help. message-type has no such
     * split, so whichever message element comes later sets the type.
     */
    private void readValidationMessages(ContentValidation v, boolean help) throws Exception {
        if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
                switch (elementIndex.indexOf(reader.getName())) {
                    case 24:
                        v.messageType = reader.getValue();
                        break;
                    case 25:
                        if (help) {
                            v.helpTitle = reader.getValue();
                        } else {
                            v.errorTitle = reader.getValue();
                        }
                        break;
                    case 26:
                        if (help) {
                            v.helpDisplay = reader.getBoolean(false);
                        } else {
                            v.errorDisplay = reader.getBoolean(false);
                        }
                        break;
                }
            }
            reader.endAttributes();
        }

        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }

        reader.moveInside();
        while (XmlReaderHelper.hasNextElement(reader)) {
            String currentName = reader.getName();
            // Each p child replaces the message, so with several paragraphs only the last one is
            // kept.
            if ("p".equals(currentName)) {
                String message = readMessageText();
                if (help) {
                    v.helpMessage = message;
                } else {
                    v.errorMessage = message;
                }
            } else {
                reader.skipElement();
            }
        }
    }

    /**
     * Flattens the current paragraph into plain text: runs are collected with their fonts, then
     * only their text is joined. With depth 0 no leading line break is added.
     */
    String readMessageText() throws Exception {
        ArrayList runs = new ArrayList();
        readMessageRuns(runs, 0);

        StringBuilder text = new StringBuilder();
        Iterator runIter = runs.iterator();
        while (runIter.hasNext()) {
            TextRun2 run = (TextRun2)runIter.next();
            text.append(run.text);
        }

        return StringBuilderUtil.asString(text);
    }

    /**
     * Appends the paragraph's text to runs. A non-zero depth first adds a line break, either to
     * the last run or as a new run when runs is empty.
     */
    void readMessageRuns(ArrayList runs, int depth) throws Exception {
        if (depth != 0) {
            if (runs.size() != 0) {
                TextRun2 prevRun = (TextRun2)runs.get(runs.size() - 1);
                prevRun.text += "\n";
            } else {
                TextRun2 run = new TextRun2();
                run.text = "\n";
                runs.add(run);
            }
        }

        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }

        reader.moveInside();
        // Loops until the node type reads 4. Nodes of type 3 add their value as a text run, every
        // node not of type 1 is then skipped, and type 1 nodes are dispatched by name.
        while (reader.getNodeType() != 4) {
            reader.moveNext();
            if (reader.getNodeType() != 1) {
                if (reader.getNodeType() == 3) {
                    TextRun2 run = new TextRun2();
                    run.text = reader.getValue();
                    appendTextRun(runs, run);
                }
                reader.skipElement();
                continue;
            }

            switch (elementIndex.indexOf(reader.getName().toLowerCase())) {
                case 27:
                    // A span at paragraph level is read recursively with no parent font.
                    readMessageSpans(runs, null);
                    continue;
                case 28:
                    TextRun2 run = new TextRun2();
                    // The c attribute gives the space count. A missing c yields -1, and any value
                    // outside 1 to 4095 falls back to one space: c=3 gives three spaces, c=5000
                    // gives one.
                    int c = reader.getIntAttribute("c", null, -1);
                    run.text = " ";
                    if (c > 0 && c < 4096) {
                        StringBuilder spaces = new StringBuilder();
                        for (int i = 0; i < c; i++) {
                            spaces.append(" ");
                        }
                        run.text = StringBuilderUtil.asString(spaces);
                    }
                    appendTextRun(runs, run);
                    // skip end element
                    reader.skipElement();
                    continue;
                default:
                    // Any other element is dropped together with the text it contains.
                    reader.skipElement();
                    continue;
            }
        }
        // The end element of the paragraph is skipped, so the caller continues after it.
        reader.skipElement();
    }

    /**
     * Reads one span: its style-name picks a font from workbook.textStyles, and its text, spaces
     * and nested spans become runs. Text takes the span's own font when it has one, otherwise
     * parentFont.
     */
    void readMessageSpans(ArrayList runs, FontInfo2 parentFont) throws Exception {
        TextRun2 run = new TextRun2();
        if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
                switch (elementIndex.indexOf(reader.getName())) {
                    case 29:
                        run.font = (FontInfo2)workbook.textStyles.get(reader.getValue());
                        break;
                }
            }
            reader.endAttributes();
        }

        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }

        reader.moveInside();
        while (reader.getNodeType() != 4) {
            reader.moveNext();
            if (reader.getNodeType() != 1) {
                if (reader.getNodeType() == 3) {
                    TextRun2 textRun = new TextRun2();
                    textRun.font = (run.font == null) ? parentFont : run.font;
                    textRun.text = reader.getValue();
                    appendTextRun(runs, textRun);
                }
                reader.skipElement();
                continue;
            }

            switch (elementIndex.indexOf(reader.getName().toLowerCase())) {
                case 27:
                    // A nested span receives this span's own font as its parent, which is null
                    // when this span has no style-name, even if parentFont was set.
                    readMessageSpans(runs, run.font);
                    continue;
                case 28:
                    TextRun2 textrun = new TextRun2();
                    int c = reader.getIntAttribute("c", null, -1);
                    textrun.text = " ";
                    if (c > 0 && c < 4096) {
                        StringBuilder spaces = new StringBuilder();
                        for (int i = 0; i < c; i++) {
                            spaces.append(" ");
                        }
                        textrun.text = StringBuilderUtil.asString(spaces);
                    }
                    textrun.font = (run.font == null) ? parentFont : run.font;
                    appendTextRun(runs, textrun);
                    reader.skipElement();
                    continue;
                default:
                    reader.skipElement();
                    continue;
            }
        }
        // Skips the span's end element so the caller's loop continues after it.
        reader.skipElement();
    }

    /**
     * Merges run into the last run when both reference the same font object, and otherwise appends
     * it as a new run. For example, Hello and a following world under the same style become one
     * run, Hello world.
     */
    private static void appendTextRun(ArrayList runs, TextRun2 run) {
        if (runs.size() > 0) {
            TextRun2 prevRun = (TextRun2)runs.get(runs.size() - 1);
            if (prevRun.font == run.font) {
                if (prevRun.text == null) {
                    prevRun.text = run.text;
                } else {
                    prevRun.text += run.text;
                }
                return;
            }
        }
        runs.add(run);
    }

    /**
     * Collects named-expression and named-range children alike into namedList, with depth as each
     * definition's scope.
     */
    static void readNamedExpressions(OdfXmlReader xr, ArrayList namedList, int depth) throws Exception {
        if (xr.isEmptyElement()) {
            xr.skipElement();
            return;
        }

        xr.moveInside();
        while (XmlReaderHelper.hasNextElement(xr)) {
            switch (elementIndex.indexOf(xr.getName().toLowerCase())) {
                case 30:
                case 31:
                    readNamedExpression(xr, namedList, depth);
                    break;
                default:
                    xr.skipElement();
                    break;
            }
        }
    }

    /**
     * Collects name, expression and cell-range-address without validating them. The element is
     * skipped before the definition is built, and even a nameless definition is added, leaving
     * defineNamedRange to drop it.
     */
    private static void readNamedExpression(OdfXmlReader xr, ArrayList namedList, int depth) throws Exception {
        String nameValue = null;
        String expression = null;
        String range = null;
        if (xr.hasAttributes()) {
            while (xr.nextAttribute()) {
                switch (elementIndex.indexOf(xr.getName())) {
                    case 4:
                        nameValue = xr.getValue();
                        break;
                    case 32:
                        expression = xr.getRawText();
                        break;
                    case 33:
                        range = xr.getRawText();
                        break;
                }
            }
            xr.endAttributes();
        }

        xr.skipElement();
        NamedRangeDefinition nDef = new NamedRangeDefinition(depth, nameValue, expression, range);

        namedList.add(nDef);
    }

    /**
     * Creates one workbook name from a collected definition, parsing its formula with one of two
     * parsers chosen by prefix. The definition is dropped when it has no name, its name starts
     * with Excel_BuiltIn, it has neither expression nor cell range, or the name already exists in
     * its scope.
     */
    private void defineNamedRange(NamedRangeDefinition nDef) {
        int depth = nDef.scope;
        String name = nDef.name;
        String expr = nDef.expression;
        String range = nDef.cellRange;
        if (name == null) {
            return;
        }

        if (name.startsWith("Excel_BuiltIn")) {
            return;
        }

        // The prefix is removed, so _xlnm.Print_Area is stored as Print_Area.
        if (name.startsWith("_xlnm.")) {
            name = name.substring("_xlnm.".length());
        }

        String formula = "";
        // A non-empty expression takes precedence over the cell range.
        if (!StringHelper.isNullOrEmpty(expr)) {
            formula = expr;
        } else {
            if (!StringHelper.isNullOrEmpty(range)) {
                formula = range;
            } else {
                return; // Can't do anything without formula definition
            }
        }

        // The lookup scope is depth - 1, so a definition read here with scope 0 is searched as -1;
        // a match keeps the earlier name.
        int n = workbook.document.getWorksheets().getNames().indexOf(name, depth - 1, false);
        if (n != -1) {
            // Already defined
            return;
        }

        SheetNameTable sName = new SheetNameTable(workbook.document.getWorksheets(), name, depth);
        // The name is registered before its formula is parsed; the parse result is stored in its
        // definition afterwards.
        workbook.document.getWorksheets().getNames().add(sName, true);

        ErrorReporter reporter = null;
        // msoxl: formulas use the parser made by createParser(false) and lose the six-character
        // prefix. All others use the one made by createParser(true), with oooc: or of: removed, so
        // of:[.A1] becomes [.A1].
        if (formula.startsWith("msoxl:")) {
            if (workbook.excelParser == null) {
                workbook.createParser(false);
                workbook.excelParser.prepare();
            }
            formula = formula.substring(6);
            reporter = workbook.excelParser;
        } else {
            if (workbook.odfParser == null) {
                workbook.createParser(true);
                workbook.odfParser.prepare();
            }

            reporter = workbook.odfParser;

            if (formula.startsWith("oooc:")) {
                formula = formula.substring(5);
            } else if (formula.startsWith("of:")) {
                formula = formula.substring(3);
            }
        }

        // The context is set on the parser that does the parsing.
        if (reporter == workbook.excelParser) {
            workbook.excelParser.context = sName.definition;
        } else {
            workbook.odfParser.context = sName.definition;
        }
        sName.definition.expression = reporter.parse(formula, false);

        // Only a resolved range that starts at column 0 and spans exactly 1024 columns is widened:
        // its end column goes from 1023 to 16383 and its start stays 0.
        RangeView r = sName.getRange(false);
        // a range spanning all 1024 ODF columns is widened to the full row
        if (r != null && r.getFirstColumn() == 0 && r.getColumnCount() == 1024) {
            CellArea area = r.area;
            area.endColumn = 16383;
            sName.setRange(r.getWorksheet().getIndex(), area);
        }
    }

    /**
     * Maps names to their position, and each switch case in this class is such a position:
     * automatic-styles is 0, table is 7 and cell-range-address is 33. Inserting or reordering
     * entries changes what those cases mean, and some callers lowercase the name before looking it
     * up while others do not.
     */
    private static final AttributeLookup elementIndex = new AttributeLookup(
            "automatic-styles",
            "font-face-decls",
            "body",
            "font-face",
            "name",
            "font-family",
            "spreadsheet",
            "table",
            "structure-protected",
            "protection-key",
            "named-expressions",
            "database-ranges",
            "content-validations",
            "data-pilot-tables",
            "target-range-address",
            "contains-header",
            "display-filter-buttons",
            "database-source-table",
            "condition",
            "allow-empty-cell",
            "base-cell-address",
            "display-list",
            "help-message",
            "error-message",
            "message-type",
            "title",
            "display",
            "span",
            "s",
            "style-name",
            "named-expression",
            "named-range",
            "expression",
            "cell-range-address"
    );
}
