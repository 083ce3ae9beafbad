package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDraughtingCalloutElement;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * IfcDraughtingCallout, defined in IFC2X3 EXPRESS Schema. Its only attribute is the Contents list.
 */
public class IfcDraughtingCallout extends IfcGeometricRepresentationItem implements b {

    /**
     * Holds the list reference given to the setter and starts null.
     */
    private i<IfcDraughtingCalloutElement> contents;

    /**
     * Attribute Contents of TYPE list of IfcDraughtingCalloutElement
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcDraughtingCalloutElement> getContents() {
        return this.contents;
    }

    /**
     * Attribute Contents of TYPE list of IfcDraughtingCalloutElement
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setContents(i<IfcDraughtingCalloutElement> value) {
        this.contents = value;
    }

    /**
     * Element type of the Contents list
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getContentsItemType() {
        return d.a(IfcDraughtingCalloutElement.class);
    }
}
