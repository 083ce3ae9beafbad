/*
 * Integer rectangle stored as its left, top, right and bottom edges. Width and height are derived
 * from the edges on each call rather than stored. The class converts to Rectangle2 and RectF, and
 * its equality, hashing and text form all use the four edges.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class IntRect extends RecordValueBase {
    /**
     * All four edges start at zero, so width and height are zero until the edges are set.
     */
    public IntRect() {
    }

    public IntRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    private int left;

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    private int top;

    public final int getRight() {
        return this.right;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    private int right;

    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    private int bottom;

    public final int getWidth() {
        // Width is right minus left, so reversed edges give a negative result; for example, left
        // 10 and right 30 give 20. Int subtraction wraps on overflow, as with left -1 and right
        // Integer.MAX_VALUE.
        return this.right - this.left;
    }

    public final int getHeight() {
        // Height follows the same rule: top 20 and bottom 50 give 30, and a bottom above the top
        // gives a negative height.
        return this.bottom - this.top;
    }

    public final Rectangle2 toRectangle() {
        return Rectangle2.fromLTRB(this.left, this.top, this.right, this.bottom);
    }

    public final RectF toRegion() {
        // Goes through toRectangle first, so both conversions are built from the same four edges.
        return RectF.fromRectangle(this.toRectangle());
    }

    protected final boolean isSameRect(IntRect rect) {
        return (this.left == rect.left &&
                this.top == rect.top &&
                this.right == rect.right &&
                this.bottom == rect.bottom);
    }

    public String toString() {
        return StringHelper.format("[Left: {0}, Top: {1}, Right: {2}, Bottom: {3}]", this.left, this.top, this.right, this.bottom);
    }

    public boolean equals(Object obj) {
        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals((Object) null, obj)) {
            return false;
        }

        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil.getType(this)) {
            return false;
        }

        return isSameRect((IntRect) obj);

    }

    public int hashCode() {
        int result;
        {
            // For example, edges 1, 2, 0 and 0 give 1*397 ^ 2 = 399, then 399*397 ^ 0 = 158403,
            // then 158403*397 ^ 0 = 62885991.
            result = this.left;
            result = result * 397 ^ this.top;
            result = result * 397 ^ this.right;
            result = result * 397 ^ this.bottom;
        }

        return result;

    }
}
