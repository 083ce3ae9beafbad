/*
 * Extends the mechanical properties with steel stress and strain values and a collection of
 * IfcRelaxation entries. Scalar fields are stored as given, the relaxations are kept by reference,
 * and the item-type getter derives its value from the IfcRelaxation class alone. Together with the
 * inherited fields and the material from IfcMaterialProperties, one object holds the whole
 * property record for a steel material.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcModulusOfElasticityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPressureMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * The annotation a values here run from 0 to 14 in declaration order, with each getter before its
 * setter and the item-type getter last at 14.
 */
public class IfcMechanicalSteelMaterialProperties extends IfcMechanicalMaterialProperties implements b {
    /**
     * The three stress fields share IfcPressureMeasure and the two strain fields share
     * IfcPositiveRatioMeasure, so the compiler does not catch a mix-up between yield, ultimate and
     * proportional stress, or between ultimate and plastic strain.
     */
    private IfcPressureMeasure yieldStress;
    private IfcPressureMeasure ultimateStress;
    private IfcPositiveRatioMeasure ultimateStrain;
    private IfcModulusOfElasticityMeasure hardeningModule;
    private IfcPressureMeasure proportionalStress;
    private IfcPositiveRatioMeasure plasticStrain;
    private i<IfcRelaxation> relaxations;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPressureMeasure getYieldStress() {
        return this.yieldStress;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setYieldStress(IfcPressureMeasure value) {
        this.yieldStress = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPressureMeasure getUltimateStress() {
        return this.ultimateStress;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setUltimateStress(IfcPressureMeasure value) {
        this.ultimateStress = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveRatioMeasure getUltimateStrain() {
        return this.ultimateStrain;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setUltimateStrain(IfcPositiveRatioMeasure value) {
        this.ultimateStrain = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcModulusOfElasticityMeasure getHardeningModule() {
        return this.hardeningModule;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setHardeningModule(IfcModulusOfElasticityMeasure value) {
        this.hardeningModule = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPressureMeasure getProportionalStress() {
        return this.proportionalStress;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setProportionalStress(IfcPressureMeasure value) {
        this.proportionalStress = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcPositiveRatioMeasure getPlasticStrain() {
        return this.plasticStrain;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setPlasticStrain(IfcPositiveRatioMeasure value) {
        this.plasticStrain = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public i<IfcRelaxation> getRelaxations() {
        // Returns the stored reference without copying, so changes made through it are seen by
        // this object; it is null until setRelaxations is called.
        return this.relaxations;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setRelaxations(i<IfcRelaxation> value) {
        this.relaxations = value;
    }

    // Element type of the Relaxations list.
    @com.aspose.cad.internal.hk.b(a = 14)
    public bd getRelaxationsItemType() {
        return d.a(IfcRelaxation.class);
    }
}
