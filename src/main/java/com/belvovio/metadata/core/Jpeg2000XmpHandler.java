/*
 * Stores an XMP packet in a JPEG 2000 file as a top-level uuid box tagged with xmpUuid, converting
 * between the packet's XML text and bytes with the container's encoding.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.legacy.XmpPacketWrapper;

public final class Jpeg2000XmpHandler extends Jp2BoxContainer implements Id3XmpAccessor
{
	/**
	 * The uuid for the XMP box
	 */
	private static final com.belvovio.metadata.internal.c.a.ms.e.Guid xmpUuid =
			new com.belvovio.metadata.internal.c.a.ms.e.Guid("cbcf7abe-a997-e842-9c71-999491e3afac");

	public Jpeg2000XmpHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		super(stream);
	}

	@Override
	public final void setXmpPackage(XmpPacketWrapper value)
	{
		Throw.ifNull(value, "packet", "Packet could not be null");

		// Removing first keeps the old packet from being found instead of the new one, since
		// lookups return the first matching box.
		removeXmpPacket();

		String doc = value.getXmlValue();
		byte[] packet = this.getEncoding().getBytes(doc);

        setUuidContent(xmpUuid.copyGuid(), packet);
	}

	@Override
	public final boolean removeXmpPacket()
	{
		return this.removeUuidBox(xmpUuid.copyGuid());
	}

	@Override
	public final XmpPacketWrapper getXmpPackage()
	{
		byte[] doc = getUuidContent(xmpUuid.copyGuid());
		if (doc == null)
		{
			return null;
		}

		String packet = this.getEncoding().getString(doc);
		return new XmpPacketReader(packet).parse();
	}
}
