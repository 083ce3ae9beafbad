/*
 * Stores three independent slippage lengths, one each for X, Y and Z, on a structural connection
 * condition. Each setter assigns its own field directly, so any subset can be set while the rest
 * stay null. The accessors carry annotation values 0 to 5 in X, Y, Z order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcSlippageConnectionCondition extends IfcStructuralConnectionCondition implements b {
    private IfcLengthMeasure slippageX;
    private IfcLengthMeasure slippageY;
    private IfcLengthMeasure slippageZ;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLengthMeasure getSlippageX() {
        return slippageX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSlippageX(IfcLengthMeasure value) {
        slippageX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getSlippageY() {
        return slippageY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSlippageY(IfcLengthMeasure value) {
        slippageY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLengthMeasure getSlippageZ() {
        return slippageZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSlippageZ(IfcLengthMeasure value) {
        slippageZ = value;
    }
}
