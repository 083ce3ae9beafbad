/*
 * Holds per-column layout data built from the environment's hatches. buildHatches lays each hatch
 * over every column it spans, and buildSpecs derives a spec list whose index 0 is null, so 1-based
 * column numbers index it directly. The measure methods add up spec widths or weights. clampFixed,
 * reduceFixed and distribute write new widths into hatch borders through BorderFactory. Columns
 * beyond the known hatches reuse the last hatch via getHatch, which also raises requestedCount and
 * therefore getColumnCount.
 */
package com.belvovio.metadata.internal.layout.columns;

import com.belvovio.metadata.internal.core.common.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.common.shared.internal.borders.BorderFactory;
import com.belvovio.metadata.internal.core.common.shared.internal.borders.ResizableMarker;
import com.belvovio.metadata.internal.core.common.shared.internal.borders.WeightedSpec;
import com.belvovio.metadata.internal.core.common.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.common.shared.internal.cursors.NodeCursor;
import com.belvovio.metadata.internal.core.common.shared.internal.cursors.NodeEnumerator;
import com.belvovio.metadata.internal.core.common.shared.internal.measuring.ColumnSpec;
import com.belvovio.metadata.internal.core.common.shared.internal.measuring.RenderContext;
import com.belvovio.metadata.internal.core.common.shared.internal.metrics.BorderHelper;
import com.belvovio.metadata.internal.core.common.shared.internal.metrics.BorderSource;
import com.belvovio.metadata.internal.core.common.shared.internal.metrics.FixedValue;
import com.belvovio.metadata.internal.core.common.shared.internal.tables.Hatch;
import com.belvovio.metadata.internal.core.common.shared.internal.tables.LayoutEnvironment;
import com.belvovio.metadata.internal.core.common.shared.internal.values.ValueStore;
import com.belvovio.metadata.internal.core.common.shared.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// Hold measure info about columns model
/// </summary>
public class ColumnModel {
    /// <summary>
    /// Layout environment.
    /// </summary>
    private LayoutEnvironment environment;
    /// <summary>
    /// Info about table borders
    /// </summary>
    private BorderSource borders;
    /// <summary>
    /// Hatches and columns in same order.
    /// </summary>
    private ItemList<Hatch> hatches = new ItemList<>();
    /// <summary>
    /// Column specs.
    /// </summary>
    private ItemList<ColumnSpec> specs = new ItemList<>();

    /// <summary>
    /// Maximum column index requested.
    /// </summary>
    private int requestedCount = 0;

    /**
     * Hatches must be built before specs, since buildSpecs reads the hatch list.
     */
    public ColumnModel(LayoutEnvironment environment) {
        this.environment = environment;
        borders = BorderHelper.create(environment);
        buildHatches();
        buildSpecs();
    }

    /**
     * Hatch start is 1-based, and the list is padded with nulls up to each column used. For
     * example, an empty list and a hatch starting at 2 with span 2 gives [null, h, h]. A later
     * hatch overwrites an earlier one in any shared column.
     */
    private void buildHatches() {
        ItemList<Hatch> hatchElems = environment.getHatches();
        if (hatchElems != null) {
            int colIndex = 1;
            // Create collection hatchTable, as collection hatches, but each hatch present oncce per column
            NodeCursor<Hatch> e1 = new NodeEnumerator<>(hatchElems);
            while (e1.hasNext()) {
                Hatch hatch = e1.next();
                if (hatch == null) {
                    continue;
                }
                int cellX = hatch.getStart();
                for (int i = 0; i < hatch.getSpan(); i++) {
                    while (cellX > hatches.size()) {
                        hatches.addItem(null);
                    }
                    hatches.set_Item(cellX - 1, hatch);
                    cellX++;
                }
            }

            int index = 1;
            NodeCursor<Hatch> e2 = new NodeEnumerator<>(hatches);
            while (e2.hasNext()) {
                Hatch hatch = e2.next();
                if (hatch == null) {

                }
                index++;
            }

        }
    }

    /**
     * Index is 1-based. A larger index returns the last hatch and records the highest such index,
     * e.g. with 3 hatches getHatch(5) returns the third hatch and makes getColumnCount report 5.
     */
    public final Hatch getHatch(int index) {
        int hatchCount = hatches.size();
        if (index > hatchCount) {
            if (index > requestedCount) {
                requestedCount = index;
                Hatch h1 = getHatch(1);
                // get single hatch from column;
                if ((hatchCount == 1 && h1.isSpanning()) || !environment.isStrict()) {

                }
            }

            // last hatch in columns
            return hatches.get_Item(hatchCount - 1);
        }

        return hatches.get_Item(index - 1);
    }

