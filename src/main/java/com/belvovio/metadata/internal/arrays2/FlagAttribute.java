/*
 * Memberless marker annotation; without @Retention, runtime reflection cannot see it.
 */
package com.belvovio.metadata.internal.arrays2;

public @interface FlagAttribute {
}
