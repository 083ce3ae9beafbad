/*
 * One-dimensional convolution of byte arrays with small integer kernels. Each Kernel pairs integer
 * coefficients with a scale. applyFilter3 and applyFilter5 compute each output in fixed point,
 * clamp it to 0..255 and fill the edge samples by mirroring neighbours from the inner side. Both
 * return a new array, and a kernel of the wrong size or an input that is too short yields an
 * unchanged copy.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

public class ConvolutionFilters {
	/**
	 * For every kernel, the coefficient sum times the scale is 1 (for example, -1 + 4 - 1 = 2, ×
	 * 0.5), so a flat run keeps its value.
	 */
	public static Kernel laplacian3Half = new Kernel(new int[]{-1, 4, -1}, 0.5F);
	public static Kernel laplacian3 = new Kernel(new int[]{-1, 3, -1}, 1.0F);
	public static Kernel laplacian5 = new Kernel(new int[]{-1, -2, 7, -2, -1}, 1.0F);
	public static Kernel laplacian5Half = new Kernel(new int[]{-1, -2, 8, -2, -1}, 0.5F);
	public static Kernel boxBlur3 = new Kernel(new int[]{1, 1, 1}, 0.33333334F);
	public static Kernel gaussian3 = new Kernel(new int[]{1, 2, 1}, 0.25F);
	public static Kernel gaussian5 = new Kernel(new int[]{1, 4, 6, 4, 1}, 0.0625F);

	public static class Kernel {
		protected int[] coefficients;
		protected float scale = 1.0F;

		public int getCoefficient(int index) {
			return this.coefficients[index];
		}

		public int size() {
			return this.coefficients.length;
		}

		public float getScale() {
			return this.scale;
		}

		public Kernel(int[] k, float S) {
			// Cloning means later changes to the caller's array don't alter the kernel.
			this.coefficients = k.clone();
			this.scale = S;
		}
	}

	/**
	 * Clamping before the narrowing cast stops values above 255 or below 0 from wrapping around.
	 */
	protected static byte clampToByte(int val) {
		if (val < 0) {
			val = 0;
		}

		if (255 < val) {
			val = 255;
		}

		return (byte)val;
	}

	public static byte[] applyFilter3(byte[] I, Kernel kernel) {
		if (kernel.size() != 3 || I.length < 3) {
			return I.clone();
		} else {
			byte[] res = new byte[I.length];
			int MAX_VALUE = 50000;
			// The scale becomes a rounded integer over 50000. Example: gaussian3 gives kMAX_VALUE
			// 12500; on the input 10, 20, 30 the sum is 80, and 12500 × 80 / 50000 = 20.
			int kMAX_VALUE = (int)((float)MAX_VALUE * kernel.getScale() + 0.5F);
			int k0 = kernel.getCoefficient(0);
			int k1 = kernel.getCoefficient(1);
			int k2 = kernel.getCoefficient(2);
			int i = 1;

			for(int imax = I.length - 1; i < imax; ++i) {
				// Masking with 255 reads each byte as 0..255 rather than as a signed value.
				int I2 = kMAX_VALUE * (k0 * (I[i - 1] & 255) + k1 * (I[i] & 255) + k2 * (I[i + 1] & 255)) / MAX_VALUE;
				if (I2 < 0) {
					I2 = 0;
				}

				if (255 < I2) {
					I2 = 255;
				}

				res[i] = (byte)I2;
			}

			// Edge values take the missing neighbour from the inner side.
			int val = kMAX_VALUE * (k0 * (I[1] & 255) + k1 * (I[0] & 255) + k2 * (I[1] & 255)) / MAX_VALUE;
			if (val < 0) {
				val = 0;
			}

			if (255 < val) {
				val = 255;
			}

			res[0] = (byte)val;
			val = kMAX_VALUE * (k0 * (I[I.length - 2] & 255) + k1 * (I[I.length - 1] & 255) + k2 * (I[I.length - 2] & 255)) / MAX_VALUE;
			if (val < 0) {
				val = 0;
			}

			if (255 < val) {
				val = 255;
			}

			res[I.length - 1] = (byte)val;
			return res;
		}
	}

	public static byte[] applyFilter5(byte[] I, Kernel kernel) {
		if (kernel.size() != 5 || I.length < 5) {
			return I.clone();
		} else {
			byte[] res = new byte[I.length];
			int MAX_VALUE = 50000;
			int kMAX_VALUE = (int)((float)MAX_VALUE * kernel.getScale() + 0.5F);
			int k0 = kernel.getCoefficient(0);
			int k1 = kernel.getCoefficient(1);
			int k2 = kernel.getCoefficient(2);
			int k3 = kernel.getCoefficient(3);
			int k4 = kernel.getCoefficient(4);
			int i = 2;

			// The interior runs from index 2 to length−3; the two samples at each end are filled
			// afterwards.
			for(int imax = I.length - 2; i < imax; ++i) {
				int I2 = kMAX_VALUE * (k0 * (I[i - 2] & 255) + k1 * (I[i - 1] & 255) + k2 * (I[i] & 255) + k3 * (I[i + 1] & 255) + k4 * (I[i + 2] & 255)) / MAX_VALUE;
				if (I2 < 0) {
					I2 = 0;
				}

				if (255 < I2) {
					I2 = 255;
				}

				res[i] = (byte)I2;
			}

			// The two values at each edge substitute missing neighbours with inner ones.
			int val = clampToByte(kMAX_VALUE * (k0 * (I[0 + 2] & 255) + k1 * (I[0 + 1] & 255) + k2 * (I[0] & 255) + k3 * (I[0 + 1] & 255) + k4 * (I[0 + 2] & 255)) / MAX_VALUE);
			res[0] = (byte)val;
			// For res[1], I[3] replaces the missing I[-1], its mirror around index 1;
			// res[length−2] mirrors the same way at the other end.
			val = clampToByte(kMAX_VALUE * (k0 * (I[1 + 2] & 255) + k1 * (I[1 - 1] & 255) + k2 * (I[1] & 255) + k3 * (I[1 + 1] & 255) + k4 * (I[1 + 2] & 255)) / MAX_VALUE);
			res[1] = (byte)val;
			val = clampToByte(kMAX_VALUE * (k0 * (I[I.length - 1 - 2] & 255) + k1 * (I[I.length - 1 - 1] & 255) + k2 * (I[I.length - 1] & 255) + k3 * (I[I.length - 1 - 1] & 255) + k4 * (I[I.length - 1 - 2] & 255)) / MAX_VALUE);
			res[I.length - 1] = (byte)val;
			val = clampToByte(kMAX_VALUE * (k0 * (I[I.length - 2 - 2] & 255) + k1 * (I[I.length - 2 - 1] & 255) + k2 * (I[I.length - 2] & 255) + k3 * (I[I.length - 2 + 1] & 255) + k4 * (I[I.length - 2 - 2] & 255)) / MAX_VALUE);
			res[I.length - 2] = (byte)val;
			return res;
		}
	}
}
