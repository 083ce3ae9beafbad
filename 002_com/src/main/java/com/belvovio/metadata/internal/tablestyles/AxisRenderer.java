/*
 * Draws a chart's axes from a shared chart model. renderValueAxis draws a vertical value axis,
 * renderCategoryAxis a horizontal category axis, and renderLabelRow a row of labels separated by a
 * z offset. Each render method reads the wall rectangle and the chart type's label settings from
 * the model, builds short GraphicsPath segments for ChartAxis3.drawPath, and places text through
 * ShapeRenderer.placeLabel. A z offset derived from the gap and percentage settings goes with the
 * segments and labels so they line up. The private helpers draw tick marks: drawSingleTick and
 * drawTickRun serve the value axis, and drawGridTicks runs after the category labels.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Brush3;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Canvas;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Keeps only the chart model. Every value it draws with is read again from that model or from the
 * axis argument on each call, so nothing carries over between calls.
 */
class AxisRenderer {
    private final ChartModel4 chart;

    public AxisRenderer(ChartModel4 chart) {
        this.chart = chart;
    }

    /**
     * Draws the axis line at the wall's left edge. Each tick value in chartAxis.categories that
     * passes the neighbour-step check then gets a label left of the axis and a major tick, and
     * minor ticks are laid over the full wall height last. A tick's y comes from linear
     * interpolation of its value between the axis start and end across the wall height. It reads
     * item 0 of the series list, of that series' points and of the data-format entries, so each of
     * these must exist.
     */
    final void renderValueAxis(ChartAxis3 chartAxis) {
        ChartLabels chartLabels = this.chart.getChartType().getLabels();
        // Masking with 0xFFFF keeps the low 16 bits as a non-negative int, so the 180 comparison
        // below sees the setting as an unsigned 16-bit number.
        int startAngle = chartLabels.getStartAngle() & '\uffff';
        // Gap percent taken as a fraction of the wall's depth inset; e.g. an inset of 40 with a
        // gap of 150 gives 60.
        float depthOffset = this.chart.getWall().getDepthInset() * ((float)(chartLabels.getGapPercent() & '\uffff') / 100.0F);
        // Scaled again by the first data-format entry's style percentage; with the 60 above and 50
        // percent this is 30.
        float gapOffset = depthOffset * ((float)(this.chart.getChartType().getDataFormat().getEntries().getEntryAt(0).getStyle().getPercentage() & '\uffff') / 100.0F);
        // The z offset for everything drawn on this axis: 60 + 30 = 90 in the example when the
        // start angle is at most 180, otherwise 0.
        float step = startAngle <= 180 ? depthOffset + gapOffset : 0.0F;
        // Disabled chart labels force the z offset to zero whatever the angle.
        if (!chartLabels.isEnabled())
            step = 0.0F;
        ChartWallRenderContext wall = this.chart.getWall();
        RectF rect = new RectF(wall.getLeft(), wall.getTop(), wall.getWidth(), wall.getHeight());
        GraphicsPath imagePath = new GraphicsPath();
        // The try/finally disposes the path even when drawPath throws; the same pattern surrounds
        // every GraphicsPath below.
        try {
            PointF startPoint = new PointF(rect.getX(), rect.getY());
            PointF endPoint = new PointF(rect.getX(), rect.getBottom());
            // One segment from the wall's top-left corner down to its bottom-left corner forms the
            // axis line.
            imagePath.addLineF(startPoint.toPointF(), endPoint.toPointF());
            chartAxis.drawPath(imagePath, 0, step);
        } finally {
            if (imagePath != null)
                imagePath.dispose();
        }
        PointF axisBottom = new PointF(rect.getX(), rect.getBottom());
        // The first point of the first series supplies the format string used when labels are
        // linked to the source. The percent branch below may replace it with "0%" for the rest of
        // the loop.
        ChartSeries series = (ChartSeries) this.chart.getSeries().get_Item(0);
        ShapeStyleResolver seriesPoint = (ShapeStyleResolver) series.getSeriesPoints().get_Item(0);
        String str = seriesPoint.getLineLabel();
        // Stays false and is passed as is to every formatNumber call in this method.
        boolean isSourceLinked = false;
        // The label box ends one major tick length left of the axis, because drawSingleTick uses
        // this same largeOffset as its tick length. E.g. axis x 100, label width 30 and offset 5
        // put the box's left edge at 65.
        float step1 = ChartLabelLayout.largeOffset(chartAxis.getTextStyle().getHeight());
        float labelLeft = axisBottom.getX() - chartAxis.labelWidth - step1;
        // Names the same list as chartAxis.categories, so the neighbour checks compare values from
        // the list being iterated.
        ItemList drawnTicks = chartAxis.categories;
        // On a log scale, start, end and step go through toLogValue so they share a space with the
        // category values. The loop uses those values raw for placement and turns them back with
        // fromLogValue only for label text.
        double end = chartAxis.getOptions().isLogScale() ? chartAxis.toLogValue(chartAxis.getEnd()) : chartAxis.getEnd();
        double start = chartAxis.getOptions().isLogScale() ? chartAxis.toLogValue(chartAxis.getStart()) : chartAxis.getStart();
        double stepValue = chartAxis.getOptions().isLogScale() ? chartAxis.toLogValue(chartAxis.getStep()) : chartAxis.getStep();
        // The condition below compares index 2 and later against the previous value, and index 0
        // or 1 against the next value. Each comparison tests the rounded subtractWithPrecision
        // result for exact equality with stepValue, so index 1 is checked against index 2, not
        // index 0. An index with no next value, such as the only value of a one-element list, is
        // drawn without a comparison.
        for (int i = 0; i < chartAxis.categories.size(); ++i) {
            double rawVal = TypeConverter.checkNotNull(chartAxis.categories.get_Item(i), Double.TYPE).doubleValue();
            // tickVal feeds only the label text; placement below keeps rawVal.
            double tickVal = chartAxis.getOptions().isLogScale() ? chartAxis.fromLogValue(rawVal) : rawVal;
            // only ticks one step away from a neighbour are drawn
            if (i - 1 > 0
                    ? MathHelper.roundValue(MathUtil.subtractWithPrecision(rawVal,
                    TypeConverter.checkNotNull(drawnTicks.get_Item(i - 1), Double.TYPE).doubleValue())) == stepValue
                    : i + 1 >= drawnTicks.size() || MathHelper.roundValue(MathUtil.subtractWithPrecision(rawVal,
                    TypeConverter.checkNotNull(drawnTicks.get_Item(i + 1), Double.TYPE).doubleValue())) == stepValue) {
                // Fraction of the start-to-end range times the wall height; e.g. start 0, end 100,
                // value 25 and height 200 give 50 pixels.
                float posOffset = (float)((rawVal - start) / (end - start) * this.chart.getWall().getHeight());
                float yOrigin;
                // Normal axes measure up from the bottom, and reversed ones down from the top as
                // bottom minus height plus offset. With bottom 300, height 200 and the 50 above,
                // that gives 250 normal and 150 reversed.
                if (!chartAxis.getOptions().isReversed()) {
                    yOrigin = axisBottom.getY() - posOffset;
                } else {
                    yOrigin = axisBottom.getY() - wall.getHeight() + posOffset;
                }
                // Label position 3 suppresses the label only; the major tick below is still drawn.
                if (chartAxis.getOptions().getLabelPosition() != 3) {
                    // Type code 73 defers to the first data-format entry's type. Percent types
                    // divide the shown value by 100 and switch to the "0%" format string, so e.g.
                    // 50 is formatted as 0.5.
                    if (ChartTypeChecker.isPercentType(this.chart.getChartType().getType() != 73 ? this.chart.getChartType().getType() : this.chart.getChartType().getDataFormat().getEntries().getEntryAt(0).getType())) {
                        tickVal /= 100.0D;
                        str = "0%";
                    }
                    // Log-scale values are formatted as converted back; linear ones are first
                    // multiplied by the axis label scale.
                    double rounded = chartAxis.getOptions().isLogScale() ? tickVal : (tickVal * ChartLabelLayout.getLabelScale(chartAxis));
                    // Starts from the axis label format's copy(). formatWith's result then applies
                    // its colour to fmtColor, and placeLabel receives a further copy() of that.
                    ColorValue fmtColor = chartAxis.getLabelFormat().copy();
                    String format;
                    // Source-linked axes format with the series' format string; other axes use
                    // ChartLabelLayout.formatLabel and the axis's own number format.
                    if (chartAxis.isLinkedToSource()) {
                        format = NumberFormatter2.formatNumber(Double.valueOf(rounded), str, isSourceLinked);
                        NumberFormatter2.formatWith(Double.valueOf(rounded), str, fmtColor.copy()).applyColor(fmtColor);
                    } else {
                        format = ChartLabelLayout.formatLabel(Double.valueOf(rounded), chartAxis);
                        NumberFormatter2.formatWith(Double.valueOf(rounded), chartAxis.getOptions().getNumberFormat(), fmtColor.copy()).applyColor(fmtColor);
                    }
                    // Centres the label box vertically on the tick's y.
                    float labelTop = yOrigin - chartAxis.labelHeight / 2.0F;
                    RectF rect1 = new RectF(labelLeft, labelTop, chartAxis.labelWidth, chartAxis.labelHeight);
                    ShapeRenderer.placeLabel(rect1
                            .getNormalized(), format, chartAxis
                            .getLabelRotation(), chartAxis
                            .getLabelFonts(), fmtColor
                            .copy(), 1, 2, this.chart, step);
                }
                // Runs for every value that passed the neighbour check, whether or not a label was
                // placed.
                drawSingleTick(axisBottom.getX(), yOrigin, chartAxis, step);
            }
        }
        // Minor ticks cover the span from the wall's top (bottom minus height) to its bottom,
        // whichever values were labelled.
        drawTickRun(axisBottom.getX(), axisBottom.getY() - wall.getHeight(), axisBottom.getY(), chartAxis, step);
    }


