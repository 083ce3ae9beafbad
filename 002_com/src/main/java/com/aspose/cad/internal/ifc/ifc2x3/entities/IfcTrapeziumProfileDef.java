/*
 * Stores the four dimensions of a trapezium profile and turns them into an outline. getDrawItems
 * reads the bottom width, top width, height and top offset. It builds four items, one per side,
 * whose endpoints trace the shape around the position inherited from IfcParameterizedProfileDef
 * through getXPos and getYPos. The accessors store values as given.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Entity class
 */
public class IfcTrapeziumProfileDef extends IfcParameterizedProfileDef  implements b {


    private IfcPositiveLengthMeasure bottomXDim;
    private IfcPositiveLengthMeasure topXDim;
    private IfcPositiveLengthMeasure yDim;
    private IfcLengthMeasure topXOffset;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getBottomXDim() {
        return bottomXDim;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setBottomXDim(IfcPositiveLengthMeasure value) {
        bottomXDim = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getTopXDim() {
        return topXDim;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setTopXDim(IfcPositiveLengthMeasure value) {
        topXDim = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getYDim() {
        return yDim;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setYDim(IfcPositiveLengthMeasure value) {
        yDim = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLengthMeasure getTopXOffset() {
        return topXOffset;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setTopXOffset(IfcLengthMeasure value) {
        topXOffset = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    @Override
    public i<d> getDrawItems() {
        i<d> result = new i<d>();
        // xPos and yPos form the bottom-left corner: the bottom side is centred horizontally on
        // getXPos() and the height is centred on getYPos(). All four measures must be set, because
        // a null one makes these calls throw NullPointerException.
        double xPos = getXPos() - getBottomXDim().getValue().getValue() / 2;
        double yPos = getYPos() - getYDim().getValue().getValue() / 2;
        double topOffset = getTopXOffset().getValue();
        double tDim = getYDim().getValue().getValue();
        double tDT = getTopXDim().getValue().getValue();
        double bDT = getBottomXDim().getValue().getValue();
        // The four items run from bottom-left to top-left, to top-right, to bottom-right and back
        // to bottom-left, and the top side starts topOffset to the right of the bottom-left
        // corner. Example: bottom 10, top 6, height 4 and offset 2 at position (0,0) give corners
        // (-5,-2), (-3,2), (3,2) and (5,-2).
        result.add(new com.aspose.cad.internal.hn.b(xPos, yPos, xPos + topOffset, yPos + tDim));
        result.add(new com.aspose.cad.internal.hn.b(xPos + topOffset, yPos + tDim, xPos + topOffset + tDT, yPos + tDim));
        result.add(new com.aspose.cad.internal.hn.b(xPos + topOffset + tDT, yPos + tDim, xPos + bDT, yPos));
        result.add(new com.aspose.cad.internal.hn.b(xPos + bDT, yPos, xPos, yPos));
        return result;
    }
}
