package com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnPoint;

/**
 Class represents B-spline curve element of design files.
 */
public class DgnBSplineCurveElement extends DgnDrawingElementBase
{
    /**
     Initializes a new instance of the class.
     @param elementData Element data.
     */
    public DgnBSplineCurveElement(byte[] elementData)
    {
        // The low nibble of byte 36 stores the order minus 2, so nibble 2 gives order 4. The high
        // nibble keeps the closed (0x80) and rational (0x40) bits.
        this.setOrder((byte)((elementData[36] & 0xFF & 0xf) + 2));
        this.flags = (byte)((elementData[36] & 0xFF & 0xF0));
        this.setCurveType(elementData[37]);
    }

    /**
     Gets the curve's order.
     @return Curve's order.
     */
    private byte order;
    public byte getOrder()
    {
        return order;
    }
    private void setOrder(byte value)
    {
        this.order = value;
    }

    /**
     * Set only in the constructor. isClosed and isRational read their bits from it.
     */
    private final byte flags;

    /**
     Gets a value indicating whether this <see cref="DgnBSplineCurveElement" /> is closed.
     @return <c>true</c> if closed; otherwise, <c>false</c>.
     */
    public boolean isClosed()
    {
        return (this.flags & 0xff & 0x80) > 0;
    }

    /**
     Gets a value indicating whether this <see cref="DgnBSplineCurveElement" /> is rational.
     @return <c>true</c> if rational; otherwise, <c>false</c>.
     */
    public boolean isRational()
    {
        return (this.flags & 0xff & 0x40) > 0;
    }

    /**
     Gets the type of the curve.
     */
    private byte curveType;

    public byte getCurveType()
    {
        return curveType;
    }

    private void setCurveType(byte value)
    {
        this.curveType = value;
    }

    /**
     Gets the spline curve's knot element.
     @return Curve's knots.
     */
    private DgnSplineKnotElement knotElement;

    public DgnSplineKnotElement getKnotElement()
    {
        return this.knotElement;
    }

    public void setKnotElement(DgnSplineKnotElement value)
    {
        this.knotElement = value;
    }

    /**
     Gets the points of spline curve.
     @return Points.
     */
    private DgnSplinePoleElement poleElement;

    public DgnSplinePoleElement getPoleElement()
    {
        return this.poleElement;
    }

    public void setPoleElement(DgnSplinePoleElement value)
    {
        this.poleElement = value;
    }

    /**
     * Pole and knot elements are attached after construction and may be absent. Each is scaled
     * only when present.
     */
    @Override
    public void scale(double factor, DgnPoint center)
    {
        super.scale(factor, center);
        if (getPoleElement() != null)
        {

            this.getPoleElement().scale(factor, center);
        }

        if (getKnotElement() != null)
        {
            this.getKnotElement().scale(factor, center);
        }
    }


    /**
     * Bounds come from the pole element alone. Calling this before setPoleElement throws
     * NullPointerException.
     */
    @Override
    public Cad3DPoint getMinPoint()
    {
        return this.getPoleElement().getMinPoint();
    }


    /**
     * Same source as getMinPoint, with the same need for a pole element.
     */
    @Override
    public Cad3DPoint getMaxPoint()
    {
        return this.getPoleElement().getMaxPoint();
    }
}
