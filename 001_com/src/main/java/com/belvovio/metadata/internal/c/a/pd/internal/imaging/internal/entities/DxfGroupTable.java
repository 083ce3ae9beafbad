/*
 * A group table object with object code 74 that holds a list of parameters and hands itself to a
 * visitor through accept. The list starts empty and can be replaced through setGroups.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

public class DxfGroupTable extends DxfEntity
{
	private ObjectList<ParameterBase> groups;

	public DxfGroupTable()
	{
		setObjectCode(74);
		groups = new ObjectList<ParameterBase>();
	}

	public final ObjectList<ParameterBase> getGroups()
	{
		return groups;
	}

	/**
	 * Only the reference is replaced, so a list obtained earlier from getGroups no longer reflects
	 * this table's contents.
	 */
	public final void setGroups(ObjectList<ParameterBase> value)
	{
		groups = value;
	}

	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
