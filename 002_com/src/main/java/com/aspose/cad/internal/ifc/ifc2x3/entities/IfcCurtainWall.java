/*
 * Adds no fields or methods; all state comes from IfcBuildingElement.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcCurtainWall extends IfcBuildingElement implements b {
}
