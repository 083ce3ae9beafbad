package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Pairs an element with the subtraction feature that cuts it. The a values run 0 to 3.
 */
public class IfcRelVoidsElement extends IfcRelConnects implements b
{
    /**
     * Null until set.
     */
    private IfcElement relatingBuildingElement;

    /**
     * Gets the relating building element.
     *
     * @return the relating building element.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcElement getRelatingBuildingElement() {
        return this.relatingBuildingElement;
    }

    /**
     * Sets the relating building element.
     *
     * @param value the relating building element.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingBuildingElement(IfcElement value) {
        this.relatingBuildingElement = value;
    }

    /**
     * Typed to the subtraction feature, whereas IfcRelProjectsElement uses the addition type.
     */
    private IfcFeatureElementSubtraction relatedOpeningElement;

    /**
     * Gets the related opening element.
     *
     * @return the related opening element.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public IfcFeatureElementSubtraction getRelatedOpeningElement() {
        return this.relatedOpeningElement;
    }

    /**
     * Sets the related opening element.
     *
     * @param value the related opening element.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedOpeningElement(IfcFeatureElementSubtraction value) {
        this.relatedOpeningElement = value;
    }
}
