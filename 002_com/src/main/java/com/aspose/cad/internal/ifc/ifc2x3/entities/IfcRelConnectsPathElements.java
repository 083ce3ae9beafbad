/*
 * Extends an element connection with data for each side: a list of integer priorities and a
 * connection type enum, one for the relating side and one for the related side. Both lists are
 * kept by reference, and each has a companion method reporting its item type. The inherited
 * element and geometry fields still apply.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcConnectionTypeEnum;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcRelConnectsPathElements extends IfcRelConnectsElements implements b
{
	private i<Integer> relatingPriorities;
	private i<Integer> relatedPriorities;
	/**
	 * Declared before relatingConnectionType, the reverse of the lists' order, and its annotation
	 * a values 6 and 7 follow that order.
	 */
	private IfcConnectionTypeEnum relatedConnectionType;
	private IfcConnectionTypeEnum relatingConnectionType;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<Integer> getRelatingPriorities() 
			{
				return this.relatingPriorities;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingPriorities(i<Integer> value) 
			{
				this.relatingPriorities = value;
			}
			/**
			 * Fixed on the int class literal and blind to the list's contents, so it gives the
			 * same answer for a null or empty list.
			 */
			@com.aspose.cad.internal.hk.b(a = 2)
			public bd getRelatingPrioritiesItemType()
			{
				return d.a(int.class);
			}
	@com.aspose.cad.internal.hk.b(a = 3)
	public i<Integer> getRelatedPriorities() 
			{
				return this.relatedPriorities;
			}
			
			@com.aspose.cad.internal.hk.b(a = 4)
			public void setRelatedPriorities(i<Integer> value) 
			{
				this.relatedPriorities = value;
			}
			@com.aspose.cad.internal.hk.b(a = 5)
			public bd getRelatedPrioritiesItemType()
			{
				return d.a(int.class);
			}
	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcConnectionTypeEnum getRelatedConnectionType() 
			{
				return this.relatedConnectionType;
			}
			
			@com.aspose.cad.internal.hk.b(a = 7)
			public void setRelatedConnectionType(IfcConnectionTypeEnum value) 
			{
				this.relatedConnectionType = value;
			}
	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcConnectionTypeEnum getRelatingConnectionType() 
			{
				return this.relatingConnectionType;
			}
			
			@com.aspose.cad.internal.hk.b(a = 9)
			public void setRelatingConnectionType(IfcConnectionTypeEnum value) 
			{
				this.relatingConnectionType = value;
			}
	
}
