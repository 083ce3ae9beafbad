/*
 * Recognises vCard input for the file-format framework. loadPackage checks the stream's first line
 * for BEGIN:VCARD and builds a VCardRootPackage from the same stream only on a match; otherwise it
 * returns null.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

//------------------------------------------------------------------------------------
// vCard file format handler
//------------------------------------------------------------------------------------
class VCardFormatHandler extends FileFormatHandler
{
	@Override
	FileFormat getFileFormat()
	{
        return FileFormat.VCard;
	}
		
	@Override
	protected RootMetadataPackage loadPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions loadOptions)
	{
        return new VCardReader(stream).isVCardStart() ? new VCardRootPackage(stream) : null;
	}
}
