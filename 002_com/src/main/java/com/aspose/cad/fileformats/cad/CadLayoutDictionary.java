package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.F.an;
import com.aspose.cad.internal.F.aq;
import com.belvovio.metadata.internal.c.a.cd.L;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.ai;

import java.util.Iterator;

/**
 * Layout dictionary keyed by layout name.
 */
public class CadLayoutDictionary extends L<String, ai> implements an
{
	
	public static final String MODEL_SPACE_NAME = "Model";
    
	public ai get(String key)
	{
		return get_Item(key);
	}

	public void add(String key, ai value)
	{
		// Entries whose key fails the aW.b check are dropped silently instead of raising an error.
		if (!aW.b(key))
		{
			addItem(key, value);
		}
	}

	public boolean remove(String key)
	{
		return removeItemByKey(key);
	}

	/**
	 * Creates the shallow copy of this instance.
	 * 
	 * @return A copy of this instance
	*/
	/// <summary>
	/// Creates the shallow copy of this instance.
	/// </summary>
	/// <returns>
	/// A copy of this instance
	/// </returns>
	public Object deepClone()
	{
		// The copy holds the same layout objects; only the dictionary is new, and keys rejected by
		// add would not appear in it.
		CadLayoutDictionary items = new CadLayoutDictionary();
		Iterator iterator = getKeys().iterator();
		try
		{
			while (iterator.hasNext())
			{
				String key = (String)iterator.next();
				items.add(key, get_Item(key));
			}
		}
		finally
		{
			if (com.aspose.cad.internal.eL.d.a(iterator, aq.class))
			{
				((aq)iterator).dispose();
			}
		}

		return items;
	}
}
