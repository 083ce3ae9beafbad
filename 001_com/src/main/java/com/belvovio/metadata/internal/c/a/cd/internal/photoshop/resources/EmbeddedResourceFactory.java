/*
 * Builds one of two payload resources from a size-prefixed block, choosing the class by the type
 * given at construction. createResource reads an eight-byte header and decides from its second
 * word and the version whether the size field is four or eight bytes. It then reads that many
 * payload bytes into the new resource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.LayerResource32;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.ResourcePayload;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class EmbeddedResourceFactory
{

    /**
     * Selects the resource class: 32 or 16 are accepted, and any other value makes createResource
     * throw.
     */
    private final int type;

	public EmbeddedResourceFactory (int type)
	{
		this.type = type;
	}

	protected ImageResource createResource (StreamContainer cont, int version)
	{
		StreamContainer stream = cont;

		int nextType = ByteConverter.readInt32(PsdIoHelper.readBytes(stream, 8), 4);
		// The size is 64-bit only when the header key is a layer resource type and version is 2.
		// Example: both true reads 8 + 8 header bytes before the payload, otherwise 8 + 4.
		boolean isSixtyFour = ImageResource.isLayerResourceType(nextType) && (version == 2);
		byte addSizeByte[] = PsdIoHelper.readBytes(stream, isSixtyFour ? 8 : 4);

		long addSize = isSixtyFour ? ByteConverter.readInt64(addSizeByte, 0) : ByteConverter.readInt32(addSizeByte, 0);

		// Both created classes must be ResourcePayload instances, because the data is set through
		// that type after the switch.
		ImageResource res;

		// The switch runs after the header and size are consumed, so an unsupported type throws
		// with the stream already advanced.
		switch (type)
		{
			case 32:
				res = new LayerResource32((int) addSize);
				break;
			case 16:
				res = new Pen();
				break;
			default:
				throw new PsdImageException("Can create only Lr32 and Lr16 embedded resources");
		}

		((ResourcePayload) res).setData(PsdIoHelper.readBytes(stream, addSize));
		return res;
	}
}
