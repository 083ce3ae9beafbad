/*
 * Holds the geometry of one table column as doubles: horizontal edges, vertical extent, width
 * bounds, border positions and column spacing. The four-argument constructor fills them through
 * initialize, which uses -1 to mean no border and derives right and maxWidth from the given width.
 * Three derived checks read those fields. The overridden LayoutBase members expose the stored
 * fields by name as objects or doubles, add the derived checks as read-only names, and pass any
 * other name to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table3;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class TableColumn extends LayoutBase
{
    /**
     * Width given to the constructor; zero means the width is unset, as isWidthSet tests.
     */
    public double minWidth;
    /**
     * Starts equal to minWidth.
     */
    public double maxWidth;
    public double left;
    public double top;
    public double bottom;
    /**
     * -1 means no right border, as hasRightBorder tests; leftBorderX and columnAtRightX use the
     * same marker.
     */
    public double rightBorderX;
    public double leftBorderX;
    public double columnAtRightX;
    /**
     * Set to 720 by initialize.
     */
    public double spaceBetweenColumns;
    /**
     * Starts as left + minWidth; later changes to left or minWidth do not update it.
     */
    public double right;

    /**
     * Leaves every field at zero, so hasRightBorder and hasLeftBorder report true and isWidthSet
     * false until the fields are set.
     */
    public TableColumn(Context context)
    {
    }

    public TableColumn(double left, double minWidth, double top, double bottom)
    {
        initialize(this, left, minWidth, top, bottom);
    }

    /**
     * Example: left 100 and minWidth 2000 give right 2100 and maxWidth 2000; top and bottom are
     * copied as given.
     */
    protected static void initialize(TableColumn column, double left, double minWidth, double top, double bottom)
    {
        column.left = left;
        column.top = top;
        column.bottom = bottom;
        column.minWidth = minWidth;
        column.maxWidth = minWidth;
        column.right = left + column.minWidth;
        column.rightBorderX = -1;
        column.leftBorderX = -1;
        column.columnAtRightX = -1;
        column.spaceBetweenColumns = 720;
    }

    /**
     * Exact comparison with zero, so any nonzero width, even a negative one, counts as set.
     */
    public boolean isWidthSet() {return minWidth != 0.;}

    /**
     * Exact comparison with the -1 marker; any other value, including 0, counts as a border.
     */
    public boolean hasRightBorder() {return rightBorderX != -1.0;}

    public boolean hasLeftBorder() {return leftBorderX != -1.0;}

    @Override
    public double setNumberProperty(String name, double value, boolean onlyCombine)
    {
        if (name != null)
        {
            switch (name)
            {
                case "MaxWidth":
                    return maxWidth = value;
                case "MinWidth":
                    return minWidth = value;
                case "LeftBorderX":
                    return leftBorderX = value;
                case "Left":
                    return left = value;
                case "Right":
                    return right = value;
                case "ColumnAtRightX":
                    return columnAtRightX = value;
                case "Top":
                    return top = value;
                case "Bottom":
                    return bottom = value;
                case "SpaceBetweenColumns":
                    return spaceBetweenColumns = value;
                case "RightBorderX":
                    return rightBorderX = value;
            }
        }

        return super.setNumberProperty(name, value, onlyCombine);
    }

    @Override
    public Object setProperty(String name, Object value, boolean onlyCombine)
    {
        if (name != null)
        {
            switch (name)
            {
                case "MaxWidth":
                    maxWidth = ObjectHelper.toDouble(value);
                    return value;
                case "MinWidth":
                    minWidth = ObjectHelper.toDouble(value);
                    return value;
                case "LeftBorderX":
                    leftBorderX = ObjectHelper.toDouble(value);
                    return value;
                case "Left":
                    left = ObjectHelper.toDouble(value);
                    return value;
                case "Right":
                    right = ObjectHelper.toDouble(value);
                    return value;
                case "ColumnAtRightX":
                    columnAtRightX = ObjectHelper.toDouble(value);
                    return value;
                case "Top":
                    top = ObjectHelper.toDouble(value);
                    return value;
                case "Bottom":
                    bottom = ObjectHelper.toDouble(value);
                    return value;
                case "SpaceBetweenColumns":
                    spaceBetweenColumns = ObjectHelper.toDouble(value);
                    return value;
                case "RightBorderX":
                    rightBorderX = ObjectHelper.toDouble(value);
                    return value;
            }
        }

        return super.setProperty(name, value, onlyCombine);
    }

    @Override
    public Object getProperty(String name, boolean onlyCombine, boolean entirely, boolean ifUsed)
    {
        if (name != null)
        {
            switch (name)
            {
                case "MaxWidth":
                    return maxWidth;
                case "MinWidth":
                    return minWidth;
                case "LeftBorderX":
                    return leftBorderX;
                case "Left":
                    return left;
                case "Right":
                    return right;
                case "ColumnAtRightX":
                    return columnAtRightX;
                case "Top":
                    return top;
                case "Bottom":
                    return bottom;
                case "SpaceBetweenColumns":
                    return spaceBetweenColumns;
                case "RightBorderX":
                    return rightBorderX;
                case "HasRightBorder":
                    return hasRightBorder();
                case "IsWidthSet":
                    return isWidthSet();
                case "HasLeftBorder":
                    return hasLeftBorder();
                case "get_IsWidthSet":
                    return new MemberAccessor(this, "get_IsWidthSet");
                case "get_HasRightBorder":
                    return new MemberAccessor(this, "get_HasRightBorder");
                case "get_HasLeftBorder":
                    return new MemberAccessor(this, "get_HasLeftBorder");
            }
        }

        return super.getProperty(name, onlyCombine, entirely, ifUsed);
    }

    @Override
    public double getNumberProperty(String name, boolean onlyCombine, boolean entirely)
    {
        if (name != null)
        {
            switch (name)
            {
                case "MaxWidth":
                    return maxWidth;
                case "MinWidth":
                    return minWidth;
                case "LeftBorderX":
                    return leftBorderX;
                case "Left":
                    return left;
                case "Right":
                    return right;
                case "ColumnAtRightX":
                    return columnAtRightX;
                case "Top":
                    return top;
                case "Bottom":
                    return bottom;
                case "SpaceBetweenColumns":
                    return spaceBetweenColumns;
                case "RightBorderX":
                    return rightBorderX;
            }
        }

        return super.getNumberProperty(name, onlyCombine, entirely);
    }

    @Override
    public Object invokeMethod(String name, Object[] args)
    {
        if (name != null)
        {
            switch (name)
            {
                case "get_IsWidthSet":
                    return isWidthSet();
                case "get_HasRightBorder":
                    return hasRightBorder();
                case "get_HasLeftBorder":
                    return hasLeftBorder();
            }
        }

        return super.invokeMethod(name, args);
    }

    @Override
    public void fillPropertyNames(ObjectList<String> names)
    {
        names.add("IsWidthSet");
        names.add("HasLeftBorder");
        names.add("HasRightBorder");

        names.add("Right");
        names.add("SpaceBetweenColumns");
        names.add("ColumnAtRightX");
        names.add("LeftBorderX");
        names.add("RightBorderX");
        names.add("Bottom");
        names.add("Top");
        names.add("Left");

        names.add("MaxWidth");
        names.add("MinWidth");

        super.fillPropertyNames(names);
    }
}
