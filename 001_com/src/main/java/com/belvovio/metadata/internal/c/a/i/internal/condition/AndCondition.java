/*
 * Joins two conditions into one whose text is the left text, then " AND ", then the right text.
 * For example, parts rendering as "a" and "b" give "a AND b".
 */
package com.belvovio.metadata.internal.c.a.i.internal.condition;

import com.belvovio.metadata.internal.c.a.i.internal.text.StringConcat;

class AndCondition extends AbstractCondition {
    private final Condition left;
    private final Condition right;

    public AndCondition(Condition left, Condition right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String render() {
        return StringConcat.concat(new String[] { this.left.render(), " AND ", this.right.render() });
    }
}
