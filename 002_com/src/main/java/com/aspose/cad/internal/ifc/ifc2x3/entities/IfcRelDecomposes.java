package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Abstract base for whole-part relations. Subclasses such as IfcRelNests add no members and reuse
 * these a values 0 to 4.
 */
public abstract class IfcRelDecomposes extends IfcRelationship implements b
{
    /**
     * The whole side of the relation. It may be null until set.
     */
    private IfcObjectDefinition relatingObject;

    /**
     * Gets the relating object.
     *
     * @return the relating object.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcObjectDefinition getRelatingObject() {
        return this.relatingObject;
    }

    /**
     * Sets the relating object.
     *
     * @param value the relating object.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingObject(IfcObjectDefinition value) {
        this.relatingObject = value;
    }

    /**
     * The parts, held by reference, so changes made through the getter change this object.
     */
    private i<IfcObjectDefinition> relatedObjects;

    /**
     * Gets the related objects.
     *
     * @return the related objects.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public i<IfcObjectDefinition> getRelatedObjects() {
        return this.relatedObjects;
    }

    /**
     * Sets the related objects.
     *
     * @param value the related objects.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedObjects(i<IfcObjectDefinition> value) {
        // Takes the caller's list without a copy or validation.
        this.relatedObjects = value;
    }

    /**
     * Gets the related objects item type.
     *
     * @return the related objects item type.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getRelatedObjectsItemType()
    {
        return d.a(IfcObjectDefinition.class);
    }
}
