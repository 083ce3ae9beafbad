/*
 * Lays out the lines of a table cell in up to three sections, a body and optional left and right
 * parts, each read from the cell's ParagraphLayout through a SectionSource. buildLine turns each
 * section into boxes with TableLayouter, then fits column lengths from the items it finds:
 * single-column items through layoutUnitItem, and afterwards, sorted, multi-column items through
 * layoutMultiSegment. When that fitting reports a change, the affected sources are recreated and
 * the line is built again. Column sizes, priorities and per-line box counts live in shared state
 * read by later steps. layoutItems feeds positions from an enumerator to a LineLayouter2 in left,
 * body, right order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.ColumnSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.LineSource;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.ParagraphInput;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.ParagraphLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.SectionSource;
import com.belvovio.metadata.internal.pdf.html.rendering.Enumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.ReverseEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Offset;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Segment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Spacer;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SpanUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ComparerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ranges.RangeUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Absolute;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Percent;

import java.util.Iterator;

/**
 * Also acts as the LayoutOptions for the cell, answering getSpacing by asking the cell box.
 */
public class LineLayouter3 implements LayoutOptions {
    /**
     * Cell box that supplies the ParagraphLayout, line layout and renderer used by every method
     * here.
     */
    private TableCellBox context;
    /**
     * Last priority recorded per column, with the ColumnInfo itself as key. A missing entry means
     * the column has not been placed yet, and that decides whether its position comes from the
     * priority or from its width.
     */
    private Dictionary2<StyleProperty, Integer> indexMap = new Dictionary2<>();
    /**
     * Sources for the body (section 0), left part (1) and right part (2). Each stays null when the
     * layout has no such part. buildLine replaces them with fresh ones to read the lines again
     * after column widths change.
     */
    private SectionSource baseLayout;
    private SectionSource leftLayout;
    private SectionSource rightLayout;
    /**
     * Boxes of the side parts. Null means not yet built, so buildLine lays out a side only on its
     * first call or after a reset.
     */
    private GenericList<LayoutBox> leftBoxes;
    private GenericList<LayoutBox> rightBoxes;
    /**
     * Total widths of the side boxes, subtracted from the available width in distributeExtraSpace.
     */
    private int leftWidth = 0;
    private int rightWidth = 0;
    /**
     * Items spanning more than one column. layoutUnitItem collects them and layoutPending
     * processes them after the single-column pass.
     */
    private GenericList<LineSource> pendingEntries = new GenericList<>();
    /**
     * Base value added by computeOffset; set through setOffset.
     */
    private int offset;
    /**
     * Reset by layoutItems and then given the LineLayouter2's total height.
     */
    private int itemCount;
    /**
     * One TableLayout shared by every TableLayouter that layoutSegment creates.
     */
    private TableLayout tracker;
    private int pendingOffset = 0;
    /**
     * Number of laid-out boxes per body line. recordSegmentCounts fills it, and
     * distributeExtraSpace reads it to find each line's boxes in the item list.
     */
    private Dictionary2<LineBox, Integer> segmentCounts = new Dictionary2<>();

    /**
     * Only the sections the layout actually has get a source. The tracker is created last and
     * receives this layouter.
     */
    public LineLayouter3(TableCellBox context) {
        this.context = context;
        ParagraphLayout layout = getContext().getLayout();
        if (layout.hasBody()) {
            this.baseLayout = new SectionSource(layout, 0);
        }

        if (layout.getLeftPart() != null) {
            this.leftLayout = new SectionSource(layout, 1);
        }

        if (layout.getRightPart() != null) {
            this.rightLayout = new SectionSource(layout, 2);
        }

        this.tracker = new TableLayout(this);
    }

    public TableCellBox getContext() {
        return this.context;
    }

    public boolean isRtl() {
        return this.getContext().getLayout().isRtl();
    }

    public LineLayout getStyle() {
        return this.getContext().getLineLayout();
    }

    public int getLeftWidth() {
        return this.leftWidth;
    }

    public int getRightWidth() {
        return this.rightWidth;
    }

    public GenericList<LayoutBox> getLeftBoxes() {
        return this.leftBoxes;
    }

    public GenericList<LayoutBox> getRightBoxes() {
        return this.rightBoxes;
    }

    /**
     * Returns the recorded priority, or null when the key is absent, so callers can tell a first
     * visit from a repeat.
     */
    public Object lookup(StyleProperty property) {
        return this.indexMap.containsKey(property) ? this.indexMap.get_Item(property) : null;
    }

