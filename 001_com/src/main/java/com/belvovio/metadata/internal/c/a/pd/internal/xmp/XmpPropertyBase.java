/*
 * Shared base for XMP property objects: it holds the property's name, its list of qualifiers, the
 * namespace provider and the owning document. It also supplies the Description unwrapping and
 * rebuilding that subclasses use when parsing and serializing. Parsing flows from createNode,
 * which asks the provider's handler chain for a node kind and builds the matching subclass; the
 * base constructor that takes a node calls parse right away. Serializing goes back through
 * appendQualifiers, which turns qualifiers into an attribute or into a nested Description ending
 * in a value element. Qualifier changes lock on one private monitor, which subclasses reach
 * through getLock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;

abstract class XmpPropertyBase implements DxfHeaderKey {
    @Override
    public String toString() {
        // Prints the full name, a single space, then the value's toString.
        return StringHelper.concat5(new String[]{getName().getFullName(), " ", getName().getValue().toString()});
    }

    /**
     * Monitor for qualifier changes. XmpRdfDocument also locks on it while registering namespaces
     * and rebuilding its name.
     */
    private final Object lock = new Object();


    protected Object getLock(){
        return lock;
    }

    private buffer name;


    @Override
    public buffer getName() {
        return name;
    }

    protected void setName(buffer value) {
        name = value;
    }

    /**
     * Qualifiers in insertion order. addQualifier lets xml:lang exist only as the sole entry.
     */
    private GenericList<buffer> qualifiers = new GenericList<buffer>();


    @Override
    public buffer[] getQualifiers() {
        return qualifiers.toArray(new buffer[0]);
    }


    @Override
    public boolean hasQualifiers() {
        return (qualifiers.size() > 0);
    }


    @Override
    public void addQualifier(buffer qualifier) {
        // Checks run in this order under the lock: the subclass veto through isValidQualifier, an
        // empty qualifier, a duplicate, then the xml:lang rule. xml:lang may only be added to an
        // empty list, and once it is the single qualifier nothing else can be added. For example,
        // with [a] present, adding xml:lang throws ArgumentException2; with [xml:lang] present,
        // adding b throws InvalidOperationException2.
        synchronized (lock) {
            if (!isValidQualifier(qualifier)) {
                throw new InvalidOperationException2("Qualifier couldn't be added due to some restrictions");
            }

            if (qualifier.isEmpty()) {
                throw new ArgumentException2("qualifier is empty");
            }

            if (qualifiers.indexOf(qualifier) >= 0) {
                throw new ArgumentException2("Qualifier already exists");
            }

            if (qualifier.equals(buffer.xmlLang()) && qualifiers.size() > 0) {
                throw new ArgumentException2("Can't add such qualifier.");
            }

            if (qualifiers.size() == 1 && qualifiers.get_Item(0).equals(buffer.xmlLang())) {
                throw new InvalidOperationException2(
                        "You can't add qualifier when xml:lang already exists. Remove xml:lang and try again.");
            }

            if (qualifiers.containsItem(qualifier)) {
                throw new ArgumentException2("Such qualifier already exists");
            }

            qualifiers.addItem(qualifier);
        }
    }

 
    @Override
    public void removeQualifier(String name) {
        synchronized (lock) {
            // Removes only the first qualifier whose full name matches by ordinal comparison; an
            // unknown name changes nothing.
            for (buffer qualifier : getQualifiers()) {
                if (StringHelper.isEqualOrdinal(qualifier.getFullName(), name)) {
                    qualifiers.removeItem(qualifier);
                    return;
                }
            }
        }
    }
 
    @Override
    public abstract XmlElement toXmlNode();


    @Override
    public abstract void parse (XmlElement recipe);  
    /**
    Checks if passed node is valid as future datasource for node.
    */
    protected boolean isValidNode (XmlElement node)
    {
        // First accepted shape: the node has a child named like the provider's Description name
        // (for prefix rdf, rdf:Description), and that child has a child with the provider's value
        // name.
        if (node != null && node.hasChildElements() && XmpPropertyBase.findChildByName(node, getNamespaceProvider().getDescriptionName()) != null
                && XmpPropertyBase.findChildByName(XmpPropertyBase.findChildByName(node, getNamespaceProvider().getDescriptionName()), getNamespaceProvider().getValueName()) != null) {
            return true;
        }
        // Second accepted shape: a parseType attribute on the node itself whose text is exactly
        // "Resource" (case-sensitive), plus a direct value child.
        return node != null && node.getAttributes() != null && node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()) != null
                && "Resource".equals(node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()).getTextContent())
                && XmpPropertyBase.findChildByName(node, getNamespaceProvider().getValueName()) != null;
    }

    private mathQuoteMap document = null;


    protected mathQuoteMap getDocument() {
        // A property built without a document fails here on first use, not at construction.
        if (document == null) {
            throw new ArgumentException2("_document");
        }

        return document;
    }

    private IntegerCollection namespaceProvider;

    /**
    Returns namespace and rdf related functionality provider
    */ 
    @Override
    public IntegerCollection getNamespaceProvider() {
        return namespaceProvider;
    }

    /**
    Initialize XmpPropertyBase instance with starting name and namespaces provider
    */
    protected XmpPropertyBase(buffer name, IntegerCollection namespaceProvider, mathQuoteMap document) {
        this(name, namespaceProvider, document, false);
    }

    /**
    Initialize XmpPropertyBase instance with starting name and namespaces provider
    */
    protected XmpPropertyBase(buffer name, IntegerCollection namespaceProvider, mathQuoteMap document, boolean isInternalAttribute) {
        this(namespaceProvider, document, isInternalAttribute);
        // Registers the name's prefix with the provider only when that prefix has no URI yet, so
        // an existing mapping for the prefix is kept.
        if (this.namespaceProvider.getNamespaceUri(name.getPrefix()) == null) {
            this.namespaceProvider.addNamespace(name.getPrefix(), name.getNamespace());
        }

        this.name = name;
    }

    /**
    Initialize XmpPropertyBase instance without starting nodes and name
    */
    protected XmpPropertyBase(IntegerCollection namespaceProvider, mathQuoteMap document) {
        this(namespaceProvider, document, false);
    }

    /**
    Initialize XmpPropertyBase instance with namespaces provider; without a provider the instance serves as its own
    */
    protected XmpPropertyBase(IntegerCollection namespaceProvider, mathQuoteMap document, boolean isInternalAttribute) {
        // A null provider is allowed only for internal attributes. In that case the instance
        // itself must implement IntegerCollection, or the cast below throws ClassCastException.
        if (namespaceProvider == null && !isInternalAttribute) {
            throw new ArgumentNullException3("namespaceProvider");
        }

        this.name = buffer.empty();
        if (namespaceProvider != null) {
            this.namespaceProvider = namespaceProvider;
        } else {
            this.namespaceProvider = (IntegerCollection) this;
        }

        this.document = document;
    }

    /**
    Initialize XmpPropertyBase instance from the starting node and namespaces provider
    */
    protected XmpPropertyBase(XmlElement node, IntegerCollection namespaceProvider, mathQuoteMap document) {
        this(node, namespaceProvider, document, false);
    }

    /**
    Initialize XmpPropertyBase instance from the starting node and namespaces provider
    */
    protected XmpPropertyBase(XmlElement node, IntegerCollection namespaceProvider, mathQuoteMap document,
                              boolean isInternalAttribute) {
        this(namespaceProvider, document, isInternalAttribute);
        // parse runs inside the base constructor, before the subclass's field initializers and
        // constructor body, so a parse implementation cannot rely on that subclass state being set
        // yet.
        parse(node);
    }

    /**
    Checks if passed node is valid Rdf root
    */
    @Override
    public abstract boolean isRdfRoot(XmlElement node);

    @Override
    public abstract int getKind();
     
    /**
     * Hook for subclasses to refuse a qualifier. The base accepts every qualifier, and a refusal
     * makes addQualifier throw InvalidOperationException2.
     */
    protected boolean isValidQualifier(buffer qualifier) {
        return true;
    }

    /**
    Converts the value to its invariant-culture string form
    */ 
    protected static String valueToString(keepSpacing value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        // The type checks run in the order string, int, double, date. Numbers use the invariant
        // culture so the output does not depend on the machine's locale, and any other value falls
        // back to toString.
        if (value.isString()){
            return value.toString();
        }

        if (value.isInt()) {
            return IntFormatter.format(value.getInt(), CultureInfo.getInvariantCulture());
        }

        if (value.isDouble()) {
            return DoubleUtils.format(value.getDouble(), CultureInfo.getInvariantCulture());
        }

        if (value.isDate()) {
            // Dates use the pattern given here, with one fractional-second digit followed by the K
            // token.
            return value.getDate().toString("yyyy-MM-ddTHH:mm:ss.fK");
        }

        return value.toString();
    }

    /**
    Creates XmpProperty object based on starting node
    */ 
    public static DxfHeaderKey createNode(XmlElement docNode, IntegerCollection namespaceProvider, mathQuoteMap document) {
        DxfHeaderKey result = null;
        // The kind comes from the provider's handler chain. The chain returns 4 when no handler
        // accepts the node, so unrecognized nodes become inEnvironment. Kind 3, which
        // XmpRdfDocument reports, has no case here and throws like any other unlisted value.
        switch (namespaceProvider.getNodeHandler().resolveNodeKind(docNode)) {
            case 0:
                result = new skipComments(docNode, namespaceProvider, document);
                break;
            case 1:
                result = new ListEntry(docNode, namespaceProvider, document);
                break;
            case 2:
                result = new unknownCommand(docNode, namespaceProvider, document);
                break;
            case 4:
                result = new inEnvironment(docNode, namespaceProvider, document, false);
                break;
            default:
                throw new ArgumentOutOfRangeException2("Unknown/unsupported node type");
        }
        return result;
    }

    /**
    Creates XmpProperty object based on starting buffer object
    */ 
    public static DxfHeaderKey createNodeFromName(buffer name, IntegerCollection namespaceProvider,
                                                   mathQuoteMap document) {
        DxfHeaderKey result = null;
        // Here kind 4 yields null instead of an object; appendQualifiers and XmpRdfDocument.parse
        // both skip null results.
        switch (name.getNodeKind()) {
            case 0:
                result = new skipComments(name, namespaceProvider, document);
                break;
            case 1:
                result = new ListEntry(name, namespaceProvider, document);
                break;
            case 2:
                result = new unknownCommand(name, namespaceProvider, document);
                break;
            case 4:
                result = null;
                break;
            default:
                throw new ArgumentOutOfRangeException2("field");
        }
        return result;
    }


    /**
    Unwraps rdf:Description node, collecting its qualifiers and returning the node holding the value
    */ 
    protected XmlElement unwrapDescription(XmlElement node) {
        // Starts as the node itself. On the valid path it must be replaced by a value element,
        // which is how a missing value is detected below.
        XmlElement valueHolder = node;

        if (isValidNode(node)) {
            XmlElement descriptionNode = XmpPropertyBase.findChildByName(node, getNamespaceProvider().getDescriptionName());
            // With parseType Resource there is no Description child, so the node itself plays that
            // role.
            if (descriptionNode == null) {
                descriptionNode = node;
            }
            // Non-xmlns attributes of the description other than rdf:parseType become qualifiers;
            // rdf:value is the value holder and other child elements become qualifiers too.
            XmlAttributeNode parseTypeAttr = descriptionNode.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName());
            for (XmlAttributeNode attr : (Iterable<XmlAttributeNode>) descriptionNode.getAttributes()) {
                // The reference comparison skips exactly the parseType attribute found above;
                // xmlns declarations never become qualifiers.
                if (!"xmlns".equals(attr.getPrefix()) && attr != parseTypeAttr) {
                    addQualifier(new buffer(attr.getPrefix(), attr.getLocalName(), attr.getNamespaceUri(),
                            keepSpacing.of(attr.getTextContent())));
                }
            }

            for (XmlElement descNode : (Iterable<XmlElement>) descriptionNode.getChildElements()) {
                // Node type 1 is an element. If there are several value elements, the last one
                // wins because the loop keeps going.
                if (descNode.getNodeType() == 1 && StringHelper.isEqualOrdinal(descNode.getName(), getNamespaceProvider().getValueName())) {
                    valueHolder = descNode;
                } else {
                    // Only the created property's name is kept as a qualifier. addQualifier's
                    // rules still apply, so xml:lang combined with other qualifiers throws.
                    DxfHeaderKey node1 = createNode(descNode, getNamespaceProvider(), getDocument());
                    if (node1 != null) {
                        addQualifier(node1.getName());
                    }
                }
            }

            if (valueHolder == node)
                throw new ArgumentException2("Wrong format of XmlNode");
        } else {
            // A node without a Description contributes only its xml:lang attribute as a qualifier.
            XmlAttributeNode langAttr = node.getAttributes().getNamedItem(buffer.xmlLang().getFullName());
            if (langAttr != null) {
                addQualifier(new buffer(buffer.xmlLang(), new keepSpacing(langAttr.getTextContent())));
            }
        }

        return valueHolder;
    }

    /**
    Appends qualifiers nodes to parentNode
    */ 
    protected XamlElement appendQualifiers(XamlElement parentNode) {
        XamlElement descriptionParent = parentNode;
        // With no qualifiers, the caller writes its value straight into parentNode.
        if (!hasQualifiers()) {
            return descriptionParent;
        }

        // A lone xml:lang becomes an attribute on parentNode, which is returned, so the value
        // stays inline.
        if (getQualifiers().length == 1 && getQualifiers()[0].equals(buffer.xmlLang())) {
            buffer lang = getQualifiers()[0];
            XmlAttributeNode langAttr = getDocument().createAttributeNs(lang.getPrefix(), lang.getLocalName(),
                    lang.getNamespace());
            langAttr.setNodeValue(lang.getValue().toString());
            descriptionParent.getAttributes().setNamedItem(langAttr);
        } else {
            // Otherwise the output is parentNode > Description > qualifier nodes. Any qualifier
            // that createNodeFromName maps to null is left out.
            XamlElement descriptionNode = getDocument().createElement(getNamespaceProvider().getPrefix(), "Description", getNamespaceProvider().getRdfNamespace());
            for (buffer qualifier : getQualifiers()) {
                // A qualifier whose kind is 4 yields null here and is skipped.
                DxfHeaderKey qualifierProperty = XmpPropertyBase.createNodeFromName(qualifier, getNamespaceProvider(), getDocument());
                if (qualifierProperty == null) {
                    continue;
                }
                XmlElement qualifierNode = qualifierProperty.toXmlNode();
                descriptionNode.appendChild(qualifierNode);
            }
            descriptionParent.appendChild((XmlElement) descriptionNode);
            // The value element is created after all qualifier nodes are appended, so it comes
            // last in the Description. It is returned so that the caller writes the property value
            // into it.
            descriptionParent = getDocument().createElement(getNamespaceProvider().getPrefix(), "value", getNamespaceProvider().getRdfNamespace());
            descriptionNode.appendChild((XmlElement) descriptionParent);
        }
        return descriptionParent;
    }

    /**
    Finds a direct child with the given qualified name
    */ 
    protected static XmlElement findChildByName(XmlElement element, String name) {
        // Returns the first direct child whose qualified name matches ordinally, or null.
        // Grandchildren are not searched.
        if (element.hasChildElements()) {
            for (XmlElement childNode : (Iterable<XmlElement>) element.getChildElements()) {
                if (StringHelper.isEqualOrdinal(childNode.getName(), name)) {
                    return childNode;
                }
            }
        }


        return null;
    }
}
