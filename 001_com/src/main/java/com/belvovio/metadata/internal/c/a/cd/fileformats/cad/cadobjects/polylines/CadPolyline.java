package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.arrays.AccessorName;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DoubleTag;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfPointCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfShortCode;

/**
 * Represents POLYLINE CAD Entity.
 */
public class CadPolyline extends CadPolylineBase {
    /**
     * Names the subclass group that every tag on this class is written under; changing it moves
     * all annotated properties to a different subclass section.
     */
    private static final String subclassMarker = "AcDb2dPolyline";

    /**
     * Gets the type name.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        // Reports the same POLYLINE type name as the base and as the 3D variant, so this name
        // alone does not tell the 2D and 3D classes apart; getObjectTypeCode does.
        return CadEntityTypeName.POLYLINE;
    }

    /**
     * Direction normal vector, Note: Applies only if the polyline is a 2D polyline
     */
    @Override
    @DxfPointCode(xCode = 210, yCode = 220, zCode = 230, flags = 1, subclass = subclassMarker)
    @AccessorName(value = "getExtrusionDirection")
    public Cad3DPoint getExtrusionDirection() {
        // Overridden only to attach the point codes 210, 220 and 230 under this class's subclass
        // marker; the value itself comes straight from the base.
        return super.getExtrusionDirection();
    }

    /**
     * Direction normal vector, Note: Applies only if the polyline is a 2D polyline
     */
    @Override
    @DxfPointCode(xCode = 210, yCode = 220, zCode = 230, flags = 1, subclass = subclassMarker)
    @AccessorName(value = "setExtrusionDirection")
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    /**
     * Elevation, Note: Applies only if the polyline is a 2D polyline
     */
    @Override
    @DoubleTag(code = 30, flags = 0, subclass = subclassMarker)
    @AccessorName(value = "getElevation")
    public double getElevation() {
        // Elevation is tagged with code 30 and, unlike the other doubles here, is not marked
        // optional, so it is always expected under this subclass.
        return super.getElevation();
    }

    /**
     * Elevation, Note: Applies only if the polyline is a 2D polyline
     */
    @Override
    @DoubleTag(code = 30, flags = 0, subclass = subclassMarker)
    @AccessorName(value = "setElevation")
    public void setElevation(double value) {
        super.setElevation(value);
    }

