/*
 * Models one chart series: its name, value, category and size formulas, its formatting, and the
 * chart group it belongs to in the chart's group collection. Most chart-level properties (gap
 * width, overlap, drop lines, up/down bars) are read and written through the current chart group,
 * so they are shared by every series in that group. Formatting, labels, points, trendlines and
 * error bars are created on first use by the get methods, while peek methods return the field as
 * it is, possibly null. Changing the type or the axis moves the series between chart groups,
 * reusing, retyping, creating or removing groups and sometimes changing the chart itself.
 * Per-series boolean overrides live in a mask/value bit pair that falls back to the chart group
 * when a bit is undefined.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.charts.shapes.runtime.system.Int32Util;
import com.belvovio.metadata.internal.cells.charts.shapes.runtime.system.collections.ListUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SeriesItem
{
    boolean pendingUpdate = false;
    boolean pendingRefresh = false;

    /**
     * Collection that holds this series; it supplies the chart through getChart, the data source,
     * and the sibling series used for naming and index lookups.
     */
    private SeriesCollection owner;
    private int index;
    private int sequenceNumber = -1;

    int getIndex()
    {
        return index;
    }

    void setIndex(int value)
    {
        index = value;
    }

    void setSequenceNumber(int value)
    {
        sequenceNumber = value;
    }

    /**
     * Null means the series has no name; hasNameData also treats an empty FormulaData as no name.
     */
    FormulaData nameData;

    /**
     * Last fallback for getDisplayName, used when neither the name data nor the generated
     * "SeriesN" name gives a result.
     */
    String defaultName = "";

    /**
     * Many accessors dereference this without a null check, so a group must be assigned
     * (constructor leaves it null) before calling them; only getName, peekSeriesLabels and
     * getSeriesLabels tolerate null.
     */
    private ChartGroup chartGroup;

    /**
     Index of the associated chart group in the chart group collection.
    */
    int getChartGroupIndex()
    {
        return chartGroup.getIndex();
    }

    /**
     The type of the associated chart group.
    */
    public int getType()
    {
        return chartGroup.getType();
    }
    public void setType(int value)
    {
        // Setting the current type again is a no-op, so no formatting is reapplied and no groups
        // change.
        if (chartGroup.getType() == value)
            return;

        DrawingShape chart = owner.getChart();

        //if there is only one series, we change the chart type!
        if (owner.getCount() == 1)
        {
            applyTypeSpecifics(value);

            chart.setType(value);
            return;
        }

        //3-d types change the type of the whole chart
        if (ChartTypeUtil.is3DType(value))
        {
            chart.setType(value);
            return;
        }
        if(ChartTypeUtil.is3DType(chart.getType()))
        {
            chart.setType(value);
            return;
        }

        if(ChartTypeUtil.isNonCombinable(value))
            throw new FormulaException(0, "Some chart types could not be combined with other chart types.");

        applyTypeSpecifics(value);

        ChartGroup currentGroup = chartGroup;
        //if this chart group is not shared with others
        boolean needRemoveOld = currentGroup.getSeriesCount() == 1;
        //we need use secondary value axis
        boolean onSecondaryAxis = currentGroup.isSecondary();

        // Per-point overrides are dropped on a type change; getPoints later recreates an empty
        // collection.
        clearPoints();

        // A type that cannot share the current group is pushed to the secondary axis; if the
        // series is already there, there is nowhere left to go and the change fails.
        if (!ChartTypeUtil.canCombine(currentGroup.getType(), value))
        {
            if (currentGroup.isSecondary())
                throw new FormulaException(0, "Some chart types could not be combined with other chart types.");

            onSecondaryAxis = true;

            // Without a secondary group, a sole-member group is retyped and flagged secondary in
            // place, otherwise a new secondary group is added; both paths end the method.
            if (!chart.seriesGroups.hasSecondaryGroup())
            {
                if (needRemoveOld)
                {
                    chartGroup.setType(value);

                    //then the group is moved to the secondary axis.
                    if (!getChartGroup().isSecondary())
                        getChartGroup().setSecondary(true);

                }
                else
                {
                    chartGroup.getIndex();
                    chartGroup = new ChartGroup(chart.seriesGroups, value, onSecondaryAxis);
                    
                    chart.seriesGroups.add(chartGroup);
                }

                return;
            }

            // An existing secondary group must accept the new type; if it does, the search below
            // looks only among secondary groups.
            if (!ChartTypeUtil.canCombine(chart.seriesGroups.findByAxis(true).getType(), value))
                throw new FormulaException(0, "Some chart types could not be combined with other chart types.");
        }

        //if this chart group is not shared with others
        if (needRemoveOld)
            chart.seriesGroups.remove(chartGroup);

        // Among groups on the same axis, the first with the exact type is joined; otherwise the
        // first of the same family is retyped to the new value, which also changes every series
        // already in it.
        for (ChartGroup group : (Iterable<ChartGroup>) chart.seriesGroups)
        {
            if (group.isSecondary() != onSecondaryAxis)
                continue;

            if (group.getType() == value)
            {
                chartGroup = group;
                return;
            }
            else
            {
                if (ChartTypeUtil.isSameFamily(group.getType(), value))
                {
                    chartGroup = group;
                    group.setType(value);
                    return;
                }
            }
        }

        //we need create a new chart group
        chartGroup = new ChartGroup(chart.seriesGroups, value, onSecondaryAxis);
        chart.seriesGroups.add(chartGroup);
    }

    /**
     Associates the series with the first chart group.
    */
    void useFirstChartGroup(int typeGroupIndex)
    {
        chartGroup = owner.getChart().seriesGroups.getGroup(0);
    }

    /**
     The chart type of the associated chart group.
    */
    int getChartGroupType()
    {
        return chartGroup.getType();
    }

    /**
     * Sets fill visibility, inverted fill and marker type for the target type; the calls create
     * the series formatting through getFormatting if it does not exist. The doughnut branch always
     * returns, the bar/column branch returns only for its listed cases and otherwise falls through
     * to the line/area check.
     */
    void applyTypeSpecifics(int value)
    {
        if (ChartTypeUtil.isDoughnutType(value))
        {
            switch (value)
            {
                case 60:
                    getFillFormat().setVisible(false);
                    getMarkerFormat().setMarkerType(0);
                    break;

                case 61:
                    getFillFormat().setVisible(true);
                    setInvertedFill(true);
                    getMarkerFormat().setMarkerType(0);
                    break;

                case 62:
                    getFillFormat().setVisible(true);
                    setInvertedFill(true);
                    getMarkerFormat().setMarkerType(5);
                    break;

                case 63:
                    getFillFormat().setVisible(true);
                    setInvertedFill(false);
                    getMarkerFormat().setMarkerType(5);
                    break;

                case 64:
                    getFillFormat().setVisible(true);
                    setInvertedFill(false);
                    getMarkerFormat().setMarkerType(5);
                    break;
            }

            return;
        }

        if (ChartTypeUtil.isBarOrColumnType(value))
        {
            getFillFormat().setVisible(true);

            switch (value)
            {
                case 37:
                    getMarkerFormat().setMarkerType(5);
                    return;

                case 38:
                    getMarkerFormat().setMarkerType(5);
                    return;

                case 39:
                    getMarkerFormat().setMarkerType(5);
                    return;

                case 40:
                    getMarkerFormat().setMarkerType(0);
                    return;

                case 41:
                    getMarkerFormat().setMarkerType(0);
                    return;

                case 42:
                    getMarkerFormat().setMarkerType(0);
                    return;
            }
        }

        // This test uses the group's current type, not the target; some cases retype the shared
        // group itself, affecting every series in it.
        if (ChartTypeUtil.isLineOrAreaType(chartGroup.getType()))
        {
            switch (value)
            {
                case 57:
                    switch (chartGroup.getType())
                    {
                        case 58:
                            getLineFormat().setStyle(1);
                            getMarkerFormat().setMarkerType(5);
                            break;

                        case 59:
                            chartGroup.setType(value);
                            break;
                    }
                    break;

                case 58:
                    switch (chartGroup.getType())
                    {
                        case 58:
                            getLineFormat().setStyle(1);
                            getMarkerFormat().setMarkerType(0);
                            break;

                        case 59:
                            chartGroup.setType(value);
                            break;
                    }
                    break;

                case 59:
                    chartGroup.setType(value);
                    break;
            }
        }
	}

    ChartGroup getChartGroup()
    {
        return chartGroup;
    }

    void setChartGroup(ChartGroup value)
    {
        chartGroup = value;
    }

    /**
     * Set by setValueFormula when a non-empty formula is given and copied by copyFrom.
     */
    private boolean explicitOrder;

    /**
     Indicates whether the value formula of the series was set explicitly.
    */

    boolean hasExplicitOrder()
    {
        return explicitOrder;
    }

    /**
     Indicates whether the series is visible or not.
    */

    boolean isVisible()
    {
        // Visibility is filtered only when the chart has filtering enabled; then a series with no
        // value formula counts as hidden.
        if (owner.getChart().isFilterEnabled())
        {
            //If the series is empty return false;
            if (valueFormula == null)
                return false;

            return valueFormula.hasVisibleData();
        }

        return true;
    }

    private ErrorBar errorBarsY;

    private ErrorBar errorBarsX;

    private PointCollection points;

    private SeriesFormatting formatting;

    ModifiedFlags modifiedFlags = null;

    /**
     * With hasCustomOrder true and customOrder -1, getOrder returns the index until setCustomOrder
     * is called.
     */
    private boolean hasCustomOrder = true;

    private int customOrder = -1;

    private ShapeFormat labelCache = null;

    private FormatRecord secondaryFormat;

    private FormatRecord outlineFormat;

    private boolean suppressed = false;

    private ShapeFormat labelOverride = null;

    int axisGroupIndex = -1;

    private FormatRecord effectFormat;

    /**
     * Bit values meaningful only for the bits set in flagMask; see getFlag and setFlag.
     */
    int flagValues;

    /**
     Flags of the series to define that Is the values present.
    */
    int flagMask;

    /**
     * The id becomes the index; chartGroup stays null until assigned.
     */
    SeriesItem(SeriesCollection owner, int id)
    {
        index = id;
        this.owner = owner;
        modifiedFlags = new ModifiedFlags();
    }

    SeriesCollection getOwner()
    {
        return owner;
    }

    SeriesDataSource getDataSource()
    {
        return owner.getDataSource();
    }

    boolean hasNameData()
    {
        return nameData != null && !nameData.isEmpty();
    }

    /**
     * Creates the name data on first use; a null reference or null value leaves that part
     * untouched, while a non-null value replaces the cached values with a one-element list.
     */
    void setNameReference(byte[] nameRef, String nameValue)
    {
        if (nameData == null)
            nameData = new FormulaData(owner.getChart());

        if (nameRef != null)
            nameData.reference = nameRef;

        if (nameValue != null)
        {
            nameData.setValues(new ArrayList<Object>());
            ListUtil.add(nameData.getValues(), nameValue);
        }
    }

    /**
     String name for the series.
    */
    public String getName()
    {
        if (nameData == null)
            return null;

        // Without a chart group the chart's own type is passed to the text lookup.
        return nameData.getText(true, (chartGroup == null)
                ? ((owner.getChart().getType()))
                : (chartGroup.getType()));
    }
    public void setName(String value)
    {
        if (value == null)
            nameData = null;

        // After this method nameData is never null, so hasNameData then depends on its isEmpty
        // result.
        if (nameData == null)
            nameData = new FormulaData(owner.getChart());

        nameData.setText(value);
    }

    //builds the "SeriesN" name from the position among the visible series
    private String buildDefaultName()
    {
        // Walks groups in collection order and, inside each, series in collection order, numbering
        // each visible series of that group; e.g. groups G0, G1 and series A(G1), B(G0), C(G0) get
        // B=0, C=1, A=2 before sorting.
        int index = 0;
        ArrayList sortedList = new ArrayList();

        SeriesCollection owner = getOwner() != null ? getOwner() : null;
        Iterable seriesGroups =
                owner != null ? owner.getChart().seriesGroups : null;

        if (seriesGroups != null)
        {
            if (owner != null)
            {
                for (ChartGroup group : (Iterable<ChartGroup>) seriesGroups)
                {
                    for (SeriesItem ser : (Iterable<SeriesItem>) owner)
                    {
                        if (ser.isVisible() && ser.getChartGroup() == group)
                        {
                            SortKeyItem sk_ser = new SortKeyItem(ser);
                            sk_ser.setSortIndex(index++);
                            ListUtil.add(sortedList, sk_ser);
                        }
                    }
                }
            }

            // The final order follows SortKeyItem's comparison, not only the running index
            // assigned above.
            Collections.sort(sortedList);
            for (int i = 0; i < sortedList.size(); i++)
            {
                if (((SortKeyItem)sortedList.get(i)).getItem() == this)
                    return "Series" + Int32Util.toText(i + 1);
            }
        }

        // Null when the series is hidden or has no owner; getDisplayName then falls back to
        // defaultName.
        return null;
    }

    /**
     The name that is displayed in the chart.
    */
    public String getDisplayName()
    {
        // Resolution order: own display text, then an implicit name from an earlier series, then
        // the generated "SeriesN" name, then defaultName.
        String name = nameData == null ? null : nameData.getDisplayText();
        //Display name returns read or default name for series
        if (name == null)
        {
            boolean IsChartFilterEnabled = getOwner().getChart().hasSeriesFilter() || getOwner().getChart().hasCategoryFilter();

            if (nameData != null)
            {
                if (IsChartFilterEnabled &&
                        (nameData.getValues() != null && nameData.getValues().size() > 0))
                {

                }
                else
                {
                    // A name with a reference and formula but no display text borrows the display
                    // text of the nearest earlier series whose name has all three; with filtering
                    // on, series with cached name values are skipped.
                    if (nameData.reference != null && nameData.getFormula() != null)
                    {
                        //Looking for implicit name in previous series
                        for (int i = getOwnIndex() - 1; i >= 0; i--)
                        {
                            SeriesItem seriesItem = getOwner().get(i);

                            if (seriesItem.nameData == null)
                                continue;

                            FormulaData iData = seriesItem.nameData;
                            if (IsChartFilterEnabled &&
                                    (iData.getValues() != null && iData.getValues().size() > 0))
                            {
                                continue;
                            }
                            else
                            {
                                if (iData.reference != null && iData.getFormula() != null && iData.getDisplayText() != null)
                                {
					                return iData.getDisplayText();
                                }
                            }
                        }
                    }
                }
            }

            // Also reached when the backward search finds nothing or when filtering is on and this
            // series has cached name values.
            name = buildDefaultName();
        }

        return name == null ? defaultName : name;
    }

    /**
     Get the number of values that have been associated with this series.
    */
    public int getValueCount()
    {
        if (valueFormula == null)
            return 0;

        return valueFormula.getValueCount();
    }

    private FormulaData valueFormula;

    /**
     The expression which is used as data for this series values.
    */
    public void setValueFormula(String expression)
    {
        // A null, blank or lone "=" expression clears the values; otherwise a new FormulaData is
        // built, passing the previous one to the constructor.
        String str = normalizeFormula(expression);
        if (str == null || "".equals(str))
            valueFormula = null;
        else
        {
            valueFormula = new FormulaData(owner.getChart(), str, valueFormula);

            // Only a non-empty formula marks the order as explicit; clearing leaves the flag as it
            // was.
            explicitOrder = true;

            //NOTE: We update the value formula, the point's values will be changed.
            if (points != null)
            {
                // Only points that already own labels are marked dirty; peekSeriesLabels is
                // checked first so no label objects are created.
                points.reset();

                for (IntBoundValue item : (ArrayList<IntBoundValue>) points.items)
                {
                    if (item.peekSeriesLabels() == null)
                        continue;

                    item.getSeriesLabels().setValueDirty(true);
                    item.getSeriesLabels().setTextDirty(true);
                }
            }
        }
    }

    /**
     * Trims, strips one leading "=", and maps empty results to null: "  =A1:A5 " gives "A1:A5",
     * "=" gives null, "==x" gives "=x", and "= A1" keeps its inner space as " A1".
     */
    private String normalizeFormula(String expression)
    {
        if (expression == null)
            return null;

        String expr = expression.trim();
        if (expr == null || "".equals(expr))
            return null;

        if (expr.charAt(0) == '=')
            expr = expr.substring(1);

        if (expr == null || "".equals(expr))
            return null;

        return expr;
    }

    FormulaData getValueFormulaData()
    {
        return valueFormula;
    }

    void setValueFormulaData(FormulaData value)
    {
        valueFormula = value;
    }

    private FormulaData categoryFormula;

    /**
     The expression which is used as the x-axis labels.
    */
    public String getCategoryText()
    {
        if (categoryFormula == null)
            return null;

        // getType reads the chart group, so this needs a group even though the formula exists.
        return categoryFormula.getFormulaText(getType());
    }
    public void setCategoryFormula(String expression)
    {
        // Same normalization as the values, but neither explicitOrder nor the points are touched.
        String expr = normalizeFormula(expression);
        if (expr == null || "".equals(expr))
            categoryFormula = null;
        else
            categoryFormula = new FormulaData(owner.getChart(), expr, categoryFormula);
    }

    FormulaData getCategoryFormulaData()
    {
        return categoryFormula;
    }

    void setCategoryFormulaData(FormulaData value)
    {
        categoryFormula = value;
    }

    private FormulaData sizeData;

    FormulaData getSizeData()
    {
        return sizeData;
    }
    void setSizeData(FormulaData value)
    {
        sizeData = value;
    }

    private TrendlineCollection trendlines;

    public TrendlineCollection getTrendlines()
    {
        if (trendlines == null)
            trendlines = new TrendlineCollection(this);

        return trendlines;
    }

    TrendlineCollection peekTrendlines()
    {
        return trendlines;
    }

    /**
     * The series' own inverted-fill setting wins when defined, then the group's formatting, then
     * false; neither formatting object is created.
     */
    public boolean isInvertedFill()
    {
        if (formatting != null && formatting.hasInvertedFill())
            return getFormatting().isInvertedFill();

        if (chartGroup.peekFormatting() != null)
            return chartGroup.getFormatting().isInvertedFill();

        return false;
    }
    public void setInvertedFill(boolean value)
    {
        getFormatting().setInvertedFill(value);
    }

    /**
     * Unlike isInvertedFill, the group's formatting is not consulted.
     */
    public boolean isFillVisible()
    {
        if (formatting == null)
            return false;
        return getFormatting().isFillVisible();
    }
    public void setFillVisible(boolean value)
    {
        getFormatting().setFillVisible(value);
    }

    /**
     True if the series is smoothed.
    */
    public boolean isSmoothed()
    {
        // Only scatter types report smoothing; the series' explicit flag wins over the group's.
        if (ChartTypeUtil.isScatterType(getType()))
        {
            if (formatting != null && formatting.hasSmoothed())
                return getFormatting().isSmoothed();

            if (chartGroup.getFormatting() != null)
                return chartGroup.getFormatting().isSmoothed();
        }

        return false;
    }

    public void setSmoothed(boolean value)
    {
        // Ignored for non-scatter types, so no formatting is created for them.
        if (ChartTypeUtil.isScatterType(getType()))
            getFormatting().setSmoothed(value);
    }

    /**
     * Non-bubble types report 0; once the series has formatting it is used even without a bubble
     * scale of its own, and only without it does the group's value apply.
     */
    public int getBubbleScale()
    {
        if (!ChartTypeUtil.isBubbleType(getType()))
            return 0;

        if (formatting == null)
        {
            if (chartGroup.getFormatting() == null)
                return 0;

            return chartGroup.getFormatting().getBubbleScale();
        }

        return getFormatting().getBubbleScale();
    }
    void setBubbleScale(int value)
    {
        getFormatting().setBubbleScale(value);
    }

    /**
     * The chart group is assigned first because getFormatting, getType and the formula copies
     * below depend on it; the group is matched by the source group's index, so this chart must
     * have a group at that position.
     */
    void copyFrom(SeriesItem source, CacheSlot slots)
    {
        //series ChartType
        setChartGroup(owner.getChart().seriesGroups.getGroup(source.getChartGroup().getIndex()));

        //series Formatting
        if (source.formatting != null)
        {
            formatting = new SeriesFormatting(this);
            formatting.copyFrom(source.formatting, slots);
        }

        //series ErrorBarsY
        if (source.errorBarsY != null)
            getErrorBarsY().copyFrom(source.getErrorBarsY(), slots);

        //series ErrorBarsX
        if (source.errorBarsX != null)
            getErrorBarsX().copyFrom(source.getErrorBarsX(), slots);

        //series name
        if (source.nameData != null)
        {
            // The current name data, possibly null, is passed to the constructor before it is
            // replaced, and the copy uses this series' data source index and type.
            nameData = new FormulaData(owner.getChart(), this.nameData);
            nameData.copyFrom(source.nameData, getDataSource().getIndex(), slots, getType());
        }

        //series valueFormula
        if (source.valueFormula != null)
        {
            valueFormula = new FormulaData(owner.getChart(), this.valueFormula);
            valueFormula.copyFrom(source.valueFormula, getDataSource().getIndex(), slots, getType());
        }

        //series categoryFormula
        if (source.categoryFormula != null)
        {
            categoryFormula = new FormulaData(owner.getChart(), this.categoryFormula);
            categoryFormula.copyFrom(source.categoryFormula, getDataSource().getIndex(), slots, getType());
        }

        //series sizeData
        if (source.sizeData != null)
        {
            sizeData = new FormulaData(owner.getChart(), this.sizeData);
            sizeData.copyFrom(source.sizeData, getDataSource().getIndex(), slots, getType());
        }

        // An existing label format is reused and overwritten; if the source has none, this series'
        // own labels are dropped.
        if (source.labelFormat != null)
        {
            if (labelFormat == null)
                labelFormat = new SeriesFormat(this, getOwner().getChart());

            labelFormat.copyFrom(source.labelFormat, slots);
        }
        else
            labelFormat = null;

        //series DataPoints
        if (source.points != null)
        {
            // Points and trendlines are copied only when the source has some; otherwise this
            // series keeps whatever it already had.
            if (source.points.getCount() != 0)
                getPoints().copyFrom(source.points, slots);
        }

        //series Trendlines
        if (source.trendlines != null)
        {
            if (source.getTrendlines().getCount() != 0)
                getTrendlines().copyFrom(source.getTrendlines(), slots);
        }

        // Index and explicit order are taken from the source after the data copies.
        index = source.index;
        explicitOrder = source.explicitOrder;

        if (source.outlineFormat != null)
        {
            outlineFormat = new FormatRecord(owner.getChart(), this,
               8);
            outlineFormat.copyFrom(source.outlineFormat, slots);
        }

        // The reference itself is assigned, so both series then point to the same ShapeFormat
        // object.
        labelCache = source.labelCache;

        if (source.secondaryFormat != null)
        {
            // Built with the chart reached through the group's plot area, unlike the outline and
            // effect formats, which use the owner's chart.
            secondaryFormat = new FormatRecord(chartGroup.getPlotArea().getChart(),
                    this, 15);
            secondaryFormat.copyFrom(source.secondaryFormat, slots);
        }

        if (source.errorBars != null)
            getErrorBars().copyFrom(source.errorBars, slots);

        //series CustomOrder
        setCustomOrder(source.getOrder());

        flagValues = source.flagValues;

        flagMask = source.flagMask;

        if (source.effectFormat != null)
        {
            effectFormat = new FormatRecord(owner.getChart(), this,
               19);
            effectFormat.copyFrom(source.effectFormat, slots);
        }
    }

    DataLabelSet dataLabels;

    DataLabelSet getDataLabels()
    {
        if (dataLabels == null)
            dataLabels = new DataLabelSet();

        return dataLabels;
    }

    SeriesErrorBars errorBars;

    /**
     Error bars for the parent series.
    */
    public SeriesErrorBars getErrorBars()
    {
        if (errorBars == null)
            errorBars = new SeriesErrorBars();

        return errorBars;
    }

    /**
     Represents the collection of the chart data points for this series.
    */
    public PointCollection getPoints()
    {
        if (points == null)
            points = new PointCollection(this);

        return points;
    }

    PointCollection peekPoints()
    {
        return points;
    }

    /**
     * The next getPoints call creates a fresh, empty collection.
     */
    void clearPoints()
    {
        points = null;
    }

    /**
     Line format of the series.
    */
    public MathUtil2 getLineFormat()
    {
        return getFormatting().getLineFormat();
    }

    MathUtil2 peekLineFormat()
    {
        if (formatting == null)
            return null;

        return formatting.peekLineFormat();
    }

    /**
     Fill format of the series.
    */
    public ShapeFormat getFillFormat()
    {
        return getFormatting().getFillFormat();
    }

    ShapeFormat peekFillFormat()
    {
        if (formatting == null)
            return null;

        return formatting.peekFillFormat();
    }

    /**
     * On first creation the group's formatting is copied once into the series formatting; later
     * changes to the group are not copied again.
     */
    SeriesFormatting getFormatting()
    {
        if (formatting == null)
        {
            formatting = new SeriesFormatting(this);

            if (chartGroup.getFormatting() != null)
                formatting.copyFrom(chartGroup.getFormatting(), null);
        }

        return formatting;
    }

    void setFormatting(SeriesFormatting value)
    {
        formatting = value;
    }

    SeriesFormatting peekFormatting()
    {
        return formatting;
    }

    public MarkerFormat getMarkerFormat()
    {
        return getFormatting().getMarkerFormat();
    }

    MarkerFormat peekMarkerFormat()
    {
        if (formatting == null)
            return null;

        return formatting.peekMarkerFormat();
    }

    //the marker format of the series, else the one of its chart group
    MarkerFormat getEffectiveMarkerFormat()
    {
        // Does not create formatting, and returns null when neither the series nor its group has a
        // marker format.
        if (formatting != null && formatting.peekMarkerFormat() != null)
            return formatting.peekMarkerFormat();

        if (chartGroup.peekFormatting() != null)
            return chartGroup.peekFormatting().peekMarkerFormat();

        return null;
    }

    public boolean isOnSecondaryAxis()
    {
        return chartGroup.isSecondary();
    }

    public void setOnSecondaryAxis(boolean value)
    {
        // Asking for the axis the series is already on does nothing.
        if (chartGroup.isSecondary() == value)
            return;

        if (ChartTypeUtil.is3DType(chartGroup.getType()))
            throw new FormulaException(0, "If the chart type is 3-D chart type, you could not plot the series to the second axis ");

        DrawingShape chart = owner.getChart();

        //the only series on the primary axis: the secondary group becomes the primary one
        if (!chartGroup.isSecondary() && owner.getCountOnAxis(false) <= 1)
        {
            if (owner.getCountOnAxis(true) == 0)
                return;

            ChartGroup secondaryGroup = chart.seriesGroups.findByAxis(true);
            if (!ChartTypeUtil.canCombine(secondaryGroup.getType(), chartGroup.getType()))
                throw new FormulaException(0, "Some chart types could not be combined with other chart types");

            chart.seriesGroups.remove(chartGroup);

            if (secondaryGroup.isSecondary())
                secondaryGroup.setSecondary(false);

            chartGroup = secondaryGroup;

            CacheSlot slots = new CacheSlot(0);
            chart.getValueAxis().copyFrom(chart.getSecondValueAxis(), slots);
            chart.getCategoryAxis().copyFrom(chart.getSecondCategoryAxis(), slots);
            chart.getSecondValueAxis().setVisible(false);
            chart.getSecondCategoryAxis().setVisible(false);
            return;
        }

        //if this chart group is not shared with others
        if (chartGroup.getSeriesCount() == 1)
            chart.seriesGroups.remove(chartGroup);

        // With no group on the target axis, the current group's settings are cloned into a new
        // group flagged for that axis, and when moving to secondary with both value axes present
        // the second value axis' crosses type is adjusted.
        ChartGroup axisGroup = chart.seriesGroups.findByAxis(value);
        if (axisGroup == null)
        {
            ChartGroup newGroup = new ChartGroup(chart.seriesGroups);
            newGroup.copyFrom(chartGroup, null);
            newGroup.setSecondary(value);
            chartGroup = newGroup;
            chart.seriesGroups.add(newGroup);

            if (value && !chart.getValueAxis().isDeleted() && !chart.getSecondValueAxis().isDeleted()
                    && chart.getSecondCategoryAxis().getCrossesType() == 0)
                chart.getSecondValueAxis().setCrossesType(1);

            return;
        }

        // Otherwise the target axis group must accept this type; then the first exact-type group
        // is joined, or the first same-family group is retyped and joined, or a clone is created.
        if (!ChartTypeUtil.canCombine(axisGroup.getType(), chartGroup.getType()))
            throw new FormulaException(0, "Some chart types could not be combined with other chart types");

        for (ChartGroup group : (Iterable<ChartGroup>) chart.seriesGroups)
        {
            if (group.isSecondary() != value)
                continue;

            if (group.getType() == chartGroup.getType())
            {
                chartGroup = group;
                return;
            }

            if (ChartTypeUtil.isSameFamily(group.getType(), chartGroup.getType()))
            {
                group.setType(chartGroup.getType());
                chartGroup = group;
                return;
            }
        }

        //we need create a new chart group
        ChartGroup newGroup = new ChartGroup(chart.seriesGroups);
        newGroup.copyFrom(chartGroup, null);
        newGroup.setSecondary(value);
        chartGroup = newGroup;
        chart.seriesGroups.add(newGroup);
    }

    public ErrorBar getErrorBarsY()
    {
        if (errorBarsY == null)
            errorBarsY = new ErrorBar(this, false);

        return errorBarsY;
    }

    ErrorBar peekErrorBarsY()
    {
        return errorBarsY;
    }

    public ErrorBar getErrorBarsX()
    {
        if (errorBarsX == null)
            errorBarsX = new ErrorBar(this, true);

        return errorBarsX;
    }

    ErrorBar peekErrorBarsX()
    {
        return errorBarsX;
    }

    /**
     * The bar is stored by its own direction flag, replacing any previous bar for that direction.
     */
    void setErrorBar(ErrorBar value)
    {
        if (value.isXDirection())
            errorBarsX = value;
        else
            errorBarsY = value;
    }

    private SeriesFormat labelFormat;

    /**
     * 数据标签
     */
    public SeriesFormat getSeriesLabels()
    {
        // On first use the group's series labels are copied into a series-specific set; afterwards
        // the two are independent.
        if (labelFormat == null)
        {
            labelFormat = new SeriesFormat(this, owner.getChart());
            if (chartGroup != null && chartGroup.seriesLabels != null)
            {
                CacheSlot slots = new CacheSlot(0);
                labelFormat.copyFrom(chartGroup.seriesLabels, slots);
            }
        }

        return labelFormat;
    }

    SeriesFormat peekSeriesLabels()
    {
        // Returns the series' labels, else the group's, else null, without creating anything.
        return labelFormat == null ? chartGroup == null ? null : chartGroup.seriesLabels : labelFormat;
    }

    int rank = 0;

    int labelIndex = -1;

    /**
     * This and the following line, bar and layout accessors delegate to the chart group, so a
     * setter changes the value for every series in the group.
     */
    public boolean hasDropLines()
    {
        return chartGroup.hasDropLines();
    }

    public ShapeFormat getDropLines()
    {
        return chartGroup.getDropLines();
    }

    public boolean hasHighLowLines()
    {
        return chartGroup.hasHighLowLines();
    }

    public ShapeFormat getHighLowLines()
    {
        return chartGroup.getHighLowLines();
    }

    public boolean hasSeriesLines()
    {
        return chartGroup.hasSeriesLines();
    }

    public ShapeFormat getSeriesLines()
    {
        return chartGroup.getSeriesLines();
    }

    public boolean hasUpDownBars()
    {
        return chartGroup.hasUpDownBars();
    }

    public BarFormat getUpBars()
    {
        return chartGroup.getUpBars();
    }

    public BarFormat getDownBars()
    {
        return chartGroup.getDownBars();
    }

    public boolean isColorVaried()
    {
        return chartGroup.isColorVaried();
    }

    public short getGapWidth()
    {
        // The cast to short truncates any group value outside the short range.
        return (short) chartGroup.getGapWidth();
    }

    public void setGapWidth(short value)
    {
        chartGroup.setGapWidth(value);
    }

    public short getOverlap()
    {
        return (short) chartGroup.getOverlap();
    }

    public void setOverlap(short value)
    {
        // For two particular group types the overlap is also pushed to the chart.
        chartGroup.setOverlap(value);
        int type = chartGroup.getType();
        if (type == 45 || type == 48)
            chartGroup.getPlotArea().getChart().setBarOverlap(value);
    }

    public short getFirstSliceAngle()
    {
        return (short) chartGroup.getFirstSliceAngle();
    }

    public short getHoleSize()
    {
        return (short) chartGroup.getHoleSize();
    }

    public int getSplitType()
    {
        return chartGroup.getSplitType();
    }

    public double getSplitValue()
    {
        return chartGroup.getSplitValue();
    }

    int[] getCustomSplitPoints()
    {
        return chartGroup.getCustomSplitPoints();
    }

    public boolean isShowNegativeBubbles()
    {
        return chartGroup.isShowNegativeBubbles();
    }

    public int getSizeRepresents()
    {
        return chartGroup.getSizeRepresents();
    }

    public int getSecondPlotSize()
    {
        return chartGroup.getSecondPlotSize();
    }

    public boolean isWireframe()
    {
        return chartGroup.isWireframe();
    }

    public int getBarShape()
    {
        return chartGroup.getBarShape();
    }

    public int getSizeIndex()
    {
        // The series' size info wins, then the group's, then 0.
        if (formatting != null && formatting.peekSizeInfo() != null)
            return formatting.peekSizeInfo().getIndex();

        if (chartGroup.peekFormatting() != null && chartGroup.getFormatting().peekSizeInfo() != null)
            return chartGroup.getFormatting().getSizeInfo().getIndex();

        return 0;
    }
    public void setSizeIndex(int value)
    {
        // Applied only to bubble or radar groups; when the group has size info it is updated too,
        // so series reading from the group see the new index.
        if (ChartTypeUtil.isBubbleType(chartGroup.getType())
        || ChartTypeUtil.isRadarType(chartGroup.getType()))
        {
            getFormatting().getSizeInfo().setIndex(value);

            if (chartGroup.peekFormatting() != null)
            {
                if (chartGroup.getFormatting().peekSizeInfo() != null)
                    chartGroup.getFormatting().getSizeInfo().setIndex(value);
            }
        }
    }

    /**
     * True only when neither the series nor its group has size info.
     */
    boolean isSizeAutomatic()
    {
        if (formatting != null && formatting.peekSizeInfo() != null)
            return false;

        if (chartGroup.peekFormatting() != null && chartGroup.getFormatting().peekSizeInfo() != null)
            return false;

        return true;
    }

    public boolean isFilledRegion()
    {
        // Uses the series' flag bit 1 when defined, else the group's value.
        return getFlag(1, chartGroup.isFilledRegion());
    }
    public void setFilledRegion(boolean value)
    {
        // Writes both the group setting and the series flag, so the series value takes precedence
        // from now on.
        chartGroup.setFilledRegion(value);
        setFlag(1, value);
    }

    int getOrder()
    {
        // A negative custom order falls back to the index even after setCustomOrder, because of
        // the >= 0 check.
        if (!hasCustomOrder && customOrder >= 0)
            return customOrder;

        return getIndex();
    }

    void setCustomOrder(int value)
    {
        customOrder = value;
        hasCustomOrder = false;
    }

    public ShapeFormat getLeaderLines()
    {
        return chartGroup.getLeaderLines();
    }

    ShapeFormat peekLabelCache()
    {
        return labelCache;
    }

    int getOwnIndex()
    {
        // Linear scan; a series not found returns 0, the same as the first position.
        for (int i = 0; i < getOwner().getCount(); i++)
        {
            if (owner.get(i) == this)
                return i;
        }

        return 0;
    }

    int getIndexInChartGroup()
    {
        // Counts only the earlier series that share this chart group; e.g. A(G1), B(G0), C(G1)
        // gives C the index 1.
        int index = 0;
        for (int i = 0; i < getOwner().getCount(); i++)
        {
            if (owner.get(i).chartGroup == this.chartGroup)
            {
                if (owner.get(i) == this)
                    return index;

                index++;
            }
        }

        return 0;
    }

    boolean isCustomSmooth()
    {
        // Once the series has formatting, its value is used and the group's is never consulted.
        if (formatting == null)
        {
            if (chartGroup.peekFormatting() != null)
                return chartGroup.getFormatting().customSmooth;
        }
        else
            return formatting.customSmooth;

        return false;
    }

    /**
     Outline format of a series.
    */
    public FormatRecord getOutlineFormat()
    {
        // Created on first use with the owner's chart.
        if (outlineFormat == null)
            outlineFormat = new FormatRecord(owner.getChart(), this,
    8);

        return outlineFormat;
    }

    FormatRecord peekOutlineFormat()
    {
        return outlineFormat;
    }

    boolean isSuppressed()
    {
        return suppressed;
    }
    void setSuppressed(boolean value)
    {
        suppressed = value;
    }

    ShapeFormat getLabelOverride()
    {
        // The new ShapeFormat is stored and returned in one step.
        if (labelOverride == null)
            return labelOverride = new ShapeFormat(owner.getChart(), this);

        return labelOverride;
    }

    ShapeFormat peekLabelOverride()
    {
        return labelOverride;
    }

    FormatRecord getEffectFormat()
    {
        // Created on first use with the chart reached through the group's plot area.
        if (effectFormat == null)
            effectFormat = new FormatRecord(chartGroup.getPlotArea().getChart(), this,
                19);

        return effectFormat;
    }

    /**
     Returns the value of the flag with specified mask if it is defined,
     otherwise specified default value.
    */
    boolean getFlag(int mask, boolean defValue)
    {
        // With flagMask 1 and flagValues 0, getFlag(1, true) returns false; with flagMask 0 it
        // returns the default, true.
        return hasFlagDefined(mask) ? ((flagValues & mask) != 0) : defValue;
    }

    /**
     Indicates whether the flag with specified mask is defined.
    */
    boolean hasFlagDefined(int mask)
    {
        return (flagMask & mask) != 0;
    }

    /**
     Sets the value of the flag with specified mask.
    */
    void setFlag(int mask, boolean value)
    {
        // Marks the bit as defined first, then sets or clears it; e.g. flagValues 3 with
        // setFlag(2, false) becomes 1.
        flagMask |= mask;

        if (value)
            flagValues |= mask;
        else
            flagValues &= ~(mask);
    }
}
