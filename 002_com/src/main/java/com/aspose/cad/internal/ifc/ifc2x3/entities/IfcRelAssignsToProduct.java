/*
 * Adds one mutable reference to the product on the relating side of an assignment, returned and
 * replaced as is with no null check.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelAssignsToProduct extends IfcRelAssigns implements b
{
	private IfcProduct relatingProduct;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcProduct getRelatingProduct() 
			{
				return this.relatingProduct;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingProduct(IfcProduct value) 
			{
				this.relatingProduct = value;
			}
	
}
