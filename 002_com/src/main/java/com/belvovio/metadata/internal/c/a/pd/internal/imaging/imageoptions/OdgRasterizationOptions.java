package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * ODG rasterization options, provides optional parameters for rasterization
 * process
 */
public class OdgRasterizationOptions extends OdRasterizationOptions {

	/**
	 * Uses the OD defaults as they are.
	 */
	public OdgRasterizationOptions() {
	}

	public OdgRasterizationOptions(VectorRasterizationOptions source) {
		super(source);
	}

	/**
	 * Overrides the clone so the copy is ODG, not the parent OD type.
	 */
	@Override
	protected Object createClone() {
		return new OdgRasterizationOptions(this);
	}
}
