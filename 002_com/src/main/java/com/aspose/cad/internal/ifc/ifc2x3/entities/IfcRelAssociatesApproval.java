/*
 * Adds to an association the approval it links to, as a single field with no validation in either
 * accessor.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelAssociatesApproval extends IfcRelAssociates implements b
{
	private IfcApproval relatingApproval;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcApproval getRelatingApproval() 
			{
				return this.relatingApproval;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingApproval(IfcApproval value) 
			{
				this.relatingApproval = value;
			}
	
}
