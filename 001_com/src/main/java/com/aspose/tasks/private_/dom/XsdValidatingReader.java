/*
 * Wraps another reader and validates the nodes it yields against an XML schema set while passing
 * them through, and exposes the resulting schema information for the current node. read() is a
 * state machine on the state field. Each element start collects xsi attributes, hands the element
 * to the SchemaValidator, validates the real attributes into pooled NodeEntry records and appends
 * unspecified default attributes from the validator. Attribute indices below baseAttributes
 * therefore address the wrapped reader, and higher ones address attrList. A non-root xs:schema
 * element is streamed into an InlineSchemaParser and the finished schema is added to the
 * validator. When an element's default value has to appear in the stream, reader is swapped for a
 * CachingReader that replays recorded nodes, and its callback swaps the original back.
 */
package com.aspose.tasks.private_.dom;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.collections.Dictionary;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.schema.InlineSchemaParser;
import com.aspose.tasks.private_.schema.SchemaInfo;
import com.aspose.tasks.private_.schema.SchemaType;
import com.aspose.tasks.private_.schema.SimpleSchemaType;
import com.aspose.tasks.private_.schema.UriResolver;
import com.aspose.tasks.private_.schema.ValidationInfo;
import com.aspose.tasks.private_.util.ElementList;

public class XsdValidatingReader extends XmlReaderBase implements SchemaInfo, NamespaceScope, PositionInfo {
    /**
     * Source of nodes. finishElement and enterCaching can replace it with the caching reader, and
     * restoreFromCache puts the original back.
     */
    private XmlReaderBase reader;
    /**
     * The wrapped reader viewed as a NamespaceScope, or null when it is not one. In that case the
     * constructor creates cacheWriter and sets ownsCache, and namespace lookups go to cacheWriter
     * instead.
     */
    private NamespaceScope innerView;
    /**
     * This reader seen as a NamespaceScope; the validator resolves prefixes through it, and
     * lookupNamespace delegates to it.
     */
    private NamespaceScope selfView;

    private com.aspose.tasks.private_.schema.SchemaValidator validator;
    private SchemaSet schemaSet;
    private UriResolver schemaLocator;

    /**
     * Values used here: 1 before the first read, 2 on an ordinary node, 3 on a real attribute, 4
     * on an element, -1 on a default attribute from attrList, -2 on the value node of such an
     * attribute, 5 while an inline schema is being parsed, 6 to validate the current node again, 7
     * with a pending skip, 8 after close, 9 once the wrapped reader reports end of file.
     */
    private int state;
    private com.aspose.tasks.private_.schema.ValueGetter stringValueGetter;

    private SchemaCacheWriter cacheWriter;

    /**
     * True only when this reader created cacheWriter itself; it then pushes and pops namespace
     * scopes and records xmlns declarations.
     */
    private boolean ownsCache;

    private boolean validateAttributes;
    /**
     * Set while the caching reader replays nodes; validateCurrentNode skips those nodes, and
     * restoreFromCache clears the flag.
     */
    private boolean cacheDone;
    /**
     * Current synthetic node whenever state is negative; every node-property getter reads it
     * instead of the wrapped reader in that case.
     */
    private AttributeNode cachedAttr;
    private NodeEntry currentNode;

    /**
     * Real attributes (baseAttributes) plus the default attributes in attrList; attrIndex runs
     * over this combined range and is -1 on the element itself.
     */
    private int totalAttributes;
    private int baseAttributes;
    private int attrIndex;
    /**
     * One reusable NodeEntry per real attribute index, holding that attribute's schema info;
     * starts with 8 slots and doubles when needed.
     */
    private NodeEntry[] attrPool;
    private ElementList attrList;

    private InlineSchemaParser subtreeValidator = null;

    private Object cachedValue;

    private ValidationInfo contentState;

    private String currentValueText;

    private NameTable nameTable;
    private CachingReader cachingReader;
    private AttributeNode attrTemplate;

    private String xmlnsNs;
    private String xsdNs;
    private String xsiNs;
    private String typeName;
    private String nilName;
    private String schemaName;

    private String schemaLocationName;
    private String noNsSchemaLocationName;
    private CharUtil charClassifier;
    private PositionInfo cacheSource;
    /**
     * A state of 7 means this skip must be finished and state restored from stateAfterSkip before
     * moving on.
     */
    private PendingSkip pendingSkip;
    private int stateAfterSkip;

