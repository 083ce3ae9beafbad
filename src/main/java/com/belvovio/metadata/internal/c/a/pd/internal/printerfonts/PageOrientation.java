/*
 * Four orientations with no codes; only ordinals 0 to 3 tell them apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum PageOrientation
{
	PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE
}
