/*
 * Entity subclass whose constructor only sets its type code to 5.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class CadObjectTypeFive extends DxfEntity
{
	public CadObjectTypeFive()
	{
		this.setTypeCode(5);
	}
}
