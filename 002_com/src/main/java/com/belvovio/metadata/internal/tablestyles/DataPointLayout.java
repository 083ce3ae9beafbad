/*
 * Lays out one chart series as rectangular point shapes with optional data labels and leader-line
 * edges. The constructor creates a PointShape for every model point and, for points with an
 * enabled label, a DataLabelShape and sometimes an EdgeLayout, registering each as a child.
 * layoutItems measures each drawable point to a width taken from the slot size and the spacing
 * settings. applyLayout then positions points against the value and category axes, places each
 * label relative to its point, and finishes connectors before every child completes its own
 * layout. positionLabels reads point top, left, width and height, so alignItems has to run before
 * it.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectangleF;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Works on the points, markers and lines collections it inherits. markers and labelEdges always
 * grow together, one entry per label.
 */
class DataPointLayout extends ShapeRenderer {

    // The leader line of each label, by label index, or null when the label has none.
    private final List<EdgeLayout> labelEdges = new ArrayList<EdgeLayout>();


    /**
     * Walks the model's points once, in order, so points index i is model point i. Empty points
     * and points without an enabled label get no marker, so a marker's index can differ from its
     * point's index.
     */
    DataPointLayout(ChartContext context, ChartSeries series) {
        super(context, series);
        Iterator iterator = getModel().getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                ShapeStyleResolver style = (ShapeStyleResolver) iterator.next();
                PointShape point = new PointShape(style);
                points.addItem(point);
                addChild(point);

                if (!style.isEmpty() && style.getDataLabel() != null && style.getDataLabel().isEnabled()) {
                    DataLabelShape label = new DataLabelShape(point);
                    markers.addItem(label);
                    addChild(label);
                    // This placeholder keeps labelEdges the same length as markers even when no
                    // edge follows. positionLabels looks edges up by marker index.
                    labelEdges.add(null);

                    // Determine if we need to show connecting line
                    if (style.getDataLabel().getFormat().getLeaderLineFormat().isVisible()
                            || series.getChartGroup().getDataLabels().getLeaderLines().isVisible()) {
                        // The edge is added only when the label has one, so lines can be shorter
                        // than markers; labelEdges records which label each edge belongs to.
                        EdgeLayout edge = new EdgeLayout(style);
                        lines.addItem(edge);
                        labelEdges.set(labelEdges.size() - 1, edge);
                        addChild(edge);
                    }
                }
            }
        } finally {
            // Disposes the iterator only when it implements Disposable, and does so even if
            // building a shape throws.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Runs after every point, label and edge exists.
        createConnectors();
    }

    /**
     * Measures each point and hides those that cannot be drawn, then renders all children. The
     * layout takes the full available width and height.
     */
    @Override
    protected void layoutItems(RenderContext context) {
        setWidth(context.getAvailableWidth());
        setHeight(context.getAvailableHeight());

        AxisScaleBase2 axis = TypeConverter.castTo(getContext().valueAxis, AxisScaleBase2.class);

        for (int i = 0; i < points.size(); i++) {
            PointShape point = (PointShape) points.get_Item(i);
            // A point is skipped when its data point is empty, or when the value axis is
            // logarithmic and the value is NaN. It is still measured before it is hidden.
            if (point.getDataPoint().isEmpty() || (axis != null && axis.getAxisData().getScaling().isLogarithmic() && DoubleChecks
                    .isNaN(point.getValue()))) {
                points.get_Item(i).measure(context);
                points.get_Item(i).setVisible(false);
                continue;
            }
            // Divides the slot by the connector count n, less vertical spacing times (n - 1), plus
            // horizontal spacing. For example, slot 60, n 2, vertical 0.5 and horizontal 0.5 give
            // 60 / (2 - 0.5 + 0.5) = 30.
            float offset = getSlotSize() / (getContext().connectors.size() -
                    getVerticalSpacing() * (getContext().connectors.size() - 1) + getHorizontalSpacing());
            // Under a PageRenderer, a gap (slot - offset) below 1.5 that is more than 0.1 from
            // zero cuts the offset to leave exactly 1.5. Slot 10 with offset 9 becomes 8.5. A
            // negative gap, such as offset 12, also matches and becomes 8.5.
            if (TypeConverter.isInstanceOf(getModel().getChart().getRenderer(), PageRenderer.class) &&
                    getSlotSize() - offset < 1.5 && MathHelper.abs(getSlotSize() - offset) > 0.1) {
                offset = getSlotSize() - 1.5F;
            }

            // Floors the width at 0.5 so a crowded slot still gives a measurable point.
            if (offset < 0.5)
                offset = 0.5F;

            // Width comes from the computed offset, and height from the point's own measurement
            // against the full context.
            point.measure(new RenderContext(offset, point.measureHeight(context)));
        }
        renderAll(context);
    }


    @Override
    protected void applyLayout(RenderContext context) {
        // Points are aligned first because label placement reads their final geometry.
        alignItems();
        positionLabels(context);
        updateConnectorVisibility();
        refreshLabels();
        finishConnectors();

        ShapeElement[] children = getChildren();

        // completeLayout runs on every child only after all positions are set.
        for (ShapeElement child : children) {
            child.completeLayout();
        }
    }

    /**
     * For each label: sets its top from the label position code, centres it horizontally on its
     * point, moves it into the plot area through fitLocation, hides it when out of axis range, and
     * stores its offset to the point.
     */
    private void positionLabels(RenderContext context) {
        float offsetX, offsetY;
        // Gap between the point and a label placed outside it by code 6.
        float margin = 4F;
        for (int i = 0; i < markers.size(); i++) {
            PointShape point = (PointShape) TypeConverter.castTo(markers.get_Item(i), DataLabelShape.class).getPoint();
            ElementInfo element = this.markers.get_Item(i);
            EdgeLayout edge = labelEdges.get(i);
            // Position codes other than 2, 3, 4 and 6 leave the label's top unchanged.
            switch (point.getDataPoint().getDataLabel().getPosition()) {
                // Centres the label vertically on the point. For example, point top 100, height 40
                // and label height 10 give 100 + 20 - 5 = 115.
                case 2:
                    element.setTop((point
                            .getTop() + (point.getHeight() / 2F)) - (element.getHeight() / 2F));
                    break;
                // Code 3 aligns the label's top with the point's top for non-negative values, and
                // the label's bottom with the point's bottom for negative ones. Code 4 does the
                // reverse.
                case 3:
                    if (!point.isNegative())
                        element.setTop(point
                                .getTop());
                    else
                        element.setTop((point
                                .getTop() + point.getHeight()) - element.getHeight());
                    break;
                case 4:
                    if (!point.isNegative())
                        element.setTop((point
                                .getTop() + point.getHeight()) - element.getHeight());
                    else
                        element.setTop(point
                                .getTop());
                    break;
                // Puts the label outside the point: margin below its bottom edge for non-negative
                // values, or margin above its top edge for negative ones.
                case 6:
                    if (!point.isNegative())
                        element.setTop((point
                                .getTop() + point.getHeight()) + margin);
                    else
                        element.setTop((point
                                .getTop() - element.getHeight()) - margin);
                    break;
            }
            // For chart group type 0, a label taller than its point is pulled back to the point's
            // edges, overriding the switch. Code 6 is exempt.
            if ((getModel().getChartGroup().getType() == 0)
                    && element.getHeight() > point.getHeight() &&
                    point.getDataPoint().getDataLabel().getPosition() != 6) {
                if (point.isNegative())
                    element.setTop(point
                            .getTop() + point.getHeight() - element.getHeight());
                else
                    element.setTop(point.getTop());
            }

            // Horizontal centring. For example, point left 50, width 20 and label width 30 give 50
            // + 10 - 15 = 45.
            element.setLeft((point
                    .getLeft() + (point.getWidth() / 2F)) - (element.getWidth() / 2F));
            // The render context must be a LayoutRect here. The fitting rectangle starts at its
            // negated offsets and has the plot area's width and height.
            LayoutRect bounds = (LayoutRect) context;
            RectangleF rect = new RectangleF(-bounds.getOffsetX(), -bounds.getOffsetY(),
                    getPlotArea().getWidth(), getPlotArea().getHeight());
            // Each call negates the stored shift again. Laying out twice therefore restores the
            // original sign.
            if (!point.isNegative())
                element.setShiftY(-element.getShiftY());
            if (getContext().categoryAxis.getAxisData().getScaling().isReversed())
                element.setShiftX(-element.getShiftX());

            // Both coordinates are replaced by the location fitLocation returns for the rectangle.
            PointF resultLocation = element.fitLocation(new PointF(element.getLeft(), element.getTop()), rect.toRect()).toPointF();
            element.setLeft(resultLocation.getX());
            element.setTop(resultLocation.getY());

            // For group type 0, the label and its edge are hidden when the point's Y value lies
            // outside the axis range. This is skipped for code 3 or when the axis allows overflow.
            if (getModel().getChartGroup().getType() == 0 &&
                    point.getDataPoint().getDataLabel().getPosition() != 3 &&
                    !getModel().getChartGroup().getAxisOptions().isOverflowAllowed() &&
                    isOutOfRange(TypeConverter.castTo(markers.get_Item(i), DataLabelShape.class).getPoint())) {
                hideElement(element);
                if (edge != null)
                    hideElement(edge);
            }

			// Group types 1 and 2 measure from the point's right edge when the label sits further
			// right, otherwise from its left edge, in both cases at the point's vertical middle.
			if (getModel().getChartGroup().getType() == 1 || getModel().getChartGroup().getType() == 2) {
                if (element.getLocation().getX() > point.getLocation().getX()) {
                    offsetX = point.getLeft() + point.getWidth() - element.getLeft();
                    offsetY = point.getTop() + point.getHeight() / 2F - element.getTop();
                } else {
                    offsetX = point.getLeft() - element.getLeft();
                    offsetY = point.getTop() + point.getHeight() / 2F - element.getTop();
                }
            } else {
                // Other types use the point's horizontal centre. For points at least 10 tall they
                // use a spot 10 below the point's top: point top 100 and label top 80 give offsetY
                // 30.
                offsetX = point.getLeft() + point.getWidth() / 2F - element.getLeft();
                if (point.getHeight() >= 10f)
                    offsetY = point.getTop() - element.getTop() + 10F;
                else
                    offsetY = point.getTop() - element.getTop();
            }
            element.setLabelOffset(new PointF(offsetX, offsetY));
        }
    }

    /**
     * Sets each point's top from its value and its left from its slot, the series' index among the
     * connectors, and the spacing factors.
     */
    private void alignItems() {
        float size = getSlotSize();
        float spaceFactor;
        float position;

        for (int i = 0; i < points.size(); i++) {
            PointShape point = (PointShape) points.get_Item(i);
            // A non-negative point ends at the value's pixel, so its top is that pixel minus its
            // height. A negative point starts at that pixel.
            if (!point.isNegative()) {
                point.setTop(getContext().valueAxis
                        .valueToPixel(point.getValue()) - points.get_Item(i).getHeight());
            } else
                point.setTop(getContext().valueAxis
                        .valueToPixel(point.getValue()));

            spaceFactor = point.getWidth() * getVerticalSpacing();
            float overlap = point.getWidth() * getHorizontalSpacing();
            float layerOffset = getContext().connectors.indexOf(this) * (point.getWidth() - spaceFactor);

            // Worked example: slot 60, index 2, width 20, vertical spacing 0.25, horizontal 0.5
            // and connector index 1 give space 5, overlap 10, layer offset 15, so position = 120 +
            // 5 + 15 = 140.
            position = (size * i) + (overlap / 2F) + layerOffset;
            // On a date category axis, a point with a non-NaN X value is placed by that value's
            // pixel instead of by its index.
            if (TypeConverter.isInstanceOf(getContext().categoryAxis, DateAxisTickLayout.class) &&
                    !DoubleChecks.isNaN(points.get_Item(i).getDataPoint().getXValue()))
                position = getContext().categoryAxis.valueToPixel(points.get_Item(i).getDataPoint().getXValue()) +
                        (overlap / 2F) + layerOffset;
            // Without cross-between, the point moves back half a slot, so 140 becomes 110 in the
            // example above.
            if (!getContext().categoryAxis.getAxisData().isCrossBetween())
                position -= size / 2F;
            // A reversed category axis mirrors the position across the layout width, subtracting
            // the point's width so it stays inside.
            if (getContext().categoryAxis.getAxisData().getScaling().isReversed())
                position = getWidth() - position - point.getWidth();
            point.setLeft(position);
        }
    }

    /**
     * Only AxisScaleBase2 value axes are checked; any other axis reports in range. A NaN Y value
     * fails both comparisons, so it counts as in range.
     */
    private boolean isOutOfRange(LayoutItem item) {

        if (TypeConverter.isInstanceOf(getContext().valueAxis, AxisScaleBase2.class)) {
            double max = TypeConverter.castTo(getContext().valueAxis, AxisScaleBase2.class).getAxisMax();
            double min = TypeConverter.castTo(getContext().valueAxis, AxisScaleBase2.class).getAxisMin();

            if ((item.getDataPoint().getYValue() < min || item.getDataPoint().getYValue() > max))
                return true;
        }

        return false;
    }

    /**
     * Width of one category: the date axis unit width, the value axis tick spacing, or else the
     * layout width split evenly. For example, 600 over 10 points gives 60.
     */
    protected final float getSlotSize() {
        if (TypeConverter.isInstanceOf(getContext().categoryAxis, DateAxisTickLayout.class))
            return TypeConverter.castTo(getContext().categoryAxis, DateAxis.class).getUnitWidth();
        if (TypeConverter.isInstanceOf(getContext().categoryAxis, ValueAxisInfo.class))
            return TypeConverter.castTo(getContext().categoryAxis, ValueAxisInfo.class).getTickSpacing();
        return getWidth() / points.size();
    }
}
