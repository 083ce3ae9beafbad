/*
 * Builds the source notebook and walks its children in order, counting only those of type 0. The
 * first skipCount of them stay as they are, and each later one is swapped, at the same index, for
 * a NotebookElementWrapper around its element; build just forwards here.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.KeyValuePair;

/**
 * 
 * Keeps the first skipCount children of type 0 of the source notebook and replaces every further one
 * with a NotebookElementWrapper around its element.
 * 
 */
class NotebookChildSkipper implements NodeWrapper
{
	private final NodeWrapper<Notebook> source;
	private final int skipCount;

	public NotebookChildSkipper(NodeWrapper<Notebook> source, int skipCount)
	{
		this.source = source;
		this.skipCount = skipCount;
	}

	public Notebook skipLeadingNodes()
	{
		Notebook sourceNode = source.build();
		Dictionary<Integer, NotebookElement> replacements = new Dictionary<Integer, NotebookElement>();

		int skip = skipCount;

		int index = 0;
		for (NotebookChildEntry child : sourceNode.getChildren().getItems())
		{
			if (child.getType() == 0)
			{
				skip--;
				// skip goes negative from the (skipCount+1)-th type-0 child on: with skipCount 2
				// the third and later ones are replaced, and with skipCount 0 every one is.
				if (skip < 0)
				{
					replacements.addItem(index, child.getElement());
				}
			}
			index++;
		}

		for (KeyValuePair<Integer, NotebookElement> item : replacements)
		{
			sourceNode.getChildren().removeAt(item.getKey());
			sourceNode.getChildren().insert(item.getKey(), new NotebookElementWrapper(item.getValue()));
		}

		return sourceNode;
	}

	@Override
	public Object build()
	{
		return skipLeadingNodes();
	}
}
