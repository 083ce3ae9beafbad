/*
 * Composes a table's header, footer and body row groups into lines, then lays those lines out
 * section by section. composeLines reads each group through a RowGroupReader and builds its lines
 * with LineLayoutBuilder. It then feeds every run back into the table columns to set line counts
 * and margins. A run spanning several columns has its span value shared across them. If that
 * feedback reports a change on an auto-fit table, the readers are rebuilt and the whole
 * composition repeats. Header and footer lines travel as LayoutFragment items inside spacer lines,
 * which layoutTokens later picks out of the item stream and lays out before and after the body.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.border.BlankItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Extent;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ItemSource;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ListWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.border.PositionedItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.RowEndMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.border.SpacerLine;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeLink;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Wrapped;
import com.belvovio.metadata.internal.c.a.pd.internal.table.LayoutTable;
import com.belvovio.metadata.internal.c.a.pd.internal.table.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.table.ParagraphItem;
import com.belvovio.metadata.internal.c.a.pd.internal.table.RowGroupReader;
import com.belvovio.metadata.internal.c.a.pd.internal.table.RowSection;
import com.belvovio.metadata.internal.c.a.pd.internal.table.Run;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.measure.Padding;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ScaledValue;
import com.belvovio.metadata.internal.c.a.pd.internal.measure.SpacingMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.rounding.LayoutRounding;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ReverseCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.element.ElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ComparerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

import java.util.Iterator;

/**
 * Implements ElementProperties, with measureWidth delegating to the owning cell; everything else
 * reads the table through that same cell.
 */
public class LineComposer implements ElementProperties {

    private TableCell context;

    /**
     * Line counts cached per column, with TableColumn used as the key; getCachedValue returns null
     * until a run records a count here.
     */
    private Dictionary2<ParseOptions, Integer> lineIndexes = new Dictionary2<>();

    /**
     * Reader index 0 is the body, 1 the header and 2 the footer; the header and footer readers
     * stay null when the table has no such segment.
     */
    private RowGroupReader bodySegment;

    private RowGroupReader headerSegment;

    private RowGroupReader footerSegment;

    /**
     * Null until the segment is composed; resetting these to null is what makes composeLines
     * compose the segment again.
     */
    private GenericList<LayoutNode> headerLines;

    private GenericList<LayoutNode> footerLines;

    private int headerHeight = 0;

    private int footerHeight = 0;

    /**
     * Runs spanning more than one column, deferred by placeSingleItem and handled by
     * distributeSpacing once all single-column runs are done.
     */
    private GenericList<Run> pendingItems = new GenericList<>();

    /**
     * Base position set through setOffset and added to every cache offset by getOffsetAt.
     */
    private int offset;

    private int totalLineCount;

    private LineLayoutSolver listener;

    private int bufferedCount = 0;

    /**
     * Maps the first row of each group read by a reader to the number of lines built for it;
     * stretchRows walks these rows, and its size becomes the context's row group count.
     */
    private Dictionary2<Paragraph, Integer> lineCountByRun = new Dictionary2<>();

    /**
     * Readers are created here for the segments the table actually has; composeLines recreates
     * them whenever a pass must be redone.
     */
    LineComposer(TableCell context) {
        this.context = context;
        LayoutTable table = getContext().getTable();
        bodySegment = new RowGroupReader(table, 0);
        if ((table.getHeaderSegment() != null)) {
            headerSegment = new RowGroupReader(table, 1);
        }

        if ((table.getFooterSegment() != null)) {
            footerSegment = new RowGroupReader(table, 2);
        }

        // One solver instance is shared by every LineLayoutBuilder this composer creates.
        listener = new LineLayoutSolver(this);
    }

    TableCell getContext() {
        return this.context;
    }

    boolean isAlternateLayout() {
        return getContext().getTable().isVertical();
    }

    LayoutCache getLayoutOptions() {
        return getContext().getLayoutCache();
    }

    int getHeaderHeight() {
        return this.headerHeight;
    }

    int getFooterHeight() {
        return this.footerHeight;
    }

    GenericList<LayoutNode> getHeaderLines() {
        return headerLines;
    }

    GenericList<LayoutNode> getFooterLines() {
        return footerLines;
    }

    /**
     * Returns a copy made by cloneIfCloneable, or null when no count has been recorded for the
     * key; callers treat null as "first run for this column".
     */
    public Object getCachedValue(ParseOptions key) {
        return lineIndexes.containsKey(key) ? ValueConverter.cloneIfCloneable(lineIndexes.get_Item(key)) : null;
    }

