/*
 * Lays out a table-like block in two phases and writes the result into a row buffer. layoutLines
 * sizes the block against the environment's sizing rule, runs layoutColumns for fixed layouts to
 * give each column a length, builds the row items and adds leading and trailing border items.
 * placeRows then places those rows, optionally centres the block, flushes queued cells and writes
 * borders, padding, margins and breaks into the buffer. Border flags and side borders collected
 * during a pass are cleared by resetFlags at the end of both phases, so each pass starts clean.
 * placeRows uses the row layout built by layoutLines, so layoutLines must run first.
 */
package com.belvovio.metadata.internal.layout.columns;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.BorderSide;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeRef;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutEvent;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutBase;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutResult;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.PlacedItem;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.RowBorderItem;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.DefaultCellContext;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.ContentLayoutBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContainer;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutReporter;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext;
import com.belvovio.metadata.internal.c.a.s.internal.metrics.FixedValue;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.c.a.s.internal.output.OutputBox;
import com.belvovio.metadata.internal.c.a.s.internal.output.RowBuffer;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ThreadLocalBox;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.sources.LayoutValueSource;
import com.belvovio.metadata.internal.c.a.s.internal.stores.ValueStore;
import com.belvovio.metadata.internal.c.a.s.internal.styles.RoundingHelper;
import com.belvovio.metadata.internal.c.a.s.internal.elements.Hatch;
import com.belvovio.metadata.internal.c.a.s.internal.elements.LayoutEnvironment;
import com.belvovio.metadata.internal.c.a.s.internal.values.ContentAlignment;
import com.belvovio.metadata.internal.c.a.s.internal.values.Length;
import com.belvovio.metadata.internal.c.a.s.internal.values.ResizableMarker;
import com.belvovio.metadata.internal.c.a.s.internal.values.FixedMarker;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectExtensions;

import java.util.Iterator;

public class DocumentLayoutState extends LayoutBase implements LayoutContainer {

    /**
     * Row layout built in layoutLines (and temporarily in layoutColumns); placeRows and
     * computeValue read it, so it is null until the first layoutLines call.
     */
    private TableRowsLayout rowLayout;

    /**
     * Column metrics for the current pass; layoutColumns replaces it with a fresh instance once it
     * has distributed widths, so later queries start from new state.
     */
    private ColumnModel columnModel = null;

    /**
     * Buffer the block writes into; created lazily by ensureOutput and set back to null at the end
     * of placeRows and in reset.
     */
    public RowBuffer output;

    /**
     * Preferred extent from the column model, computed once per layout while it is 0.0 and only
     * for non-fixed layouts; reset zeroes it so it is recomputed.
     */
    private double preferredWidth;

    /**
     * Cleared by initialize for non-fixed layouts whose sizing kind is not 9; while false,
     * layoutLines lets the column model's minimum extent enlarge the block.
     */
    private boolean autoWidth = true;

    /**
     * Set by markStartMissing and markEndMissing when a side has no value; passed to the border
     * writers in placeRows and cleared by resetFlags.
     */
    private boolean topBorderMissing;

    private boolean bottomBorderMissing;

    private boolean leftBorderMissing;

    private boolean rightBorderMissing;

    /**
     * Side values set through setBorder; written by placeRows as side widths and cleared by
     * resetFlags.
     */
    private FixedValue startBorder;

    private FixedValue endBorder;

    /**
     * Half of the left border size, rounded down by integer division (a size of 3 gives 1); 0 when
     * the environment has no borders.
     */
    private int leftMargin;

    private int topMargin;

    /**
     * Cells queued by addPendingCell; created on first use and emptied after placeRows writes them
     * with the final height.
     */
    private ItemList<PendingCell> pendingCells;

    private LayoutItem cellContext;

    /**
     * Overflow reported by the content builder in layoutLines; ensureOutput copies it into each
     * new buffer as its fixed value.
     */
    private int overflow = 0;

