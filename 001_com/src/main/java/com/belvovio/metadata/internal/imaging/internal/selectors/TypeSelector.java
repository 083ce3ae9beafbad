/*
 * Matches an element by name, and the selector's namespace decides how. No namespace compares the
 * name alone. An empty namespace requires an element without one, and "*" accepts any namespace.
 * Any other prefix is resolved to a URI through the owning rule's style sheet. The selector
 * renders as "ns|name" or just the name, with specificity 1.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

class TypeSelector extends NamespacedSelectorBase {

    public TypeSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public String getSelectorText() {
        if (getNamespace() != null) {
            // For the namespace "svg" and the local name "rect", this gives "svg|rect".
            return StringHelper.format("{0}|{1}", new Object[] { getNamespace(), getLocalName() });
        }

        return getLocalName();
    }

    @Override
    public int getSpecificity() {
        return 1;
    }

    @Override
    public boolean matches(ContainerNode element, String pseudoElement) {
        // A null element never matches, and no name comparison is attempted.
        if (element == null) {
            return false;
        }

        String elementNS = getNamespace();

        if (elementNS != null) {
            if (elementNS.length() == 0) {
                // An empty selector namespace only accepts elements whose namespace is null or
                // empty.
                return StringHelper.isNullOrEmpty(element.getNamespace())
                        && StringHelper.equalsWithComparisonNullSafe(element.getQualifiedName(), getLocalName(), (short) 3);
            }
            else if ("*".equals(getNamespace())) {
                return StringHelper.equalsWithComparisonNullSafe(element.getQualifiedName(), getLocalName(), (short) 3);
            }
            else if (getOwner() != null && getOwner().getStyleSheet() != null) {
                String currentNamespace = getOwner().getStyleSheet().getNamespaces().getUri(getNamespace());
                if (currentNamespace != null) {
                    if (StringHelper.equalsNullSafe(currentNamespace, element.getNamespace())) {
                        return StringHelper.equalsWithComparisonNullSafe(element.getQualifiedName(), getLocalName(), (short) 3);
                    }
                }
            }
            return false;
        }

        // Without a selector namespace, an element with a prefix is compared by its qualified
        // name, and one without a prefix by its local name.
        String name = element.getPrefix() == null ? element.getLocalName() : element.getQualifiedName();
        return StringHelper.equalsWithComparisonNullSafe(name, getLocalName(), (short) 3);
    }
}
