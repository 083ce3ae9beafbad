package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.shared.platform.internal.drawing.ErrorHandler;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.core.shared.platform.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.shared.platform.internal.security.PdfEncryption;
import com.belvovio.metadata.internal.core.shared.platform.system.exceptions.ArgumentException;

/**
 * Describes the options of PDF saving.
 */
public class PdfSaveOptions {

	private PdfEncryption encryption;
	private int pdfVersion;
	private int imageResolution;
	private int compressionLevel;
	private int textCompression = 3;
	private int imageCompression = 0;
	private int jpegQuality = 95;
	private boolean linearized;
	private int compliance = 0;
	private boolean embedMetadata;
	private boolean embedFonts;
	private boolean ignoreErrors = true;
	private CompressionOptions compressionOptions = new CompressionOptions();
	private ImageOptions imageOptions = new ImageOptions();
	private int pageMode = 2;
	private Color2 colorSpace = Color2.DEFAULT;
	private boolean flattenTransparency = false;
	private ErrorHandler metadataWriter;
	private long streamOffset = 8;

	/**
	 * Checks option combinations before saving and throws ArgumentException on the first conflict.
	 * The PDF/A checks run first, so asking for PDF/A together with encryption reports the
	 * compliance conflict even when the passwords are also invalid.
	 */
	public void validate() {
		if (isPdfACompliant()) {
			if (isEncrypted())
				throw new ArgumentException(
						"You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
			// Text compression 2 and image compression 4 and 5 are rejected under PDF/A because
			// they are LZW, as the messages state.
			if (getTextCompression() == 2)
				throw new ArgumentException(
						"LZW text compression algorithm does not conforms with PDF/A standard.");
			if ((getImageCompression() == 4) || (getImageCompression() == 5))
				throw new ArgumentException(
						"LZW image compression algorithms does not conforms with PDF/A standard.");
		}
		if (encryption != null) {
			if (BinaryHelper.hasText(encryption.getUserPassword()) == false
					&& BinaryHelper.hasText(encryption.getOwnerPassword()) == false)
				throw new ArgumentException(
						"You have requested PDF encryption, but not specified either a user password or an owner password.");
			// Two null passwords cannot reach this check, because the empty-password test above
			// throws first.
			if (StringUtils.areEqual(encryption.getUserPassword(), encryption.getOwnerPassword()))
				throw new ArgumentException(
						"The PDF user password and owner password cannot be the same. Please enter different passwords.");
		}
	}

	public int getPdfVersion() {
		return pdfVersion;
	}

	public void setPdfVersion(int value) {
		pdfVersion = value;
	}

	public int getImageResolution() {
		return imageResolution;
	}

	public void setImageResolution(int value) {
		imageResolution = value;
	}

	public int getCompressionLevel() {
		return compressionLevel;
	}

	public void setCompressionLevel(int value) {
		compressionLevel = value;
	}

	/**
	 * Gets or sets text compression algorithm.
	 */
	public int getTextCompression() {
		return textCompression;
	}

	public void setTextCompression(int value) {
		textCompression = value;
	}

	/**
	 * Gets or sets image compression algorithm.
	 */
	public int getImageCompression() {
		return imageCompression;
	}

	public void setImageCompression(int value) {
		imageCompression = value;
	}

	/**
	 * Gets or sets the quality of JPEG compression of the images. Value
	 * should be in range [0..100].
	 */
	public int getJpegQuality() {
		return jpegQuality;
	}

	/**
	 * Accepts values from 0 to 100 inclusive; anything else throws and keeps the previous quality.
	 */
	public void setJpegQuality(int value) {
		if (value < 0 || value > 100)
			throw new ArgumentException("value");
		jpegQuality = value;
	}

	/**
	 * Gets or sets PDF linerization. The default value is false.
	 * 
	 */
	public boolean isLinearized() {
		return linearized;
	}

	public void setLinearized(boolean value) {
		linearized = value;
	}

	/**
	 * Gets compliance to PDF/A standard.
	 */
	public int getCompliance() {
		return compliance;
	}

	/**
	 * Only 1 and 2 count as PDF/A; 0, the default, and any other value mean no PDF/A compliance.
	 */
	public void setCompliance(int value) {
		compliance = value;
	}

	/**
	 * Gets or sets compression options.
	 */
	public CompressionOptions getCompressionOptions() {
		return compressionOptions;
	}

	public void setCompressionOptions(CompressionOptions value) {
		compressionOptions = value;
	}

	/**
	 * Indicates whether this options are PDF/A compliant.
	 */
	public boolean isPdfACompliant() {
		switch (compliance) {
		case 1:
		case 2:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Represents the encryption parameters.
	 */
	public PdfEncryption getEncryption() {
		return encryption;
	}

	public void setEncryption(PdfEncryption value) {
		encryption = value;
	}

	/**
	 * Indicates whether the PDF document is encrypted.
	 */
	public boolean isEncrypted() {
		// Any non-null encryption object counts, whether or not its passwords have passed
		// validate.
		return encryption != null;
	}

	/**
	 * Represents destination colorspace within saved PDF document.
	 */
	public Color2 getColorSpace() {
		return colorSpace;
	}

	public void setColorSpace(Color2 value) {

		colorSpace = value;
	}

	public boolean isFlattenTransparency() {
		return flattenTransparency;
	}

	public void setFlattenTransparency(boolean value) {
		flattenTransparency = value;
	}

	/**
	 * Gets or sets whether fonts will be embedded into the saved PDF file. Default
	 * value is false.
	 */
	public boolean isEmbedFonts() {
		return embedFonts;
	}

	public void setEmbedFonts(boolean value) {
		embedFonts = value;
	}

	/**
	 * Gets to the option for dealing with images.
	 */
	public ImageOptions getImageOptions() {
		return imageOptions;
	}

	public int getPageMode() {
		return pageMode;
	}

	public void setPageMode(int value) {
		pageMode = value;
	}

	/**
	 * Gets or sets the handler that decides whether a rendering error is ignored.
	 * When it is null, such errors are thrown.
	 */
	public ErrorHandler getMetadataWriter()
	{
		return metadataWriter;
	}

	public void setMetadataWriter(ErrorHandler metadataWriter)
	{
		this.metadataWriter = metadataWriter;
	}

	/**
	 * Defaults to 8.
	 */
	public long getStreamOffset()
	{
		return streamOffset;
	}

	/**
	 * Masking with 0xFFFFFFFFL always gives a non-negative long, so the reset to 0 never runs and
	 * negative values are stored as given.
	 */
	public void setStreamOffset(long streamOffset)
	{
		this.streamOffset = streamOffset;
		if ((this.streamOffset & 0xFFFFFFFFL) < 0) this.streamOffset = 0;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Sets the flag; the argument is not used.
	 */
	public void lock(boolean value) {

		locked = true;
	}

	private boolean locked;

}
