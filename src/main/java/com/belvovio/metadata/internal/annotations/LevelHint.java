/*
 * Marks its target with one required int element named level.
 */
package com.belvovio.metadata.internal.annotations;

public @interface LevelHint {
    int level();
}
