package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.belvovio.metadata.internal.c.a.cd.M;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.j;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 *  List of CAD viewports.
*/
/// <summary>
/// List of CAD viewports.
/// </summary>
public class CadVportList extends M implements an
{
	/** 
	 vports list
	*/
	private final i<j> vports;
	private g cadSymbolTableGroupCodes;

	/**
	 * Initializes a new instance of the <see cref="CadVportList" /> class.
	*/
	public CadVportList()
	{
		// The base list and vports are one object, so additions through either reach the same
		// storage.
		super(new i<>());
		vports = list;
		cadSymbolTableGroupCodes = new g();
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
		CadVportList items = new CadVportList();
		// Viewport objects are shared with the copy; only the list is new.
		items.addRange(vports.toArray(new j[0]));
		// Group codes are cloned separately, so the two lists do not share them.
		items.cadSymbolTableGroupCodes = (g)cadSymbolTableGroupCodes.deepClone();

		return items;
	}

	/**
	 * Add array of vports to list.
	 * 
	 * @param vportArray Array of vports.
	*/
	public final void addRange(j[] vportArray)
	{
		vports.addRange(com.aspose.cad.internal.F.g.a(vportArray));
	}

	/**
	 * Get or set  Cad symbol table group codes values
	*/
	/// <summary>
	/// Cad symbol table group codes values
	/// </summary>
	public final g getCadSymbolTableGroupCodes()
	{
		return this.cadSymbolTableGroupCodes;
	}
	public final void setCadSymbolTableGroupCodes(g value)
	{
		this.cadSymbolTableGroupCodes = value;
	}
}
