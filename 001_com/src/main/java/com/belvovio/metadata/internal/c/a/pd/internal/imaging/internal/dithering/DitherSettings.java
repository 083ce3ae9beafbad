/*
 * Holds dithering options: a threshold, a palette and a bits-per-pixel value that starts at 1.
 * Only the bits-per-pixel setter checks its input.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dithering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette;

public class DitherSettings {
	private int threshold;
	private int bitsPerPixel = 1;
	private Palette palette;

	public int getThreshold() {
		return this.threshold;
	}

	public void setThreshold(int value) {
		this.threshold = value;
	}

	public int getBitsPerPixel() {
		return this.bitsPerPixel;
	}

	/**
	 * Accepts only 1, 4 or 8. Any other value throws NotSupportedException and keeps the previous
	 * value.
	 */
	public void setBitsPerPixel(int value) {
		if (value != 1 && value != 4 && value != 8) {
			throw new NotSupportedException();
		}
		this.bitsPerPixel = value;
	}

	public Palette getPalette() {
		return this.palette;
	}

	public void setPalette(Palette value) {
		this.palette = value;
	}
}
