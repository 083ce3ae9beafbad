package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

/// <summary>
/// Attribute css selector base class.
/// </summary>
abstract class AttributeSelector extends SelectorBase
    implements AttributeSelectorType // : SelectorBase, AttributeSelectorType
{
    /// <summary>
    /// The value.
    /// </summary>
    private final String value;
    /// <summary>
    /// The name.
    /// </summary>
    private final String localName;
    /// <summary>
    /// The namespace.
    /// </summary>
    private final String namespace;

    /// <summary>
    /// Initializes a new instance of the <see cref="AttributeSelector"/> class.
    /// </summary>
    /// <param name="namespace">The namespace.</param>
    /// <param name="localName">The name.</param>
    /// <param name="value">The value.</param>
    protected AttributeSelector(String namespace, String localName, String value) {
        this.namespace = namespace;
        this.localName = localName;
        // A null value makes this a presence test such as [attr]; a non-null value requires
        // equality such as [attr="v"].
        this.value = value;
    }

    /// <summary>
    /// Gets the optional namespace attribute name.
    /// </summary>
    @Override
    public String getNamespace() {
        return namespace;
    }

    /// <summary>
    /// Gets the attribute local name.
    /// </summary>
    @Override
    public String getLocalName() {
        return localName;
    }

    /// <summary>
    /// Gets the optional attribute value.
    /// </summary>
    @Override
    public String getValue() {
        return value;
    }

    /// <summary>
    /// Gets the weight of selector. It is used to optimized selector matching order.
    /// </summary>
    @Override
    public int getWeight() {
        // A fixed weight of 10, the same as PseudoClassSelector, is used to order matching.
        return 10;
    }

    /// <summary>
    /// Gets related opCode of the selector
    /// </summary>
    @Override
    public short getKind() {
        // Kind 4 is the value of TYPE_ATTRIBUTE in Selector2.
        return 4;
    }

    /// <summary>
    /// Gets string representation of the selector
    /// </summary>
    /// <returns>String representation of the selector</returns>
    @Override
    public String toString() {
        if (value == null) {
            return StringHelper.concatObjects('[', localName, ']');
        }
        // The namespace is left out of this text, so [ns|a] and [a] print the same.
        return StringHelper.concatObjects('[', localName, "=\"", value, "\"]");
    }

    /// <summary>
    /// Test if specified node matches the selector.
    /// </summary>
    /// <param name="node">The node to test</param>
    /// <param name="pseudoElement">Pseudo-element one of after|before|firstLetter|firstLine.</param>
    /// <returns>true if the node matches; otherwise false.</returns>
    @Override
    public boolean matches(final ContainerNode node, final String pseudoElement) {
        if (value == null) {
            // matches uses the plain attribute name and ignores namespace, unlike the
            // namespace-aware helpers below.
            return node.hasAttribute(localName);
        }
        // The comparison is exact and case-sensitive, and a missing attribute never equals a
        // non-null value.
        return StringHelper.equalsNullSafe(node.getAttributeValue(localName), value);
    }

    /// <summary>
    /// Gets the attribute value.
    /// </summary>
    /// <param name="node">Owner node of attribute.</param>
    /// <returns>Value of attribute returned if exists; otherwise, <b>null</b>.</returns>
    protected String getAttributeValue(ContainerNode node) {
        // Three cases: null looks only outside namespaces, "*" matches any namespace, and anything
        // else is a prefix resolved through the stylesheet root.
        if (namespace == null) {
            // no namespace => return attribute value only if it is defined out of namespace
            return node.getAttributeValue(localName);
        } else if ("*".equals(namespace)) {
            // any namespace => return attribute value if it is defined in a namespace or out of namespace
            return node.getNamespacedAttributeValue(namespace, localName);
        }

        // concrete namespace => return attribute value if it is defined in a concrete namespace
        return node.getNamespacedAttributeValue(this.getStyleSheet().getRoot().getNamespaces()
                .findNamespaceUri(namespace), localName);
    }

    /// <summary>
    /// Determines whether the specified node has attribute.
    /// </summary>
    /// <param name="node">The node.</param>
    /// <returns>
    ///   <c>true</c> if the specified node has attribute; otherwise, <c>false</c>.
    /// </returns>
    protected boolean hasAttribute(ContainerNode node) {
        // These branches mirror getAttributeValue, and the two methods must stay in step.
        if (namespace == null) {
            // no namespace => return attribute value only if it is defined out of namespace
            return node.hasAttribute(localName);
        } else if ("*".equals(namespace)) {
            // any namespace => return attribute value if it is defined in a namespace or out of namespace
            return node.hasNamespacedAttribute(namespace, localName);
        }

        // concrete namespace => return attribute value if it is defined in a concrete namespace
        return node.hasNamespacedAttribute(this.getStyleSheet().getRoot().getNamespaces()
                .findNamespaceUri(namespace), localName);
    }
}
