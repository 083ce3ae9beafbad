/*
 * Turns a condition into text, which the condition classes build on and join.
 */
package com.belvovio.metadata.internal.c.a.i.internal.condition;

public interface Condition {
    String render();
}
