/*
 * Builds IndexedPaletteBase's lookup table for 4-byte output. Each row holds the bytes of every
 * pixel packed in one source byte value, written as R, G, B, A from an ARGB palette int.
 */
package com.aspose.tasks.private_.imageconvert;

// converter: Indexed -> RGBA
public class IndexedPaletteArgbConverter extends IndexedPaletteBase
{

	@Override
	protected byte[][] buildExpandedPalette(int[] colors)
	{
		byte[][] result = new byte[256][];
		// Each pixel writes four bytes, so a row only fits when groupBytes is 4.
		int expandedStride = this.groupBytes * this.pixelsPerByte;
		for (int i = 0; i < 256; i++)
		{
			result[i] = new byte[expandedStride];
			int dst = 0;
			for (int b = 0; b < this.pixelsPerByte; b++)
			{
				// Pixels come from the high bits first. For example, at 4 bits, b = 0 shifts by 4
				// and b = 1 shifts by 0.
				int shiftAmount = 8 - (b + 1) * this.srcBitDepth;
				int idx = i >> shiftAmount & this.indexMask;
				int color = colors[idx];
				byte a = (byte) ((color >> 24));
				byte r = (byte) ((color >> 16) & 255);
				byte g = (byte) ((color >> 8) & 255);
				byte bb = (byte) (color & 255);
				result[i][dst++] = r;
				result[i][dst++] = g;
				result[i][dst++] = bb;
				result[i][dst++] = a;
			}
		}
		return result;
	}
}
