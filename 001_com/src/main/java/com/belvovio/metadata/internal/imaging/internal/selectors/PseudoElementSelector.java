/*
 * Selector for a pseudo-element such as before or after. It matches by comparing its own name with
 * the pseudo-element name passed to matches, and it reports a fixed priority of 9 and a
 * specificity of 1000.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

public class PseudoElementSelector extends NamespacedSelectorBase {
    public static final String FIRST_LINE = "first-line";
    public static final String FIRST_LETTER = "first-letter";
    public static final String BEFORE = "before";
    public static final String AFTER = "after";
    public static final String TARGET = "target";
    public static final String SELECTION = "selection";

    public PseudoElementSelector(final String namespace, final String name) {
        super(namespace, name);
    }

    @Override
    public int getPriority() {
        return 9;
    }

    @Override
    public String getSelectorText() {
        // Written with a single colon; for example, the name "before" gives ":before".
        return StringHelper.concatAll(new String[]{":", this.getName()});
    }

    public static final String HOVER = "hover";
    public static final String FOCUS = "focus";

    @Override
    public int getSpecificity() {
        return 1000;
    }

    @Override
    public boolean matches(final ContainerNode node, final String pseudoElementName) {
        // Only the two names decide the result: the node is never inspected, so any node passes
        // when the names compare equal.
        return StringHelper.equalsWithComparisonNullSafe(this.getName(), pseudoElementName, (short) 3);
    }

    @Override
    public boolean hasPseudoElement() {
        return true;
    }
}
