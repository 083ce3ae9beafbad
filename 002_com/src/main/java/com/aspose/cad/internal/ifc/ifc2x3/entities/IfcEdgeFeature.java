/*
 * Abstract subtraction feature that holds one feature length. The setter stores the value as
 * given, so nothing here checks any range the measure type suggests.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public abstract class IfcEdgeFeature extends IfcFeatureElementSubtraction implements b {
    private IfcPositiveLengthMeasure featureLength;


    /**
     * Stays null until setFeatureLength is called.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getFeatureLength() {
        return featureLength;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setFeatureLength(IfcPositiveLengthMeasure value) {
        this.featureLength = value;
    }
}
