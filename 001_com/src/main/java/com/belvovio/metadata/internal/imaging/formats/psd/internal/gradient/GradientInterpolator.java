/*
 * Builds a table of size colors running from a start color toward an end color, choosing the
 * method by alpha. Two opaque ends get straight per-channel interpolation, other ends with nonzero
 * alpha get alpha-weighted blends from ColorBlend, and a zero-alpha end gets a ramp that fades
 * alpha while using the other end's color. The integer and mixed ramps step by i / size, so their
 * last entry stops one step short of the end color.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Color;

public class GradientInterpolator {
	private final int size;

	public GradientInterpolator(int size) {
		this.size = size;
	}

	public Color[] buildRamp(Color start, Color end) {
		if (((start.getA()) & 0xFF) == 255 && ((end.getA()) & 0xFF) == 255) {
			return buildIntegerRamp(start, end);
		} else {
			return buildAlphaRamp(start, end);
		}
	}

	private Color[] buildIntegerRamp(Color start, Color end) {
		Color[] ramp = new Color[size];

		float offsetFactor = 1.0f / ramp.length;
		int ra = (start.getA()) & 0xFF;
		int rr = (start.getR()) & 0xFF;
		int rg = (start.getG()) & 0xFF;
		int rb = (start.getB()) & 0xFF;
		int da = ((end.getA()) & 0xFF) - ra;
		int dr = ((end.getR()) & 0xFF) - rr;
		int dg = ((end.getG()) & 0xFF) - rg;
		int db = ((end.getB()) & 0xFF) - rb;

		for (int i = 0; i < ramp.length; i++) {
			// For start 0, end 255 and size 256, the last entry is 254.5 truncated to 254, not
			// 255.
			int sa = (int) (ra + (i * da) * offsetFactor + 0.5);
			int sr = (int) (rr + (i * dr) * offsetFactor + 0.5);
			int sg = (int) (rg + (i * dg) * offsetFactor + 0.5);
			int sb = (int) (rb + (i * db) * offsetFactor + 0.5);

			ramp[i] = Color.fromArgb(sa, sr, sg, sb);
		}

		return ramp;
	}

	private Color[] buildAlphaRamp(Color start, Color end) {
		int startAlpha = start.getA() & 0xFF;
		int endAlpha = end.getA() & 0xFF;

		// a fully transparent end needs its color taken from the other end
		if (startAlpha != 0 && endAlpha != 0) {
			return buildMixedRamp(start, end);
		}

		return buildEdgeRamp(startAlpha, endAlpha, start, end);
	}

	/**
	 * Called with the start alpha, end alpha, start color and end color, in that order; both
	 * endpoints are stored unchanged, and interior entries step by i / l, so their alpha reaches
	 * the full span between the two alphas.
	 */
	public Color[] buildEdgeRamp(int alpha, int mainAlpha, Color main, Color edge) {
		int l = size - 1;
		Color[] ramp = new Color[l + 1];
		float delta = mainAlpha - alpha;

		if (alpha == 0 && mainAlpha == 0) {
			for (int i = 0; i < ramp.length; i++) {
				ramp[i] = Color.fromArgbValue(0);
			}
		} else if (alpha == 0) {
			ramp[0] = main;
			ramp[l] = edge;

			for (int i = 1; i < ramp.length - 1; i++) {
				// Example: size 3 gives l = 2, so the middle entry has half of mainAlpha, paired
				// with edge because the start's alpha is 0.
				int a = (int) (alpha + delta * (i / (float) l)) & 0xFF;
				ramp[i] = Color.fromAlpha(a, edge);
			}
		} else if (mainAlpha == 0) {
			ramp[0] = main;
			ramp[l] = edge;

			for (int i = 1; i < ramp.length - 1; i++) {
				int a = (int) (alpha + delta * (i / (float) l)) & 0xFF;
				// Here the end is transparent, so the start color carries the fading alpha.
				ramp[i] = Color.fromAlpha(a, main);
			}
		}

		return ramp;
	}

	private Color[] buildMixedRamp(Color start, Color end) {
		Color[] ramp = new Color[size];

		int ra = start.getA() & 0xFF;
		int rr = start.getR() & 0xFF;
		int rg = start.getG() & 0xFF;
		int rb = start.getB() & 0xFF;
		int da = end.getA() & 0xFF;
		int dr = end.getR() & 0xFF;
		int dg = end.getG() & 0xFF;
		int db = end.getB() & 0xFF;

		for (int i = 0; i < ramp.length; i++) {
			float k1 = (float) i / ramp.length;

			ramp[i] = ColorBlend.blendComponents(ra, rr, rg, rb, da, dr, dg, db, 1 - k1, k1);
		}

		return ramp;
	}
}
