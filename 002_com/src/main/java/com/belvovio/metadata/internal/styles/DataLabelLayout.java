/*
 * Builds one chart data label and places it next to its data point. The static factories first
 * resolve the label's format from the series or the chart. They return null when the label is
 * hidden, empty or off the page. Otherwise they lay out the text box, plus an optional legend key,
 * inside one shape group. They then shift the group so its bounds start at 0,0 and move it by
 * chart type and label position. Each later move multiplies the shape's transform and maps the
 * stored bounds with the same matrix, so the bounds track the drawn shape. After creation, arrange
 * clamps the label into the page and attaches it to a render layer; refreshLayout may clamp again
 * and draw a leader line.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.core.layout.charts.internal.ArcPoints;
import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.BoundsCalculator;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.core.layout.charts.ref.LongRef;

/**
 * Holds one label's geometry and state; instances come only from the static factories, which can
 * return null instead of a layout.
 */
final class DataLabelLayout
{
    /**
     * Supplies the chart origin, the render options (page size, layers, label settings) and the
     * chart node used by every placement step.
     */
    private ChartContext chartContext;
    private LabelFormat labelOptions;
    /**
     * Group holding the text box and, when shown, the legend key; its transform collects every
     * translation applied to the label.
     */
    private PathList shapeContainer;
    /**
     * Sector start angle in degrees; zero for every factory except createLabelRotated.
     */
    private double startAngle;
    private double sweepAngle;
    /**
     * NaN marks the mid angle as not yet computed; getAngle fills it on first use.
     */
    private double cachedAngle = Double.NaN;
    /**
     * Current label rectangle in chart coordinates, kept in step with the shape transform by
     * applyTransform and moveTo.
     */
    private RectF bounds;
    /**
     * Rectangle of the data point; its width or height can be negative, which the placement code
     * tests to choose sides.
     */
    private RectF pointBounds;
    // Points are packed into a long: X as float bits in the low word, Y read through PointPacker.
    private long anchorPoint = 0L;
    /**
     * Second reference point; placement uses it for the value end of bars and the direction in
     * offsetAlongDirection.
     */
    private long endPoint = 0L;
    /**
     * Point handed to leader-line code via getAlternateAnchor; for stacked outside-end bars it is
     * replaced by closestEdgePoint.
     */
    private long alternatePoint = 0L;
    /**
     * Set by markForRelayout; refreshLayout only redraws radial chart types when this is true.
     */
    private boolean needsRelayout;
    /**
     * True once best-fit placement reported failure and the fallback point was used.
     */
    private boolean bestFitFallback;
    /**
     * Holds the chart type code passed in by createLabelFull, not a label position;
     * isRadialPosition and refreshLayout compare it against chart type codes.
     */
    private int position;
    /**
     * Vertical shift that createLabelRotated applied to the sector; applyRotation subtracts it
     * again.
     */
    private float offset;
    /**
     * Copied from LabelBox.isRotated when the label is created.
     */
    private boolean rotated = false;
    
    /**
     * Stores the arguments as given; createLabelFull sets alternatePoint and offset right after
     * construction.
     */
    private DataLabelLayout(ChartContext chartContext, LabelFormat labelOptions, int position, PathList shapeContainer, RectF bounds, RectF pointBounds, long anchorPoint, long endPoint, double startAngle, double sweepAngle, boolean rotated) {
        this.labelOptions = labelOptions;
        this.shapeContainer = shapeContainer;
        this.bounds = bounds;
        this.chartContext = chartContext;
        this.pointBounds = pointBounds;
        this.anchorPoint = anchorPoint;
        this.endPoint = endPoint;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.position = position;
        this.rotated = rotated;
    }
    
    /**
     * Clamps the label into the page, then adds its shape group to layer 21 of the render options;
     * attachShape skips a null layer or shape.
     */
    final void arrange() {
        this.clampToChart();
        this.attachShape(this.chartContext.getRenderOptions().getLayer(21));
    }
    
    private void attachShape(final PathList layer) {
        if (this.shapeContainer != null && layer != null) {
            layer.add(this.shapeContainer);
        }
    }
    
    /**
     * Bounds are relative to the chart origin, so they are first shifted by the origin to compare
     * them with a page rectangle at 0,0. All four overflows are computed before any translation.
     * If a label overflows both sides, both shifts apply: left -10 and right +4 give +10 then -4,
     * a net move of +6.
     */
    private void clampToChart() {
        final AffineMatrix affineMatrix = new AffineMatrix();
        affineMatrix.translate(this.chartContext.getOrigin().getX(), this.chartContext.getOrigin().getY(), 0);
        final RectF placed = affineMatrix.transformRect(this.bounds);
        // Page rectangle located at packed point 0 with the render page size.
        final RectF page = new RectF(0L, this.chartContext.getRenderOptions().getPageSize());
        final float leftOverflow = placed.getLeft() - page.getLeft();
        final float rightOverflow = placed.getRight() - page.getRight();
        final float topOverflow = placed.getTop() - page.getTop();
        final float bottomOverflow = placed.getBottom() - page.getBottom();
        // Negative left or top overflow means the label starts before the page edge, so the shift
        // is positive; positive right or bottom overflow gives a negative shift.
        if (leftOverflow < 0.0f) {
            this.translate(-leftOverflow, 0.0f);
        }
        if (rightOverflow > 0.0f) {
            this.translate(-rightOverflow, 0.0f);
        }
        if (topOverflow < 0.0f) {
            this.translate(0.0f, -topOverflow);
        }
        if (bottomOverflow > 0.0f) {
            this.translate(0.0f, -bottomOverflow);
        }
    }
    
    // Places the label box relative to the point: 0 centred, 1 left, 2 right, 3 above, 4 below.
    final AffineMatrix buildTransform(final long point, final int alignment) {
        // Translates to the point first, then offsets by the label size so the label's top-left
        // corner lands correctly. This assumes the bounds start at 0,0, as createLabelFull
        // arranges. For a 100 by 40 label with alignment 3, the extra offset is (-50, -(40 +
        // gap)), where the gap is 3 pixels in units. An alignment outside 0 to 4 leaves the
        // top-left corner on the point.
        final AffineMatrix affineMatrix = new AffineMatrix();
        affineMatrix.translate(Float.intBitsToFloat((int)point), PointPacker.getY(point), 0);
        switch (alignment) {
            case 0: {
                affineMatrix.translate(-this.bounds.getWidth() / 2.0f, -this.bounds.getHeight() / 2.0f, 0);
                break;
            }
            case 4: {
                affineMatrix.translate(-this.bounds.getWidth() / 2.0f, TypeCaster.pixelsToUnits(3), 0);
                break;
            }
            case 1: {
                affineMatrix.translate(-(this.bounds.getWidth() + TypeCaster.pixelsToUnits(3)), -this.bounds.getHeight() / 2.0f, 0);
                break;
            }
            case 2: {
                affineMatrix.translate(TypeCaster.pixelsToUnits(3), -this.bounds.getHeight() / 2.0f, 0);
                break;
            }
            case 3: {
                affineMatrix.translate(-this.bounds.getWidth() / 2.0f, -(this.bounds.getHeight() + TypeCaster.pixelsToUnits(3)), 0);
                break;
            }
        }
        return affineMatrix;
    }
    
