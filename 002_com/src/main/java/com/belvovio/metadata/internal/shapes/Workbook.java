/*
 * Holds a workbook's ordered list of Worksheet3 objects together with the tables the sheets share:
 * cell format entries and fonts, number-format ids, named ranges, external books, the sheet index
 * table and the calc chain. Adding, inserting and removing sheets keeps those tables, the cached
 * upper-case name index, each sheet's sheetIndex, and the session's active tab and first visible
 * tab in step with the sheet count. Many optional parts stay null until a getOrCreate method first
 * builds them. Before writing, saveWorkbook normalizes sheet names, visibility and tab positions,
 * assigns font and number-format indexes, and then prepares each sheet; releaseResources disposes
 * the sheets and drops references.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.text.DateFormatter;
import com.belvovio.metadata.internal.shapes.common.text.StringCompare;
import com.belvovio.metadata.internal.shapes.system.core.DisposeHelper;
import com.belvovio.metadata.internal.shapes.system.core.StringHelper;
import com.belvovio.metadata.internal.shapes.system.core.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.system.core.io.MemoryStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Worksheets sit in the inherited sheets list and are counted by getCount; get(int) is overridden
 * at the end of the class to return them typed as Worksheet3.
 */
public class Workbook extends ChartShape {
    /**
     * Starts at 255 and is recomputed by applyDefaultFontMetrics from the default font; the same
     * value is then given to every sheet whose standard height is automatic.
     */
    double standardWidth;
    boolean flag;
    int sheetCursor;
    int maxRowIndex;
    int styleIndex;
    /**
     * Number in the most recent generated "SheetN" title; addNewWorksheet increments it until the
     * resulting title is not in use.
     */
    int sheetCounter;
    CalcChain calcChain;
    LocksWriter workbookProtection;
    HashMap indexMap;
    DataValidations dataValidations;
    DefinedNames definedNames;
    /**
     * Captured once, as yyyyMMdd, when the object is constructed.
     */
    String dateStamp;

    private boolean showTabs = false;
    private String groupName = null;
    DocumentProperties documentProperties;
    private Object userData = null;
    private Connections connections;
    /**
     * Lazy cache from upper-case sheet name to {position, sheet id}. Each method here that adds,
     * inserts, removes or clears sheets sets it to null, so the next getNameIndex call rebuilds it
     * from the current list.
     */
    private HashMap nameIndex;
    private NamedRanges namedRanges;
    OleStorage packageStorage;
    private OleStorage oleStorage;
    private boolean recalcOnLoad;
    String codeName;
    /**
     * Bit field: bit 0 is read and written through isFlag1/setFlag1, bit 1 through
     * isFlag2/setFlag2.
     */
    private byte flags;
    private PrintOptions printOptions;
    private int selectedCount;
    /**
     * Maps a book index and a sheet position to the sheet id used by references; append, insert
     * and removal each update it so ids follow positions.
     */
    private SheetIndexTable sheetIndexTable;
    /**
     * Entry in externSheets under which this workbook's own sheets are registered;
     * initializeWorkbook sets it to 0 when it adds the first book.
     */
    private int activeBookIndex;
    private ExternSheets externSheets;
    /**
     * Last id handed out by getOrAddExternName; that method raises it to at least 176 before
     * incrementing.
     */
    private int definedNameCounter;
    private FormulaParser formulaParser;
    private SortState sortState;
    private FilterColumnList styleTable;
    /**
     * ReferencePair entries, each pairing a name string with the numeric id assigned by
     * getOrAddExternName.
     */
    private ArrayList externNames;
    private ItemList styleList;
    private CellXfs cellXfs;
    CalcEngine calcEngine;

    private ConditionalFormats conditionalFormats = null;
    private Hyperlinks hyperlinks;
    private GroupList comments;
    private PivotTables pivotTables;
    private PageList sparklines;
    private PageBreakList horizontalPageBreaks;
    PageBreakList verticalPageBreaks;
    private TableStyleElement defaultCellXf;
    private Slicers slicers;
    private AutoFilters autoFilters;
    private ChartTypeChecker sheetViews;
    /**
     * Pixel padding and character width of the default font; they hold 5 and 7 until
     * applyDefaultFontMetrics measures the font.
     */
    int baseOffset;
    int defaultCharWidth;
    Object viewOptions;
    private DrawingCollection drawingCollection;
    ObjectList drawings;
    private ItemList conditionalFormatList;
    private ItemList dataValidationList;
    private DocumentContext workbook;
    private SectionList scenarios;
    ProtectedRangeList protectedRanges;
    EffectProvider revisionHistory;
    SheetFormatInfo sheetFormatInfo;
    CustomViews customViews;

    /**
     * Checks the document guard on every call, then builds the collection on first use and returns
     * that same instance afterwards.
     */
    public DefinedNames getDefinedNames() {
        this.workbook.guard.check();
        if (definedNames == null) {
            definedNames = new DefinedNames(this);
        }
        return definedNames;
    }

    public DataValidations getDataValidations() {
        this.workbook.guard.check();
        if (dataValidations == null) {
            dataValidations = new DataValidations(this);
        }
        return dataValidations;
    }

    /**
     * Sheets are removed from the last position down, so each removal leaves the lower positions
     * untouched, and each sheet is disposed only after it has left the list. Connections are
     * disposed before their reference is dropped, while the other parts are only set to null.
     * Afterwards workbook is null, so the guarded public getters would throw NullPointerException
     * on it.
     */
    void releaseResources() {
        for (int i = getCount() - 1; i >= 0; i--) {
            Worksheet3 sheet = (Worksheet3) sheets.get(i);
            sheets.remove(i);
            sheet.dispose();
        }
        this.formulaParser = null;
        this.workbookProtection = null;
        this.oleStorage = null;
        this.autoFilters = null;
        this.sheetViews = null;
        this.printOptions = null;
        this.defaultCellXf = null;
        this.styleList = null;
        this.drawingCollection = null;
        if (this.connections != null)
            this.connections.dispose();
        this.connections = null;
        this.namedRanges = null;
        this.userData = null;
        this.revisionHistory = null;
        this.nameIndex = null;
        this.conditionalFormatList = null;
        this.dataValidationList = null;
        this.protectedRanges = null;
        this.scenarios = null;
        this.workbook = null;
        this.slicers = null;
        this.drawings = null;
        this.calcChain = null;
        this.cellXfs = null;
        this.externSheets = null;
        this.pivotTables = null;
        this.hyperlinks = null;
        this.horizontalPageBreaks = null;
        this.calcEngine = null;
        DisposeHelper.release(this);
    }

    String getGroupName() {
        return this.groupName;
    }

    void setGroupName(String value) {
        this.groupName = value;
    }

    public DocumentProperties getDocumentProperties() {
        this.workbook.guard.check();
        if (this.documentProperties == null) {
            this.documentProperties = new DocumentProperties();
        }
        return this.documentProperties;
    }

    public boolean isShowTabs() {
        return this.showTabs;
    }

    public void setShowTabs(boolean value) {
        // Marks the document modified with code 16 before storing the value; every sheet-list and
        // view change in this class uses that same code.
        this.workbook.markModified(16);
        this.showTabs = value;
    }

    /**
     * Encodes the formula text for the given row with the workbook's FormulaParser and wraps the
     * encoded bytes in a range view bound to this workbook. The encode arguments match
     * serializeFormula's except for the last flag.
     */
    public RangeView parseFormula(String formula, int row) {
        return RangeFactory.create(0, null, true, getFormulaParser().encode(row, formula, 0, 0, 2, 32, false, true, false), 0, -1, 0, 0, this, row);
    }

