package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Dimension handles.
 */
public class DimensionHandles
{
	/**
	 * The field is named as a handle but holds a string parameter for code 330.
	 */
	private final StringParameter textHandle = (StringParameter)ParameterFactory.create(330);
	private final ShortParameter styleHandle = (ShortParameter)ParameterFactory.create(177);

	/**
	 * Gets the handle to the owner.
	 */
	private final StringParameter ownerHandle;

	private final DoubleParameter scaleHandle = (DoubleParameter)ParameterFactory.create(44);

	public DimensionHandles()
	{
		this.ownerHandle = (StringParameter)ParameterFactory.create(302);
	}

	/**
	 * Gets or sets the text of the dimension.
	 */
	public final String getTextValue()
	{
		return this.textHandle.getValue();
	}

	/**
	 * Gets or sets the text of the dimension.
	 */
	public final void setTextValue(String value)
	{
		this.textHandle.setValue(value);
	}

	/**
	 * Gets or sets the style identifier.
	 */
	public final short getStyleId()
	{
		return this.styleHandle.getValue();
	}

	/**
	 * Gets or sets the style identifier.
	 */
	public final void setStyleId(short value)
	{
		this.styleHandle.setValue(value);
	}

	/**
	 * Gets or sets the owner name.
	 */
	public final String getOwnerName()
	{
		return this.ownerHandle.getValue();
	}

	/**
	 * Gets or sets the owner name.
	 */
	public final void setOwnerName(String value)
	{
		this.ownerHandle.setValue(value);
	}

	/**
	 * Gets or sets the Scale of the dimension.
	 */
	public final double getScale()
	{
		return this.scaleHandle.getValue();
	}

	/**
	 * Gets or sets the Scale of the dimension.
	 */
	public final void setScale(double value)
	{
		this.scaleHandle.setValue(value);
	}

	/**
	 * Resolves the handle.
	 */
	public final DwgObject resolveHandle(DwgObject obj, DwgReader reader)
	{
		// Codes are consumed in the fixed order 330, 177, 44, 302; each one present is read and
		// the reader advances. A code out of that order stays unread and is returned.
		DwgObject dwgObject = obj;
		if (dwgObject.getGroupCode() == 330)
		{
			this.textHandle.readFrom(dwgObject);
			dwgObject = reader.readNextObject();
		}

		if (dwgObject.getGroupCode() == 177)
		{
			this.styleHandle.readFrom(dwgObject);
			dwgObject = reader.readNextObject();
		}

		if (dwgObject.getGroupCode() == 44)
		{
			this.scaleHandle.readFrom(dwgObject);
			dwgObject = reader.readNextObject();
		}

		if (dwgObject.getGroupCode() == 302)
		{
			this.ownerHandle.readFrom(dwgObject);
			dwgObject = reader.readNextObject();
		}

		// The returned object is the first one not consumed here, so the caller must go on from it
		// and not from obj.
		return dwgObject;
	}
}
