package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Int64;
import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.t;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.IO.Path;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Date;
import java.util.Iterator;

/**
 * Parses a bencoded torrent file one byte at a time. The root dictionary is parsed on first use
 * and then kept.
 */
class TorrentMetadataReader extends BaseTiffReader
{
	/**
	 * Creation dates are stored as whole seconds counted from this instant.
	 */
	private static final v EPOCH = new v(1970, 1, 1, 0, 0, 0, 1L);
	private TorrentDictionary cachedRoot;

	public TorrentMetadataReader(p stream)
	{
		super(stream, ShapeListener.DEFAULT, ByteOrder.LittleEndian);
	}

	/**
	 * A quick check, not a full parse: the file must start with 'd', have "announce" as its first
	 * key, and end with 'e'. It leaves the stream at its end.
	 */
	public final boolean isValid()
	{
		getSourceStream().seek(0, 0);

		if (!"d".equals(readToken()))
		{
			return false;
		}

		TorrentString key = readString();

		if (!TorrentKeys.ANNOUNCE_KEY.isSameAs(key))
		{
			return false;
		}

		// Origin 2 is the end, so this reads the last byte.
		getSourceStream().seek(-1, 2);

		return "e".equals(readToken());
	}

	/**
	 * The announce, info, piece length and pieces entries are required; the other entries are read
	 * only when present. A value of the wrong bencode type raises ClassCastException.
	 */
	public final TorrentPackage readPackage()
	{
		TorrentDictionary root = getRoot();
		TorrentPackage tp = new TorrentPackage(readFiles());
		tp.setAnnounce(((TorrentString)root.get_Item(TorrentKeys.ANNOUNCE_KEY)).getString());
		TorrentDictionary info = (TorrentDictionary)root.get_Item(TorrentKeys.INFO_KEY);
		tp.setPieceLength(((TorrentInteger)info.get_Item(TorrentKeys.PIECE_LENGTH_KEY)).getValue());
		tp.setPieces(((TorrentString)info.get_Item(TorrentKeys.PIECES_KEY)).getBytes());

		if (root.containsKey(TorrentKeys.CREATED_BY_KEY))
		{
			tp.setCreatedBy(((TorrentString) root.get_Item(TorrentKeys.CREATED_BY_KEY)).getString());
		}

		if (root.containsKey(TorrentKeys.COMMENT_KEY))
		{
			tp.setComment(((TorrentString) root.get_Item(TorrentKeys.COMMENT_KEY)).getString());
		}

		if (root.containsKey(TorrentKeys.CREATION_DATE_KEY))
		{
			tp.setCreationDate(v.toJavaDate(toDate(((TorrentInteger) root.get_Item(TorrentKeys.CREATION_DATE_KEY)).getValue())));
		}

		tp.completeInitialization();

		return tp;
	}

	/**
	 * Only the preserved root keys are rewritten. Every other parsed entry, including info, is
	 * written back as it was. A missing property, an empty string or a null date removes the key.
	 * The cached root is changed in place.
	 */
	public final void writePackage(TorrentPackage torrentPackage, p stream)
	{
		TorrentDictionary root = getRoot();
		Iterator iterator = TorrentKeys.getPreservedKeys().getEnumerator();

		try
		{
			while (iterator.hasNext())
			{
				TorrentString key = (TorrentString)iterator.next();
				MetadataProperty property = torrentPackage.get_Item(key.getString());

				if (property == null)
				{
					root.removeItemByKey(key);
				}
				else
				{
					TorrentValue value = null;

					switch (property.getValue().getType())
					{
						case String:
							String str = property.getValue().toClass(String.class);

							if (!au.isNullOrEmpty(str))
							{
								value = new TorrentString(str);
							}

							break;

						case v:
							Date date = property.getValue().toClass(Date.class);
							
							if (date != null)
							{
								value = new TorrentInteger(toEpochOffset(v.fromJavaDate(date)));
							}

							break;

						default:
							throw new ae("Unexpected property type");
					}

					if (value != null)
					{
						root.set_Item(key, value);
					}
					else
					{
						if (root.containsKey(key))
						{
							root.removeItemByKey(key);
						}
					}
				}
			}
		}
		finally
		{
			if (c.isInstance2(iterator, R.class))
			{
				((R)iterator).dispose();
			}
		}

		// Truncates first so a shorter result leaves no old bytes behind.
		stream.setLength(0);
		root.writeTo(stream);
	}

