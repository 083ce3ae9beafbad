/*
 * Links a relating element to a related element, with connection geometry describing where they
 * meet. All three are mutable fields behind getter and setter pairs, and the subclasses here add
 * further data on top of these three.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelConnectsElements extends IfcRelConnects implements b
{
	private IfcConnectionGeometry connectionGeometry;
	private IfcElement relatingElement;
	/**
	 * Nothing stops the same element from being set both here and in relatingElement.
	 */
	private IfcElement relatedElement;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcConnectionGeometry getConnectionGeometry() 
			{
				return this.connectionGeometry;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setConnectionGeometry(IfcConnectionGeometry value) 
			{
				this.connectionGeometry = value;
			}
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcElement getRelatingElement() 
			{
				return this.relatingElement;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setRelatingElement(IfcElement value) 
			{
				this.relatingElement = value;
			}
	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcElement getRelatedElement() 
			{
				return this.relatedElement;
			}
			
			@com.aspose.cad.internal.hk.b(a = 5)
			public void setRelatedElement(IfcElement value) 
			{
				this.relatedElement = value;
			}
	
}
