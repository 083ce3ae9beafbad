/*
 * Holds save settings as plain fields with getters and setters, plus validate, which rejects
 * combinations that cannot be honored together. ContentStream reads the text compression setting
 * from here when choosing a filter. validate checks PDF/A levels against encryption and LZW-based
 * compression, and checks the encryption entries against each other. Defaults include Flate text
 * compression, JPEG quality 95 and compliance level 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.SetFFunction;

/**
 * Represents options to save PDF documents.
 */
public class PdfSaveOptions {

    private int version;
    private int dpi;
    private int pageCount;
    /**
     * With Flate as the default, content streams of 200 bytes or more are compressed unless the
     * document is protected or this is changed.
     */
    private int textCompression = TextCompressionType.FLATE;
    private int imageCompression = 0;
    private int jpegQuality = 95;
    private boolean embedFonts;
    /**
     * 0 is not a PDF/A level; only 1 and 2 count in isPdfaCompliant.
     */
    private int complianceLevel = 0;
    private boolean optimized;
    private com.belvovio.metadata.internal.c.a.pd.internal.security.CryptFilterInfo encryption;
    private boolean fastWebView;
    private boolean cacheEnabled = true;
    private MetadataSettings metadataSettings = new MetadataSettings();
    private IntegerCollection resourceCache = new IntegerCollection();
    private int fontSubsetLimit = 2;
    private DrColor backgroundColor = DrColor.TRANSPARENT;
    private boolean preserveFormFields = false;
    private SetFFunction renderer;
    private long bufferSize = 8;
    private boolean flushed;

    /**
     * Throws ArgumentException on the first broken rule. The setters do not check these
     * combinations, so they are checked only here.
     */
    public void validate() {
        if (isPdfaCompliant()) {
            if (hasEncryption()) {
                throw new ArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }
            if (getTextCompression() == TextCompressionType.LZW) {
                throw new ArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");
            }
            // image compression kinds 4 and 5 are LZW based
            if (getImageCompression() == 4
                    || getImageCompression() == 5) {
                throw new ArgumentException("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        // Rejects encryption info whose name and filter name both lack a value, and info whose two
        // are equal by ordinal comparison, e.g. both "abc".
        if (encryption != null) {
            if (!AlignmentHelper.hasValue(encryption.getName()) && !AlignmentHelper.hasValue(encryption.getFilterName()))
                throw new ArgumentException("You have requested PDF encryption, but not specified either a user password or an owner password.");

            if (StringHelper.isEqualOrdinal(encryption.getName(), encryption.getFilterName()))
                throw new ArgumentException("The PDF user password and owner password cannot be the same. Please enter different passwords.");
        }
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    public int getDpi() {
        return this.dpi;
    }

    public void setDpi(int value) {
        this.dpi = value;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int value) {
        this.pageCount = value;
    }

    public int getTextCompression() {
        return this.textCompression;
    }

    public void setTextCompression(int value) {
        this.textCompression = value;
    }

    public int getImageCompression() {
        return this.imageCompression;
    }

    public void setImageCompression(int value) {
        this.imageCompression = value;
    }

    public int getJpegQuality() {
        return this.jpegQuality;
    }

    /**
     * Accepts 0 to 100 inclusive. A value of 101 or -1 throws and leaves the current value, 95 by
     * default, unchanged.
     */
    public void setJpegQuality(int value)
    {
        if (value < 0 || value > 100) {
            throw new ArgumentException("value");
        }
        this.jpegQuality = value;
    }

    public boolean isEmbedFonts() {
        return this.embedFonts;
    }

    public void setEmbedFonts(boolean value) {
        this.embedFonts = value;
    }

    public int getComplianceLevel() {
        return this.complianceLevel;
    }

    public void setComplianceLevel(int value) {
        this.complianceLevel = value;
    }

    public MetadataSettings getMetadataSettings() {
        return this.metadataSettings;
    }

    public void setMetadataSettings(MetadataSettings value) {
        this.metadataSettings = value;
    }

    public boolean isPdfaCompliant() {
        // compliance levels 1 and 2 are the PDF/A levels
        switch (this.complianceLevel) {
            case 1:
            case 2:
                return true;
            default:
                return false;

        }
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.security.CryptFilterInfo getEncryption() {
        return this.encryption;
    }

    public void setEncryption(com.belvovio.metadata.internal.c.a.pd.internal.security.CryptFilterInfo value) {
        this.encryption = value;
    }

    /**
     * Counts encryption as requested whenever the info object is set, even if its entries are
     * empty; validate's PDF/A branch uses this test.
     */
    public boolean hasEncryption() {
        return this.encryption != null;
    }

    public DrColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(DrColor value) {
        backgroundColor = value;
    }

    public boolean isPreserveFormFields() {
        return this.preserveFormFields;
    }

    public void setPreserveFormFields(boolean value) {
        this.preserveFormFields = value;
    }

    public boolean isFastWebView() {
        return this.fastWebView;
    }

    public void setFastWebView(boolean value) {
        this.fastWebView = value;
    }

    /**
     * Returns the collection held by these options and has no setter, so callers change it in
     * place.
     */
    public IntegerCollection getResourceCache() {
        return resourceCache;
    }

    public int getFontSubsetLimit() {
        return fontSubsetLimit;
    }

    public void setFontSubsetLimit(int value) {
        this.fontSubsetLimit = value;
    }

    public SetFFunction getRenderer() {
        return renderer;
    }

    public void setRenderer(SetFFunction value) {
        this.renderer = value;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(long value) {
        this.bufferSize = value;
        if ((this.bufferSize & 0xffffffffL) < 0L) {
            this.bufferSize = 0;
        }
    }

    public boolean isFlushed() {
        return this.flushed;
    }

    public void setFlushed(boolean value) {
        this.flushed = true;
    }
}