    /**
     * For a single-column item, updates that column's lock and flexible flags, percent setting,
     * length and position from the item's line.
     */
    private boolean layoutUnitItem(LineSource source) {
        // Items spanning several columns are handled afterwards in layoutPending.
        if (source.getItem().getSpan() != 1) {
            // The containsItem check keeps an item queued only once, even if its line is visited
            // again in the same pass.
            if (!this.pendingEntries.containsItem(source)) {
                this.pendingEntries.addItem(source);
            }

            return false;
        }

        ParagraphLayout layout = this.context.getLayout();
        int index = source.getIndex();
        ColumnInfo column = layout.getColumn(index);
        // The column is unlocked on every visit, and a single non-fixed line clears its flexible
        // flag.
        column.locked = false;
        if (!source.getLine().isFixed()) {
            column.flexible = false;
        }

        int width = column.getWidth().resolve(this.context);
        // With span 1 the loop below does not run, so width is just this column's resolved width.
        int end = index + source.getItem().getSpan();

        for (int i = index + 1; i < end; ++i) {
            width += layout.getColumn(i).getWidth().resolve(this.context);
        }

        Object existing = this.lookup(column);
        int priority = source.getLine().getPriority();
        source.getLine().resetState();
        // Only the last column raises its minHeight to the second bound of the line's owner.
        if (index == layout.getColumns().size() - 1) {
            column.minHeight = MathHelper.max(column.minHeight, source.getLine().owner.getBounds()[1]);
        }

        // Percent handling applies only to a column with an Absolute width whose item has a
        // percent of a unit other than 9.
        if (ValueConverter.isInstanceOf(column.getWidth(), Absolute.class) && source.getItem().getPercent().getUnit() != 9) {
            Percent percent = ValueConverter.castTo(source.getItem().getPercent(), Percent.class);
            if (percent != null) {
                layout.hasPercent = true;
                // When the first column measures to a value that is not a percent, the line's
                // width is widened by that value times the percent factor. For example, a first
                // column of 400 with factor 0.25 adds 100.
                if (layout.getFirstColumn().measure(this.context).getStyleValue().getUnit() != 9
                        && !ValueConverter.isInstanceOf(layout.getFirstColumn().measure(this.context).getStyleValue(), Percent.class)
                        && source.getItem().getSpan() == 1) {
                    source.getLine().widthOverride = source.getLine().getWidthLength()
                            .plus(ValueConverter.toIntClamped(layout.getFirstColumn().measure(this.context).getStyleValue()
                            .resolve(this.context) * percent.getFactor(), 14));
                }

                column.setPercent(source.getItem().getPercent());
                column.setFixed(true);
            }
        }

        if (source.getItem().getSpan() == 1) {
            LayoutLength length = source.getLine().getWidthLength();
            // A numeric percent is added to the line width and also marks the column as fixed.
            if (source.getItem().getPercent().isNumeric()) {
                length = length.plus(source.getItem().getPercent().resolve(this.context));
                column.setFixed(true);
            }

            // A minimum limit above the preferred size raises the minimum; otherwise it overwrites
            // preferred in place on the length object. For example, with preferred 80 a limit of
            // 100 gives withMin(100), while a limit of 50 sets preferred to 50.
            if (source.getItem().getSizeLimits().getMin(source.getLine()).getUnit() != 9) {
                int value = source.getItem().getSizeLimits().getMin(source.getLine()).getValue().resolve(source.getLine());
                if (value > length.getPreferred()) {
                    length = length.withMin(value);
                } else {
                    length.preferred = value;
                }
            }

            // A maximum below the preferred size rebuilds the length from that limit; otherwise
            // only the maximum is set.
            if (source.getItem().getSizeLimits().getMax(source.getLine()).getUnit() != 9) {
                int value = source.getItem().getSizeLimits().getMax(source.getLine()).getValue().resolve(source.getLine());
                if (value < length.getPreferred()) {
                    length = LayoutLength.of(length.preferred, value, value);
                } else {
                    length = length.withMax(value);
                }
            }

            // A column that already has a length takes the new minimum and maximum through withMin
            // and withMax. A column without one takes the item's length as it is.
            LayoutLength value1 = column.getLength();
            if (value1 != null) {
                if (length != null) {
                    value1 = value1.withMin(length.getMin()).withMax(length.getMax());
                }
            } else {
                value1 = length;
            }

            column.setLength(value1);
        }

        // A zero-width column is placed at the line priority only on its first visit; a later
        // visit changes nothing.
        if (width == 0) {
            if (existing == null) {
                this.indexMap.set_Item(column, priority);
                column.position = priority;
                column.offsets.set_Item(source.getKey(), priority);
            }
        } else {
            // When the last spanned column is narrower than the priority and already recorded, the
            // priority is stored again. The method returns true only if the stored priority
            // changed.
            if (width < priority && index == end - 1 && existing != null) {
                this.indexMap.set_Item(column, priority);
                column.position = priority;
                column.offsets.set_Item(source.getKey(), priority);
                return ValueConverter.requireNotNull(existing, int.class).intValue() != priority;
            }

            // A first visit to a column with width records the width as position and offset but
            // leaves indexMap empty, so lookup still treats the column as unrecorded next time.
            if (existing == null) {
                column.position = width;
                column.offsets.set_Item(source.getKey(), width);
            }
        }

        return false;
    }

