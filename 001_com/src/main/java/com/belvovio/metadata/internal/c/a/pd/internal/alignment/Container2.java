/*
 * Groups a page's rows into vertically stacked sections and merges their column layouts into one
 * shared set of page-level columns. The inherited `rows` and `columns` of this object hold the
 * page-level data, and `containers` holds the sections. `splitIntoContainersPassage1` cuts
 * `this.rows` into containers linked through `upperContainer`/`lowerContainer`.
 * `splitIntoContainersPassage2` then reworks that list, and `calculateColumnWidths` fills
 * `this.columns`, which `calculateSpansOfLastCells` reads. `calculateContentArea` accumulates the
 * content bounds and pushes the resulting margins onto the parent `Page3`. The string-keyed
 * property and method overrides expose the same fields and operations to dynamic callers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.TableLineSet;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

/**
 * An edge value of -1.0 means "not yet set". `initialize` writes it and `calculateContentArea`
 * checks for it before widening the bounds.
 */
public class Container2 extends TableSection {

    public static int defaultCount = 2;
    /**
     * Offset passed to every page-level column that `calculateColumnWidths` creates through
     * `getColumn`.
     */
    public static double defaultColumnOffset = 0.0;
    /**
     * Starting `maxWidth` of new page-level columns. In `calculateColumnWidths`, a column whose
     * `maxWidth` still equals this value takes the first container width instead of a minimum
     * against it.
     */
    public static double defaultMaxWidth = 0.0;
    public int elementCount;
    /**
     * Sections in the order `splitIntoContainersPassage1` creates them, which follows the order of
     * `this.rows`. `getFirstContainer` and `getLastContainer` index into this list directly.
     */
    public ObjectList<TableSection> containers;
    /**
     * Not created by `initialize`. It stays null until assigned, for example through
     * `setProperty("Fragments", ...)`, and the sort methods need it set first.
     */
    public ObjectList<TextFragment> fragments;
    public ObjectList<TableCell> pageNumberCandidates;
    public ObjectList<TableCell> pageCountCandidates;
    public TableLineSet lines;
    public String name;
    public int maxCellsOnRow;
    /**
     * Page whose margins and content area `calculateContentArea` overwrites. It stays null when
     * the `Context` constructor is used.
     */
    public Page3 parentPage;
    public int cellCount;

    /**
     * Ignores its argument and skips `initialize`, so every field keeps its Java default: the
     * lists are null, the counters are 0 and the edges are 0.0 rather than the -1.0 sentinel.
     */
    public Container2(Context context) {
        super(Context.EMPTY);
    }

    public Container2(Page3 page3) {
        super(Context.EMPTY);
        // Sets up the list fields and the -1.0 edge sentinels and ties this object to the page.
        initialize(this, page3);
    }

    /**
     * Written as a static helper on the instance so a constructor can run the whole setup in one
     * call.
     */
    protected static void initialize(Container2 container2, Page3 parent) {
        container2.cellCount = 0;
        container2.maxCellsOnRow = 0;
        // The base setup runs before the edges are assigned. The four -1.0 values therefore
        // replace whatever the base initializer leaves in `left`, `right`, `top` and `bottom`.
        TableSection.initialize(container2, null);
        container2.parentPage = parent;
        container2.left = -1.0D;
        container2.right = -1.0D;
        container2.top = -1.0D;
        container2.bottom = -1.0D;
        container2.elementCount = 0;
        container2.lines = new TableLineSet();
        container2.containers = new ObjectList<>();
        container2.pageNumberCandidates = new ObjectList<>();
        container2.pageCountCandidates = new ObjectList<>();
    }

    /**
     * The `mathQuoteMap` comparator is created on first use and cached in its static `instance`
     * field. Later calls reuse it. The sort happens in place inside a `DebugLog` begin/end pair.
     */
    public static void sortFragmentsByTop(ObjectList<TextFragment> list) {
        DebugLog.begin("---- Sort Text Fragments by Top");
        list.sort(mathQuoteMap.instance != null ? mathQuoteMap.instance : (mathQuoteMap.instance = new mathQuoteMap()));
        DebugLog.end();
    }

