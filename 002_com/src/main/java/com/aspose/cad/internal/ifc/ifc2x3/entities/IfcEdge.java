/*
 * Models an edge by its start and end vertices. Each is a plain reference that is null until set,
 * and nothing checks that the two are non-null or differ.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcEdge extends IfcTopologicalRepresentationItem implements b {
    private IfcVertex edgeStart;
    private IfcVertex edgeEnd;


    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcVertex getEdgeStart() {
        return edgeStart;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setEdgeStart(IfcVertex value) {
        this.edgeStart = value;
    }


    /**
     * The end vertex keeps annotation values 2 and 3, after the start vertex pair.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcVertex getEdgeEnd() {
        return edgeEnd;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setEdgeEnd(IfcVertex value) {
        this.edgeEnd = value;
    }
}
