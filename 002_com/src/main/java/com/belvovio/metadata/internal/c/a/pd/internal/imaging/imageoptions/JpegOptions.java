package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.exif.JpegExifData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg.JFIFData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg.JpegLsPresetCodingParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

/**
 * Represents the JPEG image saving options.
 **/
public class JpegOptions extends ImageOptionsBase {
	/**
	 * Jpeg resolution unit.
	 */
	private byte resolutionUnit;
	/**
	 * JFIF technical information
	 **/
	private JFIFData jfif;
	/**
	 * JPEG image comment
	 **/
	private String comment;
	/**
	 * EXIF data
	 **/
	private JpegExifData exifData;
	/**
	 * Data Compression Type
	 **/
	private int compressionType = 0;
	/**
	 * Source Color Type
	 **/
	private int colorType = 1;
	/**
	 * The number of bits per channel
	 **/
	private byte bitsPerChannel = 8;
	/**
	 * The source quality [1-100], where 1 is the worst quality, but highest
	 * compression, and 100 is the best quality but least effective
	 * compression.
	 **/
	private int quality;

	/**
	 * Derived from quality in setQuality. Keep it in step with quality and never set it on its
	 * own.
	 */
	private int scaledQuality;

	/**
	 * Options for RD Optimizer
	 **/
	private RdOptimizerSettings rdOptSettings;

	/**
	 * The default limit is 104857600 bytes, which is 100 MiB.
	 */
	private int defaultMemoryAllocationLimit = 104857600;

	private boolean preblendAlphaIfPresent = true;

	private StreamSource rgbColorProfile;
	private StreamSource cmykColorProfile;
	private int jpegLsAllowedLossyError;
	private int jpegLsInterleaveMode;
	private JpegLsPresetCodingParameters jpegLsPreset;

	private byte[] horizontalSampling;
	private byte[] verticalSampling;
	private int sampleRoundingMode = 0;

	/**
	 * Initializes a new instance of the {@link JpegOptions} class.
	 */
	public JpegOptions() {
		// The default quality of 75 goes through setQuality, so scaledQuality starts at 50.
		this.setQuality(75);
	}

	/**
	 * Initializes a new instance of the {@link JpegOptions} class using
	 * another instance.
	 *
	 * @param source The source object.
	 */
	public JpegOptions(JpegOptions source) {
		// Base state first. Most fields below copy references, so arrays, profiles and EXIF data
		// are shared with the source.
		super(source);
		this.bitsPerChannel = source.bitsPerChannel;
		this.cmykColorProfile = source.cmykColorProfile;
		this.colorType = source.colorType;
		this.comment = source.comment;
		this.compressionType = source.compressionType;
		this.defaultMemoryAllocationLimit = source.defaultMemoryAllocationLimit;
		this.exifData = source.exifData;
		// Sampling arrays are shared, not cloned.
		this.horizontalSampling = source.horizontalSampling;
		this.jfif = source.jfif;
		this.jpegLsAllowedLossyError = source.jpegLsAllowedLossyError;
		this.jpegLsInterleaveMode = source.jpegLsInterleaveMode;
		this.jpegLsPreset = source.jpegLsPreset;
		this.preblendAlphaIfPresent = source.preblendAlphaIfPresent;
		this.quality = source.quality;
		this.rgbColorProfile = source.rgbColorProfile;
		this.sampleRoundingMode = source.sampleRoundingMode;
		this.scaledQuality = source.scaledQuality;
		this.verticalSampling = source.verticalSampling;
		this.resolutionUnit = source.resolutionUnit;
		this.rdOptSettings = source.rdOptSettings;

		// The stream source is passed on through the setter.
		this.setSource(source.getSource());

		this.xmpData = source.xmpData;
	}

	/**
	 * Gets value that indicates how much memory is allowed to allocate to process
	 * image on load.
	 */
	@Deprecated
	public int getDefaultMemoryAllocationLimit() {
		return defaultMemoryAllocationLimit;
	}

	/**
	 * Sets value that indicates how much memory is allowed to allocate to process
	 * image on load. Values that are not positive are ignored.
	 * 
	 * @param limit The memory limit.
	 */
	@Deprecated
	public void setDefaultMemoryAllocationLimit(int limit) {
		// Zero or negative limits are ignored and the previous limit is kept.
		defaultMemoryAllocationLimit = limit > 0 ? limit
				: defaultMemoryAllocationLimit;
	}