    /**
     * Builds a pure translation and applies it to both the shape transform and the bounds.
     */
    final void translate(final float dx, final float dy) {
        final AffineMatrix affineMatrix = new AffineMatrix();
        affineMatrix.translate(dx, dy, 0);
        this.applyTransform(affineMatrix);
    }
    
    /**
     * Creates an identity transform if the shape has none, so the multiply has a target. When the
     * shape container is null, neither the transform nor the bounds change.
     */
    private void applyTransform(final AffineMatrix transform) {
        if (this.shapeContainer != null) {
            if (this.shapeContainer.getTransform() == null) {
                this.shapeContainer.setTransform(new AffineMatrix());
            }
            this.shapeContainer.getTransform().multiply(transform, 0);
            this.bounds = transform.transformRect(this.bounds);
        }
    }
    
    /**
     * Single label from an explicit point rectangle and three points, with no sector angles.
     */
    static DataLabelLayout createLabel(final ChartContext chartContext, final int index, final DataSeries dataSeries, final RectF pointRect, final long anchor, final long end, final long alternate) throws Exception {
        return createLabelInner(chartContext, dataSeries, index, pointRect, anchor, end, alternate, 0.0, 0.0);
    }
    
    static DataLabelLayout createLabelFromSource(final ChartContext chartContext, final int index, final DataSeries dataSeries, final PointSource pointSource) throws Exception {
        // Uses a square of side getSize centred on the source point as the point rectangle, and
        // the same point as anchor, end and alternate. A point (100, 50) with size 10 gives the
        // rectangle (95, 45, 10, 10).
        return createLabelInner(chartContext, dataSeries, index, new RectF(Float.intBitsToFloat((int)pointSource.getPoint()) - pointSource.getSize() / 2.0f, PointPacker.getY(pointSource.getPoint()) - pointSource.getSize() / 2.0f, pointSource.getSize(), pointSource.getSize()), pointSource.getPoint(), pointSource.getPoint(), pointSource.getPoint(), 0.0, 0.0);
    }
    
    /**
     * Sector label factory. The mid angle decides whether the sector is shifted down by offset:
     * start 30 and sweep 100 give mid 80, which is shifted; start 200 and sweep 40 give mid 220,
     * which is not. ArcPoints at half the sweep supply the centre and edge points. A non-empty
     * inner rectangle replaces the centre with its own edge point. The label bounds come from
     * SectorGeometry for the shifted rectangle, and the alternate point is 0.
     */
    static DataLabelLayout createLabelRotated(final ChartContext chartContext, final int index, final DataSeries dataSeries, final RectF sectorRect, final RectF innerRect, final float offset, final double startAngle, final double sweepAngle) throws Exception {
        final double midAngle = MathUtil.normalizeDegrees(startAngle + sweepAngle / 2.0);
        RectF shiftedRect;
        if (midAngle > 0.0 && midAngle < 180.0 && !MathUtil.isNearZeroF(offset)) {
            final AffineMatrix affineMatrix;
            (affineMatrix = new AffineMatrix()).translate(0.0f, offset, 0);
            shiftedRect = affineMatrix.transformRect(sectorRect);
        }
        else {
            shiftedRect = sectorRect;
        }
        final ArcPoints arcPoints = new ArcPoints(shiftedRect, startAngle, sweepAngle / 2.0);
        long centerPoint = arcPoints.getCenterPoint();
        final long edgePoint = arcPoints.getEdgePoint();
        if (!innerRect.isEmpty()) {
            centerPoint = new ArcPoints(innerRect, startAngle, sweepAngle / 2.0).getEdgePoint();
        }
        return createLabelFull(chartContext, index, dataSeries, SectorGeometry.getLabelBounds(shiftedRect, midAngle), centerPoint, edgePoint, 0L, startAngle, sweepAngle, offset);
    }
    
    /**
     * Labels whose end and alternate points are the anchors themselves.
     */
    static DataLabelLayout[] createLabels(final ChartContext chartContext, final DataSeries dataSeries, final long[] anchors) throws Exception {
        return createLabelsCore(chartContext, dataSeries, anchors, null, null, null, null);
    }
    
    /**
     * Labels with separate alternate points; end points default to the anchors.
     */
    static DataLabelLayout[] createLabelsWithEnds(final ChartContext chartContext, final DataSeries dataSeries, final long[] anchors, final long[] alternatePoints) throws Exception {
        return createLabelsCore(chartContext, dataSeries, anchors, null, alternatePoints, null, null);
    }
    
    /**
     * Labels whose data values and label values come from the given arrays instead of the series
     * lookups.
     */
    static DataLabelLayout[] createLabelsFromCells(final ChartContext chartContext, final DataSeries dataSeries, final long[] anchors, final long[] alternatePoints, final DataValue[] values, final DataValue[] labelValues) throws Exception {
        return createLabelsCore(chartContext, dataSeries, anchors, null, alternatePoints, values, labelValues);
    }
    
    /**
     * Returns an array the length of anchors in which any slot can be null. A slot is null when
     * the data value or label value is missing, or when createLabelInner rejects the label. Every
     * non-null array passed in is indexed by i, so it must be at least as long as anchors. The
     * point rectangle comes from the geometry of the plot area holding the data value, evaluated
     * at the anchor.
     */
    private static DataLabelLayout[] createLabelsCore(final ChartContext chartContext, final DataSeries dataSeries, final long[] anchors, final long[] endPoints, final long[] alternatePoints, final DataValue[] values, final DataValue[] labelValues) throws Exception {
        final DataLabelLayout[] layouts = new DataLabelLayout[anchors.length];
        final long[] alternates = (alternatePoints == null) ? anchors : alternatePoints;
        final long[] ends = (endPoints == null) ? anchors : endPoints;
        for (int i = 0; i < anchors.length; ++i) {
            DataValue dataValue;
            if ((dataValue = ((values == null) ? dataSeries.getDataValue(i) : values[i])) != null) {
                final DataValue labelValue;
                if ((labelValue = ((labelValues == null) ? dataSeries.getValues().findByIndex(dataValue.getIndex()) : labelValues[i])) != null) {
                    final PlotArea plotArea;
                    final RectF pointRect = (plotArea = dataSeries.getPlotArea(dataSeries.indexOf(dataValue))).getGeometry().getPointBounds(anchors[i]);
                    layouts[i] = createLabelInner(chartContext, dataSeries, dataValue.getIndex(), pointRect, anchors[i], ends[i], alternates[i], 0.0, 0.0);
                }
            }
        }
        return layouts;
    }
    
