package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Links one system to the spatial elements it serves. The a values run 0 to 4.
 */
public class IfcRelServicesBuildings extends IfcRelConnects implements b
{
    /**
     * Null until set.
     */
    private IfcSystem relatingSystem;

    /**
     * Gets the relating system.
     *
     * @return the relating system.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcSystem getRelatingSystem() {
        return this.relatingSystem;
    }

    /**
     * Sets the relating system.
     *
     * @param value the relating system.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingSystem(IfcSystem value) {
        this.relatingSystem = value;
    }

    /**
     * Held by reference, so edits made through the getter affect this relation.
     */
    private i<IfcSpatialStructureElement> relatedBuildings;

    /**
     * Gets the related buildings.
     *
     * @return the related buildings.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public i<IfcSpatialStructureElement> getRelatedBuildings() {
        return this.relatedBuildings;
    }

    /**
     * Sets the related buildings.
     *
     * @param value the related buildings.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedBuildings(i<IfcSpatialStructureElement> value) {
        // Stores the caller's list without a copy.
        this.relatedBuildings = value;
    }

    /**
     * Gets the related buildings item type.
     *
     * @return the related buildings item type.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getRelatedBuildingsItemType()
    {
        return d.a(IfcSpatialStructureElement.class);
    }
}
