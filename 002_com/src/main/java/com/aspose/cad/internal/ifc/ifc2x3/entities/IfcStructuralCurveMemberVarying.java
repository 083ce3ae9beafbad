/*
 * Declares no members, so it keeps the inherited predefined-type accessors exactly as they are.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcStructuralCurveMemberVarying extends IfcStructuralCurveMember implements b {
}
