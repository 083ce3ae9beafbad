/*
 * Holds an int code and a ShapeState buffer that is created new for each holder.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records2;

import com.belvovio.metadata.internal.imaging.raster2.internal.layout.ShapeState;

public class StateHolder
{
	private int code;

	private ShapeState buffer = new ShapeState();

	public final void setCode(int value)
	{
		code = value;
	}

}
