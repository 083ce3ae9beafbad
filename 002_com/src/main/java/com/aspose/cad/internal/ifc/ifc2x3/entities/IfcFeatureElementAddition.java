/*
 * Abstract layer under IfcFeatureElement that adds no members of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcFeatureElementAddition extends IfcFeatureElement implements b
{
}