    public static void sortFragmentsByLeft(ObjectList<TextFragment> list) {
        // Same lazy caching as `sortFragmentsByTop`, but with the `textQuoteMap` comparator and no
        // debug bracketing.
        list.sort(textQuoteMap.instance != null ? textQuoteMap.instance : (textQuoteMap.instance = new textQuoteMap()));
    }

    // Adds columns until one exists at the given index.
    public TableColumn getColumn(int index, double offset, double maxWidth, double top, double bottom) {
        // Each call appends at most one column and then calls itself again. For example, with 1
        // existing column and index 3, three columns are appended before index 3 is returned. All
        // the new columns share the same offset, `maxWidth`, top and bottom.
        if (this.columns.count <= index) {
            TableColumn c = new TableColumn(0D, offset, top, bottom);
            c.maxWidth = maxWidth;
            this.columns.add(c);
            return this.getColumn(index, offset, maxWidth, top, bottom);
        } else {
            return this.columns.get(index);
        }
    }

    /**
     * Numbers the cells from 0 within each row and the rows from 1 across the section. The rows
     * are visited in list order, so this should run after the row list is final.
     */
    public void setIndexes() {
        DebugLog.begin("----set Indexes ");
        int rowIndex = 0;
        ObjectList<TableRow> rows = this.rows;
        for (int r = 0; r < rows.count; r++) {
            TableRow row = rows.get(r);
            int cellIndex = 0;
            ObjectList cells = row.getCells();
            for (int c = 0; c < cells.count; c++) {
                TableCell cell = (TableCell) cells.get(c);
                cell.cellIndex = cellIndex++;
            }
            // The pre-increment makes the first row get 1. For three rows, `finalIndex` becomes 1,
            // 2 and 3.
            row.finalIndex = ++rowIndex;
        }

        DebugLog.end();
    }

    public int getMaxColumnCount() {
        // Folds the containers with the cached `ContentAreaComparator` instance, seeding the fold
        // with 0, and converts the folded object to an int.
        return ObjectHelper.toInt((Object) ListHelper.fold(this.containers,
                ContentAreaComparator.instance != null ? ContentAreaComparator.instance
                        : (ContentAreaComparator.instance = new ContentAreaComparator()),
                Integer.valueOf(0)));
    }

    /**
     * The first pass merges each container's column i into page-level column i, creating that
     * column if needed. The second pass equalizes each page column's `minWidth` and `maxWidth` and
     * gives all-zero columns a fallback width.
     */
    public void calculateColumnWidths(int maxColumnCount) {
        DebugLog.begin("---- calculate Column Widths ");
        ObjectList<TableSection> containers = this.containers;
        for (int k = 0; k < containers.count; k++) {
            TableSection container = containers.get(k);
            ObjectList<TableColumn> sectionColumns = container.columns;
            for (int i = 0; i < sectionColumns.count; i++) {
                TableColumn c = sectionColumns.get(i);
                // `getColumn` grows `this.columns` to the widest container. A new column takes its
                // top and bottom from the first container that reaches that index.
                TableColumn mainColumn = this.getColumn(i, defaultColumnOffset, defaultMaxWidth, container.top,
                        container.bottom);
                // A container's last column is left out of the width merge when the container has
                // fewer columns than `maxColumnCount`. That column may later span into the missing
                // columns (see `calculateSpansOfLastCells`), so its width would distort a single
                // page column.
                if (i != container.columns.count - 1 || container.columns.count == maxColumnCount) {
                    mainColumn.minWidth = Math.max(c.minWidth, mainColumn.minWidth);
                    // A `maxWidth` still equal to `defaultMaxWidth` means no container has
                    // contributed yet. For example, container widths 120 then 90 give 120, then
                    // `min(90, 120)` = 90.
                    if (mainColumn.maxWidth == defaultMaxWidth) {
                        mainColumn.maxWidth = c.maxWidth;
                    } else {
                        mainColumn.maxWidth = Math.min(c.maxWidth, mainColumn.maxWidth);
                    }
                }

                // A left of 0.0 counts as unset. After that, the page column keeps the smallest
                // left edge seen across all containers.
                if (mainColumn.left == 0.0) {
                    mainColumn.left = c.left;
                } else {
                    mainColumn.left = Math.min(mainColumn.left, c.left);
                }
            }
        }

        ObjectList<TableColumn> columns = this.columns;
        for (int k = 0; k < columns.count; k++) {
            TableColumn mainColumnx = columns.get(k);
            // Both widths end up at the larger of the two. For example, min 30 and max 40 become
            // 40 and 40, while min 60 and max 40 become 60 and 60.
            if (mainColumnx.maxWidth > mainColumnx.minWidth) {
                mainColumnx.minWidth = mainColumnx.maxWidth;
            } else {
                mainColumnx.maxWidth = mainColumnx.minWidth;
            }

            // Only a column with both widths at 0 reaches this point with 0, and it is given a
            // width of 50.
            if (mainColumnx.maxWidth == 0.0D) {
                mainColumnx.maxWidth = 50.0D;
            }
        }

        DebugLog.end();
    }

