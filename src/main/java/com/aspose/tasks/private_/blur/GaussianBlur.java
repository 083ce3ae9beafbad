/*
 * Blurs a grid of four-channel pixels in place with two separable Gaussian passes, the first along
 * the outer index using a kernel built from sd1 and the second along the inner index using one
 * built from sd2.
 */
package com.aspose.tasks.private_.blur;

public class GaussianBlur {

	private static float[] createKernel(float sd) {
		// Width is ceil(2 * sd) forced odd, and sigma is a third of the half width; e.g. sd 1.5
		// gives width 3, half width 2 and weights about 0.325, 1, 0.325.
		int k = (int) Math.ceil(2 * sd);
		if (k % 2 == 0)
			++k;
		float kk = (k + 1) / 2;
		float[] ret = new float[k];
		float ks3 = kk / 3.0F;
		float two_ks3_sqr = 2.0F * ks3 * ks3;

		for (int j = -(ret.length + 1) / 2 + 1, i = 0; i < ret.length; ++i, ++j)
			if (j == 0)
				ret[i] = 1;
			else
				ret[i] = (float) Math.pow(Math.E, -(j * j) / (two_ks3_sqr));

		return ret;
	}

	public static void blur(int[][][] res, float sd1, float sd2) {
		float[] k1 = createKernel(sd1);
		float[] k2 = createKernel(sd2);
		int o = (1 + k1.length) / 2 - 1;

		for (int i = 0; i < res[0].length; i++) {
			int[][] values = new int[res.length][];
			for (int k = 0; k < values.length; k++)
				values[k] = new int[4];

			for (int j = 0; j < res.length; j++) {
				// Only weights that land inside the grid are summed into div, so edge pixels are
				// normalized by that smaller total.
				float div = 0;
				for (int l = 0; l < k1.length; l++) {
					int idx = j + l - o;
					if (!(idx < 0 || idx >= res.length)) {
						values[j][0] += res[idx][i][0] * k1[l];
						values[j][1] += res[idx][i][1] * k1[l];
						values[j][2] += res[idx][i][2] * k1[l];
						values[j][3] += res[idx][i][3] * k1[l];
						div += k1[l];
					}
				}

				values[j][0] /= div;
				values[j][1] /= div;
				values[j][2] /= div;
				values[j][3] /= div;
			}

			// Results are buffered in values and copied back afterwards, so each pass reads only
			// unblurred input.
			for (int j = 0; j < res.length; j++)
				res[j][i] = values[j];
		}

		o = (1 + k2.length) / 2 - 1;
		for (int i = 0; i < res.length; i++) {
			int[][] values = new int[res[0].length][];
			for (int k = 0; k < values.length; k++)
				values[k] = new int[4];

			for (int j = 0; j < res[0].length; j++) {

				float div = 0;
				for (int l = 0; l < k2.length; l++) {
					int idx = j + l - o;
					if (!(idx < 0 || idx >= res[0].length)) {
						values[j][0] += res[i][idx][0] * k2[l];
						values[j][1] += res[i][idx][1] * k2[l];
						values[j][2] += res[i][idx][2] * k2[l];
						values[j][3] += res[i][idx][3] * k2[l];
						div += k2[l];
					}
				}

				values[j][0] /= div;
				values[j][1] /= div;
				values[j][2] /= div;
				values[j][3] /= div;
			}

			for (int j = 0; j < res[0].length; j++)
				res[i][j] = values[j];
		}
	}
}
