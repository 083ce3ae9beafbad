package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Pairs an opening element with the element placed in it. The a values run 0 to 3.
 */
public class IfcRelFillsElement extends IfcRelConnects implements b
{
    /**
     * Null until set. Nothing here checks it against relatedBuildingElement.
     */
    private IfcOpeningElement relatingOpeningElement;

    /**
     * Gets the relating opening element.
     *
     * @return the relating opening element.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcOpeningElement getRelatingOpeningElement() {
        return this.relatingOpeningElement;
    }

    /**
     * Sets the relating opening element.
     *
     * @param value the relating opening element.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingOpeningElement(IfcOpeningElement value) {
        this.relatingOpeningElement = value;
    }

    /**
     * The element filling the opening. It may be null, and the setter does no validation.
     */
    private IfcElement relatedBuildingElement;

    /**
     * Gets the related building element.
     *
     * @return the related building element.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public IfcElement getRelatedBuildingElement() {
        return this.relatedBuildingElement;
    }

    /**
     * Sets the related building element.
     *
     * @param value the related building element.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedBuildingElement(IfcElement value) {
        this.relatedBuildingElement = value;
    }
}
