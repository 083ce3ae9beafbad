/*
 * An empty base for IfcRelDecomposes and IfcRelDefines; its state is inherited from IfcRoot.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.hp.c;

public class IfcRelationship extends IfcRoot implements b, c
{
}
