package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.visio.FontWarningListener;
import com.belvovio.metadata.internal.visio.PdfObject;
import com.belvovio.metadata.internal.text.support.StringHelper;

public class PdfSaveOptions {
    private PdfObject primaryObject;
    private PdfObject secondaryObject;
    private String title;
    private String author;
    private String subject;
    private String keywords;
    private boolean linearized = false;
    private FontWarningListener colorProfile = null;
    private PdfSecurity encryption;
    private int pages;
    private int compression = 3;
    private int imageCompression = 0;
    private int jpegQuality = 95;
    private boolean embedFonts;
    private int complianceLevel = 0;
    private boolean tagged;
    private boolean portable;
    private PdfStructure structure = new PdfStructure();

    /**
     * Checks option combinations before saving and throws IllegalArgumentException on the first
     * conflict found.
     */
    public void validate() {
        // PDF/A rules are checked first: no encryption, no text compression 2 and no image
        // compression 4 or 5.
        if (isPdfACompliant()) {
            if (hasEncryption()) {
                throw new IllegalArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }

            if (getCompression() == 2) {
                throw new IllegalArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");
            }

            if (getImageCompression() == 4 || getImageCompression() == 5) {
                throw new IllegalArgumentException("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        // Encryption needs at least one password, and the two passwords must differ.
        if (encryption != null) {
            if (!StringUtil.hasValue(encryption.getUserPassword()) &&
                    !StringUtil.hasValue(encryption.getOwnerPassword())) {
                throw new IllegalArgumentException("You have requested PDF encryption, but not specified either a user password or an owner password.");
            }

            // Two null passwords already fail the check above, so this one only sees at least one
            // set value.
            if (StringHelper.equalsNullSafe(encryption.getUserPassword(), encryption.getOwnerPassword())) {
                throw new IllegalArgumentException("The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    /**
     * Specifies the pages to be saved.
     */
    public int getPages() {
        return pages;
    }

    /**
     * Gets the text compression algorithm.
     */
    public int getCompression() {
        return compression;
    }

    /**
     * Sets the text compression algorithm.
     *
     * @param compression New compression algorithm.
     */
    public void setCompression(int compression) {
        this.compression = compression;
    }

    /**
     * Gets PDF image compression options.
     */
    public int getImageCompression() {
        return imageCompression;
    }

    /**
     * Gets preferred JPEG quality of images converted to the PDF file.
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * Sets preferred JPEG quality of images converted to the PDF file.
     *
     * @param value JPEG quality, from 0 to 100
     */
    public void setJpegQuality(int value) {
        // Range is 0 to 100 inclusive; values outside it are rejected and the old quality kept.
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("value");
        }

        jpegQuality = value;
    }

    /**
     * Specifies whether fonts should be embedded to a file.
     */
    public boolean isEmbedFonts() {
        return embedFonts;
    }

    /**
     * Specifies the PDF-A compliance level.
     */
    public int getComplianceLevel() {
        return complianceLevel;
    }

    /**
     * Specifies the PDF-A compliance level.
     *
     * @param complianceLevel PDF-A compliance level.
     */
    public void setComplianceLevel(int complianceLevel) {
        this.complianceLevel = complianceLevel;
    }

    /**
     * Gets structure specific options.
     */
    public PdfStructure getStructure() {
        return structure;
    }

    /**
     * Determines whether a document should be saved as PDF/A compliant.
     *
     * @return true if a document should be saved as PDF/A compliant; otherwise, false.
     */
    public boolean isPdfACompliant() {
        // Only compliance levels 1 and 2 count as PDF/A; 0 and any other value do not.
        switch (complianceLevel) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Specifies whether elements of a document will be tagged.
     */
    public boolean isTagged() {
        return tagged;
    }

    /**
     * Gets encryption related properties.
     */
    public PdfSecurity getEncryption() {
        return encryption;
    }

    /**
     * Sets encryption related properties.
     *
     * @param encryption PDF encryption.
     */
    public void setEncryption(PdfSecurity encryption) {
        this.encryption = encryption;
    }

    /**
     * Gets the color profile to be used during the PDF document generation.
     */
    public FontWarningListener getColorProfile() {
        return colorProfile;
    }

    /**
     * Determines whether the output PDF file has encryption features enabled.
     *
     * @return true if a document should be saved encrypted; otherwise, false.
     */
    public boolean hasEncryption() {
        // Any non-null encryption object counts, even before validate checks its passwords.
        return encryption != null;
    }

    /**
     * Determines whether the output PDF file should be saved as a portable file.
     */
    public boolean isPortable() {
        return portable;
    }

    /**
     * Gets primary object that should be included to the output document.
     */
    public PdfObject getPrimaryObject() {
        return primaryObject;
    }

    /**
     * Gets secondary object that should be included to the output document.
     */
    public PdfObject getSecondaryObject() {
        return secondaryObject;
    }

    /**
     * Gets the PDF document title metadata value.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the PDF document author metadata value.
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Gets the PDF document subject metadata value.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Gets the PDF document keywords metadata value.
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * Specifies whether a document should be saved as a linearized file.
     */
    public boolean isLinearized() {
        return linearized;
    }
}
