package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcResourceConsumptionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/** <summary>A construction resource is a resource item applied for construction operations.
 * Attributes:
 * <ul>
 *    <li>ResourceIdentifier: The identifier string for the resource.</li>
 *    <li>ResourceGroup: The group of which the resource is a member.</li>
 *    <li>ResourceConsumption: The mode of consumption of resource in the construction. (See IfcResourceConsumptionEnum)</li>
 *    <li>BaseQuantity: The base quantity of the resource.</li>
 * </ul>
 * </summary>
 * @see IfcMeasureWithUnit IfcMeasureWithUnit
 */
public abstract class IfcConstructionResource extends IfcResource implements b
{
    /** <summary>The identifier string for the resource.</summary>
     * @see IfcIdentifier IfcIdentifier
     */
    private IfcIdentifier resourceIdentifier;

    /** <summary>The name of the resource group to which the resource is assigned.</summary>
     * @see IfcLabel IfcLabel
     */
    private IfcLabel resourceGroup;

    /** <summary>The type of consumption (see IfcResourceConsumptionEnum).</summary>
     */
    private IfcResourceConsumptionEnum resourceConsumption;

    /** <summary>The base quantity of the resource, given as a measure with unit.</summary>
     * @see IfcMeasureWithUnit IfcMeasureWithUnit
     */
    private IfcMeasureWithUnit baseQuantity;

    /** <summary>The identifier string for the resource.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getResourceIdentifier()
    {
        // The annotation indexes 0 to 7 restart in this class, separately from the inherited
        // resource attributes.
        return this.resourceIdentifier;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setResourceIdentifier(IfcIdentifier value)
    {
        this.resourceIdentifier = value;
    }

    /** <summary>The name of the resource group to which the resource is assigned.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getResourceGroup()
    {
        // Only the group name is held here, not a reference to a group object.
        return this.resourceGroup;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setResourceGroup(IfcLabel value)
    {
        this.resourceGroup = value;
    }

    /** <summary>The type of consumption (see IfcResourceConsumptionEnum).</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcResourceConsumptionEnum getResourceConsumption()
    {
        // Returns null when no consumption mode was set.
        return this.resourceConsumption;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setResourceConsumption(IfcResourceConsumptionEnum value)
    {
        this.resourceConsumption = value;
    }

    /** <summary>The base quantity of the resource, given as a measure with unit.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcMeasureWithUnit getBaseQuantity()
    {
        // The quantity carries its own unit, and no unit conversion happens here.
        return this.baseQuantity;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setBaseQuantity(IfcMeasureWithUnit value)
    {
        this.baseQuantity = value;
    }

}