    /**
     * Draws the category axis along the wall's top edge, plus a second line at the value axis
     * cross position, then labels one slot per position and finishes with drawGridTicks. The slot
     * count comes from ChartModel4.countSeriesPoints rather than the axis category list, so
     * positions past that list get empty labels. Date category axes (type 1) throw
     * NotSupportedException before anything is drawn.
     */
    final void renderCategoryAxis(ChartAxis3 chartAxis) {
        if (chartAxis.getOptions().getCategoryType() == 1) {
            throw new NotSupportedException("CategoryAxisType.Date is not implemented");
        }
        int seriesCount = ChartModel4.countSeriesPoints(this.chart.getSeries());
        ChartLabels chartLabels = this.chart.getChartType().getLabels();
        float offset = chartLabels.getOffset();
        // Same inset, gap and percentage arithmetic as renderValueAxis. Here the start angle plays
        // no part; only the enabled flag below zeroes the offset.
        float depthOffset = this.chart.getWall().getDepthInset() * ((chartLabels.getGapPercent() & '\uffff') / 100.0F);
        float gapOffset = depthOffset * ((this.chart.getChartType().getDataFormat().getEntries().getEntryAt(0).getStyle().getPercentage() & '\uffff') / 100.0F);
        ChartWallRenderContext wall = this.chart.getWall();
        RectF chartBounds = new RectF(wall.getLeft(), wall.getTop(), wall.getWidth(), wall.getHeight());
        float gridLinesPositionOffset = depthOffset + gapOffset;
        if (!this.chart.getChartType().getLabels().isEnabled())
            gridLinesPositionOffset = 0.0F;
        PointF cp1 = new PointF(this.chart.getWall().getLeft(), this.chart.getWall().getTop());
        PointF cp2 = new PointF(this.chart.getWall().getLeft() + this.chart.getWall().getWidth(), this.chart.getWall().getTop());
        double chartMaxValue = this.chart.getValueAxis().getMaximum();
        double chartMixValue = this.chart.getValueAxis().getMinimum();
        double dValueAxisCrossValue = this.chart.getValueAxis().getCrossValue();
        // True when the value axis starts at its base; the negative-offset label branch below runs
        // only when this is false.
        boolean chartStartAtZero = (this.chart.getValueAxis().getStart() == this.chart.getValueAxis().getBase());
        // Pixel distance of the cross value from the minimum, or from the maximum on a reversed
        // value axis, scaled to the wall height. E.g. minimum 0, maximum 100, cross 25 and height
        // 200 give 50, or 150 when reversed.
        int position = TypeConverter.toInt32(this.chart.getValueAxis().getOptions().isReversed() ?  ((chartMaxValue - dValueAxisCrossValue) / (chartMaxValue - chartMixValue) * this.chart.getWall().getHeight()) :  ((dValueAxisCrossValue - chartMixValue) / (chartMaxValue - chartMixValue) * this.chart.getWall().getHeight()), 14);
        // A non-zero distance adds a second line, drawn at wall top minus position.
        boolean drawGridLinesPosition = (position != 0);
        float chartWallTop = this.chart.getWall().getTop();
        // Label position 2 moves the label row by the same distance, so labels follow the cross
        // line.
        if (chartAxis.getOptions().getLabelPosition() == 2)
            chartWallTop -= position;
        // A negative chart-label offset skips both lines.
        if (offset >= 0.0F) {
            GraphicsPath gridLines = new GraphicsPath();
            try {
                gridLines.addLine(wall.getLeft(), wall.getTop(), wall.getLeft() + wall.getWidth(), wall.getTop());
                chartAxis.drawPath(gridLines, 0, gridLinesPositionOffset);
            } finally {
                if (gridLines != null)
                    gridLines.dispose();
            }
            if (drawGridLinesPosition) {
                gridLines = new GraphicsPath();
                try {
                    gridLines.addLine(wall.getLeft(), wall.getTop() - position, wall.getLeft() + wall.getWidth(), wall.getTop() - position);
                    chartAxis.drawPath(gridLines, 0, gridLinesPositionOffset);
                } finally {
                    if (gridLines != null)
                        gridLines.dispose();
                }
            }
        }
        if (chartAxis.getOptions().getLabelPosition() == 2) {
            cp1.setY(cp1.getY() - position);
            cp2.setY(cp2.getY() - position);
        }
        ItemList categoryList = this.chart.getCategories();
        // Labels sit below the wall by the axis base offset, plus the major and minor tick lengths
        // unless label position 3 hides them.
        float baseLabelOffset = chartAxis.getBaseOffset();
        if (chartAxis.getOptions().getLabelPosition() != 3) {
            float textHeight = chartAxis.getTextStyle().getHeight();
            baseLabelOffset += ChartLabelLayout.largeOffset(textHeight) + ChartLabelLayout.smallOffset(textHeight);
        }
        // Labels between ticks, or a mirrored chart type, give one slot per position. Otherwise
        // slots span the gaps between positions, and a single position keeps one slot so the width
        // is not divided by zero. E.g. width 300 with 4 positions gives spacing 75 or 100.
        boolean labelOnTickMark = (chartAxis.isBetweenTicks() || this.chart.getChartType().isMirrored());
        int delta = seriesCount;
        if (!labelOnTickMark && --delta == 0)
            delta = 1;
        PointF clickLabel = new PointF(this.chart.getWall().getLeft(), chartWallTop);
        float spacing = chartBounds.getWidth() / delta;
        for (int i = 0; i < seriesCount; ++i) {
            int categoryIx = i;
            // Reversed axes label slot i with position seriesCount - 1 - i, so the first slot
            // shows the last position.
            if (chartAxis.getOptions().isReversed())
                categoryIx = seriesCount - 1 - i;
            // Positions beyond the axis category list keep this empty label.
            String format = StringHelper.empty;
            ColorValue fmtColor = chartAxis.getLabelFormat().copy();
            if (categoryIx < chartAxis.categories.size()) {
                format = ChartLabelLayout.formatLabel(chartAxis.categories.get_Item(categoryIx), chartAxis);
                NumberFormatter2.formatWith(chartAxis.categories.get_Item(categoryIx), chartAxis.getOptions().getNumberFormat(), fmtColor.copy()).applyColor(fmtColor);
                // When linked to source and the chart has categories, the category's name becomes
                // the format string and its isLocked flag the third formatNumber argument. Indexes
                // past the category list use an empty name and false.
                if (chartAxis.isLinkedToSource() && categoryList.size() > 0) {
                    String item = (categoryIx < categoryList.size()) ? ((CategoryItem) categoryList.get_Item(categoryIx)).getName() : StringHelper.empty;
                    boolean isItemEmpty = (categoryIx < categoryList.size() ? ((CategoryItem) categoryList.get_Item(categoryIx)).isLocked() : false);
                    format = NumberFormatter2.formatNumber(chartAxis.categories.get_Item(categoryIx), item, isItemEmpty);
                    NumberFormatter2.formatWith(chartAxis.categories.get_Item(categoryIx), item, fmtColor.copy()).applyColor(fmtColor);
                }
            }
            // Only every tickInterval-th category index is labelled, e.g. 0, 2, 4 for an interval
            // of 2. An interval of 0 makes the int % throw ArithmeticException.
            if (chartAxis.getOptions().getLabelPosition() != 3 && categoryIx % chartAxis.getTickInterval() == 0) {
                // Stays all zero when the offset is negative and the second branch's conditions
                // fail, so the label is then placed in an empty rectangle at the origin.
                RectF rect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
                if (offset >= 0.0F) {
                    // With negative spacing, slot i+1 gives the left edge, so the rectangle still
                    // runs left to right using the absolute width below.
                    rect.setX((spacing < 0.0F) ? (clickLabel.getX() + (i + 1) * spacing) : (clickLabel.getX() + i * spacing));
                    // Labels on tick marks shift half a slot left to centre on the tick. E.g. left
                    // 50, spacing 100 and i 1 give 100, a box from 100 to 200 centred on the tick
                    // at 150.
                    if (!labelOnTickMark)
                        rect.setX(rect.getX() - spacing / 2.0F);
                    rect.setY(clickLabel.getY() + baseLabelOffset);
                    rect.setWidth(MathHelper.absoluteValue(spacing));
                    rect.setHeight(chartAxis.tickLength);
                } else if (offset < 0.0F && !chartStartAtZero && chartAxis.getOptions().getLabelPosition() == 2) {
                    // A negative offset draws labels only when the value axis does not start at
                    // its base and label position is 2. They then sit above the shifted top by the
                    // tick length plus the base offset.
                    rect.setX((spacing > 0.0F) ? (clickLabel.getX() + i * spacing) : (clickLabel.getX() + (i + 1) * spacing));
                    rect.setY(clickLabel.getY() - chartAxis.tickLength - baseLabelOffset);
                    rect.setWidth(MathHelper.absoluteValue(spacing));
                    rect.setHeight(chartAxis.tickLength);
                }
                int rotation = chartAxis.getLabelRotation();
                // With chart labels disabled and no cross line, the rotation becomes the larger of
                // two int-converted bounds. One is the maximum of the offset and positiveOffset,
                // the other the minimum of the offset and negativeOffset, each using half the
                // padding read as an unsigned byte.
                if (!chartLabels.isEnabled() && !drawGridLinesPosition) {
                    int maxRotation = TypeConverter.toInt32(MathHelper.maxOf(offset, MathHelper.positiveOffset(chartAxis.getLabelRotation(), (chartLabels.getPadding() & 0xff) / 2)), 13);
                    int minRotation = TypeConverter.toInt32(MathHelper.minOf(offset, MathHelper.negativeOffset(chartAxis.getLabelRotation(), (chartLabels.getPadding() & 0xff) / 2)), 13);
                    if (MathHelper.toDouble(maxRotation) > MathHelper.toDouble(minRotation)) {
                        rotation = maxRotation;
                    } else {
                        rotation = minRotation;
                    }
                }
                // Rotated labels are measured on a 1x1 bitmap canvas so their size can drive
                // alignment. The canvas and bitmap are disposed in nested finally blocks.
                if (rotation != 0) {
                    PointF textLoc = rect.getLocation().toPointF();
                    SizeF labelSize = new SizeF();
                    Bitmap bitmap = new Bitmap(1, 1);
                    try {
                        Canvas g = Canvas.fromImage(bitmap);
                        try {
                            new Brush3(Brush3.getDefault()).setLineCap(3);
                            g.measureString(format, chartAxis.getTextStyle(), textLoc.toPointF(), new Brush3(Brush3.getDefault()))
                                    .fillSize(labelSize);
                        } finally {
                            if (g != null)
                                g.dispose();
                        }
                    } finally {
                        if (bitmap != null)
                            bitmap.dispose();
                    }
                    // Degrees to radians, e.g. 30 becomes about 0.524.
                    double angle = MathHelper.toDouble(rotation) / 180.0D * Math.PI;
                    // Horizontal extent of the rotated text box. E.g. 40 by 10 at 30 degrees gives
                    // 40*0.866 + 10*0.5, about 39.6; at 90 degrees it reduces to the height.
                    float alignCent = (float)(labelSize.getWidth() * MathHelper.cosine(angle) + labelSize.getHeight() * MathHelper.sine(angle));
                    float adjWidth = labelSize.getWidth();
                    float adjHeight = labelSize.getHeight();
                    float clickLabelX = textLoc.getX();
                    float clickLabelY = textLoc.getY();
                    // Alignment 0 moves only x. Positive rotations other than 90 end their extent
                    // at the slot centre, 90 centres it there, and negative rotations start at the
                    // slot centre.
                    if (chartAxis.getOptions().getAlignment() == 0) {
                        if (rotation > 0) {
                            if (rotation != 90 && rotation != -90) {
                                clickLabelX = (float)(textLoc.getX() + spacing / 2.0F - alignCent);
                            } else {
                                clickLabelX = (float)(textLoc.getX() + spacing / 2.0F - alignCent / 2.0F);
                            }
                        } else if (rotation == 0) {
                            clickLabelX = (float)(textLoc.getX() + spacing / 2.0F - alignCent / 2.0F);
                        } else {
                            clickLabelX = (float)(textLoc.getX() + spacing / 2.0F);
                        }
                    }
                    // Positive rotations pass text alignment 2 and negative ones pass 0 to
                    // placeLabel.
                    int alignment = 1;
                    if (rotation > 0)
                        alignment = 2;
                    else if (rotation < 0)
                        alignment = 0;
                    // The box uses the measured, unrotated text size, not the slot width.
                    RectF rect1 = new RectF(new PointF(clickLabelX, clickLabelY), new SizeF(adjWidth, adjHeight));
                    ShapeRenderer.placeLabel(rect1, format, rotation, chartAxis
                            .getLabelFonts(), fmtColor
                            .copy(), alignment, 2, this.chart, gridLinesPositionOffset);
                } else {
                    // Unrotated labels use the slot rectangle, normalized, converted through
                    // Rectangle2 and back, then normalized again.
                    RectF rect2 = RectF.fromRectangle2(Rectangle2.fromRectF(rect.getNormalized()))
                            .getNormalized();
                    ShapeRenderer.placeLabel(rect2, format, rotation, chartAxis
                            .getLabelFonts(), fmtColor
                            .copy(), 1, 2, this.chart, gridLinesPositionOffset);
                }
            }
        }
        // Ticks are drawn after all labels, using the same position, slot count and z offset.
        drawGridTicks(position, seriesCount, chartAxis, gridLinesPositionOffset);
    }

