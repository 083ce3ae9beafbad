package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.runtime.system.internal.strings.TextBuilder;

public class LeafNode extends BlobFunction
{
	/**
	 * Fixed at construction; there is no setter.
	 */
	private int position;
	
	/**
	 An integer value specifies text position for the node.
	*/
	public final int getPosition()
	{
		return position;
	}
	
	/**
	 True if the node has an attached content.
	*/
	@Override
	public boolean hasContent()
	{
		return getContent() != null;
	}
	
	/**
	 Specifies text position for the node.
	*/
	public LeafNode(NodeSequence content, int position)
	{
		super(content);
		this.position = position;
	}
	
	/**
	 Specifies text position and indent for the node.
	*/
	public LeafNode(NodeSequence content, int position, int indent)
	{
		super(content, indent);
		this.position = position;
	}
	
	/**
	 * Prints the offset, then the position and line mode, e.g. "LeafPos:3(pos=7, lm=...)".
	 */
	@Override
	public String toString()
	{
		TextBuilder sw = new TextBuilder();
		sw.append("LeafPos:");
		sw.appendInt(getOffset());
		sw.append("(");
		sw.append("pos=");
		sw.appendInt(getPosition());
		sw.append(", lm=");
		sw.append(getLineMode());
		sw.append(")");
		return sw.toString();
	}
}
