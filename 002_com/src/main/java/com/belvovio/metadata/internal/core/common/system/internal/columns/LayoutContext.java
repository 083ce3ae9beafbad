/*
 * Builds and places the header, body and footer rows of a table-like section. build reads report
 * batches from up to three ByteReaders (kind 0 body, 1 header, 2 footer) through collectItems and
 * SectionBuilder. It then feeds each result through applyRuns, which records fixed row heights and
 * merges or distributes row borders. When applyRuns asks for a relayout, the affected readers are
 * recreated and build calls itself again. After that, header and footer ContentBlocks are spliced
 * into the body list. arrange later takes the laid-out items back, separates header and footer
 * lists from body LineSets, and drives a ColumnLayoutBuilder over header, body and footer in that
 * order. totalHeight collects the builder's final offset.
 */
package com.belvovio.metadata.internal.core.common.system.internal.columns;

import com.belvovio.metadata.internal.core.common.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.common.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.common.system.internal.footnotes.LayoutEvent;
import com.belvovio.metadata.internal.core.common.system.internal.footnotes.RowBorderItem;
import com.belvovio.metadata.internal.core.common.system.internal.footnotes.FormulaException;
import com.belvovio.metadata.internal.core.common.system.internal.footnotes.ItemSequence;
import com.belvovio.metadata.internal.core.common.system.internal.footnotes.MarkerRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeBase;
import com.belvovio.metadata.internal.core.common.system.internal.footnotes.LayoutItem2;
import com.belvovio.metadata.internal.core.common.system.internal.footnotes.ContentBlock;
import com.belvovio.metadata.internal.core.common.system.internal.footnotes.FootnoteUtil;
import com.belvovio.metadata.internal.core.common.system.internal.tables.Cell;
import com.belvovio.metadata.internal.core.common.system.internal.tables.DecodeResult;
import com.belvovio.metadata.internal.core.common.system.internal.tables.LayoutEnvironment;
import com.belvovio.metadata.internal.core.common.system.internal.tables.ByteReader;
import com.belvovio.metadata.internal.core.common.system.internal.tables.Report;
import com.belvovio.metadata.internal.core.common.system.internal.tables.Hatch;
import com.belvovio.metadata.internal.core.common.system.internal.tables.RowNode;
import com.belvovio.metadata.internal.core.common.system.internal.portions.PortionFormat;
import com.belvovio.metadata.internal.core.common.system.internal.portions.ScalingAwareElement;
import com.belvovio.metadata.internal.core.common.system.internal.values.LayoutValueSource;
import com.belvovio.metadata.internal.core.common.system.internal.spacing.FixedValue;
import com.belvovio.metadata.internal.core.common.system.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.core.common.system.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.core.common.system.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.core.common.system.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.core.common.system.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.common.system.internal.numerics.RoundingHelper;
import com.belvovio.metadata.internal.core.common.system.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.common.system.ms.System.Comparison;
import com.belvovio.metadata.internal.core.common.system.ms.System.Disposable;
import com.belvovio.metadata.internal.core.common.system.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Also serves as the RenderContext that measureItem answers for, and is passed to LineBreakPlanner
 * and ColumnLayoutBuilder.
 */
public class LayoutContext implements RenderContext {
    private DocumentLayoutState layoutState;
    /**
     * Row height first recorded for a row key, so a later run can tell whether it changes that
     * height. A missing key means nothing is recorded yet, which is not the same as zero.
     */
    private Dictionary2<LayoutValueSource, Integer> fixedHeights = new Dictionary2<>();
    /**
     * Reader kind 0 always exists. The header and footer readers stay null when the context has no
     * header or footer cell, and build uses that null to skip them.
     */
    private ByteReader bodyReader;
    private ByteReader headerReader;
    private ByteReader footerReader;
    /**
     * Null until build collects them, so a non-null list keeps build from collecting the same
     * header or footer again; a relayout resets them to null.
     */
    private ItemList<NodeEntry> headerItems;
    private ItemList<NodeEntry> footerItems;
    private int headerHeight;
    private int footerHeight;
    /**
     * Runs whose row span is not 1, gathered by applySingleRowRun and cleared at the start of each
     * applyRuns pass.
     */
    private ItemList<DecodeResult> spannedRuns;
    /**
     * Added to every column-model offset returned by getRowOffset.
     */
    private int baseOffset;
    /**
     * Reset at the start of arrange and then raised by the builder's total offset.
     */
    private int totalHeight;
    private LineBreakPlanner lineBreakPlanner;
    private int spareCount;

    public LayoutContext(DocumentLayoutState layoutState) {
        this.headerHeight = 0;
        this.footerHeight = 0;
        this.spannedRuns = new ItemList<>();
        this.spareCount = 0;
        this.layoutState = layoutState;
        // layoutState must be assigned first, because getLayoutState() reads the field.
        LayoutEnvironment ctx = getLayoutState().getContext();
        this.bodyReader = new ByteReader(ctx, 0);
        if (ctx.getHeaderCell() != null) {
            this.headerReader = new ByteReader(ctx, 1);
        }
        if (ctx.getFooterCell() != null) {
            this.footerReader = new ByteReader(ctx, 2);
        }
        // Created last and handed this instance, so it sees the readers already set.
        this.lineBreakPlanner = new LineBreakPlanner(this);
    }

