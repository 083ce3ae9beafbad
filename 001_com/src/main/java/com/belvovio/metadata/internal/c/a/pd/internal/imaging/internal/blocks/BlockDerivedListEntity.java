package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

/// <summary>
/// Block derived list entity class.
/// </summary>
public class BlockDerivedListEntity extends BlockEntityBase
{

	private ObjectList<ParameterBase> extraItems;

	/// <summary>
	/// Extra items collection
	/// </summary>
	public final ObjectList<ParameterBase> getExtraItems()
	{
		return extraItems;
	}

	/**
	 * Stores the reference as given. Null is not rejected.
	 */
	public final void setExtraItems(ObjectList<ParameterBase> value)
	{
		extraItems = value;
	}

	/// <summary>
	/// Initializes a new instance of <see cref="BlockDerivedListEntity"/> class.
	/// </summary>
	public BlockDerivedListEntity()
	{
		// Type code 23. The primary and secondary lists were already created by the
		// BlockEntityBase constructor, so all three lists start empty.
		setEntityType(23);
		extraItems = new ObjectList<ParameterBase>();
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entity visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Dispatches to the visitor overload for BlockDerivedListEntity.
		visitor.visit(this);
	}
}
