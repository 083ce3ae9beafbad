/*
 * Builds the per-sheet row model that a writer walks one row at a time. The build step runs in a
 * fixed order. It first gathers row runs from the cell store, column names and header/footer
 * fonts. It then gathers several keyed entry lists into a shared list set: pictures, list-object
 * and shape spans, merged ranges, shapes and named-link entries. It registers column resolvers and
 * header/footer font bindings in the shared writer context, so numbering carries across sheets.
 * After build, advance() repeatedly merges the next pending run with whatever the entry lists
 * supply for the next row, leaving the result in currentState.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.compat.system.StringHelper;
import com.belvovio.metadata.internal.shapes.compat.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.compat.system.convert.ColumnNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class RowWriter {
    int maxRow = 1048575;
    int maxColumn = 1023;

    /**
     * Style for the sheet as a whole. It is used as the base when a cell-style entry creates a run
     * that has no style yet.
     */
    StyleRef rootStyle;
    /**
     * Resolver owned by this sheet and registered in context.resolvers. Columns it accepts get no
     * entry in indexNames and fall back to its name.
     */
    NameResolver nameGenerator;
    /**
     * Column infos keyed by column. Null when the source has none. collectNames treats a present
     * key as column flag 2.
     */
    HashMap columnInfos;
    /**
     * Column index to resolver name, only for columns that the sheet's own resolver rejected.
     */
    HashMap indexNames;
    Worksheet3 source;
    Worksheet sheetData;
    WriterContext context;
    String name;
    String flagText;
    boolean hasOutline;
    boolean hasHeaderFooter;


    /**
     * Three-slot arrays indexed 0..2, one per section prefix (&L, &C, &R). Each slot holds the
     * parsed parts for that section or null. The odd pair holds getHeader/getFooter text, and the
     * even pair holds the first-page header and footer text.
     */
    ArrayList[] evenLeftBorders;
    ArrayList[] evenRightBorders;
    ArrayList[] oddLeftBorders;
    ArrayList[] oddRightBorders;

    /**
     * Spans past the limit checked in collectHeaders, kept sorted by start row instead of going
     * into a row list.
     */
    ArrayList headerValues;

    ArrayList footerValues;

    int index;
    int firstIndex;
    int secondIndex;
    int thirdIndex;
    int fourthIndex;

    /**
     * Mutable state refilled by each advance() call. Index -1 means no row is available.
     */
    RowState currentState;
    private RunList runs = new RunList();
    /**
     * Row index held by currentState before the latest advance(). It is passed to rowLists so the
     * lists can continue from the previous row.
     */
    int previousIndex;
    private Iterator runIterator;
    /**
     * Run being consumed. It may be shortened from the front when the state ends before the run
     * does.
     */
    private RowRun currentRun;

    RowListSet rowLists;

    private RowList drawingList;

    /**
     * Derives the name from the source with punctuation replaced and writes it back to the source.
     * It also registers this sheet's resolver in the shared context.
     */
    RowWriter(WriterContext context, Worksheet3 source) {
        this.context = context;
        this.source = source;
        index = source.getIndex();
        name = sanitizeName(source.getName());
        sheetData = source.getCellCollection();
        indexNames = new HashMap<>();
        rootStyle = context.styles.getRoot(sheetData);
        // The resolver is built with size()+1 and, once added, named "co" plus the new size, so
        // both agree. For example, with two resolvers already present it gets 3 and becomes "co3".
        nameGenerator = new NameResolver(sheetData, context.resolvers.size() + 1);

        ListUtil.add(context.resolvers, nameGenerator);
        nameGenerator.setName("co" + context.resolvers.size());
        flagText = "false";
        source.setNameDirect(name);

        // Only the first two extents are read later, in collectRuns, where they mark run order.
        // The value -1 in the first slot means none.
        int[] indices = ApplicationNames.getExtents(source);
        firstIndex = indices[0];
        secondIndex = indices[1];
        thirdIndex = indices[2];
        fourthIndex = indices[3];
        rowLists = new RowListSet();
        currentState = new RowState(-1);
    }

    /**
     * Produces the next row state and returns false once no row index remains. It must only be
     * called after build(), which creates runIterator.
     */
    boolean advance() {
        previousIndex = currentState.index;
        currentState.loadFrom(context);

        // Takes a new run only after the previous one has been fully consumed.
        if (currentRun == null && runIterator.hasNext()) {
            currentRun = (RowRun) runIterator.next();
        }
        if (currentRun != null) {
            currentState.index = currentRun.start;
            currentState.end = currentRun.end;
        }
        if (rowLists.size() > 0) {
            // Entry lists may adjust the row index or end. This is why the run match below is
            // checked only after applyTo.
            rowLists.applyTo(previousIndex, currentState);
        }
        // Attaches the run only when the final state starts exactly at the run's start. If the
        // state covers the run's end, the run is finished. Otherwise the run's start moves past
        // the state end. For example, run 10..20 with state end 14 leaves the run as 15..20 for
        // the next call.
        if (currentState.index != -1 && currentRun != null && currentRun.start == currentState.index) {
            currentState.run = currentRun;
            if (currentState.end >= currentRun.end) {
                currentRun = null;
            } else {
                currentRun.start = currentState.end + 1;
            }
        }
        return currentState.index != -1;
    }

    // Replaces ASCII punctuation characters in the name with underscores.
    private String sanitizeName(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 91:
                case 92:
                case 93:
                case 94:
                case 96:
                case 123:
                case 124:
                case 125:
                case 126:
                    chars[i] = '_';
                    break;
            }

        }
        return new String(chars);
    }

    /**
     * Returns the shared resolver name recorded for the column by collectNames. Columns without an
     * entry were accepted by this sheet's own resolver, so its name is returned.
     */
    String getNameForIndex(int key) {
        Object o = indexNames.get(key);
        if (o != null) {
            return (String) o;
        }
        return nameGenerator.getName();
    }

    /**
     * The order matters. collectColumns removes columns with column info from the sheet columns
     * before collectNames iterates them. runIterator is created last so it sees every run added
     * during collectRuns.
     */
    void build(WriterContext context) throws Exception {
        collectColumns(context);
        collectRuns(sheetData.getCellStore());
        collectNames(sheetData.getColumns());
        collectFooters();
        collectHeaders();
        collectFormats();
        collectConditions();
        collectBorders();
        collectDrawings();
        collectCells();
        collectAnnotations();
        runIterator = runs.iterator();
    }

    /**
     * Turns named-link entries that target a worksheet into hyperlink entries keyed by range.
     * Entries with no name, no range, or a type other than 6 or 4 are skipped.
     */
    private void collectAnnotations() throws Exception {
        if (source.scenarios == null || source.scenarios.getCount() == 0) {
            return;
        }
        RowList list = new RowList();
        for (BinaryReader context : (Iterable<BinaryReader>) source.scenarios) {
            if (!(context.target instanceof Worksheet3)) {
                continue;
            }

            ItemBase item = source.getWorkbookState().getNameTable().findName(context.getNameId());
            RangeView range = context.getRange();
            if (item == null || range == null) {
                continue;
            }

            if (item.getType() != 6 && item.getType() != 4) {
                continue;
            }
            HyperlinkEntry entry = new HyperlinkEntry();
            entry.refKey = range.getRefKey();
            entry.value = item.value;
            if (item.getType() == 6) {
                entry.url = ((StyleItem) item).getText();
                // For type 6 the display value is derived from the item text rather than taken
                // from item.value.
                entry.value = ColumnNames.parse(entry.url);
            } else if (item.getType() == 4) {
                LinkItem link = (LinkItem) item;
                entry.url = link.getUrl();
                entry.value = link.value;

                // For type 4, the first tag's text, when present, overrides the link value as the
                // display text.
                if (link.tags != null && link.tags.getCount() != 0 && link.tags.get(0).text != null) {
                    entry.value = StringBuilderUtil.toText(link.tags.get(0).text);
                }
            }

            list.add(new RowEntry(entry));
        }
        if (list.size() > 0) {
            rowLists.add(list);
        }
    }

    /**
     * The list is added to rowLists before it is filled. It stays registered even if no shape
     * supplies an entry.
     */
    private void collectCells() {
        if (sheetData.shapes == null || sheetData.shapes.getCount() <= 0)
            return;

        RowList list = new RowList();
        rowLists.add(list);
        for (ImageShapeChecker shape : (Iterable<ImageShapeChecker>) sheetData.shapes) {
            RowEntry entry = new RowEntry(shape);
            list.add(shape.getRow(), shape.getColumn(), entry);
        }
    }

    /**
     * Records column infos by column and removes those columns from the sheet's column registry.
     * As a result, collectNames does not see them when it later walks that registry.
     */
    void collectColumns(WriterContext context) {
        if (source.getColumnInfos() == null || source.getColumnInfos().getCount() <= 0)
            return;

        int count = source.getColumnInfos().getCount();
        columnInfos = new HashMap<>();
        for (int i = 0; i < count; i++) {
            ColumnInfo info = source.getColumnInfos().getAt(i);
            if (info == null)
                continue;

            sheetData.getColumns().removeColumn(info.getColumn());
            columnInfos.put(info.getColumn(), info);
        }
    }

    /**
     * Walks the cell store blocks in cursor order and turns each into a row run. Consecutive runs
     * are merged when tryMerge allows, and the merged run's end grows by one row for each absorbed
     * block.
     */
    void collectRuns(RowCollection rows) {
        RowStore store = rows.table;
        Enumerator enumerator = store.cursor(-1, -1, false);
        CellFormat format = new CellFormat();
        StyleRef lastStyle = null;
        RowRun lastRun = null;
        while (true) {
            int next = enumerator.next();
            if (next < 0) {
                break;
            }
            CellBlock block = store.getBlock(next);
            CellFormat blockFormat = block.readFormat(format, 15);
            boolean flag = blockFormat.hasFlag();
            short styleIndex = blockFormat.styleIndex;
            int kind = 0;
            Object o = null;
            StyleRef style;
            // Reuses the previous style object while flag, style index and kind still match. This
            // avoids creating a new style for every block in a stretch of identical formatting.
            if (lastStyle == null || !lastStyle.matches(flag, styleIndex, kind)) {
                style = context.styles.create(flag, styleIndex, kind);
                lastStyle = style;
            } else {
                style = lastStyle;
            }
            RowRun run = RowRun.create(this, rows, block, style);
            if (run != null) {
                // A run that cannot merge becomes the new merge target. After a merge, the
                // target's end is advanced by one row.
                if (lastRun == null || !lastRun.tryMerge(this, run)) {
                    runs.add(run);
                    lastRun = run;
                    continue;
                }
                lastRun.end++;
            }
        }
        // Each cell-style entry forces a run at its row. That run is restyled with kind 2, keeping
        // the flags and index of its existing style or of rootStyle, and is marked dirty.
        if (source.getCellStyles() != null && source.getCellStyles().getCount() > 0) {
            int count = source.getCellStyles().getCount();
            for (int i = 0; i < count; i++) {
                StyleEntry entry = source.getCellStyles().getAt(i);
                if (entry != null) {
                    RowRun run = runs.getOrCreate(entry.getRow());
                    StyleRef style = this.rootStyle;
                    if (run.style != null) {
                        style = run.style;
                    }
                    run.style = context.styles.create(style.getFlags(), style.getIndex(), 2);
                    run.dirty = true;
                }
            }
        }
        // Marks the runs at the first and second extents with order 1 and 2. When both extents are
        // equal, a single run gets order 1.
        if (firstIndex != -1) {
            Object o = null;
            int[] indices;
            if (firstIndex != secondIndex) {
                indices = new int[]{firstIndex, secondIndex};
            } else {
                indices = new int[]{firstIndex};
            }
            for (int i = 1; i <= indices.length; i++) {
                runs.getOrCreate(indices[i - 1]).order = (byte) i;
            }
        }
    }

    /**
     * Assigns a shared resolver name to each column. Outline presence is recorded as a side
     * effect. The sheet's own resolver is tried first, then existing context resolvers in list
     * order. If none accepts, a new resolver named "co" plus the new list size is created.
     */
    void collectNames(MarkerRegistry registry) {
        for (MarkerHandler marker : (Iterable<MarkerHandler>) registry) {
            if (!hasOutline && marker.hasOutlineLevel()) {
                hasOutline = true;
            }
            int columnFlag = 0;
            if (columnInfos != null) {
                ColumnInfo info = null;
                if (columnInfos.containsKey(marker.getIndex())) {
                    info = (ColumnInfo) columnInfos.get(marker.getIndex());
                }
                // The flag is 2 when the column has a column info entry and 0 otherwise. It stays
                // 0 when the sheet has no column infos at all.
                columnFlag = info == null ? 0 : 2;
            }
            double width = sheetData.getColumnWidthInUnits(marker.getIndex(), false, 4);

            if (nameGenerator.accepts(marker, width, columnFlag)) {
                continue;
            }

            boolean found = false;
            for (int j = 0; j < context.resolvers.size(); j++) {
                NameResolver resolver = (NameResolver) context.resolvers.get(j);
                if (resolver.accepts(marker, width, columnFlag)) {
                    indexNames.put(marker.getIndex(), resolver.getName());
                    found = true;
                    break;
                }
            }
            if (!found) {
                NameResolver resolver = new NameResolver(marker, width, columnFlag);
                ListUtil.add(context.resolvers, resolver);
                resolver.setName("co" + context.resolvers.size());
                indexNames.put(marker.getIndex(), resolver.getName());
            }
        }
    }

    /**
     * Adds one entry per merged cell, keyed by that entry's row and column. Nothing is added when
     * the collection is empty.
     */
    private void collectConditions() {
        ModelShape merged = source.getMergedCells();
        if(merged.getCount() == 0){
            return;
        }
        RowList list = new RowList();
        context.workbookRef.getWorkbook();
        for (int i = 0; i < merged.getCount(); i++) {
            ColorSource mergedCell = merged.get(i);
            RowEntry entry = new RowEntry(mergedCell);
            list.add(entry.row, entry.column, entry);
        }
        if (list.size() > 0) {
            rowLists.add(list);
        }
    }

    /**
     * Creates one format entry per merged range, with a single style index chosen for the whole
     * range. Missing style indices (-1) at either corner are replaced by 15 before comparing.
     */
    private void collectFormats() {
        Band[] bands = sheetData.getMergedRanges();
        RowList list = new RowList();
        WorkbookState workbook = context.workbookRef.getWorkbook();
        for (int i = 0; i < bands.length; i++) {
            Band band = bands[i];
            int defaultStyle = 15;
            int startStyle = sheetData.getRowStyleIndex(band.startRow, band.startColumn);
            if (startStyle == -1) {
                startStyle = 15;
            }
            int endStyle = startStyle;
            if (band.startRow != band.endRow || band.startColumn != band.endColumn) {
                endStyle = sheetData.getRowStyleIndex(band.endRow, band.endColumn);
                if (endStyle == -1) {
                    endStyle = 15;
                }
            }
            int styleIndex;
            // When the corner styles differ, border presence decides. If only one corner has
            // borders, that corner's style wins. If neither has borders, the start style wins. If
            // both have borders, the start style is copied, border slots 2 and 8 are taken from
            // the end style, and the workbook's index for that combined style is used.
            if (startStyle == endStyle) {
                styleIndex = endStyle;
            } else {
                TableStyleElement startXf = context.workbookRef.getWorkbook().getCellXf(startStyle);
                TableStyleElement endXf = context.workbookRef.getWorkbook().getCellXf(endStyle);
                if (startXf.hasBorders()) {
                    if (endXf.hasBorders()) {
                        TableStyleElement mergedXf = new TableStyleElement(workbook);
                        mergedXf.copyStyle(startXf, null);
                        mergedXf.getBorders().getBorder(2).copyFrom(endXf.getBorders().getBorder(2));
                        mergedXf.getBorders().getBorder(8).copyFrom(endXf.getBorders().getBorder(8));
                        styleIndex = workbook.indexOfCellXf(mergedXf);
                    } else {
                        styleIndex = startStyle;
                    }
                } else if (endXf.hasBorders()) {
                    styleIndex = endStyle;
                } else {
                    styleIndex = startStyle;
                }
            }
            CellFormatEntry entry = new CellFormatEntry(band);
            entry.styleIndex = styleIndex;
            list.addEntry(new RowEntry(entry));
        }
        if (list.size() > 0) {
            rowLists.add(list);
        }
    }

    /**
     * Adds one entry per picture, keyed by the row and column of its bounds. The list is also kept
     * in drawingList when non-empty.
     */
    private void collectDrawings() {
        if (source.getPicturesOrNull() == null || source.getPictures().getCount() == 0)
            return;

        RowList list = new RowList();
        for (int i = 0; i < source.getPictures().getCount(); i++) {
            ViewContext view = source.getPictures().get(i);
            PictureBounds bounds = new PictureBounds(view);
            RowEntry entry = new RowEntry(bounds);
            list.add(bounds.row, bounds.column, entry);
        }
        if (list.size() != 0) {
            rowLists.add(list);
            drawingList = list;
        }
    }

    /**
     * Parses the three sections of the header and footer text, then of the first-page variants.
     * Each part's font gets a 1-based index into context.bindings. The first-page pass runs only
     * when isScaleWithDocument() is true, and that same value is stored in hasHeaderFooter.
     */
    void collectBorders() {
        WorksheetProperties props = source.getDefaultCellData();

        loadLeftBorder(props.getHeader(0), 0, "&L");
        loadLeftBorder(props.getHeader(1), 1, "&C");
        loadLeftBorder(props.getHeader(2), 2, "&R");
        loadRightBorder(props.getFooter(0), 0, "&L");
        loadRightBorder(props.getFooter(1), 1, "&C");
        loadRightBorder(props.getFooter(2), 2, "&R");

        if (oddLeftBorders != null || oddRightBorders != null) {
            ArrayList list = context.bindings;
            // Seeds an empty binding list with the sheet default font at index 1. Part fonts
            // therefore start matching or appending after it.
            if (list.size() == 0) {
                Binding binding = new Binding(source.workbookSheets, null, false);
                binding.setFont(source.workbookSheets.getDefaultFont(), null);
                binding.setIndex(1);
                ListUtil.add(list, binding);
            }
            if (oddLeftBorders != null) {
                assignIndices(list, oddLeftBorders);
            }
            if (oddRightBorders != null) {
                assignIndices(list, oddRightBorders);
            }

        }

        hasHeaderFooter = props.isScaleWithDocument();
        if (!hasHeaderFooter)
            return;
        loadEvenLeftBorder(props.getFirstPageHeader(0), 0, "&L");
        loadEvenLeftBorder(props.getFirstPageHeader(1), 1, "&C");
        loadEvenLeftBorder(props.getFirstPageHeader(2), 2, "&R");
        loadEvenRightBorder(props.getFirstPageFooter(0), 0, "&L");
        loadEvenRightBorder(props.getFirstPageFooter(1), 1, "&C");
        loadEvenRightBorder(props.getFirstPageFooter(2), 2, "&R");
        if (evenLeftBorders != null || evenRightBorders != null) {
            ArrayList list = context.bindings;
            if (list.size() == 0) {
                Binding binding = new Binding(source.workbookSheets, null, false);
                binding.setFont(source.workbookSheets.getDefaultFont(), null);
                binding.setIndex(1);
                ListUtil.add(list, binding);
            }
            if (evenLeftBorders != null) {
                assignIndices(list, evenLeftBorders);
            }
            if (evenRightBorders != null) {
                assignIndices(list, evenRightBorders);
            }
        }
    }

    /**
     * Gives every part font the 1-based position of the first matching binding. A font that
     * matches none is appended and gets the new list size. For example, with two bindings, an
     * unmatched font becomes index 3.
     */
    private void assignIndices(ArrayList list, ArrayList[] lists) {
        for (int i = 0; i < lists.length; i++) {
            ArrayList parts = lists[i];
            if (parts != null) {
                for (int j = 0; j < parts.size(); j++) {
                    HeaderFooterPart part = (HeaderFooterPart) parts.get(j);
                    if (part.getFont() != null) {
                        boolean found = false;
                        for (int k = 0; k < list.size(); k++) {
                            if (((Binding) list.get(k)).matches(part.getFont())) {
                                part.getFont().setIndex(k + 1);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            ListUtil.add(list, part.getFont());
                            part.getFont().setIndex(list.size());
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the parsed getHeader section in oddLeftBorders at the given slot. Empty text or an
     * empty parse leaves the slot untouched. The two-character section prefix is stripped before
     * parsing when present.
     */
    private void loadLeftBorder(String text, int column, String prefix) {
        if (StringHelper.isNullOrEmpty(text)) {
            return;
        }
        if (text.startsWith(prefix)) {
            text = text.substring(2);
        }

        ArrayList list = HeaderFooterPart.parse(source.getHeaderFooterText(), text);
        if (list == null || list.size() == 0) {
            return;
        }
        if (oddLeftBorders == null) {
            ArrayList[] lists = new ArrayList[3];
            oddLeftBorders = lists;
        }
        oddLeftBorders[column] = list;
    }

    /**
     * Same as loadLeftBorder, but stores getFooter sections in oddRightBorders.
     */
    private void loadRightBorder(String text, int column, String prefix) {
        if (StringHelper.isNullOrEmpty(text)) {
            return;
        }
        if (text.startsWith(prefix)) {
            text = text.substring(2);
        }

        ArrayList list = HeaderFooterPart.parse(source.getHeaderFooterText(), text);
        if (list == null || list.size() == 0) {
            return;
        }
        if (oddRightBorders == null) {
            ArrayList[] lists = new ArrayList[3];
            oddRightBorders = lists;
        }
        oddRightBorders[column] = list;
    }

    /**
     * Same as loadLeftBorder, but stores first-page header sections in evenLeftBorders.
     */
    private void loadEvenLeftBorder(String text, int column, String prefix) {
        if (StringHelper.isNullOrEmpty(text)) {
            return;
        }
        if (text.startsWith(prefix)) {
            text = text.substring(2);
        }

        ArrayList list = HeaderFooterPart.parse(source.getHeaderFooterText(), text);
        if (list == null || list.size() == 0) {
            return;
        }
        if (evenLeftBorders == null) {
            ArrayList[] lists = new ArrayList[3];
            evenLeftBorders = lists;
        }
        evenLeftBorders[column] = list;
    }

    /**
     * Same as loadLeftBorder, but stores first-page footer sections in evenRightBorders.
     */
    private void loadEvenRightBorder(String text, int column, String prefix) {
        if (StringHelper.isNullOrEmpty(text)) {
            return;
        }
        if (text.startsWith(prefix)) {
            text = text.substring(2);
        }

        ArrayList list = HeaderFooterPart.parse(source.getHeaderFooterText(), text);
        if (list == null || list.size() == 0) {
            return;
        }
        if (evenRightBorders == null) {
            ArrayList[] lists = new ArrayList[3];
            evenRightBorders = lists;
        }
        evenRightBorders[column] = list;
    }

    /**
     * Keeps the list ascending by range start row by scanning from the end. A new entry goes after
     * existing entries with an equal start row. For example, start rows [2,5,9] plus a 5 become
     * [2,5,5,9], with the new 5 third.
     */
    private void insertSorted(ArrayList list, SpanEntry entry) {
        for (int i = list.size() - 1; i >= 0; i--) {
            SpanEntry other = (SpanEntry) list.get(i);
            if (entry.range.startRow >= other.range.startRow) {
                list.add(i + 1, entry);
                return;
            }
        }
        list.add(0, entry);
    }

    /**
     * Each list object's row spans get the label "val" plus sheet index, underscore and
     * list-object position. For example, sheet 3, object 1 gives "val3_1". Spans past the limit go
     * sorted into headerValues, and the rest become kind-2 row entries.
     */
    private void collectHeaders() {
        if (source.getListObjects().getCount() == 0) {
            return;
        }
        // Counts every list object, including those without row spans.
        context.dataRowCount += source.getListObjects().getCount();
        RowList list = new RowList();
        headerValues = new ArrayList();
        for (int i = 0; i < source.getListObjects().getCount(); i++) {
            ListObject listObject = source.getListObjects().getAt(i);
            IntervalSet rowSpans = listObject.rowSpans;
            if (rowSpans == null) {
                continue;
            }
            for (int j = 0; j < rowSpans.size(); j++) {
                Band band = rowSpans.rectAt(j);
                String label = "val" + index + "_" + i;
                if (band.exceedsLimit(65535)) {
                    SpanEntry span = new SpanEntry();
                    span.range = band;
                    span.name = label;
                    insertSorted(headerValues, span);
                } else {
                    list.addEntry(new RowEntry(band, 2, label));
                }
            }
        }
        if (list.size() > 0) {
            rowLists.add(list);
        }
    }

    /**
     * Same split as collectHeaders for visible shapes with spans. It uses the label "_" plus sheet
     * index, underscore and shape position, sorted footerValues, and kind-3 row entries.
     */
    private void collectFooters() {
        ShapeCollection shapes = source.shapesCollection;
        if (shapes == null || shapes.getCount() < 1)
            return;

        RowList list = new RowList();
        footerValues = new ArrayList();
        for (int i = 0; i < shapes.getCount(); i++) {
            if (!shapes.getShape(i).isVisible())
                continue;

            IntervalSet spans = shapes.getShape(i).spans;
            if (spans == null)
                continue;

            for (int j = 0; j < spans.size(); j++) {
                Band band = spans.rectAt(j);
                String label = "_" + index + "_" + i;
                if (band.exceedsLimit(65535)) {
                    SpanEntry span = new SpanEntry();
                    span.range = band;
                    span.name = label;
                    insertSorted(footerValues, span);
                } else {
                    list.addEntry(new RowEntry(band, 3, label));
                }
            }
        }
        if (list.size() > 0) {
            rowLists.add(list);
        }
    }

    /**
     * Returns the name of the first stored span, in start-row order, whose column range contains
     * the key. It returns null when no span matches or when collectFooters never created the list.
     */
    String getFooterName(int key) {
        if (footerValues == null) {
            return null;
        }
        for (int i = 0; i < footerValues.size(); i++) {
            SpanEntry entry = (SpanEntry) footerValues.get(i);
            if (entry.range.startColumn <= key && key <= entry.range.endColumn) {
                return entry.name;
            }
        }
        return null;
    }
}
