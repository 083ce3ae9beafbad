/*
 * Describes how a material layer set is applied: it points at one IfcMaterialLayerSet and adds a
 * layer direction, a direction sense and an offset from the reference line. The four fields are
 * independent, so they may be set in any order; none is checked or defaulted, and an unset field
 * reads as null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDirectionSenseEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcLayerSetDirectionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcMaterialLayerSetUsage implements b {
    /**
     * Held by reference, so one layer set can be shared by several usage objects, and a change to
     * that set is visible through each of them.
     */
    private IfcMaterialLayerSet forLayerSet;
    private IfcLayerSetDirectionEnum layerSetDirection;
    private IfcDirectionSenseEnum directionSense;
    private IfcLengthMeasure offsetFromReferenceLine;

    /**
     * The annotation a values run from 0 to 7 in declaration order, with each getter before its
     * setter.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMaterialLayerSet getForLayerSet() {
        return this.forLayerSet;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setForLayerSet(IfcMaterialLayerSet value) {
        this.forLayerSet = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLayerSetDirectionEnum getLayerSetDirection() {
        return this.layerSetDirection;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLayerSetDirection(IfcLayerSetDirectionEnum value) {
        this.layerSetDirection = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcDirectionSenseEnum getDirectionSense() {
        return this.directionSense;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setDirectionSense(IfcDirectionSenseEnum value) {
        this.directionSense = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLengthMeasure getOffsetFromReferenceLine() {
        return this.offsetFromReferenceLine;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setOffsetFromReferenceLine(IfcLengthMeasure value) {
        this.offsetFromReferenceLine = value;
    }
}
