/*
 * Abstract IfcFeatureElement subclass with no members, parallel to IfcFeatureElementAddition.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcFeatureElementSubtraction extends IfcFeatureElement implements b
{
}
