package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/** <summary>A construction product resource is a product that is used by construction operations.</summary>
 */
public class IfcConstructionProductResource extends IfcConstructionResource implements b
{
}
