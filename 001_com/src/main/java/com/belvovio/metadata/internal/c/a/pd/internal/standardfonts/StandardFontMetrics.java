/*
 * Common base type for the built-in standard-font metric classes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;

public abstract class StandardFontMetrics extends GlyphSource  {
}