    /**
     * Expects `this.columns` to hold at least `maxColumnCount` entries, because it reads them by
     * index up to `maxColumnCount` - 1. It extends the last cell of each row in a narrower
     * container across the page columns that its last column overlaps.
     */
    public void calculateSpansOfLastCells(int maxColumnCount) {
        ObjectList<TableSection> containers = this.containers;
        for (int k = 0; k < containers.count; k++) {
            TableSection container = containers.get(k);
            // Empty containers are skipped, and so are containers that already have the full
            // column count.
            if (container.columns.count == 0 || container.columns.count >= maxColumnCount) {
                continue;
            }
            TableColumn tableColumn = container.lastColumn();
            // The column count is captured before the loop. `getOrCreateColumn` can add columns to
            // the container, but the cell to widen stays the one at the original last index.
            int count = container.columns.count;

            // The loop bounds are evaluated once. The loop walks only the page columns this
            // container lacks; for example, a 2-column container against `maxColumnCount` 4 checks
            // i = 2 and i = 3.
            for (int i = container.columns.count; i < maxColumnCount; ++i) {
                TableColumn rtAreaColumn = this.columns.get(i);
                // The padding happens only when the container's last column reaches past the left
                // edge of the missing page column.
                if (tableColumn.right > rtAreaColumn.left) {
                    ObjectList<TableRow> rows = container.rows;
                    for (int r = 0; r < rows.count; r++) {
                        TableRow row = rows.get(r);
                        TableCell cell = (TableCell) row.getCells().get(count - 1);
                        // Image cells, paragraph cells and image-part cells keep their span, and
                        // their row gets no blank cell for this column.
                        if (!cell.isImage() && !cell.isPartOfParagraph() && !cell.isPartOfImage()) {
                            TableColumn column = container.getOrCreateColumn(i, rtAreaColumn.left,
                                    rtAreaColumn.minWidth, rtAreaColumn.maxWidth, row.top, row.bottom);
                            // The blank cell is flagged as fake, and the real last cell's
                            // horizontal span grows by one for each column added.
                            row.addBlankCell(column, i).isFakeCell = true;
                            cell.setHorizontalSpan(cell.getHorizontalSpan() + 1);
                        }
                    }
                }
            }
        }

    }

    public TableSection getLastContainer() {
        // Assumes at least one container exists.
        return this.containers.get(this.containers.count - 1);
    }

    public TableSection getFirstContainer() {
        return this.containers.get(0);
    }

    /**
     * Builds a one-row section whose edges are copied from the row.
     */
    public TableSection createNewContainer(Container2 parent, TableRow row) {
        TableSection container = new TableSection(parent);
        container.top = row.top;
        container.left = row.left;
        container.right = row.right;
        container.bottom = row.bottom;
        container.rows.add(row);
        return container;
    }

