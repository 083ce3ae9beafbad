package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;

/**
 * Represents an image resource that contains embedded file link.
 */
public class PsdEmbeddedFileLink extends LinkResource {
    /**
     * Starts empty, so the content length is zero until set.
     */
    private byte[] content = new byte[0];


    /**
     * Creates an instance of {@link PsdEmbeddedFileLink} class.
     */
    public PsdEmbeddedFileLink() {
        // Data source type 1 is the embedded kind; PsdExternalFileLink passes 2.
        super(1);
    }

    /**
     * Creates an instance of {@link PsdEmbeddedFileLink} class.
     *
     * @param id The id.
     * @param childId The child identifier.
     * @param resourceName The resource name.
     * @param fileFullPath The first path value.
     * @param filePath The second path value.
     */
    public PsdEmbeddedFileLink(int id, ByteBuffer2 childId, String resourceName, String fileFullPath, String filePath) {
        super(1, id, childId.asString(), resourceName, fileFullPath, filePath);
    }

    /**
     * Gets the file content.
     *
     * @return The file content.
     */
    public final byte[] getContent() {
        return this.content;
    }

    /**
     * Sets the file content.
     *
     * @param value The file content.
     */
    public final void setContent(byte[] value) {
        // The array is stored as given, not copied.
        content = value;
    }

    @Override
    int getContentLength() {
        // Must equal the bytes writeContent writes, which are exactly the content array.
        return getContent().length;
    }

    @Override
    void writeContent(StreamContainer stream) {
        stream.write(content);
    }
}
