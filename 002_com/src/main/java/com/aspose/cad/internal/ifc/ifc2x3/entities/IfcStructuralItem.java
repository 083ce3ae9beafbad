/*
 * Abstract product subclass with no members. IfcStructuralConnection builds on it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcStructuralItem extends IfcProduct implements b {
}
