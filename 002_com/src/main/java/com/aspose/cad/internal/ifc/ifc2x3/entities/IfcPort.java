/*
 * Abstract IfcProduct subtype that declares no members of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcPort extends IfcProduct implements b {
}
