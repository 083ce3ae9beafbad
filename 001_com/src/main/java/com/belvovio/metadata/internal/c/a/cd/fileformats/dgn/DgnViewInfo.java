/*
 * Holds the settings of one view as plain mutable state: flags, origin and delta points, a
 * transformation matrix, a conversion factor, an active Z value and a level byte array. Each
 * accessor reads or writes its field directly, with no checks and no copies.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dgn;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;

public class DgnViewInfo 
{
    private int flags;
    private DgnPoint origin;
    private DgnPoint delta;
    private TransformationMatrix transformationMatrix;
    private double conversion;
    private long activeZ;
    /**
     * Allocated as 8 zero bytes when the object is built and exposed as a public field. No setter
     * replaces it, so callers read and write this same array.
     */
    public byte[] Levels = new byte[8];

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public DgnPoint getOrigin() {
        return this.origin;
    }

    public void setOrigin(DgnPoint value) {
        this.origin = value;
    }

    public DgnPoint getDelta() {
        return this.delta;
    }

    public void setDelta(DgnPoint value) {
        this.delta = value;
    }

    public TransformationMatrix getTransformationMatrix() {
        return this.transformationMatrix;
    }

    public void setTransformationMatrix(TransformationMatrix value) {
        this.transformationMatrix = value;
    }

    public double getConversion() {
        return this.conversion;
    }

    public void setConversion(double value) {
        this.conversion = value;
    }

    public long getActiveZ() {
        return this.activeZ;
    }

    public void setActiveZ(long value) {
        this.activeZ = value;
    }
}
