/*
 * Concrete light source that adds nothing to IfcLightSource's inherited fields.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcLightSourceAmbient extends IfcLightSource implements b {
}
