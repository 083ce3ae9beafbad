/*
 * Keeps an ordered list of series items for one axis group and exposes it through the collection
 * interface for indexed access, count, copying and enumeration. Adding a series first points it at
 * the group's axis group and then appends it. Removing clears that link and then drops the series
 * from the list.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

import java.util.Iterator;

class ChartGroup implements SeriesItemCollection {
    private ItemList<SeriesItem> items = new ItemList<SeriesItem>();

    @Override
    public final SeriesItem getItem(int index) {
        return items.get_Item(index);
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself is the lock object; nothing here takes a lock.
        return this;
    }

    @Override
    public final Enumerator<SeriesItem> getGenericEnumerator() {
        return items.getEnumerator();
    }

    private AxisGroup axisGroup;

    ChartGroup(AxisGroup axisGroup) {
        this.axisGroup = axisGroup;
    }

    final void addSeries(Series2 series) {
        series.setAxisGroup(axisGroup);
        items.addItem(series);
    }

    /**
     * The axis group link is cleared before removal, whether or not the list actually held the
     * series.
     */
    final void removeSeries(Series2 series) {
        series.setAxisGroup((AxisGroup) null);
        items.removeItem(series);
    }

    public final int indexOf(SeriesItem item) {
        return items.indexOf(item);
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.Enumerator getEnumerator() {
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }
}
