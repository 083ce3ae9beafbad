/*
 * Matches an element whose id attribute is present and equal to the selector value. It renders as
 * "#value", with kind 5 and a weight of 100.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class IdSelector extends Descriptor {
    private static final String ID_ATTRIBUTE = "id";

    public IdSelector(String namespace, String value) {
        super(namespace, ID_ATTRIBUTE, value);
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        // An element without an id attribute never matches.
        if (!hasAttribute(element)) {
            return false;
        }

        return StringHelper.equalsNullSafe(getAttributeValue(element), getValue());
    }

    @Override
    public String getText() {
        return StringHelper.concatAll(new String[] { "#", getValue() });
    }

    @Override
    public short getKind() {
        return 5;
    }

    @Override
    public int getWeight() {
        // CompoundSelector2.getSpecificity adds this weight to the specificity of the selector it
        // follows.
        return 100;
    }
}
