package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * OD rasterization options, provides optional parameters for rasterization
 * process
 */
public class OdRasterizationOptions extends VectorRasterizationOptions {

	public OdRasterizationOptions() {
	}

	/**
	 * Accepts any vector options as the source and copies only the base state.
	 */
	public OdRasterizationOptions(VectorRasterizationOptions source) {
		super(source);
	}

	/**
	 * Clones through the copy constructor, so the copy keeps this type.
	 */
	@Override
	protected Object createClone() {
		return new OdRasterizationOptions(this);
	}
}
