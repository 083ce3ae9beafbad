/*
 * Adds two short parameters and a lookup list to BlockEntity for block parameter entities such as
 * the flip, rotation and value list entities. The constructor fills all three before a subclass
 * constructor body runs, so subclasses only set their entity type and build their own fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

/// <summary>
/// Block parameter base class.
/// </summary>
public abstract class BlockParameterBase extends BlockEntity
{

	private ShortParameter code280Parameter;

	public final ShortParameter getCode280Parameter()
	{
		return code280Parameter;
	}

	public final void setCode280Parameter(ShortParameter value)
	{
		code280Parameter = value;
	}

	private ShortParameter code281Parameter;

	public final ShortParameter getCode281Parameter()
	{
		return code281Parameter;
	}

	public final void setCode281Parameter(ShortParameter value)
	{
		code281Parameter = value;
	}

	private ObjectList<ParameterBase> lookupList;

	public final ObjectList<ParameterBase> getLookupList()
	{
		return lookupList;
	}

	public final void setLookupList(ObjectList<ParameterBase> value)
	{
		lookupList = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BlockParameterBase"/> class.
	/// </summary>
	public BlockParameterBase()
	{
		// The factory gets this entity as owner and codes 280 and 281. A result that is not a
		// ShortParameter makes the cast throw ClassCastException and aborts construction.
		code280Parameter = (ShortParameter)ParameterFactory.create(280, this, "AcDbBlockParameter");
		code281Parameter = (ShortParameter)ParameterFactory.create(281, this, "AcDbBlockParameter");
		lookupList = new ObjectList<ParameterBase>();
	}
}
