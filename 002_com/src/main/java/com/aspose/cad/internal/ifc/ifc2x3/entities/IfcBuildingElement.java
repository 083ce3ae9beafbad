package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/// <summary>
/// Building elements are the physical components of a facility. They are parts, assemblies and subsystems that can be combined into a system to 
/// carry, provide or utilize services, or to simply fill space.
///</summary>
public abstract class IfcBuildingElement extends IfcElement
        implements b {
}
