/*
 * Object subclass with type code 2; accept passes it to the visitor overload chosen for this
 * class's type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;

public class CadObjectTypeTwo extends DxfObject
{
	public CadObjectTypeTwo()
	{
		this.setTypeCode(2);
	}

	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
