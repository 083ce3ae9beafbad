package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.imaging.awt.drawing.internal.array.AttributeList;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;

import java.awt.Dimension;

/**
 * Stores an ordered pair of integers, which specify a height and width.
 */
@AttributeList
public class Size extends ObjectBase {

    private Dimension size = new Dimension(0, 0);

    public Size() {
    }

    public Size(int width, int height) {
        this.size = new Dimension(width, height);
    }

    /**
     * Gets the horizontal component of this {@code Size}.
     */

    public int getWidth() {
        return size.width;
    }

    public void setWidth(int value) {
        size.width = value;
    }

    /**
     * Gets the vertical component of this {@code Size}.
     */

    public int getHeight() {
        return size.height;
    }

    public void setHeight(int value) {
        size.height = value;
    }

    /**
     * An empty instance.
     */
    public static Size empty = new Size();

    @Override
    public int hashCode() {
        // Width XOR height. Swapped sizes such as 3x5 and 5x3 collide, and so does every square
        // size, which gives 0.
        return getWidth() ^ getHeight();
    }

    @Override
    public String toString() {
        return StringUtils.format("{{Width={0}, Height={1}}}", new Object[]{Integer.valueOf(getWidth()), Integer.valueOf(getHeight())});
    }

    public void copyTo(Size target) {
        target.setWidth(getWidth());
        target.setHeight(getHeight());
    }

    public Size duplicate() {
        Size copy = new Size();
        // Copies into a fresh Size, so the copy does not share the Dimension.
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * Compares the width and height with those of another {@code Size}.
     */
    private boolean sameSize(Size another) {
        return another.getWidth() == getWidth()
                && another.getHeight() == getHeight();
    }

    /**
     * Overridable object equality
     *
     * @param obj
     * @return True if equal.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions on, a null argument fails here; without them, the next check returns
        // false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof Size))
            return false;
        Size another = (Size) obj;
        return sameSize(another);
    }

    /**
     * Static object equality
     *
     * @param a
     * @param b
     * @return True if equal.
     */
    public static boolean sameValue(Size a, Size b) {
        // Throws NullPointerException when a is null.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
