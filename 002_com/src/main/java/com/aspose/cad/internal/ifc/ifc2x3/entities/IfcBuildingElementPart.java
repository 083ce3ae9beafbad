package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/// <summary>
/// Building element part allows the decomposition of a building element component into smaller parts.
///</summary>
public class IfcBuildingElementPart extends IfcBuildingElementComponent
        implements b {
}
