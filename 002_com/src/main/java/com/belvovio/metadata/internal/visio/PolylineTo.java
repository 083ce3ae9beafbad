/*
 * Models a polyline path segment with two real cells, one string cell, a state and a level, and
 * takes part in path conversion by handing itself to a PathConverter. Both constructors build
 * identical cells. The public one creates its node with no parent, while the package one attaches
 * the node under a given parent. The node forwards validity to isValid and carries the level in
 * its name.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.system.StringHelper;

public class PolylineTo extends PathSegment
{
	public PolylineTo()
	{
		this.state = 0;
		this.level = Integer.MIN_VALUE;
		this.realPoly1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPoly2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.textPoly1 = new StringValue("");
		this.node = new PolylineTo.PolylineToNode(this);
	}

	PolylineTo(ShapeNode2 parent)
	{
		this.state = 0;
		this.level = Integer.MIN_VALUE;
		this.realPoly1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPoly2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.textPoly1 = new StringValue("");
		this.node = new PolylineTo.PolylineToNode(this, parent);
	}

	@Override
	void accept(PathConverter converter) throws Exception
	{
		// Double dispatch: the converter receives this object typed as PolylineTo and handles it
		// through its PolylineTo-specific method.
		converter.visitPolylineTo(this);
	}

	// True when any cell has a formula of its own, i.e. one that is neither empty nor inherited.
	boolean hasText()
	{
		// && binds tighter than ||, so each cell is tested as a pair. For the formulas "", "Inh"
		// and "=2", the first two fail and the third makes the result true. The "Inh" comparison
		// is case-sensitive.
		return this.realPoly1.getFormula().getValue().length() > 0 && !"Inh".equals(this.realPoly1.getFormula().getValue()) || this.realPoly2.getFormula().getValue().length() > 0 && !"Inh".equals(this.realPoly2.getFormula().getValue()) || this.textPoly1.getFormula().getValue().length() > 0 && !"Inh".equals(this.textPoly1.getFormula().getValue());
	}

	@Override
	ShapeNode2 getNode()
	{
		return this.node;
	}

	String getName()
	{
		return "PolylineTo";
	}

	boolean isValid()
	{
		// True only when state is 0, level is still Integer.MIN_VALUE and all three cells report
		// isDefault.
		return this.state == 0 && this.level == Integer.MIN_VALUE && this.realPoly1.isDefault() && this.realPoly2.isDefault() && this.textPoly1.isDefault();
	}

	@Override
	public int getLevel()
	{
		return this.level;
	}

	@Override
	public void setLevel(int level)
	{
		this.level = level;
	}

	@Override
	public int getState()
	{
		return this.state;
	}

	@Override
	public void setState(int state)
	{
		this.state = state;
	}
	
	private int state;
	private int level;

	private DoubleMeasure realPoly1;

	public DoubleMeasure getRealPoly1()
	{
		return this.realPoly1;
	}

	public void setRealPoly1(DoubleMeasure value)
	{
		this.realPoly1 = value;
	}

	private DoubleMeasure realPoly2;

	public DoubleMeasure getRealPoly2()
	{
		return this.realPoly2;
	}

	public void setRealPoly2(DoubleMeasure value)
	{
		this.realPoly2 = value;
	}

	private StringValue textPoly1;

	public StringValue getTextPoly1()
	{
		return this.textPoly1;
	}

	public void setTextPoly1(StringValue value)
	{
		this.textPoly1 = value;
	}

	private ShapeNode2 node;

	class PolylineToNode extends ShapeNode2
	{
		PolylineToNode(PolylineTo _this, ShapeNode2 parent)
		{
			super(_this.getName(), parent);
			this.polyline = _this;
		}

		PolylineToNode(PolylineTo _this)
		{
			// Variant used by the public constructor, passing null as the parent.
			this(_this, (ShapeNode2)null);
		}

		@Override
		boolean isValid()
		{
			return this.polyline.isValid();
		}

		@Override
		protected String getName()
		{
			// Appends the segment's current level in square brackets, so an unset level shows
			// Integer.MIN_VALUE.
			return super.getName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(this.polyline.getLevel())});
		}

		private PolylineTo polyline;
	}
}
