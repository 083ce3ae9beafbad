/*
 * Links two ports and an element that realizes the connection, each in its own field with a getter
 * and setter. The code makes no check that the two ports differ or that either is set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelConnectsPorts extends IfcRelConnects implements b
{
	private IfcPort relatingPort;
	private IfcPort relatedPort;
	/**
	 * Stays null unless its setter is called.
	 */
	private IfcElement realizingElement;
	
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
	public IfcPort getRelatedPort() 
			{
				return this.relatedPort;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setRelatedPort(IfcPort value) 
			{
				this.relatedPort = value;
			}
	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcElement getRealizingElement() 
			{
				return this.realizingElement;
			}
			
			@com.aspose.cad.internal.hk.b(a = 5)
			public void setRealizingElement(IfcElement value) 
			{
				this.realizingElement = value;
			}
	
}