	/**
	 * A single-file torrent gives one entry from name and length. Otherwise each path is joined
	 * under name with the platform separator: name "album" with path ["cd1", "a.mp3"] becomes
	 * album/cd1/a.mp3 on Unix.
	 */
	private TorrentSharedFilePackage[] readFiles()
	{
		l<TorrentSharedFilePackage> files = new l<TorrentSharedFilePackage>();
		TorrentDictionary info = (TorrentDictionary)getRoot().get_Item(TorrentKeys.INFO_KEY);

		if (!info.containsKey(TorrentKeys.FILES_KEY)) {
			files.addItem(new TorrentSharedFilePackage(((TorrentString)info.get_Item(TorrentKeys.NAME_KEY)).getString(),
					((TorrentInteger)info.get_Item(TorrentKeys.LENGTH_KEY)).getValue()));
		}
		else
		{
			TorrentList fileList = (TorrentList)info.get_Item(TorrentKeys.FILES_KEY);

			for (int i = 0; i < fileList.size(); i++)
			{
				TorrentDictionary fileDict = (TorrentDictionary)fileList.get_Item(i);
				long value = ((TorrentInteger)fileDict.get_Item(TorrentKeys.LENGTH_KEY)).getValue();
				y builder = new y(((TorrentString)info.get_Item(TorrentKeys.NAME_KEY)).getString());
				TorrentList pathList = (TorrentList)fileDict.get_Item(TorrentKeys.PATH_KEY);

				for (int i1 = 0; i1 < pathList.size(); i1++)
				{
					TorrentValue pathElement = pathList.get_Item(i1);
					builder.at(Path.DIRECTORY_SEPARATOR_CHAR);
					builder.rw(((TorrentString)pathElement).getString());
				}

				files.addItem(new TorrentSharedFilePackage(builder.toString(), value));
			}
		}

		return files.toArray(new TorrentSharedFilePackage[0]);
		
	}

	private TorrentDictionary getRoot()
	{
		if (cachedRoot == null)
        {
			cachedRoot = parseRoot();
		}

		return cachedRoot;
	}

	private TorrentDictionary parseRoot()
	{
		getSourceStream().seek(0, 0);
		if (!"d".equals(readToken()))
		{
			throw new InvalidFormatException("Could not find a bencoded dictionary to read");
		}

		return readDictionary();
	}

	/**
	 * Tokens are single bytes. A string has no marker; its length digits are its first bytes.
	 */
	private TorrentValue readElement()
	{
		String token = readToken();

		if ("d".equals(token))
		{
			return readDictionary();
		}

		if ("l".equals(token))
		{
			return readList();
		}

		if ("i".equals(token))
		{
			return readInteger();
		}

		// A digit starts a length-prefixed string
		if (isNumeric(token))
		{
			// The digit belongs to the length prefix, so step back before readString reads it.
			unreadToken();

			return readString();
		}

		throw new InvalidFormatException("Could not recognize a bencoded dictionary element");
	}

	private TorrentList readList()
	{
		TorrentList list = new TorrentList();
		boolean complete = false;

		while (!complete)
		{
			// Peeks one byte for the closing 'e' and steps back when it is something else.
			if ("e".equals(readToken()))
			{
				complete = true;
			}
			else
			{
				unreadToken();
				list.addItem(readElement());
			}
		}

		return list;
	}

	private TorrentDictionary readDictionary()
	{
		TorrentDictionary dict = new TorrentDictionary();
		boolean complete = false;

		while (!complete)
		{
			if ("e".equals(readToken()))
			{
				complete = true;
			}
			else
			{
				unreadToken();
				// Keys are always read as strings; a key that does not start with a digit fails in
				// readNumberUntil.
				dict.addItem(readString(), readElement());
			}
		}

		return dict;
	}

	/**
	 * The format is "<length>:<bytes>", so "4:spam" gives the four bytes of spam. A length of zero
	 * or less gives the empty string. A length beyond the remaining bytes throws before anything
	 * is allocated.
	 */
	private TorrentString readString()
	{
		final long length = readNumberUntil(":");

		if (length <= 0L)
		{
			return TorrentString.empty();
		}

		if (length > getSourceStream().getLength() - getSourceStream().getPosition())
		{
			throw new InvalidFormatException("Could not parse a bencoded dictionary element");
		}

		return new TorrentString(getBinaryHelper().readBytes(getSourceStream(), (int)length));
	}

	private TorrentInteger readInteger()
	{
		return new TorrentInteger(readNumberUntil("e"));
	}

	/**
	 * Gathers single-byte tokens up to the delimiter, so "i42e" yields 42 after the 'i' has been
	 * read. An empty run such as "ie" fails to parse and throws.
	 */
	private long readNumberUntil(String delimiter)
	{
		y builder = new y();
		boolean complete = false;

		do
		{
			final String part = readToken();

			if (!au.equalsStrings(part, delimiter))
			{
				builder.rw(part);
			}
			else
			{
				complete = true;
			}
		}
		while (!complete);

		long result = 0L;
		long[] parsedBox = new long[]{ 0L };
		boolean parsed = tryParseLong(builder.toString(), parsedBox);
		result = parsedBox[0];
		
		if (!parsed)
		{
			throw new InvalidFormatException("Could not parse a bencoded dictionary element");
		}

		return result;
	}

	private String readToken()
	{
		return getBinaryHelper().readString(getSourceStream(), 1);
	}

	private void unreadToken()
	{
		// Origin 1 is the current position; this steps back exactly one byte.
		getSourceStream().seek(-1, 1);
	}

	private boolean tryParseLong(String s, long[] num)
	{
		return Int64.tryParse(s, 4, b.cHa(), num);
	}

	private boolean isNumeric(String s)
	{
		long result = 0L;
		long[] box = new long[]{ 0L };
		boolean ok = tryParseLong(s, box);
		result = box[0];
		return ok;
	}

	/**
	 * An offset of 86400 gives one day after EPOCH.
	 */
	public static v toDate(long offset)
	{
		return EPOCH.addSeconds(offset);
	}

	public static long toEpochOffset(v date)
	{
		// Inverse of toDate; the fractional total seconds are converted by SystemConvert.toInt64.
		return t.toInt64(v.subtract(date, EPOCH).getTotalSeconds());
	}
}
