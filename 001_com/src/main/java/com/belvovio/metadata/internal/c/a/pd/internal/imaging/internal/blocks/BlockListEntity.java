package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

/// <summary>
/// Block List Entity class.
/// </summary>
public class BlockListEntity extends BlockObject
{

	private ObjectList<ParameterBase> items;

	/// <summary>
	/// Items collection
	/// </summary>
	public final ObjectList<ParameterBase> getItems()
	{
		return items;
	}

	public final void setItems(ObjectList<ParameterBase> value)
	{
		items = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BlockListEntity"/> class.
	/// </summary>
	public BlockListEntity()
	{
		// The entity type code is fixed per subclass. This one is 13, and each subclass passes its
		// own number.
		setEntityType(13);
		// Starts as an empty list, so callers can append without a null check. setItems can still
		// replace it with null.
		items = new ObjectList<ParameterBase>();
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entity visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Double dispatch: the overload for BlockListEntity is chosen at compile time, so each
		// subclass must keep its own accept override.
		visitor.visit(this);
	}
}
