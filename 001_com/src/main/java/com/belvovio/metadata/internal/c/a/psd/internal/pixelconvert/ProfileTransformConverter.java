/*
 * Converts inverted CMYK pixels to 3-byte RGB or BGR through a colour profile, from either an
 * interleaved buffer or four channel planes cropped to a canvas rectangle. Each channel byte is
 * subtracted from 255 and divided by 255. The transform from getProfileTransform() then maps the
 * four values to RGB in 0..1, which ByteConverter.toByte scales back to bytes. A target pixel
 * format of 1 selects blue-first output.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.formats.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.colormanagement.transforms.ColorProfileTransform;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.conversion.ByteConverter;

public class ProfileTransformConverter extends ColorProfileConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		// Colour buffers
		double[] cmyk = new double[4];
		double[] rgb = new double[3];
		int srcScan = booleanArray;
		int dstScan = booleanArray2;

		// Source and destination pixel strides
		int sourceStride = this.sourceFormat.getChannelsCount();
		int destinationStride = this.targetFormat.getChannelsCount();

		// Target byte order is BGR
		int bgr = (this.targetFormat.getPixelFormat() == 1) ? 1 : 0;

		// Iterate rows
		ColorProfileTransform transform = this.getProfileTransform();
		for (int y = 0; y < val1PlusArray1Dim; y++)
		{
			int srcPtr = srcScan;
			int dstPtr = dstScan;

			// Convert inverted CMYK to RGB through the profile
			for (int x = 0; x < pixelPacker; x++)
			{
				// Initialize
				cmyk[0] = (0xff - (data[srcPtr] & 0xff)) / 255.0;
				// A stored 0 becomes 1.0 and a stored 255 becomes 0.0; the pointers are not
				// advanced here but by the two strides after the write.
				cmyk[1] = (0xff - (data[srcPtr + 1] & 0xff)) / 255.0;
				cmyk[2] = (0xff - (data[srcPtr + 2] & 0xff)) / 255.0;
				cmyk[3] = (0xff - (data[srcPtr + 3] & 0xff)) / 255.0;

				// Transform through profile
				transform.apply(cmyk, rgb);

				// Write pixel
				if (bgr != 0)
				{
					converterBase[dstPtr + 0] = ByteConverter.toByte(rgb[2] * 255.0);
					converterBase[dstPtr + 1] = ByteConverter.toByte(rgb[1] * 255.0);
					converterBase[dstPtr + 2] = ByteConverter.toByte(rgb[0] * 255.0);
				}
				else
				{
					converterBase[dstPtr + 0] = ByteConverter.toByte(rgb[0] * 255.0);
					converterBase[dstPtr + 1] = ByteConverter.toByte(rgb[1] * 255.0);
					converterBase[dstPtr + 2] = ByteConverter.toByte(rgb[2] * 255.0);
				}

				// Iterate by source and destination stride
				srcPtr += sourceStride;
				dstPtr += destinationStride;
			}

			// Iterate to new line
			srcScan += this.sourceRowStride;
			// Rows start sourceRowStride and destLength bytes apart, so any padding at the end of
			// a row is skipped.
			dstScan += destLength;
		}
	}

	/**
	 * Planar variant: channel n comes from data[n] at srcScan + x, and rows begin at booleanArray
	 * plus getTop() * planeStride. Columns run from getLeft() up to getRight(), and output goes to
	 * booleanArray2 from val1MinusDwordArray.
	 */
	@Override
	protected void convert(ImageCanvas onscreen, byte[][] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] booleanArray2, int val1MinusDwordArray, int destLength, int planeStride)
	{
		// Colour buffers
		double[] cmyk = new double[4];
		double[] rgb = new double[3];

		// Initialize pointers
		int srcScan = booleanArray + onscreen.getTop() * planeStride;
		int dstScan = val1MinusDwordArray;
		int dstLine;

		// Target byte order is BGR
		int bgr = (this.targetFormat.getPixelFormat() == 1) ? 1 : 0;

		// Iterate rows
		ColorProfileTransform transform = this.getProfileTransform();
		int xbound = onscreen.getRight();
		// dstLine restarts from dstScan on each row, so each destination row begins exactly
		// destLength bytes after the previous one whatever the canvas width; each pixel writes 3
		// bytes.
		for (int y = 0; y < val1PlusArray1Dim; y++, dstScan += destLength, srcScan += planeStride)
		{
			// Initialize pointers
			dstLine = dstScan;

			// Convert inverted CMYK planes to RGB through the profile
			for (int x = onscreen.getLeft(); x < xbound; x++)
			{
				// Initialize
				cmyk[0] = (0xff - (data[0][srcScan + x] & 0xff)) / 255.0;
				cmyk[1] = (0xff - (data[1][srcScan + x] & 0xff)) / 255.0;
				cmyk[2] = (0xff - (data[2][srcScan + x] & 0xff)) / 255.0;
				cmyk[3] = (0xff - (data[3][srcScan + x] & 0xff)) / 255.0;

				// Transform through profile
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
