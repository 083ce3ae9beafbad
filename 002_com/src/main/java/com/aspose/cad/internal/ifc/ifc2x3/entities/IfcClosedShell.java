/*
 * Declares no members; all state and behaviour come from IfcConnectedFaceSet.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcClosedShell extends IfcConnectedFaceSet implements b
{
}
