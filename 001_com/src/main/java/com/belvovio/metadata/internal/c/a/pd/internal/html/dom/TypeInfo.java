/*
 * Type information for one node: the type name and namespace come from whether the node is an
 * attribute (type 2) or an element (type 1), and null is returned for any other type. The
 * derivation constants are distinct single-bit values, 1, 2, 4 and 8, so they can be combined as
 * flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "TypeInfo")
public class TypeInfo extends DOMObject {
	@DOMNameAttribute(name = "DERIVATION_RESTRICTION")
	public static final long DERIVATION_RESTRICTION = 0x0001;

	@DOMNameAttribute(name = "DERIVATION_EXTENSION")
	public static final long DERIVATION_EXTENSION = 0x0002;

	@DOMNameAttribute(name = "DERIVATION_UNION")
	public static final long DERIVATION_UNION = 0x0004;

	@DOMNameAttribute(name = "DERIVATION_LIST")
	public static final long DERIVATION_LIST = 0x0008;

	/**
	 * Node whose type the getters inspect again on each call.
	 */
	private final Node node;

	public TypeInfo(Node node) {
		this.node = node;
	}

	@DOMNameAttribute(name = "typeName")
	public String getTypeName() {
		// 2: attribute node, 1: element node
		if (node.getNodeType() == 2) {
			return "attribute";
		} else if (node.getNodeType() == 1) {
			return "element";
		}
		return null;
	}

	@DOMNameAttribute(name = "typeNamespace")
	public String getTypeNamespace() {
		// The node is cast by its reported type, so the namespace is read from the Attr or Element
		// view.
		if (node.getNodeType() == 2) {
			return ((Attr) node).getNamespaceURI();
		} else if (node.getNodeType() == 1) {
			return ((Element) node).getNamespaceURI();
		}
		return null;
	}

	@DOMNameAttribute(name = "ProcessingInstruction")
	public boolean isDerivedFrom(String typeNamespaceArg, String typeNameArg, long derivationMethod) {
		return false;
	}
}
