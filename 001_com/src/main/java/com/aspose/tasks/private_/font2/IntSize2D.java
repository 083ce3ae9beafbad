/*
 * A mutable integer width and height pair kept in an AWT Dimension, with value equality, a hash,
 * copying and a text form. copy and both clone methods give independent instances, while setters
 * change the instance they are called on.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.system.ValueBase;

import java.awt.Dimension;

@ApiMarker
public class IntSize2D extends ValueBase {
    private Dimension size = new Dimension(0, 0);

    /**
     * Shared 0×0 instance; because it is mutable, setWidth or setHeight on it are seen by every
     * user.
     */
    public static IntSize2D EMPTY = new IntSize2D();


    public IntSize2D() {
    }

    public static IntSize toIntSize(IntSize2D value) {
        return new IntSize(value.getWidth(), value.getHeight());
    }

    public IntSize2D(int x, int y) {
        size = new Dimension(x, y);
    }

    public int getWidth() {
        return (int) size.width;
    }

    public void setWidth(int newWidth) {
        size.width = newWidth;
    }

    public int getHeight() {
        return (int) size.height;
    }

    public void setHeight(int newHeight) {
        size.height = newHeight;
    }

    /**
     * XOR of the two sides, e.g. 3×5 and 5×3 both hash to 6, while equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return getWidth() ^ getHeight();
    }

    @Override
    public String toString() {
        String str;
        Object[] args = {getWidth(), getHeight()};
        str = StringFormatter.format("{{Width={0}, Height={1}}}", args);
        return str;
    }

    /**
     * Overwrites the target's fields; the target must not be null.
     */
    public void copyTo(IntSize2D s) {
        s.setWidth(getWidth());
        s.setHeight(getHeight());

    }

    public IntSize2D copy() {
        IntSize2D tmp = new IntSize2D();
        copyTo(tmp);
        return tmp;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameSize(IntSize2D s) {
        return (s.getWidth() == getWidth()) && (s.getHeight() == getHeight());
    }

    /**
     * A null argument fails the assert only when assertions are enabled, and otherwise returns
     * false; a subclass instance with the same sides counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof IntSize2D)) {
            return false;
        }

        return sameSize((IntSize2D) obj);
    }

    /**
     * s1 must be non-null, since its equals is called.
     */
    public static boolean sizesEqual(IntSize2D s1, IntSize2D s2) {
        return s1.equals(s2);
    }

    @Override
    public Object Clone() {
        return copy();
    }


}
