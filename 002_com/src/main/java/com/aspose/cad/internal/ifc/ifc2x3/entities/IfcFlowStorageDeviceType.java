/*
 * Abstract IfcDistributionFlowElementType subclass implementing b, with an empty body.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcFlowStorageDeviceType extends IfcDistributionFlowElementType implements b
{
}