    /**
     * For each container whose first row is part of a paragraph, and which has more rows, that
     * first row is moved into its own container placed directly above it. The upper/lower links
     * are rewired through the newly inserted container.
     */
    public void splitIntoContainersPassage2() {
        TableSection prevContainer = null;
        // The count is read once, before any inserts. Containers that insertions push beyond that
        // count are not visited by this loop.
        int count = this.containers.count;

        for (int i = 0; i < count; ++i) {
            int j = i;
            TableSection currentContainer = this.containers.get(j);
            TableRow row = currentContainer.rows.get(0);
            if (row.isPartOfParagraph && currentContainer.rows.count > 1) {
                TableSection newContainer = this.createNewContainer(this, row);
                // Inserting at j pushes the current container to j + 1. The next iteration
                // therefore sees the same container again, now starting with what was its second
                // row.
                this.containers.insert(j, newContainer);
                currentContainer.rows.remove(row);
                newContainer.lowerContainer = currentContainer;
                currentContainer.upperContainer = newContainer;
                if (prevContainer != null) {
                    prevContainer.lowerContainer = newContainer;
                    newContainer.upperContainer = prevContainer;
                }
                prevContainer = newContainer;
            } else {
                // This links the previous container to the current one when the current one was
                // not split.
                if (prevContainer != null && prevContainer != currentContainer) {
                    prevContainer.lowerContainer = currentContainer;
                    currentContainer.upperContainer = prevContainer;
                }

                prevContainer = currentContainer;
            }
        }

    }

    /**
     * Walks `this.rows` in order, adding each row to the open container and widening that
     * container's edges. A row closes the open container and starts a new one when it is an image
     * row, when it follows a single-cell image row, or when it starts a new table without being
     * part of a paragraph.
     */
    public void splitIntoContainersPassage1() {
        DebugLog.begin("---- split into Tables ");
        TableSection lastContainer = new TableSection(this);
        TableRow prevRow = null;

        ObjectList<TableRow> rows = this.rows;
        for (int r = 0; r < rows.count; r++) {
            TableRow row = rows.get(r);
            // The first row of an empty container only sets its top. The split test below runs
            // only once the open container already has rows, so every closed container holds at
            // least one row.
            if (lastContainer.rows.count == 0) {
                lastContainer.top = row.top;
            } else if (row.isImage || prevRow != null && prevRow.getCells().count == 1
                    && prevRow.isImage || row.isStartANewTable && !row.isPartOfParagraph) {
                // The gap between the closing container's bottom and the next row's top. For
                // example, a bottom of 500 and a next top of 480 give 20.
                lastContainer.marginBottom = lastContainer.bottom - row.top;
                this.containers.add(lastContainer);
                lastContainer = new TableSection(this);
                lastContainer.top = row.top;
                // The closed container, now the last entry in the list, and the new one are linked
                // in both directions.
                this.containers.get(this.containers.count - 1).lowerContainer = lastContainer;
                lastContainer.upperContainer = this.containers.get(this.containers.count - 1);
            }

            // A left of -1.0 means this container has no edges yet. A vertical border, when the
            // row has one, takes precedence over the text extent and marks the container as
            // bordered.
            if (lastContainer.left == -1.0) {
                if (row.getLeftBorder() != null) {
                    lastContainer.left = row.getLeftBorder().position;
                    lastContainer.hasVerticalBorders = true;
                } else {
                    lastContainer.left = row.left;
                }

                if (row.getRightBorder() != null) {
                    lastContainer.right = row.getRightBorder().position;
                    lastContainer.hasVerticalBorders = true;
                } else {
                    lastContainer.right = row.right;
                }
            } else {
                // Later rows only widen the container, taking the minimum left and the maximum
                // right, with borders again preferred over text extents.
                if (row.getLeftBorder() != null) {
                    lastContainer.left = Math.min(lastContainer.left, row.getLeftBorder().position);
                    lastContainer.hasVerticalBorders = true;
                } else {
                    lastContainer.left = Math.min(lastContainer.left, row.left);
                }

                if (row.getRightBorder() != null) {
                    lastContainer.right = Math.max(lastContainer.right, row.getRightBorder().position);
                    lastContainer.hasVerticalBorders = true;
                } else {
                    lastContainer.right = Math.max(lastContainer.right, row.right);
                }
            }

            row.parentContainer = lastContainer;
            lastContainer.rows.add(row);
            lastContainer.bottom = row.bottom;
            prevRow = row;
        }

        // The trailing container is added only if it received rows, so with no rows at all
        // `containers` stays unchanged.
        if (lastContainer.rows.count > 0) {
            this.containers.add(lastContainer);
        }

        DebugLog.end();
    }


