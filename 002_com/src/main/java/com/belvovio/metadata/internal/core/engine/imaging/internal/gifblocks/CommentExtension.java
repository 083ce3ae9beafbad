package com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks;

import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.ColorTableWriter;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.GifExtension;
import com.belvovio.metadata.internal.core.engine.imaging.system.io.Stream2;

/**
 * Represents commentary information extension.
 */
public class CommentExtension extends GifExtension {
	private String comment;

	/**
	 * Initializes a new instance of the
	 * {@link CommentExtension} class.
	 */
	public CommentExtension() {
		// The default comment is a single space, so a new block always writes at least one data
		// byte.
		this.comment = " ";
	}

	/**
	 * Initializes a new instance of the
	 * {@link CommentExtension} class.
	 *
	 * @param comment The comment.
	 */
	public CommentExtension(String comment) {
		// A null comment is stored as given and only reaches the encoder when the block is
		// written.
		this.comment = comment;
	}

	/**
	 * Writes the extension block to the GIF file.
	 *
	 * @param stream The stream.
	 */
	@Override
	public void writeBlock(Stream2 stream) {
		if (stream == null) {
			throw new com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException("stream");
		}

		stream.writeByte((byte) 0x21);
		// 0xFE labels the extension as a comment; the text is encoded as ASCII and split into data
		// sub-blocks.
		stream.writeByte((byte) 0xFE);
		ColorTableWriter.writeDataBlocks(Encoding.getAscii().getBytes(comment), stream);
	}
}
