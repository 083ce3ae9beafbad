/*
 * Holds one hatch boundary path as mutable state: a list of edges, a list of reference strings, a
 * reference count and an integer path type. The constructor puts an empty list in both list
 * fields, so the getters do not start out null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatch;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;

public class BoundaryPathImpl implements BoundaryPath
{



	private int referenceCount;
	private SimpleList<BoundaryEdge> edges;
	private SimpleList<String> references;
	private int pathType;

	@Override
	public final SimpleList<BoundaryEdge> getEdges()
	{
		return edges;
	}

	@Override
	public final void setEdges(SimpleList<BoundaryEdge> value)
	{
		edges = value;
	}

	@Override
	public final SimpleList<String> getReferences()
	{
		return references;
	}

	@Override
	public final void setReferences(SimpleList<String> value)
	{
		references = value;
	}

	@Override
	public final int getReferenceCount()
	{
		return referenceCount;
	}

	@Override
	public final void setReferenceCount(int value)
	{
		referenceCount = value;
		// This goes through the getter, so a null passed earlier to setReferences makes it throw.
		// The count is never checked against the list's contents.
		getReferences().setCapacity(value);
	}

	@Override
	public final int getPathType()
	{
		return pathType;
	}

	/**
	 * Specifies the type of the path.
	 */
	@Override
	public final void setPathType(int value)
	{
		pathType = value;
	}


	public BoundaryPathImpl()
	{
		setEdges(new SimpleList<BoundaryEdge>());
		setReferences(new SimpleList<String>());
	}
}
