/*
 * Wraps one list of IfcValue entries, with a getter, a setter and an element-type query that
 * reports on the IfcValue class rather than on the list's contents; the list may be null or empty.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTimeSeriesValue implements b {
    private i<IfcValue> listValues;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcValue> getListValues() {
        return this.listValues;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setListValues(i<IfcValue> value) {
        this.listValues = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getListValuesItemType() {
        return d.a(IfcValue.class);
    }
}