    /**
     * Handles a run covering exactly one column; wider runs are queued in pendingItems and report
     * no change. It clears the column's breakable flag, merges margins, and records a line count.
     * It returns true only when a single-column run raises an existing cached count to a different
     * value.
     */
    private boolean placeSingleItem(Run run) {
        if (run.getSpan().getCount() != 1) {
            pendingItems.addItem(run);
            return false;
        }

        LayoutTable table = context.getTable();
        int startIndex = run.getIndex();
        TableColumn cell = table.getCell(startIndex);
        cell.isBreakable = false;
        // A run whose format is not marked first clears the column's fixed flag.
        if (!run.getFormat().isFirst()) {
            cell.isFixed = false;
        }

        // Sums the spacing widths of all spanned columns; with a span of one the loop adds
        // nothing, so total is just this column's width.
        int total = cell.getSpacing().getWidth(context);
        int end = startIndex + run.getSpan().getCount();
        for (int j = startIndex + 1; j < end; j++) {
            total += table.getCell(j).getSpacing().getWidth(context);
        }

        Object lineCounts = getCachedValue(cell);
        // The count is captured before the format is reset, so all later uses see the pre-reset
        // value.
        int count = run.getFormat().getCount();
        run.getFormat().reset();
        // Only the table's last column widens its right margin, to at least the second padding
        // value of the run's format.
        if (startIndex == table.getCells().size() - 1)
            cell.rightMargin = MathHelper.max(cell.rightMargin, run.getFormat().padding.getValues()[1]);

        // The side margin is taken from the span spec only when the column's spacing is a
        // SpacingMeasure, the spec kind is not 9, and the spec casts to ScaledValue.
        if (ValueConverter.isInstanceOf(cell.getSpacing(), SpacingMeasure.class)) {
            if (run.getSpan().getSpec().getKind() != 9) {
                ScaledValue spacing = (ScaledValue) ValueConverter.castTo(run.getSpan().getSpec(), ScaledValue.class);
                if (spacing != null) {
                    cell.setSideMargin(run.getSpan().getSpec());
                }
            }
        }

        if (run.getSpan().getCount() == 1) {
            LayoutContext margin = run.getFormat().getSpanValue();
            // A spec with a dimension replaces the second margin component with its resolved
            // value.
            if (run.getSpan().getSpec().hasDimension()) {
                margin = margin.withSecond(run.getSpan().getSpec().resolve(context));
            }

            // An existing column margin keeps its second component and takes first and third from
            // the run; for example, column (10,40,5) and run (20,30,8) give (20,40,8).
            LayoutContext cellMargin = cell.getMargins();
            if ((cellMargin != null)) {
                if ((margin != null))
                    cellMargin = cellMargin.withFirst(margin.first()).withThird(margin.third());
            } else {
                cellMargin = margin;
            }

            cell.setMargins(cellMargin);
        }

        // Three outcomes follow. Width 0, count 3 and no cache store 3 in the cache and on the
        // column. Width 2, count 5 and cached 3 store 5 and return true. Width 4, count 2 and no
        // cache give the column 4 without touching the cache.
        if (total == 0) {
            if (lineCounts == null) {
                lineIndexes.set_Item(cell, count);
                cell.lineCount = count;
                cell.lineCountByRun.set_Item(run.getKey(), count);
            }
        } else if ((total < count) && (startIndex == (end - 1)) && (lineCounts != null)) {
            lineIndexes.set_Item(cell, count);
            cell.lineCount = count;
            cell.lineCountByRun.set_Item(run.getKey(), count);
            return ValueConverter.toInt(lineCounts, int.class).intValue() != count;
        } else {
            if (lineCounts == null) {
                cell.lineCount = total;
                cell.lineCountByRun.set_Item(run.getKey(), total);
            }
        }

        return false;
    }

