/*
 * Maps an XMP structured property to and from XML, holding each field of the structure as a child
 * item. A handler is built from an XmpField whose value is an array or struct, from an XmlNode, or
 * with no field at all. setXml reads one of four XML layouts and adds children, and isXmlFormat
 * tests for the same layouts first. toXml writes the children back under a Description element
 * beneath the property element. getField rebuilds the field's struct value from the current
 * children on each call, so the children, not a stored value, decide what the field holds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.XmpField;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidStateException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;

import java.util.Iterator;

public class XmpDefaultHandler extends XmpContainer implements XmpSerializable {

    public XmpDefaultHandler(XmpField field, XmpParent parent, XmpOptions options) {
        super(field, parent, options);
        // Only fields whose value type is 0 are accepted, the same number getNodeType reports for
        // this handler; any other type throws before any children are built.
        if (field.getValueType() != 0) {
            throw new FontLoadException("field has wrong type.");
        }

        // An array value adds one child per child field and a struct value adds one per key/value
        // pair; any other value leaves the handler with no children.
        if (field.getValue().isArray()) {
            for (XmpField nodeFlied : ObjectBridge.getChildFields(field.getValue())) {
                addChild(createNode(nodeFlied, parent, getDocument()));
            }
        } else if (field.getValue().isStruct()) {
            for (Object structFieldObj : field.getValue().getStructFields()) {
                KeyValuePair<String, XmpValue> structField = (KeyValuePair<String, XmpValue>) structFieldObj;
                // Struct keys are qualified names split on ':'. For example "dc:title" gives
                // prefix "dc" and local name "title", and the namespace URI is looked up from the
                // prefix.
                String[] parts = StringUtils.split(structField.getKey(), ':');
                addChild(createNode(ObjectBridge.createField(parts[0], parts[1], getNamespaceProvider().lookupNamespace(parts[0]), structField.getValue()), getNamespaceProvider(), options));
            }
        }
    }

    public XmpDefaultHandler(XmpParent parent, XmpOptions options) {
        super(parent, options);
    }

    public XmpDefaultHandler(XmlNode node, XmpParent parent, XmpOptions options) {
        super(node, parent, options);
    }

    @Override
    public XmlNode toXml() {
        // toXml needs a field to be set; the empty field marks a handler made without one.
        if (XmpField.isEqual(getField(), XmpField.getEmpty()))
            throw new InvalidStateException("Element is not initialized.");

        XmlElement root = getDocument().createElement(getField().getPrefix(), getField().getLocalName(), getField().getNamespaceUri());
        // Qualifiers may wrap the content, so Description goes under whatever element
        // appendQualifiers returns, while root is still what gets returned.
        XmlElement parent = appendQualifiers(root);
        XmlElement description = getDocument().createElement(getNamespaceProvider().getPrefix(), "Description", getNamespaceProvider().getNamespaceUri());
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            description.appendChild(((XmpItem) iterator.next()).toXml());
        }
        parent.appendChild((XmlNode) description);
        return root;
    }

    @Override
    public void setXml(XmlNode node) {
        // The node must pass isXmlFormat first; the branches below follow its layouts, checked in
        // this order.
        if (!isXmlFormat(node))
            throw new FontLoadException("Wrong format of array");

        XmlNode n = unwrapNode(node);
        // First layout is a Description child. Its attributes other than xmlns declarations become
        // simple URI nodes, and its child nodes go through createNode, with null results dropped.
        XmlNode description = findChild(n, getNamespaceProvider().getNodeName());
        if (description != null) {
            for (XmlAttribute attr : (Iterable<XmlAttribute>) description.getAttributes()) {
                if ("xmlns".equals(attr.getPrefix()))
                    continue;
                final XmpField t = ObjectBridge.createField(attr.getPrefix(), attr.getLocalName(), attr.getNamespaceUri(), attr.getValue());
                addChild(new XmpUriNode(t, getNamespaceProvider(), getDocument()));
            }
            Iterator iterator = description.getChildNodes().iterator();
            while (iterator.hasNext()) {
                XmpItem newChild = createNode((XmlNode) iterator.next(), getNamespaceProvider(), getDocument());
                if (newChild != null)
                    addChild(newChild);
            }
        } else if (n.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()) != null && ("Resource".equals(n.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()).getValue()))) {
            // Second layout is an element whose parse-type attribute equals "Resource", so the
            // element's own children are the struct fields.
            Iterator iterator = n.getChildNodes().iterator();
            while (iterator.hasNext()) {
                XmpItem newChild = createNode((XmlElement) iterator.next(), getNamespaceProvider(), getDocument());
                if (newChild != null)
                    addChild(newChild);
            }
        } else if ((n.getNodeType() == 1) && !n.isStructure() && (n.getAttributes().size() > 0)
                && (n.getAttributes().getNamedItem(getNamespaceProvider().getResourceName()) == null)) {
            // Third layout is a non-structure element that has attributes but no resource
            // attribute; each attribute except xmlns declarations is stored as one field.
            for (XmlAttribute attr : (Iterable<XmlAttribute>) n.getAttributes()) {
                if ("xmlns".equals(attr.getPrefix()))
                    continue;
                final XmpField t = ObjectBridge.createField(attr.getPrefix(), attr.getLocalName(), attr.getNamespaceUri(), attr.getValue());
                addChild(new XmpUriNode(t, getNamespaceProvider(), getDocument()));
            }
        } else {
            // Last layout is nested structure elements. Each structure child becomes a nested
            // handler, and its element children are then read one level down.
            for (XmlNode child : (Iterable<XmlNode>) n.getChildNodes()) {
                if (child.getNodeType() == 1) {
                    XmpDefaultHandler structRoot = null;
                    if (child.isStructure()) {
                        structRoot = CastHelper.cast(createNode(child, getNamespaceProvider(), getDocument()), XmpDefaultHandler.class);
                        // If the child does not yield an XmpDefaultHandler, it is skipped and
                        // parsing goes on with the next child.
                        if (structRoot == null)
                            continue;

                        // The nested handler takes the element's prefix, local name and namespace,
                        // so its field name matches the XML element it came from.
                        structRoot.getField().setPrefix(child.getPrefix());
                        structRoot.getField().setLocalName(child.getLocalName());
                        structRoot.getField().setNamespaceUri(child.getNamespaceUri());
                        addChild(structRoot);
                    }
                    if (structRoot != null) {
                        for (XmlNode structChild : (Iterable<XmlNode>) child.getChildNodes()) {
                            // Element children with no content are skipped. A text first child
                            // (node type 3) becomes a URI node holding the inner text, and it
                            // carries the value qualifier when the element has that attribute; any
                            // other first child goes to createNode.
                            if (structChild.getNodeType() == 1 && structChild.getFirstChild() != null) {
                                if (structChild.getFirstChild().getNodeType() == 3) {
                                    XmpField structField = ObjectBridge.createField(structChild.getPrefix(), structChild.getLocalName(), structChild.getNamespaceUri(), structChild.getInnerText());
                                    XmpUriNode uriNode = new XmpUriNode(structField, getNamespaceProvider(), getDocument());
                                    XmlAttribute valueQualNode = structChild.getAttributes().getNamedItem(XmpField.getValueQualifier().getName());
                                    if (valueQualNode != null) {
                                        uriNode.addQualifier(ObjectBridge.createQualifier(XmpField.getValueQualifier(), valueQualNode.getValue()));
                                    }
                                    structRoot.addChild(uriNode);
                                } else {
                                    structRoot.addChild(createNode(structChild.getFirstChild(), getNamespaceProvider(), getDocument()));
                                }
                            }
                        }
                    }
                }
            }
        }

        // do not forget about node prefix/name/uri
        getField().setPrefix(node.getPrefix());
        // The handler's own field takes the name of the node passed in, not the unwrapped one, and
        // only after all children are added.
        getField().setLocalName(node.getLocalName());
        getField().setNamespaceUri(node.getNamespaceUri());
    }

    @Override
    public boolean isXmlFormat(XmlNode node) {
        if (node == null)
            return false;
        // A value wrapper is judged by a child found under its first child and named with the
        // provider prefix plus ":value", for example "rdf:value" when the prefix is rdf.
        if (isValueWrapper(node))
            return isXmlFormat(findChild(node.getFirstChild(), StringUtils.join(new String[]{getNamespaceProvider().getPrefix(), ":value"})));
        // Accepted layouts, tested in turn: a structure whose single child node is the Description
        // node, parse-type Resource, attribute-only fields without a resource attribute, and a
        // structure whose first child is itself a structure element. Node type 1 is an element.
        if ((node.getNodeType() == 1) && node.isStructure() && node.getChildNodes().getLength() == 1 &&
                (findChild(node, getNamespaceProvider().getNodeName()) != null))
            return true;
        if ((node.getNodeType() == 1) && (node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()) != null) && ("Resource".equals(node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()).getValue())))
            return true;
        if ((node.getNodeType() == 1) && !node.isStructure() && (node.getAttributes().size() > 0)
                && (node.getAttributes().getNamedItem(getNamespaceProvider().getResourceName()) == null))
            return true;
        if ((node.getNodeType() == 1) && node.isStructure() && node.getFirstChild().getNodeType() == 1 && node.getFirstChild().isStructure())
            return true;

        return false;
    }

    @Override
    public int getNodeType() {
        return 0;
    }

    @Override
    protected boolean canAddChild(XmpItem item) {
        // Beyond the base rules, a child is refused when a child with a matching name already
        // exists, so each field name appears only once.
        if (!super.canAddChild(item))
            return false;

        return findChild(item.getField().getName()) == null;
    }

    @Override
    public XmpItem findChild(String name) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            XmpItem child = (XmpItem) iterator.next();
            // Returns the first child whose field name matches, or null when none does, which
            // includes the case of an empty container.
            if (StringUtils.matchesName(child.getField().getName(), name))
                return child;
        }
        return null;
    }

    @Override
    public void removeChild(String name) {
        // Removing a name that is not present does nothing.
        XmpItem item = findChild(name);
        if (item != null)
            removeItem(item);
    }

    @Override
    public XmpField[] getChildProperties() {
        // Goes through getField, which rebuilds the value from the current children first.
        return ObjectBridge.getChildFields(getField().getValue());
    }

    @Override
    public XmpField getField() {
        // Runs under the container lock. The array is sized from getCount and filled with one pair
        // per child in iteration order; for example, children dc:title and dc:creator give two
        // pairs in that order. The new field is built from the stored field and this struct value,
        // stored, and returned.
        synchronized (super.getLock()) {
            KeyValuePair[] structField = new KeyValuePair[getCount()];
            int index = 0;
            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                XmpField nodeProperty = ((XmpItem) iterator.next()).getField();
                structField[index++] = new KeyValuePair<>(nodeProperty.getName(), nodeProperty.getValue());
            }
            setField(ObjectBridge.createField(super.getField(), ObjectBridge.createValue(structField)));
            return super.getField();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
