package com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.scaling.PointScaler;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.MetafileRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.rotation.RotationMapper;

import java.awt.geom.Point2D;

/**
 * Represents plot object.
 */
public abstract class PltPlotObject
{
    public static final double EPSILON = .0001;
    
    private int index = 0;

    /**
     * Initializes new instance of  class.
     *
     * @param properties Plot properties.
     */
    protected PltPlotObject(PltPlotProperties properties)
    {
        // Null properties are rejected. Subclass constructors read and move the cursor from these
        // properties straight away.
        if (properties == null)
        {
            throw new ArgumentNullException("properties");
        }

        // The object keeps properties.copy(), not the caller's instance. Subclasses then call
        // setPosition on the cursor of this stored object.
        this.setProperties(properties.copy());
    }

    /**
     * Gets object start location.
     */
    public abstract FloatPoint getStartPoint();

    /**
     * Gets object end location.
     */
    public abstract FloatPoint getEndPoint();

    /**
     * Gets minimal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMinPoint.
     */
    abstract FloatPoint getMinPoint_internalized();

    /**
     * Gets minimal object point.
     */
    public Cad3DPoint getMinCadPoint()
    {
        // Each axis is rounded first and then scaled by the plot scale. The start, end, max and
        // scaled-point getters use the same order.
        FloatPoint point = this.getMinPoint_internalized().copy();

        float x = point.getX();
        float y = point.getY();

        x = PointScaler.round(x);
        y = PointScaler.round(y);

        return new Cad3DPoint(PointScaler.scale(x, getProperties().getScale()),
                              PointScaler.scale(y, getProperties().getScale()));
    }

    /**
     * Gets maximal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMaxPoint.
     */
    abstract FloatPoint getMaxPoint_internalized();

    /**
     * Gets maximal object point.
     */
    public Cad3DPoint getMaxCadPoint()
    {
        FloatPoint point = this.getMaxPoint_internalized().copy();

        float x = point.getX();
        float y = point.getY();

        x = PointScaler.round(x);
        y = PointScaler.round(y);

        return new Cad3DPoint(PointScaler.scale(x, getProperties().getScale()),
                              PointScaler.scale(y, getProperties().getScale()));
    }

    /**
     * Index
     * Gets index in command collection. Sets index in command collection.
     *
     * @return The index. Index in command collection.
     */
    public final int getIndex()
    {
        return this.index;
    }

    /**
     * This is the position in the command collection. Nothing here checks it against the
     * collection.
     */
    public final void setIndex(int value)
    {
        this.index = value;
    }

    /**
     * Gets plot propertis.
     */
    public final PltPlotProperties getProperties()
    {
        return this.properties;
    }

    private void setProperties(PltPlotProperties value)
    {
        this.properties = value;
    }

    private PltPlotProperties properties;

    /**
     * Scales specified value using current plot scale factor and returns scaled point.
     */
    public final FloatPoint toScaledPoint(FloatPoint val)
    {
        float x = val.getX();
        float y = val.getY();

        x = PointScaler.round(x);
        y = PointScaler.round(y);

        return new FloatPoint(PointScaler.scale(x, this.getProperties().getScale()),
                              PointScaler.scale(y, this.getProperties().getScale()));
    }

    /**
     * Start point in CAD space coordinates.
     */
    public Cad3DPoint getStartCadPoint()
    {
        FloatPoint point = this.getStartPoint().copy();

        float x, y;

        x = point.getX();
        y = point.getY();

        x = PointScaler.round(x);
        y = PointScaler.round(y);

        return new Cad3DPoint(PointScaler.scale(x, this.getProperties().getScale()),
                              PointScaler.scale(y, this.getProperties().getScale()));
    }

    /**
     * End point in CAD space coordinates.
     */
    public Cad3DPoint getEndCadPoint()
    {
        FloatPoint point = this.getEndPoint().copy();

        float x = point.getX();
        float y = point.getY();

        x = PointScaler.round(x);
        y = PointScaler.round(y);

        return new Cad3DPoint(PointScaler.scale(x, getProperties().getScale()),
                              PointScaler.scale(y, getProperties().getScale()));
    }

    /**
     * Visitor entry point.
     *
     * @param visitor Objects visitor.
     */
    void accept_internalized(MetafileRecord visitor)
    {
        if (visitor == null)
        {
            return;
        }

        visitor.visit(this);
    }

    /**
     * Rotates specified point.
     *
     * @param point Point.
     * @return Rotated point.
     */
    protected final Point2D.Float rotatePoint(Point2D.Float point)
    {
        return FloatPoint.toAwtPoint(this.rotate(FloatPoint.fromAwtPoint(point)));
    }

    /**
     * Rotates specified point.
     *
     * @param point Point.
     * @return Rotated point.
     */
    protected final FloatPoint rotate(FloatPoint point)
    {
        // transform changes its argument in place, so rotate passes a copy to leave the caller's
        // point untouched.
        return this.transform(point.copy(), false);
    }

    /**
     * Rotates specified point.
     *
     * @param point  Point.
     * @param revert Revert transformation.
     * @return Rotated point.
     */
    protected final Point2D.Float rotatePoint(Point2D.Float point, boolean revert)
    {
        return FloatPoint.toAwtPoint(this.transform(FloatPoint.fromAwtPoint(point), revert));
    }

    /**
     * Rotates specified point.
     *
     * @param point  Point.
     * @param revert Revert transformation.
     * @return Rotated point.
     */
    public final FloatPoint transform(FloatPoint point, boolean revert)
    {
        // transform changes the given point, so callers that need the original must pass a copy.
        // With a 180 rotation and mirroring together, both the mirror step and the rotation are
        // skipped.
        boolean rotate = true, mirror;
        
        mirror = this.getProperties().getPlotTransform().isMirrored();
        if(this.getProperties().getPlotTransform().getRotationAngle() == 180 && mirror)
            rotate = false;

        if (rotate)
        {
            if (mirror)
            {
                // Y is mirrored before the rotation is applied. Changing this order changes the
                // result.
                point.setY(point.getY() * -1);
            }
            // The rotation is about the origin, around the Z axis, by the plot's rotation angle.
            TransformationMatrix matrix = TransformationMatrix.rotateZ(this.getProperties().getPlotTransform().getRotationAngle());
            Point3D point3 = new Point3D(point.getX(), point.getY());
            point3.transform(matrix);
            point.setX((float) point3.getX());
            point.setY((float) point3.getY());
        }

        // In revert mode the point is returned without the RotationMapper step for the angle.
        if (revert)
        {
            return new FloatPoint(point.getX(), (float) point.getY());
        }

        // Otherwise a copy of the point goes through the RotationMapper chosen for the rotation
        // angle.
        return RotationMapper.forAngle(this.getProperties().getPlotTransform().getRotationAngle()).unrotatePoint(this
                                                                                                                   .getProperties(), point.copy());
    }
}
