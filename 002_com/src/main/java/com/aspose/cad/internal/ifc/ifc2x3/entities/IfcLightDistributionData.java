/*
 * Holds one set of light distribution values: a single main plane angle plus two sequences, one of
 * secondary plane angles and one of luminous intensity measures. Every getter returns the stored
 * reference and every setter stores the given one, with no validation or copying. Each accessor
 * carries an annotation whose a value counts up from 0 in declaration order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLuminousIntensityDistributionMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcLightDistributionData implements b {
    private IfcPlaneAngleMeasure mainPlaneAngle;
    private i<IfcPlaneAngleMeasure> secondaryPlaneAngle;
    private i<IfcLuminousIntensityDistributionMeasure> luminousIntensity;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPlaneAngleMeasure getMainPlaneAngle() {
        return this.mainPlaneAngle;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMainPlaneAngle(IfcPlaneAngleMeasure value) {
        this.mainPlaneAngle = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcPlaneAngleMeasure> getSecondaryPlaneAngle() {
        return this.secondaryPlaneAngle;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSecondaryPlaneAngle(i<IfcPlaneAngleMeasure> value) {
        this.secondaryPlaneAngle = value;
    }

    /**
     * Computes the element type from IfcPlaneAngleMeasure.class on each call instead of inspecting
     * the stored sequence, so it gives the same answer when secondaryPlaneAngle is null or empty.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getSecondaryPlaneAngleItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcPlaneAngleMeasure.class);
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public i<IfcLuminousIntensityDistributionMeasure> getLuminousIntensity() {
        return this.luminousIntensity;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public void setLuminousIntensity(i<IfcLuminousIntensityDistributionMeasure> value) {
        this.luminousIntensity = value;
    }

    /**
     * Follows the same pattern keyed on IfcLuminousIntensityDistributionMeasure.class; nothing
     * ties the result to the sequence actually stored.
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public bd getLuminousIntensityItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcLuminousIntensityDistributionMeasure.class);
    }
}
