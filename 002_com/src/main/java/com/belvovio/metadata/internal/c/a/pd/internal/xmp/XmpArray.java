/*
 * Models an XMP array property written as rdf:Seq, rdf:Bag or rdf:Alt, whose items are XmpItem
 * nodes kept by the XmpContainer base. An array can be built from an XmpField, whose value may
 * hold plain values, fields, "prefix:local" named pairs or lists of such pairs, or it can be read
 * from an XML element by parse. Either way, each item goes into the container through createNode
 * or addItem. serialize rebuilds the element, puts qualifiers in place through appendQualifiers,
 * and wraps each item that is not already a list item in rdf:li. getField rebuilds the field's
 * value from the current items under the base lock, so the stored value follows the item list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.XmpField;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;

import java.util.Iterator;

public class XmpArray extends XmpContainer implements XmpArrayNode {
    /**
     * Type code read by serialize and written by parse: 0 is Seq, 1 is Bag and 2 is Alt.
     */
    private int arrayType;
    /**
     * Becomes true once setArrayType has run, and the constructors apply the Bag default only
     * while it is false. Because neither field has an initializer, a type that setArrayType set
     * before the constructor body runs is not overwritten.
     */
    private boolean arrayTypeSet;
    /**
     * Order matters: parse switches on the index that indexOf returns for the container's local
     * name.
     */
    private static final StringSet arrayTypeNames = new StringSet("Bag", "Seq", "Alt");

    public XmpArray(XmpField field, XmpParent nsProvider, XmpOptions document) {
        super(field, nsProvider, document);
        if (!this.arrayTypeSet)
            this.arrayType = 1;
        // Only field types 0 and 1 are accepted. The check runs after the super constructor, which
        // may already have registered the field's prefix.
        if (field.getFieldType() != 1 && field.getFieldType() != 0)
            throw new ArgumentException("field should be array");
        // The value is read three ways, and only the first non-null view is used, in the order
        // values, fields, named values.
        XmpValue[] values = field.getValue().toArray();
        XmpField[] fields = ObjectBridge.toFields(field.getValue());
        KeyValuePair[] namedValues = field.getValue().toNamedValueArray();
        if (values != null) {
            for (XmpValue value : values) {
                if (value.isField()) {
                    XmpField field1 = ObjectBridge.toField(value);
                    add(createNode(field1, nsProvider, document));
                } else if (value.isNamedValue()) {
                    KeyValuePair pair = value.toNamedValue().copy();
                    // Keys are split as "prefix:local", so "dc:title" gives prefix "dc" and local
                    // name "title", and the namespace URI is looked up by prefix in the provider.
                    String[] nameParts = StringUtils.split((String) pair.getKey(), ':');
                    XmpField field2 = ObjectBridge.createField(nameParts[0], nameParts[1], getNamespaceProvider().lookupNamespace(nameParts[0]), (XmpValue) pair.getValue());
                    add(createNode(field2, getNamespaceProvider(), document));
                } else if (value.isNamedValueList()) {
                    // All pairs in the list become fields of one composite rdf:li field, so a
                    // whole list yields a single structured item in the array.
                    XmpField[] itemFields = new XmpField[value.toNamedValueList().size()];
                    int i = 0;
                    for (Iterator iterator = value.toNamedValueList().iterator(); iterator.hasNext(); ) {
                        KeyValuePair pair = (KeyValuePair) iterator.next();
                        String[] nameParts = StringUtils.split(((String) pair.getKey()).toString(), ':');
                        XmpField field3 = ObjectBridge.createField(nameParts[0], nameParts[1], getNamespaceProvider().lookupNamespace(nameParts[0]), (XmpValue) pair.getValue());
                        itemFields[(i++)] = field3;
                    }
                    add(createNode(ObjectBridge.createCompositeField("rdf", "li", "http://www.w3.org/1999/02/22-rdf-syntax-ns#", itemFields), getNamespaceProvider(), getDocument()));
                } else {
                    // Strings, numbers, dates and other plain values become rdf:li text items
                    // through getValueString.
                    addItem(getValueString(value));
                }
            }
        } else if (fields != null) {
            for (XmpField field1 : fields)
                add(createNode(field1, nsProvider, document));
        } else if (namedValues != null) {
            for (KeyValuePair pair : namedValues) {
                pair = pair.copy();
                String[] nameParts = StringUtils.split((String) pair.getKey(), ':');
                add(createNode(ObjectBridge.createField(nameParts[0], nameParts[1], getNamespaceProvider().lookupNamespace(nameParts[0]), CastHelper.cast(pair.getValue())), getNamespaceProvider(), document));
            }
        }
    }

    /**
     * The type is applied after the main constructor, which has already set the Bag default.
     */
    public XmpArray(XmpField field, XmpParent nsProvider, int arrayType, XmpOptions document) {
        this(field, nsProvider, document);
        setArrayType(arrayType);
    }

    public XmpArray(XmpParent nsProvider, XmpOptions document) {
        super(nsProvider, document);
        if (!this.arrayTypeSet)
            this.arrayType = 1;
    }

    public XmpArray(XmlNode node, XmpParent nsProvider, XmpOptions document) {
        super(node, nsProvider, document);
        if (!this.arrayTypeSet)
            this.arrayType = 1;
    }

    /**
     * An element that carries only a lang attribute, or no attributes, returns false, and parse
     * then treats an empty element as carrying no data.
     */
    private boolean hasNonLangAttributes(XmlNode node) {
        int i = 0;
        if (node.getAttributes() != null) {
            Iterator iterator = node.getAttributes().iterator();
            while (iterator.hasNext()) {
                if (!"lang".equals(((XmlAttribute) iterator.next()).getLocalName()))
                    i++;
            }
        }
        return i > 0;
    }

    @Override
    public XmlNode serialize() {
        XmpField field = getField();
        // An array whose field is still the empty field has no element name to write.
        if (XmpField.areEqual(field, XmpField.getEmpty()))
            throw new InvalidOperationException("Element is not initialized.");
        XmlElement rootElement = getDocument().createElement(field.getPrefix(), field.getLocalName(), field.getNamespaceUri());
        // appendQualifiers returns either rootElement itself or an rdf:value element nested in an
        // rdf:Description, so the Seq/Bag/Alt container lands where the value belongs.
        XmlElement valueElement = appendQualifiers(rootElement);
        XmlElement container;
        switch (getArrayType()) {
            case 0:
                container = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "Seq", getNamespaceProvider().getRdfNamespace());
                break;
            case 1:
                container = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "Bag", getNamespaceProvider().getRdfNamespace());
                break;
            case 2:
                container = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "Alt", getNamespaceProvider().getRdfNamespace());
                break;
            default:
                throw new NotSupportedException();
        }
        for (XmpItem item : getItems()) {
            XmpField itemField = item.getField();
            // Items of node type 2 named with the provider's rdf prefix plus ":li", such as those
            // made by addItem, are already list items and are appended unchanged.
            if ((item.getNodeType() == 2) && (StringUtils.equals(itemField.getName(), StringUtils.concat(new String[]{getNamespaceProvider().getRdfPrefix(), ":li"})))) {
                container.appendChild(item.serialize());
            } else if (XmpField.areNotEqual(itemField, XmpField.getEmpty())) {
                XmlNode xmlNode = item.serialize();
                if ("li".equals(xmlNode.getLocalName())) {
                    container.appendChild(xmlNode);
                } else {
                    // wrap the item into an rdf:li element
                    XmlElement listItem = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "li", getNamespaceProvider().getRdfNamespace());
                    listItem.appendChild(item.serialize());
                    container.appendChild(listItem);
                }
            }
        }
        valueElement.appendChild(container);
        return rootElement;
    }

    @Override
    public void parse(XmlNode node) {
        if (!matches(node))
            throw new ArgumentException("Wrong format of array");
        // For a wrapped value, unwrapNode returns the inner rdf:value element and records the
        // wrapper's other content as qualifiers.
        XmlNode valueNode = unwrapNode(node);
        // The container defaults to the first child, but the loop below replaces it with the first
        // element child, so leading text such as whitespace is skipped.
        XmlNode container = valueNode.getFirstChild();
        Iterator iterator = valueNode.getChildNodes().iterator();
        while (iterator.hasNext()) {
            XmlNode child = (XmlNode) iterator.next();
            if (child.getNodeType() == 1) {
                container = child;
                break;
            }
        }
        for (XmlNode child : (Iterable<XmlNode>) container.getChildNodes()) {
            // A text node directly inside the container becomes a simple item built from its text.
            if (child.getNodeType() == 3) {
                XmpField itemField = ObjectBridge.createField(child.getPrefix(), child.getLocalName(), child.getNamespaceUri(), XmpValue.parse(child.getInnerText()));
                XmpUriNode item = new XmpUriNode(itemField, getNamespaceProvider(), getDocument());
                XmlAttribute langAttribute = child.getAttributes().getNamedItem(XmpField.getXmlLang().getName());
                if (langAttribute != null)
                    ((XmpNode) item).addQualifier(ObjectBridge.withValue(XmpField.getXmlLang(), new XmpValue(langAttribute.getValue())));
                add(item);
            } else if (child.getNodeType() == 1) {
                // An element whose first child is text, such as an rdf:li holding a literal,
                // becomes one item from its inner text and keeps its xml:lang as a qualifier.
                if ((child.getFirstChild() != null) && (child.getFirstChild().getNodeType() == 3)) {
                    XmpField itemField = ObjectBridge.createField(child.getPrefix(), child.getLocalName(), child.getNamespaceUri(), XmpValue.parse(child.getInnerText()));
                    XmpUriNode item = new XmpUriNode(itemField, getNamespaceProvider(), getDocument());
                    XmlAttribute langAttribute = child.getAttributes().getNamedItem(XmpField.getXmlLang().getName());
                    if (langAttribute != null)
                        ((XmpNode) item).addQualifier(ObjectBridge.withValue(XmpField.getXmlLang(), new XmpValue(langAttribute.getValue())));
                    add(item);
                } else if ((child.getChildNodes().getCount() == 1) && (!"Description".equals(child.getFirstChild().getLocalName()))) {
                    add(createNode(child.getFirstChild(), getNamespaceProvider(), getDocument()));
                } else if ((child.getChildNodes().getCount() > 0) || (hasNonLangAttributes(child)))
                    add(createNode(child, getNamespaceProvider(), getDocument()));
            }
        }
        // Bag -> 1, Seq -> 0, Alt -> 2
        switch (arrayTypeNames.indexOf(container.getLocalName())) {
            case 0:
                setArrayType(1);
                break;
            case 1:
                setArrayType(0);
                break;
            case 2:
                setArrayType(2);
                break;
            // A container named other than Bag, Seq or Alt throws, even though its items have
            // already been added by the loop above.
            default:
                throw new ArgumentException("Wrong format of XML");
        }
        // The field keeps an empty array value here, because getField rebuilds the value from the
        // items on each call.
        setField(ObjectBridge.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), new XmpValue(new XmpValue[0])));
    }

    @Override
    public boolean matches(XmlNode node) {
        if (node == null)
            return false;
        // For a wrapped node, the test moves to the rdf:value child of the node's first child.
        if (isValueWrapper(node))
            return matches(findChild(node.getFirstChild(), StringUtils.concat(new String[]{getNamespaceProvider().getRdfPrefix(), ":value"})));
        // Only element nodes match, and only when they have a direct Seq, Bag or Alt child.
        return (node.getNodeType() == 1) && ((findChild(node, getNamespaceProvider().getSeqTag()) != null) || (findChild(node, getNamespaceProvider().getBagTag()) != null) || (findChild(node, getNamespaceProvider().getAltTag()) != null));
    }

    @Override
    public int getNodeType() {
        return 1;
    }

    @Override
    public XmpField getField() {
        // The lock keeps the item count and the iteration consistent while the value array is
        // filled.
        synchronized (super.getLock()) {
            XmpValue[] values = new XmpValue[getCount()];
            int i = 0;
            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                XmpField field = ((XmpItem) iterator.next()).getField();
                // Items named as list item, Alt or Description contribute their bare value. Any
                // other item becomes a name-to-value pair, the same form the field constructor
                // turns back into fields.
                if ((!StringUtils.equals(field.getName(), getNamespaceProvider().getListItemTag())) && (!StringUtils.equals(field.getName(), getNamespaceProvider().getAltTag())) && (!StringUtils.equals(field.getName(), getNamespaceProvider().getDescriptionTag()))) {
                    values[(i++)] = new XmpValue(new KeyValuePair(field.getName(), field.getValue()));
                } else
                    values[(i++)] = field.getValue();
            }
            // The rebuilt value is written into the stored field, so the base getField returns it.
            setField(ObjectBridge.withValue(super.getField(), new XmpValue(values)));
            return super.getField();
        }
    }

    @Override
    public int getArrayType() {
        return this.arrayType;
    }

    @Override
    public void setArrayType(int arrayType) {
        this.arrayType = arrayType;
        this.arrayTypeSet = true;
    }

    @Override
    public void addItem(String value) {
        XmpField itemField = createItemField(getNamespaceProvider(), value);
        // The string becomes an rdf:li node of type 2, which serialize appends as it is.
        add(new XmpUriNode(itemField, getNamespaceProvider(), getDocument()));
    }

    @Override
    public XmpValue[] getValues() {
        // Goes through getField, so the values reflect the current items.
        return getField().getValue().toArray();
    }

    private static XmpField createItemField(XmpParent nsProvider, String value) {
        return ObjectBridge.createField(nsProvider.getRdfPrefix(), "li", nsProvider.getRdfNamespace(), new XmpValue(value));
    }
}
