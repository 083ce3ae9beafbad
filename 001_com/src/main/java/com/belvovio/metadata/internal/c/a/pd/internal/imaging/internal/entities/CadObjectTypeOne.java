/*
 * Object subclass with type code 1; accept passes it to the visitor overload chosen for this
 * class's type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;

public class CadObjectTypeOne extends DxfObject
{
	public CadObjectTypeOne()
	{
		this.setTypeCode(1);
	}

	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
