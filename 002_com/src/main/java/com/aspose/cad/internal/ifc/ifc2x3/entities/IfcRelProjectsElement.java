package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Pairs an element with an added feature. The a values run 0 to 3.
 */
public class IfcRelProjectsElement extends IfcRelConnects implements b
{
    /**
     * Null until set. Not checked against relatedFeatureElement.
     */
    private IfcElement relatingElement;

    /**
     * Gets the relating element.
     *
     * @return the relating element.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcElement getRelatingElement() {
        return this.relatingElement;
    }

    /**
     * Sets the relating element.
     *
     * @param value the relating element.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingElement(IfcElement value) {
        this.relatingElement = value;
    }

    /**
     * Typed to the addition feature, whereas IfcRelVoidsElement uses the subtraction type.
     */
    private IfcFeatureElementAddition relatedFeatureElement;

    /**
     * Gets the related feature element.
     *
     * @return the related feature element.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public IfcFeatureElementAddition getRelatedFeatureElement() {
        return this.relatedFeatureElement;
    }

    /**
     * Sets the related feature element.
     *
     * @param value the related feature element.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedFeatureElement(IfcFeatureElementAddition value) {
        this.relatedFeatureElement = value;
    }
}
