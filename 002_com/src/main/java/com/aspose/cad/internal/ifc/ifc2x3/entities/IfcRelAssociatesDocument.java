/*
 * Adds to an association the document it links to, held in an IfcDocumentSelect field that the
 * getter returns exactly as the setter last stored it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDocumentSelect;

public class IfcRelAssociatesDocument extends IfcRelAssociates implements b
{
	private IfcDocumentSelect relatingDocument;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcDocumentSelect getRelatingDocument() 
			{
				return this.relatingDocument;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingDocument(IfcDocumentSelect value) 
			{
				this.relatingDocument = value;
			}
	
}
