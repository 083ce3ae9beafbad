/*
 * Holds the PDF output settings on top of the base rendering options, with defaults set in the
 * field initializers. Most members are plain get/set pairs. Three members go further:
 * getPdfaCompliant is derived from the compliance value, setJpegQuality enforces a range, and
 * validate checks the encryption settings. Callers should run validate after configuring
 * encryption, because the setters themselves do not check passwords.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.RenderingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.encryption.PdfEncryptionInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;

public class PdfRenderingOptions extends RenderingOptions {
    private final lj _fontException = new lj();
    private PdfEncryptionInfo _encryptionDetails;
    private int _expandedOutlineLevels;
    /**
     * These initializers are what a new instance reports until a setter runs: text compression 3,
     * image compression 0, JPEG quality 95, compliance 0, font embedding rule 2 and tab size 8.
     */
    private int _textCompression = 3;
    private int _imageCompression = 0;
    /**
     * The default of 95 lies inside the 0 to 100 range that setJpegQuality enforces.
     */
    private int _jpegQuality = 95;
    private boolean _isShowHyperlinkRects;
    private int _compliance = 0;
    private lk _complianceOptions = new lk();
    private int _fontEmbeddingRule = 2;
    /**
     * The setter never reassigns this field, so it keeps the instance created here for the
     * object's whole life.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l155n.ld _imageTransparentColor = com.belvovio.metadata.internal.c.a.pd.internal.l155n.ld.l0v().l12if();
    private boolean _applyImageTransparent = false;
    private long _tabSize = 8;
    private com.belvovio.metadata.internal.c.a.pd.internal.l47j.lI _digitalSignatureDetails;

    /**
     * Does nothing when no encryption info is set. Otherwise it throws lh when l1u.lf is false for
     * both the user and the owner password. It also throws lh when l10l.lb returns true for the
     * pair, which is the case the message reports as identical passwords.
     */
    public void validate() {
        if (_encryptionDetails != null) {
            if (!com.belvovio.metadata.internal.c.a.pd.internal.l29v.l1u.lf(_encryptionDetails.getUserPassword()) && !com.belvovio.metadata.internal.c.a.pd.internal.l29v.l1u.lf(_encryptionDetails.getOwnerPassword())) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh("You have requested PDF encryption, but not specified either a user password or an owner password.");
            }
            if (l10l.lb(_encryptionDetails.getUserPassword(), _encryptionDetails.getOwnerPassword())) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh("The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    public int getExpandedOutlineLevels() {
        return _expandedOutlineLevels;
    }

    public void setExpandedOutlineLevels(int value) {
        _expandedOutlineLevels = value;
    }

    public int getTextCompression() {
        return _textCompression;
    }

    public void setTextCompression(int value) {
        _textCompression = value;
    }

    public int getImageCompression() {
        return _imageCompression;
    }

    public void setImageCompression(int value) {
        _imageCompression = value;
    }

    public int getJpegQuality() {
        return _jpegQuality;
    }

    /**
     * The range is inclusive. For example, 100 is stored, while 101 or -1 throws lh and leaves the
     * previous value in place.
     */
    public void setJpegQuality(int value) {
        if (value < 0 || value > 100) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh("value");
        }
        _jpegQuality = value;
    }

    public boolean isShowHyperlinkRects() {
        return _isShowHyperlinkRects;
    }

    public void setShowHyperlinkRects(boolean value) {
        _isShowHyperlinkRects = value;
    }

    public int getCompliance() {
        return _compliance;
    }

    public void setCompliance(int value) {
        _compliance = value;
    }

    public lk getComplianceOptions() {
        return _complianceOptions;
    }

    public void setComplianceOptions(lk value) {
        _complianceOptions = value;
    }

    /**
     * The value is derived from _compliance, with no field of its own. Only compliance values 1
     * and 2 give true, so the default of 0 gives false.
     */
    public boolean getPdfaCompliant() {
        switch (_compliance) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }


    public PdfEncryptionInfo getEncryption() {
        return _encryptionDetails;
    }

    public void setEncryption(PdfEncryptionInfo value) {
        _encryptionDetails = value;
    }

    /**
     * Encryption is on exactly when encryption info is set, so setEncryption(null) turns it off.
     */
    public boolean isEncrypted() {
        return _encryptionDetails != null;
    }


    public com.belvovio.metadata.internal.c.a.pd.internal.l155n.ld getImageTransparentColor() {
        return _imageTransparentColor;
    }

    /**
     * The field is passed into value.lI instead of being replaced by value, so the stored
     * reference never changes. A null argument throws NullPointerException.
     */
    public void setImageTransparentColor(com.belvovio.metadata.internal.c.a.pd.internal.l155n.ld value) {
        value.lI(_imageTransparentColor);
    }

    public boolean getApplyImageTransparent() {
        return _applyImageTransparent;
    }

    public void setApplyImageTransparent(boolean value) {
        _applyImageTransparent = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.l47j.lI getDigitalSignatureDetails() {
        return _digitalSignatureDetails;
    }

    public void setDigitalSignatureDetails(com.belvovio.metadata.internal.c.a.pd.internal.l47j.lI value) {
        _digitalSignatureDetails = value;
    }

    /**
     * The field is final and has no setter, so every call returns the same instance created with
     * the options.
     */
    public lj getFontException() {
        return _fontException;
    }

    public int getFontEmbeddingRule() {
        return _fontEmbeddingRule;
    }

    public void setFontEmbeddingRule(int value) {
        _fontEmbeddingRule = value;
    }


    public long getTabSize() {
        return _tabSize;
    }

    public void setTabSize(long value) {
        _tabSize = value;
        if ((_tabSize & 0xffffffffL) < 0L) {
            _tabSize = 0;
        }
    }
}
