/*
 * Lays out a table of columns and rows across a grid of pages and renders it. Column header bars,
 * cell text, icons, grid lines and label pages all go onto those pages. Layout runs in a fixed
 * order: page size is chosen, then scaled, then a dry pass over the columns decides how many page
 * groups are needed, then bars are placed, then the subclass adds rows. Shared cursor state is
 * offsetX, offsetY and groupIndex, which is an index into the page list; pages form groups of
 * getVerticalPageCount() consecutive entries. Scale search reruns the whole layout with
 * skipRendering set, so drawing is skipped but the cursors still advance the same way.
 */
package com.aspose.messages;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.OptionalValue;
import com.aspose.tasks.private_.convert.PageInitializer;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.shapes.ImageElement;
import com.aspose.tasks.private_.shapes.PathShape;
import com.aspose.tasks.private_.shapes.TextRun;
import com.aspose.tasks.private_.util.ColorRounding;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.font2.IntSize2D;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.Lookup;
import com.aspose.tasks.private_.geometry.PaintFactory;

import java.util.Iterator;

/**
 * Subclasses supply resetLayout, prepareLayout, createPage and buildItems, and this class calls
 * them in that order during each layout pass.
 */
abstract class PageLayout<T extends LayoutPage> extends LayoutBase<T> implements Renderable {
    /**
     * Vertical cursor in page coordinates for the next bar or row. placeRow advances it, and it is
     * reset to a body or content top on each page change.
     */
    private int offsetY;
    /**
     * NaN means not yet computed; getRowHeight fills it from computeRowHeight on first use and
     * keeps it.
     */
    private float rowHeight = Float.NaN;
    /**
     * Horizontal cursor for the next column; column widths are added to it, and it is reset to the
     * range's left edge whenever a new page group starts.
     */
    private int offsetX;
    private FontFactory helper;
    private final RenderOptions config;
    /**
     * Index into getPages() of the current page; getCurrentPage reads it, and it moves by one for
     * row overflow or by the vertical page count for column overflow.
     */
    private int groupIndex;
    /**
     * Cleared by addHeaderPage before the one-page layout is rerun.
     */
    private final Lookup<String, CachedElement> elementCache = new Dictionary2<>();
    private PageSetup2 pageSetup;
    private int leadingSpace;
    private MetricsProvider metricsProvider;
    /**
     * Guards addHeaderPage, which itself calls layoutAndRender, so the one-page header step runs
     * only once.
     */
    private boolean headerAdded;
    /**
     * Page size is taken from the options only on the first layoutAndRender call; later calls keep
     * whatever size was set.
     */
    private boolean needsInit = true;
    private HeaderLayout headerLayout;
    /**
     * True during findScale trial layouts; drawing methods then skip canvas work but still call
     * placeRow, so page counts match a real run.
     */
    private boolean skipRendering;

    /**
     * The base class receives metrics built from the options before config is assigned, so
     * createMetrics must be static and rely only on its argument.
     */
    protected PageLayout(AttributeWriter writer, RenderOptions config, PageSetup2 setup) {
        super(writer, new MetricsWrapper(createMetrics(config)));
        this.config = config;
        setPageSetup(setup);
    }

    /**
     * Places a header bar at the current cursor and records the page's used width as offsetX plus
     * the clamped width. The bar height is the cached row height.
     */
    protected final Bar addBar(T page, NamedOption option, Font2 font) {
        ImageBounds bounds = new ImageBounds(getOffsetX(), getOffsetY());
        int width = clampSpan(page, option);
        page.setUsedWidth(getOffsetX() + width);
        IntSize size = new IntSize(width, getRowHeight());
        Bar bar = new Bar(bounds.copy(), font, option, size.copy());
        // The bar is added to the page before drawing, so it is recorded even when rendering is
        // skipped; drawRowBorders later uses these bars for line positions.
        page.getBars().addItem(bar);
        drawBar(page, bar);
        return bar;
    }

    /**
     * Draws a bar as a filled, clipped path holding either a centred icon or a clipped title.
     */
    protected final void drawBar(T page, Bar bar) {
        if (isSkipRendering()) {
            return;
        }
        ImageBounds bounds = bar.getPosition().copy();
        // Bar width as an int, used below to centre the icon.
        int i = ColorRounding.castToInt(bar.getSize().getWidth(), 13);
        Bounds b = new Bounds(ImageBounds.toPointF(bar.getPosition()).copy(), bar.getSize().copy());

        PathShape path = PathShape.fromBounds(b.copy());

        PathElement element = new PathElement(b.copy(), page.getFill());
        element.setClip(path);

        page.getCanvas().addElement(element);

        if (ValueTypes.isImageField(bar.getOption().getFieldId())) {
            IntSize s;
            s = ImageSources.getIconSize().copy();

            // Icon x is left + width/2 - iconWidth/2 with integer halving of the width; for width
            // 40 and a 16-wide icon that gives left + 12, and y is 2 below the top.
            element.addElement(new ImageElement(new PointF2(bounds.getX() + i / 2 - s.getWidth() / 2.f, bounds.getY() + 2), s.copy(), ImageSources.getHeaderIcon()));
        } else {

            Font2 f = bar.getFont();
            String s = bar.getOption().getTitle();
            // With no explicit title, the column title is looked up from the document by the
            // record loader.
            if (s == null) {
                s = RecordLoader.getColumnTitle(getDocument(), bar.getOption());
            }
            // Text baseline sits one font size below the bar top, 1 unit in from the left.
            TextRun textRun = getPainter().createText(new PointF2(bounds.getX() + 1, bounds.getY() + f.getFont().getSize()), bar.getSize().copy(), s, f, 0);

            // The clip starts 1 unit right of the bar and is 1 unit narrower, so the text cannot
            // touch the left edge line.
            textRun.setClip(PathShape.createFilled(new Bounds(new PointF2(bounds.getX() + 1, bounds.getY()), new IntSize(bar.getSize().getWidth() - 1, bar.getSize().getHeight())), null));
            element.addElement(textRun);
        }
    }

