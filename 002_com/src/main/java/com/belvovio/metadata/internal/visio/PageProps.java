/*
 * Holds the page property cells of a page as typed cell objects, made with Integer.MIN_VALUE and,
 * for real values, -Double.MAX_VALUE as starting arguments. Construction links an inner
 * PagePropsNode under the given parent so the ShapeNode2 tree can ask isValid through that node.
 * Cells are reached only through getters, since no cell field has a setter.
 */
package com.belvovio.metadata.internal.visio;

public class PageProps
{
	/**
	 * Status integer that isValid requires to be 0, so any other value passed to setState makes
	 * the block report false.
	 */
	private int state;
	private ShapeNode2 node;

	PageProps(ShapeNode2 parent)
	{
		this.state = 0;
		this.realProps1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realProps2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realProps3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realProps4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realProps5 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realProps6 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.flagProps1 = new FlagValue8(Integer.MIN_VALUE);
		this.flagProps2 = new FlagValue9(Integer.MIN_VALUE);
		this.lengthProps1 = new LongProp(0, Integer.MIN_VALUE);
		// The two list cells take only the Integer.MIN_VALUE argument, like the flag cells.
		this.listProps1 = new ListValue(Integer.MIN_VALUE);
		this.listProps2 = new ListValue2(Integer.MIN_VALUE);
		this.realProps7 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realProps8 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.flagProps3 = new FlagValue10(Integer.MIN_VALUE);
		// Built after all cells, because the node's isValid reads them back through this object.
		this.node = new PageProps.PagePropsNode(this, parent);
	}

	ShapeNode2 getNode()
	{
		return this.node;
	}

	String getName()
	{
		return "PageProps";
	}

	/**
	 * True only when state is 0 and all fourteen cells pass, lengthProps1 through isEmpty and the
	 * others through isDefault. Evaluation stops at the first cell that fails, so a cell missing
	 * from this chain never affects the result.
	 */
	boolean isValid()
	{
		return this.state == 0 && this.realProps1.isDefault() && this.realProps2.isDefault() && this.realProps3.isDefault() && this.realProps4.isDefault() && this.realProps5.isDefault() && this.realProps6.isDefault() && this.flagProps1.isDefault() && this.flagProps2.isDefault() && this.lengthProps1.isEmpty() && this.listProps1.isDefault() && this.listProps2.isDefault() && this.realProps7.isDefault() && this.realProps8.isDefault() && this.flagProps3.isDefault();
	}

	public int getState()
	{
		return this.state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
	
	private DoubleMeasure realProps1;

	public DoubleMeasure getRealProps1()
	{
		return this.realProps1;
	}

	private DoubleMeasure realProps2;

	public DoubleMeasure getRealProps2()
	{
		return this.realProps2;
	}

	private DoubleMeasure realProps3;

	public DoubleMeasure getRealProps3()
	{
		return this.realProps3;
	}

	private DoubleMeasure realProps4;

	public DoubleMeasure getRealProps4()
	{
		return this.realProps4;
	}

	private DoubleMeasure realProps5;

	public DoubleMeasure getRealProps5()
	{
		return this.realProps5;
	}

	private DoubleMeasure realProps6;

	public DoubleMeasure getRealProps6()
	{
		return this.realProps6;
	}

	private FlagValue8 flagProps1;

	public FlagValue8 getFlagProps1()
	{
		return this.flagProps1;
	}

	private FlagValue9 flagProps2;

	public FlagValue9 getFlagProps2()
	{
		return this.flagProps2;
	}

	private LongProp lengthProps1;

	public LongProp getLengthProps1()
	{
		return this.lengthProps1;
	}

	private ListValue listProps1;

	public ListValue getListProps1()
	{
		return this.listProps1;
	}

	private ListValue2 listProps2;

	public ListValue2 getListProps2()
	{
		return this.listProps2;
	}

	private DoubleMeasure realProps7;

	public DoubleMeasure getRealProps7()
	{
		return this.realProps7;
	}

	private DoubleMeasure realProps8;

	public DoubleMeasure getRealProps8()
	{
		return this.realProps8;
	}

	private FlagValue10 flagProps3;

	public FlagValue10 getFlagProps3()
	{
		return this.flagProps3;
	}

	/**
	 * Tree node named by the owner's fixed label, which forwards each validity query to the owning
	 * PageProps.
	 */
	class PagePropsNode extends ShapeNode2
	{
		PagePropsNode(PageProps _this, ShapeNode2 parent)
		{
			super(_this.getName(), parent);
			this.pageProps = _this;
		}

		@Override
		boolean isValid()
		{
			return this.pageProps.isValid();
		}

		private PageProps pageProps;
	}
}
