/*
 * Writes a GIF extension block made of the introducer byte, a caller-supplied label byte and the
 * payload as data sub-blocks. The label is not checked, so any extension type can be emitted. With
 * no payload, only a zero terminator follows the label.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.gifblocks;

import com.belvovio.metadata.internal.common.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.GifBlock;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.GifBlockWriter;
import com.belvovio.metadata.internal.common.imaging.core.internal.io.SeekableStream;

public class CommentExtension extends GifBlock {
    private byte label;
    private byte[] data;

    public CommentExtension() {
    }

    public CommentExtension(byte label, byte[] data) {
        this.label = label;
        this.data = data;
    }

    @Override
    public void writeTo(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte(label);
        if (data != null) {
            GifBlockWriter.writeDataBlocks(data, stream);
        } else {
            // Empty block terminator.
            stream.writeByte((byte) 0);
        }
    }
}
