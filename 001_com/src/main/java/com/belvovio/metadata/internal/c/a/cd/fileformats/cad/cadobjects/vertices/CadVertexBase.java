/*
 * Stores the values of one CAD vertex in primitive fields, marking unset values with sentinels:
 * NaN for the doubles, -32768 for the shorts and Integer.MIN_VALUE for the id. The accessors
 * translate at the boundary. Getters turn a sentinel into 0 for the widths and bulge, and into
 * null for the boxed values. Setters turn null back into the sentinel. copyFrom moves the raw
 * fields, so a source's unset state carries over unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.NullableDoubles;

/**
 * \brief Base class of CAD vertex entities. Unset values are stored as NaN, -32768 or Integer.MIN_VALUE.
 */
public class CadVertexBase extends CadEntityBase
{
    
    /** 
     \brief Start width
    */
    public double startingWidth = Double.NaN;
    /** 
     \brief End width
    */
    public double endingWidth = Double.NaN;
    /** 
     \brief Bulge(optional; default = 0)
    */
    public double bugle = Double.NaN;
    
    /** 
     \brief Curve fit tangent direction
    */
    public double curveFitTangentDirection = Double.NaN;
    
    /** 
     \brief Vertex flag(bit-coded)
    */
    public short flags = -32768;
    
    /** 
     \brief Mesh vertex index; -32768 when unset
    */
    public short meshVertexIndex1 = -32768;
    /** 
     \brief Mesh vertex index; -32768 when unset
    */
    public short meshVertexIndex2 = -32768;
    /** 
     \brief Mesh vertex index; -32768 when unset
    */
    public short meshVertexIndex3 = -32768;
    /** 
     \brief Mesh vertex index; -32768 when unset
    */
    public short meshVertexIndex4 = -32768;
    
    /** 
     \brief Vertex identifier
    */
    public int vertexId = Integer.MIN_VALUE;
    /**
     * Set by the constructor, so it is not null on a new vertex unless null is later passed to
     * setLocationPoint.
     */
    private Cad3DPoint locationPoint;
    
    public CadVertexBase()
    {
        // This is a virtual call, so a subclass override of setLocationPoint runs here, before
        // that subclass's own field initializers.
        setLocationPoint(new Cad3DPoint());
    }
    
    @Override
    public CadEntityTypeName getTypeName() 
    {
        // Every vertex kind built on this class reports VERTEX unless it overrides this.
        return CadEntityTypeName.VERTEX;
    }
    
    /** 
     \brief x-y-z value that establishes the location of this point
    */
    public Cad3DPoint getLocationPoint() 
    {
        return this.locationPoint;
    }
    
    public void setLocationPoint(Cad3DPoint value) 
    {
        // Keeps the reference as given; the point is not copied.
        this.locationPoint = value;
    }
    
    /** 
     \brief Bulge(optional; default = 0)
    */
    public double getBugle() 
    {
        // A NaN field means unset and reads back as 0, so a new vertex returns 0 here. An explicit
        // setBugle(Double.NaN) cannot be told apart from never setting it.
        return DoubleUtils.isNaN(bugle) ? 0 : bugle;
    }
    
    public void setBugle(double value) 
    {
        this.bugle = value;
    }
    
    public Double getCurveFitTangentDirection() 
    {
        // Unlike the widths and bulge, an unset direction reads as null rather than 0.
        return DoubleUtils.isNaN(curveFitTangentDirection) ? null : (Double) curveFitTangentDirection;
    }
    
    public void setCurveFitTangentDirection(Double value) 
    {
        // null is stored as NaN, so setCurveFitTangentDirection(null) followed by the getter gives
        // null again.
        this.curveFitTangentDirection = NullableDoubles.getValueOrDefault(value, Double.NaN);
    }
    
    /** 
     \brief Ending halfwidth(optional; default = 0)
    */
    public double getEndingWidth() 
    {
        return DoubleUtils.isNaN(endingWidth) ? 0 : endingWidth;
    }
    
    public void setEndingWidth(double value) 
    {
        this.endingWidth = value;
    }
    
    /** 
     \brief Starting halfwidth(optional; default = 0)
    */
    public double getStartingWidth() 
    {
        return DoubleUtils.isNaN(startingWidth) ? 0 : startingWidth;
    }
    
    public void setStartingWidth(double value) 
    {
        this.startingWidth = value;
    }
    
    /** 
     \brief Vertex flag(bit-coded)
    */
    public Short getFlags() 
    {
        // -32768 is Short.MIN_VALUE, so a real flag value of -32768 cannot be stored. For example,
        // setFlags((short) -32768) makes getFlags() return null.
        return (Short) (flags == -32768 ? null : (Short) flags);
    }
    
    public void setFlags(Short value) 
    {
        // A non-null value is unboxed and stored unchanged. The same null-to-sentinel mapping
        // holds for the four mesh vertex index setters below.
        this.flags = (short) (value == null ? -32768 : value);
    }
    
    public Short getMeshVertexIndex1() 
    {
        return (Short) (meshVertexIndex1 == -32768 ? null : (Short) meshVertexIndex1);
    }
    
    public void setMeshVertexIndex1(Short value) 
    {
        this.meshVertexIndex1 = (short) (value == null ? -32768 : value);
    }
    
    public Short getMeshVertexIndex2() 
    {
        return (Short) (meshVertexIndex2 == -32768 ? null : (Short) meshVertexIndex2);
    }
    
    public void setMeshVertexIndex2(Short value) 
    {
        this.meshVertexIndex2 = (short) (value == null ? -32768 : value);
    }
    
    public Short getMeshVertexIndex3() 
    {
        return (Short) (meshVertexIndex3 == -32768 ? null : (Short) meshVertexIndex3);
    }
    
    public void setMeshVertexIndex3(Short value) 
    {
        this.meshVertexIndex3 = (short) (value == null ? -32768 : value);
    }
    
    public Short getMeshVertexIndex4() 
    {
        return (Short) (meshVertexIndex4 == -32768 ? null : (Short) meshVertexIndex4);
    }
    
    public void setMeshVertexIndex4(Short value) 
    {
        this.meshVertexIndex4 = (short) (value == null ? -32768 : value);
    }
    
    /** 
     \brief Vertex identifier(optional; null when unset)
    */
    public Integer getVertexId() 
    {
        // Integer.MIN_VALUE doubles as the unset marker, so an id equal to it reads back as null.
        return (Integer) (vertexId == Integer.MIN_VALUE ? null : (Integer) vertexId);
    }
    
    public void setVertexId(Integer value) 
    {
        this.vertexId = (int) (value == null ? Integer.MIN_VALUE : value);
    }
    
    /** 
     \brief Copies the location and all vertex values of the given vertex.
    */
    public final void copyFrom(CadVertexBase source)
    {
        // In this class the point goes through the accessors by reference, so both vertices then
        // share one Cad3DPoint object.
        setLocationPoint(source.getLocationPoint());
        // The raw fields are read directly rather than through the getters. This keeps NaN and the
        // other sentinels intact, so an unset bulge stays unset instead of becoming an explicit 0.
        bugle = source.bugle;
        curveFitTangentDirection = source.curveFitTangentDirection;
        endingWidth = source.endingWidth;
        startingWidth = source.startingWidth;
        flags = source.flags;
        meshVertexIndex1 = source.meshVertexIndex1;
        meshVertexIndex2 = source.meshVertexIndex2;
        meshVertexIndex3 = source.meshVertexIndex3;
        meshVertexIndex4 = source.meshVertexIndex4;
        vertexId = source.vertexId;
    }
}
