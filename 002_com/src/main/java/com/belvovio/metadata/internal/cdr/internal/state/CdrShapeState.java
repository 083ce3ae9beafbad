/*
 * Holds one shape record for the CDR reader: a version number, bounds and transform geometries, an
 * array of points and a raw byte payload. Bounds and transform are copied on every get and set, so
 * callers never share those objects with the record. Points and data are stored and returned as
 * the same array references.
 */
package com.belvovio.metadata.internal.cdr.internal.state;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrShapeBase;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.types.CdrGeometry;

/**
 * CDR shape record holding a version, bounds, transform, points and raw data.
 */
public class CdrShapeState extends CdrShapeBase {
   
    private int version;
    private CdrGeometry bounds;
    private CdrGeometry transform;
    /**
     * Null until setPoints is called; the array is not copied, so changes a caller makes to it
     * after setPoints or getPoints show up in this record.
     */
    private CdrGeometry[] points;
    private byte[] data;

    /**
     * Bounds and transform start as empty geometries, so their getters work before any setter is
     * called, while points and data stay null and version stays 0.
     */
    public CdrShapeState() {
        bounds = new CdrGeometry();
        transform = new CdrGeometry();
    }

    /**
     * Gets the version.
     *
     * @return The version.
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Sets the version.
     *
     * @param value The version.
     */
    public final void setVersion(int value) {
        version = value;
    }

    /**
     * Gets a copy of the bounds.
     *
     * @return Copy of the bounds.
     */
    public final CdrGeometry getBounds() {
        return bounds.copy();
    }

    /**
     * Sets the bounds; a copy of the value is stored.
     *
     * @param value The bounds.
     */
    public final void setBounds(CdrGeometry value) {
        // A null value throws NullPointerException here, because copy() is called on it before
        // anything is stored.
        bounds = value.copy();
    }

    /**
     * Gets a copy of the transform.
     *
     * @return Copy of the transform.
     */
    public final CdrGeometry getTransform() {
        return transform.copy();
    }

    /**
     * Sets the transform; a copy of the value is stored.
     *
     * @param value The transform.
     */
    public final void setTransform(CdrGeometry value) {
        transform = value.copy();
    }

    /**
     * Gets the points.
     *
     * @return The points.
     */
    public final CdrGeometry[] getPoints() {
        return points;
    }

    /**
     * Sets the points.
     *
     * @param value The points.
     */
    public final void setPoints(CdrGeometry[] value) {
        points = value;
    }

    /**
     * Gets other data.
     *
     * @return Other data.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Sets other data.
     *
     * @param value Other data.
     */
    public final void setData(byte[] value) {
        // The array reference itself is kept, so the caller and this record share the same bytes.
        data = value;
    }
}