    /**
     * Default ending width , Note: Applies only if the polyline is a 2D polyline, Default = 0;
     */
    @Override
    @DoubleTag(code = 41, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getEndWidth")
    public double getEndWidth() {
        // Returns 0 when no end width was ever stored, because the base keeps NaN as its "unset"
        // marker.
        return super.getEndWidth();
    }

    /**
     * Default ending width , Note: Applies only if the polyline is a 2D polyline, Default = 0;
     */
    @Override
    @DoubleTag(code = 41, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setEndWidth")
    public void setEndWidth(double value) {
        super.setEndWidth(value);
    }

    /**
     * Polyline flag (bit-coded); default is 0:   1     This is a closed polyline (or a polygon mesh closed in the M direction)   2     Curve-fit vertices have been added   4     Spline-fit vertices have been added   8     This is a 3D polyline   16    This is a 3D polygon mesh   32    The polygon mesh is closed in the N direction   64    The polyline is a polyface mesh   128   The linetype pattern is generated continuously around the vertices of this polyline
     */
    @Override
    @DxfShortCode(code = 70, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getInternalFlag")
    public short getInternalFlag() {
        // Returns 0 when the flag was never set, since the base uses -32768 as the "unset" marker;
        // a stored value of -32768 is therefore also read back as 0.
        return super.getInternalFlag();
    }

    /**
     * Polyline flag (bit-coded); default is 0:   1     This is a closed polyline (or a polygon mesh closed in the M direction)   2     Curve-fit vertices have been added   4     Spline-fit vertices have been added   8     This is a 3D polyline   16    This is a 3D polygon mesh   32    The polygon mesh is closed in the N direction   64    The polyline is a polyface mesh   128   The linetype pattern is generated continuously around the vertices of this polyline
     */
    @Override
    @DxfShortCode(code = 70, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setInternalFlag")
    public void setInternalFlag(short value) {
        // Stores the raw value; passing -32768 makes the getter report 0 as if nothing was set.
        super.setInternalFlag(value);
    }

    /**
     * M vertex count, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 71, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getMeshMVertexCount")
    public short getMeshMVertexCount() {
        // Overrides exist so codes 71 to 75 are bound to this subclass marker; the unset marker
        // -32768 reads as 0 here as well.
        return super.getMeshMVertexCount();
    }

    /**
     * M vertex count, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 71, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setMeshMVertexCount")
    public void setMeshMVertexCount(short value) {
        super.setMeshMVertexCount(value);
    }

    /**
     * N vertex count, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 72, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getMeshNVertexCount")
    public short getMeshNVertexCount() {
        return super.getMeshNVertexCount();
    }

    /**
     * N vertex count, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 72, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setMeshNVertexCount")
    public void setMeshNVertexCount(short value) {
        super.setMeshNVertexCount(value);
    }

    /**
     * Default starting width , Note: Applies only if the polyline is a 2D polyline, Default = 0;
     */
    @Override
    @DoubleTag(code = 40, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getStartWidth")
    public double getStartWidth() {
        // Same NaN-to-0 rule as the end width: an unset start width reads as 0.
        return super.getStartWidth();
    }

    /**
     * Default starting width , Note: Applies only if the polyline is a 2D polyline, Default = 0;
     */
    @Override
    @DoubleTag(code = 40, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setStartWidth")
    public void setStartWidth(double value) {
        super.setStartWidth(value);
    }

    /**
     * Smooth surface M density, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 73, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getSurfaceMDensity")
    public short getSurfaceMDensity() {
        return super.getSurfaceMDensity();
    }

    /**
     * Smooth surface M density, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 73, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setSurfaceMDensity")
    public void setSurfaceMDensity(short value) {
        super.setSurfaceMDensity(value);
    }

    /**
     * Smooth surface N density, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 74, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getSurfaceNDensity")
    public short getSurfaceNDensity() {
        return super.getSurfaceNDensity();
    }

    /**
     * Smooth surface N density, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 74, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setSurfaceNDensity")
    public void setSurfaceNDensity(short value) {
        super.setSurfaceNDensity(value);
    }

    /**
     * Curves and smooth surface type, Note: Applies only to polygon meshes:  0    No smooth surface fitted  5    Quadratic B-spline surface  6    Cubic B-spline surface  8    Bezier surface
     */
    @Override
    @DxfShortCode(code = 75, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getSurfaceType")
    public short getSurfaceType() {
        // The base turns the -32768 marker into 0, so an unset surface type reads as 0.
        return super.getSurfaceType();
    }

    /**
     * Curves and smooth surface type, Note: Applies only to polygon meshes:  0    No smooth surface fitted  5    Quadratic B-spline surface  6    Cubic B-spline surface  8    Bezier surface
     */
    @Override
    @DxfShortCode(code = 75, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setSurfaceType")
    public void setSurfaceType(short value) {
        super.setSurfaceType(value);
    }

    /**
     * Thickness, Note: Applies only if the polyline is a 2D polyline
     */
    @Override
    @DoubleTag(code = 39, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getThickness")
    public double getThickness() {
        // Thickness uses code 39 and is optional; an unset (NaN) thickness reads as 0.
        return super.getThickness();
    }

    /**
     * Thickness, Note: Applies only if the polyline is a 2D polyline
     */
    @Override
    @DoubleTag(code = 39, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setThickness")
    public void setThickness(double value) {
        super.setThickness(value);
    }

    /**
     * The object type code is what separates this class from CadPolyline3D, which shares the
     * POLYLINE type name.
     */
    @Override
    public int getObjectTypeCode() {
        // Value 15 identifies this 2D variant; the 3D variant returns 16.
        return 15;
    }
}
