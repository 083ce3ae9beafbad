package com.belvovio.metadata.internal.c.a.s.internal.fontmatch;

import com.belvovio.metadata.internal.common.ported.sdk.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.common.ported.sdk.internal.fonts.CategoryFunction;
import com.belvovio.metadata.internal.common.ported.sdk.internal.fonts.LayoutOptions;
import com.belvovio.metadata.internal.common.ported.sdk.internal.enumeration.CollectionIterator;
import com.belvovio.metadata.internal.common.ported.sdk.internal.enumeration.ItemIterator;

/**
 * Ordered list of expansion rules; applyRules runs them in list order against one font index.
 */
public class FontRuleList extends GenericList<FontRule> {

    /**
     * Applies the expansion rules on the index.
     *
     * @param index The index to apply the rules to.
     */
    public final void applyRules(CategoryFunction index) {
        ItemIterator rules = new CollectionIterator<>(this);
        while (rules.hasNext()) {
            FontRule rule = (FontRule) rules.next();
            // If we don't find a match for the mapped node then we don't have the font.
            LayoutOptions designNode = rule.getTo().selectBest(index);
            if (designNode == null) {
                continue;
            }

            // Get the reference name that was mapped to.
            String referenceName = index.getReferenceName(designNode);

            // Find all mapped references and add the target to them.
            ItemIterator expanded = new CollectionIterator<>(rule.getFrom().expand());
            while (expanded.hasNext()) {
                index.addReference(referenceName, (LayoutOptions) expanded.next());
            }
        }
    }
}
