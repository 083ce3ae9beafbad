/*
 * Abstract subtype of IfcProperty that declares no members and so only adds a level to the type
 * hierarchy.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcSimpleProperty extends IfcProperty implements b {
}
