package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/** <summary>A construction equipment resource is a reusable resource item applied for construction operations.</summary>
 */
public class IfcConstructionEquipmentResource extends IfcConstructionResource implements b
{
}
