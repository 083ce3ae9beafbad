/*
 * Models a segment whose runs are repetitions of one segment, one per full spacing step within the
 * length. getRuns builds the list fresh on each call, getMaxLineWidth takes the widest of those
 * runs, and scale changes the length so the number of repetitions follows it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.textlayout;

import com.belvovio.metadata.internal.thirdparty.drawing.core.ms.System.Disposable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.core.Collections.Generic.ItemList;

import java.util.Iterator;

/// <summary>
/// A segment made of repetitions of another segment.
/// </summary>
public class RepeatedRuns extends Scalable {
    private int spacing;

    /// <summary>
    /// Sets spacing between repetitions of the original span
    /// </summary>
    public final void setSpacing(int value) { spacing = value; }

    /// <summary>
    /// Spacing between repetitions of the original span
    /// </summary>
    public final int getSpacing() { return spacing; }

    @Override
    public int getMaxLineWidth() {
        // Stays 0 when the length is shorter than one spacing step and the list is empty.
        int maxWidth = 0;
        Iterator iterator = getRuns().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Segment run = (Segment) iterator.next();
                if (maxWidth < run.getMaxLineWidth())
                    maxWidth = run.getMaxLineWidth();
            }
        } finally {
            // Disposes the iterator when it supports it, even if a run throws.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return maxWidth;
    }

    @Override
    public ItemList<Segment> getRuns() {
        // Integer division, so spacing must be nonzero. Example: a length of 25 with spacing 10
        // gives 2 entries.
        int count = getLength() / spacing; // Round down
        ItemList<Segment> items = new ItemList<Segment>();
        for (int i = 0; i < count; i++)
            items.append(repeatedSegment);

        return items;
    }

    @Override
    public boolean scale(double factor, int parval, int minval) {
        // Only the length changes. parval and minval are unused and spacing stays fixed, so
        // scaling adds or drops whole repetitions.
        setLength(getLength() + lengthScaler.scaledIncrement(factor));

        return false;
    }
}
