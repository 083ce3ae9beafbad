/*
 * Entity with type code 1 that holds a list of parameters. The list is empty at construction and
 * can be replaced through the setter. accept passes this object to the visitor overload chosen for
 * this class's type, at compile time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

public class CadReactorListObject extends DxfEntity
{
	public CadReactorListObject()
	{
		this.setTypeCode(1);
		this.reactorList = new ObjectList<ParameterBase>();
	}

	private ObjectList<ParameterBase> reactorList;

	public final ObjectList<ParameterBase> getReactorList()
	{
		return reactorList;
	}

	public final void setReactorList(ObjectList<ParameterBase> value)
	{
		reactorList = value;
	}

	///<inheritdoc />
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
