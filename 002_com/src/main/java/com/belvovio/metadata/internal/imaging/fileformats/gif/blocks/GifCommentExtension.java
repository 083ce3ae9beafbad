/*
 * Represents a GIF comment extension and writes it as the extension introducer 33 and the comment
 * label 254, followed by the comment's ASCII bytes handed to the type-0 block writer.
 */
package com.belvovio.metadata.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifdata.GifBlockWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class GifCommentExtension extends GifBlock {
    /**
     * Defaults to a single space, so a block made with the no-argument constructor still writes
     * one byte of text.
     */
    private String comment = " ";

    public GifCommentExtension() {
    }

    public GifCommentExtension(String comment) {
        this.comment = comment;
    }

    @Override
    public void writeTo(Stream2 outputStream) {
        if (outputStream == null) {
            throw new ArgumentNullException("stream");
        } else {
            outputStream.writeByte((byte)33);
            outputStream.writeByte((byte)254);
            byte[] data = Encoding.getAscii().getBytes(this.comment);
            GifBlockWriter.forType(0).write(data, outputStream);
        }
    }
}
