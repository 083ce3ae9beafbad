package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
* <p>The wall element is used for the basic spatial subdivision of a building project. The part of this definition are comprised of the wall body and the in and zero or many out recesses provided by openings.</p><p>A wall may be compound. In such situation this wall becomes an aggregate of compound elements, each representing a homogenous section of the wall. A wall may also be constructed as a standard case.</p>
*/
public class IfcWall extends IfcBuildingElement implements b
{
	/**
	 * Adds no fields. Parent and material data live in the supertypes or subtypes.
	 */
	public IfcWall()
	{
		super();
	}
}
