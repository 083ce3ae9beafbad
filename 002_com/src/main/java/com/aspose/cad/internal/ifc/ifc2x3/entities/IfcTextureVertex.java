/*
 * Stores a texture vertex's coordinates as one list of IfcParameterValue, with no check on how
 * many entries it holds or whether it is null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcParameterValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTextureVertex implements b {
    private i<IfcParameterValue> coordinates;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcParameterValue> getCoordinates() {
        return this.coordinates;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCoordinates(i<IfcParameterValue> value) {
        this.coordinates = value;
    }

    /**
     * Gives the same answer even before setCoordinates is ever called.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getCoordinatesItemType() {
        return d.a(IfcParameterValue.class);
    }
}