    public final DocumentLayoutState getLayoutState() {
        return this.layoutState;
    }

    public final boolean isSpaceCollapsed() {
        return getLayoutState().getContext().isSpaceCollapsed();
    }

    public final ColumnModel getColumnModel() {
        return getLayoutState().getColumnModel();
    }

    public final int getHeaderHeight() {
        return this.headerHeight;
    }

    public final int getFooterHeight() {
        return this.footerHeight;
    }

    public final ItemList<NodeEntry> getHeaderItems() {
        return this.headerItems;
    }

    public final ItemList<NodeEntry> getFooterItems() {
        return this.footerItems;
    }

    /**
     * Returns a boxed Integer, or null when no fixed height has been recorded for the key.
     */
    public final Object getFixedHeight(LayoutValueSource field) {
        return this.fixedHeights.containsKey(field) ? this.fixedHeights.get_Item(field) : null;
    }

    /**
     * Returns true only when the row already had a recorded height, the run's minimum height is
     * larger than the measured height, and the recorded height differs from that minimum.
     * applyRuns uses this to request another pass.
     */
    private boolean applySingleRowRun(DecodeResult run) {
        // Runs spanning several rows are collected and distributed later.
        if (run.getPlacement().getRowSpan() != 1) {
            this.spannedRuns.addItem(run);
            return false;
        }
        LayoutEnvironment ctx = this.layoutState.getContext();
        int rowIdx = run.getRowIndex();
        Hatch cell = ctx.getRow(rowIdx);
        // Clearing blank here for runs that are not auto-height lets applySpannedRun count only
        // auto-height rows as blank.
        cell.dirty = false;
        if (!run.getFormat().isAutoHeight()) {
            cell.blank = false;
        }
        // For span-1 runs last is rowIdx + 1, so the loop below adds nothing and only this row's
        // node is measured.
        int measured = cell.getNode().measure(this.layoutState);
        int last = rowIdx + run.getPlacement().getRowSpan();
        for (int i = rowIdx + 1; i < last; i++) {
            measured += ctx.getRow(i).getNode().measure(this.layoutState);
        }
        // The recorded height must be read before the branches below overwrite it, because the
        // return value compares against it.
        Object prev = getFixedHeight(cell);
        int minH = run.getFormat().getMinHeight();
        run.getFormat().getUsedExtent();
        // Only the last row in the row list widens its extent to the run's second sizing value.
        if (rowIdx == ctx.getRowList().size() - 1) {
            cell.extent = MathHelper.max(cell.extent, run.getFormat().sizing.getSizes()[1]);
        }
        // Content is attached only when the row node is a PortionFormat, the content's min
        // position is not 9, and the content casts to ScalingAwareElement.
        if (TypeConverter.isInstanceOf(cell.getNode(), PortionFormat.class)
                && run.getPlacement().getContent().getMinPosition() != 9
                && (ScalingAwareElement) TypeConverter.castTo(run.getPlacement().getContent(), ScalingAwareElement.class) != null) {
            cell.attachContent(run.getPlacement().getContent());
        }
        if (run.getPlacement().getRowSpan() == 1) {
            // For layoutable content, the second component is replaced by the content's measured
            // size.
            FixedValue borderVal = run.getFormat().getBorder();
            if (run.getPlacement().getContent().isLayoutable()) {
                borderVal = borderVal.withSecond(run.getPlacement().getContent().measure(this.layoutState));
            }
            // A row that already has a border keeps its own second component and takes only the
            // first and third from this run. A row without a border takes the run's value whole.
            FixedValue existing = cell.getBorder();
            if (existing != null) {
                if (borderVal != null) {
                    existing = existing.withFirst(borderVal.getFirst()).withThird(borderVal.getThird());
                }
            } else {
                existing = borderVal;
            }
            cell.setBorder(existing);
        }
        // With nothing measured, the minimum height is recorded once and never overwritten.
        // Otherwise, a recorded height is raised to the minimum when the measured height falls
        // short. A measured height with no recorded one becomes the row's length but is not stored
        // in fixedHeights. For example, recorded 12, minimum 20 and measured 15 store 20 and
        // return true; the next pass sees 20 == 20 and returns false.
        if (measured == 0) {
            if (prev == null) {
                this.fixedHeights.set_Item(cell, minH);
                cell.fixedLength = minH;
                cell.widthByKey.set_Item(run.getKey(), minH);
            }
        } else if (measured < minH && rowIdx == last - 1 && prev != null) {
            this.fixedHeights.set_Item(cell, minH);
            cell.fixedLength = minH;
            cell.widthByKey.set_Item(run.getKey(), minH);
            return TypeConverter.checkNotNull(prev, int.class).intValue() != minH;
        } else if (prev == null) {
            cell.fixedLength = measured;
            cell.widthByKey.set_Item(run.getKey(), measured);
        }
        return false;
    }

