/*
 * Reads an image definition with type code 10. After the base class's nine doubles, it reads
 * width, height and fade as doubles, then the file name as a string that is read using the
 * PositionState given to the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;

public class DwgImageDefObject extends DwgImageBase
{
	// Fields
	private PositionState imageDef;

	// Constructors
	public DwgImageDefObject(byte[] chunk, PositionState imageDef)
	{
		super(chunk);
		this.imageDef = imageDef;
		setTypeCode(10);
	}

	// Methods
	@Override
	public void read()
	{
		super.read();
		setWidth((double) readDouble());
		setHeight((double) readDouble());
		setFade((double) readDouble());
		// The file name is read last, after the three doubles, so the string starts where the fade
		// value ends.
		setFileName(readString(imageDef));
	}

}
