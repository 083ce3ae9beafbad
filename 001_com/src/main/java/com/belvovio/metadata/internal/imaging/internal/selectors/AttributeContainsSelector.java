/*
 * Matches an element whose named attribute contains the selector value as a substring, and renders
 * itself as [name*="value"].
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class AttributeContainsSelector extends Descriptor {

    public AttributeContainsSelector(String namespace, String localName, String value) {
        super(namespace, localName, value);
    }

    @Override
    public String getText() {
        return StringHelper.concatObjects(Character.valueOf('['), getLocalName(), "*=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        if (!hasAttribute(element)) {
            return false;
        }

        // A null or empty selector value never matches, even though any string contains the empty
        // string.
        if (StringHelper.isNullOrEmpty(getValue())) {
            return false;
        }

        String value = this.getAttributeValue(element);

        // An attribute that is present but empty is rejected before the substring test.
        if (value.length() == 0) {
            return false;
        }

        // For example, the attribute value "xaby" matches the selector value "ab".
        return StringHelper.contains(value, this.getValue());
    }
}
