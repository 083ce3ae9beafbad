/*
 * Adds to an association the library it links to, an IfcLibrarySelect field written and read
 * through one setter and one getter with no checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLibrarySelect;

public class IfcRelAssociatesLibrary extends IfcRelAssociates implements b
{
	private IfcLibrarySelect relatingLibrary;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLibrarySelect getRelatingLibrary() 
			{
				return this.relatingLibrary;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingLibrary(IfcLibrarySelect value) 
			{
				this.relatingLibrary = value;
			}
	
}
