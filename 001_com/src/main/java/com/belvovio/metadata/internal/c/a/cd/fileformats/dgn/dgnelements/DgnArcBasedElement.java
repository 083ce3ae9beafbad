package com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgntransform.DgnQuaternion;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GeometryHelper;

/**
 Base class based on arc element. Usually used as ellipse or arc.
 */
public abstract class DgnArcBasedElement extends DgnDrawingElementBaseQuaternion
{
    /**
     Gets the origin for ArcBasedElement origin.
     @return Origin.
     */
    private DgnPoint origin;

    public DgnPoint getOrigin()
    {
        return origin;
    }

    protected void setOrigin(DgnPoint value)
    {
        this.origin = value;
    }

    /**
     Gets the length of first axis.
     @return First axis length.
     */
    private double primaryAxis;

    public double getPrimaryAxis()
    {
        return primaryAxis;
    }

    protected void setPrimaryAxis(double value)
    {
        this.primaryAxis = value;
    }

    /**
     Gets the length of second axis.
     @return Second axis length.
     */
    private double secondaryAxis;

    public double getSecondaryAxis()
    {
        return secondaryAxis;
    }

    protected void setSecondaryAxis(double value)
    {
        this.secondaryAxis = value;
    }

    /**
     Gets the ArcBasedElement rotation.
     @return Rotation.
     */
    private double rotation;

    public double getRotation()
    {
        return rotation;
    }

    protected void setRotation(double value)
    {
        this.rotation = value;
    }

    /**
     Gets the ArcBasedElement start Angle.
     @return Start Angle.
     */
    private double startAngle;

    public double getStartAngle()
    {
        return startAngle;
    }

    protected void setStartAngle(double value)
    {
        this.startAngle = value;
    }

    /**
     Gets the ArcBasedElement sweep Angle.
     @return Sweep Angle.
     */
    private double sweepAngle;

    public double getSweepAngle()
    {
        return sweepAngle;
    }

    protected void setSweepAngle(double value)
    {
        this.sweepAngle = value;
    }

    @Override
    public Cad3DPoint getMinPoint()
    {
        // Each axis value is taken as the full extent, so half of it lies on each side of the
        // origin. Rotation and angles are ignored, and Z is always 0. Example: origin (10, 5) with
        // axes 4 and 2 gives min (8, 4) and max (12, 6).
        return new Cad3DPoint((float)(this.getOrigin().getX() - this.getPrimaryAxis() / 2),
                (float)(this.getOrigin().getY() - this.getSecondaryAxis() / 2),
                0);
    }

    @Override
    public Cad3DPoint getMaxPoint()
    {
        return new Cad3DPoint((float)(this.getOrigin().getX() + this.getPrimaryAxis() / 2),
                (float)(this.getOrigin().getY() + this.getSecondaryAxis() / 2),
                0);
    }


    /**
     * Sets a default quaternion before any subclass constructor runs. 3D subclasses may then
     * overwrite it from element data.
     */
    protected DgnArcBasedElement()
    {
        initQuaternion(new DgnQuaternion());
    }

    /**
     * The base part is scaled first. Then the origin moves relative to center and both axes grow
     * by factor. Rotation, start and sweep angles are left unchanged, since uniform scaling keeps
     * angles.
     */
    @Override
    public void scale(double factor, DgnPoint center)
    {
        super.scale(factor, center);
        this.setOrigin(GeometryHelper.scale(this.getOrigin(), factor, center, true));
        this.setPrimaryAxis(this.getPrimaryAxis() * factor);
        this.setSecondaryAxis(this.getSecondaryAxis() * factor);
    }
}