    /**
     * Fills an end array with one shared end point so every label in the series measures from it.
     */
    static DataLabelLayout[] createLabelsAt(final ChartContext chartContext, final DataSeries dataSeries, final long[] anchors, final long endPoint) throws Exception {
        final long[] ends = new long[anchors.length];
        for (int i = 0; i < anchors.length; ++i) {
            ends[i] = endPoint;
        }
        return createLabelsCore(chartContext, dataSeries, anchors, ends, null, null, null);
    }
    
    /**
     * Forwards to createLabelFull with start and sweep angles and offset all zero.
     */
    private static DataLabelLayout createLabelInner(final ChartContext chartContext, final DataSeries dataSeries, final int index, final RectF pointRect, final long anchor, final long end, final long alternate, final double startAngle, final double sweepAngle) throws Exception {
        return createLabelFull(chartContext, index, dataSeries, pointRect, anchor, end, alternate, 0.0, 0.0, 0.0f);
    }
    
    /**
     * Returns null unless a format resolves, is not hidden, is visible and, for outside-end
     * labels, the point rectangle lies on the page. The target point must also lie in the render
     * area, unless clipping is disabled in the render settings. Bar charts test the computeAnchor
     * point; all other charts test the end point.
     */
    private static DataLabelLayout createLabelFull(final ChartContext chartContext, final int index, final DataSeries dataSeries, final RectF pointRect, final long anchor, final long end, final long alternate, final double startAngle, final double sweepAngle, final float offset) throws Exception {
        final RenderOptions renderOptions = chartContext.getRenderOptions();
        final LabelFormat labelOptions;
        if ((labelOptions = resolveLabelOptions(chartContext.getChart(), dataSeries, index)) != null && !labelOptions.isHidden() && labelOptions.isVisible() && (!labelOptions.isOutsideEnd() || !isOutOfBounds(pointRect, chartContext))) {
            if (renderOptions.containsPoint(chartContext.getChart().isBarChart() ? computeAnchor((SeriesContext)dataSeries.getChart(), labelOptions, pointRect, end, anchor) : end) || chartContext.getChart().getOptions().getRenderSettings().isClipDisabled()) {
                final PathList shape;
                (shape = new PathList()).setTransform(new AffineMatrix());
                final LabelBox labelBox = createLabelBox(labelOptions, renderOptions);
                RectF labelRect = computeBounds(renderOptions, labelOptions, labelBox);
                shape.add(labelBox.getShape());
                // The legend key goes to the left of the text. The text is shifted right by the
                // key's left margin, plus the key's right edge, plus the spacing. Horizontal
                // charts use a 7 point margin and 0.5 point spacing; all other charts use 1 point
                // for both.
                if (labelOptions.showLegendKey()) {
                    final BoundsCalculator boundsCalculator = new BoundsCalculator();
                    final LabelPlacement legendKey = computeLabelShape(dataSeries.getChart(), dataSeries, index, labelOptions, renderOptions);
                    final RectF keyBounds = boundsCalculator.calculate(legendKey.getShape());
                    final float keySpacing = TypeCaster.pointsToUnits(dataSeries.getChart().isHorizontal() ? 0.5 : 1.0);
                    final float keyLeft = TypeCaster.pointsToUnits(dataSeries.getChart().isHorizontal() ? 7.0 : 1.0);
                    final float textShift = keyLeft + keyBounds.getRight() + keySpacing;
                    labelBox.getShape().getTransform().translate(textShift, 0.0f, 0);
                    shape.add(legendKey.getShape());
                    legendKey.getShape().setTransform(new AffineMatrix());
                    // Centres the key on the first text line.
                    final float keyTop = TextLayoutHelper.getLineHeight(labelOptions.getStyle(), renderOptions) / 2.0f + 19050.0f - legendKey.getSize() / 2.0f;
                    legendKey.getShape().getTransform().translate(keyLeft, labelRect.getY() + keyTop, 0);
                    // Only horizontal charts widen the label rectangle to include the key; on
                    // other charts the bounds cover the text width only.
                    if (dataSeries.getChart().isHorizontal()) {
                        labelRect = new RectF(labelRect.getX(), labelRect.getY(), labelRect.getWidth() + textShift, labelRect.getHeight());
                    }
                }
                final DataLabelLayout layout;
                (layout = new DataLabelLayout(chartContext, labelOptions, dataSeries.getChart().getChartType(), shape, labelRect, pointRect, anchor, end, startAngle, sweepAngle, labelBox.isRotated())).alternatePoint = alternate;
                layout.offset = offset;
                // Moves the label so its bounds start at 0,0, which the offsets in buildTransform
                // rely on.
                layout.translate(-labelRect.getX(), -labelRect.getY());
                // Placement must follow the normalisation above; otherwise the label would land
                // away from its target by the text box's original offset.
                layout.applyPosition(chartContext.getChart());
                // Stacked outside-end bars route the leader line to the point edge nearest the
                // final label position, so this runs after placement.
                if (labelOptions.isOutsideEnd() && dataSeries.getChart().isStacked() && dataSeries.getChart().isBarChart()) {
                    layout.alternatePoint = closestEdgePoint(layout.bounds, pointRect);
                }
                return layout;
            }
        }
        return null;
    }
    
    /**
     * When the label overlaps the point, returns the label's top-left location. Otherwise, if the
     * label centre's Y lies strictly inside the point's Y range, picks the nearer left or right
     * edge at the point's vertical middle. Failing that, picks the nearer top or bottom edge at
     * its horizontal middle. Point x 0..20, y 0..100 and label centre (50, 40) give (20, 50). On a
     * tie the max side wins, because the comparison is strict.
     */
    private static long closestEdgePoint(final RectF labelRect, final RectF pointRect) {
        final RectF intersection;
        if (!(intersection = RectF.intersect(labelRect, pointRect)).isEmpty()) {
            return labelRect.getLocation();
        }
        final float centerX = labelRect.getX() + labelRect.getWidth() / 2.0f;
        final float centerY = labelRect.getY() + labelRect.getHeight() / 2.0f;
        // Min and max are taken because the point rectangle may have a negative height or width.
        final float minY = Math.min(pointRect.getTop(), pointRect.getBottom());
        final float maxY = Math.max(pointRect.getTop(), pointRect.getBottom());
        final float minX = Math.min(pointRect.getLeft(), pointRect.getRight());
        final float maxX = Math.max(pointRect.getLeft(), pointRect.getRight());
        final float distanceToMinX = Math.abs(centerX - minX);
        final float distanceToMaxX = Math.abs(centerX - maxX);
        final float distanceToMinY = Math.abs(centerY - minY);
        final float distanceToMaxY = Math.abs(centerY - maxY);
        float x;
        float y;
        if (centerY > minY && centerY < maxY) {
            x = ((distanceToMinX < distanceToMaxX) ? minX : maxX);
            y = pointRect.getTop() + pointRect.getHeight() / 2.0f;
        }
        else {
            x = pointRect.getLeft() + pointRect.getWidth() / 2.0f;
            y = ((distanceToMinY < distanceToMaxY) ? minY : maxY);
        }
        return PointPacker.pack(x, y);
    }
    
