/*
 * Extends the planar action with a location shape aspect and a list of further loads. Both are
 * held by reference, so the list that getSubsequentAppliedLoads returns is the same object the
 * caller set, and edits made to it are seen here.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Represents an area-distributed action with varying distribution described by
 * an IfcShapeAspect or by subsequently defined IfcStructuralLoad.
 */
public class IfcStructuralPlanarActionVarying extends IfcStructuralPlanarAction implements b {

    private IfcShapeAspect varyingAppliedLoadLocation;
    private i<IfcStructuralLoad> subsequentAppliedLoads;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcShapeAspect getVaryingAppliedLoadLocation() {
        return varyingAppliedLoadLocation;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setVaryingAppliedLoadLocation(IfcShapeAspect varyingAppliedLoadLocation) {
        this.varyingAppliedLoadLocation = varyingAppliedLoadLocation;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcStructuralLoad> getSubsequentAppliedLoads() {
        return subsequentAppliedLoads;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSubsequentAppliedLoads(i<IfcStructuralLoad> subsequentAppliedLoads) {
        this.subsequentAppliedLoads = subsequentAppliedLoads;
    }

    /**
     * Builds its result on each call by passing the IfcStructuralLoad class literal, which matches
     * the list's element type, to d.a. It reads no field, so it returns the same whether the list
     * is null, empty or full.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getSubsequentAppliedLoadsItemType() {
        return d.a(IfcStructuralLoad.class);
    }
}
