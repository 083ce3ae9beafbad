/*
 * Referencing object with type code 2 that carries two separate parameter lists. Both are empty at
 * construction and can be replaced through setters. accept passes this object to the visitor
 * overload chosen for this class's type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

public class CadTwoListObject extends ReferencingObject
{
	private ObjectList<ParameterBase> firstList;
	private ObjectList<ParameterBase> secondList;

	public CadTwoListObject()
	{
		this.setTypeCode(2);
		// Both lists are created here, so the getters return null only if a setter has stored
		// null.
		this.firstList = new ObjectList<ParameterBase>();
		this.secondList = new ObjectList<ParameterBase>();
	}

	public final ObjectList<ParameterBase> getFirstList()
	{
		return firstList;
	}

	public final void setFirstList(ObjectList<ParameterBase> value)
	{
		firstList = value;
	}

	public final ObjectList<ParameterBase> getSecondList()
	{
		return secondList;
	}

	public final void setSecondList(ObjectList<ParameterBase> value)
	{
		secondList = value;
	}

	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
