/*
 * Lays out a data label as a label box and a value box side by side, with an optional leader line
 * between them. The constructor builds the child elements. onMeasure and onArrange both call
 * splitBounds, so measuring and placing use the same split of the available rectangle. The leader
 * line is created only when the series settings ask for leader lines and the value box is not
 * empty.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;

class DataLabelLayout extends LayoutElement {
    private final LabelBox labelBox;
    private final ValueBox valueBox;
    private LeaderLine leaderLine;

    public DataLabelLayout(ChartSeries chartSeries) {
        super(chartSeries);
        chartSeries.getSettings().getType();
        labelBox = new LabelBox(getLabelFormat(), chartSeries.getSettings(), getLabelOptions());

        if (labelBox.getSegments().length > 0) {
            // Only the first label segment is made visible; onArrange later attaches the leader
            // line to this same segment.
            labelBox.getSegments()[0].setVisible(true);
        }

        valueBox = new ValueBox(getValueFormat());
        valueBox.setOptions(getValueOptions());

        if (chartSeries.getSettings().hasLeaderLines() && !valueBox.isEmpty())
        {
            leaderLine = new LeaderLine(chartSeries);
            addElement(leaderLine);
        }

        addElement(labelBox);
        addElement(valueBox);
    }

    @Override
    protected void onMeasure(RenderContext context) {
        LayoutRect bounds = (LayoutRect) context;
        LayoutRect labelBounds = null;
        LayoutRect valueBounds = null;
        LayoutRect[] labelResult = new LayoutRect[1];
        LayoutRect[] valueResult = new LayoutRect[1];
        splitBounds(bounds, labelResult, valueResult);
        valueBounds = valueResult[0];
        labelBounds = labelResult[0];
        labelBox.measure(labelBounds);
        valueBox.measure(valueBounds);

        if (leaderLine != null) {
            leaderLine.measure(bounds);
        }
    }

    @Override
    protected void onArrange(RenderContext context) {
        LayoutRect bounds = (LayoutRect) context;
        LayoutRect labelBounds = null;
        LayoutRect valueBounds = null;
        LayoutRect[] labelResult = new LayoutRect[1];
        LayoutRect[] valueResult = new LayoutRect[1];
        splitBounds(bounds, labelResult, valueResult);
        valueBounds = valueResult[0];
        labelBounds = labelResult[0];
        // Child positions are stored relative to this element's bounds, hence the subtraction of
        // the bounds origin.
        labelBox.setX(labelBounds.getX() - bounds.getX());
        labelBox.setY(labelBounds.getY() - bounds.getY());
        labelBox.applyLayout();
        valueBox.setX(valueBounds.getX() - bounds.getX());
        valueBox.setY(valueBounds.getY() - bounds.getY());
        valueBox.applyLayout();

        if (leaderLine == null || valueBox.isEmpty()) {
            return;
        }

        PointF leaderStart = new PointF();
        PointF leaderEnd = new PointF();
        PointF[] startResult = {leaderStart};
        PointF[] endResult = {leaderEnd};
        // The leader runs from the connection points on the first label segment to the value box's
        // left edge, given by its top-left and bottom-left corners.
        getConnectionPoints(labelBox.getSegments()[0], startResult, endResult);
        startResult[0].copyTo(leaderStart);
        endResult[0].copyTo(leaderEnd);
        PointF r1 = new PointF(valueBox.getX(), valueBox.getY());
        PointF r2 = new PointF(valueBox.getX(), valueBox.getY() + valueBox.getHeight());
        leaderLine.setPoints(leaderStart.toVector(), leaderEnd.toVector(), r1.toVector(), r2.toVector());
        leaderLine.applyLayout();
    }

    /**
     * Divides the width in the proportion 1 : gap/400 : width/200 between the label, the leader
     * space and the value box. The label is square and the value box is twice as tall as it is
     * wide. Example: gap 100 and width 100 give factors 1, 0.25 and 0.5. A bounds width of 350
     * then yields sizeFactor 200, a 200 label, a leader of 50 and a 100 × 200 value box.
     */
    private void splitBounds(LayoutRect bounds, LayoutRect[] labelBounds, LayoutRect[] valueBounds) {
        float labelBoxSizeFactor = 1;
        float labelBoxOffsetFactor = getChart().getSettings().getGap() / 400.F;
        float valueBoxSizeFactor = (getChart().getSettings().getWidth() & 0xffff) / 200.F;
        float sizeFactor = bounds.getWidth() / (labelBoxSizeFactor + labelBoxOffsetFactor + valueBoxSizeFactor);
        float labelWidth = labelBoxSizeFactor * sizeFactor;
        float valueWidth = valueBoxSizeFactor * sizeFactor;
        float valueHeight = valueWidth * 2;
        float height = bounds.getHeight();

        // Scale both boxes down when the taller one does not fit the available height.
        if (height < MathHelper.max(labelWidth, valueHeight)) {
            // Example continued: a height of 150 against the larger size of 200 scales sizeFactor
            // by 0.75 to 150. That gives a label of 150, a 75 × 150 value box and a leader of
            // 37.5.
            sizeFactor *= height / MathHelper.max(labelWidth, valueHeight);
            labelWidth = labelBoxSizeFactor * sizeFactor;
            valueWidth = valueBoxSizeFactor * sizeFactor;
            valueHeight = valueWidth * 2;
        }

        float leaderLength = labelBoxOffsetFactor * sizeFactor;
        // Centres the row of label, leader and value horizontally; in the example the left margin
        // is (350 - 150 - 37.5 - 75) / 2 = 43.75. Each box is also centred vertically.
        float labelBoxLeft = bounds.getX() + (bounds.getWidth() - labelWidth - leaderLength - valueWidth) / 2;
        labelBounds[0] = new LayoutRect(labelWidth, labelWidth, labelBoxLeft, bounds.getY() + (bounds.getHeight() - labelWidth) / 2);
        valueBounds[0] = new LayoutRect(valueWidth, valueHeight, labelBoxLeft + labelBounds[0].getWidth() + leaderLength, bounds.getY() + (bounds.getHeight() - valueHeight) / 2);
    }
}
