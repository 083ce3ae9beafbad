/*
 * Adds a primary and a secondary list of ParameterBase values to BlockEntity for the block
 * entities that extend it. The setters store the list they are given in place of the current one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

/// <summary>
/// Block Entity Base class.
/// </summary>
public abstract class BlockEntityBase extends BlockEntity
{

	private ObjectList<ParameterBase> primaryList;

	public final ObjectList<ParameterBase> getPrimaryList()
	{
		return primaryList;
	}

	public final void setPrimaryList(ObjectList<ParameterBase> value)
	{
		primaryList = value;
	}

	private ObjectList<ParameterBase> secondaryList;

	public final ObjectList<ParameterBase> getSecondaryList()
	{
		return secondaryList;
	}

	public final void setSecondaryList(ObjectList<ParameterBase> value)
	{
		secondaryList = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BlockEntityBase"/> class.
	/// </summary>
	protected BlockEntityBase()
	{
		// Both lists are created here, so each getter returns an empty list rather than null until
		// a setter stores another value.
		primaryList = new ObjectList<ParameterBase>();
		secondaryList = new ObjectList<ParameterBase>();
	}
}
