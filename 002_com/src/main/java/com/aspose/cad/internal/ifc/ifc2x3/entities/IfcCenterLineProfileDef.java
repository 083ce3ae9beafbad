/*
 * Adds a thickness measure to the arbitrary open profile definition; nothing in this class reads
 * it beyond the getter, which returns the value as set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcCenterLineProfileDef extends IfcArbitraryOpenProfileDef
        implements b {
    private IfcPositiveLengthMeasure thickness;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getThickness() {
        return this.thickness;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setThickness(IfcPositiveLengthMeasure value) {
        this.thickness = value;
    }

}
