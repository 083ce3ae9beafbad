/*
 * Adds concrete-specific properties on top of IfcMechanicalMaterialProperties: compressive
 * strength, maximum aggregate size, protective pore ratio and three free-text descriptions. Each
 * setter stores its argument unchanged and each getter returns it, so this class does no range or
 * positivity checking of its own, whatever the measure type names suggest.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPressureMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

/**
 * The annotation a values here restart at 0 and run to 11, overlapping the 0 to 9 used in
 * IfcMechanicalMaterialProperties and the 0 to 1 used in IfcMaterialProperties.
 */
public class IfcMechanicalConcreteMaterialProperties extends IfcMechanicalMaterialProperties implements b {
    private IfcPressureMeasure compressiveStrength;
    private IfcPositiveLengthMeasure maxAggregateSize;
    /**
     * Admixtures, workability and water impermeability are held as IfcText, so they are free
     * descriptions with no structured value to compare or compute with.
     */
    private IfcText admixturesDescription;
    private IfcText workability;
    private IfcNormalisedRatioMeasure protectivePoreRatio;
    private IfcText waterImpermeability;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPressureMeasure getCompressiveStrength() {
        return this.compressiveStrength;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCompressiveStrength(IfcPressureMeasure value) {
        this.compressiveStrength = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getMaxAggregateSize() {
        return this.maxAggregateSize;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setMaxAggregateSize(IfcPositiveLengthMeasure value) {
        this.maxAggregateSize = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcText getAdmixturesDescription() {
        return this.admixturesDescription;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setAdmixturesDescription(IfcText value) {
        this.admixturesDescription = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcText getWorkability() {
        return this.workability;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setWorkability(IfcText value) {
        this.workability = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcNormalisedRatioMeasure getProtectivePoreRatio() {
        return this.protectivePoreRatio;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setProtectivePoreRatio(IfcNormalisedRatioMeasure value) {
        this.protectivePoreRatio = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcText getWaterImpermeability() {
        return this.waterImpermeability;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setWaterImpermeability(IfcText value) {
        this.waterImpermeability = value;
    }
}
