/*
 * Abstract IfcElement subclass implementing b; it declares nothing itself.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcFeatureElement extends IfcElement implements b
{
}