    /**
     * The column model is built from the same environment that the base class receives, so both
     * share one source of styles.
     */
    public DocumentLayoutState(LayoutEnvironment context) {
        super(context);
        columnModel = new ColumnModel(context);
    }

    public final LayoutEnvironment getLayoutEnvironment() {
        return (LayoutEnvironment) environment;
    }

    public final ColumnModel getColumnModel() {
        return columnModel;
    }

    @Override
    public void initialize() {
        // Top and bottom edges are resolved here once; placeRows may later overwrite the stores
        // and resolve them again when centring.
        topEdge = getLayoutEnvironment().getStores().topStore.resolve(this);
        bottomEdge = getLayoutEnvironment().getStores().bottomStore.resolve(this);
        if (getLayoutEnvironment().hasBorders()) {
            // Both margins are half the border size, e.g. a top border of 5 gives a topMargin of 2
            // after integer division.
            leftMargin = getLayoutEnvironment().getBorders().getLeftEdge().getSize().resolve(this) / 2;
            topMargin = getLayoutEnvironment().getBorders().getTopEdge().getSize().resolve(this) / 2;
        } else {
            topMargin = leftMargin = 0;
        }

        // Only a non-fixed layout with an explicit sizing kind (not 9) turns autoWidth off; in
        // every other case it stays true.
        if (!getLayoutEnvironment().isFixedLayout() && getLayoutEnvironment().getSizing().forNode(this).getKind() != 9) {
            autoWidth = false;
        }
    }

    /**
     * Called at the end of both layoutLines and placeRows, so missing-side flags and side borders
     * never carry over into the next pass.
     */
    private void resetFlags() {
        topBorderMissing = false;
        bottomBorderMissing = false;
        leftBorderMissing = false;
        rightBorderMissing = false;
        startBorder = null;
        endBorder = null;
    }

    public final int getOverflow() {
        return overflow;
    }

