package com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.scaling.PointScaler;

/**
 * Circle command for plt file.
 */
public class PltPlotCircle extends PltPlotObject
{
    private FloatPoint minPoint = new FloatPoint();
    private FloatPoint maxPoint = new FloatPoint();
    private double    radius;
    private double    chordAngle;

    private PltPlotCircle(PltPlotProperties properties, double radius)
    {
        // When no chord angle is given, it defaults to 5 degrees.
        this(properties, radius, 5.0d);
    }

    public static PltPlotCircle create(PltPlotProperties properties, double radius) {
        return new PltPlotCircle(properties, radius);
    }
    public static PltPlotCircle create(PltPlotProperties properties, double radius, double chordAngle) {
        return new PltPlotCircle(properties, radius, chordAngle);
    }

    /**
     * Initializes new instance of  class.
     *
     * @param properties Plot properties.
     * @param radius     Circle radius.
     * @param chordAngle Maximal angle between chord ends and circle center point.
     */
    private PltPlotCircle(PltPlotProperties properties, double radius, double chordAngle)
    {
        super(properties);

        // The cursor is rotated once here. Every center, start and end getter then reads this
        // rotated position.
        this.getProperties().getCursor().setPosition(this.rotate(this.getProperties().getCursor().getPosition().copy()).copy());
        this.setRadius(radius);
        this.setChordAngle(chordAngle);

        // Values below 0.5, including zero and negatives, are clamped to 0.5 before the range is
        // reduced.
        if (this.getChordAngle_internalized() < 0.5d)
        {
            this.setChordAngle(0.5d);
        }

        // Whole turns are removed, for example 725 becomes 365 and then 5. Exactly 360 is left
        // unchanged by this loop.
        while (this.getChordAngle_internalized() > 360.0d)
        {
            this.setChordAngle(this.getChordAngle_internalized() - 360.0d);
        }

        // Angles above 180 are folded to 360 minus the angle, so 270 becomes 90 and 360 becomes 0.
        // The result is at most 180, so the loop body runs at most once.
        while (this.getChordAngle_internalized() > 180.0d)
        {
            this.setChordAngle(360.0d - this.getChordAngle_internalized());
        }

        this.updateBounds();
    }

    /**
     * Gets object start location.
     */
    @Override
    public FloatPoint getStartPoint()
    {
        // A circle has no separate ends, so the start point and the end point are both the center.
        return this.getProperties().getCursor().getPosition();
    }

    /**
     * Gets object end location.
     */
    @Override
    public FloatPoint getEndPoint()
    {
        return this.getProperties().getCursor().getPosition();
    }

    /**
     * Gets minimal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMinPoint.
     */
    @Override
    FloatPoint getMinPoint_internalized()
    {
        return this.minPoint;
    }

    /**
     * Gets maximal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMaxPoint.
     */
    @Override
    FloatPoint getMaxPoint_internalized()
    {
        return this.maxPoint;
    }

    /**
     * Center
     * Gets CAD center point.
     *
     * @return Internalized Getter for the field PltPlotCircle.getCad3DCenterPoint.
     */
    final Cad3DPoint getCad3DCenterPoint_internalized()
    {
        return new Cad3DPoint(this.getCenter().getX(), this.getCenter().getY());
    }

    /**
     * Gets center point.
     */
    public final FloatPoint getCenter()
    {
        return this.getProperties().getCursor().getPosition();
    }

    /**
     * Gets bounding rectangle.
     *
     * @return Internalized Getter for the field PltPlotCircle.getBound.
     */
    final RectangleF2 getBound_internalized()
    {
        // The left and top edges are the center minus the radius. The width and height are twice
        // the radius. For example, center (10, 20) with radius 5 gives (5, 15, 10, 10) before
        // conversion.
        float radius = (float) this.getRadius();
        float left   = this.getCenter().getX() - radius;
        float top    = this.getCenter().getY() - radius;

        // Values are rounded before the DPI conversion, so the conversion always works on rounded
        // plot values.
        radius = PointScaler.round(radius);
        left = PointScaler.round(left);
        top = PointScaler.round(top);

        left = (float) DpiConverter.convert(left);
        top = (float) DpiConverter.convert(top);
        float width  = (float) DpiConverter.convert(radius * 2);
        float height = (float) DpiConverter.convert(radius * 2);

        return new RectangleF2(left, top, width, height);
    }

    /**
     * Gets arc radius.
     */
    public final double getRadius()
    {
        return this.radius;
    }

    private void setRadius(double value)
    {
        this.radius = value;
    }

    /**
     * ChordAngle
     * Gets maximal angle between chord ends and circle center point. Gets chord angle.
     *
     * @return Internalized Getter for the field PltPlotCircle.getChordAngle.
     */
    final double getChordAngle_internalized()
    {
        return this.chordAngle;
    }

    private void setChordAngle(double value)
    {
        this.chordAngle = value;
    }

    /**
     * Updates node boundaries.
     */
    private void updateBounds()
    {
        // Taking max and min of center plus and minus the radius keeps the bounds ordered even for
        // a negative radius.
        this.maxPoint = new FloatPoint((float) MathUtils.max(this.getCenter().getX() + this.getRadius(), this.getCenter().getX() - this.getRadius()), (float) MathUtils.max(this.getCenter().getY() + this.getRadius(), this.getCenter().getY() - this.getRadius()));
        this.minPoint = new FloatPoint((float) MathUtils.min(this.getCenter().getX() + this.getRadius(), this.getCenter().getX() - this.getRadius()), (float) MathUtils.min(this.getCenter().getY() + this.getRadius(), this.getCenter().getY() - this.getRadius()));
    }
}
