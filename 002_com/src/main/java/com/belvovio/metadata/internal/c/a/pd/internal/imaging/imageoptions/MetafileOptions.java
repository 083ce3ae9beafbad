package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;

/**
 * Base class for metafile image options classes, which provides optional
 * parameters for resulting metafile image
 */
public abstract class MetafileOptions extends ImageOptionsBase {

	/**
	 * Copies only the base option state.
	 */
	protected MetafileOptions(MetafileOptions source) {
		super(source);
	}

	protected MetafileOptions() {
	}
}
