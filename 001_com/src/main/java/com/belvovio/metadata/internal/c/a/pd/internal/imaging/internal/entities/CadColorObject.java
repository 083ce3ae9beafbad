/*
 * Entity with type code 39 that, on construction, creates parameters for group codes 62, 420 and
 * 430 under "AcDbColor".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class CadColorObject extends DxfEntity
{
	public CadColorObject()
	{
		this.setTypeCode(39);
		ParameterFactory.create(62, this, "AcDbColor");
		ParameterFactory.create(420, this, "AcDbColor");
		ParameterFactory.create(430, this, "AcDbColor");
	}
}
