/*
 * Adds no members of its own; everything comes from IfcBuildingElement.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcMember extends IfcBuildingElement implements b {
}
