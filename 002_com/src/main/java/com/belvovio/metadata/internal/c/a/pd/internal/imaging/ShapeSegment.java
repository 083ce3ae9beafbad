package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Contains a path segment of shape.
/// </summary>
public abstract class ShapeSegment {
    /// <summary>
    /// Gets the start point.
    /// </summary>
    /// <value>
    /// The start point.
    /// </value>
    public abstract PointF getStartPoint();

    /// <summary>
    /// Gets the end point.
    /// </summary>
    /// <value>
    /// The end point.
    /// </value>
    public abstract PointF getEndPoint();
}
