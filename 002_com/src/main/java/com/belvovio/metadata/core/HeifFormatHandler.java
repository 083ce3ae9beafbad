/*
 * Recognizes HEIF input by checking the file type brands with a HeifMetaReader, and returns a root
 * package over the same stream, or null on no match.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.options.LoadOptions;

class HeifFormatHandler extends FileFormatHandler
{
	@Override
	FileFormat getFileFormat()
	{
		return FileFormat.Heif;
	}

	@Override
	protected RootMetadataPackage tryLoadRootPackage(p stream, LoadOptions loadOptions)
	{
		HeifMetaReader reader = new HeifMetaReader(stream);
		if (reader.isCompatibleFileType())
		{
			return new HeifRootPackage(stream);
		}
		return null;
	}
}