    /**
     * Merges one box into the accumulated bounds, then copies the result to the parent page as
     * margins and as its content area. This needs `parentPage` to be non-null.
     */
    public void calculateContentArea(double left, double right, double top, double bottom, boolean skipTableContent) {
        if (this.left == -1.0D) {
            this.left = left;
        } else {
            this.left = Math.min(this.left, left);
        }

        if (this.right == -1.0D) {
            this.right = right;
        } else {
            this.right = Math.max(this.right, right);
        }

        // Top takes the maximum and bottom the minimum, so larger values are higher on the page.
        // The margins below follow from that: the top margin is height minus top, and the bottom
        // margin is the bottom value itself.
        if (this.top == -1.0D) {
            this.top = top;
        } else {
            this.top = Math.max(this.top, top);
        }

        if (this.bottom == -1.0D) {
            this.bottom = bottom;
        } else {
            this.bottom = Math.min(this.bottom, bottom);
        }

        // For example, on a 612 by 792 page with left 72, right 540, top 720 and bottom 72, this
        // gives top, left and bottom margins of 72. The right margin becomes `612 - 540` = 72,
        // capped at `Page3.defaultWidth`.
        this.parentPage.setMarginTop(Math.max(0.0D, this.parentPage.height - this.top));
        this.parentPage.setMarginRight(Math.max(0.0D, Math.min(Page3.defaultWidth, this.parentPage.width - this.right)));
        this.parentPage.setMarginLeft(Math.max(0.0D, this.left));
        this.parentPage.setMarginBottom(Math.max(0.0D, this.bottom));
        this.parentPage.contentArea.left = this.left;
        this.parentPage.contentArea.right = this.right;
        this.parentPage.contentArea.top = this.top;
        this.parentPage.contentArea.bottom = this.bottom;
        // Only the text area's right edge is widened, and it uses this call's `right` argument
        // rather than the accumulated bound.
        if (skipTableContent) {
            this.parentPage.textArea.right = Math.max(this.parentPage.textArea.right, right);
        }

    }

    public int getCellCount() {
        return this.cellCount;
    }

    /**
     * Returns the stored value so dynamic callers such as `set_CellCount` get it back.
     */
    public int setCellCount(int value) {
        this.cellCount = value;
        return value;
    }

    public Page3 getParentPage() {
        return this.parentPage;
    }

    public void sortTextFragmentsByTop() {
        sortFragmentsByTop(this.fragments);
    }

    public void sortTextFragmentsByLeft() {
        sortFragmentsByLeft(this.fragments);
    }

    public String getName() {
        return this.name;
    }

    public String setName(String value) {
        this.name = value;
        return value;
    }

    // Dynamic access to numeric fields by name.
    @Override
    public double setNumericProperty(String name, double value, boolean handleProperties) {
        // A null or unmatched name falls through to the base class. The (int) casts truncate, so
        // 3.9 stores 3. "CellCount" and "cellCount" write the same field.
        if (name != null) {
            switch (name) {
                case "maxCellsOnRow":
                    this.maxCellsOnRow = (int) value;
                    return value;
                case "CellCount":
                    this.setCellCount((int) value);
                    return value;
                case "ElementCount":
                    this.elementCount = (int) value;
                    return value;
                case "cellCount":
                    this.cellCount = (int) value;
                    return value;
                default:
                    break;
            }
        }

        return super.setNumericProperty(name, value, handleProperties);
    }

