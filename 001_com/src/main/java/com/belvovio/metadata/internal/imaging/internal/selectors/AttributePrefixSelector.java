/*
 * CSS attribute selector of the form [name^="value"], matching a node whose attribute value begins
 * with the selector's value. matches rejects the node when the attribute is absent, when the
 * selector value is null or empty, or when the node's value is empty.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class AttributePrefixSelector extends AttributeSelector {
    public AttributePrefixSelector(final String namespace, final String localName, final String value) {
        super(namespace, localName, value);
    }

    @Override
    public String getCssText() {
        // Only the local name is written, so a namespace given to the constructor does not appear
        // in the text.
        return StringHelper.concatObjects('[', getLocalName(), "^=\"", this.getValue(), "\"]");
    }

    @Override
    public boolean matches(final ContainerNode node, final String pseudoElementName) {
        if (!this.hasAttribute(node)) {
            return false;
        }

        if (StringHelper.isNullOrEmpty(this.getValue())) {
            return false;
        }

        final String value = this.getAttributeValue(node);
        if (value.length() == 0) {
            return false;
        }

        // The attribute value must begin with the expected value.
        return StringHelper.startsWith(value, this.getValue());
    }
}
