/*
 * Declares no members of its own; it extends IfcRelDecomposes and implements IIfcEntity.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcmodel.IIfcEntity;

public class IfcRelAggregates extends IfcRelDecomposes implements IIfcEntity {
}
