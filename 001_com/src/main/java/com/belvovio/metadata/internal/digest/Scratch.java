package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.support.lang.MessageFormatter;

/**
 * Row of a scratch section holding state, z order, cells A to D and X/Y ranges, linked into the
 * section tree through its node.
 */
public class Scratch implements com.belvovio.metadata.internal.digest.support.lang.DeepCloneable, Cloneable
{
	private int state = 0; // state of the scratch row
	/**
	 * Integer.MIN_VALUE marks the z order as unset; isValid accepts only this value.
	 */
	private int zOrder = Integer.MIN_VALUE; // order of the scratch row
	private SectionContext node; // context of scratch
	private Value valueA; // value of cell A
	private Value valueB; // value of cell B
	private Value valueC; // value of cell C
	private Value valueD; // value of cell D
	/**
	 * Both ranges start from the same default pair (-Double.MAX_VALUE and Integer.MIN_VALUE), and
	 * isValid requires them to stay default.
	 */
	private MaxDoubleValue rangeX = new MaxDoubleValue(-1.7976931348623157E+308, Integer.MIN_VALUE); // X value
	private MaxDoubleValue rangeY = new MaxDoubleValue(-1.7976931348623157E+308, Integer.MIN_VALUE); // Y value

	public Scratch()
	{
		this(null);
	}
	Scratch(SectionContext parent)
	{
		// The node must exist before initValues, because each Value is built with this.node.
		// Swapping these two lines would give every cell a null context.
		this.node = new ScratchNode(this, parent); // create section context node
		this.initValues();  // initialize values
	}
	SectionContext getNode()
	{
		return this.node;
	}
	String getTypeName()
	{
		return "Scratch"; //$NON-NLS-1$
	}
	boolean isValid() // checks that all values are default
	{
		return this.state == 0 &&
			  this.zOrder == Integer.MIN_VALUE &&
			  this.rangeX.isDefault() &&
			  this.rangeY.isDefault() &&
			  this.valueA.isDefault() &&
			  this.valueA.isDefault() &&
			  this.valueB.isDefault() &&
			  this.valueB.isDefault() &&
			  this.valueC.isDefault() &&
			  this.valueC.isDefault() &&
			  this.valueD.isDefault() &&
			  this.valueD.isDefault();
	}
	public int getZOrder() // Return z order of scratch
	{
	    return this.zOrder;
	}
	public void setZOrder(int zOrder) // Set z order to scratch
	{
	    this.zOrder = zOrder;
	}
	public int getState() // Return state property
	{
	    return this.state;
	}
	public void setState(int state) // Set state property
	{
	    this.state = state;
	}
	public Value getValueA() // Get Value A property
	{
	    return this.valueA;
	}
	public Value getValueB() // Get Value B property
	{
	    return this.valueB;
	}
	public Value getValueC() // Get Value C property
	{
	    return this.valueC;
	}
	public Value getValueD() // Get Value D property
	{
	    return this.valueD;
	}
	public MaxDoubleValue getRangeX() // Get range X property
	{
	    return this.rangeX;
	}
	public MaxDoubleValue getRangeY() // Get range Y property
	{
		return this.rangeY;
	}
	private void initValues() // to initialize values
	{
		this.valueA = new Value("A", this.node); //$NON-NLS-1$
	    this.valueB = new Value("B", this.node); //$NON-NLS-1$
	    this.valueC = new Value("C", this.node); //$NON-NLS-1$
	    this.valueD = new Value("D", this.node); //$NON-NLS-1$
	}
	
	@Override
	public Object deepClone() throws Exception 
	{
		// Object.clone copies field references only, so until cloneMembers runs the copy shares
		// its node, cells and ranges with this row.
		Object obj = this.memberwiseClone();
	    CloneHelper.cloneMembers(obj);
	    return obj;
	}
	protected Object memberwiseClone()
	{
	    try
	    {
	        return this.clone();
	    }
	    catch (CloneNotSupportedException e) 
	    {
	    	// Not expected, since the class implements Cloneable. Wrapping it keeps
	    	// memberwiseClone free of a throws clause.
	    	throw new IllegalStateException(e);
	    }
	}
	
	class ScratchNode extends SectionContext
	{
		private Scratch owner;
		ScratchNode(Scratch owner, SectionContext parent)
		{
			super(owner.getTypeName(), parent); // calling base constructor

			this.owner = owner;
		}
		@Override
		boolean isValid()
		{
			return this.owner.isValid();
		}
		@Override
		protected String getLabel()
		{
			// Appends the z order in brackets. An unset row shows Integer.MIN_VALUE.
			return super.getLabel() + MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(this.owner.getZOrder())}); //$NON-NLS-1$
		}
	}
}
