/*
 * Holds a GIF comment extension's text and writes it out: introducer 33, label 0xFE, then the
 * ASCII bytes of the comment through the flag-0 data-block writer. The setter rejects null or
 * empty text and flags a change only when the text differs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.datablocks.DataBlockWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Encodings;

public class CommentExtension extends com.belvovio.metadata.internal.c.a.pd.internal.blocks.DxfHeaderKey {
    public static final byte COMMENT_LABEL = (byte) 0xFE;
    public static final int COMMENT_HEADER_SIZE = 2;

    /**
     * The default is a single space rather than empty text.
     */
    private String comment = " ";

    public CommentExtension() {
    }

    /**
     * Takes the value as given, without the null and empty checks of setComment, and does not mark
     * the object modified.
     */
    public CommentExtension(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String value) {
        if (value == null) throw new ArgumentNullException("value");
        if (value.length() == 0) throw new ArgumentOutOfRangeException("value", "Comment should contain at least one symbol.");

        if (!StringExtensions.equalsNullSafe(value, this.comment)) {
            this.comment = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte(COMMENT_LABEL);

        byte[] bytes = Encodings.getAscii().getBytes(this.comment);

        DataBlockWriter.forFlag(0).writeBlocks(bytes, stream);
    }
}
