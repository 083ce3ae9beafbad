/*
 * Keeps the set of series points picked out of the first parent series of the owning series
 * collection. Points come in either by index into that series or by reference, and a point by
 * reference is accepted only if that exact object sits in that series. The Object-typed collection
 * methods cast their argument and pass it to the typed public methods. Those pass it to
 * package-private Internal methods, which act on one shared point list.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.ObjectEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

public class DataPointCollection implements ItemCollection {
    /**
     * Owning collection; only its parent series at index 0 is consulted, as the source that valid
     * points must come from.
     */
    private final SeriesCollection series;
    /**
     * Points picked so far, held by reference; starts empty in the constructor.
     */
    private final ItemList<SeriesPoint> dataPoints;

    @Override
    public final void addDataPointByIndex(int dataPointIndex) {
        // Negative indices fail with an out-of-range exception before any series lookup.
        if (dataPointIndex < 0) {
            throw new ArgumentOutOfRangeException();
        }

        PointList pl0 = series.getParentSeries(0).getPoints();
        // With a 5-point series, index 4 is accepted and index 5 fails with a message naming the
        // index and parameter.
        if ((dataPointIndex >= pl0.size())) {
            throw new ArgumentException(StringHelper.format("Point with index '{0}' was not found", dataPointIndex), "dataPointIndex");
        }

        SeriesPoint dataPoint = pl0.getPoint(dataPointIndex);
        // Adding by index rejects a point already held; the by-reference path checks the series
        // but not for duplicates.
        if (dataPoints.containsItem(dataPoint)) {
            throw new ArgumentException("Data point is already added");
        }

        dataPoints.addItem(dataPoint);
    }

    public void addDataPoint(SeriesPoint dataPoint) {
        addDataPointInternal(dataPoint);
    }

    final void addDataPointInternal(SeriesPoint dataPoint) {
        // Linear scan comparing by reference (==), so a point equal in value but taken from
        // another series or chart is rejected.
        Iterator<SeriesPoint> pointIterator = series.getParentSeries(0).getPoints().getEnumerator();
        try {
            while (pointIterator.hasNext()) {
                SeriesPoint seriesDataPoint = pointIterator.next();
                if (seriesDataPoint == dataPoint) {
                    dataPoints.addItem(dataPoint);
                    return;
                }

            }

        } finally {
            // Runs on both the found and not-found paths, so the iterator is disposed whenever it
            // supports disposal.
            if (TypeConverter.isIterator(pointIterator, Disposable.class)) {
                ((Disposable) pointIterator).dispose();
            }

        }
        // Reached only when the scan ends with no reference match.
        throw new ArgumentException("Coudn't find dataPoint in parent series. Allowed adding dataPoint only from same chart and parent series");
    }

    public boolean removeDataPoint(SeriesPoint dataPoint) {
        return removeDataPointInternal(dataPoint);
    }

    final boolean removeDataPointInternal(SeriesPoint dataPoint) {
        // Returns false when the point was not held; the list is then unchanged.
        return dataPoints.removeItem(dataPoint);
    }

    @Override
    public final void clear() {
        dataPoints.clear();
    }

    public boolean containsDataPoint(SeriesPoint dataPoint) {
        return containsDataPointInternal(dataPoint);
    }

    final boolean containsDataPointInternal(SeriesPoint dataPoint) {
        return dataPoints.containsItem(dataPoint);
    }

    public void copyToArray(SeriesPoint[] array, int arrayIndex) {
        copyToArrayInternal(array, arrayIndex);
    }

    final void copyToArrayInternal(SeriesPoint[] array, int arrayIndex) {
        dataPoints.copyToTArray(array, arrayIndex);
    }

    @Override
    public final int size() {
        return dataPoints.size();
    }

    @Override
    public final Enumerator<SeriesPoint> getDataPointEnumerator() {
        return dataPoints.getEnumerator();
    }

    /**
     * Package-private, so instances are made only from within this package, tied to one series
     * collection.
     */
    DataPointCollection(SeriesCollection parent) {
        series = parent;
        dataPoints = new ItemList<SeriesPoint>();
    }

    @Override
    public boolean removeItem(Object item) {
        // Items that are not SeriesPoint fail with ClassCastException in the cast.
        return removeDataPoint((SeriesPoint) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array's runtime type must be SeriesPoint[] or a subtype; a plain Object[] fails the
        // cast even if it holds points.
        copyToArray((SeriesPoint[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsDataPoint((SeriesPoint) item);
    }

    @Override
    public void addItem(Object item) {
        addDataPoint((SeriesPoint) item);
    }

    @Override
    public ObjectEnumerator getItemEnumerator() {
        return getDataPointEnumerator();
    }

    @Override
    public Iterator iterator() {
        // Same enumerator as the typed and object enumerations, so all three walk the one point
        // list.
        return getDataPointEnumerator();
    }
}
