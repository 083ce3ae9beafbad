/*
 * Declares a crew resource as a construction resource with no members of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcCrewResource extends IfcConstructionResource implements b {
}
