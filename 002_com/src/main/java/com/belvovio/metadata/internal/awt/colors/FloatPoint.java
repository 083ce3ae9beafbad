/*
 * Mutable point with float coordinates, backed by a Point2D.Float, offering copies, exact value
 * equality, formatting and conversions to and from IntPoint. A static initializer registers a
 * factory with NumberUtil that produces (0,0) instances.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.c.a.e.internal.convert.FloatChecks;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.graphics.core.engine.internal.formatting.FormatProviders;
import com.belvovio.metadata.internal.graphics.core.engine.internal.helpers.NumberUtil;
import com.belvovio.metadata.internal.graphics.core.engine.internal.helpers.ObjectFactory;

import java.awt.geom.Point2D;

public class FloatPoint extends ObjectBase {
    private Point2D.Float point;
    /**
     * EMPTY is one shared mutable instance, so calling setX or setY on it changes it for every
     * holder of the reference.
     */
    public static FloatPoint EMPTY = new FloatPoint();

    public FloatPoint() {
        this.point = new Point2D.Float(0.0f, 0.0f);
    }

    public FloatPoint(float x, float y) {
        this.point = new Point2D.Float(x, y);
    }

    public float getX() {
        return this.point.x;
    }

    public void setX(float value) {
        this.point.x = value;
    }

    public float getY() {
        return this.point.y;
    }

    public void setY(float value) {
        this.point.y = value;
    }

    @Override
    public int hashCode() {
        // Each coordinate is truncated toward zero before the XOR, so (1.2, 3.9) and (1.7, 3.1)
        // both hash to 1^3 = 2; equal points still get equal hashes.
        return (int) this.getX() ^ (int) this.getY();
    }

    @Override
    public String toString() {
        return StringHelper.format("{{X={0}, Y={1}}}", new Object[]{FloatChecks.format(this.getX(), FormatProviders.floatProvider()), FloatChecks.format(this.getY(), FormatProviders.floatProvider())});
    }

    /**
     * Writes into an existing point; copy relies on this to build an independent instance.
     */
    public void copyTo(FloatPoint point) {
        point.setX(this.getX());
        point.setY(this.getY());
    }

    public FloatPoint copy() {
        FloatPoint newPoint = new FloatPoint();
        this.copyTo(newPoint);
        return newPoint;
    }

    @Override
    public Object clone() {
        // Both clone and Clone return a fresh copy, so the backing Point2D.Float is never shared
        // between points.
        return this.copy();
    }

    private boolean isEqualTo(FloatPoint other) {
        // Uses float ==, so a coordinate of NaN never matches and 0.0f matches -0.0f.
        return other.getX() == this.getX() && other.getY() == this.getY();
    }

    @Override
    public boolean equals(Object otherObj) {
        final Object obj = otherObj;
        assert obj != null;
        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof FloatPoint)) {
            return false;
        }
        final FloatPoint n = (FloatPoint) obj;
        return this.isEqualTo(n);
    }

    public IntPoint toIntPoint() {
        // The int cast truncates toward zero: (2.7, -2.7) becomes (2, -2).
        return new IntPoint((int) this.getX(), (int) this.getY());
    }

    public IntPoint toRoundedPoint() {
        // Math.round rounds halves upward: (2.5, -2.5) becomes (3, -2).
        return new IntPoint(Math.round(this.getX()), Math.round(this.getY()));
    }

    public static FloatPoint fromIntPoint(IntPoint point) {
        // Ints above 2^24 in magnitude lose precision in float, for example 16777217 becomes
        // 16777216.
        return new FloatPoint(point.getX(), point.getY());
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    static {
        NumberUtil.register(FloatPoint.class, new ObjectFactory() {
            public FloatPoint createInstance() {
                return new FloatPoint();
            }

            @Override
            public Object create() {
                return this.createInstance();
            }
        });
    }
}
