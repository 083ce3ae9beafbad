package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents VCard file format.
 */
@Deprecated
public final class VCardFormat extends FormatBase {
    private VCardReader reader;
    private VCardMetadata[] cachedVCards;

    /**
     * Initializes a new instance of the {@code VCardFormat} class.
     *
     * @param fileName The file name.
     */
    public VCardFormat(String fileName) {
        super(fileName);
    }

    /**
     * Initializes a new instance of the {@code VCardFormat} class.
     *
     * @param input The input stream.
     */
    public VCardFormat(InputStream input) {
        super(input);
    }

    /**
     * Gets the document type.
     *
     * @return The document type.
     */
    @Override
    public int getType() {
        // This fixed number is the type code for this format.
        return 35;
    }

    /**
     * Cleans the metadata.
     */
    @Override
    public void cleanMetadata() {
        // Cleaning is not supported and always throws.
        throw createException();
    }

    /**
     * Gets the vCard information metadata.
     */
    public final VCardMetadata[] getVCardInfo() {
        // The cards are parsed only once and cached for later calls.
        loadVCards();

        return getSession().b(cachedVCards);
    }

    @Override
    String getMimeType() {
        return "text/vcard";
    }

    @Override
    void loadFormat() {
        // The reader is created lazily and only once, so calling this again reuses the same
        // reader.
        if (reader == null) {
            reader = new VCardReader(getSourceStream());
        }
    }

    @Override
    Metadata[] getMetadataItems() {
        return getVCardInfo();
    }

    @Override
    void setMetadata(Metadata[] metadata) {
        // Writing metadata is not supported and always throws.
        throw createException();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The reader is released only on explicit disposal, before the base disposes its own
        // resources.
        if (disposing && reader != null) {
            reader.dispose();
        }

        super.dispose(disposing);
    }

    private void loadVCards() {
        if (cachedVCards == null) {
            // This requires loadFormat to have created the reader first.
            cachedVCards = reader.readAll();

            if (!isLicensed()) {
                // Without a license, only the first card is kept; this assumes at least one card
                // was parsed.
                cachedVCards = new VCardMetadata[]{cachedVCards[0]};
            }
        }
    }
}
