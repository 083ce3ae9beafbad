/*
 * Models an XMP node whose value is a struct or a set of named values, and converts between that
 * value and an RDF XML tree. The constructors either build child nodes from a qualified name's
 * fields, or leave the node empty for parseFrom to fill from an element. parseFrom accepts the
 * shapes that isParsable recognises and adds one child node per property it finds. The children
 * are the source of truth: getNode rebuilds the name's value from them on every call, so
 * serializeNode and getChildList work from the current children. isValidChild and findByName keep
 * child qualified names unique.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;

import java.util.AbstractMap;
import java.util.Map;

class XmpArrayNode extends XmpContainerNode implements DictionaryEntry2 {

    public XmpArrayNode(XmpQualifiedName qualifiedName, XmpNodeOptions namespaceProvider, XmpParseOptions document) {
        super(qualifiedName, namespaceProvider, document);
        // Only value kind 0, a struct or named values, is accepted; arrays (kind 1) and simple
        // values (kind 2) are rejected here.
        if (qualifiedName.getValueKind() != 0) {
            throw new ArgumentException2("field has wrong type.");
        }
        if (qualifiedName.getValue().isStruct()) {

            // Struct fields already carry their own prefix, local name and namespace, so each one
            // becomes a child as it is.
            XmpQualifiedName[] children = qualifiedName.getValue().getStructFields();
            for(XmpQualifiedName child : children) {
                addChild(createNodeFromName(child, namespaceProvider, getDocument()));
            }
        } else if (qualifiedName.getValue().isNamedValues()) {

            for (Map.Entry<String, XmpValue> node : qualifiedName.getValue().getNamedValues()) {
                // Named-value keys are qualified names: "dc:title" splits into prefix "dc" and
                // local name "title", and the namespace URI is looked up from the provider by that
                // prefix.
                String[] partsOfNode = StringHelper.split(node.getKey(), ':');
                addChild(createNodeFromName(new XmpQualifiedName(partsOfNode[0], partsOfNode[1], getNamespaceProvider().getNamespaceUri(partsOfNode[0]), node.getValue()), getNamespaceProvider(), document));
            }
        }
    }

    public XmpArrayNode(XmpNodeOptions namespaceProvider, XmpParseOptions document) {
        super(namespaceProvider, document);
    }

    public XmpArrayNode(XmlElement node, XmpNodeOptions namespaceProvider, XmpParseOptions document) {
        super(node, namespaceProvider, document);
    }

    @Override
    public XmlElement serializeNode() {
        // equals ignores the value, so this rejects any name whose prefix, local name and
        // namespace are all empty.
        if (getNode().equals(XmpQualifiedName.getEmpty())) {
            throw new InvalidOperationException2("Element is not initialized.");
        }
        XamlElement element = getDocument().createElement(getNode().getPrefix(), getNode().getLocalName(),
                getNode().getNamespace());
        // appendQualifiers attaches the qualifiers, and the rdf:Description holding the children
        // goes into the element it returns, while the method itself returns the outer element.
        XamlElement qualifiedElement = appendQualifiers(element);
        XamlElement descriptionElement = getDocument().createElement(getNamespaceProvider().getPrefix(),
                XmpConstants.DESCRIPTION_ELEMENT, getNamespaceProvider().getRdfNamespace());
        // Children are serialized in iteration order, all under the single Description element.
        for (XmpNodeEntry child : this) {
            descriptionElement.appendChild(child.serializeNode());
        }
        qualifiedElement.appendChild(descriptionElement);
        return element;
    }

    @Override
    public void parseFrom(XmlElement elem) {

        // The branches below mirror the shape tests in isParsable, so a shape added to one needs
        // the matching test in the other.
        if (isParsable(elem) == false) {
            throw new ArgumentException2( "Wrong format of array");
        }
        XmlElement node = unwrapDescription(elem);
        XmlElement descriptionNode = findChildByName(node, getNamespaceProvider().getDescriptionName());
        if (descriptionNode != null) {
            // Attributes on rdf:Description are shorthand properties; xmlns declarations are
            // skipped so that only real properties become children.
            for (XmlAttributeNode attribute : (Iterable<XmlAttributeNode>) descriptionNode.getAttributes()) {

                if (XmpConstants.XMLNS.equals(attribute.getPrefix())) {
                    continue;
                }
                XmpQualifiedName prop = new XmpQualifiedName(attribute.getPrefix(),
                        attribute.getLocalName(), attribute.getNamespaceUri(), attribute.getTextContent());
                addChild(new XmpPropertyNode(prop, getNamespaceProvider(), getDocument()));
            }

            for (XmlElement child : (Iterable<XmlElement>) descriptionNode.getChildNodes()) {
                // createNode may return null for an element it cannot turn into a node; such
                // elements are dropped.
                XmpNodeEntry childNode = createNode(child, getNamespaceProvider(), getDocument());
                if (childNode != null) {
                    addChild(childNode);
                }
            }
        } else if (node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()) != null
                && ("Resource".equals(node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()).getTextContent()))) {

            // With rdf:parseType="Resource" the struct fields are the node's direct child
            // elements, with no Description wrapper.
            for (XamlElement child : (Iterable<XamlElement>) node.getChildNodes()) {
                XmpNodeEntry childNode = createNode(child, getNamespaceProvider(), getDocument());
                if (childNode != null) {
                    addChild(childNode);
                }
            }
        } else if ((node.getNodeType() == 1) && (!node.hasChildNodes()) && (node.getAttributes().size() > 0)
                && (node.getAttributes().getNamedItem(getNamespaceProvider().getResourceName()) == null)) {

            // An empty element whose properties are all attributes, with no rdf:resource
            // reference, gives one property child per non-xmlns attribute.
            for (XmlAttributeNode attribute : (Iterable<XmlAttributeNode>) node.getAttributes()) {

                if (XmpConstants.XMLNS.equals(attribute.getPrefix())) {
                    continue;
                }
                XmpQualifiedName prop = new XmpQualifiedName(attribute.getPrefix(),
                        attribute.getLocalName(), attribute.getNamespaceUri(), attribute.getTextContent());
                addChild(new XmpPropertyNode(prop, getNamespaceProvider(), getDocument()));
            }
        } else {

            // In the fallback shape, each element child that has content is parsed as its own
            // struct node, and its element children are then added to it again as properties or
            // nodes.
            for (XmlElement childElement : (Iterable<XmlElement>) node.getChildNodes()) {

                // node type 1: element
                if (childElement.getNodeType() == 1) {
                    XmpArrayNode arrayNode = null;

                    if (childElement.hasChildNodes()) {
                        XmpNodeEntry node1 = createNode(childElement, getNamespaceProvider(), getDocument());
                        arrayNode = ValueConverter.castTo(node1, XmpArrayNode.class);
                        // A child that does not parse as a struct node is skipped; the remaining
                        // children are still parsed.
                        if (arrayNode == null) {
                            continue;
                        }
                        // The child keeps the XML name of its source element, which replaces
                        // whatever name createNode gave it.
                        arrayNode.getNode().setPrefix(childElement.getPrefix());
                        arrayNode.getNode().setLocalName(childElement.getLocalName());
                        arrayNode.getNode().setNamespace(childElement.getNamespaceUri());
                        addChild(arrayNode);
                    }

                    if (arrayNode != null) {

                       for(XmlElement element : (Iterable<XmlElement>) childElement.getChildNodes()) {

                           if (element.getNodeType() == 1 && element.getFirstChild() != null) {
                               // node type 3: text
                               if (element.getFirstChild().getNodeType() == 3) {
                                   // A text-content element becomes a simple property, and its
                                   // xml:lang attribute, if present, is copied as a qualifier:
                                   // <dc:x xml:lang="de">Text</dc:x> gives the value Text with
                                   // xml:lang de.
                                   XmpQualifiedName prop = new XmpQualifiedName(element.getPrefix(), element.getLocalName(),
                                           element.getNamespaceUri(), element.getTextContent());
                                   XmpPropertyNode childNode = new XmpPropertyNode(prop, getNamespaceProvider(), getDocument());

                                   XmlAttributeNode langAttribute = element.getAttributes().getNamedItem(XmpQualifiedName.getXmlLang()
                                           .getQualifiedName());
                                   if (langAttribute != null) {

                                       childNode.addQualifier(new XmpQualifiedName(XmpQualifiedName.getXmlLang(), langAttribute.getTextContent()));
                                   }
                                   arrayNode.addChild(childNode);
                               } else {
                                   // Otherwise the element's first child, not the element itself,
                                   // is handed to createNode.
                                   arrayNode.addChild(createNode(element.getFirstChild(), getNamespaceProvider(), getDocument()));
                               }
                           }
                       }
                    }
                }
            }
        }
        // The node takes its name from elem, not from the unwrapped node, so the name matches the
        // element that was passed in.
        getNode().setPrefix(elem.getPrefix());
        getNode().setLocalName(elem.getLocalName());
        getNode().setNamespace(elem.getNamespaceUri());
    }

    @Override
    public boolean isParsable(XmlElement node) {
        // A null element is not parsable, which also ends the recursion below when findChildByName
        // finds no value child.
        if (node == null)  {
            return false;
        }

        if (isValidNode(node)) {

            // For a node that isValidNode accepts, the decision is passed to the "<prefix>:value"
            // child of its first child.
            XmlElement valueNode = findChildByName(node.getFirstChild(), StringHelper.concat(new String[]{getNamespaceProvider()
                    .getPrefix(), ":value"}));
            return isParsable(valueNode);
        }

        // The remaining tests follow parseFrom's branches in order: a lone Description child,
        // parseType Resource, an attribute-only element without rdf:resource, and an element whose
        // first child is an element with content.
        if ((node.getNodeType() == 1) && (node.hasChildNodes())  && (node.getChildNodes().getCount() == 1)
                && (findChildByName(node, getNamespaceProvider().getDescriptionName()) != null)) {
            return true;
        }

        if ((node.getNodeType() == 1) && (node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()) != null)
                && ("Resource".equals(node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()).getTextContent()))) {
            return true;
        }

        if ((node.getNodeType() == 1) && (!node.hasChildNodes()) && (node.getAttributes().size() > 0)
                && (node.getAttributes().getNamedItem(getNamespaceProvider().getResourceName()) == null)) {
            return true;
        }

        return (node.getNodeType() == 1) && node.hasChildNodes()
                && (node.getFirstChild().getNodeType() == 1)
                && node.getFirstChild().hasChildNodes();
    }

    @Override
    public int getNodeKind() {
        // Kind 0 is the same number that getValueKind gives for struct and named-value names.
        return 0;
    }

    @Override
    protected boolean isValidChild(XmpNodeEntry child) {
        // On top of the base check, a child is refused when a child with the same qualified name
        // already exists, for example a second "dc:title".
        if (!super.isValidChild(child)) {
            return false;
        }

        XmpNodeEntry existingChild = findByName(child.getNode().getQualifiedName());
        return existingChild == null;
    }

    @Override
    public XmpNodeEntry findByName(String qualifiedName) {
        // Scans the children in order, comparing "prefix:localName" ordinally; the first match
        // wins, and null means no child has that name.
        for (XmpNodeEntry child : this)  {
            if (StringHelper.isEqualOrdinal(child.getNode().getQualifiedName(), qualifiedName)) {
                return child;
            }
        }

        return null;
    }

    @Override
    public void removeByName(String qualifiedName) {
        // Removes only the first child with that name; an absent name does nothing.
        XmpNodeEntry child = findByName(qualifiedName);
        if (child != null) {
            removeChild(child);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public XmpQualifiedName[] getChildList() {
        // getNode rebuilds the value from the current children before its struct fields are read.
        return getNode().getValue().getStructFields();
    }

    // Rebuilds the node's value from the current children.
    @Override
    public XmpQualifiedName getNode() {
        // Holding the base lock makes the snapshot of the children and the setName that stores it
        // one step for any code that synchronizes on the same lock.
        synchronized (super.getLock()) {
            // The array is sized from size7() before the loop fills it, one entry per child.
            Map.Entry<String, XmpValue>[] values = new Map.Entry[size7()];
            int i = 0;
            for (XmpNodeEntry node : this)  {
                XmpQualifiedName child = node.getNode();
                // Each entry holds the child's "prefix:localName" and its value; a nested array
                // node's getNode rebuilds its own value the same way, so the whole subtree is
                // refreshed.
                values[i++] = new AbstractMap.SimpleEntry<String, XmpValue>(child.getQualifiedName(), child.getValue());
            }

            XmpValue newValue = new XmpValue(values);
            // Only the value changes; the prefix, local name and namespace are copied from the
            // current name.
            setName(new XmpQualifiedName(super.getNode(), newValue));
            return super.getNode();
        }
    }
}
