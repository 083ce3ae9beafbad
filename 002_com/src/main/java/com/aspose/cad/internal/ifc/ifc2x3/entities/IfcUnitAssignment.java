/*
 * Holds one collection of IfcUnit values by reference, with a getter and setter that pass it
 * through unchanged. getUnitsItemType returns d.a applied to IfcUnit. Unlike the other entities
 * here, it extends no entity base class.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcUnit;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Entity class
 */
public class IfcUnitAssignment implements b {


    private i<IfcUnit> units;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcUnit> getUnits() {
        return units;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setUnits(i<IfcUnit> value) {
        units = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getUnitsItemType() {
        return d.a(IfcUnit.class);
    }
}
