package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * The list comes first, at a 0 to 2, and the relating structure follows at 3 and 4.
 */
public class IfcRelReferencedInSpatialStructure extends IfcRelConnects implements b
{
    /**
     * Held by reference. The getter returns the same list object.
     */
    private i<IfcProduct> relatedElements;

    /**
     * Gets the related elements.
     *
     * @return the related elements.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcProduct> getRelatedElements() {
        return this.relatedElements;
    }

    /**
     * Sets the related elements.
     *
     * @param value the related elements.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatedElements(i<IfcProduct> value) {
        // Stores the caller's list as given.
        this.relatedElements = value;
    }

    /**
     * Gets the related elements item type.
     *
     * @return the related elements item type.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getRelatedElementsItemType()
    {
        return d.a(IfcProduct.class);
    }

    /**
     * Null until set. Nothing checks that it differs from the listed elements.
     */
    private IfcSpatialStructureElement relatingStructure;

    /**
     * Gets the relating structure.
     *
     * @return the relating structure.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
	public IfcSpatialStructureElement getRelatingStructure() {
        return this.relatingStructure;
    }

    /**
     * Sets the relating structure.
     *
     * @param value the relating structure.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public void setRelatingStructure(IfcSpatialStructureElement value) {
        this.relatingStructure = value;
    }
}
