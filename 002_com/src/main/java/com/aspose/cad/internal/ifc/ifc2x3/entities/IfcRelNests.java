/*
 * Adds no members; relating object and related-object list come from IfcRelDecomposes.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelNests extends IfcRelDecomposes implements b
{
}