    /**
     * Encodes with the last flag set, loads the bytes into a throwaway NamedRangeEntry, and
     * returns a CheckboxRun over the range that entry resolves to.
     */
    public CheckboxRun serializeFormula(String range, int column) {
        byte[] data = getFormulaParser().encode(column, range, 0, 0, 2, 32, false, true, true);
        NamedRangeEntry entry = new NamedRangeEntry(this);
        entry.load(data);
        return new CheckboxRun(this, entry.getRange());
    }

    Object getUserData() {
        return this.userData;
    }

    void setUserData(Object value) {
        this.userData = value;
    }

    /**
     * Built lazily like the public getters, but without the guard check.
     */
    Connections getConnections() {
        if (this.connections == null) {
            this.connections = new Connections(this);
        }
        return this.connections;
    }

    /**
     * Rebuilt after any invalidation. Each key is a sheet name in upper case, and each value is a
     * pair holding the sheet's position and its id from the sheet index table under
     * activeBookIndex. For example, sheets "Data" and "Summary" give DATA mapped to {0, id of 0}
     * and SUMMARY mapped to {1, id of 1}. Names that differ only in case share a key, and the
     * higher position overwrites the lower.
     */
    HashMap getNameIndex() {
        if (this.nameIndex == null) {
            this.nameIndex = new HashMap();
            for (int i = 0; i < getCount(); i++) {
                int[] entry = {i, this.sheetIndexTable.getSheetIndex(this.activeBookIndex, i)};
                this.nameIndex.put(getWorksheet(i).getName().toUpperCase(), entry);
            }
        }
        return this.nameIndex;
    }

    void clearNameIndex() {
        this.nameIndex = null;
    }

    /**
     * Never creates the collection. It is built in the constructor and replaced by clear, so it is
     * not null between those calls.
     */
    public NamedRanges getNamedRanges() {
        this.workbook.guard.check();
        return this.namedRanges;
    }

    OleStorage getOleStorage() {
        return this.oleStorage;
    }

    void setOleStorage(OleStorage value) {
        this.oleStorage = value;
    }

    boolean isRecalcOnLoad() {
        return this.recalcOnLoad;
    }

    void setRecalcOnLoad(boolean value) {
        this.recalcOnLoad = value;
    }

    String getCodeName() {
        return this.codeName;
    }

    void setCodeName(String value) {
        this.codeName = value;
    }

    /**
     * Only bit 0 is tested; the 255 mask keeps the byte's sign from mattering.
     */
    boolean isFlag1() {
        return (255 & this.flags & 1) != 0;
    }

    void setFlag1(boolean isSet) {
        if (isSet) {
            this.flags = (byte) (this.flags | 1);
        } else {
            // -2 has every bit set except bit 0, so only that bit is cleared; for example, flags 3
            // becomes 2.
            this.flags = (byte) (this.flags & -2);
        }
    }

    boolean isFlag2() {
        return (255 & this.flags & 2) != 0;
    }

    void setFlag2(boolean isSet) {
        if (isSet) {
            this.flags = (byte) (this.flags | 2);
        } else {
            // -3 has every bit set except bit 1; for example, flags 3 becomes 1.
            this.flags = (byte) (this.flags & -3);
        }
    }

    PrintOptions getPrintOptions() {
        return this.printOptions;
    }

    /**
     * Unlike getPrintOptions, which may return null, this creates the options on first call.
     */
    PrintOptions getOrCreatePrintOptions() {
        if (this.printOptions == null) {
            this.printOptions = new PrintOptions();
        }
        return this.printOptions;
    }

    void setPrintOptions(PrintOptions value) {
        this.printOptions = value;
    }

    /**
     * Every sheet's cell collection receives the same chain object, so formula cells on all sheets
     * index into one shared list. rebuildCalcChain relies on this when it installs the compacted
     * chain.
     */
    void setCalcChain(CalcChain calcChainP) {
        this.calcChain = calcChainP;
        for (int i = getCount() - 1; i > -1; i--) {
            ((Worksheet3) this.sheets.get(i)).getCellCollection().setCalcChain(calcChainP);
        }
    }

    ViewSettings getViewSettings() {
        return this.workbook.session().getSettings();
    }

    /**
     * Sets the measurement defaults first, then creates the tables the sheets depend on. Unless
     * skipDefaultSetup is true, initializeWorkbook(65535) turns on every setup bit: it adds the
     * first external book, resets the default formats, measures the default font and creates
     * Sheet1. With skipDefaultSetup no book and no sheet are created here.
     */
    Workbook(DocumentContext workbook, boolean skipDefaultSetup) {
        this.standardWidth = 255.0d;
        this.sheetCursor = 0;
        this.maxRowIndex = 1024;
        this.styleIndex = 0;
        this.indexMap = new HashMap();
        this.baseOffset = 5;

        this.dateStamp = DateFormatter.format(DateValue.now().toDate(), "yyyyMMdd");
        this.workbook = workbook;
        this.namedRanges = new NamedRanges(this);
        // Starts at 1, so once Sheet1 exists the first generated title is Sheet2;
        // initializeWorkbook sets it back to 0 when it makes no default sheet.
        this.sheetCounter = 1;
        this.formulaParser = new FormulaParser(this);
        this.styleTable = new FilterColumnList();
        this.externNames = new ArrayList();
        this.cellXfs = new CellXfCollection(this);
        this.styleList = new ItemList(this);
        this.conditionalFormatList = new ItemList(this);
        this.externSheets = new ExternSheets();
        this.sheetIndexTable = new SheetIndexTable();
        this.calcChain = new CalcChainList();
        this.drawingCollection = new DrawingCollection(this);
        this.workbookProtection = null;
        this.defaultCharWidth = 7;
        this.standardWidth = 255.0D;
        if (!skipDefaultSetup) {
            initializeWorkbook(65535);
        }
    }

    DocumentContext getWorkbook() {
        return this.workbook;
    }

    /**
     * Position in the sheet list; after insert and removal it equals each sheet's sheetIndex,
     * because those methods renumber the sheets.
     */
    public Worksheet3 getWorksheet(int sheetIndex) {
        return (Worksheet3) this.sheets.get(sheetIndex);
    }

