/*
 * Declares no members of its own; all state and accessors are inherited from IfcRelAssignsToActor.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelOccupiesSpaces extends IfcRelAssignsToActor implements b
{
}
