package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifExtensionBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

///
/// Comment extension.
public class CommentExtension extends GifExtensionBlock {
    /// Comment Label.
    public static final byte COMMENT_LABEL = -2;

    /// Header size.
    public static final int HEADER_SIZE =
            1 // Extension introducer.
                    + 1; // Comment block label.
    /**
     * The default is a single space, so a fresh block meets the rule of at least one character.
     */
    private String comment = " ";

    /// Initializes a new instance of the CommentExtension class.
    public CommentExtension() {
    }

    /// Initializes a new instance of the CommentExtension class.
    ///
    /// @param comment The comment.
    public CommentExtension(String comment) {
        // The constructor skips the setter's null and empty checks and does not mark the block
        // changed.
        this.comment = comment;
    }

    /// Gets or sets the comment.
    /// Should contain at least one symbol.
    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // An empty comment is rejected here, though it can still enter through the constructor.
        if (value.length() == 0) {
            throw new ArgumentOutOfRangeException("value", "Comment should contain at least one symbol.");
        }
        // The changed flag is set only when the text actually differs.
        if (!StringHelper.equalsNullSafe(value, this.comment)) {
            this.comment = value;
            setChanged(true);
        }
    }

    /**
     * Writes the specified stream.
     *
     * @param stream The stream.
     */
    @Override
    public void write(DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Introducer 33 and the comment label together form the 2-byte HEADER_SIZE.
        stream.writeByte((byte) 33);
        stream.writeByte(COMMENT_LABEL);
        // The text is encoded as ASCII, so characters outside that range are written as whatever
        // the encoder substitutes.
        GifBlocks.writeSubBlocks(CodePageEncoding.getAscii().getBytes(comment), stream);
    }
}