	/**
	 * Returns embedded xmp packet instance, if no packet is embedded - returns
	 * NULL.
	 *
	 * @return XMP packet.
	 */
	@Override
	public XmpPacketWrapper getXmpData() {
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

	public JFIFData getJfif() {
		return this.jfif;
	}

	public void setJfif(JFIFData value) {
		jfif = value;
	}

	/**
	 * Gets or sets a comment which will be stored in JPEG comment marker
	 **/
	public String getComment() {
		return comment;
	}

	public void setComment(String value) {
		comment = value;
	}

	/**
	 * Gets or sets the EXIF data to save
	 **/
	public JpegExifData getExifData() {
		return exifData;
	}

	public void setExifData(JpegExifData value) {
		exifData = value;
	}

	/**
	 * Gets or sets the image compression type to produce
	 **/
	public int getCompressionType() {
		return compressionType;
	}

	public void setCompressionType(int value) {
		compressionType = value;
	}

	/**
	 * Gets or sets the source color type
	 **/
	public int getColorType() {
		return colorType;
	}

	public void setColorType(int value) {
		colorType = value;
	}

	/**
	 * Gets number of bits per channel (component). The default value is 8.
	 **/
	public byte getBitsPerChannel() {
		return bitsPerChannel;
	}

	public void setBitsPerChannel(byte value) {
		bitsPerChannel = value;
	}

	/**
	 * Gets or sets the source quality [1-100], where 1 is the worst quality, but
	 * highest compression, and 100 is the best quality but least effective
	 * compression.
	 **/
	public int getQuality() {
		return quality;
	}

	public void setQuality(int value) {
		// Values outside 1 to 100 throw before any field changes, so quality and scaledQuality
		// stay consistent.
		if ((value > 100) || (value < 1))
			throw new ArgumentOutOfRangeException(
					"Quality must be between 1 and 100.");

		quality = value;
		// The scaled value is recomputed on every set. For example, 75 gives 50 and 25 gives 200.
		scaledQuality = computeScaledQuality(value);
	}

	public int getScaledQuality() {
		return scaledQuality;
	}

	public RdOptimizerSettings getRdOptSettings() {
		return this.rdOptSettings;
	}

	public void setRdOptSettings(RdOptimizerSettings value) {
		this.rdOptSettings = value;
	}

	/**
	 * Color profile for RGB images.
	 **/
	public StreamSource getRgbColorProfile() {
		return this.rgbColorProfile;
	}

	public void setRgbColorProfile(StreamSource value) {
		rgbColorProfile = value;
	}

	/**
	 * Color profile for CMYK images.
	 **/
	public StreamSource getCmykColorProfile() {
		return this.cmykColorProfile;
	}

	public void setCmykColorProfile(StreamSource value) {
		cmykColorProfile = value;
	}

	/**
	 * The maximum error for any sample in the decoded image.
	 **/
	public int getJpegLsAllowedLossyError() {
		return jpegLsAllowedLossyError;
	}

	public void setJpegLsAllowedLossyError(int value) {
		jpegLsAllowedLossyError = value;
	}

	/**
	 * JPEG LS Interleave Mode.
	 **/
	public int getJpegLsInterleaveMode() {
		return jpegLsInterleaveMode;
	}

	public void setJpegLsInterleaveMode(int value) {
		jpegLsInterleaveMode = value;
	}

	/**
	 * JPEG LS nondefault preset coding parameters
	 **/
	public JpegLsPresetCodingParameters getJpegLsPreset() {
		return jpegLsPreset;
	}

	public void setJpegLsPreset(JpegLsPresetCodingParameters value) {
		jpegLsPreset = value;
	}

	/**
	 * Horizontal sampling factors.
	 **/
	public byte[] getHorizontalSampling() {
		return horizontalSampling;
	}

	public void setHorizontalSampling(byte[] value) {
		horizontalSampling = value;
	}

	/**
	 * Vertical sampling factors.
	 **/
	public byte[] getVerticalSampling() {
		return verticalSampling;
	}

	public void setVerticalSampling(byte[] value) {
		verticalSampling = value;
	}

	/**
	 * Sample rounding mode for reduced downsampled output.
	 **/
	public int getSampleRoundingMode() {
		return sampleRoundingMode;
	}

	public void setSampleRoundingMode(int value) {
		sampleRoundingMode = value;
	}

	public boolean getPreblendAlphaIfPresent() {
		return preblendAlphaIfPresent;
	}

	public void setPreblendAlphaIfPresent(boolean value) {
		preblendAlphaIfPresent = value;
	}

	@Override
	protected Object createClone() {
		return new JpegOptions(this);
	}

	/// <summary>
	/// Gets jpeg resolution unit type
	/// </summary>
	public final byte getResolutionUnit() {
		return resolutionUnit;
	}

	/// <summary>
	/// Sets jpeg resolution unit type
	/// </summary>
	public final void setResolutionUnit(byte value) {
		resolutionUnit = value;
	}

	/// <summary>
	/// Compute actual JPEG scaling parameter from user-specified quality.
	/// </summary>
	private static int computeScaledQuality(int quality) {
		// Safety limit on quality. A quality <= 0 would cause zero divide.
		if (quality <= 0)
			quality = 1;

		// The value is clamped to 1 to 100, although setQuality has already enforced that range.
		if (quality > 100)
			quality = 100;

		// Qualities 50..100 are converted to scaling percentage 200 - 2*Q.
		// If quality is below 50, set the scaling to 5000/Q.
		if (quality < 50)
			quality = 5000 / quality;
		else
			quality = 200 - (quality * 2);

		// Sample results: quality 1 gives 5000, 49 gives 102, 50 gives 100, and 100 gives 0.
		return quality;
	}
}
