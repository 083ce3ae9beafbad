/*
 * Reads a list of URL entries from a WHIP stream. It chooses between an older single-string layout
 * and a newer layout of parenthesised entries by the file version in the reader's style settings.
 * Each parsed entry is stored through addItem, which rejects entries whose index is the optimized
 * marker. getItems returns the stored entries as an array.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.helpers.CharConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.system.collections.Generic.List;

public class UrlListAttribute extends DwfWhipAttribute
{
	/**
	 * Compared against Version.getDecimalRevision, which is major * 100 + minor. For example,
	 * version 0.36 gives 36 and uses the old layout, while 0.37 gives 37 and uses the new one.
	 */
	private static final int MIN_VERSION = 37;
	private static final int OPTIMIZED_MARKER = -255;
	/**
	 * Entries keep the order in which they were read; 2 is only the starting capacity.
	 */
	private final List<UrlEntryAttribute> items = new List<UrlEntryAttribute>(2);

	/**
	 Gets all url items list.
	*/
	public final UrlEntryAttribute[] getItems()
	{
		return items.toArray(new UrlEntryAttribute[0]);
	}

	/**
	 To add url item.
	*/
	public void addItem(UrlEntryAttribute item)
	{
		if (item.getIndex() == OPTIMIZED_MARKER)
		{
            throw new Exception("User should use add_url_optimized");
        }
		items.addItem(item);
	}

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		reader.prepareRead();

		if (header.getType() != 1)
		{
            throw new Exception("Operate is not valid for this object");
        }

		// Old Format
		if (reader.getStyleSettings().getVersion().getDecimalRevision() < UrlListAttribute.MIN_VERSION)
		{
            reader.skipWhitespace();
            DwfString url = new DwfString();
			url.read(reader);
			header.skipToEnd(reader);

            // The old layout yields one entry with index 0, the URL as key and an empty value.
            this.addItem(new UrlEntryAttribute(0, url, new DwfString()));

			setLoaded(true);
			return;
		}

		// New format
        int index = 0;
        new DwfString();
        new DwfString();
		// The loop ends at a ')' that closes the whole list or after a quoted string; malformed input throws an error
		// or runs until the reader fails.
		while (true)
		{
			reader.skipWhitespace();
            byte[] barray = reader.readBytes(1);
            char separator = CharConverter.toChar(Byte.valueOf(barray[0]));
			// An entry has the form '(' index key value ')'; any byte other than ')' after the
			// value throws.
			if (separator == '(')
			{
				index = reader.readInteger();

                DwfString key = new DwfString();
				key.read(reader);

                DwfString value = new DwfString();
				value.read(reader);

                separator = CharConverter.toChar(Byte.valueOf(reader.readBytes(1)[0]));

				if (separator == ')')
				{
                    this.addItem(new UrlEntryAttribute(index, key, value));
                }
				else
				{
                    throw new Exception("Corrupted file");
                }
			}
			else if (separator == ')')
			{
				// The closing ')' of the list is pushed back so that skipToEnd sees it and
				// finishes the opcode.
				reader.unread(barray);
				header.skipToEnd(reader);
				setLoaded(true);
				return;
			}
			else if (separator == '\'')
			{
				// A quoted string at this point is read and discarded; it is not stored as an
				// entry.
				reader.unread(barray);
				DwfString key = new DwfString();
				key.read(reader);
				header.skipToEnd(reader);
				setLoaded(true);
				return;
			}
			else
			{
				// Any other character: push it back and skip an integer.
				reader.unread(barray);
				index = reader.readInteger();
			}
		}
	}
}
