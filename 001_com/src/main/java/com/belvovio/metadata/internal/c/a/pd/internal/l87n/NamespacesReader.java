/*
 * Handles the child elements of a Module element for ApiXmlReader.readModule and accepts only
 * Namespaces. Each type collected from it is given this module as its namespace, and the types are
 * stored as the module's type array in document order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l87n;

import com.belvovio.metadata.internal.c.a.pd.internal.l88t.textQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.ApiType;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

final class NamespacesReader implements ApiXmlReader.ElementHandler
{
	final textQuoteMap module;

	NamespacesReader(textQuoteMap module)
	{
		this.module = module;
	}

	@Override
	public void handleElement(Element node)
	{
		switch (ApiXmlReader.indexOfName(node.getNodeName(), "Namespaces"))
		{
			case 0:
				Set<ApiType> namespaces = readNamespaces(node);
				// Each collected type is pointed at this module before the array copy.
				for (ApiType namespace : namespaces)
				{
					namespace.namespace = module;
				}
				module.types = namespaces.toArray(new ApiType[namespaces.size()]);
				break;
			default:
				ApiXmlReader.throwUnexpectedNode(node);
		}
	}

	private Set<ApiType> readNamespaces(Element node)
	{
		ApiXmlReader.checkNodeName(node, "Namespaces");
		final LinkedHashSet<ApiType> namespaces = new LinkedHashSet<>();
		// The collector receives this reader and the set to fill; the set keeps insertion order
		// for the array copy in handleElement.
		ApiXmlReader.forEachChildElement(node.getChildNodes(), new NamespaceCollector(this, namespaces));
		return namespaces;
	}
}
