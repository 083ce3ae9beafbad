/*
 * Holds a mutable float 2D point in a Point2D.Float, with field-wise copying, exact equality,
 * culture-formatted text and conversions to and from the integer PointI. Getters and setters read
 * and write the wrapped point directly. Each copy builds a fresh Point2D.Float, so copies never
 * share state with their source. A static block registers a factory with ObjectConverter that
 * produces (0, 0) points.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.FloatComparer;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.array.PortedClass;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.conversion.ObjectFactory;
import com.belvovio.metadata.internal.globalization.CultureInfo2;

import java.awt.geom.Point2D;

@PortedClass
public class PointF extends ObjectBase
{
    private Point2D.Float point = new Point2D.Float(0, 0);

    public PointF()
    {
    }

    /**
     * Compares coordinates with float ==, so NaN never matches and -0.0f equals 0.0f. A null
     * argument throws NullPointerException.
     */
    public static boolean areEqual(PointF arg1, PointF arg2)
    {
        return (arg1.getX() == arg2.getX() && arg1.getY() == arg2.getY());
    }

    public PointF(float x, float y)
    {
        this.point = new Point2D.Float(x, y);
    }

    public boolean isEmpty()
    {
        return (this.getX() == 0.0f && this.getY() == 0.0f);
    }

    public float getX()
    {
        return this.point.x;
    }

    public void setX(float value)
    {
        this.point.x = value;
    }

    public float getY()
    {
        return this.point.y;
    }

    public void setY(float value)
    {
        this.point.y = value;
    }

    @Override
    public int hashCode()
    {
        // Truncates each coordinate before the XOR, e.g. (1.5, 2.7) hashes as 1 ^ 2 = 3. Points
        // that are equal under equals always get the same hash.
        return (int) this.getX() ^ (int) this.getY();
    }

    public String toString()
    {
        // Formats with the current UI culture, so the decimal separator depends on the thread's
        // culture. The doubled braces produce literal braces around the text.
        return StringUtils.format(
            "{{X={0}, Y={1}}}", new Object[]{FloatComparer.format(this.getX(), CultureInfo2.getCurrentUICulture()),
            FloatComparer.format(this.getY(), CultureInfo2.getCurrentUICulture())});
    }

    public void copyTo(PointF value)
    {
        value.setX(this.getX());
        value.setY(this.getY());
    }

    public PointF copy()
    {
        // The no-argument constructor allocates a new Point2D.Float, so the copy is independent of
        // this point.
        PointF value = new PointF();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean pointEquals(PointF value)
    {
        return value.getX() == this.getX() && value.getY() == this.getY();
    }

    @Override
    public boolean equals(Object value)
    {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert value != null;

        if (ObjectUtils.referenceEquals(null, value))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, value))
        {
            return true;
        }

        if (!(value instanceof PointF))
        {
            return false;
        }

        return pointEquals((PointF) value);
    }

    public PointI toIntPoint()
    {
        // Casts truncate toward zero, e.g. (-1.7, 2.9) becomes (-1, 2).
        return new PointI((int) this.getX(), (int) this.getY());
    }

    public PointI toRoundedPoint()
    {
        // Math.round rounds half up, e.g. (-1.7, 2.9) becomes (-2, 3) and -1.5 becomes -1.
        return new PointI(Math.round(this.getX()), Math.round(this.getY()));
    }

    /**
     * Shared mutable instance: any setX or setY on it is seen by every user of it.
     */
    public static PointF defaultInstance = new PointF();

    public static PointF fromPointI(PointI point)
    {
        return new PointF(point.getX(), point.getY());
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
    static {
        ObjectConverter.registerFactory(PointF.class, new ObjectFactory() {
            public PointF create() {
                return new PointF();
            }

            @Override
            public Object createInstance() {
                return create();
            }
        });
    }

}
