/*
 * Declares no members; all state comes from IfcGroup.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcCondition extends IfcGroup implements b
{
}
