/*
 * Adds no members to IfcBuildingElement and only declares the b interface.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRampFlight extends IfcBuildingElement implements b
{
}
