package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/** <summary>
 * Geometric information describing locations of connections between elements, such as the
 * location at the relating and related elements where the two elements shall be connected.
 * </summary>
 */
public abstract class IfcConnectionGeometry implements b
{
}
