/*
 * Reads, removes and writes the XMP packet held in the TIFF XMP tag through the IfdTiffReader
 * lookup and edit calls. Reading gives null when the tag is absent and otherwise parses the tag's
 * string with XmpPacketParser; writing encodes the packet's representation into an Undefined-typed
 * entry that is applied as action 1.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

class XmpMetadataHandler2 extends IfdTiffReader implements Id3XmpAccessor
{
	private static final TiffTagID XMP_TAG = TiffTagID.Xmp;

	public XmpMetadataHandler2(p stream)
	{
		super(stream);
	}

	@Override
	public final XmpPacketWrapper readPacket()
	{
		MakerNoteItem item = findTag(XMP_TAG, true);
		if (item == null)
		{
			return null;
		}

		String str = TiffTagUtils.getTagString(item);
		XmpPacketParser packetParser = new XmpPacketParser(str);
		return packetParser.parse();
	}

	@Override
	public final boolean removePacket()
	{
		MakerNoteItem item = new MakerNoteItem();
		item.setTagId(XMP_TAG);
		applyEdit(new EditAction(0, item));
		// Reports true whether or not a tag existed.
		return true;
	}

	@Override
	public final void writePacket(XmpPacketWrapper xmpPacket)
	{
		byte[] data = TiffTagUtils.encodeString(XMP_TAG, xmpPacket.getXmpRepresentation());
		MakerNoteItem item = new MakerNoteItem();
		item.setTagId(XMP_TAG);
		item.setTagType(TiffTagType.Undefined);
		applyEdit(new EditAction(1, item, data));
	}
}
