/*
 * Holds a list of DwgObject entries on an object with type code 91, and lets a DxfEntityVisitor
 * dispatch to its OwnerObject overload through accept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.dxf.DwgObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.visitors.DxfEntityVisitor;

public class OwnerObject extends DxfEntity
{
	private ObjectList<DwgObject> dictionaryEntries;
	
	public final ObjectList<DwgObject> getDictionaryEntries()
	{
		return dictionaryEntries;
	}
	
	public final void setDictionaryEntries(ObjectList<DwgObject> value)
	{
		dictionaryEntries = value;
	}
	
	public OwnerObject()
	{
		setTypeCode(91);
		// Starts as an empty list rather than null; the getter hands out this same list, so
		// callers add entries to it directly, while setDictionaryEntries replaces it outright.
		dictionaryEntries = new ObjectList<DwgObject>();
	}
	
	/** 
	 Accepts the visitor
	 
	 @param visitor The visitor.
	*/
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
