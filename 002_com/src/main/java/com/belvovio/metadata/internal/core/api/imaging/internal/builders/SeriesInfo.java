/*
 * Copies what the builders need from one shape part: whether it is closed, its points as a list
 * that can be appended to, its text curve and its thickness. SeriesFactory reads these values and,
 * for parts without a curve, may add a closing point to the list before the list is turned into an
 * array.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.builders;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.api.imaging.internal.geometry.Vertex;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.core.api.imaging.internal.shapes.ShapePart;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

public class SeriesInfo {
    private ObjectList<Vertex> points;
    private final boolean closed;
    private TextNode curve;
    private float thickness;
    private boolean ringClosed = false;
    private int seriesIndex = -1;

    public final ObjectList<Vertex> getPoints() {
        return points;
    }

    public final boolean isClosed() {
        return closed;
    }

    public SeriesInfo(ShapePart series) {
        this.closed = series.isClosed();
        // When the part has no points, the list stays null.
        if (series.getPoints() != null)
            points = new ObjectList<Vertex>(SystemArray.asList(series.getPoints()));
        curve = series.getCurve();
        thickness = series.getThickness();
    }

    public final TextNode getCurve() {
        return curve;
    }

    public final float getThickness() {
        return thickness;
    }

    /**
     * A part counts as degenerate when it has fewer than two points or already ends where it
     * starts. For example, [A, B, A] is degenerate, so no further closing point is added to it.
     */
    public final boolean isDegenerate() {
        if (points.size() < 2)
            return true;
        return points.get_Item(0).equals(points.get_Item(points.size() - 1));
    }
}
