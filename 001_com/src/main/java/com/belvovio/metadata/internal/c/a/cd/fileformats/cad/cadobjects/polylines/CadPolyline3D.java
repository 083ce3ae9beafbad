package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.arrays.AccessorName;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DoubleTag;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfPointCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfShortCode;

/**
 * Represents POLYLINE3D CAD entity.
 */
public class CadPolyline3D extends CadPolylineBase {
    /**
     * Same tag codes as the 2D polyline, but written under this different subclass marker; only
     * the marker and the object type code differ between the two classes.
     */
    private static final String subclassMarker = "AcDb3dPolyline";

    /**
     * Gets the type name.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        // Shares the POLYLINE type name with the 2D class, so callers must use getObjectTypeCode
        // to tell them apart.
        return CadEntityTypeName.POLYLINE;
    }

    /**
     * Direction normal vector, Note: Applies only if the polyline is a 2D polyline
     */
    @Override
    @DxfPointCode(xCode = 210, yCode = 220, zCode = 230, flags = 1, subclass = subclassMarker)
    @AccessorName(value = "getExtrusionDirection")
    public Cad3DPoint getExtrusionDirection() {
        // Overridden only to rebind codes 210, 220 and 230 to this class's subclass marker;
        // behaviour is the base's.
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
        // Code 30 is the one double here not marked optional, so it is expected under this
        // subclass every time.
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
        // Unset end width is stored as NaN and read back as 0.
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
        // An unset flag is held as -32768 and reads as 0; a genuinely stored -32768 is
        // indistinguishable and also reads as 0.
        return super.getInternalFlag();
    }

    /**
     * Polyline flag (bit-coded); default is 0:   1     This is a closed polyline (or a polygon mesh closed in the M direction)   2     Curve-fit vertices have been added   4     Spline-fit vertices have been added   8     This is a 3D polyline   16    This is a 3D polygon mesh   32    The polygon mesh is closed in the N direction   64    The polyline is a polyface mesh   128   The linetype pattern is generated continuously around the vertices of this polyline
     */
    @Override
    @DxfShortCode(code = 70, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "setInternalFlag")
    public void setInternalFlag(short value) {
        // Writes the raw short with no check; -32768 acts as clearing the value.
        super.setInternalFlag(value);
    }

    /**
     * M vertex count, Note: Applies only to polygon meshes
     */
    @Override
    @DxfShortCode(code = 71, flags = 1, subclass = subclassMarker, optional = true)
    @AccessorName(value = "getMeshMVertexCount")
    public short getMeshMVertexCount() {
        // Binds code 71 to this subclass; the unset marker -32768 reads as 0.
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
        // Unset start width is stored as NaN and read back as 0.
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
        // Reads 0 both when the type is unset and when it is explicitly 0.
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
        // Thickness is optional under code 39; an unset (NaN) thickness reads as 0.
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
     * This code, not the type name, distinguishes the 3D class from CadPolyline.
     */
    @Override
    public int getObjectTypeCode() {
        // Value 16 identifies this 3D variant; the 2D variant returns 15.
        return 16;
    }
}