    // Spreads the width of an item spanning several columns over those columns.
    private boolean layoutMultiSegment(LineSource source) {
        ParagraphLayout layout = this.context.getLayout();
        int index = source.getIndex();
        ColumnInfo column = layout.getColumn(index);
        // width sums the resolved widths of every spanned column; spans of 40 and 60 give 100.
        int width = column.getWidth().resolve(this.context);
        int end = index + source.getItem().getSpan();

        for (int i = index + 1; i < end; ++i) {
            width += layout.getColumn(i).getWidth().resolve(this.context);
        }

        Object existing = this.lookup(column);
        int priority = source.getLine().getPriority();
        if (index == layout.getColumns().size() - 1) {
            column.minHeight = MathHelper.max(column.minHeight, source.getLine().owner.getBounds()[1]);
        }

        if (ValueConverter.isInstanceOf(column.getWidth(), Absolute.class)
                && source.getItem().getPercent().getUnit() != 9
                && ValueConverter.castTo(source.getItem().getPercent(), Percent.class) != null) {
            column.setPercent(source.getItem().getPercent());
        }

        LayoutLength outer = source.getLine().getWidthLength();
        // An item with a zero width length returns at once, before any column position is
        // recorded.
        if (outer.equals(LayoutLength.ZERO)) {
            return false;
        }

        // A numeric percent replaces the wanted size: the length is rebuilt from the resolved
        // percent while keeping the line's own minimum.
        if (source.getItem().getPercent().isNumeric()) {
            int min = source.getItem().getPercent().resolve(this.context);
            outer = LayoutLength.of(0, min, min).withMin(outer.getMin());
        } else if (layout.getFirstColumn().measure(this.context).getStyleValue().getUnit() != 9
                && !ValueConverter.isInstanceOf(layout.getFirstColumn().measure(this.context).getStyleValue(), Percent.class)) {
            Percent percent = ValueConverter.castTo(source.getItem().getPercent(), Percent.class);
            if (percent != null) {
                outer = outer.plus(ValueConverter.toIntClamped(layout.getFirstColumn().measure(this.context).getStyleValue()
                        .resolve(this.context) * percent.getFactor(), 14));
            }
        }

        // Index 0, 1 and 2 of each array hold the min, preferred and max slot, matching getMin,
        // getPreferred and getMax in the sums below. sizeSum covers columns that have a length,
        // flexSum the flexible ones and percentSum the percent ones.
        double[] sizeSum = new double[3];
        double[] flexSum = new double[3];
        double[] percentSum = new double[3];
        int modeNone = 0;
        int modeEven = 1;
        int modeProportional = 2;
        // Every slot starts in mode 2, the proportional split. The mode values match the Alignment
        // constants.
        int[] modes = new int[]{2, 2, 2};
        int sizeCount = 0;
        int flexCount = 0;
        int percentCount = 0;

        for (int i = index; i < end; ++i) {
            LayoutLength length = layout.getColumn(i).getLength();
            if (length != null) {
                sizeSum[0] += (double) length.getMin();
                sizeSum[1] += (double) length.getPreferred();
                sizeSum[2] += (double) length.getMax();
                ++sizeCount;
            }

            if (layout.getColumn(i).flexible) {
                ++flexCount;
                if (length != null) {
                    flexSum[0] += (double) length.getMin();
                    flexSum[1] += (double) length.getPreferred();
                    flexSum[2] += (double) length.getMax();
                }
            }

            if (layout.getColumn(i).isPercent()) {
                ++percentCount;
                if (length != null) {
                    percentSum[0] += (double) length.getMin();
                    percentSum[1] += (double) length.getPreferred();
                    percentSum[2] += (double) length.getMax();
                }
            }
        }

        // entryUnit is the spread between the preferred and minimum sums. Zero means the spanned
        // columns have no slack between the two.
        double entryUnit = sizeSum[1] - sizeSum[0];
        double[] ranges = new double[]{0.0D, 0.0D, 0.0D};
        // A slot needs space only when the item's size exceeds the columns' current sum, and it
        // then holds the whole item size, not the excess. For example, an item min of 150 over
        // columns summing 100 sets ranges[0] to 150; otherwise the slot stays 0.
        if (outer.getMin() > sizeSum[0]) {
            ranges[0] = outer.getMin();
        }

        if (outer.getPreferred() > sizeSum[1]) {
            ranges[1] = outer.getPreferred();
        }

        if (outer.getMax() > sizeSum[2]) {
            ranges[2] = outer.getMax();
        }

        // Nothing is redistributed when no slot exceeds the current sums.
        if (ranges[1] != 0.0D || ranges[2] != 0.0D || ranges[0] != 0.0D) {
            double span = source.getItem().getSpan();
            // Percent columns are fitted first when some exist and the span also covers columns
            // that are neither percent nor flexible.
            boolean fitPercent = span != percentCount + flexCount && percentCount != 0;
            // When the span holds only flexible and percent columns, with both kinds present,
            // percent fitting is forced. A single percent column whose min is below its preferred
            // then gets its min set to the smaller of ranges[0] and its preferred sum.
            if (span == flexCount + percentCount && flexCount != 0 && percentCount != 0) {
                fitPercent = true;
                if (percentSum[0] < percentSum[1] && percentCount == 1) {
                    if (ranges[0] > percentSum[1]) {
                        percentSum[0] = percentSum[1];
                    } else {
                        percentSum[0] = ranges[0];
                    }

                    for (int i = index; i < end; ++i) {
                        if (layout.getColumn(i).isPercent()) {
                            ColumnInfo target = layout.getColumn(i);
                            target.setLength(target.getLength()
                                    .withMin(ValueConverter.toIntClamped(Double.valueOf(percentSum[0]), 14)));
                        }
                    }
                }
            }

            if (fitPercent) {
                // One percent column takes the same clamped minimum. For example, with preferred
                // 200, a ranges[0] of 120 gives 120 and a ranges[0] of 250 gives 200.
                if (percentCount == 1) {
                    if (ranges[0] > percentSum[1]) {
                        percentSum[0] = percentSum[1];
                    } else {
                        percentSum[0] = ranges[0];
                    }

                    for (int i = index; i < end; ++i) {
                        if (layout.getColumn(i).isPercent()) {
                            ColumnInfo target = layout.getColumn(i);
                            target.setLength(target.getLength()
                                    .withMin(ValueConverter.toIntClamped(Double.valueOf(percentSum[0]), 14)));
                        }
                    }
                }

                // Two percent columns share the new minimum in proportion to their preferred
                // sizes. With percentSum[0] 120 of percentSum[1] 200, columns preferring 50 and
                // 150 get 30 and 90.
                if (percentCount == 2) {
                    if (ranges[0] > percentSum[1]) {
                        percentSum[0] = percentSum[1];
                    } else {
                        percentSum[0] = ranges[0];
                    }

                    for (int i = index; i < end; ++i) {
                        if (layout.getColumn(i).isPercent()) {
                            ColumnInfo target = layout.getColumn(i);
                            LayoutLength value = target.getLength();
                            int preferred = target.getLength().getPreferred();
                            target.setLength(value.withMin(ValueConverter.toIntClamped(Double.valueOf(percentSum[0]
                                    / percentSum[1] * preferred), 14)));
                        }
                    }
                }

                // Percent columns are then taken out of the sums and out of the needed sizes,
                // clamped at zero, so the rest is spread only over the other columns.
                for (int i = 0; i < 3; ++i) {
                    sizeSum[i] -= percentSum[i];
                    ranges[i] -= percentSum[i];
                    if (ranges[i] < 0.0D) {
                        ranges[i] = 0.0D;
                    }
                }

                entryUnit = sizeSum[1] - sizeSum[0];
                span -= (double) percentCount;
                // The needed minimum is capped at the needed preferred size whenever the latter is
                // positive.
                if (ranges[0] > ranges[1] && ranges[1] > 0.0D) {
                    ranges[0] = ranges[1];
                }
            }

            boolean fitFlexible = false;
            // Flexible columns are dropped from the sums and the span only when other columns
            // remain; ranges keeps its values here.
            if (span != flexCount && flexCount != 0) {
                fitFlexible = true;

                for (int i = 0; i < 3; ++i) {
                    sizeSum[i] -= flexSum[i];
                }

                entryUnit = sizeSum[1] - sizeSum[0];
                span -= (double) flexCount;
            }

            double[] unitRanges = new double[3];

            // unitRanges only decides below whether a proportional slot has anything to add; mode
            // 2 itself scales by factor.
            for (int i = 0; i < 3; ++i) {
                unitRanges[i] = ranges[i] / sizeSum[i];
            }

            // With no slack, or fewer than two sized columns, every slot switches to an even
            // split. For example, ranges[1] of 100 over a span of 3 gives ceil(33.3) = 34 per
            // column.
            if (entryUnit == 0.0D || sizeCount < 2) {
                for (int i = 0; i < 3; ++i) {
                    unitRanges[i] = ValueConverter.toIntClamped(MathHelper.ceiling(ranges[i] / span), 14);
                    modes[i] = 1;
                }
            }

            // A proportional slot with nothing to add falls back to mode 0 and keeps the base
            // sizes.
            for (int i = 0; i < 3; ++i) {
                if (modes[i] != 1 && unitRanges[i] == 0.0D) {
                    modes[i] = 0;
                }
            }

            for (int i = index; i < end; ++i) {
                ColumnInfo target = layout.getColumn(i);
                LayoutLength base = target.getLength();
                if (base == null) {
                    base = LayoutLength.ZERO;
                }

                // factor is this column's share of the preferred sum, used by the proportional
                // mode.
                double factor = base.getPreferred() / sizeSum[1];
                double[] sizes = new double[3];
                int[] baseSize = new int[]{base.getMin(), base.getPreferred(), base.getMax()};
                // Percent columns already fitted above are left untouched.
                if (!layout.getColumn(i).isPercent() || !fitPercent) {
                    for (int j = 0; j < 3; ++j) {
                        // A flexible column keeps its base size here, without changing the slot's
                        // mode for later columns.
                        int mode = modes[j];
                        if (fitFlexible && target.flexible) {
                            mode = 0;
                        }

                        switch (mode) {
                            case 0:
                                sizes[j] = baseSize[j];
                                break;
                            case 1:
                                // In the even split, a column whose base exceeds the share lowers
                                // the shared value for the columns after it. For example, ranges
                                // 100 over span 2 gives 50; a base of 60 makes it ceil((100 - 10)
                                // / 2) = 45, while this column keeps 60.
                                if (unitRanges[j] < baseSize[j]) {
                                    unitRanges[j] = MathHelper.ceiling((ranges[j] - (baseSize[j] - unitRanges[j])) / span);
                                }

                                sizes[j] = MathHelper.max(unitRanges[j], baseSize[j]);
                                break;
                            case 2:
                                // Proportional split: ranges 300 with factor 1/3 gives 100, or the
                                // base size if that is larger.
                                sizes[j] = MathHelper.max(MathHelper.ceiling(ranges[j] * factor), baseSize[j]);
                                break;
                            default:
                                break;
                        }
                    }

                    // The three slot sizes are clamped to int and combined into the column's new
                    // length.
                    target.setLength(LayoutLength.ZERO.withMin(ValueConverter.toIntClamped(Double.valueOf(sizes[0]), 14))
                            .plus(ValueConverter.toIntClamped(Double.valueOf(sizes[1]), 14))
                            .withMax(ValueConverter.toIntClamped(Double.valueOf(sizes[2]), 14)));
                }
            }
        }

        // Position recording follows the single-column rule, but this variant returns true when
        // the re-recorded priority equals the old one.
        if (width == 0) {
            if (existing == null) {
                this.indexMap.set_Item(column, priority);
                column.position = priority;
                column.offsets.set_Item(source.getKey(), priority);
            }
        } else {
            if (width < priority && index == end - 1 && existing != null) {
                this.indexMap.set_Item(column, priority);
                column.position = priority;
                column.offsets.set_Item(source.getKey(), priority);
                return ValueConverter.requireNotNull(existing, int.class).intValue() == priority;
            }

            if (existing == null) {
                column.position = width;
                column.offsets.set_Item(source.getKey(), width);
            }
        }

        return false;
    }