    /**
     * Places one label per axis category, all in the same rectangle beside the wall's right edge,
     * or left of the wall when the start angle exceeds 180. Only the z offset handed to placeLabel
     * separates them. Charts drawn as lines first get short marker segments at the top and, for a
     * non-zero cross position, at the cross line. The labels spread over categoriesWidth, which
     * works out to the wall depth times the gap fraction.
     */
    final void renderLabelRow(ChartAxis3 chartAxis) {
        double dChartMaxValue = this.chart.getValueAxis().getMaximum();
        double dChartMixValue = this.chart.getValueAxis().getMinimum();
        double dValueAxisCrossValue = this.chart.getValueAxis().getCrossValue();
        // Same cross-position arithmetic as renderCategoryAxis.
        int position = TypeConverter.toInt32(this.chart.getValueAxis().getOptions().isReversed() ?  ((dChartMaxValue - dValueAxisCrossValue) / (dChartMaxValue - dChartMixValue) * this
                .chart.getWall().getHeight()) :  ((dValueAxisCrossValue - dChartMixValue) / (dChartMaxValue - dChartMixValue) * this
                .chart.getWall().getHeight()), 14);
        boolean drawGridLinesPosition = (position != 0);
        ChartLabels chartLabels = this.chart.getChartType().getLabels();
        float startAngle = chartLabels.getStartAngle() & '\uffff';
        float chartWallLeft = this.chart.getWall().getLeft() + this.chart.getWall().getWidth();
        float chartWallTop = this.chart.getWall().getTop();
        float baseLabelOffset = chartAxis.getBaseOffset();
        // Above 180 degrees the labels move left of the wall, a label width plus the base offset
        // from its left edge.
        if (startAngle > 180.0F)
            chartWallLeft = this.chart.getWall().getLeft() - chartAxis.labelWidth - baseLabelOffset;
        if (chartAxis.getOptions().getLabelPosition() == 2)
            chartWallTop -= position;
        float gapPercent = (chartLabels.getGapPercent() & '\uffff') / 100.0F;
        float gap = (this.chart.getChartType().getDataFormat().getEntries().getEntryAt(0).getStyle().getPercentage() & '\uffff') / 100.0F;
        // Multiplying intervalWidth by (1 + gap) cancels this division, so categoriesWidth equals
        // depth times gapPercent. E.g. depth 100, gap percent 150 and percentage 50 give an
        // interval of 100 and a width of 150.
        float intervalWidth = this.chart.getWall().getDepth() * gapPercent / (1.0F + gap);
        float categoriesWidth = intervalWidth + intervalWidth * gap;
        boolean isLinearChart = ShapeTypeChecker.isDrawnAsLine(this.chart.getChartType());
        if (isLinearChart) {
            ChartWallRenderContext wall = this.chart.getWall();
            GraphicsPath mainPath = new GraphicsPath();
            try {
                // A one-pixel vertical segment at the wall's top-right corner.
                mainPath.addLine(wall.getLeft() + wall.getWidth(), wall.getTop(), wall.getLeft() + wall.getWidth(), wall.getTop() + 1.0F);
                if (drawGridLinesPosition) {
                    // Closing the open figure before and after the second segment keeps the two
                    // segments as separate figures in one path.
                    mainPath.closeIfOpen();
                    mainPath.addLine(wall.getLeft() + wall.getWidth(), wall.getTop() - position, wall.getLeft() + wall.getWidth(), wall.getTop() + 1.0F - position);
                    mainPath.closeIfOpen();
                }
                // Enabled labels also pass categoriesWidth as the z offset; disabled labels pass
                // zero.
                if (chartLabels.isEnabled()) {
                    chartAxis.drawPath(mainPath, categoriesWidth, categoriesWidth);
                } else {
                    chartAxis.drawPath(mainPath, categoriesWidth, 0.0F);
                }
            } finally {
                if (mainPath != null)
                    mainPath.dispose();
            }
        }
        // Non-line charts split the width into one slot per category, line charts into the gaps
        // between categories. E.g. width 150 with 3 categories gives 50 or 75.
        float step = !isLinearChart ? (categoriesWidth / chartAxis.categories.size()) : (categoriesWidth / (chartAxis.categories.size() - 1));
        for (int i = 0; i < chartAxis.categories.size(); ++i) {
            float labelZOffset;
            if (!isLinearChart) {
                // Slot centre minus half the label height; e.g. step 50, i 1 and label height 10
                // give 25 + 50 - 5 = 70. With labels disabled the offset turns negative and counts
                // from the last slot: for 3 categories, i 1 gives -(25 + 50) = -75.
                labelZOffset = step / 2.0F + step * i - chartAxis.labelHeight / 2.0F;
                if (!chartLabels.isEnabled())
                    labelZOffset = -(step / 2.0F + step * (chartAxis.categories.size() - 1 - i));
            } else {
                // Line charts centre labels on the category points; with labels disabled they
                // shift back by the whole width.
                labelZOffset = step * i - chartAxis.labelHeight / 2.0F;
                if (!chartLabels.isEnabled())
                    labelZOffset = step * i - chartAxis.labelHeight / 2.0F - categoriesWidth;
            }
            // Above 180 degrees the offset is simply step times (i + 1), replacing both cases
            // above.
            if (startAngle > 180.0F)
                labelZOffset = step * (i + 1);
            int categoryIx = i;
            // A non-reversed axis takes categories from the end of the list, so i 0 shows the last
            // category.
            if (!chartAxis.getOptions().isReversed())
                categoryIx = chartAxis.categories.size() - 1 - i;
            // Formatted for every category; the index check below decides whether the label is
            // placed.
            String format = ChartLabelLayout.formatLabel(chartAxis.categories.get_Item(categoryIx), chartAxis);
            if (chartAxis.getOptions().getLabelPosition() != 3 && categoryIx % chartAxis.getTickInterval() == 0) {
                // The rectangle is the same for every label; only labelZOffset separates them.
                RectF rect = new RectF(chartWallLeft, chartWallTop, chartAxis.labelWidth, chartAxis.labelHeight);
                RectF rect1 = RectF.fromRectangle2(Rectangle2.fromRectF(rect.getNormalized())).getNormalized();
                ShapeRenderer.placeLabel(rect1, format, chartAxis
                        .getLabelRotation(), chartAxis
                        .getLabelFonts(), chartAxis
                        .getLabelFormat().copy(), 1, 2, this.chart, labelZOffset);
            }
        }
    }