    /**
     * 3D charts never count as out of bounds. A SeriesContext with orientation 0 is checked on X
     * against 0 and the page width, the low word of pageSize. Every other chart is checked on Y
     * against 0 and BidiChar.getHeight of the page size.
     */
    private static boolean isOutOfBounds(final RectF pointRect, final ChartContext chartContext) {
        if (chartContext.getChart().is3D()) {
            return false;
        }
        final long pageSize = chartContext.getRenderOptions().getPageSize();
        final SeriesContext seriesContext;
        if ((seriesContext = TypeCaster.tryCast(chartContext.getChart(), SeriesContext.class)) != null && seriesContext.getOrientation() == 0) {
            return Math.max(pointRect.getX(), pointRect.getRight()) > Float.intBitsToFloat((int)pageSize) || Math.min(pointRect.getX(), pointRect.getRight()) < 0.0f;
        }
        return Math.min(pointRect.getY(), pointRect.getBottom()) < 0.0f || Math.max(pointRect.getY(), pointRect.getBottom()) > BidiChar.getHeight(pageSize);
    }
    
    /**
     * Looks up the format in this order: per-point format in the series, series default, per-point
     * format in the chart, chart default. Defaults are wrapped in a new LabelFormat for this
     * series. A missing category gives null. An empty category also gives null, unless
     * isSpecialType, showBlanksAsZero or chart type 2 allows it. The resolved format then gets the
     * point indexes, and is dropped if its linked source value is empty.
     */
    private static LabelFormat resolveLabelOptions(final Node3 chart, final DataSeries dataSeries, final int index) {
        final DataValue category = dataSeries.getCategories().findByIndex(index);
        final boolean keepEmpty = isSpecialType(chart);
        final boolean keepEmptyValue = isSpecialType(chart);
        if (isEmptyValue(category, keepEmpty || chart.showBlanksAsZero() || chart.getChartType() == 2)) {
            return null;
        }
        final int pointIndex = dataSeries.indexOf(category);
        LabelFormat format;
        if (dataSeries.getDataLabels().contains(pointIndex)) {
            format = dataSeries.getDataLabels().get(pointIndex);
        }
        else if (dataSeries.getDataLabels().hasDefault()) {
            format = new LabelFormat(dataSeries.getDataLabels().getDefault(), dataSeries);
        }
        else if (chart.getDataLabels().contains(pointIndex)) {
            format = chart.getDataLabels().get(pointIndex);
        }
        else if (chart.getDataLabels().hasDefault()) {
            format = new LabelFormat(chart.getDataLabels().getDefault(), dataSeries);
        }
        else {
            format = null;
        }
        LabelFormat labelFormat;
        if (format != null) {
            format.setIndex(pointIndex);
            format.setPointIndex(category.getIndex());
            final DataValue linkedValue;
            // Only isSpecialType can keep a label whose linked source value is "#N/A" or NaN;
            // show-blanks and chart type 2 do not apply here.
            labelFormat = (isEmptyValue(linkedValue = dataSeries.getValues().getSourceValues().getByIndex(format.getValueIndex()), keepEmptyValue) ? null : format);
            if (labelFormat != null) {
                labelFormat.setSeries(dataSeries);
            }
        }
        else {
            labelFormat = format;
        }
        return labelFormat;
    }
    
    /**
     * Chart type 10 without stacking; both empty-value checks in resolveLabelOptions use it.
     */
    private static boolean isSpecialType(final Node3 chart) {
        return chart.getChartType() == 10 && !chart.isStacked();
    }
    
    /**
     * A null value is always empty. A "#N/A" string or a NaN number counts as empty only when
     * allowEmpty is false.
     */
    private static boolean isEmptyValue(final DataValue dataValue, final boolean allowEmpty) {
        return dataValue == null || ("#N/A".equals(dataValue.getStringValue()) || Double.isNaN(dataValue.getValue())) && !allowEmpty;
    }
    
    /**
     * Width available for wrapping is the render width minus the label padding on both sides; a
     * manual size replaces it with the manual width. Custom or empty text starts from the default
     * label run style, while other text gets blank run properties. The body insets come from
     * getLabelStyle.
     */
    private static LabelBox createLabelBox(final LabelFormat labelFormat, final RenderOptions renderOptions) throws Exception {
        RectF manualBounds = RectF.EMPTY;
        float maxWidth = renderOptions.getWidth() - 2.0f * renderOptions.getLabelSettings().padding;
        if (labelFormat.hasManualSize()) {
            manualBounds = measureLabel(renderOptions, labelFormat);
            maxWidth = manualBounds.getWidth();
        }
        final LabelLeaderLines labelStyle = getLabelStyle(labelFormat);
        TextRunProperties runProperties;
        if (labelFormat.hasCustomText() || labelFormat.getText().isEmpty()) {
            runProperties = renderOptions.getLabelSettings().getTextStyle().getRunProperties();
        }
        else {
            runProperties = new TextRunProperties();
        }
        return LabelBox.create(getLabelText(labelFormat), new TextMeasure(labelStyle, labelFormat.getNumberFormat(), runProperties, renderOptions.getLabelSettings().getTextStyle().getParagraphProperties(), renderOptions.getLabelSettings().getFontSettings(), maxWidth), renderOptions, manualBounds, labelStyle.getBodyProperties().getLeftInset(), labelStyle.getBodyProperties().getTopInset(), labelStyle.getBodyProperties().getRightInset(), labelStyle.getBodyProperties().getBottomInset());
    }
    
    /**
     * Resolves the manual layout against a page-sized rectangle at 0,0.
     */
    private static RectF measureLabel(final RenderOptions renderOptions, final LabelFormat labelFormat) {
        return TextLayoutHelper.applyManualLayout(new RectF(0L, renderOptions.getPageSize()), labelFormat.getManualLayout(), renderOptions);
    }
    
