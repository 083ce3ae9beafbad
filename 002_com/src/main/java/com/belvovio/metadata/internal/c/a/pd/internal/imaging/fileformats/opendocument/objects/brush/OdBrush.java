/*
 * Abstract base for the brush kinds: each subclass reports its kind as an OdBrushStyle constant
 * and supplies its own deepClone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z67;

public abstract class OdBrush implements z67
{

	public abstract int getBrushStyle();

	@Override
	public abstract Object deepClone();
}
