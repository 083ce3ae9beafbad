/*
 * Groups the general physical measures of a material as typed wrapper values on top of the
 * material properties superclass. Each field starts null and changes only through its setter,
 * which stores the reference with no range check, so any limits are left to the measure types.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMassDensityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMolecularWeightMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;

public class IfcGeneralMaterialProperties extends IfcMaterialProperties implements b {
    private IfcMolecularWeightMeasure molecularWeight;
    /**
     * Typed as a normalised ratio, unlike the positive ratio used for fuel carbon content; no
     * check here enforces either kind of limit.
     */
    private IfcNormalisedRatioMeasure porosity;
    private IfcMassDensityMeasure massDensity;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMolecularWeightMeasure getMolecularWeight() {
        return molecularWeight;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMolecularWeight(IfcMolecularWeightMeasure value) {
        this.molecularWeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcNormalisedRatioMeasure getPorosity() {
        return porosity;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPorosity(IfcNormalisedRatioMeasure value) {
        this.porosity = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcMassDensityMeasure getMassDensity() {
        return massDensity;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setMassDensity(IfcMassDensityMeasure value) {
        this.massDensity = value;
    }
}
