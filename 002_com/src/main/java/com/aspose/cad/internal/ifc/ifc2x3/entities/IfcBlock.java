/*
 * Draws an axis-aligned box as a wireframe with one corner at the origin, sized by its three
 * length attributes. getDrawItems reads the lengths and calls createBoxSides once for each
 * vertical face. Each call adds that face's bottom, top and two vertical edges.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcBlock extends IfcCsgPrimitive3D implements b {
    private IfcPositiveLengthMeasure xLength;
    private IfcPositiveLengthMeasure yLength;
    private IfcPositiveLengthMeasure zLength;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getXLength() {
        return xLength;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setXLength(IfcPositiveLengthMeasure value) {
        this.xLength = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getYLength() {
        return yLength;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setYLength(IfcPositiveLengthMeasure value) {
        this.yLength = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getZLength() {
        return zLength;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setZLength(IfcPositiveLengthMeasure value) {
        this.zLength = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 6)
    public i<d> getDrawItems() {
        i<d> drawItems = new i<d>();
        // All three lengths must be set before drawing. Each one is unwrapped through two getValue
        // calls down to a double.
        double x = this.getXLength().getValue().getValue();
        double y = this.getYLength().getValue().getValue();
        double z = this.getZLength().getValue().getValue();

        // Covers the faces at y = 0, x = 0, y = yLength and x = xLength, giving 16 items. Each
        // vertical corner edge is produced by both faces that meet there.
        drawItems.addRange(createBoxSides(0, 0, x, 0, z));
        drawItems.addRange(createBoxSides(0, 0, 0, y, z));
        drawItems.addRange(createBoxSides(0, y, x, y, z));
        drawItems.addRange(createBoxSides(x, 0, x, y, z));
        return drawItems;
    }

    /**
     * For x1 = 2, z = 1 and the face from (0,0) to (2,0), the items run (0,0,0)-(2,0,0),
     * (0,0,1)-(2,0,1), (0,0,0)-(0,0,1) and (2,0,0)-(2,0,1).
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    private i<d> createBoxSides(double x, double y, double x1, double y1, double z) {
        i<d> sides = new i<>();
        sides.add(new com.aspose.cad.internal.hn.b(x, y, 0, x1, y1, 0));
        sides.add(new com.aspose.cad.internal.hn.b(x, y, z, x1, y1, z));
        sides.add(new com.aspose.cad.internal.hn.b(x, y, 0, x, y, z));
        sides.add(new com.aspose.cad.internal.hn.b(x1, y1, 0, x1, y1, z));
        return sides;
    }
}
