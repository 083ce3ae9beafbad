/*
 * Adds a mode label and a list of IfcSimpleValue parameters to the empty IfcTextureCoordinate
 * base. Both fields are set and read exactly as given, with no check that the number of parameters
 * suits the mode.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSimpleValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTextureCoordinateGenerator extends IfcTextureCoordinate implements b {
    private IfcLabel mode;
    private i<IfcSimpleValue> parameter;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getMode() {
        return this.mode;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMode(IfcLabel value) {
        this.mode = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcSimpleValue> getParameter() {
        return this.parameter;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setParameter(i<IfcSimpleValue> value) {
        this.parameter = value;
    }

    /**
     * Returns d.a of the IfcSimpleValue class, whatever state the parameter list is in.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getParameterItemType() {
        return d.a(IfcSimpleValue.class);
    }
}
