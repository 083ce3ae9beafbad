/*
 * Declares no members of its own and adds only the b interface to what IfcExternalReference
 * carries.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcLibraryReference extends IfcExternalReference implements b {
}
