/*
 * Positions a chart shape that lies along a horizontal value axis. Its x coordinates come from the
 * plot area's value scale applied to the stacked value, and its y coordinates come from the
 * shape's base Y and height. Every anchor method reads the shared chart plot area, so the scales
 * and axis orientation must be set up before any anchor is requested. The methods give the centre
 * point, value and label points on opposite horizontal edges, the point where a connector
 * attaches, and the pixel length of the data value.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

class ConnectorShape2 extends ZOrderedShape
{
    public ConnectorShape2(final PageList rendererLayer)
    {
        super(rendererLayer);
    }

    /**
     * Only the plot size is copied from the context; the shape's own position and height are not
     * touched here.
     */
    @Override
    protected void setBounds(final RenderContext context)
    {
        this.setPlotWidth(context.getPlotWidth());
        this.setPlotHeight(context.getPlotHeight());
    }

    @Override
    protected void onGeometryChanged(final RenderContext context)
    {
    }

    /**
     * x is the end of the shape along the value axis; y is half-way down the shape, measured from
     * base Y rather than getY.
     */
    @Override
    PointF getCenterAnchor()
    {
        return new PointF(this.getChart().getPlotArea().valueScale.valueToPosition(this.getStackedValue()), this.getBaseY() + this.getHeight() / 2.0f);
    }

    /**
     * On a normal category axis the value point sits on the lower edge (base Y plus height), and
     * on a reversed one on the upper edge. measureLabel picks the opposite edge, so the two points
     * coincide only when the height is zero.
     */
    @Override
    PointF measureValue()
    {
        if (this.getChart().getPlotArea().categoryScale.getAxis().getScaling().isOrientationReversed())
        {
            return new PointF(this.getChart().getPlotArea().valueScale.valueToPosition(this.getStackedValue()), this.getBaseY());
        }
        return new PointF(this.getChart().getPlotArea().valueScale.valueToPosition(this.getStackedValue()), this.getBaseY() + this.getHeight());
    }

    @Override
    PointF measureLabel()
    {
        if (!this.getChart().getPlotArea().categoryScale.getAxis().getScaling().isOrientationReversed())
        {
            return new PointF(this.getChart().getPlotArea().valueScale.valueToPosition(this.getStackedValue()), this.getBaseY());
        }
        return new PointF(this.getChart().getPlotArea().valueScale.valueToPosition(this.getStackedValue()), this.getBaseY() + this.getHeight());
    }

    /**
     * Returns false when the stacked value lies below the reference on a normal value axis, or
     * above it on a reversed one, and true otherwise, including equality. The reference is the
     * axis crossing value, replaced by 0 for stacked and percent-stacked series. For example, with
     * a reference of 0 on a normal axis, -5 gives false while 5 or 0 give true.
     */
    final boolean isReversed()
    {
        double value = this.getChart().getPlotArea().valueScale.getCrossValue();
        if (ChartTypes.isStacked(this.getChart().getSeriesInfo().getSeries().getType()) || ChartTypes.isPercentStacked(this.getChart().getSeriesInfo().getSeries().getType()))
        {
            value = 0.0;
        }
        if ((this.getStackedValue() < value && !this.getChart().getPlotArea().valueScale.getAxis().getScaling().isOrientationReversed()) || (this.getChart().getPlotArea().valueScale.getAxis().getScaling().isOrientationReversed() && this.getStackedValue() > value))
        {
            return false;
        }
        return true;
    }

    /**
     * Non-stacked series always attach at the value end, vertically centred on getY. In stacked
     * series the topmost or bottommost segment attaches at its value end or its left x when the
     * other element's anchor lies past that side. All other stacked cases fall through to the
     * top-centre or bottom-centre point.
     */
    @Override
    PointF getConnectionPoint(final ElementInfo iShapeInfo)
    {
        PointF pointF = new PointF(this.getChart().getPlotArea().valueScale.valueToPosition(this.getStackedValue()), this.getY() + this.getHeight() / 2.0f);
        if (ChartTypes.isStacked(this.getChart().getSeriesInfo().getSeries().getType()) || ChartTypes.isPercentStacked(this.getChart().getSeriesInfo().getSeries().getType()))
        {
            final PointF pointF2 = new PointF(this.getX() + this.getWidth() / 2.0f, this.getY());
            final PointF pointF3 = new PointF(this.getX() + this.getWidth() / 2.0f, this.getY() + this.getHeight());
            if (this.isTopmost())
            {
                if (this.isReversed() && iShapeInfo.getAnchorPoint().getX() > pointF.getX())
                {
                    return pointF;
                }
                if (!this.isReversed() && iShapeInfo.getAnchorPoint().getX() < this.getX())
                {
                    return new PointF(this.getX(), pointF.getY());
                }
            }
            if (this.isBottommost())
            {
                if (this.isReversed() && iShapeInfo.getAnchorPoint().getX() < this.getX())
                {
                    return new PointF(this.getX(), pointF.getY());
                }
                if (!this.isReversed() && iShapeInfo.getAnchorPoint().getX() < pointF.getX())
                {
                    return pointF;
                }
            }
            // An anchor exactly level with the middle picks the top point; for example, Y 100 and
            // height 20 put the middle at 110, and an anchor Y of 110 gives the top centre.
            if (iShapeInfo.getAnchorPoint().getY() <= pointF.getY())
            {
                return pointF2;
            }
            return pointF3;
        }
        return pointF;
    }

    /**
     * Scales a value span to plot width in proportion to the axis span; log axes first take
     * logarithms of their min and max. Percent-stacked example: value 25 of a category total of
     * 100, on an axis from 0 to 1 with plot width 400, gives 0.25 / 1 × 400 = 100.
     */
    final float calculateStep(final RenderContext context)
    {
        final AxisScaleBase2 scaleBase = com.belvovio.metadata.internal.convert.TypeConverter.castTo(this.getChart().getPlotArea().valueScale, AxisScaleBase2.class);
        double axisMax = scaleBase.getAxis().getScaling().isLogScale() ? MathHelper.log(scaleBase.getAxisMax(), scaleBase.getAxis().getScaling().getLogBase()) : scaleBase.getAxisMax();
        double axisMin = scaleBase.getAxis().getScaling().isLogScale() ? MathHelper.log(scaleBase.getAxisMin(), scaleBase.getAxis().getScaling().getLogBase()) : scaleBase.getAxisMin();
        if (ChartTypes.isPercentStacked(this.getChart().getSeriesInfo().getSeries().getType()))
        {
            return (float)(MathHelper.abs(this.getDataPoint().getValue()) * 1.0 / this.getChart().getCategoryTotal(this.getIndex())) / (float)(axisMax - axisMin) * context.getPlotWidth();
        }
        if (scaleBase.getAxis().getScaling().isLogScale())
        {
            // The lower end of the segment is the stacked value minus this point's value; its log
            // is rounded to 4 places, and a result of 0 is used as 0 without converting it back.
            final double step = MathHelper.roundTo(scaleBase.getAxis().toLogValue(this.getStackedValue() - this.getDataPoint().getValue()), 4);
            double value = step;
            if (step != 0.0)
            {
                value = scaleBase.getAxis().fromLogValue(step);
            }
            final float value2 = scaleBase.valueToPosition(this.getStackedValue());
            final float value3 = scaleBase.valueToPosition(value);
            // The max-minus-min form keeps the length positive whichever end maps further right,
            // including on a reversed axis.
            return MathHelper.max(value2, value3) - MathHelper.min(value2, value3);
        }
        if (ChartTypes.isStacked(this.getChart().getSeriesInfo().getSeries().getType()))
        {
            // Stacked example: value -20 on an axis from 0 to 100 with plot width 500 gives 20 /
            // 100 × 500 = 100.
            return (float)MathHelper.abs(this.getDataPoint().getValue()) / (float)(axisMax - axisMin) * context.getPlotWidth();
        }
        // Other series measure from the crossing value; for example, cross 10 and value 30 span 20
        // units.
        return (float)MathHelper.abs(scaleBase.getCrossValue() - this.getDataPoint().getValue()) / (float)(axisMax - axisMin) * context.getPlotWidth();
    }
}