    /**
     * 3D labels that are neither rotated nor keyed are shrunk with the same 38100 and 19050 values
     * getLabelStyle uses as default insets. A manual size replaces this with a rectangle of that
     * size centred on the text box. A box (0, 0, 100, 40) with manual size 200 by 60 gives (-50,
     * -10, 200, 60).
     */
    private static RectF computeBounds(final RenderOptions renderOptions, final LabelFormat labelFormat, final LabelBox labelBox) {
        RectF rectF = labelBox.getBounds();
        if (labelFormat.getChart().is3D() && !labelBox.isRotated() && !labelFormat.showLegendKey()) {
            rectF = RectF.inflate(rectF, -38100.0f, -19050.0f);
        }
        if (labelFormat.hasManualSize()) {
            final RectF manualBounds = measureLabel(renderOptions, labelFormat);
            final float x = labelBox.getBounds().getX() - (manualBounds.getWidth() - labelBox.getBounds().getWidth()) / 2.0f;
            final float y = labelBox.getBounds().getY() - (manualBounds.getHeight() - labelBox.getBounds().getHeight()) / 2.0f;
            rectF = new RectF(x, y, manualBounds.getWidth(), manualBounds.getHeight());
        }
        return rectF;
    }
    
    // Custom text is drawn from a copy whose body and paragraph formatting are reset.
    private static SeriesLabelInfo getLabelText(final LabelFormat labelFormat) {
        // Custom text is rewritten only when it has a non-empty text body; otherwise the format's
        // text is returned unchanged.
        if (labelFormat.hasCustomText() && labelFormat.getText() != null && !labelFormat.getText().isEmpty() && labelFormat.getText().getTextBody() != null) {
            final SeriesLabelInfo seriesLabelInfo;
            (seriesLabelInfo = labelFormat.getText().deepClone()).getTextBody().setBodyProperties(new TextBodyProperties());
            for (final TextParagraph textParagraph : seriesLabelInfo.getTextBody().getParagraphs()) {
                // Each paragraph gets fresh default run properties, which are then merged into
                // each of its runs.
                textParagraph.getProperties().setDefaultRunProperties(new TextRunProperties());
                for (final TextElement textElement : textParagraph.getRuns()) {
                    textElement.getRunProperties().mergeFrom(textParagraph.getProperties().getDefaultRunProperties());
                }
            }
            return seriesLabelInfo;
        }
        return labelFormat.getText();
    }
    
    /**
     * A style that already has insets is used as is. Otherwise a clone gets left and right insets
     * of 38100 and top and bottom insets of 19050, leaving the format's own style unchanged.
     */
    private static LabelLeaderLines getLabelStyle(final LabelFormat labelFormat) {
        LabelLeaderLines style;
        if (labelFormat.getStyle().getBodyProperties().hasInsets()) {
            style = labelFormat.getStyle();
        }
        else {
            (style = labelFormat.getStyle().deepClone()).getBodyProperties().setLeftInset(38100);
            style.getBodyProperties().setTopInset(19050);
            style.getBodyProperties().setRightInset(38100);
            style.getBodyProperties().setBottomInset(19050);
        }
        return style;
    }
    
    /**
     * Uses the per-point plot area only when the chart has one plot area and one series; otherwise
     * the series default plot area. The outline width starts from the label style. A series group
     * in the render settings overrides it with its per-series block style, or with its default
     * style when the series has no block. Chart types 4, 7, 8, 9 and 12 key the legend by point
     * index; all others by series index.
     */
    private static LabelPlacement computeLabelShape(final Node3 chart, final DataSeries dataSeries, final int index, final LabelFormat labelFormat, final RenderOptions renderOptions) throws Exception {
        PlotArea plotArea;
        if (chart.getPlot().getPlotAreas().size() == 1 && chart.getSeriesCollection().getItems().size() == 1) {
            plotArea = dataSeries.getPlotArea(index);
        }
        else {
            plotArea = dataSeries.getDefaultPlotArea();
        }
        double lineWidth = labelFormat.getStyle().getShapeProperties().getOutline().getWidth();
        final SeriesGroup seriesGroup;
        if ((seriesGroup = chart.getPlot().getDocument().getOptions().getRenderSettings().getSeriesGroup()) != null) {
            final BlockReader block;
            final LabelLeaderLines groupStyle;
            if ((block = seriesGroup.getByIndex(dataSeries.getIndex())) != null) {
                groupStyle = block.getStyle();
            }
            else {
                groupStyle = seriesGroup.getDefaultStyle();
            }
            lineWidth = groupStyle.getShapeProperties().getOutline().getWidth();
        }
        return BorderSprmWriter.createLegendKey(chart, (chart.getChartType() == 7 || chart.getChartType() == 8 || chart.getChartType() == 9 || chart.getChartType() == 4 || chart.getChartType() == 12) ? index : dataSeries.getIndex(), plotArea, BorderSprmWriter.getFontHeight(labelFormat.getStyle(), renderOptions), lineWidth, renderOptions);
    }
    
    /**
     * Chart type codes not listed here leave the label where createLabelFull put it, before any
     * manual adjustment.
     */
    private void applyPosition(final Node3 chart) {
        switch (chart.getChartType()) {
            case 2:
            case 3:
            case 4:
            case 6: {
                this.placeAtPosition(8);
                break;
            }
            case 0:
            case 1: {
                this.placeAtPosition(3);
                break;
            }
            case 5: {
                this.offsetAlongDirection();
                break;
            }
            case 7:
            case 8:
            case 9:
            case 12: {
                this.placeByKind(chart);
                break;
            }
            case 10:
            case 11: {
                this.layoutSeriesLabel((SeriesContext)chart);
                break;
            }
            case 15: {
                this.placeAtCorner();
                break;
            }
        }
        // A manual position is applied after clamping, as a shift by the manual layout's X and Y.
        // For bar charts whose point rectangle has a negative height, Y is negated: a manual
        // offset (10, 20) becomes the translation (10, -20).
        if (this.labelOptions.hasManualPosition()) {
            this.clampToChart();
            final RectF manualBounds = measureLabel(this.chartContext.getRenderOptions(), this.labelOptions);
            final float direction;
            if (this.labelOptions.getChart().isBarChart() && this.pointBounds.getHeight() < 0.0f) {
                direction = -1.0f;
            }
            else {
                direction = 1.0f;
            }
            this.translate(manualBounds.getX(), direction * manualBounds.getY());
        }
    }
    
    /**
     * Position 0 takes the chart type's default: 8 for types 2, 3, 4 and 6, and 3 for types 0 and
     * 1. Position 3 centres on the anchor, 1 goes below the bottom edge, 9 above the top edge and
     * 6 left of the left edge. Every other value, 8 included, goes right of the right edge at the
     * anchor's Y.
     */
    private void placeAtPosition(final int defaultPosition) {
        int labelPosition;
        if (this.labelOptions.getPosition() == 0) {
            labelPosition = defaultPosition;
        }
        else {
            labelPosition = this.labelOptions.getPosition();
        }
        switch (labelPosition) {
            default: {
                this.moveTo(PointPacker.pack(this.pointBounds.getRight(), PointPacker.getY(this.anchorPoint)), 2);
                break;
            }
            case 3: {
                this.moveTo(this.anchorPoint, 0);
                break;
            }
            case 1: {
                this.moveTo(PointPacker.pack(Float.intBitsToFloat((int)this.anchorPoint), this.pointBounds.getBottom()), 4);
                break;
            }
            case 9: {
                this.moveTo(PointPacker.pack(Float.intBitsToFloat((int)this.anchorPoint), this.pointBounds.getTop()), 3);
                break;
            }
            case 6: {
                this.moveTo(PointPacker.pack(this.pointBounds.getLeft(), PointPacker.getY(this.anchorPoint)), 1);
                break;
            }
        }
    }
    
