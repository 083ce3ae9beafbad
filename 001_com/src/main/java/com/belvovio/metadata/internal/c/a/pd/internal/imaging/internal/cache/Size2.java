/*
 * Mutable integer width and height with value equality, arithmetic helpers, and conversions to and
 * from float sizes and points. The static helpers do not change their arguments and return new
 * instances. The shared EMPTY instance is handed out only as copies, so callers may modify what
 * getEmpty returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ApiAttribute;

@ApiAttribute
public class Size2 extends CloneableBase
{
    private static final Size2 EMPTY;
    final static String toStringFormat = "{{Width={0}, Height={1}}}";

    public Size2() {
        
    }
    
    /**
     * The point's x becomes the width and its y the height.
     */
    public Size2(final Point2 pt)
    {
        this.width = pt.getX();
        this.height = pt.getY();
    }
    
    public Size2(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
    
    public static Size2 getEmpty()
    {
        // Returns a new zero size on each call, so changing the result cannot change EMPTY.
        return Size2.EMPTY.copy();
    }
    
    /**
     * True only when both sides are zero; a 0 x 5 size is not empty.
     */
    public boolean isEmpty() {
        return this.width == 0 && this.height == 0;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public void setWidth(final int value) {
        this.width = value;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public void setHeight(final int value) {
        this.height = value;
    }
    
    public static SizeF2 toSizeF(final Size2 sz) {
        return new SizeF2(sz.getWidth(), sz.getHeight());
    }
    
    /**
     * The arguments are copied before summing; the sum uses int arithmetic and wraps on overflow.
     */
    public static Size2 add(final Size2 sz1, final Size2 sz2) {
        return sum(sz1.copy(), sz2.copy());
    }
    
    public static Size2 subtract(final Size2 sz1, final Size2 sz2) {
        return difference(sz1.copy(), sz2.copy());
    }
    
    public static boolean areEqual(final Size2 sz1, final Size2 sz2) {
        return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();
    }
    
    public static boolean areNotEqual(final Size2 sz1, final Size2 sz2) {
        return !areEqual(sz1, sz2);
    }
    
    public static Point2 toPoint(final Size2 size) {
        return new Point2(size.getWidth(), size.getHeight());
    }
    
    public static Size2 sum(final Size2 sz1, final Size2 sz2) {
        return new Size2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    public static Size2 round(final SizeF2 value) {
        return new Size2((int) MathUtils.round((double) value.getWidth()), (int) MathUtils.round((double) value.getHeight()));
    }

    public static Size2 difference(final Size2 sz1, final Size2 sz2) {
        return new Size2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /**
     * Casts toward zero: (2.7, -2.7) becomes (2, -2).
     */
    public static Size2 truncate(final SizeF2 value) {
        return new Size2((int) value.getWidth(), (int) value.getHeight());
    }

    public static Size2 ceiling(final SizeF2 value) {
        return new Size2((int)MathUtils.ceiling(value.getWidth()), (int)MathUtils.ceiling(value.getHeight()));
    }

    @Override
    public boolean equals(final Object obj) {
        // Through instanceof, null or any object that is not a Size2 compares unequal.
        if (!(obj instanceof Size2)) {
            return false;
        }
        final Size2 sz = (Size2)obj;
        return sz.width == this.width && sz.height == this.height;
    }
    
    @Override
    public int hashCode() {
        // XOR of the sides: (3, 5) and (5, 3) both hash to 6, and every square size hashes to 0;
        // equal sizes always share a hash.
        return this.width ^ this.height;
    }
    
    @Override
    public String toString() {
        return StringHelper.formatWith(CultureInfo.getCurrent(), "{{Width={0}, Height={1}}}", new Object[]{Integer.valueOf(this.width), Integer.valueOf(this.height)});
    }

    /**
     * Overwrites the target's fields; copy and both clone methods are built on this.
     */
    public void copyTo(final Size2 target) {
        target.width = this.width;
        target.height = this.height;
    }
    
    public Size2 copy() {
        final Size2 result = new Size2();
        this.copyTo(result);
        return result;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private int width;
    private int height;
    
    /**
     * Calls x.equals, so x must not be null; y may be.
     */
    public static boolean sameAs(final Size2 x, final Size2 y) {
        return x.equals(y);
    }
    
    static {
        EMPTY = new Size2();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if the target is not a Size2.
        copyTo((Size2)target);
    }
}
