/*
 * Holds the ordered series of a chart model and creates, moves and removes them, keeping the axes
 * container and data layout of the nearest ChartSeriesSource in step. addSeries builds a series
 * with a new style index and checks it against the listed series for 2D/3D mixing and axis
 * placement before listing and refreshing it. The two insert methods skip the style index and the
 * checks, take the secondary-axis flag from the caller and invalidate the axes themselves. Removal
 * invalidates the axes and tells the layout to drop the series.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.IEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

import java.util.Iterator;

public class SeriesCollection extends ChartCollectionBase<ChartModel2> implements ISeriesCollection
{
    private ChartSeriesSource chartGroup;
    /**
     * Ordered list of series; list position is separate from each series' own index field.
     */
    private final OwnedList<SeriesItem> seriesList;
    
    SeriesCollection(final ChartModel2 owner) {
        super(owner);
        this.seriesList = new OwnedList<SeriesItem>(owner);
    }
    
    @Override
    public final SeriesItem getSeries(final int index) {
        return this.seriesList.get_Item(index);
    }
    
    @Override
    public final int size() {
        return this.seriesList.size();
    }
    
    @Override
    public final SeriesItem addSeries(final int type) {
        // Validation runs before the series is added to the list, so it is never compared with
        // itself, and a failure leaves the collection unchanged.
        final Series2 series2 = new Series2(this, type, false);
        series2.setSecondaryAxisFlag(this.validateSeries(series2));
        this.seriesList.addItem(series2);
        series2.refreshChart();
        return series2;
    }
    
    private boolean validateSeries(final Series2 series2) {
        if (this.seriesList.size() > 0) {
            // Only the first listed series decides whether the chart is 3D; the new series must
            // match it.
            final boolean is3D = ChartTypeChecker.is3D(this.seriesList.get_Item(0).getType());
            for (int i = 1; i < this.seriesList.size(); ++i) {
                final SeriesItem seriesItem = this.seriesList.get_Item(i);
            }
            if (is3D != ChartTypeChecker.is3D(series2.getType())) {
                if (is3D) {
                    throw new ChartDimensionException(StringHelper.concat("Cannot combine 2D and 3D chart types ", "(the series to be added is 2D and present series is/are 3D)."));
                }
                throw new ChartDimensionException(StringHelper.concat("Cannot combine 2D and 3D chart types ", "(the series to be added is 3D and present series is/are 2D)."));
            }
        }
        // The primary axis is tried first. The returned boolean becomes the secondary-axis flag,
        // so false means primary and true means secondary, and the exception below fires when
        // neither fits.
        if (((ScalingAwareElement)this.getChartGroup().getAxesContainer()).canPlaceSeries(series2.getType(), false)) {
            return false;
        }
        if (((ScalingAwareElement)this.getChartGroup().getAxesContainer()).canPlaceSeries(series2.getType(), true)) {
            return true;
        }
        throw new ChartTypeCombinationException(StringHelper.concat("Some chart types cannot be combined with other chart types. Select a different chart type. ", "Details: axes composition of the series to be added is not combinable with present ", "axes composition in chart. So series of this type cannot be added to this chart. ", "Preferred axes composition for the series to be added is \"", ChartTypeChecker.getAxesCompositionName(ChartTypeChecker.getAxesComposition(series2.getType())), "\"."));
    }
    
    final void moveSeries(final int index, final SeriesItem seriesItem) {
        // Does nothing for a series not in the list. The index applies after removal, so moving
        // the first of three series to index 2 puts it last. No invalidation or layout update
        // follows.
        if (this.seriesList.containsItem(seriesItem)) {
            this.seriesList.removeItem(seriesItem);
            this.seriesList.insertItem(index, seriesItem);
        }
    }
    
    final SeriesItem insertSeriesWithShape(final int type, final ISeriesGroup seriesGroup, final boolean secondaryAxisFlag) {
        // True skips style index assignment. The series is attached to the group's parent instead
        // of being added to the data layout.
        final Series2 series2 = new Series2(this, type, true);
        series2.setSecondaryAxisFlag(secondaryAxisFlag);
        this.seriesList.addItem(series2);
        ((ScalingAwareElement)this.getChartGroup().getAxesContainer()).invalidate();
        ((ChartGroup)seriesGroup.getParentGroup()).attachSeries(series2);
        return series2;
    }
    
    final SeriesItem insertSeriesWithData(final int type, final boolean secondaryAxisFlag) {
        final Series2 series2 = new Series2(this, type, true);
        series2.setSecondaryAxisFlag(secondaryAxisFlag);
        this.seriesList.addItem(series2);
        ((ScalingAwareElement)this.getChartGroup().getAxesContainer()).invalidate();
        ((RowLayout)this.getChartGroup().getChartData().getLayout()).addSeries(series2);
        return series2;
    }
    
    @Override
    public final int indexOf(final SeriesItem seriesItem) {
        return this.seriesList.indexOf(seriesItem);
    }
    
    public final void removeSeries(final SeriesItem seriesItem) {
        final int index = this.seriesList.indexOf(seriesItem);
        // An unknown series throws before anything changes. Listed items must be Series2 for the
        // layout cast below.
        if (index == -1) {
            throw new ArgumentException("The value parameter was not found in the collection.");
        }
        this.seriesList.removeItem(seriesItem);
        ((ScalingAwareElement)this.getChartGroup().getAxesContainer()).invalidate();
        ((RowLayout)this.getChartGroup().getChartData().getLayout()).removeSeries((Series2)seriesItem);
    }
    
    @Override
    public final void removeAt(final int index) {
        this.removeSeries(this.seriesList.get_Item(index));
    }
    
    final IChartSeriesSource getChartGroup() {
        if (this.chartGroup == null) {
            // The ancestor is searched from the owning model and cached once found.
            final ChartSeriesSource[] args = { this.chartGroup };
            AncestorLookup.findAncestor(ChartSeriesSource.class, this.owner, args);
            this.chartGroup = args[0];
        }
        return this.chartGroup;
    }
    
    @Override
    public final IGenericEnumerator<SeriesItem> getSeriesIterator() {
        return this.seriesList.getEnumerator();
    }
    
    @Override
    public final void copyTo(final SystemArray systemArray, final int index) {
        this.seriesList.copyTo(systemArray, index);
    }
    
    @Override
    public final Object getSyncRoot() {
        return this;
    }
    
    @Override
    public IEnumerator getSeriesEnumerator() {
        // Both methods return the same list enumerator as getSeriesIterator.
        return this.getSeriesIterator();
    }
    
    @Override
    public Iterator iterator() {
        return this.getSeriesIterator();
    }
}
