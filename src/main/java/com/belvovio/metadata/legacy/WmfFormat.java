package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents WMF (Windows Metafile) image.
 *
 */
@Deprecated
public final class WmfFormat extends ImageFormat
{
    /**
     * Initializes a new instance of the {@link WmfFormat} class.
     *
     * @param fileName The file name.
     */
    public WmfFormat(String fileName)
    {
        super(fileName);
    }

    /**
     * Initializes a new instance of the {@link WmfFormat} class.
     *
     * @param stream The input stream.
     */
    public WmfFormat(InputStream stream)
    {
        super(stream);
    }

    @Override
    public int getType()
    {
        return 6;
    }

    @Override
    public void cleanMetadata()
    {
        // Cleaning is not supported for WMF, so this always throws whatever createException() returns.
        throw createException();
    }

    @Override
    String getMimeType()
    {
        return "application/x-msmetafile";
    }

    @Override
    void setMetadata(Metadata[] metadataList)
    {
        // Writing metadata to WMF is also unsupported and always throws.
        throw createException();
    }
}