    /**
     * Draws one major tick at (x, y), as long as the large offset for the axis text height. Code 2
     * and hidden axes draw nothing, and code 0 draws to both sides. Code 1 draws right of x and
     * code 3 left of x, each flipping side when x lies right of the wall centre; any other code
     * draws nothing.
     */
    private void drawSingleTick(float x, float y, ChartAxis3 chartAxis, float gridOffsetZ) {
        boolean drawInside;
        boolean drawOutside;
        if (chartAxis.getOptions().getMajorTick() == 2)
            return;
        if (chartAxis.getOptions().isVisible()) {
            ChartModel4 chart = chartAxis.getModel();
            drawInside = false;
            drawOutside = false;
            switch (chartAxis.getOptions().getMajorTick()) {
                case 0:
                    drawInside = true;
                    drawOutside = true;
                    break;
                case 1:
                    drawInside = true;
                    if (x > chart.getWall().getCenterX()) {
                        drawInside = false;
                        drawOutside = true;
                    }
                    break;
                case 3:
                    drawOutside = true;
                    if (x > chart.getWall().getCenterX()) {
                        drawOutside = false;
                        drawInside = true;
                    }
                    break;
                default:
                    break;
            }
            // Same length as the gap renderValueAxis leaves between the label box and the axis.
            float step = ChartLabelLayout.largeOffset(chartAxis.getTextStyle().getHeight());
            if (drawInside) {
                GraphicsPath path = new GraphicsPath();
                try {
                    path.addLine(x, y, x + step, y);
                    chartAxis.drawPath(path, 0, gridOffsetZ);
                } finally {
                    if (path != null)
                        path.dispose();
                }
            }
            if (drawOutside) {
                GraphicsPath path = new GraphicsPath();
                try {
                    path.addLine(x - step, y, x, y);
                    chartAxis.drawPath(path, 0, gridOffsetZ);
                } finally {
                    if (path != null)
                        path.dispose();
                }
            }
        }
    }

