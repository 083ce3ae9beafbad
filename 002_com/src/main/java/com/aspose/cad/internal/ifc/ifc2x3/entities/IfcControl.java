package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/** <summary>Abstract base for objects that control or constrain other objects.</summary>
 */
public abstract class IfcControl extends IfcObject implements b {
}
