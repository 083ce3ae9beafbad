package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

/// <summary>
/// Block Slot Entity class.
/// </summary>
public class BlockSlotEntity extends BlockActionWithBasePoint
{

	private ObjectList<ParameterBase> slots;

	/// <summary>
	/// Slots collection
	/// </summary>
	public final ObjectList<ParameterBase> getSlots()
	{
		return slots;
	}

	/**
	 * Replaces the list reference. Null is accepted.
	 */
	public final void setSlots(ObjectList<ParameterBase> value)
	{
		slots = value;
	}

	/// <summary>
	/// Initializes a new instance of <see cref="BlockSlotEntity"/> class.
	/// </summary>
	public BlockSlotEntity()
	{
		// Type code 35. The slot list starts empty rather than null.
		setEntityType(35);
		slots = new ObjectList<ParameterBase>();
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entity visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Dispatches to the visitor overload for BlockSlotEntity.
		visitor.visit(this);
	}
}
