/*
 * One entry of an irregular series, pairing a timestamp with a collection of values; both are kept
 * exactly as assigned and are null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcIrregularTimeSeriesValue implements b {
    private IfcDateTimeSelect timeStamp;
    /**
     * Each entry holds its own collection, so entries can carry different numbers of values. The
     * element type that getListValuesItemType reports is fixed to IfcValue, whatever the
     * collection holds.
     */
    private i<IfcValue> listValues;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDateTimeSelect getTimeStamp() {
        return this.timeStamp;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTimeStamp(IfcDateTimeSelect value) {
        this.timeStamp = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcValue> getListValues() {
        return this.listValues;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setListValues(i<IfcValue> value) {
        this.listValues = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getListValuesItemType() {
        return d.a(IfcValue.class);
    }
}
