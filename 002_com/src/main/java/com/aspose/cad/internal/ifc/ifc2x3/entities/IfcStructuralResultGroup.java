/*
 * Records a structural analysis result set: the theory type used, the load group it answers and
 * whether it is linear. Each value has a getter and a setter that store and return it without
 * checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcAnalysisTheoryTypeEnum;

/**
 * This entity holds the results of a structural analysis calculation.
 */
public class IfcStructuralResultGroup extends IfcGroup implements b {

    private IfcAnalysisTheoryTypeEnum theoryType;
    private IfcStructuralLoadGroup resultForLoadGroup;
    /**
     * Unlike the two reference fields, linear is a primitive boolean, so it reads false until
     * setLinear runs and can never be null. Its getter is named isLinear, not getLinear.
     */
    private boolean linear;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAnalysisTheoryTypeEnum getTheoryType() {
        return theoryType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTheoryType(IfcAnalysisTheoryTypeEnum theoryType) {
        this.theoryType = theoryType;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcStructuralLoadGroup getResultForLoadGroup() {
        return resultForLoadGroup;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setResultForLoadGroup(IfcStructuralLoadGroup resultForLoadGroup) {
        this.resultForLoadGroup = resultForLoadGroup;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public boolean isLinear() {
        return linear;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLinear(boolean linear) {
        this.linear = linear;
    }
}
