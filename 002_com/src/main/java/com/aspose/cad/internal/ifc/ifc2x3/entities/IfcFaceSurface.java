package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hk.b;

/** 
 The IfcFaceSurface uses a surface based definition of an IfcFace.
*/
public class IfcFaceSurface extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcFace implements com.aspose.cad.internal.hp.b
{
    /**
     * The surface is stored but not used for drawing; the inherited IfcFace output comes from the
     * bounds only.
     */
    private IfcSurface faceSurface;
    /**
     * A primitive, so it defaults to false rather than being unset when absent.
     */
    private boolean sameSense;
    /**
     
     * 
     * Surface, carries the vertex geometry, defining the bounds as curves, which in turn are defined by vertices.
     
     * NOTE Vertex geometry is defined, e.g. by means of cartesian points (which represent vertices of analytical geometry definition).

    */
    @b(a = 0)
    public IfcSurface getFaceSurface()
    {
        return faceSurface;
    }

    /**
     
     * 
     * Surface, carries the vertex geometry, defining the bounds as curves, which in turn are defined by vertices.
     
     * NOTE Vertex geometry is defined, e.g. by means of cartesian points (which represent vertices of analytical geometry definition).

    */
    @b(a = 1)
    public void setFaceSurface(IfcSurface value)
    {
        faceSurface = value;
    }

    /**
     
     * 
     * Flag, whether the interior of the face is on the positive or on the negative side of the referenced surface.
     
     * NOTE The easiest meaning of this flag is, if the FaceSurface points outwards from the volume of an (onto a closed manifold topology based) solid geometric representation item and SameSense = .T. the flag is set to TRUE (means aligned with the supporting surface) else it is FALSE (means opposed to the surfaces orientation).

    */
    @b(a = 2)
    public boolean getSameSense()
    {
        return sameSense;
    }

    /**
     
     * 
     * Flag, whether the interior of the face is on the positive or on the negative side of the referenced surface.
     
     * NOTE The easiest meaning of this flag is, if the FaceSurface points outwards from the volume of an (onto a closed manifold topology based) solid geometric representation item and SameSense = .T. the flag is set to TRUE (means aligned with the supporting surface) else it is FALSE (means opposed to the surfaces orientation).

    */
    @b(a = 3)
    public void setSameSense(boolean value)
    {
        sameSense = value;
    }

}
