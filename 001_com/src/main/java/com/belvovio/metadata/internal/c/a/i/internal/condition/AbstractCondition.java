/*
 * Gives every condition an and method that pairs it with another condition inside an AndCondition.
 */
package com.belvovio.metadata.internal.c.a.i.internal.condition;

public abstract class AbstractCondition implements Condition {
    public AbstractCondition and(Condition right) {
        return new AndCondition(this, right);
    }
}
