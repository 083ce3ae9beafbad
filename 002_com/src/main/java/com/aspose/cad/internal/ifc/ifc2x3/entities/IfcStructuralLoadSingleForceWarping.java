package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcWarpingMomentMeasure;

/**
 * Represents a set of single forces and/or moments and/or warping moments
 * applied to a structural curve, surface or solid member.
 */
public class IfcStructuralLoadSingleForceWarping extends IfcStructuralLoadSingleForce implements b {

    /**
     * This is the only field this subtype adds; the six force and moment fields and their
     * accessors come from the parent.
     */
    private IfcWarpingMomentMeasure warpingMoment;

    /**
     * Numbering restarts at 0 here because the annotations are counted per declaring class, not
     * across the inherited chain.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcWarpingMomentMeasure getWarpingMoment() {
        return warpingMoment;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setWarpingMoment(IfcWarpingMomentMeasure warpingMoment) {
        this.warpingMoment = warpingMoment;
    }
}
