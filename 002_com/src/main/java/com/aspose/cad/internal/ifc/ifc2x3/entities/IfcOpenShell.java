/*
 * Declares IfcOpenShell as an IfcConnectedFaceSet that also implements b, adding no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcOpenShell extends IfcConnectedFaceSet implements b {
}
