/*
 * Declares an abstract base that extends IfcRoot and implements b, adding no members of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcObjectDefinition extends IfcRoot implements b {
}
