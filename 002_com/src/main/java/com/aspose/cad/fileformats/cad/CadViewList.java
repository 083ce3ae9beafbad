package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.belvovio.metadata.internal.c.a.cd.M;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 *  List of CAD views.
*/
/// <summary>
/// List of CAD views.
/// </summary>
public class CadViewList extends M implements an
{
	/** 
	 Views list
	*/
	private final i<com.belvovio.metadata.internal.c.a.cd.ff.c.ct.i> views;
	private g cadSymbolTableGroupCodes;

	/**
	 * Initializes a new instance of the <see cref="T:Aspose.CAD.FileFormats.Cad.CadViewList" /> class.
	*/
	public CadViewList()
	{
		// The base list and views are one object.
		super(new i<>());
		views = list;
		cadSymbolTableGroupCodes = new g();
	}

	/**
	 * Get or set Cad symbol table group codes values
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
		CadViewList items = new CadViewList();
		// View objects are shared with the copy, and there is no application codes container to
		// copy.
		items.addRange(views.toArray(new com.belvovio.metadata.internal.c.a.cd.ff.c.ct.i[0]));
		// Only the group codes are cloned, so changing them on either copy leaves the other
		// unchanged.
		items.cadSymbolTableGroupCodes = (g)cadSymbolTableGroupCodes.deepClone();

		return items;
	}

	/**
	 * Add views array.
	*/
	public final void addRange(com.belvovio.metadata.internal.c.a.cd.ff.c.ct.i[] viewArray)
	{
		views.addRange(com.aspose.cad.internal.F.g.a(viewArray));
	}
}