    /**
     * Handles runs spanning several rows, after every single-row run has set its row's border.
     * When the run's border needs more than the spanned rows already have, the surplus is spread
     * over those rows.
     */
    private boolean applySpannedRun(DecodeResult run) {
        LayoutEnvironment ctx = this.layoutState.getContext();
        int rowIdx = run.getRowIndex();
        Hatch cell = ctx.getRow(rowIdx);
        // Measures every spanned row, from rowIdx up to but not including rowIdx + rowSpan.
        int measured = cell.getNode().measure(this.layoutState);
        int last = rowIdx + run.getPlacement().getRowSpan();
        for (int i = rowIdx + 1; i < last; i++) {
            measured += ctx.getRow(i).getNode().measure(this.layoutState);
        }
        Object prev = getFixedHeight(cell);
        int minH = run.getFormat().getMinHeight();
        if (rowIdx == ctx.getRowList().size() - 1) {
            cell.extent = MathHelper.max(cell.extent, run.getFormat().sizing.getSizes()[1]);
        }
        if (TypeConverter.isInstanceOf(cell.getNode(), PortionFormat.class)
                && run.getPlacement().getContent().getMinPosition() != 9
                && (ScalingAwareElement) TypeConverter.castTo(run.getPlacement().getContent(), ScalingAwareElement.class) != null) {
            cell.attachContent(run.getPlacement().getContent());
        }
        // A run with an EMPTY border changes no heights or borders and returns before the height
        // bookkeeping at the end.
        FixedValue borderVal = run.getFormat().getBorder();
        if (borderVal.equals(FixedValue.EMPTY)) {
            return false;
        }
        // The content's measured size replaces both the second and third components, and the run's
        // first component is kept.
        if (run.getPlacement().getContent().isLayoutable()) {
            int cPlace = run.getPlacement().getContent().measure(this.layoutState);
            borderVal = FixedValue.of(0, cPlace, cPlace).withFirst(borderVal.getFirst());
        }
        // Per component (0 first, 1 second, 2 third) this holds the sums over all spanned rows and
        // over the blank ones. defCount counts rows with a border, thickCount counts rows whose
        // first and second differ, and distributionCount counts blank rows.
        double[] totals = new double[3];
        double[] blankTotals = new double[3];
        int[] modes = {2, 2, 2};
        int defCount = 0;
        int thickCount = 0;
        int distributionCount = 0;
        for (int i2 = rowIdx; i2 < last; i2++) {
            FixedValue bVal = ctx.getRow(i2).getBorder();
            if (bVal != null) {
                totals[TypeConverter.toInt32((byte) 0, 6)] += (double) bVal.getFirst();
                totals[TypeConverter.toInt32((byte) 1, 6)] += (double) bVal.getSecond();
                totals[TypeConverter.toInt32((byte) 2, 6)] += (double) bVal.getThird();
                if (bVal.getFirst() != bVal.getSecond()) {
                    thickCount++;
                }
                defCount++;
            }
            if (ctx.getRow(i2).blank) {
                distributionCount++;
                if (bVal != null) {
                    blankTotals[TypeConverter.toInt32((byte) 0, 6)] += (double) bVal.getFirst();
                    blankTotals[TypeConverter.toInt32((byte) 1, 6)] += (double) bVal.getSecond();
                    blankTotals[TypeConverter.toInt32((byte) 2, 6)] += (double) bVal.getThird();
                }
            }
        }
        // cRem is the total slack (second minus first) over the spanned rows and is the divisor
        // for each row's share in mode 2.
        double cRem = totals[TypeConverter.toInt32((byte) 1, 6)] - totals[TypeConverter.toInt32((byte) 0, 6)];
        double[] sumDistrib = {0.0d, 0.0d, 0.0d};
        // A component is distributed only when the run needs more than the rows' sum; otherwise
        // its entry stays 0 and that component is left as it is.
        if (borderVal.getFirst() > totals[TypeConverter.toInt32((byte) 0, 6)]) {
            sumDistrib[TypeConverter.toInt32((byte) 0, 6)] = (double) borderVal.getFirst();
        }
        if (borderVal.getSecond() > totals[TypeConverter.toInt32((byte) 1, 6)]) {
            sumDistrib[TypeConverter.toInt32((byte) 1, 6)] = (double) borderVal.getSecond();
        }
        if (borderVal.getThird() > totals[TypeConverter.toInt32((byte) 2, 6)]) {
            sumDistrib[TypeConverter.toInt32((byte) 2, 6)] = (double) borderVal.getThird();
        }

        // When all three components are already covered, the row borders are not touched.
        if (sumDistrib[TypeConverter.toInt32(Byte.valueOf((byte) 1), 6)] != 0.0d
                || sumDistrib[TypeConverter.toInt32(Byte.valueOf((byte) 2), 6)] != 0.0d
                || sumDistrib[TypeConverter.toInt32(Byte.valueOf((byte) 0), 6)] != 0.0d) {
            double rem = (double) run.getPlacement().getRowSpan();
            boolean useSorted = false;
            // Blank rows are left out of the distribution when only some of the rows are blank.
            if (rem != distributionCount && distributionCount != 0) {
                useSorted = true;
                for (int k = 0; k < 3; k++) {
                    totals[k] -= blankTotals[k];
                }
                cRem = totals[TypeConverter.toInt32((byte) 1, 6)] - totals[TypeConverter.toInt32((byte) 0, 6)];
            }
            // Ratio of the needed value to what the rows already hold. A zero ratio later turns a
            // component to mode 0, which keeps each row's own value.
            double[] fitEven = new double[3];
            for (int k = 0; k < 3; k++) {
                fitEven[k] = sumDistrib[k] / totals[k];
            }
            // Modes per component are 0 keep the row value, 1 even split, 2 share by the row's
            // slack, and 3 share by the row's second component. Mode 3 is chosen when fewer rows
            // than the span have first different from second.
            if (thickCount < rem) {
                for (int k = 0; k < 3; k++) {
                    modes[k] = 3;
                }
            }
            // With no slack to weigh by, or fewer than two rows with a border, each component is
            // split evenly. For example, 10 over a span of 2 gives MathHelper.roundUp of 5.
            if (cRem == 0.0d || defCount < 2) {
                for (int k = 0; k < 3; k++) {
                    fitEven[k] = TypeConverter.toInt32(MathHelper.roundUp(sumDistrib[k] / rem), 14);
                    modes[k] = 1;
                }
            }
            for (int k = 0; k < 3; k++) {
                if (modes[k] != 1 && fitEven[k] == 0.0d) {
                    modes[k] = 0;
                }
            }
            // Each spanned row gets a new border built from three values computed per component; a
            // row without a border counts as EMPTY.
            for (int j = rowIdx; j < last; j++) {
                Hatch cell2 = ctx.getRow(j);
                FixedValue bj = cell2.getBorder();
                if (bj == null) {
                    bj = FixedValue.EMPTY;
                }
                // quotA is this row's fraction of the total slack. For a two-row span, components
                // 1 and 2 use the complement 1 - quotA.
                double quotA = (bj.getSecond() - bj.getFirst()) / cRem;
                double quotB = quotA;
                // Row's fraction of the summed second components, used by mode 3.
                double dasht = bj.getSecond() / totals[TypeConverter.toInt32((byte) 1, 6)];
                if (rem == 2.0d) {
                    quotB = 1.0d - quotA;
                }
                double[] values = new double[3];
                int[] sortedMods = {bj.getFirst(), bj.getSecond(), bj.getThird()};
                boolean resetSourceSum = false;
                for (int k = 0; k < 3; k++) {
                    int mode = modes[k];
                    // When only some rows are blank, the blank rows keep their own values.
                    if (useSorted && cell2.blank) {
                        mode = 0;
                    }
                    switch (mode) {
                        case 0:
                            values[k] = (double) sortedMods[k];
                            break;
                        case 1:
                            // If the even share is below this row's own value, the excess is taken
                            // out of the share for later rows. Because fitEven persists, this
                            // carries into the rows that follow. For example, a share of 5 against
                            // an own value of 8, with a sum of 10 over 2 rows, recomputes from (10
                            // - 3) / 2 = 3.5, and this row keeps 8.
                            if (fitEven[k] < ((double) sortedMods[k])) {
                                fitEven[k] = TypeConverter.toInt32(MathHelper.roundUp((sumDistrib[k] - (sortedMods[k] - fitEven[k])) / rem), 14);
                            }
                            values[k] = MathHelper.max(TypeConverter.toInt32(fitEven[k], 14), sortedMods[k]);
                            break;
                        // Multiplies the needed total by the row's slack fraction: quotA for
                        // component 0 and quotB for the others.
                        case 2: {
                            double mult = quotA;
                            if (k != TypeConverter.toInt32(Byte.valueOf((byte) 0), 6)) {
                                mult = quotB;
                            }
                            double div = sumDistrib[k] * mult;
                            // A row whose own value exceeds its share keeps that value. Its slack
                            // leaves cRem once, and its value leaves sumDistrib[k], so later rows
                            // divide what remains.
                            if (div < ((double) sortedMods[k])) {
                                if (!resetSourceSum) {
                                    cRem -= (double) (bj.getSecond() - bj.getFirst());
                                    resetSourceSum = true;
                                }
                                sumDistrib[k] -= (double) sortedMods[k];
                                values[k] = (double) sortedMods[k];
                                break;
                            }
                            values[k] = MathHelper.max(TypeConverter.toInt32(div, 14), sortedMods[k]);
                            break;
                        }
                        // For example, a needed 30 with a row holding 4 of a total second of 8
                        // gives max(15, 4) = 15.
                        case 3:
                            values[k] = MathHelper.max(TypeConverter.toInt32(sumDistrib[k] * dasht, 14), sortedMods[k]);
                            break;
                        default:
                            break;
                    }
                }
                // Each value is converted to int and the row's border is replaced whole, starting
                // from EMPTY.
                cell2.setBorder(FixedValue.EMPTY.withFirst(TypeConverter.toInt32(values[TypeConverter.toInt32((byte) 0, 6)], 14))
                        .withSecond(TypeConverter.toInt32(values[TypeConverter.toInt32((byte) 1, 6)], 14))
                        .withThird(TypeConverter.toInt32(values[TypeConverter.toInt32((byte) 2, 6)], 14)));
            }
        }
        // Same height bookkeeping as applySingleRowRun, but the middle branch returns whether the
        // recorded height already equals the minimum.
        if (measured == 0) {
            if (prev == null) {
                this.fixedHeights.set_Item(cell, minH);
                cell.fixedLength = minH;
                cell.widthByKey.set_Item(run.getKey(), minH);
            }
        } else if (measured < minH && rowIdx == last - 1 && prev != null) {
            this.fixedHeights.set_Item(cell, minH);
            cell.fixedLength = minH;
            cell.widthByKey.set_Item(run.getKey(), minH);
            return TypeConverter.checkNotNull(prev, int.class).intValue() == minH;
        } else if (prev == null) {
            cell.fixedLength = measured;
            cell.widthByKey.set_Item(run.getKey(), measured);
        }
        return false;
    }

