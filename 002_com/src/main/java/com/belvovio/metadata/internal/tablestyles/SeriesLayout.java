/*
 * Lays out one chart series. It positions the series' points, builds a label item for each point
 * that has label data, and builds overlay elements. layout() runs the steps in a fixed order: it
 * first stacks or percent-normalizes the Y values against earlier series in the shared
 * ChartContext, then assigns X positions from the axis type, then creates the labels and overlays,
 * and last maps the coordinates through any log-scaled axis. The range methods later read these
 * final coordinates, so axis extents come from stacked and transformed values. Points are shared
 * state: stacking reads the points of the series stored before this one in the context's
 * seriesLayouts list.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.bundled.engine.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.bundled.engine.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.bundled.engine.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.bundled.engine.tablestyles.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Concrete subclasses fill points; every method here assumes that list is populated before
 * layout() runs.
 */
abstract class SeriesLayout extends ShapeElement {
    /**
     * Package-private so that stackPositions of a later series can read this list through the
     * context's seriesLayouts.
     */
    ItemList<LayoutItem> points = new ItemList<LayoutItem>();
    protected ItemList<ElementInfo> markers = new ItemList<ElementInfo>();
    protected ItemList<EdgeLayout> lines = new ItemList<EdgeLayout>();
    /**
     * Filled by layout() from the model's overlay models, then calculated, refreshed and asked to
     * widen the axis ranges.
     */
    protected ItemList<ChartAxis2> overlays = new ItemList<ChartAxis2>();
    protected ItemList<ConnectorItem> segments = new ItemList<ConnectorItem>();
    /**
     * One entry for each non-empty point whose data point has an upper label source. The
     * horizontal log scale and computeAltBounds use these entries.
     */
    protected ItemList<UpperLabelItem> upperLabels = new ItemList<UpperLabelItem>();
    /**
     * One entry for each non-empty point whose data point has a lower label source. The vertical
     * log scale and computeLabelRange use these entries.
     */
    protected ItemList<LowerLabelItem> lowerLabels = new ItemList<LowerLabelItem>();
    private ChartSeries model;
    private ChartContext context;

    @Override
    public int getChartGroup() {
        return 2;
    }

    /**
     * Stores the model and context for later use. No layout work happens until layout() is called.
     */
    protected SeriesLayout(ChartContext context, ChartSeries model) {
        this.model = model;
        this.context = context;
    }

