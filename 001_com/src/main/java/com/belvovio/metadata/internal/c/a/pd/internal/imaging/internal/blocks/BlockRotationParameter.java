package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/// <summary>
/// Block Rotation Parameter class.
/// </summary>
public class BlockRotationParameter extends BlockParameterBase
{

	private ObjectList<ParameterBase> rotations;

	/// <summary>
	/// Gets or sets the rotations.
	/// </summary>
	public final ObjectList<ParameterBase> getRotations()
	{
		return rotations;
	}

	public final void setRotations(ObjectList<ParameterBase> value)
	{
		rotations = value;
	}

	private StringParameter rotationParam1;

	/// <summary>
	/// Gets or sets rotation parameter.
	/// </summary>
	public final StringParameter getRotationParam1()
	{
		return rotationParam1;
	}

	public final void setRotationParam1(StringParameter value)
	{
		rotationParam1 = value;
	}

	private StringParameter rotationParam2;

	/// <summary>
	/// Gets or sets rotation parameter.
	/// </summary>
	public final StringParameter getRotationParam2()
	{
		return rotationParam2;
	}

	public final void setRotationParam2(StringParameter value)
	{
		rotationParam2 = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BlockRotationParameter"/> class.
	/// </summary>
	public BlockRotationParameter()
	{
		// Type code 34. Codes 305 and 306 are used here under the "AcDbBlockRotationParameter"
		// marker; BlockFlipEntity uses the same numbers under its own marker.
		setEntityType(34);
		// Starts empty, so rotations can be appended without a null check.
		rotations = new ObjectList<ParameterBase>();
		// The cast assumes code 305 yields a StringParameter; otherwise construction throws
		// ClassCastException.
		rotationParam1 = (StringParameter)ParameterFactory.create(305,
			this, "AcDbBlockRotationParameter");
		rotationParam2 = (StringParameter)ParameterFactory.create(306,
			this, "AcDbBlockRotationParameter");
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entitiy visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Dispatches to the visitor overload for BlockRotationParameter.
		visitor.visit(this);
	}
}
