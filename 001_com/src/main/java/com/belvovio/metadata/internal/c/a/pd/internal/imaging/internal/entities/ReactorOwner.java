/*
 * Models an object with type code 53 whose two values, a string under group code 330 and an
 * integer version under group code 90, live in parameters created for the
 * AcDbRasterImageDefReactor marker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.IntegerParameter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.StringParameter;

/** 
 Raster image definition reactor object.
*/

public class ReactorOwner extends DxfEntity
{
	private final StringParameter imageDefReactorRef;
	private final IntegerParameter classVersionRef;
	
	/** 
	 Gets or sets the value stored under group code 330.
	*/
	public final String getFileName()
	{
		return imageDefReactorRef.getValue();
	}
	public final void setFileName(String value)
	{
		imageDefReactorRef.setValue(value);
	}
	
	/** 
	 Gets or sets the version.
	*/
	public final int getVersion()
	{
		return classVersionRef.getValue().intValue();
	}
	public final void setVersion(int value)
	{
		classVersionRef.setValue(Integer.valueOf(value));
	}
	
	/** 
	 Constructor.
	*/
	public ReactorOwner()
	{
		setTypeCode(53);
		
		// Both parameters get this object as their owner. The casts require the factory to return
		// a StringParameter for 330 and an IntegerParameter for 90; otherwise construction fails
		// with a ClassCastException.
		this.imageDefReactorRef = (StringParameter)ParameterFactory.create(330, this, "AcDbRasterImageDefReactor");
		this.classVersionRef = (IntegerParameter)ParameterFactory.create(90, this, "AcDbRasterImageDefReactor");
	}
}