    // Dynamic assignment of fields by name.
    @Override
    public Object setProperty(String name, Object value, boolean handleProperties) {
        // The casts are unchecked against the name. A value of the wrong type, such as a non-list
        // for "Containers", throws `ClassCastException`. "ParentPage" is readable through
        // `getProperty` but has no case here, so it falls to the base class.
        if (name != null) {
            switch (name) {
                case "Fragments":
                    this.fragments = (ObjectList) value;
                    return value;
                case "PageCountCandidates":
                    this.pageCountCandidates = (ObjectList) value;
                    return value;
                case "maxCellsOnRow":
                    this.maxCellsOnRow = ObjectHelper.toInt(value);
                    return value;
                case "CellCount":
                    this.setCellCount(ObjectHelper.toInt(value));
                    return value;
                case "ElementCount":
                    this.elementCount = ObjectHelper.toInt(value);
                    return value;
                case "parentPage":
                    this.parentPage = (Page3) value;
                    return value;
                case "PageNumberCandidates":
                    this.pageNumberCandidates = (ObjectList) value;
                    return value;
                case "Name":
                    this.setName(ObjectHelper.toStringValue(value));
                    return value;
                case "name":
                    this.name = ObjectHelper.toStringValue(value);
                    return value;
                case "Lines":
                    this.lines = (TableLineSet) value;
                    return value;
                case "cellCount":
                    this.cellCount = ObjectHelper.toInt(value);
                    return value;
                case "Containers":
                    this.containers = (ObjectList) value;
                    return value;
                default:
                    break;
            }
        }

        return super.setProperty(name, value, handleProperties);
    }

    // Dynamic lookup of fields and methods by name.
    @Override
    public Object getProperty(String name, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        // Field names return the current value, with ints autoboxed. Method names return a
        // `MemberAccessor` bound to this object, which a caller can later invoke through
        // `invokeMethod` under the same name.
        if (name != null) {
            switch (name) {
                case "Fragments":
                    return this.fragments;
                case "PageCountCandidates":
                    return this.pageCountCandidates;
                case "calculateContentArea":
                    return new MemberAccessor(this, "calculateContentArea");
                case "maxCellsOnRow":
                    return this.maxCellsOnRow;
                case "sortTextFragmentsByLeft":
                    return new MemberAccessor(this, "sortTextFragmentsByLeft");
                case "sortTextFragmentsByTop":
                    return new MemberAccessor(this, "sortTextFragmentsByTop");
                case "CellCount":
                    // "CellCount" goes through the getter while "cellCount" reads the field
                    // directly. Both return the same number.
                    return this.getCellCount();
                case "ElementCount":
                    return this.elementCount;
                case "calculateColumnWidths":
                    return new MemberAccessor(this, "calculateColumnWidths");
                case "parentPage":
                    return this.parentPage;
                case "get_CellCount":
                    return new MemberAccessor(this, "get_CellCount");
                case "PageNumberCandidates":
                    return this.pageNumberCandidates;
                case "Name":
                    return this.getName();
                case "name":
                    return this.name;
                case "Lines":
                    return this.lines;
                case "getColumn":
                    return new MemberAccessor(this, "getColumn");
                case "get_ParentPage":
                    return new MemberAccessor(this, "get_ParentPage");
                case "getFirstContainer":
                    return new MemberAccessor(this, "getFirstContainer");
                case "set_CellCount":
                    return new MemberAccessor(this, "set_CellCount");
                case "setIndexes":
                    return new MemberAccessor(this, "setIndexes");
                case "getLastContainer":
                    return new MemberAccessor(this, "getLastContainer");
                case "getMaxColumnCount":
                    return new MemberAccessor(this, "getMaxColumnCount");
                case "set_Name":
                    return new MemberAccessor(this, "set_Name");
                case "cellCount":
                    return this.cellCount;
                case "ParentPage":
                    return this.getParentPage();
                case "calculateSpansOfLastCells":
                    return new MemberAccessor(this, "calculateSpansOfLastCells");
                case "splitIntoContainersPassage1":
                    return new MemberAccessor(this, "splitIntoContainersPassage1");
                case "splitIntoContainersPassage2":
                    return new MemberAccessor(this, "splitIntoContainersPassage2");
                case "createNewContainer":
                    return new MemberAccessor(this, "createNewContainer");
                case "get_Name":
                    return new MemberAccessor(this, "get_Name");
                case "Containers":
                    return this.containers;
                default:
                    break;
            }
        }

        return super.getProperty(name, throwErrors, isCheck, handleProperties);
    }

