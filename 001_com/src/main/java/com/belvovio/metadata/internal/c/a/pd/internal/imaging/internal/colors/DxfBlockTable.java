/*
 * Marks a subtype of ParentRule that adds no members of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface DxfBlockTable extends ParentRule {
}
