package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents a geometry primitive for line like DXF objects.
/// </summary>
public interface ILineSegment extends ArcGeometry {
    /**
     * Start, and an end that can only be read.
     */
    Point3D2 getStart();
    void setStart(Point3D2 value);

    Point3D2 getEnd();

    double getScale();
    void setScale(double value);
}
