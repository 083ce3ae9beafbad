package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hk.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** 
 A face is a topological entity and bounded set of faces. It lies in a surface (plane or curved) that is described by a surface entity. If involved in an edge-based topological representation (brep) the andlsquo;oriented face reversalandrsquo; (&.F.) reverses the sense of the face normal. The andlsquo;same senseandrsquo; flag of the variable Bounds describes its result for the orientation of the face boundaries. In case of a vertex-based representation (tesselation) the andlsquo;face normalandrsquo; is given (oriented clockwise in left hand coordinate system). Thus the andlsquo;oriented reversalandrsquo; and the andlsquo;same senseandrsquo; flag are redundant. The uniform treatment of face normals for both types of representations ensures that not only the definition of a point lying inside or outside a model, but also shading becomes meaningful.

The surface (except planar surfaces) has to provide the normal vector oriented outward (for the oriented reversal = .F.).Otherwise, using of real surface instead of triangles yields the appearance of a faceted object.
*/
public class IfcFace extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcTopologicalRepresentationItem implements com.aspose.cad.internal.hp.b
{
    /**
     * Draws by concatenating the output of every bound, outer and inner alike, with no orientation
     * handling.
     */
    private i<IfcFaceBound> bounds;
    @Override
    @b(a = 0)
    public i<d> getDrawItems()
    {
        com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d> items = new com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d>();
        // A null bounds list throws here; an empty one produces no items.
        for (IfcFaceBound bound : getBounds())
        {
            // The orientation flag of each bound is ignored, so holes are drawn like outer loops.
            items.addRange(bound.getDrawItems());
        }
        return items;
    }

    /**
     
     * 
     * A list of boundary curves (loops) that may bound this topological entity.

    */
    @b(a = 1)
    public final i<IfcFaceBound> getBounds()
    {
        return bounds;
    }

    /**
     
     * 
     * A list of boundary curves (loops) that may bound this topological entity.

    */
    @b(a = 2)
    public final void setBounds(i<IfcFaceBound> value)
    {
        bounds = value;
    }

    /**
     * Element type of the bounds list, derived from the class alone.
     */
    @b(a = 3)
    public final bd getBoundsItemType()
    {
        return com.aspose.cad.internal.eL.d.a(IfcFaceBound.class);
    }

}
