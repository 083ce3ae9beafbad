/*
 * Empty abstract subclass of IfcRepresentationItem that adds neither fields nor methods.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcTopologicalRepresentationItem extends IfcRepresentationItem implements b {
}
