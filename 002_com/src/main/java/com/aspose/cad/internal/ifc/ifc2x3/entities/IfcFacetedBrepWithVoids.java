package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hk.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** 
 A faceted (manifold) boundary representation with internal voids or inclusions. The outer faces and the faces bounding the voids enclose the volume of finite space. Each of the voids is defined as a closed shell; within a void no further voids are allowed. A void is (internal) part of a solid or a (relative) void of a solid.
*/
public class IfcFacetedBrepWithVoids extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcManifoldSolidBrep implements com.aspose.cad.internal.hp.b
{
    private i<IfcClosedShell> voids;
    @Override
    @b(a = 0)
    public i<d> getDrawItems()
    {
    	// Starts from the outer shell's items and appends to that same collection, so the void
    	// shells are added after the outer faces.
    	com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d> items = super.getDrawItems();
        // A null voids list throws; an empty one leaves only the outer shell.
        for (IfcClosedShell shell : getVoids())
        {
            items.addRange(shell.getDrawItems());
        }
        return items;
    }

    /**
     
     * 
     * List of closed shells that bound voids inside the domain of the primary closed shell, which defines the outer boundary of the solid.

    */
    @b(a = 1)
    public final i<IfcClosedShell> getVoids()
    {
        return voids;
    }

    /**
     
     * 
     * List of closed shells that bound voids inside the domain of the primary closed shell, which defines the outer boundary of the solid.

    */
    @b(a = 2)
    public final void setVoids(i<IfcClosedShell> value)
    {
        voids = value;
    }

    /**
     * Element type of the voids list, derived from the class alone.
     */
    @b(a = 3)
    public final bd getVoidsItemType()
    {
        return com.aspose.cad.internal.eL.d.a(IfcClosedShell.class);
    }

}
