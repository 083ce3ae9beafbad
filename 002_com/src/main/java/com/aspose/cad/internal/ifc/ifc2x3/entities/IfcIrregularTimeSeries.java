/*
 * Adds to a time series a collection of IfcIrregularTimeSeriesValue entries, which the setter
 * stores by reference. It also has an accessor that reports that entry type through d.a, even when
 * the collection is null or empty.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcIrregularTimeSeries extends IfcTimeSeries implements b {
    private i<IfcIrregularTimeSeriesValue> values;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcIrregularTimeSeriesValue> getValues() {
        return this.values;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setValues(i<IfcIrregularTimeSeriesValue> value) {
        this.values = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getValuesItemType() {
        return d.a(IfcIrregularTimeSeriesValue.class);
    }
}
