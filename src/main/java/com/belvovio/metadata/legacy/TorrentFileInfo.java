package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/// <summary>
/// Represents torrent file info.
/// </summary>
@Deprecated
public class TorrentFileInfo extends MetadataContainer implements IMetadataProperty {

    /**
     * Initializes a new instance of the <see cref="TorrentFileInfo" /> class.
     *
     * @param name   The name.
     * @param length The length.
     */
    TorrentFileInfo(String name, long length) {

        super(35);
        this.set(TorrentKeys.NAME_KEY.getString(), name);
        // The length is stored as a long, so sizes above 2 GB fit.
        this.set(
                TorrentKeys.LENGTH_KEY.getString(), length);

    }

    /**
     * Gets the file name.
     */
    @Deprecated
    @Override
    public final String getName() {
        return this.getPropertyValue(
                TorrentKeys.NAME_KEY.getString()).toStringOrNull();
    }

    @Deprecated
    @Override
    public final void setName(String value) {
        // The file name is read-only through this API; setting it always throws.
        throw ReadOnlyErrors.readOnlyException();
    }

    /**
     * Gets the file length.
     */
    public final long getLength() {
        return this.getPropertyValue(
                TorrentKeys.LENGTH_KEY.getString()).longOrDefault(0L);
    }

    /**
     * Formats metadata property value for user representation.
     */
    @Deprecated
    @Override
    public final String getFormattedValue() {
        // With this pattern, a file named a.txt of 42 bytes reads "file: a.txt | length: 42".
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(),
                "file: {0} | length: {1}", this.getName(), this.getLength());
    }
}
