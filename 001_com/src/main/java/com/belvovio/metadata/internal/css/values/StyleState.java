/*
 * Holds a scale starting at 1 and a Color2 from Color2.getEmpty().
 */
package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Color2;

class StyleState
{
	float scale = 1f;
	Color2 metrics = Color2.getEmpty();
}
