package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedEntityBase;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentityreader.CadObjectVisitor;

/**
 * Base POLYLINE entity class.
 */
public class CadPolylineBase extends CadExtrudedEntityBase {
    /**
     * Gets or sets the thickness.
     */
    public double thickness = (double) 0 / (double) 0;

    /**
     * Gets or sets the elevation.
     */
    private double elevation;
    /**
     * Gets or sets the polyline flags.
     */
    public short internalFlag = (short) -32768;
    /**
     * Gets or sets the start width.
     */
    public double startWidth = (double) 0 / (double) 0;
    /**
     * Gets or sets the end width.
     */
    public double endWidth = (double) 0 / (double) 0;
    /**
     * Gets or sets the mesh m vertex count.
     */
    public short meshMVertexCount = (short) -32768;
    /**
     * Gets or sets the mesh n vertex count.
     */
    public short meshNVertexCount = (short) -32768;
    /**
     * Gets or sets the surface m density.
     */
    public short surfaceMDensity = (short) -32768;
    /**
     * Gets or sets the surface n density.
     */
    public short surfaceNDensity = (short) -32768;
    /**
     * Gets or sets the type of the surface.
     */
    public short surfaceType = (short) -32768;
    /**
     * Gets or sets the flag that tells vertices follow.
     */
    public short verticesFollowFlag = (short) -32768;

    /**
     * Gets the type name.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.POLYLINE;
    }

    /**
     * Vertices follow flag; 0 when not set.
     */
    public final short getVerticesFollowFlag() {
        // -32768 marks a flag that was never set and is reported as 0, so a real -32768 cannot be
        // read back.
        return this.verticesFollowFlag == ((short) -32768) ? (short) 0 : this.verticesFollowFlag;
    }

    public final void setVerticesFollowFlag(short value) {
        this.verticesFollowFlag = value;
    }

    /**
     * Elevation, Note: Applies only if the polyline is a 2D polyline
     */
    public double getElevation() {
        // Elevation has no unset marker and starts at 0, so it is returned as stored.
        return elevation;
    }

    public void setElevation(double value) {
        this.elevation = value;
    }

    /**
     * Default ending width , Note: Applies only if the polyline is a 2D polyline, Default = 0;
     */
    public double getEndWidth() {
        // NaN is the "unset" marker for widths; for example, a fresh object reports 0 here even
        // though the field is NaN.
        return DoubleUtils.isNaN(this.endWidth) ? 0 : this.endWidth;
    }

    public void setEndWidth(double value) {
        this.endWidth = value;
    }

    /**
     * Polyline flag (bit-coded); default is 0:   1     This is a closed polyline (or a polygon mesh closed in the M direction)   2     Curve-fit vertices have been added   4     Spline-fit vertices have been added   8     This is a 3D polyline   16    This is a 3D polygon mesh   32    The polygon mesh is closed in the N direction   64    The polyline is a polyface mesh   128   The linetype pattern is generated continuously around the vertices of this polyline
     */
    public short getInternalFlag() {
        // Maps the -32768 marker to 0; all short getters in this class follow this same rule.
        return internalFlag == ((short) -32768) ? (short) 0 : internalFlag;
    }

    public void setInternalFlag(short value) {
        internalFlag = value;
    }

    /**
     * Polyline flags that tells type of polyline (2D,3D , Polyface mesh and other)
     */
    public final short getFlag() {
        // Goes through the overridable getInternalFlag, so a subclass override of that getter also
        // changes what this returns.
        return getInternalFlag();
    }

    public final void setFlag(short value) {
        // Delegates to setInternalFlag, so the flag is kept in a single field and both accessors
        // stay in step.
        setInternalFlag(value);
    }

    /**
     * M vertex count, Note: Applies only to polygon meshes
     */
    public short getMeshMVertexCount() {
        return meshMVertexCount == ((short) -32768) ? (short) 0 : meshMVertexCount;
    }

    public void setMeshMVertexCount(short value) {
        meshMVertexCount = value;
    }

    /**
     * N vertex count, Note: Applies only to polygon meshes
     */
    public short getMeshNVertexCount() {
        return meshNVertexCount == ((short) -32768) ? (short) 0 : meshNVertexCount;
    }

    public void setMeshNVertexCount(short value) {
        meshNVertexCount = value;
    }

    /**
     * Default starting width , Note: Applies only if the polyline is a 2D polyline, Default = 0;
     */
    public double getStartWidth() {
        return DoubleUtils.isNaN(startWidth) ? 0 : startWidth;
    }

    public void setStartWidth(double value) {
        startWidth = value;
    }

    /**
     * Smooth surface M density, Note: Applies only to polygon meshes
     */
    public short getSurfaceMDensity() {
        return surfaceMDensity == ((short) -32768) ? (short) 0 : surfaceMDensity;
    }

    public void setSurfaceMDensity(short value) {
        surfaceMDensity = value;
    }

    /**
     * Smooth surface N density, Note: Applies only to polygon meshes
     */
    public short getSurfaceNDensity() {
        return surfaceNDensity == ((short) -32768) ? (short) 0 : surfaceNDensity;
    }

    public void setSurfaceNDensity(short value) {
        surfaceNDensity = value;
    }

    /**
     * Curves and smooth surface type, Note: Applies only to polygon meshes:  0    No smooth surface fitted  5    Quadratic B-spline surface  6    Cubic B-spline surface  8    Bezier surface
     */
    public short getSurfaceType() {
        return surfaceType == ((short) -32768) ? (short) 0 : surfaceType;
    }

    public void setSurfaceType(short value) {
        surfaceType = value;
    }

    /**
     * Thickness, Note: Applies only if the polyline is a 2D polyline
     */
    public double getThickness() {
        // The field defaults to NaN (0/0 in double arithmetic), which this getter turns into 0.
        return DoubleUtils.isNaN(thickness) ? 0 : thickness;
    }

    public void setThickness(double value) {
        thickness = value;
    }

    /**
     * Accepts a visitor by calling back its concrete visit method
     *
     * @param objectVisitor the object visitor.
     */
    @Override
    public void accept(CadObjectVisitor objectVisitor) {
        // Every polyline variant is sent to the same visitPolyline callback; a visitor must check
        // the concrete type or object type code to tell 2D from 3D.
        objectVisitor.visitPolyline(this);
    }
}
