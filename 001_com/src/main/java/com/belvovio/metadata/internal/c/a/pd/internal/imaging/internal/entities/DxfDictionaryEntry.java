/*
 * A dictionary entry object whose constructor creates parameters with codes 90, 91 and 300 bound
 * to this entity, all under the same group name. It also holds an optional owner reference and
 * dispatches itself to a visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class DxfDictionaryEntry extends DxfEntity
{
	private ObjectWithReactors owner;

	public DxfDictionaryEntry()
	{
		String empty = "";
		ParameterFactory.createNamed(90, this, empty);
		ParameterFactory.createNamed(91, this, empty);
		ParameterFactory.createNamed(300, this, empty);
	}

	public final ObjectWithReactors getOwner()
	{
		return owner;
	}

	public final void setOwner(ObjectWithReactors value)
	{
		owner = value;
	}

	/**
	 * Double dispatch, so the visitor's overload for DxfDictionaryEntry handles this object.
	 */
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