    // Dynamic lookup of numeric fields by name.
    @Override
    public double getNumericProperty(String name, boolean throwErrors, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "maxCellsOnRow":
                    return this.maxCellsOnRow;
                case "CellCount":
                    return this.getCellCount();
                case "ElementCount":
                    return this.elementCount;
                case "cellCount":
                    return this.cellCount;
                default:
                    break;
            }
        }

        return super.getNumericProperty(name, throwErrors, handleProperties);
    }

    // Dynamic method invocation by name.
    @Override
    public Object invokeMethod(String name, Object[] args) {
        // Arguments are positional and converted per parameter. Too few arguments throw
        // `ArrayIndexOutOfBoundsException`.
        if (name != null) {
            switch (name) {
                case "calculateContentArea":
                    // The fifth argument is cast to `Boolean` before conversion, so any other type
                    // throws `ClassCastException`.
                    this.calculateContentArea(ObjectHelper.toDouble(args[0]), ObjectHelper.toDouble(args[1]),
                            ObjectHelper.toDouble(args[2]), ObjectHelper.toDouble(args[3]),
                            ObjectHelper.toBoolean((Boolean) args[4]));
                    return null;
                case "sortTextFragmentsByLeft":
                    this.sortTextFragmentsByLeft();
                    return null;
                case "sortTextFragmentsByTop":
                    this.sortTextFragmentsByTop();
                    return null;
                case "calculateColumnWidths":
                    this.calculateColumnWidths(ObjectHelper.toInt(args[0]));
                    return null;
                case "get_CellCount":
                    return this.getCellCount();
                case "getColumn":
                    return this.getColumn(ObjectHelper.toInt(args[0]), ObjectHelper.toDouble(args[1]),
                            ObjectHelper.toDouble(args[2]), ObjectHelper.toDouble(args[3]),
                            ObjectHelper.toDouble(args[4]));
                case "get_ParentPage":
                    return this.getParentPage();
                case "getFirstContainer":
                    return this.getFirstContainer();
                case "set_CellCount":
                    return this.setCellCount(ObjectHelper.toInt(args[0]));
                case "setIndexes":
                    this.setIndexes();
                    return null;
                case "getLastContainer":
                    return this.getLastContainer();
                case "getMaxColumnCount":
                    return this.getMaxColumnCount();
                case "set_Name":
                    return this.setName(ObjectHelper.toStringValue(args[0]));
                case "calculateSpansOfLastCells":
                    this.calculateSpansOfLastCells(ObjectHelper.toInt(args[0]));
                    return null;
                case "splitIntoContainersPassage1":
                    this.splitIntoContainersPassage1();
                    return null;
                case "splitIntoContainersPassage2":
                    this.splitIntoContainersPassage2();
                    return null;
                case "createNewContainer":
                    // Both arguments are cast directly, so they must already be a `Container2` and
                    // a `TableRow`.
                    return this.createNewContainer((Container2) args[0], (TableRow) args[1]);
                case "get_Name":
                    return this.getName();
                default:
                    break;
            }
        }

        return super.invokeMethod(name, args);
    }

    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        // Lists thirteen names, including both the capitalized and lower-case spellings of some
        // fields, then appends the base class's names.
        names.add("Name");
        names.add("cellCount");
        names.add("parentPage");
        names.add("maxCellsOnRow");
        names.add("name");
        names.add("CellCount");
        names.add("Lines");
        names.add("PageCountCandidates");
        names.add("PageNumberCandidates");
        names.add("Fragments");
        names.add("Containers");
        names.add("ElementCount");
        names.add("ParentPage");
        super.collectPropertyNames(names);
    }
}
