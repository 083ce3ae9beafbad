package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;

/// <summary>
/// Represents the class used to transfer pixel data between the image
/// and the rawBytes in the memory into.
/// </summary>
abstract class AbstractVarLengthLocker extends AbstractPixelLocker {
	protected AbstractVarLengthLocker(Bitmap image, ImageRegion imageRegion) {
		super(image, imageRegion);
	}

	/**
	 * Always returns two bytes, low byte first. A value that converts to 255 or less gets a zero
	 * high byte.
	 */
	protected byte[] encodeByte(byte value) {
		byte[] x = new byte[2];
		int result = CodecSupport.checkedConvert(value);
		if (result > 255) {
			x[0] = (byte)(result & 255);
			x[1] = (byte)((result >> 8) & 255);
		} else {
			x[0] = (byte)(result & 255);
			x[1] = 0;
		}

		return x;
	}

	@Override
	protected int mapColor(int color) {
		return color;
	}
}
