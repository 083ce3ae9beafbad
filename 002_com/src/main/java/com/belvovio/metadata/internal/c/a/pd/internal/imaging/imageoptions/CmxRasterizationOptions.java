/*
 * Extends the vector rasterization options with one int positioning value; new instances start at
 * 96 by 96 resolution with positioning 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ResolutionSetting;

/**
 * Cmx rasterization options, provides optional parameters for rasterization
 * process
 */
public class CmxRasterizationOptions extends VectorRasterizationOptions {

	private int positioning;

	public CmxRasterizationOptions() {
		this.setResolutionSettings(new ResolutionSetting(96.0, 96.0));
		this.positioning = 1;
	}

	protected CmxRasterizationOptions(CmxRasterizationOptions source) {
		super(source);
		// The base copy constructor cannot see this subclass field, so positioning must be copied
		// here, or clones made by createClone would lose it.
		positioning = source.positioning;
	}

	public final int getPositioning() {
		return this.positioning;
	}

	public final void setPositioning(int value) {
		this.positioning = value;
	}

	@Override
	protected Object createClone() {
		return new CmxRasterizationOptions(this);
	}
}
