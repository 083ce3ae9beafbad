/*
 * Models a shape's box as an origin, width and height, plus a flip mode, rotation, mirrored flag
 * and optional pivot. buildTransform turns the flip and rotation into a matrix applied about the
 * box center, while scale and translate change the stored geometry directly. getCenter derives the
 * center from the current origin and size, so every matrix built reflects the latest edits.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;

class ShapeTransform
{
    /**
     * A packed zero means no pivot has been set; getPivotPoint then falls back to half the size.
     */
    private long pivot = 0;
    private int flipMode = 0;
    private RotationAngle rotation = new RotationAngle();
    private boolean mirrored;
    private double width;
    private double height;
    private double originX;
    private double originY;
    /**
     * Always reports unit scale, since the stored width and height already hold the scaled size.
     */
    float getScaleX()
    {
        return 1.0f;
    }

    float getScaleY()
    {
        return 1.0f;
    }

    final AffineMatrix buildTransform()
    {
        AffineMatrix m = new AffineMatrix();

        // The center is moved to the origin before flipping and rotating, then moved back, so both
        // act about the box center and not about (0,0).
        long center = getCenter();
        m.translate( -Float.intBitsToFloat((int) center), -PointPacker.getY( center), 1);

        // flip mode 1 mirrors x, 2 mirrors y, 3 mirrors both
        boolean flipHorizontal = this.flipMode == 1 || this.flipMode == 3;
        boolean flipVertical = this.flipMode == 2 || this.flipMode == 3;

        m.scale( flipHorizontal ? -1.0f : 1.0f, flipVertical ? -1.0f : 1.0f, 1);

        // apply rotation
        m.rotate( (float)this.rotation.getDegrees(), 1);
        m.translate( Float.intBitsToFloat((int) center), PointPacker.getY( center), 1);

        return m;
    }

    /**
     * Scales about the center. For a 10 by 4 box at (0, 0) with center (5, 2), scale(2, 2) moves
     * the origin to (-5, -2) and the size to 20 by 8, and the center stays at (5, 2).
     */
    void scale(double scaleX, double scaleY)
    {
        AffineMatrix m = new AffineMatrix();

        long center = this.getCenter();
        {
            m.translate( -Float.intBitsToFloat((int) center), -PointPacker.getY( center), 1);
            m.scale( (float)scaleX, (float)scaleY, 1);
            m.translate( Float.intBitsToFloat((int) center), PointPacker.getY( center), 1);
        }

        this.setOrigin(m.transformPoint( this.getOrigin()));
        this.width *= scaleX;
        this.height *= scaleY;
    }

    void translate(float deltaX, float deltaY)
    {
        this.originX += deltaX;
        this.originY += deltaY;
    }

    ShapeTransform copy()
    {
        ShapeTransform copy = new ShapeTransform();
        this.copyTo( copy);
        return copy;
    }

    /**
     * Pivot is not part of the comparison; sizes, origin and rotation value are matched
     * approximately, and flip mode and mirrored flag are matched exactly.
     */
    public final boolean isSameAs(ShapeTransform siblingTr)
    {
        if (siblingTr.flipMode == this.flipMode && siblingTr.mirrored == this.mirrored &&
            MathUtil.approxEquals( siblingTr.height, this.height) &&
            MathUtil.approxEquals( siblingTr.rotation.getValue(), this.rotation.getValue()) &&
            MathUtil.approxEquals( siblingTr.width, this.width) &&
            MathUtil.approxEquals( siblingTr.originX, this.originX) &&
            MathUtil.approxEquals( siblingTr.originY, this.originY))
        {
            return true;
        }

        return false;
    }

    protected final void copyTo(ShapeTransform destination)
    {
        destination.flipMode = this.flipMode;
        destination.height = this.height;
        // The RotationAngle reference is assigned, so source and destination share one object; the
        // pivot is not copied, so copy() leaves the new instance with no pivot set.
        destination.rotation = this.rotation;
        destination.mirrored = this.mirrored;
        destination.width = this.width;
        destination.originX = this.originX;
        destination.originY = this.originY;
    }

    final int getFlipMode()
    {
        return this.flipMode;
    }

    final void setFlipMode(int value)
    {
        this.flipMode = value;
    }

    final RotationAngle getRotation()
    {
        return this.rotation;
    }

    final void setRotation(RotationAngle value)
    {
        this.rotation = value;
    }

    final double getWidth()
    {
        return this.width;
    }

    final void setWidth(double value)
    {
        this.width = value;
    }

    final double getHeight()
    {
        return this.height;
    }

    final void setHeight(double value)
    {
        this.height = value;
    }

    final double getOriginX()
    {
        return this.originX;
    }

    final void setOriginX(double value)
    {
        this.originX = value;
    }

    final double getOriginY()
    {
        return this.originY;
    }

    final void setOriginY(double value)
    {
        this.originY = value;
    }

    final long getOrigin()
    {
        // Coordinates are narrowed to float to fit the packed point, so getOrigin then setOrigin
        // can lose double precision.
        return PointPacker.pack((float)this.originX, (float)this.originY);
    }

    final void setOrigin(long value)
    {
        this.originX = Float.intBitsToFloat((int) value);
        this.originY = PointPacker.getY( value);
    }

    final RectF getBounds()
    {
        return new RectF((float)this.originX,
                (float)this.originY, (float)this.width, (float)this.height);
    }

    final long getPivotPoint()
    {
        if (PointPacker.isEmpty( pivot))
        {
            // The fallback pivot is relative to the box itself and leaves out the origin, unlike
            // getCenter.
            return PointPacker.pack((float)(width / 2), (float)(height / 2));
        }

        return pivot;
    }

    final void setPivotPoint(long value)
    {
        pivot = value;
    }

    final long getCenter()
    {
        return PointPacker.pack((float)(this.originX + (this.width / 2)),
                (float)(this.originY + (this.height / 2)));
    }

    static
    {
       // Loading the class runs the module initializer once.
       new ModuleInitializer();
    }


}
