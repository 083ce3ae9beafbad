package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.eL.d;
import com.belvovio.metadata.internal.c.a.cd.M;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.r;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.s;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.f;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

/**
 *  Cad Styles list
*/
public class CadStylesList extends M implements an
{
	/** 
	 Styles list
	*/
	private final i<f> styles;
	/**
	 * Per-application code entries, copied entry by entry in deepClone.
	 */
	private s applicationCodesContainer;
	private g cadSymbolTableGroupCodes;

	/**
	 * Initializes a new instance of the <see cref="CadStylesList" /> class.
	*/
	public CadStylesList()
	{
		// The base list built here is also the styles list, so both names refer to one object.
		super(new i<>());
		styles = list;
		applicationCodesContainer = new s();
		cadSymbolTableGroupCodes = new g();
	}

	/**
	 * Get or set  CAD symbol table group codes values
	*/
	/// <summary>
	/// CAD symbol table group codes values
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
	 * Gets or sets the application codes container.
	*/
	/// <summary>
	/// Gets or sets the application codes container.
	/// </summary>
	public final s getApplicationCodesContainer()
	{
		return this.applicationCodesContainer;
	}
	public final void setApplicationCodesContainer(s value)
	{
		this.applicationCodesContainer = value;
	}

	/**
	 * Add array of styles to list.
	*/
	public final void addRange(f[] styleArray)
	{
		// Unlike the layer list, no name cache exists here, so nothing needs resetting after
		// adding.
		styles.addRange(com.aspose.cad.internal.F.g.a(styleArray));
	}

	/**
	 * Creates the shallow copy of this instance.
	 * 
	 * @return A copy of this instance
	*/
	/// <summary>
	/// Creates the shallow copy of this instance.
	/// </summary>
	/// <returns> A copy of this instance</returns>
	public final Object deepClone()
	{
		CadStylesList items = new CadStylesList();
		// The copy shares the style objects; only the list and the group codes are new.
		items.addRange(styles.toArray(new f[0]));
		items.cadSymbolTableGroupCodes = (g)cadSymbolTableGroupCodes.deepClone();
		Iterator keyIterator = applicationCodesContainer.bln().keySet().iterator();
		try
		{
			while (keyIterator.hasNext())
			{
				String key = (String)keyIterator.next();
				// An existing key in the target keeps its list, and copied entries are appended
				// after any already there.
				if (!items.applicationCodesContainer.bln().containsKey(key))
				{
					items.applicationCodesContainer.bln().put(key, new i<r>());
				}
				Iterator dicIterator = ((i)applicationCodesContainer.bln().get(key)).iterator();
				try
				{
					while (dicIterator.hasNext())
					{
						r dic = (r)dicIterator.next();
						// The new entry keeps the name, but its code values are the same objects
						// as in the source.
						r dicClone = new r(dic.getName());
						Iterator valueIterator = dic.a().iterator();
						try
						{
							while (valueIterator.hasNext())
							{
								CadCodeValue value = (CadCodeValue)valueIterator.next();
								dicClone.a().addItem(value);
							}
						}
						finally
						{
							// Only iterators that implement aq are disposed.
							if (d.a(valueIterator, aq.class))
							{
								((aq)valueIterator).dispose();
							}
						}

						((i)items.getApplicationCodesContainer().bln().get(key)).addItem(dicClone);
					}
				}
				finally
				{
					if (d.a(dicIterator, aq.class))
					{
						((aq)dicIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (d.a(keyIterator, aq.class))
			{
				((aq)keyIterator).dispose();
			}
		}

		return items;
	}
}
