package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

/// <summary>
/// Block Linear Grip Entity class.
/// </summary>
public class BlockLinearGripEntity extends BlockObject
{

	private DoubleParameter linearGrip1;

	/// <summary>
	/// Gets or sets the linear grip1.
	/// </summary>
	public final DoubleParameter getLinearGrip1()
	{
		return linearGrip1;
	}

	public final void setLinearGrip1(DoubleParameter value)
	{
		linearGrip1 = value;
	}

	private DoubleParameter linearGrip2;

	/// <summary>
	/// Gets or sets the linear grip2.
	/// </summary>
	public final DoubleParameter getLinearGrip2()
	{
		return linearGrip2;
	}

	public final void setLinearGrip2(DoubleParameter value)
	{
		linearGrip2 = value;
	}

	private DoubleParameter linearGrip3;

	/// <summary>
	/// Gets or sets the linear grip3.
	/// </summary>
	public final DoubleParameter getLinearGrip3()
	{
		return linearGrip3;
	}

	public final void setLinearGrip3(DoubleParameter value)
	{
		linearGrip3 = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BlockLinearGripEntity"/> class.
	/// </summary>
	public BlockLinearGripEntity()
	{
		// Type code 14. The three grips take consecutive group codes 140, 141 and 142 under the
		// "AcDbBlockLinearGrip" marker.
		setEntityType(14);
		// Each cast assumes the factory maps these codes to DoubleParameter. A different mapping
		// throws ClassCastException during construction.
		linearGrip1 = (DoubleParameter)ParameterFactory.create(140, this, "AcDbBlockLinearGrip");
		linearGrip2 = (DoubleParameter)ParameterFactory.create(141, this, "AcDbBlockLinearGrip");
		linearGrip3 = (DoubleParameter)ParameterFactory.create(142, this, "AcDbBlockLinearGrip");
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entity visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Keep this override so the visitor receives the concrete BlockLinearGripEntity type.
		visitor.visit(this);
	}
}
