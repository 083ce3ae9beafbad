/*
 * Holds the layout cells of a page as typed cell objects. Each cell is created with
 * Integer.MIN_VALUE as its last constructor argument, and each real-valued cell also starts at
 * -Double.MAX_VALUE. The owner builds it with a parent ShapeNode2, and the constructor links an
 * inner PageLayoutNode under that parent so the tree can query isValid through the node. No cell
 * field has a setter, so callers reach each cell only through its getter and work on the returned
 * object.
 */
package com.belvovio.metadata.internal.visio;

public class PageLayout
{
	/**
	 * Status integer that isValid requires to be 0, so any other value stored through setState
	 * makes the whole block report false.
	 */
	private int state;
	private ShapeNode2 node;

	PageLayout(ShapeNode2 parent)
	{
		this.state = 0;
		// Length cells start from 0 with Integer.MIN_VALUE as their second argument, and isValid
		// tests them through isEmpty rather than isDefault.
		this.lengthLayout1 = new LongProp(0, Integer.MIN_VALUE);
		this.lengthLayout2 = new LongProp(0, Integer.MIN_VALUE);
		this.lengthLayout3 = new LongProp(0, Integer.MIN_VALUE);
		this.lengthLayout4 = new LongProp(0, Integer.MIN_VALUE);
		this.lengthLayout5 = new LongProp(0, Integer.MIN_VALUE);
		this.sizeLayout1 = new SizeValue(Integer.MIN_VALUE);
		this.sizeLayout2 = new CountValue(Integer.MIN_VALUE);
		this.sizeLayout3 = new FlagValue(Integer.MIN_VALUE);
		this.lengthLayout6 = new LongProp(0, Integer.MIN_VALUE);
		this.countLayout1 = new CountValue2(Integer.MIN_VALUE);
		this.countLayout2 = new CountValue3(Integer.MIN_VALUE);
		this.flagLayout1 = new FlagValue2(Integer.MIN_VALUE);
		this.flagLayout2 = new CellValue(Integer.MIN_VALUE);
		// Each real-valued cell starts at -Double.MAX_VALUE, the lowest finite double, paired with
		// the same Integer.MIN_VALUE argument the other cells get.
		this.realLayout1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout5 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout6 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout7 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout8 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout9 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realLayout10 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.flagLayout3 = new FlagValue4(Integer.MIN_VALUE);
		this.flagLayout4 = new FlagValue5(Integer.MIN_VALUE);
		this.flagLayout5 = new FlagValue6(Integer.MIN_VALUE);
		this.flagLayout6 = new FlagValue7(Integer.MIN_VALUE);
		this.lengthLayout7 = new LongProp(0, Integer.MIN_VALUE);
		// The node is made after every cell exists, because its isValid reads the cells back
		// through this object. Its constructor only needs getName, which returns a constant.
		this.node = new PageLayout.PageLayoutNode(this, parent);
	}

	/**
	 * Returns the PageLayoutNode built in the constructor, which is set once and never replaced in
	 * this class.
	 */
	ShapeNode2 getNode()
	{
		return this.node;
	}

	/**
	 * Fixed label handed to ShapeNode2 as the node name when PageLayoutNode is built.
	 */
	String getName()
	{
		return "PageLayout";
	}

	/**
	 * Short-circuit conjunction: it is true only when state is 0 and each of the twenty-eight
	 * cells passes, LongProp cells through isEmpty and the rest through isDefault. The first
	 * failing cell stops the evaluation. A cell added to the constructor but not to this chain is
	 * ignored by the check.
	 */
	boolean isValid()
	{
		return this.state == 0 && this.lengthLayout1.isEmpty() && this.lengthLayout2.isEmpty() && this.lengthLayout3.isEmpty() && this.lengthLayout4.isEmpty() && this.lengthLayout5.isEmpty() && this.sizeLayout1.isDefault() && this.sizeLayout2.isDefault() && this.sizeLayout3.isDefault() && this.lengthLayout6.isEmpty() && this.countLayout1.isDefault() && this.countLayout2.isDefault() && this.flagLayout1.isDefault() && this.flagLayout2.isDefault() && this.realLayout1.isDefault() && this.realLayout2.isDefault() && this.realLayout3.isDefault() && this.realLayout4.isDefault() && this.realLayout5.isDefault() && this.realLayout6.isDefault() && this.realLayout7.isDefault() && this.realLayout8.isDefault() && this.realLayout9.isDefault() && this.realLayout10.isDefault() && this.flagLayout3.isDefault() && this.flagLayout4.isDefault() && this.flagLayout5.isDefault() && this.flagLayout6.isDefault() && this.lengthLayout7.isEmpty();
	}

