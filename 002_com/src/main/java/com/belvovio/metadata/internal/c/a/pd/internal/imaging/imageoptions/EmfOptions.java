package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ResolutionSetting;

/**
 * EMF image options class, provides optional parameters for resulting EMF
 * image
 */
public class EmfOptions extends MetafileOptions {

	/**
	 * Create instance of EmfOptions class
	 */
	public EmfOptions() {
	}

	/**
	 * Create instance of EmfOptions class
	 *
	 * @param horizontalResolution
	 *            Horizontal resolution
	 * @param verticalResolution
	 *            Vertical resolution
	 */
	public EmfOptions(float horizontalResolution, float verticalResolution) {
		// Stores both resolutions as given. Nothing else is set here.
		this.setResolutionSettings(new ResolutionSetting(
				horizontalResolution, verticalResolution));
	}

	/**
	 * Create instance of EmfOptions class
	 *
	 * @param resolution
	 *            Horizontal and vertical resolution
	 */
	public EmfOptions(float resolution) {
		// The one value is used for both the horizontal and the vertical resolution.
		this.setResolutionSettings(new ResolutionSetting(resolution, resolution));
	}

	/**
	 * Copies only the base metafile option state, because this class has no fields of its own.
	 */
	public EmfOptions(EmfOptions source) {
		super(source);
	}

	/**
	 * Clones through the copy constructor, so the copy keeps the EMF type.
	 */
	@Override
	protected Object createClone() {
		return new EmfOptions(this);
	}
}
