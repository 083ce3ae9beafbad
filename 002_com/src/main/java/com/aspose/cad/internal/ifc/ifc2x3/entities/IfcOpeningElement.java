/*
 * Declares a subtype of IfcFeatureElementSubtraction that implements b, with no added fields or
 * methods.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcOpeningElement extends IfcFeatureElementSubtraction implements b {
}
