package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.InputStream;

/// <summary>
/// Implements Torrent format.
/// </summary>
@Deprecated
public final class TorrentFormat extends FormatBase {

    private TorrentMetadataReader torrentReader;

    private TorrentMetadata cachedMetadata;

    @Override
    public int getType() {
        return 30;
    }

    /**
     * Initializes a new instance of the <see cref="TorrentFormat" /> class.
     *
     * @param fileName The file name.
     */
    public TorrentFormat(String fileName) {
        super(fileName);
    }

    /**
     * Initializes a new instance of the <see cref="TorrentFormat" /> class.
     *
     * @param input The input stream.
     */
    public TorrentFormat(InputStream input) {
        super(input);
    }

    /**
     * Gets new metadata object representing torrent file metadata.
     */
    public final TorrentMetadata getTorrentInfo() {
        // Built from the cached metadata, so loadFormat must have run first.
        return getSession().d(torrentMetadata());
    }

    @Override
    boolean isSourcePreserved() {
        return false;
    }

    /**
     * Gets the torrent metadata.
     */
    private TorrentMetadata torrentMetadata() {
        // The metadata is read from the reader once; cleanMetadata and the save path both change
        // and write this same object.
        if (this.cachedMetadata == null) {
            this.cachedMetadata = torrentReader.readPackage();
        }
        return this.cachedMetadata;
    }

    /**
     * Removes the comment, the creator and the creation date.
     */
    @Override
    public void cleanMetadata() {
        // The license check comes first, so an unlicensed call leaves the metadata untouched.
        if (!isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }

        this.torrentMetadata().setComment(null);
        this.torrentMetadata().setCreatedBy(null);
        this.torrentMetadata().setCreationDate(null);
    }

    @Override
    void loadFormat() {
        this.torrentReader = new TorrentMetadataReader(getSourceStream());
    }

    @Override
    String getMimeType() {
        return "application/x-bittorrent";
    }

    @Override
    Metadata[] getMetadataItems() {
        return new Metadata[]{this.getTorrentInfo()};
    }

    @Override
    void setMetadata(Metadata[] metadatas) {
        // Replacing metadata blocks is not supported for this format and always throws.
        throw createException();
    }

    @Override
    void onSave(p options) {
        // Nothing is written if the metadata was never read; the license is checked only when a
        // write will happen.
        if (this.cachedMetadata != null && this.cachedMetadata.hasChanges()) {
            if (!isLicensed()) {
                throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();
            }
            torrentReader.writePackage(this.cachedMetadata, options);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);
        // The reader is disposed only on explicit disposal, and only if loadFormat created it.
        if (disposing && torrentReader != null) {
            torrentReader.dispose();
        }
    }
}
