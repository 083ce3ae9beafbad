/*
 * Adds a single resource reference to an assignment; the setter stores whatever it is given, null
 * included, and the getter returns that same reference.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelAssignsToResource extends IfcRelAssigns implements b
{
	private IfcResource relatingResource;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcResource getRelatingResource() 
			{
				return this.relatingResource;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingResource(IfcResource value) 
			{
				this.relatingResource = value;
			}
	
}
