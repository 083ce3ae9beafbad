/*
 * Holds three int rendering settings as plain fields with getters and setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

public class GraphicsOptions {
	/**
	 * Text rendering hint defaults to 1, while smoothing and interpolation modes default to 0.
	 */
	private int textRenderingHint = 1;
	private int smoothingMode = 0;
	private int interpolationMode = 0;

	public int getTextRenderingHint() {
		return textRenderingHint;
	}

	/**
	 * Setters store any int as given, with no range check.
	 */
	public void setTextRenderingHint(int textRenderingHint) {
		this.textRenderingHint = textRenderingHint;
	}

	public int getSmoothingMode() {
		return smoothingMode;
	}

	public void setSmoothingMode(int smoothingMode) {
		this.smoothingMode = smoothingMode;
	}

	public int getInterpolationMode() {
		return interpolationMode;
	}

	public void setInterpolationMode(int interpolationMode) {
		this.interpolationMode = interpolationMode;
	}
}
