/*
 * Marks an electrical element as a concrete element; it adds no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcElectricalElement extends IfcElement implements b {

}
