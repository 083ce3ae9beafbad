/*
 * Concrete IfcDistributionFlowElement subclass whose empty body adds nothing to its parent.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcFlowSegment extends IfcDistributionFlowElement implements b
{
}
