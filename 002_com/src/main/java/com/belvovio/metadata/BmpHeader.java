package com.belvovio.metadata;

/**
 * Represents the bitmap header information.
 */
public final class BmpHeader {
	/**
	 * A plain holder filled inside the package; the setters are package-private, so it is
	 * read-only to callers.
	 */
	private int headerSize;

	/**
	 * Gets the size of the header.
	 *
	 * @return The size of the bitmap header.
	 */
	public final int getHeaderSize() {
		return this.headerSize;
	}

	/**
	 * Values are stored as given, without range checks.
	 */
	final void setHeaderSize(int value) {
		this.headerSize = value;
	}

	private int bitsPerPixel;

	/**
	 * Gets the number of bits-per-pixel.
	 *
	 * @return The number of bits-per-pixel.
	 */
	public final int getBitsPerPixel() {
		return this.bitsPerPixel;
	}

	final void setBitsPerPixel(int value) {
		this.bitsPerPixel = value;
	}

	/**
	 * Stored as given; nothing here checks it against width, height or bit depth.
	 */
	private int imageSize;

	/**
	 * The size of the image, in bytes.
	 *
	 * @return The size of the image, in bytes.
	 */
	public final int getImageSize() {
		return this.imageSize;
	}

	final void setImageSize(int value) {
		this.imageSize = value;
	}

	private int planes;

	/**
	 * The number of planes for the target device.
	 *
	 * @return The number of planes for the target device.
	 */
	public final int getPlanes() {
		return this.planes;
	}

	final void setPlanes(int value) {
		this.planes = value;
	}

	private int colorsImportant;

	/**
	 * Specifies the number of important colors used, or zero when every color is important.
	 *
	 * @return The number of important colors used, or zero when every color is important.
	 */
	public final int getColorsImportant() {
		return this.colorsImportant;
	}

	final void setColorsImportant(int value) {
		this.colorsImportant = value;
	}
}
