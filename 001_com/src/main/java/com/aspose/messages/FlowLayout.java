/*
 * Lays out the document's paragraph rows onto fixed-height pages in two passes, with a header row
 * built from the task tree placed first. paginate measures each row and its sections, stores their
 * heights in the shared measure cache by name or source id, and adds pages until everything fits,
 * which sets the page count. layoutRows then takes each named option from the row iterator and
 * lays the rows out again on that option's own group of pageCount pages. This pass reads cache
 * entries that only paginate stores, so paginate must run first. finishLayout then completes each
 * page from the matching page of the first group and commits the layout.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.EncoderKey;
import com.aspose.tasks.private_.convert.Enumerable;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.runtime.Operators;
import java.util.Iterator;

class FlowLayout extends LayoutBase2 {
    /**
     * Measures a row's height from the document's default style and the base font; measureRow uses
     * it on a cache miss.
     */
    private final RowMeasurer measurer;

    public FlowLayout(AttributeWriter document, RenderOptions options, PageSetup2 setup) {
        super(document, options, setup);
        measurer = new RowMeasurer(getDocumentModel().getDefaultStyle(), getOptions().getBaseFont());
        // Must run before the row list is built, because it assigns headerRow, which the next
        // lines insert at index 0.
        InitHeaderRow();
        setRowList(new ItemList<>(document.getParagraphs()));
        // The header row goes first, so paginate and layoutCells handle it before any paragraph
        // row.
        getRows().insertItem(0, headerRow);
        prepareRows();
    }

    @Override
    protected void layoutRows() {
        // Each option's pass adds its minimum height to this base, starting from the top of the
        // current page's bounds.
        setBaseY(((Page2) getCurrentPage()).getBounds().getTop());
        RowIterator rowIterator = getRowIterator();
        Font2 baseFont = getOptions().getBaseFont();
        Font2 fallbackFont = getStyleFor(11, Font2.create(getOptions().getFallbackFont()));
        // The constructor's order is (inner, outer), so the base font becomes the inner style and
        // the fallback font the outer style.
        FlowContext flowContext = new FlowContext(baseFont, fallbackFont);
        flowContext.setFirst(true);

        NamedOption namedOption;
        int num = 0;
        while ((namedOption = rowIterator.nextRow()) != null) {
            // Option n starts on page n * pageCount. For example, with 3 pages per group the
            // second option (num 1) starts at page index 3.
            setCurrentPageIndex(num * getPageCount());
            setCursorY(((Page2) getCurrentPage()).getUsedHeight());
            flowContext.setCurrent(namedOption);
            layoutCells(flowContext, rowIterator);
            setBaseY(getBaseY() + namedOption.getMinHeight());
            // nextPageGroup returns the next group number through this one-element array.
            int[] pageGroup = {num};
            nextPageGroup((Page2) getCurrentPage(), pageGroup);
            num = pageGroup[0];
            // Only the first option's pass records row sources and section items on pages; later
            // passes only fill cells.
            flowContext.setFirst(false);
        }
    }

    /**
     * Walks every row for the current option, moving to the next page when a row's cached height
     * would pass the page bottom. The row number passed to layoutCell restarts at 0 on each new
     * page.
     */
    private void layoutCells(FlowContext flowContext, RowIterator rowIterator) {
        int num = 0;
        for (int i = 0; i < getRows().size(); i++) {
            // If even the option's minimum height no longer fits, the rest of this option is
            // handed back to the iterator and the loop stops.
            if (!fitsOnPage((Page2) getCurrentPage(), flowContext.getCurrent().getMinHeight())) {
                rowIterator.deferRow();
                break;
            }
            RecordSource record = (RecordSource) getRows().getItem(i);
            // && binds tighter than ||, so a row is laid out when it is visible and its outline
            // level is not 0, or whenever the list holds at most one row. The header row has level
            // -1, so it passes unless hidden.
            if (!((BoolProperty) record.getAttribute(BoolProperty.class, PropertyKeys.IS_HIDDEN.getId())).getValue()
                    && ((Integer) record.getAttribute(Integer.class, PropertyKeys.OUTLINE_LEVEL.getId())).intValue() != 0
                    || getRows().size() <= 1) {
                String s = record.getAttribute(String.class, PropertyKeys.NAME.getId());
                // The entry is expected to exist; paginate stores one for every placed row under
                // this name.
                CachedElement cached = (CachedElement) getMeasureCache().get_Item(s);
                if (getCursorY() + cached.getHeight() > ((Page2) getCurrentPage()).getPageHeight()) {
                    setCurrentPageIndex(getCurrentPageIndex() + 1);
                    // Stepping i back retries the same row on the next page once the cursor has
                    // been reset.
                    i--;
                    setCursorY(((Page2) getCurrentPage()).getUsedHeight());
                    num = 0;
                } else {
                    // layoutCell advances the row number and returns it through this array.
                    int[] rowIndex = {num};
                    layoutCell(flowContext, record, cached, rowIndex);
                    num = rowIndex[0];
                }
            }
        }
    }

    /**
     * Finishes one page from its template page, which is the page at the same position in the
     * first group. It then adds sections first and rows after, both numbered by one running
     * counter.
     */
    private void completePage(Page2 page) {
        page.setHeader(getHeaderSource());
        // Maps a page number to its position in the group. With pageCount 3, page 5 gives 2
        // (template index 1) and page 6 gives 0, which becomes 3 (template index 2).
        int num = page.getPageNumber() % getPageCount();
        if (num == 0) {
            num = getPageCount();
        }

        Page2 page2 = (Page2) getPages().getItem(num - 1);
        if (getSettings().getRepeatMode() == 1) {
            applyPageSettings(page);
        }

        ItemList rowSources = page2.getRowSources();
        ItemList sectionItems = page2.getSectionItems();
        // Only the template pages had row sources and section items recorded during layoutCell's
        // first pass, so other pages borrow the template's lists.
        if (page.getRowSources().size() == 0) {
            page.setRowSources(rowSources);
        }

        if (page.getSectionItems().size() == 0) {
            page.setSectionItems(sectionItems);
        }

        if (page.getRowList().size() == 0) {
            Iterator iterator = page2.getRowList().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Row sourceRow = (Row) iterator.next();
                    // Copies only the start and end indexes of each template row into new rows,
                    // passing true as the third argument.
                    page.getRowList().addItem(new Row(sourceRow.getStartIndex(), sourceRow.getEndIndex(), true));
                }
            } finally {
                if (Operators.is(iterator, Copyable.class)) {
                    ((Copyable) iterator).dispose();
                }
            }

        }
        // A section is added only if it lies inside both this page's own bounds and the layout's
        // overall range.
        Range range = new Range(page.getLeftBound().getSpanEnd(),
                page.getRightBound().getSpanEnd());
        Range range2 = new Range(getRangeStart().getSpanEnd(),
                getRangeEnd().getSpanEnd());
        int num2 = 0;
        Iterator sectionIterator = sectionItems.getEnumerator();
        try {
            while (sectionIterator.hasNext()) {
                Section section = (Section) sectionIterator.next();
                // Sections belonging to a row that is also in the row sources are skipped. Those
                // rows are added in the loop below, so the section is not numbered twice.
                if (rowSources.containsItem(section.getDocument())) {
                    continue;
                }
                num2++;
                if (range.containsSection(section) && range2.containsSection(section)) {
                    page.addSection(section, num2, 0);
                }
            }
        } finally {
            if (Operators.is(sectionIterator, Copyable.class)) {
                ((Copyable) sectionIterator).dispose();
            }
        }

        Iterator rowIterator = rowSources.getEnumerator();
        try {
            while (rowIterator.hasNext()) {
                RecordSource record = (RecordSource) rowIterator.next();
                num2++;
                int[] rowIndex = {num2};
                // Row numbering continues after the section count, and addRow may move the counter
                // further through the array.
                page.addRow(record, rowIndex);
                num2 = rowIndex[0];
            }
        } finally {
            if (Operators.is(rowIterator, Copyable.class)) {
                ((Copyable) rowIterator).dispose();
            }
        }

        page.setPageBorders(getSettings().getFooterBorder());
        applyHeader(page);
        applyFooter(page);
    }

    /**
     * Fills the row slot for the record on the current page. Then it places each of the record's
     * sections in the following slots, going to the next page and restarting the row number when a
     * section's cached height would overflow.
     */
    private void layoutCell(FlowContext flowContext, RecordSource record, CachedElement cached, int[] rowIndex) {
        // The increment comes first, so row numbers start at 1 on a page because callers pass 0.
        rowIndex[0]++;
        Page2 page = (Page2) getPages().getItem(getCurrentPageIndex());
        // Uses the page's existing row at this number if there is one, otherwise a new Row with
        // that number.
        Row row = page.getRowAt(rowIndex[0]);
        if (row == null) {
            row = new Row(rowIndex[0]);
        }

        Row targetRow = row;
        targetRow.setHeight(cached.getHeight());
        NamedOption current = flowContext.getCurrent();
        ItemFormat itemFormat = (ItemFormat) cached.getItemFormats().get_Item(current);
        // Records flagged to use the outer style get the fallback font; all others get the base
        // font.
        Font2 style = resolveFont((((BoolProperty) record.getAttribute(BoolProperty.class, PropertyKeys.USE_OUTER_STYLE.getId())).getValue()) ? flowContext.getOuterStyle() : flowContext.getInnerStyle(), current);
        itemFormat.setFont(style);
        fillRowCell(page, targetRow, current, record, rowIndex, itemFormat);
        if (flowContext.isFirst()) {
            page.getRowSources().addItem(record);
        }

        if (current.needsBorder()) {
            applyCellBorder(page, targetRow);
        }

        for (int num2 = 0; num2 < record.getSections().size(); num2++) {
            Section section = record.getSections().getAt(num2);
            // Section heights are cached under the section's source id; paginate gives each
            // root-keyed section its own id first.
            CachedElement sectionCached = (CachedElement) getMeasureCache().get_Item(section.getSourceId().toString());
            if (getCursorY() + sectionCached.getHeight() > ((Page2) getCurrentPage()).getPageHeight()) {
                setCurrentPageIndex(getCurrentPageIndex() + 1);
                // Stepping num2 back retries the same section on the new page after the row number
                // is reset to 0.
                num2--;
                setCursorY(((Page2) getCurrentPage()).getUsedHeight());
                rowIndex[0] = 0;
            } else {
                rowIndex[0]++;
                Page2 page2 = (Page2) getPages().getItem(getCurrentPageIndex());
                Row sectionRow = page2.getRowAt(rowIndex[0]);
                if (sectionRow == null) {
                    sectionRow = new Row(rowIndex[0]);
                }

                Row targetSectionRow = sectionRow;
                targetSectionRow.setHeight(sectionCached.getHeight());
                ItemFormat itemFormat2 = (ItemFormat) sectionCached.getItemFormats().get_Item(current);
                itemFormat2.setFont(getCellFont(current));
                // Unsupported type codes are filled as ordinary cells, and one specific type code
                // selects the inner style. Supported codes get a cell built for the section
                // itself.
                if (!RecordChecks.isSupported(current.getTypeCode())) {
                    boolean useInnerStyle = current.getTypeCode() == 205520897;
                    fillCell(page2, targetSectionRow, itemFormat2,
                            resolveCellStyle(page2, current), rowIndex, current.getOptions(),
                            useInnerStyle);
                    if (current.needsBorder()) {
                        applyCellBorder(page2, targetSectionRow);
                    }
                } else {
                    CellFactory cellFactory = CellFactory.forSection(section);
                    fillSectionCell(page2, targetSectionRow,
                            resolveCellStyle(page2, current), rowIndex, cellFactory);
                }

                if (flowContext.isFirst()) {
                    page2.getSectionItems().addItem(section);
                }
            }
        }
    }

    /**
     * Completes every page in order, then commits. completePage reads template pages from the
     * first group, which layoutRows must already have filled.
     */
    @Override
    protected void finishLayout() {
        Iterator iterator = getPages().getEnumerator();
        try {
            while (iterator.hasNext()) {
                completePage((Page2) iterator.next());
            }
        } finally {
            if (Operators.is(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }
        }

        commitLayout();
    }

    protected Page2 createPage(int pageNumber, Enumerable<LayoutItem> origin) {
        return new Page2(pageNumber, toPageDefinition(origin), getPageSetup());
    }

    /**
     * Per-option state shared by layoutRows, layoutCells and layoutCell: the option being laid
     * out, whether this is the first option's pass, and the two fonts chosen between by each
     * record's outer-style flag.
     */
    private static final class FlowContext {
        private NamedOption current;
        private boolean first;
        private Font2 outerStyle;
        private Font2 innerStyle;

        public final NamedOption getCurrent() {
            return current;
        }

        public final void setCurrent(NamedOption value) {
            current = value;
        }

        public final Font2 getOuterStyle() {
            return outerStyle;
        }

        private void setOuterStyle(Font2 value) {
            outerStyle = value;
        }

        public final Font2 getInnerStyle() {
            return innerStyle;
        }

        private void setInnerStyle(Font2 value) {
            innerStyle = value;
        }

        public final boolean isFirst() {
            return first;
        }

        public final void setFirst(boolean value) {
            first = value;
        }

        /**
         * The parameter order is inner, then outer.
         */
        public FlowContext(Font2 innerStyle, Font2 outerStyle)
        {
            setInnerStyle(innerStyle);
            setOuterStyle(outerStyle);
        }
    }



    /**
     * Installs a new style when there is no root style, or when the root's first child is not a
     * StyleDefinition. Otherwise the existing style is kept, and an empty root is kept as well.
     */
    @Override
    protected void ensureStyle() {
        AbstractStyleType style = AbstractStyleType.create();
        if (getSettings().getRootStyle() == null) {
            getSettings().setStyle(style);
        } else if (getSettings().getRootStyle().getChildren().size() > 0 && !Operators.isOfType(getSettings()
                .getRootStyle().getChildren().getItem(0), StyleDefinition.class)) {
            getSettings().setStyle(style);
        }
    }

    /**
     * Decides how many pages the layout needs by stacking the cached or measured heights of each
     * row and its sections. Every key it stores is one that layoutCells and layoutCell later look
     * up. For example, with page height 100 and an empty page, rows of 60 and 50 give 60, then
     * overflow to page 2 with 50 used.
     */
    @Override
    protected void paginate() {
        setPageCount(1);
        setCurrentPageIndex(0);
        Page2 page = (Page2) allocatePage();
        getPages().addItem(page);

        int usedHeight = ((Page2) getCurrentPage()).getUsedHeight();
        // Stays true until something is placed on the current page. This stops an element that
        // cannot fit anywhere from creating empty pages forever.
        boolean wasOnNewPage = true;

        for (int i = 0; i < getRows().size(); i++) {
            RecordSource record = (RecordSource) getRows().getItem(i);
            String s = record.getAttribute(String.class, PropertyKeys.NAME.getId());
            // A row with no name gets a fresh default key stored on the record, so it has a unique
            // cache key.
            if (TextChecks.isNullOrEmpty(s)) {
                s = EncoderKey.getDefault().toString();
                record.setAttribute(String.class, PropertyKeys.NAME.getId(), s);
            }

            CachedElement[] args = {null};
            // On a hit, the cached element comes back through the one-element array.
            boolean value = getMeasureCache().tryGetValue(s, args);
            CachedElement cached = args[0];
            if (!value) {
                cached = measureRow(record);
            }

            // An element taller than a page is clipped to one unit less than the page height. A
            // height of 150 on a page of 100 becomes 99.
            if (cached.getHeight() > page.getPageHeight()) {
                cached.setHeight(Operators.convert(Float.valueOf(page.getPageHeight()), 13) - 1);
            }

            int height = cached.getHeight();
            if (usedHeight + height > page.getPageHeight()) {
                if (wasOnNewPage) {
                    // already on a fresh page: shrink the element to the remaining height
                    cached.setHeight(Operators.convert(Float.valueOf(
                            ((Page2) getCurrentPage()).getPageHeight() - ((Page2) getCurrentPage()).getUsedHeight()), 13));
                    // After the element is shrunk to fill the page, the page counts as full, so
                    // the next element opens a new page.
                    usedHeight = Operators.convert(Float.valueOf(((Page2) getCurrentPage()).getPageHeight()), 13);
                } else {
                    setPageCount(getPageCount() + 1);
                    setCurrentPageIndex(getCurrentPageIndex() + 1);
                    page = (Page2) allocatePage();
                    getPages().addItem(page);
                    wasOnNewPage = true;
                    usedHeight = page.getUsedHeight();
                    // Retries the same row on the new page. It is not yet in the cache, so it is
                    // measured again.
                    i--;
                    continue;
                }
            } else {
                usedHeight += height;
            }

            wasOnNewPage = false;
            // New measurements are stored only once the element has been placed.
            if (!value) {
                getMeasureCache().addItem(s, cached);
            }

            for (int num2 = 0; num2 < record.getSections().size(); num2++) {
                Section section = record.getSections().getAt(num2);
                // Sections still carrying the root key get a copy of the default key, so each one
                // has its own cache entry.
                if (EncoderKey.areEqual(section.getSourceId(), EncoderKey.ROOT_KEY)) {
                    section.setSourceId(EncoderKey.getDefault().copy());
                }

                CachedElement[] args1 = {null};
                value = getMeasureCache().tryGetValue(section.getSourceId().toString(), args1);
                cached = args1[0];
                if (!value) {
                    cached = measureSection(section);
                }

                if (cached.getHeight() > page.getPageHeight()) {
                    cached.setHeight(Operators.convert(Float.valueOf(page.getPageHeight()), 13) - 1);
                }

                height = cached.getHeight();
                // Sections follow the same placement rule as rows, sharing usedHeight and the
                // new-page flag.
                if (usedHeight + height > page.getPageHeight()) {
                    if (wasOnNewPage) {
                        cached.setHeight(Operators.convert(Float.valueOf(
                                ((Page2) getCurrentPage()).getPageHeight() - ((Page2) getCurrentPage()).getUsedHeight()), 13));
                        usedHeight = Operators.convert(Float.valueOf(((Page2) getCurrentPage()).getPageHeight()), 13);
                    } else {
                        setPageCount(getPageCount() + 1);
                        setCurrentPageIndex(getCurrentPageIndex() + 1);
                        page = (Page2) allocatePage();
                        getPages().addItem(page);
                        wasOnNewPage = true;
                        usedHeight = page.getUsedHeight();
                        num2--;
                        continue;
                    }
                } else {
                    usedHeight += height;
                }

                wasOnNewPage = false;
                if (!value) {
                    getMeasureCache().addItem(section.getSourceId().toString(), cached);
                }
            }
        }

        // Stores the height used on the last page.
        setUsedHeight(usedHeight);
    }

    @Override
    protected EndMarker createRowBorder() {
        return new BorderStyle();
    }

    /**
     * Builds one label entry for each paragraph that names a font. The entry holds its label
     * order, label text and the font looked up by that name. Paragraphs without a font name are
     * left out.
     */
    @Override
    protected ReadOnlyList<LabelInfo> buildTocEntries() {
        ParagraphList elements = getAttributeWriter().getParagraphs();
        ItemList list = new ItemList<>();
        Iterator iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                RecordSource record = (RecordSource) iterator.next();
                String s = record.getAttribute(String.class, PropertyKeys.FONT_NAME.getId());
                if (!StringFormatter.isNullOrEmpty(s)) {
                    FontHandle font = FontRegistry.fromName(s);
                    list.addItem(new LabelInfo(
                            (Integer) record
                                    .getAttribute(Integer.class, PropertyKeys.LABEL_ORDER.getId()),
                            record.getAttribute(String.class, PropertyKeys.LABEL_TEXT.getId()),
                            font));
                }
            }
        } finally {
            if (Operators.is(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }
        }

        return new ReadOnlyList<>(list);
    }

    /**
     * Measures a record against the root style's children, so the root style must be set before
     * paginate runs.
     */
    private CachedElement measureRow(RecordSource record) {
        CachedElement cached;
        cached = measurer.measure(record,
                getSettings().getRootStyle().getChildren(),
                getMeasureOptions(),
                getSettings().getLayoutOptions());

        return cached;
    }

    /**
     * Uses the document's style sheet part if one is found, otherwise a new StyleSheet.
     */
    @Override
    protected StyleBase getStyleSheet() {
        StyleSheet stylePart = findPart(StyleSheet.class);
        if (stylePart == null) {
            stylePart = new StyleSheet();
        }

        return stylePart;
    }

    /**
     * Builds the header row that leads every layout. It adds a section for each eligible task in
     * the project tree and sums the cost of flagged assignment sections into the row's total cost.
     */
    private void InitHeaderRow() {
        headerRow = new RecordSource(ByteStringDecoder.decode(
                new byte[]{57, 91, -103, 43, 111, 50, 2, 80, -101, 114}), getAttributeWriter());
        // Outline level -1 is non-zero, so layoutCells does not skip this row.
        headerRow.setAttribute(Integer.class, PropertyKeys.OUTLINE_LEVEL.getId(), Integer.valueOf(-1));
        // Gives the row a default key as its name, which paginate uses as its cache key.
        headerRow.setAttribute(String.class, PropertyKeys.NAME.getId(),
                EncoderKey.getDefault().toString());
        headerRow.setCells(new CellList(getAttributeWriter(), true));
        Iterator iterator = ProjectTask
                .getAllDescendants(getAttributeWriter().getRootNode()).getEnumerator();
        try {
            while (iterator.hasNext()) {
                ProjectTask eTask = (ProjectTask) iterator.next();
                CellList assignments = eTask.getAssignments();
                // Tasks with the skip flag set or marked as rollups are ignored.
                if (!(Boolean) eTask.getAttribute(Boolean.class, DateFieldId.SKIP_FLAG.getId())
                        && !((BoolProperty) eTask.getAttribute(BoolProperty.class,
                        DateFieldId.IS_ROLLUP.getId())).getValue()) {
                    // Tasks with more than one assignment contribute no section.
                    if (assignments.size() > 1) {
                        continue;
                    }

                    // A task without assignments is wrapped in a new section owned by the header
                    // row. A task with exactly one assignment contributes that assignment's
                    // section.
                    if (assignments.size() == 0) {
                        headerRow.getSections().add(new Section(eTask, headerRow));
                    } else {
                        Section section = assignments.getAt(0);
                        if (!section.shouldRescale()) {
                            headerRow.getSections().add(section);
                            // For a flagged container, the assignment's cost is added to the
                            // header row's running total cost.
                            if (BoolProperty.isFlagged(section.getContainer().getFlagCCopy())) {
                                headerRow.setAttribute(Amount.class,
                                        PropertyKeys.TOTAL_COST.getId(), ((Amount) headerRow
                                                .getAttribute(Amount.class,
                                                        PropertyKeys.TOTAL_COST.getId()))
                                                .add(((Amount) section.getAttribute(Amount.class,
                                                        TaskField.COST_FIELD.getId()))
                                                        .getValue()).getValue());
                            }
                        }
                    }
                }
            }
        } finally {
            if (Operators.is(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }
        }

        // Flags are applied once all sections have been collected.
        ProjectDateUtil.applyFlags(headerRow, headerRow.getSections());
    }

    /**
     * Assigned only by InitHeaderRow, which the constructor calls before inserting this row into
     * the row list.
     */
    private RecordSource headerRow;

    /**
     * Delegates to createPage, so every layout page is a Page2 built from the page setup.
     */
    @Override
    protected LayoutPage createLayoutPage(int num, Enumerable origin) {
        return createPage(num, origin);
    }
}
