/*
 * Represents one paragraph formatting row as typed cells plus a state, a level and a depth, and
 * can produce a deep copy of itself. The public constructor makes a row with no parent node, while
 * the package constructor links an inner ParaNode under a given parent. Most cells have setters,
 * so a caller can swap in other cell objects. The node forwards validity to isValid and names
 * itself with the row's level.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.system.DeepCopyable;
import com.belvovio.metadata.internal.visio.common.system.StringHelper;

public class Para implements DeepCopyable, Cloneable
{
	public Para()
	{
		// Delegates with a null parent, so no parent node is given to ParaNode.
		this((ShapeNode2)null);
	}

	Para(ShapeNode2 parent)
	{
		this.state = 0;
		// Integer.MIN_VALUE is the level isValid expects, so any setLevel call with another number
		// makes the row report false.
		this.level = Integer.MIN_VALUE;
		this.realPara1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPara2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPara3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPara4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPara5 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPara6 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.flagPara1 = new FlagValue12(Integer.MIN_VALUE);
		this.countPara1 = new Measure(Integer.MIN_VALUE);
		// The text cell starts from an empty string instead of a numeric starting value.
		this.textPara1 = new TextValue("");
		this.sizePara1 = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
		this.flagPara2 = new ParaFlagValue(Integer.MIN_VALUE);
		this.realPara7 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.realPara8 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
		this.lengthPara1 = new LongProp(0, Integer.MIN_VALUE);
		// depth starts at 0 and is not part of isValid, so changing it never alters the validity
		// result.
		this.depth = 0;
		this.node = new Para.ParaNode(this, parent);
	}

	ShapeNode2 getNode()
	{
		return this.node;
	}

	String getName()
	{
		return "Para";
	}

	boolean isValid()
	{
		// True only when state is 0, level is still Integer.MIN_VALUE and all fourteen cells pass,
		// lengthPara1 through isEmpty and the others through isDefault. Evaluation stops at the
		// first failure.
		return this.state == 0 && this.level == Integer.MIN_VALUE && this.realPara1.isDefault() && this.realPara2.isDefault() && this.realPara3.isDefault() && this.realPara4.isDefault() && this.realPara5.isDefault() && this.realPara6.isDefault() && this.flagPara1.isDefault() && this.countPara1.isDefault() && this.textPara1.isDefault() && this.sizePara1.isDefault() && this.flagPara2.isDefault() && this.realPara7.isDefault() && this.realPara8.isDefault() && this.lengthPara1.isEmpty();
	}

	public int getLevel()
	{
		return this.level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getState()
	{
		return this.state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
	
	private int state;
	private int level;
	private ShapeNode2 node;
	
	private DoubleMeasure realPara1;

	public DoubleMeasure getRealPara1()
	{
		return this.realPara1;
	}

	public void setRealPara1(DoubleMeasure value)
	{
		this.realPara1 = value;
	}

	private DoubleMeasure realPara2;

	public DoubleMeasure getRealPara2()
	{
		return this.realPara2;
	}

	public void setRealPara2(DoubleMeasure value)
	{
		this.realPara2 = value;
	}

	private DoubleMeasure realPara3;

	public DoubleMeasure getRealPara3()
	{
		return this.realPara3;
	}

	public void setRealPara3(DoubleMeasure value)
	{
		this.realPara3 = value;
	}

	private DoubleMeasure realPara4;

	public DoubleMeasure getRealPara4()
	{
		return this.realPara4;
	}

	public void setRealPara4(DoubleMeasure value)
	{
		this.realPara4 = value;
	}

	private DoubleMeasure realPara5;

	public DoubleMeasure getRealPara5()
	{
		return this.realPara5;
	}

	public void setRealPara5(DoubleMeasure value)
	{
		this.realPara5 = value;
	}

	private DoubleMeasure realPara6;

	public DoubleMeasure getRealPara6()
	{
		return this.realPara6;
	}

	public void setRealPara6(DoubleMeasure value)
	{
		this.realPara6 = value;
	}

	private FlagValue12 flagPara1;

	public FlagValue12 getFlagPara1()
	{
		return this.flagPara1;
	}

	public void setFlagPara1(FlagValue12 value)
	{
		this.flagPara1 = value;
	}

	/**
	 * This cell has no setter, and the constructor is the only place in the class that assigns it.
	 * The same holds for flagPara2.
	 */
	private Measure countPara1;

	public Measure getCountPara1()
	{
		return this.countPara1;
	}

	private TextValue textPara1;

	public TextValue getTextPara1()
	{
		return this.textPara1;
	}

	public void setTextPara1(TextValue value)
	{
		this.textPara1 = value;
	}

	private IntProp sizePara1;

	public IntProp getSizePara1()
	{
		return this.sizePara1;
	}

	public void setSizePara1(IntProp value)
	{
		this.sizePara1 = value;
	}

	private ParaFlagValue flagPara2;

	public ParaFlagValue getFlagPara2()
	{
		return this.flagPara2;
	}

	private DoubleMeasure realPara7;

	public DoubleMeasure getRealPara7()
	{
		return this.realPara7;
	}

	public void setRealPara7(DoubleMeasure value)
	{
		this.realPara7 = value;
	}

	private DoubleMeasure realPara8;

	public DoubleMeasure getRealPara8()
	{
		return this.realPara8;
	}

	public void setRealPara8(DoubleMeasure value)
	{
		this.realPara8 = value;
	}

	private LongProp lengthPara1;

	public LongProp getLengthPara1()
	{
		return this.lengthPara1;
	}

	public void setLengthPara1(LongProp value)
	{
		this.lengthPara1 = value;
	}

	private int depth;

	int getDepth()
	{
		return this.depth;
	}

	void setDepth(int depth)
	{
		this.depth = depth;
	}

	@Override
	public Object deepClone() throws Exception
	{
		// Object.clone gives a shallow copy that shares every cell object and the node with this
		// row, so the copy is passed to ObjectCloner.deepCopyFields before it is returned.
		Object result = this.memberwiseClone();
		ObjectCloner.deepCopyFields(result);
		return result;
	}

	protected Object memberwiseClone()
	{
		try
		{
			// Para implements Cloneable, so Object.clone does not raise CloneNotSupportedException
			// here. The catch only converts the checked exception into an unchecked one, so the
			// method need not declare it.
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Tree node that keeps a back reference to its row and answers validity and naming queries
	 * from that row's current values.
	 */
	class ParaNode extends ShapeNode2
	{
		ParaNode(Para _this, ShapeNode2 parent)
		{
			super(_this.getName(), parent);
			this.para = _this;
		}

		@Override
		boolean isValid()
		{
			return this.para.isValid();
		}

		@Override
		protected String getName()
		{
			// Appends the row's current level in square brackets, so level 2 adds [2]. A row whose
			// level was never set shows Integer.MIN_VALUE.
			return super.getName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(this.para.getLevel())});
		}

		private Para para;
	}
}
