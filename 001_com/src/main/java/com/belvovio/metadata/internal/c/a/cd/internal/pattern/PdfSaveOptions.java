/*
 * Holds the settings for writing a PDF: compression codes, JPEG quality, compliance level,
 * encryption, signature, viewer preferences and resource caching. Setters store values without
 * checking how they combine; only jpegQuality and resourceCacheSize get any handling. validate
 * checks the PDF/A and encryption rules and throws ArgumentException on the first rule broken.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.imageoptions.PdfCompliance;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.DigitalSignature;

public class PdfSaveOptions {
    private PdfEncryption encryption;

    private int bitsPerComponent;
    private int resolution;
    private int colorDepth;

    /**
     * Codes from ImageCompressionFilterType; the image default, Auto, lets each PdfImage choose
     * its compression by trial.
     */
    private int textCompression = ImageCompressionFilterType.Flate;
    private int imageCompression = ImageCompressionFilterType.Auto;
    /**
     * JPEG quality in the range 0..100 inclusive, enforced by the setter.
     */
    private int jpegQuality = 95;

    private boolean linearized;

    private PdfCompliance pdfCompliance = PdfCompliance.Pdf15;

    private boolean embedFonts;
    private PdfPermissions metadataOptions = new PdfPermissions();
    private PdfViewerPreferences viewerPreferences = new PdfViewerPreferences();

    private int outputIntentMode = 2;
    /**
     * Colour used to fill transparent pixels when images are re-encoded; PdfImage uses it only
     * when cacheResources is on and this value is non-null.
     */
    private Color2 pixelFormat = com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2.DEFAULT_FILL;
    private boolean cacheResources = false;
    private DigitalSignature signature;
    private long resourceCacheSize = 8;

    /**
     Validate saving options.
     */
    public void validate() {
        // PDF/A is checked first: it rejects encryption and both LZW image codes.
        if (isPdfA()) {
            if (hasEncryption()) {
                throw new ArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }

            if (textCompression == 2) {
                throw new ArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");
            }

            if (imageCompression == ImageCompressionFilterType.LzwBaselinePredictor ||
                    imageCompression == ImageCompressionFilterType.LzwOptimizedPredictor) {
                throw new ArgumentException("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        // At least one password must be non-empty, and the two passwords must differ. Two null
        // passwords fail the first check; "a" for both fails the second.
        if (encryption != null) {
            if (com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams.isNullOrEmpty(encryption.getUserPassword()) &&
                    com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams.isNullOrEmpty(encryption.getOwnerPassword())) {
                throw new ArgumentException("You have requested PDF encryption, but not specified either a user password or an owner password.");
            }

            if (StringHelper.stringEquals(encryption.getUserPassword(), encryption.getOwnerPassword())) {
                throw new ArgumentException("The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(int value) {
        colorDepth = value;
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

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int value) {
        // 0 and 100 are accepted; -1 or 101 throws.
        if (value < 0 || value > 100) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException("value");
        }

        jpegQuality = value;
    }

    public boolean isLinearized() {
        return linearized;
    }

    public void setLinearized(boolean value) {
        linearized = value;
    }

    public PdfCompliance getPdfCompliance() {
        return pdfCompliance;
    }

    public void setPdfCompliance(PdfCompliance value) {
        pdfCompliance = value;
    }

    public PdfPermissions getMetadataOptions() {
        return metadataOptions;
    }

    public void setMetadataOptions(PdfPermissions value) {
        metadataOptions = value;
    }

    /**
     * Only PdfA1a and PdfA1b count as PDF/A; every other compliance, including the default Pdf15,
     * does not.
     */
    public boolean isPdfA() {
        switch (pdfCompliance) {
            case PdfA1a:
            case PdfA1b:
                return true;
            default:
                return false;
        }
    }

    public PdfEncryption getEncryption() {
        return encryption;
    }

    public void setEncryption(PdfEncryption value) {
        encryption = value;
    }

    /**
     * Checks only that an encryption object is set, not its passwords.
     */
    boolean hasEncryption() {
        return encryption != null;
    }

    public Color2 getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(Color2 value) {
        pixelFormat = value;
    }

    public boolean isCacheResources() {
        return cacheResources;
    }

    public void setCacheResources(boolean value) {
        cacheResources = value;
    }

    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public void setEmbedFonts(boolean value) {
        embedFonts = value;
    }

    public PdfViewerPreferences getViewerPreferences() {
        return viewerPreferences;
    }

    public int getOutputIntentMode() {
        return outputIntentMode;
    }

    public void setOutputIntentMode(int value) {
        outputIntentMode = value;
    }

    public DigitalSignature getSignature() {
        return signature;
    }

    public void setSignature(DigitalSignature value) {
        signature = value;
    }

    public long getResourceCacheSize() {
        return resourceCacheSize;
    }

    public void setResourceCacheSize(long value) {
        // Values below 10 are stored as 0: setting 9 gives 0, while setting 10 keeps 10.
        resourceCacheSize = value;
        if (TypeConverter.compare(resourceCacheSize, 10) < 0L)
            resourceCacheSize = 0L;
    }
}
