/*
 * Implements an in-memory XML document that is the root of a node tree, creating its nodes and
 * governing which children it may hold and in what order. Every node is created through this
 * class, so names are interned in the name table of its DomImplementation, and equal names can be
 * compared by reference. Loading sets the loading flags, hands a configured reader to
 * XmlDocumentLoader, and always resets the flags afterwards; while those flags are set, attribute
 * validation and schema defaults are skipped. Tree changes go through createChangeArgs,
 * raiseBefore and raiseAfter, which call the single registered handler for each insert, remove or
 * change event. Saving writes an XML declaration first, then each child in order.
 */
package com.aspose.tasks.private_.dom;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.XmlException;
import com.aspose.tasks.exceptions.XmlNamespaceException;
import com.aspose.tasks.private_.collections.ElementList;
import com.aspose.tasks.private_.collections.Enumerator;
import com.aspose.tasks.private_.collections.NameMap;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.ElementEntry;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.io.StringTextReader;
import com.aspose.tasks.private_.io.TextWriter;
import com.aspose.tasks.private_.navigation.Navigator;
import com.aspose.tasks.private_.runtime.ChangeListener;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.schema.FormatImpl;
import com.aspose.tasks.private_.schema.ParserState;
import com.aspose.tasks.private_.schema.SchemaAttribute;
import com.aspose.tasks.private_.schema.SchemaElementInfo;
import com.aspose.tasks.private_.schema.SchemaSettings;
import com.aspose.tasks.private_.schema.XmlFormat;

import java.util.Iterator;

public class XmlDocument extends XmlNode {
    private DomImplementation implementation;
    private NodeFactory nodeFactory;
    /**
     * Tail of the document's circular child list; its nextNode is the first child, and null means
     * the document has no children.
     */
    private XmlLinkedNode lastChild;
    private NamedNodeMap entities;
    /**
     * Maps a name to an ElementList of entries for elements registered under it; getElementById
     * reads the same table. It is created on first add and stays null until then.
     */
    private NameMap namespaceTable;
    /**
     * Default attribute values keyed by attribute name, created on first registration; the first
     * value registered for a name wins.
     */
    private NameMap defaultAttributes;
    private SchemaSettings settings;
    private ParserState parserState;
    /**
     * True from the start to the end of a load, and cleared whenever change arguments are built;
     * getFormat only looks at the document element while it is true.
     */
    private boolean standalone;
    /**
     * Set only while loadFromXmlReader runs. loadingInProgress is also set while a fragment is
     * imported, and it is the flag that suppresses validation and schema defaults.
     */
    private boolean loading;
    public boolean loaded;
    public boolean initialised;
    private boolean preserveWhitespace;
    private boolean loadingInProgress;
    public String documentName;
    public String documentFragmentName;
    public String commentName;
    public String textName;
    public String cdataSectionName;
    public String entityName;
    public String idName;
    public String xmlnsName;
    public String xmlName;
    public String spaceName;
    public String langName;
    public String emptyNamespace;
    public String whitespaceName;
    public String significantWhitespaceName;
    public String xmlnsUri;
    public String xmlNamespaceUri;
    public String baseUri;
    private SchemaSet dtd;
    public boolean hasDtd;
    public Object lockObject;
    private XmlAttribute xmlNamespaceAttribute;
    /**
     * Shared immutable instances: getFormat hands out one of the three formats according to the
     * document element's format kind.
     */
    public static EmptyEnumerator emptyEnumerator = new EmptyEnumerator();
    public static XmlFormat formatDefault = new FormatImpl(0);
    public static XmlFormat formatPrimary = new FormatImpl(1);
    public static XmlFormat formatSecondary = new FormatImpl(2);
    public NodeChangedHandler nodeInsertingHandler;
    /**
     * Each of these listeners holds a single handler slot: add replaces any earlier handler, and
     * remove clears the slot only when given the very same handler instance.
     */
    public final ChangeListener<NodeChangedHandler> nodeInserting = new ChangeListener<NodeChangedHandler>() {
        @Override
        public void add(NodeChangedHandler handler)
        {
            nodeInsertingHandler = handler;
        }

        @Override
        public void remove(NodeChangedHandler handler)
        {
            if (nodeInsertingHandler == handler)
            {
                nodeInsertingHandler = null;
            }
        }
    };
    public NodeChangedHandler nodeInsertedHandler;
    public final ChangeListener<NodeChangedHandler> nodeInserted = new ChangeListener<NodeChangedHandler>() {
        @Override
        public void add(NodeChangedHandler handler)
        {
            nodeInsertedHandler = handler;
        }

        @Override
        public void remove(NodeChangedHandler handler)
        {
            if (nodeInsertedHandler == handler)
            {
                nodeInsertedHandler = null;
            }
        }
    };
    public NodeChangedHandler nodeRemovingHandler;
    public final ChangeListener<NodeChangedHandler> nodeRemoving = new ChangeListener<NodeChangedHandler>() {
        @Override
        public void add(NodeChangedHandler handler)
        {
            nodeRemovingHandler = handler;
        }

        @Override
        public void remove(NodeChangedHandler handler)
        {
            if (nodeRemovingHandler == handler)
            {
                nodeRemovingHandler = null;
            }
        }
    };
    public NodeChangedHandler nodeRemovedHandler;
    public final ChangeListener<NodeChangedHandler> nodeRemoved = new ChangeListener<NodeChangedHandler>() {
        @Override
        public void add(NodeChangedHandler handler)
        {
            nodeRemovedHandler = handler;
        }

        @Override
        public void remove(NodeChangedHandler handler)
        {
            if (nodeRemovedHandler == handler)
            {
                nodeRemovedHandler = null;
            }
        }
    };
    public NodeChangedHandler nodeChangingHandler;
    public final ChangeListener<NodeChangedHandler> nodeChanging = new ChangeListener<NodeChangedHandler>() {
        @Override
        public void add(NodeChangedHandler handler)
        {
            nodeChangingHandler = handler;
        }

        @Override
        public void remove(NodeChangedHandler handler)
        {
            if (nodeChangingHandler == handler)
            {
                nodeChangingHandler = null;
            }
        }
    };
    public NodeChangedHandler nodeChangedHandler;
    public final ChangeListener<NodeChangedHandler> nodeChanged = new ChangeListener<NodeChangedHandler>() {
        @Override
        public void add(NodeChangedHandler handler)
        {
            nodeChangedHandler = handler;
        }

        @Override
        public void remove(NodeChangedHandler handler)
        {
            if (nodeChangedHandler == handler)
            {
                nodeChangedHandler = null;
            }
        }
    };

