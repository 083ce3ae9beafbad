/*
 * Adds to an association the classification it links to, typed as IfcClassificationNotationSelect
 * rather than a concrete entity class; the value is stored and returned unchanged, and null is
 * accepted.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcClassificationNotationSelect;

public class IfcRelAssociatesClassification extends IfcRelAssociates implements b
{
	private IfcClassificationNotationSelect relatingClassification;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcClassificationNotationSelect getRelatingClassification() 
			{
				return this.relatingClassification;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingClassification(IfcClassificationNotationSelect value) 
			{
				this.relatingClassification = value;
			}
	
}
