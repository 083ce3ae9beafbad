package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Abstract root for property definitions; it adds no members.
 */
public abstract class IfcPropertyDefinition extends IfcRoot implements b {
}
