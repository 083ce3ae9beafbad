/*
 * Holds a single Canvas2 reference, null until setFont is called, behind a plain getter and
 * setter.
 */
package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.Canvas2;

class FontHolder
{
	private Canvas2 font = null;

	public Canvas2 getFont()
	{
		return font;
	}

	public void setFont(Canvas2 font)
	{
		this.font = font;
	}

}