    @Override
    public ItemList<NodeEntry> layoutLines(LayoutContext context, int offset) {
        // The content builder runs against the document's maximum format width; any mismatch in
        // width or a nonzero overflow from that build is kept in overflow.
        int thisWidth = getDocument().getSettings().getFormat().getMaxWidth();

        ContentLayoutBuilder builder = new ContentLayoutBuilder(1, 1, context, offset, this);
        LayoutResult result = builder.build(0, 1, thisWidth);
        if (result.getWidth() != thisWidth || result.getOverflow() != 0) {
            overflow = result.getOverflow();
        }

        ItemList<NodeEntry> items = new ItemList<>();
        availableWidth = context.getAvailableWidth();

        // An explicit sizing kind sets the size from the resolved sizing value; kind 9 instead
        // reports auto width (non-fixed layouts only) and clamps to the available width.
        if (getLayoutEnvironment().getSizing().forNode(this).getKind() != 9) {
            this.setSize(getLayoutEnvironment().getSizing().forNode(this).getSize().resolve(this));
        } else {
            if (!getLayoutEnvironment().isFixedLayout()) {
                LayoutReporter.get(getLayoutEnvironment().getOwnerDocument().getDiagnostics())
                        .reportAutoWidth(this, getLayoutEnvironment().getSource());
            }

            this.clampAvailable();
        }

        // When autoWidth is off, the column model's minimum wins over a smaller size, e.g. minimum
        // 500 with current offset 400 resizes to 500.
        int minimum = columnModel.minExtent(this);
        if (!autoWidth && minimum > getCurrentOffset()) {
            this.setSize(minimum);
        }

        // Space left after content width; an offset larger than this is only reported to
        // diagnostics, and the size is not changed.
        int remaining = availableWidth - getContentWidth();
        if (this.getCurrentOffset() > remaining) {
            LayoutReporter.get(getLayoutEnvironment().getOwnerDocument().getDiagnostics())
                    .reportOverflow(this, getLayoutEnvironment().getWidthSpec(), this.getCurrentOffset(),
                            context.getAvailableWidth(), getLayoutEnvironment().getSource());
        }

        if (!getLayoutEnvironment().isFixedLayout() && preferredWidth == 0.0) {
            preferredWidth = columnModel.preferredExtent(this);
        }

        // Leading items are added only before the first pass has completed, and firstPassDone is
        // set only inside the border branch below.
        if (!firstPassDone) {
            addLeadingItems(items, offset);
        }

        if (getLayoutEnvironment().hasBorders()) {
            addLeadingBorders(items, !firstPassDone);
            firstPassDone = true;

            addBorders(context);
        }

        // Fixed layouts distribute column lengths before the rows are built, so the row layout
        // created next sees the final column lengths.
        if (getLayoutEnvironment().isFixedLayout()) {
            layoutColumns(context, offset);
        }

        // A fresh row layout and context are used each time; the row context takes the caller's
        // available width and its other settings via copyFrom.
        rowLayout = new TableRowsLayout(this);
        LayoutContext rowContext = new LayoutContext(0);
        rowContext.setAvailableWidth(context.getAvailableWidth());
        rowContext.copyFrom(context);

        ItemList rowItems = rowLayout.buildItems(rowContext, offset);
        NodeStream enumerator = new NodeEnumerator<>(rowItems);

        // Each placed row item's owner is registered as a border before the items are merged into
        // the result.
        while (enumerator.moveNext()) {
            addBorder(((PlacedItem) enumerator.current()).getOwner());
        }

        appendItems(rowItems, items);

        // Auto-sized blocks, or blocks smaller than the column minimum, take the minimum extent as
        // their outer size.
        if (getLayoutEnvironment().getSizing().forNode(this).getKind() == 9 || this.getCurrentOffset() < getColumnModel().minExtent(this)) {
            this.setOuterSize(getColumnModel().minExtent(this));
        }

        // The block's own breaks and the first/last breaks from the rows are both passed to the
        // caller's context, leading before trailing.
        context.addLeading(getLeadingBreak());
        context.addLeading(rowContext.getFirstBreak());

        context.addTrailing(getTrailingBreak());
        context.addTrailing(rowContext.getLastBreak());

        if (getLayoutEnvironment().hasBorders()) {
            addTrailingBorders(items, true);
        }

        addBottomBorder(items, offset);

        // A leading border item is put at index 0 only when the context is not at its start; a
        // resolved style of 9 adds nothing.
        if (!context.isAtStart()) {
            int lead = RoundingHelper.resolveStyle(this.getLayoutEnvironment().getStartBorder(), rowContext.getStartBreakStyle());
            if (lead != 9) {
                items.insertItem(0, new RowBorderItem(getWrapper(), 0, -1000, lead, context));
            }
        }

        // The trailing border item is appended unless its resolved style is 9, whether or not the
        // context is at its start.
        int trail = RoundingHelper.resolveStyle(getLayoutEnvironment().getEndBorder(), rowContext.getEndBreakStyle());
        if (trail != 9) {
            items.addItem(new RowBorderItem(getWrapper(), 0, -1000, trail, context));
        }

        // Marks the layout done and clears per-pass border state before returning the collected
        // items.
        markDone(true);
        resetFlags();

        return items;
    }

    private RecursionGuard newGuard() {
        return new RecursionGuard(this);
    }

    /**
     * Lets only the outermost table of a nested layout pass distribute the column widths.
     */
    private static class RecursionGuard implements Disposable {
        /**
         * One slot per thread holding the layout that currently owns column distribution; a nested
         * different layout finds it occupied and is not the owner.
         */
        private static final ThreadLocalBox<DocumentLayoutState> current = new ThreadLocalBox<>(null);
        private final DocumentLayoutState layout;
        private boolean entered;

