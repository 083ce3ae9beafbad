/*
 * Extends the flow controller with a distribution point function enum and a user-defined function
 * label. The two are independent fields, each null until its setter runs and stored without
 * checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcElectricDistributionPointFunctionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcElectricDistributionPoint extends IfcFlowController implements b {
    private IfcElectricDistributionPointFunctionEnum distributionPointFunction;
    /**
     * Neither setter looks at the other field, so nothing ties a user-defined label to any
     * particular function enum value; callers must keep the two consistent.
     */
    private IfcLabel userDefinedFunction;


    /**
     * The annotation values run from 0 to 3, getters even and setters odd.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcElectricDistributionPointFunctionEnum getDistributionPointFunction() {
        return distributionPointFunction;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDistributionPointFunction(IfcElectricDistributionPointFunctionEnum value) {
        this.distributionPointFunction = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getUserDefinedFunction() {
        return userDefinedFunction;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setUserDefinedFunction(IfcLabel value) {
        this.userDefinedFunction = value;
    }
}