    /**
     * Chooses how one task cell is drawn from the column's field id: one id draws a single
     * true/false icon, other image fields draw the task's icons, and all remaining fields draw
     * text.
     */
    protected final void drawItem(LayoutPage page, Row row, NamedOption option, ItemFormat cell, ProjectTask r, int[] pageCounter) {
        int width = clampSpan(page, option);
        if (ValueTypes.isImageField(option.getFieldId()) || option.getFieldId() == 188744960) {
            if ((option.getFieldId() == 188744960)) {
                // The icon is picked from the task's boolean FLAG property value.
                byte[] img = ((BoolProperty) r.getProperty(BoolProperty.class, DateFieldId.FLAG.getKey())).getValue() ? ImageSources.getIconForTrue() : ImageSources.getIconForFalse();
                ItemList<byte[]> images = new ItemList<>();
                images.addItem(img);
                drawImages(page, row, width, pageCounter, images);
            } else drawImages(page, row, width, pageCounter, ImageSources.getTaskIcons(r));
            return;
        }
        // Text is drawn with a scaled font only for one specific field id.
        drawText(page, row, cell, width, pageCounter, option.getTextMode(), option.getFieldId() == 188743694);
    }

    /**
     * Draws up to a row's worth of icons inside a clipped block, then advances the cursor through
     * placeRow using the page's content bottom as the limit.
     */
    protected final void drawImages(LayoutPage page, Row row, int width, int[] pageCounter, ItemList<byte[]> images) {
        int i;
        // Content bottom as an int; it becomes placeRow's overflow limit.
        i = ColorRounding.castToInt(page.getContentBottom(), 13);

        ImageBounds bounds = new ImageBounds(getOffsetX(), getOffsetY());
        IntSize2D size = new IntSize2D(width, row.getHeight());
        IntSize s;
        s = ImageSources.getIconSize().copy();
        float x = bounds.getX() + 2;
        float y = bounds.getY() + 1;
        if (!isSkipRendering()) {
            PathElement element = getPainter().createTextBlock(ImageBounds.toPointF(bounds).copy(), IntSize2D.toSize(size).copy(), StringFormatter.EMPTY, null, page.getContentBottom(), 0);
            element.setClip(PathShape.createFilled(new Bounds(ImageBounds.toPointF(bounds).copy(), IntSize2D.toSize(size).copy()), page.getFill()));

            // Icons go left to right with a 2-unit gap from (left+2, top+1), and the loop stops
            // once y has moved a full row height down from the top.
            for (int i2 = 0; i2 < images.size() && y - bounds.getY() < row.getHeight(); i2++) {
                byte[] img = images.get(i2);
                // Empty byte arrays are skipped and take no space.
                if (img.length == 0) continue;
                element.addElement(new ImageElement(new PointF2(x, y), s.copy(), img));
                x += s.getWidth() + 2;
                // After each icon, y moves down by icon height + 2 when another icon would pass
                // the width. With width 40 and 16-wide icons, x goes left+2, then left+20
                // (20+16=36 fits), then left+38 (38+16=54 > 40), so y drops by 18.
                if (x - bounds.getX() + s.getWidth() > width) y += s.getHeight() + 2;
            }

            row.getElements().addItem(element);
            // The page is cast to RenderListener and told about the new element.
            ColorRounding.safeCast(page, RenderListener.class).onElementAdded(element);
        }

        // Runs even when rendering is skipped so trial layouts advance offsetY the same way.
        placeRow(page, row, pageCounter, i);
    }

    protected final T createNewPage() {
        // Page numbers are 1-based (list size + 1). The page is not added to the list here;
        // callers add it.
        return createPageAt(getPages().size() + 1);
    }

    /**
     * Same dispatch as drawItem for a record source row: image fields draw the source's icons,
     * other fields draw plain text without font scaling.
     */
    protected final void drawSegment(LayoutPage page, Row row, NamedOption option, RecordSource source, int[] pageCounter, ItemFormat cell) {
        int width = clampSpan(page, option);
        if (!ValueTypes.isImageField(option.getFieldId())) {
            drawTextLine(page, row, cell, width, pageCounter, option.getTextMode());
            return;
        }

        drawImages(page, row, width, pageCounter, ImageSources.getSourceIcons(source));
    }

    /**
     * Appends a blank page flagged as extra; the initializer marks it blank before the page is
     * returned.
     */
    private void addNewPage() {
        LayoutPage p = createPage(getPages().size() + 1, new PageInitializer<PageDefinition>() {
            @Override
            public void apply(PageDefinition page) {
                page.setBlank(true);
            }
        });
        p.setExtraPage(true);
        ((ItemList) getPages()).addItem(p);
    }

    /**
     * Builds a clipped text block for one cell, registers it with the row and the page, then
     * advances the cursor via placeRow.
     */
    protected final void drawText(LayoutPage page, Row row, ItemFormat format, int width, int[] pageCounter, int fieldType, boolean scaleFont) {
        PathElement element;
        int i = ColorRounding.castToInt(page.getContentBottom(), 13);
        PointF2 pt = new PointF2(getOffsetX(), getOffsetY());
        IntSize size = new IntSize(width, row.getHeight());
        if (!isSkipRendering()) {
            if (scaleFont) {
                // The scaled variant is used when scaleFont is set; otherwise the field type is
                // passed on to the text block.
                element = getPainter().createScaledTextBlock(pt.copy(), size.copy(), format.getText(), format.getFont(), page.getContentBottom(), true);
            } else {
                element = getPainter().createTextBlock(pt.copy(), size.copy(), format.getText(), format.getFont(), page.getContentBottom(), fieldType);
            }
            element.setClip(PathShape.createFilled(new Bounds(pt.copy(), size.copy()), page.getFill()));
            // The element's bounds are added to the page before the element is.
            page.addBounds(element.getBounds());
            row.getElements().addItem(element);
            page.addElement(element);
        }
        placeRow(page, row, pageCounter, i);
    }

