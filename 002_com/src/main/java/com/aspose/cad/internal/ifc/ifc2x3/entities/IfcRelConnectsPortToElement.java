/*
 * Links one port to one element; both references are mutable, may be null and are stored exactly
 * as passed, with no check that the port belongs to the element.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelConnectsPortToElement extends IfcRelConnects implements b
{
	private IfcPort relatingPort;
	private IfcElement relatedElement;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcPort getRelatingPort() 
			{
				return this.relatingPort;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingPort(IfcPort value) 
			{
				this.relatingPort = value;
			}
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcElement getRelatedElement() 
			{
				return this.relatedElement;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setRelatedElement(IfcElement value) 
			{
				this.relatedElement = value;
			}
	
}
