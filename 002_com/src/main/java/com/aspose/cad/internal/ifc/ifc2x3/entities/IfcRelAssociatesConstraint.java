/*
 * Adds to an association the constraint it links to and a label stating the intent, two
 * independent fields with no rule tying one to the other.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcRelAssociatesConstraint extends IfcRelAssociates implements b
{
	private IfcLabel intent;
	private IfcConstraint relatingConstraint;
	
	/**
	 * The annotation a values 0 and 1 belong to intent, and 2 and 3 to the constraint, following
	 * field order.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getIntent() 
			{
				return this.intent;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setIntent(IfcLabel value) 
			{
				this.intent = value;
			}
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcConstraint getRelatingConstraint() 
			{
				return this.relatingConstraint;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setRelatingConstraint(IfcConstraint value) 
			{
				this.relatingConstraint = value;
			}
	
}
