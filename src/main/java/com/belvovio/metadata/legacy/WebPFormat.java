package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents WebP image.
 *
 */
@Deprecated
public final class WebPFormat extends ImageFormat
{
    /**
     * Initializes a new instance of the {@link WebPFormat} class.
     *
     * @param fileName The file name.
     */
    public WebPFormat(String fileName)
    {
        super(fileName);
    }

    /**
     * Initializes a new instance of the {@link WebPFormat} class.
     *
     * @param stream The input stream.
     */
    public WebPFormat(InputStream stream)
    {
        super(stream);
    }

    @Override
    public int getType()
    {
        return 8;
    }

    @Override
    public void cleanMetadata()
    {
        // Cleaning is not supported for this format, so this always throws whatever createException() returns.
        throw createException();
    }

    @Override
    String getMimeType()
    {
        return "image/webp";
    }

    @Override
    void setMetadata(Metadata[] metadataList)
    {
        // Writing a metadata list is also unsupported here and always throws.
        throw createException();
    }
}
