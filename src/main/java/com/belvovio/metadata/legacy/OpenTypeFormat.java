package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 Provides metadata of OpenType format documents.
 */
@Deprecated
public final class OpenTypeFormat extends FormatBase implements ISignedFormat {
    private OpenTypeFontFile reader;
    private OpenTypeMetadata[] fontInfo;

    /**
     Initializes a new instance of the {@link OpenTypeFormat} class and extracts metadata from a document in the specified file.

     @param filePath The path to document file.
     */
    public OpenTypeFormat(String filePath) {
        super(filePath);
    }

    /**
     Initializes a new instance of the {@link OpenTypeFormat} class and extracts metadata from a document from the specified stream.

     @param stream The stream that contains document data.
     */
    public OpenTypeFormat(InputStream stream) {
        super(stream);
    }

    /**
     Gets the document format type.

     @return The document format type.
     */
    @Override
    public int getType() {
        // 34 is the numeric format type this class reports for OpenType files.
        return 34;
    }

    /**
     Gets a value indicating whether the metadata contains a digital signature; otherwise, {@code false}.
     */
    @Override
    public final boolean hasDigitalSignatures() {
        // getSignatures runs twice in this line; both calls do the license check and make sure the
        // file is loaded.
        return getSignatures() != null && getSignatures().length > 0;
    }

    @Override
    public void cleanMetadata() {
        // Cleaning metadata always throws, so this format cannot be written to.
        throw createException();
    }

    /**
     Gets a set of flags for digital signature in file.

     @return The set of flags.
     */
    public final Integer getDigitalSignatureFlags() {
        // The license check runs before the file is loaded, so an unlicensed call fails before any
        // parsing.
        iK.a(this.isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());

        ensureLoaded();
        // This returns null when the reader holds no flags value, rather than returning zero.
        return this.reader.getSignatureFlags().hasValue() ? this.reader.getSignatureFlags().getValue() : null;
    }

    /**
     Gets an array of digital signatures.

     @return The array of digital signatures.
     */
    public final Cms[] getDigitalSignatures() {
        return getSession().b(getSignatures());
    }

    /**
     Gets the array of font metadata.

     @return The array of font metadata.
     */
    public final OpenTypeMetadata[] getFontInfo() {
        return getSession().b(getFontInfoArray());
    }

    private Cms[] getSignatures() {
        iK.a(this.isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());

        ensureLoaded();
        return this.reader.getDigitalSignatures();
    }

    private OpenTypeMetadata[] getFontInfoArray() {
        // This getter has no license check, but ensureLoaded cuts the array to its first entry
        // when unlicensed.
        ensureLoaded();
        return this.fontInfo;
    }

    @Override
    String getMimeType() {
        // The first font's sfnt version chooses the MIME type; 0x74727565 gives TrueType and any
        // other version gives OpenType. An empty font array would throw here.
        switch ((int) getFontInfoArray()[0].getSfntVersion()) {
            case 0x74727565:
                return "application/x-font-truetype";
            default:
                return "application/x-font-opentype";
        }
    }

    // FormatBase
    @Override
    void loadFormat() {
        // The reader is only created here and never read ahead of time; parsing waits until
        // ensureLoaded.
        if (this.reader == null)
            this.reader = new OpenTypeFontFile(getSourceStream());
    }

    @Override
    Metadata[] getMetadataItems() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<Metadata> metadata = new com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<Metadata>();
        metadata.addRange(getFontInfo());
        // Signatures are added only when licensed, so an unlicensed call never reaches the license
        // check in getSignatures.
        if (isLicensed() && hasDigitalSignatures())
            metadata.addRange(getDigitalSignatures());
        return metadata.toArray(new Metadata[0]);
    }

    @Override
    void setMetadata(Metadata[] metadata) {
        // Writing metadata always throws, the same as cleanMetadata.
        throw createException();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The reader is disposed only on an explicit dispose, and only if loadFormat created it.
        if (disposing && this.reader != null)
            this.reader.dispose();
        super.dispose(disposing);
    }

    private void ensureLoaded() {
        // This assumes loadFormat has already set the reader; otherwise it throws a
        // NullPointerException.
        if (!this.reader.isLoaded()) {
            this.reader.load();
            // The font info is taken right after load runs, so it matches what the reader has just
            // parsed.
            this.fontInfo = this.reader.getFonts();

            if (!this.isLicensed()) {
                // Unlicensed use keeps only the first font; this throws if the reader returned an
                // empty array.
                this.fontInfo = new OpenTypeMetadata[]{this.fontInfo[0]};
            }
        }
    }
}
