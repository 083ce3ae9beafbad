/*
 * Extends the linear action with a shape aspect for the load location and a collection of further
 * loads. Both are stored and returned by reference, and the collection has an item-type accessor
 * computed from the element class.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcStructuralLinearActionVarying extends IfcStructuralLinearAction implements b {
    private IfcShapeAspect varyingAppliedLoadLocation;
    /**
     * Null until set. The getter returns the very object that was passed in, so edits a caller
     * makes to it show up here too.
     */
    private i<IfcStructuralLoad> subsequentAppliedLoads;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcShapeAspect getVaryingAppliedLoadLocation() {
        return varyingAppliedLoadLocation;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setVaryingAppliedLoadLocation(final IfcShapeAspect value) {
        varyingAppliedLoadLocation = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcStructuralLoad> getSubsequentAppliedLoads() {
        return subsequentAppliedLoads;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSubsequentAppliedLoads(final i<IfcStructuralLoad> value) {
        subsequentAppliedLoads = value;
    }

    /**
     * Computed from IfcStructuralLoad.class on each call, whether or not subsequentAppliedLoads
     * has been set.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getSubsequentAppliedLoadsItemType() {
        return d.a(IfcStructuralLoad.class);
    }
}
