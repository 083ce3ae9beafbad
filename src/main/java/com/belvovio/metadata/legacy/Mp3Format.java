package com.belvovio.metadata.legacy;

import java.io.InputStream;

/// <summary>
/// Provides access to MP3 metadata (.MP3 files, etc.).
/// </summary>
@Deprecated
public final class Mp3Format extends FormatBase {
    /**
     * The parsed MPEG header, cached after the first getAudioDetails call; null until then.
     */
    private MpegAudio audio;

    /// <summary>
    /// Initializes a new instance of the <see cref="Mp3Format"/> class.
    /// </summary>
    /// <param name="filePath">The file path.</param>
    public Mp3Format(String filePath) {
        super(filePath);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Mp3Format"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public Mp3Format(InputStream stream) {
        super(stream);
    }

    /// <inheritdoc />
    @Override
    public int getType() {
        return 11;
    }

    /// <summary>
    /// Gets the MPEG audio header.
    /// </summary>
    public final MpegAudio getAudioDetails() {
        // The header is parsed from the stream only once, but the reader is applied to the cached
        // object on every call.
        if (audio == null) audio = readMpegHeader();
        return getSession().d(audio);
    }

    /// <summary>
    /// Gets ID3v1 tag properties.
    /// </summary>
    public final Id3v1Tag getId3v1Properties() {
        return getSession().d((Id3v1Tag) metadataStore.getEntry(Id3v1Tag.class).get());
    }

    /// <summary>
    /// Gets ID3v2 tag properties.
    /// </summary>
    public final Id3v2Tag getId3v2Properties() {
        return getSession().d((Id3v2Tag) metadataStore.getEntry(Id3v2Tag.class).get());
    }

    /// <summary>
    /// Gets Lyrics3v2 tag properties.
    /// </summary>
    public final Lyrics3Tag getLyrics3v2Properties() {
        return getSession().d((Lyrics3Tag) metadataStore.getEntry(Lyrics3Tag.class).get());
    }

    /// <summary>
    /// Gets APE v2 tag properties.
    /// </summary>
    public final Apev2Metadata getAPEv2() {
        // Goes through readAPEv2Tag, so a read failure surfaces as BelvoVioMetadataException. The
        // other getXxxProperties getters use getOrLoad instead.
        return readAPEv2Tag();
    }

    /// <inheritdoc />
    @Override
    public void cleanMetadata() {
        // Checked before any tag is touched, so an unlicensed call throws notLicensed rather than
        // the licenseRequired thrown by each remove method.
        if (!isLicensed()) throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        removeId3v1();
        removeId3v2();
        removeAPEv2();
        removeLyrics3v2();
    }

    /// <summary>
    /// Returns ID3v1 tag.
    /// </summary>
    public final Id3v1Tag getId3v1Tag() {
        try {
            // Any RuntimeException is logged and replaced by BelvoVioMetadataException without
            // the original as its cause.
            return getSession().d((Id3v1Tag) metadataStore.getEntry(Id3v1Tag.class).get());
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            throw new BelvoVioMetadataException("Could not read ID3v1 metadata");
        }
    }

    /// <summary>
    /// Updates the ID3v1 tag.
    /// </summary>
    /// <param name="metadata">The ID3v1 metadata.</param>
    public final void updateId3v1(Id3v1Tag metadata) {
        // No license check here, unlike removeId3v1.
        metadataStore.getEntry(Id3v1Tag.class).set(metadata);
    }

    /// <summary>
    /// Removes the ID3v1 tag.
    /// </summary>
    public final void removeId3v1() {
        if (!isLicensed()) throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        metadataStore.getEntry(Id3v1Tag.class).remove();
    }

    /// <summary>
    /// Returns ID3v2 tag.
    /// </summary>
    public final Id3v2Tag getId3v2Tag() {
        try {
            return getSession().d((Id3v2Tag) metadataStore.getEntry(Id3v2Tag.class).get());
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            throw new BelvoVioMetadataException("Could not read ID3v2 metadata");
        }
    }

    /// <summary>
    /// Updates the ID3v2 tag.
    /// </summary>
    /// <param name="metadata">The ID3v2 metadata.</param>
    public final void updateId3v2(Id3v2Tag metadata) {
        metadataStore.getEntry(Id3v2Tag.class).set(metadata);
    }

    /// <summary>
    /// Removes the ID3v2 tag.
    /// </summary>
    public final void removeId3v2() {
        if (!isLicensed()) throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        metadataStore.getEntry(Id3v2Tag.class).remove();
    }

