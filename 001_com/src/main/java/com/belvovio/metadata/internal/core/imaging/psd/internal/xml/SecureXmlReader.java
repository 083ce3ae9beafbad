/*
 * Wraps another XmlReader and forwards node, attribute, namespace and position queries to it,
 * while keeping its own settings object. The settings act in readNext: it throws when a DTD node
 * appears and DTDs are prohibited, and it passes over the node types whose ignore setting is on
 * (whitespace, processing instructions, comments). skipEntity is forwarded only when the settings
 * allow it. Line information comes from the wrapped reader only if that reader implements
 * LineInfo; otherwise the line members report 0 or false.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.Xml.XmlException;

class SecureXmlReader extends XmlReader implements LineInfo, NamespaceResolver {
    /**
     * Answers every node, attribute and namespace query; this class adds behaviour only in
     * readNext, skipEntity and getSettings.
     */
    private XmlReader delegate;
    private XmlReaderSettings settings;
    private LineInfo typedDelegate;

    public SecureXmlReader(XmlReader delegate, XmlReaderSettings settings) {
        this.delegate = delegate;
        // Settings are kept as the result of cloneSettings, and getSettings returns that object
        // rather than the one the caller passed in.
        this.settings = settings.cloneSettings();
        // Resolved once here: if the wrapped reader does not implement LineInfo, getLineNumber and
        // getLinePosition return 0 and isNormalized returns false for the life of this reader.
        this.typedDelegate = delegate instanceof LineInfo ? (LineInfo) delegate : null;
    }

    @Override
    public int getLineNumber() {
        return typedDelegate != null ? typedDelegate.getLineNumber() : 0;
    }

    @Override
    public int getLinePosition() {
        return typedDelegate != null ? typedDelegate.getLinePosition() : 0;
    }

    @Override
    public int getNodeType() {
        return delegate.getNodeType();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public String getNamespaceUri() {
        return delegate.getNamespaceUri();
    }

    @Override
    public String getText() {
        return delegate.getText();
    }

    @Override
    public String getPublicId() {
        return delegate.getPublicId();
    }

    @Override
    public int getIndex() {
        return delegate.getIndex();
    }

    @Override
    public String getSystemId() {
        return delegate.getSystemId();
    }

    @Override
    public String getLocalName() {
        return delegate.getLocalName();
    }

    @Override
    public boolean isEmptyElement() {
        return delegate.isEmptyElement();
    }

    @Override
    public boolean isStandalone() {
        return delegate.isStandalone();
    }

    @Override
    public int getCharPosition() {
        return delegate.getCharPosition();
    }

    @Override
    public int getDepth() {
        return delegate.getDepth();
    }

    @Override
    public String getAttribute(String name) {
        return delegate.getAttribute(name);
    }

    @Override
    public String getNamespaceOf(String prefix) {
        return delegate.getNamespaceOf(prefix);
    }

    @Override
    public String resolveNamespace(String prefix, String text) {
        return delegate.resolveNamespace(prefix, text);
    }

    @Override
    public String getLocalNameAt(String index) {
        return delegate.getLocalNameAt(index);
    }

    @Override
    public boolean hasAttributeNs(String name, String namespace) {
        return delegate.hasAttributeNs(name, namespace);
    }

    @Override
    public String lookupAttribute(String name, String namespace) {
        return delegate.lookupAttribute(name, namespace);
    }

    @Override
    public boolean hasAttributes() {
        return delegate.hasAttributes();
    }

    @Override
    public int getNodeSize() {
        return delegate.getNodeSize();
    }

    @Override
    public NameTable getNameTable() {
        return delegate.getNameTable();
    }

    @Override
    public NamespaceContext getNamespaceContext() {
        return delegate.getNamespaceContext();
    }

    @Override
    public XmlReaderSettings getSettings() {
        return settings;
    }

    @Override
    public boolean isNormalized() {
        return typedDelegate != null ? typedDelegate.isNormalized() : false;
    }

    @Override
    public boolean moveToAttribute(String text) {
        return delegate.moveToAttribute(text);
    }

    @Override
    public void moveToAttributeIndex(int index) {
        delegate.moveToAttributeIndex(index);
    }

    @Override
    public void skipEntity() {
        // Forwarded only when the settings enable entity skipping; otherwise the call does nothing
        // and the wrapped reader is left where it is.
        if (settings.isSkipEntities()) delegate.skipEntity();
    }

    @Override
    public boolean isEndOfDocument() {
        return delegate.isEndOfDocument();
    }

    @Override
    public boolean hasMoreAttributes() {
        return delegate.hasMoreAttributes();
    }

    @Override
    public boolean isAtStart() {
        return delegate.isAtStart();
    }

    /**
     * Reads the next node, rejecting a DTD when prohibited and skipping the node types the settings ignore.
     */
    @Override
    public boolean readNext() {
        // When the wrapped reader has no further node, reading ends here, before any setting is
        // checked.
        if (!delegate.readNext()) return false;

        // The DTD check comes before the skip checks, so it also applies to a node reached after
        // skipping others. The exception propagates to the caller and leaves the wrapped reader on
        // that node.
        if (delegate.getNodeType() == 10 && settings.isProhibitDtd())
            throw new XmlException("Document Type Definition (DTD) is prohibited in this XML reader.");

        // An ignored node is passed over by calling readNext again, which re-runs every check on
        // the following node. If the input ends while skipping, false is returned.
        if (delegate.getNodeType() == 13 && settings.isIgnoreWhitespace())
            return readNext();

        if (delegate.getNodeType() == 7 && settings.isIgnoreProcessingInstructions())
            return readNext();

        if (delegate.getNodeType() == 8 && settings.isIgnoreComments())
            return readNext();

        // Any other node type, or an ignorable one whose setting is off, stays current in the
        // wrapped reader.
        return true;
    }

    @Override
    public boolean isComplete() {
        return delegate.isComplete();
    }

    @Override
    public void close() {
        delegate.close();
    }
}
