/*
 * An index entry with object code 71 whose single value is a double with code 40, created under
 * "AcDbIndex" and read or written through getLength and setLength.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class DxfIndexEntry extends DxfEntity
{
	private final DoubleParameter length;

	public DxfIndexEntry()
	{
		this.setObjectCode(71);
		// The field is final, so the accessors always act on the parameter created here.
		length = (DoubleParameter) ParameterFactory.createNamed(40, this, "AcDbIndex");
	}

	public final double getLength()
	{
		return this.length.getValue();
	}

	public final void setLength(double value)
	{
		this.length.setValue(value);
	}
}
