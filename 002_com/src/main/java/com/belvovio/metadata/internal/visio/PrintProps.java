/*
 * Holds the print setting cells of a page sheet as typed cell objects plus a state value, and
 * links an inner PrintPropsNode under the given parent so the ShapeNode2 tree can query isValid
 * through it. Every cell is reached through a getter only, with no setters. The borders cell also
 * receives this object when it is constructed.
 */
package com.belvovio.metadata.internal.visio;

public class PrintProps
{
	PrintProps(ShapeNode2 parent)
	{
		this.state = 0;
		this.realPrint1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPrint2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPrint3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPrint4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPrint5 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPrint6 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		// The integer cells take Integer.MIN_VALUE for both constructor arguments.
		this.sizePrint1 = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
		this.sizePrint2 = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
		this.lengthPrint1 = new LongProp(0, Integer.MIN_VALUE);
		this.lengthPrint2 = new LongProp(0, Integer.MIN_VALUE);
		this.lengthPrint3 = new LongProp(0, Integer.MIN_VALUE);
		this.lengthPrint4 = new LongProp(0, Integer.MIN_VALUE);
		this.sizePrint3 = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
		this.sizePrint4 = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
		this.node = new PrintProps.PrintPropsNode(this, parent);
		// The borders cell is the only cell given a reference to this PrintProps, and it is
		// created after the node and every other cell are in place.
		this.bordersPrint = new BordersValue(this, Integer.MIN_VALUE);
	}

	ShapeNode2 getNode()
	{
		return this.node;
	}

	String getName()
	{
		return "PrintProps";
	}

	/**
	 * True only when state is 0 and all fifteen cells pass: the four length cells through isEmpty,
	 * and the rest, borders included, through isDefault. The first failing cell stops the check.
	 */
	boolean isValid()
	{
		return this.state == 0 && this.realPrint1.isDefault() && this.realPrint2.isDefault() && this.realPrint3.isDefault() && this.realPrint4.isDefault() && this.realPrint5.isDefault() && this.realPrint6.isDefault() && this.sizePrint1.isDefault() && this.sizePrint2.isDefault() && this.lengthPrint1.isEmpty() && this.lengthPrint2.isEmpty() && this.lengthPrint3.isEmpty() && this.lengthPrint4.isEmpty() && this.bordersPrint.isDefault() && this.sizePrint3.isDefault() && this.sizePrint4.isDefault();
	}

	public int getState()
	{
		return this.state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
	
	/**
	 * Status integer that isValid requires to be 0.
	 */
	private int state;
	private ShapeNode2 node;
	private DoubleMeasure realPrint1;

	public DoubleMeasure getRealPrint1()
	{
		return this.realPrint1;
	}

	private DoubleMeasure realPrint2;

	public DoubleMeasure getRealPrint2()
	{
		return this.realPrint2;
	}

	private DoubleMeasure realPrint3;

	public DoubleMeasure getRealPrint3()
	{
		return this.realPrint3;
	}

	private DoubleMeasure realPrint4;

	public DoubleMeasure getRealPrint4()
	{
		return this.realPrint4;
	}

	private DoubleMeasure realPrint5;

	public DoubleMeasure getRealPrint5()
	{
		return this.realPrint5;
	}

	private DoubleMeasure realPrint6;

	public DoubleMeasure getRealPrint6()
	{
		return this.realPrint6;
	}

	private IntProp sizePrint1;

	public IntProp getSizePrint1()
	{
		return this.sizePrint1;
	}

	private IntProp sizePrint2;

	public IntProp getSizePrint2()
	{
		return this.sizePrint2;
	}

	private LongProp lengthPrint1;

	public LongProp getLengthPrint1()
	{
		return this.lengthPrint1;
	}

	private LongProp lengthPrint2;

	public LongProp getLengthPrint2()
	{
		return this.lengthPrint2;
	}

	private LongProp lengthPrint3;

	public LongProp getLengthPrint3()
	{
		return this.lengthPrint3;
	}

	private LongProp lengthPrint4;

	public LongProp getLengthPrint4()
	{
		return this.lengthPrint4;
	}

	private BordersValue bordersPrint;

	public BordersValue getBordersPrint()
	{
		return this.bordersPrint;
	}

	private IntProp sizePrint3;

	public IntProp getSizePrint3()
	{
		return this.sizePrint3;
	}

	private IntProp sizePrint4;

	public IntProp getSizePrint4()
	{
		return this.sizePrint4;
	}

	/**
	 * Tree node named by the owner's fixed label, whose validity query goes to the owning
	 * PrintProps.
	 */
	class PrintPropsNode extends ShapeNode2
	{
		PrintPropsNode(PrintProps _this, ShapeNode2 parent)
		{
			super(_this.getName(), parent);
			this.printProps = _this;
		}

		@Override
		boolean isValid()
		{
			return this.printProps.isValid();
		}

		private PrintProps printProps;
	}
}