    /**
     * Outside-end labels are treated as position 7. The alignment from resolveAlignment is
     * mirrored by flipPosition unless the label is centred (position 3). When needsAdjustment
     * reports the label sticking out of a thin or short point, the target moves to the bottom edge
     * (vertical) or left edge (horizontal). The side is then chosen by the rectangle's sign: a
     * vertical point with negative height gives alignment 4, below.
     */
    private void layoutSeriesLabel(final SeriesContext seriesContext) {
        final boolean vertical = seriesContext.getOrientation() == 1;
        final boolean stacked = seriesContext.isStacked();
        long target = computeAnchor(seriesContext, this.labelOptions, this.pointBounds, this.endPoint, this.anchorPoint);
        final int labelPosition = (this.labelOptions.isOutsideEnd() ? 7 : this.labelOptions.getPosition());
        int alignment = resolveAlignment(labelPosition, vertical, stacked);
        if (labelPosition != 3) {
            alignment = flipPosition(this.anchorPoint, this.endPoint, vertical, alignment);
        }
        if (this.needsAdjustment(target, alignment, vertical, stacked)) {
            if (vertical) {
                target = PointPacker.pack(Float.intBitsToFloat((int)target), this.pointBounds.getBottom());
                alignment = ((this.pointBounds.getHeight() < 0.0f) ? 4 : 3);
            }
            else {
                target = PointPacker.pack(this.pointBounds.getLeft(), PointPacker.getY(target));
                alignment = ((this.pointBounds.getWidth() < 0.0f) ? 1 : 2);
            }
        }
        this.moveTo(target, alignment);
    }
    
    /**
     * Position 3 gives the rectangle centre. Position 5 takes the end point's coordinate along the
     * value axis and position 4 the anchor's; both keep the centre on the other axis. Every other
     * position, outside-end included, uses the end point along the value axis for unstacked series
     * and the rectangle centre for stacked ones.
     */
    private static long computeAnchor(final SeriesContext seriesContext, final LabelFormat labelFormat, final RectF pointRect, final long end, final long anchor) {
        final boolean vertical = seriesContext.getOrientation() == 1;
        final boolean stacked = seriesContext.isStacked();
        final float centerX = pointRect.getX() + pointRect.getWidth() / 2.0f;
        final float centerY = pointRect.getY() + pointRect.getHeight() / 2.0f;
        switch (labelFormat.isOutsideEnd() ? 7 : labelFormat.getPosition()) {
            default: {
                float x;
                if (!stacked && !vertical) {
                    x = Float.intBitsToFloat((int)end);
                }
                else {
                    x = centerX;
                }
                return PointPacker.pack(x, (!stacked && vertical) ? PointPacker.getY(end) : centerY);
            }
            case 3: {
                return PointPacker.pack(centerX, centerY);
            }
            case 5: {
                if (vertical) {
                    return PointPacker.pack(centerX, PointPacker.getY(end));
                }
                return PointPacker.pack(Float.intBitsToFloat((int)end), centerY);
            }
            case 4: {
                if (vertical) {
                    return PointPacker.pack(centerX, PointPacker.getY(anchor));
                }
                return PointPacker.pack(Float.intBitsToFloat((int)anchor), centerY);
            }
        }
    }
    
    /**
     * Maps a label position to a buildTransform alignment. Position 3 centres. Position 4 sits
     * above (vertical) or right (horizontal), and position 5 below or left. Any other position
     * centres stacked labels and otherwise sits above or right.
     */
    private static int resolveAlignment(final int labelPosition, final boolean vertical, final boolean stacked) {
        switch (labelPosition) {
            default: {
                int alignment;
                if (stacked) {
                    alignment = 0;
                }
                else if (vertical) {
                    alignment = 3;
                }
                else {
                    alignment = 2;
                }
                return alignment;
            }
            case 5: {
                int alignment;
                if (vertical) {
                    alignment = 4;
                }
                else {
                    alignment = 1;
                }
                return alignment;
            }
            case 3: {
                return 0;
            }
            case 4: {
                int alignment;
                if (vertical) {
                    alignment = 3;
                }
                else {
                    alignment = 2;
                }
                return alignment;
            }
        }
    }
    
    // Moves the label a fixed distance from the anchor, away from the end point.
    private void offsetAlongDirection() {
        final float distance = TypeCaster.pixelsToUnits(15);
        // dx and dy point from the end to the anchor. Each sign factor is applied twice, so it
        // cancels and the shift is the distance along (dx, dy) divided by length. Anchor (30, 40)
        // and end (0, 0) give length 50 and a shift of 0.6 and 0.8 times 15 pixels.
        final float dx = Float.intBitsToFloat((int)this.anchorPoint) - Float.intBitsToFloat((int)this.endPoint);
        final float signX = dx > 0.0f ? 1.0f : -1.0f;
        final float dy = PointPacker.getY(this.anchorPoint) - PointPacker.getY(this.endPoint);
        final float signY = dy > 0.0f ? 1.0f : -1.0f;
        final float length = (float)Math.sqrt(dx * dx + dy * dy);
        final float unitX = dx / length * signX;
        final float unitY = dy / length * signY;
        final float shiftX = distance * unitX * signX;
        final float shiftY = distance * unitY * signY;
        final float x = Float.intBitsToFloat((int)this.anchorPoint) + shiftX;
        this.moveTo(PointPacker.pack(x, PointPacker.getY(this.anchorPoint) + shiftY), 0);
    }
    
    /**
     * Stacked series and position 7 never adjust. A point with near-zero size along the value axis
     * always does. Otherwise the label is trial-placed from its current bounds: no overlap means
     * no adjustment, while partial overlap along the value axis means it sticks out. A vertical
     * bar 20 high overlapping a label 30 high gives 20 < 30, so the label is adjusted.
     */
    private boolean needsAdjustment(final long target, final int alignment, final boolean vertical, final boolean stacked) {
        if (stacked) {
            return false;
        }
        if (this.labelOptions.getPosition() == 7) {
            return false;
        }
        if ((MathUtil.isNearZeroF(this.pointBounds.getHeight()) && vertical) || (MathUtil.isNearZeroF(this.pointBounds.getWidth()) && !vertical)) {
            return true;
        }
        final RectF placed = this.buildTransform(target, alignment).transformRect(this.bounds);
        final RectF intersection = RectF.intersect(this.pointBounds, placed);
        if (intersection.isEmpty()) {
            return false;
        }
        if (vertical) {
            return intersection.getHeight() < placed.getHeight();
        }
        return intersection.getWidth() < placed.getWidth();
    }
    
