/*
 * Holds a spreadsheet package as separate parts: sheets, shared strings, styles, drawings, the
 * workbook part and its relationships. It can be built empty or read from a file, a byte buffer or
 * an existing archive. openDocument fills the parts from the package entries; getFlowEntryList
 * turns them back into archive entries; saveToBytesAndClose zips those entries into bytes and then
 * clears the shared strings. The getValue, setValue, getNumber, setNumber and invoke overrides
 * expose the same fields and methods by string name, and pass any other name to DocumentBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xlsx;

import com.belvovio.metadata.internal.c.a.pd.internal.archive.EmptyArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.html4.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.document.DocumentBase;
import com.belvovio.metadata.internal.c.a.pd.internal.entries.FileGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.files.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.files.FileStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.format.DocumentFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryContent;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryInput;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryOutput;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LinkedNode;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipReader;
import com.belvovio.metadata.internal.c.a.pd.internal.zip.ZipWriter;

public class XlsxWorkbook extends DocumentBase {
    public StylesPart styles;

    /**
     * Sheets in list order; during saving, position k (from 0) becomes sheet k+1 in the file names
     * and the workbook part.
     */
    public ObjectList<IntegerCollection> sheets;

    public SharedStringsPart sharedStrings;

    /**
     * Filled only by openDocument; saving takes each drawing from its sheet instead of from this
     * list.
     */
    public ObjectList<ItemDictionary> drawings;

    public WorkbookPart workBook;

    public WorkbookXmlRels workbookXmlRels;

    /**
     * Created only in openDocument, so it stays null for a workbook built with no source.
     */
    public ObjectList<DrawingRelsPart> drawingRelsBuffer;

    public DocumentFormat format;

    public boolean minimizeTheNumberOfWorksheets;

    public boolean insertBlankColumnAtFirst;

    public int maxRowCount;

    public int maxColumnCount;

    /**
     * The given context is ignored and initialize is not run, so every part field keeps its Java
     * default (null or zero) until set, for example through setValue.
     */
    public XlsxWorkbook(Context context) {
        super(Context.EMPTY);
    }

    public XlsxWorkbook(String fileName, BinaryContent buffer, ZipArchive archive, Object minimizeTheNumberOfWorksheets, Object insertBlankColumnAtFirst, DocumentFormat format) {
        super(Context.EMPTY);
        initialize(this, fileName, buffer, archive, minimizeTheNumberOfWorksheets, insertBlankColumnAtFirst, format);
    }

    /**
     * Sets defaults first, then overrides them from the arguments; the two flag arguments are cast
     * to Boolean, so any other non-null type throws ClassCastException here. The parts are created
     * before a source is read, because openDocument loads into styles and sharedStrings and
     * appends to sheets and drawings.
     */
    protected static void initialize(XlsxWorkbook context, String fileName, BinaryContent buffer, ZipArchive archive, Object minimizeTheNumberOfWorksheets, Object insertBlankColumnAtFirst, DocumentFormat format) {
        // Default limits, which can be changed later through the "MAX_COLUMN_COUNT" and
        // "MAX_ROW_COUNT" names.
        context.maxColumnCount = 16384;
        context.maxRowCount = 1048576;
        context.insertBlankColumnAtFirst = false;
        context.minimizeTheNumberOfWorksheets = false;
        DocumentBase.initializeBase(context);
        context.sharedStrings = new SharedStringsPart();
        context.sheets = new ObjectList<IntegerCollection>();
        context.workBook = new WorkbookPart();
        context.workbookXmlRels = new WorkbookXmlRels();
        context.drawings = new ObjectList<ItemDictionary>();
        context.minimizeTheNumberOfWorksheets = ObjectHelper.toBoolean((Boolean)minimizeTheNumberOfWorksheets);
        context.insertBlankColumnAtFirst = ObjectHelper.toBoolean((Boolean)insertBlankColumnAtFirst);
        context.setModified(false);
        context.styles = new StylesPart();
        if (format != null) {
            context.format = format;
        }
        else {
            context.format = DocumentFormat.XLSX;
        }
        // With no source at all the workbook starts with an EmptyArchive; otherwise openDocument
        // chooses one source, in the order file name, buffer, archive.
        if (fileName == null && buffer == null && archive == null) {
            context.archive = new EmptyArchive(context);
        }
        else {
            context.openDocument(fileName, buffer, archive);
        }
    }

    public boolean isInsertBlankColumnAtFirst() {
        return this.insertBlankColumnAtFirst;
    }

    public boolean isMinimizeTheNumberOfWorksheets() {
        return this.minimizeTheNumberOfWorksheets;
    }

    public String getSharedStringsXML() {
        // Shared strings are serialized with a null workbook argument, while styles and sheets
        // receive this workbook.
        return this.sharedStrings.toXml((XlsxWorkbook) null);
    }

    public String getThemesXML() {
        return mathQuoteTrie.toXml(DocumentFormat.XLSX);
    }

    public int addSharedString(TableCell l0t) {
        return this.sharedStrings.add(l0t);
    }

    /**
     * The new sheet is appended, so its output number is the list size after the add; for example,
     * a third call yields sheet3.xml.
     */
    public IntegerCollection addSheet(boolean enable) {
        IntegerCollection sheet = new IntegerCollection(ObjectHelper.toBoolean(Boolean.valueOf(enable)), this);
        this.sheets.add(sheet);
        return sheet;
    }

    public ObjectList<IntegerCollection> getSheets() {
        return this.sheets;
    }

    public StylesPart getStyles() {
        return this.styles;
    }

    /**
     * Sheet files count up from 1 for every sheet, while drawing files count up only for sheets
     * that have a drawing. For example, if sheets 1 and 3 have drawings, they get drawing1.xml and
     * drawing2.xml. Each sheet is also registered with the content types, the workbook part and
     * the workbook relationships. Those three parts are serialized only after the loop, so their
     * entries include every sheet.
     */
    public ZipArchive getFlowEntryList() {
        ZipArchive zipArchive = createArchive(this.format);
        zipArchive.addEntry("xl/theme/", "theme1.xml", mathQuoteTrie.toXml(this.format), null);
        int index = 1;
        int drawingId = 1;
        // Image extensions already registered in the content types, shared across all sheets.
        ObjectList<String> imageList = new ObjectList<String>();
        for (int sheetIndex = 0; sheetIndex < this.sheets.count; sheetIndex++) {
            IntegerCollection xlWorkSheet = (IntegerCollection) this.sheets.get(sheetIndex);
            zipArchive.addEntry("xl/worksheets/", "sheet" + index + ".xml", xlWorkSheet.toXml(this), null);
            textQuoteMap.addWorksheet("/xl/worksheets/sheet" + index + ".xml");
            // Sheet names are made from the running index, not taken from any name read in
            // openDocument.
            this.workBook.addSheet("Sheet" + index);
            this.workbookXmlRels.addWorksheet();
            if (xlWorkSheet.drawing != null) {
                zipArchive.addEntry("xl/drawings/", "drawing" + drawingId + ".xml", xlWorkSheet.drawing.toXml((XlsxWorkbook) null), null);
                zipArchive.addEntry("xl/drawings/_rels/", "drawing" + drawingId + ".xml.rels", xlWorkSheet.drawing.relationships.toXml((XlsxWorkbook) null), null);
                // A sheet relationships entry is written only for sheets with a drawing.
                zipArchive.addEntry("xl/worksheets/_rels/", "sheet" + index + ".xml.rels", xlWorkSheet.relationshipsXml, null);
                ObjectList images = xlWorkSheet.drawing.getImages();
                for (int imageIndex = 0; imageIndex < images.count; imageIndex++) {
                    PageImageElement image = (PageImageElement) images.get(imageIndex);
                    // Image entries carry bytes instead of text, and are named by the image's
                    // global number, so images from different sheets don't collide.
                    zipArchive.addEntry("xl/media/", "image" + image.globalImageNumber + "." + image.extension, null, image.bytes);
                    // each image extension is registered in the content types only once
                    if (imageList.indexOf(image.extension, null) == -1) {
                        textQuoteMap.addImageExtension(image.extension);
                        imageList.add(image.extension);
                    }
                }
                textQuoteMap.addDrawing("/xl/drawings/drawing" + drawingId + ".xml");
                drawingId++;
            }
            index += 1;
        }

        zipArchive.addEntry("xl/", "styles.xml", this.styles.toXml(this), null);
        zipArchive.addEntry("xl/", "workbook.xml", this.workBook.toXml(), null);
        // The content types are written after the loop, so every worksheet, drawing and image
        // extension registered above is included.
        zipArchive.addEntry("", "[Content_Types].xml", textQuoteMap.toXml(this.format), null);
        zipArchive.addEntry("xl/", "sharedStrings.xml", this.sharedStrings.toXml((XlsxWorkbook) null), null);
        zipArchive.addEntry("xl/_rels/", "workbook.xml.rels", this.workbookXmlRels.toXml(), null);
        return zipArchive;
    }

    /**
     * The archive is built and written before close runs, because close empties the shared strings
     * that the archive needs. The caller gets only the bytes; afterwards the shared strings part
     * has been reloaded with null.
     */
    public BinaryContent saveToBytesAndClose() {
        MemoryOutput stream = new MemoryOutput();
        ZipWriter streamWriter = new ZipWriter(stream);
        streamWriter.write(this.getFlowEntryList().getEntries(this.saveOptions));
        this.close();
        return stream.toContent();
    }

    /**
     * The source stream is closed once the zip is read. Entries are then handled in read order,
     * not by the number in their names, so sheets and drawings are appended in that order.
     */
    public void openDocument(String fileName, BinaryContent buffer, ZipArchive archive) {
        // Replaces any earlier buffer, so relationship parts from a previous open are not paired
        // with the new drawings.
        this.drawingRelsBuffer = new ObjectList<DrawingRelsPart>();
        FileGroup fileGroup = null;
        if (fileName != null) {
            FileStream sourceStream = FileStreams.openRead(fileName, null);
            fileGroup = ZipReader.read(sourceStream);
            sourceStream.close();
        } else if (buffer != null) {
            fileGroup = ZipReader.read(new MemoryInput(buffer, null, null));
        } else {
            fileGroup = archive.toFileGroup(false);
        }
        LinkedNode node = fileGroup.first;
        while (node != null) {
            Object fileEntry = node.value;
            // The iterator advances before the entry is processed.
            node = node.next;
            fileName = ObjectHelper.toStr(ObjectHelper.getProperty(fileEntry, "fileName", true));
            BinaryContent content = ZipReader.getContent(fileEntry);
            // Only the theme, styles and shared strings are loaded; the workbook, its
            // relationships, the content types and the document properties are read but skipped,
            // and are rebuilt when saving.
            switch (fileName) {
                case "xl/theme/theme1.xml":
                    mathQuoteTrie.load((Object) content);
                    break;
                case "xl/_rels/workbook.xml.rels":
                    break;
                case "xl/styles.xml":
                    this.styles.load(content);
                    break;
                case "xl/workbook.xml":
                    break;
                case "xl/sharedStrings.xml":
                    this.sharedStrings.load(content);
                    break;
                case "docProps/core.xml":
                    break;
                case "[Content_Types].xml":
                    break;
                case "_rels/.rels":
                    break;
                case "docProps/app.xml":
                    break;
                default:
                    break;
            }
            // Worksheet relationship entries live under xl/worksheets/_rels/, so this prefix
            // matches only the sheet parts themselves.
            if (fileName.startsWith(ObjectHelper.toStr("xl/worksheets/sheet"))){
                IntegerCollection sheet = new IntegerCollection(ObjectHelper.toBoolean(true), this);
                sheet.load(content);
                this.sheets.add(sheet);
            }
            // This prefix does not match the drawing relationship entries under
            // xl/drawings/_rels/, which the next check handles.
            if (fileName.startsWith(ObjectHelper.toStr("xl/drawings/drawing"))){
                ItemDictionary drawing = new ItemDictionary(new ObjectList<TableColumn>());
                drawing.load(content);
                this.drawings.add(drawing);
            }
            if (fileName.startsWith(ObjectHelper.toStr("xl/drawings/_rels/drawing")))
            {
                DrawingRelsPart drawingRels = new DrawingRelsPart();
                drawingRels.load(content);
                this.drawingRelsBuffer.add(drawingRels);
            }
        }
        // drawings and their relationship parts are paired by read order
        int nCount = 0;
        // Drawings beyond the end of the relationship list are left without relationships. For
        // example, drawings 0 and 1 take relationship parts 0 and 1 as read.
        for (int drawingIndex = 0; drawingIndex < this.drawings.count; drawingIndex++) {
            ItemDictionary itemDictionary = (ItemDictionary) this.drawings.get(drawingIndex);
            if (nCount < this.drawingRelsBuffer.count) {
                // The relationship part is passed as XML text from its toXml output rather than as
                // the object itself.
                itemDictionary.relationships.load(((DrawingRelsPart) this.drawingRelsBuffer.get(nCount)).toXml((XlsxWorkbook) null));
            }
            nCount++;
        }
    }

    /**
     * Reloads the shared strings with null; sheets, styles and drawings are left as they are.
     */
    public void close() {
        this.sharedStrings.load((Object) null);
    }

    @Override
    public void collectMemberNames(ObjectList<String> objectList){
        objectList.add("MAX_COLUMN_COUNT");
        objectList.add("MAX_ROW_COUNT");
        objectList.add("insertBlankColumnAtFirst");
        objectList.add("minimizeTheNumberOfWorksheets");
        objectList.add("format");
        objectList.add("DrawingRelsBuffer");
        objectList.add("WorkbookXmlRels");
        objectList.add("WorkBook");
        objectList.add("Drawings");
        objectList.add("SharedStrings");
        objectList.add("Sheets");
        objectList.add("Styles");
        super.collectMemberNames(objectList);
    }

    @Override
    public double setNumber(String name, double d, boolean z){
        if (name != null) {
            switch (name){
            case "MAX_COLUMN_COUNT":
                maxColumnCount = (int)(d);
                return d;
            case "MAX_ROW_COUNT":
                maxRowCount = (int)(d);
                return d;
            default:
                break;
            }
        }
        return super.setNumber(name, d, z);
    }

    @Override
    public Object setValue(String name, Object value, boolean z){
        if (name != null) {
            switch (name){
            case "Sheets":
                sheets = (ObjectList<IntegerCollection>) value;
                return value;
            case "DrawingRelsBuffer":
                drawingRelsBuffer = (ObjectList<DrawingRelsPart>) value;
                return value;
            case "MAX_COLUMN_COUNT":
                maxColumnCount = ObjectHelper.toInt(value);
                return value;
            case "MAX_ROW_COUNT":
                maxRowCount = ObjectHelper.toInt(value);
                return value;
            case "WorkbookXmlRels":
                workbookXmlRels = (WorkbookXmlRels) value;
                return value;
            case "SharedStrings":
                sharedStrings = (SharedStringsPart) value;
                return value;
            case "insertBlankColumnAtFirst":
                insertBlankColumnAtFirst = ObjectHelper.toBoolean((Boolean)value);
                return value;
            case "Drawings":
                drawings = (ObjectList<ItemDictionary>) value;
                return value;
            case "minimizeTheNumberOfWorksheets":
                minimizeTheNumberOfWorksheets = ObjectHelper.toBoolean((Boolean)value);
                return value;
            case "format":
                format = (DocumentFormat) value;
                return value;
            case "WorkBook":
                workBook = (WorkbookPart) value;
                return value;
            case "Styles":
                styles = (StylesPart) value;
                return value;
            default:
                break;
            }
        }
        return super.setValue(name, value, z);
    }

    @Override
    public Object getValue(String name, boolean get, boolean set, boolean candidate){
        if (name != null) {
            switch (name){
            case "insertBlankColumnAtFirst":
                return insertBlankColumnAtFirst;
            case "SharedStrings":
                return sharedStrings;
            case "getSharedStringsXML":
                return new MemberAccessor(this, "getSharedStringsXML");
            case "Sheets":
                return sheets;
            case "addSharedString":
                return new MemberAccessor(this, "addSharedString");
            case "minimizeTheNumberOfWorksheets":
                return minimizeTheNumberOfWorksheets;
            case "Drawings":
                return drawings;
            case "close":
                return new MemberAccessor(this, "close");
            case "MAX_ROW_COUNT":
                return maxRowCount;
            case "addSheet":
                return new MemberAccessor(this, "addSheet");
            case "Styles":
                return styles;
            case "WorkBook":
                return workBook;
            case "isMinimizeTheNumberOfWorksheets":
                return new MemberAccessor(this, "isMinimizeTheNumberOfWorksheets");
            case "format":
                return format;
            case "get_Sheets":
                return new MemberAccessor(this, "get_Sheets");
            case "saveToBytesAndClose":
                return new MemberAccessor(this, "saveToBytesAndClose");
            case "MAX_COLUMN_COUNT":
                return maxColumnCount;
            case "DrawingRelsBuffer":
                return drawingRelsBuffer;
            case "isInsertBlankColumnAtFirst":
                return new MemberAccessor(this, "isInsertBlankColumnAtFirst");
            case "WorkbookXmlRels":
                return workbookXmlRels;
            case "getThemesXML":
                return new MemberAccessor(this, "getThemesXML");
            // "get_XLStyles" and "get_Sheets" are accessor names for getStyles and getSheets,
            // which invoke maps back to those methods.
            case "get_XLStyles":
                return new MemberAccessor(this, "get_XLStyles");
            case "openDocument":
                return new MemberAccessor(this, "openDocument");
            case "getFlowEntryList":
                return new MemberAccessor(this, "getFlowEntryList");
            default:
                break;
            }
        }
        return super.getValue(name, get, set, candidate);
    }

    @Override
    public double getNumber(String name, boolean get, boolean set){
        if (name != null) {
            switch (name){
            case "MAX_COLUMN_COUNT":
                return maxColumnCount;
            case "MAX_ROW_COUNT":
                return maxRowCount;
            default:
                break;
            }
        }
        return super.getNumber(name, get, set);
    }

    @Override
    public Object invoke(String name, Object[] args){
        if (name != null) {
            switch (name){
            case "openDocument":
                openDocument(
                        ObjectHelper.toStr(args.length > 0 ? args[0] : null),
                        (BinaryContent)(args.length > 1 ? args[1] : null),
                        (ZipArchive)(args.length > 2 ? args[2] : null));
                return null;
            case "addSharedString":
                return addSharedString((TableCell)args[0]);
            case "close":
                close();
                return null;
            case "saveToBytesAndClose":
                return saveToBytesAndClose();
            case "getFlowEntryList":
                return getFlowEntryList();
            case "getThemesXML":
                return getThemesXML();
            case "addSheet":
                return addSheet(ObjectHelper.toBoolean((Boolean)args[0]));
            case "get_XLStyles":
                return getStyles();
            case "getSharedStringsXML":
                return getSharedStringsXML();
            case "isInsertBlankColumnAtFirst":
                return isInsertBlankColumnAtFirst();
            case "isMinimizeTheNumberOfWorksheets":
                return isMinimizeTheNumberOfWorksheets();
            case "get_Sheets":
                return getSheets();
            default:
                break;
            }
        }
        return super.invoke(name, args);
    }
}
