/*
 * Collects straight path segments into point lists and hands each finished list to emitPolyline. A
 * moveTo flushes the previous list and starts a new one, lineTo appends to it, and closePath emits
 * it with closing set.
 */
package com.belvovio.metadata.internal.core.rendering.pd.internal.vector;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;

public abstract class PolylineBuilder extends DxfHeaderKey {
    protected boolean closing = false, closeOnFlush;
    private ArrayList<Point2D.Double> points;

    public PolylineBuilder(boolean closeOnFlush) {
        this.closeOnFlush = closeOnFlush;
    }

    @Override
    public void moveTo(double x, double y) throws IOException {
        flush();

        points = new ArrayList<>();
        points.add(new Point2D.Double(x, y));

        super.moveTo(x, y);
    }

    @Override
    public void lineTo(double x, double y) throws IOException {
        // Needs a preceding moveTo, because before one the list is null.
        points.add(new Point2D.Double(x, y));

        super.lineTo(x, y);
    }

    @Override
    public void closePath() throws IOException {
        // Set before flush because flush clears it after emitting, so emitPolyline can tell a
        // closed outline from an open one.
        closing = true;
        flush();

        super.closePath();
    }

    public void flush() throws IOException {
        if (points != null)
            emitPolyline(points);

        closing = false;
        points = null;
    }

    protected abstract void emitPolyline(ArrayList<Point2D.Double> polyline) throws IOException;
}
