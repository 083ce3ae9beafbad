/*
 * Bundles three pieces of mutable parser state: an operand stack held as a ComponentTransform, a
 * font encoding held as a PathSegment, and a dictionary held as a BlobFunction. The constructor
 * fills each with a fresh object or PathSegment.DEFAULT, and the setters replace them outright.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser;

import com.belvovio.metadata.internal.c.a.cd.internal.core.ComponentTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.functions.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathSegment;

public class ParserContext
{
	public ParserContext()
	{
		setOperandStack(new ComponentTransform());
		fontEncoding = PathSegment.DEFAULT;
		setDictionary(new BlobFunction());
	}
	private PathSegment fontEncoding;
	/** 
	 Gets the font encoding.
	 
	*/
	public final PathSegment getFontEncoding()
	{
		return fontEncoding;
	}
	/** 
	 Sets the font encoding.
	 
	*/
	public final void setFontEncoding(PathSegment value)
	{
		fontEncoding = value;
	}
	private ComponentTransform operandStack;
	/** 
	 Gets the operand stack.
	 
	*/
	public final ComponentTransform getOperandStack()
	{
		return operandStack;
	}
	/** 
	 Sets the operand stack.
	 
	*/
	public final void setOperandStack(ComponentTransform value)
	{
		operandStack = value;
	}
	private BlobFunction dictionary;
	/** 
	 Gets the dictionary.
	 
	*/
	public final BlobFunction getDictionary()
	{
		return dictionary;
	}
	/**
	 * Package-private, unlike the other setters, so only code in this package can swap the
	 * dictionary.
	 */
	final void setDictionary(BlobFunction value)
	{
		dictionary = value;
	}
}
