/*
 * Presents consecutive IDAT chunks of a PNG stream as a sequence of InputStreams, each limited to
 * one chunk's data. The constructor needs input positioned at the first chunk's length field; it
 * reads that length and skips the type. hasMoreElements then reads the previous chunk's CRC and
 * the next chunk's header. So each chunk stream must be read to its end first, and hasMoreElements
 * must be called exactly once per nextElement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngreader;

import com.sun.imageio.plugins.common.InputStreamAdapter;
import com.sun.imageio.plugins.common.SubImageInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.imageio.stream.ImageInputStream;

class IdatStreamEnumerator implements Enumeration {
    boolean first = true;
    ImageInputStream input;
    int chunkLength;

    public IdatStreamEnumerator(ImageInputStream input) throws IOException {
        this.input = input;
        this.chunkLength = input.readInt();
        input.readInt();
    }

    public InputStream openChunkStream() {
        try {
            this.first = false;
            SubImageInputStream chunkStream = new SubImageInputStream(this.input, this.chunkLength);
            return new InputStreamAdapter(chunkStream);
        } catch (IOException e) {
            // The element is null when the sub-stream cannot be opened.
            return null;
        }
    }

    @Override
    public boolean hasMoreElements() {
        if (this.first) {
            return true;
        } else {
            try {
                // CRC of the previous chunk, then length and type of the next one
                this.input.readInt();
                this.chunkLength = this.input.readInt();
                final int chunkType = this.input.readInt();
                // 1229209940 is the "IDAT" chunk type
                if (chunkType != 1229209940) {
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
        return this.openChunkStream();
    }
}