    /**
     * Static, and assigned again by every constructed instance in initialize.
     */
    private static volatile com.aspose.tasks.private_.convert.TypeRef stringType;

    public XsdValidatingReader(XmlReaderBase reader, SchemaSet schemaSet, ReaderSettings settings, com.aspose.tasks.private_.schema.ValidationScope info) {
        // The steps below run in a fixed order: nameTable must be set before initialize interns
        // names into it, and selfView and cacheSource must exist before setUp passes them to the
        // validator.
        this.charClassifier = CharUtil.builder().build();
        this.reader = reader;
        this.innerView = ColorRounding.asType(reader, NamespaceScope.class);
        this.cacheSource = ColorRounding.asType(reader, PositionInfo.class);
        this.nameTable = this.reader.getNameTable();

        if (this.innerView == null) {
            this.cacheWriter = new SchemaCacheWriter(this.nameTable);
            this.ownsCache = true;
        }

        this.selfView = ColorRounding.asType(this, NamespaceScope.class);
        this.schemaSet = schemaSet;
        // Only the lowest validation flag bit turns on the handling of inline xs:schema elements
        // in validateElementStart.
        this.validateAttributes = (settings.getValidationFlags() & 1) != 0;

        this.initialize();
        this.setUp(settings, reader, info);

        this.schemaLocator = settings.getUriResolver();
    }

    public XsdValidatingReader(XmlReaderBase reader, SchemaSet schemaSet, ReaderSettings settings) {
        this(reader, schemaSet, settings, null);
    }

    private void initialize() {
        // State 1 lets the first read validate a node the wrapped reader is already positioned on
        // instead of skipping it.
        this.state = 1;
        this.attrList = new ElementList();
        this.attrIndex = -1;
        this.attrPool = new NodeEntry[8];
        // Given to validateAttribute so the validator pulls the value of whatever node the wrapped
        // reader is on at that moment; the reader must therefore be on the attribute when the call
        // is made.
        this.stringValueGetter = new com.aspose.tasks.private_.schema.ValueGetter() {
            @Override
            public String getDelegateId() {
                return "com.aspose.tasks.private_.ms.System.Xml.XsdValidatingReader.GetStringValue()";
            }

            @Override
            public Object invoke() {
                return XsdValidatingReader.this.getRawValue();
            }
        };
        stringType = ColorRounding.typeOf(String.class);
        this.contentState = new ValidationInfo();
        // Interned through the shared name table so that attribute namespaces and names from the
        // wrapped reader can be matched against these strings.
        this.xmlnsNs = this.nameTable.add("http://www.w3.org/2000/xmlns/");
        this.xsdNs = this.nameTable.add("http://www.w3.org/2001/XMLSchema");
        this.xsiNs = this.nameTable.add("http://www.w3.org/2001/XMLSchema-instance");
        this.typeName = this.nameTable.add("type");
        this.nilName = this.nameTable.add("nil");
        this.schemaLocationName = this.nameTable.add("schemaLocation");
        this.noNsSchemaLocationName = this.nameTable.add("noNamespaceSchemaLocation");
        this.schemaName = this.nameTable.add("Schema");
    }

    private void setUp(ReaderSettings settings, XmlReaderBase reader, com.aspose.tasks.private_.schema.ValidationScope info) {
        this.validator = new com.aspose.tasks.private_.schema.SchemaValidator(this.nameTable, settings.getSchemas(), this.selfView, settings.getValidationFlags());
        this.validator.setSchemaSet(this.schemaSet);
        this.validator.setSourceUri(XmlUtil.toUri(reader.getBaseUri()));
        this.validator.setEventSender(this);
        this.validator.uriResolver.set(settings.getUriResolver());
        this.validator.setLineInfoProvider(this.cacheSource);

        // The validator's schema set gets the caller's DTD processing setting only when the
        // validator processes schema hints.
        if (this.validator.processesSchemaHints()) {
            this.validator.getSchemaSet().getReaderSettings().setDtdProcessing(settings.getDtdProcessing());
        }

        this.validator.setInfoSet(reader.getInfoSet());

        // A supplied ValidationScope is passed to the validator's initialization; otherwise the
        // no-argument form is used.
        if (info != null) {
            this.validator.initialize(info);
        } else {
            this.validator.initialize();
        }
    }

