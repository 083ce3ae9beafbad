/*
 * Pairs a value with a unit in two independent fields; nothing here converts the value or checks
 * that the unit fits it, and each field stays null until its setter is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcUnit;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;

public class IfcMeasureWithUnit implements b {
    private IfcValue valueComponent;
    private IfcUnit unitComponent;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcValue getValueComponent() {
        return this.valueComponent;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setValueComponent(IfcValue value) {
        this.valueComponent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcUnit getUnitComponent() {
        return this.unitComponent;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setUnitComponent(IfcUnit value) {
        this.unitComponent = value;
    }
}