    /**
     * Spreads a multi-column run's span value over the columns it covers. A component is grown
     * only when the span value exceeds the summed margins of those columns. The line-count
     * bookkeeping at the end mirrors placeSingleItem, except the result is true when the new count
     * equals the cached one.
     */
    private boolean distributeSpacing(Run run) {
        LayoutTable table = context.getTable();
        int startIndex = run.getIndex();
        TableColumn cell = table.getCell(startIndex);
        int total = cell.getSpacing().getWidth(context);
        int end = startIndex + run.getSpan().getCount();
        for (int j = startIndex + 1; j < end; j++) {
            total += table.getCell(j).getSpacing().getWidth(context);
        }

        Object lineCounts = getCachedValue(cell);
        int count = run.getFormat().getCount();
        if (startIndex == table.getCells().size() - 1)
            cell.rightMargin = MathHelper.max(cell.rightMargin, run.getFormat().padding.getValues()[1]);

        if (ValueConverter.isInstanceOf(cell.getSpacing(), SpacingMeasure.class)) {
            if (run.getSpan().getSpec().getKind() != 9) {
                ScaledValue spacing = (ScaledValue) ValueConverter.castTo(run.getSpan().getSpec(), ScaledValue.class);
                if (spacing != null) {
                    cell.setSideMargin(run.getSpan().getSpec());
                }
            }
        }

        LayoutContext span = run.getFormat().getSpanValue();
        // An empty span changes no margins and skips the line-count bookkeeping entirely.
        if (span.equals(LayoutContext.EMPTY)) {
            return false;
        }

        // A resolved dimension of 50 with span first 10 gives the span (10,50,50).
        if (run.getSpan().getSpec().hasDimension()) {
            int resolved = run.getSpan().getSpec().resolve(context);
            span = LayoutContext.of(0, resolved, resolved).withFirst(span.first());
        }

        // totalSpacing sums margins over spanned columns that have them; fixedSpacing sums the
        // same for fixed columns only.
        double[] totalSpacing = new double[3];
        double[] fixedSpacing = new double[3];
        int firstIndex = 0;
        int secondIndex = 1;
        int thirdIndex = 2;
        // Per component: 0 keeps the value, 1 splits evenly, 2 splits by range share, 3 splits by second-value share
        int[] mode = {2, 2, 2};
        // nonZeroCount counts columns with any margin object, asymCount those whose first and
        // second differ, and fixedCount the fixed columns.
        int nonZeroCount = 0;
        int asymCount = 0;
        int fixedCount = 0;
        for (int ii = startIndex; ii < end; ++ii) {
            LayoutContext spacing = table.getCell(ii).getMargins();
            if ((spacing != null)) {
                totalSpacing[ValueConverter.toIntClamped((byte) 0, 6)] += (double) spacing.first();
                totalSpacing[ValueConverter.toIntClamped((byte) 1, 6)] += (double) spacing.second();
                totalSpacing[ValueConverter.toIntClamped((byte) 2, 6)] += (double) spacing.third();
                if (spacing.first() != spacing.second())
                    ++asymCount;

                ++nonZeroCount;
            }

            if (table.getCell(ii).isFixed) {
                ++fixedCount;
                if ((spacing != null)) {
                    fixedSpacing[ValueConverter.toIntClamped((byte) 0, 6)] += (double) spacing.first();
                    fixedSpacing[ValueConverter.toIntClamped((byte) 1, 6)] += (double) spacing.second();
                    fixedSpacing[ValueConverter.toIntClamped((byte) 2, 6)] += (double) spacing.third();
                }
            }
        }

        // The combined range between summed first and second components; range shares in mode 2
        // are taken against this.
        double delta = totalSpacing[ValueConverter.toIntClamped((byte) 1, 6)] - totalSpacing[ValueConverter.toIntClamped((byte) 0, 6)];
        double[] extraSpacing = {0.0, 0.0, 0.0};
        // The extra for a component is the whole span value, not the shortfall, and stays 0 when
        // the columns already cover it.
        if (span.first() > totalSpacing[ValueConverter.toIntClamped((byte) 0, 6)]) {
            extraSpacing[ValueConverter.toIntClamped((byte) 0, 6)] = span.first();
        }

        if (span.second() > totalSpacing[ValueConverter.toIntClamped((byte) 1, 6)]) {
            extraSpacing[ValueConverter.toIntClamped((byte) 1, 6)] = span.second();
        }

        if (span.third() > totalSpacing[ValueConverter.toIntClamped((byte) 2, 6)]) {
            extraSpacing[ValueConverter.toIntClamped((byte) 2, 6)] = span.third();
        }

        if ((extraSpacing[ValueConverter.toIntClamped(Byte.valueOf((byte) 1), 6)] != 0.0) || (extraSpacing[ValueConverter.toIntClamped(Byte.valueOf((byte) 2), 6)] != 0.0) || (extraSpacing[ValueConverter.toIntClamped(Byte.valueOf((byte) 0), 6)] != 0.0)) {
            double spanCount = run.getSpan().getCount();
            boolean fixedSpecialStyle = false;
            // When only some columns are fixed, their totals are removed so the extra is shared
            // among the non-fixed columns, and fixed columns later keep their values.
            if ((spanCount != fixedCount) && (fixedCount != 0)) {
                fixedSpecialStyle = true;
                for (int i = 0; i < 3; i++) {
                    totalSpacing[i] -= fixedSpacing[i];
                }

                delta = totalSpacing[ValueConverter.toIntClamped((byte) 1, 6)] - totalSpacing[ValueConverter.toIntClamped((byte) 0, 6)];
            }

            double[] portion = new double[3];
            for (int i = 0; i < 3; i++) {
                portion[i] = extraSpacing[i] / totalSpacing[i];
            }

            // Range shares are kept only when every column has distinct first and second values;
            // otherwise all components share by second value.
            if (asymCount < spanCount) {
                for (int i = 0; i < 3; i++) {
                    mode[i] = 3;
                }
            }

            // With no range or fewer than two columns carrying margins, the extra is split evenly
            // and rounded up; for example, 100 over 3 columns gives 34 each.
            if ((delta == 0.0) || (nonZeroCount < 2)) {
                for (int i = 0; i < 3; i++) {
                    portion[i] = ValueConverter.toIntClamped(MathHelper.ceiling(extraSpacing[i] / spanCount), 14);
                    mode[i] = 1;
                }
            }

            // A component whose portion is zero keeps each column's current value.
            for (int i = 0; i < 3; i++) {
                if ((mode[i] != 1) && (portion[i] == 0.0)) {
                    mode[i] = 0;
                }
            }

            for (int ii = startIndex; ii < end; ++ii) {
                TableColumn cell2 = table.getCell(ii);
                LayoutContext spacing = cell2.getMargins();
                if ((spacing == null)) {
                    spacing = LayoutContext.EMPTY;
                }

                // unitX is this column's share of the range. With exactly two columns, the
                // non-first components use the complement (1 - unitX). unitY1 is the column's
                // share of the summed second values.
                double unitX = (spacing.second() - spacing.first()) / delta;
                double unitY0 = unitX;
                double unitY1 = spacing.second() / totalSpacing[ValueConverter.toIntClamped((byte) 1, 6)];
                if (spanCount == 2.0) {
                    unitY0 = (1.0 - unitX);
                }

                double[] newTarget = new double[3];
                int[] source = {spacing.first(), spacing.second(), spacing.third()};
                boolean extraRequired = false;
                for (int i = 0; i < 3; i++) {
                    // Fixed columns keep their current margins when only part of the span is
                    // fixed.
                    if (fixedSpecialStyle && cell2.isFixed) {
                        mode[i] = 0;
                    }

                    switch (mode[i]) {
                        case 0:
                            newTarget[i] = source[i];
                            break;

                        case 1:
                            // When a column already exceeds the even portion, the portion is
                            // recomputed for the remaining columns. For example, extra 90 over 3
                            // gives 30; a column at 40 keeps 40 and the portion becomes
                            // ceil((90-10)/3) = 27.
                            if (portion[i] < source[i]) {
                                portion[i] = ValueConverter.toIntClamped(MathHelper.ceiling((extraSpacing[i] - (source[i] - portion[i])) / spanCount), 14);
                            }

                            newTarget[i] = MathHelper.max(ValueConverter.toIntClamped(Double.valueOf(portion[i]), 14), source[i]);
                            break;

                        case 2: {
                            double unit = unitX;
                            if (i != ValueConverter.toIntClamped(Byte.valueOf((byte) 0), 6)) {
                                unit = unitY0;
                            }

                            // A column whose share falls below its current value keeps that value.
                            // Its range is then taken out of delta once per column, and its value
                            // is taken out of the extra, which changes the shares of the columns
                            // after it.
                            double newValue = extraSpacing[i] * unit;
                            if (newValue < source[i]) {
                                if (!extraRequired) {
                                    delta -= (double) (spacing.second() - spacing.first());
                                    extraRequired = true;
                                }

                                extraSpacing[i] -= (double) source[i];
                                newTarget[i] = source[i];
                                break;
                            }

                            newTarget[i] = MathHelper.max(ValueConverter.toIntClamped(Double.valueOf(newValue), 14), source[i]);
                            break;
                        }

                        case 3:
                            // Shares by second value; for example, extra 120 over columns with
                            // seconds 20 and 40 gives 40 and 80, each no smaller than the current
                            // value.
                            newTarget[i] = MathHelper.max(ValueConverter.toIntClamped(Double.valueOf(extraSpacing[i] * unitY1), 14), source[i]);
                            break;

                        default:
                            break;
                    }
                }

                // The margins are rebuilt from EMPTY with every component rounded to an int.
                cell2.setMargins(LayoutContext.EMPTY
                        .withFirst(ValueConverter.toIntClamped(Double.valueOf(newTarget[ValueConverter.toIntClamped(Byte.valueOf((byte) 0), 6)]), 14))
                        .withSecond(ValueConverter.toIntClamped(Double.valueOf(newTarget[ValueConverter.toIntClamped(Byte.valueOf((byte) 1), 6)]), 14))
                        .withThird(ValueConverter.toIntClamped(Double.valueOf(newTarget[ValueConverter.toIntClamped(Byte.valueOf((byte) 2), 6)]), 14)));
            }
        }

        // Same three-way line-count rule as placeSingleItem, but the single-column case reports
        // true when the count is unchanged.
        if (total == 0) {
            if (lineCounts == null) {
                lineIndexes.set_Item(cell, count);
                cell.lineCount = count;
                cell.lineCountByRun.set_Item(run.getKey(), count);
            }
        } else if ((total < count) && (startIndex == (end - 1)) && (lineCounts != null)) {
            lineIndexes.set_Item(cell, count);
            cell.lineCount = count;
            cell.lineCountByRun.set_Item(run.getKey(), count);
            return ValueConverter.toInt(lineCounts, int.class).intValue() == count;
        } else {
            if (lineCounts == null) {
                cell.lineCount = total;
                cell.lineCountByRun.set_Item(run.getKey(), total);
            }
        }

        return false;
    }

