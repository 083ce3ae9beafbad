package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/// <summary>
/// Building element component allows the decomposition of a complex building element into assemblies of building element components and parts. 
/// Building element components and parts can also be directly used without the owning hierarchy of a building element.
///</summary>
public abstract class IfcBuildingElementComponent extends IfcBuildingElement
        implements b {
}
