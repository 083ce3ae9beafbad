/*
 * Draws the outline edges of a 3D chart wall for the current series. It first builds a line style:
 * the primary series gets theme color 0, lightened by 0.75 and made opaque, while other series use
 * the default color. It then computes depth offsets and sends short stub segments and full edge
 * lines to the chart's wall renderer. Bar charts get a fixed set of lines. Other chart types draw
 * each line only when the back and side wall settings allow it.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.core.engine.render.ms.System.MathHelper;

class BorderPainter extends ChartWallRenderContext {
    public BorderPainter(ChartModel4 chart, ChartContext context) {
        super(chart, context);
    }

    @Override
    void drawBorder3D() {
        // Without a series there is no format to read a fill from, so nothing is drawn.
        if (series == null) {
            return;
        }

        ColorValue outlineColor = ColorValue.DEFAULT.copy();
        if (series == chart.getChartDefinition().getPrimarySeries()) {
            chart.getChartDefinition().getThemeColor((byte) 0).copyTo(outlineColor);
            ChartRenderHelper.adjustLightness(outlineColor.copy(), 0.75).copyTo(outlineColor);
            // Alpha is forced to 255, so the lightened outline is fully opaque.
            ColorValue.fromArgb(255, outlineColor.copy()).copyTo(outlineColor);
        }

        BrushStyle fillStyle = (BrushStyle) this.series.getFormat().getFill();
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(new RectF(getMaxY(), getExtraX(), getExtraY() - getMaxY(), getExtraDepth() - getExtraX()));

        EffectStyle lineStyle = ChartRenderHelper.createMarkerStyle(outlineColor.copy(), fillStyle, chart, 0.5F);
        // A style without a line has nothing to draw, so the method stops before any offsets are
        // computed.
        if (!lineStyle.hasLine()) {
            return;
        }
        // tmpZ and tmpX are the depth offsets passed to drawLine for the stub segments. tmpX stays
        // 0 in an orthogonal view.
        float tmpZ = -getDepth();
        float tmpX = 0;
        RectF chartArea = this.chart.getPlotBounds().copyRect();
        if (!this.chart.getChartDefinition().getView3D().isOrthogonal()) {
            // Offset by the depth percentage plus the spacing of the first group
            final float plotDepth = this.chart.getLayout().getDepthInset() * ((this.chart.getChartDefinition().getView3D().getDepthPercent() & 0xFFFF) / 100f);
            // Masking with 0xFFFF reads both percentages as unsigned 16-bit values. For example, a
            // depth inset of 100 with depth 100% gives plotDepth 100. A spacing of 150% then adds
            // 150, so tmpX is -250.
            final float tickMarkDepth = plotDepth * ((this.chart.getChartDefinition().getPlot().getGroups().getItem(0).getOptions().getSpacingPercent() & 0xFFFF) / 100f);
            tmpX = -(plotDepth + tickMarkDepth);
            this.chart.getPlotBounds().assign(chartArea);
        }

        WallRenderer wall1Renderer = this.chart.getWallRenderer();

        // A floor of 0.5 keeps the stub segments visible even when the style's width is smaller or
        // zero.
        float lineWidth = (float) MathHelper.max(0.5, lineStyle.getWidth());
        // Bar types draw two stubs of lineWidth at opposite corners, then two edges from getExtraX
        // to getExtraDepth. The early return skips the wall-dependent logic below.
        if (ChartTypes.isBarType(this.chart.getChartDefinition().getType())) {
            {
                GraphicsPath start2 = new GraphicsPath();
                start2.addLine(getMaxY(), getExtraX(), getMaxY(), getExtraX() + lineWidth);
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, start2, tmpZ, tmpX);
            }
            {
                GraphicsPath start2 = new GraphicsPath();
                start2.addLine(getExtraY(), getExtraDepth(), getExtraY(), getExtraDepth() + lineWidth);
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, start2, tmpZ, tmpX);
            }
            // The two branches differ only in the first edge's depth: getDepth in an orthogonal
            // view, 0 otherwise.
            if (this.chart.getChartDefinition().getView3D().isOrthogonal()) {
                GraphicsPath line = new GraphicsPath();
                line.addLine(getMaxY(), getExtraX(), getMaxY(), getExtraDepth());
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, line, 0, getDepth());
                GraphicsPath line2 = new GraphicsPath();
                line2.addLine(getExtraY(), getExtraX(), getExtraY(), getExtraDepth());
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, line2, 0, tmpX);
            } else {
                GraphicsPath line = new GraphicsPath();
                line.addLine(getMaxY(), getExtraX(), getMaxY(), getExtraDepth());
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, line, 0, 0);
                GraphicsPath line2 = new GraphicsPath();
                line2.addLine(getExtraY(), getExtraX(), getExtraY(), getExtraDepth());
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, line2, 0, tmpX);
            }
            return;
        }

        float y1 = getExtraX() + 0.1F;
        float y2 = getExtraDepth();
        float x1 = getMaxY();
        float x2 = getExtraY();

        // The stub at x1 is drawn only when a back wall exists and is visible. The stub at x2
        // below is drawn in every case.
        if (this.chart.getBackWall() != null && this.chart.getBackWall().getAppearance().isVisible()) {
            GraphicsPath path1 = new GraphicsPath();
            try {
                path1.addLine(x1, y1, x1, y1 + lineWidth);
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, path1, tmpZ, tmpX);
            } finally {
                if (path1 != null) {
                    path1.dispose();
                }
            }
        }

        GraphicsPath line2 = new GraphicsPath();
        try {
            line2.addLine(x2, y2 + lineWidth, x2, y2);
            wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, line2, tmpZ, tmpX);
        } finally {
            if (line2 != null) {
                line2.dispose();
            }
        }

        // One horizontal path at y1 is drawn up to twice. It uses tmpX unless the back wall is
        // filled, and again at the front depth unless the side wall is visible.
        if (this.chart.getChartDefinition().getView3D().isOrthogonal()) {
            GraphicsPath start2 = new GraphicsPath();
            start2.addLine(x1, y1, x2, y1);
            if (this.chart.getBackWall() == null || !this.chart.getBackWall().getAppearance().isFilled()) {
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, start2, 0, tmpX);
            }
            if (this.chart.getSideWall() == null || !this.chart.getSideWall().getAppearance().isVisible()) {
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, start2, 0, getDepth());
            }
        } else {
            GraphicsPath start2 = new GraphicsPath();
            start2.addLine(x1, y1, x2, y1);
            if (this.chart.getBackWall() == null || !this.chart.getBackWall().getAppearance().isFilled()) {
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, start2, 0, tmpX);
            }
            if (this.chart.getSideWall() == null || !this.chart.getSideWall().getAppearance().isVisible()) {
                wall1Renderer.drawLine(chartArea.copyRect(), null, lineStyle, start2, 0, 0);
            }
        }
    }
}
