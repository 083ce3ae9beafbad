/*
 * Reads a generic typed block at the current position into a TypedBlockResource: a signature, a
 * four-byte key, a length, then the data. The length is 64-bit only for layer resource types with
 * resourceId 2. matches never claims a block, so load is the only way this class produces a
 * resource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.TypedBlockResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class DescriptorResourceLoader implements ResourceHandler
{

	/**  
	 *  Never matches by signature.
	*/ 
	@Override
	public final boolean matches(StreamContainer stream, int resourceId)
	{
		return false;
	}

	@Override
	public final ImageResource load(StreamContainer stream, int resourceId)
	{
		long pos = stream.getPosition();

		int type = ByteConverter.readInt32(PsdIoHelper.readBytes(stream, 4), 0);
		// read signature ("8BIM" or "8B64")
		if ((type != 943868237) && (type != 943863348)) 
		{
			// An unrecognised signature rewinds to where load started and returns null, leaving
			// the stream as it was found.
			stream.seek(pos, 0);
			return null;
		}

		int descriptorVersion = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,4), 0);

		TypedBlockResource res = new TypedBlockResource(type, descriptorVersion);
		long dataLength=0;

		// Example: a layer-type key with resourceId 2 reads an eight-byte length; the same key
		// with any other resourceId reads four bytes.
		if (ImageResource.isLayerResourceType(descriptorVersion) && (resourceId == 2))
		{
			dataLength = ByteConverter.readInt64(PsdIoHelper.readBytes(stream,8), 0);
		}
		else
		{
			dataLength = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,4), 0);
		}

		// The cast keeps only the low 32 bits of a 64-bit length.
		res.setData(PsdIoHelper.readBytes(stream, (int)(dataLength)));
		return res;
	}

}