    /**
     * Runs every Run item of the box's paragraph through placeSingleItem. The call sits left of
     * the OR so that every run is processed even after a change is found.
     */
    private boolean processLineBox(LineBox box) {
        boolean changed = false;
        Paragraph row = box.getLayout();
        ListEnumerator cells = new ListCursor<>(row.getCells());
        while (cells.hasNext()) {
            ParagraphItem item = (ParagraphItem) cells.next();
            if (item instanceof Run) {
                changed = placeSingleItem((Run) item) || changed;
            }
        }

        return changed;
    }

    /**
     * Each link is unwrapped to its item, and only LineBox items are processed.
     */
    private boolean processLines(ListEnumerator<LayoutNode> lines) {
        boolean changed = false;
        while (lines.hasNext()) {
            TreeNodeRef item = ((TreeNodeLink) lines.next()).getItem();
            if (item instanceof LineBox) {
                changed = processLineBox((LineBox) item) || changed;
            }
        }

        return changed;
    }

    /**
     * Single-column runs are applied first, and the deferred wide runs are applied afterwards. A
     * change counts only on auto-fit tables, though processLines still runs first either way.
     */
    private boolean applyColumnWidths(GenericList<LayoutNode> lines) {
        pendingItems.clear();
        LayoutTable table = context.getTable();
        boolean changed = processLines(new ListCursor(lines)) && table.isAutoFit();
        // Wide runs are handled in ascending order of the first component of their span value, so
        // smaller spans adjust column margins before larger ones.
        pendingItems.sort(new ComparerBase<Run>() {
            @Override
            public int compare(Run first, Run second) {
                return first.getFormat().getSpanValue().first() - second.getFormat().getSpanValue().first();
            }
        });
        Iterator iterator = pendingItems.iterator();
        while (iterator.hasNext()) {
            distributeSpacing((Run) iterator.next());
        }

        return changed;
    }

