/*
 * Writes XML through a delegate writer that is created lazily, and keeps namespace declarations
 * consistent along the way. A start tag stays open (state 2) while attributes and namespace
 * requests collect. Any following content, child element or end call triggers flushStartTag, which
 * pushes a prefix scope, resolves or generates prefixes, and writes the attributes and then the
 * xmlns declarations. finish pops that scope, so each startElement must be paired with endElement
 * or endDocument. Raw text written before any delegate exists is buffered and replayed once
 * startElement creates one, and the kind of delegate depends on the output method read from the
 * services map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.NamespaceTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.ValueConverter;

class NamespaceXmlWriter extends XmlWriterBase {
    private XmlWriterDelegate writer;
    private TextSource source;
    private WriterOptions writerOptions;
    /**
     * Phase codes as used here: 1 before any element, 2 while a start tag is open, 4 after it has
     * been flushed, and 5 after close; writeRaw moves 0 to 1.
     */
    private int state;
    // Entries are value objects, so the array is created pre-filled
    private AttributeEntry[] attributes = (AttributeEntry[]) SystemArray.unboxing(SystemArray.createInstance(ValueConverter.typeOf(AttributeEntry.class), 10));
    /**
     * Count of used slots in attributes. Slots past it hold entries from earlier elements and are
     * reused, since startElement only resets this count.
     */
    private int attributeCount = 0;
    private NamespaceManager prefixMap;
    /**
     * Prefix-to-URI bindings requested for the open start tag; flushStartTag applies them, writes
     * them and then clears them.
     */
    private NamespaceTable pendingNamespaces;
    /**
     * Prefixes actually declared during the current flush; each one gets an xmlns attribute, and
     * the list is emptied afterwards.
     */
    private ItemList declaredPrefixes = new ItemList();
    private NamespaceStack namespaceStack;
    /**
     * Raw output buffered by writeRaw while no delegate exists.
     */
    private TextBuilder pendingText;
    private CodePageEncoding defaultUri;
    private ObjectMap services;
    /**
     * Counter for generated xp_N prefixes. It is never reset, so generated names keep rising
     * across elements.
     */
    private int prefixCounter;
    private boolean elementOpen;
    private boolean fragmentMode;
    private boolean wrapsExisting;

    public NamespaceXmlWriter(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.WriterSettings settings, ObjectMap services, CodePageEncoding defaultUri) {
        this(settings, services, defaultUri, false);
    }

    /**
     * Builds a BufferedXmlWriter from the settings at once, so ensureWriter never reaches
     * createWriter's method selection; the initial state also comes from the settings.
     */
    NamespaceXmlWriter(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.WriterSettings settings, ObjectMap services, CodePageEncoding defaultUri, boolean wrapExisting) {
        this(services, defaultUri);
        this.writer = new BufferedXmlWriter(settings);
        this.state = settings.getInitialState();
        this.wrapsExisting = true;
    }

    NamespaceXmlWriter(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.WriterSettings settings, ObjectMap services) {
        this(settings, services, null);
    }

    public NamespaceXmlWriter(TextSource source, ObjectMap services, CodePageEncoding defaultUri) {
        this(services, defaultUri);
        this.source = source;
    }

    NamespaceXmlWriter(TextSource source, ObjectMap services) {
        this(source, services, null);
    }

    /**
     * Shared setup: the options come from the services map under the empty-string key, and the
     * namespace manager is built over the scope stack.
     */
    private NamespaceXmlWriter(ObjectMap services, CodePageEncoding defaultUri) {
        this.defaultUri = defaultUri;
        this.services = services;
        this.writerOptions = (WriterOptions) services.get(StringHelper.empty);
        this.state = 1;
        this.namespaceStack = new NamespaceStack();
        this.prefixMap = new NamespaceManager(this.namespaceStack);
        this.pendingNamespaces = new NamespaceTable();
        this.wrapsExisting = false;
    }

    /**
     * Creates the delegate with no element name, so for methods 3 and 4 the html check in
     * createWriter cannot match.
     */
    private XmlWriterDelegate ensureWriter() {
        if (this.writer == null) {
            this.createWriter(null, null);
        }

        return this.writer;
    }

    /**
     * Picks the delegate by output method. Method 2 gives a WriterSink. Method 1 gives an
     * XmlDocumentWriter, and so do methods 3 and 4 when the first element is html in any case with
     * an empty namespace. Method 0 gives a buffered XmlOutputWriter, and so do methods 3 and 4 for
     * any other first element.
     */
    private void createWriter(String localName, String namespaceUri) {
        WriterOptions settings = (WriterOptions) this.services.get(StringHelper.empty);
        if (settings.getMethod() == 2) {
            this.writer = new WriterSink(this.source);
        } else if (settings.getMethod() != 1 && ((settings.getMethod() != 4 && settings.getMethod() != 3) || localName == null || StringHelper.compareWithCulture(localName, "html", true, CultureInfo.getInvariantCulture()) != 0 || !StringHelper.equalsNullSafe(namespaceUri, StringHelper.empty))) {
            if (settings.getMethod() == 0 || (settings.getMethod() == 4 || settings.getMethod() == 3) && (localName == null || StringHelper.compareWithCulture(localName, "html", true, CultureInfo.getInvariantCulture()) != 0 || !StringHelper.equalsNullSafe(namespaceUri, StringHelper.empty))) {
                XmlOutputWriter outputWriter = new XmlOutputWriter(this.source);
                if ("yes".equals(settings.getStandalone())) {
                    outputWriter.setStandalone(1);
                }

                this.writer = new BufferedXmlWriter(outputWriter);
                // The encoding declaration is set only when the declaration is not omitted and
                // this writer built its own delegate; a non-null defaultUri from the constructor
                // takes precedence over the settings encoding.
                if (!this.wrapsExisting && !settings.isOmitXmlDeclaration()) {
                    this.writer.setEncoding(this.defaultUri != null ? this.defaultUri : settings.getEncoding(), settings.isWriteBom());
                }
            }
        } else {
            this.writer = new XmlDocumentWriter(this.source, settings);
        }

        this.source = null;
    }

    /**
     * Does real work only while a start tag is open (state 2); otherwise it just clears
     * elementOpen. The prefix scope pushed here is popped in finish.
     */
    private void flushStartTag() {
        if (this.state == 2) {
            this.prefixMap.pushScope();

            String uri;
            for (String prefix : (ObjectCollection<String>) this.pendingNamespaces.keys()) {
                Object o = pendingNamespaces.get(prefix);
                uri = o instanceof String ? (String) o : null;
                // Only bindings that differ from what is already in scope get declared, so
                // repeating a parent's binding writes no xmlns attribute.
                if (!StringHelper.equalsNullSafe(this.prefixMap.findNamespace(prefix, false), uri)) {
                    this.declaredPrefixes.add(prefix);
                    this.prefixMap.declarePrefix(prefix, uri);
                }
            }

            for (int i = 0; i < this.attributeCount; ++i) {
                AttributeEntry e = this.attributes[i].getEntry();
                uri = e.prefix;
                // The reserved xml prefix is kept only for the XML namespace; otherwise it is
                // dropped, and a prefix is resolved as for an unprefixed attribute.
                if ("xml".equals(uri) && !"http://www.w3.org/XML/1998/namespace".equals(e.namespaceUri)) {
                    uri = StringHelper.empty;
                }

                String attributePrefix = this.prefixMap.findPrefix(e.namespaceUri, false);
                // An unprefixed attribute in a namespace takes an in-scope prefix bound to that
                // URI. If that lookup gives null or an empty (default) prefix, a prefix is
                // generated below.
                if (uri.length() == 0 && e.namespaceUri.length() > 0) {
                    uri = attributePrefix;
                }

                // Example: with prefixCounter at 0 and xp_0 already bound, the loop tries xp_0,
                // then xp_1, and declares xp_1, leaving the counter at 2.
                if (e.namespaceUri.length() > 0 && (uri == null || StringHelper.equalsNullSafe(uri, StringHelper.empty))) {
                    // Generate a fresh "xp_N" prefix that is not yet bound
                    for (uri = StringHelper.concatObjects("xp_", this.prefixCounter++); this.prefixMap.lookupNamespace(uri) != null; uri = StringHelper.concatObjects("xp_", this.prefixCounter++)) {
                    }

                    this.declaredPrefixes.add(uri);
                    this.pendingNamespaces.add(uri, e.namespaceUri);
                    this.prefixMap.declarePrefix(uri, e.namespaceUri);
                }

                // Every attribute is written before any of the xmlns declarations collected in
                // this flush.
                this.ensureWriter().writeAttribute(uri, e.localName, e.namespaceUri, e.value);
            }

            for (int i = 0; i < this.declaredPrefixes.size(); ++i) {
                uri = (String) this.declaredPrefixes.get(i);
                Object o = pendingNamespaces.get(uri);
                String ns = o instanceof String ? (String) o : null;
                // The empty prefix becomes a plain xmlns default declaration; any other prefix
                // becomes xmlns:prefix.
                if (!StringHelper.equalsNullSafe(uri, StringHelper.empty)) {
                    this.ensureWriter().writeAttribute("xmlns", uri, "http://www.w3.org/2000/xmlns/", ns);
                } else {
                    this.ensureWriter().writeAttribute(StringHelper.empty, "xmlns", "http://www.w3.org/2000/xmlns/", ns);
                }
            }

            this.pendingNamespaces.clear();
            this.state = 4;
            this.declaredPrefixes.clear();
        }

        this.elementOpen = false;
    }

    /**
     * The first element creates the delegate with its own name, so html detection can apply, and
     * then replays any buffered raw text through it.
     */
    @Override
    public void startElement(String prefix, String localName, String namespaceUri) {
        if (this.writer == null) {
            this.createWriter(localName, namespaceUri);
            if (this.pendingText != null) {
                this.writeRaw(this.pendingText.toString());
                this.pendingText = null;
            }
        }

        // A doctype is written only before the first element (state 1) and only when a public or
        // system id is set. Its name is prefix:localName, so h and html give h:html, while an
        // empty prefix gives just the local name.
        if (this.state == 1 && (this.writerOptions.getDocTypePublic() != null || this.writerOptions.getDocTypeSystem() != null)) {
            this.ensureWriter().writeDocType(StringHelper.concatAll(new String[]{prefix, prefix != null && prefix.length() > 0 ? ":" : "", localName}), this.writerOptions.getDocTypePublic(), this.writerOptions.getDocTypeSystem());
        }

        // Closes the parent's pending start tag before this one opens.
        this.flushStartTag();
        // An element with an empty namespace never keeps a prefix.
        if (StringHelper.equalsNullSafe(namespaceUri, StringHelper.empty)) {
            prefix = StringHelper.empty;
        }

        this.ensureWriter().startElement(prefix, localName, namespaceUri);
        this.state = 2;
        // Checked against the parent's scope, because this element's own scope is pushed only at
        // flush.
        if (!StringHelper.equalsNullSafe(this.prefixMap.findNamespace(prefix, false), namespaceUri)) {
            this.pendingNamespaces.put(prefix, namespaceUri);
        }

        // Resetting the count discards the previous element's attributes.
        this.attributeCount = 0;
        this.elementOpen = true;
    }

    @Override
    public void endElement() {
        this.finish(false);
    }

    @Override
    public void endDocument() {
        this.finish(true);
    }

    /**
     * Flushing first means an element with no content still has its attributes and declarations
     * written before it ends. Each call pops one scope, pairing with the push in flushStartTag.
     */
    private void finish(boolean endAll) {
        this.flushStartTag();
        if (endAll) {
            this.ensureWriter().endDocument();
        } else {
            this.ensureWriter().endElement();
        }

        this.state = 4;
        this.prefixMap.popScope();
    }

    /**
     * An attribute with the same local name and namespace as a pending one overwrites its value
     * and prefix in place, so the last one wins. When the array is full it grows to count*2+1, so
     * 10 slots become 21.
     */
    @Override
    public void addAttribute(String prefix, String localName, String namespaceUri, String attValue) {

        for (int i = 0; i < this.attributeCount; ++i) {
            AttributeEntry e = this.attributes[i].getEntry();
            if (StringHelper.equalsNullSafe(e.localName, localName) && StringHelper.equalsNullSafe(e.namespaceUri, namespaceUri)) {
                this.attributes[i].value = attValue;
                this.attributes[i].prefix = prefix;
                return;
            }
        }

        if (this.attributeCount == this.attributes.length) {
            AttributeEntry[] oldAttrs = this.attributes;
            this.attributes = (AttributeEntry[]) SystemArray.unboxing(SystemArray.createInstance(ValueConverter.typeOf(AttributeEntry.class), this.attributeCount * 2 + 1));
            if (this.attributeCount > 0) {
                SystemArray.copyRange(oldAttrs, 0, this.attributes, 0, this.attributeCount);
            }
        }

        this.attributes[this.attributeCount].prefix = prefix;
        this.attributes[this.attributeCount].namespaceUri = namespaceUri;
        this.attributes[this.attributeCount].localName = localName;
        this.attributes[this.attributeCount].value = attValue;
        ++this.attributeCount;
    }

    @Override
    public void addNamespace(String prefix, String namespaceUri) {
        // Check if the namespace is already defined with the same URI - silently ignore
        if (StringHelper.equalsNullSafe(this.prefixMap.findNamespace(prefix, false), namespaceUri))
            return; // Nothing to do since namespace definition is the same as already exists


        // Check if any attributes already declare the prefix or URI
        for (int i = 0; i < this.attributeCount; i++) {
            AttributeEntry attr = this.attributes[i].getEntry();
            // Check for prefix, URI match here
            if (StringHelper.equalsNullSafe(attr.prefix, prefix) ||
                    StringHelper.equalsNullSafe(attr.namespaceUri, namespaceUri)) {
                // An attribute already uses the same prefix or URI, so it is ignored
                return;
            }
        }

        // If not declared already then add it to the pending namespaces
        Object o = this.pendingNamespaces.get(prefix);
        // Takes effect only at flush; a later call for the same prefix replaces the URI pending
        // from an earlier one.
        if (!StringHelper.equalsNullSafe(o instanceof String ? (String) o : null, namespaceUri)) {
            this.pendingNamespaces.put(prefix, namespaceUri);
        }
    }

    /**
     * Only writeCharacters reads this flag.
     */
    @Override
    public void setFragmentMode(boolean isFragment) {
        this.fragmentMode = isFragment;
    }

    @Override
    public void writeText(String text) {
        this.flushStartTag();
        this.ensureWriter().writeText(text);
    }

    @Override
    public void writeProcessingInstruction(String target, String text) {
        this.flushStartTag();
        this.ensureWriter().writeProcessingInstruction(target, text);
    }

    /**
     * In fragment mode the text goes to writeFragment. Otherwise a non-empty, valid XML name is
     * written raw when state is not 4, and anything else goes to writeString. An open tag has
     * already moved from state 2 to 4 in flushStartTag by this point.
     */
    @Override
    public void writeCharacters(String text) {
        this.flushStartTag();
        if (this.fragmentMode) {
            this.ensureWriter().writeFragment(text);
        } else if (this.state != 4 && text.length() > 0 && XmlNameValidator.isValidName(text)) {
            this.ensureWriter().writeRaw(text);
        } else {
            this.ensureWriter().writeString(text);
        }
    }

    @Override
    public void writeCData(String text) {
        this.flushStartTag();
        this.ensureWriter().writeCData(text);
    }

    @Override
    public void writeRaw(String data) {
        // Until the underlying writer exists, raw output is buffered
        if (this.writer == null) {
            if (this.pendingText == null) {
                this.pendingText = new TextBuilder();
            }

            this.pendingText.append(data);
            // Moving state 0 to 1 lets a later first startElement still write a doctype.
            if (this.state == 0) {
                this.state = 1;
            }
        } else {
            // Once a delegate exists, raw data first closes any open start tag.
            this.flushStartTag();
            this.ensureWriter().writeRaw(data);
        }

    }

    /**
     * Creates a delegate if nothing has been written yet; state 5 marks the writer as closed.
     */
    @Override
    public void close() {
        this.ensureWriter().close();
        this.state = 5;
    }

    /**
     * True from startElement until the next flush of its start tag.
     */
    @Override
    public boolean isElementOpen() {
        return this.elementOpen;
    }

    @Override
    public boolean isFragmentMode() {
        return this.fragmentMode;
    }
}
