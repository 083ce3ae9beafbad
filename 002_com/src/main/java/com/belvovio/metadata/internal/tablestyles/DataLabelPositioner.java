/*
 * Lays out the data points and labels of a chart series. Each point gets its X from the horizontal
 * axis and its Y from the vertical axis, is flagged when its value falls outside the horizontal
 * axis range, and is refreshed. Labels are then placed next to their items and clipped to the
 * layout area. Leader lines are routed and shown or hidden, and the inherited vertical and
 * horizontal label passes run last. The dataPoints, labels and leaderLines lists are not declared
 * here, and leader line i is paired with label i.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.MathHelper;

class DataLabelPositioner extends LayoutBuilderBase {

    DataLabelPositioner(ChartContext context, ChartSeries series) {
        super(context, series);
    }

    @Override
    protected void positionBars(RenderContext context) {
        // Each point's X is the mapped horizontal center minus half its width, so X ends up as the
        // left edge; Y is likewise the center minus half the height.
        for (int pt = 0; pt < dataPoints.size(); pt++) {
            if (TypeConverter.isInstanceOf(getChart().horizontalAxis, CategoryAxis.class)) {
                AxisLabelSource catAx = getChart().horizontalAxis;
                int catCount = getChart().horizontalAxis.axisLabels.size();
                if (getChart().horizontalAxis.getChartModel().isReversed()) {
                    float catWidth = catAx.getWidth();
                    // On a reversed category axis, X = value / catCount * catWidth - width/2 -
                    // spacing/2. For value 3, 5 categories, width 400 and point width 10 this
                    // gives 240 - 5 - spacing/2.
                    dataPoints.get_Item(pt).setX((float) (dataPoints.get_Item(pt).getValue() / catCount * catWidth) - (dataPoints.get_Item(pt).getWidth() / 2.0F) - (getSpacing() / 2.0F));
                } else {
                    // Example with value 3, 5 categories, width 400 and point width 10: the center
                    // is 2/4 * 400 = 200, so X = 195.
                    float catWidth = catAx.getWidth();
                    // Non-reversed axis: values 1..catCount map from 0 to catWidth, so value 1
                    // sits at 0 and value catCount sits at catWidth. A single category sits at 0.
                    dataPoints.get_Item(pt).setX((float) ((dataPoints.get_Item(pt).getValue() - 1.0) / (catCount > 1 ? catCount - 1 : 1) * catWidth) - (dataPoints.get_Item(pt).getWidth() / 2.0F));
                }
            } else {
                dataPoints.get_Item(pt).setX(getChart().horizontalAxis.valueToPosition(dataPoints.get_Item(pt).getValue()) - (dataPoints.get_Item(pt).getWidth() / 2.0F));
                // Date axes shift the point right by half the spacing after the value mapping.
                if (TypeConverter.isInstanceOf(getChart().horizontalAxis,
                        DateAxisTickLayout.class)) {
                    dataPoints.get_Item(pt).setX(dataPoints.get_Item(pt).getX() + getSpacing() / 2.0F);
                }
            }
            if (TypeConverter.isInstanceOf(getChart().verticalAxis, CategoryAxis.class)) {
                // On a category vertical axis, Y comes from the point's index, not its value.
                // Reversed, point pt sits at getHeight() - categoryWidth * (pt + 0.5); otherwise
                // it sits at getHeight() - categoryWidth * pt. With height 300, band 50 and pt 1
                // these give 225 and 250 before half the point height is subtracted.
                if (getChart().verticalAxis.getChartModel().isReversed()) {
                    dataPoints.get_Item(pt).setY(getHeight() - TypeConverter.castTo(getChart().verticalAxis, CategoryGroup.class).getCategoryWidth() * (pt + 0.5f) - (dataPoints.get_Item(pt).getHeight() / 2.0F));
                } else {
                    dataPoints.get_Item(pt).setY(getHeight() - (TypeConverter.castTo(getChart().verticalAxis, CategoryGroup.class).getCategoryWidth() * pt) - (dataPoints.get_Item(pt).getHeight() / 2.0F));
                }
            } else {
                // Other vertical axes map the point's category value, not its value, through
                // valueToPosition.
                dataPoints.get_Item(pt).setY(getChart().verticalAxis.valueToPosition(dataPoints.get_Item(pt).getCategory()) - (dataPoints.get_Item(pt).getHeight() / 2.0F));
            }
            // Only the horizontal axis range is checked here, and only to clear the in-range flag;
            // nothing in this loop sets it back to true. For a HorizontalValueAxis the bounds are
            // converted with toLogScale, while the point value is compared as stored.
            if (TypeConverter.isInstanceOf(getChart().horizontalAxis, ChartAxis2.class)) {
                double axisMax = TypeConverter.castTo(getChart().horizontalAxis, ChartAxis2.class).getAxisMax();
                double axisMin = TypeConverter.castTo(getChart().horizontalAxis, ChartAxis2.class).getAxisMin();
                if (TypeConverter.isInstanceOf(getChart().horizontalAxis, HorizontalValueAxis.class)) {
                    axisMax = getChart().horizontalAxis.getChartModel().toLogScale(axisMax);
                    axisMin = getChart().horizontalAxis.getChartModel().toLogScale(axisMin);
                }
                if (dataPoints.get_Item(pt).getValue() < axisMin || dataPoints.get_Item(pt).getValue() > axisMax) {
                    dataPoints.get_Item(pt).setInRange(false);
                }
            }
            dataPoints.get_Item(pt).refresh();
        }
        // Leader lines are routed from the label positions, so placeLabels must run before
        // updateLeaderLines.
        placeLabels(context);
        updateLeaderLines();
        positionLabelsVertically();
        positionLabelsHorizontally();
    }

    /**
     * Returns true when the item's value lies outside the horizontal axis bounds or its category
     * lies outside the vertical axis bounds. Each check applies only when that axis is a
     * ChartAxis2, and the bounds pass through toLogScale for HorizontalValueAxis and
     * ValueAxisLayout respectively. An axis of any other type never reports out of range.
     */
    private boolean isOutsideRange(LayoutItem item) {
        if (TypeConverter.isInstanceOf(getChart().horizontalAxis, ChartAxis2.class)) {
            double axisMax = TypeConverter.castTo(getChart().horizontalAxis, ChartAxis2.class).getAxisMax();
            double axisMin = TypeConverter.castTo(getChart().horizontalAxis, ChartAxis2.class).getAxisMin();
            if (TypeConverter.isInstanceOf(getChart().horizontalAxis, HorizontalValueAxis.class)) {
                axisMax = getChart().horizontalAxis.getChartModel().toLogScale(axisMax);
                axisMin = getChart().horizontalAxis.getChartModel().toLogScale(axisMin);
            }
            if (item.getValue() < axisMin || item.getValue() > axisMax) {
                return true;
            }
        }
        if (TypeConverter.isInstanceOf(getChart().verticalAxis, ChartAxis2.class)) {
            double axisMax = TypeConverter.castTo(getChart().verticalAxis, ChartAxis2.class).getAxisMax();
            double axisMin = TypeConverter.castTo(getChart().verticalAxis, ChartAxis2.class).getAxisMin();
            if (TypeConverter.isInstanceOf(getChart().verticalAxis, ValueAxisLayout.class)) {
                axisMax = getChart().verticalAxis.getChartModel().toLogScale(axisMax);
                axisMin = getChart().verticalAxis.getChartModel().toLogScale(axisMin);
            }
            if (item.getCategory() < axisMin || item.getCategory() > axisMax) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places each non-null label by its item's data label position code, with a 4-unit gap from
     * the item. A hidden item only hides its label, but that label still goes through the range
     * check, refresh and move below.
     */
    private void placeLabels(RenderContext context) {
        float defaultOffset = 4.0F;
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get_Item(i) != null) {
                LayoutItem item = ((LabelItem)labels.get_Item(i)).getItem();
                ElementInfo label = labels.get_Item(i);
                if (!item.isVisible()) {
                    label.setVisible(false);
                } else {
                    switch (item.getDataLabel().getPosition().getValueCode()) {
                        // Code 0 sets the label Y to item Y + height + 4 and centers it on the
                        // anchor X. Code 2 centers it on the anchor X and on the category's
                        // vertical position. Code 5 puts it left of the item, code 8 puts it
                        // above, and any other code puts it right of the item.
                        case 0:
                            label.setY(item.getY() + item.getHeight() + defaultOffset);
                            label.setX(item.getAnchor().getX() - (label.getWidth() / 2.0F));
                            break;
                        case 2:
                            label.setY(getChart().verticalAxis.valueToPosition(item.getCategory()) - (label.getHeight() / 2.0F));
                            label.setX(item.getAnchor().getX() - (label.getWidth() / 2.0F));
                            break;
                        case 5:
                            label.setY(getChart().verticalAxis.valueToPosition(item.getCategory()) - (label.getHeight() / 2.0F));
                            label.setX(item.getX() - label.getWidth() - defaultOffset);
                            break;
                        case 8:
                            label.setY(item.getY() - label.getHeight() - defaultOffset);
                            label.setX(item.getAnchor().getX() - (label.getWidth() / 2.0F));
                            break;
                        default:
                            label.setY(getChart().verticalAxis.valueToPosition(item.getCategory()) - (label.getHeight() / 2.0F));
                            label.setX(item.getX() + item.getWidth() + defaultOffset);
                            break;
                    }
                    // keep the label inside the visible layout area
                    RenderContextImpl renderContext = (RenderContextImpl)context;
                    // The clip rectangle starts at the negated clip offsets and is as wide and
                    // tall as the layout bounds. A context of any other RenderContext type makes
                    // the cast throw ClassCastException.
                    RectF clipBounds = new RectF(-renderContext.getClipLeft(), -renderContext.getClipTop(), getLayoutBounds().getWidth(), getLayoutBounds().getHeight());
                    PointF position = label.constrainToBounds(new PointF(label.getX(), label.getY()), clipBounds.toRectF()).getPoint();
                    label.setX(position.getX());
                    label.setY(position.getY());
                }
                // When overlap is off in the plot area options, labels whose items fall outside an
                // axis range are handed to placeLabelsOutside.
                if (!getChartElement().getPlotArea().getOptions().isOverlap() && isOutsideRange(((LabelItem)label).getItem())) {
                    placeLabelsOutside(label);
                }
                label.refresh();
                // After refresh, the offset from the label's current position to the item's anchor
                // is passed to moveBy.
                float dX = item.getAnchor().getX() - label.getX();
                float dY = item.getAnchor().getY() - label.getY();
                label.moveBy(new PointF(dX, dY));
            }
        }
    }

    /**
     * Routes leader line i for label i from the item's connection point and decides its
     * visibility. The loop runs over leaderLines, so labels must hold at least as many entries,
     * each of them a LabelItem.
     */
    private void updateLeaderLines() {
        for (int i = 0; i < leaderLines.size(); i++) {
            LayoutItem item = ((LabelItem)labels.get_Item(i)).getItem();
            ElementInfo label = labels.get_Item(i);
            EdgeLayout line = leaderLines.get_Item(i);
            PointF origin = item.getConnectionPoint(label).getPoint();
            PointF[] tangent;
            // If the origin X is left or right of the label's horizontal span, the line targets
            // the label's top points; otherwise it targets the bottom points. For example, label
            // left 100, width 40 and origin X 150 gives the top points.
            if (label.getLeft() > origin.getX() || label.getLeft() + label.getWidth() < origin.getX()) {
                tangent = label.getTopPoints();
            } else {
                tangent = label.getBottomPoints();
            }
            boolean isValidLine = line.route(label.getBounds().toRectF(), new PointF[] { origin }, tangent);
            boolean itemOutsideLabel = !label.getBounds().contains(item.getBounds().toRectF());
            boolean labelHasStyle = label.getLineWidth() != 0 || label.getRotation() != 0;
            float lineLeft = MathHelper.min(line.getStart().getX(), line.getEnd().getX());
            float lineRight = MathHelper.max(line.getStart().getX(), line.getEnd().getX());
            float lineTop = MathHelper.min(line.getStart().getY(), line.getEnd().getY());
            float lineBottom = MathHelper.max(line.getStart().getY(), line.getEnd().getY());
            RectF hRect = new RectF(lineLeft, lineTop, lineRight - lineLeft, lineBottom - lineTop);
            boolean lineInsideLabel = label.getBounds().contains(hRect.toRectF());
            // A line is shown only when routing succeeded, the label does not contain the item,
            // the label has a nonzero line width or rotation, the origin lies within the layout
            // extent, and the line's bounding box is not inside the label. Every other case hides
            // it.
            if (isValidLine && itemOutsideLabel && labelHasStyle) {
                if (origin.getX() > getLayoutBounds().getExtent().width || origin.getY() > getLayoutBounds().getExtent().height) {
                    line.setVisible(false);
                } else if (lineInsideLabel) {
                    line.setVisible(false);
                } else {
                    line.setVisible(true);
                }
            } else {
                line.setVisible(false);
            }
            line.refresh();
        }
    }

}
