/*
 * Holds the version, standalone and encoding strings of an XML declaration node. The constructor
 * routes each value through its setter, so the same rules apply at creation and later. Cloning
 * asks the owner document for a new declaration with the current three values.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.engine.markup.html.ms.System.StringHelper;
import com.belvovio.metadata.internal.engine.markup.html.exceptions.ArgumentException;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.NodeApi;

public class XmlDeclarationImpl extends Node2 {
    private String version;

    private String standalone;

    private String encoding;

    public XmlDeclarationImpl(String encoding, String version, String standalone, ChildNodeList owner) {
        super(owner);
        this.setVersion(version);
        this.setStandalone(standalone);
        this.setEncoding(encoding);
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String version) {
        String v = version;
        // A null version is stored as the empty string, so getVersion never returns null.
        if (v == null) {
            v = StringHelper.empty;
        }
        this.version = v;
    }

    @Override
    public NodeApi cloneNode(boolean deep) {
        return this.getOwnerDocument().createDeclaration(this.getEncoding(), this.getVersion(), this.getStandalone());
    }

    @Override
    public String getLocalName() {
        return this.getNamespace();
    }

    @Override
    public String getNamespace() {
        return "xml";
    }

    @Override
    public byte getNodeKind() {
        return 13;
    }

    public final String getStandalone() {
        return this.standalone;
    }

    public final void setStandalone(String standalone) {
        // Accepted values are null (stored as empty), the empty string, "yes" and "no". Anything
        // else, such as "YES", throws ArgumentException and leaves the old value, and the
        // constructor throws in the same way.
        if (standalone == null) {
            this.standalone = StringHelper.empty;
        } else {
            if (standalone.length() == 0 || "yes".equals(standalone) || "no".equals(standalone)) {
                this.standalone = standalone;
            } else {
                throw new ArgumentException();
            }
        }
    }

    public final String getEncoding() {
        return this.encoding;
    }

    public final void setEncoding(String encoding) {
        // Unlike the other two fields, encoding is stored as given, null included.
        this.encoding = encoding;
    }
}