    /**
     * Returns the first sheet whose first visible row equals the argument, or null when no sheet
     * matches.
     */
    Worksheet3 getWorksheetById(int rowIndex) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Worksheet3 sheet = (Worksheet3) iterator.next();
            if (sheet.getFirstVisibleRow() == rowIndex) {
                return sheet;
            }
        }
        return null;
    }

    /**
     * Case-insensitive comparison; returns -1 when no sheet has the name.
     */
    int indexOfWorksheet(String name) {
        for (int i = 0; i < this.sheets.size(); i++) {
            if (StringCompare.equalsNoCase(((Worksheet3) this.sheets.get(i)).getName(), name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same case-insensitive scan as indexOfWorksheet, but returns the sheet itself or null; when
     * names collide, the lowest position wins.
     */
    public Worksheet3 getWorksheetByName(String name) {
        for (int i = 0; i < this.sheets.size(); i++) {
            Worksheet3 sheet = (Worksheet3) this.sheets.get(i);
            if (StringCompare.equalsNoCase(sheet.getName(), name)) {
                return sheet;
            }
        }
        return null;
    }

    /**
     * Compacts the shared calc chain in two passes over all formula cells. The first pass counts
     * how many cells point at each chain entry. remap then fills a table of new indexes and
     * returns how many cells must be rewritten. The second pass rewrites those cells and stops as
     * soon as that count is used up.
     */
    void rebuildCalcChain() {
        CalcChainList map;
        // An existing CalcChainList is reused in place; any other chain kind has its entries
        // remapped into a new list.
        if (this.calcChain.isList()) {
            map = (CalcChainList) this.calcChain;
        } else {
            map = new CalcChainList();
        }
        // count how many formula cells reference each calc chain entry
        int[] itemCounts = new int[this.calcChain.size()];
        // Row and cell enumerators return a negative value when they are exhausted, which ends
        // each loop; only cells of kind 4 carry a calc chain index.
        for (int i = getCount() - 1; i > -1; i--) {
            RowStore rows = getWorksheet(i).getCellCollection().getRowStore();
            if (rows.getCount() >= 1) {
                Enumerator rowIterator = rows.iterator();
                while (true) {
                    int row = rowIterator.next();
                    if (row < 0) {
                        break;
                    }
                    CellBlock cells = rows.getBlock(row);
                    if (cells.getCount() > 0) {
                        Enumerator cellIterator = cells.iterator();
                        while (true) {
                            int col = cellIterator.next();
                            if (col < 0) {
                                break;
                            } else if (cells.getKind(col) == 4) {
                                itemCounts[cells.getIndex(col)]++;
                            }
                        }
                    }
                }
            }
        }
        // remap writes into units, for each old index, the index the cell should hold afterwards.
        int[] units = new int[itemCounts.length];
        int compactedCount = map.remap(itemCounts, units, this.calcChain);
        // The returned count is a budget: each rewritten cell lowers it, and at zero the cell loop
        // and row loop end early.
        if (compactedCount > 0) {
            for (int i2 = getCount() - 1; i2 > -1; i2--) {
                RowStore rows2 = getWorksheet(i2).getCellCollection().getRowStore();
                Enumerator rowIterator2 = rows2.iterator();
                while (true) {
                    int row2 = rowIterator2.next();
                    if (row2 < 0) {
                        break;
                    }
                    CellBlock cells2 = rows2.getBlock(row2);
                    if (cells2.getCount() > 0 && !cells2.isEmpty()) {
                        Enumerator cellIterator2 = cells2.iterator();
                        while (true) {
                            int col2 = cellIterator2.next();
                            if (col2 < 0) {
                                break;
                            } else if (cells2.getKind(col2) == 4) {
                                {
                                    int index = cells2.getIndex(col2);
                                    // Cells whose index already equals its new value are left
                                    // alone and do not use up the budget.
                                    if (index != units[index]) {
                                        cells2.setIndex(col2, units[index]);
                                        compactedCount--;
                                        if (compactedCount == 0) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (compactedCount == 0) {
                            break;
                        }
                    }
                }
            }
        }
        // Installing through setCalcChain pushes the list to every sheet's cell collection.
        setCalcChain(map);
    }

    /**
     * Returns null without doing anything when the options skip the workbook. Otherwise it fixes
     * names, sheet types and tab positions first, writes styles only if formats changed (so the
     * result stays null when none did), sets up revision history when needed, and finally prepares
     * each sheet.
     */
    SaveResult saveWorkbook(WriteOptions saveOptions) {
        if (saveOptions.skipWorkbook) {
            return null;
        }
        // When truncation is on, a name of 32 or more characters is cut to its first 31. A
        // 40-character name keeps characters 0 to 30. If another sheet already has the cut name, a
        // generated unique title is used instead, and the result is passed through
        // normalizeSheetName.
        boolean truncateNames = saveOptions.truncateSheetNames();
        // Ends as the position of the first visible sheet, or -1 if every sheet is hidden.
        int tab = -1;
        for (int k = 0; k < getCount(); k++) {
            Worksheet3 sheet = getWorksheet(k);
            if (sheet.isVisible() && tab == -1) {
                tab = k;
            }
            if (truncateNames && sheet.getName().length() >= 32) {
                String name = sheet.getName().substring(0, 31);
                if (getWorksheetByName(name) != null) {
                    name = sheet.generateUniqueTitle();
                }
                sheet.setName(sheet.normalizeSheetName(name, false));
            }
            // A type 2 sheet with no conditional format entries is downgraded to type 1.
            if (getWorksheet(k).getType() == 2 && getWorksheet(k).getConditionalFormats().getCount() == 0) {
                getWorksheet(k).setType(1);
            }
        }
        // With every sheet hidden, an error with code 7 is logged and a new sheet is appended, so
        // the saved workbook has a visible sheet. Otherwise a hidden active tab is moved to the
        // first visible sheet.
        if (tab == -1) {
            ErrorInfo info = new ErrorInfo(7, "A workbook must contain at least a visible worksheet");
            this.workbook.session().getErrorLog().add(info);
            appendWorksheet();
        } else if (!getWorksheet(getActiveTabIndex()).isVisible()) {
            setActiveWorksheet(tab);
        }
        // Clamps the first visible tab to the last position before it is used to index the sheet
        // list.
        if (getFirstVisibleTab() >= getCount()) {
            setFirstVisibleTab(getCount() - 1);
        }
        // A hidden first tab is moved forward to the next visible sheet, or backward if none
        // follows. For example, with four sheets where tab 2 and sheet 3 are hidden and sheet 1 is
        // visible, the forward search runs past the end and the backward search stops at 1.
        if (!getWorksheet(getFirstVisibleTab()).isVisible()) {
            int k2 = getFirstVisibleTab() + 1;
            while (k2 < getCount() && !getWorksheet(k2).isVisible()) {
                k2++;
            }
            if (k2 >= getCount()) {
                k2 = getFirstVisibleTab() - 1;
                while (k2 >= 0 && !getWorksheet(k2).isVisible()) {
                    k2--;
                }
            }
            setFirstVisibleTab(k2);
        }
        SaveResult result = null;
        // Font and number-format indexes are assigned, and the sheets written through SheetSaver,
        // only when the format table reports changes.
        if (this.cellXfs.hasChanges()) {
            updateStyleNameIndexes(saveOptions);
            SheetSaver saver = new SheetSaver(this.workbook, saveOptions);
            result = saver.save();
        }
        if (saveOptions.shouldSortNames()) {
            this.namedRanges.sort();
        }
        // With revision tracking on and no history recorded, save formats 6 to 10 and 16
        // initialize a new history, unless the document already has package storage.
        if (getWorkbook().session().isRevisionTracked() && (this.revisionHistory == null || this.revisionHistory.getCount() == 0)) {
            switch (saveOptions.getSaveFormat()) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 16:
                    if (getWorkbook().packageInfo == null || getWorkbook().packageInfo.storage == null) {
                        getOrCreateRevisionHistory().initialize();
                        break;
                    }
                    break;
            }
        }
        // Each sheet is compacted and has its list-object handles and shape ranges released when
        // the options ask for it. Then its hyperlinks are marked prepared, its shapes saved, its
        // list objects normalized and its sparklines cleared.
        Iterator sheetIterator = iterator();
        while (sheetIterator.hasNext()) {
            Worksheet3 sheet2 = (Worksheet3) sheetIterator.next();
            if (saveOptions.shouldCompactCells()) {
                sheet2.getCellCollection().compactor.compact(this);
            }
            if (saveOptions.shouldReleaseResources()) {
                Iterator listObjectIterator = sheet2.getListObjects().iterator();
                while (listObjectIterator.hasNext()) {
                    ((ListObjectItem) listObjectIterator.next()).handle.release();
                }
                if (sheet2.shapesCollection != null && sheet2.shapesCollection.getCount() > 0) {
                    Iterator segmentIterator = sheet2.shapesCollection.iterator();
                    while (segmentIterator.hasNext()) {
                        ((Segment) segmentIterator.next()).ranges.clear();
                    }
                }
            }
            sheet2.getHyperlinks().setPrepared(true);
            if (sheet2.shapesCollection != null) {
                sheet2.shapesCollection.save(saveOptions);
            }
            if (sheet2.getListObjects() != null) {
                sheet2.getListObjects().normalize();
            }
            if (sheet2.getSparklines() != null) {
                sheet2.getSparklines().clear();
            }
        }
        return result;
    }

    SheetIndexTable getSheetIndexTable() {
        return this.sheetIndexTable;
    }

    /**
     * Read from the session's view state, not from a field of this class.
     */
    public int getActiveTabIndex() {
        return getWorkbook().session().getViewState().activeTab;
    }

    /**
     * Out-of-range indexes are ignored without marking the document modified. For index 5 or more,
     * the first visible tab is set five positions back and then moved forward to the next visible
     * sheet. For example, index 7 gives 2, or 3 if sheet 2 is hidden. Every other selected sheet
     * is deselected so that only the new active sheet stays selected.
     */
    public void setActiveWorksheet(int index) {
        if (index < 0 || index >= getCount()) {
            return;
        }
        this.workbook.markModified(16);
        getWorkbook().session().getViewState().activeTab = index;
        if (index - 5 >= 0) {
            setFirstVisibleTab(index - 5);
            int k = getFirstVisibleTab();
            while (k < getCount()) {
                if (!getWorksheet(k).isVisible()) {
                    k++;
                } else {
                    setFirstVisibleTab(k);
                    break;
                }
            }
        }
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Worksheet3 sheet = (Worksheet3) iterator.next();
            if (sheet.isSelectedFlag() && sheet.getIndex() != index) {
                sheet.setSelected(false);
            }
        }
        getWorksheet(index).setSelected(true);
    }

    int getFirstVisibleTab() {
        return getWorkbook().session().getFirstVisibleTab();
    }

    void setFirstVisibleTab(int value) {
        getWorkbook().session().setFirstVisibleTab(value);
    }

    /**
     * Writes the view state directly and skips the range check, the modified mark, the tab
     * scrolling and the selection changes that setActiveWorksheet performs.
     */
    void setActiveTabIndex(int newIndex) {
        getWorkbook().session().getViewState().activeTab = newIndex;
    }

    /**
     * Each bit enables one setup step: 1 adds the first external book, 16 resets default formats,
     * 32 measures the default font, and 2 creates Sheet1. The constructor passes 65535, which sets
     * all four.
     */
    void initializeWorkbook(int flags) {
        if ((flags & 1) != 0) {
            ExternalBook externalSheet = new ExternalBook(1);
            this.externSheets.add(externalSheet);
            this.activeBookIndex = 0;
        }
        if ((flags & 16) != 0) {
            ((CellXfCollection) this.cellXfs).resetDefaults();
        }
        if ((flags & 32) != 0) {
            applyDefaultFontMetrics();
        }
        // Returns early so sheetCounter keeps its value of 1; without bit 2 the counter drops to
        // 0, so the first generated title is Sheet1.
        if ((flags & 2) != 0) {
            Worksheet3 sheet = new Worksheet3(this, "Sheet1");
            sheet.setSelected(true);
            ListUtil.add(this.sheets, sheet);
            this.sheetIndexTable.addSheet(this.activeBookIndex, 0, 0);
            return;
        }
        this.sheetCounter = 0;
    }

    /**
     * Clears sheets, styles and external books and starts a new sort state and sheet index table;
     * unlike clear, it does not replace the named ranges.
     */
    void resetWorkbook() {
        this.sheetCounter = 0;
        this.selectedCount = 0;
        this.sortState = new SortState();
        this.defaultCellXf = null;
        this.sheets.clear();
        this.sheetIndexTable = new SheetIndexTable();
        clearStyles();
        this.externSheets.clear();
        this.drawings = null;
    }

    /**
     * Increments the counter until the title is free. With the counter at 1 and "Sheet2" already
     * present, it tries Sheet2 and then takes Sheet3. The index argument is passed on as the
     * insert position.
     */
    public Worksheet3 addNewWorksheet(int i, int sheetType) {
        this.nameIndex = null;
        String newTitle;
        do {
            this.sheetCounter++;
            newTitle = "Sheet" + this.sheetCounter;
        } while (getWorksheetByName(newTitle) != null);
        return insertWorksheet(i, sheetType, newTitle);
    }

    /**
     * Positions at or past the end go through addNamedWorksheet, which appends the sheet without
     * activating it. Earlier positions insert the sheet, shift later ids in the sheet index table
     * and the named ranges, renumber every sheet's sheetIndex, and make the new sheet active.
     */
    public Worksheet3 insertWorksheet(int position, int sheetType, String title) {
        this.workbook.markModified(16);
        this.nameIndex = null;
        if (position >= getCount()) {
            Worksheet3 sheet = addNamedWorksheet(title);
            sheet.setType(sheetType);
            return sheet;
        }
        Worksheet3 worksheet = new Worksheet3(this, title);
        worksheet.setType(sheetType);
        worksheet.validateSheetName(title);
        this.sheets.add(position, worksheet);
        this.sheetIndexTable.shiftSheets(this.activeBookIndex, position, getCount());
        getNamedRanges().insertSheet(position);
        for (int k = 0; k < getCount(); k++) {
            getWorksheet(k).sheetIndex = k;
        }
        setActiveWorksheet(worksheet.getIndex());
        return worksheet;
    }

    int getActiveBookIndex() {
        return this.activeBookIndex;
    }

    void setActiveBookIndex(int value) {
        this.activeBookIndex = value;
    }

    /**
     * Refuses to grow past 65535 sheets and throws FormulaException with code 10. The new sheet
     * gets a generated name and is registered in the sheet index table with its position as both
     * position and id.
     */
    public int appendWorksheet() {
        if (getCount() >= 65535) {
            throw new FormulaException(10, "Too much worksheet objects.");
        }
        this.workbook.markModified(16);
        Worksheet3 worksheet = new Worksheet3(this);
        worksheet.setNameDirect(SheetNameGenerator.generateName(this));
        ListUtil.add(this.sheets, worksheet);
        int i = this.sheets.size() - 1;
        this.nameIndex = null;
        int activeBook = this.activeBookIndex;
        this.sheetIndexTable.addSheet(activeBook, i, i);
        return i;
    }

    /**
     * Appends under a generated name and then renames through setName, whereas addWorksheetChecked
     * uses setNameDirect and keeps the generated name when the title is null or empty.
     */
    public Worksheet3 addNamedWorksheet(String newTitle) {
        int index = appendWorksheet();
        getWorksheet(index).setName(newTitle);
        this.nameIndex = null;
        return getWorksheet(index);
    }

    int addWorksheetChecked(String title) {
        int idx = appendWorksheet();
        if (!StringHelper.isNullOrEmpty(title)) {
            getWorksheet(idx).setNameDirect(title);
        }
        this.nameIndex = null;
        return idx;
    }

    ExternSheets getExternSheets() {
        return this.externSheets;
    }

    /**
     * Looks up or adds an external name and returns {sheet id, name position}, or null when the
     * name is absent and createMissing is false. The first library-type book is searched with a
     * case-insensitive comparison of formula text. If no such book exists, a new book with link
     * type 2 is appended holding the name at position 0. Either way the sheet id comes from the
     * index table using 65534 for both sheet bounds.
     */
    int[] resolveExternalReference(String externalReference, boolean createMissing) {
        int addressZoneIdentifier = -1;
        int addressZoneInternalIndex = -1;

        ExternSheets exSheets = getExternSheets();
        boolean result = false;
        boolean done = false;
        ExternalBook book = null;
        for (int l = 0; l < exSheets.getCount(); l++) {
            book = exSheets.getBook(l);
            if (book.isLibraryType()) {
                addressZoneIdentifier = l;
                result = true;
                break;
            }
        }
        int sheetId;
        if (result) {
            sheetId = getSheetIndexTable().getSheetId(addressZoneIdentifier, 65534, 65534, false);
            for (int j = 0; j < book.getExternalNames().size(); j++) {
                ExternalSheet extName = (ExternalSheet) book.getExternalNames().get(j);
                if (StringCompare.equalsNoCase(extName.getFormulaText(), externalReference)) {
                    addressZoneInternalIndex = j;
                    done = true;
                    break;
                }
            }
            // A name not found in an existing book is appended, and its position is the new last
            // index.
            if (!done) {
                if (!createMissing) {
                    return null;
                }
                ExternalSheet extName2 = new ExternalSheet(book);
                extName2.setStringValue(externalReference, false);
                ListUtil.add(book.getExternalNames(), extName2);
                addressZoneInternalIndex = book.getExternalNames().size() - 1;
            }
        } else if (!createMissing) {
            return null;
        } else {
            ExternalBook localBook = new ExternalBook();
            localBook.setLinkType(2);
            ExternalSheet extName3 = new ExternalSheet(localBook);
            extName3.setStringValue(externalReference, false);
            ListUtil.add(localBook.getExternalNames(), extName3);
            addressZoneInternalIndex = 0;
            getExternSheets().add(localBook);
            // The new book's position is the last index in externSheets, masked to 16 bits before
            // the id lookup.
            sheetId = getSheetIndexTable().getSheetId((getExternSheets().getCount() - 1) & 0xFFFF, 65534, 65534);
        }
        return new int[]{sheetId, addressZoneInternalIndex};
    }

    int getDefinedNameCounter() {
        return this.definedNameCounter;
    }

    void setDefinedNameCounter(int value) {
        this.definedNameCounter = value;
    }

    FormulaParser getFormulaParser() {
        return this.formulaParser;
    }

    /**
     * Only the first case-insensitive match is removed; an unknown name does nothing.
     */
    public void removeWorksheetByName(String name) {
        for (int i = 0; i < this.sheets.size(); i++) {
            if (StringCompare.equalsNoCase(((Worksheet3) this.sheets.get(i)).getName(), name)) {
                removeAt(i);
                return;
            }
        }
    }

    /**
     * Only takes the sheet out of the list, without the index-table, named-range, tab and
     * renumbering updates that removeAt performs.
     */
    void detachWorksheet(int position) {
        this.sheets.remove(position);
    }

    /**
     * Removes the sheet's shapes and charts, its calc chain entries, its named-range ties and its
     * index-table entry before taking it out of the list. Later sheets are then renumbered. The
     * active tab and first visible tab are clamped to the new last position, or set to 0 when no
     * sheet remains. For example, removing position 2 of three sheets with tab 2 active leaves tab
     * 1 active.
     */
    @Override
    public void removeAt(int position) {
        this.workbook.markModified(16);
        this.nameIndex = null;
        if (position < getCount()) {
            ShapeCollection shapes = getWorksheet(position).getShapeCollection();
            for (int i = shapes.getCount() - 1; i >= 0; i--) {
                shapes.removeAt(i);
            }
            ChartCollection charts = getWorksheet(position).getCharts();
            for (int i2 = charts.getCount() - 1; i2 >= 0; i2--) {
                charts.removeAt(i2);
            }
        }
        // Position of the first workbook-type external book, or 0 if there is none; removeSheet
        // receives it.
        int i_externalSheetIndex = 0;
        if (this.externSheets.getCount() != 0) {
            for (int i3 = 0; i3 < this.externSheets.getCount(); i3++) {
                if (this.externSheets.getBook(i3).isWorkbookType()) {
                    i_externalSheetIndex = i3;
                    break;
                }
            }
        }
        // Each formula cell on the sheet drops its entry from the shared chain. Scanning stops
        // once the chain is empty, because nothing further can be removed.
        if (this.calcChain.getCount() > 0) {
            RowStore rows = getWorksheet(position).getCellCollection().getRowStore();
            Enumerator itRow = rows.iterator();
            while (true) {
                int currentRow = itRow.next();
                if (currentRow < 0) {
                    break;
                } else {
                    CellBlock cells = rows.getBlock(currentRow);
                    if (cells.getCount() > 0) {
                        Enumerator it = cells.iterator();
                        int currentCol;
                        while (true) {
                            currentCol = it.next();
                            if (currentCol < 0) {
                                break;
                            } else if (cells.getKind(currentCol) == 4) {
                                this.calcChain.remove(cells.getIndex(currentCol));
                                if (this.calcChain.getCount() < 1) {
                                    break;
                                }
                            }
                        }
                        // the chain became empty before the block was exhausted
                        if (currentCol > -1) {
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        // Sheet-scoped names are detached before the sheet leaves the list and handed back
        // afterwards, so their references follow the shifted positions.
        HashMap savedSheetNames = this.namedRanges.detachSheet(position);
        this.sheetIndexTable.removeSheet(position, i_externalSheetIndex);
        if (this.calcEngine != null) {
            ensureCalcEngine().getChain().removeSheet(getWorksheet(position));
        }
        if (getWorksheet(position).getColumns().getCount() > 0) {
            getWorksheet(position).pictures.clear();
            getWorksheet(position).getColumns().clear();
        }
        if (getWorksheet(position).getColumns().getCount() > 0) {
            getWorksheet(position).pictures.clear();
            getWorksheet(position).getColumns().clear();
        }
        this.sheets.remove(position);
        this.namedRanges.restoreSheet(savedSheetNames);
        for (int i2 = position; i2 < getCount(); i2++) {
            getWorksheet(i2).sheetIndex = i2;
        }
        ViewState state = getWorkbook().session().getViewState();
        if (getCount() == 0) {
            state.activeTab = 0;
        } else if (state.activeTab > getCount() - 1) {
            state.activeTab = getCount() - 1;
        }
        if (getCount() == 0) {
            setFirstVisibleTab(0);
        } else if (getFirstVisibleTab() > getCount() - 1) {
            setFirstVisibleTab(getCount() - 1);
        }
    }

    /**
     * Empties the sheet list and resets the index table, counter and named ranges, but keeps
     * external books, styles and the calc chain.
     */
    @Override
    public void clear() {
        this.workbook.markModified(16);
        this.sheets.clear();
        this.nameIndex = null;
        this.sheetIndexTable = new SheetIndexTable();
        this.sheetCounter = 0;
        this.namedRanges = new NamedRanges(this);
    }

    TableStyleElement getCellXf(int index) {
        return this.cellXfs.getAt(index);
    }

    /**
     * Index 15, negative indexes and indexes past the table all fall back to the shared default
     * format.
     */
    TableStyleElement getCellXfChecked(int index) {
        if (index == 15 || index < 0 || index >= this.cellXfs.getCount()) {
            return getOrCreateDefaultCellXf();
        }
        return this.cellXfs.getAt(index);
    }

    /**
     * Searches from the end, so when ids repeat the latest entry wins; an unknown id yields an
     * empty string, whereas getExternNameObject returns null.
     */
    String getExternNameById(int id) {
        for (int k = this.externNames.size() - 1; k >= 0; k--) {
            ReferencePair name = (ReferencePair) this.externNames.get(k);
            if (id == name.getId()) {
                return name.getName();
            }
        }
        return "";
    }

    ReferencePair getExternNameObject(int id) {
        for (int k = this.externNames.size() - 1; k >= 0; k--) {
            ReferencePair name = (ReferencePair) this.externNames.get(k);
            if (id == name.getId()) {
                return name;
            }
        }
        return null;
    }

    SortState getSortState() {
        return this.sortState;
    }

    FilterColumnList getStyleTable() {
        return this.styleTable;
    }

    ArrayList getExternNames() {
        return this.externNames;
    }

    public ItemList getStyleList() {
        return this.styleList;
    }

    CellXfs getCellXfs() {
        return this.cellXfs;
    }

    void setCellXfs(CellXfs value) {
        this.cellXfs = value;
    }

    int indexOfCellXf(TableStyleElement patternOrNull) {
        return this.cellXfs.indexOf(patternOrNull);
    }

    /**
     * Walks the format table from the end. Save format 5 gives each font an index matched in the
     * style table, using fontLookup to cache matches; other formats add each font to the table.
     * Number format strings get ids from getOrAddExternName. Cancellation returns at once and also
     * skips the sheet and shared-name steps at the end.
     */
    private void updateStyleNameIndexes(WriteOptions saveOptions) {
        HashMap fontLookup = new HashMap();
        for (int k = this.cellXfs.getCount() - 1; k > -1; k--) {
            TableStyleElement xfs = (TableStyleElement) this.cellXfs.getAt(k);
            if (xfs != null) {
                if (this.workbook.getCancellation().isCancelled()) {
                    return;
                }
                if (saveOptions.getSaveFormat() == 5) {
                    Binding font = xfs.getFont();
                    font.setFontIndex(getStyleTable().indexOfMatch(font, getWorkbook(), fontLookup));
                } else {
                    getStyleTable().addFrom(xfs);
                }
                if (!StringHelper.isNullOrEmpty(xfs.getNumberFormatString())) {
                    xfs.setNumberId(getOrAddExternName(xfs.getNumberFormatString()));
                } else if (xfs.getNumberId() > 176) {
                    xfs.setNumberId(0);
                }
            }
        }
        boolean sheetRecords = false;
        boolean comments = true;
        // Formats 5 and 14 enable both sheet records and comment fonts, 16 enables only comment
        // fonts, and every other format enables neither.
        switch (saveOptions.getSaveFormat()) {
            case 5:
            case 14:
                sheetRecords = true;
                break;
            case 16:
                break;
            default:
                comments = false;
                break;
        }
        applyStyleSettings(sheetRecords, comments);
        updateSharedNames();
    }

    /**
     * The casts here and in initializeWorkbook require cellXfs to be a CellXfCollection, as the
     * constructor makes it.
     */
    private void clearStyles() {
        ((CellXfCollection) this.cellXfs).clear();
        this.styleTable.clear();
        this.externNames.clear();
    }

    /**
     * Returns the id of an existing entry with an equal name; otherwise the counter is raised to
     * at least 176 and incremented. Starting from counter 0, the first new name gets 177 and the
     * next gets 178. Number formats, style formats and pivot field names all draw ids from this
     * one counter.
     */
    int getOrAddExternName(String name) {
        for (int i = 0; i < this.externNames.size(); i++) {
            ReferencePair n = (ReferencePair) this.externNames.get(i);
            if (StringHelper.areEqual(name, n.getName())) {
                return n.getId();
            }
        }
        // custom ids start above the built-in range
        if ((this.definedNameCounter & 65535) < 176) {
            this.definedNameCounter = 176;
        }
        this.definedNameCounter++;
        ReferencePair n2 = new ReferencePair();
        n2.set(name, this.definedNameCounter);
        ListUtil.add(this.externNames, n2);
        return this.definedNameCounter;
    }

    LocksWriter getWorkbookProtection() {
        if (this.workbookProtection == null) {
            this.workbookProtection = new LocksWriter();
        }
        return this.workbookProtection;
    }

    /**
     * True when windows or structure are locked; it is false while no protection object exists,
     * and checking does not create one.
     */
    boolean isProtectedLocked() {
        if (this.workbookProtection != null) {
            return this.workbookProtection.lockWindows || this.workbookProtection.lockStructure;
        }
        return false;
    }

    /**
     * Like isProtectedLocked but also counts a revision lock.
     */
    boolean isProtectedWithStructure() {
        if (this.workbookProtection != null) {
            return this.workbookProtection.lockWindows || this.workbookProtection.lockStructure || this.workbookProtection.lockRevision;
        }
        return false;
    }

    CalcEngine getCalcEngine() {
        return this.calcEngine;
    }

    void setCalcEngine(CalcEngine value) {
        this.calcEngine = value;
    }

    /**
     * Refreshes an existing engine and ignores any exception from the refresh, so the same engine
     * is returned either way; null is returned when there is no engine.
     */
    CalcEngine ensureCalcEngine() {
        if (this.calcEngine != null) {
            try {
                this.calcEngine.refresh();
            } catch (Exception e) {
            }
        }
        return this.calcEngine;
    }

    Hyperlinks getHyperlinks() {
        return this.hyperlinks;
    }

    Hyperlinks getOrCreateHyperlinks() {
        if (null == this.hyperlinks) {
            this.hyperlinks = new Hyperlinks(this);
        }
        return this.hyperlinks;
    }

    GroupList getOrCreateComments() {
        if (null == this.comments) {
            this.comments = new GroupList(this);
        }
        return this.comments;
    }

    PivotTables getPivotTables() {
        return this.pivotTables;
    }

    PivotTables getOrCreatePivotTables() {
        if (null == this.pivotTables) {
            this.pivotTables = new PivotTables(this);
        }
        return this.pivotTables;
    }

    PageList getOrCreateSparklines() {
        if (null == this.sparklines) {
            this.sparklines = new PageList(this);
        }
        return this.sparklines;
    }

    PageBreakList getOrCreateHorizontalPageBreaks() {
        if (this.horizontalPageBreaks == null) {
            // The second constructor argument distinguishes the two lists: 0 for horizontal breaks
            // here and 1 for vertical breaks below.
            this.horizontalPageBreaks = new PageBreakList(this, 0);
        }
        return this.horizontalPageBreaks;
    }

    PageBreakList getHorizontalPageBreaks() {
        return this.horizontalPageBreaks;
    }

    void setHorizontalPageBreaks(PageBreakList pagebreaklist) {
        this.horizontalPageBreaks = pagebreaklist;
    }

    PageBreakList getOrCreateVerticalPageBreaks() {
        if (this.verticalPageBreaks == null) {
            this.verticalPageBreaks = new PageBreakList(this, 1);
        }
        return this.verticalPageBreaks;
    }

    /**
     * With comments on, a sheet that has comments gets a new bold 8-point font added to the style
     * table, and each comment's rich text is reindexed against it; without comments the index
     * stays 0. Type 2 sheets apply their first conditional format to the style table in both
     * modes. Other sheets with pictures begin an update when sheetRecords is set and end it
     * otherwise.
     */
    private void applyStyleSettings(boolean sheetRecords, boolean shouldSaveComments) {
        for (int i = 0; i < getCount(); i++) {
            Worksheet3 sheet = (Worksheet3) this.sheets.get(i);
            if (shouldSaveComments) {
                CommentManager comList = sheet.getComments();
                int commentFontIndex = 0;
                if (comList.getCount() != 0) {
                    Binding font = new Binding(this, null, true);
                    font.setSize(8);
                    font.setBold(true);
                    getStyleTable().addAndIndex(font);
                    commentFontIndex = font.getIndex();
                }
                for (int n = 0; n < comList.getCount(); n++) {
                    FilterColumnList.reindex(this, comList.get(n).getRichText(), commentFontIndex);
                }
            }
            if (sheetRecords) {
                if (sheet.getType() == 2) {
                    sheet.getConditionalFormats().getFormat(0).apply(this.styleTable);
                } else if (sheet.getPicturesOrNull() != null) {
                    sheet.getPictures().beginUpdate();
                }
            } else if (sheet.getType() == 2) {
                sheet.getConditionalFormats().getFormat(0).apply(this.styleTable);
            } else if (sheet.getPicturesOrNull() != null) {
                sheet.getPictures().endUpdate();
            }
        }
    }

    /**
     * Styles carrying attribute 16384 that have a format string receive a number-format id. Unless
     * the file format is 6, each sheet's conditional-format items resolve their formulas and
     * refresh data sources of kind 5. Then each cache's page and base field names receive ids from
     * the same counter.
     */
    private void updateSharedNames() {
        for (int i = 0; i < getStyleList().getCount(); i++) {
            TableStyleElement style = (TableStyleElement) getStyleList().getItem(i);
            if (style.hasAttribute(16384)) {
                String currentName = style.getNumberFormatString();
                if (!StringHelper.isNullOrEmpty(currentName)) {
                    style.setNumberId(getOrAddExternName(currentName));
                }
            }
        }
        Iterator sheetIterator = this.sheets.iterator();
        while (sheetIterator.hasNext()) {
            Worksheet3 sheet = (Worksheet3) sheetIterator.next();
            if (this.workbook.getFileFormat() != 6) {
                Iterator drawingIterator = sheet.getConditionalFormats().iterator();
                while (drawingIterator.hasNext()) {
                    DrawingShape drawing = (DrawingShape) drawingIterator.next();
                    drawing.resolveFormulas();
                    if (drawing.peekDataSource() != null && drawing.getDataSource().getCount() > 0) {
                        Iterator sourceIterator = drawing.getDataSource().iterator();
                        while (sourceIterator.hasNext()) {
                            ViewContext ds = (ViewContext) sourceIterator.next();
                            if (ds.getKind() == 5) {
                                ((InputSource2) ds).getSourceData().refresh();
                            }
                        }
                    }
                }
            }
            if (sheet.shapes != null && sheet.shapes.getCount() > 0) {
                Iterator cacheIterator = sheet.shapes.iterator();
                while (cacheIterator.hasNext()) {
                    ChartData cache = (ChartData) cacheIterator.next();
                    if (cache.getPageFields().getCount() > 0) {
                        Iterator pageFieldIterator = cache.getPageFields().items.iterator();
                        while (pageFieldIterator.hasNext()) {
                            ColumnInfo field = (ColumnInfo) pageFieldIterator.next();
                            String currentFieldTypeName = field.getName();
                            if (!StringHelper.isNullOrEmpty(currentFieldTypeName)) {
                                field.setIndex(getOrAddExternName(currentFieldTypeName));
                            }
                        }
                    }
                    if (cache.getBaseFields().getCount() > 0) {
                        Iterator baseFieldIterator = cache.getBaseFields().items.iterator();
                        while (baseFieldIterator.hasNext()) {
                            ColumnInfo field2 = (ColumnInfo) baseFieldIterator.next();
                            String currentFieldTypeName2 = field2.getName();
                            if (!StringHelper.isNullOrEmpty(currentFieldTypeName2)) {
                                field2.setIndex(getOrAddExternName(currentFieldTypeName2));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits at the last '!' into a sheet name and a local reference. For example, "'My
     * Sheet'!Total" gives "'My Sheet'". The surrounding quotes are then dropped to give My Sheet,
     * and the search is for "Total" in that sheet. An empty sheet part, an empty remainder or an
     * unknown sheet returns null.
     */
    public RangeView findRange(String reference) {
        int index = -1;
        int ordinal = reference.lastIndexOf(33);
        if (ordinal != -1) {
            String sheetName = reference.substring(0, 0 + ordinal);
            if (sheetName == null || "".equals(sheetName)) {
                return null;
            }
            if (sheetName.charAt(0) == '\'') {
                // Assumes a leading quote is matched by a trailing one and drops exactly one
                // character at each end.
                sheetName = sheetName.substring(1, 1 + (sheetName.length() - 2));
            }
            for (int k = 0; k < getCount(); k++) {
                if (StringHelper.areEqual(sheetName, getWorksheet(k).getName())) {
                    index = k;
                    break;
                }
            }
            if (index == -1) {
                return null;
            }
            reference = reference.substring(ordinal + 1);
            if (reference == null || "".equals(reference)) {
                return null;
            }
        }
        // Without a sheet prefix the index stays -1 and the last argument is true, so the search
        // is not tied to one sheet; a negative result yields null.
        int k2 = this.namedRanges.find(reference, index, index == -1);
        if (k2 >= 0) {
            return this.namedRanges.getItem(k2).toRange();
        }
        return null;
    }

    /**
     * Built once from slot 15 of the format table and shared by every fallback in
     * getCellXfChecked.
     */
    TableStyleElement getOrCreateDefaultCellXf() {
        if (this.defaultCellXf == null) {
            this.defaultCellXf = new TableStyleElement(this);
            this.defaultCellXf.applyStyleAt(this, 15);
        }
        return this.defaultCellXf;
    }

    /**
     * Null is ignored. Otherwise the value's style is copied into format 0, whose font becomes
     * style-table font 0. Format 0 is marked unprefixed with all attribute flags and style index
     * 4095. Slot 15 then receives the value itself, or a prefixed copy with style index 0 when the
     * value is not prefixed. Fonts are then remeasured because font 0 has changed.
     */
    void setDefaultCellXf(TableStyleElement value) {
        if (value == null) {
            return;
        }
        value.setOwner(this);
        TableStyleElement xfs = this.cellXfs.getAt(0);
        xfs.copyStyle(value, null);
        this.styleTable.setItem(0, xfs.getFont());
        xfs.setPrefixed(false);
        xfs.setAttributeFlags((byte) -1);
        xfs.styleIndex = 4095;
        this.defaultCellXf = value;
        if (!value.isPrefixed()) {
            this.defaultCellXf = new TableStyleElement(this);
            this.defaultCellXf.copyStyle(value, null);
            this.defaultCellXf.styleIndex = 0;
            this.defaultCellXf.setPrefixed(true);
        }
        this.cellXfs.setAt(15, this.defaultCellXf);
        applyDefaultFontMetrics();
    }

    public Slicers getOrCreateSlicers() {
        if (this.slicers == null) {
            this.slicers = new Slicers(this);
        }
        return this.slicers;
    }

    AutoFilters getAutoFilters() {
        return this.autoFilters;
    }

    public AutoFilters getOrCreateAutoFilters() {
        if (this.autoFilters == null) {
            this.autoFilters = new AutoFilters();
        }
        return this.autoFilters;
    }

    ChartTypeChecker getSheetViews() {
        return this.sheetViews;
    }

    public ChartTypeChecker getOrCreateSheetViews() {
        if (this.sheetViews == null) {
            this.sheetViews = new ChartTypeChecker(this);
        }
        return this.sheetViews;
    }

    /**
     * Reads slot 15, the entry that setDefaultCellXf fills.
     */
    Binding getDefaultFont() {
        return ((TableStyleElement) this.cellXfs.getAt(15)).getFont();
    }

    /**
     * Measures style-table font 0 and derives the character width, padding and a standard height,
     * then updates each sheet's defaults. Sheets with an automatic standard height take that
     * height, and sheets whose default column width is neither customized nor set take the
     * computed width. Returns true when the measurer reports more than three values.
     */
    boolean applyDefaultFontMetrics() {
        Binding font = getStyleTable().getItem(0);
        // A zero font size throws FormulaException with code 6 before any measurement.
        if (font.getDoubleSize() == 0.0) {
            throw new FormulaException(6, "Default font size is 0.");
        }
        int[] metrics = FontMeasurer.measure(font.getName(), font.getDoubleSize(), font.getCharset());
        this.defaultCharWidth = metrics[1];
        // Converts metrics[0] from pixels to points (72 per inch over the screen DPI) and then to
        // twentieths of a point. For example, 20 at 96 DPI gives 15 points, which becomes 300.
        this.standardWidth = metrics[0] * 72.0F / ScreenInfo.getDpi() * 20.0F;
        // With character width 7 and padding 5, the width computed next is (61 / 8 + 1) * 8 - 5 =
        // 59 pixels using integer division, which is 59 / 7, about 8.43 characters.
        this.baseOffset = metrics[2];
        // column width in characters that fits whole pixels with the padding
        double defaultColumnWidth = (double) (((this.defaultCharWidth * 8 + this.baseOffset) / 8 + 1) * 8 - this.baseOffset) / this.defaultCharWidth;
        for (int i = 0; i < getCount(); i++) {
            Worksheet3 sheet = getWorksheet(i);
            sheet.updateDefaultSizes();
            if (sheet.getCellCollection().isStandardHeightAuto()) {
                sheet.getCellCollection().setStandardHeight((int) this.standardWidth);
            }
            ColumnDefaults columnDefaults = sheet.getCellCollection().getColumnDefaults();
            if (!columnDefaults.customized && columnDefaults.width == -1.0) {
                columnDefaults.defaultWidth = defaultColumnWidth;
            }
        }
        return metrics.length > 3;
    }

    public Object getViewOptions() {
        return this.viewOptions;
    }

    public void setViewOptions(Object value) {
        this.workbook.markModified(16);
        this.viewOptions = value;
    }

    /**
     * Replaces viewOptions with a FrameBounds holding the four values in argument order, and marks
     * the document modified.
     */
    public void setViewWindow(int horizontal, int vertical, int horizontalScroll, int verticalScroll) {
        this.workbook.markModified(16);
        FrameBounds window = new FrameBounds();
        window.startRow = horizontal;
        window.endRow = vertical;
        window.startColumn = horizontalScroll;
        window.endColumn = verticalScroll;
        this.viewOptions = window;
    }

    ObjectList getOrCreateDrawings() {
        if (this.drawings == null) {
            this.drawings = new ObjectList(this);
        }
        return this.drawings;
    }

    ObjectList getDrawings() {
        return this.drawings;
    }

    ItemList getOrCreateConditionalFormatList() {
        if (null == this.conditionalFormatList) {
            this.conditionalFormatList = new ItemList(this);
        }
        return this.conditionalFormatList;
    }

    ItemList getOrCreateDataValidationList() {
        if (null == this.dataValidationList) {
            this.dataValidationList = new ItemList(this);
        }
        return this.dataValidationList;
    }

    SectionList getScenarios() {
        return this.scenarios;
    }

    public SectionList getOrCreateScenarios() {
        if (this.scenarios == null) {
            this.scenarios = new SectionList(this);
        }
        return this.scenarios;
    }

    ProtectedRangeList getOrCreateProtectedRanges() {
        if (this.protectedRanges == null) {
            this.protectedRanges = new ProtectedRangeList();
        }
        return this.protectedRanges;
    }

    /**
     * Every sheet's cell collection gets the same flag; clearSheetFlags below undoes it for all
     * sheets.
     */
    void applyByteFlag(byte flag) {
        for (int k = getCount() - 1; k > -1; k--) {
            ((Worksheet3) this.sheets.get(k)).getCellCollection().flagState.set(flag);
        }
    }

    void clearSheetFlags() {
        for (int i = getCount() - 1; i > -1; i--) {
            ((Worksheet3) this.sheets.get(i)).getCellCollection().flagState.clear();
        }
    }

    void finalizeNamedRanges() {
        for (int i = 0; i < this.namedRanges.getCount(); i++) {
            this.namedRanges.getItem(i).finish();
        }
    }

    /**
     * Resolves all named ranges first, then releases the name handles of every external book that
     * is not of workbook type, walking books and names from the end.
     */
    void finalizeExternSheets() {
        this.namedRanges.resolveAll();
        for (int k = this.externSheets.getCount() - 1; k > -1; k--) {
            ExternalBook book = this.externSheets.getBook(k);
            if (!book.isWorkbookType()) {
                ArrayList names = book.getExternalNames();
                for (int j = names.size() - 1; j > -1; j--) {
                    ((ExternalSheet) names.get(j)).handle.release();
                }
            }
        }
    }

    EffectProvider getOrCreateRevisionHistory() {
        if (this.revisionHistory == null) {
            this.revisionHistory = new EffectProvider(this.workbook);
        }
        return this.revisionHistory;
    }

    /**
     * Acts only while revision tracking is on or the document is loading, and builds the history
     * only once; otherwise it returns the current value, which may be null. With OLE storage, a
     * "Revision Log" stream is removed together with "User Names" and parsed when longer than 2
     * bytes, and parse errors are ignored. Without OLE storage, a new history is initialized
     * unless package storage exists, in which case the workbook properties are saved through
     * SpreadsheetLoader.
     */
    public EffectProvider loadRevisionHistory() throws Exception {
        if (this.workbook.session().isRevisionTracked() || this.workbook.isLoading()) {
            if (this.revisionHistory == null) {
                this.revisionHistory = new EffectProvider(this.workbook);
                if (this.oleStorage != null) {
                    MemoryStream revisionStream = this.oleStorage.getRoot().openStream("Revision Log");
                    if (revisionStream != null) {
                        this.oleStorage.getRoot().removeEntry("Revision Log");
                        this.oleStorage.getRoot().removeEntry("User Names");
                        if (revisionStream.length() > 2L) {
                            try {
                                new RevisionLogReader(new RecordStream(revisionStream), this).read();
                            } catch (Exception e) {
                            }
                        }
                    }
                    getOleStorage().getRoot().openStream("Revision Log");
                } else if (this.workbook.packageInfo == null || this.workbook.packageInfo.storage == null) {
                    this.revisionHistory.initialize();
                } else {
                    SpreadsheetLoader.saveWorkbookProperties(this.workbook);
                }
            }
            return this.revisionHistory;
        }
        return this.revisionHistory;
    }

    public void refreshAllDefault() {
        refreshAll(new Resources());
    }

    /**
     * Marks the document modified with code 1, then refreshes every drawing in the document's
     * object store with the given options.
     */
    public void refreshAll(Resources options) {
        this.workbook.markModified(1);
        Iterator iterator = this.workbook.getObjectStore().getOrCreateDrawings().iterator();
        while (iterator.hasNext()) {
            ObjectEntry item = (ObjectEntry) iterator.next();
            item.refresh(true, true, options);
        }
    }

    SheetFormatInfo getOrCreateSheetFormatInfo() {
        if (this.sheetFormatInfo == null) {
            this.sheetFormatInfo = new SheetFormatInfo();
        }
        return this.sheetFormatInfo;
    }

    CustomViews getOrCreateCustomViews() {
        if (this.customViews == null) {
            this.customViews = new CustomViews();
        }
        return this.customViews;
    }

    /**
     * Lets list-style access on the base class return worksheets.
     */
    @Override
    public Object get(int index) {
        return getWorksheet(index);
    }
}
