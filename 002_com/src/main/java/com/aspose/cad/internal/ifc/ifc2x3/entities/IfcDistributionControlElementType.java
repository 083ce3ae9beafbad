/*
 * Abstract type that adds no fields or methods of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcDistributionControlElementType extends IfcDistributionElementType implements b {

}
