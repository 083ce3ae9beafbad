/*
 * Extends the info header with the color masks, color-space type, CIE endpoints and gamma values
 * of the larger BMP header versions. Parsing first lets the info header read its part. It then
 * reads each later block only when the buffer reaches that version's size, so shorter headers
 * leave the missing fields zero or null. copyV4 moves just these added fields from one header to
 * another.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp.structures.CieCoordinatesTriple;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteArrayConverter;

/**
 * BitmapV4Header data
 */
public class BitmapV4Header extends BitmapInfoHeader {

	/**
	 * Specifies the type of color-space.
	 */
	private int csType;
	/**
	 * Built by CieCoordinatesTriple from the whole buffer, and only when at least 108 bytes are
	 * present; otherwise it stays null.
	 */
	private CieCoordinatesTriple endpoints;
	private int gammaRed;
	private int gammaGreen;
	private int gammaBlue;
	private int redMask;
	private int greenMask;
	private int blueMask;
	private int alphaMask;

	/**
	 * Implicitly runs the info header's no-argument constructor, so the header size is 40, bits
	 * per pixel is 32 and planes is 1 until changed.
	 */
	BitmapV4Header() {

	}

	BitmapV4Header(byte[] v4Header) {
		super(v4Header);
		// At 52 bytes the red, green and blue masks are read from offsets 40, 44 and 48. At 56
		// bytes alpha is read from 52. At 108 bytes the color-space type is read from 56 and the
		// three gamma values from 96, 100 and 104.
		if (v4Header.length >= BITMAP_INFO_HEADER_SIZE_V_2) {
			redMask = ByteArrayConverter.toInt32(v4Header, 40);
			greenMask = ByteArrayConverter.toInt32(v4Header, 44);
			blueMask = ByteArrayConverter.toInt32(v4Header, 48);
			if (v4Header.length >= BITMAP_INFO_HEADER_SIZE_V_3) {
				alphaMask = ByteArrayConverter.toInt32(v4Header, 52);
				if (v4Header.length >= BITMAP_INFO_HEADER_SIZE_V_4) {
					//LOGCS
					csType = ByteArrayConverter.toInt32(v4Header, 56);
					endpoints = new CieCoordinatesTriple(v4Header);
					gammaRed = ByteArrayConverter.toInt32(v4Header, 96);
					gammaGreen = ByteArrayConverter.toInt32(v4Header, 100);
					gammaBlue = ByteArrayConverter.toInt32(v4Header, 104);
				}
			}
		}
	}

	public static BitmapV4Header createV4() {
		return new BitmapV4Header();
	}

	public static BitmapV4Header parseV4(byte[] v4Header) {
		return new BitmapV4Header(v4Header);
	}

	public int getRedMask() {
		return redMask;
	}

	public void setRedMask(int redMask) {
		this.redMask = redMask;
	}

	public int getGreenMask() {
		return greenMask;
	}

	public void setGreenMask(int greenMask) {
		this.greenMask = greenMask;
	}

	public int getBlueMask() {
		return blueMask;
	}

	public void setBlueMask(int blueMask) {
		this.blueMask = blueMask;
	}

	public int getAlphaMask() {
		return alphaMask;
	}

	public void setAlphaMask(int alphaMask) {
		this.alphaMask = alphaMask;
	}

	public int getCSType() {
		return csType;
	}

	public void setCSType(int csType) {
		this.csType = csType;
	}

	public CieCoordinatesTriple getEndpoints() {
		return endpoints;
	}

	public void setEndpoints(CieCoordinatesTriple endpoints) {
		this.endpoints = endpoints;
	}

	public int getGammaRed() {
		return gammaRed;
	}

	public void setGammaRed(int gammaRed) {
		this.gammaRed = gammaRed;
	}

	public int getGammaGreen() {
		return gammaGreen;
	}

	public void setGammaGreen(int gammaGreen) {
		this.gammaGreen = gammaGreen;
	}

	public int getGammaBlue() {
		return gammaBlue;
	}

	public void setGammaBlue(int gammaBlue) {
		this.gammaBlue = gammaBlue;
	}

	/**
	 * Copies only the fields declared in this class; core and info header fields keep their values
	 * in target. The endpoints object is shared between the two headers rather than duplicated.
	 */
	static void copyV4(BitmapV4Header source, BitmapV4Header target) {
		target.redMask = source.redMask;
		target.greenMask = source.greenMask;
		target.blueMask = source.blueMask;
		target.alphaMask = source.alphaMask;

		target.csType = source.csType;
		target.endpoints = source.endpoints;
		target.gammaRed = source.gammaRed;
		target.gammaGreen = source.gammaGreen;
		target.gammaBlue = source.gammaBlue;
	}
}
