/*
 * Recognises torrent files: loadPackage builds a TorrentRootPackage around a TorrentMetadataReader
 * only when the reader's isValid check passes, and returns null otherwise.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.options.LoadOptions;

class TorrentFormatHandler extends FileFormatHandler
{
	@Override
	FileFormat getFileFormat()
	{
		return FileFormat.Torrent;
	}

	@Override
	protected RootMetadataPackage loadPackage(p stream, LoadOptions options)
	{
		TorrentMetadataReader reader = new TorrentMetadataReader(stream);

		if (reader.isValid())
		{
			return new TorrentRootPackage(reader);
		}
		else
		{
			return null;
		}
	}
}
