/*
 * Abstract element base for components; it adds no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcElementComponent extends IfcElement implements b {

}
