/*
 * Extends IfcFastener with a nominal diameter and a nominal length, both IfcPositiveLengthMeasure
 * values stored and returned unchanged. The two are independent, so setting one never touches the
 * other, and either reads null until it is set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcMechanicalFastener extends IfcFastener implements b {
    private IfcPositiveLengthMeasure nominalDiameter;
    private IfcPositiveLengthMeasure nominalLength;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getNominalDiameter() {
        return this.nominalDiameter;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setNominalDiameter(IfcPositiveLengthMeasure value) {
        this.nominalDiameter = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getNominalLength() {
        return this.nominalLength;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setNominalLength(IfcPositiveLengthMeasure value) {
        this.nominalLength = value;
    }
}