    /**
     * Runs layoutUnitItem on each LineSource spec of the position's original box. The call sits
     * before || so every spec is processed even after a change has been seen.
     */
    private boolean layoutContainer(TableContentPosition position) {
        boolean changed = false;
        LineBox lineBox = position.getOriginalBox();
        Enumerator enumerator = new ListEnumerator<>(lineBox.getSpecs());

        while (enumerator.hasNext()) {
            ColumnSpec spec = (ColumnSpec) enumerator.next();
            if (ValueConverter.isInstanceOf(spec, LineSource.class)) {
                changed = this.layoutUnitItem((LineSource) spec) || changed;
            }
        }

        return changed;
    }

    /**
     * Passes each entry whose element is a TableContentPosition to layoutContainer, again without
     * short-circuiting.
     */
    private boolean layoutContainers(Enumerator<LayoutBox> enumerator) {
        boolean changed = false;

        while (enumerator.hasNext()) {
            LayoutPositionRef element = ((LayoutEntry) enumerator.next()).getElement();
            if (ValueConverter.isInstanceOf(element, TableContentPosition.class)) {
                changed = this.layoutContainer((TableContentPosition) element) || changed;
            }
        }

        return changed;
    }

    /**
     * Refits columns from the given boxes and reports whether the line must be rebuilt.
     * Single-column items run first and fill pendingEntries, then multi-column items run in order
     * of ascending line minimum width.
     */
    private boolean layoutPending(GenericList<LayoutBox> items) {
        this.pendingEntries.clear();
        ParagraphLayout layout = this.context.getLayout();
        // A change counts only when the layout is auto-fit; the containers are processed either
        // way, because that call comes first.
        boolean changed = this.layoutContainers(new ListEnumerator(items)) && layout.isAutoFit();
        // Sorting by minimum width means narrower spanning items are fitted before wider ones.
        this.pendingEntries.sort(new ComparerBase<LineSource>() {
            @Override
            public int compare(LineSource source1, LineSource source2) {
                return source1.getLine().getWidthLength().getMin() - source2.getLine().getWidthLength().getMin();
            }
        });
        Iterator iterator = this.pendingEntries.iterator();

        try {
            while (iterator.hasNext()) {
                this.layoutMultiSegment((LineSource) iterator.next());
            }
        } finally {
            // The iterator is disposed when it supports it, even if fitting throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return changed;
    }

    /**
     * Builds the boxes for one line: left part, then right part, then body, each refitted through
     * layoutPending. Any reported change discards the built sections and calls buildLine again,
     * until a pass reports no change.
     */
    public GenericList<LayoutBox> buildLine(LayoutContext context, int baseOffset) {
        LineItem leftItem = null;
        LineItem rightItem = null;
        // A side already built on an earlier call is skipped, and no marker item is added for it
        // then.
        if (this.leftLayout != null && this.leftBoxes == null) {
            this.leftBoxes = this.layoutSegment(this.leftLayout, context, baseOffset, 1);
            // Column widths changed, so the line is laid out again.
            if (this.layoutPending(this.leftBoxes)) {
                ParagraphLayout layout = this.context.getLayout();
                this.leftLayout = new SectionSource(layout, 1);
                this.leftBoxes = null;
                return this.buildLine(context, baseOffset);
            }

            this.leftWidth = BoxUtil.totalWidth(this.leftBoxes);
            // The left side appears among the line's items as a LineItem as wide as its boxes,
            // carrying a FloatMarker that layoutItems reads back.
            FloatMarker marker = new FloatMarker(this.getContext(), true, this.leftBoxes);
            leftItem = new LineItem(this.leftWidth, marker, false);
        }

        if (this.rightLayout != null && this.rightBoxes == null) {
            this.rightBoxes = this.layoutSegment(this.rightLayout, context, baseOffset, 2);
            // A change in the right part also resets the left part, so both are laid out again on
            // the retry.
            if (this.layoutPending(this.rightBoxes)) {
                ParagraphLayout layout = this.context.getLayout();
                if (this.leftLayout != null) {
                    this.leftLayout = new SectionSource(layout, 1);
                    this.leftBoxes = null;
                }

                this.rightLayout = new SectionSource(layout, 2);
                this.rightBoxes = null;
                return this.buildLine(context, baseOffset);
            }

            this.rightWidth = BoxUtil.totalWidth(this.rightBoxes);
            FloatMarker marker = new FloatMarker(this.getContext(), false, this.rightBoxes);
            rightItem = new LineItem(this.rightWidth, marker, false);
        }

        GenericList items;
        if (this.baseLayout != null) {
            items = this.layoutSegment(this.baseLayout, context, baseOffset, 0);
        } else {
            // Without a body, the context is reset as layoutSegment would do it, and the body adds
            // no items.
            context.reset();
            context.setBreak(9);
            context.setOffset(9);
            items = new GenericList<>();
        }

        // A change found in the body resets every section, so all of them are laid out again with
        // the new column widths.
        if (this.layoutPending(items)) {
            ParagraphLayout layout = this.context.getLayout();
            if (this.leftLayout != null) {
                this.leftLayout = new SectionSource(layout, 1);
                this.leftBoxes = null;
            }

            if (this.rightLayout != null) {
                this.rightLayout = new SectionSource(layout, 2);
                this.rightBoxes = null;
            }

            if (this.baseLayout != null) {
                this.baseLayout = new SectionSource(layout, 0);
            }

            return this.buildLine(context, baseOffset);
        }

        // Extra space is spread only for a non-empty body whose flow node kind is not 9. It uses
        // the segmentCounts that layoutSegment filled during this call.
        if (this.getContext().getLayout().getFlowNode().resolve(this).getKind() != 9 && items.size() != 0) {
            this.distributeExtraSpace(items);
        }

        if (leftItem != null) {
            // In reversed layouts the left marker goes first, after a leading break; otherwise it
            // goes last, before a trailing break.
            if (this.getContext().getLayout().isReversed()) {
                int index = 0;
                if (items.size() > 0 && ((LayoutEntry) items.get_Item(0)).isBreak()) {
                    ++index;
                }

                items.insertItem(index, leftItem);
            } else {
                int index = items.size();
                if (items.size() > 0 && ((LayoutEntry) items.get_Item(items.size() - 1)).isBreak()) {
                    --index;
                }

                items.insertItem(index, leftItem);
            }
        }

        if (rightItem != null) {
            // The right marker always goes at the end, before a trailing break, so it follows a
            // left marker placed there.
            int index = items.size();
            if (items.size() > 0 && ((LayoutEntry) items.get_Item(items.size() - 1)).isBreak()) {
                --index;
            }

            items.insertItem(index, rightItem);
        }

        return items;
    }

    /**
     * Lays out each group of lines from the source with a fresh TableLayouter and joins the
     * results into one list. Each later group is attached by setting the X and Y offsets on the
     * last fragment of the group before it.
     */
    private GenericList<LayoutBox> layoutSegment(SectionSource layout, LayoutContext context, int baseOffset, int segment) {
        GenericList items = new GenericList<>();
        LineBox[] lines = layout.nextLines();
        // The context is reset so that each segment starts from the same state.
        context.reset();
        context.setBreak(9);
        context.setOffset(9);
        Offset position = Offset.ZERO;
        int savedBreak = 9;
        if (lines != null) {
            // In left-to-right layouts the cell gets half the first spec's start box length as its
            // X offset, plus a spacer of half the last spec's end box length.
            if (!this.isRtl()) {
                GenericList specs = lines[0].getSpecs();
                if (specs.size() != 0) {
                    this.context.setOffsetX(((ColumnSpec) specs.get_Item(0)).startBox.getLength().getValue() / 2);
                    this.context.newSpacer(((ColumnSpec) specs.get_Item(specs.size() - 1)).endBox.getLength().getValue() / 2);
                }
            }

            GenericList firstItems = new TableLayouter(this.getContext(), lines, this.tracker).layout(context, baseOffset, segment);
            // Only the body (segment 0) records box counts and sets the cell's X offset and top
            // spacing, overriding the X offset set above. In RTL the top spacing also adds the box
            // spacing.
            if (segment == 0) {
                this.segmentCounts.clear();
                this.recordSegmentCounts(lines, firstItems);
                this.context.setOffsetX(lines[0].getLeftOffset());
                if (this.isRtl()) {
                    this.context.setTopSpacing(lines[0].getTop() + this.context.getBoxSpacing());
                } else {
                    this.context.setTopSpacing(lines[0].getTop());
                }
            }

            // The offset and break after the first group are saved here and restored as the
            // context's position and break at the end. With no lines they stay ZERO and 9.
            position = position.plus(context.getOffset());
            savedBreak = context.getBreak();
            int prevBreak = context.getPrevBreak();
            items.addRange(firstItems);

            LineBox[] nextLines;
            while ((nextLines = layout.nextLines()) != null) {
                TableLayouter layouter = new TableLayouter(this.getContext(), nextLines, this.tracker);
                Offset start = context.getPosition();
                // advance and commit bracket each later group. Its X and Y come from the position
                // before it, plus the context offset, plus the cell origin.
                context.advance();
                GenericList lineItems = layouter.layout(context, baseOffset, segment);
                if (segment == 0) {
                    this.recordSegmentCounts(nextLines, lineItems);
                }

                Offset moved = start.plus(context.getOffset());
                context.commit();
                Offset shifted = moved.plus(this.getContext().getOriginOffset());
                int x = shifted.getX();
                int y = shifted.getY();
                // When the previous and current breaks merge to a value other than 9, the group is
                // placed at X equal to -AUTO and Y equal to the merged value instead.
                int merged = RangeUtil.mergeValue(prevBreak, context.getBreak());
                if (merged != 9) {
                    x = -LayoutElement.AUTO;
                    y = merged;
                }

                ReverseEnumerator backwards = new ListEnumerator<>(items, items.size());
                LayoutEntry lastEntry = (LayoutEntry) backwards.current();
                Fragment fragment;
                // The offsets go on the last fragment, or on the one before it when the list ends
                // with a Spacer; for a list ending in a fragment and then a spacer, the fragment
                // at size - 2 is picked.
                if (ValueConverter.isInstanceOf(lastEntry, Spacer.class)) {
                    fragment = (Fragment) items.get_Item(items.size() - 2);
                } else {
                    fragment = (Fragment) lastEntry;
                }

                fragment.setOffsetX(x);
                fragment.setOffsetY(y);
                items.addRange(lineItems);
                prevBreak = context.getPrevBreak();
            }
        }

        // After all groups, a trailing Spacer stays with its X offset reset to AUTO; any other
        // last entry is removed.
        ReverseEnumerator tail = new ListEnumerator<>(items, items.size());
        LayoutEntry last = tail.hasCurrent() ? (LayoutEntry) tail.current() : null;
        if (last != null) {
            if (ValueConverter.isInstanceOf(last, Spacer.class)) {
                ((Fragment) tail.current()).setOffsetX(LayoutElement.AUTO);
            } else {
                tail.removeCurrent();
            }
        }

        context.setPosition(position);
        context.setBreak(savedBreak);
        int leftGap = this.getContext().getLayout().getLeftGap().getValue();
        // Left and right gaps are added to body items only.
        if (leftGap != 0 && segment == 0) {
            BoxUtil.addLeftSpacing(items, leftGap);
        }

        int rightGap = this.getContext().getLayout().getRightGap().getValue();
        if (rightGap != 0 && segment == 0) {
            BoxUtil.addRightSpacing(items, rightGap);
        }

        return items;
    }

    // Records how many laid-out boxes belong to each line.
    private void recordSegmentCounts(LineBox[] lines, GenericList<LayoutBox> items) {
        // Scans forward from the previous line's end to the first item that belongs to another
        // box; items of lines A, A, B give A 2 and B 1. Items whose element is not a
        // TableContentPosition count toward the current line, and a line with no later box takes
        // all remaining items.
        int start = 0;

        for (LineBox line : lines) {
            boolean found = false;

            for (int i = start; i < items.size(); ++i) {
                TableContentPosition position = ValueConverter.castTo(items.get_Item(i).getEntry().getElement(),
                        TableContentPosition.class);
                if (position != null && position.getOriginalBox() != line) {
                    this.segmentCounts.addItem(line, Integer.valueOf(i - start));
                    start = i;
                    found = true;
                    break;
                }
            }

            if (!found) {
                this.segmentCounts.addItem(line, Integer.valueOf(items.size() - start));
            }
        }
    }

    /**
     * Widens lines when the cell has more room than their minimums need, and pads each widened
     * line with two half-share spacer items.
     */
    private void distributeExtraSpace(GenericList<LayoutBox> items) {
        BorderBox borders = this.getContext().getLayout().getBorders();
        // total is the resolved style value of the flow node. RTL subtracts only the start border;
        // otherwise both left and right borders are subtracted.
        int total = this.getContext().getLayout().getFlowNode().resolve(this.getContext()).getStyleValue().resolve(this.getContext());
        int available;
        if (this.getContext().getLayout().isRtl()) {
            available = total - borders.getStartWidth(false, this.getContext());
        } else {
            available = total - (borders.getLeftWidth(false, this.getContext()) + borders.getRightWidth(false, this.getContext()));
        }

        // Side widths are taken from the room; for example, available 500 with side widths of 0
        // leaves extra at 500.
        int extra = available - (this.rightWidth + this.leftWidth);
        int minTotal = 0;
        int unsizedCount = 0;
        // minTotal sums the base minimum of every recorded line. Lines whose cell percent has unit
        // 9 are counted as unsized.
        Iterator iterator = this.segmentCounts.getKeys().iterator();

        try {
            while (iterator.hasNext()) {
                LineBox line = (LineBox) iterator.next();
                minTotal += line.getBaseLength().getMin();
                if (line.getCell().getPercent().getUnit() == 9) {
                    ++unsizedCount;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Only the part above minTotal is shared, by integer division: 500 - 300 = 200 over 2
        // unsized lines gives each a share of 100 and spacers of 50, and any remainder is dropped.
        // Lines with a percent get nothing while unsized lines exist; with none, every line
        // shares.
        if (extra > minTotal) {
            int remaining = extra - minTotal;
            boolean useUnsized = unsizedCount != 0;
            int share;
            if (useUnsized) {
                share = remaining / unsizedCount;
            } else {
                share = remaining / this.segmentCounts.size();
            }

            int half = share / 2;
            int slot = 0;
            int spare = 0;
            Iterator keys = this.segmentCounts.getKeys().iterator();

            try {
                while (keys.hasNext()) {
                    LineBox line = (LineBox) keys.next();
                    // A receiving line has its minimum raised by share, gets one spacer at its
                    // first box and one after its last.
                    if (!useUnsized || line.getCell().getPercent().getUnit() == 9) {
                        line.setLength(line.getBaseLength().withMin(line.getBaseLength().getMin() + share));
                        items.insertItem(BoxUtil.indexAt(items, slot), new LineItem(half, new LayoutPositionBase(this.getContext(), null), true));
                        int located;
                        // The closing spacer goes after the line's last box, or after the list's
                        // last item when the count runs past the end.
                        if (slot + this.segmentCounts.get_Item(line).intValue() >= items.size()) {
                            located = BoxUtil.locate(items, items.size() - 1);
                        } else {
                            located = BoxUtil.locate(items, slot + this.segmentCounts.get_Item(line).intValue());
                        }

                        items.insertItem(located + 1, new LineItem(half, new LayoutPositionBase(this.getContext(), null), true));
                        // slot skips the two inserted spacers plus the line's own boxes. This
                        // relies on the keys coming back in the order the lines were recorded.
                        slot += 2;
                    }

                    slot += this.segmentCounts.get_Item(line).intValue();
                }
            } finally {
                if (ValueConverter.isInstanceOf(keys, Disposable.class)) {
                    ((Disposable) keys).dispose();
                }
            }
        }
    }

    public int getOffsetFor(LineSource source) {
        return this.computeOffset(source.getIndex(), source.getItem().getSpan());
    }

    /**
     * Adds to the base offset the line layout's width over span columns, starting at index + 1.
     */
    public int computeOffset(int index, int span) {
        return this.offset + this.getContext().getLineLayout().getRangeWidth(index + 1, span, this.getContext());
    }

    /**
     * Sorts the incoming positions into a left run, a right run and body containers, then lays
     * them out in that order through one LineLayouter2.
     */
    public <T> void layoutItems(NodeEnumerator<T> input, LayoutContext context) {
        this.itemCount = 0;
        LineLayouter2 layout = new LineLayouter2(this, context);
        GenericList containers = new GenericList<>();
        GenericList leftRun = null;
        GenericList rightRun = null;
        LayoutPositionRef first = null;
        LayoutPositionRef last = null;
        LayoutPositionRef lastIndexed = null;

        while (input.hasNext()) {
            LayoutPositionRef element = input.next();
            // Wrapped elements are unwrapped first. Null elements are skipped and never become
            // first or last.
            if (ValueConverter.isInstanceOf(element, SpanUtil.Wrapper.class)) {
                element = ((SpanUtil.Wrapper) element).getInner();
            }

            if (element == null) {
                continue;
            }

            if (first == null) {
                first = element;
            }

            last = element;
            // lastIndexed is the last element with a non-negative index. Together with first, it
            // bounds the range passed to setSpan.
            if (element.getIndex() >= 0) {
                lastIndexed = element;
            }

            // Markers carry the side boxes built by buildLine. A leading marker gives the left
            // run, any other marker gives the right run, and neither kind is a container.
            if (ValueConverter.isInstanceOf(element, FloatMarker.class)) {
                FloatMarker marker = (FloatMarker) element;
                if (marker.leading) {
                    leftRun = marker.items;
                    continue;
                }

                rightRun = marker.items;
                continue;
            }

            if (ValueConverter.isInstanceOf(element, SplitRun.class)
                    || !ValueConverter.isInstanceOf(element, TableContentPosition.class)) {
                continue;
            }

            containers.addItem(ValueConverter.castTo(element, TableContentPosition.class));
        }

        // When the sequence ends with a SplitRun, its non-null head and tail replace the runs
        // taken from the markers.
        if (ValueConverter.isInstanceOf(last, SplitRun.class)) {
            SplitRun split = (SplitRun) last;
            if (split != null && split.head != null) {
                leftRun = split.head;
            }

            if (split != null && split.tail != null) {
                rightRun = split.tail;
            }
        }

        Dictionary2 spanMap = this.getContext().getLayout().getSpanMap();
        // The span map is switched on around the whole layout and switched off after it.
        if (spanMap != null) {
            this.getContext().getRenderer().setSpan(spanMap, true, this.getContext().getStartPos(first), this.getContext().getEndPos(lastIndexed));
        }

        if (leftRun != null) {
            this.layoutRun(leftRun, this.context.getLayout().getLeftPart(), layout, false);
        }

        if (containers.size() != 0) {
            // The flush flag passed for the body is true only when no right run follows.
            this.layoutRuns(new ListEnumerator(containers), layout, rightRun == null);
        }

        if (rightRun != null) {
            this.layoutRun(rightRun, this.context.getLayout().getRightPart(), layout, true);
        }

        this.itemCount += layout.getTotalHeight();
        if (spanMap != null) {
            this.getContext().getRenderer().setSpan(spanMap, false, this.getContext().getStartPos(first), this.getContext().getEndPos(lastIndexed));
        }
    }

    /**
     * Collects the TableContentPositions of a side run and lays them out as one group that is
     * leading, trailing and isolated. flag is passed on as the flush flag: false for the left run,
     * true for the right.
     */
    private void layoutRun(GenericList<LayoutBox> items, ParagraphInput input, LineLayouter2 layout, boolean flag) {
        GenericList containers = new GenericList<>(items.size());
        Enumerator segment = new Segment<>(items);

        while (segment.hasNext()) {
            LayoutPositionRef element = (LayoutPositionRef) segment.next();
            if (ValueConverter.isInstanceOf(element, TableContentPosition.class)) {
                containers.addItem((TableContentPosition) element);
            }
        }

        if (containers.size() != 0) {
            this.layoutRunGroup(containers, layout, input, true, true, true, flag);
        }
    }

    // Groups consecutive positions that share the same input and lays out each group.
    private void layoutRuns(Enumerator<TableContentPosition> segments, LineLayouter2 layout, boolean flag) {
        // Precondition: segments has at least one element, because next() is called before any
        // hasNext check; layoutItems ensures this.
        layout.markAllDirty();
        GenericList group = new GenericList<>();
        TableContentPosition current = segments.next();
        boolean leading = current.hasFlag(TableContentPosition.FIRST_FLAG) && current.getOriginalBox().hasFlag(LineBox.LEADING_FLAG);
        ParagraphInput input = current.getInput();
        group.addItem(current);

        while (segments.hasNext()) {
            current = segments.next();
            // A new group starts whenever the input object differs by reference. Each finished
            // group is flushed as non-isolated and trailing, without the flush flag.
            if (current.getInput() != input) {
                this.layoutRunGroup(group, layout, input, leading, true, false, false);
                // Only the first group can have leading set to false; every later group is
                // leading.
                leading = true;
                group.clear();
                input = current.getInput();
            }

            group.addItem(current);
        }

        // The last group is isolated, is trailing only when its last position and box carry the
        // trailing flags, and gets the caller's flush flag.
        this.layoutRunGroup(group, layout, input, leading,
                current.hasFlag(TableContentPosition.LAST_FLAG) && current.getOriginalBox().hasFlag(LineBox.TRAILING_FLAG), true, flag);
        layout.clearDirty();
    }

    /**
     * Span rendering is on only while lines are added, and it is switched off before flushPending
     * runs.
     */
    private void layoutRunGroup(GenericList<TableContentPosition> group, LineLayouter2 layout, ParagraphInput input, boolean leading, boolean trailing, boolean isolated, boolean flush) {
        this.getContext().getRenderer().setSpan(input.getSpanMap(), true, leading, trailing);
        layout.beginLayout(input);
        Enumerator enumerator = new ListEnumerator<>(group);

        while (enumerator.hasNext()) {
            layout.addLine((TableContentPosition) enumerator.next());
        }

        this.getContext().getRenderer().setSpan(input.getSpanMap(), false, leading, trailing);
        layout.flushPending(isolated, flush);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public int getSpacing(int index, StyleProperty property) {
        return this.context.spacingFor(index, property);
    }

    /**
     * Names for the per-slot modes of layoutMultiSegment: 0 keeps the base size, 1 splits evenly
     * and 2 splits proportionally, registered with EnumUtils under these names.
     */
    private static final class Alignment extends EnumUtils {
        public static final int NONE = 0;
        public static final int EVEN = 1;
        public static final int PROPORTIONAL = 2;

        static {
            EnumUtils.register(new EnumUtils.EnumRegistration(LineLayouter3.Alignment.class, Integer.class) {
                {
                    addValue("None", 0L);
                    addValue("Even", 1L);
                    addValue("Proportional", 2L);
                }
            });
        }
    }
}
