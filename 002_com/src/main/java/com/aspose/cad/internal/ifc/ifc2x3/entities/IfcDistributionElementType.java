package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * IfcDistributionElementType, defined in IFC2X3 EXPRESS Schema
 */
public class IfcDistributionElementType extends IfcElementType implements b {

}
