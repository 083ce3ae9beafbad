package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/// <summary>
/// Block Flip Entity class.
/// </summary>
public class BlockFlipEntity extends BlockParameterBase
{

	private IntegerParameter flipAction;

	/// <summary>
	/// Gets or sets the flip action.
	/// </summary>
	public final IntegerParameter getFlipAction()
	{
		return flipAction;
	}

	/**
	 * Setters replace the factory-built parameter outright. Null is accepted.
	 */
	public final void setFlipAction(IntegerParameter value)
	{
		flipAction = value;
	}

	private StringParameter flipParameter5;

	/// <summary>
	/// Gets or sets the flip parameter5
	/// </summary>
	public final StringParameter getFlipParameter5()
	{
		return flipParameter5;
	}

	public final void setFlipParameter5(StringParameter value)
	{
		flipParameter5 = value;
	}

	private StringParameter flipParameter4;

	/// <summary>
	/// Gets or sets the flip parameter4
	/// </summary>
	public final StringParameter getFlipParameter4()
	{
		return flipParameter4;
	}

	public final void setFlipParameter4(StringParameter value)
	{
		flipParameter4 = value;
	}

	private StringParameter flipParameter3;

	/// <summary>
	/// Gets or sets the flip parameter3
	/// </summary>
	public final StringParameter getFlipParameter3()
	{
		return flipParameter3;
	}

	public final void setFlipParameter3(StringParameter value)
	{
		flipParameter3 = value;
	}

	private StringParameter flipParameter2;

	/// <summary>
	/// Gets or sets the flip parameter2
	/// </summary>
	public final StringParameter getFlipParameter2()
	{
		return flipParameter2;
	}

	public final void setFlipParameter2(StringParameter value)
	{
		flipParameter2 = value;
	}

	private StringParameter flipParameter1;

	/// <summary>
	/// Gets or sets the flip parameter1
	/// </summary>
	public final StringParameter getFlipParameter1()
	{
		return flipParameter1;
	}

	public final void setFlipParameter1(StringParameter value)
	{
		flipParameter1 = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BlockFlipEntity"/> class.
	/// </summary>
	public BlockFlipEntity()
	{
		// Type code 37 identifies this subclass. The parameters below are created through the
		// factory, each tagged with a group code and the subclass marker "AcDbBlockFlipParameter".
		setEntityType(37);
		// Group codes 305 to 309 run in order for parameters 1 to 5. The cast requires
		// ParameterFactory to return a StringParameter for each of these codes, or construction
		// throws ClassCastException.
		flipParameter1 = (StringParameter)ParameterFactory.create(305, this, "AcDbBlockFlipParameter");
		flipParameter2 = (StringParameter)ParameterFactory.create(306, this, "AcDbBlockFlipParameter");
		flipParameter3 = (StringParameter)ParameterFactory.create(307, this, "AcDbBlockFlipParameter");
		flipParameter4 = (StringParameter)ParameterFactory.create(308, this, "AcDbBlockFlipParameter");
		flipParameter5 = (StringParameter)ParameterFactory.create(309, this, "AcDbBlockFlipParameter");
		// Code 96 has to produce an IntegerParameter, or the cast fails.
		flipAction = (IntegerParameter)ParameterFactory.create(96, this, "AcDbBlockFlipParameter");
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entity visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