    @Override
    public ReaderSettings getSettings() {
        // Overrides are applied to the object returned by copy(), or to a new ReaderSettings when
        // the inner reader has none. The result reports this reader's schemas, validation type 4
        // and the validator's flags, and is marked read-only.
        ReaderSettings settings = reader.getSettings();
        if (null != settings) {
            settings = settings.copy();
        }
        if (settings == null) {
            settings = new ReaderSettings();
        }
        settings.setSchemas(this.validator.getSchemaSet());
        settings.setValidationType(4);
        settings.setValidationFlags(this.validator.getValidationFlags());
        settings.setReadOnly(true);
        return settings;
    }

    @Override
    public int getNodeType() {
        // A negative state means a synthetic attribute or value node is current, so its type is
        // reported.
        if (this.state < 0) {
            return this.cachedAttr.getNodeType();
        }
        int nodeType = reader.getNodeType();

        // Node type 13 is reported as 14 when the validator's content type is 0 or 3.
        if (nodeType == 13 && (this.validator.getContentType() == 0 || this.validator.getContentType() == 3)) {
            return 14;
        }
        return nodeType;
    }

    @Override
    public String getQualifiedName() {
        // Only a default attribute (state -1) builds its name here: the prefix is looked up from
        // its namespace URI, and a null or empty prefix yields the bare local name.
        if (this.state == -1) {
            String ns = this.validator.lookupPrefix(this.cachedAttr.getNamespaceUri());
            if (ns != null && ns.length() != 0) {
                return StringFormatter.concatAll(new String[]{StringFormatter.concatAll(new String[]{ns, ":", this.cachedAttr.getLocalName()})});
            }
            return this.cachedAttr.getLocalName();
        }
        return reader.getQualifiedName();
    }

    @Override
    public String getLocalName() {
        if (this.state < 0) {
            return this.cachedAttr.getLocalName();
        }
        return reader.getLocalName();
    }

    @Override
    public String getNamespaceUri() {
        if (this.state < 0) {
            return this.cachedAttr.getNamespaceUri();
        }
        return reader.getNamespaceUri();
    }

    @Override
    public String getPrefix() {
        if (this.state < 0) {
            return this.cachedAttr.getPrefix();
        }
        return reader.getPrefix();
    }

    @Override
    public String getValue() {
        if (this.state < 0) {
            return this.cachedAttr.getValue();
        }

        return reader.getValue();
    }

    @Override
    public int getDepth() {
        if (this.state < 0) {
            return this.cachedAttr.getDepth();
        }
        return reader.getDepth();
    }

    @Override
    public String getBaseUri() {
        return reader.getBaseUri();
    }

    @Override
    public boolean isEmptyElement() {
        return reader.isEmptyElement();
    }

    @Override
    public boolean isDefault() {
        // Attributes supplied from schema defaults (state -1) report true; everything else defers
        // to the wrapped reader.
        if (this.state == -1) {
            return true;
        }
        return reader.isDefault();
    }

    @Override
    public SchemaInfo asInfoset() {
        return ColorRounding.asType(this, SchemaInfo.class);
    }

    @Override
    public int getAttributeCount() {
        return this.totalAttributes;
    }

    @Override
    public void moveToAttribute(int i) {
        // For example, with 2 real and 2 default attributes, index 1 moves the wrapped reader,
        // while index 3 selects attrList entry 1.
        if (i >= 0 && i < this.totalAttributes) {
            this.attrIndex = i;
            if (i < this.baseAttributes) {
                reader.moveToAttribute(i);
                this.currentNode = this.attrPool[i];
                this.state = 3;
            } else {
                i -= this.baseAttributes;
                this.cachedAttr = (AttributeNode) this.attrList.get(i);
                this.currentNode = this.cachedAttr.getNodeEntry();
                this.state = -1;
            }

            if (this.state == 7) {
                this.pendingSkip.finish();
                this.state = this.stateAfterSkip;
            }

            return;
        }

        throw new ArgumentException2("i");
    }

