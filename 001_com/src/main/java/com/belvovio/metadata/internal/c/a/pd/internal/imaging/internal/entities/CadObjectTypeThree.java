/*
 * Object subclass with type code 3; accept passes it to the visitor overload chosen for this
 * class's type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;

public class CadObjectTypeThree extends DxfObject
{
	public CadObjectTypeThree()
	{
		this.setTypeCode(3);
	}

	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
}
