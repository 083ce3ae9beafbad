/*
 * Reads, writes and removes IPTC data sets held in the TIFF IPTC tag through the IfdTiffReader
 * lookup and edit calls, with IptcBinaryCodec turning data sets into bytes and back.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

final class IptcMetadataHandler2 extends IfdTiffReader implements IptcDataSource
{
	private static final TiffTagID IPTC_TAG = TiffTagID.Iptc;
	private final IptcBinaryCodec iptcSerializer;

	public IptcMetadataHandler2(p stream)
	{
		super(stream);
		iptcSerializer = new IptcBinaryCodec(getFormatSettings());
	}

	@Override
	public final void writeDataSets(Iterable<IptcDataSet> dataSets)
	{
		// Any existing IPTC tag is removed first; the new entry is Undefined-typed and carries the
		// serialized bytes as a byte array, which EditAction requires for action 1.
		remove();
		byte[] data = iptcSerializer.serialize(dataSets);
		MakerNoteItem item = new MakerNoteItem();
		item.setTagId(IPTC_TAG);
		item.setTagType(TiffTagType.Undefined);
		applyEdit(new EditAction(1, item, data));
	}

	@Override
	public final void remove()
	{
		MakerNoteItem item = new MakerNoteItem();
		item.setTagId(IPTC_TAG);
		applyEdit(new EditAction(0, item));
	}

	@Override
	public final IptcDataSet[] readDataSets()
	{
		MakerNoteItem item = findTag(IPTC_TAG,false);
		if (item != null)
		{
			// A non-external entry has no data offset and throws; otherwise the codec reads from
			// the source stream at the entry's offset.
			if (!item.isExternal())
			{
				throw new ae("Invalid IPTC entry. Data offset not found");
			}
			else
			{
				return iptcSerializer.readDataSets(getSourceStream(), c.toInt64(TiffTagUtils.readIntValue(item, getBinaryHelper()), 10));
			}
		}
		else
		{
			return null;
		}
	}
}
