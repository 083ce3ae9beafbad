/*
 * Represents one sheet of a workbook and owns its per-sheet collections: cells, merged areas, list
 * objects, hyperlinks, pictures, charts, protection and more. Most collections are created on
 * first access, after the workbook context's guard check. View settings are delegated to the first
 * entry of views. Edits set bits in flags, and hasChanges also asks the cell store whether it was
 * modified. Beyond holding state, the class renames sheets and rewrites formulas that name them,
 * changes visibility while keeping a visible active tab, assigns default titles, and decodes
 * chunked raw pixel rows into an encoded image.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.system.BitConverter;
import com.belvovio.metadata.internal.shapes.runtime.system.Convert;
import com.belvovio.metadata.internal.shapes.runtime.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.runtime.system.Guid;
import com.belvovio.metadata.internal.shapes.runtime.system.IDisposable;
import com.belvovio.metadata.internal.shapes.runtime.system.StringExtensions;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.Bitmap;
import com.belvovio.metadata.internal.shapes.runtime.system.io.MemoryStream;
import com.belvovio.metadata.internal.shapes.util.helpers.ColorHelper;
import com.belvovio.metadata.internal.shapes.util.helpers.TextHelper;
import java.util.ArrayList;

public class Worksheet3 implements IDisposable {
    /**
     * Bit set of pending changes; every setter in this class passes bit 1. A zero here together
     * with an unmodified cell store means the sheet is unchanged.
     */
    private int flags = 0;

    /**
     * ORs the bit in, so repeated calls with the same flag have no further effect and different
     * flags accumulate.
     */
    void markModified(int flag) {
        this.flags |= flag;
    }

    /**
     * Cell edits never touch flags here, so the cell store's own modified state is the fallback
     * when no sheet-level bit is set.
     */
    boolean hasChanges() {
        if (this.flags != 0) {
            return true;
        } else {
            return this.cells.isModified();
        }
    }

    /**
     * Resets both sources that hasChanges reads. It dereferences cells, so it must not run after
     * dispose, which sets cells to null.
     */
    void clearChanges() {
        this.flags = 0;
        this.cells.clearModified();
    }

    @Override
    public void dispose() {
        this.commentCollection = null;
        if (this.cells != null) {
            this.cells.dispose();
        }

        this.cells = null;
        this.shapesCollection = null;
        this.mergedCells = null;
        this.sparklines = null;
        this.rawData = null;
        this.sheetTitle = null;
        this.printOptions = null;
        this.annotations = null;
        this.columnWidths = null;
        this.pivotTables = null;
        this.hyperlinks = null;
        this.pageBreaks = null;
        this.protection = null;
        this.rawPixelChunks = null;
        this.sparklineGroups = null;
        this.filters = null;
        this.listObjects = null;
        this.views = null;
        this.nameCache = null;
        this.shapes = null;
        this.scenarios = null;
        this.workbookSheets = null;
        this.tabColor = null;
        this.tabPlaceholders = null;
        this.conditionalFormats = null;
        this.comments = null;
        this.dataValidations = null;
        this.columnInfos = null;
        this.pictures = null;
        this.formatting = null;
        this.rows = null;
        this.columns = null;
        this.charts = null;
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Defaults to 1. Type 2 changes where getPivotTables reads from, and type 6 changes how
     * getSheetTitle stores a generated title.
     */
    private int sheetType = 1;
    private String name;
    /**
     * Created once in each constructor with this sheet as owner.
     */
    final SheetEventHandler eventHandler;
    Workbook workbookSheets;
    ArrayList views;
    /**
     * Set from the workbook's sheetCursor at construction and exposed through
     * getFirstVisibleRow/setFirstVisibleRow. It is a separate value from sheetIndex, which
     * getIndex returns.
     */
    int index;
    /**
     * Bit field initialised to 1217 by both constructors; setHiddenRows and setFrozen toggle the
     * two masks declared below.
     */
    short options;
    /**
     * 0 = visible, 1 = hidden, 2 = very hidden, as read by isVisible, isVeryHidden and
     * setVisibilityFlags.
     */
    private byte visibility;
    boolean hasHiddenRows = false;
    private static final short FLAG_HAS_HIDDEN_ROWS = (short) 16384;
    private static final short FLAG_HAS_FROZEN_COLUMNS = (short) 8192;
    /**
     * Cell store, created eagerly in the constructors and the only member that dispose disposes.
     */
    private ImageData cells;
    ColumnSet scenarios;
    private ColumnCollection columns;
    ShapeCollection shapes;
    MergedCellCollection mergedCells;
    private ColumnInfoCollection columnInfos;
    HyperlinkCollection hyperlinks;
    private DataValidationCollection dataValidations;
    private ShapeData commentCollection;
    CommentManager comments;
    private Image2 conditionalFormats;
    SheetFormatting formatting;
    SheetProtection protection;
    private RowCollection2 rows;
    ShapesCollection shapesCollection;
    private ArrayList tabPlaceholders;
    private SheetPrintOptions printOptions;
    SheetPageSetup pageSetup;
    ReferenceNode pictures;
    ChartCollection charts;
    SlicerCollection slicers;
    PivotTableCollection pivotTables;
    private ListObjectCollection listObjects;
    private SparklineCollection sparklines;
    private PageBreakCollection pageBreaks;
    private SheetFilters filters;
    SheetHyperlinkManager hyperlinkManager = null;
    /**
     * Workbook count when the sheet was constructed, i.e. its zero-based position at creation;
     * getIndex returns it.
     */
    int sheetIndex;
    SheetNameCache nameCache = null;
    String codeName;
    TabColor tabColor;
    String sheetTitle;
    /**
     * Cache filled by getColumnWidths and cleared by resetColumnWidths.
     */
    double[] columnWidths;
    /**
     * Chunks of undecoded pixel data read by getRawPixelData; setRawData clears this list when it
     * stores bytes directly.
     */
    private ArrayList rawPixelChunks;
    private byte[] rawData;
    SheetSparklines sparklineGroups;
    SheetAutoFilterSettings autoFilterSettings;
    SheetAnnotations annotations;

    /**
     * Like most public getters here, it runs the context guard check before creating or returning
     * the member.
     */
    public SheetProtection getProtection() {
        this.getBiffContext().guard.check();
        if (this.protection == null) {
            this.protection = new SheetProtection();
        }

        return this.protection;
    }

    public void setCodeName(String codeName) {
        this.markModified(1);
        this.codeName = codeName;
    }

    public SheetOptionsHolder getSheetOptions() {
        this.getBiffContext().guard.check();
        return this.getPrimaryView().sheetOptions;
    }

    /**
     * sheetIndex takes the workbook count before anything else, and the pre-increment makes index
     * the new cursor value: a cursor of 3 gives index 4. The code name is a braced GUID string.
     * initializeViews runs last, so the view-backed accessors work once construction returns.
     */
    Worksheet3(Workbook workbook) {
        this.workbookSheets = workbook;
        this.sheetIndex = workbook.getCount();
        ++workbook.sheetCursor;
        this.index = workbook.sheetCursor;
        this.conditionalFormats = new Image2(this);
        this.comments = new CommentManager(this);
        this.options = (short) 1217;
        this.mergedCells = new MergedCellCollection(this);
        this.cells = new ImageData(this);
        this.listObjects = new ListObjectCollection(this);
        this.sparklines = new SparklineCollection(this);
        this.pageBreaks = new PageBreakCollection();
        this.name = "";
        this.tabColor = new TabColor(false);
        this.tabColor.setAuto(true);
        Guid guid = Guid.newGuid();
        this.codeName = "{" + Convert.toString(guid) + "}";
        this.eventHandler = new SheetEventHandler(this);
        this.initializeViews();
    }

    /**
     * Same sequence as the other constructor, but it stores sheetName as given, with no validation
     * or uniqueness check.
     */
    Worksheet3(Workbook workbook, String sheetName) {
        this.workbookSheets = workbook;
        this.sheetIndex = workbook.getCount();
        ++workbook.sheetCursor;
        this.index = workbook.sheetCursor;
        this.conditionalFormats = new Image2(this);
        this.comments = new CommentManager(this);
        this.options = (short) 1217;
        this.mergedCells = new MergedCellCollection(this);
        this.cells = new ImageData(this);
        this.listObjects = new ListObjectCollection(this);
        this.sparklines = new SparklineCollection(this);
        this.pageBreaks = new PageBreakCollection();
        this.name = sheetName;
        this.tabColor = new TabColor(false);
        this.tabColor.setAuto(true);
        Guid guid = Guid.newGuid();
        this.codeName = "{" + Convert.toString(guid) + "}";
        this.eventHandler = new SheetEventHandler(this);
        this.initializeViews();
    }

    /**
     * Returns the same workbook context as getBiffContext.
     */
    BiffVersion biffVersion() {
        return this.workbookSheets.getBiffContextWorkbook();
    }

    public BiffVersion getBiffContext() {
        return this.workbookSheets.getBiffContextWorkbook();
    }

    public ImageData getCellCollection() {
        return this.cells;
    }

    public ColumnSet getScenarioCollection() {
        this.getBiffContext().guard.check();
        if (this.scenarios == null) {
            this.scenarios = new ColumnSet();
        }

        return this.scenarios;
    }

    public ShapeCollection getShapeCollection() {
        this.getBiffContext().guard.check();
        if (this.shapes == null) {
            this.shapes = new ShapeCollection(this);
        }

        return this.shapes;
    }

    // Drops or clamps everything that lies outside the legacy 65536 x 256 grid.
    void cleanupInvalidEntries() {
        this.cells.truncateToLegacyLimits();
        int i;
        if (this.pictures != null) {
            for (i = this.getPictures().getCount() - 1; i >= 0; --i) {
                ReferenceItem item = this.getPictures().getItem(i);
                // Items of type 25 are removed when their anchor cell lies outside the grid. Items
                // of type 5 are removed when their source type is 73 through 80. Items of other
                // types are kept.
                if (item.getItemType() == 25) {
                    CellPosition position = ((Worksheet2) item).getPosition();
                    if (position.getRow() > 65535 || position.getColumn() > 255) {
                        this.getPictures().removeElementInternal(item);
                    }
                } else if (item.getItemType() == 5) {
                    switch (((InputSource2) item).getSource().getType()) {
                        case 73:
                        case 74:
                        case 75:
                        case 76:
                        case 77:
                        case 78:
                        case 79:
                        case 80:
                            this.getPictures().removeElementInternal(item);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // An area whose start lies outside the grid is removed; otherwise its end is clamped. For
        // example, rows 10..70000 with columns 3..300 become rows 10..65535 with columns 3..255.
        if (this.mergedCells != null && this.mergedCells.getCount() > 0) {
            for (i = this.mergedCells.getCount() - 1; i >= 0; --i) {
                CellArea area = this.mergedCells.get(i).getArea();
                if (area.startRow > 65535 || area.startColumn > 255) {
                    this.mergedCells.removeAt(i);
                } else if (area.endRow > 65535) {
                    area.endRow = 65535;
                    if (area.endColumn > 255) {
                        area.endColumn = 255;
                    }

                    // The clamped copy is written back through setArea, so the stored entry
                    // receives the change.
                    this.mergedCells.get(i).setArea(area);
                } else if (area.endColumn > 255) {
                    area.endColumn = 255;
                    this.mergedCells.get(i).setArea(area);
                }
            }
        }

        this.getPrimaryView().clampToLegacyLimits();
        // Rows 65536.. and columns 256.. are cut out of each table's areas, and a table left with
        // no areas is removed.
        if (this.listObjects != null && this.listObjects.getCount() > 0) {
            for (i = this.listObjects.getCount() - 1; i >= 0; --i) {
                AreaCollection areas = this.listObjects.get(i).areas;
                areas.deleteRows(65536, 1048575, null);
                areas.deleteColumns(256, 16383, null);
                if (areas.getCount() == 0) {
                    this.listObjects.removeAt(i);
                }
            }
        }

        // Applies the same cut-and-remove rule to the shapes collection's areas.
        if (this.shapesCollection != null && this.shapesCollection.getCount() > 0) {
            for (i = this.shapesCollection.getCount() - 1; i >= 0; --i) {
                AreaCollection areas = this.shapesCollection.get(i).areas;
                areas.deleteRows(65536, 1048575, null);
                areas.deleteColumns(256, 16383, null);
                if (areas.getCount() == 0) {
                    this.shapesCollection.removeAt(i);
                }
            }
        }

    }

    public int getType() {
        return this.sheetType;
    }

    public void setType(int value) {
        this.markModified(1);
        this.sheetType = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A null or empty value is ignored without error. validateSheetName throws before anything
     * changes if the name is too long, contains a forbidden character or duplicates another sheet.
     */
    public void setName(String value) {
        if (StringExtensions.isNullOrEmpty(value)) {
            return;
        }

        String newName = this.validateSheetName(value);
        for (int i = 0; i < this.workbookSheets.getCount(); ++i) {
            Worksheet3 sheet = this.workbookSheets.getWorksheet(i);
            // A conditional-format formula is rewritten only when the text before its first '!'
            // equals the old name. substring(separator) keeps the '!', so "Old!A1" becomes newName
            // + "!A1".
            for (Item item : (Iterable<Item>) sheet.conditionalFormats) {
                String formula = item.getFormula();
                if (formula != null) {
                    int separator = formula.indexOf(33);
                    if (separator != -1 && TextHelper.areEqual(formula.substring(0, 0 + separator), this.name)) {
                        String rest = formula.substring(separator);
                        item.setFormula(newName + rest);
                    }
                }
            }

            // Quoted references are matched as 'Old'! and unquoted ones as Old!, chosen by whether
            // the reference starts with a quote.
            String oldQuoted = "'" + this.name + "'!";
            String newQuoted = "'" + newName + "'!";
            for (ColorSource source : (Iterable<ColorSource>) sheet.getMergedCells()) {
                String reference = source.formula;
                if (reference != null && reference.indexOf(33) != -1) {
                    String replaced;
                    if (reference.charAt(0) == '\'') {
                        replaced = StringExtensions.replace(reference, oldQuoted, newQuoted);
                    } else {
                        replaced = StringExtensions.replace(reference, this.name + "!", newName + "!");
                    }

                    source.formula = replaced;
                }
            }
        }

        // The name is assigned only after every sheet's formulas have been rewritten, because the
        // matching above compares against the old this.name. The workbook's name index and named
        // ranges are then refreshed.
        this.name = newName;
        this.workbookSheets.clearNameIndex();
        this.workbookSheets.finalizeNamedRanges();
        this.markModified(1);
    }

    /**
     * In strict mode, each problem throws FormulaException 6. In lenient mode, names of 32 or more
     * characters are truncated to 31, each forbidden character becomes '_', and a clash keeps the
     * current name. For example, lenient "a/b" gives "a_b".
     */
    String normalizeSheetName(String sheetName, boolean strict) {
        if (sheetName.length() >= 32 /*0x20*/) {
            if (strict) {
                throw new FormulaException(6, "The max length of the sheet name is 31");
            }

            sheetName = sheetName.substring(0, 31 /*0x1f*/);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sheetName.length(); ++i) {
            switch (sheetName.charAt(i)) {
                case '*':
                case '/':
                case ':':
                case '?':
                case '[':
                case '\\':
                case ']':
                    if (strict) {
                        throw new FormulaException(6, "Worksheet name could not contain any following characters :  : \\ / ? * [  or ]");
                    }

                    builder.append('_');
                    break;
                default:
                    builder.append(sheetName.charAt(i));
            }
        }

        String result;
        // Strict mode returns the input unchanged, because any forbidden character would already
        // have thrown above.
        if (strict) {
            result = sheetName;
        } else {
            result = Convert.toString(builder);
        }

        // The duplicate search is skipped when the result equals the current name. It also skips
        // this sheet, so keeping one's own name never counts as a clash.
        if (!TextHelper.areEqual(result, this.name)) {
            for (int i = 0; i < this.workbookSheets.getCount(); ++i) {
                if (this.workbookSheets.getWorksheet(i) != this && TextHelper.areEqual(this.workbookSheets.getWorksheet(i).getName(), result)) {
                    if (strict) {
                        throw new FormulaException(6, "The same worksheet name already exists");
                    }

                    result = this.getName();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Always-strict check: 31 characters pass and 32 throw. The duplicate search runs only when
     * the name differs from the current one.
     */
    String validateSheetName(String sheetName) {
        if (sheetName.length() >= 32 /*0x20*/) {
            throw new FormulaException(6, "The max length of the sheet name is 31");
        } else {
            for (int i = 0; i < sheetName.length(); ++i) {
                switch (sheetName.charAt(i)) {
                    case '*':
                    case '/':
                    case ':':
                    case '?':
                    case '[':
                    case '\\':
                    case ']':
                        throw new FormulaException(6, "Worksheet name could not contain any following characters :  : \\ / ? * [  or ]");
                    default:
                }
            }

            if (!TextHelper.areEqual(sheetName, this.name)) {
                for (int i = 0; i < this.workbookSheets.getCount(); ++i) {
                    if (TextHelper.areEqual(this.workbookSheets.getWorksheet(i).getName(), sheetName)) {
                        throw new FormulaException(6, "The same worksheet name already exists");
                    }
                }
            }

            return sheetName;
        }
    }

    /**
     * Bypasses validation, formula rewriting and the modified flag.
     */
    void setNameDirect(String sheetName) {
        this.name = sheetName;
    }

    /**
     * Leaves exactly one view in the list. getPrimaryView casts element 0, so views must not be
     * emptied.
     */
    private void initializeViews() {
        this.views = new ArrayList();
        FontSchemeRef view = new FontSchemeRef(this);
        this.views.add(view);
    }

    FontSchemeRef getPrimaryView() {
        return (FontSchemeRef) this.views.get(0);
    }

    public boolean isGridLinesVisible() {
        return this.getPrimaryView().isGridLinesVisible();
    }

    public boolean isShowZeros() {
        return this.getPrimaryView().isShowZeros();
    }

    public void setGridLinesVisible(boolean value) {
        this.markModified(1);
        this.getPrimaryView().setGridLinesVisible(value);
    }

    public boolean isShowFormulas() {
        return this.getPrimaryView().isShowFormulas();
    }

    public void setShowFormulas(boolean value) {
        this.markModified(1);
        this.getPrimaryView().setShowFormulas(value);
    }

    boolean isShowOutlineSymbols() {
        return this.getPrimaryView().isShowOutlineSymbols();
    }

    /**
     * Unlike the public view setters, this one does not mark the sheet modified.
     */
    void setShowOutlineSymbols(boolean value) {
        this.getPrimaryView().setShowOutlineSymbols(value);
    }

    public boolean isShowRowColumnHeaders() {
        return this.getPrimaryView().isShowRowColumnHeaders();
    }

    public void setShowRowColumnHeaders(boolean value) {
        this.markModified(1);
        this.getPrimaryView().setShowRowColumnHeaders(value);
    }

    public boolean isRightToLeft() {
        return this.getPrimaryView().isRightToLeft();
    }

    public void setRightToLeft(boolean value) {
        this.markModified(1);
        this.getPrimaryView().setRightToLeft(value);
    }

    public boolean isZoomVisible() {
        return this.getPrimaryView().isZoomVisible();
    }

    public void setZoomVisible(boolean value) {
        this.markModified(1);
        this.getPrimaryView().setZoomVisible(value);
    }

    public boolean isSelectedFlag() {
        return this.getPrimaryView().isSelected();
    }

    public void setSelected(boolean value) {
        this.markModified(1);
        this.getPrimaryView().setSelected(value);
    }

    /**
     * Passes the four values, in order, to the primary view's setSelection.
     */
    public void setSelectionRange(int first, int second, int third, int fourth) {
        this.markModified(1);
        this.getPrimaryView().setSelection(first, second, third, fourth);
    }

    /**
     * Neither runs the guard check nor creates the collection, so callers can test for hyperlinks
     * without allocating them.
     */
    HyperlinkCollection getHyperlinksOrNull() {
        return this.hyperlinks;
    }

    public HyperlinkCollection getHyperlinks() {
        this.getBiffContext().guard.check();
        if (this.hyperlinks == null) {
            this.hyperlinks = new HyperlinkCollection(this);
        }

        return this.hyperlinks;
    }

    /**
     * Created lazily and, unlike getHyperlinks, without a guard check.
     */
    SheetHyperlinkManager getHyperlinkManager() {
        if (this.hyperlinkManager == null) {
            this.hyperlinkManager = new SheetHyperlinkManager(this);
        }

        return this.hyperlinkManager;
    }

    public int getFirstVisibleRow() {
        return this.index;
    }

    /**
     * Raises the workbook cursor when the new id exceeds it. Setting 10 while the cursor is 4
     * moves the cursor to 10, and the next constructed sheet gets 11.
     */
    public void setFirstVisibleRow(int id) {
        this.markModified(1);
        this.index = id;
        if (this.index > this.workbookSheets.sheetCursor) {
            this.workbookSheets.sheetCursor = this.index;
        }

    }

    public CellStyleCollection getCellStyles() {
        this.getBiffContext().guard.check();
        return this.cells.getCellStyles();
    }

    public CellRangeCollection getCellRanges() {
        this.getBiffContext().guard.check();
        return this.cells.getCellRanges();
    }

    public MergedCellCollection getMergedCells() {
        this.getBiffContext().guard.check();
        return this.mergedCells;
    }

    /**
     * Runs ColumnAutoFitter over the full grid, rows 0..1048575 and columns 0..16383, with no
     * settings.
     */
    public void clearMergedRegions() throws Exception {
        this.markModified(1);
        new ColumnAutoFitter().autoFitRange(this.cells, 0, 1048575, 0, 16383, null);
    }

    public void clearRange(BitStream settings) throws Exception {
        this.markModified(1);
        new ColumnAutoFitter().autoFitRange(this.cells, 0, 1048575, 0, 16383, settings);
    }

    /**
     * Only the two columns are validated; rows span the whole grid.
     */
    public void setRowHeightRange(int firstColumn, int lastColumn) throws Exception {
        UrlValidator.checkColumn(firstColumn);
        UrlValidator.checkColumn(lastColumn);
        this.markModified(1);
        new ColumnAutoFitter().autoFitRange(this.cells, 0, 1048575, firstColumn, lastColumn, null);
    }

    /**
     * The columns are validated but the row bounds are passed through unchecked.
     */
    public void setColumnRange(int firstRow, int firstColumn, int lastRow, int lastColumn) throws Exception {
        UrlValidator.checkColumn(firstColumn);
        UrlValidator.checkColumn(lastColumn);
        this.markModified(1);
        new ColumnAutoFitter().autoFitRange(this.cells, firstRow, lastRow, firstColumn, lastColumn, null);
    }

    public void fillRange(int firstRow, int firstColumn, int lastRow, int lastColumn, BitStream settings) throws Exception {
        UrlValidator.checkColumn(firstColumn);
        UrlValidator.checkColumn(lastColumn);
        this.markModified(1);
        new ColumnAutoFitter().autoFitRange(this.cells, firstRow, lastRow, firstColumn, lastColumn, settings);
    }

    /**
     * Returns early, without marking the sheet modified, when the row collection is empty. The
     * caller's settings object is modified in place. The bottom row is the index of the last entry
     * in the row collection.
     */
    public void clearRowsInRange(BitStream settings) throws Exception {
        if (this.cells.getRowCollection().getCount() == 0) {
            return;
        }

        this.markModified(1);
        settings.allRows = true;
        settings.allColumns = true;
        CacheEntry lastRow = this.cells.getRowCollection().get(this.cells.getRowCollection().getCount() - 1);
        CellRangeFormatter.apply(this.cells, 0, lastRow.getIndex(), 0, 16383, settings);
    }

    /**
     * Validates both rows and sets allColumns on the caller's settings before formatting columns
     * 0..16383.
     */
    public void clearColumnsInRange(int firstRow, int lastRow, BitStream settings) throws Exception {
        UrlValidator.checkRow(firstRow);
        UrlValidator.checkRow(lastRow);
        this.markModified(1);
        settings.allColumns = true;
        CellRangeFormatter.apply(this.cells, firstRow, lastRow, 0, 16383, settings);
    }

    public PivotOptions getPivotTables() {
        this.getBiffContext().guard.check();
        // A type-2 sheet with at least one conditional-format entry takes its options from the
        // first entry; otherwise they come from the cell store.
        if (this.sheetType == 2 && this.conditionalFormats.getCount() > 0) {
            return this.conditionalFormats.get(0).getPivotOptions();
        }
        return this.cells.getPivotOptions();
    }

    /**
     * Created lazily without a guard check. hasCommentCollection does not create it and reports
     * false both when it is absent and when it is empty.
     */
    public ShapeData getCommentCollection() {
        if (this.commentCollection == null) {
            this.commentCollection = new ShapeData(this, this);
        }

        return this.commentCollection;
    }

    public boolean hasCommentCollection() {
        return this.commentCollection != null && this.commentCollection.getCount() != 0;
    }

    boolean isHiddenRowsFlag() {
        return (this.options & FLAG_HAS_HIDDEN_ROWS) != 0;
    }

    public boolean isHiddenRowsSet() {
        return (this.options & FLAG_HAS_HIDDEN_ROWS) != 0;
    }

    /**
     * Sets or clears only the 16384 bit, leaving the other bits of options intact.
     */
    public void setHiddenRows(boolean value) {
        this.markModified(1);
        if (value) {
            this.options |= FLAG_HAS_HIDDEN_ROWS;
        } else {
            this.options &= ~FLAG_HAS_HIDDEN_ROWS;
        }

    }

    public boolean isFrozenFlag() {
        return (this.options & FLAG_HAS_FROZEN_COLUMNS) != 0;
    }

    public void setFrozen(boolean value) {
        this.markModified(1);
        if (value) {
            this.options |= FLAG_HAS_FROZEN_COLUMNS;
        } else {
            this.options &= ~FLAG_HAS_FROZEN_COLUMNS;
        }

    }

    byte getVisibilityByte() {
        return this.visibility;
    }

    void setVisibilityByte(byte value) {
        this.markModified(1);
        this.visibility = value;
    }

    /**
     * Any stored byte other than 0, 1 or 2 is reported as 0.
     */
    public int getVisibilityState() {
        switch (this.visibility) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Marks the sheet modified even when the state is unchanged. Showing the sheet also makes it
     * active. Switching between two hidden states, for example 1 to 2, just stores the new byte
     * without searching for a replacement.
     */
    public void setVisibilityState(int state) {
        this.markModified(1);
        if (this.getVisibilityState() == state) {
            return;
        }

        if (state == 0) {
            this.visibility = 0;
            this.workbookSheets.setActiveWorksheet(this.getIndex());
            return;
        }

        if (this.visibility != 0) {
            this.visibility = (byte) state;
            return;
        }
        this.hideAndSelectAnother((byte) state);
    }

    /**
     * Looks forward for the next visible sheet, then backward. If none is found, it reports
     * warning 7 through the settings' callback and leaves the sheet visible. For example, hiding
     * the last of sheets 0..3 finds sheet 2 in the backward pass.
     */
    private void hideAndSelectAnother(byte state) {
        int current = this.getIndex();
        int replacement = -1;
        int i;
        for (i = current + 1; i < this.workbookSheets.getCount(); ++i) {
            if (this.workbookSheets.getWorksheet(i).isVisible()) {
                replacement = i;
                break;
            }
        }
        if (replacement == -1) {
            for (i = current - 1; i >= 0; --i) {
                if (this.workbookSheets.getWorksheet(i).isVisible()) {
                    replacement = i;
                    break;
                }
            }
            if (replacement == -1) {
                ErrorInfo error = new ErrorInfo(7, "A workbook must contain at least a visible worksheet");
                this.getBiffContext().getSettings().getWarningCallback().warning(error);
                return;
            }
        }

        // Only after a replacement exists is the sheet hidden and deselected. The active tab and
        // the first visible tab are then moved off it if they pointed here.
        this.visibility = state;
        this.setSelected(false);
        if (this.workbookSheets.getActiveTabIndex() == current) {
            this.workbookSheets.setActiveTabIndex(replacement);
        }
        if (this.workbookSheets.getFirstVisibleTab() == current) {
            this.workbookSheets.setFirstVisibleTab(replacement);
        }
    }

    public boolean isVisible() {
        return this.visibility == 0;
    }

    /**
     * Hiding through this setter uses state 1 (hidden), never very hidden.
     */
    public void setVisible(boolean value) {
        this.markModified(1);
        if (this.isVisible() == value) {
            return;
        }

        if (value) {
            this.visibility = 0;
            this.workbookSheets.setActiveWorksheet(this.getIndex());
        } else {
            this.hideAndSelectAnother((byte) 1);
        }
    }

    /**
     * Loader-style setter with no modified mark and no active-tab handling. visible wins when both
     * arguments are true.
     */
    void setVisibilityFlags(boolean visible, boolean veryHidden) {
        if (visible) {
            this.visibility = 0;
        } else if (veryHidden) {
            this.visibility = 2;
        } else {
            this.visibility = 1;
        }
    }

    boolean isVeryHidden() {
        return this.visibility == 2;
    }

    /**
     * Created lazily without a guard check.
     */
    SheetPageSetup getPageSetup() {
        if (this.pageSetup == null) {
            this.pageSetup = new SheetPageSetup(this);
        }

        return this.pageSetup;
    }

    public void clearComments() {
        this.markModified(1);
        if (this.comments != null) {
            this.comments.clear();
        }
    }

    public SheetFormatting getFormatting() {
        this.getBiffContext().guard.check();
        if (this.formatting == null) {
            this.formatting = new SheetFormatting(this);
        }

        return this.formatting;
    }

    public Image2 getConditionalFormats() {
        this.getBiffContext().guard.check();
        return this.conditionalFormats;
    }

    public CommentManager getComments() {
        this.getBiffContext().guard.check();
        return this.comments;
    }

    /**
     * The rows, columns, data validation and column info collections are all built on
     * getPictures(), so first access to any of them also creates the pictures node.
     */
    public ColumnCollection getColumns() {
        this.getBiffContext().guard.check();
        if (this.columns == null) {
            this.columns = new ColumnCollection(this.getPictures());
        }

        return this.columns;
    }

    public RowCollection2 getRows() {
        this.getBiffContext().guard.check();
        if (this.rows == null) {
            this.rows = new RowCollection2(this.getPictures());
        }

        return this.rows;
    }

    public DataValidationCollection getDataValidations() {
        this.getBiffContext().guard.check();
        if (this.dataValidations == null) {
            this.dataValidations = new DataValidationCollection(this.getPictures());
        }

        return this.dataValidations;
    }

    public ColumnInfoCollection getColumnInfos() {
        this.getBiffContext().guard.check();
        if (this.columnInfos == null) {
            this.columnInfos = new ColumnInfoCollection(this.getPictures());
        }

        return this.columnInfos;
    }

    ColumnInfoCollection getColumnInfosOrNull() {
        return this.columnInfos;
    }

    public ReferenceNode getPictures() {
        this.getBiffContext().guard.check();
        if (this.pictures == null) {
            // The node is built from the workbook, this sheet, the workbook's horizontal page
            // breaks (created if absent) and -1.
            this.pictures = new ReferenceNode(this.workbookSheets, this, this.workbookSheets.getOrCreateHorizontalPageBreaks(), this, -1);
        }

        return this.pictures;
    }

    ReferenceNode getPicturesOrNull() {
        return this.pictures;
    }

    void setPictures(ReferenceNode pictures) {
        this.pictures = pictures;
    }

    public ChartCollection getCharts() {
        this.getBiffContext().guard.check();
        if (null == this.charts) {
            this.charts = new ChartCollection(this);
        }

        return this.charts;
    }

    public SlicerCollection getSlicers() {
        this.getBiffContext().guard.check();
        if (null == this.slicers) {
            this.slicers = new SlicerCollection(this);
        }

        return this.slicers;
    }

    /**
     * Option 0 clears contents, objects and scenarios; options 1, 2 and 3 clear one flag each; any
     * other value changes nothing. getProtection creates the protection object if it is absent.
     */
    private void applyProtectionOption(int option) {
        SheetProtection sheetProtection = this.getProtection();
        switch (option) {
            case 0:
                sheetProtection.setProtectContents(false);
                sheetProtection.setProtectObjects(false);
                sheetProtection.setProtectScenarios(false);
                break;
            case 1:
                sheetProtection.setProtectContents(false);
                break;
            case 2:
                sheetProtection.setProtectObjects(false);
                break;
            case 3:
                sheetProtection.setProtectScenarios(false);
                break;
            default:
                break;
        }

    }

    public void protectWithOption(int option) {
        // Applies only when there is no protection or the low 16 bits of the password hash are
        // zero. Otherwise the call is ignored without marking the sheet modified.
        if (this.protection == null || (this.protection.getPasswordHash() & 0xffff) == 0) {
            this.markModified(1);
            this.applyProtectionOption(option);
        }

    }

    /**
     * Passes a null password to unprotectWithPassword.
     */
    public void unprotect() {
        this.unprotectWithPassword(null);
    }

    /**
     * Does nothing when unprotected and throws FormulaException 8 on a wrong password. On success
     * it drops the whole protection object, so isProtected turns false.
     */
    public void unprotectWithPassword(String password) {
        if (this.protection == null) {
            return;
        }

        if (!this.protection.verifyPassword(password)) {
            throw new FormulaException(8, "Invalid password for unprotecting the worksheet.");
        }

        this.markModified(1);
        this.protection = null;
    }

    public int getIndex() {
        return this.sheetIndex;
    }

    /**
     * An existing protection object still counts as unprotected when it holds only default
     * settings.
     */
    public boolean isProtected() {
        return this.protection != null && !this.protection.isDefault();
    }

    public ListObjectCollection getListObjects() {
        this.getBiffContext().guard.check();
        return this.listObjects;
    }

    public SparklineCollection getSparklines() {
        this.getBiffContext().guard.check();
        return this.sparklines;
    }

    public PivotTableCollection getPivotTablesCollection() {
        this.getBiffContext().guard.check();
        if (this.pivotTables == null) {
            this.pivotTables = new PivotTableCollection(this);
        }

        return this.pivotTables;
    }

    public PageBreakCollection getPageBreaks() {
        this.getBiffContext().guard.check();
        return this.pageBreaks;
    }

    /**
     * Returns -1 once the view's top row is beyond 1048575. When row info exists, it returns the
     * index of the first non-hidden entry in the row collection's iteration order, which may
     * differ from topRow.
     */
    public int getFirstEmptyRow() {
        if (this.getPrimaryView().topRow > 1048575) {
            return -1;
        }

        if (this.cells.hasRowInfo()) {
            for (CacheEntry row : (Iterable<CacheEntry>) this.cells.getRowCollection()) {
                if (!row.isHidden()) {
                    return row.getIndex();
                }
            }
        }

        // This loop moves the view's topRow itself past hidden rows. For example, with topRow 5
        // and rows 5 and 6 hidden, topRow becomes 7 and 7 is returned. A hidden row at 1048575
        // yields -1.
        for (; this.cells.isRowHidden(this.getPrimaryView().topRow); ++this.getPrimaryView().topRow) {
            if (this.getPrimaryView().topRow >= 1048575) {
                return -1;
            }
        }

        return this.getPrimaryView().topRow;
    }

    /**
     * Stores the row without validation, unlike setFirstEmptyColumn, which checks its column.
     */
    public void setFirstEmptyRow(int row) {
        this.markModified(1);
        this.getPrimaryView().topRow = row;
    }

    /**
     * Works like the row scan without the row-info shortcut: it advances the view's leftColumn
     * past hidden columns and stops with -1 at 16383.
     */
    public int getFirstEmptyColumn() {
        if (this.getPrimaryView().leftColumn > 16383) {
            return -1;
        }

        while (this.cells.isColumnHidden(this.getPrimaryView().leftColumn)) {
            if (this.getPrimaryView().leftColumn >= 16383) {
                return -1;
            }

            ++this.getPrimaryView().leftColumn;
        }

        return this.getPrimaryView().leftColumn;
    }

    public void setFirstEmptyColumn(int column) {
        UrlValidator.checkColumn(column);
        this.markModified(1);
        this.getPrimaryView().leftColumn = column;
    }

    public int getLastRowIndex() {
        return this.getPrimaryView().getLastRowIndex();
    }

    public void setLastRowIndex(int value) {
        this.markModified(1);
        this.getPrimaryView().setLastRowIndex(value);
    }

    public int getZoomLevel() {
        return this.getPrimaryView().zoom;
    }

    /**
     * Stores the zoom with no range check here.
     */
    public void setZoomLevel(int zoom) {
        this.markModified(1);
        this.getPrimaryView().zoom = zoom;
    }

    public boolean isGridLinesColored() {
        return this.getPrimaryView().isGridLinesColored();
    }

    public void setGridLinesColored(boolean value) {
        this.markModified(1);
        this.getPrimaryView().setGridLinesColored(value);
    }

    /**
     * An automatic tab color is reported as an empty brush; otherwise the color is resolved
     * against the workbook context.
     */
    public Brush getTabColor() {
        if (this.tabColor.isAuto()) {
            return Brush.empty();
        }
        return this.tabColor.getColor(this.workbookSheets.getBiffContextWorkbook());
    }

    /**
     * An empty brush switches the tab color to automatic; any other brush is stored by its ARGB
     * value.
     */
    public void setTabColor(Brush color) {
        this.markModified(1);
        if (ColorHelper.isEmpty(color)) {
            this.tabColor.setAuto(true);
        } else {
            this.tabColor.setColor(2, color.toArgb());
        }
    }

    /**
     * Indexes of 64 and above mean automatic: 64 sets auto, while 10 stores palette index 10.
     */
    void setTabColorIndex(int colorIndex) {
        if (colorIndex >= 64) {
            this.tabColor.setAuto(true);
        } else {
            this.tabColor.setColor(3, colorIndex);
        }

    }

    int getTabColorIndex() {
        if (this.tabColor.isAuto()) {
            return 64;
        } else {
            boolean[] found = new boolean[]{false};
            // 64 is passed as the fallback index. The found flag is an out parameter that this
            // method does not read.
            int colorIndex = this.tabColor.getColorIndex(this.workbookSheets, 64, false, found);
            return colorIndex;
        }
    }

    /**
     * Reads the primary view's colorIndex rather than tabColor; indexes of 64 and above give an
     * empty brush.
     */
    Brush getTabColorValue() {
        return ((FontSchemeRef) this.views.get(0)).colorIndex >= 64 ? Brush.empty() : this.workbookSheets.getViewSettings().getColor(((FontSchemeRef) this.views.get(0)).colorIndex);
    }

    void setTabColorValue(Brush color) {
        // The color must already be in the workbook palette, otherwise FormulaException 6 is
        // thrown before anything changes.
        int colorIndex = this.workbookSheets.getViewSettings().indexOf(color);
        if (colorIndex == -1) {
            throw new FormulaException(6, "This color is not in the palette. Please add it to palette first.");
        } else {
            this.markModified(1);
            this.getPrimaryView().colorIndex = colorIndex;
        }
    }

    public String getSheetTitle() {
        // An explicit title is returned as is. If no sheet has a title at all, the result is
        // "Sheet" + (index + 1), for example "Sheet3" for index 2, and it is not stored.
        if (StringExtensions.isNullOrEmpty(this.sheetTitle)) {
            boolean anyTitled = false;
            for (int i = 0; i < this.workbookSheets.getCount(); ++i) {
                if (!StringExtensions.isNullOrEmpty(this.workbookSheets.getWorksheet(i).sheetTitle)) {
                    anyTitled = true;
                    break;
                }
            }

            if (!anyTitled) {
                return "Sheet" + (this.getIndex() + 1);
            }

            // Numbering continues across sheets so every untitled sheet gets a free "SheetN".
            int number = 0;
            // The getter writes titles onto every untitled sheet. For example, with A untitled, B
            // titled "Sheet1" and C untitled, A receives "Sheet2" and C "Sheet3".
            for (int i = 0; i < this.workbookSheets.getCount(); ++i) {
                Worksheet3 sheet = this.workbookSheets.getWorksheet(i);
                if (sheet.sheetTitle == null || "".equals(sheet.sheetTitle)) {
                    while (true) {
                        ++number;
                        String candidate = "Sheet" + number;
                        boolean taken = false;
                        for (int j = 0; j < this.workbookSheets.getCount(); ++j) {
                            if (j != this.getIndex()) {
                                String title = this.workbookSheets.getWorksheet(j).sheetTitle;
                                if (title != null && TextHelper.areEqual(title, candidate)) {
                                    taken = true;
                                    break;
                                }
                            }
                        }

                        if (!taken) {
                            // A type-6 sheet does not get the title stored; the first free
                            // candidate found for it is returned at once.
                            if (sheet.sheetType != 6) {
                                sheet.sheetTitle = candidate;
                                break;
                            }
                            return candidate;
                        }
                    }
                }
            }
        }

        return this.sheetTitle;
    }

    /**
     * Also mirrors the title into the workbook sheet list entry at this sheet's index, when such a
     * list exists and has that many entries.
     */
    public void setSheetTitle(String title) {
        this.markModified(1);
        this.sheetTitle = title;
        WorkbookSheetList sheetList = this.workbookSheets.getSheetList();
        if (sheetList != null) {
            int position = this.getIndex();
            if (position < sheetList.getEntries().getCount()) {
                sheetList.getEntries().get(position).title = title;
            }
        }
    }

    /**
     * Starts from index + 1 and counts up until findWorksheet finds no sheet with that title. For
     * index 1 with "Sheet2" already taken, the result is "Sheet3".
     */
    String generateUniqueTitle() {
        int number = this.getIndex();
        String title;
        do {
            title = "Sheet" + ++number;
        } while (this.workbookSheets.findWorksheet(title) != null);

        return title;
    }

    double[] getColumnWidths() {
        if (this.columnWidths == null) {
            this.columnWidths = Color2.computeColumnWidths(this);
        }

        return this.columnWidths;
    }

    void resetColumnWidths() {
        this.columnWidths = null;
    }

    /**
     * Does not clear rawData, which getRawPixelData checks first.
     */
    void setRawPixelChunks(ArrayList chunks) {
        this.rawPixelChunks = chunks;
    }

    // Rebuilds an image from the 24-bit bottom-up pixel rows spread over the chunks.
    public byte[] getRawPixelData() throws Exception {
        // Bytes stored through setRawData take precedence. A decoded image is not stored back, so
        // each call decodes the chunks again.
        if (this.rawData != null) {
            return this.rawData;
        } else if (this.rawPixelChunks != null) {
            byte[] chunk = (byte[]) this.rawPixelChunks.get(0);
            if (chunk == null || chunk.length < 24) {
                throw new FormulaException(6, "The image data is incomplete.");
            }

            // Width and height are 16-bit values at offsets 16 and 18 of the 24-byte header; the
            // mask makes them unsigned.
            int width = BitConverter.toInt16(chunk, 16) & 0xffff;
            int height = BitConverter.toInt16(chunk, 18) & 0xffff;
            // Each row is 3 bytes per pixel, padded to a multiple of 4. Width 5 gives 15 bytes,
            // padding 1, stride 16.
            int rowBytes = width * 3;
            int padding = rowBytes % 4;
            if (padding != 0) {
                padding = 4 - padding;
                rowBytes += padding;
            }

            // The first chunk contributes everything after its 24-byte header and each later chunk
            // everything after its 4-byte prefix. Null chunks and chunks of 4 bytes or fewer
            // contribute nothing.
            long available = chunk.length - 24L;
            for (int i = 1; i < this.rawPixelChunks.size(); ++i) {
                byte[] next = (byte[]) this.rawPixelChunks.get(i);
                if (next != null && next.length > 4) {
                    available += next.length - 4;
                }
            }

            // The last row's padding is not required. For width 5 and height 2, needed is 16 * 2 -
            // 1 = 31 bytes.
            long needed = (long) rowBytes * height - padding;
            if (needed > available) {
                throw new FormulaException(6, "The image data is incomplete.");
            }

            Bitmap bitmap = new Bitmap(width, height);
            int offset = 24;
            int nextChunk = 1;
            for (int y = height - 1; y >= 0; --y) {
                for (int x = 0; x < width; ++x) {
                    // The chunk boundary is checked before every byte, so a single pixel may span
                    // two chunks; reading resumes at offset 4 of the next chunk.
                    if (offset >= chunk.length) {
                        chunk = (byte[]) this.rawPixelChunks.get(nextChunk++);
                        offset = 4;
                    }

                    // Bytes are stored blue, green, red, and are rebuilt into an RGB color below.
                    int blue = chunk[offset++] & 255;

                    if (offset >= chunk.length) {
                        chunk = (byte[]) this.rawPixelChunks.get(nextChunk++);
                        offset = 4;
                    }

                    int green = chunk[offset++] & 255;

                    if (offset >= chunk.length) {
                        chunk = (byte[]) this.rawPixelChunks.get(nextChunk++);
                        offset = 4;
                    }

                    int red = chunk[offset++] & 255;
                    bitmap.setPixel(x, y, Brush.fromRgb(red, green, blue));
                }

                // Padding can run past the end of a chunk. The overflow carries into the next
                // chunk after its prefix: with a 100-byte chunk and offset 101, reading resumes at
                // offset 5. The last row skips this, so no extra chunk is fetched.
                offset += padding;
                if (y != 0 && offset >= chunk.length) {
                    offset -= chunk.length;
                    chunk = (byte[]) this.rawPixelChunks.get(nextChunk++);
                    offset += 4;
                }
            }

            // The bitmap is encoded in ResourceSet's default format into memory, and the stream is
            // closed in the finally block.
            MemoryStream stream = new MemoryStream();
            try {
                bitmap.save(stream, ResourceSet.getDefaultFormat());
                bitmap.dispose();
                return stream.toArray();
            } finally {
                if (stream != null) {
                    stream.close();
                }

            }
        } else {
            // null when neither raw bytes nor chunks have been set.
            return null;
        }
    }

    public void setRawData(byte[] data) {
        this.markModified(1);
        this.rawPixelChunks = null;
        this.rawData = data;
    }

    /**
     * Returns the chunk list when present, otherwise the raw byte array, which may be null.
     */
    Object getRawDataObject() {
        return this.rawPixelChunks != null ? this.rawPixelChunks : this.rawData;
    }

    public ShapesCollection getShapesCollection() {
        this.getBiffContext().guard.check();
        if (this.shapesCollection == null) {
            this.shapesCollection = new ShapesCollection(this);
        }

        return this.shapesCollection;
    }

    public String getPrimaryViewName() {
        return this.getPrimaryView().getName();
    }

    public void setPrimaryViewName(String viewName) {
        this.markModified(1);
        this.getPrimaryView().setName(viewName);
    }

    ArrayList getTabPlaceholders() {
        return this.tabPlaceholders;
    }

    /**
     * Marks the sheet modified; the getter returns the list exactly as stored.
     */
    void setTabPlaceholders(ArrayList placeholders) {
        this.markModified(1);
        this.tabPlaceholders = placeholders;
    }

    public SheetPrintOptions getPrintOptions() {
        this.getBiffContext().guard.check();
        if (this.printOptions == null) {
            this.printOptions = new SheetPrintOptions();
        }

        return this.printOptions;
    }

    SheetPrintOptions getPrintOptionsOrNull() {
        return this.printOptions;
    }

    public SheetFilters getFilters() {
        this.getBiffContext().guard.check();
        if (this.filters == null) {
            this.filters = new SheetFilters(this);
        }

        return this.filters;
    }

    SheetFilters getFiltersOrNull() {
        return this.filters;
    }

    @Override
    public String toString() {
        // Wraps the sheet name in brackets after a fixed type prefix.
        return Convert.toString(new StringBuilder().append("Aspose.Cells.Worksheet[ ").append(this.getName()).append(" ]"));
    }

    /**
     * Created lazily without a guard check.
     */
    SheetAnnotations getAnnotations() {
        if (this.annotations == null) {
            this.annotations = new SheetAnnotations();
        }

        return this.annotations;
    }

    public SheetSparklines getSparklineGroups() {
        this.getBiffContext().guard.check();
        if (this.sparklineGroups == null) {
            this.sparklineGroups = new SheetSparklines();
        }

        return this.sparklineGroups;
    }

    /**
     * The guard is told about the insertion before the cell store shifts rows. removeRow below
     * runs the two steps in the opposite order.
     */
    public void insertRow(int row) {
        this.getBiffContext().guard.insertRows(row, 0);
        this.cells.insertRow(row);
    }

    public void removeRow(int row) {
        this.cells.removeRow(row);
        this.getBiffContext().guard.removeRows(row);
    }

    /**
     * Created lazily without a guard check, unlike most public getters in this class.
     */
    public SheetAutoFilterSettings getAutoFilterSettings() {
        if (this.autoFilterSettings == null) {
            this.autoFilterSettings = new SheetAutoFilterSettings();
        }

        return this.autoFilterSettings;
    }
}
