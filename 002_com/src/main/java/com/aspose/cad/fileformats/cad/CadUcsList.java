package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.belvovio.metadata.internal.c.a.cd.M;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.h;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 *  List of CAD user coordinate systems.
*/
/// <summary>
/// List of CAD user coordinate systems.
/// </summary>
public class CadUcsList extends M implements an
{
	/** 
	 ucsList
	*/
	private final i<h> ucsList;
	private g cadSymbolTableGroupCodes;

	/**
	 * Initializes a new instance of the <see cref="CadUcsList" /> class.
	*/
	public CadUcsList()
	{
		// The list passed to the base becomes ucsList, so additions through either reach the same
		// storage.
		super(new i<>());
		ucsList = list;
		cadSymbolTableGroupCodes = new g();
	}

	/**
	 * Get or set group code with codes description
	*/
	/// <summary>
	/// Get or set group code with codes description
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
	 * Creates the shallow copy of this instance.
	 * 
	 * @return A copy of this instance
	*/
	/// <summary>
	/// Creates the shallow copy of this instance.
	/// </summary>
	/// <returns>A copy of this instance</returns>
	public final Object deepClone()
	{
		CadUcsList items = new CadUcsList();
		// UCS objects are shared with the copy; only the list is new.
		items.addRange(ucsList.toArray(new h[0]));
		// Group codes are cloned so edits on the copy do not reach the source.
		items.cadSymbolTableGroupCodes = (g)cadSymbolTableGroupCodes.deepClone();

		return items;
	}

	/**
	 * Add ucs items to container
	*/
	public final void addRange(h[] ucsArray)
	{
		ucsList.addRange(com.aspose.cad.internal.F.g.a(ucsArray));
	}
}