    private void drawTextLine(LayoutPage page, Row row, ItemFormat format, int width, int[] pageCounter, int fieldType) {
        drawText(page, row, format, width, pageCounter, fieldType, false);
    }

    /**
     * Adds the row to the page once, advances offsetY by the row height and handles overflow past
     * maxHeight.
     */
    private void placeRow(LayoutPage page, Row row, int[] pageCounter, int maxHeight) {
        // Several cells of one row each call placeRow, so the row is added only on the first call;
        // offsetY still grows on every call.
        if (!page.getRows().containsItem(row)) {
            page.getRows().addItem(row);
        }
        setOffsetY(getOffsetY() + row.getHeight());
        page.setUsedHeight(getOffsetY());
        // On overflow with only this row on the page, the row is shrunk to the content height so
        // it fits. Otherwise it is removed here, and the cursor moves to the next page at its
        // content top with pageCounter[0] reset. For example, content 50..500 and offsetY 480 with
        // a 30-high row gives 510 > 500.
        if (getOffsetY() > maxHeight) {
            if (page.getRows().size() <= 1) {
                row.setHeight(ColorRounding.castToInt(page.getContentBottom() - page.getContentTop(), 13));
            } else {
                page.getRows().removeItem(row);
                setGroupIndex(getGroupIndex()+ 1);
                setOffsetY(page.getContentTop());
                pageCounter[0] = 0;
            }
        }
    }

