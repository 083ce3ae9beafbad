/*
 * Writes the fixed-size 'ihdr' box: height, width, a 16-bit component count, and four single-byte
 * fields read from the source.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output.ImageWriter2;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.io.BoxWriter;

public final class ImageHeaderBox extends Box
{

	public ImageHeaderBox(ImageWriter2 source)
	{
		super(source);
	}

	@Override
	public long getLength()
	{
		// 4 length + 4 type + 4 height + 4 width + 2 count + 4 one-byte fields = 22.
		return 22L;
	}

	@Override
	public void write(BoxWriter writer)
	{
		writer.writeUInt32(getLength());
		// box type 'ihdr'
		writer.writeInt32(1768449138);
		writer.writeUInt32(source.getHeight());
		writer.writeUInt32(source.getWidth());
		// The component count keeps only its low 16 bits, so a count of 65537 is written as 1.
		writer.writeUInt16((int)(source.getTileCount()& 0xFFFF));
		writer.write(((byte)source.getFormatCode()));
		writer.write(((byte)source.getFlagBits()));
		writer.write(((byte)source.getExtraA()));
		writer.write(((byte)source.getExtraB()));
	}
}
