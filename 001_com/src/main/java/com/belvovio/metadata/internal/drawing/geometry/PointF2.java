/*
 * Mutable float point stored in a private Point2D.Float that its setters update in place. It can
 * be offset by a Size2, converted to and from IntPoint, and compared exactly on X and Y with float
 * ==. The static initializer registers a StructFactory with ByteConverter that yields new (0, 0)
 * points. It also creates the shared Empty instance, which is as mutable as any other point.
 */
package com.belvovio.metadata.internal.drawing.geometry;

import com.belvovio.metadata.internal.core.api.shared.internal.formatting.FormatProviders;
import com.belvovio.metadata.internal.core.api.shared.internal.structs.ByteConverter;
import com.belvovio.metadata.internal.core.api.shared.internal.structs.StructBase;
import com.belvovio.metadata.internal.core.api.shared.internal.structs.StructFactory;
import com.belvovio.metadata.internal.core.api.shared.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SingleFormatter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ValueType;

import java.awt.geom.Point2D;

@ValueType
public class PointF2 extends StructBase
{
    private Point2D.Float location;
    public static PointF2 Empty;
    
    public PointF2() {
        this.location = new Point2D.Float(0.0f, 0.0f);
    }
    
    /**
     * add and addPoints compute the same sum: (1.5, 2) plus a size of 3 by 4 gives (4.5, 6).
     */
    public static PointF2 add(final PointF2 pt, final Size2 sz) {
        return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }
    
    /**
     * Float == makes NaN unequal to itself and 0.0f equal to -0.0f; a null argument throws
     * NullPointerException.
     */
    public static boolean isEqual(final PointF2 first, final PointF2 second) {
        return first.getX() == second.getX() && first.getY() == second.getY();
    }
    
    public static boolean isNotEqual(final PointF2 first, final PointF2 second) {
        return first.getX() != second.getX() || first.getY() != second.getY();
    }
    
    public PointF2(final float x, final float y) {
        this.location = new Point2D.Float(x, y);
    }
    
    public boolean isEmpty() {
        // The floats widen to double for the comparison; (-0.0, 0.0) also counts as empty.
        return this.getX() == 0.0 && this.getY() == 0.0;
    }
    
    public float getX() {
        return this.location.x;
    }
    
    public void setX(final float x) {
        this.location.x = x;
    }
    
    public float getY() {
        return this.location.y;
    }
    
    public void setY(final float y) {
        this.location.y = y;
    }
    
    @Override
    public int hashCode() {
        // Truncates each coordinate first, so (1.2, 3.9) hashes to 1 ^ 3 = 2. Points equal under
        // equals always share a hash, since 0.0 and -0.0 both truncate to 0.
        return (int)this.getX() ^ (int)this.getY();
    }
    
    @Override
    public String toString() {
        return IntegerConverter.format("{{X={0}, Y={1}}}", new Object[] { SingleFormatter.format(this.getX(), FormatProviders.getFloatFormat()), SingleFormatter.format(this.getY(), FormatProviders.getFloatFormat()) });
    }
    
    public static PointF2 addPoints(final PointF2 pt, final Size2 sz) {
        return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }
    
    public void copyTo(final PointF2 target) {
        target.setX(this.getX());
        target.setY(this.getY());
    }
    
    public PointF2 duplicate() {
        final PointF2 ret = new PointF2();
        this.copyTo(ret);
        return ret;
    }
    
    @Override
    public Object clone() {
        return this.duplicate();
    }
    
    private boolean isSamePoint(final PointF2 another) {
        // Distinct points holding NaN never match; only the reference check in equals makes a NaN
        // point equal to itself.
        return another.getX() == this.getX() && another.getY() == this.getY();
    }
    
    @Override
    public boolean equals(final Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof PointF2)) {
            return false;
        }
        final PointF2 another = (PointF2)obj;
        return this.isSamePoint(another);
    }
    
    public IntPoint toIntPoint() {
        // The casts truncate toward zero, so (2.9, -2.9) gives (2, -2).
        return new IntPoint((int)this.getX(), (int)this.getY());
    }
    
    public IntPoint toRoundedIntPoint() {
        // Math.round(float) rounds halves up, so (2.5, -2.5) gives (3, -2); NaN gives 0.
        return new IntPoint(Math.round(this.getX()), Math.round(this.getY()));
    }
    
    public static PointF2 fromIntPoint(final IntPoint ip) {
        return new PointF2(ip.getX(), ip.getY());
    }
    
    /**
     * Null input yields null and an empty array yields a new empty array; a null element throws
     * NullPointerException inside fromIntPoint.
     */
    public static PointF2[] fromIntPoints(final IntPoint[] ips) {
        if (ips == null) {
            return null;
        }
        if (ips.length == 0) {
            return new PointF2[0];
        }
        final PointF2[] fps = new PointF2[ips.length];
        for (int i = 0; i < ips.length; ++i) {
            fps[i] = fromIntPoint(ips[i]);
        }
        return fps;
    }
    
    @Override
    public Object Clone() {
        return this.duplicate();
    }
    
    static {
        // Runs once when the class is initialized, before Empty is assigned.
        ByteConverter.register(PointF2.class, new StructFactory() {
            public PointF2 createPoint() {
                return new PointF2();
            }
            
            @Override
            public Object createInstance() {
                return this.createPoint();
            }
        });
        PointF2.Empty = new PointF2();
    }
}
