package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.util.Comparator;

/**
 * A bencoded dictionary ("d...e") with byte-string keys. It is written with its keys sorted by
 * their raw bytes, as the format requires, so an added key takes its place among the others.
 */
final class TorrentDictionary extends TorrentValue
{
	private final b<TorrentString, TorrentValue> entries = new b<TorrentString, TorrentValue>();

	final void addItem(TorrentString key, TorrentValue value)
	{
		entries.addItem(key, value);
	}

	final TorrentValue get_Item(TorrentString key)
	{
		return entries.get_Item(key);
	}

	final void set_Item(TorrentString key, TorrentValue value)
	{
		entries.set_Item(key, value);
	}

	final boolean containsKey(TorrentString key)
	{
		return entries.containsKey(key);
	}

	final boolean removeItemByKey(TorrentString key)
	{
		return entries.removeItemByKey(key);
	}

	@Override
	void writeTo(p stream)
	{
		GenericList<TorrentString> keys = new GenericList<TorrentString>(entries.cFN());
		keys.sort(new Comparator<TorrentString>()
		{
			public int compare(TorrentString x, TorrentString y)
			{
				return x.compareTo(y);
			}
		});
		writeAscii(stream, "d");
		for (TorrentString key : keys)
		{
			key.writeTo(stream);
			entries.get_Item(key).writeTo(stream);
		}
		writeAscii(stream, "e");
	}
}
