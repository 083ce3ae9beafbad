package com.belvovio.metadata.core;

final class Jpeg2000XmpHandler extends Jp2BoxContainer implements Id3XmpAccessor
{
	/**
	 * The uuid for the XMP box
	 */
	private static final com.belvovio.metadata.internal.c.a.ms.e.M xmpUuid =
			new com.belvovio.metadata.internal.c.a.ms.e.M("cbcf7abe-a997-e842-9c71-999491e3afac");

	public Jpeg2000XmpHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		super(stream);
	}

	@Override
	public final void setXmpPacket(XmpPacketWrapper value)
	{
		Throw.ifNull(value, "packet");

		removeXmpPacket();

		String doc = value.getXmpRepresentation();
		byte[] packet = this.getEncoding().pO(doc);

        setUuidContent(xmpUuid.hIl(), packet);
	}

	@Override
	public final boolean removeXmpPacket()
	{
		return this.removeUuidBox(xmpUuid.hIl());
	}

	@Override
	public final XmpPacketWrapper getXmpPacket()
	{
		byte[] doc = getUuidContent(xmpUuid.hIl());
		if (doc == null)
		{
			return null;
		}

		String packet = this.getEncoding().cI(doc);
		return new XmpPacketParser(packet).parse();
	}
}
