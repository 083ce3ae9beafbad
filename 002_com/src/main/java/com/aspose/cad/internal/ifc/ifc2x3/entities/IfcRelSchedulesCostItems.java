/*
 * Declares no members of its own; all state and accessors are inherited from
 * IfcRelAssignsToControl.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelSchedulesCostItems extends IfcRelAssignsToControl implements b
{
}
