/*
 * Holds either a PointF2 or an ImageBounds in a final field, so one value can carry both kinds.
 * Static helpers wrap single values or arrays and convert back, turning a point into a rectangle
 * or a rectangle into a point when the held kind differs.
 */
package com.aspose.tasks.private_.path;

import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.PointF2;

public final class PointOrRect
{
    /**
     * The runtime class of this object decides every cast in getX, getY and the conversions.
     */
    private final Object value;

    public PointOrRect(PointF2 point)
    {
        this.value = point;
    }

    public PointOrRect(ImageBounds rect)
    {
        this.value = rect;
    }

    public static PointOrRect ofPoint(PointF2 point)
    {
        return new PointOrRect(point);
    }

    public static PointOrRect ofCoordinates(ImageBounds rect)
    {
        return new PointOrRect(rect);
    }

    /**
     * A null array gives null and an empty one an empty array; every element is wrapped as a
     * point, null elements included.
     */
    public static PointOrRect[] ofPoints(PointF2[] pts)
    {
        if (pts == null)
        {
            return null;
        }
        if (pts.length == 0)
        {
            return new PointOrRect[0];
        }
        PointOrRect[] result = new PointOrRect[pts.length];
        for (int i = 0; i < pts.length; i++)
        {
            result[i] = ofPoint(pts[i]);
        }
        return result;
    }

    public static PointOrRect[] ofCoordinatesArray(ImageBounds[] coordinates)
    {
        if (coordinates == null)
        {
            return null;
        }
        if (coordinates.length == 0)
        {
            return new PointOrRect[0];
        }
        PointOrRect[] result = new PointOrRect[coordinates.length];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = ofCoordinates(coordinates[i]);
        }
        return result;
    }

    private Object getValue()
    {
        return this.value;
    }

    /**
     * A rectangle's x is cast to float, while a point's coordinate is returned as it is, boxed as
     * a Number.
     */
    public Number getX()
    {
        return isRect() ? (float) ((ImageBounds) value).getX() : ((PointF2) value).getX();
    }

    public Number getY()
    {
        return isRect() ? (float) ((ImageBounds) value).getY() : ((PointF2) value).getY();
    }

    public static boolean isPoint(PointOrRect val)
    {
        return val.getValue() instanceof PointF2;
    }

    public static boolean isCoordinates(PointOrRect val)
    {
        return val.getValue() instanceof ImageBounds;
    }

    public static PointF2 toPoint(PointOrRect val)
    {
        if (val == null)
        {
            return null;
        }
        return isPoint(val) ? (PointF2) val.getValue() : PointF2.from((ImageBounds) val.getValue());
    }

    public static ImageBounds toRect(PointOrRect val)
    {
        if (val == null)
        {
            return null;
        }
        // A held point is turned into a rectangle through ImageBounds.round, whereas
        // toRectFromPoint below uses ImageBounds.truncate.
        return isCoordinates(val) ? (ImageBounds) val.getValue() : ImageBounds.round((PointF2) val.getValue());
    }

    public static ImageBounds toRectFromPoint(PointOrRect val)
    {
        if (val == null)
        {
            return null;
        }
        return isCoordinates(val) ? (ImageBounds) val.getValue() : ImageBounds.truncate((PointF2) val.getValue());
    }

    public boolean isRect()
    {
        return PointOrRect.isCoordinates(this);
    }

    public boolean equalsValue(PointOrRect ptRt)
    {
        return this.getValue().equals(ptRt.getValue());
    }
}
