/*
 * Abstract IfcDistributionFlowElementType subclass, extended by IfcFlowMeterType, with no members
 * of its own.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcFlowControllerType extends IfcDistributionFlowElementType implements b
{
}
