/*
 * Collects message imprints under a tag-16 node and encodes them, followed by a second tag-16
 * extensions node, inside a SEQUENCE. Imprints are converted to nodes once, in the constructor.
 * getImprints and getExtensions rebuild objects from the stored child nodes, so each call returns
 * new objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.timestamp;

import com.belvovio.metadata.internal.crypto.asn1.Asn1Node;

class MessageImprintList {
    private final Asn1Node imprints = new Asn1Node(16);

    private final Asn1Node extensions = new Asn1Node(16);

    public MessageImprintList(MessageImprint[] imprints) {
        // A null array leaves the imprints node empty. A null element throws NullPointerException
        // when toAsn1Object is called on it.
        for (int i = 0; imprints != null && i != imprints.length; i++) {
            this.imprints.addChild(imprints[i].toAsn1Object());
        }
    }

    public MessageImprint[] getImprints() {
        if (this.imprints == null) {
            return null;
        }

        MessageImprint[] imprints = new MessageImprint[(int) this.imprints.getChildCount()];
        for (int i = 0; i != imprints.length; i++) {
            // Each child goes through the parsing constructor, which throws TimestampException if
            // the child does not have one or two children.
            imprints[i] = new MessageImprint(this.imprints.getChild(i));
        }

        return imprints;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.extension.Extension[] getExtensions() {
        if (this.extensions == null) {
            return null;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.extension.Extension[] extensions =
                new com.belvovio.metadata.internal.c.a.pd.internal.extension.Extension[(int) this.extensions.getChildCount()];

        for (int i = 0; i != extensions.length; i++) {
            extensions[i] = new com.belvovio.metadata.internal.c.a.pd.internal.extension.Extension(
                    this.extensions.getChild(i));
        }

        return extensions;
    }

    /**
     * The imprints node is written first, followed by the extensions node.
     */
    public Asn1Node toAsn1Object() {
        // 48 = constructed SEQUENCE
        Asn1Node v = new Asn1Node(48);
        // extensions is final and initialised at declaration, so the null check below always
        // passes and the node is appended even when it has no children.
        v.addChild(this.imprints);

        if (this.extensions != null) {
            v.addChild(this.extensions);
        }
        return v;
    }
}
