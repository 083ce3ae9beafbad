/*
 * Holds the settings for producing a PDF, such as version numbers, text and image compression
 * codes, image quality, compliance level, encryption passwords, fonts, colour and buffer size, and
 * checks them with validate. Most setters only store values. The exceptions are setImageQuality,
 * which rejects anything outside 0 to 100, and setBufferSize, which can reset the value to 0.
 * Rules that span several fields are enforced only when validate runs, so callers set every option
 * first and call validate before use. The document info object is created once in the constructor
 * and has no setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

public class ContentOptions {
    private int majorVersion;
    private int minorVersion;
    private int compressionLevel;
    /**
     * Default text compression code is 3; validate rejects code 2 when compliance is on.
     */
    private int textCompression = 3;
    /**
     * Image compression codes 4 and 5 are rejected by validate when compliance is on.
     */
    private int imageCompression = 0;
    private int imageQuality = 95;
    private boolean linearized;
    private int complianceLevel = 0;
    private boolean useObjectStreams;
    private ResourceManager resourceManager = new ResourceManager();
    /**
     * Final and built in the constructor, so each instance carries its own document info, which
     * callers change through the getter.
     */
    private final DocumentInfo documentInfo;
    private int pdfVersion;
    private Color2 colorSpace;
    private boolean embedAllFonts;
    private ProgressListener progressListener;
    private long bufferSize;
    /**
     * Carries the two passwords: validate checks getName as the user password and getBaseName as
     * the owner password. Null means no encryption.
     */
    private FontEntry encryption;

    public ContentOptions() {
        this.documentInfo = new DocumentInfo();
        this.pdfVersion = 2;
        this.colorSpace = Color2.ARGB_00FFFFFF;
        this.embedAllFonts = false;
        this.bufferSize = 8L;
    }

    /**
     * Compliance (levels 1 or 2) excludes encryption, text code 2 and image codes 4 and 5. When
     * encryption is set, at least one password must be non-empty and the two must differ. The
     * first broken rule throws ArgumentException; a passing call changes nothing.
     */
    public void validate() {
        if (isCompliant()) {
            if (hasEncryption()) {
                throw new ArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }

            if (textCompression == 2) {
                throw new ArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");
            }

            if (imageCompression == 4 || imageCompression == 5) {
                throw new ArgumentException("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        if (encryption != null) {
            if (DataDecoder.isNullOrEmpty(encryption.getName())
                && DataDecoder.isNullOrEmpty(encryption.getBaseName())) {
                throw new ArgumentException("You have requested PDF encryption, but not specified either a user password or an owner password.");
            }

            // Reached only when at least one password is non-empty, so two empty or null passwords
            // are caught by the check above rather than this one.
            if (StringHelper.equalsNullSafe(encryption.getName(), encryption.getBaseName())) {
                throw new ArgumentException("The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int value) {
        majorVersion = value;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int value) {
        minorVersion = value;
    }

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(int value) {
        compressionLevel = value;
    }

    public int getTextCompression() {
        return textCompression;
    }

    public void setTextCompression(int value) {
        textCompression = value;
    }

    public int getImageCompression() {
        return imageCompression;
    }

    public void setImageCompression(int value) {
        imageCompression = value;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int value) {
        // Both ends are inclusive: 0 and 100 are stored, while -1 or 101 throws and leaves the
        // previous quality in place.
        if (value >= 0 && value <= 100)
            imageQuality = value;
        else
            throw new ArgumentException("value");
    }

    public boolean isLinearized() {
        return linearized;
    }

    public void setLinearized(boolean value) {
        linearized = value;
    }

    public int getComplianceLevel() {
        return complianceLevel;
    }

    public void setComplianceLevel(int value) {
        complianceLevel = value;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager value) {
        resourceManager = value;
    }

    public boolean isCompliant() {
        // Only levels 1 and 2 count as compliant; the default 0 and any other value do not.
        switch (complianceLevel) {
        case 1:
        case 2:
            return true;
        default:
            return false;
        }
    }

    public FontEntry getEncryption() {
        return encryption;
    }

    public void setEncryption(FontEntry value) {
        encryption = value;
    }

    /**
     * Package-private; validate uses it to refuse compliance combined with encryption.
     */
    boolean hasEncryption() {
        return encryption != null;
    }

    public Color2 getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(Color2 value) {
        colorSpace = value;
    }

    public boolean isEmbedAllFonts() {
        return embedAllFonts;
    }

    public void setEmbedAllFonts(boolean value) {
        embedAllFonts = value;
    }

    public boolean isUseObjectStreams() {
        return useObjectStreams;
    }

    public void setUseObjectStreams(boolean value) {
        useObjectStreams = value;
    }

    public DocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    public int getPdfVersion() {
        return pdfVersion;
    }

    public void setPdfVersion(int value) {
        pdfVersion = value;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener value) {
        progressListener = value;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(long value) {
        // The value is stored first and then reset to 0 when ValueConverter.toUInt32 with argument
        // 10 gives a negative result, so a rejected size ends as 0 rather than keeping the old
        // one.
        bufferSize = value;
        if (ValueConverter.toUInt32(Long.valueOf(bufferSize), 10) < 0L) {
            bufferSize = 0L;
        }
    }
}
