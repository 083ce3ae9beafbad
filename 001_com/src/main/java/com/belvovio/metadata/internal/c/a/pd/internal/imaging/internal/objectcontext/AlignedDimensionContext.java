/*
 * Builds an aligned-dimension object context. It sets object type 7 and makes one ParameterFactory
 * call per group code, passing this object as the owner along with a subclass name. The returned
 * parameters are not kept in any field of this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class AlignedDimensionContext extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext.ObjectContextData
{
	public AlignedDimensionContext()
	{
		this.setObjectType(7);
		// The calls are grouped by subclass name: one AcDbAnnotScaleObjectContextData code, then
		// fifteen AcDbDimensionObjectContextData codes, then three
		// AcDbAlignedDimensionObjectContextData codes.
		ParameterFactory.create(340, this, "AcDbAnnotScaleObjectContextData");
		ParameterFactory.create(2, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(293, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(10, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(20, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(294, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(140, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(298, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(291, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(70, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(292, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(71, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(280, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(295, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(296, this, "AcDbDimensionObjectContextData");
		ParameterFactory.create(297, this, "AcDbDimensionObjectContextData");
		// Codes 11, 21 and 31 come last and are the only ones under the aligned subclass name.
		ParameterFactory.create(11, this, "AcDbAlignedDimensionObjectContextData");
		ParameterFactory.create(21, this, "AcDbAlignedDimensionObjectContextData");
		ParameterFactory.create(31, this, "AcDbAlignedDimensionObjectContextData");
	}
}
