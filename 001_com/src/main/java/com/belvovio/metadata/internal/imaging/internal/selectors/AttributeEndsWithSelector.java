/*
 * Matches an element whose named attribute ends with the selector value, and renders as
 * [name$="value"].
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class AttributeEndsWithSelector extends Descriptor {

    public AttributeEndsWithSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    @Override
    public String getText() {
        return StringHelper.concatObjects(Character.valueOf('['), getLocalName(), "$=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        if (!hasAttribute(element)) {
            return false;
        }

        // A null or empty selector value never matches.
        if (StringHelper.isNullOrEmpty(this.getValue())) {
            return false;
        }

        String value = this.getAttributeValue(element);

        // A present but empty attribute is rejected before the suffix test.
        if (value.length() == 0) {
            return false;
        }

        // For example, "photo.png" matches the selector value ".png".
        return StringHelper.endsWith(value, this.getValue());
    }
}
