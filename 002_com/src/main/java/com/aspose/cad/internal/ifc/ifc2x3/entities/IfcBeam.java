/*
 * A beam entity that adds nothing to IfcBuildingElement beyond declaring that it implements b.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcBeam extends IfcBuildingElement implements b {
}
