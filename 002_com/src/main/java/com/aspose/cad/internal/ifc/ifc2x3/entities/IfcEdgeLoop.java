/*
 * Holds a loop as a list of oriented edges and can report that list's element type.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcEdgeLoop extends IfcLoop implements b {
    /**
     * Stored by reference: setEdgeList keeps the caller's list, and getEdgeList returns that same
     * object, so changes made through either are shared.
     */
    private i<IfcOrientedEdge> edgeList;


    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcOrientedEdge> getEdgeList() {
        return edgeList;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setEdgeList(i<IfcOrientedEdge> edgeList) {
        this.edgeList = edgeList;
    }

    // Element type of the edge list
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getEdgeListItemType() {
        // Built on every call from the class literal alone, so it gives an answer even while
        // edgeList is null or empty.
        return d.a(IfcOrientedEdge.class);
    }
}
