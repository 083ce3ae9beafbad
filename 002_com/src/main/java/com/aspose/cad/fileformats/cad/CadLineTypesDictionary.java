package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.aspose.cad.internal.F.aq;
import com.belvovio.metadata.internal.c.a.cd.L;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

/**
 *  AutoCad Line Types Dictionary. Deep cloneable.
*/
/// <summary>
/// AutoCad Line Types Dictionary. Deep cloneable.
/// </summary>
public class CadLineTypesDictionary extends L<String, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.e> implements an
{
	private g cadSymbolTableGroupCodes;
	/**
	 * Public and never set here, so it stays null unless assigned elsewhere.
	 */
	public i<String> names;

	/**
	 * Initialize new instance of the AutoCad Line Types Dictionary
	*/
	public CadLineTypesDictionary()
	{
		cadSymbolTableGroupCodes = new g();
	}

	/**
	 * Get or set  CAD symbol table group codes values
	*/
	/// <summary>
	/// Get or set  CAD symbol table group codes values
	/// </summary>
	public final g getCadSymbolTableGroupCodes()
	{
		return this.cadSymbolTableGroupCodes;
	}
	public final void setCadSymbolTableGroupCodes(g value)
	{
		this.cadSymbolTableGroupCodes = value;
	}

	/**
	 * Add a new Line Type to collection.
	 * 
	 * @param name Line Type name.
	 * @param lineType Line Type.
	*/
	public void add(String name, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.e lineType)
	{
		// Duplicate names follow the base addItem rules.
		addItem(name, lineType);
	}

	/**
	 * Remove line type
	 * 
	 * @param key Line type name.
	*/
	public boolean remove(String key)
	{
		return removeItemByKey(key);
	}

	/**
	 * Deep cloneable
	 * 
	 * @return Cloned object.
	*/
	/// <summary>
	/// Deep cloneable
	/// </summary>
	/// <returns>Cloned object.</returns>
	public Object deepClone()
	{
		// Line type objects are shared with the copy; only the group codes below are cloned
		// separately.
		CadLineTypesDictionary clone = new CadLineTypesDictionary();
		Iterator iterator = getKeys().iterator();
		try
		{
			while (iterator.hasNext())
			{
				String key = (String)iterator.next();
				clone.add(key, get_Item(key));
			}
		}
		finally
		{
			if (com.aspose.cad.internal.eL.d.a(iterator, aq.class))
			{
				((aq)iterator).dispose();
			}
		}

		clone.setCadSymbolTableGroupCodes((g)cadSymbolTableGroupCodes.deepClone());

		return clone;
	}

	/** 
	 Line type default.By Layer.
	*/
	public static String BY_LAYER = "BYLAYER";

	/** 
	 Line type default.By Block.
	*/
	public static String BY_BLOCK = "BYBLOCK";
}
