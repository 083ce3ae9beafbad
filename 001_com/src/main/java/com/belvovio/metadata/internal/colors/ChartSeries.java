/*
 * A chart series that builds its own data set, axis state, label formatter and marker formatter
 * from a ChartContext when constructed. It exposes each of these through package getters and
 * through the ChartElement provider overrides. The group link from setChartGroup serves as the
 * parent group and supplies the default series that normalizeAxis and refreshLinks read. reload
 * refreshes the data, then the axis, then the markers. dispose frees the owned parts once and
 * skips a label formatter taken from another series.
 */
package com.belvovio.metadata.internal.colors;

import java.util.ArrayList;

class ChartSeries extends ChartElement
{
    private ChartGroup chartGroup;
    private ChartContext chart;
    private ChartDataSet dataSet;
    private ChartAxisState axis;
    private ChartLabelFormatter labelFormatter;
    private ChartMarkerFormatter markerFormatter;
    private boolean sharedLabelFormatter = false;
    private double baseline;
    private double scale;

    float weight = 0;

    /**
     * Changes the axis only when the group's default series has precision 60. In that case any
     * mode other than 1 is reset to 0, so mode 1 is kept and mode 2 becomes 0. With no group or no
     * default series it returns at once.
     */
    void normalizeAxis()
    {
        if (chartGroup == null) return;
        if (chartGroup.getDefaultSeries() == null) return;
        if (chartGroup.getDefaultSeries().getPrecision() == 60)
        {
            if (axis.getMode() != 1)
            {
                axis.setMode(0);
            }
        }
    }

    ChartSeries(ChartContext chart)
    {
        this.chart = chart;
        dataSet = new ChartDataSet(chart);
        axis = new ChartAxisState(chart);
        labelFormatter = new ChartLabelFormatter(chart, this);
        markerFormatter = new ChartMarkerFormatter(chart, this, 12);
    }

    ChartSeries(ChartContext chart, double min)
    {
        this(chart);
        this.minimum = min;
    }

    ChartGroup getChartGroup()
    {
        return chartGroup;
    }

    void setChartGroup(ChartGroup group)
    {
        this.chartGroup = group;
    }

    @Override
    public ChartParent getParentGroup()
    {
        return chartGroup;
    }

    ChartContext getChart()
    {
        return chart;
    }


    ChartDataSet getDataSet()
    {
        return dataSet;
    }

    @Override
    public ChartDataProvider getChartData()
    {
        return dataSet;
    }

    ChartAxisState getAxis()
    {
        return axis;
    }

    @Override
    public ChartAxisProvider getAxisState()
    {
        return axis;
    }

    ChartLabelFormatter getLabelFormatter()
    {
        return labelFormatter;
    }

    @Override
    public ChartLabelProvider getLabelFormat()
    {
        return labelFormatter;
    }

    /**
     * Adopts the default series' label formatter when it is a ChartLabelFormatter. It marks the
     * formatter as shared unless this series is the default, so releaseResources will not dispose
     * a formatter another series owns. Requires a non-null group and default series.
     */
    @Override
    void refreshLinks()
    {
        if(chartGroup.getDefaultSeries().getLabelFormat() == null) return;
        if (chartGroup.getDefaultSeries().getLabelFormat() instanceof ChartLabelFormatter)
        {
            labelFormatter = (ChartLabelFormatter) chartGroup.getDefaultSeries().getLabelFormat();
            sharedLabelFormatter = chartGroup.getDefaultSeries() != this;
        }
    }


    ChartMarkerFormatter getMarkerFormatter()
    {
        return markerFormatter;
    }

    @Override
    public ChartMarkerProvider getMarkerFormat()
    {
        return markerFormatter;
    }

    void setBaseline(double value)
    {
        baseline = value;
    }

    double getScale()
    {
        return scale;
    }

    void setScale(double value)
    {
        scale = value;
    }

    /**
     * The position comes from an equality lookup in the group's series list: -1 if the list does
     * not hold this series. The group must be set first.
     */
    int getIndex()
    {
        return this.getChartGroup().getSeries().indexOf(this);
    }

    /**
     * True only for a focused series whose default value, turned into text by
     * TransformValues.asString, equals "#N/A". An unfocused series or a null default gives false.
     */
    boolean isNotAvailable()
    {
        if (getFocused() && this.getDefaultValue() != null)
            return "#N/A".equals(com.belvovio.metadata.internal.core.engine.colors.base.system.TransformValues.asString(getDefaultValue()));
        return false;
    }

    ArrayList dataPoints = new ArrayList();
    ArrayList errorBars = new ArrayList();
    ArrayList trendLines = new ArrayList();

    private com.belvovio.metadata.internal.core.engine.colors.base.system.drawing.RectF fillFormat = com.belvovio.metadata.internal.core.engine.colors.base.system.drawing.RectF.empty();

    com.belvovio.metadata.internal.core.engine.colors.base.system.drawing.RectF getFillFormat()
    {
        return fillFormat;
    }

    void setFillFormat(com.belvovio.metadata.internal.core.engine.colors.base.system.drawing.RectF value)
    {
        fillFormat = value;
    }

    private float offsetX;

    float getOffsetX()
    {
        return offsetX;
    }

    void setOffsetX(float value)
    {
        offsetX = value;
    }

    private float offsetY;

    float getOffsetY()
    {
        return offsetY;
    }

    void setOffsetY(float value)
    {
        offsetY = value;
    }

    private float spacing;

    float getSpacing()
    {
        return spacing;
    }

    void setSpacing(float value)
    {
        spacing = value;
    }

    /**
     * Refreshes the data set, axis and marker formatter in that order; an exception from one skips
     * the ones after it.
     */
    void reload() throws Exception
    {
        this.getDataSet().refresh();
        this.getAxis().refresh();
        this.getMarkerFormatter().refresh();
    }

    boolean dirty = false;

    private boolean disposed = false;

    @Override
    protected void finalize() throws Exception
    {
        releaseResources(false);
    }

    /**
     * Owned parts are freed first, then the base ChartElement dispose runs. The base step runs on
     * every call, even after the parts are already freed.
     */
    @Override
    public void dispose()
    {
        releaseResources(true);
        super.dispose();
    }

    /**
     * The disposed flag makes release run once. Only a forced release from dispose frees the
     * marker formatter, data set and, when not shared, label formatter. The finalizer path marks the series disposed
     * without touching them, so a later dispose frees nothing here.
     */
    protected void releaseResources(boolean forced)
    {
        if (!disposed)
        {
            if (forced)
            {
                if (markerFormatter != null) markerFormatter.dispose();
                if (dataSet != null) dataSet.dispose();
                if (labelFormatter != null && !sharedLabelFormatter) labelFormatter.dispose();
            }
            disposed = true;
        }
    }
}