    /**
     * After rendering at an enlarged logical page size, each page gets a transform from its
     * current size to oldSize and takes oldSize. Output pages keep the unscaled size while their
     * content shrinks. Nothing happens when no scaling was applied.
     */
    private void resizePages(boolean scaled, IntSize oldSize) {
        if (!scaled) {
            return;
        }

        Iterator iterator = getPages().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutPage page = (LayoutPage) iterator.next();
                Bounds oldBounds = new Bounds(new PointF2(0, 0), page.getSize().copy());
                Bounds newBounds = new Bounds(new PointF2(0, 0), oldSize.copy());

                page.getGraphics().setTransform(PaintFactory.createTransform(oldBounds.copy(), newBounds.copy()));
                page.setSize(oldSize.copy());
            }
        } finally {
            // Iterators that implement Copyable are disposed whether or not the loop completes.
            if (ColorRounding.isInstanceOf(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }
        }

        // Restores the layout's page size so later code sees the unscaled size.
        setPageSize(oldSize.copy());
    }

    /**
     * Called after placeItems in both real and trial layouts, so subclasses see header bars
     * already on the pages.
     */
    protected abstract void buildItems();

    /**
     * Places one header bar per column on every vertical page of the current group, and moves to
     * the next group when the columns pass the right edge.
     */
    private void placeItems() {
        if (getPages().size() == 0) {
            return;
        }
        Font2 f = getFont(0);

        // Starts at the left edge of the current page's range, which is page 0 because
        // resetAndLayout has just set groupIndex to 0.
        setOffsetX(getCurrentPage().getRange().getLeft());

        RowIterator iterator = createRowIterator();

        for (NamedOption option = iterator.nextOption(); option != null; option = iterator.nextOption()) {
            for (int i = 0; i < getVerticalPageCount(); i++) {
                T page = getPages().get(i + getGroupIndex());
                // Each vertical page gets its bar at its own body top.
                setOffsetY(page.getBodyTop());

                // When a column does not fit, it is pushed back to be retried. offsetX + width is
                // then past the right edge with width below it, so the check below always moves to
                // the next group before the retry.
                if (!fitsInPage(page, option.getWidth())) {
                    iterator.pushBack();
                    break;
                }
                addBar(page, option, f);
            }
            setOffsetX(getOffsetX() + option.getWidth());

            if (getOffsetX() > getCurrentPage().getRange().getRight()) {
                // Skips a whole group of vertical pages and resets both cursors to that group's
                // first page.
                setGroupIndex(getGroupIndex() + getVerticalPageCount());
                setOffsetX(getCurrentPage().getRange().getLeft());
                setOffsetY(getCurrentPage().getBodyTop());
            }
        }

    }

    /**
     * Runs the full pipeline: page size once, optional scaling, page allocation, bar placement,
     * subclass rows, then optional header page, page totals, fit heights, blank overflow page and
     * label pages. The base class renders after that, and the pages are mapped back to the
     * unscaled size last.
     */
    @Override
    protected final void layoutAndRender(boolean addTotal) {
        if (needsInit) {
            needsInit = false;
            applyPageSize();

        }

        // An empty page size is rejected before any layout work starts.
        if (getPageSize().equals(IntSize.EMPTY.copy())) {
            throw new ArgumentNullException2(ByteStringDecoder.decode(new byte[]{}));
        }

        boolean scaled;
        // s keeps the unscaled size; applyScaling may enlarge the page size, and resizePages later
        // maps the pages back to s.
        IntSize s = getPageSize().copy();
        scaled = applyScaling(s.copy());

        // Passing true makes a column that cannot fit even on a fresh page throw instead of
        // returning false.
        resetAndLayout(true);
        placeItems();
        buildItems();
        onLayoutReady();

        // In one-page mode the header page step reruns this method; headerAdded stops that inner
        // call from repeating it.
        if (getConfig().isOnePage() && !headerAdded) {
            headerAdded = true;
            addHeaderPage();
        }

        // Page totals and fit heights are applied only on real runs, not scale trials.
        if (!isSkipRendering()) {
            setPageTotal(getPages().size());
            if (shouldAddTitle()) {
                adjustPageHeights();
            }
        }
        // A blank extra page is added only in layout mode 1 and only when a subclass enables
        // supportsOverflow.
        if (getConfig().getLayoutMode() == 1) {
            if (supportsOverflow()) {
                addNewPage();
            }
        }
        if (getPageSetup() != null && getPageSetup().getPrintSettings() != null && getPageSetup().getPrintSettings().getPageOptions() != null && getPageSetup().getPrintSettings().getViewOptions().isLabelsEnabled()) {
            addLabels();
        }
        super.layoutAndRender(addTotal);

        // Runs after the base class has rendered, so the transform applies to finished content.
        resizePages(scaled, s.copy());
        getConfig().setPageCount(getPages().size());

    }

    /** Hook called after buildItems() to perform additional layout steps. */
    protected void onLayoutReady() { }

    /**
     * Switches to one-page mode. The page size becomes the total grid size plus the left margin on
     * both sides. It is also stored as the options' custom size, and the layout reruns on a single
     * page.
     */
    private void addHeaderPage() {
        IntSize size = getTotalSize().copy();
        HorizontalRange range = getPages().get(0).getRange();
        // For example, a 1200x900 total with a left range of 40 gives a 1280x900 page.
        IntSize newSize = new IntSize(size.getWidth() + 2 * range.getLeft(), size.getHeight());
        getConfig().setCustomPageSize(newSize.copy());

        setPageSize(newSize.copy());

        // Created at the new size before the page list is cleared, so it is numbered after the
        // pages that existed.
        LayoutPage headerPage = createNewPage();

        getElementCache().clear();
        setHorizontalPageCount(1);
        setVerticalPageCount(1);

        getPages().clear();
        setOffsetX(0);
        setOffsetY(0);
        setGroupIndex(0);

        ((ItemList) getPages()).addItem(headerPage);

        // Recursive call; headerAdded is already true, so it does not re-enter this method.
        layoutAndRender(false);
        setPageTotal(1);
        getConfig().setPageCount(1);
        // After the rerun the page total and the options' page count are both forced to 1.
        completeLayout();
    }

    /**
     * Default row height is twice the size of text style 0; an 8-point font gives 16.
     */
    protected float computeRowHeight() {
        return getFont(0).getFont().getSize() * 2;
    }

    /**
     * Adds the leading space, the margin below the content bottom and the smaller of 100 or 15% of
     * the page height, capped at the page height. With height 800, content bottom 740 and leading
     * 200: 200 + 60 + min(100, 120) = 360.
     */
    protected final float computeFitHeight(LayoutPage page) {
        int leadingSpace = getLeadingSpace();
        float pageHeight = page.getSize().getHeight();
        float height = leadingSpace + (pageHeight - page.getContentBottom()) + MathUtil.minOf(100.0F, pageHeight / 100.0F * 15.0F);
        return height <= pageHeight ? height : pageHeight;
    }

    /**
     * Returns the scale factor at which the layout fits the configured pages wide and tall, trying
     * the unscaled size first. Rendering is suppressed during the trials and turned back on before
     * returning.
     */
    final float findScale(IntSize size) {
        setSkipRendering(true);

        setPageSize(size.copy());
        if (tryLayoutWithin(getPageSetup().getPrintSettings().getPageOptions().getPagesWide(), getPageSetup().getPrintSettings().getPageOptions().getPagesTall())) {
            setSkipRendering(false);
            return 1.f;
        }

        // binary search for the largest percentage at which the layout still fits
        int lowerBound = 1;
        int upperBound = 99;
        while (lowerBound + 1 < upperBound) {
            int middle = lowerBound + ((upperBound - lowerBound) >> 1);
            float scale = middle / 100.f;
            // Scaling down the output is done by enlarging the logical page, dividing the base
            // size by the scale.
            setPageSize(new IntSize(size.getWidth() / scale, size.getHeight() / scale));
            if (tryLayoutWithin(getPageSetup().getPrintSettings().getPageOptions().getPagesWide(), getPageSetup().getPrintSettings().getPageOptions().getPagesTall())) {
                // A fit raises the lower bound to middle; a failure drops the upper bound below
                // middle. If only scales up to 50% fit: 50 fits, 74 fails (upper 73), 61 fails
                // (60), 55 fails (54), 52 fails (51), and the search stops at 0.50.
                lowerBound = middle;
            } else {
                upperBound = middle - 1;
            }
        }

        setSkipRendering(false);
        return lowerBound / 100.f;
    }


    /**
     * Sums the laid-out grid into one size for the one-page header. Height is the first page's
     * canvas plus its bottom margin, plus each vertical page's content height, with the leading
     * space in place of the last page's. Width is the widest page of each group, summed over the
     * groups.
     */
    private IntSize getTotalSize() {
        if (getPages().size() == 0) {
            return IntSize.EMPTY;
        }
        float width = 0;
        float height = 0;

        height += getPages().get(0).getCanvas().getHeight() + (getPages().get(0).getTotalHeight() - getPages().get(0).getContentBottom());

        for (int i = 0; i < getVerticalPageCount(); i++) {
            LayoutPage page = getPages().get(i);
            height += ((i == getVerticalPageCount() - 1) ? getLeadingSpace() : page.getContentBottom() - page.getContentTop());
        }

        for (int i = 0; i < getPages().size(); i += getVerticalPageCount()) {
            int groupWidth = 0;
            for (int j = 0; j < getVerticalPageCount(); j++) {
                LayoutPage page = getPages().get(i + j);
                // A page with a grid end counts from its left edge to that end plus 10; otherwise
                // the full range width is used.
                groupWidth = page.getGridEnd().hasValue()
                        ? MathUtil.max(groupWidth, ((Integer) page.getGridEnd().getValue()).intValue() - page.getRange().getLeft() + 10)
                        : MathUtil.max(groupWidth, page.getRange().getRight() - page.getRange().getLeft());
            }
            width += (float) groupWidth;
        }

        return new IntSize(width, height);
    }

    /**
     * Subclasses return true to get a blank extra page in layout mode 1.
     */
    protected boolean supportsOverflow() {
        return false;
    }

    /**
     * When the cursor is at or past the right edge, the caller's page counter is bumped and the
     * cursor wraps to the left edge of the range.
     */
    protected final void advanceIfFull(T page, int[] pageCounter) {
        if (getOffsetX() >= page.getRange().getRight()) {
            pageCounter[0]++;
            setOffsetX(page.getRange().getLeft());
        }
    }

    /**
     * A column wider than the whole range counts as fitting, so it is placed and trimmed by
     * clampSpan instead of being pushed back again.
     */
    protected final boolean fitsInPage(T page, int width) {
        return getOffsetX() + width <= page.getRange().getRight() || width >= page.getRange().getRight();
    }

    protected abstract T createPage(int pageNumber, PageInitializer<PageDefinition> customizer);

    private T createPageAt(int index) {
        return createPage(index, (PageInitializer) null);
    }

    /**
     * Draws a horizontal line across the page range at the grid bottom in the default style.
     */
    protected final void drawGridLine(LayoutPage page) {
        PointF2 s = new PointF2(page.getRange().getLeft(), page.getGridBottom());
        PointF2 e = new PointF2(page.getRange().getRight(), page.getGridBottom());
        getPainter().drawLine(page.getGraphics(), s.copy(), e.copy(), CellStyle.getDefault());
    }

    protected abstract void resetLayout();

    protected abstract void prepareLayout();

    /**
     * Stamps the same total on every page.
     */
    protected final void setPageTotal(int pageCount) {
        Iterator iterator = getPages().iterator();
        try {
            while (iterator.hasNext()) {
                ((LayoutPage) iterator.next()).setPageCount(pageCount);
            }
        } finally {
            if (ColorRounding.isInstanceOf(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }
        }
    }

    /**
     * Dry pass over the columns that only moves offsetX. It appends a group of vertical pages each
     * time a column overflows, then sets the horizontal page count to the number of groups.
     */
    private boolean tryPlaceRows(boolean throwOnFailure) {
        // prepareLayout runs first; if it leaves no pages, there is nothing to place and the pass
        // counts as a success.
        prepareLayout();

        if (getPages().size() == 0) {
            return true;
        }

        setGroupIndex(0);

        setOffsetX(getCurrentPage().getRange().getLeft());

        RowIterator iterator = createRowIterator();
        int emptyGroups = 0;
        RowIterator.RowCursor cursor;
        RowIterator.RowCursor lastFit = new RowIterator.RowCursor(-1, -1);
        for (NamedOption option = iterator.nextOption(); option != null; option = iterator.nextOption()) {
            // Checks always use page 0's range because groupIndex is not advanced here.
            if (!fitsInPage(getCurrentPage(), option.getWidth())) {
                cursor = iterator.getPosition().copy();
                // The same column failing twice in a row means it does not fit even at the left
                // edge of a fresh group. That throws when requested, or returns false so findScale
                // can try a larger page.
                if (RowIterator.RowCursor.areEqual(lastFit, cursor)) {
                    if (throwOnFailure) {
                        throw new LayoutException(ByteStringDecoder.decode(new byte[]{}));
                    } else {
                        return false;
                    }
                }
                cursor.copyTo(lastFit);

                emptyGroups++;
                // Each overflow adds a full group of vertical pages before the column is retried.
                for (int i = 0; i < getVerticalPageCount(); i++) {
                    T page = createNewPage();
                    ((ItemList) getPages()).addItem(page);
                }

                setOffsetX(getCurrentPage().getRange().getLeft());

                iterator.pushBack();
            } else {
                setOffsetX(getOffsetX() + option.getWidth());
            }
        }
        setOffsetX(getCurrentPage().getRange().getLeft());
        // Groups = overflows + 1, counting the initial group.
        setHorizontalPageCount(emptyGroups + 1);
        return true;
    }

    protected final boolean isSkipRendering() {
        return skipRendering;
    }

    protected final void setSkipRendering(boolean skipRendering) {
        this.skipRendering = skipRendering;
    }

    /**
     * Normally returns all view columns. Only for the first page group with page size type 7, a
     * positive max width and not all columns, it keeps leading columns while their estimated width
     * stays within max width. It then pads the result to at least two entries.
     */
    private ItemList<NamedOption> selectRows(int startIndex) {
        boolean selectMinColumns = startIndex == 0 && getConfig().getPageSizeType() == 7 && getPageSetup() != null &&
                getPageSetup().getMaxWidth() > 0 && getPageSetup().getPrintSettings() != null && getPageSetup().getPrintSettings().getPageOptions() != null &&
                !getPageSetup().getPrintSettings().getViewOptions().isAllColumns();

        if (!selectMinColumns)
            return getConfig().getView().getItems();


        ItemList<NamedOption> res = new ItemList<>();
        double widthInInches = 0;
        for (int i = 0; i < getConfig().getView().getItems().size(); i++) {
            NamedOption option = getConfig().getView().getItems().get(i);
            // Zero-width columns are skipped and add nothing to the estimate.
            if (option.getWidth() == 0) {
                continue;
            }
            if (widthInInches > 0) {
                widthInInches += 3;
            }
            // Each column adds (width - 3) / 5 * 6, plus 3 between columns. Widths 53 and 28 with
            // max 80 give 60, then 63 + 30 = 93 > 80, so only the first is kept before padding.
            widthInInches += (option.getWidth() - 3) / 5.0 * 6;
            if (widthInInches > getPageSetup().getMaxWidth()) {
                break;
            }
            res.addItem(option);
        }

        // Padding appends view items by index starting at the current result size, up to index 1.
        for (int i = res.size(); i < 2 && i < getConfig().getView().getItems().size(); i++) {
            res.addItem(getConfig().getView().getItems().get(i));
        }

        return res;
    }

    /**
     * A column reaching or passing the right edge is trimmed to right - offsetX - left. With left
     * 20, right 500, offsetX 450 and width 80, that gives 30; otherwise the full width is used.
     */
    protected final int clampSpan(LayoutPage page, NamedOption option) {
        return option.getWidth() + getOffsetX() >= page.getRange().getRight() ? page.getRange().getRight() - getOffsetX() - page.getRange().getLeft() : option.getWidth();
    }

    protected final int getOffsetY() {
        return offsetY;
    }

    protected final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    protected final int getOffsetX() {
        return offsetX;
    }

    protected final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    protected final T getCurrentPage() {
        return getPages().get(getGroupIndex());
    }

    protected final int getGroupIndex() {
        return groupIndex;
    }

    protected final void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * The font source is passed only when the options also implement LayoutSource; otherwise null
     * is passed.
     */
    private static MetricsSource createMetrics(RenderOptions options) {
        RenderOptions.LayoutSource layoutSource = ColorRounding.safeCast(options, RenderOptions.LayoutSource.class);
        FontSource fontSource = layoutSource != null ? layoutSource.getFontSource() : null;

        return new DefaultMetrics(fontSource);
    }

    @Override
    protected long getSaveFormatId() {
        return SaveFormatMapper.toFormatCode(getConfig().getSaveFormat());
    }

    protected CellStyle getStyleForLevel(int level) {
        return CellStyle.forLevel(getConfig().getLineStyles(), level);
    }

    private CellStyle getOrDefaultStyle(int level) {
        CellStyle s = getStyleForLevel(level);
        // A missing style or one with zero line width falls back to the default style.
        return s == null || s.getLineWidth() == 0 ? CellStyle.getDefault() : s;
    }

    private float getRowHeight() {

        if (FloatUtil.isNaN(rowHeight)) {
            rowHeight = computeRowHeight();
        }

        return rowHeight;
    }

    /**
     * Lazily builds the header layout from text styles 7, 8 and 9. It registers those fonts with
     * the font manager and sets its row height from computeRowHeight.
     */
    protected final HeaderLayout getHeaderLayout() {

        if (headerLayout == null) {
            Font2 taskFont = getFont(7);
            Font2 resourceFont = getFont(8);
            Font2 titleFont = getFont(9);
            getFontManager().addFont(taskFont);
            getFontManager().addFont(titleFont);
            getFontManager().addFont(resourceFont);
            headerLayout = new HeaderLayout(taskFont, titleFont, resourceFont, ColorRounding.castToInt(Float.valueOf(-1.0F), 13));

            float height = computeRowHeight();

            headerLayout.setRowHeight(ColorRounding.castToInt(height, 13));
        }

        return headerLayout;
    }

    protected final int getLeadingSpace() {
        return leadingSpace;
    }

    protected final void setLeadingSpace(int leadingSpace) {
        this.leadingSpace = leadingSpace;
    }

    /**
     * Built on first use from the options, the font manager and the subclass font and span lists.
     */
    protected final FontFactory getHelper() {
        FontFactory h = helper;
        if (h != null) {
            return h;
        }
        helper = new FontFactory(getConfig(), getFontManager(), createFontList(), createSpanList());
        return helper;
    }

    /**
     * Collects one label per task under the root that has a non-empty FONT property. Each label
     * holds the task's ID, its name and the parsed font; tasks without a font are skipped.
     */
    protected LabelSet<LabelInfo> loadLabels() {
        ItemList<ProjectTask> rawLabels = ProjectTask.listAll(getDocument().getRootTask());
        ItemList<LabelInfo> labels = new ItemList<>();
        Iterator iterator = rawLabels.iterator();
        try {
            while (iterator.hasNext()) {
                ProjectTask r = (ProjectTask) iterator.next();
                String s = r.getProperty(String.class, DateFieldId.FONT.getKey());
                if (StringFormatter.isNullOrEmpty(s)) continue;
                FontHandle f = FontRegistry.parse(s);
                labels.addItem(new LabelInfo((Integer)
                        r.getProperty(Integer.class, DateFieldId.ID.getKey()), r.getProperty(String.class, DateFieldId.NAME.getKey()), f));
            }
        } finally {
            if (ColorRounding.isInstanceOf(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }
        }
        return new LabelSet<>(labels);
    }

    @Override
    public final RenderOptions getConfig() {
        return config;
    }

    /**
     * Builds a page at the current page size. The customizer runs last, so it can override any
     * default, such as marking the page blank.
     */
    final PageDefinition createConfiguredPage(PageInitializer<PageDefinition> customizer) {
        PageDefinition page = new PageDefinition(getPainter(), getPageSize().getWidth(), getPageSize().getHeight(), getConfig(), getHeaderLayout(),
                getPageSetup(), getMetricsProvider(), getHelper().getDefaultFont());

        if (customizer != null) {
            customizer.apply(page);
        }
        return page;
    }

    protected final ItemList<ProjectTask> loadRecords() {
        return RecordLoader.loadTasks(getDocument(), config);
    }

    protected final Lookup<String, CachedElement> getElementCache() {
        return elementCache;
    }

    /**
     * Created lazily from the document and page setup, then reused.
     */
    private MetricsProvider getMetricsProvider() {
        MetricsProvider mp = metricsProvider;
        if (mp == null) {
            metricsProvider = new DefaultMetricsProvider(getDocument(), getPageSetup());
            mp = metricsProvider;
        }
        return mp;
    }

    protected final Font2 getFont(int type) {
        return resolveFont(type, null);
    }

    /**
     * Font lookup order: the options' text styles for the given type, then the fallback, then the
     * helper's default font. An empty color is replaced with the default color, and the font is
     * registered on every call.
     */
    protected final Font2 resolveFont(int type, Font2 fallback) {
        Font2 f = Font2.find(getConfig().getTextStyles(), createFontList(), type);
        if (f == null) {
            f = fallback;
        }
        if (f == null) {
            f = getHelper().getDefaultFont();
        }
        if (f.isColorEmpty()) {
            f.setColor(Color2.getDefault().copy());
        }
        getFontManager().registerFont(f.getFont());
        return f;
    }

    /**
     * Counts columns with non-zero width, stopping at the first EndMarker item.
     */
    private int countNonEmptyRows() {
        int res = 0;
        Iterator iterator = getConfig().getView().getItems().iterator();
        try {
            while (iterator.hasNext()) {
                NamedOption option = (NamedOption) iterator.next();
                if (ColorRounding.isType(option, EndMarker.class)) {
                    return res;
                }
                if (option.getWidth() == 0) {
                    continue;
                }
                res++;
            }

            return res;
        } finally {
            if (ColorRounding.isInstanceOf(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }
        }
    }

    /**
     * Columns start at the configured column offset when that option is enabled outside one-page
     * mode. The offset is capped at the count of non-empty columns.
     */
    protected final RowIterator createRowIterator() {
        int startIndex = 0;
        if (getPageSetup() != null && getPageSetup().getPrintSettings() != null && getPageSetup().getPrintSettings().getPageOptions() != null &&
                getPageSetup().getPrintSettings().getViewOptions().isColumnOffsetEnabled() && !getConfig().isOnePage()) {

            int rowCount = countNonEmptyRows();
            startIndex = MathUtil.min(getPageSetup().getPrintSettings().getViewOptions().getColumnOffset(), rowCount);
        }

        ItemList<NamedOption> selected = selectRows(startIndex);
        return new RowIterator(startIndex, selected);
    }

    protected final PageSetup2 getPageSetup() {
        return pageSetup;
    }

    private void setPageSetup(PageSetup2 value) {
        this.pageSetup = value;
    }

    protected ItemList<LabelSpan> createSpanList() {
        return new ItemList<>();
    }

    protected ItemList<Font2> createFontList() {
        return new ItemList<>();
    }

    /**
     * Clears the pages and cursors and lets the subclass reset before the dry placement pass, so
     * each trial starts from the same state.
     */
    private boolean resetAndLayout(boolean throwOnFailure) {
        getPages().clear();
        setOffsetX(0);
        setOffsetY(0);
        setGroupIndex(0);

        resetLayout();
        return tryPlaceRows(throwOnFailure);
    }

    /**
     * Page size priority: a non-empty custom size, then for page size type 7 the paper size from
     * page setup, otherwise the standard size. Landscape swaps width and height.
     */
    private void applyPageSize() {
        if (IntSize.notEquals(config.getCustomPageSize(), IntSize.EMPTY)) {
            setPageSize(config.getCustomPageSize().copy());
            return;
        }

        if (config.getPageSizeType() == 7) {
            if (getPageSetup() == null) {
                // Type 7 requires page setup and a supported paper size; both cases throw.
                throw new LayoutException(ByteStringDecoder.decode(new byte[]{}));
            }
            if (getPageSetup().getPrintSettings().getPageOptions().isPaperSizeUnsupported()) {
                throw new LayoutException(ByteStringDecoder.decode(new byte[]{}));
            }

            IntSize s = PageSizes.getSize(getPageSetup().getPrintSettings().getPageOptions().getPaperSize()).copy();

            setPageSize(s.copy());

            if (getPageSetup().getPrintSettings().getPageOptions().isLandscape()) {
                setPageSize(new IntSize(getPageSize().getHeight(), getPageSize().getWidth()));
            }
        } else {
            setPageSize(config.getStandardPageSize().copy());

            if (config.isLandscape()) {
                setPageSize(new IntSize(getPageSize().getHeight(), getPageSize().getWidth()));
            }
        }
    }

    /**
     * Runs a full trial layout; it fails when placement fails or when more groups or vertical
     * pages are needed than allowed.
     */
    private boolean tryLayoutWithin(int width, int height) {
        if (!resetAndLayout(false)) {
            return false;
        }
        placeItems();
        buildItems();
        onLayoutReady();

        if (getHorizontalPageCount() > width)
            return false;
        if (getVerticalPageCount() > height)
            return false;
        return true;
    }

    /**
     * Lays out labels on extra pages, starting 8 units below the body top and spacing them 2
     * apart. A label that would pass the content bottom starts a new page.
     */
    private void addLabels() {
        LabelSet<LabelInfo> allLabels = loadLabels();
        if (allLabels == null || allLabels.getCount() == 0) {
            return;
        }

        LayoutPage page = null;
        float y = -1;
        OverflowLayout overflowLayout = null;

        Font2 font = helper.getDefaultFont();
        Font2 adapted = font.derive(1);
        Iterator iterator = allLabels.iterator();
        try {
            while (iterator.hasNext()) {
                LabelInfo info = (LabelInfo) iterator.next();
                if (page == null) {
                    page = createNewPage();

                    page.setExtraPage(true);
                    y = page.getBodyTop() + 8;
                    ((ItemList) getPages()).addItem(page);
                }

                if (overflowLayout == null) {
                    TextMeasure mm = new TextMeasure(getPainter().getGraphicsContext(), font);

                    // Text width for wrapping is the page range minus 60. The overflow layout is
                    // built once from the first page's range and reused on later label pages.
                    int c = page.getRange().getRight() - page.getRange().getLeft() - 60;
                    overflowLayout = new OverflowLayout(mm, adapted, c);
                }

                LabelItem item = new LabelItem(page, info, overflowLayout, adapted);
                // Checked after the item is sized, so even the first label can move to a second
                // new page.
                if (y + item.getHeight() > page.getContentBottom()) {

                    page = createNewPage();
                    page.setExtraPage(true);
                    ((ItemList) getPages()).addItem(page);
                    y = page.getBodyTop() + 8;
                }

                page.addLabel(item);

                item.setTop(y);
                y += item.getHeight() + 2;
            }
        } finally {
            if (ColorRounding.isInstanceOf(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }
        }

    }

    /**
     * Sets a fit height on the last page of each vertical group; with 3 vertical pages, that is
     * indices 2, 5, 8 and so on.
     */
    private void adjustPageHeights() {
        for (int i = getVerticalPageCount() - 1; i < getPages().size(); i += getVerticalPageCount()) {
            T page = getPages().get(i);
            page.setFitHeight(computeFitHeight(page));
        }
    }

    /**
     * Draws vertical lines from the content top to the grid bottom at each bar's left edge, plus
     * one at the right edge of the last bar. A page with no rows gets none.
     */
    private void drawRowBorders(LayoutPage page, CellStyle style) {
        if (page.getRows().size() == 0) {
            return;
        }

        for (int i = 0; i < page.getBars().size(); i++) {
            Bar bar = page.getBars().get(i);
            float x = bar.getPosition().getX();

            float start = page.getContentTop();
            getPainter().drawPageLine(page, new PointF2(x, start), new PointF2(x, page.getGridBottom()), style);

            if (i == page.getBars().size() - 1) {
                x += bar.getSize().getWidth();
                getPainter().drawPageLine(page, new PointF2(x, start), new PointF2(x, page.getGridBottom()), style);
            }
        }
    }

    /**
     * Horizontal lines use style level 3 and vertical lines use level 4, each falling back to the
     * default style.
     */
    protected final void drawPageFrame(LayoutPage page) {
        drawColumnBorders(page, getOrDefaultStyle(3));
        drawRowBorders(page, getOrDefaultStyle(4));
    }

    /**
     * Draws the top horizontal line from the range's left edge to the grid end, or the grid right
     * when no end is set. It then draws one line under each row, to the grid right, until the grid
     * bottom, a row marked last or the last row.
     */
    private void drawColumnBorders(LayoutPage page, CellStyle style) {
        int rowIndex = 0;
        int y = page.getContentTop();
        int startX = page.getRange().getLeft();
        OptionalValue xEnd = page.getGridEnd().copy();

        if (!xEnd.hasValue()) {
            xEnd = new OptionalValue(page.getGridRight());

        }

        int endX = (Integer) xEnd.getValue();

        getPainter().drawPageLine(page, new PointF2(startX, y), new PointF2(endX, y), style);

        // The last row is never underlined here, since rowIndex stops one short of the row count.
        while (y < page.getGridBottom() && rowIndex < page.getRows().size() - 1) {
            Row row = page.getRows().get(rowIndex++);
            if (row.isLast()) {
                break;
            }

            y += row.getHeight();
            getPainter().drawPageLine(page, new PointF2(startX, y), new PointF2(page.getGridRight(), y), style);
        }
    }

    /**
     * Enlarges the logical page size for percent scaling or fit-to-pages scaling and reports
     * whether either applied. Save formats 2 and 18 are never scaled.
     */
    private boolean applyScaling(IntSize baseline) {
        boolean scaled = false;
        boolean shouldScale = getPageSetup() != null && getPageSetup().getPrintSettings() != null && getPageSetup().getPrintSettings().getPageOptions() != null &&
                getConfig().getSaveFormat() != 2 && getConfig().getSaveFormat() != 18;
        if (shouldScale) {
            if (getPageSetup().getPrintSettings().getPageOptions().isScaleByPercent() && getPageSetup().getPrintSettings().getPageOptions().getScalePercent() < 100 &&
                    getPageSetup().getPrintSettings().getPageOptions().getScalePercent() > 0) {
                float percent = (float) getPageSetup().getPrintSettings().getPageOptions().getScalePercent() / 100;
                // Percent scaling divides the page by the fraction; 80% turns 800x600 into
                // 1000x750.
                setPageSize(new IntSize(getPageSize().getWidth() / percent, getPageSize().getHeight() / percent));
                scaled = true;
            }
        }

        // Fit-to-pages applies only when percent scaling is off and both page counts are positive;
        // it starts from the unscaled baseline.
        if (shouldScale && !getPageSetup().getPrintSettings().getPageOptions().isScaleByPercent() && getPageSetup().getPrintSettings().getPageOptions().getPagesTall() > 0 &&
                getPageSetup().getPrintSettings().getPageOptions().getPagesWide() > 0) {
            float p = findScale(baseline.copy());
            // A scale below 5% is rejected with an exception.
            if (p < 0.05)
                throw new LayoutException(ByteStringDecoder.decode(new byte[]{}));

            setPageSize(new IntSize((float) baseline.getWidth() / p, (float) baseline.getHeight() / p));
            scaled = true;
        }

        return scaled;

    }

    /**
     * True only when the options implement AutoFitSetting and it is enabled.
     */
    private boolean shouldAddTitle() {
        RenderOptions.AutoFitSetting setting = ColorRounding.safeCast(getConfig(), RenderOptions.AutoFitSetting.class);
        return setting != null && setting.isEnabled();
    }
}
