/*
 * Marks an electrical circuit as a kind of system; it adds no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcElectricalCircuit extends IfcSystem implements b {

}
