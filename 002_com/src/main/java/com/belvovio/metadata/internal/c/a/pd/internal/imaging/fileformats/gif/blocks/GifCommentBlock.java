/*
 * Models a GIF comment extension that holds one string, a single space by default. setComment
 * rejects null and empty text and marks the block changed only when the text differs. writeBlock
 * writes the introducer and the 0xFE label, then the comment's EncodingFactory bytes through
 * BlockDataWriter variant 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifwriters.BlockDataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

/**
 * Structure that contains comments from gif.
 */
public class GifCommentBlock extends GifBlock {
    public static final byte EXTENSION_LABEL = (byte) 0xFE;
    /**
     * 2 is the introducer byte plus the 0xFE label byte.
     */
    public static final int BLOCK_HEADER_SIZE = 2;

    private String comment = " ";

    public GifCommentBlock() {
    }

    /**
     * Stores the value without setComment's null and empty checks and leaves changed false.
     */
    public GifCommentBlock(String value) {
        this.comment = value;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length() == 0) {
            throw new ArgumentOutOfRangeException("value", "Comment should contain at least one symbol.");
        }

        // Setting the same text again does nothing and keeps changed as it was.
        if (!StringUtils.equals(value, this.comment)) {
            this.comment = value;
            setChanged(true);
        }
    }

    @Override
    public void writeBlock(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte(GifBlock.EXTENSION_INTRODUCER);
        stream.writeByte(EXTENSION_LABEL);
        byte[] bytes = EncodingFactory.getEncoding().getBytes(this.comment);
        BlockDataWriter.create(0).write(bytes, stream);
    }
}
