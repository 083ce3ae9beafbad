/*
 * Empty base for match contexts; FlagCondition requires the ContextFlags subtype.
 */
package com.belvovio.metadata.internal.plugins;

public class Context {
    public Context() {
    }
}
