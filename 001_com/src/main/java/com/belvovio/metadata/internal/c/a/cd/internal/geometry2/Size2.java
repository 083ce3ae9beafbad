/*
 * A mutable pair of integer width and height, with static helpers for arithmetic, comparison and
 * conversion. Helpers that combine sizes return new objects, and copy, clone, Clone and getEmpty
 * all return independent instances. Callers can therefore change what they get back without
 * touching the inputs or the shared zero size.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.globalization.Encodings;

@ApiMarker
public class Size2 extends CloneableValue {
    /**
     * Shared zero size, handed out only as a copy through getEmpty, so it stays 0x0.
     */
    private static final Size2 EMPTY = new Size2();
    static final String FORMAT = "{{Width={0}, Height={1}}}";
    private int width;
    private int height;

    public Size2() {
    }

    /**
     * Takes the point's x as the width and its y as the height.
     */
    public Size2(ImageBounds point) {
        width = point.getX();
        height = point.getY();
    }

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Size2 getEmpty() {
        return EMPTY.copy();
    }

    public boolean isEmpty() {
        // Empty only when both sides are zero; 0x5 is not empty.
        return width == 0 && height == 0;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public static SizeF2 toSizeF(Size2 size) {
        return new SizeF2(size.getWidth(), size.getHeight());
    }

    public static Size2 add(Size2 sz1, Size2 sz2) {
        // Copies the arguments before combining them; the sum uses int arithmetic and wraps on
        // overflow.
        return plus(sz1.copy(), sz2.copy());
    }

    public static Size2 subtract(Size2 sz1, Size2 sz2) {
        return minus(sz1.copy(), sz2.copy());
    }

    public static boolean areEqual(Size2 sz1, Size2 sz2) {
        return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();
    }

    public static boolean areNotEqual(Size2 sz1, Size2 sz2) {
        return !areEqual(sz1, sz2);
    }

    public static ImageBounds toPoint(Size2 size) {
        return new ImageBounds(size.getWidth(), size.getHeight());
    }

    public static Size2 plus(Size2 sz1, Size2 sz2) {
        return new Size2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    public static Size2 fromRounded(SizeF2 firstValue) {
        return new Size2((int) MathUtils.round((double) firstValue.getWidth()), (int) MathUtils.round((double) firstValue.getHeight()));
    }

    public static Size2 minus(Size2 sz1, Size2 sz2) {
        return new Size2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    public static Size2 fromTruncated(SizeF2 firstValue) {
        // Casting truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
        return new Size2((int) firstValue.getWidth(), (int) firstValue.getHeight());
    }

    public static Size2 fromCeiling(SizeF2 firstValue) {
        // Rounds each side up, so 2.1 becomes 3.
        return new Size2((int) MathUtils.ceil(firstValue.getWidth()), (int) MathUtils.ceil(firstValue.getHeight()));
    }

    public boolean equals(Object o) {
        // instanceof also accepts subclasses, and it returns false for null.
        if (!(o instanceof Size2)) {
            return false;
        }

        Size2 that = (Size2) o;
        return that.width == this.width && that.height == this.height;
    }

    public int hashCode() {
        // Swapped sizes such as 3x5 and 5x3 both hash to 6; equals still tells them apart.
        return width ^ height;
    }

    public String toString() {
        return StringHelper.format(Encodings.getInvariant(), FORMAT, new Object[]{width, height});
    }

    public void copyTo(Size2 target) {
        target.width = width;
        target.height = height;
    }

    public Size2 copy() {
        Size2 target = new Size2();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if target is not a Size2.
        copyTo((Size2) target);
    }

    public static boolean sameSize(Size2 size1, Size2 size2) {
        // Defers to equals, so a null second argument gives false while a null first argument
        // throws NullPointerException.
        return size1.equals(size2);
    }
}
