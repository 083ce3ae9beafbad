package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ResolutionSetting;

/**
 * Represents the BMP image saving options.
 **/
public class BmpOptions extends ImageOptionsBase {

	/**
	 * Zero is the default and means no compression, per the setter's own doc.
	 */
	private long compression = 0x00000000L;
	/**
	 * Default of 32 bits per pixel, as the setter doc states.
	 */
	private int bitsPerPixel = 32;

	/**
	 * New options start at 96 by 96 resolution.
	 */
	public BmpOptions() {
		setResolutionSettings(new ResolutionSetting(96.0, 96.0));
	}

	/**
	 * Initializes a new instance of the {@link BmpOptions} class using
	 * another instance.
	 *
	 * @param source The source object.
	 */
	public BmpOptions(BmpOptions source) {
		// The base constructor copies the shared option state first; this class then copies its
		// own fields.
		super(source);
		this.compression = source.compression;
		this.bitsPerPixel = source.bitsPerPixel;
	}

	/**
	 * Gets the number of bits per pixel.
	 *
	 * @return bits per pixel
	 */
	public int getBitsPerPixel() {
		return bitsPerPixel;
	}

	/**
	 * Sets the number of bits per pixel. By default 32 bpp.
	 *
	 * @param value bpp
	 */
	public void setBitsPerPixel(int value) {
		bitsPerPixel = value;
	}

	/**
	 * Gets the bitmap compression.
	 *
	 * @return compression
	 */
	public long getCompression() {
		return compression;
	}

	/**
	 * Sets the bitmap compression. By default <c>0x00000000</c> (none).
	 *
	 * @param value compression
	 */
	public void setCompression(long value) {
		compression = value;
	}

	@Override
	protected Object createClone() {
		// The clone is built through the copy constructor, so it holds whatever fields that
		// constructor copies.
		return new BmpOptions(this);
	}
}
