/*
 * Models a raster variables object with type code 62, made of four typed parameters and a
 * free-form list of code-to-parameter settings. The parameters are created through
 * ParameterFactory under the AcDbRasterVariables marker for group codes 90, 70, 71 and 72. The int
 * and short accessors box or unbox values in and out of those parameter objects, so the parameters
 * are the only storage behind those properties.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.IntegerParameter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.ParameterBase;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.parameters.ShortParameter;

/** 
 The representation of the RasterVariables object.
*/
public class RasterVariables extends DxfEntity
{
	private final IntegerParameter classVersion;
	private final ShortParameter displayFlags;
	private final ShortParameter clippingFlag;
	private final ShortParameter units;
	
	/**
	 * Extra group-code and parameter pairs kept apart from the four fixed parameters; starts empty
	 * and can be replaced as a whole by setSettings.
	 */
	private ObjectList<DictionaryEntry2<Integer, ParameterBase>> settings;
	
	public final ObjectList<DictionaryEntry2<Integer, ParameterBase>> getSettings()
	{
		return settings;
	}
	public final void setSettings(ObjectList<DictionaryEntry2<Integer, ParameterBase>> value)
	{
		settings = value;
	}
	
	/** 
	 The class version (group code 90).
	*/
	public final int getVersion()
	{
		return classVersion.getValue().intValue();
	}
	public final void setVersion(int value)
	{
		classVersion.setValue(Integer.valueOf(value));
	}
	
	/** 
	 The display flags (group code 70).
	*/
	public final short getDisplayFlags()
	{
		return displayFlags.getValue().shortValue();
	}
	public final void setDisplayFlags(short value)
	{
		displayFlags.setValue(Short.valueOf(value));
	}
	
	/** 
	 The clipping flag (group code 71).
	*/
	public final short getClippingFlag()
	{
		return clippingFlag.getValue().shortValue();
	}
	public final void setClippingFlag(short value)
	{
		clippingFlag.setValue(Short.valueOf(value));
	}
	
	/** 
	 The units (group code 72).
	*/
	public final short getUnits()
	{
		return units.getValue().shortValue();
	}
	public final void setUnits(short value)
	{
		units.setValue(Short.valueOf(value));
	}
	
	/** 
	 Constructor.
	*/
	public RasterVariables()
	{
		setTypeCode(62);
		
		this.settings = new ObjectList<DictionaryEntry2<Integer, ParameterBase>> ();
		// Each parameter gets this object as its owner and the same subclass marker. Each cast
		// requires the factory to return the matching type for its code, an IntegerParameter for
		// 90 and a ShortParameter for 70 to 72; otherwise construction fails here with a
		// ClassCastException.
		this.classVersion = (IntegerParameter)ParameterFactory.create(90, this, "AcDbRasterVariables");
		this.displayFlags = (ShortParameter)ParameterFactory.create(70, this, "AcDbRasterVariables");
		this.clippingFlag = (ShortParameter)ParameterFactory.create(71, this, "AcDbRasterVariables");
		this.units = (ShortParameter)ParameterFactory.create(72, this, "AcDbRasterVariables");
	}
}
