/*
 * Recognises JPEG 2000 input. The root package is built only when the detected format code of the
 * stream equals the one this loader expects, and a mismatch or any runtime exception yields null
 * instead of propagating.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

class Jpeg2000FormatLoader extends FileFormatHandler
{
	@Override
	FileFormat getFileFormat()
	{
		return FileFormat.Jpeg2000;
	}

	@Override
	protected RootMetadataPackage loadRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions options){
		try
		{
			if (com.belvovio.metadata.internal.streams2.T.getFileFormat(stream.toInputStream()) != 512L)
			{
				return null;
			}

			return new Jpeg2000RootPackage(stream);
		}
		catch (RuntimeException e)
		{
		}

		return null;
	}
}