        public RecursionGuard(DocumentLayoutState layout) {
            this.layout = layout;
            this.entered = tryEnter(layout);
        }

        /**
         * Succeeds when the slot is empty or already holds this same layout; a different layout
         * leaves the slot unchanged and gets false.
         */
        public final boolean tryEnter(DocumentLayoutState layout) {
            if (current.get() == null) {
                current.set(layout);
                return true;
            }
            if (!ObjectExtensions.referenceEquals(current.get(), layout)) {
                return false;
            }
            current.set(layout);
            return true;
        }

        /**
         * Clears the slot only if this guard's layout holds it, so a nested non-owner guard cannot
         * free the outer layout's slot when disposed.
         */
        public final void release() {
            if (ObjectExtensions.referenceEquals(layout, current.get())) {
                current.set(null);
            }
        }

        public final boolean isOwner() {
            return entered;
        }

        @Override
        public final void dispose() {
            if (current.get() != null) {
                release();
            }
        }
    }

    /**
     * Gives every column a length in units of "mpt". Only the guard owner distributes lengths; a
     * non-owner only sums column minima and preferences and reports them to the context. The
     * column model is replaced afterwards, and the guard is always disposed.
     */
    private void layoutColumns(LayoutContext context, int offset) {
        RecursionGuard guard = newGuard();
        try {
            int columns = getColumnModel().columnCount();
            // With no columns nothing is measured, and the finally block still disposes the guard.
            if (columns == 0) {
                return;
            }

            boolean fixedLayout = getLayoutEnvironment().getSizing().forNode(this).getKind() != 9;
            int width;

            // Explicit sizing gives the target width; otherwise the caller's available width is
            // used.
            if (fixedLayout) {
                width = getLayoutEnvironment().getSizing().forNode(this).getSize().resolve(this);
            } else {
                width = context.getAvailableWidth();
            }

            rowLayout = new TableRowsLayout(this);
            LayoutContext rowContext = new LayoutContext(0);
            rowContext.setAvailableWidth(width);
            rowContext.copyFrom(context);
            // Rows are built here only so that column metrics are gathered; the returned items are
            // discarded.
            rowLayout.buildItems(rowContext, offset);

            ItemList<Hatch> items = new ItemList<>();

            int sumPreferred = 0;
            if (guard.isOwner()) {
                getColumnModel().beginPass(this);

                int leading = getColumnModel().leadingExtent(this);
                // An explicit width that differs from the leading extent, when columns have no
                // fixed size, is handed to the column model, which is then rebuilt and the method
                // returns without distributing.
                if (fixedLayout && !getColumnModel().hasFixedSize(this) && width != leading) {
                    getColumnModel().applyWidth(this, width);
                    columnModel = new ColumnModel(getLayoutEnvironment()); // re-init
                    return;
                }

                int spacing = getColumnModel().spacingFor(this, width);
                boolean grow = columnModel.canGrow(this);
                // Columns grow to the target only when it exceeds leading extent plus spacing and
                // the model allows growth.
                if (width > leading + spacing && grow) {
                    columnModel.grow(this, width);
                }

                // The remaining width after the leading extent is what the columns share below.
                width -= getColumnModel().leadingExtent(this);

                for (int col = 1; col <= columns; col++) {
                    Hatch column = getColumnModel().getColumn(col);
                    // Only columns whose content is not layoutable or resolves to 0 are considered
                    // for distribution.
                    if (!column.getContent().isLayoutable() || column.getContent().resolve(this) == 0) {
                        ResizableMarker resizable = TypeConverter.castTo(column.getContent(), ResizableMarker.class);
                        if (resizable != null) {
                            int max;
                            // A percentage column's preferred width is that share of the remaining
                            // width, e.g. 25 percent of 400 gives 100; an existing width can
                            // replace it with its own preferred value when its min is larger, and
                            // max becomes the larger of its max and the preferred width.
                            int preferred = max = TypeConverter.toInt32(resizable.getPercent() / 100.0 * width, 14);
                            FixedValue fixed = column.getWidth();
                            int min = 0;
                            if (fixed != null) {
                                if (fixed.getMin() > preferred) {
                                    preferred = fixed.getPreferred();
                                }
                                max = fixed.getMax() > preferred ? fixed.getMax() : preferred;

                                min = fixed.getMin();
                            }

                            column.setWidth(FixedValue.of(min, preferred, max));
                        }

                        FixedValue fixed = column.getWidth();
                        if (fixed != null) {
                            // A non-auto width with preferred -1 gets an equal share of the row
                            // context's width, e.g. 4 columns over 800 gives 200.
                            if (!fixed.isAuto() && fixed.getPreferred() == -1) {
                                column.setWidth(FixedValue.ofFixed(TypeConverter.toInt32(1.0F / columns * rowContext.getAvailableWidth(), 13)));
                            }

                            items.addItem(column);
                            sumPreferred += column.getWidth().getPreferred();
                        } else if (column.initialLength == 0) {
                            column.setLength(Length.of(0.0));
                        }
                    }
                }
            } else {
                // Non-owner path: each column's min and preferred widths are summed together with
                // its spacing, and columns without a width get a fixed width from their initial
                // length.
                int sumMin = 0;
                int sumMax = 0;
                for (int col = 1; col <= columns; col++) {
                    Hatch column = getColumnModel().getColumn(col);

                    if (column.getWidth() == null) {
                        column.setWidth(FixedValue.ofFixed(column.initialLength));
                    }

                    sumMin += column.getWidth().getMin() + column.spacing;
                    sumMax += column.getWidth().getPreferred() + column.spacing;
                }

                // Auto or percentage sizing widens the target to the model minimum and to sumMin,
                // adds left and right padding when bordered, and reports min sumMin with preferred
                // and max equal to the width.
                if (getLayoutEnvironment().getSizing().forNode(this).getKind() == 9 || TypeConverter.isInstanceOf(getLayoutEnvironment().getSizing().forNode(this), ResizableMarker.class)) {
                    if (width == 0 || getColumnModel().minExtent(this) > width) {
                        width = getColumnModel().minExtent(this);
                    }

                    if (sumMin > width) {
                        width = sumMin;
                    }

                    if (getLayoutEnvironment().hasBorders()) {
                        width = width + getLayoutEnvironment().getPadding().getLeftWidth(false) + getLayoutEnvironment().getPadding().getRightWidth(false);
                    }

                    this.setOuterSize(width);
                    context.addFixed(FixedValue.of(sumMin, width, width));
                } else {
                    // Explicit sizing requires at least sumMin; the reported maximum is raised to
                    // that requirement if the summed preferences fall short.
                    int required = MathHelper.maxOf(getLayoutEnvironment().getSizing().forNode(this).getSize().resolve(this), sumMin);
                    if (sumMax < required) {
                        sumMax = required;
                    }

                    this.setOuterSize(required);
                    context.addFixed(FixedValue.of(required, sumMax, sumMax));
                }
            }

            if (guard.isOwner()) {
                // A width of 0 or less skips scaling, and each column then simply takes its
                // preferred width.
                boolean sumMinFlag = width > 0;

                // step 1. Set minimum sized columns
                double ratio = 0.0;
                if (sumMinFlag) {
                    ratio = sumPreferred == 0 ? 0.0 : (double) width / sumPreferred;

                    // When preferences exceed the width, columns whose min equals max are fixed
                    // first and dropped from the list, e.g. width 300 over preferred 400 with one
                    // 100-wide fixed column leaves 200 over 300.
                    if (ratio < 1.0) {
                        for (int col = 0; col < items.size(); col++) {
                            Hatch column = (Hatch) items.get_Item(col);
                            FixedValue fixed = column.getWidth();

                            if (fixed.getMin() == fixed.getMax()) {
                                int min = fixed.getMin();
                                column.setLength(Length.ofUnit(min, "mpt"));

                                width -= min;
                                sumPreferred -= min;

                                // Stepping col back after removal keeps the next column from being
                                // skipped.
                                items.removeAt(col);
                                col--;
                            }
                        }

                        ratio = sumPreferred == 0 ? 0.0 : (double) width / sumPreferred;
                    }
                }

                Iterator iterator = items.getIterator();

                try {
                    while (iterator.hasNext()) {
                        Hatch column = (Hatch) iterator.next();
                        int length;
                        boolean stop = false;
                        FixedValue fixed = column.getWidth();

                        if (sumMinFlag) {
                            // Fixed layouts scale every column up by the ratio when space is left
                            // over; otherwise columns are scaled down only while width is short.
                            if (ratio > 1.0 && fixedLayout) {
                                length = TypeConverter.toInt32(fixed.getPreferred() * ratio, 14);
                            } else if (width < sumPreferred) {
                                length = TypeConverter.toInt32(fixed.getPreferred() * ratio, 14);
                                // A column pushed below its minimum takes the minimum and the
                                // ratio is recomputed, e.g. preferred 150 at ratio 0.667 gives
                                // 100, min 120 wins, leaving 80 over 150 and a ratio of about
                                // 0.533.
                                if (length < fixed.getMin()) {
                                    length = fixed.getMin();
                                    stop = true;
                                }
                            } else {
                                length = fixed.getPreferred();
                            }
                        } else {
                            length = fixed.getPreferred();
                        }

                        // Width and the preference sum shrink together so the ratio recomputed
                        // after a clamp applies only to the columns still to come.
                        width -= length;
                        sumPreferred -= fixed.getPreferred();

                        if (stop) {
                            ratio = sumPreferred == 0 ? 0.0 : (double) width / sumPreferred;
                        }

                        // When content width is negative, a non-fixed layout caps a column at the
                        // caller's available width before setting its length.
                        if (getContentWidth() < 0) {
                            int available = context.getAvailableWidth();
                            if (length > available && !fixedLayout) {
                                length = available;
                            }

                            column.setLength(Length.ofUnit(length, "mpt"));
                        } else {
                            column.setLength(Length.ofUnit(length, "mpt"));
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable.
                    if (TypeConverter.implementsType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            // A fresh column model after distribution means later measurements do not reuse this
            // pass's state.
            columnModel = new ColumnModel(getLayoutEnvironment()); // re-init
        } finally {
            if (guard != null) {
                guard.dispose();
            }
        }
    }

    @Override
    protected LayoutItem getWrapper() {
        // The cell context is created on first request and cached for the life of this object.
        if (cellContext == null) {
            cellContext = new DefaultCellContext(this, 0);
        }

        return cellContext;
    }

    /**
     * Requires output to exist, as addOutput appends to it directly; each queued cell is written
     * later in placeRows once the total height is known.
     */
    public final void addPendingCell(Hatch cell, RowBuffer row, int rowIndex) {
        addOutput(row);
        if (pendingCells == null) {
            pendingCells = new ItemList<>();
        }

        pendingCells.addItem(new PendingCell(cell, row, rowIndex));
    }

    @Override
    public void placeRows(NodeStream<LayoutItem> m1, LayoutContext x1) {
        // Creates the output buffer before anything writes to it; the argument passed is ignored
        // by ensureOutput.
        ensureOutput((OutputBox) null);

        resetLayout();

        if (x1.getLeadingBorder() != 0) {
            applyIndent(0.0, FixedValue.ofFixed(x1.getLeadingBorder()));
        }

        // Centring happens only when both the top and bottom keys are FixedMarker values; the same
        // offset is stored for both sides.
        if (TypeConverter.isInstanceOf(getLayoutEnvironment().getStores().topKey, FixedMarker.class) && TypeConverter.isInstanceOf(getLayoutEnvironment().getStores().bottomKey, FixedMarker.class)) {
            int i1;
            // Auto-sized blocks measure as the column minimum plus both paddings; others use the
            // current offset.
            if (getLayoutEnvironment().getSizing().forNode(this).getKind() == 9) {
                i1 = getColumnModel().minExtent(this) + getLayoutEnvironment().getPadding().getLeftWidth(false) + getLayoutEnvironment().getPadding().getRightWidth(false);
            } else {
                i1 = getCurrentOffset();
            }

            // center the table between both margins
            int i2 = (getContainerWidth() - i1) / 2;
            // A block wider than its container gets offset 0 rather than a negative one; e.g.
            // container 1000 and block 600 give 200.
            if (i2 < 0) {
                i2 = 0;
            }

            Length r1 = Length.of(i2);

            ((ValueStore) getLayoutEnvironment().getStores().topStore).set(getLayoutEnvironment().getStores().topKey, r1);
            ((ValueStore) getLayoutEnvironment().getStores().bottomStore).set(getLayoutEnvironment().getStores().bottomKey, r1);
            // Edges are resolved again so the margins written below use the new centred values.
            topEdge = getLayoutEnvironment().getStores().topStore.resolve(this);
            bottomEdge = getLayoutEnvironment().getStores().bottomStore.resolve(this);
        }

        int c1 = getLayoutEnvironment().getStores().topStore.resolve(this);
        int i1 = 0;

        LayoutContext context = new LayoutContext(0);
        context.setAvailableWidth(getCurrentOffset());
        // Rows are placed inside the current width, starting at the resolved top offset; rowLayout
        // must already exist from layoutLines.
        rowLayout.setBaseOffset(c1);
        rowLayout.placeItems(m1, context);

        i1 += rowLayout.getTotalHeight();

        // The buffer height is the rows' total height, which is also passed to every queued cell.
        output.setHeight(i1);

        if (pendingCells != null) {
            NodeStream m2 = new NodeEnumerator<>(pendingCells);
            while (m2.moveNext()) {
                PendingCell a1 = (PendingCell) m2.current();
                // Each queued cell is written against its own row, at that row's negated offset,
                // with its content resolved against this layout.
                StyleRecordWriter.writeCell(a1.row, a1.cell.getCellPadding(), this, a1.rowIndex, -a1.row.getOffset(), a1.cell.getContent().resolve(this), i1);
            }

            pendingCells.clear();
        }

        if (getLayoutEnvironment().hasBorders()) {
            // Missing-side flags collected during the pass decide which border sides are written.
            StyleRecordWriter.writeHorizontalBorders(output, getLayoutEnvironment().getPadding(), topBorderMissing, bottomBorderMissing, false, false, this);
            StyleRecordWriter.writeVerticalBorders(output, getLayoutEnvironment().getPadding(), leftBorderMissing, rightBorderMissing, false, false, this);
        }

        StyleRecordWriter.writePadding(output, getLayoutEnvironment().getPadding(), this);
        StyleRecordWriter.writeMargins(output, getLayoutEnvironment().getPadding(), topEdge, bottomEdge, this);

        StyleRecordWriter.writeBreaks(output, getLayoutEnvironment().getStartBorder(), getLayoutEnvironment().getEndBorder());
        StyleRecordWriter.writeSideWidths(output, x1.getEdgeBorders(), startBorder, endBorder);

        completeLayout();
        resetFlags();

        // Dropping the buffer lets the next ensureOutput start a new one.
        output = null;
        this.finish();
    }

    @Override
    public OutputBox ensureOutput(OutputBox d1) {
        // Lazily builds and registers the buffer, stamps it with the stored overflow, root style
        // and current offset, and makes it the active context.
        if (output == null) {
            output = new RowBuffer();
            output.setFixed(overflow);
            renderer.register(output);

            StyleRecordWriter.writeStyle(output, getLayoutEnvironment().getRoot());
            output.setOffset(getCurrentOffset());
            this.setContext(output);
        }

        return output;
    }

    @Override
    public void addNode(OutputBox d1) {
        // The node is cast to RowBuffer and appended only while a buffer exists; otherwise it is
        // dropped.
        if (output != null) {
            output.append((RowBuffer) d1);
        }
    }

    public final void addOutput(RowBuffer i1) {
        output.add(i1);
    }

    @Override
    public int computeLength(int i1, LayoutNodeRef b1) {
        return 0;
    }

    @Override
    public void resetFloat(LayoutEvent g1) {
    }

    @Override
    public ContentAlignment getBreakStyle() {
        return getLayoutEnvironment().getBreakAlignment();
    }

    @Override
    public ContentAlignment getLeadingStyle() {
        return getLayoutEnvironment().getLeadingAlignment();
    }

    @Override
    public ContentAlignment getTrailingStyle() {
        return getLayoutEnvironment().getTrailingAlignment();
    }

    public final boolean isFixedWidth() {
        return getLayoutEnvironment().isFixedLayout();
    }

    @Override
    public int computeValue(int i1, LayoutValueSource l1) {
        // Column values owned by this layout answer only codes 5 and 11; any other code yields 0
        // rather than falling back to the base class.
        if (TypeConverter.isInstanceOf(l1, Hatch.class) && l1.getOwnerId() == getLayoutId()) {
            switch (i1) {
                case 5:
                    return getCurrentOffset();

                case 11:
                    // Flexible columns in a fixed-width layout take their placed value from the
                    // row layout, or 0 when none is recorded.
                    if (rowLayout != null && isFixedWidth() && ((Hatch) l1).isFlexible()) {
                        Object o1 = rowLayout.getPlacedItem(l1);
                        return o1 == null ? 0 : TypeConverter.unboxTo(o1, int.class).intValue();
                    }

                    // Otherwise code 11 returns the preferred width converted to int.
                    return TypeConverter.toInt32(preferredWidth, 14);

                default:
                    return 0;
            }
        }

        // For any other source, code 11 still yields the preferred width and the rest go to the
        // base class.
        switch (i1) {
            case 11:
                return TypeConverter.toInt32(preferredWidth, 14);

            default:
                return super.computeValue(i1, l1);
        }
    }

    @Override
    public final void setBorder(BorderSide b1, FixedValue b2) {
        // Any side other than START is stored as the end border.
        if (BorderSide.START == b1) {
            startBorder = b2;
        } else {
            endBorder = b2;
        }
    }

    @Override
    public final void markStartMissing(BorderSide b1, FixedValue b2) {
        // Only a null value marks a side; START marks top and any other side marks bottom.
        if (b2 == null) {
            if (BorderSide.START == b1) {
                topBorderMissing = true;
            } else {
                bottomBorderMissing = true;
            }
        }
    }

    @Override
    public final void markEndMissing(BorderSide b1, FixedValue b2) {
        // Only a null value marks a side; START marks left and any other side marks right.
        if (b2 == null) {
            if (BorderSide.START == b1) {
                leftBorderMissing = true;
            } else {
                rightBorderMissing = true;
            }
        }
    }

    /**
     * A cell queued together with its row buffer and row index until placeRows can write it with
     * the final height.
     */
    public static class PendingCell {
        public Hatch cell;

        public RowBuffer row;

        public int rowIndex;

        public PendingCell(Hatch a1, RowBuffer b1, int rowIndex) {
            cell = a1;
            row = b1;
            this.rowIndex = rowIndex;
        }
    }

    @Override
    public void reset() {
        // Besides the base reset, drops the buffer and zeroes the preferred width so the next
        // layoutLines recomputes it.
        super.reset();

        output = null;
        preferredWidth = 0.0;
    }
}
