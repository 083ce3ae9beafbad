/*
 * Links an element to a structural member, with one mutable field per side behind getter and
 * setter pairs and no checks on either value.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelConnectsStructuralElement extends IfcRelConnects implements b
{
	private IfcElement relatingElement;
	/**
	 * Typed as IfcStructuralMember, narrower than the IfcElement used on the relating side.
	 */
	private IfcStructuralMember relatedStructuralMember;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcElement getRelatingElement() 
			{
				return this.relatingElement;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingElement(IfcElement value) 
			{
				this.relatingElement = value;
			}
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcStructuralMember getRelatedStructuralMember() 
			{
				return this.relatedStructuralMember;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setRelatedStructuralMember(IfcStructuralMember value) 
			{
				this.relatedStructuralMember = value;
			}
	
}
