package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

/**
 * A bencoded list ("l...e").
 */
final class TorrentList extends TorrentValue
{
	private final GenericList<TorrentValue> items = new GenericList<TorrentValue>();

	final void addItem(TorrentValue item)
	{
		items.addItem(item);
	}

	final int size()
	{
		return items.size();
	}

	final TorrentValue get_Item(int index)
	{
		return items.get_Item(index);
	}

	@Override
	void writeTo(p stream)
	{
		writeAscii(stream, "l");
		for (TorrentValue item : items)
		{
			item.writeTo(stream);
		}
		writeAscii(stream, "e");
	}
}
