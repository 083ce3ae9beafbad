package com.belvovio.metadata.internal.c.a.cd.internal.cf2parser;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2LinearElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2TypeDElement;

/// <summary>
/// Represents a CF2 arc.
/// </summary>
public class CF2Arc extends CF2LinearElement
{
    /**
     * The fields are public and are replaced wholesale by the parser, while the setters copy into
     * the existing instances instead.
     */
    public PointF endPoint = new PointF();
    public PointF centerPoint = new PointF();
    public boolean clockwise;

    /// <summary>
    /// Get or set arc end point.
    /// </summary>
    public final PointF getEndPoint()
    {
        return this.endPoint;
    }

    public final void setEndPoint(PointF value)
    {
        // Copies into the held point rather than keeping the caller's object, so later changes to
        // the argument do not reach the arc.
        value.CloneTo(this.endPoint);
    }

    /// <summary>
    /// Get or set arc center point.
    /// </summary>
    public final PointF getCenterPoint()
    {
        return this.centerPoint;
    }

    public final void setCenterPoint(PointF value)
    {
        value.CloneTo(this.centerPoint);
    }

    /// <summary>
    /// Get or set arc clockwise.
    /// </summary>
    public final boolean getClockwise()
    {
        return this.clockwise;
    }

    public final void setClockwise(boolean value)
    {
        this.clockwise = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CF2Arc"/> class.
    /// </summary>
    public CF2Arc()
    {
        // The element type is fixed at construction so consumers can tell arcs apart from other
        // linear elements.
        this.elementType = CF2TypeDElement.Arc;
    }
}
