/*
 * Reports the OpenType format and, in load, builds an OpenTypeRootPackage over the stream only
 * when an OpenTypeReader finds a head table, otherwise returning null.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

/**
 * The handler for metadata packages in OpenType files.
 */
class OpenTypeFormatHandler extends FileFormatHandler
{
	@Override
	FileFormat getFileFormat()
	{
		return FileFormat.OpenType;
	}

	@Override
	protected RootMetadataPackage load(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions options)
	{
		OpenTypeReader reader = new OpenTypeReader(stream);
		
		if (!reader.hasHeadTable())
			return null;
		
		return new OpenTypeRootPackage(stream);
	}
}
