package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.arrays.AccessorName;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DoubleTag;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfIntCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfPointCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfShortCode;

/**
 * \brief Polygon mesh vertex (subclass marker AcDbPolygonMeshVertex).
 */
public class CadPolygonMeshVertex extends CadVertexBase
{
    
    /**
     * Emitted as the subclass for every tagged accessor below, so all fields of this vertex belong
     * to one subclass group.
     */
    private static final String subclassMarker = "AcDbPolygonMeshVertex";
    
    /** 
     \brief x-y-z value that establishes the location of this point.(10, 20, 30)
    */
    @Override
    @AccessorName(name = "getLocationPoint")
    @DxfPointCode(xCode = 10, yCode = 20, zCode = 30, order = 0, subclass = subclassMarker)
    public Cad3DPoint getLocationPoint() 
    {
        // Overridden only to attach the point tag; the value and the null case are exactly those
        // of the base class.
        return super.getLocationPoint();
    }
    
    /** 
     \brief x-y-z value that establishes the location of this point.(10, 20, 30)
    */
    @Override
    @AccessorName(name = "setLocationPoint")
    @DxfPointCode(xCode = 10, yCode = 20, zCode = 30, order = 0, subclass = subclassMarker)
    public void setLocationPoint(Cad3DPoint point) 
    {
        super.setLocationPoint(point);
    }
    
    /** 
     \brief Bulge(optional; default = 0) double. 
    */
    @Override
    @AccessorName(name = "getBugle")
    @DoubleTag(code = 42, order = 1, subclass = subclassMarker, optional = true)
    public double getBugle() 
    {
        // Returns 0, not NaN, when the bulge was never set, so an unset bulge and an explicit 0
        // look the same here.
        return super.getBugle();
    }
    
    /** 
     \brief Bulge(optional; default = 0) double. 
    */
    @Override
    @AccessorName(name = "setBugle")
    @DoubleTag(code = 42, order = 1, subclass = subclassMarker, optional = true)
    public void setBugle(double bugle) 
    {
        super.setBugle(bugle);
    }
    
    /** 
     \brief Curve fit tangent direction
    */
    @Override
    @AccessorName(name = "getCurveFitTangentDirection")
    @DoubleTag(code = 50, order = 1, subclass = subclassMarker)
    public Double getCurveFitTangentDirection() 
    {
        // Null means unset; unlike the widths and bulge, this value has no 0 default and the tag
        // is not marked optional.
        return super.getCurveFitTangentDirection();
    }
    
    /** 
     \brief Curve fit tangent direction
    */
    @Override
    @AccessorName(name = "setCurveFitTangentDirection")
    @DoubleTag(code = 50, order = 1, subclass = subclassMarker)
    public void setCurveFitTangentDirection(Double curveFitTangentDirection) 
    {
        super.setCurveFitTangentDirection(curveFitTangentDirection);
    }
    
    /** 
     \brief Ending halfwidth(optional; default = 0) double. 
    */
    @Override
    @AccessorName(name = "getEndingWidth")
    @DoubleTag(code = 41, order = 1, subclass = subclassMarker, optional = true)
    public double getEndingWidth() 
    {
        // An unset ending width reads as 0, matching the optional tag's default.
        return super.getEndingWidth();
    }
    
    /** 
     \brief Ending halfwidth(optional; default = 0) double. 
    */
    @Override
    @AccessorName(name = "setEndingWidth")
    @DoubleTag(code = 41, order = 1, subclass = subclassMarker, optional = true)
    public void setEndingWidth(double endingWidth) 
    {
        super.setEndingWidth(endingWidth);
    }
    
    /** 
     \brief Starting halfwidth(optional; default = 0) double. 
    */
    @Override
    @AccessorName(name = "getStartingWidth")
    @DoubleTag(code = 40, order = 1, subclass = subclassMarker, optional = true)
    public double getStartingWidth() 
    {
        // An unset starting width reads as 0, matching the optional tag's default.
        return super.getStartingWidth();
    }
    
    /** 
     \brief Starting halfwidth(optional; default = 0) double. 
    */
    @Override
    @AccessorName(name = "setStartingWidth")
    @DoubleTag(code = 40, order = 1, subclass = subclassMarker, optional = true)
    public void setStartingWidth(double startingWidth) 
    {
        super.setStartingWidth(startingWidth);
    }
    
    /** 
     \brief Vertex flag(bit-coded)
    */
    @Override
    @AccessorName(name = "getFlags")
    @DxfShortCode(code = 70, order = 1, subclass = subclassMarker)
    public Short getFlags() 
    {
        // Null when the stored short is -32768; a real flag value of -32768 therefore cannot be
        // represented.
        return super.getFlags();
    }
    
