/*
 * Holds a shape's header and footer font settings as plain fields, each starting at a sentinel
 * default, and builds a tree node for it in the constructor. The node is a HeaderFooterFontNode
 * whose emptiness check calls back into isEmpty here. A font whose fields are all still at their
 * defaults therefore reports itself empty through the node. Setters store values as given, with no
 * checks.
 */
package com.belvovio.metadata.internal.visio;

public class HeaderFooterFont
{
	HeaderFooterFont(ShapeNode2 parent)
	{
		element = new HeaderFooterFontNode(this, parent);
	}

	String getTypeName()
	{
		return "HeaderFooterFont";
	}

	/**
	 * True only while every field holds its initial default, so setting italic to 0 or height to
	 * Integer.MIN_VALUE still counts as unset. Text is tested with "".equals, so a null text makes
	 * the font non-empty.
	 */
	boolean isEmpty()
	{
		return height == Integer.MIN_VALUE && width == Integer.MIN_VALUE && top == Integer.MIN_VALUE && orientation == Integer.MIN_VALUE && left == Integer.MIN_VALUE && italic == 0 && underline == 0 && strikethrough == 0 && offsetStart == Long.MIN_VALUE && offsetEnd == Long.MIN_VALUE && sequence == Long.MIN_VALUE && size == Long.MIN_VALUE && position == Long.MIN_VALUE && "".equals(text);
	}

	/**
	 * Integer.MIN_VALUE marks an unset int, and width, top, orientation and left use the same
	 * marker.
	 */
	private int height = Integer.MIN_VALUE;
	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	private int width = Integer.MIN_VALUE;
	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	private int top = Integer.MIN_VALUE;
	public int getTop()
	{
		return top;
	}

	public void setTop(int top)
	{
		this.top = top;
	}

	private int orientation = Integer.MIN_VALUE;
	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	private int left = Integer.MIN_VALUE;
	public int getLeft()
	{
		return left;
	}

	public void setLeft(int left)
	{
		this.left = left;
	}

	/**
	 * The style flags default to 0 rather than the minimum value, and isEmpty checks them against
	 * 0.
	 */
	private int italic = 0;
	public int getItalic()
	{
		return italic;
	}

	public void setItalic(int italic)
	{
		this.italic = italic;
	}

	private int underline = 0;
	public int getUnderline()
	{
		return underline;
	}

	public void setUnderline(int underline)
	{
		this.underline = underline;
	}

	private int strikethrough = 0;
	public int getStrikethrough()
	{
		return strikethrough;
	}

	public void setStrikethrough(int strikethrough)
	{
		this.strikethrough = strikethrough;
	}

	/**
	 * The long fields use Long.MIN_VALUE as their unset marker.
	 */
	private long offsetStart = Long.MIN_VALUE;
	public long getOffsetStart()
	{
		return offsetStart;
	}

	public void setOffsetStart(long offsetStart)
	{
		this.offsetStart = offsetStart;
	}

	private long offsetEnd = Long.MIN_VALUE;
	public long getOffsetEnd()
	{
		return offsetEnd;
	}

	public void setOffsetEnd(long offsetEnd)
	{
		this.offsetEnd = offsetEnd;
	}

	private long sequence = Long.MIN_VALUE;
	public long getSequence()
	{
		return sequence;
	}

	public void setSequence(long sequence)
	{
		this.sequence = sequence;
	}

	private long size = Long.MIN_VALUE;
	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	private long position = Long.MIN_VALUE;
	public long getPosition()
	{
		return position;
	}

	public void setPosition(long position)
	{
		this.position = position;
	}

	private String text = "";
	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Tree node built in the constructor, with this font as its owner.
	 */
	private ShapeNode2 element;
	class HeaderFooterFontNode extends ShapeNode2
	{
		private HeaderFooterFont owner;
		HeaderFooterFontNode(HeaderFooterFont owner, ShapeNode2 parent)
		{
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		/**
		 * Defers to the owning font, so the node's emptiness follows the font's current field
		 * values.
		 */
		@Override
		boolean isEmpty()
		{
			return owner.isEmpty();
		}
	}
}
