/*
 * Pairs a distribution curve kind with a sequence of IfcLightDistributionData entries, making it
 * the container one level above those entries. Getters hand back and setters store the same
 * references, and a fresh object starts with both fields null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcLightDistributionCurveEnum;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcLightIntensityDistribution implements b {
    private IfcLightDistributionCurveEnum lightDistributionCurve;
    private i<IfcLightDistributionData> distributionData;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLightDistributionCurveEnum getLightDistributionCurve() {
        return this.lightDistributionCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLightDistributionCurve(IfcLightDistributionCurveEnum value) {
        this.lightDistributionCurve = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcLightDistributionData> getDistributionData() {
        return this.distributionData;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDistributionData(i<IfcLightDistributionData> value) {
        this.distributionData = value;
    }

    /**
     * Derives the element type from IfcLightDistributionData.class, not from the stored sequence,
     * so the result is the same whether distributionData is null, empty or filled.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getDistributionDataItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcLightDistributionData.class);
    }
}