	public int getState()
	{
		return this.state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
	
	private LongProp lengthLayout1;

	public LongProp getLengthLayout1()
	{
		return this.lengthLayout1;
	}

	private LongProp lengthLayout2;

	public LongProp getLengthLayout2()
	{
		return this.lengthLayout2;
	}

	private LongProp lengthLayout3;

	public LongProp getLengthLayout3()
	{
		return this.lengthLayout3;
	}

	private LongProp lengthLayout4;

	public LongProp getLengthLayout4()
	{
		return this.lengthLayout4;
	}

	private LongProp lengthLayout5;

	public LongProp getLengthLayout5()
	{
		return this.lengthLayout5;
	}

	private SizeValue sizeLayout1;

	public SizeValue getSizeLayout1()
	{
		return this.sizeLayout1;
	}

	private CountValue sizeLayout2;

	public CountValue getSizeLayout2()
	{
		return this.sizeLayout2;
	}

	private FlagValue sizeLayout3;

	public FlagValue getSizeLayout3()
	{
		return this.sizeLayout3;
	}

	private LongProp lengthLayout6;

	public LongProp getLengthLayout6()
	{
		return this.lengthLayout6;
	}

	private CountValue2 countLayout1;

	public CountValue2 getCountLayout1()
	{
		return this.countLayout1;
	}

	private CountValue3 countLayout2;

	public CountValue3 getCountLayout2()
	{
		return this.countLayout2;
	}

	private FlagValue2 flagLayout1;

	public FlagValue2 getFlagLayout1()
	{
		return this.flagLayout1;
	}

	private CellValue flagLayout2;

	public CellValue getFlagLayout2()
	{
		return this.flagLayout2;
	}

	private DoubleMeasure realLayout1;

	public DoubleMeasure getRealLayout1()
	{
		return this.realLayout1;
	}

	private DoubleMeasure realLayout2;

	public DoubleMeasure getRealLayout2()
	{
		return this.realLayout2;
	}

	private DoubleMeasure realLayout3;

	public DoubleMeasure getRealLayout3()
	{
		return this.realLayout3;
	}

	private DoubleMeasure realLayout4;

	public DoubleMeasure getRealLayout4()
	{
		return this.realLayout4;
	}

	private DoubleMeasure realLayout5;

	public DoubleMeasure getRealLayout5()
	{
		return this.realLayout5;
	}

	private DoubleMeasure realLayout6;

	public DoubleMeasure getRealLayout6()
	{
		return this.realLayout6;
	}

	private DoubleMeasure realLayout7;

	public DoubleMeasure getRealLayout7()
	{
		return this.realLayout7;
	}

	private DoubleMeasure realLayout8;

	public DoubleMeasure getRealLayout8()
	{
		return this.realLayout8;
	}

	private DoubleMeasure realLayout9;

	public DoubleMeasure getRealLayout9()
	{
		return this.realLayout9;
	}

	private DoubleMeasure realLayout10;

	public DoubleMeasure getRealLayout10()
	{
		return this.realLayout10;
	}

	private FlagValue4 flagLayout3;

	public FlagValue4 getFlagLayout3()
	{
		return this.flagLayout3;
	}

	private FlagValue5 flagLayout4;

	public FlagValue5 getFlagLayout4()
	{
		return this.flagLayout4;
	}

	private FlagValue6 flagLayout5;

	public FlagValue6 getFlagLayout5()
	{
		return this.flagLayout5;
	}

	private FlagValue7 flagLayout6;

	public FlagValue7 getFlagLayout6()
	{
		return this.flagLayout6;
	}

	private LongProp lengthLayout7;

	public LongProp getLengthLayout7()
	{
		return this.lengthLayout7;
	}

	/**
	 * Inner tree node that ties this block into the ShapeNode2 hierarchy and keeps a back
	 * reference, so a validity query on the node is answered by the owning PageLayout.
	 */
	class PageLayoutNode extends ShapeNode2
	{
		PageLayoutNode(PageLayout _this, ShapeNode2 parent)
		{
			// The name comes from the owner before the back reference is stored, since super must
			// run first, and getName here reads no field.
			super(_this.getName(), parent);
			this.pageLayout = _this;
		}

		@Override
		boolean isValid()
		{
			return this.pageLayout.isValid();
		}

		private PageLayout pageLayout;
	}
}
