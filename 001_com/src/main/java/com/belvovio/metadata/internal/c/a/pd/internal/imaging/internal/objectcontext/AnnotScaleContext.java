/*
 * Builds an annotation-scale object context. It sets object type 8 and makes thirteen
 * ParameterFactory calls with this object as owner. All of them use the single subclass name
 * AcDbAnnotScaleObjectContextData, and the results are not stored in fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class AnnotScaleContext extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext.ObjectContextData
{

	public AnnotScaleContext()
	{
		this.setObjectType(8);
		// Code 340 comes first here, as it does in AlignedDimensionContext, which uses the same
		// subclass name for it.
		ParameterFactory.create(340, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(70, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(10, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(20, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(30, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(11, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(21, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(31, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(40, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(41, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(42, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(43, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(71, this, "AcDbAnnotScaleObjectContextData");
	}
}
