/*
 * Holds the header size, width, height, plane count and bit depth that every BMP header variant
 * shares. It also holds the byte lengths used to tell the variants apart: 12 for the core form, 16
 * and 64 for the OS_22_X forms, 40 for the info header, and 52, 56, 108 and 124 for the later
 * versions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp;

/**
 * Abstract Bitmap Core Header
 */
public abstract class BitmapCoreHeader
{

	public static final int BITMAP_CORE_HEADER_SIZE = 12;
	public static final int OS_22_X_BITMAP_HEADER_SIZE = 16;
	public static final int OS_22_X_BITMAP_HEADER_FULL_SIZE = 64;
	public static final int BITMAP_INFO_HEADER_SIZE = 40;
	public static final int BITMAP_INFO_HEADER_SIZE_V_2 = 52;
	public static final int BITMAP_INFO_HEADER_SIZE_V_3 = 56;
	public static final int BITMAP_INFO_HEADER_SIZE_V_4 = 108;
	public static final int BITMAP_INFO_HEADER_SIZE_V_5 = 124;



	/**
	 * Unsigned 32-bit value read from offset 0 when parsed; BitmapInfoHeader.write ignores it and
	 * writes 40.
	 */
	private long headerSize;
	private int bitmapWidth;
	private int bitmapHeight;
	private int bitmapPlanes;
	private int bitsPerPixel;

	public long getHeaderSize() {
		return headerSize;
	}

	public void setHeaderSize(long headerSize) {
		this.headerSize = headerSize;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public int getBitmapPlanes() {
		return bitmapPlanes;
	}

	public void setBitmapPlanes(int bitmapPlanes) {
		this.bitmapPlanes = bitmapPlanes;
	}

	public int getBitsPerPixel() {
		return bitsPerPixel;
	}

	public void setBitsPerPixel(int bitsPerPixel) {
		this.bitsPerPixel = bitsPerPixel;
	}
}
