package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Unlike most siblings, the list comes first, at a 0 to 2, and the single flow element follows at
 * 3 and 4.
 */
public class IfcRelFlowControlElements extends IfcRelConnects implements b
{
    /**
     * Held by reference. The getter returns the same list object.
     */
    private i<IfcDistributionControlElement> relatedControlElements;

    /**
     * Gets the related control elements.
     *
     * @return the related control elements.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcDistributionControlElement> getRelatedControlElements() {
        return this.relatedControlElements;
    }

    /**
     * Sets the related control elements.
     *
     * @param value the related control elements.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatedControlElements(i<IfcDistributionControlElement> value) {
        // Stores the caller's list without a copy.
        this.relatedControlElements = value;
    }

    /**
     * Gets the related control elements item type.
     *
     * @return the related control elements item type.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getRelatedControlElementsItemType()
    {
        return d.a(IfcDistributionControlElement.class);
    }

    /**
     * Null until set. The setter does no check against the control elements.
     */
    private IfcDistributionFlowElement relatingFlowElement;

    /**
     * Gets the relating flow element.
     *
     * @return the relating flow element.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
	public IfcDistributionFlowElement getRelatingFlowElement() {
        return this.relatingFlowElement;
    }

    /**
     * Sets the relating flow element.
     *
     * @param value the relating flow element.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public void setRelatingFlowElement(IfcDistributionFlowElement value) {
        this.relatingFlowElement = value;
    }
}
