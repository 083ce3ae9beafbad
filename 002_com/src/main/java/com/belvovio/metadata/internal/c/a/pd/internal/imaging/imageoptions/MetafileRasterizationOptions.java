package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;

/**
 * Base class for metafile rasterization options, provides optional parameters
 * for rasterization process.
 */
@Deprecated
public abstract class MetafileRasterizationOptions extends VectorRasterizationOptions {

	/**
	 * Rasterized metafiles get a white background by default.
	 */
	public MetafileRasterizationOptions() {
		this.setBackgroundColor(Color.getWhite());
	}

	/**
	 * The copy takes its background from the source, not a fresh white one.
	 */
	protected MetafileRasterizationOptions(MetafileRasterizationOptions source) {
		super(source);	
	}
}
