/*
 * Places a set of products in one spatial structure element. The product list is held by
 * reference, and its item type is reported by a separate method that ignores the list's contents.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcRelContainedInSpatialStructure extends IfcRelConnects implements b
{
	private i<IfcProduct> relatedElements;
	/**
	 * A single field, so each instance ties its products to only one structure.
	 */
	private IfcSpatialStructureElement relatingStructure;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcProduct> getRelatedElements() 
			{
				return this.relatedElements;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatedElements(i<IfcProduct> value) 
			{
				this.relatedElements = value;
			}
			@com.aspose.cad.internal.hk.b(a = 2)
			public bd getRelatedElementsItemType()
			{
				return d.a(IfcProduct.class);
			}
	@com.aspose.cad.internal.hk.b(a = 3)
	public IfcSpatialStructureElement getRelatingStructure() 
			{
				return this.relatingStructure;
			}
			
			@com.aspose.cad.internal.hk.b(a = 4)
			public void setRelatingStructure(IfcSpatialStructureElement value) 
			{
				this.relatingStructure = value;
			}
	
}
