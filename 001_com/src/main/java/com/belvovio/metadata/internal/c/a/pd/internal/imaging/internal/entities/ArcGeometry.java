package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * Represents the geometry of arc.
 */
public interface ArcGeometry extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IExtrudedEntity {
    /**
     * Gets the start angle for the arc
     * or the first axis parameter of the elliptic arc.
     */
    double getFirstValue();

    /**
     * This is the start angle, or the first axis parameter of the elliptic arc.
     */
    void setFirstValue(double value);

    /**
     * Gets the end angle for the arc
     * or the second axis parameter of the elliptic arc.
     */
    double getSecondValue();

    /**
     * This is the end angle, or the second axis parameter of the elliptic arc.
     */
    void setSecondValue(double value);

    /**
     * Gets arc flags.
     */
    short getFlags2();

    /**
     * Sets the arc flags.
     */
    void setFlags2(short value);
}
