/*
 * Abstract base for connection relationships that adds no members of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcRelConnects extends IfcRelationship implements b
{
	
}
