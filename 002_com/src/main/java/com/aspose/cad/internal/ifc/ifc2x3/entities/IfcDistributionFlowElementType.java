/*
 * Abstract type adding no fields or methods beyond its parent's.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcDistributionFlowElementType extends IfcDistributionElementType implements b {

}
