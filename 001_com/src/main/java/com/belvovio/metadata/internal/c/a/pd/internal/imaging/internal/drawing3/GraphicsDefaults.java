/*
 * Holds mutable package-visible defaults: a scale of 1 and an empty Color2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;

/*internal*/ class GraphicsDefaults
{
	float scale = 1.0F;
	Color2 matrix = Color2.getEmpty();
}
