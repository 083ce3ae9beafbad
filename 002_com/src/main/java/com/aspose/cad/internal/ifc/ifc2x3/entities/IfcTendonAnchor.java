/*
 * Reinforcing element subclass that declares no fields or methods.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcTendonAnchor extends IfcReinforcingElement implements b {
}
