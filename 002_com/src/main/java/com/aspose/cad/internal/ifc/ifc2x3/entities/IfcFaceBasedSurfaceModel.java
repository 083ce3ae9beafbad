package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hk.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** 
 The IfcFaceBasedSurfaceModel is a boundary representation of exactly zero or more shells that separate the model into zero or more finite regions. The model is referenced as a collection of real surface topology components.A face based surface model is always oriented so that the face normals point outward.
*/
public class IfcFaceBasedSurfaceModel extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcGeometricRepresentationItem implements com.aspose.cad.internal.hp.b
{
    /**
     * Draw items are the combined output of each connected face set, in list order.
     */
    private i<IfcConnectedFaceSet> fbsmFaces;
    @Override
    @b(a = 0)
    public i<d> getDrawItems()
    {
        com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d> items = new com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d>();
        // A null face list throws; an empty one yields an empty result.
        for (IfcConnectedFaceSet set : getFbsmFaces())
        {
            items.addRange(set.getDrawItems());
        }
        return items;
    }

    /**
     
     * 
     * The faces that make up the shell model. Each face may be a triangle or a generalized planar polygon.

    */
    @b(a = 1)
    public final i<IfcConnectedFaceSet> getFbsmFaces()
    {
        return fbsmFaces;
    }

    /**
     
     * 
     * The faces that make up the shell model. Each face may be a triangle or a generalized planar polygon.

    */
    @b(a = 2)
    public final void setFbsmFaces(i<IfcConnectedFaceSet> value)
    {
        fbsmFaces = value;
    }

    /**
     * Element type of the face-set list, derived from the class alone.
     */
    @b(a = 3)
    public final bd getFbsmFacesItemType()
    {
        return com.aspose.cad.internal.eL.d.a(IfcConnectedFaceSet.class);
    }

}
