package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/// <summary>
/// Represents the base class for shape object.
/// </summary>
@SerializableAttribute()
public abstract class Shape extends ObjectWithBounds {
    /// <summary>
    /// Gets the center point.
    /// </summary>
    /// <value>
    /// The point.
    /// </value>
    public abstract PointF getCenter();

    /// <summary>
    /// Gets the segments.
    /// </summary>
    /// <value>
    /// The segments.
    /// </value>
    public abstract ShapeSegment[] getSegments();

    /// <summary>
    /// Gets a value indicating whether this instance has segments.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance has segments; otherwise, <c>false</c>.
    /// </value>
    public abstract boolean hasSegments();
}