    public XmlDocument()
    {
        this(new DomImplementation());
    }

    /**
     * Interns every fixed name once, so later code can test a name against these fields with ==
     * instead of comparing characters.
     */
    public XmlDocument(DomImplementation implementation)
    {
        super();
        this.implementation = implementation;
        nodeFactory = new NodeFactory(this);
        NameTable nameTable = getNameTable();
        nameTable.add(StringFormatter.empty);
        documentName = nameTable.add("#document");
        documentFragmentName = nameTable.add("#document-fragment");
        commentName = nameTable.add("#comment");
        textName = nameTable.add("#text");
        cdataSectionName = nameTable.add("#cdata-section");
        entityName = nameTable.add("#entity");
        idName = nameTable.add("id");
        whitespaceName = nameTable.add("#whitespace");
        significantWhitespaceName = nameTable.add("#significant-whitespace");
        xmlnsName = nameTable.add("xmlns");
        xmlName = nameTable.add("xml");
        spaceName = nameTable.add("space");
        langName = nameTable.add("lang");
        xmlnsUri = nameTable.add("http://www.w3.org/2000/xmlns/");
        xmlNamespaceUri = nameTable.add("http://www.w3.org/XML/1998/namespace");
        emptyNamespace = nameTable.add(StringFormatter.empty);
        baseUri = StringFormatter.empty;
        lockObject = new Object();
    }

    public final SchemaSettings getSettings()
    {
        return settings;
    }

    public final void setSettings(SchemaSettings value)
    {
        settings = value;
    }

    /**
     * findInvalidIndex reports the first character that is not allowed, and an index at or past
     * the end means all characters passed. The exception message carries the name and that index.
     */
    public static void checkName(String name)
    {
        int index = XmlChars.findInvalidIndex(name, 0);
        if (index < name.length())
        {
            throw new XmlException("The '{0}' character, hexadecimal value {1}, cannot be included in a name.", XmlException.format(name, index));
        }
    }

    /**
     * Goes through the factory's addName, unlike the raw variant below, which uses getName and may
     * return null.
     */
    public final AttributeNode createAttributeNode(String prefix, String localName, String namespaceUri, XmlFormat format)
    {
        return nodeFactory.addName(prefix, localName, namespaceUri, format);
    }

    public final AttributeNode createAttributeNodeRaw(String prefix, String localName, String namespaceUri, XmlFormat format)
    {
        return nodeFactory.getName(prefix, localName, namespaceUri, format);
    }

    /**
     * During a load the namespace check is skipped, so parsed input is not rejected here.
     * Otherwise the two sides of the XOR must match. For example, prefix "xmlns" with an empty
     * namespace gives true ^ false and throws, and prefix "a" with the xmlns URI gives false ^
     * true and also throws.
     */
    public final AttributeNode createValidatedAttribute(String prefix, String localName, String namespaceUri, XmlFormat format)
    {
        AttributeNode name = createAttributeNode(prefix, localName, namespaceUri, format);
        if (!isLoadingInProgress()) {
            String namePrefix = name.getPrefix();
            String nameNamespaceUri = name.getNamespaceUri();
            String nameLocalName = name.getLocalName();
            // names come from the name table, so reference comparison is intended
            if (((namePrefix == xmlnsName) || ((namePrefix == emptyNamespace) && (nameLocalName == xmlnsName))) ^ (nameNamespaceUri == xmlnsUri)) {
                throw new XmlNamespaceException(Messages.format("The namespace declaration attribute has an incorrect 'namespaceURI': '{0}'.", namespaceUri));
            }
        }
        return name;
    }

    /**
     * Returns false and keeps the existing value when the name already has a default; the map is
     * created only when the first entry is added.
     */
    public final boolean addDefaultAttribute(AttributeNode attr, AttributeNode value)
    {
        if (defaultAttributes != null && defaultAttributes.get(attr) != null)
        {
            return false;
        }
        if (defaultAttributes == null)
        {
            defaultAttributes = new NameMap();
        }
        defaultAttributes.put(attr, value);
        return true;
    }

    /**
     * Looks the name up with an empty namespace and no format. If the raw lookup finds no such
     * name it returns null, and no default can exist.
     */
    private AttributeNode findDefaultAttribute(AttributeNode attr)
    {
        AttributeNode key = createAttributeNodeRaw(attr.getPrefix(), attr.getLocalName(), StringFormatter.empty, null);
        if (key != null)
        {
            return (AttributeNode)defaultAttributes.get(key);
        }
        return null;
    }

    public final AttributeNode getDefaultAttribute(AttributeNode attr)
    {
        if (defaultAttributes == null)
        {
            return null;
        }
        return findDefaultAttribute(attr);
    }

