/*
 * Abstract base that keeps an applied load and a global-or-local enum. IfcStructuralAction extends
 * it and numbers its own accessors from 0 again, so the a values count within each class, not
 * across the hierarchy.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcGlobalOrLocalEnum;

public abstract class IfcStructuralActivity extends IfcProduct implements b {
    /**
     * Typed as the abstract IfcStructuralLoad, so only instances of its subclasses, or null, can
     * be stored here.
     */
    private IfcStructuralLoad appliedLoad;
    private IfcGlobalOrLocalEnum globalOrLocal;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcStructuralLoad getAppliedLoad() {
        return appliedLoad;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAppliedLoad(final IfcStructuralLoad value) {
        appliedLoad = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcGlobalOrLocalEnum getGlobalOrLocal() {
        return globalOrLocal;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setGlobalOrLocal(final IfcGlobalOrLocalEnum value) {
        globalOrLocal = value;
    }
}
