/*
 * Adds to an edge the curve that carries its geometry and a sameSense flag.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcEdgeCurve extends IfcEdge implements b {
    private IfcCurve edgeGeometry;
    /**
     * Because this is a primitive, it reads false until setSameSense is called, so an unset flag
     * cannot be told apart from false.
     */
    private boolean sameSense;


    /**
     * The annotation values restart at 0 even though the parent edge already uses 0 to 3.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurve getEdgeGeometry() {
        return edgeGeometry;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setEdgeGeometry(IfcCurve value) {
        this.edgeGeometry = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public boolean getSameSense() {
        return sameSense;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSameSense(boolean value) {
        this.sameSense = value;
    }
}
