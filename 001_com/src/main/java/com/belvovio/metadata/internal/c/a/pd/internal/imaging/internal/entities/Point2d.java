/*
 * Represents a 2D point whose X and Y are either held in plain double fields or backed by
 * DoubleParameter objects created from property indexes. Each getter reads the backing parameter
 * when one is set and falls back to the field otherwise, while setters write both, so the two
 * agree until saveTo zeroes the backed fields. saveTo and loadFrom hand the two parameters to an
 * EntityContainer under a section name, and fromEntity pulls the insertion point out of vertex
 * entities.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex.Vertex2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadvertex.Vertex3dPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.Vector2;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;

public class Point2d
{
    /**
     * Backing parameter for X; it stays null for points built from plain coordinates, which makes
     * getX read the x field instead.
     */
    private DoubleParameter startPoint;
    private DoubleParameter endPoint;
    /**
     * Fallback X value, read by getX only while startPoint is null.
     */
    private double x;
    private double y;

    /**
     * Initializes a new instance of the Point2d class.
     */
    public Point2d()
    {
    }

    /**
     * Initializes a new instance of the Point2d class.
     */
    public Point2d(double x, double y)
    {
        this.x = x;
        this.y = y;
        this.startPoint = null;
        this.endPoint = null;
    }

    /**
     * Initializes a new instance of the Point2d class.
     */
    Point2d(int startPointPropertyIndex, int endPointPropertyIndex)
    {
        // The x and y fields stay 0 here, but the getters ignore them because these parameters are
        // non-null.
        this.startPoint = new DoubleParameter(startPointPropertyIndex);
        this.endPoint = new DoubleParameter(endPointPropertyIndex);
    }

    public static Point2d of(int startPointPropertyIndex, int endPointPropertyIndex)
    {
        return new Point2d(startPointPropertyIndex, endPointPropertyIndex);
    }

    /**
     * Gets or sets X
     */
    public final double getX()
    {
        if (this.startPoint == null)
        {
            return this.x;
        }
        else
        {
            return this.startPoint.getValue();
        }
    }

    /**
     * Gets or sets X
     */
    public final void setX(double value)
    {
        // The field is written even when a parameter backs X, so it mirrors the parameter until
        // saveTo zeroes it.
        this.x = value;
        if (this.startPoint != null)
        {
            this.startPoint.setValue(value);
        }
    }

    /**
     * Gets or sets Y.
     */
    public final double getY()
    {
        if (this.endPoint == null)
        {
            return this.y;
        }
        else
        {
            return this.endPoint.getValue();
        }
    }

    /**
     * Gets or sets Y
     */
    public final void setY(double value)
    {
        this.y = value;

        if (this.endPoint != null)
        {
            this.endPoint.setValue(value);
        }
    }

    /**
     * Gets or sets the x property.
     */
    public final DoubleParameter getXProperty()
    {
        return this.startPoint;
    }

    /**
     * Gets or sets the x property.
     */
    public final void setXProperty(DoubleParameter value)
    {
        this.startPoint = value;
        // The value must be non-null, because its current value is copied into x at once; from
        // then on getX reads this parameter.
        this.x = this.startPoint.getValue();
    }

    /**
     * Gets or sets the property of Y.
     */
    public final DoubleParameter getYProperty()
    {
        return this.endPoint;
    }

    /**
     * Gets or sets the property of Y.
     */
    public final void setYProperty(DoubleParameter value)
    {
        this.endPoint = value;
        this.y = this.endPoint.getValue();
    }

    public final double distanceTo(Point2d other)
    {
        final double difX = this.getX() - other.getX();
        final double difY = this.getY() - other.getY();
        // Euclidean distance, so for (0,0) and (3,4) the result is sqrt(9 + 16) = 5.
        return MathUtils.sqrt(difX * difX + difY * difY);
    }

    /**
     * Converts to vector2.
     */
    public final Vector2 toVector()
    {
        return new Vector2(this.getX(), this.getY());
    }

    public static Point2d fromEntity(CadEntity entity)
    {
        Point3D2 vector;
        if (ValueConverter.isInstanceOf(entity, Vertex2d.class))
        {
            // The entity's Point3D2 insertion point is returned through the Point2d return type;
            // any entity other than these two vertex kinds gives null.
            vector = ValueConverter.<Vertex2d>tryCast(entity, Vertex2d.class).getInsertionPoint();
        }
        else if (ValueConverter.isInstanceOf(entity, Vertex3dPolyline.class))
        {
            vector = ValueConverter.<Vertex3dPolyline>tryCast(entity, Vertex3dPolyline.class).getInsertionPoint();
        }
        else
        {
            vector = null;
        }

        return vector;
    }

    /**
     * After saving, the local fields backed by a parameter are zeroed.
     */
    public void saveTo(String name, EntityContainer container)
    {
        container.saveParameter(name, startPoint);
        container.saveParameter(name, endPoint);
        // Zeroing the backed fields does not change what getX and getY return, since both read the
        // parameters while those are non-null.
        if (startPoint != null)
        {
            x = 0;
        }
        if (endPoint != null)
        {
            y = 0;
        }
    }

    public void loadFrom(String name, EntityContainer container)
    {
        // Passes the container the same two parameter objects that saveTo passed, under the given
        // name; the getters then report whatever those parameters hold.
        container.loadParameter(name, startPoint);
        container.loadParameter(name, endPoint);
    }
}
