/*
 * Holds the plot geometry (left, top, width, height, depth) and a set of bound and extra
 * coordinates for one wall or floor series of a chart. It turns the first chart group's gap
 * settings into slice sizes and draws walls, floors and borders through ChartWallPainter using the
 * series formatting. createWallTransform derives a border color from the chart style number.
 * drawWallBorder combines that color, the wall bounds and the 3D view settings into a face passed
 * to the chart's WallRenderer. All geometry fields start at zero, so the setters must run before
 * the size, bounds and slice methods give useful results.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;

class ChartWallRenderContext {
    /**
     * Source of the plot area, theme colors, 3D view, projection, wall context and wall renderer
     * used by every drawing method.
     */
    protected ChartModel4 chart;
    /**
     * Wall or floor whose formatting supplies area, border and shape properties; drawWallBorder
     * and drawBorder3D return at once when it is null.
     */
    protected ChartSeries series;
    private float left;
    private float top;
    private float width;
    private float height;
    private float depth;

    /**
     * Only stored and returned through accessors here; drawWallBorder reads maxY and the extra
     * values as rectangle coordinates.
     */
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    private float extraX;
    private float extraY;
    private float extraDepth;

    public ChartWallRenderContext(ChartModel4 chart, ChartSeries series) {
        this.chart = chart;
        this.series = series;
    }

    final float getLeft() {
        return left;
    }

    final void setLeft(float value) {
        this.left = value;
    }

    final float getTop() {
        return top;
    }

    final void setTop(float value) {
        this.top = value;
    }

    final float getWidth() {
        return width;
    }

    final void setWidth(float value) {
        this.width = value;
    }

    final float getHeight() {
        return height;
    }

    final void setHeight(float value) {
        this.height = value;
    }

    /**
     * Horizontal midpoint, e.g. left 10 and width 40 give 30.
     */
    final float getCenterX() {
        return getLeft() + getWidth() / 2.0f;
    }

    final float getDepth() {
        return depth;
    }

    final void setDepth(float value) {
        this.depth = value;
    }

    final float computeSeriesStep(final boolean isPrimaryValueAxis, int defaultValue, int flag) {
        // The gap width is read as an unsigned 16-bit percentage (& 0xffff keeps large values
        // positive) and turned into a fraction, e.g. 150 becomes 1.5; only the first chart group
        // is consulted.
        float gapWidth = (chart.getChart().getPlotArea().getChartGroups().get(0).getGroupFormat().getGapWidth() & 0xffff) / 100.0f;

        float aroundGap = 0;
        float sliceWidth;
        // A slice is the height or width, depending on the axis, divided by defaultValue; float
        // division by a zero count yields infinity or NaN rather than an exception.
        if (isPrimaryValueAxis)
            sliceWidth = height / defaultValue;
        else
            sliceWidth = width / defaultValue;

        // Worked example: width 300, defaultValue 3, flag 1 and gap 1.5 give 100 / 2.5 = 40.
        return sliceWidth / (flag + gapWidth);
    }

    final float getDepthInset() {
        // Same unsigned percentage conversion for the gap depth; depth 200 with gap depth 100
        // gives 200 / 2 = 100.
        float gapDepth = (chart.getChart().getPlotArea().getChartGroups().get(0).getGroupFormat().getGapDepth() & 0xffff) / 100.0f;
        float sliceWidth = getDepth() / (1 + gapDepth);
        return sliceWidth;
    }

    final void drawWall(final GraphicsPath path) {
        // Only the chart's floor gets theme color 0 as its border color; every other series uses
        // the empty color.
        ColorValue borderColor = ((series == chart.getChart().getFloor()) ? chart.getChart().getThemeColor((byte) 0)
                : ColorValue.EMPTY).getValue();

        // The fill is painted first and the area is drawn afterwards with the same color, so the
        // area drawing lies on top of the fill.
        ChartWallPainter.fillWall(borderColor.getValue(), ColorValue.EMPTY.getValue(), chart, path,
                (BrushStyle) (series.getFormatting().getArea()),
                (BorderFormat2) (series.getFormatting().getBorder()),
                series.getFormatting().getShapeProperties(), 1.0f);
        ChartWallPainter.drawWallArea(borderColor.getValue(), chart, path, (BrushStyle) series.getFormatting().getArea(), series.getFormatting().getShapeProperties());
    }

    final void drawFloor(final GraphicsPath path, float brushWidth) {
        // Unlike drawWall, the color here comes from the chart style rather than from whether the
        // series is the floor.
        ColorValue color = createWallTransform();
        ChartWallPainter.drawBorder(color.getValue().getValue(), chart, path, (BorderFormat2) (series.getFormatting().getBorder()), brushWidth, series.getFormatting().getShapeProperties());
    }

    /// <summary>
    /// Computes the wall border color for the chart's color style.
    /// </summary>
    /// <returns>The computed border color</returns>
    protected final ColorValue createWallTransform() {
        // The stored style is zero-based, so adding one gives the style ID. IDs up to 32 keep the
        // empty color. IDs 33 to 34 use theme color 0 at lightness 0.5. IDs 35 to 40 use theme
        // color ID minus 34 (1 to 6) at lightness 0.2. Higher IDs use theme color 0 at 0.95. For
        // example, style 36 gives ID 37 and theme color 3.
        int colorStyleID = chart.getChart().getStyle() + 1;
        ColorValue targetColor = ColorValue.EMPTY.getValue();
        if (colorStyleID <= 32) {
            ColorValue.EMPTY.copyTo(targetColor);
        } else if (colorStyleID <= 34) {
            chart.getChart().getThemeColor((byte) 0).copyTo(targetColor);
            ChartWallPainter.adjustLightness(targetColor.getValue(), 0.5).copyTo(targetColor);
            // Forces full opacity after the lightness change.
            ColorValue.withAlpha(255, targetColor.getValue()).copyTo(targetColor);
        } else if (colorStyleID <= 40) {
            chart.getChart().getThemeColor((byte) (colorStyleID - 34)).copyTo(targetColor);
            ChartWallPainter.adjustLightness(targetColor.getValue(), 0.2).copyTo(targetColor);
            ColorValue.withAlpha(255, targetColor.getValue()).copyTo(targetColor);
        } else {
            chart.getChart().getThemeColor((byte) 0).copyTo(targetColor);
            ChartWallPainter.adjustLightness(targetColor.getValue(), 0.95).copyTo(targetColor);
            ColorValue.withAlpha(255, targetColor.getValue()).copyTo(targetColor);
        }

        return targetColor;
    }

    public final float getMinX() {
        return minX;
    }

    public final void setMinX(float value) {
        this.minX = value;
    }

    public final float getMinY() {
        return minY;
    }

    public final void setMinY(float value) {
        this.minY = value;
    }

    public final float getMaxX() {
        return maxX;
    }

    public final void setMaxX(float value) {
        this.maxX = value;
    }

    public final float getMaxY() {
        return maxY;
    }

    public final void setMaxY(float value) {
        this.maxY = value;
    }

    public final float getExtraX() {
        return extraX;
    }

    public final void setExtraX(float value) {
        this.extraX = value;
    }

    public final float getExtraY() {
        return extraY;
    }

    public final void setExtraY(float value) {
        this.extraY = value;
    }

    public final float getExtraDepth() {
        return extraDepth;
    }

    public final void setExtraDepth(float value) {
        this.extraDepth = value;
    }

    /// <summary>
    /// Draws the border.
    /// </summary>
    void drawWallBorder() {
        if (series == null)
            return;

        BorderFormat2 wallBorder = (BorderFormat2) series.getFormatting().getBorder();
        GraphicsPath path = new GraphicsPath();

        // The rectangle starts at (maxY, extraX) and spans extraY minus maxY across and extraDepth
        // minus extraX down.
        path.addRectangle(new RectF(getMaxY(), getExtraX(), getExtraY() - getMaxY(), getExtraDepth() - getExtraX()));

        ColorValue color = createWallTransform();
        // A fill of type 0 ends the method before any bounds or renderer work.
        FillStyle fill = ChartWallPainter.createFill(color.getValue().getValue(), wallBorder, chart, 1.0f, path);
        if (fill.getType() == 0)
            return;

        float excessHeight = 0;
        // The wall depth is passed negated as the depth offset, so it is non-zero whenever the
        // depth is.
        float excessDepth = -getDepth();

        RectF rect = getWallBounds().copy();
        // Without auto-scaling, the height offset is minus the scaled inset times one plus the gap
        // depth. For example, inset 50 at 100 percent height with gap depth 150 gives -(50 + 75) =
        // -125. The bounds are then clipped by the projection.
        if (!chart.getChart().getView3D().isAutoScaling()) {
            float depthInset = chart.getWallContext().getDepthInset() * ((chart.getChart().getView3D().getHeightPercent() & 0xffff) / 100.0f);
            excessHeight = -(depthInset + depthInset * ((chart.getChart().getPlotArea().getChartGroups().get(0).getGroupFormat().getGapDepth() & 0xffff) / 100.0f));

            // clip to model walls
            chart.getProjection().clipTo(rect);
        }

        WallRenderer walls = chart.getWallRenderer();
        // Type -1 also stops rendering, in addition to the earlier type 0 check.
        if ((fill.getType() == 0) || (fill.getType() == -1))
            return;

        // Batching is switched on only for a non-zero depth offset and is always reset after the
        // face is rendered.
        if (excessDepth != 0)
            walls.setBatching(true);

        walls.renderFace(rect.copy(), fill, null, path, excessDepth, excessHeight);

        walls.setBatching(false);
    }

    /// <summary>
    /// Draws the 3D border.
    /// </summary>
    void drawBorder3D() {
        if (series == null)
            return;

        throw new NotSupportedException("ChartWallRenderContext.DrawBorder3D");
    }

    /// <summary>
    /// Gets the bounds of the wall.
    /// </summary>
    /// <value>
    /// The bounds of the wall.
    /// </value>
    final RectF getWallBounds() {
        // The y origin is top minus height, e.g. top 300 and height 200 span y 100 to 300.
        return new RectF(getLeft(), getTop() - getHeight(), getWidth(), getHeight());
    }
}
