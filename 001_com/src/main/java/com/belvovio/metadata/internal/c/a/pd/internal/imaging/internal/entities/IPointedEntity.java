package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents entity contained at some insertion point.
/// </summary>
/// <seealso cref="com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IEntityProperties"/>
public interface IPointedEntity extends IEntityProperties {
    /// <summary>
    /// Gets or sets insertion point.
    /// </summary>
    Point3D2 getInsertionPoint();
    /**
     * Insertion point shared by every pointed entity.
     */
    void setInsertionPoint(Point3D2 value);
}
