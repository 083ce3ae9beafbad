package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/** 
 Helper class containing values of a node type.
*/
@Deprecated
public final class XmpNodeViewType extends D
{
	static
	{
		// The registered numbers must match the int constants below, for example LangAlt is 1 in
		// both. Change them together.
		register(new D.e(XmpNodeViewType.class, Integer.class)
		{
			{
				addConstant("Array", 0L);
				addConstant("LangAlt", 1L);
				addConstant("XmpComplexType", 2L);
				addConstant("XmpType", 3L);
			}
		});
	}
	
	/**
	 * Private constructor, since only the static constants are used.
	 */
	private XmpNodeViewType()
	{
	}
	
	/** 
	 The node that represents an array (container, list).
	*/
	public static final int Array = 0;
	
	/** 
	 The node that represents a list of language alternatives (container, RDF:Alt element).
	*/
	public static final int LangAlt = 1;
	
	/** 
	 The node that represents a complex XMP type (structured node, schema).
	*/
	public static final int XmpComplexType = 2;
	
	/** 
	 The node that represents a simple XMP type (text node, grouping unit).
	*/
	public static final int XmpType = 3;
}