    /**
     * Composes the header, then the footer, then the body. When any pass reports a column change,
     * the affected readers and line lists are reset and the method recurses. It stops only after a
     * pass reports no change. Header and footer are composed only while their lines are null, so
     * spacers for them are inserted only on the call that composed them.
     */
    public GenericList<LayoutNode> composeLines(TreeNodeList writer, int limit) {
        SpacerLine topHeader = null;
        SpacerLine bottomHeader = null;
        SpacerLine footerSpacer = null;
        if (headerSegment != null && headerLines == null) {
            headerLines = composeSegment(headerSegment, writer, limit, 1);
            if (applyColumnWidths(headerLines)) {
                LayoutTable table = context.getTable();
                // Only the header is redone here, since the footer and body have not been composed
                // yet on this pass.
                headerSegment = new RowGroupReader(table, 1);
                headerLines = null;
                return composeLines(writer, limit);
            }

            headerHeight = BorderMeasure.measureHeight(headerLines);
            LayoutFragment fragment = new LayoutFragment(getContext(), true, headerLines);
            SpacerLine spacer = new SpacerLine(headerHeight, fragment, false);
            if (getContext().getTable().isHeaderAtTop()) {
                topHeader = spacer;
            } else {
                bottomHeader = spacer;
            }
        }

        if (footerSegment != null && footerLines == null) {
            footerLines = composeSegment(footerSegment, writer, limit, 2);
            if (applyColumnWidths(footerLines)) {
                LayoutTable table = context.getTable();
                // The header was built with the old column widths, so it is reset along with the
                // footer.
                if (headerSegment != null) {
                    headerSegment = new RowGroupReader(table, 1);
                    headerLines = null;
                }

                footerSegment = new RowGroupReader(table, 2);
                footerLines = null;
                return composeLines(writer, limit);
            }

            footerHeight = BorderMeasure.measureHeight(footerLines);
            LayoutFragment fragment = new LayoutFragment(getContext(), false, footerLines);
            footerSpacer = new SpacerLine(footerHeight, fragment, false);
        }

        GenericList lines = composeSegment(bodySegment, writer, limit, 0);
        if (applyColumnWidths(lines)) {
            LayoutTable table = context.getTable();
            if (headerSegment != null) {
                headerSegment = new RowGroupReader(table, 1);
                headerLines = null;
            }

            if (footerSegment != null) {
                footerSegment = new RowGroupReader(table, 2);
                footerLines = null;
            }

            bodySegment = new RowGroupReader(table, 0);
            return composeLines(writer, limit);
        }

        // A top header goes after a leading edge marker, and a bottom header before a trailing
        // one. For [E,a,b,E] a top header and footer give [E,H,a,b,F,E].
        if (topHeader != null) {
            int index = 0;
            if (lines.size() > 0 && ((TreeNodeLink) lines.get_Item(0)).isEdgeMarker()) {
                index++;
            }

            lines.insertItem(index, topHeader);
        } else if (bottomHeader != null) {
            int index = lines.size();
            if (lines.size() > 0 && ((TreeNodeLink) lines.get_Item(lines.size() - 1)).isEdgeMarker()) {
                index--;
            }

            lines.insertItem(index, bottomHeader);
        }

        // Inserted after any bottom header, so the footer spacer comes last before a trailing edge
        // marker.
        if (footerSpacer != null) {
            int index = lines.size();
            if (lines.size() > 0 && ((TreeNodeLink) lines.get_Item(lines.size() - 1)).isEdgeMarker()) {
                index--;
            }

            lines.insertItem(index, footerSpacer);
        }

        return lines;
    }

