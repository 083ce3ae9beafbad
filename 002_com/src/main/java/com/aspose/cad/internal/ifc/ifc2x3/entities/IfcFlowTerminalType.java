/*
 * Abstract IfcDistributionFlowElementType subclass with no members; IfcFireSuppressionTerminalType
 * extends it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcFlowTerminalType extends IfcDistributionFlowElementType implements b
{
}
