package com.belvovio.metadata.legacy;

import java.io.InputStream;

/// Represents Djvu image format descriptor.
@Deprecated
public final class DjvuFormat extends ImageFormat
{
    /// Initializes a new instance of the DjvuFormat class.
    /// Document full path and name.
    public DjvuFormat(String path)
    {
        super(path);
    }

    /// Initializes a new instance of the DjvuFormat class.
    /// Document data stream.
    public DjvuFormat(InputStream stream)
    {
        super(stream);
    }

    /// Gets document format.
    public int getType()
    {
        return 9;
    }

    /// Cleans all supported metadata.
    public void cleanMetadata()
    {
        // Cleaning is not supported: this always throws whatever createException() returns.
        throw createException();
    }

    String getMimeType()
    {
        // MIME type reported for this format.
        return "image/x-djvu";
    }

    void setMetadata(Metadata[] metadata)
    {
        // Like cleanMetadata, this always throws.
        throw createException();
    }
}
