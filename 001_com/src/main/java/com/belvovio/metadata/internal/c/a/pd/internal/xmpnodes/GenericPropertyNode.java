/*
 * Keeps a raw XMP property element and writes it back unchanged. buildNode deep-clones the stored
 * element through the owning document, while setFromNode stores an element and builds the node's
 * property value from that element's prefix, local name, namespace and content using
 * PropertyFactory. isValidFormat accepts any element, so this node can take properties that no
 * other node kind matches, and getKind reports 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmpnodes;

import com.belvovio.metadata.internal.pdf.action2.PropertyFactory;
import com.belvovio.metadata.internal.pdf.action2.XmpProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;

class GenericPropertyNode extends XmpNode {
	private XmlElement property;

	public GenericPropertyNode(XmpProperty property, IntegerCollection rdfTypes, textQuoteMap textManager) {
		// The three-argument constructors all pass isolated as false.
		this(property, rdfTypes, textManager, false);
	}

	public GenericPropertyNode(XmpProperty property, IntegerCollection rdfTypes, textQuoteMap textManager,
			boolean isolated) {
		super(property, rdfTypes, textManager, isolated);
	}

	public GenericPropertyNode(IntegerCollection rdfTypes, textQuoteMap textManager) {
		this(rdfTypes, textManager, false);
	}

	public GenericPropertyNode(IntegerCollection rdfTypes, textQuoteMap textManager, boolean isolated) {
		super(rdfTypes, textManager, isolated);
	}

	public GenericPropertyNode(XmlElement node, IntegerCollection rdfTypes, textQuoteMap textManager) {
		this(node, rdfTypes, textManager, false);
	}

	public GenericPropertyNode(XmlElement node, IntegerCollection rdfTypes, textQuoteMap textManager,
			boolean isolated) {
		super(node, rdfTypes, textManager, isolated);
		// The two element constructors and setFromNode keep an element; the others leave this field
		// null for buildNode.
		this.property = node;
	}

	@Override
	public XmlElement buildNode() {
		// the original node is copied as is
		return this.getDocument().cloneNode(this.property, true);
	}

	@Override
	public void setFromNode(XmlElement node) {
		// The element is stored before the value is derived, so a later buildNode clones this same
		// element instead of rebuilding XML from the value.
		this.property = node;
		this.setValue(PropertyFactory.create(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), PropertyFactory.valueFromNode(node)));
	}

	@Override
	public boolean isValidFormat(XmlElement node) {
		// No structure is checked, so every element passes, including null.
		return true;
	}

	@Override
	public int getKind() {
		return 3;
	}
}
