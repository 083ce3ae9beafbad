/*
 * Extends IfcEdge with a reference to another IfcEdge and a direction flag, each exposed by a
 * getter and a setter numbered in pairs.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcOrientedEdge extends IfcEdge implements b {
    private IfcEdge edgeElement;
    /**
     * Primitive boolean, so it defaults to false until set and can never be null, unlike the
     * Boolean flag in the offset curves.
     */
    private boolean orientation;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcEdge getEdgeElement() {
        return this.edgeElement;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setEdgeElement(IfcEdge value) {
        this.edgeElement = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public boolean getOrientation() {
        return this.orientation;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setOrientation(boolean value) {
        this.orientation = value;
    }
}
