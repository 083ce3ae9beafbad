package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.ported.diagram.visio.shared.helpers.StringHelper;

/**
 Represents the infinite line.
*/
public class InfiniteLine extends MarkerHandler
{
	/**
	 * The node has no parent; the package constructor attaches it to a tree.
	 */
	public InfiniteLine()
	{
		node = new InfiniteLineNode(this);
	}

	InfiniteLine(ShapeNode2 parent)
	{
		node = new InfiniteLineNode(this, parent);
	}

	@Override
	ShapeNode2 getNode()
	{
		return node;
	}

	String getTypeName()
	{
		return "InfiniteLine";
	}

	/**
	 * Empty only while index is 0, level is Integer.MIN_VALUE and all four points report empty.
	 */
	boolean isEmpty()
	{
		return index == 0 && level == Integer.MIN_VALUE && lineStart.isEmpty() && lineEnd.isEmpty() && labelStart.isEmpty() && labelEnd.isEmpty();

	}

	private int level = Integer.MIN_VALUE;
	/**
	 The depth level of the element.
	 */
	@Override
	public int getLevel()
	{
		return level;
	}

	@Override
	public void setLevel(int level)
	{
		this.level = level;
	}

	private int index = 0;
	/**
	 Gets the index of level element of shape.
	 */
	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public void setIndex(int index)
	{
		this.index = index;
	}

	private DoubleIntPair lineStart = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets a start point that defines a point through which the line travels.
	 */	
	public DoubleIntPair getLineStart()
	{
		return lineStart;
	}

	public void setLineStart(DoubleIntPair value)
	{
		lineStart = value;
	}

	private DoubleIntPair lineEnd = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets an end point that defines a point through which the line travels.
	 */	
	public DoubleIntPair getLineEnd()
	{
		return lineEnd;
	}

	public void setLineEnd(DoubleIntPair value)
	{
		lineEnd = value;
	}

	private DoubleIntPair labelStart = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets a start point of the segment of the line in which a label appears.
	 */
	public DoubleIntPair getLabelStart()
	{
		return labelStart;
	}

	public void setLabelStart(DoubleIntPair value)
	{
		labelStart = value;
	}

	private DoubleIntPair labelEnd = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the end point of the segment of the line in which a label appears.
	 */	
	public DoubleIntPair getLabelEnd()
	{
		return labelEnd;
	}

	public void setLabelEnd(DoubleIntPair value)
	{
		labelEnd = value;
	}

	/**
	 * Double dispatch: the converter receives this line through its InfiniteLine-specific method.
	 */
	@Override
	void accept(PathConverter x)
	{
		x.visitInfiniteLine(this);
	}

	/**
	 * True if any of the four points has expression text other than "" or "Inh". Example:
	 * lineStart "Inh" with the other three "" gives false; labelEnd "=2" alone gives true.
	 */
	boolean hasCustomValues()
	{
		return (lineStart.getExpression().getText().length() > 0 && !"Inh".equals(lineStart.getExpression().getText())) ||
				(lineEnd.getExpression().getText().length() > 0 && !"Inh".equals(lineEnd.getExpression().getText())) ||
				(labelStart.getExpression().getText().length() > 0 && !"Inh".equals(labelStart.getExpression().getText())) ||
				(labelEnd.getExpression().getText().length() > 0 && !"Inh".equals(labelEnd.getExpression().getText()));
	}

	private ShapeNode2 node;
	class InfiniteLineNode extends ShapeNode2
	{
		private InfiniteLine owner;

		InfiniteLineNode(InfiniteLine owner, ShapeNode2 parent)
		{
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		InfiniteLineNode(InfiniteLine owner)
		{
			this(owner, null);
		}

		@Override
		boolean isEmpty()
		{
			return owner.isEmpty();
		}

		/**
		 * Appends the level, e.g. level 3 adds "[3]"; an unset level appends Integer.MIN_VALUE.
		 */
		@Override
		protected String getTypeName()
		{
			return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(owner.getLevel())});
		}
	}
}