    /**
     * Builds lines for every row group the reader yields. The gap between consecutive groups is
     * stored on the last line before each group's row end marker. Afterwards it fixes the final
     * spacing, optionally stretches rows, and applies leading and trailing limits to the body
     * only.
     */
    private GenericList<LayoutNode> composeSegment(RowGroupReader reader, TreeNodeList writer, int limit, int section) {
        GenericList lines = new GenericList<>();
        Paragraph[] rows = reader.next();
        // The writer's spacing and rules are reset to 9 so values from a previous segment do not
        // leak into this one.
        writer.resetSpacing();
        writer.setLineRule(9);
        writer.setSpacingRule(9);
        Extent spacing = Extent.EMPTY;
        int lineRule = 9;
        if (rows != null) {
            // In the normal layout, the start and end insets are half the line widths of the first
            // row's first start border and last end border.
            if (!isAlternateLayout()) {
                GenericList cells = rows[0].getCells();
                if (cells.size() != 0) {
                    context.setStartInset(((ParagraphItem) cells.get_Item(0)).startBorder.getLine().getWidth() / 2);
                    context.setEndInset(((ParagraphItem) cells.get_Item(cells.size() - 1)).endBorder.getLine().getWidth() / 2);
                }
            }

            GenericList rowLines = new LineLayoutBuilder(getContext(), rows, listener).build(writer, limit, section);
            lineCountByRun.set_Item(rows[0], Integer.valueOf(rowLines.size()));
            // Only the first group's spacing and line rule are kept, and they are restored on the
            // writer at the end.
            spacing = spacing.combine(writer.getSpacing());
            lineRule = writer.getLineRule();
            int spacingRule = writer.getSpacingRule();
            lines.addRange(rowLines);
            Paragraph[] nextRows;
            while ((nextRows = reader.next()) != null) {
                LineLayoutBuilder builder = new LineLayoutBuilder(getContext(), nextRows, listener);
                // Spacing pending before the row starts is combined with the row's own spacing and
                // then with the context's row spacing.
                Extent before = writer.getPendingSpacing();
                writer.beginRow();
                GenericList nextLines = builder.build(writer, limit, section);
                lineCountByRun.set_Item(nextRows[0], Integer.valueOf(nextLines.size()));
                Extent between = before.combine(writer.getSpacing());
                writer.endRow();
                Extent gap = between.combine(getContext().getRowSpacing());
                int gapKind = gap.getKind();
                int gapValue = gap.getValue();
                // A resolved rule other than 9, from the previous group's spacing rule and the
                // current line rule, overrides the gap with the negated default kind and the rule
                // as value.
                int rule = LayoutRounding.resolve(spacingRule, writer.getLineRule());
                if (rule != 9) {
                    gapKind = -TreeItem.DEFAULT_KIND;
                    gapValue = rule;
                }

                // The spacing goes on the last line before the row end marker
                ReverseCursor cursor = new ListCursor<>(lines, lines.size());
                TreeNodeLink last = (TreeNodeLink) cursor.previous();
                PositionedItem gapLine;
                if (last instanceof RowEndMarker) {
                    gapLine = (PositionedItem) cursor.previous();
                } else {
                    gapLine = (PositionedItem) last;
                }

                gapLine.setSpacingKind(gapKind);
                gapLine.setSpacing(gapValue);
                lines.addRange(nextLines);
                spacingRule = writer.getSpacingRule();
            }
        }

        // Counts all groups recorded so far, across segments, since lineCountByRun is shared.
        getContext().setRowGroupCount(lineCountByRun.size());
        ReverseCursor cursor = new ListCursor<>(lines, lines.size());
        // The last line of the final group, just before its row end marker, gets the default
        // spacing kind because no group follows it.
        TreeNodeLink last = cursor.hasPrevious() ? (TreeNodeLink) cursor.previous() : null;
        if (last != null) {
            if (last instanceof RowEndMarker) {
                ((PositionedItem) cursor.previous()).setSpacingKind(TreeItem.DEFAULT_KIND);
            } else {
                cursor.remove();
            }
        }

        // Rows are stretched only when the box's fill mode kind is not 9.
        if (getContext().getTable().getBox().getFillMode(this).getKind() != 9) {
            stretchRows(lines);
        }

        writer.setSpacing(spacing);
        writer.setLineRule(lineRule);
        int leadingLimit = getContext().getTable().getLeadingLimit().getValue();
        // Leading and trailing limits apply only to the body section (0), never to header or
        // footer lines.
        if (leadingLimit != 0 && section == 0) {
            BorderMeasure.applyLeadingLimit(lines, leadingLimit);
        }

        int trailingLimit = getContext().getTable().getTrailingLimit().getValue();
        if (trailingLimit != 0 && section == 0) {
            BorderMeasure.applyTrailingLimit(lines, trailingLimit);
        }

        return lines;
    }

