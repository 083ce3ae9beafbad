package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Relation between one space and its coverings. Same layout as the building-element variant, with
 * a values 0 to 4.
 */
public class IfcRelCoversSpaces extends IfcRelConnects implements b
{
    /**
     * Null until set. Nothing checks it against the coverings list.
     */
    private IfcSpace relatedSpace;

    /**
     * Gets the related space.
     *
     * @return the related space
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcSpace getRelatedSpace() {
        return this.relatedSpace;
    }

    /**
     * Sets the related space.
     *
     * @param value the related space
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatedSpace(IfcSpace value) {
        this.relatedSpace = value;
    }

    /**
     * Kept by reference. The getter and setter share the caller's list object.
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
        // Stores the given list as is, null included.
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
