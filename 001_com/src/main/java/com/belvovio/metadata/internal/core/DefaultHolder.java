/*
 * Holds one shared DefaultHolder instance, created once at class initialization.
 */
package com.belvovio.metadata.internal.core;

public class DefaultHolder extends ObjectBase
{
    static final DefaultHolder DEFAULT;

    static {
        DEFAULT = new DefaultHolder();
    }
}
