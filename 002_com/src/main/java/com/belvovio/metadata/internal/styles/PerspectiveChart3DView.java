/*
 * Lays out and draws a chart with depth by shifting each series a fixed screen distance (offsetX,
 * offsetY) that comes from the sines of the rotation and elevation angles. The layout overrides
 * first remove the depth band from the plot margins (shiftAxes or shiftY with -1), then recompute
 * the offsets with updateScale on the smaller area, then add the band back (+1). The drawing
 * methods build packed points with toPixelPosition and move them to the far side with the
 * translation from getRotationMatrix. Walls, gridlines, depth-axis ticks and labels are added to
 * numbered renderOptions slots. The widest label and the scale factor are cached in fields.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.ContourShape;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.ShapeItem;

class PerspectiveChart3DView extends CartesianAxis {
    /**
     * Translation by the full depth of all series, created on first use by getRotationMatrix and
     * reused after that.
     */
    private AffineMatrix transformMatrix;
    /**
     * Screen shift for one series step in x; positive when the rotation is below 180 degrees. Also
     * returned as getZStart.
     */
    protected float offsetX;
    protected float offsetY;
    /**
     * Set once computeMaxLabelWidth has filled maxLabelWidth, so series labels are measured only
     * once.
     */
    private boolean labelWidthCached;
    private float maxLabelWidth;
    /**
     * Becomes true on the first read or write of scaleFactor; until then scaleFactor is treated as
     * 1.
     */
    private boolean scaleCached;
    private float scaleFactor;
    /**
     * Category extent divided by the category count (or by the series count for a single
     * category), set by updateScale and used by centerPlotVertically.
     */
    private float categoryWidth;

    PerspectiveChart3DView(DiagramContext grIn, Node3 element, RenderOptions rdIn, RectF currentLayout, boolean isFirstSeries) throws Exception {
        super(grIn, element, rdIn, currentLayout, isFirstSeries);
        // An unsupported setting only logs a warning; construction continues.
        if (!getSettings().isSupported())
            renderOptions.getMetrics().getLogger().log(1, 2, "Perspective view of 3D charts is not supported.");
    }

    @Override
    public final void relayout() throws Exception {
        // The margins are clamped only after the base layout, so each edge keeps room for the
        // depth band computed during layout.
        super.relayout();
        clampAxes();
    }

    @Override
    public final long[] computeSeriesPoints(DataSeries serie) throws Exception {
        long[] points = new long[serie.getCount()];
        for (int pointIndex = 0; pointIndex < serie.getCount(); pointIndex++) {
            DataValue getXValue = serie.getXValues().getAt(pointIndex);
            DataValue getYValue = serie.getYValues().getAt(pointIndex);
            if (getYValue != null && !DataValue.isEmpty(getXValue)) {
                double x = getXValue.getValue();
                double y = getYValue.getValue();
                points[pointIndex] = PerspectiveChart3DView.this.valueAtPosition(x, y, true);
            }
        }
        return points;
    }

    @Override
    public final void drawWallsAndFloor() throws Exception {
        long backWallLL = toPixelPosition(horizontalLayout.getRender().getMinimum(), verticalLayout.getRender().getMinimum());
        long backWallLR = toPixelPosition(horizontalLayout.getRender().getMaximum(), verticalLayout.getRender().getMinimum());
        long backWallUL = toPixelPosition(horizontalLayout.getRender().getMinimum(), verticalLayout.getRender().getMaximum());
        long backWallUR = toPixelPosition(horizontalLayout.getRender().getMaximum(), verticalLayout.getRender().getMaximum());
        long farWallLL = getRotationMatrix().transform(backWallLL);
        long farWallLR = getRotationMatrix().transform(backWallLR);
        long farWallUL = getRotationMatrix().transform(backWallUL);
        long farWallUR = getRotationMatrix().transform(backWallUR);
        if (chart.getChartBackWall() != null)
            drawPolygon(farWallLL, farWallLR, farWallUR, farWallUL, chart.getChartBackWall().getOutline(), chart.getChartBackWall().getStyle(), 100, false);
        if (chart.getChartSideWall() != null)
            drawPolygon(backWallLL, backWallUL, farWallUL, farWallLL, chart.getChartSideWall().getOutline(), chart.getChartSideWall().getStyle(), 50, true);
        if (transposed)
            if (verticalLayout.isInverted())
                drawPolygon(backWallUL, backWallUR, farWallUR, farWallUL, getWallsFormat().getOutline(), getWallsFormat().getStyle(), 75, true);
            else
                drawPolygon(backWallLL, backWallLR, farWallLR, farWallLL, getWallsFormat().getOutline(), getWallsFormat().getStyle(), 75, true);
        // When transposed with the origin at the vertical minimum, the origin plane would fall on
        // the minimum edge that the floor above already uses.
        if (!transposed || !MathUtil.approxEquals(verticalLayout.getRender().getOrigin(), verticalLayout.getRender().getMinimum()))
            drawFloorGrid();
    }

    @Override
    protected final void drawPlotArea() throws Exception {
        if (!isSingleCategory())
            super.drawPlotArea();
    }

    /**
     * The plane through the axis origin: when transposed it spans the horizontal range at the
     * vertical origin, otherwise it spans the vertical range at the horizontal origin. Points go
     * front then far in reverse order, so the four corners form a closed quad.
     */
    private void drawFloorGrid() throws Exception {
        long gridLL = transposed ? toPixelPosition(horizontalLayout.getRender().getMinimum(), verticalLayout.getRender().getOrigin()) : toPixelPosition(horizontalLayout.getRender().getOrigin(), verticalLayout.getRender().getMinimum());
        long gridUL = transposed ? toPixelPosition(horizontalLayout.getRender().getMaximum(), verticalLayout.getRender().getOrigin()) : toPixelPosition(horizontalLayout.getRender().getOrigin(), verticalLayout.getRender().getMaximum());
        long farGridUL = getRotationMatrix().transform(gridLL);
        long farGridLL = getRotationMatrix().transform(gridUL);
        drawPolygon(gridLL, gridUL, farGridLL, farGridUL, getWallsFormat().getOutline(), getWallsFormat().getStyle(), 75, true);
    }

    /**
     * The polygon is registered in slot 0 by createPolygon before it is filled; drawDataLabels
     * selects the first or second spacing context for its header.
     */
    private void drawPolygon(long start, long end, long axis, long forward, LabelMetrics labelLayout, TextStyle labelStyle, int opacity, boolean drawDataLabels) throws Exception {
        ContourShape polygon = this.createPolygon(start, end, axis, forward, labelLayout, labelStyle, drawDataLabels);
        polygon.fill(ShapeScaler.scale(polygon.getPath(), opacity));
    }

    @Override
    protected final void layoutSecondary() throws Exception {
        // Without a data table, slot 10 gets no series panel.
        if (chart.getChartSeries().getDataTable() == null)
            return;
        renderOptions.slotAt(10).add(super.buildSeriesPanel());
    }

    /**
     * Grows the plot rectangle by the full depth of all series. For example, plotLeft 50, offsetX
     * -10 and 3 series give x 20 and a width 30 larger; the top moves up only when offsetY is
     * positive.
     */
    @Override
    public final RectF getPlotBounds() {
        float topOffset = offsetX < 0 ? plotLeft + offsetX * (float) getSeriesCount() : plotLeft;
        float leftOffset = offsetY > 0 ? plotTop - offsetY * (float) getSeriesCount() : plotTop;
        float width = getPlotWidth() + Math.abs(offsetX) * (float) getSeriesCount();
        float height = getPlotHeight() + Math.abs(offsetY) * (float) getSeriesCount();
        return new RectF(topOffset, leftOffset, width, height);
    }

    /**
     * Places series seriesIndex at its own step plus a partial step. Example: depthRatio 150 and
     * offsetX 12 give segments 1, segmentSize 0.75, and for index 2, x = 12/2*0.75 + 24 = 28.5. y
     * is negated, as everywhere here, so a positive offsetY moves points toward smaller y.
     */
    @Override
    public final AffineMatrix getSeriesOffset(int seriesIndex, int depthRatio) {
        int segments = depthRatio / 100;
        float segmentSize = (float) depthRatio / 200;
        float x = offsetX / (segments + 1) * segmentSize + offsetX * seriesIndex;
        float y = offsetY / (segments + 1) * segmentSize + offsetY * seriesIndex;
        AffineMatrix transform = new AffineMatrix();
        transform.translate(x, -y, 0);
        return transform;
    }

    /**
     * One series step divided by (depthRatio/100 + 1) using integer division, so depthRatio 250
     * gives a third of offsetX and offsetY.
     */
    @Override
    public final AffineMatrix getDepthTransform(int depthRatio) {
        int segments = depthRatio / 100;
        float x = offsetX / (segments + 1);
        float y = offsetY / (segments + 1);
        AffineMatrix transform = new AffineMatrix();
        transform.translate(x, -y, 0);
        return transform;
    }

    @Override
    protected void layoutPlotArea() throws Exception {
        // Both horizontal margins grow by half the width freed by scaleFactor. For example, width
        // 400 with scale 0.8 adds 40 to each.
        if (getSeriesCount() > 1) {
            float horizontalCenter = (getPlotWidth() - getPlotWidth() * getScaleFactor()) / 2f;
            plotRight += horizontalCenter;
            plotLeft += horizontalCenter;
        }
        layoutRotatedAxes();
    }

    /**
     * Skipped when the vertical aspect is below 1, there is no depth-axis model, or the group has
     * no series.
     */
    protected void layoutRotatedAxes() throws Exception {
        if (MathUtil.lessThan(verticalLayout.getRender().getAspect(), 1) || getChartModel() == null || getSeriesCount() == 0)
            return;
        // The depth band is removed first so updateScale measures the bare plot, then it is
        // restored with the new offsets.
        shiftAxes(-1);
        shiftY(-1);
        updateScale();
        shiftAxes(+1);
        shiftY(+1);
        if (isSingleCategory()) {
            centerPlotVertically();
            return;
        }
        // Example: height 300, line height 12 and two series give (300 - 6) / 2 = 147, which is
        // added to both plotTop and plotBottom.
        float labelOffset = getSeriesCount() == 1 ? 1f / 3 : 1f / 2;
        float verticalCenter = (getPlotHeight() - textMetrics.getLineHeight() * labelOffset) / 2f;
        plotTop += verticalCenter;
        plotBottom += verticalCenter;
        adjustLeftEdge(BidiChar.toPixels(getCachedX()) + horizontalLayout.getOffset());
        // A negative bottom margin is folded into the top and set to 0, for example top 20 and
        // bottom -5 become 15 and 0. The scale is then recomputed because the height changed.
        if (MathUtil.lessThan(plotBottom, 0)) {
            plotTop += plotBottom;
            plotBottom = 0;
            updateScale();
        }
    }

    @Override
    protected final void placeTopBottom() throws Exception {
        super.placeTopBottom();
        updateScale();
        shiftAxes(+1);
    }

    @Override
    protected final void layoutLabelLeft() throws Exception {
        super.layoutLabelLeft();
        if (hasMultiLevel()) {
            plotTop = renderOptions.getSpacingHelper().defaultGap;
            plotBottom = renderOptions.getSpacingHelper().defaultGap;
        }
        shiftAxes(-1);
        updateScale();
        shiftAxes(+1);
        shiftY(+1);
    }

    @Override
    protected final PathList buildPrimaryLayout() throws Exception {
        PathList buildPlotViewPath = super.buildPrimaryLayout();
        if (getElevation() < 0 && horizontalLayout.getOrientation() == 0) {
            buildPlotViewPath.reset();
            renderOptions.slotAt(23).reset();
        }
        if (horizontalLayout.getOrientation() == 3) {
            ShapeItem axisFill = buildPlotViewPath.getShapeAt(0).getFill();
            renderOptions.slotAt(11).add(axisFill);
            PathList valueLabelPath = renderOptions.slotAt(23);
            applyRotationTo(buildPlotViewPath);
            applyRotationTo(valueLabelPath);
        }
        return buildPlotViewPath;
    }

    /**
     * Appends an identity transform and then applies the full-depth translation, so the whole path
     * list is drawn on the far face.
     */
    private void applyRotationTo(PathList pathList) {
        pathList.addTransform(new AffineMatrix());
        pathList.getTransform().applyTransform(getRotationMatrix(), 0);
    }

    @Override
    protected final PathList buildSecondaryLayout() throws Exception {
        PathList pathList = super.buildSecondaryLayout();
        if ((getSettings().getRotation() >= 180 && verticalLayout.getOrientation() == 1)
                || (getSettings().getRotation() < 180 && verticalLayout.getOrientation() == 2)) {
            PathList labelSlot = renderOptions.slotAt(22);
            applyRotationTo(pathList);
            applyRotationTo(labelSlot);
        }
        return pathList;
    }

    @Override
    protected final void drawSeriesLine(long baseStart, long baseEnd, LabelMetrics metrics, boolean horizontal, boolean isBool) throws Exception {
        long farStart = getRotationMatrix().transform(baseStart);
        long farEnd = getRotationMatrix().transform(baseEnd);
        long[] points = isBool && getSettings().getRotation() > 180 ? new long[]{farStart, farEnd, baseEnd} : new long[]{baseStart, farStart, farEnd};
        drawPolyline(points, metrics, horizontal);
    }

    @Override
    protected final void drawSeriesBars() throws Exception {
        if (getElevation() < 0)
            return;
        if (getChartModel() == null || getChartModel().isHidden())
            return;
        long left = toPixelPosition(horizontalLayout.getRender().getMinimum(), verticalLayout.getRender().getOrigin());
        long right = toPixelPosition(horizontalLayout.getRender().getMaximum(), verticalLayout.getRender().getOrigin());
        // the x coordinate of a packed point is stored as float bits in its low 32 bits
        long leftmost = Float.intBitsToFloat((int) left) < Float.intBitsToFloat((int) right) ? left : right;
        long rightmost = Float.intBitsToFloat((int) left) > Float.intBitsToFloat((int) right) ? left : right;
        // When reversed (rotation below 180), the ticks start from the rightmost end, and the
        // direction sign flips which side the ticks in bar modes 1 and 2 point to.
        long offset = isReversed() ? rightmost : leftmost;
        float direction = isReversed() ? -1 : 1;
        AffineMatrix shift = new AffineMatrix();
        shift.translate(offsetX, -offsetY, 0);
        PathList valueLabelPath = renderOptions.slotAt(13);
        long position = offset;
        long previousPosition = offset;
        for (int index = 0; index <= getSeriesCount(); index++) {
            float labelTop = Float.intBitsToFloat((int) position);
            float labelBase = Float.intBitsToFloat((int) position);
            float ey;
            switch (getChartModel().getBarMode()) {
                // Mode 0 draws a tick that crosses the axis, from x - depth to x + depth; mode 1
                // goes from x + direction*depth to x; other modes go from x - direction*depth to
                // x.
                case 0:
                    ey = labelTop + verticalLayout.getDepth();
                    labelBase -= verticalLayout.getDepth();
                    break;
                case 1:
                    ey = labelTop + direction * verticalLayout.getDepth();
                    break;
                default:
                    ey = labelTop - direction * verticalLayout.getDepth();
                    break;
            }
            drawTickMark(ey, position, labelBase, valueLabelPath);
            previousPosition = position;
            position = shift.transform(position);
            // The label for boundary index goes between the old and the new position; an index
            // past the last series is dropped by the range check in drawCategoryLabel.
            drawDataLabel(index, previousPosition, position);
        }
        // On the last pass previousPosition holds the n-th boundary, so the axis line runs from
        // the start to the last tick.
        drawPath(offset, previousPosition, getChartModel().getBottomLabel(), valueLabelPath, new LabelMetrics());
    }

    @Override
    protected final void drawGridLines() throws Exception {
        if (getChartModel() == null || getChartModel().isHidden())
            return;
        // The major step defaults to one series and the minor step to half the major step. Minor
        // lines are drawn first so major lines cover them.
        double majorStep = !getChartModel().isMajorAutoUnit() ? getChartModel().getMajorUnit() : 1;
        double minorStep = !getChartModel().isMinorAutoUnit() ? getChartModel().getMinorUnit() : majorStep / 2;
        if (getChartModel().getMinorGridlines() != null)
            drawDepthLines(getChartModel().getMinorGridlines().getGridlines(), minorStep, false);
        if (getChartModel().getMajorGridlines() != null)
            drawDepthLines(getChartModel().getMajorGridlines().getGridlines(), majorStep, true);
        super.drawGridLines();
    }

    protected void updateScale() {
        // A single category divides the extent among the series; otherwise it is divided among the
        // categories.
        categoryWidth = computeCategoryWidth() / (isSingleCategory() ? (float) getSeriesCount() : chartGroup.getCategoryCount());
        setRotationScale(TextLayoutHelper.computeAxisScale(chartGroup, categoryWidth, getSettings().getDepthRatio()));
    }

    /**
     * Example: axisSize 40, rotation 30 and elevation 90 give offsetX 20 and offsetY 40. With plot
     * height 100 and 3 series the limit is 25, so the factor is 0.625 and the offsets become 12.5
     * and 25. If the limit is not exceeded, the earlier factor is kept.
     */
    protected final void setRotationScale(float axisSize) {
        offsetX = axisSize * (float) Math.sin(MathUtil.degreesToRadians(getSettings().getRotation()));
        offsetY = axisSize * (float) Math.sin(MathUtil.degreesToRadians(getElevation()));
        if (Math.abs(getMaxOffset()) < Math.abs(offsetY)) {
            setScaleFactor(getMaxOffset() / Math.abs(offsetY));
            offsetY *= getScaleFactor();
            offsetX *= getScaleFactor();
        }
    }

    /**
     * Draws a horizontal segment at the y of trackPoint; bar mode 3 draws no ticks.
     */
    private void drawTickMark(float startX, long trackPoint, float endX, PathList depthPath) throws Exception {
        if (getChartModel().getBarMode() == 3)
            return;
        drawPath(
                PointPacker.pack(startX, PointPacker.unpackY(trackPoint)),
                PointPacker.pack(endX, PointPacker.unpackY(trackPoint)),
                getChartModel().getBottomLabel(),
                depthPath,
                getChartModel().getDefaultFormat()
        );
    }

    private void drawDataLabel(int index, long previous, long labelBase) throws Exception {
        // A single category labels every boundary; otherwise only every getLabelInterval-th
        // boundary is labelled.
        if (isSingleCategory() || index % getLabelInterval() == 0) {
            int seriesIndex = chartGroup.getCategory(index);
            drawCategoryLabel(seriesIndex, previous, labelBase);
        }
    }

    /**
     * Moves the plot band, without resizing it, so the leading margin reaches the required size.
     * For example, top 10 and required 25 give shift 15: top 25, bottom lowered by 15.
     */
    private void adjustLeftEdge(float requiredNumLabelsOverlap) {
        float usedByAxis;
        float shift;
        if (horizontalLayout.isFlipped()) {
            usedByAxis = plotBottom;
            shift = plotBottom - requiredNumLabelsOverlap;
        } else {
            usedByAxis = plotTop;
            shift = requiredNumLabelsOverlap - plotTop;
        }
        if (usedByAxis < requiredNumLabelsOverlap) {
            plotTop += shift;
            plotBottom -= shift;
        }
    }

    /**
     * Repeats both origin lines every tickCount series deep. With 4 series and step 2, seriesCount
     * is 2, so lines are drawn at depths 0, 2 and 4.
     */
    private void drawDepthLines(LabelMetrics gridLayout, double tickCount, boolean boolTransposed) throws Exception {
        if (gridLayout == null)
            return;
        AffineMatrix depthShift = new AffineMatrix();
        depthShift.translate(offsetX * (float) tickCount, -offsetY * (float) tickCount, 0);
        long backWallLL = toPixelPosition(horizontalLayout.getRender().getMinimum(), verticalLayout.getRender().getOrigin());
        long backWallLR = toPixelPosition(horizontalLayout.getRender().getMaximum(), verticalLayout.getRender().getOrigin());
        long backWallUL = toPixelPosition(horizontalLayout.getRender().getOrigin(), verticalLayout.getRender().getMinimum());
        long backWallUR = toPixelPosition(horizontalLayout.getRender().getOrigin(), verticalLayout.getRender().getMaximum());
        int seriesCount = (int) (getSeriesCount() / tickCount);
        for (int seriesIndex = 0; seriesIndex <= seriesCount; seriesIndex++) {
            drawSegment(backWallLL, backWallLR, gridLayout, boolTransposed);
            drawSegment(backWallUL, backWallUR, gridLayout, boolTransposed);
            backWallLL = depthShift.transform(backWallLL);
            backWallLR = depthShift.transform(backWallLR);
            backWallUL = depthShift.transform(backWallUL);
            backWallUR = depthShift.transform(backWallUR);
        }
    }

    /**
     * The category extent is the plot height unless transposed. A transposed multi-level single
     * category uses the larger of the width and 1.3 times the height.
     */
    private float computeCategoryWidth() {
        float categoriesSize;
        if (!transposed)
            categoriesSize = getPlotHeight();
        else if (hasMultiLevel() && isSingleCategory())
            categoriesSize = Math.max(getPlotWidth(), getPlotHeight() * 1.3f);
        else
            categoriesSize = getPlotWidth();
        return categoriesSize;
    }

    private void shiftAxes(float sign) throws Exception {
        shiftX(sign);
        shiftDepthAxis(sign);
    }

    /**
     * Reserves, or with sign -1 releases, the widest series label on the side where the depth
     * labels go: the right when reversed, otherwise the left. The first call measures all labels.
     */
    private void shiftDepthAxis(float sign) throws Exception {
        if (!hasDepthAxis() || hasMultiLevel())
            return;
        if (isReversed())
            plotRight += sign * getMaxLabelWidth();
        else
            plotLeft += sign * getMaxLabelWidth();
    }

    /**
     * Moves both horizontal margins by half the width left over after one category, which centers
     * that category.
     */
    private void centerPlotVertically() {
        if (!isSingleCategory())
            return;
        float horizontalCenter = (getPlotWidth() - categoryWidth) / 2f;
        plotRight += horizontalCenter;
        plotLeft += horizontalCenter;
    }

    /**
     * With sign +1, adds |offsetX| times the series count to the right margin when offsetX is
     * positive, otherwise to the left margin.
     */
    private void shiftX(float sign) {
        if (offsetX > 0)
            plotRight += sign * offsetX * getSeriesCount();
        else
            plotLeft -= sign * offsetX * getSeriesCount();
    }

    /**
     * Same as shiftX for y: the top margin grows when offsetY is positive, otherwise the bottom
     * margin.
     */
    private void shiftY(float sign) {
        if (offsetY > 0)
            plotTop += sign * offsetY * getSeriesCount();
        else
            plotBottom -= sign * offsetY * getSeriesCount();
    }

    /**
     * Each margin is at least the full depth on the side the depth extends toward; on the other
     * side it is at least the start offset from the base class.
     */
    private void clampAxes() throws Exception {
        plotLeft = Math.max(plotLeft, getMinX());
        plotRight = Math.max(plotRight, getMaxX());
        plotTop = Math.max(plotTop, getMinY());
        plotBottom = Math.max(plotBottom, getMaxY());
    }

    /**
     * The new wall is added to slot 0 here, so it is drawn even if the caller only fills it.
     */
    private ContourShape createPolygon(long start, long end, long axis, long forward, LabelMetrics labelLayout, TextStyle labelStyle, boolean debugTrack) throws Exception {
        ContourShape wall = ContourShape.create(new long[]{start, end, axis, forward}, false, true);
        if (debugTrack)
            TextLayoutHelper.layoutHeader(wall, labelLayout, labelStyle, renderOptions.getSpacingHelper().getFirstContext(), 0);
        else
            TextLayoutHelper.layoutHeader(wall, labelLayout, labelStyle, renderOptions.getSpacingHelper().getSecondContext(), 0);
        renderOptions.slotAt(0).add(wall);
        return wall;
    }

    private void drawCategoryLabel(int categoryIndex, long depthPath, long labelBase) throws Exception {
        // Returns when there is no visible depth axis or the category index is out of range.
        if (!hasDepthAxis())
            return;
        ElementList items = chartGroup.getElements();
        if (categoryIndex >= items.getList().size() || categoryIndex < 0)
            return;
        LineLayout2 label = createSeriesLabel(chartGroup.getElements().getNode(categoryIndex));
        // When reversed, the label starts offset pixels to the right of the point; otherwise its
        // right edge ends offset pixels to the left.
        float labelOffset = (isReversed() ? getChartModel().getOffset() : -(label.getLabelBox().getWidth() + getChartModel().getOffset()));
        // isSingleAxis is false in this class, so the label sits at the midpoint between the two
        // boundaries unless a subclass overrides it.
        long labelPosition = isSingleAxis()
                ? PointPacker.pack(Float.intBitsToFloat((int) depthPath) + labelOffset, PointPacker.unpackY(depthPath))
                : PointPacker.pack((Float.intBitsToFloat((int) depthPath) + Float.intBitsToFloat((int) labelBase)) / 2f + labelOffset, (PointPacker.unpackY(depthPath) + PointPacker.unpackY(labelBase)) / 2f);
        AffineMatrix transform = label.getContainer().getTransform();
        // Shifted up by half the label height so the label is vertically centered on the position.
        transform.translate(Float.intBitsToFloat((int) labelPosition), PointPacker.unpackY(labelPosition) - label.getLabelBox().getHeight() / 2f, 0);
        renderOptions.slotAt(21).add(label.getContainer());
    }

    /**
     * Returns 0 when the group has no series.
     */
    private float computeMaxLabelWidth() throws Exception {
        float labelWidth = 0;
        for (DataSeries serie : chartGroup.getElements()) {
            labelWidth = Math.max(labelWidth, createSeriesLabel(serie).getLabelBox().getWidth());
        }
        return labelWidth;
    }

    private LineLayout2 createSeriesLabel(DataSeries serie) throws Exception {
        return LineLayout2.create(
                TextLayoutHelper.splitToDocument(serie.getName()),
                new TextLayoutRequest(getChartModel().getFont(), getChartModel().getDefaultFormat(),
                        renderOptions.getSpacingHelper().getFontSettings().getFontSize(),
                        renderOptions.getSpacingHelper().getFontSettings().getFontStyle(),
                        renderOptions.getSpacingHelper().getLabelFormat(),
                        getLabelOffset()),
                renderOptions,
                false);
    }

    /**
     * For multi-level single-category charts, the offset is measured from the right edge when
     * reversed and from the left edge otherwise; in all other cases it is
     * renderOptions.computeHeight().
     */
    private float getLabelOffset() {
        if (hasMultiLevel() && isSingleCategory()) {
            return isReversed()
                    ? Float.intBitsToFloat((int) renderOptions.getPackedMetrics()) - textMetrics.getLabelOffsetRight() + plotRight
                    : textMetrics.getLabelOffsetTop() + plotLeft;
        }
        return renderOptions.computeHeight();
    }

    @Override
    public final float getZStart() {
        return offsetX;
    }

    @Override
    public final float getZEnd() {
        return offsetY;
    }

    /**
     * Casts chartGroup, so the group must be a DepthAxisChart; the depth axis can be null, and
     * callers check for that.
     */
    private ConnectedNode getChartModel() {
        return ((DepthAxisChart) chartGroup).getDepthAxis();
    }

    /**
     * Built from the offsets in effect at the first call and kept after that; later changes to
     * offsetX or offsetY do not update it.
     */
    private AffineMatrix getRotationMatrix() {
        if (transformMatrix == null) {
            transformMatrix = new AffineMatrix();
            transformMatrix.translate(offsetX * getSeriesCount(), -offsetY * getSeriesCount(), 0);
        }
        return transformMatrix;
    }

    protected int getSeriesCount() {
        // Returns 1 when there is no depth-axis model, so the offsets still scale with a count;
        // otherwise it returns the element count, which can be 0.
        return getChartModel() == null ? 1 : chartGroup.getElements().getList().size();
    }

    protected boolean isSingleAxis() {
        return false;
    }

    protected int getElevation() {
        return getSettings().getElevationAngle();
    }

    private float getMaxOffset() {
        // The vertical depth band may use at most three quarters of the plot height, shared among
        // the series.
        return getPlotHeight() * 3 / 4 / getSeriesCount();
    }

    private float getMinX() {
        return offsetX > 0 ? getStartOffsetX() : Math.abs(offsetX * getSeriesCount());
    }

    private float getMaxX() {
        return offsetX < 0 ? getStartOffsetX() : Math.abs(offsetX * getSeriesCount());
    }

    private float getMinY() throws Exception {
        return offsetY < 0 ? getStartOffsetY() : Math.abs(offsetY * getSeriesCount());
    }

    private float getMaxY() throws Exception {
        return offsetY > 0 ? getStartOffsetY() : Math.abs(offsetY * getSeriesCount());
    }

    private LayoutInfo getWallsFormat() {
        // Uses a default LayoutInfo when there is no floor format, so the walls and floor grid
        // always have an outline and a style.
        return chart.getFloorFormat() == null ? new LayoutInfo() : chart.getFloorFormat();
    }

    private boolean isReversed() {
        return getSettings().getRotation() < 180;
    }

    private boolean hasDepthAxis() {
        return getElevation() >= 0 && getChartModel() != null && getChartModel().isVisible() && !getChartModel().isHidden();
    }

    private int getLabelInterval() throws Exception {
        // Uses a fixed spacing when one is set; otherwise the interval comes from how many lines
        // of the axis font fit in |offsetY|.
        return !getChartModel().getLabelSpacing().isAuto()
                ? getChartModel().getLabelSpacing().getFixed()
                : TextLayoutHelper.countLines(Math.abs(offsetY), getChartModel().getFont(), renderOptions);
    }

    private float getMaxLabelWidth() throws Exception {
        if (!labelWidthCached) {
            maxLabelWidth = computeMaxLabelWidth();
            labelWidthCached = true;
        }
        return maxLabelWidth;
    }

    private float getScaleFactor() {
        if (!scaleCached) {
            // Defaults to 1 only when nothing has been stored by setScaleFactor.
            scaleFactor = 1;
            scaleCached = true;
        }
        return scaleFactor;
    }

    private void setScaleFactor(float scaleFactor) {
        // Marking the value as cached stops the next getScaleFactor call from resetting it to 1.
        this.scaleFactor = scaleFactor;
        scaleCached = true;
    }

    private boolean isSingleCategory() {
        return chartGroup.getCategoryCount() == 1;
    }
}
