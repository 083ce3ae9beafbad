package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

/// <summary>
/// Block Node Entity class.
/// </summary>
public class BlockNodeEntity extends BlockActionBase
{

	private ObjectList<ParameterBase> nodes;

	/// <summary>
	/// Nodes collection
	/// </summary>
	public final ObjectList<ParameterBase> getNodes()
	{
		return nodes;
	}

	/**
	 * Replaces the collection reference. A null passed here is stored unchanged.
	 */
	public final void setNodes(ObjectList<ParameterBase> value)
	{
		nodes = value;
	}

	/// <summary>
	/// Initializes a new instance of <see cref="BlockNodeEntity"/> class.
	/// </summary>
	public BlockNodeEntity()
	{
		// Type code 20. The node list starts empty so entries can be appended directly.
		setEntityType(20);
		nodes = new ObjectList<ParameterBase>();
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entity visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Dispatches to the visitor overload for BlockNodeEntity.
		visitor.visit(this);
	}
}
