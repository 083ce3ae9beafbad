/*
 * Base type whose subclasses must provide clear, used here to detach the nodes they collect.
 */
package com.belvovio.metadata.core;

abstract class ItemCollectionBase extends com.belvovio.metadata.internal.c.a.w.aI {
    public abstract void clear();
}
