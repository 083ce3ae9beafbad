package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * An empty control subclass; all its state comes from the control superclass.
 */
public class IfcFurnitureStandard extends IfcControl implements b {
}
