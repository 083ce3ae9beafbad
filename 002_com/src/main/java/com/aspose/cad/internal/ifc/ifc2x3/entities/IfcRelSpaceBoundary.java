package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcInternalOrExternalEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcPhysicalOrVirtualEnum;

/**
 * Boundary between a space and an element, with geometry and two enum flags. The a values run 0 to
 * 9.
 */
public class IfcRelSpaceBoundary extends IfcRelConnects implements b
{
    /**
     * Null until set. Not checked against the building element.
     */
    private IfcSpace relatingSpace;

    /**
     * Gets the relating space.
     *
     * @return the relating space.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcSpace getRelatingSpace() {
        return this.relatingSpace;
    }

    /**
     * Sets the relating space.
     *
     * @param value the relating space.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingSpace(IfcSpace value) {
        this.relatingSpace = value;
    }

    /**
     * May be null. The setter stores it unchecked.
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

    /**
     * Held by reference as given. It is not copied.
     */
    private IfcConnectionGeometry connectionGeometry;

    /**
     * Gets the connection geometry.
     *
     * @return the connection geometry.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
	public IfcConnectionGeometry getConnectionGeometry() {
        return this.connectionGeometry;
    }

    /**
     * Sets the connection geometry.
     *
     * @param value the connection geometry.
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setConnectionGeometry(IfcConnectionGeometry value) {
        this.connectionGeometry = value;
    }

    /**
     * Null until set. It is not defaulted to any enum constant.
     */
    private IfcPhysicalOrVirtualEnum physicalOrVirtualBoundary;

    /**
     * Gets the physical or virtual boundary.
     *
     * @return the physical or virtual boundary.
     */
    @com.aspose.cad.internal.hk.b(a = 6)
	public IfcPhysicalOrVirtualEnum getPhysicalOrVirtualBoundary() {
        return this.physicalOrVirtualBoundary;
    }

    /**
     * Sets the physical or virtual boundary.
     *
     * @param value the physical or virtual boundary.
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setPhysicalOrVirtualBoundary(IfcPhysicalOrVirtualEnum value) {
        this.physicalOrVirtualBoundary = value;
    }

    /**
     * Independent of physicalOrVirtualBoundary. No combination is enforced.
     */
    private IfcInternalOrExternalEnum internalOrExternalBoundary;

    /**
     * Gets the internal or external boundary.
     *
     * @return the internal or external boundary.
     */
    @com.aspose.cad.internal.hk.b(a = 8)
	public IfcInternalOrExternalEnum getInternalOrExternalBoundary() {
        return this.internalOrExternalBoundary;
    }

    /**
     * Sets the internal or external boundary.
     *
     * @param value the internal or external boundary.
     */
    @com.aspose.cad.internal.hk.b(a = 9)
    public void setInternalOrExternalBoundary(IfcInternalOrExternalEnum value) {
        this.internalOrExternalBoundary = value;
    }
}
