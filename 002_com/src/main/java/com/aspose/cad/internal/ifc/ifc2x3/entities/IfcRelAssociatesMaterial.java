/*
 * Adds to an association the material it links to; the IfcMaterialSelect field starts null and
 * changes only through its setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMaterialSelect;

public class IfcRelAssociatesMaterial extends IfcRelAssociates implements b
{
	private IfcMaterialSelect relatingMaterial;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcMaterialSelect getRelatingMaterial() 
			{
				return this.relatingMaterial;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingMaterial(IfcMaterialSelect value) 
			{
				this.relatingMaterial = value;
			}
	
}
