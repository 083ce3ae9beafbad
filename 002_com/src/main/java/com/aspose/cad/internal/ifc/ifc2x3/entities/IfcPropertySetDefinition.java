/*
 * Abstract type that adds no members to IfcPropertyDefinition and only declares the b interface.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcPropertySetDefinition extends IfcPropertyDefinition implements b
{
}
