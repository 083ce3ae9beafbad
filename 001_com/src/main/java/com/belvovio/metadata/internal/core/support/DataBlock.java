/*
 * Holds a mutable pair of integer coordinates that can be shifted in place, compared by value,
 * formatted as text and copied. translate and offsetBy change the pair through the setters, while
 * copy and clone return an independent instance filled by copyTo.
 */
package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.imaging.engine.internal.common.StringUtil;
import com.belvovio.metadata.internal.core.imaging.engine.internal.globalization.CultureHelper;
import com.belvovio.metadata.internal.core.imaging.engine.system.ValueType;

public class DataBlock extends ValueType {
    /**
     * Created once at class load with both coordinates at 0; getEmpty returns this same instance
     * on each call, not a new one.
     */
    private static final DataBlock EMPTY = new DataBlock();

    private int x;
    private int y;

    public DataBlock() {
    }

    public DataBlock(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static DataBlock getEmpty() {
        return EMPTY;
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    public void offsetBy(DataBlock point) {
        translate(point.getX(), point.getY());
    }

    /**
     * Adds each offset to the current value, e.g. (3,5) translated by (2,-1) becomes (5,4);
     * offsetBy passes another point's coordinates here.
     */
    public void translate(int leftRightWidth, int topBottomHeight) {
        setX(getX() + leftRightWidth);
        setY(getY() + topBottomHeight);
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so null never equals a point; a subclass instance with the
        // same coordinates counts as equal.
        if (!(object instanceof DataBlock)) {
            return false;
        }

        DataBlock point = ((DataBlock) object).copy();
        return point.getX() == getX() && point.getY() == getY();
    }

    @Override
    public int hashCode() {
        // Swapped coordinates share a hash: (3,5) and (5,3) both give 6.
        return x ^ y;
    }

    @Override
    public String toString() {
        return StringUtil.format(CultureHelper.getCulture(), "{{X={0}, Y={1}}}", Integer.valueOf(x), Integer.valueOf(y));
    }

    public void copyTo(DataBlock value) {
        value.x = x;
        value.y = y;
    }

    public DataBlock copy() {
        DataBlock result = new DataBlock();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }
    
    @Override
    public Object Clone() {
        return copy();
    }

}
