/*
 * Exposes each constructor form of the multi-page base options (page index arrays, one range,
 * range arrays or one index, each optionally with an export area) and forwards it unchanged to the
 * base, which rejects negative indexes and sets the mode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IntRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * DJVU multipage options, provides optional parameters for multi-page
 * rendering
 */
public class DjvuMultiPageOptions extends MultiPageOptions {

	public DjvuMultiPageOptions() {
	}

	public DjvuMultiPageOptions(int[] pages) {
		super(pages);
	}

	public DjvuMultiPageOptions(int[] pages, Rectangle exportArea) {
		super(pages, exportArea);
	}

	/**
	 * One range ends in Pages mode, whereas the range-array constructors end in Range mode.
	 */
	public DjvuMultiPageOptions(IntRange range) {
		super(range);
	}

	public DjvuMultiPageOptions(IntRange range, Rectangle exportArea) {
		super(range, exportArea);
	}

	public DjvuMultiPageOptions(IntRange[] ranges) {
		super(ranges);
	}

	public DjvuMultiPageOptions(IntRange[] ranges, Rectangle exportArea) {
		super(ranges, exportArea);
	}

	/**
	 * A single page index. The base constructor sets the mode to Pages.
	 */
	public DjvuMultiPageOptions(int pageNumber) {
		super(pageNumber);
	}

	public DjvuMultiPageOptions(int pageNumber, Rectangle exportArea) {
		super(pageNumber, exportArea);
	}

	/**
	 * Left empty, so a mode change only runs the base check that Pages or Range mode has a
	 * non-empty page list.
	 */
	@Override
	protected void onModeChanged(int newMode) {
	}
}
