/*
 * Float counterpart of Size2: a mutable width and height with value equality, arithmetic helpers,
 * and conversion to points and to integer sizes. The static helpers leave their arguments
 * unchanged and return new instances, and getEmpty hands out copies of the shared zero size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ApiAttribute;

@ApiAttribute
public class SizeF2 extends CloneableBase
{
    private static final SizeF2 EMPTY;

    public SizeF2() {
        
    }
    
    /**
     * Copies the two fields, so the new size does not share state with the given one.
     */
    public SizeF2(final SizeF2 size) {
        this.width = size.width;
        this.height = size.height;
    }
    
    public SizeF2(final PointF2 pt) {
        this.width = pt.getX();
        this.height = pt.getY();
    }
    
    public SizeF2(final float width, final float height) {
        this.width = width;
        this.height = height;
    }
    
    public static SizeF2 getEmpty() {
        return SizeF2.EMPTY.copy();
    }
    
    /**
     * -0.0f compares equal to 0.0f and so counts as empty; a NaN side never does.
     */
    public boolean isEmpty() {
        return this.width == 0.0f && this.height == 0.0f;
    }
    
    public float getWidth() {
        return this.width;
    }
    
    public void setWidth(final float value) {
        this.width = value;
    }
    
    public float getHeight() {
        return this.height;
    }
    
    public void setHeight(final float value) {
        this.height = value;
    }
    
    /**
     * The arguments are copied, then summed in float arithmetic into a new size.
     */
    public static SizeF2 add(final SizeF2 sz1, final SizeF2 sz2) {
        return sum(sz1.copy(), sz2.copy());
    }
    
    public static SizeF2 subtract(final SizeF2 sz1, final SizeF2 sz2) {
        return difference(sz1.copy(), sz2.copy());
    }
    
    public static boolean areEqual(final SizeF2 sz1, final SizeF2 sz2) {
        return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();
    }
    
    public static boolean areNotEqual(final SizeF2 sz1, final SizeF2 sz2) {
        return !areEqual(sz1, sz2);
    }
    
    public static PointF2 toPointF(final SizeF2 size) {
        return new PointF2(size.getWidth(), size.getHeight());
    }
    
    public PointF2 toPointF() {
        return toPointF(this);
    }
    
    public static SizeF2 sum(final SizeF2 a, final SizeF2 b) {
        return new SizeF2(a.getWidth() + b.getWidth(), a.getHeight() + b.getHeight());
    }
    
    public static SizeF2 difference(final SizeF2 a, final SizeF2 b) {
        return new SizeF2(a.getWidth() - b.getWidth(), a.getHeight() - b.getHeight());
    }
    
    /**
     * Truncates toward zero through Size2.truncate: (2.7, -1.5) becomes (2, -1).
     */
    public Size2 truncateToSize() {
        return Size2.truncate(this.copy());
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SizeF2)) {
            return false;
        }
        final SizeF2 v = (SizeF2)obj;
        // Both sides must match under == and both objects must pass the TypeUtils check; because
        // == is used, a size holding NaN never equals itself.
        return v.getWidth() == this.getWidth() && v.getHeight() == this.getHeight() && TypeUtils.get(v).isEqualTo(TypeUtils.get(this));
    }

    @Override
    public int hashCode() {
        // Each side is truncated to int before the XOR, so (2.9, 1.2) hashes to 2 ^ 1 = 3, and
        // sizes equal under == still share a hash.
        return (int) this.width ^ (int) this.height;
    }

    @Override
    public String toString() {
        // Each side is formatted by FloatFormatter under the current CultureInfo, so the text
        // follows that culture.
        return StringHelper.concatAll(new String[]{"{Width=",
                FloatFormatter.format(this.width, CultureInfo.getCurrent()),
                ", Height=",
                FloatFormatter.format(this.height, CultureInfo.getCurrent()),
                "}"});
    }


    public void copyTo(final SizeF2 target) {
        target.width = this.width;
        target.height = this.height;
    }
    
    public SizeF2 copy() {
        final SizeF2 result = new SizeF2();
        this.copyTo(result);
        return result;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private float width;
    private float height;
    
    public static boolean sameAs(final SizeF2 x, final SizeF2 y) {
        return x.equals(y);
    }
    
    static {
        EMPTY = new SizeF2();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if the target is not a SizeF2.
        copyTo((SizeF2)target);
    }
}
