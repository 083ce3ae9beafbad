package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * This class collects all models for presentation of styled view of STEP
 * entities (e.g. IfcSurfaceStyle).
 */
public abstract class IfcStyleModel extends IfcRepresentation implements b {
}
