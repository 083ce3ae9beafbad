/*
 * Links a structural activity to the item it is assigned to. The relating side is typed as
 * IfcStructuralActivityAssignmentSelect, not as an element class, even though its field and
 * accessors are named relatingElement. Both fields are stored and returned unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcStructuralActivityAssignmentSelect;

public class IfcRelConnectsStructuralActivity extends IfcRelConnects implements b
{
	private IfcStructuralActivityAssignmentSelect relatingElement;
	private IfcStructuralActivity relatedStructuralActivity;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcStructuralActivityAssignmentSelect getRelatingElement() 
			{
				return this.relatingElement;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingElement(IfcStructuralActivityAssignmentSelect value) 
			{
				this.relatingElement = value;
			}
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcStructuralActivity getRelatedStructuralActivity() 
			{
				return this.relatedStructuralActivity;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setRelatedStructuralActivity(IfcStructuralActivity value) 
			{
				this.relatedStructuralActivity = value;
			}
	
}
