/*
 * Mutable point with double X and Y, compared by exact coordinate values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.c.a.s.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringExtensions;

public final class PointD {
    private double x;
    private double y;

    /**
     * Sentinel for no point: both coordinates sit at the most negative finite double.
     */
    public static final PointD EMPTY = new PointD(-Double.MAX_VALUE, -Double.MAX_VALUE);

    public PointD(double x, double y) {
        this.setX(x);
        this.setY(y);
    }

    public final double getX() {
        return x;
    }

    public final void setX(double value) {
        this.x = value;
    }

    public final double getY() {
        return y;
    }

    public final void setY(double value) {
        this.y = value;
    }

    @Override
    public boolean equals(Object obj) {
        // PointD arguments match only when both coordinates are == equal; anything else falls back
        // to Object's identity equality.
        final PointD point = ByteConverter.asType(obj, PointD.class);

        if (point != null)
            return point.getX() == this.getX() && point.getY() == this.getY();
        else
            return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the formatted text "X_Y" built from both coordinates, not a numeric combination
        // of the doubles.
        return StringExtensions.format("{0}_{1}", Double.valueOf(this.getX()), Double.valueOf(this.getY())).hashCode();
    }

}
