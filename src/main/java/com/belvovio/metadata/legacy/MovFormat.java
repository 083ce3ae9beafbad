package com.belvovio.metadata.legacy;

import java.io.InputStream;

/// <summary>
/// Provides access to QuickTime metadata (.MOV files, etc.).
/// </summary>
@Deprecated
public final class MovFormat extends FormatBase {
    /// <summary>
    /// Initializes a new instance of the <see cref="MovFormat"/> class.
    /// </summary>
    /// <param name="filePath">The file path.</param>
    public MovFormat(String filePath) {
        super(filePath);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="MovFormat"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public MovFormat(InputStream stream) {
        super(stream);
    }

    /// <inheritdoc />
    @Override
    public int getType() {
        return 14;
    }

    /// <summary>
    /// Gets QuickTime metadata.
    /// </summary>
    /// <returns>QuickTime metadata as <see cref="QuickTimeMetadata"/>.</returns>
    public final QuickTimeMetadata getQuickTimeInfo() {
        // Reads the QuickTime slot filled by the loader that loadFormat registers, and passes it
        // through the format's reader before returning it.
        return getSession().d((QuickTimeMetadata) metadataStore.getEntry(QuickTimeMetadata.class).get());
    }

    /// <inheritdoc />
    @Override
    public void cleanMetadata() {
        // Always throws: QuickTime metadata cannot be cleaned through this format.
        throw createException();
    }

    /// <inheritdoc />
    @Override
    void loadFormat() {
        metadataStore.register(QuickTimeMetadata.class, new QuickTimeLoader(getSourceStream()));
    }

    /// <inheritdoc />
    @Override
    String getMimeType() {
        return "video/quicktime";
    }

    /// <inheritdoc />
    @Override
    Metadata[] getMetadataItems() {
        // Always exactly one item, the QuickTime metadata.
        return new Metadata[] { getQuickTimeInfo() };
    }

    /// <inheritdoc />
    @Override
    void setMetadata(Metadata[] items) {
        // Always throws: QuickTime metadata cannot be written back.
        throw createException();
    }
}
