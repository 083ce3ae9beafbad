package com.belvovio.metadata;

/**
 * Represents the preview image bytes.
 */
public class PreviewImageData
{
    private byte[] contents;
    /**
     * Initializes a new instance of the class
     */
    PreviewImageData(byte[] contents)

    {
        // The array is kept as given, not copied, so changes the caller makes later show through.
        setContents(contents);
    }
    /**
     * Gets the bytes of the image
     */
    public final byte[] getContents()

    {
        return contents;
    }

    private void setContents(byte[] value)
    {
        contents = value;
    }
    /**
     Converts bytes of data to a stream
     */
    
    public final java.io.InputStream toStream()

    {
        return com.belvovio.metadata.internal.c.a.ms.e.g.p.H(createStream());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.g.p createStream()

    {
        // Builds a new stream sized to the contents and rewinds it so reading starts at byte 0.
        com.belvovio.metadata.internal.c.a.ms.e.g.m stream = new com.belvovio.metadata.internal.c.a.ms.e.g.m(getContents().length);
        stream.write(getContents(), (0), getContents().length);
        stream.seek(0, 0);
        return stream;
    }
    /**
     * Writes the image bytes to the specified stream.
     */
    
    public final void writeTo(java.io.OutputStream stream)
    {
        try {
            stream.write(getContents());
        } catch (Exception e) {
            // Checked I/O errors are wrapped as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }
}
