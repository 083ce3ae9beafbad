/*
 * Converts a CmxItemCollection to and from a binary stream as a presence flag followed by its
 * items, written and read as a list of CmxFrame through ListSerializationHelper; whatever concrete
 * collection was written, reading it back gives a FrameItemList.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.CmxFrame;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.cmx.objectmodel.CmxItemCollection;
import com.belvovio.metadata.internal.cmx.objectlists.FrameItemList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.serializationsupport.ListSerializationHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.IndexedList;

//CHECKSTYLE:OFF
public class CmxListSerializer
	implements Serializer
{
	@Override
	public final void serialize(Object obj, BinaryWriter writer)
	{
		// The flag comes first so deserialize can return null after reading one boolean; a null
		// collection writes nothing else.
		writer.writeBoolean(obj != null);
		if (obj == null)
		{
			return;
		}
		CmxItemCollection list = (CmxItemCollection)obj;
		ListSerializationHelper.writeList(CmxFrame.class, list.getItems(), writer, null);
	}

	@Override
	public final Object deserialize(BinaryReader reader)
	{
		if (!reader.readBoolean())
		{
			return null;
		}
		IndexedList<CmxFrame> items = ListSerializationHelper.readList(CmxFrame.class, reader);
		// The frame list read back becomes the new list's items; no other collection state is
		// stored, so only the items survive a round trip.
		return new FrameItemList(items);
	}
}
//CHECKSTYLE:ON
