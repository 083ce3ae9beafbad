/*
 * Keeps the list of objects an association applies to, stored by reference, so later changes to
 * the passed list show through the getter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcRelAssociates extends IfcRelationship implements b
{
	private i<IfcRoot> relatedObjects;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcRoot> getRelatedObjects() 
			{
				return this.relatedObjects;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatedObjects(i<IfcRoot> value) 
			{
				this.relatedObjects = value;
			}
			/**
			 * Depends only on the IfcRoot class literal, so it gives the same answer when the list
			 * is null or empty.
			 */
			@com.aspose.cad.internal.hk.b(a = 2)
			public bd getRelatedObjectsItemType()
			{
				return d.a(IfcRoot.class);
			}
	
}
