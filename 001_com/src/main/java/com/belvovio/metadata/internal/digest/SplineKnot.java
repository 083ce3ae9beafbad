/*
 * Represents one spline-knot row of a path as X, Y and Z values plus an index and an id, linked
 * into a section-context tree by an inner SplineKnotNode. The index and id live in the fields
 * named state and zOrder, which the PathSegment overrides read and write. The node reports the row
 * valid only while every field still holds its construction default, and it labels itself with the
 * id. Visitors reach the row through accept.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.support.lang.MessageFormatter;

// This class represents a spline knot row
public class SplineKnot extends PathSegment
{
	private int state = 0; // State contains index property
	private int zOrder = Integer.MIN_VALUE; // Order contains id property
	private SectionContext node; // Context node
	private MaxDoubleValue rangeX = new MaxDoubleValue(-1.7976931348623157E+308, Integer.MIN_VALUE); // RangeX contains X property
	private MaxDoubleValue rangeY = new MaxDoubleValue(-1.7976931348623157E+308, Integer.MIN_VALUE); // RangeY contains Y property
	private MaxDoubleValue rangeZ = new MaxDoubleValue(-1.7976931348623157E+308, Integer.MIN_VALUE);  // RangeZ contains Z property
	
	public SplineKnot()
	{
		this.node = new SplineKnotNode(this); // create section context node
	}
	SplineKnot(SectionContext parent)
	{
		this.node = new SplineKnotNode(this, parent); // create section context node
	}
	@Override
	SectionContext getOwner()
	{
		return this.node;
	}
	String getTypeName()
	{
		return "SplineKnot"; //$NON-NLS-1$
	}
	/**
	 * True only while the index is 0, the id is Integer.MIN_VALUE and all three ranges report
	 * default. Replacing a range through its setter makes the result depend on the new object.
	 */
	boolean isValid()
	{
		return this.state == 0 &&
			this.zOrder == Integer.MIN_VALUE &&
			this.rangeX.isDefault() &&
			this.rangeY.isDefault() &&
			this.rangeZ.isDefault();
	}

	@Override
	public int getId()
	{
	    return this.zOrder;
	}
	@Override
	public void setId(int value)
	{
	    this.zOrder = value;
	}
	
	@Override
	public int getIndex()
	{
	    return this.state;
	}
	@Override
	public void setIndex(int value)
	{
	    this.state = value;
	}
	
	public MaxDoubleValue getRangeX()
	{
	    return this.rangeX;
	}
	public void setRangeX(MaxDoubleValue value)
	{
	    this.rangeX = value;
	}
	
	public MaxDoubleValue getRangeY()
	{
		return this.rangeY;
	}
	public void setRangeY(MaxDoubleValue value)
	{
	    this.rangeY = value;
	}
	
	public MaxDoubleValue getRangeZ()
	{
	    return this.rangeZ;
	}
	public void setRangeZ(MaxDoubleValue value)
	{
	    this.rangeZ = value;
	}
	
	/**
	 * Double dispatch: this picks the visitor overload that takes a SplineKnot.
	 */
	@Override
	void accept(SegmentVisitor visitor)
	{
	    visitor.visit(this);
	}
	
	/**
	 * Each of the three formula expressions must be non-empty and must not be the literal Inh. A
	 * single empty or Inh coordinate makes the whole knot fail.
	 */
	boolean hasValidValues()
	{
	    return this.rangeX.getFormula().getExpression().length() > 0 &&
	    		!"Inh".equals(this.rangeX.getFormula().getExpression()) && //$NON-NLS-1$
	           this.rangeY.getFormula().getExpression().length() > 0 &&
	    		!"Inh".equals(this.rangeY.getFormula().getExpression()) && //$NON-NLS-1$
	           this.rangeZ.getFormula().getExpression().length() > 0 &&
	    		!"Inh".equals(this.rangeZ.getFormula().getExpression()); //$NON-NLS-1$
	}
	
	class SplineKnotNode extends SectionContext
	{
		private SplineKnot owner;
		SplineKnotNode(SplineKnot owner)
		{
			this(owner, null);
		}
		SplineKnotNode(SplineKnot owner, SectionContext parent)
		{
			super(owner.getTypeName(), parent); // calling base constructor
			
			this.owner = owner;
		}
		
		@Override
		boolean isValid()
		{
			return owner.isValid();
		}
		@Override
		protected String getLabel()
		{
			// The appended id is the zOrder field, so a knot whose id was never set shows
			// Integer.MIN_VALUE in brackets.
			return super.getLabel() + MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(this.owner.getId())}); //$NON-NLS-1$
		}
	}
}
