package com.belvovio.metadata.internal.c.a.e.internal.gif;

import com.belvovio.metadata.internal.codec.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codec.imaging.core.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.codec.imaging.core.internal.gifformat.GifBlock;
import com.belvovio.metadata.internal.gif.blocks.GifStreams;

/*
 * Represents GIF comment block extension.
 *
 * The comment text is written as ASCII data sub-blocks.
 */
public class CommentExtension extends GifBlock {
	/**
	 * Default is a single space so writeTo never encodes a null string when the no-argument
	 * constructor is used.
	 */
	private String text = " ";
	
	/// <summary>Initializes a new instance of the <see cref="CommentExtension"/> class.</summary>
	public CommentExtension() {
    }

    /// <summary>Initializes a new instance of the <see cref="CommentExtension"/> class.</summary>
    /// <param name="text">The text.</param>
    public CommentExtension(String text) {
		// No null check; a null text fails later when writeTo encodes it.
		this.text = text;
    }

	@Override
    public void writeTo(ByteStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        stream.writeByte((byte) 0x21);
        // Extension introducer followed by the comment label; the text then goes out as ASCII
        // sub-blocks.
        stream.writeByte((byte) 0xFE);
        GifStreams.writeSubBlocks(Encoding.getASCII().getBytes(text), stream);
    }
}