    /// <summary>
    /// Returns Lyrics3 tag.
    /// </summary>
    public final Lyrics3Tag getLyrics3Tag() {
        try {
            return getSession().d((Lyrics3Tag) metadataStore.getEntry(Lyrics3Tag.class).get());
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            throw new BelvoVioMetadataException("Could not read Lyrics3 metadata");
        }
    }

    /// <summary>
    /// Updates the Lyrics3v2 tag.
    /// </summary>
    /// <param name="metadata">The Lyrics3v2 metadata.</param>
    public final void updateLyrics3v2(Lyrics3Tag metadata) {
        metadataStore.getEntry(Lyrics3Tag.class).set(metadata);
    }

    /// <summary>
    /// Removes the Lyrics3v2 tag.
    /// </summary>
    public final void removeLyrics3v2() {
        if (!isLicensed()) throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        metadataStore.getEntry(Lyrics3Tag.class).remove();
    }

    /// <summary>
    /// Gets APEv2 metadata properties.
    /// </summary>
    public final Apev2Metadata readAPEv2Tag() {
        try {
            return getSession().d((Apev2Metadata) metadataStore.getEntry(Apev2Metadata.class).get());
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            throw new BelvoVioMetadataException("Could not read APEv2 metadata");
        }
    }

    /// <summary>
    /// Removes APEv2 metadata.
    /// </summary>
    public final void removeAPEv2() {
        if (!isLicensed()) throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        metadataStore.getEntry(Apev2Metadata.class).remove();
    }

    /// <inheritdoc />
    @Override
    void loadFormat() {
        // All four loaders are built over the same getStream() result. Lyrics3 is saved first: its
        // tag is found before the ID3v1 tag, so it must go while that tag is still there.
        metadataStore.register(Lyrics3Tag.class, new Lyrics3Handler(getSourceStream()));
        metadataStore.register(Id3v1Tag.class, new Id3v1Loader(getSourceStream()));
        metadataStore.register(Id3v2Tag.class, new Id3v2Loader(getSourceStream()));
        metadataStore.register(Apev2Metadata.class, new ApeTagLoader(getSourceStream()));
    }

    /// <inheritdoc />
    @Override
    String getMimeType() {
        return "audio/mpeg";
    }

    /// <inheritdoc />
    @Override
    Metadata[] getMetadataItems() {
        // Item order is audio header, ID3v1, ID3v2, Lyrics3, APEv2, then the thumbnail. Null
        // entries are skipped. A read failure in any tag throws, so no partial list is returned.
        ItemList<Metadata> list = new ItemList<Metadata>();
        // Called twice. The second call reuses the cached header but runs the reader again.
        if (getAudioDetails() != null) list.add(getAudioDetails());
        Id3v1Tag id3v1 = getId3v1Tag();
        if (id3v1 != null) list.add(id3v1);
        Id3v2Tag id3v2 = getId3v2Tag();
        if (id3v2 != null) list.add(id3v2);
        Lyrics3Tag lyrics3 = getLyrics3Tag();
        if (lyrics3 != null) list.add(lyrics3);
        Apev2Metadata apev2 = getAPEv2();
        if (apev2 != null) list.add(apev2);
        // The thumbnail is taken only from the ID3v2 tag, so it is absent whenever ID3v2 is.
        if (id3v2 != null) {
            ThumbnailMetadata thumbnail = id3v2.readThumbnail();
            if (thumbnail != null) list.add(thumbnail);
        }
        return list.toArrayOf(new Metadata[0]);
    }

    /// <inheritdoc />
    @Override
    void setMetadata(Metadata[] items) {
        throw createException();
    }

    /// <summary>
    /// Reads MPEG header.
    /// </summary>
    /// <returns>MPEG header metadata as <see cref="MpegAudio"/>.</returns>
    private MpegAudio readMpegHeader() {
        // The header reader is disposed even when getHeader throws. Failures are rethrown with the
        // original exception kept as the cause.
        try {
            MpegHeaderReader mpegHeader = new MpegHeaderReader(getSourceStream());
            try {
                return mpegHeader.getHeader();
            } finally {
                if (mpegHeader != null)
                    mpegHeader.dispose();
            }
        } catch (RuntimeException e) {
            TraceLog.write(e.getMessage());
            throw new BelvoVioMetadataException("Could not read Mpeg header", e);
        }
    }
}