    /**
     * Swaps above and below (3 and 4) when a vertical anchor lies above its end, and swaps left
     * and right (1 and 2) when a horizontal anchor lies right of its end. Centred and unknown
     * alignments pass through unchanged.
     */
    private static int flipPosition(final long anchor, final long end, final boolean vertical, final int alignment) {
        if ((vertical && PointPacker.getY(anchor) < PointPacker.getY(end)) || (!vertical && Float.intBitsToFloat((int)anchor) > Float.intBitsToFloat((int)end))) {
            switch (alignment) {
                case 3: {
                    return 4;
                }
                case 4: {
                    return 3;
                }
                case 1: {
                    return 2;
                }
                case 2: {
                    return 1;
                }
            }
        }
        return alignment;
    }
    
    /**
     * Handles chart type 15. The point rectangle is grown by 2.25 points so side placements leave
     * a gap. Positions 6, 1, 9 and 8 place the label left, below, above and right at the grown
     * edge; any other position centres it on the point.
     */
    private void placeAtCorner() {
        final RectF inflated = RectF.inflate(this.pointBounds, TypeCaster.pointsToUnits(2.25), TypeCaster.pointsToUnits(2.25));
        final long target;
        int alignment;
        switch (this.labelOptions.getPosition()) {
            case 6: {
                target = PointPacker.pack(inflated.getLeft(), this.pointBounds.getY() + this.pointBounds.getHeight() / 2.0f);
                alignment = 1;
                break;
            }
            case 1: {
                target = PointPacker.pack(this.pointBounds.getX() + this.pointBounds.getWidth() / 2.0f, inflated.getBottom());
                alignment = 4;
                break;
            }
            case 9: {
                target = PointPacker.pack(this.pointBounds.getX() + this.pointBounds.getWidth() / 2.0f, inflated.getTop());
                alignment = 3;
                break;
            }
            case 8: {
                target = PointPacker.pack(inflated.getRight(), this.pointBounds.getY() + this.pointBounds.getHeight() / 2.0f);
                alignment = 2;
                break;
            }
            default: {
                target = PointPacker.pack(this.pointBounds.getX() + this.pointBounds.getWidth() / 2.0f, this.pointBounds.getY() + this.pointBounds.getHeight() / 2.0f);
                alignment = 0;
                break;
            }
        }
        this.moveTo(target, alignment);
    }
    
    /**
     * Chart type 9 always centres, unless a manual position is set. With a manual position, type 9
     * uses centerAnchor and every other type uses placeRadially. An unhandled position falls back
     * to best fit and issues a warning each time. alignment 0 centres the label on the chosen
     * point.
     */
    private void placeByKind(final Node3 chart) {
        final boolean centered = chart.getChartType() == 9;
        long target = 0L;
        if (this.labelOptions.hasManualPosition()) {
            target = (centered ? this.centerAnchor() : this.placeRadially());
        }
        else {
            switch (centered ? 3 : this.labelOptions.getPosition()) {
                default: {
                    this.chartContext.getRenderOptions().getDocument().getWarningCallback().warning(2, 2, "Best Fit position of data labels is not fully supported, labels might be rendered on incorrect positions.");
                    target = this.placeBestFitAnchor();
                    break;
                }
                case 3: {
                    target = this.centerAnchor();
                    break;
                }
                case 5: {
                    target = this.placeAtEnd();
                    break;
                }
                case 7: {
                    target = this.placeRadially();
                    break;
                }
            }
        }
        this.moveTo(target, 0);
    }
    
    /**
     * Does nothing unless leader lines are on and the label shows some content; bubble size counts
     * only for chart type 15. Redraws for outside-end labels, and for radial chart types once
     * marked for relayout. Non-radial labels still overlapping their point get no line. The label
     * is clamped before the leader line is drawn, so the line reaches its final position.
     */
    final void refreshLayout() throws Exception {
        if (!this.labelOptions.showLeaderLines()) {
            return;
        }
        if (this.labelOptions.showValue() || this.labelOptions.showCategoryName() || this.labelOptions.showSeriesName() || this.labelOptions.showPercentage() || this.labelOptions.showCellRange() || (this.position == 15 && this.labelOptions.showBubbleSize())) {
            if (this.labelOptions.isOutsideEnd() || (this.isRadialPosition() && this.needsRelayout)) {
                if (this.overlapsPoint() && !this.isRadialPosition()) {
                    return;
                }
                this.clampToChart();
                BorderSprmWriter.drawLeaderLine(this);
            }
        }
    }
    
    /**
     * Tests overlap with the label grown by the padding. For non-bar charts, the point rectangle
     * collapses to its min corner moved by half its size, which is the centre when both sizes are
     * positive. All four comparisons are strict, so labels that only touch do not overlap.
     */
    private boolean overlapsPoint() {
        final float padding = this.chartContext.getRenderOptions().getLabelSettings().padding;
        float minY = Math.min(this.pointBounds.getBottom(), this.pointBounds.getTop());
        float maxY = Math.max(this.pointBounds.getBottom(), this.pointBounds.getTop());
        float minX = Math.min(this.pointBounds.getLeft(), this.pointBounds.getRight());
        float maxX = Math.max(this.pointBounds.getLeft(), this.pointBounds.getRight());
        if (!this.chartContext.getChart().isBarChart()) {
            maxY = (minY += this.pointBounds.getHeight() / 2.0f);
            maxX = (minX += this.pointBounds.getWidth() / 2.0f);
        }
        return this.bounds.getBottom() + padding > minY && this.bounds.getTop() - padding < maxY && this.bounds.getRight() + padding > minX && this.bounds.getLeft() - padding < maxX;
    }
    
    /**
     * Midpoint of anchor and end, corrected by applyRotation: anchor (0, 0) and end (100, 40) give
     * (50, 20) before correction.
     */
    private long centerAnchor() {
        return this.applyRotation(PointPacker.pack((Float.intBitsToFloat((int)this.anchorPoint) + Float.intBitsToFloat((int)this.endPoint)) / 2.0f, (PointPacker.getY(this.anchorPoint) + PointPacker.getY(this.endPoint)) / 2.0f));
    }
    
