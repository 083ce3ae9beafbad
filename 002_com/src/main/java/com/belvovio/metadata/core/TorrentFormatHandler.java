package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.IO.Stream;
import com.belvovio.metadata.options.LoadOptions;

class TorrentFormatHandler extends FileFormatHandler
{
	@Override
	FileFormat getFileFormat()
	{
		return FileFormat.Torrent;
	}

	@Override
	protected RootMetadataPackage loadPackage(Stream stream, LoadOptions options)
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