    /**
     * Applies every DecodeResult node in the line set's report and returns true if any of them
     * asked for a relayout.
     */
    private boolean applyLineSet(LineSet cellSet) {
        boolean hasSpan = false;
        Report report = cellSet.getReport();
        NodeStream it = new NodeEnumerator(report.getNodes());
        while (it.hasNext()) {
            RowNode sNode = (RowNode) it.next();
            if (TypeConverter.isInstanceOf(sNode, DecodeResult.class)) {
                // The call comes before || so every run is applied even after one has returned
                // true.
                hasSpan = applySingleRowRun((DecodeResult) sNode) || hasSpan;
            }
        }
        return hasSpan;
    }

    /**
     * Only stream entries whose owner is a LineSet are applied; the call again precedes || so none
     * is skipped.
     */
    private boolean applyStream(NodeStream<NodeEntry> stream) {
        boolean dirty = false;
        while (stream.hasNext()) {
            LayoutNodeBase hn = (LayoutNodeBase) stream.next();
            LayoutItem2 obj = hn.getOwner();
            if (TypeConverter.isInstanceOf(obj, LineSet.class)) {
                dirty = applyLineSet((LineSet) obj) || dirty;
            }
        }
        return dirty;
    }

    private boolean applyRuns(ItemList<NodeEntry> runList) {
        this.spannedRuns.clear();
        LayoutEnvironment ctx = this.layoutState.getContext();
        // Relayout is requested only when a run changed a fixed height and the context also asks
        // for it. needsRelayout is not queried when no run changed one.
        boolean sync = applyStream(new NodeEnumerator(runList)) && ctx.needsRelayout();
        // Spanned runs are applied only after every single-row run, in ascending order of the
        // first component of their border.
        this.spannedRuns.sortWith(new Comparison() {
            public int compareSpans(DecodeResult x, DecodeResult y) {
                return x.getFormat().getBorder().getFirst() - y.getFormat().getBorder().getFirst();
            }

            @Override
            public int compare(Object x, Object y) {
                return compareSpans((DecodeResult) x, (DecodeResult) y);
            }
        });
        // The spanned runs' results do not affect the returned flag, and the iterator is disposed
        // even if a run throws.
        Iterator iterator = this.spannedRuns.getEnumerator();
        try {
            while (iterator.hasNext()) {
                applySpannedRun((DecodeResult) iterator.next());
            }
            return sync;
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the body entries with header and footer blocks inserted. It recurses until a pass
     * over header, footer and body runs no longer asks for a relayout, so ending depends on the
     * recorded fixed heights settling.
     */
    public final ItemList<NodeEntry> build(com.belvovio.metadata.internal.core.common.system.internal.footnotes.LayoutContext context, int limit) {
        ContentBlock leadBlk = null;
        ContentBlock trailBlk = null;
        ContentBlock footBlk = null;
        // The header is collected only while headerItems is still null, so only the build call
        // that collects it creates and inserts its block.
        if (this.headerReader != null && this.headerItems == null) {
            this.headerItems = collectItems(this.headerReader, context, limit, 1);
            // On relayout, a fresh header reader re-reads the header from its start in the
            // recursive call.
            if (applyRuns(this.headerItems)) {
                LayoutEnvironment ctx = this.layoutState.getContext();
                this.headerReader = new ByteReader(ctx, 1);
                this.headerItems = null;
                return build(context, limit);
            }
            // The block's height comes from the collected items; isHeaderAtTop decides whether it
            // goes before or after the body.
            this.headerHeight = FootnoteUtil.measureHeight(this.headerItems);
            HeaderFooter hVal = new HeaderFooter(getLayoutState(), true, this.headerItems);
            ContentBlock useVal = new ContentBlock(this.headerHeight, hVal, false);
            if (getLayoutState().getContext().isHeaderAtTop()) {
                leadBlk = useVal;
            } else {
                trailBlk = useVal;
            }
        }
        if (this.footerReader != null && this.footerItems == null) {
            this.footerItems = collectItems(this.footerReader, context, limit, 2);
            // A footer relayout also resets the header, because the recursive call must rebuild
            // both with the new row heights.
            if (applyRuns(this.footerItems)) {
                LayoutEnvironment ctx2 = this.layoutState.getContext();
                if (this.headerReader != null) {
                    this.headerReader = new ByteReader(ctx2, 1);
                    this.headerItems = null;
                }
                this.footerReader = new ByteReader(ctx2, 2);
                this.footerItems = null;
                return build(context, limit);
            }
            this.footerHeight = FootnoteUtil.measureHeight(this.footerItems);
            footBlk = new ContentBlock(this.footerHeight, new HeaderFooter(getLayoutState(), false, this.footerItems), false);
        }
        // The body is collected on every call, unlike the header and footer.
        ItemList<NodeEntry> runData = collectItems(this.bodyReader, context, limit, 0);
        // A body relayout resets all three readers, so the recursive call rebuilds everything.
        if (applyRuns(runData)) {
            LayoutEnvironment ctx3 = this.layoutState.getContext();
            if (this.headerReader != null) {
                this.headerReader = new ByteReader(ctx3, 1);
                this.headerItems = null;
            }
            if (this.footerReader != null) {
                this.footerReader = new ByteReader(ctx3, 2);
                this.footerItems = null;
            }
            this.bodyReader = new ByteReader(ctx3, 0);
            return build(context, limit);
        }
        // A leading block goes at index 0, or at 1 when the first entry is paginated. For example,
        // [P, a, b] becomes [P, H, a, b].
        if (leadBlk != null) {
            int offs = 0;
            if (runData.size() > 0 && ((LayoutNodeBase) runData.get_Item(0)).isPaginated()) {
                offs++;
            }
            runData.insertItem(offs, leadBlk);
        } else if (trailBlk != null) {
            // A trailing header and the footer both go at the end, or just before a final
            // paginated entry. The footer is inserted after the trailing header.
            int offs2 = runData.size();
            if (runData.size() > 0 && ((LayoutNodeBase) runData.get_Item(runData.size() - 1)).isPaginated()) {
                offs2--;
            }
            runData.insertItem(offs2, trailBlk);
        }
        if (footBlk != null) {
            int offs3 = runData.size();
            if (runData.size() > 0 && ((LayoutNodeBase) runData.get_Item(runData.size() - 1)).isPaginated()) {
                offs3--;
            }
            runData.insertItem(offs3, footBlk);
        }
        return runData;
    }

    /**
     * Builds one reader's entries batch by batch. idx (0 body, 1 header, 2 footer) is passed to
     * SectionBuilder and limits padding to the body. The context's break and formula state is
     * saved on entry and restored before returning.
     */
    private ItemList<NodeEntry> collectItems(ByteReader runIter, com.belvovio.metadata.internal.core.common.system.internal.footnotes.LayoutContext context, int limit, int idx) {
        ItemList<NodeEntry> entryList = new ItemList<>();
        // A null first read means the reader has no reports, so the list stays empty and the
        // context gets the default formula and break value 9 back.
        Report[] reportSetList = runIter.readNext();
        // Both breaks start at 9 so the first batch's values can be read back from the context
        // afterwards.
        context.saveState();
        context.setBreakBefore(9);
        context.setBreakAfter(9);
        FormulaException ctxFormula = FormulaException.DEFAULT;
        int prevBefore = 9;
        if (reportSetList != null) {
            SectionBuilder b = new SectionBuilder(getLayoutState(), reportSetList, this.lineBreakPlanner);
            ItemList<NodeEntry> firstBatch = b.build(context, limit, idx);
            // The first batch's mode and break-before are kept, and restored onto the context at
            // the end.
            ctxFormula = ctxFormula.combine(context.getMode());
            prevBefore = context.getBreakBefore();
            int prevAfter = context.getBreakAfter();
            entryList.appendCollection(firstBatch);
            while (true) {
                Report[] ns = runIter.readNext();
                if (ns == null) {
                    break;
                }
                SectionBuilder b2 = new SectionBuilder(getLayoutState(), ns, this.lineBreakPlanner);
                // Each later batch is built between pushState and popState, so its own context
                // changes are undone. Its mode is folded into the formula read before the build.
                FormulaException ctxFormula2 = context.getFormula();
                context.pushState();
                ItemList<NodeEntry> s = b2.build(context, limit, idx);
                FormulaException ctxFormula3 = ctxFormula2.combine(context.getMode());
                context.popState();
                FormulaException ctxFormula4 = ctxFormula3.combine(getLayoutState().getFormula());
                int startVal = ctxFormula4.getStartPos();
                int endVal = ctxFormula4.getEndPos();
                // If the previous batch's break-after and this batch's break-before give a value
                // other than 9, the boundary uses -1000 and that value instead of the formula's
                // start and end positions.
                int gap = RoundingHelper.selectValue(prevAfter, context.getBreakBefore());
                if (gap != 9) {
                    startVal = -1000;
                    endVal = gap;
                }
                // The boundary values go onto the entry under a cursor opened at the current end
                // of the list, before the new batch is appended.
                NodeCursor lit = new NodeEnumerator(entryList, entryList.size());
                LayoutNodeBase rnb = (LayoutNodeBase) lit.getCurrent();
                RowBorderItem bhv = TypeConverter.isInstanceOf(rnb, LayoutEvent.class) ? (RowBorderItem) lit.getCurrent() : (RowBorderItem) rnb;
                bhv.setBorderStart(startVal);
                bhv.setBorderEnd(endVal);
                entryList.appendCollection(s);
                // The break-after of this batch becomes the left side of the next boundary.
                prevAfter = context.getBreakAfter();
            }
        }
        // After the last batch, a LayoutEvent entry at the end gets border start 1000, and any
        // other entry computes its total length, provided the cursor reports it as skipped.
        NodeCursor lit2 = new NodeEnumerator(entryList, entryList.size());
        LayoutNodeBase lnb = lit2.isSkipped() ? (LayoutNodeBase) lit2.getCurrent() : null;
        if (lnb != null) {
            if (TypeConverter.isInstanceOf(lnb, LayoutEvent.class)) {
                ((RowBorderItem) lit2.getCurrent()).setBorderStart(1000);
            } else {
                lit2.computeTotalLength();
            }
        }
        context.setFormula(ctxFormula);
        context.setBreakBefore(prevBefore);
        // Top and bottom padding from the context's header and footer breaks apply only to the
        // body (idx 0), and only when non-zero.
        int padTopVal = getLayoutState().getContext().getHeaderBreak().getValue();
        if (padTopVal != 0 && idx == 0) {
            FootnoteUtil.applyTopPadding(entryList, padTopVal);
        }
        int padBottomVal = getLayoutState().getContext().getFooterBreak().getValue();
        if (padBottomVal != 0 && idx == 0) {
            FootnoteUtil.applyBottomPadding(entryList, padBottomVal);
        }
        return entryList;
    }

    public final int getRowOffset(DecodeResult specialRun) {
        return getRowOffset(specialRun.getRowIndex());
    }

    /**
     * The column model is asked for rowIndex + 1, then baseOffset is added. For example, a base of
     * 100 and row 0 give 100 plus offsetOf(1).
     */
    public final int getRowOffset(int rowIndex) {
        return this.baseOffset + getLayoutState().getColumnModel().offsetOf(rowIndex + 1, getLayoutState());
    }

    /**
     * Lays out the items that build produced. Header and footer lists come from HeaderFooter
     * items, or from a trailing LineSink. Body LineSets are gathered in stream order, and span
     * borders are applied around the whole layout.
     */
    public final void arrange(NodeStream<LayoutItem2> runStream, com.belvovio.metadata.internal.core.common.system.internal.footnotes.LayoutContext context) {
        this.totalHeight = 0;
        ColumnLayoutBuilder builder = new ColumnLayoutBuilder(this, context);
        ItemList<LineSet> rowStore = new ItemList<>();
        ItemList<NodeEntry> crHeader = null;
        ItemList<NodeEntry> crFooter = null;
        LayoutItem2 firstItem = null;
        LayoutItem2 lastItem = null;
        LayoutItem2 lastValidItem = null;
        // Marker wrappers are unwrapped first. firstItem and lastItem track any item, and
        // lastValidItem tracks the last one with a non-negative order, which bounds the span
        // borders.
        while (runStream.hasNext()) {
            LayoutItem2 obj = (LayoutItem2) runStream.next();
            if (TypeConverter.isInstanceOf(obj, MarkerRegistry.MarkerWrapper.class)) {
                obj = ((MarkerRegistry.MarkerWrapper) obj).getInner();
            }
            if (obj != null) {
                if (firstItem == null) {
                    firstItem = obj;
                }
                lastItem = obj;
                if (obj.getOrder() >= 0) {
                    lastValidItem = obj;
                }
                if (TypeConverter.isInstanceOf(obj, HeaderFooter.class)) {
                    HeaderFooter htf = (HeaderFooter) obj;
                    if (htf.header) {
                        crHeader = htf.cellList;
                    } else {
                        crFooter = htf.cellList;
                    }
                } else if (!TypeConverter.isInstanceOf(obj, LineSink.class) && TypeConverter.isInstanceOf(obj, LineSet.class)) {
                    rowStore.addItem((LineSet) TypeConverter.castTo(obj, LineSet.class));
                }
            }
        }
        // A LineSink as the last item overrides the header and footer lists with its own non-null
        // lists.
        if (TypeConverter.isInstanceOf(lastItem, LineSink.class)) {
            LineSink s = (LineSink) lastItem;
            if (s.activeItems != null) {
                crHeader = s.activeItems;
            }
            if (s.cellList != null) {
                crFooter = s.cellList;
            }
        }
        Dictionary2 bmap = getLayoutState().getContext().getSpanBorders();
        if (bmap != null) {
            // Span borders are applied with true before the header, body and footer are laid out,
            // and again with false after, over the same start and end.
            getLayoutState().getRenderer().applyBorders(bmap, true, getLayoutState().startOf(firstItem), getLayoutState().endOf(lastValidItem));
        }
        // Header, body and footer are laid out in that order on one builder, so each continues
        // from the offset the previous one left.
        if (crHeader != null) {
            layoutHeaderFooter(crHeader, this.layoutState.getContext().getHeaderCell(), builder, false);
        }
        // The size check matters because layoutBody reads its first element without checking.
        if (rowStore.size() != 0) {
            layoutBody(new NodeEnumerator(rowStore), builder, crFooter == null);
        }
        if (crFooter != null) {
            layoutHeaderFooter(crFooter, this.layoutState.getContext().getFooterCell(), builder, true);
        }
        // The builder's offset after all three groups is added to totalHeight.
        this.totalHeight += builder.getTotalOffset();
        if (bmap != null) {
            getLayoutState().getRenderer().applyBorders(bmap, false, getLayoutState().startOf(firstItem), getLayoutState().endOf(lastValidItem));
        }
    }

    /**
     * Keeps only the LineSets of a header or footer list and lays them out as one group that
     * starts and ends the section. hasFooter is false for the header and true for the footer.
     */
    private void layoutHeaderFooter(ItemList<NodeEntry> rowGroup, Cell cell, ColumnLayoutBuilder b, boolean hasFooter) {
        ItemList<LineSet> localGroup = new ItemList<>(rowGroup.size());
        NodeStream<NodeEntry> stream = new ItemSequence<>(rowGroup);
        while (stream.hasNext()) {
            LayoutItem2 obj = (LayoutItem2) stream.next();
            if (TypeConverter.isInstanceOf(obj, LineSet.class)) {
                localGroup.addItem((LineSet) obj);
            }
        }
        layoutGroup(localGroup, b, cell, true, true, true, hasFooter);
    }

    /**
     * Expects a non-empty stream. Rows are marked dirty before the groups are laid out and cleared
     * after the last one.
     */
    private void layoutBody(NodeStream<LineSet> stream, ColumnLayoutBuilder b, boolean hasFooter) {
        b.markAllDirty();
        ItemList<LineSet> rg = new ItemList<>();
        LineSet current = stream.next();
        // The first group starts with a border only when the first line set has edge 1 and its
        // report has a border at 0; later groups always start with one.
        boolean starts = current.hasEdge(1) && current.getReport().hasBorderAt(0);
        Cell fcol = current.getCell();
        rg.addItem(current);
        // Consecutive line sets sharing a cell are laid out as one group.
        while (stream.hasNext()) {
            current = (LineSet) stream.next();
            // Cells are compared by reference, so a new group begins whenever the next line set's
            // cell is a different object.
            if (current.getCell() != fcol) {
                // Groups other than the last end with a border and pass false for needLast and
                // hasFooter.
                layoutGroup(rg, b, fcol, starts, true, false, false);
                starts = true;
                rg.clear();
                fcol = current.getCell();
            }
            rg.addItem(current);
        }
        // The last group ends with a border only when the last line set has edge 2 and its report
        // has a border at 1. Its hasFooter is true only when arrange found no footer list.
        layoutGroup(rg, b, fcol, starts, current.hasEdge(2) && current.getReport().hasBorderAt(1), true, hasFooter);
        b.clearDirty();
    }

    /**
     * The cell's border map is applied with true while the line sets are added, and with false
     * before flush, so flush runs after the second call.
     */
    private void layoutGroup(ItemList<LineSet> rwSet, ColumnLayoutBuilder b, Cell col, boolean sStarts, boolean sEnds, boolean needLast, boolean hasFooter) {
        getLayoutState().getRenderer().applyBorders(col.getBorderMap(), true, sStarts, sEnds);
        b.startSection(col);
        NodeStream<LineSet> stream = new NodeEnumerator(rwSet);
        while (stream.hasNext()) {
            b.addLineSet((LineSet) stream.next());
        }
        getLayoutState().getRenderer().applyBorders(col.getBorderMap(), false, sStarts, sEnds);
        b.flush(needLast, hasFooter);
    }

    /**
     * Sets the value that getRowOffset adds to every row offset.
     */
    public final void setBaseOffset(int baseOffset) {
        this.baseOffset = baseOffset;
    }

    public final int getTotalHeight() {
        return this.totalHeight;
    }

    /**
     * Delegates to the layout state's getValue with the same size and field.
     */
    @Override
    public final int measureItem(int size, LayoutValueSource field) {
        return this.layoutState.getValue(size, field);
    }
}
