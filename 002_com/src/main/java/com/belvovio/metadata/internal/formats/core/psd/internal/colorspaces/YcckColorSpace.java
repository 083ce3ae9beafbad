package com.belvovio.metadata.internal.formats.core.psd.internal.colorspaces;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.IccProfiles;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

/**
 * YCCK space: the YCC part is mapped to inverted RGB, which serves as CMY, and K passes through
 * unchanged.
 */
public class YcckColorSpace extends ProfiledColorSpace
{
	/**
	 * Constructs new instance of class <code>YcckColorSpace</code>
	 */
	public YcckColorSpace()
	{
		// RSWOP is the source profile and the system profile the target, so CMYK is converted
		// through RSWOP.
		super(IccProfiles.loadRswopProfile(), IccProfiles.loadSystemProfile());
	}

	/**
	 * Converts <code>YCCK</code> to <code>RGB</code>
	 * @param ycck <code>YCCK</code> (in float components)
	 * @return <code>RGB</code> (in float components)
	 */
	@Override
	public float[] toRGB(float[] ycck)
	{
		float Y = ycck[0];
		float Cb = ycck[1];
		float Cr = ycck[2];
		float K = ycck[3];
		// This uses the float form of the byte formulas in ycckToCmyk. The offsets are the byte
		// constants divided by 255, for example 179.456 / 255 ≈ 0.7037. Each channel is clamped to
		// [0, 1] and then inverted.
		float C = 1 - MathUtil.max(0, MathUtil.min(1, 1 * Y + 0 * Cb + 1.402f * Cr + -.703749f));
		float M = 1 - MathUtil.max(0, MathUtil.min(1, 1 * Y + -.34414f * Cb + -.71414f * Cr + 135.45984f / 255f));
		float B = 1 - MathUtil.max(0, MathUtil.min(1, 1 * Y + 1.7718f * Cb + 0 * Cr + -226.816f / 255f));
		return super.toRGB(new float[] { C, M, B, K });
	}
	
	/**
	 * Converts <code>RGB</code> to <code>YCCK</code>
	 * @param rgb <code>RGB</code> (in float components)
	 * @return <code>YCCK</code> (in float components)
	 */
	@Override
	public float[] fromRGB(float[] rgb)
	{
		// The profiled CMYK result is treated as RGB-like inputs to the YCC matrix, and the
		// clamped outputs are inverted.
		float[] cmyk = super.fromRGB(rgb);
		float C = cmyk[0];
		float M = cmyk[1];
		float B = cmyk[2];
		float K = cmyk[3];
		float Y = 1 - MathUtil.max(0, MathUtil.min(1, 0.299f * C + 0.587f * M + 0.114f * B + 0 / 255f));
		float Cb = 1 - MathUtil.max(0, MathUtil.min(1, -0.16874f * C + -0.33126f * M + 0.5f * B + 128 / 255f));
		float Cr = 1 - MathUtil.max(0, MathUtil.min(1, 0.5f * C + -0.41869f * M + -0.08131f * B + 128 / 255f));
		return new float[] { Y, Cb, Cr, cmyk[3] };
	}
	
	/**
	 * Converts <code>YCCK</code> to <code>CMYK</code>
	 * @param source Source <code>YCCK</code>
	 * @param sourceOffset Offset in bytes in source
	 * @param destination Destination <code>CMYK</code>
	 * @param destinationOffset Offset in bytes in destination
	 * @param length Amount of pixels to be converted
	 */
	public void ycckToCmyk(byte[] source, int sourceOffset, byte[] destination, int destinationOffset, int length)
	{
		// Each pixel takes 4 bytes in both arrays, so each array needs offset + 4 * length bytes.
		for (int index = 0; index < length; index ++)
		{
			ycckToCmyk(source, sourceOffset, destination, destinationOffset);
			sourceOffset += 4;
			destinationOffset += 4;
		}
	}

	/**
	 * Converts <code>YCCK</code> to <code>CMYK</code>
	 * @param source Source <code>YCCK</code>
	 * @param sourceOffset Offset in bytes in source
	 * @param destination Destination <code>CMYK</code>
	 * @param destinationOffset Offset in bytes in destination
	 */
	public void ycckToCmyk(byte[] source, int sourceOffset, byte[] destination, int destinationOffset)
	{
		// Java bytes are signed, so 256 is added to read them as 0..255.
		int Y = source[sourceOffset];
		if (Y < 0)
			Y += 256;
			
		int Cb = source[sourceOffset + 1];
		if (Cb < 0)
			Cb += 256;
		
		int Cr = source[sourceOffset + 2];
		if (Cr < 0)
			Cr += 256;
		
		// Each channel is clamped to 0..255 before the subtraction, so the value stays within
		// 0..255 before it is narrowed to a byte. Example: Y=255 and Cr=128 give 255 + 179.456 −
		// 179.456 = 255, which becomes C = 0.
		destination[destinationOffset] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, 1 * Y + 0 * Cb + 1.402f * Cr + -179.456f)));
		destination[destinationOffset + 1] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, 1 * Y + -.34414f * Cb + -.71414f * Cr + 135.45984f)));
		destination[destinationOffset + 2] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, 1 * Y + 1.7718f * Cb + 0 * Cr + -226.816f)));
		// K is copied without change.
		destination[destinationOffset + 3] = source[sourceOffset + 3];
	}
	
	/**
	 * Converts <code>RGB</code> to <code>YCCK</code>
	 * @param source Source <code>RGB</code>
	 * @param sourceOffset Offset in bytes in source
	 * @param destination Destination <code>YCCK</code>
	 * @param destinationOffset Offset in bytes in destination
	 * @param length Amount of pixels to be converted
	 */
	public void rgbToYcck(byte[] source, int sourceOffset, byte[] destination, int destinationOffset, int length)
	{
		// Each pixel takes 4 bytes; the fourth byte of the source is copied as the K channel.
		for (int index = 0; index < length; index ++)
		{
			rgbToYcck(source, sourceOffset, destination, destinationOffset);
			sourceOffset += 4;
			destinationOffset += 4;
		}
	}

	/**
	 * Converts <code>RGB</code> to <code>YCCK</code>
	 * @param source Source <code>RGB</code>
	 * @param sourceOffset Offset in bytes in source
	 * @param destination Destination <code>YCCK</code>
	 * @param destinationOffset Offset in bytes in destination
	 */
	public void rgbToYcck(byte[] source, int sourceOffset, byte[] destination, int destinationOffset)
	{
		int R = source[sourceOffset];
		if (R < 0)
			R += 256;
			
		int G = source[sourceOffset + 1];
		if (G < 0)
			G += 256;
		
		int B = source[sourceOffset + 2];
		if (B < 0)
			B += 256;
		
		// The JPEG RGB-to-YCbCr matrix with a +128 chroma offset; each output is clamped and
		// inverted. Example: white (255,255,255) gives Y 255, which is stored as 0.
		destination[destinationOffset] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, 0.299f * R + 0.587f * G + 0.114f * B + 0)));
		destination[destinationOffset + 1] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, -0.16874f * R + -0.33126f * G + 0.5f * B + 128)));
		destination[destinationOffset + 2] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, 0.5f * R + -0.41869f * G + -0.08131f * B + 128)));
		destination[destinationOffset + 3] = source[sourceOffset + 3];
	}
}
