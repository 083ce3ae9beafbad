/*
 * Extends an element connection with a list of elements that realize it and a label for the
 * connection type. The list is held by reference and has a companion method reporting its item
 * type.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcRelConnectsWithRealizingElements extends IfcRelConnectsElements implements b
{
	private i<IfcElement> realizingElements;
	private IfcLabel connectionType;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcElement> getRealizingElements() 
			{
				return this.realizingElements;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRealizingElements(i<IfcElement> value) 
			{
				this.realizingElements = value;
			}
			/**
			 * Built from the IfcElement class literal alone, so it gives the same answer whatever
			 * the list holds, even when the list is null.
			 */
			@com.aspose.cad.internal.hk.b(a = 2)
			public bd getRealizingElementsItemType()
			{
				return d.a(IfcElement.class);
			}
	@com.aspose.cad.internal.hk.b(a = 3)
	public IfcLabel getConnectionType() 
			{
				return this.connectionType;
			}
			
			@com.aspose.cad.internal.hk.b(a = 4)
			public void setConnectionType(IfcLabel value) 
			{
				this.connectionType = value;
			}
	
}
