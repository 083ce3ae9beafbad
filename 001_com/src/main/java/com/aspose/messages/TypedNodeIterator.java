/*
 * Walks the direct children of one XML node and yields only the XmlElement nodes among them. Each
 * hasNext call moves one element forward and stores that element with setCurrent.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.dom.XmlElement;
import com.aspose.tasks.private_.dom.XmlNode;
import com.aspose.tasks.private_.lang.Types;

final class TypedNodeIterator extends BufferedIterator<XmlElement>
{
	private boolean started;
	private final XmlNode root;

	public TypedNodeIterator(XmlNode root)
	{
		this.root = root;
	}

	@Override
	public boolean hasNext()
	{
		XmlNode next;
		if (!started)
		{
			started = true;
			next = root.getFirstChild();
		}
		else
		{
			// Treats next() as the element found by the previous call; once it is null, iteration
			// has already ended.
			if (next() == null)
			{
				return false;
			}

			next = next().getNextSibling();
		}

		// skip siblings that are not elements
		while (next != null && !Types.isOfType(next, XmlElement.class))
		{
			next = next.getNextSibling();
		}

		if (next == null)
		{
			setCurrent(null);
			return false;
		}

		setCurrent((XmlElement) next);
		return true;
	}
}
