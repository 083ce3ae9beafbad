package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ExportContext;
import com.belvovio.metadata.internal.styles.internal.MemoryStream;
import com.belvovio.metadata.internal.styles.internal.StreamWriter;

/// 
/// Corresponds to a manifest item payload backed by an in-memory string.
/// 
final class StringManifestItem extends ManifestItem
{
	private String content;

	/// 
	/// Creates a new StringManifestItem instance.
	/// 
	/// The export context.
	/// The filename of the item.
	/// The file type of the item.
	/// The content of the item.
	StringManifestItem(ExportContext context, String fileName, String mediaType, String content)
	{
		super(context, fileName, mediaType);
		this.content = content;
	}

	/**
	 * Each call encodes the content with the item's encoding into a new stream.
	 */
	@Override
	final MemoryStream openStream() throws Exception
	{
		final MemoryStream stream = new MemoryStream();
		StreamWriter writer = new StreamWriter(stream, getEncoding());
		writer.write(content);
		writer.flush();
		// Rewinding lets callers read from the start; otherwise reads would begin at the end and
		// return nothing.
		stream.setPosition(0L);
		return stream;
	}

	final String getContent()
	{
		return content;
	}
}
