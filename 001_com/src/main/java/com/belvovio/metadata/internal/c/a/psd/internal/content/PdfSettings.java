/*
 * Holds the options that shape PDF output, with defaults set in the constructor, and validate
 * rejects combinations that PDF/A or encryption cannot take. Compliance levels 1 and 2 count as
 * PDF/A. Image resources read image compression, JPEG quality, colour model and the compressed
 * flag from here, and PdfResource reads the encryption setting.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.CommonUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Color2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.EncryptionOptions;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.text.MessageFormatter;

public class PdfSettings {
	/**
	 * Null means no encryption; hasEncryption and getEncryptionRef depend on that.
	 */
	private PdfEncryption encryption;
	private int pdfVersion;
	private int textQuality;
	private int resolution;
	private int textCompression;
	/**
	 * 0 fixes no filter, so ImageResource measures candidates and keeps the smallest.
	 */
	private int imageCompression;
	private int jpegQuality;
	private boolean optimized;
	private int complianceLevel;
	private boolean flagged;
	private FontSettings fontSettings;
	private final ObjectRegistry objectRegistry;
	private int textEncoding;
	/**
	 * Background colour used when ImageResource re-encodes an image, which it does only when
	 * compressed is true.
	 */
	private Color2 colorModel;
	private boolean compressed;
	private EncryptionOptions encryptionOptions;
	private long fileSize;

	public PdfSettings() {
		// The object registry is final and created once here; every other default can be changed.
		this.textCompression = 3;
		this.imageCompression = 0;
		this.jpegQuality = 95;
		this.complianceLevel = 0;
		this.fontSettings = new FontSettings();
		this.objectRegistry = new ObjectRegistry();
		this.textEncoding = 2;
		this.colorModel = Color2.TRANSPARENT;
		this.compressed = false;
		this.fileSize = 8L;
	}

	public void validate() {
		// PDF/A rules out encryption, text compression 2 and image compression 4 or 5, which the
		// messages name as LZW.
		if (this.isPdfA()) {
			if (this.hasEncryption()) {
				throw new InvalidParameterException2(
						"You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
			}

			if (this.textCompression == 2) {
				throw new InvalidParameterException2(
						"LZW text compression algorithm does not conforms with PDF/A standard.");
			}

			if (this.imageCompression == 4 || this.imageCompression == 5) {
				throw new InvalidParameterException2(
						"LZW image compression algorithms does not conforms with PDF/A standard.");
			}
		}

		// At least one password must have text, and the two must differ as
		// MessageFormatter.areEqual judges them.
		if (this.encryption != null) {
			if (!CommonUtils.hasText(this.encryption.getUserPassword())
					&& !CommonUtils.hasText(this.encryption.getOwnerPassword())) {
				throw new InvalidParameterException2(
						"You have requested PDF encryption, but not specified either a user password or an owner password.");
			}

			if (MessageFormatter.areEqual(this.encryption.getUserPassword(),
					this.encryption.getOwnerPassword())) {
				throw new InvalidParameterException2(
						"The PDF user password and owner password cannot be the same. Please enter different passwords.");
			}
		}

	}

	public int getPdfVersion() {
		return this.pdfVersion;
	}

	public void setPdfVersion(int pdfVersion) {
		this.pdfVersion = pdfVersion;
	}

	public int getTextQuality() {
		return this.textQuality;
	}

	public void setTextQuality(int textQuality) {
		this.textQuality = textQuality;
	}

	public int getResolution() {
		return this.resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getTextCompression() {
		return this.textCompression;
	}

	public int getImageCompression() {
		return this.imageCompression;
	}

	public int getJpegQuality() {
		return this.jpegQuality;
	}

	public void setJpegQuality(int jpegQuality) {
		// Accepts 0 to 100 inclusive; 101 or -1 throws and keeps the previous value.
		if (jpegQuality >= 0 && jpegQuality <= 100) {
			this.jpegQuality = jpegQuality;
		} else {
			throw new InvalidParameterException2("value");
		}
	}

	public boolean isOptimized() {
		return this.optimized;
	}

	public int getComplianceLevel() {
		return this.complianceLevel;
	}

	public void setComplianceLevel(int complianceLevel) {
		this.complianceLevel = complianceLevel;
	}

	public FontSettings getFontSettings() {
		return this.fontSettings;
	}

	public boolean isPdfA() {
		// Any other level, including the default 0, is not PDF/A.
		switch (this.complianceLevel) {
		case 1:
		case 2:
			return true;
		default:
			return false;
		}
	}

	public PdfEncryption getEncryption() {
		return this.encryption;
	}

	/**
	 * PdfResource uses this to decide whether an object gets an encryption context.
	 */
	boolean hasEncryption() {
		return this.encryption != null;
	}

	public Color2 getColorModel() {
		return this.colorModel;
	}

	public boolean isCompressed() {
		return this.compressed;
	}

	public boolean isFlagged() {
		return this.flagged;
	}

	public ObjectRegistry getObjectRegistry() {
		return this.objectRegistry;
	}

	public int getTextEncoding() {
		return this.textEncoding;
	}

	public EncryptionOptions getEncryptionOptions() {
		return this.encryptionOptions;
	}

	public long getFileSize() {
		return this.fileSize;
	}
}
