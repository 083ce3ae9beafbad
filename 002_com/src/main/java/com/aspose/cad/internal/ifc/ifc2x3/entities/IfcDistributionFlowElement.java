package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * IfcDistributionFlowElement, defined in IFC2X3 EXPRESS Schema
 */
public class IfcDistributionFlowElement extends IfcDistributionElement implements b {

}