    @Override
    public boolean moveToFirstAttribute() {
        // Real attributes come first; the default attributes are reached only when the element has
        // no real ones.
        if (reader.moveToFirstAttribute()) {
            this.attrIndex = 0;
            this.currentNode = this.attrPool[0];

            this.state = 3;

            if (this.state == 7) {
                this.pendingSkip.finish();
                this.state = this.stateAfterSkip;
            }

            return true;
        }

        if (this.attrList.size() > 0) {
            this.cachedAttr = (AttributeNode) this.attrList.get(0);
            this.currentNode = this.cachedAttr.getNodeEntry();
            this.attrIndex = 0;
            this.state = -1;

            if (this.state == 7) {
                this.pendingSkip.finish();
                this.state = this.stateAfterSkip;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean moveToNextAttribute() {
        // Stepping continues through the real attributes and then into attrList. With 2 real
        // attributes, one default and attrIndex 1, the next call sets attrIndex 2 and selects
        // attrList entry 0.
        if (this.attrIndex + 1 < this.baseAttributes) {
            reader.moveToNextAttribute();
            ++this.attrIndex;
            this.currentNode = this.attrPool[this.attrIndex];

            this.state = 3;

            if (this.state == 7) {
                this.pendingSkip.finish();
                this.state = this.stateAfterSkip;
            }

            return true;
        } else if (this.attrIndex + 1 < this.totalAttributes) {
            this.attrIndex = this.attrIndex + 1;
            int i = this.attrIndex - this.baseAttributes;
            this.cachedAttr = (AttributeNode) this.attrList.get(i);
            this.currentNode = this.cachedAttr.getNodeEntry();
            this.state = -1;

            if (this.state == 7) {
                this.pendingSkip.finish();
                this.state = this.stateAfterSkip;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean moveToElement() {
        // On a synthetic attribute the wrapped reader may not move, but the negative state still
        // counts as a successful return to the element.
        if (!reader.moveToElement() && this.state >= 0) {
            return false;
        } else {
            this.attrIndex = -1;
            this.state = 4;
            return true;
        }
    }

    @Override
    public boolean read() {
        switch (this.state) {
            case -2:
            case -1:
            case 3:
            case 4:
                // Leaving an element or attribute discards that element's attribute bookkeeping,
                // so the counts and attrList never carry over to the next node.
                this.resetState();
                // An inline schema still being parsed takes priority: its next node is consumed
                // and the wrapped reader is not read here.
                if (this.subtreeValidator != null) {
                    this.state = 5;
                    this.completeCachedSubtree();
                    return true;
                }

                this.state = 2;
                if (reader.read()) {
                    this.validateCurrentNode();
                    return true;
                } else {
                    // Validation is ended at the first failed read; state 9 is set only when the
                    // wrapped reader also reports end of file.
                    this.validator.endValidation();
                    if (reader.isEof()) {
                        this.state = 9;
                    }

                    return false;
                }
            case 1:
                this.state = 2;
                // On the first call, a wrapped reader already in read state 1 has a current node,
                // which is validated without advancing.
                if (reader.getReadState() == 1) {
                    this.validateCurrentNode();
                    return true;
                } else if (reader.read()) {
                    this.validateCurrentNode();
                    return true;
                } else {
                    this.validator.endValidation();
                    if (reader.isEof()) {
                        this.state = 9;
                    }

                    return false;
                }
            case 2:
                if (reader.read()) {
                    this.validateCurrentNode();
                    return true;
                } else {
                    this.validator.endValidation();
                    if (reader.isEof()) {
                        this.state = 9;
                    }

                    return false;
                }
            case 5:
                this.completeCachedSubtree();
                return true;
            case 6:
                // Validates the node the wrapped reader is already on, without advancing, and then
                // resumes normal reading.
                this.resetState();
                this.validateCurrentNode();
                this.state = 2;
                return true;
            case 7:
                // The skip is finished and the saved state restored, then read runs again under
                // that state.
                this.state = this.stateAfterSkip;
                this.pendingSkip.finish();
                return this.read();
            case 8:
            case 9:
            default:
                return false;
        }
    }

    @Override
    public boolean isEof() {
        return reader.isEof();
    }

    @Override
    public void close() {
        reader.close();
        this.state = 8;
    }

    @Override
    public int getReadState() {
        // Before the first read this reader reports read state 0, whatever the wrapped reader's
        // state is.
        return this.state == 1 ? 0 : reader.getReadState();
    }

    @Override
    public NameTable getNameTable() {
        return this.nameTable;
    }

    @Override
    public String lookupNamespace(String prefix) {
        return this.selfView.lookupNamespace(prefix);
    }

    @Override
    public void failUnsupported() {
        throw new ArgumentNullException2();
    }

    @Override
    public boolean readAttributeValue() {
        if (this.state == 7) {
            this.pendingSkip.finish();
            this.state = this.stateAfterSkip;
        }

        if (this.getNodeType() == 2) {
            // For a default attribute, a value node one level deeper is produced from the shared
            // attribute template, and state -2 marks it as current; real attributes defer to the
            // wrapped reader.
            if (this.state == -1) {
                this.cachedAttr = this.createAttribute(this.cachedAttr.getValue(), this.cachedAttr.getDepth() + 1);
                this.state = -2;
                return true;
            } else {
                return reader.readAttributeValue();
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isNil() {
        switch (this.getNodeType()) {
            case 1:
            case 15:
                return this.contentState.isNil();
            default:
                return false;
        }
    }

    @Override
    public final int getValidity() {
        switch (this.getNodeType()) {
            case 1:
                // On a start element that has content, a stored validity of 1 is reported as 0.
                // Empty elements and end elements (type 15) report the stored value unchanged.
                if (reader.isEmptyElement()) {
                    return this.contentState.getValidity();
                }

                if (this.contentState.getValidity() == 1) {
                    return 0;
                }

                return this.contentState.getValidity();
            case 2:
                if (this.currentNode != null) {
                    return this.getCurrentRecord().getValidity();
                }
                break;
            case 15:
                return this.contentState.getValidity();
        }

        return 0;
    }

    @Override
    public final SchemaType getSchemaType() {
        switch (this.getNodeType()) {
            case 1:
                // Asking for the type of a non-empty start element can call enterCaching, which
                // may read ahead and cache the element's content before answering.
                if (!reader.isEmptyElement()) {
                    this.enterCaching();
                }

                return this.contentState.getSchemaType();
            case 2:
                if (this.currentNode != null) {
                    return this.getCurrentRecord().getSchemaType();
                }

                return null;
            case 15:
                return this.contentState.getSchemaType();
            default:
                return null;
        }
    }

    @Override
    public final SimpleSchemaType getMemberType() {
        switch (this.getNodeType()) {
            case 1:
            case 15:
                return this.contentState.getMemberType();
            case 2:
                if (this.currentNode != null) return this.getCurrentRecord().getMemberType();
                else return null;
            default:
                return null;
        }
    }

    @Override
    public final com.aspose.tasks.private_.schema.ElementDecl getSchemaElement() {
        if (this.getNodeType() == 1 || this.getNodeType() == 15) {
            return this.contentState.getSchemaElement();
        } else {
            return null;
        }
    }

    @Override
    public final com.aspose.tasks.private_.schema.AttributeDecl getSchemaAttribute() {
        if (this.getNodeType() == 2 && this.currentNode != null) {
            return this.getCurrentRecord().getSchemaAttribute();
        } else {
            return null;
        }
    }

    @Override
    public final int getLineNumber() {
        // Both line getters return 0 when there is no position source. During replay the source is
        // the caching reader's.
        if (this.cacheSource != null) {
            return this.cacheSource.getLineNumber();
        } else {
            return 0;
        }
    }

    @Override
    public final int getLinePosition() {
        if (this.cacheSource != null) {
            return this.cacheSource.getLinePosition();
        } else {
            return 0;
        }
    }

    @Override
    public final Dictionary<String, String> getNamespaceEntry(int index) {
        if (this.innerView != null) {
            return this.innerView.getNamespaceEntry(index);
        } else {
            return this.cacheWriter.getNamespaceEntry(index);
        }
    }

    @Override
    public final String lookupPrefix(String prefix) {
        if (this.innerView != null) {
            return this.innerView.lookupPrefix(prefix);
        } else {
            return this.cacheWriter.lookupPrefix(prefix);
        }
    }

    /**
     * Value source behind every ValueGetter here, read from whichever reader is current when the
     * validator calls it.
     */
    private Object getRawValue() {
        return reader.getValue();
    }

    private ValidationInfo getCurrentRecord() {
        return this.currentNode.schemaInfo;
    }

    private void validateCurrentNode() {
        // Nodes replayed from the cache were already validated when they were recorded, so they
        // are not validated again.
        if (this.cacheDone) {
            return;
        }

        switch (reader.getNodeType()) {
            case 1:
                this.validateElementStart();
                break;
            case 3:
            case 4:
                this.validator.validateText(new com.aspose.tasks.private_.schema.ValueGetter() {
                    @Override
                    public String getDelegateId() {
                        return "com.aspose.tasks.private_.ms.System.Xml.XsdValidatingReader.GetStringValue()";
                    }

                    @Override
                    public Object invoke() {
                        return XsdValidatingReader.this.getRawValue();
                    }
                });
                break;
            case 5:
                throw new ArgumentNullException2();
            case 10:
                // Node type 10 gives the validator the wrapped reader's current info set.
                this.validator.setInfoSet(reader.getInfoSet());
                break;
            case 13:
            case 14:
                this.validator.validateWhitespace(new com.aspose.tasks.private_.schema.ValueGetter() {
                    @Override
                    public String getDelegateId() {
                        return "com.aspose.tasks.private_.ms.System.Xml.XsdValidatingReader.GetStringValue()";
                    }

                    @Override
                    public Object invoke() {
                        return XsdValidatingReader.this.getRawValue();
                    }
                });
                break;
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            default:
                break;
            case 15:
                this.finishElement();
        }
    }

    private void validateElementStart() {
        // Inline schema handling needs the validation flag, an xs:schema element in the schema
        // namespace, and a depth above 0, so a document whose root is xs:schema is validated
        // normally.
        if (this.validateAttributes && this.isXsdSchemaElement(reader.getLocalName(), reader.getNamespaceUri()) && reader.getDepth() > 0) {
            this.contentState.clear();
            // The attribute counts are set so that the attributes of the xs:schema element itself
            // can still be navigated.
            this.baseAttributes = this.totalAttributes = reader.getAttributeCount();
            if (!reader.isEmptyElement()) {
                // an inline xs:schema element is parsed as a schema rather than validated
                this.subtreeValidator = new InlineSchemaParser(3, this.nameTable, this.validator.getSchemaSet().getSchemaNames(this.nameTable), this.schemaLocator);
                this.subtreeValidator.startParsing(reader, null);
                this.subtreeValidator.parseReaderNode();
                this.state = 5;
            } else {
                // An empty xs:schema element has no subtree to parse, so the reader simply stays
                // on the element.
                this.state = 4;
            }
        } else {
            this.cachedValue = null;
            this.currentValueText = null;
            this.contentState.clear();
            // A reader that owns its namespace cache opens a new scope for this element, so the
            // xmlns declarations found below are recorded in it.
            if (this.ownsCache) {
                this.cacheWriter.pushScope();
            }

            String schemaLocation = null;
            String noNsSchemaLocation = null;
            String nilValue = null;
            String typeAttr = null;
            if (reader.moveToFirstAttribute()) {
                do {
                    String ns = reader.getNamespaceUri();
                    String localName = reader.getLocalName();
                    // The xsi attributes must be collected before validateElement, which takes
                    // them as arguments.
                    if (StringUtil.areEqual(ns, this.xsiNs)) {
                        if (StringUtil.areEqual(localName, this.schemaLocationName)) {
                            schemaLocation = reader.getValue();
                        } else if (StringUtil.areEqual(localName, this.noNsSchemaLocationName)) {
                            noNsSchemaLocation = reader.getValue();
                        } else if (StringUtil.areEqual(localName, this.typeName)) {
                            typeAttr = reader.getValue();
                        } else if (StringUtil.areEqual(localName, this.nilName)) {
                            nilValue = reader.getValue();
                        }
                    }

                    if (this.ownsCache) {
                        if (StringUtil.areEqual(reader.getNamespaceUri(), this.xmlnsNs)) {
                            // An empty prefix means the attribute is a plain xmlns declaration,
                            // recorded under the empty key; otherwise the local name is the
                            // declared prefix.
                            this.cacheWriter.addNamespace(reader.getPrefix().length() == 0 ? StringFormatter.empty : reader.getLocalName(), reader.getValue());
                        }
                    }
                } while (reader.moveToNextAttribute());

                // The scan leaves the wrapped reader on an attribute, so it returns to the element
                // before the element is validated.
                reader.moveToElement();
            }

            this.validator.validateElement(reader.getLocalName(), reader.getNamespaceUri(), this.contentState, typeAttr, nilValue, schemaLocation, noNsSchemaLocation);
            this.readAttributes();
            this.validator.validateEndOfAttributes(this.contentState);
            // An empty element produces no end element node, so its end is validated right away.
            if (reader.isEmptyElement()) {
                this.finishElement();
            }

            this.state = 4;
        }
    }

    private void finishElement() {
        // Ends validation of the element, keeping the typed value and its text form in cachedValue
        // and currentValueText.
        this.cachedValue = this.validator.validateEndElement(this.contentState);
        this.currentValueText = this.getSchemaValueText();
        if (this.contentState.isDefault()) {
            // a default value was supplied, so it is replayed as a text node through the caching reader
            int depth = reader.getDepth();
            reader = this.getCachingReader();
            // The recorded text node sits one level below the element, with 0 for line number and
            // position.
            cachingReader.recordTextNode(this.contentState.getXmlType().getValueConverter().toText(this.cachedValue), this.currentValueText, depth + 1, 0, 0);
            cachingReader.recordEndElement();
            cachingReader.setToReplayMode();
            this.cacheDone = true;
        } else if (this.ownsCache) {
            this.cacheWriter.popScope();
        }
    }

    private void readAttributes() {
        // The counts start at the real attribute count; default attributes are added at the end.
        this.baseAttributes = this.totalAttributes = reader.getAttributeCount();
        int index = 0;
        int typed = 0;
        if (reader.moveToFirstAttribute()) {
            do {
                String localName = reader.getLocalName();
                String ns = reader.getNamespaceUri();
                NodeEntry entry = this.getAttributeSlot(index);
                entry.localName = localName;
                entry.namespaceUri = ns;
                // The == test matches only when the reader returns the same String instance
                // interned as xmlnsNs; such declarations get a slot but are not validated.
                if (ns == this.xmlnsNs) {
                    ++index;
                } else {
                    entry.typedValue = this.validator.validateAttribute(localName, ns, this.stringValueGetter, entry.schemaInfo);
                    // Once any attribute has validity 2, the flag stays set, and after the loop
                    // the element's own validity is set to 2.
                    if (typed == 0) {
                        typed = entry.schemaInfo.getValidity() == 2 ? 1 : 0;
                    }

                    ++index;
                }
            } while (reader.moveToNextAttribute());
        }

        reader.moveToElement();
        if (typed != 0) {
            this.contentState.setValidity(2);
        }

        // Default attributes the element did not specify are appended to attrList. For example, 3
        // real attributes plus 2 defaults give baseAttributes 3 and totalAttributes 5.
        this.validator.getUnspecifiedDefaultAttributes(this.attrList, true);
        this.totalAttributes += this.attrList.size();
    }

    private void resetState() {
        this.totalAttributes = this.baseAttributes = 0;
        this.attrIndex = -1;
        this.attrList.clear();
        this.currentNode = null;
    }

    private NodeEntry getAttributeSlot(int index) {
        NodeEntry entry = this.attrPool[index];
        // An existing entry is cleared and reused, so no allocation happens per attribute after
        // the first element.
        if (entry != null) {
            entry.clear();
            return entry;
        } else {
            // Indices are requested in order starting at 0, so the pool grows when index reaches
            // length - 1, before any access past its end. With 8 slots, index 7 grows the pool to
            // 16.
            if (index >= this.attrPool.length - 1) {
                NodeEntry[] newPool = new NodeEntry[this.attrPool.length * 2];
                SystemArray.copy(SystemArray.wrap(this.attrPool), 0, SystemArray.wrap(newPool), 0, this.attrPool.length);
                this.attrPool = newPool;
            }

            entry = this.attrPool[index];
            if (entry == null) {
                entry = new NodeEntry();
                this.attrPool[index] = entry;
            }

            return entry;
        }
    }

    private boolean isXsdSchemaElement(String localName, String ns) {
        return StringUtil.areEqual(ns, this.xsdNs) && StringUtil.areEqual(localName, this.schemaName);
    }

    /**
     * Advances the wrapped reader by one node and feeds it to the inline schema parser. Element
     * nodes get attribute counts so their attributes stay navigable. Once parseReaderNode returns
     * false, the finished schema is added to the validator and normal reading resumes in state 2.
     */
    private void completeCachedSubtree() {
        if (reader.read()) {
            if (reader.getNodeType() == 1) {
                this.baseAttributes = this.totalAttributes = reader.getAttributeCount();
            } else {
                this.resetState();
            }

            if (!this.subtreeValidator.parseReaderNode()) {
                this.subtreeValidator.finishParsing();
                com.aspose.tasks.private_.schema.SchemaDocument result = this.subtreeValidator.getSchema();
                this.validator.addSchema(result);
                this.subtreeValidator = null;
                this.state = 2;
            }
        }
    }

    /**
     * Reads ahead through the caching reader, validating text and whitespace, until the first end
     * element, which is then validated the way finishElement does it.
     */
    private void validateCachedNodes() {
        while (reader.read()) {
            switch (reader.getNodeType()) {
                case 3:
                case 4:
                    this.validator.validateText(new com.aspose.tasks.private_.schema.ValueGetter() {
                        @Override
                        public String getDelegateId() {
                            return "com.aspose.tasks.private_.ms.System.Xml.XsdValidatingReader.GetStringValue()";
                        }

                        @Override
                        public Object invoke() {
                            return XsdValidatingReader.this.getRawValue();
                        }
                    });
                    continue;
                case 13:
                case 14:
                    this.validator.validateWhitespace(new com.aspose.tasks.private_.schema.ValueGetter() {
                        @Override
                        public String getDelegateId() {
                            return "com.aspose.tasks.private_.ms.System.Xml.XsdValidatingReader.GetStringValue()";
                        }

                        @Override
                        public Object invoke() {
                            return XsdValidatingReader.this.getRawValue();
                        }
                    });
                    continue;
                case 15:
                    this.cachedValue = this.validator.validateEndElement(this.contentState);
                    this.currentValueText = this.getSchemaValueText();
                    // A null typed value is replaced by this reader as a marker, so enterCaching
                    // returns early for the same element.
                    if (this.cachedValue == null) {
                        this.cachedValue = this;
                    } else if (this.contentState.isDefault()) {
                        // The caching reader swaps in the default text and the end element in
                        // place of what it recorded.
                        this.cachingReader.swapTextAndEndElement(this.contentState.getXmlType().getValueConverter().toText(this.cachedValue), this.currentValueText);
                    }
                    break;
                default:
                    continue;
            }
            break;
        }
    }

    private void enterCaching() {
        // Returns early when the schema type is already known or the read-ahead has already run
        // for this element.
        if (this.contentState.getSchemaType() != null || this.cachedValue == this) {
            return;
        }

        CachingReader cachedReader = (CachingReader) ColorRounding.asType(reader, CachingReader.class);
        // Caching starts only when the reader is not already a caching reader and the element has
        // a default value and is not nil.
        if (cachedReader == null && this.contentState.hasDefaultValue() && !this.contentState.isNil()) {
            reader = this.getCachingReader();
            this.validateCachedNodes();
            cachingReader.setToReplayMode();
            this.cacheDone = true;
        }
    }

    private CachingReader getCachingReader() {
        // The caching reader is created once and later reset onto the current reader. When it
        // finishes replaying, its callback calls restoreFromCache.
        if (this.cachingReader == null) {
            this.cachingReader = new CachingReader(reader, this.cacheSource, new CachingCallback() {
                @Override
                public String getDelegateId() {
                    return "com.aspose.tasks.private_.ms.System.Xml.XsdValidatingReader.CachingCallBack(com.aspose.ms.System.Xml.XsdCachingReader)";
                }

                @Override
                public void onCachingDone(CachingReader cached) {
                    XsdValidatingReader.this.restoreFromCache(cached);
                }
            });
        } else {
            this.cachingReader.reset(reader);
        }

        // Line information now follows the caching reader, so positions match the node being
        // replayed.
        this.cacheSource = ColorRounding.asType(this.cachingReader, PositionInfo.class);
        return this.cachingReader;
    }

    /**
     * Returns the single shared template, so each call overwrites the depth and value of the node
     * returned by the previous call.
     */
    public final AttributeNode createAttribute(String name, int depth) {
        if (this.attrTemplate == null) {
            this.attrTemplate = new AttributeNode(3);
        }

        this.attrTemplate.setDepth(depth);
        this.attrTemplate.setValue(name);
        return this.attrTemplate;
    }

    public final void restoreFromCache(CachingReader cached) {
        // Switches back to the reader wrapped by the cache, restores its line information and
        // turns node validation back on.
        reader = cached.getCoreReader();
        this.cacheSource = cached.getLineInfo();
        this.cacheDone = false;
    }

    private String getSchemaValueText() {
        // For a defaulted element, the declared fixed value wins over its default value, and an
        // element without a declaration gives an empty string; otherwise the validator's
        // concatenated text is used.
        if (this.contentState.isDefault()) {
            com.aspose.tasks.private_.schema.ElementDecl typeInfo = this.contentState.getSchemaElement();
            if (typeInfo != null) {
                return typeInfo.getFixedValue() != null ? typeInfo.getFixedValue() : typeInfo.getDefaultValue();
            } else {
                return StringFormatter.empty;
            }
        } else {
            return this.validator.getConcatenatedValue();
        }
    }
}
