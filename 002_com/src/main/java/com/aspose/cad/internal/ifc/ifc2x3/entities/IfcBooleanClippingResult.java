/*
 * Boolean result subtype that adds no members; all of its behaviour comes from IfcBooleanResult.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcBooleanClippingResult extends IfcBooleanResult implements b {

}
