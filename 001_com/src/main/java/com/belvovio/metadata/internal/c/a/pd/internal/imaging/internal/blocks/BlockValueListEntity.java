package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

/// <summary>
/// Block Value List Entity class.
/// </summary>
public class BlockValueListEntity extends BlockParameterBase
{

	private ObjectList<ParameterBase> values;

	/// <summary>
	/// Values list
	/// </summary>
	public final ObjectList<ParameterBase> getValues()
	{
		return values;
	}

	public final void setValues(ObjectList<ParameterBase> value)
	{
		values = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BlockValueListEntity"/> class.
	/// </summary>
	public BlockValueListEntity()
	{
		// Type code 36. The inherited code 280 and 281 parameters and the lookup list are already
		// built by the BlockParameterBase constructor.
		setEntityType(36);
		// Starts empty, never null, unless setValues later stores null.
		values = new ObjectList<ParameterBase>();
	}

	/// <summary>
	/// Accepts the specified visitor.
	/// </summary>
	/// <param name="visitor">The block entity visitor.</param>
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Needed per subclass so the overload for BlockValueListEntity is chosen.
		visitor.visit(this);
	}
}
