package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * This class contains styled items and their styles within representations.
 */
public class IfcStyledRepresentation extends IfcStyleModel implements b {
}
