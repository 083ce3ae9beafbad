package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcActorSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcRatioMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** <summary>A construction material is a product that is consumed by construction operations.</summary>
 * @see IfcActorSelect IfcActorSelect
 */
public class IfcConstructionMaterialResource extends IfcConstructionResource implements b {
    /** <summary>The set of suppliers available for this material.</summary>
     */
    private i<IfcActorSelect> suppliers;

    /** <summary>The usage ratio of the material.</summary>
     */
    private IfcRatioMeasure usageRatio;

    /** <summary>The set of suppliers available for this material.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcActorSelect> getSuppliers() {
        // Returns the stored suppliers list, which is not copied and may be null.
        return this.suppliers;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSuppliers(i<IfcActorSelect> value) {
        this.suppliers = value;
    }

    /**
     * Reports IfcActorSelect as the element type of the suppliers list for code that fills it
     * generically.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getSuppliersItemType() {
        return d.a(IfcActorSelect.class);
    }

    /** <summary>The usage ratio of the material.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcRatioMeasure getUsageRatio() {
        // The ratio is stored without any range check.
        return this.usageRatio;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setUsageRatio(IfcRatioMeasure value) {
        this.usageRatio = value;
    }
}
