/*
 * Holds one line segment's mode, an index exposed as X, and its begin and end points, each
 * starting at a sentinel (0, Integer.MIN_VALUE or -Double.MAX_VALUE) that isDefault tests. Each
 * LineTo owns a LineToNode whose default test delegates back to it and whose name carries the X
 * index.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.lang.StringHelper;

/// <summary>
/// Defines line that connects two markers
/// </summary>
public class LineTo extends MarkerHandler 
{
	private ShapeNode2 node;
	private int lineMode = 0;
	/**
	 * Backs getX and setX; Integer.MIN_VALUE marks it as unset.
	 */
	private int lineMode2 = Integer.MIN_VALUE;
	private DoubleIntPair beginPoint = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleIntPair endPoint = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);

	public LineTo() 
	{
		this.node = new LineToNode(this);
	}

	LineTo(ShapeNode2 parentNode) 
	{
		this.node = new LineToNode(this, parentNode);
	}

	@Override
	ShapeNode2 getNode() 
	{
		return this.node;
	}

	String getNodeName() 
	{
		return "LineTo";
	}

	boolean isDefault() 
	{
		// Keep in step with the field initialisers, or a changed segment could still count as
		// default.
		return lineMode == 0 && lineMode2 == Integer.MIN_VALUE && beginPoint.isDefault() && endPoint.isDefault();
	}

	@Override
	public int getX()
	{
		return lineMode2;
	}
	@Override
	public void setX(int value)
	{
		lineMode2 = value;
	}

	@Override
	public int getMode() 
	{
		return this.lineMode;
	}

	@Override
	public void setMode(int value)
	{
		this.lineMode = value;
	}

	/// <summary>
	/// Beginning point of a line
	/// </summary>
	public DoubleIntPair getBeginPoint() 
	{
		return this.beginPoint;
	}

	public void setBeginPoint(DoubleIntPair value)
	{
		this.beginPoint = value;
	}

	/// <summary>
	/// Ending point of a line
	/// </summary>
	public DoubleIntPair getEndPoint() 
	{
		return this.endPoint;
	}

	public void setEndPoint(DoubleIntPair value)
	{
		this.endPoint = value;
	}

	@Override
	void accept(PathConverter cv) {
		cv.visitLineTo(this);
	}

	boolean hasFormula() 
	{
		// True when either point's text is non-empty and not "Inh"; begin "" with end "Inh" gives
		// false.
		return (beginPoint.getText().getValue().length() > 0 && !"Inh".equals(beginPoint.getText().getValue())) || (endPoint.getText().getValue().length() > 0 && !"Inh".equals(endPoint.getText().getValue()));
	}

	class LineToNode extends ShapeNode2 
	{
		private LineTo lineTo;
		LineToNode(LineTo lineTo)
		{
			// The public LineTo constructor reaches this, so such nodes start with a null parent.
			this(lineTo, null);
		}
		LineToNode(LineTo lineTo, ShapeNode2 parentNode)
		{
			super(lineTo.getNodeName(), parentNode);
			this.lineTo = lineTo;
		}

		@Override
		boolean isDefault() 
		{
			return lineTo.isDefault();
		}

		@Override
		protected String getNodeName()
		{
			// An X of 2 appends "[2]" to the base node name.
			return super.getNodeName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(lineTo.getX())});
		}
	}
}
