/*
 * Extends the info header with the fields at offsets 40 to 107: the channel masks, color space
 * type, color endpoints and per-channel gamma. Reading is staged by array length: 52 bytes give
 * the red, green and blue masks, 56 add alpha, and 108 add the rest, while shorter arrays leave
 * the later fields zero or null. copyFields moves only these extended fields, so the base info
 * header values must be set separately.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp;

import com.belvovio.metadata.internal.imaging.core.psd.internal.colorspace.ColorEndpoints;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ByteArrayConverter;

public class BitmapV4Header extends BitmapInfoHeader {
	private int redMask;
	private int greenMask;
	private int blueMask;
	private int alphaMask;
	private int colorSpaceType;
	private ColorEndpoints colorEndpoints;
	private int gammaRed;
	private int gammaGreen;
	private int gammaBlue;

	/**
	 * The implicit super() call applies the base defaults of a 40-byte size, 32 bits per pixel and
	 * one plane.
	 */
	BitmapV4Header() {
	}

	BitmapV4Header(byte[] data) {
		super(data);
		if (data.length >= 52) {
			this.redMask = ByteArrayConverter.readInt32Raw(data, 40);
			this.greenMask = ByteArrayConverter.readInt32Raw(data, 44);
			this.blueMask = ByteArrayConverter.readInt32Raw(data, 48);
			if (data.length >= 56) {
				this.alphaMask = ByteArrayConverter.readInt32Raw(data, 52);
				if (data.length >= 108) {
					this.colorSpaceType = ByteArrayConverter.readInt32Raw(data, 56);
					// ColorEndpoints receives the whole array and picks its own offsets; the gamma
					// values are then read from offset 96.
					this.colorEndpoints = new ColorEndpoints(data);
					this.gammaRed = ByteArrayConverter.readInt32Raw(data, 96);
					this.gammaGreen = ByteArrayConverter.readInt32Raw(data, 100);
					this.gammaBlue = ByteArrayConverter.readInt32Raw(data, 104);
				}
			}
		}
	}

	public static BitmapV4Header newV4Header() {
		return new BitmapV4Header();
	}

	public static BitmapV4Header readV4Header(byte[] data) {
		return new BitmapV4Header(data);
	}

	public int getRedMask() {
		return this.redMask;
	}

	public int getGreenMask() {
		return this.greenMask;
	}

	public int getBlueMask() {
		return this.blueMask;
	}

	/**
	 * Values are assigned directly, so target and source end up sharing one ColorEndpoints object,
	 * and width, height and the other base fields are not touched.
	 */
	static void copyFields(BitmapV4Header source, BitmapV4Header target) {
		target.redMask = source.redMask;
		target.greenMask = source.greenMask;
		target.blueMask = source.blueMask;
		target.alphaMask = source.alphaMask;
		target.colorSpaceType = source.colorSpaceType;
		target.colorEndpoints = source.colorEndpoints;
		target.gammaRed = source.gammaRed;
		target.gammaGreen = source.gammaGreen;
		target.gammaBlue = source.gammaBlue;
	}
}
