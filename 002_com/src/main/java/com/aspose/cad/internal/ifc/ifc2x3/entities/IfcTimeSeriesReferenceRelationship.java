/*
 * Links one IfcTimeSeries to a list of IfcDocumentSelect references. Both are plain references,
 * set and returned as given, so the series object and the list are shared with anything else that
 * holds them.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDocumentSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTimeSeriesReferenceRelationship implements b {
    private IfcTimeSeries referencedTimeSeries;
    private i<IfcDocumentSelect> timeSeriesReferences;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTimeSeries getReferencedTimeSeries() {
        return this.referencedTimeSeries;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setReferencedTimeSeries(IfcTimeSeries value) {
        this.referencedTimeSeries = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcDocumentSelect> getTimeSeriesReferences() {
        return this.timeSeriesReferences;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setTimeSeriesReferences(i<IfcDocumentSelect> value) {
        this.timeSeriesReferences = value;
    }

    /**
     * Returns d.a for the IfcDocumentSelect class, whether or not timeSeriesReferences is set.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getTimeSeriesReferencesItemType() {
        return d.a(IfcDocumentSelect.class);
    }
}