    /**
     * Chart type 12 with zero angles places the label's centre half its height below the anchor.
     * Otherwise the point rectangle is shrunk by half the label size on each axis, so a label
     * centred on the arc edge at the mid angle stays inside the sector.
     */
    private long placeAtEnd() {
        if (MathUtil.isNearZero(this.startAngle) && MathUtil.isNearZero(this.sweepAngle) && this.position == 12) {
            return PointPacker.pack(Float.intBitsToFloat((int)this.anchorPoint), PointPacker.getY(this.anchorPoint) + this.bounds.getHeight() / 2.0f);
        }
        final RectF deflated = RectF.inflate(this.pointBounds, -this.bounds.getWidth() / 2.0f, -this.bounds.getHeight() / 2.0f);
        return this.applyRotation(new ArcPoints(deflated, 0.0, this.getAngle()).getEdgePoint());
    }
    
    /**
     * Takes the edge point at the mid angle on the point rectangle grown by 4.5 points. It then
     * shifts that point by half the label size on each axis, as chosen from the mid angle plus 90.
     * Unlike centerAnchor, this result is not passed through applyRotation.
     */
    private long placeRadially() {
        final float inset = TypeCaster.pointsToUnits(4.5);
        final RectF inflated = RectF.inflate(this.pointBounds, inset, inset);
        final ArcPoints arcPoints;
        final long edgePoint = (arcPoints = new ArcPoints(inflated, 0.0, this.getAngle())).getEdgePoint();
        final double angle = MathUtil.normalizeDegrees(this.getAngle() + 90.0);
        return PointPacker.pack(Float.intBitsToFloat((int)edgePoint) + horizontalOffset(angle, this.bounds.getWidth()), PointPacker.getY(edgePoint) + verticalOffset(angle, this.bounds.getHeight()));
    }
    
    /**
     * Zero for angles from 0 up to 10, above 350, and strictly between 165 and 195, so labels near
     * the vertical stay centred. Otherwise the shift is plus half the width on (0, 180) and minus
     * half on (180, 360): angle 90 gives +w/2, 170 gives 0, 270 gives -w/2.
     */
    private static float horizontalOffset(final double angle, final float width) {
        float shift;
        if ((!MathUtil.greaterOrApproxEquals(angle, 0.0) || angle >= 10.0) && angle <= 350.0 && (angle <= 165.0 || angle >= 195.0)) {
            if (angle > 0.0 && angle < 180.0) {
                shift = width / 2.0f;
            }
            else {
                shift = 0.0f;
                if (angle > 180.0 && angle < 360.0) {
                    shift = -width / 2.0f;
                }
            }
        }
        else {
            shift = 0.0f;
        }
        return shift;
    }
    
    /**
     * Zero on (75, 125) and (265, 285). Minus half the height on [0, 90) and (270, 360], and plus
     * half on (90, 270). So 45 gives -h/2, 100 gives 0 and 200 gives +h/2.
     */
    private static float verticalOffset(final double angle, final float height) {
        float shift;
        if ((angle > 75.0 && angle < 125.0) || (angle > 265.0 && angle < 285.0)) {
            shift = 0.0f;
        }
        else if ((MathUtil.greaterOrApproxEquals(angle, 0.0) && angle < 90.0) || (angle > 270.0 && MathUtil.lessOrApproxEquals(angle, 360.0))) {
            shift = -height / 2.0f;
        }
        else {
            shift = 0.0f;
            if (angle > 90.0 && angle < 270.0) {
                shift = height / 2.0f;
            }
        }
        return shift;
    }
    
    /**
     * ArcTextLayout.layout fills both refs and reports success. On failure the fallback point is
     * returned as is and the flag is set; only a successful best-fit point goes through
     * applyRotation.
     */
    private long placeBestFitAnchor() {
        final LongRef bestFitRef = new LongRef(0L);
        final LongRef fallbackRef = new LongRef(0L);
        final boolean failed = !ArcTextLayout.layout(this, bestFitRef, fallbackRef);
        final long bestFitPoint = bestFitRef.getValue();
        final long fallbackPoint = fallbackRef.getValue();
        if (failed) {
            this.bestFitFallback = true;
            return fallbackPoint;
        }
        return this.applyRotation(bestFitPoint);
    }
    
    // Undoes the sector offset for sectors whose mid angle lies between 0 and 180 degrees.
    private long applyRotation(final long point) {
        // Uses the same mid-angle test as createLabelRotated, translating by -offset: with offset
        // 5 and mid angle 80, a point's Y drops by 5.
        final double midAngle = MathUtil.normalizeDegrees(this.startAngle + this.sweepAngle / 2.0);
        if (midAngle > 0.0 && midAngle < 180.0 && !MathUtil.isNearZeroF(this.offset)) {
            final AffineMatrix affineMatrix;
            (affineMatrix = new AffineMatrix()).translate(0.0f, -this.offset, 0);
            return affineMatrix.transformPoint(point);
        }
        return point;
    }
    
    private void moveTo(final long target, final int alignment) {
        // Unlike applyTransform there is no null check; createLabelFull always gives the shape a
        // transform before placement runs.
        final AffineMatrix transform = this.buildTransform(target, alignment);
        this.shapeContainer.getTransform().multiply(transform, 0);
        this.bounds = transform.transformRect(this.bounds);
    }
    
    final void markForRelayout(final boolean needsRelayout) {
        // refreshLayout reads this flag together with isRadialPosition.
        this.needsRelayout = true;
    }
    
    final long getBoundsPoint() {
        // Centre of the point rectangle, as a packed point.
        return TypeCaster.getCenter(this.pointBounds);
    }
    
    final RectF getPointBounds() {
        return this.pointBounds;
    }
    
    final RectF getBounds() {
        return this.bounds;
    }
    
    final double getStartAngle() {
        return this.startAngle;
    }
    
    final double getSweepAngle() {
        return this.sweepAngle;
    }
    
    final double getAngle() {
        // Computed once from the angles and point rectangle, then reused by placeAtEnd,
        // placeRadially and any callers.
        if (Double.isNaN(this.cachedAngle)) {
            this.cachedAngle = SectorGeometry.getMidAngle(this.startAngle, this.sweepAngle, this.pointBounds);
        }
        return this.cachedAngle;
    }
    
    final boolean isBestFitFallback() {
        return this.bestFitFallback;
    }
    
    /**
     * Returns the render options, not the chart node.
     */
    final RenderOptions getChart() {
        return this.chartContext.getRenderOptions();
    }
    
    final LabelFormat getOptions() {
        return this.labelOptions;
    }
    
    final int getPosition() {
        return this.position;
    }
    
    final boolean isRadialPosition() {
        // The same chart type codes that applyPosition routes to placeByKind.
        return this.position == 7 || this.position == 8 || this.position == 9 || this.position == 12;
    }
    
    final boolean isRotated() {
        return this.rotated;
    }
    
    final long getAnchor() {
        return this.anchorPoint;
    }
    
    final long getEndPoint() {
        return this.endPoint;
    }
    
    final long getAlternateAnchor() {
        // For stacked outside-end bars this is the edge point computed after placement; otherwise
        // it is the alternate point supplied to the factory.
        return this.alternatePoint;
    }
}
