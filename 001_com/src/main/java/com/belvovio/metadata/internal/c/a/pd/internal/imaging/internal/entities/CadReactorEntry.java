/*
 * Named entry holding the DWG objects read between its opening and closing markers; the extension
 * dictionary's readEntry fills its reactor list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/// Map entry.
public class CadReactorEntry
{
	public static final String ACAD_REACTORS = "ACAD_REACTORS";

	public CadReactorEntry(String name)
	{
		// Starts with an empty list so objects can be appended at once.
		this.setReactors(new ObjectList<DwgObject>());
		this.name = name;
	}

	/// Gets or sets the reactors.
	private ObjectList<DwgObject> reactors;

	public final ObjectList<DwgObject> getReactors()
	{
		return reactors;
	}

	public final void setReactors(ObjectList<DwgObject> value)
	{
		reactors = value;
	}

	/// Gets the name.
	private final String name;

	public final String getName()
	{
		return name;
	}
}
