/*
 * A table that carries only a vertical range. fromCoordinates runs the table initialization with
 * no owning page and then sets top and bottom, so the given values are the ones kept.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.Context;

public class Point2 extends Table {

    /**
     * Runtime constructor: it skips initialize, leaving the table uninitialized.
     */
    public Point2(Context context) {
        super(Context.EMPTY);
    }

    public Point2() {
        super(Context.EMPTY);
        initialize(this);
    }

    protected static void initialize(final Point2 point) {
        Table.initialize((Table) point, ((Page3) null));
    }

    public static Point2 fromCoordinates(double top, double bottom) {
        Point2 point = new Point2();
        point.top = top;
        point.bottom = bottom;
        return point;
    }
}
