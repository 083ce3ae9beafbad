/*
 * Holds a comment string and writes it as a GIF comment extension: the introducer and label bytes,
 * followed by the ASCII-encoded text as data sub-blocks.
 */
package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.common.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.port.ms.System.Text.EncodingBase;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.ExtensionBlockBase;

public class CommentExtension extends ExtensionBlockBase {

    /**
     * Defaults to a single space, so a block built with the no-argument constructor still writes
     * one byte of comment data.
     */
    private String comment = " ";

    public CommentExtension() {
    }

    public CommentExtension(String comment) {
        this.comment = comment;
    }

    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }


        // extension introducer, comment extension label
        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFE);
        BlockIo.writeSubBlocks(EncodingBase.getAsciiEncoding().getBytes(comment), stream);
    }
}
