package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Date;

/// <summary>
/// Represents torrent metadata.
/// </summary>
@Deprecated
public final class TorrentMetadata extends MetadataContainer {

    /**
     * Initializes a new instance of the <see cref="TorrentMetadata" /> class.
     */
    TorrentMetadata(TorrentFileInfo[] files) {

        super(35);
        // The file list is set only here and has no setter, so the shared files cannot be replaced
        // later.
        this.setMetadataArray(TorrentKeys.FILES_KEY.getString(), files);
    }

    /**
     * Gets or sets the announce URL of the tracker.
     */
    public final String getAnnounce() {
        return this.getPropertyValue(TorrentKeys.ANNOUNCE_KEY.getString()).toStringOrNull();
    }

    public final void setAnnounce(String value) {
        this.set(TorrentKeys.ANNOUNCE_KEY.getString(), value);
    }

    /**
     * Gets or sets the free-form textual comments of the author.
     */
    public final String getComment() {
        return this.getPropertyValue(TorrentKeys.COMMENT_KEY.getString()).toStringOrNull();
    }

    public final void setComment(String value) {
        this.set(TorrentKeys.COMMENT_KEY.getString(), value);
    }

    /**
     * Gets or sets the creation date.
     */
    public final Date getCreationDate() {
        return this.getPropertyValue(TorrentKeys.CREATION_DATE_KEY.getString()).toDateTime();
    }

    /**
     * TorrentFormat.cleanMetadata passes null here, as it does to setComment and setCreatedBy.
     */
    public final void setCreationDate(Date value) {
        this.set(TorrentKeys.CREATION_DATE_KEY.getString(), value);
    }

    /**
     * Gets or sets name and version of the program used to create the .torrent file.
     */
    public final String getCreatedBy() {
        return this.getPropertyValue(TorrentKeys.CREATED_BY_KEY.getString()).toStringOrNull();
    }

    public final void setCreatedBy(String value) {
        this.set(TorrentKeys.CREATED_BY_KEY.getString(), value);
    }

    /**
     * Gets information about one or more files.
     */
    public final TorrentFileInfo[] getSharedFiles() {
        return c.cast(this.getPropertyValue(TorrentKeys.FILES_KEY.getString()).toMetadataArray(), TorrentFileInfo[].class);
    }

    /**
     * Gets the number of bytes in each piece the file is split into. For the purposes of transfer,
     * files are split into fixed-size pieces which are all the same length except for possibly
     * the last one which may be truncated. This is also called the block size.
     */
    public final long getPieceLength() {
        // Example: a 1,000,000-byte file with 262,144-byte pieces has 4 pieces, and the last holds
        // 213,568 bytes.
        return this.getPropertyValue(TorrentKeys.PIECE_LENGTH_KEY.getString()).longOrDefault(0L);
    }

    /**
     * Package-private: piece length and pieces come from the parsed file, not from callers.
     */
    final void setPieceLength(long value) {
        this.set(TorrentKeys.PIECE_LENGTH_KEY.getString(), value);
    }

    /**
     * Gets or sets the string consisting of the concatenation of all 20-byte SHA1 hash values,
     * one per piece (byte string, i.e. not urlencoded).
     */
    public final byte[] getPieces() {
        // Each hash is 20 bytes, so for a well-formed file the length is 20 times the piece count;
        // 4 pieces give 80 bytes.
        return this.getPropertyValue(TorrentKeys.PIECES_KEY.getString()).toByteArrayOrEmpty();
    }

    final void setPieces(byte[] value) {
        this.setBytes(TorrentKeys.PIECES_KEY.getString(), value);
    }
}
