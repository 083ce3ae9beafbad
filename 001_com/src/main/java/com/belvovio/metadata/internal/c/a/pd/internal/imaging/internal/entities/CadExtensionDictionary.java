/*
 * Groups reactor entries by section key, fills them from a stream of DWG objects and finds them by
 * name. readEntry treats group-code-102 strings as brace markers that open and close entries. It
 * adds the objects in between to the open entry and returns the first object it did not consume.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/// Extension dictionary.
public class CadExtensionDictionary
{
	/// Gets or sets the entries.
	private ObjectDictionary<String, ObjectList<CadReactorEntry>> entries = new ObjectDictionary<String, ObjectList<CadReactorEntry>>();

	public final ObjectDictionary<String, ObjectList<CadReactorEntry>> getEntries()
	{
		return entries;
	}

	public final void setEntries(ObjectDictionary<String, ObjectList<CadReactorEntry>> value)
	{
		entries = value;
	}

	/// Searches Reactor with specific name.
	/// The code.
	/// The name.
	/// Reactor if found<c>null</c> - otherwise
	public final CadReactorEntry findEntry(String key, String name)
	{
		// Scans only the list for key and returns the first entry whose name equals name, or null
		// when none does.
		Iterator<CadReactorEntry> iterator = this.entries.get_Item(key).iterator();
		try
		{
			while (iterator.hasNext())
			{
				CadReactorEntry reactorEntry = iterator.next();
				if (StringHelper.equalsNullSafe(reactorEntry.getName(), name))
				{
					return reactorEntry;
				}
			}
			return null;
		}
		finally
		{
			// release the iterator if it holds resources
			if (ValueConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/// Reads handles into Reactors.
	/// The reader.
	/// The current object.
	/// The section code.
	/// Next object in stream
	public final DwgObject readEntry(DwgReader reader, DwgObject currentObject, String sectionCode)
	{
		// Counts entries that were opened while the previous entry was still open and empty; each
		// later unmatched closing marker takes one off.
		int stringVal = 0;
		CadReactorEntry entry = null;
		String name = StringHelper.empty;
		if (!this.entries.containsKey(sectionCode))
		{
			this.entries.addItem(sectionCode, new ObjectList<CadReactorEntry>());
		}

		while (true)
		{
			if (currentObject.getGroupCode() == 102)
			{
				// A marker such as "{NAME" starts a new entry named by the text after the brace.
				// Opening one while the current entry already has reactors throws.
				if (currentObject.getStringValue().charAt(0) == '{')
				{
					if (entry != null)
					{
						if (entry.getReactors().size() > 0)
						{
							throw new HeaderReadException("Was excepted \"}\"");
						}
						else
						{
							stringVal++;
						}
					}

					name = StringHelper.removeRange(currentObject.getStringValue(), 0, 1);
					entry = new CadReactorEntry(name);
					this.entries.get_Item(sectionCode).addItem(entry);
				}
				else if (StringHelper.equalsNullSafe(currentObject.getStringValue(), "}") || StringHelper.equalsNullSafe(currentObject.getStringValue(), StringHelper.concatAll(new String[]{name, "}"})))
				{
					// A closing marker is "}" or the last name followed by "}". It closes the open
					// entry if there is one, otherwise one counted opening, and with neither it
					// throws. Example: {A, {B, x, }, } gives B the object x; the first } closes B
					// and the second drops the counter from 1 to 0.
					if (entry != null)
					{
						entry = null;
					}
					else
					{
						if (stringVal != 0)
						{
							stringVal--;
						}
						else
						{
							throw new HeaderReadException("Data error.");
						}
					}
				}
				else
				{
					// Any other 102 string ends the loop, as does a non-102 object with no open
					// entry. That object is returned to the caller.
					break;
				}
			}
			else
			{
				if (entry != null)
				{
					entry.getReactors().addItem(currentObject);
				}
				else
				{
					break;
				}
			}

			currentObject = reader.readNext();
		}

		return currentObject;
	}
}
