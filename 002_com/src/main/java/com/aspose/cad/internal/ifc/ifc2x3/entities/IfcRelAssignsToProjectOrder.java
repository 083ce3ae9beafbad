/*
 * Declares nothing of its own, so every member comes from IfcRelAssignsToControl.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelAssignsToProjectOrder extends IfcRelAssignsToControl implements b
{
	
}