    /**
     * Draws minor ticks along the vertical line at x between topY and bottomY. It uses the same
     * style codes and side rules as drawSingleTick, with the small offset as tick length.
     */
    private void drawTickRun(float x, float topY, float bottomY, ChartAxis3 chartAxis, float gridOffsetZ) {
        if (chartAxis.getOptions().getMinorTick() == 2)
            return;
        if (chartAxis.getOptions().isVisible()) {
            ChartModel4 chart = chartAxis.getModel();
            boolean drawInside = false;
            boolean drawOutside = false;
            switch (chartAxis.getOptions().getMinorTick()) {
                case 0:
                    drawInside = true;
                    drawOutside = true;
                    break;
                case 1:
                    drawInside = true;
                    if (x > chart.getWall().getCenterX()) {
                        drawInside = false;
                        drawOutside = true;
                    }
                    break;
                case 3:
                    drawOutside = true;
                    if (x > chart.getWall().getCenterX()) {
                        drawOutside = false;
                        drawInside = true;
                    }
                    break;
                default:
                    break;
            }
            // Pixel spacing is getRange over the axis span times the pixel height. E.g. a range of
            // 10 over a span of 100 and 200 pixels gives 20, so with top 100 and bottom 300 ticks
            // land at 300, 280 and on down to 100.
            float step = (float)(chartAxis.getRange() / (chartAxis.getEnd() - chartAxis.getStart()) * (bottomY - topY));
            float y;
            // Normal axes start at the bottom and step up with a negated step; reversed ones start
            // at the top and step down.
            if (!chartAxis.getOptions().isReversed()) {
                y = bottomY;
                step = -step;
            } else {
                y = topY;
            }
            float step2 = ChartLabelLayout.smallOffset(chartAxis.getTextStyle().getHeight());
            // The do-while draws the first tick before any test, then continues while y stays
            // within topY to bottomY.
            do {
                if (drawInside) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(x, y, x + step2, y);
                        chartAxis.drawPath(path, 0, gridOffsetZ);
                    } finally {
                        if (path != null)
                            path.dispose();
                    }
                }
                if (drawOutside) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(x - step2, y, x, y);
                        chartAxis.drawPath(path, 0, gridOffsetZ);
                    } finally {
                        if (path != null)
                            path.dispose();
                    }
                }
                y += step;
            } while (topY <= y && y <= bottomY);
        }
    }

    /**
     * Draws ticks along the category line from the wall's left to right edge at wall top minus
     * position. Major ticks fall on slot boundaries stepping by getSpacing slots and minor ticks
     * fall half a step later. Each tick is a vertical segment, as long as the large offset for
     * majors and the small offset for minors. Series axes (type 4) throw NotSupportedException;
     * hidden axes, or both tick codes equal to 2, draw nothing.
     */
    private void drawGridTicks(int position, int seriesCount, ChartAxis3 chartAxis, float gridOffsetZ) {
        if (chartAxis.getAxisType() == 4)
            throw new NotSupportedException("axisRenderContext.AxisType == ChartAxisType.Series");
        ChartModel4 chart = chartAxis.getModel();
        if ((chartAxis.getOptions().getMajorTick() == 2 && chartAxis.getOptions().getMinorTick() == 2) || !chartAxis.getOptions().isVisible())
            return;
        float offset = chart.getChartType().getLabels().getOffset();
        float step = ChartLabelLayout.largeOffset(chartAxis.getTextStyle().getHeight());
        float step2 = ChartLabelLayout.smallOffset(chartAxis.getTextStyle().getHeight());
        // Same slot-count rule as renderCategoryAxis, so the ticks line up with the label slots.
        boolean labelOnTickMark = (chartAxis.isBetweenTicks() || chartAxis.getModel().getChartType().isMirrored());
        PointF origin = new PointF(chart.getWall().getLeft(), chart.getWall().getTop());
        int delta = seriesCount;
        if (!labelOnTickMark && --delta == 0)
            delta = 1;
        // With a negative offset and a positive position, position becomes 0, so the ticks lie on
        // the wall top and the pass loop below runs once.
        if (offset < 0 && position > 0) {
            origin.setY(origin.getY() - position);
            position = 0;
        }
        PointF p1 = new PointF(), p2 = new PointF();
        // On a reversed axis p1 and p2 coincide, so deltax and deltay are both zero and the check
        // below returns before drawing.
        if (!chartAxis.getOptions().isReversed()) {
            p1 = new PointF(chart.getWall().getLeft(), chart.getWall().getTop() - position);
            p2 = new PointF(chart.getWall().getLeft() + chart.getWall().getWidth(), chart.getWall().getTop() - position);
        } else {
            p1 = new PointF(chart.getWall().getLeft(), chart.getWall().getTop() - position);
            p2 = new PointF(chart.getWall().getLeft(), chart.getWall().getTop() - position);
        }
        // One slot per step; e.g. width 300 with delta 3 gives 100 horizontally and 0 vertically.
        float deltax = (p2.getX() - p1.getX()) / delta;
        float deltay = (p2.getY() - p1.getY()) / delta;
        if (deltax == 0.0F && deltay == 0.0F)
            return;
        // a positive cross position gives a second pass
        for (; position >= 0; position = 0) {
            boolean skipMajorTickDraw = false;
            boolean skipMinorTickDraw = false;
            // When set, skipMajorTickDraw draws a segment from the line toward smaller y by the
            // large offset, and skipMinorTickDraw draws one toward larger y by the same length.
            // Major code 0 sets both. Code 1 sets the smaller-y one for a non-negative offset and
            // the other otherwise, and code 3 does the reverse.
            switch (chartAxis.getOptions().getMajorTick()) {
                case 0:
                    skipMajorTickDraw = true;
                    skipMinorTickDraw = true;
                    break;
                case 1:
                    if (offset >= 0) {
                        skipMajorTickDraw = true;
                        break;
                    }
                    skipMinorTickDraw = true;
                    break;
                case 3:
                    if (offset >= 0) {
                        skipMinorTickDraw = true;
                        break;
                    }
                    skipMajorTickDraw = true;
                    break;
                default:
                    break;
            }
            float x1 = p1.getX();
            float y1 = p1.getY();
            float x2, y2, x3, y3;
            // Keeps walking while x1 lies between the ends in either direction, or equals either
            // end after MathHelper.truncate. E.g. from 50 to 350 with slots of 100 and spacing 1,
            // majors fall at 50, 150, 250 and 350.
            while (p1.getX() <= x1 && x1 <= p2.getX() || p1.getX() >= x1 && x1 >= p2.getX()
                    || MathHelper.truncate(x1) == MathHelper.truncate(p1.getX())
                    || MathHelper.truncate(x1) == MathHelper.truncate(p2.getX())) {
                if (skipMajorTickDraw) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        x2 = x1;
                        y2 = y1 - step;
                        x3 = x1;
                        y3 = y1;
                        path.addLine(x2, y2, x3, y3);
                        chartAxis.drawPath(path, 0, gridOffsetZ);
                    } finally {
                        if (path != null)
                            path.dispose();
                    }
                }
                if (skipMinorTickDraw) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        x2 = x1;
                        y2 = y1;
                        x3 = x1;
                        float y = y1 + step;
                        path.addLine(x2, y2, x3, y);
                        chartAxis.drawPath(path, 0, gridOffsetZ);
                    } finally {
                        if (path != null)
                            path.dispose();
                    }
                }
                x1 += chartAxis.getSpacing() * deltax;
                y1 += chartAxis.getSpacing() * deltay;
            }
            boolean drawMinorAbove = false;
            boolean drawMinorBelow = false;
            // Minor code 0 draws both ways. Code 1 draws toward smaller y for a non-negative
            // offset and toward larger y otherwise, and code 3 does the reverse; the length is the
            // small offset.
            switch (chartAxis.getOptions().getMinorTick()) {
                case 0:
                    drawMinorAbove = true;
                    drawMinorBelow = true;
                    break;
                case 1:
                    if (offset >= 0) {
                        drawMinorAbove = true;
                        break;
                    }
                    drawMinorBelow = true;
                    break;
                case 3:
                    if (offset >= 0) {
                        drawMinorBelow = true;
                        break;
                    }
                    drawMinorAbove = true;
                    break;
                default:
                    break;
            }
            // Minor ticks start half a step in, so in the example above they fall at 100, 200 and
            // 300.
            x1 = p1.getX() + chartAxis.getSpacing() * deltax / 2.0F;
            y1 = p1.getY() + chartAxis.getSpacing() * deltay / 2.0F;
            while (p1.getX() <= x1 && x1 <= p2.getX() || p1.getX() >= x1 && x1 >= p2.getX()
                    || MathHelper.truncate(x1) == MathHelper.truncate(p1.getX())
                    || MathHelper.truncate(x1) == MathHelper.truncate(p2.getX())) {
                if (drawMinorAbove) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        x2 = x1;
                        y2 = y1 - step2;
                        x3 = x1;
                        y3 = y1;
                        path.addLine(x2, y2, x3, y3);
                        chartAxis.drawPath(path, 0, gridOffsetZ);
                    } finally {
                        if (path != null)
                            path.dispose();
                    }
                }
                if (drawMinorBelow) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        x2 = x1;
                        y2 = y1;
                        x3 = x1;
                        float y = y1 + step2;
                        path.addLine(x2, y2, x3, y);
                        chartAxis.drawPath(path, 0, gridOffsetZ);
                    } finally {
                        if (path != null)
                            path.dispose();
                    }
                }
                // With major ticks off (code 2), an extra minor tick is drawn half a step past
                // each minor, on the major positions: 150, 250 and 350 in the example.
                if (chartAxis.getOptions().getMajorTick() == 2) {
                    float futureMinorTickX = x1 + chartAxis.getSpacing() * deltax / 2.0F;
                    float futureMinorTickY = y1 + chartAxis.getSpacing() * deltay / 2.0F;
                    // The range test is on y. Here p1 and p2 sit at the same height and deltay is
                    // zero, so it passes for every extra tick.
                    if (p1.getY() <= futureMinorTickY && futureMinorTickY <= p2.getY() || p1.getY() >= futureMinorTickY && futureMinorTickY >= p2.getY()
                            || MathHelper.truncate(futureMinorTickY) == MathHelper.truncate(p1.getY())
                            || MathHelper.truncate(futureMinorTickY) == MathHelper.truncate(p2.getY())) {
                        if (drawMinorAbove) {
                            GraphicsPath path = new GraphicsPath();
                            try {
                                x2 = futureMinorTickX;
                                y2 = futureMinorTickY - step2;
                                x3 = futureMinorTickX;
                                y3 = futureMinorTickY;
                                path.addLine(x2, y2, x3, y3);
                                chartAxis.drawPath(path, 0, gridOffsetZ);
                            } finally {
                                if (path != null)
                                    path.dispose();
                            }
                        }
                        if (drawMinorBelow) {
                            GraphicsPath path = new GraphicsPath();
                            try {
                                x2 = futureMinorTickX;
                                y2 = futureMinorTickY;
                                x3 = futureMinorTickX;
                                float y = futureMinorTickY + step2;
                                path.addLine(x2, y2, x3, y);
                                chartAxis.drawPath(path, 0, gridOffsetZ);
                            } finally {
                                if (path != null)
                                    path.dispose();
                            }
                        }
                    }
                    // Undoes the half step, so the shared advance below moves x1 by exactly one
                    // step from the minor tick.
                    x1 = futureMinorTickX - chartAxis.getSpacing() * deltax / 2.0F;
                    y1 = futureMinorTickY - chartAxis.getSpacing() * deltay / 2.0F;
                }
                x1 += chartAxis.getSpacing() * deltax;
                y1 += chartAxis.getSpacing() * deltay;
            }
            // Only a positive position goes on to the origin shift and the extra pass.
            if (position <= 0)
                break;
            origin.setY(origin.getY() - position);
        }
    }
}
