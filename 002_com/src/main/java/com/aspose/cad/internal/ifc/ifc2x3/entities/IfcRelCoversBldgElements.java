package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Relation between one building element and the coverings attached to it. The a values on its
 * members run 0 to 4 without gaps, getter before setter.
 */
public class IfcRelCoversBldgElements extends IfcRelConnects implements b
{
    /**
     * Null until set. No check here ties it to the coverings list.
     */
    private IfcElement relatingBuildingElement;

    /**
     * Gets the relating building element.
     *
     * @return the relating building element
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcElement getRelatingBuildingElement() {
        return this.relatingBuildingElement;
    }

    /**
     * Sets the relating building element.
     *
     * @param value the relating building element
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingBuildingElement(IfcElement value) {
        this.relatingBuildingElement = value;
    }

    /**
     * The list is kept by reference. The getter hands out this same object, so changes made
     * through it show up here.
     */
    private i<IfcCovering> relatedCoverings;

    /**
     * Gets the related coverings.
     *
     * @return the related coverings
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public i<IfcCovering> getRelatedCoverings() {
        return this.relatedCoverings;
    }

    /**
     * Sets the related coverings.
     *
     * @param value the related coverings
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedCoverings(i<IfcCovering> value) {
        // Stores the caller's list as given, with no copy and no null check.
        this.relatedCoverings = value;
    }

    /**
     * Gets the related coverings item type.
     *
     * @return the related coverings item type.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getRelatedCoveringsItemType()
    {
        return d.a(IfcCovering.class);
    }
}
