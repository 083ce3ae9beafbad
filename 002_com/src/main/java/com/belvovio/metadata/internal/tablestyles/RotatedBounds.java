/*
 * Stores an unrotated rectangle, given by its left, top, width and height, together with a
 * rotation angle in degrees and two byte flags. Its center, RectF and Rectangle2D views are
 * derived from these fields. Equality is tolerant: the flags must match exactly, while the
 * geometry and the normalized rotation may differ by a small summed amount. copy and cloneShape
 * build a new instance from the current fields.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

import java.awt.geom.Rectangle2D;

public class RotatedBounds implements IShape {
    private float left;
    private float top;
    private float width;
    private float height;
    private float rotation;
    private byte flagA;
    private byte flagB;

    public RotatedBounds(float x, float y, float width, float height, byte flagA, byte flagB, float rotation) {
        setValues(x, y, width, height, flagA, flagB, rotation);
    }

    /**
     * The double coordinates are narrowed to float, so any precision beyond float is lost.
     */
    RotatedBounds(double x, double y, double width, double height, byte flagA, byte flagB, float rotation) {
        setValues((float) x, (float) y, (float) width, (float) height, flagA, flagB, rotation);
    }

    RotatedBounds() {
    }


    @Override
    public final float getX() {
        return left;
    }

    @Override
    public final float getY() {
        return top;
    }

    @Override
    public final float getWidth() {
        return width;
    }

    @Override
    public final float getHeight() {
        return height;
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @Override
    public final float getCenterX() {
        // For example, left 10 and width 4 give a center x of 12.
        return left + width / 2f;
    }

    @Override
    public final float getCenterY() {
        return top + height / 2f;
    }

    @Override
    public final byte getFlagA() {
        return flagA;
    }

    @Override
    public final byte getFlagB() {
        return flagB;
    }

    @Override
    public final Rectangle2D.Float toRectangle2D() {
        return RectF.toRectangle2D(toRectangle());
    }

    RectF toRectangle() {
        return new RectF(left, top, width, height);
    }

    public final IShape copy() {
        return new RotatedBounds(left, top, width, height, flagA, flagB, rotation);
    }

    private void setValues(float x, float y, float w, float h, byte installedFlag, byte positiondFlag, float rotationDegree) {
        left = x;
        top = y;
        width = w;
        height = h;
        rotation = rotationDegree;
        flagA = installedFlag;
        flagB = positiondFlag;
    }

    /**
     * Worked examples: -30 becomes 360 + 0 - 30 = 330, -400 becomes 360 + 360 - 400 = 320, and 370
     * becomes 10 through the remainder alone.
     */
    static float normalizeAngle(double angleDegree) {
        // shift negative angles into the positive range before taking the remainder
        if (angleDegree < 0)
            angleDegree = 360 + 360 * MathHelper.floor(-angleDegree / 360) + angleDegree;
        return (float) (angleDegree % 360);
    }

    @Override
    public int hashCode() {
        // Only the flags feed the hash, so any two bounds that compare equal hash alike.
        return 31 * flagA + flagB;
    }

    /**
     * Equality is tolerant, so the hash code uses only the flags, which must match exactly.
     */
    @Override
    public boolean equals(Object obj) {
        // Anything that is not a RotatedBounds gives null here and therefore compares unequal.
        RotatedBounds other = TypeConverter.castTo(obj, RotatedBounds.class);
        return other != null ? isNear(other) : false;
    }

    public final boolean isNear(RotatedBounds that) {
        // The absolute differences of the four dimensions and the normalized rotations are summed
        // before the comparison, so a rotation of 360 matches a rotation of 0.
        return this.flagA == that.flagA && this.flagB == that.flagB &&
                MathHelper.abs(this.left - that.left)
                        + MathHelper.abs(this.top - that.top)
                        + MathHelper.abs(this.width - that.width)
                        + MathHelper.abs(this.height - that.height)
                        + MathHelper.abs(normalizeAngle(this.rotation) - normalizeAngle(that.rotation)) < 0.001;
    }

    @Override
    public Object cloneShape() {
        return copy();
    }
}
