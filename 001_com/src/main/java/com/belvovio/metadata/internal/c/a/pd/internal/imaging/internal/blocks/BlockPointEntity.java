package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

/// <summary>
/// Block Point Entity class.
/// </summary>
public class BlockPointEntity extends BlockActionWithBasePoint
{

	private ObjectList<ParameterBase> pointList;

	/// <summary>
	/// Gets the point list.
	/// </summary>
	public final ObjectList<ParameterBase> getPointList()
	{
		return pointList;
	}

	/**
	 * Stores the given reference, including null.
	 */
	public final void setPointList(ObjectList<ParameterBase> value)
	{
		pointList = value;
	}

	/// <summary>
	/// Initializes a new instance of <see cref="BlockPointEntity"/> class.
	/// </summary>
	public BlockPointEntity()
	{
		// Type code 18. The point list starts empty rather than null.
		setEntityType(18);
		pointList = new ObjectList<ParameterBase>();
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entity visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Dispatches to the visitor overload for BlockPointEntity.
		visitor.visit(this);
	}
}