    /** 
     \brief Vertex flag(bit-coded)
    */
    @Override
    @AccessorName(name = "setFlags")
    @DxfShortCode(code = 70, order = 1, subclass = subclassMarker)
    public void setFlags(Short flags) 
    {
        // Passing null stores -32768, which the getter turns back into null.
        super.setFlags(flags);
    }
    
    /** 
     \brief Mesh vertex index(optional; null when unset)
    */
    @Override
    @AccessorName(name = "getMeshVertexIndex1")
    @DxfShortCode(code = 71, order = 1, subclass = subclassMarker)
    public Short getMeshVertexIndex1() 
    {
        // Null when the stored value is -32768; the four index accessors on codes 71 to 74 all use
        // this same rule.
        return super.getMeshVertexIndex1();
    }
    
    /** 
     \brief Mesh vertex index(optional; null when unset)
    */
    @Override
    @AccessorName(name = "setMeshVertexIndex1")
    @DxfShortCode(code = 71, order = 1, subclass = subclassMarker)
    public void setMeshVertexIndex1(Short meshVertexIndex1) 
    {
        super.setMeshVertexIndex1(meshVertexIndex1);
    }
    
    /** 
     \brief Mesh vertex index(optional; null when unset)
    */
    @Override
    @AccessorName(name = "getMeshVertexIndex2")
    @DxfShortCode(code = 72, order = 1, subclass = subclassMarker)
    public Short getMeshVertexIndex2() 
    {
        return super.getMeshVertexIndex2();
    }
    
    /** 
     \brief Mesh vertex index(optional; null when unset)
    */
    @Override
    @AccessorName(name = "setMeshVertexIndex2")
    @DxfShortCode(code = 72, order = 1, subclass = subclassMarker)
    public void setMeshVertexIndex2(Short meshVertexIndex2) 
    {
        super.setMeshVertexIndex2(meshVertexIndex2);
    }
    
    /** 
     \brief Mesh vertex index(optional; null when unset)
    */
    @Override
    @AccessorName(name = "getMeshVertexIndex3")
    @DxfShortCode(code = 73, order = 1, subclass = subclassMarker)
    public Short getMeshVertexIndex3() 
    {
        return super.getMeshVertexIndex3();
    }
    
    /** 
     \brief Mesh vertex index(optional; null when unset)
    */
    @Override
    @AccessorName(name = "setMeshVertexIndex3")
    @DxfShortCode(code = 73, order = 1, subclass = subclassMarker)
    public void setMeshVertexIndex3(Short meshVertexIndex3) 
    {
        super.setMeshVertexIndex3(meshVertexIndex3);
    }
    
    /** 
     \brief Mesh vertex index(optional; null when unset)
    */
    @Override
    @AccessorName(name = "getMeshVertexIndex4")
    @DxfShortCode(code = 74, order = 1, subclass = subclassMarker)
    public Short getMeshVertexIndex4() 
    {
        return super.getMeshVertexIndex4();
    }
    
    /** 
     \brief Mesh vertex index(optional; null when unset)
    */
    @Override
    @AccessorName(name = "setMeshVertexIndex4")
    @DxfShortCode(code = 74, order = 1, subclass = subclassMarker)
    public void setMeshVertexIndex4(Short meshVertexIndex4) 
    {
        super.setMeshVertexIndex4(meshVertexIndex4);
    }
    
    /** 
     \brief Vertex identifier(optional; null when unset)
    */
    @Override
    @AccessorName(name = "getVertexId")
    @DxfIntCode(code = 91, order = 1, subclass = subclassMarker)
    public Integer getVertexId() 
    {
        return super.getVertexId();
    }
    
    /** 
     \brief Vertex identifier(optional; null when unset)
    */
    @Override
    @AccessorName(name = "setVertexId")
    @DxfIntCode(code = 91, order = 1, subclass = subclassMarker)
    public void setVertexId(Integer vertexId) 
    {
        super.setVertexId(vertexId);
    }
    
    /**
     * Type code 12 tells this vertex apart from the poly face mesh vertex, which returns 13.
     */
    @Override
    public int getObjectTypeCode() 
    {
        // Differs from the poly face mesh vertex by one: 12 here, 13 there.
        return 12;
    }
    
    /** 
     \brief Copies the base object data and, when the source is a polygon mesh vertex, its vertex values.
    */
    @Override
    public void assignFrom(CadObjectBase source)
    {
        // Base data is copied first; the vertex values are then overwritten only when the cast
        // succeeds.
        super.assignFrom(source);
        // The cast targets this polygon mesh vertex class, so vertex values are copied only from
        // a source of this same class.
        CadPolygonMeshVertex vertex = TypeConverter.cast(source, CadPolygonMeshVertex.class);
        if (vertex != null)
        {
            // Location and all raw vertex fields are taken, so unset markers in the source stay
            // unset here.
            copyFrom(vertex);
        }
    }
}
