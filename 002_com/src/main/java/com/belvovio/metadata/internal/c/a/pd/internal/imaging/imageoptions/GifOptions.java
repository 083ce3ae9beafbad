package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

/**
 * Represents the GIF image saving options.
 **/
public class GifOptions extends ImageOptionsBase {
	/**
	 * This flag indicates whether file should contain the trailer.
	 **/
	private boolean trailer = true;
	/**
	 * Background color index
	 **/
	private byte backgroundColorIndex;
	/**
	 * Pixel Aspect Ratio
	 **/
	private byte pixelAspectRatio;
	/**
	 * Indicates whether palette is sorted
	 **/
	private boolean paletteSorted;
	/**
	 * Color Resolution
	 **/
	private byte colorResolution;
	/**
	 * Defines whether the image can be interlaced
	 */
	private boolean interlaced;
	/**
	 * Palette correction is on unless turned off.
	 */
	private boolean doPaletteCorrection = true;

	private int maxDiff;

	/**
	 * Initializes a new instance of the {@link GifOptions} class.
	 */
	public GifOptions() {
	}

	/**
	 * Initializes a new instance of the {@link GifOptions} class using
	 * another instance.
	 *
	 * @param source The source object.
	 */
	public GifOptions(GifOptions source) {
		// The base state is copied first, then the GIF header fields and the XMP packet.
		super(source);
		this.trailer = source.trailer;
		this.backgroundColorIndex = source.backgroundColorIndex;
		this.pixelAspectRatio = source.pixelAspectRatio;
		this.paletteSorted = source.paletteSorted;
		this.colorResolution = source.colorResolution;
		this.interlaced = source.interlaced;
		this.doPaletteCorrection = source.doPaletteCorrection;
		this.maxDiff = source.maxDiff;
		// Copies only the reference, so the clone and the source share one XMP packet.
		this.xmpData = source.xmpData;
	}

	/**
	 * Returns embedded xmp packet instance, if no packet is embedded - returns
	 * NULL.
	 *
	 * @return XMP packet.
	 */
	@Override
	public XmpPacketWrapper getXmpData() {
		// Returns null when no packet is set.
		return this.xmpData;
	}

	/**
	 * Sets the value indicating xmp data that is embedded to current image.
	 *
	 * @param value xmp data.
	 */
	@Override
	public void setXmpData(XmpPacketWrapper value) {
		this.xmpData = value;
	}

	/**
	 * Gets a value indicating whether palette must be corrected before
	 * rasterization.
	 *
	 * @return if set to <c>true</c> [do palette correction].
	 */
	public boolean getDoPaletteCorrection() {
		return this.doPaletteCorrection;
	}

	/**
	 * Sets a value indicating whether palette must be corrected before
	 * rasterization. By default value is true that means to perform pallete
	 * correction.
	 *
	 * @param value if set to <c>true</c> [do palette correction].
	 */
	public void setDoPaletteCorrection(boolean value) {
		this.doPaletteCorrection = value;
	}

	/**
	 * Gets the color resolution.
	 *
	 * @return color resolution.
	 */
	public byte getColorResolution() {
		return this.colorResolution;
	}

	/**
	 * Sets the color resolution. The maximal value is 7.
	 *
	 * @param value resolution.
	 */
	public void setColorResolution(byte value) {
		// The byte is masked so it is read as unsigned 0 to 255. Without the mask, negative bytes
		// would slip past the check. Only values 0 to 7 are accepted; 8 or more throws, and the
		// old value is kept.
		if ((value & 0xFF) > 7) {
			throw new ArgumentOutOfRangeException("value",
					"The maximal value for color resolution is 7.");
		}
		this.colorResolution = value;
	}

	/**
	 * Gets a value indicating whether palette is sorted.
	 *
	 * @return palette
	 */
	public boolean isPaletteSorted() {
		return this.paletteSorted;
	}

	/**
	 * Sets a value indicating whether palette is sorted.
	 *
	 * @param value palette
	 */
	public void setPaletteSorted(boolean value) {
		this.paletteSorted = value;
	}

	/**
	 * Gets the Pixel Aspect Ratio.
	 *
	 * @return aspect ratio
	 */
	public byte getPixelAspectRatio() {
		return this.pixelAspectRatio;
	}

	/**
	 * Sets the Pixel Aspect Ratio.
	 *
	 * @param value aspect ratio
	 */
	public void setPixelAspectRatio(byte value) {
		this.pixelAspectRatio = value;
	}

	/**
	 * Gets the index of the background color.
	 *
	 * @return color index.
	 */
	public byte getBackgroundColorIndex() {
		return this.backgroundColorIndex;
	}

	/**
	 * Sets the index of the background color.
	 *
	 * @param value color index
	 */
	public void setBackgroundColorIndex(byte value) {
		this.backgroundColorIndex = value;
	}

	/**
	 * Gets whether the trailer is written after saving image. By default it is
	 * <c>true</c>.
	 *
	 * @return true if trailer is presented in stream
	 */
	public boolean hasTrailer() {
		return this.trailer;
	}

	/**
	 * Set it to <c>true</c> to write trailer after saving image. By default it
	 * is <c>true</c>.
	 *
	 * @param value <c>true</c> to add trailer; otherwise, <c>false</c>.
	 */
	public void setTrailer(boolean value) {
		// The trailer is written by default. Turning it off only changes this flag.
		trailer = value;
	}

	/**
	 * Specifies whether the image should store as interlaced or not.
	 */
	public boolean getInterlaced() {
		return interlaced;
	}

	/**
	 * Specifies whether the image should store as interlaced or not.
	 */
	public void setInterlaced(boolean value) {
		interlaced = value;
	}

	/**
	 * Gets the maximum diff.
	 * 
	 * @return max diff
	 */
	public int getMaxDiff() {
		return maxDiff;
	}

	/**
	 * Sets the maximum diff.
	 * 
	 * @param value max diff
	 */
	public void setMaxDiff(int value) {
		// No range check is done, so any int is stored.
		maxDiff = value;
	}

	/**
	 * Clones through the copy constructor.
	 */
	@Override
	protected Object createClone() {
		return new GifOptions(this);
	}
}
