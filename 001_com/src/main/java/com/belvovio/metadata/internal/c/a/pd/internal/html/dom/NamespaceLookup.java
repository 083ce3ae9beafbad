/*
 * Resolves namespace URIs and prefixes for DOM nodes by walking up from a starting element through
 * its ancestors. Each public entry point first picks where to start by node type: the node itself
 * for elements, the document element for documents, nothing for document types and fragments, and
 * the parent element for any other node. The private searches check the element's own name, then
 * its xmlns declaration attributes, and recurse to the parent element until a match or the top is
 * reached. Attribute iterators are disposed when they implement Disposable, including on an early
 * return.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Operators;

import java.util.Iterator;

public class NamespaceLookup {

	/**
	 * Returns null when there is no starting element, as for a document without a document
	 * element.
	 */
	public static String lookupNamespaceURI(Node node, String prefix) {
		switch (node.getNodeType()) {
			case 1: // element
				return findNamespaceURI((Element) node, prefix);
			case 9: // document
				Element documentElement = ((HtmlDocument) node).getDocumentElement();
				if (documentElement != null)
					return findNamespaceURI(documentElement, prefix);
				else
					return null;
			case 10: // document type
			case 11: // document fragment
				return null;
			default:
				Element parentElement = node.getParentElement();
				if (parentElement != null)
					return findNamespaceURI(parentElement, prefix);
				return null;
		}
	}

	public static String lookupPrefix(Node node, String namespaceUri) {
		// A null or empty URI is rejected before any walk, so it never maps to a prefix.
		if (StringHelper.isNullOrEmpty(namespaceUri))
			return null;

		switch (node.getNodeType()) {
			case 1: // element
				return findPrefix((Element) node, namespaceUri);
			case 9: // document
				Element documentElement = ((HtmlDocument) node).getDocumentElement();
				if (documentElement != null)
					return findPrefix(documentElement, namespaceUri);
				else
					return null;
			case 10: // document type
			case 11: // document fragment
				return null;
			default:
				Element parentElement = node.getParentElement();
				if (parentElement != null)
					return findPrefix(parentElement, namespaceUri);
				return null;
		}
	}

	public static boolean isDefaultNamespace(Node node, String namespaceUri) {
		// Empty is folded into null so it compares equal to a null lookup result, meaning no
		// default namespace.
		if (StringHelper.isNullOrEmpty(namespaceUri)) {
			namespaceUri = null;
		}

		// (short) 4: ordinal comparison
		return StringHelper.isEqualWithComparison(namespaceUri, lookupNamespaceURI(node, null), (short) 4);
	}

	private static String findPrefix(Element element, String namespaceUri) {
		// The element's own prefix wins when its namespace matches and it has one; an unprefixed
		// element in that namespace falls through to the attribute scan.
		if (StringHelper.isEqualWithComparison(namespaceUri, element.getNamespaceURI(), (short) 4)) {
			if (element.getPrefix() != null) {
				return element.getPrefix();
			}
		}
		Iterator iterator = element.getAttributes().iterator();
		try {
			while (iterator.hasNext()) {
				Attr attr = (Attr) iterator.next();
				// Matches declarations whose prefix is the xmlns prefix and whose value is the
				// URI; the declared prefix is that attribute's local name.
				if (StringHelper.isEqualOrdinal(Namespaces.Xmlns.PREFIX, attr.getPrefix())
						&& StringHelper.isEqualOrdinal(namespaceUri, attr.getValue())) {
					return attr.getLocalName();
				}
			}
		} finally {
			// Runs on every exit from the loop, including the return inside it.
			if (Operators.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Recurses to the parent, so the nearest declaring ancestor wins.
		if (element.getParentElement() != null) {
			return findPrefix(element.getParentElement(), namespaceUri);
		}
		return null;
	}

	private static String findNamespaceURI(final Element element, final String wantedPrefix) {

		final String namespaceURI = element.getNamespaceURI();
		final String prefix = element.getPrefix();
		// An element answers for itself only when it has a non-empty namespace and its prefix
		// equals the wanted one.
		if (!StringHelper.isNullOrEmpty(namespaceURI) && StringHelper.isEqualOrdinal(prefix, wantedPrefix)) {
			return namespaceURI;
		}

		Predicate<Attr> predicate;
		// A null prefix asks for the default namespace, declared by an unprefixed attribute whose
		// local name is the xmlns prefix; a named prefix is declared by an attribute with the
		// xmlns prefix and that name as its local name. Both require the attribute to be in the
		// xmlns namespace URI.
		if (wantedPrefix == null) {
			predicate = new Predicate<Attr>() {
				@Override
				public boolean invoke(Attr ln) {
					return StringHelper.isEqualOrdinal(ln.getNamespaceURI(), Namespaces.Xmlns.NAMESPACE_URI)
							&& ln.getPrefix() == null
							&& StringHelper.isEqualOrdinal(ln.getLocalName(), Namespaces.Xmlns.PREFIX);
				}
			};
		} else {
			predicate = new Predicate<Attr>() {
				@Override
				public boolean invoke(Attr ln) {
					return StringHelper.isEqualOrdinal(ln.getNamespaceURI(), Namespaces.Xmlns.NAMESPACE_URI)
							&& StringHelper.isEqualOrdinal(ln.getPrefix(), Namespaces.Xmlns.PREFIX)
							&& StringHelper.isEqualOrdinal(ln.getLocalName(), wantedPrefix);
				}
			};
		}
		Iterator iterator = element.getAttributes().iterator();
		try {
			while (iterator.hasNext()) {
				Attr attr = (Attr) iterator.next();
				if (predicate.invoke(attr)) {
					String result = attr.getValue();
					// An empty declared value undeclares the prefix, so the search stops with null
					// instead of going on to ancestors.
					if (StringHelper.isNullOrEmpty(result)) {
						return null;
					}
					return result;
				}
			}
		} finally {
			if (Operators.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// No declaration matched here, so the parent is tried next.
		if (element.getParentElement() != null) {
			return findNamespaceURI(element.getParentElement(), wantedPrefix);
		}

		return null;
	}
}
