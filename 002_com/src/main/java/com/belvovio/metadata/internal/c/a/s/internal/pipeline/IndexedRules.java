/*
 * Turns the values held in a CssValidityCheck into indexed entries of a rule block. For each index
 * below the context's count whose value is non-null, the value and its important flag go through
 * addIndexed, and the override then clears that index's flag in the check.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

public class IndexedRules extends RuleBlock {

    private com.belvovio.metadata.internal.c.a.s.internal.declarations.CssValidityCheck indexList;

    public IndexedRules(com.belvovio.metadata.internal.c.a.s.internal.declarations.CssValidityCheck indexedRules, CssContext context) {
        super(context);
        indexList = indexedRules;

        int l = context.getCount();
        for (int i = 0; i < l; i++) {
            com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue indexedRule = indexedRules.getValue(i);
            if (indexedRule != null) {
                addIndexed(i, indexedRule, indexedRules.isImportant(i));
            }
        }
    }

    @Override
    public void addIndexed(int mask, com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue value, boolean important) {
        super.addIndexed(mask, value, important);
        // Runs on every addIndexed call, including any made after construction, so each index
        // added here ends with its flag cleared.
        indexList.setFlag(mask, false);
    }
}
