/*
 * Wraps a ResolutionBox in a 'res ' box. It writes its own 8-byte header and then the inner box's
 * bytes, so its length is the inner 18 plus 8, which is 26.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output.ImageWriter2;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.io.BoxWriter;

public final class ResolutionSuperBox extends Box
{
	private final ResolutionBox resolutionBox;

	public ResolutionSuperBox(ImageWriter2 source)
	{
		super(source);
		resolutionBox = new ResolutionBox(source);
	}

	@Override
	public long getLength()
	{
		return ((resolutionBox.getLength()& 0xFFFFFFFFL) + 8L)& 0xFFFFFFFFL;
	}

	@Override
	public void write(BoxWriter writer)
	{
		writer.writeUInt32(getLength());
		// box type 'res '
		writer.writeInt32(1919251232);
		// This call must come after the header so that the inner box sits inside the outer box's
		// declared length.
		resolutionBox.write(writer);
	}
}