    /**
     * Grows rows to fill the box height. Each stretched row gets its share added to its height,
     * plus a half-share spacer before and after its lines. Rows with height rule kind 9 share the
     * extra when any exist; otherwise all recorded rows share it.
     */
    private void stretchRows(GenericList<LayoutNode> lines) {
        Padding padding = getContext().getTable().getPadding();
        // Vertical tables subtract the block padding sum, others subtract start plus end padding.
        int available = getContext().getTable().getBox().resolve(getContext()).getHeight().getValue(getContext());
        int free;
        if (getContext().getTable().isVertical()) {
            free = available - padding.getBlockSum(false, getContext());
        } else {
            free = available - (padding.getStart(false, getContext()) + padding.getEnd(false, getContext()));
        }

        int usedHeight = 0;
        int autoRows = 0;
        for (Paragraph row : lineCountByRun.getKeys()) {
            usedHeight += row.getHeight().getValue();
            if (row.getFormat().getHeightRule().getKind() == 9) {
                autoRows++;
            }
        }

        // For example, free 300, used 200 and 4 auto rows give 25 per row and two spacers of 12.
        // Remainders of the integer divisions are dropped.
        if (free > usedHeight) {
            int extra = free - usedHeight;
            boolean onlyAutoRows = autoRows != 0;
            int perRow;
            if (onlyAutoRows) {
                perRow = extra / autoRows;
            } else {
                perRow = extra / lineCountByRun.size();
            }

            int halfGap = perRow / 2;
            // lineIndex advances by the row's line count plus 2 for each pair of spacers inserted,
            // keeping it aligned with the growing list.
            int lineIndex = 0;
            int rowIndex = 0;
            for (Paragraph row : lineCountByRun.getKeys()) {
                if (!onlyAutoRows || row.getFormat().getHeightRule().getKind() == 9) {
                    row.setHeight(row.getHeight().withValue(row.getHeight().getValue() + perRow));
                    lines.insertItem(BorderMeasure.findLineStart(lines, lineIndex), new SpacerLine(halfGap, new BlankItem(getContext(), null), true));
                    int endIndex;
                    // When a row's lines would run past the list, its end is searched from the
                    // last line instead.
                    if (lineIndex + lineCountByRun.get_Item(row).intValue() >= lines.size()) {
                        endIndex = BorderMeasure.findLineEnd(lines, lines.size() - 1);
                    } else {
                        endIndex = BorderMeasure.findLineEnd(lines, lineIndex + lineCountByRun.get_Item(row).intValue());
                    }

                    lines.insertItem(endIndex + 1, new SpacerLine(halfGap, new BlankItem(getContext(), null), true));
                    lineIndex += 2;
                }

                lineIndex += lineCountByRun.get_Item(row).intValue();
            }
        }
    }

    int getRunOffset(Run run) {
        return getOffsetAt(run.getIndex());
    }

    /**
     * Adds the base offset from setOffset to the cache's measurement at i + 1; getRunOffset routes
     * run positions through here.
     */
    protected int getOffsetAt(int i) {
        return offset + getContext().getLayoutCache().measureOffset(i + 1, getContext());
    }

    <T> void layoutTokens(ItemSource<T> source, TreeNodeList writer) {
        // Lays out a stream of composed items. Wrapped items are unwrapped and nulls skipped.
        // Fragments supply header or footer lines, with the later one winning. Line boxes are
        // collected as the body. The header is laid out first, then the body, then the footer,
        // bracketed by table marks written before and after.
        this.totalLineCount = 0;
        NodeCursor parents = new NodeCursor(this, writer);
        GenericList segments = new GenericList<>();
        GenericList headers = null;
        GenericList footers = null;
        TreeNodeRef first = null, last = null, lastBreak = null;
        while ((source.hasNext())) {
            TreeNodeRef item = source.next();
            if (ValueConverter.isInstanceOf(item, Wrapped.WrappedItem.class)) {
                item = ((Wrapped.WrappedItem) item).getInner();
            }

            if ((item == null)) {
                continue;
            }

            if (first == null) {
                first = item;
            }

            last = item;
            // lastBreak tracks the last item with a non-negative level; it sets the right boundary
            // for table marks, while first sets the left.
            if (item.getLevel() >= 0) {
                lastBreak = item;
            }

            if ((item instanceof LayoutFragment)) {
                LayoutFragment fragment = (LayoutFragment) item;
                if (fragment.isHeader) {
                    headers = fragment.lines;
                } else {
                    footers = fragment.lines;
                }
            } else if ((item instanceof SpecialItem)) {
            } else if ((item instanceof LineBox)) {
                segments.addItem(ValueConverter.castTo(item, LineBox.class));
            }

        }

        // A trailing SpecialItem overrides the header and footer lines found in fragments, for
        // each of the two it actually carries.
        if ((last instanceof SpecialItem)) {
            SpecialItem special = (SpecialItem) last;
            if (special.headerLines != null) {
                headers = special.headerLines;
            }

            if (special.footerLines != null) {
                footers = special.footerLines;
            }
        }

        Dictionary2 marks = getContext().getTable().getPendingMarks();
        if (marks != null) {
            getContext().getMarkers().writeMarks(marks, true, getContext().getLeftBoundary(first), getContext().getRightBoundary(lastBreak));
        }

        if (headers != null) {
            layoutSegment(headers, context.getTable().getHeaderSegment(), parents, false);
        }

        // The body is the final part only when no footer follows it.
        if (segments.size() != 0) {
            layoutSpan(new ListCursor(segments), parents, footers == null);
        }

        if (footers != null) {
            layoutSegment(footers, context.getTable().getFooterSegment(), parents, true);
        }

        // Since the count was reset to zero above, this ends up equal to the cursor's count for
        // this call.
        this.totalLineCount += parents.getCount();
        if (marks != null) {
            getContext().getMarkers().writeMarks(marks, false, getContext().getLeftBoundary(first), getContext().getRightBoundary(lastBreak));
        }
    }