    // Returns the entry holding the element and drops entries that are no longer alive.
    private ElementEntry findNamespaceAttribute(ElementList list, XmlElement element)
    {
        ElementList deadEntries = new ElementList();
        Iterator iterator = list.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ElementEntry entry = (ElementEntry)iterator.next();
                if (!entry.isAlive())
                {
                    deadEntries.add(entry);
                    continue;
                }
                if ((XmlElement)entry.getValue() == element)
                {
                    return entry;
                }
            }
        }
        finally {
            // Iterators that implement Copyable are disposed whether the loop returns, finishes or
            // throws.
            if (ColorRounding.implementsType(iterator, Copyable.class))
            {
                ((Copyable)iterator).dispose();
            }
        }
        Iterator deadIterator = deadEntries.iterator();
        try
        {
            while (deadIterator.hasNext())
            {
                list.remove((ElementEntry)deadIterator.next());
            }
        }
        finally {
            if (ColorRounding.implementsType(deadIterator, Copyable.class))
            {
                ((Copyable)deadIterator).dispose();
            }
        }
        return null;
    }

    /**
     * An element already present under the name is not added a second time. A missing name gets a
     * fresh single-entry list, and the table itself is created on first use.
     */
    public final void addNamespaceAttribute(String name, XmlElement element)
    {
        if (namespaceTable != null && namespaceTable.containsKey(name))
        {
            ElementList list = (ElementList)namespaceTable.get(name);
            if (findNamespaceAttribute(list, element) == null)
            {
                list.add(new ElementEntry(element));
            }
        }
        else
        {
            if (namespaceTable == null)
            {
                namespaceTable = new NameMap();
            }
            ElementList list = new ElementList();
            list.add(new ElementEntry(element));
            namespaceTable.put(name, list);
        }
    }

    /**
     * Drops the name from the table once its list is empty, so containsKey stays a reliable test
     * of whether any element is registered.
     */
    public final void removeNamespaceAttribute(String name, XmlElement element)
    {
        if (namespaceTable != null && namespaceTable.containsKey(name))
        {
            ElementList list = (ElementList)namespaceTable.get(name);
            ElementEntry entry = findNamespaceAttribute(list, element);
            if (entry != null)
            {
                list.remove(entry);
                if (list.size() == 0)
                {
                    namespaceTable.remove(name);
                }
            }
        }
    }

    @Override
    public XmlNode cloneNode(boolean deep)
    {
        XmlDocument clone = getImplementation().createDocument();
        clone.setBaseUri(baseUri);
        if (deep)
        {
            clone.importChildren(this, clone, deep);
        }
        return clone;
    }

    @Override
    public int getNodeType()
    {
        return 9;
    }

    @Override
    public XmlNode getParentNode()
    {
        return null;
    }

    /**
     * Type 10 is the one importNode maps to XmlDocumentType, so this returns the document type
     * child or null.
     */
    public XmlDocumentType getDocumentType()
    {
        return (XmlDocumentType)findChild(10);
    }

    public XmlDeclaration getXmlDeclaration()
    {
        if (hasXmlDeclarationChild())
        {
            return ColorRounding.castOrNull(getFirstChild(), XmlDeclaration.class);
        }
        return null;
    }

    public final DomImplementation getImplementation()
    {
        return implementation;
    }

    @Override
    public String getNodeName()
    {
        return documentName;
    }

    @Override
    public String getLocalName()
    {
        return documentName;
    }

    /**
     * Type 1 is the element type, so this returns the single root element, or null before one is
     * added.
     */
    public XmlElement getDocumentElement()
    {
        return (XmlElement)findChild(1);
    }

    @Override
    public boolean isDocumentNode()
    {
        return true;
    }

    @Override
    public XmlLinkedNode getLastChild()
    {
        return lastChild;
    }

    @Override
    public void setLastChild(XmlLinkedNode value)
    {
        lastChild = value;
    }

    @Override
    public XmlDocument getOwnerDocument()
    {
        return null;
    }

    public final void setParserState(ParserState value)
    {
        parserState = value;
    }

    public final boolean isStandalone()
    {
        return standalone;
    }

    public final boolean hasDtd()
    {
        return hasDtd;
    }

    public final SchemaSet getDtd()
    {
        return dtd;
    }

    /**
     * Marks the document as having a DTD for later prepareReader calls, and clears any settings
     * held by the current document type node.
     */
    public void setDtd(SchemaSet value)
    {
        dtd = value;
        if (!hasDtd)
        {
            hasDtd = true;
        }
        XmlDocumentType docType = getDocumentType();
        if (docType != null)
        {
            docType.setSettings((SchemaSettings)null);
        }
    }

    @Override
    public boolean canInsertType(int type)
    {
        switch (type)
        {
            case 1:
                if (getDocumentElement() != null)
                {
                    throw new ArgumentNullException2(Messages.get("This document already has a 'DocumentElement' node."));
                }
                return true;
            case 10:
                if (getDocumentType() != null)
                {
                    throw new ArgumentNullException2(Messages.get("This document already has a 'DocumentType' node."));
                }
                return true;
            case 17:
                if (getXmlDeclaration() != null)
                {
                    throw new ArgumentNullException2(Messages.get("This document already has an 'XmlDeclaration' node."));
                }
                return true;
            case 7:
            case 8:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    // Looks for a node of the given type among the siblings up to and including start.
    private boolean containsNodeOfType(int type, XmlNode start)
    {
        if (start == null)
        {
            return false;
        }
        XmlNode current = null;
        if (start.getParentNode() != null)
        {
            current = start.getParentNode().getFirstChild();
        }
        for (; current != null; current = current.getNextSibling())
        {
            if (current.getNodeType() == type)
            {
                return true;
            }
            if (current == start)
            {
                break;
            }
        }
        return false;
    }

    /**
     * Checks start itself and each following sibling; a null start returns false at once.
     */
    private boolean hasNodeOfTypeFollowing(int type, XmlNode start)
    {
        XmlNode current = start;
        do
        {
            if (current != null)
            {
                if (current.getNodeType() == type)
                {
                    return true;
                }
            }
            else
            {
                break;
            }
            current = current.getNextSibling();
        }
        while (true);
        return false;
    }

    @Override
    public boolean canInsertBeforeNode(XmlNode node, XmlNode refNode)
    {
        if (refNode == null)
        {
            refNode = getFirstChild();
        }
        if (refNode == null)
        {
            return true;
        }
        switch (node.getNodeType())
        {
            case 1:
                if (refNode.getNodeType() != 17)
                {
                    return !hasNodeOfTypeFollowing(10, refNode);
                }
                break;
            case 10:
                if (refNode.getNodeType() != 17)
                {
                    return !containsNodeOfType(1, refNode.getPreviousSibling());
                }
                break;
            case 17:
                return refNode == getFirstChild();
            case 7:
            case 8:
                return refNode.getNodeType() != 17;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean canInsertAfterNode(XmlNode node, XmlNode refNode)
    {
        if (refNode == null)
        {
            refNode = getLastNode();
        }
        if (refNode == null)
        {
            return true;
        }
        switch (node.getNodeType())
        {
            case 1:
                return !hasNodeOfTypeFollowing(10, refNode.getNextSibling());
            case 10:
                return !containsNodeOfType(1, refNode);
            case 7:
            case 8:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    /**
     * For example, "xml:lang" splits into prefix "xml" and local name "lang" and resolves to the
     * xml namespace URI. A plain "xmlns" resolves to the xmlns URI, and any other name keeps the
     * empty namespace.
     */
    public final XmlAttribute createAttribute(String name)
    {
        String[] prefixHolder = {StringFormatter.empty};
        String[] localNameHolder = {StringFormatter.empty};
        splitQualifiedName(name, prefixHolder, localNameHolder);
        String prefix = prefixHolder[0];
        String localName = localNameHolder[0];
        String[] namespaceHolder = {StringFormatter.empty};
        resolveNamespace(prefix, localName, namespaceHolder);
        return createAttributeWithNamespace(prefix, localName, namespaceHolder[0]);
    }

    // Sets the reserved namespace for the "xmlns" and "xml" prefixes.
    public final void resolveNamespace(String prefix, String localName, String[] namespaceUri)
    {
        if (!StringFormatter.equals(prefix, xmlnsName) && (prefix.length() != 0 || !StringFormatter.equals(localName, xmlnsName)))
        {
            if (StringFormatter.equals(prefix, xmlName))
            {
                namespaceUri[0] = xmlNamespaceUri;
            }
        }
        else
        {
            namespaceUri[0] = xmlnsUri;
        }
    }

    public XmlCDataSection createCDataSection(String data)
    {
        // Also sets the public initialised flag, which loadFromXmlReader resets to false.
        initialised = true;
        return new XmlCDataSection(data, this);
    }

    public XmlComment createComment(String data)
    {
        return new XmlComment(data, this);
    }

    public XmlDocumentType createDocumentType(String name, String publicId, String systemId, String internalSubset)
    {
        return new XmlDocumentType(name, publicId, systemId, internalSubset, this);
    }

    public XmlDocumentFragment createDocumentFragment()
    {
        return new XmlDocumentFragment(this);
    }

    /**
     * The element always gets the empty namespace here, whatever its prefix; createElementNs takes
     * an explicit one.
     */
    public final XmlElement createElement(String qualifiedName)
    {
        String[] prefix = {StringFormatter.empty};
        String[] localName = {StringFormatter.empty};
        splitQualifiedName(qualifiedName, prefix, localName);
        return createElementWithNamespace(prefix[0], localName[0], StringFormatter.empty);
    }

    /**
     * Only attributes of kinds 0 and 3 are added. With schema version 1 the schema name's
     * namespace part is used as the prefix and the namespace stays empty; other versions use the
     * attribute's prefix and the namespace. schemaSettings cannot be null here, because
     * findSchemaAttributes returns null whenever the settings are null.
     */
    public final void addAttributeDefaults(XmlElement element)
    {
        SchemaSettings schemaSettings = getSettings();
        SchemaElementInfo info = findSchemaAttributes(element);
        if (info != null && info.getAttributes() != null)
        {
            Enumerator enumerator = info.getAttributes().iterator();
            while (enumerator.hasNext())
            {
                SchemaAttribute attribute = (SchemaAttribute)enumerator.next();
                if (attribute.getKind() != 0 && attribute.getKind() != 3)
                {
                    continue;
                }
                String localName = attribute.getName().getLocalName();
                String namespaceUri = StringFormatter.empty;
                String prefix;
                if (schemaSettings.getVersion() == 1)
                {
                    prefix = attribute.getName().getNamespace();
                }
                else
                {
                    prefix = attribute.getPrefix();
                    namespaceUri = attribute.getName().getNamespace();
                }
                element.setAttributeNode(createSchemaAttribute(attribute, prefix, localName, namespaceUri));
            }
        }
    }

    /**
     * Schema elements are keyed by local name plus the prefix under version 1, and by local name
     * plus namespace URI otherwise.
     */
    private SchemaElementInfo findSchemaAttributes(XmlElement element)
    {
        SchemaSettings schemaSettings = getSettings();
        if (schemaSettings != null)
        {
            NameKey name = new NameKey(element.getLocalName(), schemaSettings.getVersion() == 1 ? element.getPrefix() : element.getNamespaceUri());
            SchemaElementInfo[] elements = {null};
            boolean found = schemaSettings.getSchemaElements().tryGetValue(name, elements);
            SchemaElementInfo info = elements[0];
            if (found)
            {
                return info;
            }
        }
        return null;
    }

    /**
     * The attribute's content is set from the schema default value through setInnerXml. When the
     * result is an XmlDefaultAttribute, setDefaulted(false) is called on it.
     */
    private XmlAttribute createSchemaAttribute(SchemaAttribute attribute, String prefix, String localName, String namespaceUri)
    {
        String[] namespaceHolder = {namespaceUri};
        resolveNamespace(prefix, localName, namespaceHolder);
        XmlAttribute attr = createDefaultAttribute(prefix, localName, namespaceHolder[0]);
        attr.setInnerXml(attribute.getDefaultValue());
        XmlDefaultAttribute defaultAttribute = ColorRounding.castOrNull(attr, XmlDefaultAttribute.class);
        if (defaultAttribute != null)
        {
            defaultAttribute.setDefaulted(false);
        }
        return attr;
    }

    public XmlEntityReference createEntityReference(String name)
    {
        return new XmlEntityReference(name, this);
    }

    public XmlProcessingInstruction createProcessingInstruction(String target, String data)
    {
        return new XmlProcessingInstruction(target, data, this);
    }

    public XmlDeclaration createXmlDeclaration(String version, String encoding, String standalone)
    {
        return new XmlDeclaration(version, encoding, standalone, this);
    }

    public XmlText createTextNode(String text)
    {
        return new XmlText(text, this);
    }

    public XmlSignificantWhitespace createSignificantWhitespace(String text)
    {
        return new XmlSignificantWhitespace(text, this);
    }

    @Override
    public Navigator createNavigator()
    {
        return createNavigatorFor(this);
    }

    // Text-like nodes inside attributes (or, for whitespace, outside the document element) get no navigator.
    public Navigator createNavigatorFor(XmlNode node)
    {
        // Text, CDATA and significant whitespace climb through enclosing entity references, and
        // they give null when they end up inside an attribute. The navigator is then placed on the
        // first node of the adjacent text run, so every node of the run maps to the same position.
        switch (node.getNodeType())
        {
            case 3:
            case 4:
            case 14:
            {
                XmlNode parent = node.getParentNode();
                if (parent != null)
                {
                    do
                    {
                        int type = parent.getNodeType();
                        if (type == 2)
                        {
                            return null;
                        }
                        if (type != 5)
                        {
                            break;
                        }
                        parent = parent.getParentNode();
                    }
                    while (parent != null);
                }
                node = findFirstTextNode(node);
                break;
            }
            // These node types never get a navigator.
            case 5:
            case 6:
            case 10:
            case 12:
            case 17:
                return null;
            case 13:
            {
                XmlNode parent = node.getParentNode();
                if (parent != null)
                {
                    do
                    {
                        int type = parent.getNodeType();
                        if (type == 9 || type == 2)
                        {
                            return null;
                        }
                        if (type != 5)
                        {
                            break;
                        }
                        parent = parent.getParentNode();
                    }
                    while (parent != null);
                }
                node = findFirstTextNode(node);
                break;
            }
            default:
                break;
        }
        return new DocumentNavigator(this, node);
    }

    /**
     * Covers text, CDATA, whitespace and significant whitespace, the types importNode maps to
     * those node kinds. Navigators treat a run of these as one text node.
     */
    public static boolean isTextNode(int type)
    {
        switch (type)
        {
            case 3:
            case 4:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    // Walks back over adjacent text nodes, also through entity references, and returns the first of them.
    private XmlNode findFirstTextNode(XmlNode node)
    {
        // A node that is not text-like returns null, because first is never assigned.
        XmlNode first = null;
        while (isTextNode(node.getNodeType()))
        {
            first = node;
            node = node.getPreviousSibling();
            if (node == null)
            {
                // When there is no earlier sibling, climbs out of enclosing entity references
                // until one of them has a previous sibling to continue from.
                XmlNode current = first;
                do
                {
                    if (current.getParentNode() == null || current.getParentNode().getNodeType() != 5)
                    {
                        break;
                    }
                    if (current.getParentNode().getPreviousSibling() != null)
                    {
                        node = current.getParentNode().getPreviousSibling();
                        break;
                    }
                    current = current.getParentNode();
                }
                while (current != null);
            }
            if (node == null)
            {
                break;
            }
            // Descends into a trailing entity reference through its last node, so the loop tests
            // the real node that precedes the text.
            for (; node.getNodeType() == 5; node = node.getLastNode())
            {
            }
        }
        return first;
    }

    public XmlWhitespace createWhitespace(String text)
    {
        return new XmlWhitespace(text, this);
    }

    public XmlNodeList getElementsByTagName(String name)
    {
        return new XmlElementList(this, name);
    }

    public final XmlElement createElementNs(String qualifiedName, String namespaceUri)
    {
        String[] prefix = {StringFormatter.empty};
        String[] localName = {StringFormatter.empty};
        splitQualifiedName(qualifiedName, prefix, localName);
        return createElementWithNamespace(prefix[0], localName[0], namespaceUri);
    }

    /**
     * Returns the first registered element under the id that is still present and whose
     * isIdElement() holds. Entries whose value is null are skipped.
     */
    public XmlElement getElementById(String id)
    {
        if (namespaceTable != null)
        {
            ElementList list = (ElementList)namespaceTable.get(id);
            if (list != null)
            {
                Iterator iterator = list.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        XmlElement element = (XmlElement)((ElementEntry)iterator.next()).getValue();
                        if (element != null && element.isIdElement())
                        {
                            return element;
                        }
                    }
                }
                finally {
                    if (ColorRounding.implementsType(iterator, Copyable.class))
                    {
                        ((Copyable)iterator).dispose();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the node with this document's create methods rather than attaching the original.
     * Elements always copy their attributes but copy children only when deep. Attributes always
     * copy their children because those hold the value. Fragments copy children only when deep,
     * and unsupported types throw with the type's name.
     */
    private XmlNode importNode(XmlNode node, boolean deep)
    {
        XmlNode imported = null;
        if (node == null)
        {
            throw new ArgumentNullException2(Messages.get("Cannot import a null node."));
        }
        switch (node.getNodeType())
        {
            case 1:
            {
                imported = createElementWithNamespace(node.getPrefix(), node.getLocalName(), node.getNamespaceUri());
                importAttributes(node, imported);
                if (deep)
                {
                    importChildren(node, imported, deep);
                }
                break;
            }
            case 2:
            {
                imported = createAttributeWithNamespace(node.getPrefix(), node.getLocalName(), node.getNamespaceUri());
                importChildren(node, imported, true);
                break;
            }
            case 3:
            {
                imported = createTextNode(node.getValue());
                break;
            }
            case 13:
            {
                imported = createWhitespace(node.getValue());
                break;
            }
            case 14:
            {
                imported = createSignificantWhitespace(node.getValue());
                break;
            }
            case 4:
            {
                imported = createCDataSection(node.getValue());
                break;
            }
            case 8:
            {
                imported = createComment(node.getValue());
                break;
            }
            case 7:
            {
                imported = createProcessingInstruction(node.getNodeName(), node.getValue());
                break;
            }
            case 10:
            {
                XmlDocumentType documentType = (XmlDocumentType)node;
                imported = createDocumentType(documentType.getNodeName(), documentType.getPublicId(), documentType.getSystemId(), documentType.getInternalSubset());
                break;
            }
            case 17:
            {
                XmlDeclaration declaration = (XmlDeclaration)node;
                imported = createXmlDeclaration(declaration.getVersion(), declaration.getEncoding(), declaration.getStandalone());
                break;
            }
            case 11:
            {
                imported = createDocumentFragment();
                if (deep)
                {
                    importChildren(node, imported, deep);
                }
                break;
            }
            case 5:
                imported = createEntityReference(node.getNodeName());
                break;
            default:
                throw new ArgumentNullException2(StringFormatter.formatWithProvider(com.aspose.tasks.private_.region.RegionInfo.getCulture(), Messages.get("Cannot import nodes of type '{0}'."), EnumHelper.getName(XmlNodeType.class, node.getNodeType())));
        }
        return imported;
    }

    /**
     * The attribute count is read once before the loop. Each attribute for which isDefault() holds
     * is imported deeply into the target's attribute collection.
     */
    private void importAttributes(XmlNode source, XmlNode target)
    {
        int count = source.getAttributes().size();
        for (int i = 0; i < count; i++)
        {
            if (source.getAttributes().get(i).isDefault())
            {
                target.getAttributes().add(importNode(source.getAttributes().get(i), true));
            }
        }
    }

    /**
     * Appends in source order, so appendChild applies the target's own insertion rules to each
     * imported node.
     */
    private void importChildren(XmlNode source, XmlNode target, boolean deep)
    {
        for (XmlNode node = source.getFirstChild(); node != null; node = node.getNextSibling())
        {
            target.appendChild(importNode(node, deep));
        }
    }

    /**
     * The name table belongs to the implementation, so documents created from one
     * DomImplementation share interned names.
     */
    public final NameTable getNameTable()
    {
        return implementation.getNameTable();
    }

    public XmlAttribute createAttributeWithNamespace(String prefix, String localName, String namespaceUri)
    {
        // Validation throws for mismatched namespace declarations unless a load is in progress.
        return new XmlAttribute(createValidatedAttribute(prefix, localName, namespaceUri, null), this);
    }

    public XmlAttribute createDefaultAttribute(String prefix, String localName, String namespaceUri)
    {
        return new XmlDefaultAttribute(prefix, localName, namespaceUri, this);
    }

    /**
     * Schema default attributes are added only outside a load, so during parsing only the
     * attributes read from the input are present.
     */
    public XmlElement createElementWithNamespace(String prefix, String localName, String namespaceUri)
    {
        XmlElement element = new XmlElement(createAttributeNode(prefix, localName, namespaceUri, null), true, this);
        if (!isLoadingInProgress())
        {
            addAttributeDefaults(element);
        }
        return element;
    }

    public final void setPreserveWhitespace(boolean value)
    {
        preserveWhitespace = value;
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Created lazily on first access; setEntities can replace it or set it back to null.
     */
    public final NamedNodeMap getEntities()
    {
        if (entities == null)
        {
            entities = new NamedNodeMap(this);
        }
        return entities;
    }

    public final void setEntities(NamedNodeMap value)
    {
        entities = value;
    }

    public final boolean isLoadingInProgress()
    {
        return loadingInProgress;
    }

    public final void setLoadingInProgress(boolean value)
    {
        loadingInProgress = value;
    }

    public final boolean isLoadingDocument()
    {
        return loading;
    }

    public XmlNode importFragmentFromReader(XmlReaderBase reader)
    {
        // The flag is cleared in finally even when reading throws, so later element creation goes
        // back to validating and adding defaults.
        try {
            setLoadingInProgress(true);
            return new XmlDocumentLoader().readNode(this, reader);
        }
        finally {
            setLoadingInProgress(false);
        }
    }

    /**
     * Every load path uses this setup: normalization on, whitespace handling mode 2, and the
     * document's DTD attached when one was set.
     */
    private XmlTextReader prepareReader(XmlTextReader reader)
    {
        reader.setNormalized(true);
        reader.setWhitespaceHandling(2);
        if (hasDtd())
        {
            reader.setDtd(getDtd());
        }
        return reader;
    }

    public void loadFromFile(String path)
    {
        // The reader opened on the path is always closed, including when the load fails.
        XmlTextReader reader = prepareReader(new XmlTextReader(path, getNameTable()));
        try {
            loadFromXmlReader(reader);
        }
        finally {
            reader.close();
        }
    }

    public void loadFromStream(ColorProfile stream)
    {
        XmlTextReader reader = prepareReader(new XmlTextReader(stream, getNameTable()));
        try {
            loadFromXmlReader(reader);
        }
        finally {
            // Only marks the underlying reader's close-input setting false and does not close the
            // reader here.
            reader.getReader().setCloseInput(false);
        }
    }

    public void loadFromXmlReader(XmlReaderBase reader)
    {
        // The loading flags are set before onBeforeLoad runs, and loaded and initialised are reset
        // before parsing. standalone is true both during the load and after it, so getFormat
        // follows the loaded root element until the first change clears it.
        try
        {
            setLoadingInProgress(true);
            loading = true;
            onBeforeLoad();
            loaded = false;
            initialised = false;
            standalone = true;
            new XmlDocumentLoader().load(this, reader, preserveWhitespace);
        }
        finally {
            setLoadingInProgress(false);
            loading = false;
            standalone = true;
        }
    }

    /**
     * Wraps the string in a reader and loads through the same path as files and streams;
     * setInnerXml below uses this too.
     */
    public void loadXml(String xml)
    {
        StringTextReader stringReader = new StringTextReader(xml);
        XmlTextReader reader = prepareReader(new XmlTextReader(stringReader, getNameTable()));
        try {
            loadFromXmlReader(reader);
        }
        finally {
            reader.close();
        }
    }

    @Override
    public void setInnerText(String value)
    {
        throw new ArgumentNullException2(Messages.get("The 'InnerText' of a 'Document' node is read-only and cannot be set."));
    }

    @Override
    public String getInnerText()
    {
        return super.getInnerText();
    }

    @Override
    public void setInnerXml(String value)
    {
        loadXml(value);
    }

    /**
     * Enables formatting mode 1 on the writer unless whitespace is preserved.
     */
    public void save(TextWriter writer)
    {
        XmlTextWriter textWriter = new XmlTextWriter(writer);
        if (!preserveWhitespace)
        {
            textWriter.setFormatting(1);
        }
        writeTo(textWriter);
    }

    /**
     * An empty document writes nothing and does not call finish.
     */
    public void writeTo(XmlWriter writer)
    {
        XmlNode node = getFirstChild();
        if (node != null)
        {
            // Only in writer state 0 is a declaration emitted. When the first child is a
            // declaration, the writer emits it from its standalone value and the node itself is
            // skipped so it is not written twice. Without one, a default declaration is written.
            if (writer.getState() == 0)
            {
                if (ColorRounding.isInstance(node, XmlDeclaration.class))
                {
                    if (getStandaloneValue().length() == 0)
                    {
                        writer.writeDefaultDeclaration();
                    }
                    else if ("yes".equals(getStandaloneValue()))
                    {
                        writer.writeStandalone(true);
                    }
                    else if ("no".equals(getStandaloneValue()))
                    {
                        writer.writeStandalone(false);
                    }
                    node = node.getNextSibling();
                }
                else
                {
                    writer.writeDefaultDeclaration();
                }
            }
            for (; node != null; node = node.getNextSibling())
            {
                node.writeContent(writer);
            }
            writer.finish();
        }
    }

    @Override
    public void writeContent(XmlWriter writer)
    {
        writeChildren(writer);
    }

    @Override
    public void writeChildren(XmlWriter writer)
    {
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            XmlNode node = (XmlNode)iterator.next();
            node.writeContent(writer);
        }
    }

    @Override
    public NodeChangeArgs createChangeArgs(XmlNode node, XmlNode oldParent, XmlNode newParent, String oldValue, String newValue, int changeType)
    {
        standalone = false;
        switch (changeType)
        {
            case 0:
                if (nodeInsertingHandler == null && nodeInsertedHandler == null)
                {
                    return null;
                }
                break;
            case 1:
                if (nodeRemovingHandler == null && nodeRemovedHandler == null)
                {
                    return null;
                }
                break;
            case 2:
                if (nodeChangingHandler == null && nodeChangedHandler == null)
                {
                    return null;
                }
                break;
            default:
                break;
        }
        return new NodeChangeArgs(node, oldParent, newParent, oldValue, newValue, changeType);
    }

    /**
     * For inserts the old and new values are both the node's current value, with no old parent and
     * change type 0.
     */
    public final NodeChangeArgs createInsertArgs(XmlNode node, XmlNode newParent)
    {
        if (nodeInsertingHandler == null && nodeInsertedHandler == null)
        {
            return null;
        }
        String value = node.getValue();
        return new NodeChangeArgs(node, null, newParent, value, value, 0);
    }

    @Override
    public void raiseBefore(NodeChangeArgs args)
    {
        // Types 0, 1 and 2 go to the inserting, removing and changing handlers before the tree is
        // modified; null arguments are ignored.
        if (args != null)
        {
            switch (args.getChangeType())
            {
                case 0:
                    if (nodeInsertingHandler != null)
                    {
                        nodeInsertingHandler.invoke(this, args);
                    }
                    break;
                case 1:
                    if (nodeRemovingHandler != null)
                    {
                        nodeRemovingHandler.invoke(this, args);
                    }
                    break;
                case 2:
                    if (nodeChangingHandler != null)
                    {
                        nodeChangingHandler.invoke(this, args);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void raiseAfter(NodeChangeArgs args)
    {
        // Mirrors raiseBefore for the handlers that run after the tree is modified.
        if (args != null)
        {
            switch (args.getChangeType())
            {
                case 0:
                    if (nodeInsertedHandler != null)
                    {
                        nodeInsertedHandler.invoke(this, args);
                    }
                    break;
                case 1:
                    if (nodeRemovedHandler != null)
                    {
                        nodeRemovedHandler.invoke(this, args);
                    }
                    break;
                case 2:
                    if (nodeChangedHandler != null)
                    {
                        nodeChangedHandler.invoke(this, args);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finds the first schema attribute of kind 0 or 3 with the same local name. Under version 1
     * its namespace part must equal the prefix, and otherwise it must equal the namespace URI. The
     * match is returned as a new attribute built from its default value, or null when none
     * matches.
     */
    public final XmlAttribute findSchemaAttribute(XmlElement element, String prefix, String localName, String namespaceUri)
    {
        SchemaSettings schemaSettings = getSettings();
        SchemaElementInfo info = findSchemaAttributes(element);
        if (info != null && info.getAttributes() != null)
        {
            Enumerator enumerator = info.getAttributes().iterator();
            while (enumerator.hasNext())
            {
                SchemaAttribute attribute = (SchemaAttribute)enumerator.next();
                if ((attribute.getKind() == 0 || attribute.getKind() == 3) && StringFormatter.equals(attribute.getName().getLocalName(), localName) && ((schemaSettings.getVersion() == 1 && StringFormatter.equals(attribute.getName().getNamespace(), prefix)) || (schemaSettings.getVersion() != 1 && StringFormatter.equals(attribute.getName().getNamespace(), namespaceUri))))
                {
                    return createSchemaAttribute(attribute, prefix, localName, namespaceUri);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the document has no XML declaration.
     */
    public final String getStandaloneValue()
    {
        XmlDeclaration xmlDeclaration = getXmlDeclaration();
        if (xmlDeclaration != null)
        {
            return xmlDeclaration.getStandalone();
        }
        return null;
    }

    /**
     * Entities are looked up in the document type's map, not the lazily created map of
     * getEntities.
     */
    public final XmlEntity getEntity(String name)
    {
        if (getDocumentType() != null)
        {
            NamedNodeMap entityMap = getDocumentType().getEntities();
            if (entityMap != null)
            {
                return (XmlEntity)entityMap.getNamedItem(name);
            }
        }
        return null;
    }

    @Override
    public XmlFormat getFormat()
    {
        if (standalone)
        {
            XmlElement documentElement = getDocumentElement();
            if (documentElement != null)
            {
                switch (documentElement.getFormat().getKind())
                {
                    case 1:
                        return formatPrimary;
                    case 2:
                        return formatSecondary;
                    default:
                        break;
                }
            }
        }
        return formatDefault;
    }

    @Override
    public String getBaseUri()
    {
        return baseUri;
    }

    public final void setBaseUri(String value)
    {
        baseUri = value;
    }

    @Override
    public XmlNode appendChildForLoad(XmlNode node, XmlDocument doc)
    {
        // Checks the type and position before anything changes, so a rejected node leaves the list
        // untouched and raises no event.
        if (!canInsertType(node.getNodeType()))
        {
            throw new ArgumentNullException2(Messages.get("The specified node cannot be inserted as the valid child of this node, because the specified node is the wrong type."));
        }
        if (!canInsertAfterNode(node, getLastNode()))
        {
            throw new ArgumentNullException2(Messages.get("Cannot insert the node in the specified location."));
        }
        NodeChangeArgs insertArgs = createInsertArgs(node, this);
        if (insertArgs != null)
        {
            raiseBefore(insertArgs);
        }
        // children form a circular list in which the last child points to the first
        XmlLinkedNode linkedNode = (XmlLinkedNode)node;
        // The first child links to itself. Later children are placed after the old tail and take
        // over its link back to the head.
        if (lastChild == null)
        {
            linkedNode.nextNode = linkedNode;
        }
        else
        {
            linkedNode.nextNode = lastChild.nextNode;
            lastChild.nextNode = linkedNode;
        }
        lastChild = linkedNode;
        linkedNode.setParent(this);
        if (insertArgs != null)
        {
            raiseAfter(insertArgs);
        }
        return linkedNode;
    }

    @Override
    public int getChildCountLimit()
    {
        return 0;
    }

    public final boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Built once and cached. Prefix xmlns with the xmlns URI passes validation, and the value is
     * the xml namespace URI.
     */
    public final XmlAttribute getXmlNamespaceAttribute()
    {
        if (xmlNamespaceAttribute == null)
        {
            xmlNamespaceAttribute = new XmlAttribute(createValidatedAttribute(xmlnsName, xmlName, xmlnsUri, null), this);
            xmlNamespaceAttribute.setValue(xmlNamespaceUri);
        }
        return xmlNamespaceAttribute;
    }
}
