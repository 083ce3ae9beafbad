package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * OTG rasterization options, provides optional parameters for rasterization
 * process
 */
public class OtgRasterizationOptions extends OdRasterizationOptions {

	/**
	 * Uses the OD defaults as they are.
	 */
	public OtgRasterizationOptions() {
	}

	public OtgRasterizationOptions(VectorRasterizationOptions source) {
		super(source);
	}

	/**
	 * Overrides the clone so the copy is OTG, not the parent OD type.
	 */
	@Override
	protected Object createClone() {
		return new OtgRasterizationOptions(this);
	}
}