    public String toString() {
        return hatches.toString();
    }

    public final int getColumnCount() {
        if (requestedCount > hatches.size()) {
            return requestedCount;
        }
        return hatches.size();
    }

    /// <summary>
    /// Prepare specs list for measure columns.
    /// </summary>
    private void buildSpecs() {
        int i = hatches.size();
        while (--i >= 0) {
            if (hatches.get_Item(i) != null) {
                ColumnSpec spec = hatches.get_Item(i).getSpec();

                specs.insertItem(0, spec);
            }
        }

        // NB: First item should be null
        specs.insertItem(0, null);
    }

    /**
     * The layout state serves as the render context, and its current offset is the width limit.
     */
    public final double measureUpTo(DocumentLayoutState state) {
        return measure(state, state.getCurrentOffset());
    }

    /**
     * Returns the free width per unit of weight, e.g. specs of 100 and 50 with weights 1 and 3 and
     * maxWidth 250 give (250 - 150) / 4 = 25. It returns 0 when no spec is a ValueStore or
     * WeightedSpec with weight, or when specs already fill maxWidth.
     */
    public final float measure(RenderContext ctx, int maxWidth) {
        int specWidth = 0;
        float weightTotal = 0;
        float weightMax = 0;

        Iterator<ColumnSpec> it = specs.iterator();
        try {
            while (it.hasNext()) {
                ColumnSpec spec = it.next();
                if (spec != null) {
                    specWidth += spec.measure(ctx);
                    if (TypeConverter.isInstanceOf(spec, ValueStore.class)) {
                        ValueStore vc = (ValueStore) spec;
                        weightMax += (float) vc.getWeight();
                    } else if (TypeConverter.isInstanceOf(spec, WeightedSpec.class)) {
                        WeightedSpec wc = (WeightedSpec) spec;
                        weightMax += (float) wc.getWeight();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(it, Disposable.class)) {
                Disposable disposable = (Disposable) it;
                disposable.dispose();
            }
        }

        if (weightMax > 0 && specWidth < maxWidth) {
            weightTotal = (float) (maxWidth - specWidth) / weightMax;
        }

        return weightTotal;
    }


    public final int measureBefore(int position, RenderContext ctx) {
        return sumBefore(position, ctx);
    }

    /**
     * Adds specs at indices position-1 down to 0, clamping indices past the list to the last spec.
     * For example, with 3 specs, position 5 counts spec 2 three times and then spec 1, while the
     * null at 0 adds nothing.
     */
    private int sumBefore(int position, RenderContext ctx) {
        int prevWidth = 0;
        int k = position;
        while (--k >= 0) {
            int i = k < specs.size() ? k : specs.size() - 1;
            if (specs.get_Item(i) != null) {
                prevWidth += specs.get_Item(i).measure(ctx);
            }
        }

        return prevWidth;
    }

    /**
     * Uses the same clamping as sumBefore, so extra requested columns repeat the last spec's
     * width.
     */
    public final int measureTotal(RenderContext ctx) {
        int sum = 0;
        int i = getColumnCount();
        for (int colIndex = 1; colIndex <= i; colIndex++) {
            int k = colIndex < specs.size() ? colIndex : specs.size() - 1;
            if (specs.get_Item(k) != null) {
                sum += specs.get_Item(k).measure(ctx);
            }
        }

        return sum;
    }

    /**
     * For fixed-width columns whose border leading value exceeds the measured width, the border is
     * rebuilt from that leading value.
     */
    public final void clampFixed(RenderContext ctx) {
        int i = getColumnCount();
        for (int colIndex = 1; colIndex <= i; colIndex++) {
            Hatch hatches = getHatch(colIndex);
            if (hatches.getSpec().isFixedWidth()) {
                int val = hatches.getSpec().measure(ctx);
                FixedValue border = hatches.getBorder();
                if (border != null && border.getLeading() > val) {
                    hatches.setBorder(BorderFactory.ofWidth(border.getLeading()));
                }
            }
        }
    }

    /**
     * Adds measured widths of fixed-width columns only; it is the starting total for reduceFixed.
     */
    public final int totalFixed(RenderContext ctx) {
        int i = getColumnCount();
        int total = 0;
        for (int colIndex = 1; colIndex <= i; colIndex++) {
            Hatch hatches = getHatch(colIndex);
            if (hatches.getSpec().isFixedWidth()) {
                if (hatches.getSpec().measure(ctx) != 0) {
                    total += hatches.getSpec().measure(ctx);
                }
            }
        }

        return total;
    }

    /**
     * A fixed-width column that measures 0 still counts as flexible here.
     */
    public final boolean hasFlexible(RenderContext ctx) {
        int i = getColumnCount();
        for (int colIndex = 1; colIndex <= i; colIndex++) {
            Hatch hatches = getHatch(colIndex);
            if (!hatches.getSpec().isFixedWidth() || hatches.getSpec().measure(ctx) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same test as hasFlexible, but columns whose spec is a ResizableMarker are ignored.
     */
    public final boolean hasUnmarkedFlexible(RenderContext ctx) {
        int i = getColumnCount();
        for (int colIndex = 1; colIndex <= i; colIndex++) {
            Hatch hatches = getHatch(colIndex);
            if ((!hatches.getSpec().isFixedWidth() || hatches.getSpec().measure(ctx) == 0) &&
                    !TypeConverter.isInstanceOf(hatches.getSpec(), ResizableMarker.class)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scales each column by remaining maxValue over remaining total. When a border is missing or
     * smaller than the scaled value, that column takes the scaled width and its share leaves both
     * sums. For example, maxValue 300, total 400 and two columns of 200 give 150 each.
     */
    public final void reduceFixed(RenderContext ctx, int maxValue) {
        int i = getColumnCount();
        int total = totalFixed(ctx);
        for (int colIndex = 1; colIndex <= i; colIndex++) {
            Hatch hatches = getHatch(colIndex);
            double coef = (double) maxValue / total;
            int max = hatches.getSpec().measure(ctx);
            int val = TypeConverter.toInt32(max * coef, 14);
            if (hatches.getBorder() == null || val > hatches.getBorder().getLeading()) {
                total -= max;
                maxValue -= val;
                hatches.setBorder(BorderFactory.ofWidth(val, "mpt"));
            }
        }
    }

    /**
     * Adds each percent column's share of width, e.g. 25% of 400 is 100. If the border's leading
     * value exceeds that share, the border's trailing value is used instead.
     */
    public final int measurePercent(RenderContext ctx, int width) {
        int i = getColumnCount();
        float total = 0;
        for (int colIndex = 1; colIndex <= i; colIndex++) {
            Hatch hatches = getHatch(colIndex);
            ResizableMarker resizableMarker = TypeConverter.castTo(hatches.getSpec(), ResizableMarker.class);
            if (resizableMarker != null) {
                float val = (float) (resizableMarker.getPercent() / 100d * width);
                FixedValue border = hatches.getBorder();

                // Use the border's trailing value when its leading value exceeds the column width
                if (border != null && border.getLeading() > val) {
                    val = border.getTrailing();
                }

                total += val;
            }
        }

        return TypeConverter.toInt32(total, 13);
    }

    /**
     * Hidden columns are not counted, and nothing changes when at most one visible column remains.
     */
    public final void distribute(RenderContext ctx, int width) {
        int i = getColumnCount();
        for (int j = 1; j <= getColumnCount(); j++) {
            if (getHatch(j).hidden) {
                i--;
            }
        }

        if (i <= 1) {
            return;
        }

        int count = getColumnCount();
        for (int colIndex = 1; colIndex <= count; colIndex++) {
            Hatch hatches = getHatch(colIndex);
            ResizableMarker resizableMarker = TypeConverter.castTo(hatches.getSpec(), ResizableMarker.class);
            if (resizableMarker != null) {
                // For example, 30% of width 500 sets a border of 150, unless the existing leading
                // value exceeds it, in which case the trailing value is used.
                int val = TypeConverter.toInt32(resizableMarker.getPercent() / 100d * width, 14);
                FixedValue border = hatches.getBorder();

                // Use the border's trailing value when its leading value exceeds the percent width
                if (border != null && border.getLeading() > val) {
                    val = border.getTrailing();
                }
                hatches.setBorder(BorderFactory.ofWidth(val));
            }
        }
    }
}
