/*
 * Holds comment text and writes it as a GIF comment extension: the two header bytes, then the
 * text's ASCII bytes passed to GifWriterUtils.writeData.
 */
package com.belvovio.metadata.internal.image.psd.internal.gif.extension;

import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.image.core.psd.internal.gif.GifWriterUtils;
import com.belvovio.metadata.internal.image.core.psd.system.io.Stream;

public class CommentExtension extends com.belvovio.metadata.internal.image.core.psd.internal.gif.ExtensionBlock {
    private String comment;

    public CommentExtension() {
        // The default text is a single space, so a new block writes a one-byte comment.
        this.comment = " ";
    }

    public CommentExtension(String text) {
        this.comment = text;
    }

    @Override
    public void writeContent(Stream stream) {
        if (stream == null) {
            throw new com.belvovio.metadata.internal.image.core.psd.internal.Exceptions.ArgumentNullException("stream");
        }
        // extension introducer (0x21), comment label (0xFE)
        stream.writeByte((byte) 33);
        stream.writeByte((byte) -2);
        GifWriterUtils.writeData(CodePageEncoding.getAscii().encode(this.comment), stream);
    }
}
