/*
 * Extends IfcEdge with one stored reference, ParentEdge, which is itself an IfcEdge and stays null
 * until setParentEdge is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcSubedge extends IfcEdge implements b
{
    private IfcEdge ParentEdge;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcEdge getParentEdge() {
        return ParentEdge;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setParentEdge(IfcEdge value) {
        ParentEdge = value;
    }

}
