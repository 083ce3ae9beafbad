/*
 * Converts inverted YCCK pixels to 3-byte RGB or BGR through a colour profile. The input is either
 * one interleaved buffer or four channel planes cropped to a canvas rectangle. For each pixel,
 * both overloads invert the four bytes and turn the first three from YCbCr into RGB. They then
 * form CMY as 255 minus RGB, keep the inverted fourth byte as K, scale all four to 0..1 and pass
 * them to the transform from getProfileTransform(). The 0..1 result goes back to bytes through
 * ByteConverter.toByte, and a target pixel format of 1 writes blue first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.formats.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.colormanagement.transforms.ColorProfileTransform;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.conversion.ByteConverter;

public class CmykProfileTransform extends ColorProfileConverter
{
	/**
	 * Limits value to [min, max]; for example clamp(-3.2, 0, 255) gives 0 and clamp(300, 0, 255)
	 * gives 255.
	 */
	private static double clamp(double value, double min, double max)
	{
		return value < min ? min : Math.min(value, max);
	}

	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		// Target byte order is BGR
		int bgr = (this.targetFormat.getPixelFormat() == 1) ? 1 : 0;

		// Colour buffers
		double[] cmyk = new double[4];
		double[] rgb = new double[3];
		int srcScan = booleanArray;
		int dstScan = booleanArray2;
		// The transform is fetched once per call and reused for every pixel, and the cmyk and rgb
		// arrays are reused as scratch buffers, so nothing is allocated inside the loops.
		ColorProfileTransform transform = this.getProfileTransform();

		// Iterate rows
		for (int y = 0; y < val1PlusArray1Dim; y++)
		{
			int srcPtr = srcScan;
			int dstPtr = dstScan;

			// 1. Convert inverted YCC to RGB
			for (int x = 0; x < pixelPacker; x++)
			{
				// Initialize
				byte y8 = (byte)(0xff - (data[srcPtr++] & 0xff));
				byte cb8 = (byte)(0xff - (data[srcPtr++] & 0xff));
				byte cr8 = (byte)(0xff - (data[srcPtr++] & 0xff));
				byte k8 = (byte)(0xff - (data[srcPtr++] & 0xff));

				// Convert to RGB
				double r = (y8 & 0xff) + 1.402 * (cr8 & 0xff) - 179.456;
				// 179.456 above is 1.402 * 128 and 135.45984 here is (0.34414 + 0.71414) * 128, so
				// these terms remove the 128 offset of Cb and Cr; with y = cb = cr = 128, r and g
				// both come out 128.
				double g = (y8 & 0xff) - 0.34414 * (cb8 & 0xff) - 0.71414 * (cr8 & 0xff) + 135.45984;
				double b = (y8 & 0xff) + 1.7718 * (cb8 & 0xff) - 226.816;

				// 2. Convert RGB to CMY, K from the inverted source
				cmyk[0] = 255 - r;
				// For example r = 200 gives cmyk[0] = 55 before scaling, and a negative r gives a
				// CMY value above 255.
				cmyk[1] = 255 - g;
				cmyk[2] = 255 - b;
				cmyk[3] = (k8 & 0xff);

				// Clamp
				cmyk[0] = clamp(cmyk[0], 0.0, 255.0) / 255.0;
				// CMY can leave 0..255 because the YCbCr results are not clamped, so they are
				// clamped before dividing by 255; K comes straight from a byte and needs only the
				// division.
				cmyk[1] = clamp(cmyk[1], 0.0, 255.0) / 255.0;
				cmyk[2] = clamp(cmyk[2], 0.0, 255.0) / 255.0;
				cmyk[3] /= 255.0;

				// 3. Transform CMYK to RGB through profile
				transform.apply(cmyk, rgb);

				// Write pixel
				if (bgr != 0)
				{
					converterBase[dstPtr++] = ByteConverter.toByte(rgb[2] * 255.0);
					converterBase[dstPtr++] = ByteConverter.toByte(rgb[1] * 255.0);
					converterBase[dstPtr++] = ByteConverter.toByte(rgb[0] * 255.0);
				}
				else
				{
					converterBase[dstPtr++] = ByteConverter.toByte(rgb[0] * 255.0);
					converterBase[dstPtr++] = ByteConverter.toByte(rgb[1] * 255.0);
					converterBase[dstPtr++] = ByteConverter.toByte(rgb[2] * 255.0);
				}
			}

			// Iterate to new line
			srcScan += this.sourceRowStride;
			// Rows start sourceRowStride bytes apart in the source and destLength bytes apart in
			// the destination, regardless of how many bytes the pixels used, so row padding is
			// skipped.
			dstScan += destLength;
		}
	}

	/**
	 * Planar variant: channel n is read from data[n], and the first row starts at booleanArray
	 * plus onscreen.getTop() * planeStride. Columns run from getLeft() up to but not including
	 * getRight(), and output goes to booleanArray2 starting at val1MinusDwordArray.
	 */
	@Override
	protected void convert(ImageCanvas onscreen, byte[][] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] booleanArray2, int val1MinusDwordArray, int destLength, int planeStride)
	{
		int srcScan = booleanArray + onscreen.getTop() * planeStride;

		// Colour buffers
		double[] cmyk = new double[4];
		double[] rgb = new double[3];

		// Output pointer, moved to the start of each destination row by destLength
		int dstLine = val1MinusDwordArray;

		// Target byte order is BGR
		int bgr = (this.targetFormat.getPixelFormat() == 1) ? 1 : 0;

		// Iterate rows
		ColorProfileTransform transform = this.getProfileTransform();
		int xbound = onscreen.getRight();
		int xstart = onscreen.getLeft();
		// dstLine has already moved 3 bytes per pixel inside the row, so only destLength minus the
		// written width is added; with destLength 30 and a canvas 8 pixels wide, 24 bytes are
		// written and 6 skipped.
		for (int y = 0; y < val1PlusArray1Dim; y++, srcScan += planeStride, dstLine += destLength - 3 * (xbound - xstart))
		{
			// 1. Convert inverted YCC to RGB
			for (int x = xstart; x < xbound; x++)
			{
				// Initialize
				byte y8 = (byte)(0xff - (data[0][srcScan + x] & 0xff));
				// Each plane is indexed by srcScan + x, so x is an absolute column in the plane
				// rather than an offset from getLeft().
				byte cb8 = (byte)(0xff - (data[1][srcScan + x] & 0xff));
				byte cr8 = (byte)(0xff - (data[2][srcScan + x] & 0xff));
				byte k8 = (byte)(0xff - (data[3][srcScan + x] & 0xff));

				// Convert to RGB
				double r = (y8 & 0xff) + 1.402 * (cr8 & 0xff) - 179.456;
				double g = (y8 & 0xff) - 0.34414 * (cb8 & 0xff) - 0.71414 * (cr8 & 0xff) + 135.45984;
				double b = (y8 & 0xff) + 1.7718 * (cb8 & 0xff) - 226.816;

				// 2. Convert RGB to CMY, K from the inverted source
				cmyk[0] = 255 - r;
				cmyk[1] = 255 - g;
				cmyk[2] = 255 - b;
				cmyk[3] = (k8 & 0xff);

				// Clamp
				cmyk[0] = clamp(cmyk[0], 0.0, 255.0) / 255.0;
				cmyk[1] = clamp(cmyk[1], 0.0, 255.0) / 255.0;
				cmyk[2] = clamp(cmyk[2], 0.0, 255.0) / 255.0;
				cmyk[3] /= 255.0;

				// 3. Transform CMYK to RGB through profile
				transform.apply(cmyk, rgb);

				// Write pixel
				if (bgr != 0)
				{
					booleanArray2[dstLine++] = ByteConverter.toByte(rgb[2] * 255.0);
					booleanArray2[dstLine++] = ByteConverter.toByte(rgb[1] * 255.0);
					booleanArray2[dstLine++] = ByteConverter.toByte(rgb[0] * 255.0);
				}
				else
				{
					booleanArray2[dstLine++] = ByteConverter.toByte(rgb[0] * 255.0);
					booleanArray2[dstLine++] = ByteConverter.toByte(rgb[1] * 255.0);
					booleanArray2[dstLine++] = ByteConverter.toByte(rgb[2] * 255.0);
				}
			}
		}
	}
}
