/*
 * Enumerates consecutive PNG IDAT chunks in an ImageInputStream, handing out each chunk's data as
 * an InputStream limited to its length. The constructor needs the stream at a chunk's length field
 * and consumes that length and the type. hasMoreElements and nextElement must alternate, and each
 * chunk stream must be read to its end, because hasMoreElements reads the CRC and the next header
 * from wherever the shared stream stands.
 */
package com.belvovio.metadata.internal.shaded.lib.graphics.internal.pngchunks;

import com.sun.imageio.plugins.common.InputStreamAdapter;
import com.sun.imageio.plugins.common.SubImageInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.imageio.stream.ImageInputStream;

class PngChunkEnumeration implements Enumeration {

    /**
     * True until the first chunk stream is opened, so the first chunk is returned without reading
     * another header.
     */
    boolean first = true;
    ImageInputStream stream;
    int chunkLength;

    public PngChunkEnumeration(ImageInputStream stream) throws IOException {
        this.stream = stream;
        this.chunkLength = stream.readInt();

        @SuppressWarnings("unused")
        int chunkType = stream.readInt();
    }

    public InputStream openChunkStream() {
        try {
            first = false;
            SubImageInputStream s
                    = new SubImageInputStream(stream, chunkLength);
            return new InputStreamAdapter(s);
        } catch (IOException e) {
            // A failure to create the sub-stream yields null rather than an exception.
            return null;
        }
    }

    @Override
    public boolean hasMoreElements() {
        if (first) {
            return true;
        } else {
            // Skips the CRC of the previous chunk, reads the next chunk's
            // length and type, and continues only while the chunks are IDAT
            try {
                stream.readInt(); // CRC
                chunkLength = stream.readInt();
                int chunkType = stream.readInt();
                // Any other chunk type ends the enumeration with the stream already past that
                // chunk's header.
                if (chunkType != 0x49444154) {
                    return false;
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    @Override
    public Object nextElement() {
        return openChunkStream();
    }
}
