/*
 * Chooses a sample encoder for raw TIFF output from the photometric value and the pixel format.
 * CMYK or CMYK-with-alpha pixels with photometric 5 use CmykDecoder, and 16-bit RGB with
 * photometric 2 uses Rgb48Decoder. Every other combination raises NotSupportedException.
 * Rgb48Decoder writes six bytes per pixel into the base class's buffer.
 */
package com.aspose.tasks.private_.rawloader;

import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.cmyk.CmykDecoder;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.tiffcodec.TiffPixelEncoder;

public class EncoderFactory
{
	public static TiffPixelEncoder.SampleEncoder createDecoder(TiffImageOptions imageOptions, int imageLength, int rowsPerStrip, int bytesCount, ImageProperties imgProperties)
	{
		if (imageOptions.getPhotometric() == 5 && (PixelFormat2.areEqual(imgProperties.getPixelFormat(), PixelFormat2.getCmyk()) || PixelFormat2.areEqual(imgProperties.getPixelFormat(), PixelFormat2.getCmykAlpha())))
		{
			return new CmykDecoder(imageOptions, imageLength, rowsPerStrip, bytesCount, imgProperties);
		}
		if (imageOptions.getPhotometric() == 2 && PixelFormat2.areEqual(imgProperties.getPixelFormat(), PixelFormat2.getRgb(16)))
		{
			return new Rgb48Decoder(imageOptions, imageLength, rowsPerStrip, bytesCount);
		}

		throw new NotSupportedException("Color format not supported of the raw loader");
	}

	public static class Rgb48Decoder extends TiffPixelEncoder.Rgb48Encoder
	{
		public Rgb48Decoder(TiffImageOptions options, int imageLength, int rowsPerStrip, int bitsPerSample)
		{
			super(options, imageLength, rowsPerStrip, bitsPerSample);
		}

		@Override
		protected void encodeRow(int[] data, int startIndex, int length)
		{
			// Each packed int yields its 8-bit red, green and blue, written as r,0,g,0,b,0.
			// Example: 0x00123456 gives 0x12,0,0x34,0,0x56,0; bits above the low 24 are ignored.
			// The position is kept in a local and stored back once at the end.
			byte[] localBuffer = this.buffer;
			int localBufferPos = this.bufferPos;
			for (int i = 0; i < length; i++)
			{
				int e = data[startIndex++];
				int r = (e >> 16) & 0xff;
				int g = (e >> 8) & 0xff;
				int b = e & 0xff;
				localBuffer[localBufferPos + 0] = (byte)r;
				localBuffer[localBufferPos + 1] = 0;
				localBuffer[localBufferPos + 2] = (byte)g;
				localBuffer[localBufferPos + 3] = 0;
				localBuffer[localBufferPos + 4] = (byte)b;
				localBuffer[localBufferPos + 5] = 0;
				localBufferPos += 3 * 2;
			}

			this.bufferPos = localBufferPos;
		}

		@Override
		protected void encodeRowBytes(byte[] data, int startIndex, int length)
		{
			byte[] localBuffer = this.buffer;
			int localBufferPos = this.bufferPos;
			final int bytesPerPixel = 3 * 2;
			// Input is already six bytes per pixel, so startIndex and length count pixels and are
			// multiplied by 6. Example: startIndex 2 and length 3 copy bytes 12 to 29.
			System.arraycopy(data, startIndex * bytesPerPixel, localBuffer, localBufferPos, length * bytesPerPixel);
			this.bufferPos = localBufferPos + length * bytesPerPixel;
		}
	}
}
