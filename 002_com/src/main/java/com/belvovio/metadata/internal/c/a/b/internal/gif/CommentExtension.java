package com.belvovio.metadata.internal.c.a.b.internal.gif;

import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifBlockBase;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifDataWriter;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;

/**
 * Comment extension.
 */
public class CommentExtension extends GifBlockBase
{
	/// <summary>
	/// String comment data
	/// </summary>
	private String comment = " ";

	/**
	 * Initializes a new instance of the CommentExtension class.
	 */
	public CommentExtension()
	{
	}

	/**
	 * Initializes a new instance of the CommentExtension class.
	 * @param comments comment string data.
	 */
	public CommentExtension(String comments)
	{
		// A null comment is accepted here and only reaches the encoder when the block is written.
		comment = comments;
	}

	/**
	 * Writes the block to the specified ByteArrayStream.
	 */
	public void writeTo(ByteArrayStream stream)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");

		/* Extension introducer */
		stream.writeByte((byte) 0x21);

		/* Comment extension label */
		stream.writeByte((byte) 0xFE);

		/* Write data */
		byte[] commentArr = Encoding.getDefault().getBytes(comment);
		GifDataWriter.writeBlocks(commentArr, stream);
	}
}
