/*
 * Parses a bencoded torrent from the stream, one character per token, into TorrentDictionary,
 * TorrentList, TorrentInteger and TorrentString values, and maps that tree to and from
 * TorrentMetadata. getRoot parses the root dictionary on first use and caches it until dispose, so
 * readPackage and writePackage share one tree and the changes made by writePackage show up in
 * later reads.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BaseTiffReader;
import com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

import java.io.File;
import java.util.Date;
import java.util.Iterator;

class TorrentMetadataReader extends BaseTiffReader
{
	private TorrentDictionary cachedRoot;

	public TorrentMetadataReader(p stream)
	{
		super(stream, r.cIK(), ByteOrder.LittleEndian);
	}

	public final boolean isValid()
	{
		getStream().seek(0, 0);

		if (!"d".equals(readToken()))
		{
			return false;
		}

		// The d is already consumed, so readString starts on the first key's length; a length that
		// does not parse throws InvalidFormatException instead of returning false.
		TorrentString key = readString();

		if (!TorrentKeys.ANNOUNCE_KEY.isSameAs(key))
		{
			return false;
		}

		// The token read after seek(-1, 2) must be e, the closing marker of the root dictionary.
		getStream().seek(-1, 2);

		return "e".equals(readToken());
	}

	public final TorrentMetadata readPackage()
	{
		// announce, info, piece length and pieces are read without a containsKey check, unlike
		// created by, comment and creation date, which stay unset when absent.
		TorrentDictionary root = getRoot();
		TorrentMetadata tp = new TorrentMetadata(readFiles());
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
			tp.setCreationDate((toDate(((TorrentInteger) root.get_Item(TorrentKeys.CREATION_DATE_KEY)).getValue())));
		}

		tp.startTracking();

		return tp;
	}

	public final void writePackage(TorrentMetadata torrentPackage, p stream)
	{
		TorrentDictionary root = getRoot();
		// Only the four preserved keys are changed; all other keys, info included, are written
		// back as parsed.
		Iterator iterator = TorrentKeys.getPreservedKeys().iterator();

		while (iterator.hasNext())
		{
			TorrentString key = (TorrentString)iterator.next();
			MetadataProperty property = torrentPackage.readByStringKey(key.getString());

			if (property == null)
			{
				root.removeItemByKey(key);
			}
			else
			{
				TorrentValue value = null;

				// Only String and DateTime values are accepted; another type throws before
				// anything is written, but keys handled earlier in the loop are already changed in
				// the cached tree.
				switch (property.getValue().getType())
				{
					case MetadataPropertyType.String:
						String str = property.getValue().toStringOrNull();

						if (!StringHelper.isNullOrEmpty(str))
						{
							value = new TorrentString(str);
						}

						break;

					case MetadataPropertyType.DateTime:
						Date date = property.getValue().toDateTime();
						
						if (date != null)
						{
							// Example: a date 1500 ms after the epoch is stored as 1, since
							// toEpochOffset divides by 1000.
							value = new TorrentInteger(toEpochOffset(date));
						}

						break;

					default:
						throw new InvalidOperationException("Unexpected property type");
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

		stream.setLength(0);
		root.writeTo(stream);
	}

	/**
	 * With no files key the torrent names one file from the info name and length; otherwise each
	 * files element gives one entry whose path starts with the info name, with builder.at given
	 * File.separatorChar before each path part is appended.
	 */
	private TorrentFileInfo[] readFiles()
	{
		GenericList<TorrentFileInfo> files = new GenericList<TorrentFileInfo>();
		TorrentDictionary info = (TorrentDictionary)getRoot().get_Item(TorrentKeys.INFO_KEY);

		if (!info.containsKey(TorrentKeys.FILES_KEY)) {
			files.addItem(new TorrentFileInfo(((TorrentString)info.get_Item(TorrentKeys.NAME_KEY)).getString(),
					((TorrentInteger)info.get_Item(TorrentKeys.LENGTH_KEY)).getValue()));
		}
		else
		{
			TorrentList fileList = (TorrentList)info.get_Item(TorrentKeys.FILES_KEY);

			for (int i = 0; i < fileList.size(); i++)
			{
				TorrentDictionary fileDict = (TorrentDictionary)fileList.get_Item(i);
				long value = ((TorrentInteger)fileDict.get_Item(TorrentKeys.LENGTH_KEY)).getValue();
				SystemStringBuilder builder = new SystemStringBuilder(((TorrentString)info.get_Item(TorrentKeys.NAME_KEY)).getString());
				TorrentList pathList = (TorrentList)fileDict.get_Item(TorrentKeys.PATH_KEY);

				for (int i1 = 0; i1 < pathList.size(); i1++)
				{
					TorrentValue pathElement = pathList.get_Item(i1);
					builder.at(File.separatorChar);
					builder.append(((TorrentString)pathElement).getString());
				}

				files.addItem(new TorrentFileInfo(builder.toString(), value));
			}
		}

		return files.toArray(new TorrentFileInfo[0]);
		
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
		// Parsing starts again from offset 0 wherever isValid or other reads left the position,
		// and the leading d is consumed here so readDictionary begins at the first key.
		getStream().seek(0, 0);
		if (!"d".equals(readToken()))
		{
			throw new InvalidFormatException("Could not find a bencoded dictionary to read");
		}

		return readDictionary();
	}

	/**
	 * d, l and i are consumed as type markers, while a digit is put back because it starts a
	 * string length. Example: for 4:spam the 4 is unread, then readString reads length 4 up to the
	 * colon, followed by the bytes spam.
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
			// Each step reads one character: e ends the list, and anything else is put back so
			// readElement sees the element from its first character.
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
				dict.addItem(readString(), readElement());
			}
		}

		return dict;
	}

	private TorrentString readString()
	{
		final long length = readNumberUntil(":");

		// A length of zero or below gives TorrentString.empty() and reads no bytes; a length
		// larger than the bytes left throws before readBytes is called.
		if (length <= 0L)
		{
			return TorrentString.empty();
		}

		if (length > getStream().getLength() - getStream().getPosition())
		{
			throw new InvalidFormatException("Could not parse a bencoded dictionary element");
		}

		return new TorrentString(getStreamHelper().readBytes(getStream(), (int)length));
	}

	private TorrentInteger readInteger()
	{
		return new TorrentInteger(readNumberUntil("e"));
	}

	/**
	 * Collects tokens up to the delimiter, which is consumed but not kept, and parses them as a
	 * long. Example: for i42e the i is already consumed, 4 and 2 are collected, e ends the loop,
	 * and 42 is returned; an empty run such as ie throws.
	 */
	private long readNumberUntil(String delimiter)
	{
		SystemStringBuilder builder = new SystemStringBuilder();
		boolean complete = false;

		do
		{
			final String part = readToken();

			if (!StringHelper.equals(part, delimiter))
			{
				builder.append(part);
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
		return getStreamHelper().readString(getStream(), 1);
	}

	/**
	 * Steps back one position so the last token is read again, which works only because every
	 * token is one character.
	 */
	private void unreadToken()
	{
		getStream().seek(-1, 1);
	}

	private boolean tryParseLong(String s, long[] num)
	{
		try
		{
			num[0] = Long.parseLong(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * On a one-character token this is true for a digit and false otherwise, including for a lone
	 * minus sign.
	 */
	private boolean isNumeric(String s)
	{
		long result = 0L;
		long[] box = new long[]{ 0L };
		boolean ok = tryParseLong(s, box);
		result = box[0];
		return ok;
	}

	/**
	 * Creation dates are stored as whole seconds counted from 1970-01-01 UTC: an offset of 86400
	 * gives one day after it.
	 */
	public static Date toDate(long offset)
	{
		return new Date(offset * 1000L);
	}

	public static long toEpochOffset(Date date)
	{
		// Inverse of toDate; the milliseconds are dropped.
		return date.getTime() / 1000L;
	}

	public final void dispose()
	{
		cachedRoot = null;
	}
}
