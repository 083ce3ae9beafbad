/*
 * Adds to an association the applied value it links to, held in one field that the setter
 * overwrites without checking.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelAssociatesAppliedValue extends IfcRelAssociates implements b
{
	private IfcAppliedValue relatingAppliedValue;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcAppliedValue getRelatingAppliedValue() 
			{
				return this.relatingAppliedValue;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingAppliedValue(IfcAppliedValue value) 
			{
				this.relatingAppliedValue = value;
			}
	
}
