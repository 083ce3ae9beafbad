package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Abstract base whose subclasses attach one definition to these objects. Its own members use a
 * values 0 to 2.
 */
public abstract class IfcRelDefines extends IfcRelationship implements b
{
    /**
     * Held by reference. Null until set.
     */
    private i<IfcObject> relatedObjects;

    /**
     * Gets the related objects.
     *
     * @return the related objects.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcObject> getRelatedObjects() {
        return this.relatedObjects;
    }

    /**
     * Sets the related objects.
     *
     * @param value the related objects.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatedObjects(i<IfcObject> value) {
        // Stores the given list directly, with no copy.
        this.relatedObjects = value;
    }

    /**
     * Gets the related objects item type.
     *
     * @return the related objects item type.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getRelatedObjectsItemType()
    {
        return d.a(IfcObject.class);
    }
}