    /**
     * Keeps only LineBox entries of composed header or footer lines, dropping spacers and markers.
     * It lays them out as one group marked as starting, ending and last.
     */
    private void layoutSegment(GenericList<LayoutNode> nodes, RowSection segment, NodeCursor cursor, boolean isFinal) {
        GenericList<LineBox> lines = new GenericList<>(nodes.size());
        ListEnumerator it = new ListWrapper<>(nodes);
        while ((it.hasNext())) {
            TreeNodeRef entry = (TreeNodeRef) it.next();
            if ((entry instanceof LineBox)) {
                lines.addItem((LineBox) entry);
            }
        }

        layoutGroup(lines, cursor, segment, true, true, true, isFinal);
    }

    /**
     * Splits consecutive boxes into groups wherever the segment object changes; a sequence A,A,B
     * gives groups [A,A] and [B]. The caller must supply at least one box, since the first next()
     * is unchecked.
     */
    private void layoutSpan(ListEnumerator<LineBox> items, NodeCursor cursor, boolean isFinal) {
        cursor.reset();
        GenericList<LineBox> group = new GenericList<>();
        LineBox box = items.next();
        // Only the first group can start mid-table: it starts only if its box has the FIRST edge
        // and its paragraph the FIRST flag, while later groups always start.
        boolean atStart = box.hasEdge(LineBox.FIRST) && box.getLayout().hasFlag(Paragraph.FIRST_FLAG);
        RowSection segment = box.getSegment();
        group.addItem(box);
        while ((items.hasNext())) {
            box = items.next();
            if (box.getSegment() != segment) {
                layoutGroup(group, cursor, segment, atStart, true, false, false);
                atStart = true;
                group.clear();
                segment = box.getSegment();
            }

            group.addItem(box);
        }

        // Only the last group can end mid-table, judged by the LAST edge and flag of the final
        // box; earlier groups are closed as ended, not last and not final.
        layoutGroup(group, cursor, segment, atStart, box.hasEdge(LineBox.LAST) && box.getLayout().hasFlag(Paragraph.LAST_FLAG), true, isFinal);
        cursor.finish();
    }

    /**
     * Writes the segment's opening marks, opens a section, adds each box in order, writes closing
     * marks, then closes the section. Marks and section calls must stay in this nesting.
     */
    private void layoutGroup(GenericList<LineBox> group, NodeCursor cursor, RowSection segment, boolean atStart, boolean atEnd, boolean lastGroup, boolean isFinal) {
        getContext().getMarkers().writeMarks(segment.getPendingMarks(), true, atStart, atEnd);
        cursor.beginSection(segment);
        ListEnumerator it = new ListCursor<>(group);
        while ((it.hasNext())) {
            LineBox entry = (LineBox) it.next();
            cursor.addLine(entry);
        }

        getContext().getMarkers().writeMarks(segment.getPendingMarks(), false, atStart, atEnd);
        cursor.endSection(lastGroup, isFinal);
    }

    void setOffset(int value) {
        offset = value;
    }

    int getTotalLineCount() {
        return totalLineCount;
    }

    @Override
    public int measureWidth(int index, ParseOptions options) {
        return context.measureWidth(index, options);
    }

    /**
     * Convertible values:
     * None = 0,
     * Even = 1,
     * Proportional = 2,
     * ProportionalByOpt = 3
     */
    private static final class JustificationMode extends EnumUtils {
        public static final int None = 0;
        public static final int Even = 1;
        public static final int Proportional = 2;
        public static final int ProportionalByOpt = 3;

        static {
            // Registers each name with its numeric value and Integer as the underlying type for
            // EnumUtils lookups; the values match the mode codes in distributeSpacing.
            EnumUtils.register(new EnumUtils.Registration(LineComposer.JustificationMode.class, Integer.class) {
                {
                    addValue("None", 0L);
                    addValue("Even", 1L);
                    addValue("Proportional", 2L);
                    addValue("ProportionalByOpt", 3L);
                }
            });
        }
    }

}
