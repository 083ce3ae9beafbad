/*
 * Produces draw items for a CSG solid whose root expression is a single primitive. It takes that
 * primitive's own draw items and passes each one the placement's axes and then its origin. Any
 * other root value gives an empty list.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCsgSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcCsgSolid extends IfcSolidModel implements b {

    private IfcCsgSelect treeRootExpression;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCsgSelect getTreeRootExpression() {
        return treeRootExpression;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTreeRootExpression(IfcCsgSelect value) {
        this.treeRootExpression = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 2)
    public i<d> getDrawItems() {
        // Starts empty, so a root that is not a primitive returns an empty list rather than null.
        i<d> result = new i<d>();

        // A null root value fails the instanceof test and leaves the list empty, but a null tree
        // root expression throws NullPointerException here.
        if (getTreeRootExpression().getValue() instanceof IfcCsgPrimitive3D) {
            IfcCsgPrimitive3D csg = (IfcCsgPrimitive3D) getTreeRootExpression().getValue();

            IfcAxis2Placement3D follow = csg.getPosition();
            i<IfcLengthMeasure> coordinates = follow.getLocation().getCoordinates();
            // Takes the placement location's coordinates at indices 0, 1 and 2.
            c origin = new c(coordinates.get(0).getValue(), coordinates.get(1).getValue(), coordinates.get(2).getValue());

            c xAxis = follow.getXAxis();
            c zAxis = follow.getZAxis();

            // Replaces the empty list with the primitive's own list, so this method returns
            // whatever list that call returned.
            result = csg.getDrawItems();
            for (d item : result) {
                // For each item, item.a receives the x and z axes before item.c receives the
                // origin, and this order is kept.
                item.a(xAxis, zAxis);
                item.c(origin);
            }
        }

        return result;
    }
}
