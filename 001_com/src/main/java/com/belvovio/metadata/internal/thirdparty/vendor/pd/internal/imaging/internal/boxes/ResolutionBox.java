/*
 * Writes the fixed-size 'resc' box from the stream's ResolutionSettings: vertical resolution, then
 * horizontal resolution, each as a 16-bit numerator over a denominator of 1, followed by two zero
 * bytes.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output.ImageWriter2;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.io.BoxWriter;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.numerics.TypeCast;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.settings.ResolutionSettings;

public final class ResolutionBox extends Box
{

	public ResolutionBox(ImageWriter2 source)
	{
		super(source);
	}

	@Override
	public long getLength()
	{
		// 4 length + 4 type + four 16-bit values + 2 single bytes = 18.
		return 18L;
	}

	@Override
	public void write(BoxWriter writer)
	{
		long size = getLength();
		writer.writeUInt32(size);
		// box type 'resc'
		writer.writeInt32(1919251299);
		ResolutionSettings resolutionSettings = source.getStreamInfo().getResolutionSettings();
		// resolution converted from dots per inch to dots per metre
		writer.writeUInt16(TypeCast.doubleToUInt16(resolutionSettings.getVerticalResolution() * 39.3701));
		writer.writeUInt16(1);
		writer.writeUInt16(TypeCast.doubleToUInt16(resolutionSettings.getHorizontalResolution() * 39.3701));
		writer.writeUInt16(1);
		writer.write(((byte)0));
		writer.write(((byte)0));
	}
}