    /**
     * Changes point coordinates in place, so calling it twice would stack or transform the values
     * a second time.
     */
    void layout() {
        // The stacked and percent-stacked checks exclude each other in this chain. The percent
        // branch stacks too, inside normalizePositions, so stacking is never applied twice.
        if (ChartTypes.isStacked(this.getModel().getChartInfo().getType())) {
            stackPositions();
        } else if (ChartTypes.isPercentStacked(this.getModel().getChartInfo().getType())) {
            normalizePositions();
        }
        // Runs after stacking, which changes only Y, and before labels are built, so each label is
        // created from a point whose X is already final.
        adjustForAxisType();
        Iterator<LayoutItem> pointIterator = this.points.iterator();
        try {
            while (pointIterator.hasNext()) {
                LayoutItem point = pointIterator.next();
                // An empty point gets no label even when a label source exists.
                if (point.getDataPoint().getUpperLabelSource() != null && !point.getDataPoint().isEmpty()) {
                    UpperLabelItem label = new UpperLabelItem(point);
                    this.upperLabels.addItem(label);
                    addChild(label);
                }
                if (point.getDataPoint().getLowerLabelSource() != null && !point.getDataPoint().isEmpty()) {
                    LowerLabelItem label2 = new LowerLabelItem(point);
                    this.lowerLabels.addItem(label2);
                    addChild(label2);
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable. This same try/finally
            // pattern wraps each iteration in the class.
            if (TypeConverter.isIterator(pointIterator, Disposable.class)) {
                ((Disposable) pointIterator).dispose();
            }
        }
        // No overlay is built for a series with zero or one point, even when the model lists
        // overlay models.
        if (this.getModel().getOverlayModels().size() > 0 && this.points.size() > 1) {
            Iterator<ChartModel> modelIterator = this.getModel().getOverlayModels().iterator();
            try {
                while (modelIterator.hasNext()) {
                    ChartModel axis = modelIterator.next();
                    ChartAxis2 overlay = null;
                    // The overlay code picks the element type: 0 ValueOverlay, 1 LineOverlay, 2
                    // AreaOverlay, 3 ScatterOverlay, 4 BubbleOverlay, 5 LogAxis. Each one gets
                    // this series as its parent.
                    switch (axis.getOverlayType().getCode()) {
                        case 0: {
                            overlay = new ValueOverlay(axis, this);
                            break;
                        }
                        case 1: {
                            overlay = new LineOverlay(axis, this);
                            break;
                        }
                        case 2: {
                            overlay = new AreaOverlay(axis, this);
                            break;
                        }
                        case 3: {
                            overlay = new ScatterOverlay(axis, this);
                            break;
                        }
                        case 4: {
                            overlay = new BubbleOverlay(axis, this);
                            break;
                        }
                        case 5: {
                            overlay = new LogAxis(axis, this);
                            break;
                        }
                    }
                    this.overlays.addItem(overlay);
                    addChild(overlay);
                }
            } finally {
                if (TypeConverter.isIterator(modelIterator, Disposable.class)) {
                    ((Disposable) modelIterator).dispose();
                }
            }
        }
        // Comes last so that the log transform covers the labels just created and the overlays
        // calculate from transformed points.
        this.updateOverlayValues();
    }

    /**
     * Only layout kinds 2 and 4 pick a source axis, the horizontal and the vertical axis in that
     * order. For other kinds src stays null and neither axis-type branch matches.
     */
    private void adjustForAxisType() {
        AxisLabelSource src = null;
        if (ChartTypes.getLayoutKind(this.getModel().getChartInfo().getType()) == 2) {
            src = this.getContext().horizontalAxis;
        }
        if (ChartTypes.getLayoutKind(this.getModel().getChartInfo().getType()) == 4) {
            src = this.getContext().verticalAxis;
        }
        if (TypeConverter.isInstanceOf(src, DateAxisTickLayout.class)) {
            // Scale axis group 0 reads the primary categories and any other group reads the
            // secondary ones.
            ItemList names = (src.getScale().getAxisGroup() == 0 ? this.getModel().getCategoryData().getPrimaryCategories() : this.getModel().getCategoryData().getSecondaryCategories());
            // Stops at the shorter of the point and category lists, so any extra points keep their
            // X.
            for (int i = 0; i < this.points.size() && i < names.size(); i++) {
                double value = DateAxisTickLayout.toDouble(((CategoryItem) names.get_Item(i)).getValue());
                this.points.get_Item(i).getDataPoint().setCategoryValue(value);
                // The category value is stored for every point. X is set only for non-empty points
                // whose category text is not an empty string.
                if (!this.points.get_Item(i).getDataPoint().isEmpty() && !"".equals(((CategoryItem) names.get_Item(i)).getValue().toString())) {
                    this.points.get_Item(i).setX(value);
                }
            }
        } else if (TypeConverter.isInstanceOf(src, CategoryAxis.class)) {
            // Category axes place the points at 1-based positions: index 0 gets X 1.0 and index 2
            // gets X 3.0.
            for (int i2 = 0; i2 < this.points.size(); i2++) {
                this.points.get_Item(i2).setX(i2 + 1.0);
            }
        }
        if (ChartTypes.getLayoutKind(this.getModel().getChartInfo().getType()) == 5) {
            // When no non-empty point has an X value, the point index is used as X.
            boolean allMissing = true;
            boolean anyValid = false;
            for (int i3 = 0; i3 < this.points.size(); ++i3) {
                // anyValid records whether any non-empty point was seen before the scan stopped.
                // The first non-empty point with a non-NaN X ends the scan and clears allMissing.
                if (!anyValid && !this.points.get_Item(i3).getDataPoint().isEmpty()) {
                    anyValid = true;
                }
                if (this.points.get_Item(i3).getDataPoint().isEmpty() || DoubleChecks.isNaN(this.points.get_Item(i3).getX())) {
                    continue;
                }
                allMissing = false;
                break;
            }
            // Runs only when allMissing and anyValid are both true: some point is non-empty, yet
            // no non-empty point has a usable X.
            if (!(!allMissing || !anyValid)) {
                for (int i3 = 0; i3 < this.points.size(); ++i3) {
                    // For points [empty, non-empty with NaN X], X becomes 1.0 and 2.0. On a
                    // horizontal category axis the 0.5 shift below gives 1.5 and 2.5.
                    this.points.get_Item(i3).setX(i3 + 1.0);
                    if (TypeConverter.isInstanceOf(this.getContext().horizontalAxis, CategoryAxis.class)) {
                        this.points.get_Item(i3).setX(this.points.get_Item(i3).getX() + 0.5);
                    }
                }
            }
        }
    }

    /**
     * For each log-scaled axis, a coordinate of exactly 0.0 makes its point empty and hidden, and
     * any other coordinate is replaced by the scale's transform. Negative values also go to
     * transform.
     */
    private void updateOverlayValues() {
        switch (ChartTypes.getLayoutKind(this.getModel().getChartInfo().getType())) {
            // Kinds 2 and 3 use the vertical scale on Y. Kind 4 uses the horizontal scale, also on
            // Y. Kind 5 transforms Y by the vertical scale and X by the horizontal scale.
            case 2:
            case 3: {
                if (this.getContext().verticalAxis.getScale().getLogBase().hasValue()) {
                    for (int i = 0; i < this.points.size(); ++i) {
                        if (this.points.get_Item(i).getY() == 0.0) {
                            this.points.get_Item(i).getDataPoint().setEmpty(true);
                            this.points.get_Item(i).setVisible(false);
                        } else {
                            this.points.get_Item(i).setY(this.getContext().verticalAxis.getScale().transform(this.points.get_Item(i).getY()));
                        }
                    }
                    break;
                }
                break;
            }
            case 4: {
                if (this.getContext().horizontalAxis.getScale().getLogBase().hasValue()) {
                    for (int i = 0; i < this.points.size(); ++i) {
                        if (this.points.get_Item(i).getY() == 0.0) {
                            this.points.get_Item(i).getDataPoint().setEmpty(true);
                            this.points.get_Item(i).setVisible(false);
                        } else {
                            this.points.get_Item(i).setY(this.getContext().horizontalAxis.getScale().transform(this.points.get_Item(i).getY()));
                        }
                    }
                    break;
                }
                break;
            }
            case 5: {
                if (this.getContext().verticalAxis.getScale().getLogBase().hasValue()) {
                    for (int i = 0; i < this.points.size(); ++i) {
                        if (this.points.get_Item(i).getY() == 0.0) {
                            this.points.get_Item(i).getDataPoint().setEmpty(true);
                            this.points.get_Item(i).setVisible(false);
                        } else {
                            this.points.get_Item(i).setY(this.getContext().verticalAxis.getScale().transform(this.points.get_Item(i).getY()));
                        }
                    }
                }
                // A point hidden by the Y check above can still have its X transformed here. Its
                // empty flag stays set.
                if (this.getContext().horizontalAxis.getScale().getLogBase().hasValue()) {
                    for (int i = 0; i < this.points.size(); ++i) {
                        if (this.points.get_Item(i).getX() == 0.0) {
                            this.points.get_Item(i).getDataPoint().setEmpty(true);
                            this.points.get_Item(i).setVisible(false);
                        } else {
                            this.points.get_Item(i).setX(this.getContext().horizontalAxis.getScale().transform(this.points.get_Item(i).getX()));
                        }
                    }
                    break;
                }
                break;
            }
        }
        // Lower label bounds follow the vertical scale and upper label bounds the horizontal one.
        // A bound of exactly 0.0 keeps its value.
        if (this.getContext().verticalAxis.getScale().getLogBase().hasValue()) {
            Iterator<LowerLabelItem> lowerIterator = this.lowerLabels.iterator();
            try {
                while (lowerIterator.hasNext()) {
                    LowerLabelItem label = lowerIterator.next();
                    if (label.getMinimum() != 0.0) {
                        label.setMinimum(this.getContext().verticalAxis.getScale().transform(label.getMinimum()));
                    }
                    if (label.getMaximum() != 0.0) {
                        label.setMaximum(this.getContext().verticalAxis.getScale().transform(label.getMaximum()));
                    }
                }
            } finally {
                if (TypeConverter.isIterator(lowerIterator, Disposable.class)) {
                    ((Disposable) lowerIterator).dispose();
                }
            }
        }
        if (this.getContext().horizontalAxis.getScale().getLogBase().hasValue()) {
            Iterator<UpperLabelItem> upperIterator = this.upperLabels.iterator();
            try {
                while (upperIterator.hasNext()) {
                    UpperLabelItem label2 = upperIterator.next();
                    if (label2.getMinimum() != 0.0) {
                        label2.setMinimum(this.getContext().horizontalAxis.getScale().transform(label2.getMinimum()));
                    }
                    if (label2.getMaximum() != 0.0) {
                        label2.setMaximum(this.getContext().horizontalAxis.getScale().transform(label2.getMaximum()));
                    }
                }
            } finally {
                if (TypeConverter.isIterator(upperIterator, Disposable.class)) {
                    ((Disposable) upperIterator).dispose();
                }
            }
        }
        // Overlays calculate only after the points and labels reach their final coordinates,
        // because their results are derived from this series.
        Iterator<ChartAxis2> overlayIterator = this.overlays.iterator();
        try {
            while (overlayIterator.hasNext()) {
                ChartAxis2 overlay = overlayIterator.next();
                overlay.calculate();
            }
        } finally {
            if (TypeConverter.isIterator(overlayIterator, Disposable.class)) {
                ((Disposable) overlayIterator).dispose();
            }
        }
    }

    /**
     * Y becomes this series' stacked Y divided by the sum of absolute values of all series at that
     * position, rounded to 10 decimals. With values 2, 3, 5, the third series stacks to 10 if its
     * Y started at 5, and 10 / 10 gives 1.0.
     */
    private void normalizePositions() {
        stackPositions();
        for (int i = 0; i < this.points.size(); i++) {
            this.points.get_Item(i).setY(MathHelper.round(1.0 / this.sumWeights(i) * this.points.get_Item(i).getY(), 10));
            // A NaN Y becomes 0.0. The divisor from sumWeights is never zero.
            if (DoubleChecks.isNaN(this.points.get_Item(i).getY())) {
                this.points.get_Item(i).setY(0.0);
            }
        }
    }

    /**
     * Adds to each point's Y the values of the same-index points in series that come earlier in
     * context.seriesLayouts. An earlier series with fewer points adds nothing at that index.
     */
    private void stackPositions() {

        // When flag is set, positive and negative values stack on separate sums. When it is clear,
        // all earlier values go into one running sum.
        boolean flag = ChartTypes.separatesNegativeValues(this.getModel().getChartInfo().getType())
                || ChartTypes.usesValuesForBothAxes(this.getModel().getChartInfo().getType());

        for (int point = 0; point < this.points.size(); point++) {
            double pos_sum = 0;
            double neg_sum = 0;

            for (int series = 0; series < getContext().seriesLayouts.indexOf(this); series++) {
                if (getContext().seriesLayouts.get_Item(series).points.size() - 1 >= point) {
                    LayoutItem sp = getContext().seriesLayouts.get_Item(series).points.get_Item(point);
                    if (sp.getDataPoint().getValue() <= 0 && flag) {
                        neg_sum += sp.getDataPoint().getValue();
                    } else {
                        pos_sum += sp.getDataPoint().getValue();
                    }
                }

            }

            if (points.get_Item(point).getDataPoint().getValue() < 0 && flag) {
                points.get_Item(point).setY(points.get_Item(point).getY() + neg_sum);
            } else {
                points.get_Item(point).setY(points.get_Item(point).getY() + pos_sum);
            }
        }
    }

    /**
     * Sums the absolute values across all series at one position. Values 2 and -3 give 5. A total
     * of zero becomes 1, so callers can divide by it.
     */
    final double sumWeights(int position) {
        double sum = 0;
        LayoutItem[] items = getContext().getPointsAt(position);
        for (int s = 0; s < items.length; s++) {
            sum += MathHelper.abs(items[s].getDataPoint().getValue());
        }
        if (sum == 0) {
            sum = 1;
        }
        return sum;
    }

    /**
     * Sums the absolute values of series 0 through index at one position, including index. It has
     * no zero guard, and index must be less than the number of points returned.
     */
    final double partialSum(int position, int index) {
        double sum = 0;
        LayoutItem[] items = getContext().getPointsAt(position);
        for (int s = 0; s <= index; s++) {
            sum += MathHelper.abs(items[s].getDataPoint().getValue());
        }
        return sum;
    }

    /**
     * Renders every lower label, then every upper label, with the same render context.
     */
    protected final void applyStyle(RenderContext ctx) {
        Iterator<LowerLabelItem> lowerIterator = this.lowerLabels.iterator();
        try {
            while (lowerIterator.hasNext()) {
                LowerLabelItem label = lowerIterator.next();
                label.render(ctx);
            }
        } finally {
            if (TypeConverter.isIterator(lowerIterator, Disposable.class)) {
                ((Disposable) lowerIterator).dispose();
            }
        }
        Iterator<UpperLabelItem> upperIterator = this.upperLabels.iterator();
        try {
            while (upperIterator.hasNext()) {
                UpperLabelItem label2 = upperIterator.next();
                label2.render(ctx);
            }
        } finally {
            if (TypeConverter.isIterator(upperIterator, Disposable.class)) {
                ((Disposable) upperIterator).dispose();
            }
        }
    }

    /**
     * Asks each overlay to refresh. It adds no overlays and removes none.
     */
    protected final void updateOverlays() {
        Iterator<ChartAxis2> overlayIterator = this.overlays.iterator();
        try {
            while (overlayIterator.hasNext()) {
                ChartAxis2 overlay = overlayIterator.next();
                overlay.refresh();
            }
        } finally {
            if (TypeConverter.isIterator(overlayIterator, Disposable.class)) {
                ((Disposable) overlayIterator).dispose();
            }
        }
    }

    /**
     * Lower labels run computeLayout and upper labels run computeGeometry before each one
     * refreshes, so refresh sees the geometry just computed.
     */
    protected final void refreshLabels() {
        Iterator<LowerLabelItem> lowerIterator = this.lowerLabels.iterator();
        try {
            while (lowerIterator.hasNext()) {
                LowerLabelItem label = lowerIterator.next();
                label.computeLayout();
                label.refresh();
            }
        } finally {
            if (TypeConverter.isIterator(lowerIterator, Disposable.class)) {
                ((Disposable) lowerIterator).dispose();
            }
        }
        Iterator<UpperLabelItem> upperIterator = this.upperLabels.iterator();
        try {
            while (upperIterator.hasNext()) {
                UpperLabelItem label2 = upperIterator.next();
                label2.computeGeometry();
                label2.refresh();
            }
        } finally {
            if (TypeConverter.isIterator(upperIterator, Disposable.class)) {
                ((Disposable) upperIterator).dispose();
            }
        }
    }

    /**
     * min and max are one-element out-parameters. The point range overwrites them, then the lower
     * labels and overlays can only widen them. The order of the three calls therefore matters.
     */
    final void computeRanges(double[] min, double[] max) {
        this.computeValueRange(min, max);
        this.computeLabelRange(min, max);
        this.extendOverlayRange(min, max);
    }

    /**
     * Same contract as computeRanges for the other axis. The point bounds seed the values and the
     * labels and overlays widen them.
     */
    final void computeAltRanges(double[] min, double[] max) {
        this.computeValueBounds(min, max);
        this.computeAltBounds(min, max);
        this.extendAltOverlayRange(min, max);
    }

    /**
     * Seeds from point 0 even when that point is empty, and fails when points is empty. Example Y
     * values [3, empty 9, 1]: a non-stacked chart gives min 1 and max 3. A stacked chart keeps
     * empty points, giving max 9.
     */
    void computeValueRange(double[] min, double[] max) {
        min[0] = this.points.get_Item(0).getY();
        max[0] = min[0];
        if (this.points.size() > 1) {
            for (int i = 1; i < this.points.size(); i++) {
                if (this.points.get_Item(i).getDataPoint().isEmpty()) {
                    if (!ChartTypes.isStacked(this.getModel().getChartInfo().getType())) {
                        continue;
                    }
                } else {
                    DoubleChecks.areEqual(this.points.get_Item(i).getY(), max[0]);
                }
                if (this.points.get_Item(i).getY() > max[0]) {
                    max[0] = this.points.get_Item(i).getY();
                }
                if (this.points.get_Item(i).getY() < min[0]) {
                    min[0] = this.points.get_Item(i).getY();
                }
            }
        }
    }

    /**
     * Widens the current range by each lower label's minimum and maximum. Labels inside the range
     * change nothing.
     */
    private void computeLabelRange(double[] min, double[] max) {
        Iterator<LowerLabelItem> lowerIterator = this.lowerLabels.iterator();
        try {
            while (lowerIterator.hasNext()) {
                LowerLabelItem label = lowerIterator.next();
                if (label.getMaximum() > max[0]) {
                    max[0] = label.getMaximum();
                }
                if (label.getMinimum() < min[0]) {
                    min[0] = label.getMinimum();
                }
            }
        } finally {
            if (TypeConverter.isIterator(lowerIterator, Disposable.class)) {
                ((Disposable) lowerIterator).dispose();
            }
        }
    }

    private void extendOverlayRange(double[] min, double[] max) {
        Iterator<ChartAxis2> overlayIterator = this.overlays.iterator();
        try {
            while (overlayIterator.hasNext()) {
                ChartAxis2 overlay = overlayIterator.next();
                overlay.extendRange(min, max);
            }
        } finally {
            if (TypeConverter.isIterator(overlayIterator, Disposable.class)) {
                ((Disposable) overlayIterator).dispose();
            }
        }
    }

    private void extendAltOverlayRange(double[] min, double[] max) {
        Iterator<ChartAxis2> overlayIterator = this.overlays.iterator();
        try {
            while (overlayIterator.hasNext()) {
                ChartAxis2 overlay = overlayIterator.next();
                overlay.extendAltRange(min, max);
            }
        } finally {
            if (TypeConverter.isIterator(overlayIterator, Disposable.class)) {
                ((Disposable) overlayIterator).dispose();
            }
        }
    }

    /**
     * Chart types that use values on both axes reuse the Y range here. Other types scan X instead.
     */
    final void computeValueBounds(double[] min, double[] max) {
        if (ChartTypes.usesValuesForBothAxes(this.getModel().getChartInfo().getType())) {
            this.computeValueRange(min, max);
        } else {
            min[0] = this.points.get_Item(0).getX();
            max[0] = min[0];
            if (this.points.size() > 1) {
                for (int i = 1; i < this.points.size(); i++) {
                    if (this.points.get_Item(i).getDataPoint().isEmpty()) {
                        continue;

                    }
                    // The NaN checks let a NaN seed from point 0 be replaced. X values [NaN, 2, 5]
                    // give min 2 and max 5.
                    if (this.points.get_Item(i).getX() > max[0] || DoubleChecks.isNaN(max[0])) {
                        max[0] = this.points.get_Item(i).getX();
                    }
                    if (this.points.get_Item(i).getX() < min[0] || DoubleChecks.isNaN(min[0])) {
                        min[0] = this.points.get_Item(i).getX();
                    }
                }
            }
        }
    }

    /**
     * Chart types with values on both axes widen by the lower labels, like the primary range.
     * Others widen by the upper labels.
     */
    private void computeAltBounds(double[] min, double[] max) {
        if (ChartTypes.usesValuesForBothAxes(this.getModel().getChartInfo().getType())) {
            this.computeLabelRange(min, max);
        } else {
            Iterator<UpperLabelItem> upperIterator = this.upperLabels.iterator();
            try {
                while (upperIterator.hasNext()) {
                    UpperLabelItem label = upperIterator.next();
                    if (label.getMaximum() > max[0]) {
                        max[0] = label.getMaximum();
                    }
                    if (label.getMinimum() < min[0]) {
                        min[0] = label.getMinimum();
                    }
                }
            } finally {
                if (TypeConverter.isIterator(upperIterator, Disposable.class)) {
                    ((Disposable) upperIterator).dispose();
                }
            }
        }
    }

    /**
     * Returns true also when the series has no points.
     */
    final boolean allPointsEmpty() {
        Iterator<LayoutItem> pointIterator = this.points.iterator();
        try {
            while (pointIterator.hasNext()) {
                LayoutItem point = pointIterator.next();
                if (!point.getDataPoint().isEmpty()) {
                    return false;
                }
            }
        } finally {
            if (TypeConverter.isIterator(pointIterator, Disposable.class)) {
                ((Disposable) pointIterator).dispose();
            }
        }
        return true;
    }

    /**
     * A hidden series skips layout of all its children. Each child then lays out its own children.
     */
    @Override
    void layoutChildren() {
        if (!this.isVisible()) {
            return;
        }
        ShapeElement[] children = this.getChildren();
        for (ShapeElement child : children) {
            child.layoutChildren();
        }
    }

    final ChartSeries getModel() {
        return this.model;
    }

    final ChartContext getContext() {
        return this.context;
    }
}
