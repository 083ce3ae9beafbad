/*
 * Precomputes a color lookup table from gradient stops, and colorAt clamps a position to 0–1 and
 * reads the nearest entry, optionally gamma-correcting it. A two-color gradient becomes a
 * 256-entry ramp from GradientInterpolator, ignoring stop positions; longer ones go through
 * tableSize, then buildTable, which fixes stop order, samples evenly spaced colors and stretches
 * them linearly.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Color;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.brushes.InterpolationColors;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.color.GammaCorrection;

public class GradientMap {
	private final Color[] lut;
	private final boolean gammaCorrected;

	public GradientMap(double scale, InterpolationColors gradient, boolean gammaCorrected) {
		Color[] colors = gradient.getColors();
		// Counts segments, one fewer than the colors.
		int stops = colors.length - 1;

		if (stops == 1) {
			lut = new GradientInterpolator(256).buildRamp(colors[0], colors[1]);
		} else {
			int size = tableSize(stops, scale);
			lut = buildTable(gradient.getColors(), gradient.getPositions(), size);
		}

		this.gammaCorrected = gammaCorrected;
	}

	/**
	 * The sample count grows with the segment count and once scale reaches 128 or 512.
	 */
	private int tableSize(int stops, double scale) {
		if (stops == 2) {
			return 16;
		} else if (stops == 3) {
			if (scale < 128) {
				return 16;
			} else {
				return 64;
			}
		} else {
			if (scale < 128) {
				return 16;
			} else if (scale < 512) {
				return 64;
			} else {
				return 256;
			}
		}
	}

	public Color[] buildTable(Color[] stopColors, float[] stopLocations, int stops) {
		enforceMonotonic(stopLocations);

		// Each tableSize result is at least 16, giving size 4096; with 16 samples the stretch step
		// is 256.
		int size = Math.min(4096, stops * 256);

		// resample the stops into evenly spaced colors
		Color[] colors = interpolateByStops(stops + 1, stopColors, stopLocations);

		return interpolateUniform(size, colors, size / (double) stops);
	}

	/**
	 * Edits the passed array in place: 0, 0.6, 0.4, 1 becomes 0, 0.6, 0.6, 1.
	 */
	private void enforceMonotonic(float[] stopLocations) {
		// make stops correct in monotonic terms, compensating errors
		for (int i = 0; i < stopLocations.length - 1; i++) {
			if (stopLocations[i + 1] < stopLocations[i]) {
				stopLocations[i + 1] = stopLocations[i];
			}
		}
	}

	private Color[] interpolateByStops(int size, Color[] stopColors, float[] stopLocations) {
		int k = 0;
		Color[] colors = new Color[size];

		for (int i = 0; i < colors.length; i++) {
			// Samples span 0 to 1 inclusive; with locations 0, 0.5, 1, pos 0.75 lands in segment 1
			// with l = 0.5.
			double pos = (double) i / (colors.length - 1);

			// Stops advancing at the last segment, so positions past the final stop extrapolate
			// from it rather than index past the array.
			while (k + 2 < stopLocations.length && stopLocations[k + 1] < pos) {
				k++;
			}

			Color start = stopColors[k];
			Color end = stopColors[k + 1];
			double p0 = stopLocations[k];
			double p1 = stopLocations[k + 1];
			// A zero-width segment gives l = 1, its end color.
			double l = p1 > p0 ? (pos - p0) / (p1 - p0) : 1;

			colors[i] = ColorBlend.blend(start, end, 1 - l, l);
		}

		return colors;
	}

	private Color[] interpolateUniform(int size, Color[] stopColors, double stepSize) {
		// interpolate colors
		Color[] colors = new Color[size];
		Color start = stopColors[0];
		Color end = stopColors[1];
		int k = 0;
		double stopStart = 0;
		for (int i = 0; i < colors.length; i++) {
			// With step 256, i = 256 still ends segment 0 at l = 1, and i = 257 starts segment 1.
			if ((k + 1) * stepSize < i) {
				k++;
				stopStart = k * stepSize;
				start = stopColors[k];
				end = stopColors[k + 1];
			}

			double l = (i - stopStart) / stepSize;

			colors[i] = ColorBlend.blend(start, end, 1 - l, l);
		}

		return colors;
	}

	public Color colorAt(double position) {
		double pos = Math.max(Math.min(position, 1.0), 0.0);
		// With 4096 entries, position 0.5 rounds to index 2048.
		Color c = lut[(int) Math.round(pos * (lut.length - 1))];

		if (gammaCorrected) {
			// gamma 1/2.2
			c = Color.fromArgbValue(GammaCorrection.apply(c.toArgb(), 0.45454545454545453));
		}

		return c;
	}
}
