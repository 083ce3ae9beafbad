/*
 * Decodes a cone from 3D element bytes as two circles that share one quaternion rotation. The
 * constructor rejects 2D data and reads the quaternion at offset 34 first. It then reads each
 * circle's center and radius, passing the rotations already read to both circles. Scaling and
 * metadata act on both circles. For the bounds, each axis takes the extreme of center minus or
 * plus radius over the two circles.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnElementMetadata;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.BinaryReader;

/**
 Represents cone element of design file.
 */
public class DgnConeElement extends DgnDrawingElementBaseQuaternion
{
    /**
     Initializes a new instance of the class.
     @param elementData Element data.
     @param is3d true if 3d.
     @throws ArgumentException If the element is not 3d.
     */
    public DgnConeElement(byte[] elementData, boolean is3d)
    {
        // Only the 3D layout is supported: 2D data throws ArgumentException before any bytes are
        // read.
        if (!is3d)
        {
            throw new ArgumentException();
        }

        // This must run before the circles are built, because both circles receive
        // getQuaternionRotations().
        this.initQuaternion(elementData, 34);
        // The first circle's center is read from doubles at offsets 50, 58 and 66 and its radius
        // from 74. The second circle repeats this layout at offsets 82 to 106.
        this.setFirstCircle(new DgnCircle(new DgnPoint(BinaryReader.readDouble(elementData, 50), BinaryReader.readDouble(elementData, 58),
                        BinaryReader.readDouble(elementData, 66)), BinaryReader.readDouble(elementData, 74), this.getQuaternionRotations()));
        this.setSecondCircle(new DgnCircle(new DgnPoint(BinaryReader.readDouble(elementData, 82),
                BinaryReader.readDouble(elementData, 90), BinaryReader.readDouble(elementData, 98)), BinaryReader.readDouble(elementData, 106), this.getQuaternionRotations()));
    }

    /**
     Gets the first circle of the cone.
     @return First circle of the cone.
     */
    private DgnCircle firstCircle;

    public DgnCircle getFirstCircle()
    {
        return firstCircle;
    }

    private void setFirstCircle(DgnCircle value)
    {
        this.firstCircle = value;
    }

    /**
     Gets the second circle of the cone.
     @return Second circle of the cone.
     */
    private DgnCircle secondCircle;

    public DgnCircle getSecondCircle()
    {
        return secondCircle;
    }

    private void setSecondCircle(DgnCircle value)
    {
        this.secondCircle = value;
    }

    @Override
    public void scale(double factor, DgnPoint center)
    {
        super.scale(factor, center);
        this.getFirstCircle().scale(factor, center);
        this.getSecondCircle().scale(factor, center);
    }


    @Override
    public Cad3DPoint getMinPoint()
    {
        // Each axis uses center minus radius regardless of the circle's orientation, so the box
        // encloses a sphere of that radius around each center. For example, centers at x 0 and 10
        // with radii 2 and 1 give a min x of -2.
        return new Cad3DPoint(
                MathUtils.min(this.getFirstCircle().getCenter().getX() - this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getX() - this.getSecondCircle().getRadius()),
                MathUtils.min(this.getFirstCircle().getCenter().getY() - this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getY() - this.getSecondCircle().getRadius()),
                MathUtils.min(this.getFirstCircle().getCenter().getZ() - this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getZ() - this.getSecondCircle().getRadius()));
    }


    @Override
    public Cad3DPoint getMaxPoint()
    {
        return new Cad3DPoint(
                MathUtils.max(this.getFirstCircle().getCenter().getX() + this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getX() + this.getSecondCircle().getRadius()),
                MathUtils.max(this.getFirstCircle().getCenter().getY() + this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getY() + this.getSecondCircle().getRadius()),
                MathUtils.max(this.getFirstCircle().getCenter().getZ() + this.getFirstCircle().getRadius(), this.getSecondCircle().getCenter().getZ() + this.getSecondCircle().getRadius()));
    }

    @Override
    public DgnElement applyMetadata(DgnElementMetadata metadata)
    {
        // Metadata is applied to both circles before the base class handles it, and the base class
        // result is what gets returned.
        this.getFirstCircle().applyMetadata(metadata);
        this.getSecondCircle().applyMetadata(metadata);
        return super.applyMetadata(metadata);
    }
}
