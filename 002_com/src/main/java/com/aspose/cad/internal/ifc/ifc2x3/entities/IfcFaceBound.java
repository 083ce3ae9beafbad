package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hk.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** 
 An edge loop (of edges) may act as a bound of a face. The presence of more than one bound of a face indicates that holes exist. The face is infinite if there is no bound.
var: The boolean variable andlsquo;orientationandrsquo; specifies what is meant by the insideandndash;outside description of the face. If .T., then the region on the correct or (positive) side of the face is that part of the plane or surface that is left of the bounds as the face is viewed with the natural (positive) surface normal or surface normals pointing towards ones eye. If .F., the face uses the bounds in the opposite sense, thus the face can be thought of as the opposite side of an identical face.

The main difference between a face and a face bound is that one face and many face bounds may share the same edge in opposite directions. In this case, the face bound is used to bound a face in the same orientation as the bounding edge type, while the reverse orientation is used by the other faces bound (focusing on the face bound provides a more symmetrical description). Note that this face bound orientation is also determined by the face orientation (clockwise, anticlockwise) when looking at the natural (positive) face-normal.
*/
public class IfcFaceBound extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcTopologicalRepresentationItem implements com.aspose.cad.internal.hp.b
{
    /**
     * Only the loop is drawn; the orientation flag is stored but never used in rendering.
     */
    private IfcLoop bound;
    private boolean orientation;
    @Override
    @b(a = 0)
    public i<d> getDrawItems()
    {
        // Returns the loop's collection directly with no copy, so callers that add to it, as
        // IfcFace does with addRange, work on whatever the loop returns.
        return getBound().getDrawItems();
    }

    /**
     
     * 
     * A boundary curve that bounds the face. Each boundary shall be a closed curve or loop.

    */
    @b(a = 1)
    public final IfcLoop getBound()
    {
        return bound;
    }

    /**
     
     * 
     * A boundary curve that bounds the face. Each boundary shall be a closed curve or loop.

    */
    @b(a = 2)
    public final void setBound(IfcLoop value)
    {
        bound = value;
    }

    /**
     
     * 
     * The boolean variable specifies what is meant by the insideandndash;outside description of the face. A value of .T. means the normal vector (provided by the supporting surface) indicates the outside of the faces material, .F. means the reverse sense.

    */
    @b(a = 3)
    public final boolean getOrientation()
    {
        // A primitive, so it defaults to false when the source never sets it.
        return orientation;
    }

    /**
     
     * 
     * The boolean variable specifies what is meant by the insideandndash;outside description of the face. A value of .T. means the normal vector (provided by the supporting surface) indicates the outside of the faces material, .F. means the reverse sense.

    */
    @b(a = 4)
    public final void setOrientation(boolean value)
    {
        orientation = value;
    }

}
