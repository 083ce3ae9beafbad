/*
 * Holds the settings a PDF writer reads: version, text and image compression choices, image
 * geometry, permissions, an optional encryption object, a cross-reference table and a start
 * offset. The constructor fills the defaults. Only image width, height, bits per component, image
 * compression, image quality and the algorithm code have setters; every other field is read
 * through getters alone. validate() checks the combination of settings: a code of 1 or 2 in
 * encryptionAlgorithm rules out an encryption object and the compression values its messages name
 * as LZW, and an encryption object needs two different passwords, at least one of them non-blank.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class PdfWriterOptions {
    /**
     * Final and created once per options object, so getXrefTable always hands every caller the
     * same table instance.
     */
    private final XrefTable xrefTable;
    private com.belvovio.metadata.internal.c.a.i.internal.paths.PdfOutputStream outputStream;
    private com.belvovio.metadata.internal.core.ported.lib.internal.drawing.Color2 pdfVersion;
    private int minorVersion;
    private boolean compressed;
    private PdfPermissions permissions;
    private long startOffset;
    private EncryptionOptions encryption;

    private int textCompression;
    private int imageCompression;
    private int imageQuality;
    private boolean optimized;
    private boolean linearized;
    /**
     * Read by isEncrypted, which treats 1 and 2 as set, and by XmpMetadataWriter, which maps 1 to
     * PDF/A conformance "A" and 2 to "B".
     */
    private int encryptionAlgorithm;

    /**
     * These three have no defaults, so they read 0 until a caller sets them.
     */
    private int imageWidth;
    private int imageHeight;
    private int bitsPerComponent;

    /**
     * Algorithm code 0 makes isEncrypted false, so validate skips its first group of checks until
     * the code is changed; encryption stays null, which skips the password checks too.
     */
    public PdfWriterOptions() {
        linearized = false;
        encryptionAlgorithm = 0;
        optimized = false;
        imageQuality = 95;
        imageCompression = 0;
        textCompression = 3;
        permissions = new PdfPermissions();
        xrefTable = new XrefTable();
        minorVersion = 2;
        pdfVersion = com.belvovio.metadata.internal.core.ported.lib.internal.drawing.Color2.DEFAULT;
        compressed = false;
        startOffset = 8L;
    }

    public void validate() {
        // The three checks below run only when the algorithm code is 1 or 2.
        if (isEncrypted()) {
            if (hasEncryption()) {
                throw new com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }
            // Text compression 2 is rejected here, although the default of 3 passes.
            if (textCompression == 2) {
                throw new com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");
            }
            if (imageCompression == 4 || imageCompression == 5) {
                throw new com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }
        if (encryption != null) {
            // Throws only when both passwords fail hasText; one usable password is enough.
            if (!com.belvovio.metadata.internal.core.ported.lib.internal.pdfcommon.ByteArrays.hasText(encryption.getUserPassword()) && !com.belvovio.metadata.internal.core.ported.lib.internal.pdfcommon.ByteArrays.hasText(encryption.getOwnerPassword())) {
                throw new com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException("You have requested PDF encryption, but not specified either a user password or an owner password.");
            }
            // This runs after the blank check, so equality here means both passwords hold the same
            // non-blank text.
            if (StringHelper.equalsOrdinal(encryption.getUserPassword(), encryption.getOwnerPassword())) {
                throw new com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException("The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int i) {
        imageWidth = i;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int i) {
        imageHeight = i;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public void setBitsPerComponent(int i) {
        bitsPerComponent = i;
    }

    public int getTextCompression() {
        return textCompression;
    }

    public int getImageCompression() {
        return imageCompression;
    }

    public void setImageCompression(int i) {
        imageCompression = i;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int i) {
        // Bounds are inclusive: 0 and 100 are accepted, while -1 or 101 throws before the field
        // changes.
        if (i < 0 || i > 100) {
            throw new com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException("value");
        } else {
            imageQuality = i;
        }
    }

    public boolean isLinearized() {
        return linearized;
    }

    public int getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(int i) {
        encryptionAlgorithm = i;
    }

    public PdfPermissions getPermissions() {
        return permissions;
    }

    public boolean isEncrypted() {
        // Any other code, including the default 0, falls through to false.
        switch (encryptionAlgorithm) {
            case 1:
            case 2:
                return true;
        }
        return false;
    }

    public EncryptionOptions getEncryption() {
        return encryption;
    }

    /**
     * Package-private; validate uses it to refuse an encryption object when the algorithm code is
     * 1 or 2.
     */
    boolean hasEncryption() {
        return encryption != null;
    }

    public com.belvovio.metadata.internal.core.ported.lib.internal.drawing.Color2 getPdfVersion() {
        return pdfVersion;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isOptimized() {
        return optimized;
    }

    public XrefTable getXrefTable() {
        return xrefTable;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public com.belvovio.metadata.internal.c.a.i.internal.paths.PdfOutputStream getOutputStream() {
        return outputStream;
    }

    public long getStartOffset() {
        return startOffset;
    }
}
