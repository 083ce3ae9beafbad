/*
 * Marks IfcFastener as a concrete IfcElementComponent that adds no members.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcFastener extends IfcElementComponent implements b
{
}
